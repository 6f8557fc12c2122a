// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** A player's connection. The vanilla network stack is not rebuilt: sent packets are dropped. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) {
    }

    /** Kicks the player: the reason reaches its chat as "[kicked] reason" and it leaves the list. */
    public void m_9942_(Component reason) {
        f_9743_.stubReceive("[kicked] " + reason.getString());
        server.m_6846_().remove(f_9743_);
    }

    /** The flight check, not rebuilt: only the target of the mod's mixin, which nothing in the stand-in calls. */
    private boolean m_9793_(Entity entity) {
        return true;
    }
}
