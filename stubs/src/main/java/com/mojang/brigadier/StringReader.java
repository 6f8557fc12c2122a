// Stand-in for Brigadier (com.mojang.brigadier): a cursor over the typed line that reads words, quoted strings and
// numbers, raising the syntax errors a player sees. Written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptionProvider;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A cursor over the typed line that reads words, quoted strings with backslash escapes, and int or
 * long numbers. It throws Brigadier's built-in reader errors: after a bad number the cursor goes
 * back to the number's start, and after a bad escape it rests on the escaped character. Unlike
 * Brigadier's StringReader, this stub has no readDouble, readFloat, readBoolean, readQuotedString
 * or expect.
 */
public class StringReader implements ImmutableStringReader {
    private static final char ESCAPE = '\\';

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getTotalLength() {
        return string.length();
    }

    @Override
    public String getRemaining() {
        return string.substring(cursor);
    }

    @Override
    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    @Override
    public boolean canRead() {
        return canRead(1);
    }

    @Override
    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isNumberChar(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** A quoted string when the next character opens one, otherwise an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char first = peek();
        if (isQuotedStringStart(first)) {
            cursor++;
            return readUntil(first);
        }
        return readUnquotedString();
    }

    private String readUntil(char quote) throws CommandSyntaxException {
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == quote) return out.toString();
            if (c != ESCAPE) {
                out.append(c);
                continue;
            }
            if (!canRead()) break;
            char escaped = read();
            if (escaped != quote && escaped != ESCAPE) {
                cursor--;
                throw errors().readerInvalidEscape().createWithContext(this, String.valueOf(escaped));
            }
            out.append(escaped);
        }
        throw errors().readerExpectedEndOfQuote().createWithContext(this);
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        if (number.isEmpty()) throw errors().readerExpectedInt().createWithContext(this);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw errors().readerInvalidInt().createWithContext(this, number);
        }
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        if (number.isEmpty()) throw errors().readerExpectedLong().createWithContext(this);
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw errors().readerInvalidLong().createWithContext(this, number);
        }
    }

    private static BuiltInExceptionProvider errors() {
        return CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    }
}
