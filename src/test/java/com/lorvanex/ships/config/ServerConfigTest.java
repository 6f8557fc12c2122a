/*
 * Writes a shipyard setting and two server config files into a temporary world, then buys through
 * the Shipyard screen. It checks that the configured ship and hull prices and the hull-point base
 * show up in the printed lines.
 */
package com.lorvanex.ships.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Values an admin sets in the server config files before a start. */
class ServerConfigTest {
    @TempDir Path world;

    @Test
    void theShipyardSellsAtTheConfiguredPricesAndHullPoints() throws Throwable {
        // Every config value is written before Game.play starts the game, since these are values
        // read at a start.
        Game.shipyardWorld(world, "goingMerryPrice = 1000");
        Game.config(world, "lorvanex-shipbuilder-server.toml", "caravelFoundationPrice = 2000\n");
        Game.config(world, "crafttaleships-server.toml", "[combat]\nhpBase = 200.0\n");
        // Alice holds exactly 1,000 belly, the configured Going Merry price, so the last screen
        // shows 0 Belly after the purchase.
        List<String> out = Game.play(world, "/login Alice", "/team create AliceCrew", "/belly 1000", "/key shipyard", "/tick 1",
                "/screen", "/click 7", "/click 15", "/click 16", "/screen");
        // A Going Merry's hull points: hpBase + hpPerBlock (2) × 350.
        for (String line : List.of("  [7] Going Merry 1,000 Belly", "  [10] Going Merry Hull 2,000 Belly",
                "[Alice] [Shipyard] Going Merry is yours. Deploy it from My ships.", "  0 Belly", "  Hull 900 / 900 • Cargo 0 / 54"))
            assertTrue(out.contains(line), () -> line + " in " + out);
    }
}
