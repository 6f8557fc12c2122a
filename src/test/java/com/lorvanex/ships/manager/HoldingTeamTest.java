package com.lorvanex.ships.manager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ships and fleets follow their player when teams are removed and joined, through the mod's team mixins. */
class HoldingTeamTest {
    @TempDir Path world;

    /** Alice's team Crew owns the Going Merry in its fleet Armada, until Alice disbands Crew. */
    private static final String[] CREW_DISBANDED = Game.lines(
            new String[] {"/login Alice", "/team create Crew", "/belly 250000"}, Game.BUY_GOING_MERRY,
            new String[] {"/ctfleet create Armada", "/ctfleet addship Armada Going Merry", "/team disband"});

    /** Alice's ships and fleets, then whether the holding team is still there (joining it names it or fails). */
    private static final String[] ALICE_LISTS = {"/ctship list", "/ctfleet list", "/team join Alice_Holdings"};

    @Test
    void removedTeamRehomesItsFleetsAndShipsToAHoldingTeam() throws Throwable {
        List<String> out = Game.play(world, Game.lines(CREW_DISBANDED, ALICE_LISTS));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Alice] [Ships] Your CTT team was disbanded")
                && l.contains("(\"Alice_Holdings\")")), out::toString);
        assertAliceHasHerShips(out);
        assertTrue(out.contains("[Alice] You are already in a team."), out::toString);
    }

    @Test
    void joiningARealTeamBringsTheHoldingTeamsShipsAndRemovesIt() throws Throwable {
        List<String> out = Game.play(world, Game.lines(CREW_DISBANDED,
                new String[] {"/login Bob", "/team create Navy", "/login Alice", "/team leave", "/team join Navy"},
                ALICE_LISTS));
        assertTrue(out.contains("[Alice] [Ships] Your personally-held ship(s) have been transferred to \"Navy\"."),
                out::toString);
        assertAliceHasHerShips(out);
        assertTrue(out.contains("[Alice] No team named Alice_Holdings."), out::toString);
    }

    @Test
    void teamCreateMovesTheHoldingTeamsShipsToTheNewTeam() throws Throwable {
        List<String> out = Game.play(world, Game.lines(CREW_DISBANDED, new String[] {"/ctship team create Crew2"},
                ALICE_LISTS));
        assertTrue(out.contains("[Alice] [Ships] Your personally-held ship(s) have been transferred to \"Crew2\"."),
                out::toString);
        assertTrue(out.contains("[Alice] [Ships] Created \"Crew2\"! Any ships you were personally holding have been "
                + "transferred over."), out::toString);
        assertAliceHasHerShips(out);
        assertTrue(out.contains("[Alice] No team named Alice_Holdings."), out::toString);
    }

    /** Alice's current team lists the Going Merry and the fleet Armada with it. */
    private static void assertAliceHasHerShips(List<String> out) {
        assertTrue(out.contains("[Alice]  - Going Merry (stored)"), out::toString);
        assertTrue(out.contains("[Alice]  - Armada (1 ship(s))"), out::toString);
    }
}
