package com.lorvanex.ships.commands;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Claims, alliances and protected regions of the other mods, as the host's commands set them up. */
class TeamsAndRegionsTest {
    @TempDir Path world;

    /** Navy's claim refuses Alice's ship; her own team's claim lets it deploy. */
    @Test
    void aShipDeploysOnItsOwnTeamsClaimOnly() throws Throwable {
        assertSaid(Game.play(world, Game.lines(new String[] {"/login Bob", "/team create Navy", "/tp 30 64 0 0 0", "/team claim"},
                        pearl("Alice"), new String[] {"/ctship store Pearl", "/tp 30 64 0 0 0", "/ctship deploy Pearl",
                                "/tp 50 64 0 0 0", "/team claim", "/ctship deploy Pearl"})),
                "[Alice] [Ships] That spot is claimed by 'Navy' -- deploy somewhere else.", "[Alice] [Ships] Deployed 'Pearl'.");
    }

    /** Bob is refused by Robin's summoned ship until their teams declare each other allies; then he takes its helm. */
    @Test
    void anAllyBoardsASummonedShip() throws Throwable {
        assertSaid(Game.play(world, Game.lines(pearl("Robin"), new String[] {"/ctship summon Pearl", "/login Bob",
                        "/team create Navy", "/tp 12 74 0 0 0", "/use", "/team ally RobinCrew", "/login Robin", "/team ally Navy",
                        "/login Bob", "/use"})),
                "[Bob] [action bar] That's not your ship.", "[Bob] [Ships] You take the helm of Pearl. WASD/space/shift to fly;"
                        + " R broadside, G ram, V/B fruit attacks. /ctship leave to hand it back to the crew.");
    }

    /** No ship deploys inside a region that denies placing blocks; outside it, it does. */
    @Test
    void aShipDeploysOutsideAProtectedRegionOnly() throws Throwable {
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctship store Pearl",
                        "/region deny 25 60 -5 40 70 5", "/tp 30 64 0 0 0", "/ctship deploy Pearl", "/tp 50 64 0 0 0",
                        "/ctship deploy Pearl"})),
                "[Alice] [Ships] That spot is inside a protected region you don't have build permission in -- deploy"
                        + " somewhere else.", "[Alice] [Ships] Deployed 'Pearl'.");
    }
}
