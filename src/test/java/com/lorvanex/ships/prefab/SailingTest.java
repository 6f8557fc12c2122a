/*
 * Each test hands a SailingBodies method, named by class and method strings, to Game.body with a
 * world path. The first two start from Game.shipyardWorld(world); the restart test plays the helm
 * script first and then runs its body on the same directory.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The captain's keys reach the ship, and deployed hulls outlive a restart. */
class SailingTest {
    @TempDir Path world;

    @Test
    void captainSailsWithMovementKeysAndFiresWithR() throws Throwable {
        Game.body("com.lorvanex.ships.prefab.SailingBodies", "sailAndFire", Game.shipyardWorld(world));
    }

    @Test
    void captainsVAndBFireTheInfusedFruitsAttacksAtAnEnemyHull() throws Throwable {
        Game.body("com.lorvanex.ships.prefab.SailingBodies", "fruitAttacksHitAnEnemyHull", Game.shipyardWorld(world));
    }

    @Test
    void deployedHullIsBackAfterRestart() throws Throwable {
        // This first session ends before the body starts, so the body at the next line sees the
        // hull only after the world is reopened from the same path.
        Game.play(Game.shipyardWorld(world), Game.ALICE_AT_THE_HELM);
        Game.body("com.lorvanex.ships.prefab.SailingBodies", "hullBack", world);
    }
}
