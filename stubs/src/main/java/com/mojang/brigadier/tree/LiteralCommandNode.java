// Stand-in for Brigadier (com.mojang.brigadier.tree): a node matching one fixed word. Written for this project.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        String rest = reader.getRemaining();
        boolean whole = rest.length() == literal.length() || rest.length() > literal.length() && rest.charAt(literal.length()) == ' ';
        if (!rest.startsWith(literal) || !whole) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, literal);
        }
        reader.setCursor(reader.getCursor() + literal.length());
        // Unlike Brigadier, the node is recorded without the range of text it matched.
        context.withNode(this);
    }
}
