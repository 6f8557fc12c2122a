// Stand-in for Minecraft 1.20.1 (net.minecraft.commands): who runs a command: a player on the server, or the server
// console when there is no player. Written for this project.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandSourceStack {
    private static final Logger CONSOLE = LogManager.getLogger("Server");
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));
    /** The console and the single-player owner have every permission; other players have none beyond level 0. */
    private static final int OWNER_LEVEL = 4;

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

    @Nullable
    public Entity m_81373_() {
        return player;
    }

    public void m_81352_(Component message) {
        tell(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        tell(message.get());
    }

    public boolean m_6761_(int level) {
        int own = player == null || server.m_7779_(player.m_36316_()) ? OWNER_LEVEL : 0;
        return own >= level;
    }

    private void tell(Component message) {
        if (player != null) player.m_213846_(message);
        else CONSOLE.info(message.getString());
    }
}
