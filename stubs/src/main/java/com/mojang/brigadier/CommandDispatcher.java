// Stand-in for Brigadier (com.mojang.brigadier): the command tree, which parses a typed line along its branches and
// runs the command at the end, or raises the syntax error a player would see. Written for this project.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptionProvider;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level command; a second registration of the same literal is merged into the first. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getNodes().isEmpty()) throw errors().dispatcherUnknownCommand().createWithContext(reader);
            throw errors().dispatcherUnknownArgument().createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build();
        Command<S> command = context.getCommand();
        if (command == null) throw errors().dispatcherUnknownCommand().createWithContext(reader);
        return command.run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseFrom(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /**
     * Tries the children of {@code node} that fit the text at the reader and follows each one that parses. The
     * first branch that reads the whole line without error wins; failing that, the one that got furthest.
     */
    private ParseResults<S> parseFrom(CommandNode<S> node, StringReader original, CommandContextBuilder<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.getSource())) continue;
            CommandContextBuilder<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw errors().dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseFrom(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || rank(result) < rank(best)) best = result;
            if (rank(best) == 0) break;
        }
        return best != null ? best : new ParseResults<>(soFar, original, errors);
    }

    /** 0 for a complete, error-free parse; text left over counts worse than errors recorded. */
    private static int rank(ParseResults<?> result) {
        return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
    }

    private static BuiltInExceptionProvider errors() {
        return CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    }
}
