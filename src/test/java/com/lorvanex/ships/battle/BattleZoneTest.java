package com.lorvanex.ships.battle;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The battle zone of a running fleet battle keeps its blocks; outside it the world goes on as usual. */
class BattleZoneTest {
    @TempDir Path world;

    @Test
    void noBlockIsPlacedInTheZone() throws Throwable {
        Game.body("com.lorvanex.ships.battle.BattleZoneBodies", "place", world);
    }

    @Test
    void blastsBreakNoBlockInTheZone() throws Throwable {
        Game.body("com.lorvanex.ships.battle.BattleZoneBodies", "explode", world);
    }
}
