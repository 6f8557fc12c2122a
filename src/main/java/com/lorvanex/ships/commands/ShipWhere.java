/*
 * Builds a one-line, §-coloured location text for a ship by trying sources in turn: stored state,
 * a loaded prefab entity, saved prefab coordinates, then the origin position. If none of these
 * apply, it reports the location as unknown.
 */
package com.lorvanex.ships.commands;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.PrefabShips;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

/** Human-readable location of a ship. */
final class ShipWhere {

    static String describe(MinecraftServer server, ShipData s) {
        if (s.state == ShipState.STORED) return "§a(stored)";
        // A state constant such as FOO_BAR is shown as "foo bar".
        String state = s.state.name().toLowerCase().replace('_', ' ');

        if (s.isPrefab()) {
            PrefabShipEntity e = PrefabShips.find(server, s);
            if (e != null) {
                // The int casts truncate toward zero, so an x of -3.7 prints as -3.
                return "§7(" + state + ") §f"
                        + e.m_9236_().m_46472_().m_135782_().m_135815_() + " "
                        + (int) e.m_20185_() + ", " + (int) e.m_20186_() + ", " + (int) e.m_20189_();
            }
            CompoundTag d = s.prefabData;
            if (d != null && d.m_128441_("X")) {
                // The greedy regex drops everything up to the last colon, so
                // "minecraft:the_nether" shows as "the_nether".
                String dim = d.m_128441_("Dimension")
                        ? d.m_128461_("Dimension").replaceFirst("^.*:", "") : "?";
                return "§7(" + state + ", not loaded) §f" + dim + " "
                        + (int) d.m_128459_("X") + ", " + (int) d.m_128459_("Y") + ", " + (int) d.m_128459_("Z");
            }
        }

        // Non-prefab ships land here, and so do prefab ships with neither a live entity nor a
        // saved X.
        if (s.originPos != null) {
            return "§7(" + state + ") §f" + (s.world != null ? s.world.m_135782_().m_135815_() : "?") + " "
                    + s.originPos.m_123341_() + ", " + s.originPos.m_123342_() + ", " + s.originPos.m_123343_();
        }
        return "§7(" + state + ", location unknown)";
    }

    private ShipWhere() {}
}
