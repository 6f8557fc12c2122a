/*
 * Runs ShipPartsBodies.blast inside the game on a fresh temporary world, checking blast damage to
 * a ship with and without a captain.
 */
package com.lorvanex.ships.combat;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Explosions and ships. */
class ShipPartsTest {
    @TempDir Path world;

    @Test
    void aBlastBesideAShipDamagesItsHullOnceWithOrWithoutACaptainAndLeavesItsParts() throws Throwable {
        Game.body("com.lorvanex.ships.combat.ShipPartsBodies", "blast", world);
    }
}
