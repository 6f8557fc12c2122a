// Stand-in for Brigadier (com.mojang.brigadier.exceptions): the parser's errors, worded as the game shows them to a
// player. Written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class BuiltInExceptions implements BuiltInExceptionProvider {
    private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = tooLow("Integer");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = tooHigh("Integer");

    private static final DynamicCommandExceptionType LITERAL_INCORRECT =
            new DynamicCommandExceptionType(expected -> text("Expected literal " + expected));

    private static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE =
            new SimpleCommandExceptionType(text("Unclosed quoted string"));
    private static final DynamicCommandExceptionType READER_INVALID_ESCAPE =
            new DynamicCommandExceptionType(c -> text("Invalid escape sequence '\\" + c + "' in quoted string"));

    private static final DynamicCommandExceptionType READER_INVALID_INT = invalid("integer");
    private static final SimpleCommandExceptionType READER_EXPECTED_INT = expected("integer");
    private static final DynamicCommandExceptionType READER_INVALID_LONG = invalid("long");
    private static final SimpleCommandExceptionType READER_EXPECTED_LONG = expected("long");

    /**
     * Brigadier's own text for this error is just "Unknown command"; this stub uses longer
     * wording.
     */
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(text("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(text("Incorrect argument for command"));
    private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            new SimpleCommandExceptionType(text("Expected whitespace to end one argument, but found trailing data"));

    private static Message text(String s) {
        return () -> s;
    }

    private static Dynamic2CommandExceptionType tooLow(String kind) {
        return new Dynamic2CommandExceptionType((found, min) ->
                text(kind + " must not be less than " + min + ", found " + found));
    }

    private static Dynamic2CommandExceptionType tooHigh(String kind) {
        return new Dynamic2CommandExceptionType((found, max) ->
                text(kind + " must not be more than " + max + ", found " + found));
    }

    private static DynamicCommandExceptionType invalid(String kind) {
        return new DynamicCommandExceptionType(value -> text("Invalid " + kind + " '" + value + "'"));
    }

    private static SimpleCommandExceptionType expected(String kind) {
        return new SimpleCommandExceptionType(text("Expected " + kind));
    }

    @Override public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_LOW; }
    @Override public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_HIGH; }
    @Override public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    @Override public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
    @Override public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
    @Override public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    @Override public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    @Override public DynamicCommandExceptionType readerInvalidLong() { return READER_INVALID_LONG; }
    @Override public SimpleCommandExceptionType readerExpectedLong() { return READER_EXPECTED_LONG; }
    @Override public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    @Override public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    @Override public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
}
