package com.lorvanex.ships.prefab;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Upgrades and upkeep of a prefab ship at the Shipyard. */
class ShipUpkeepTest {
    @TempDir Path world;

    @Test
    void upgradeRepairRepaintRenameAndCoupDeBurst() throws Throwable {
        Game.body("com.lorvanex.ships.prefab.ShipUpkeepBodies", "upkeep", world);
    }
}
