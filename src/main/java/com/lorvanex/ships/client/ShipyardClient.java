/*
 * Handles client input for ships. A key asks the server to open the shipyard. Each tick aboard a
 * ShipEntity sends movement booleans and any queued ability presses. An attack or use click is
 * turned into a ship click packet, and the vanilla action is cancelled, when a ship model is
 * nearer than the vanilla target. Logging out clears the flag textures.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.network.ShipAbilityPacket;
import com.lorvanex.ships.network.ShipInputPacket;
import com.lorvanex.ships.network.ShipModelClickPacket;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.network.ShipyardOpenPacket;
import com.lorvanex.ships.prefab.DeckPhysics;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.ShipDesign;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Client key binding for the shipyard and click handling on ship models. */
@Mod.EventBusSubscriber(modid = "crafttaleships", value = Dist.CLIENT)
public final class ShipyardClient {
    public static final KeyMapping OPEN = new KeyMapping("key.crafttaleships.shipyard",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.crafttaleships");

    /** Pilot abilities while captaining a ship: slot 0 to 3 on R, G, V, B. */
    public static final KeyMapping[] ABILITIES = {
            new KeyMapping("key.crafttaleships.broadside", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.crafttaleships"),
            new KeyMapping("key.crafttaleships.ram", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.crafttaleships"),
            new KeyMapping("key.crafttaleships.fruit_1", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.crafttaleships"),
            new KeyMapping("key.crafttaleships.fruit_2", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "key.categories.crafttaleships")};

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) {
        // Drains every queued press in one tick; each press sends an open request only while
        // f_91074_ is set and f_91080_ is null.
        if (e.phase == TickEvent.Phase.END) while (OPEN.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91080_ == null)
                ShipNetwork.CHANNEL.sendToServer(new ShipyardOpenPacket());
        }
        if (e.phase == TickEvent.Phase.END) steer(Minecraft.m_91087_());
    }

    /**
     * The held movement keys and ability presses of a player aboard a ship go to the server each
     * tick; the server keeps only the captain's.
     */
    private static void steer(Minecraft mc) {
        // Returns unless f_91074_'s m_20202_ is a ShipEntity.
        if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof ShipEntity)) return;
        var o = mc.f_91066_;
        // All six key states are sent every tick, whether or not they changed.
        ShipNetwork.CHANNEL.sendToServer(new ShipInputPacket(o.f_92085_.m_90857_(), o.f_92087_.m_90857_(), o.f_92086_.m_90857_(),
                o.f_92088_.m_90857_(), o.f_92089_.m_90857_(), o.f_92090_.m_90857_()));
        // Each queued press sends its own packet carrying its slot index, 0 to 3.
        for (int slot = 0; slot < ABILITIES.length; slot++)
            while (ABILITIES[slot].m_90859_()) ShipNetwork.CHANNEL.sendToServer(new ShipAbilityPacket(slot));
    }

    /** Flag textures belong to the world the client leaves. */
    @SubscribeEvent public static void leave(ClientPlayerNetworkEvent.LoggingOut e) { ShipFlagTextures.clear(); }

    /** Sends a click on the nearest ship model in reach to the server instead of the vanilla action. */
    @SubscribeEvent public static void click(InputEvent.InteractionKeyMappingTriggered e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) return;
        if (!(e.isAttack() || e.isUseItem()) || e.getHand() != InteractionHand.MAIN_HAND) return;

        // Reach is capped at 6 blocks.
        double reach = e.isAttack()
                ? Math.min(6.0, mc.f_91074_.m_21133_(ForgeMod.ENTITY_REACH.get()))
                : Math.min(6.0, mc.f_91074_.m_21133_(ForgeMod.BLOCK_REACH.get()));
        Vec3 a = mc.f_91074_.m_146892_();
        Vec3 b = a.m_82549_(mc.f_91074_.m_20154_().m_82490_(reach));
        // Sets the distance a ship must beat. With no vanilla hit it is reach + .001, so any ship
        // hit within reach wins; otherwise it is the distance to the vanilla hit point, so a block
        // or entity in front keeps the click.
        double vanilla = mc.f_91077_ == null || mc.f_91077_.m_6662_() == HitResult.Type.MISS
                ? reach + .001 : a.m_82554_(mc.f_91077_.m_82450_());
        PrefabShipEntity target = null;
        double best = vanilla;

        // Candidates come from the segment's bounding box grown by one block.
        for (PrefabShipEntity ship : DeckPhysics.nearby(mc.f_91073_, new AABB(a, b).m_82400_(1.0))) {
            // For an attack, this distance along the segment is compared as is.
            double d = ship.hitDistance(a, b);
            if (!e.isAttack()) {
                // Use only counts when aimed at a station; doors use their current box.
                Optional<ShipDesign.Station> station = ship.station(mc.f_91074_, reach);
                if (station.isEmpty()) continue;
                net.minecraft.world.phys.AABB box = station.get().type().equals("DOOR")
                        ? ship.design().doorBox(station.get().index(), ship.doorMask()).m_82400_(.12)
                        : station.get().box();
                // The ray is moved into the ship's local space before clipping, because the
                // station and door boxes are held there; door boxes grow by .12.
                Optional<Vec3> hit = box.m_82371_(ship.toLocal(a), ship.toLocal(b));
                if (hit.isEmpty()) continue;
                d = hit.get().m_82554_(ship.toLocal(a));
            }
            // Strict less-than means a tie keeps the vanilla target or the earlier ship.
            if (d < best) { best = d; target = ship; }
        }
        if (target != null) {
            ShipNetwork.CHANNEL.sendToServer(new ShipModelClickPacket(target.m_19879_(), e.isAttack()));
            // Cancelling stops the vanilla action; the hand swings only for an attack.
            e.setCanceled(true);
            e.setSwingHand(e.isAttack());
        }
    }
}
