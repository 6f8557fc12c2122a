/*
 * Reads a named string argument from a command as a ship or fleet name. The value is trimmed,
 * rejected if empty, and unquoted when it opens with a quote character.
 */
package com.lorvanex.ships.commands;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/** Reads a trailing ship or fleet name argument, unquoting it when it is quoted. */
public final class ShipNameArguments {

    public static String tail(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        // Trimming comes before the quote test, so input with a leading space before a quote is
        // still treated as quoted.
        String raw = StringArgumentType.getString(ctx, name).trim();

        if (raw.isEmpty()) {
            throw new SimpleCommandExceptionType(
                    Component.m_237113_("Enter a ship or fleet name.")).create();
        }

        // For example, `"Black Gull"` returns Black Gull, but `"Black Gull" x` fails here because
        // text remains after the closing quote. Unquoted `Black Gull` is returned as typed, inner
        // space included.
        if (StringReader.isQuotedStringStart(raw.charAt(0))) {
            StringReader reader = new StringReader(raw);
            String value = reader.readString();
            reader.skipWhitespace();
            if (reader.canRead()) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()
                        .createWithContext(reader);
            }
            return value;
        }

        return raw;
    }

    private ShipNameArguments() {}
}
