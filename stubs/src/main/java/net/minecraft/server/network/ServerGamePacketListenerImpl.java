// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.server.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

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

    /**
     * Whether only air is around the entity's feet (the flight check, which is not rebuilt:
     * nothing in the stand-in calls this).
     */
    private boolean m_9793_(Entity entity) {
        AABB box = entity.m_20191_().m_82400_(0.0625).m_82369_(new Vec3(0.0, -0.55, 0.0));
        Level level = entity.m_9236_();
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
                }
            }
        }
        return true;
    }
}
