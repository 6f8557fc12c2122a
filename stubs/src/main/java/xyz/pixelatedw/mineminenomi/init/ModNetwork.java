// Stand-in for Mine Mine no Mi (1.20.1): the mod's network channel, server to client. Written for this project.
package xyz.pixelatedw.mineminenomi.init;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

public class ModNetwork {
    /**
     * Sends {@code message} to the player's client. The stand-in host has no Mine Mine no Mi client side to apply
     * it, so the message is checked and then has no receiver.
     */
    public static <MSG> void sendTo(MSG message, ServerPlayer player) {
        Objects.requireNonNull(message, "message");
        Objects.requireNonNull(player, "player");
    }
}
