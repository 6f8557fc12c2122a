/*
 * Two JUnit tests, each handing a fresh temporary world and the name of a method on
 * BlockBattleBodies to Game.body, which the body classes' own comments say runs that method inside
 * the game.
 */
package com.lorvanex.ships.battle;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A fleet battle between two crews that each own one docked block ship. */
class BlockBattleTest {
    @TempDir Path world;

    @Test
    void theArenaKeepsItsBlocksAndTheShipCapturedAtItsWheelChangesOwnerAndFleetButNotByADisqualifiedCrewman() throws Throwable {
        Game.body("com.lorvanex.ships.battle.BlockBattleBodies", "captureAtTheWheel", world);
    }

    @Test
    void aFleetWithOneLongHullIsPlacedWithinTheZone() throws Throwable {
        Game.body("com.lorvanex.ships.battle.BlockBattleBodies", "aLongHullAmongFive", world);
    }
}
