/*
 * Checks the Shipyard through scripted sessions: the design list and its prices, listing a
 * hand-built ship for sale from My ships, and a deployed prefab's stations via
 * ShipyardBodies.aboard.
 */
package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.commands.ShipLines;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Shipyard's designs, and a prefab ship deployed from it. */
class ShipyardTest {
    @TempDir Path world;

    @Test
    void listsTheSixDesignsWithTheirPrices() throws Throwable {
        List<String> out = Game.play(world, "/login Alice", "/key shipyard", "/tick 1", "/screen");
        // Each row must match a whole output line with two leading spaces, so the bracketed button
        // number, the name and the formatted price must all agree. Buttons 7 to 12 hold the six
        // designs.
        for (String row : List.of("[7] Going Merry 250,000 Belly", "[8] Thousand Sunny 2,000,000 Belly",
                "[9] Marine Cutter 750,000 Belly", "[10] Going Merry Hull 150,000 Belly",
                "[11] Marine Cutter Hull 450,000 Belly", "[12] Thousand Sunny Hull 1,400,000 Belly"))
            assertTrue(out.contains("  " + row), () -> row + " in " + out);
    }

    /** A hand-built ship has no design; My ships shows it and lists it for sale. */
    @Test
    void aHandBuiltShipIsListedForSaleFromMyShips() throws Throwable {
        // ShipLines.pearl builds Alice's Pearl. Buttons 2 then 7 open My ships, 5000 is typed as
        // the price, and button 13 is pressed. /ctship market must then print the listing with
        // 5,000 belly and AliceCrew.
        ShipLines.assertSaid(Game.play(world, Game.lines(ShipLines.pearl("Alice"),
                        new String[] {"/key shipyard", "/tick 1", "/click 2", "/click 7", "/type 5000", "/click 13", "/ctship market"})),
                "[Alice]  #1 Pearl - 5x2x3, 5,000 belly - AliceCrew");
    }

    @Test
    void deployedShipHasAHelmADoorThatOpensAndACargoHold() throws Throwable {
        // Unlike the other two tests, this runs a body inside the game, on a shipyard world made
        // from the temporary path.
        Game.body("com.lorvanex.ships.prefab.ShipyardBodies", "aboard", Game.shipyardWorld(world));
    }
}
