// Stand-in for Minecraft 1.20.1 (client): the client's own player object (own inventory and open menu) for a
// server player, whose position, rotation and vehicle it mirrors. Written for this project.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_20183_(), server.m_146908_(), server.m_36316_());
        this.server = server;
        syncFromServer();
    }

    public void syncFromServer() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
    }

    /** Entities are not copied to the client here, so the client sees the server player's vehicle. */
    @Override public Entity m_20202_() { return server.m_20202_(); }

    public ServerPlayer stubServerPlayer() { return server; }
}
