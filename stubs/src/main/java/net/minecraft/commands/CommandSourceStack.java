// Stand-in for Minecraft 1.20.1 (net.minecraft.commands): who runs a command: a player on the server, or the server
// console when there is no player. Written for this project.
package net.minecraft.commands;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    @Nullable
    private final ServerPlayer player;
    private final MinecraftServer server;

    public CommandSourceStack(@Nullable ServerPlayer player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw ERROR_NOT_PLAYER.create();
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }
}
