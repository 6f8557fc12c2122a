/*
 * Plays /ctfleet command scripts through Game.play on a fresh temporary world and checks the chat
 * lines with assertSaid. Each script starts from the lines pearl gives, which, as ShipCommandsTest
 * shows, create Alice's ship Pearl and put it in the fleet AliceCrew Fleet.
 */
package com.lorvanex.ships.commands;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** {@code /ctfleet} as players type it, its battle side included. */
class FleetCommandsTest {
    @TempDir Path world;

    @Test
    void aShipMovesIntoANewFleetBecomesItsFlagshipAndLeaves() throws Throwable {
        // A fleet name with a space is typed whole after create, but it is quoted wherever a ship
        // name follows it.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctfleet create Red Fleet",
                        "/ctfleet addship \"Red Fleet\" Pearl", "/ctfleet setflagship \"Red Fleet\" Pearl",
                        "/ctfleet removeship \"Red Fleet\" Pearl"})),
                "[Alice] [Ships] Created fleet 'Red Fleet'.", "[Alice] [Ships] Moved 'Pearl' into fleet 'Red Fleet'.",
                "[Alice] [Ships] 'Pearl' is now the flagship of fleet 'Red Fleet'.",
                "[Alice] [Ships] Removed 'Pearl' from fleet 'Red Fleet'.");
    }

    /** Without a fleet name, info and commander take the team's only fleet. */
    @Test
    void listInfoAndCommander() throws Throwable {
        // Bob joins Alice's team, so commander without a fleet name picks AliceCrew Fleet while it
        // is the only fleet; once Blue exists, the fleet is named.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/login Bob", "/team join AliceCrew",
                        "/login Alice", "/ctfleet list", "/ctfleet info", "/ctfleet commander Bob",
                        "/ctfleet create Blue", "/ctfleet commander Bob Blue"})),
                "[Alice] [Ships] Your team's fleets:", "[Alice]  - AliceCrew Fleet (1 ship(s))",
                "[Alice] [Ships] Fleet 'AliceCrew Fleet'", "[Alice]    - Pearl (DOCKED) [Flagship]",
                "[Alice] [Ships] Bob is now commander of fleet 'AliceCrew Fleet'.",
                "[Bob] [Ships] You are now commander of fleet 'Blue'.");
    }

    @Test
    void leaderboardShowsACategoryAndNamesTheValidOnes() throws Throwable {
        // fastest is not a category, so the reply lists the accepted ones.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctfleet leaderboard wins",
                        "/ctfleet leaderboard fastest"})),
                "[Alice] [Ships] Most Wins:", "[Alice]  1. Pearl - 0 wins",
                "[Alice] [Ships] Unknown category. Valid: battles, wins, winrate, captures, timescaptured, winstreak,"
                        + " kills, oldest, largestfleet, activefleet, captain, team");
    }

    @Test
    void challengeReachesTheBattleManager() throws Throwable {
        // No fleet of that name exists, so the challenge is refused by name.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctfleet challenge \"Straw Hats\""})),
                "[Alice] [Ships] No fleet named 'Straw Hats' exists.");
    }
}
