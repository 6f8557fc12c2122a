package com.lorvanex.ships.manager;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.structure.ShipTemplate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Boot-time recovery for ships left in {@link ShipState#IN_BATTLE} or {@link ShipState#SAILING}
 * by an unclean shutdown. Each such ship is pasted back at its last docked position and set to
 * {@link ShipState#DOCKED}; no battle winner or capture is applied.
 */
public final class ShipRecovery {

    private ShipRecovery() {}

    /**
     * Runs over every ship once. Ships in any other state, with no recorded dock, or whose dock
     * world isn't loaded are left untouched and not counted.
     */
    public static void recoverStuckBattleShips(MinecraftServer server) {
        ShipsWorldData data = ShipsWorldData.get();
        int recovered = 0;

        for (ShipData ship : data.getAllShips()) {
            // Prefab hulls are entities, not blocks: their own reset handles them.
            if (ship.isPrefab()) {
                PrefabShips.resetAfterRestart(ship);
                data.markDirty();
                continue;
            }
            boolean stuckInBattle = ship.state == ShipState.IN_BATTLE;
            boolean stuckSailing = ship.state == ShipState.SAILING;
            if (!stuckInBattle && !stuckSailing) continue;
            if (ship.dockedWorld == null || ship.dockedOriginPos == null) continue;
            ServerLevel dockLevel = server.m_129880_(ship.dockedWorld);
            if (dockLevel == null) continue; // its world isn't loaded -- leave the ship as it is.

            // The docked origin is the footprint's min corner, the same value anchor stores, so it
            // is first converted to a paste origin for the docked rotation.
            BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(ship.size, ship.dockedRotation, ship.dockedOriginPos);
            ShipTemplate.paste(dockLevel, ship.structureNbt, pasteOrigin, ship.dockedRotation);
            // Must be read before the state is overwritten with DOCKED just below.
            boolean wasSailing = ship.state == ShipState.SAILING;
            ship.state = ShipState.DOCKED;
            ship.world = ship.dockedWorld;
            ship.originPos = ship.dockedOriginPos;
            ship.rotation = ship.dockedRotation;
            // Only SAILING ships lose their sailing entity references; an IN_BATTLE ship keeps
            // whatever it had.
            if (wasSailing) {
                ship.sailingEntityId = null;
                ship.sailingWorld = null;
            }
            recovered++;
        }

        // Saved data is marked dirty only when at least one ship changed.
        if (recovered > 0) {
            data.markDirty();
            LorvaNexShips.LOGGER.warn("[LorvaNexShips] Recovered {} ship(s) stuck IN_BATTLE/SAILING from an unclean shutdown -- returned to their last DOCKED position, no winner/capture applied.", recovered);
        }
    }
}
