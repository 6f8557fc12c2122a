package com.lorvanex.ships.network;

import com.lorvanex.ships.prefab.DeckPhysics;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.PrefabShips;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkEvent;

/**
 * Direct click on a prefab ship's model. {@code attack == false} is the
 * interaction; {@code true} attacks the ship after a server-side hit test:
 * the look ray within reach must hit the ship before any other ship, solid
 * block or pickable entity.
 */
public record ShipModelClickPacket(int entity, boolean attack) {
    public static void encode(ShipModelClickPacket p, FriendlyByteBuf b) {
        b.m_130130_(p.entity);
        b.writeBoolean(p.attack);
    }

    public static ShipModelClickPacket decode(FriendlyByteBuf b) {
        return new ShipModelClickPacket(b.m_130242_(), b.readBoolean());
    }

    public static void handle(ShipModelClickPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer who = ctx.get().getSender();
            if (who == null || !who.m_6084_() || who.m_5833_()
                    // No interaction while another menu is open.
                    || who.f_36096_ != who.f_36095_) return;
            // The id is looked up only in the sender's own level.
            Entity entity = who.m_9236_().m_6815_(p.entity);
            if (!(entity instanceof PrefabShipEntity ship)
                    || ship.m_213877_() || ship.shipId() == null) return;
            if (!p.attack) {
                PrefabShips.interact(who, ship);
                return;
            }
            // Reach is capped at 6 blocks, even when the reach attribute is higher.
            double reach = Math.min(6.0, who.m_21133_(ForgeMod.ENTITY_REACH.get()));
            Vec3 from = who.m_146892_();
            Vec3 end = from.m_82549_(who.m_20154_().m_82490_(reach));
            double mine = ship.hitDistance(from, end);
            // A non-finite distance means the look ray misses this ship, so the click does
            // nothing.
            if (!Double.isFinite(mine)) return;
            // Another ship hit first blocks the attack.
            for (PrefabShipEntity other : DeckPhysics.nearby(who.m_9236_(),
                    new AABB(from, end).m_82400_(0.05))) {
                // Another ship must be more than 0.05 nearer to block, so near-ties go to the
                // clicked ship.
                if (other != ship && other.hitDistance(from, end) < mine - 0.05) return;
            }
            // So does a solid block in front of the hit; fluids are ignored.
            BlockHitResult hit = who.m_9236_().m_45547_(new ClipContext(from, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, who));
            // Uses the same 0.05 margin as for ships. A miss never blocks.
            if (hit.m_6662_() != HitResult.Type.MISS
                    && hit.m_82450_().m_82554_(from) < mine - 0.05) return;
            // And any pickable, non-spectator entity the ray enters first.
            for (Entity other : who.m_9236_().m_6249_(who, new AABB(from, end).m_82400_(1.0),
                    e -> e != ship && e.m_6087_() && !e.m_5833_())) {
                // Candidates come from the ray's box grown by 1.0. Unlike blocks and ships, any
                // intercept strictly nearer than the hit blocks, with no margin.
                Optional<Vec3> intercept = other.m_20191_().m_82400_(other.m_6143_()).m_82371_(from, end);
                if (intercept.isPresent() && intercept.get().m_82554_(from) < mine) return;
            }
            // At most one attack per player per tick.
            long tick = who.m_284548_().m_46467_();
            CompoundTag tag = who.getPersistentData();
            // The tick is stored in the player's persistent data, so a second attack packet in the
            // same tick is dropped.
            if (tag.m_128454_("CtShipLastHit") == tick) return;
            tag.m_128356_("CtShipLastHit", tick);
            who.m_5706_(ship);
            who.m_21011_(InteractionHand.MAIN_HAND, true);
        });
        ctx.get().setPacketHandled(true);
    }
}
