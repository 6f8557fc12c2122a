/*
 * Keeps one 54-slot container per ship id, built lazily from the ship's saved Cargo list and
 * written back into prefabData on every change. open and crafting show chest and crafting menus
 * that stay valid only while usable holds, so leaving the 5-block range, losing crew membership,
 * or the ship being sold or stored ends access. reset empties the cache, and close shuts any chest
 * menu showing a ship's cargo.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/** Persistent server-authoritative ship cargo and mobile work surfaces. */
public final class ShipCargo {
    /**
     * Keyed by ship id, each entry keeps the ShipData it was built from, and entries are removed
     * only by reset.
     */
    private static final Map<UUID, Cargo> LIVE = new HashMap<>();

    public static Cargo get(ShipData s) { return LIVE.computeIfAbsent(s.id, id -> new Cargo(s)); }
    /**
     * Goes through get, so checking emptiness also builds the container if it wasn't cached.
     */
    public static boolean empty(ShipData s) { return get(s).m_7983_(); }
    public static void reset() { LIVE.clear(); }
    public static void close(ShipData s, MinecraftServer server) {
        // Menus are matched by identity against this ship's cached container.
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.f_36096_ instanceof ChestMenu m && m.m_39261_() == get(s)) p.m_6915_();
    }

    /**
     * Requires crew membership, a ship that is unsold and not stored, and its hull in the player's
     * level with the player inside the hull box grown by 5 blocks.
     */
    public static boolean usable(Player p, ShipData s) {
        if (s.forSale || !Owner.byId(s.ownerTeamId).isMember(p.m_20148_()) || s.state == ShipState.STORED) return false;
        MinecraftServer server = p.m_20194_(); if (server == null) return false;
        PrefabShipEntity e = PrefabShips.find(server, s);
        return e != null && e.m_9236_() == p.m_9236_() && e.m_20191_().m_82400_(5.0).m_82390_(p.m_20182_());
    }

    public static void open(ServerPlayer p, ShipData s) {
        ShipyardService.member(p, s); ShipyardService.near(p, s, 5.0);
        ShipyardService.require(usable(p, s), "The ship's cargo is unavailable.");
        // 54 slots shown as six rows.
        p.m_5893_(new SimpleMenuProvider((id, inv, who) -> new ChestMenu(MenuType.f_39962_, id, inv, get(s), 6) {
            @Override public boolean m_6875_(Player player) { return usable(player, s); }
        }, Component.m_237113_(shortName(s.name) + " • Cargo")));
    }

    public static void crafting(ServerPlayer p, ShipData s) {
        // Unlike open, this relies on usable alone, without the separate member and range checks.
        ShipyardService.require(usable(p, s), "This ship's workbench is unavailable.");
        // The access position is the player's own block, not the ship's.
        p.m_5893_(new SimpleMenuProvider((id, inv, who) -> new CraftingMenu(id, inv, ContainerLevelAccess.m_39289_(p.m_284548_(), p.m_20183_())) {
            @Override public boolean m_6875_(Player player) { return usable(player, s); }
        }, Component.m_237113_(shortName(s.name) + " • Workbench")));
    }

    private static String shortName(String name) {
        // Keep menu titles short: names over 12 characters are cut to 11 plus an ellipsis.
        return name.length() <= 12 ? name : name.substring(0, 11) + "…";
    }

    public static final class Cargo extends SimpleContainer {
        private final ShipData ship; private boolean ready;
        /**
         * Slot bytes are masked to 0-255 and slots at 54 or above are dropped, so a byte of -1
         * becomes 255 and is skipped.
         */
        Cargo(ShipData s) {
            super(54); ship = s;
            ListTag tag = s.prefabData.m_128437_("Cargo", 10);
            for (int i = 0; i < tag.size(); i++) {
                CompoundTag item = tag.m_128728_(i);
                int slot = item.m_128445_("Slot") & 255; if (slot < 54) m_6836_(slot, ItemStack.m_41712_(item));
            }
            // The change hook returns early until ready is set, so filling slots here doesn't
            // rewrite the saved list halfway through.
            ready = true;
        }
        /**
         * Rebuilds the whole list of non-empty slots on each change and replaces the Cargo tag,
         * then marks world data dirty.
         */
        @Override public void m_6596_() {
            super.m_6596_(); if (!ready) return;
            ListTag list = new ListTag();
            for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) {
                CompoundTag item = new CompoundTag(); item.m_128344_("Slot", (byte) i); m_8020_(i).m_41739_(item); list.add(item);
            }
            ship.prefabData.m_128365_("Cargo", list); ShipsWorldData.get().markDirty();
        }
    }

    private ShipCargo() {}
}
