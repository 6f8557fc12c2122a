/*
 * Plays a scripted session in a temporary world and checks the Fleets tab's page label after
 * pressing its › button on a list that has a single page.
 */
package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Fleets tab of the Shipyard. */
class ShipyardFleetsTabTest {
    @TempDir Path world;

    @Test
    void pagingPastTheOnlyPageStaysOnIt() throws Throwable {
        // Button 4 is the Fleets tab, 8 its › button.
        List<String> out = Game.play(world, "/login Alice", "/team create AliceCrew", "/key shipyard", "/tick 1",
                "/click 4", "/click 8", "/screen");
        // The second half fails the test if the label ever reads "2 / 1", whatever else was
        // printed during the session.
        assertTrue(out.contains("  1 / 1") && !out.contains("  2 / 1"), out::toString);
    }
}
