/*
 * Runs the mod end to end through Game. Each test gets its own world folder, plays typed lines in
 * one session and checks the printed lines, and it may reopen the same folder with a body that
 * asserts saved state. One test covers loading and a first player's view; the other covers a
 * market sale that completes while the seller is logged out.
 */
package com.lorvanex.ships;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loads in the stand-in as the start loads it. */
class StartTest {
    /**
     * JUnit gives each test a fresh empty folder, so no world carries over between tests.
     */
    @TempDir Path world;

    @Test
    void loadsBlocksEntitiesMenusMessagesAndCommands() throws Throwable {
        Game.body("com.lorvanex.ships.StartBodies", "registered", world);
        // Commands, the key mapping, the channel's messages and the menu as a player meets them.
        List<String> out = Game.play(world, "/login Alice", "/setblock 0 64 3 crafttaleships:ship_wheel",
                "/ctship list", "/key shipyard", "/tick 1", "/screen");
        assertTrue(out.contains("Placed 1 crafttaleships:ship_wheel."), out::toString);
        assertTrue(out.contains("[Alice] [Ships] No ships are owned by you."), out::toString);
        assertTrue(out.contains("== LorvaNex • Shipyard =="), out::toString);
    }

    @Test
    void saleCompletedOfflineIsPaidAtLogin() throws Throwable {
        List<String> out = Game.play(world, Game.lines(
                new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
                new String[] {"/ctship sell 100000 Going Merry", "/logout",
                        "/login Bob", "/team create BobCrew", "/belly 150000", "/ctship buy 1", "/logout",
                        "/login Alice"}));
        assertTrue(out.contains("[Alice] [Ships] While you were away, one of your ship sales completed -- credited 100,000 belly."),
                out::toString);
        // Runs after the session ends, reopening the same world to check that the credit was kept.
        Game.body("com.lorvanex.ships.StartBodies", "alicePaid", world);
    }
}
