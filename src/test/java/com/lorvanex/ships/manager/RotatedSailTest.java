/*
 * Each of the three tests hands one RotatedSailBodies method, named by class and method, to
 * Game.body with a fresh temporary world; the assertions live in those methods.
 */
package com.lorvanex.ships.manager;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Block ships that dock or were captured facing another way than south. */
class RotatedSailTest {
    /**
     * A new empty folder per test, so one test's ship never carries into the next.
     */
    @TempDir Path world;

    @Test
    void shipDeployedFacingEastSailsFromItsWheelAndAnchorsWhereItStood() throws Throwable {
        Game.body("com.lorvanex.ships.manager.RotatedSailBodies", "sailAndAnchor", world);
    }

    @Test
    void hullCapturedFacingNorthSailsWithEachDisplayOverItsBlockAndAnchorsWhereItFloats() throws Throwable {
        Game.body("com.lorvanex.ships.manager.RotatedSailBodies", "capturedFacingNorth", world);
    }

    @Test
    void hullCapturedFacingNorthIsSummonedWithItsBowAheadOfTheWheel() throws Throwable {
        Game.body("com.lorvanex.ships.manager.RotatedSailBodies", "summonedFacingNorth", world);
    }
}
