/*
 * Plays /ctship command scripts through Game.play, each on a fresh temporary world, and checks the
 * chat lines that players see. Most scripts begin with the lines pearl returns, which create a
 * block ship named Pearl for the given player's crew. A few scripts instead buy the Going Merry
 * prefab, or call Game.play twice on the same world to reopen it. Each expected line starts with
 * the bracketed name of a player.
 */
package com.lorvanex.ships.commands;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** {@code /ctship} as players type it. */
class ShipCommandsTest {
    /**
     * Each test gets its own empty temporary world.
     */
    @TempDir Path world;

    @Test
    void createCapturesTheHullAtTheWheel() throws Throwable {
        // Pearl measures 5x2x3 and costs 400 belly, and it joins the crew's fleet, AliceCrew
        // Fleet.
        assertSaid(Game.play(world, pearl("Alice")),
                "[Alice] [Ships] Created ship 'Pearl' (5x2x3) for 400 belly and added it to fleet 'AliceCrew Fleet'.");
    }

    @Test
    void aBlockShipIsStoredAndDeployedWhereThePlayerStands() throws Throwable {
        // After storing, Alice moves to 30 64 0 before deploying, and the final list places the
        // ship at exactly those coordinates.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"),
                        new String[] {"/ctship store Pearl", "/ctship list", "/tp 30 64 0 0 0", "/ctship deploy Pearl", "/ctship list"})),
                "[Alice] [Ships] Stored 'Pearl'. Its structure has been cleared from the world -- redeploy it anywhere with /ctship deploy Pearl.",
                "[Alice] [Ships] Ships owned by your team:", "[Alice]  - Pearl (stored)",
                "[Alice] [Ships] Deployed 'Pearl'.", "[Alice]  - Pearl (docked) overworld 30, 64, 0");
    }

    /** A prefab goes to the Shipyard, which reports refusals; the command says only the success. */
    @Test
    void aPrefabIsDeployedAndStoredByTheShipyard() throws Throwable {
        Game.shipyardWorld(world);
        List<String> out = Game.play(world, Game.lines(new String[] {"/login Alice", "/team create Crew", "/belly 250000"},
                Game.BUY_GOING_MERRY, new String[] {"/ctship deploy Going Merry", "/ctship deploy Going Merry",
                        "/ctship store Going Merry", "/ctship list"}));
        // The second deploy of a ship that is already out is refused with a Shipyard line.
        assertSaid(out, "[Alice] [Shipyard] Deployed 'Going Merry'.",
                "[Alice] [Shipyard] Store this ship before deploying it elsewhere.",
                "[Alice] [Shipyard] Stored 'Going Merry'.", "[Alice]  - Going Merry (stored)");
        // There must be exactly one Deployed line, so the refused second deploy does not also
        // print a success from the command.
        assertEquals(1, out.stream().filter(l -> l.contains("Deployed")).count(), out::toString);
    }

    @Test
    void deleteForgetsTheShip() throws Throwable {
        // After the delete the team owns nothing, so list reports no ships.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctship delete Pearl", "/ctship list"})),
                "[Alice] [Ships] Deleted 'Pearl'. The physical structure (if any) is untouched -- it's just a normal build now.",
                "[Alice] [Ships] No ships are owned by your team.");
    }

    @Test
    void aShipIsListedDelistedListedAgainAndBought() throws Throwable {
        // The second listing shows as #2 on Bob's market page, so /ctship buy 2 buys it; Bob's
        // 10,000 belly covers the 5,000 price.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {
                        "/ctship sell 5000 Pearl", "/ctship unsell Pearl", "/ctship sell 5000 Pearl",
                        "/login Bob", "/team create BobCrew", "/belly 10000", "/ctship market", "/ctship buy 2", "/ctship list"})),
                "[Alice] [Ships] Delisted 'Pearl'. It's still in storage -- redeploy it with /ctship deploy Pearl.",
                "[Bob] [Ships] Ship Market (page 1/1, 1 listed):", "[Bob]  #2 Pearl - 5x2x3, 5,000 belly - AliceCrew",
                "[Alice] [Ships] 'Pearl' sold for 5,000 belly.", "[Bob]  - Pearl (stored)");
    }

    /** The name reaches the team method whole, so its own answer to a name with spaces is heard. */
    @Test
    void teamCreateTakesTheWholeName() throws Throwable {
        // The first name contains a space and is refused with the team method's own message; the
        // second is created.
        assertSaid(Game.play(world, "/login Bob", "/ctship team create Bob Navy", "/ctship team create BobNavy"),
                "[Bob] [Ships] Team name can't contain spaces -- CTT commands can't look up a name with a space in it"
                        + " unless it's quoted. Try something like \"Bob_Navy\" instead.",
                "[Bob] [Ships] Created \"BobNavy\"!");
    }

    @Test
    void aSummonedShipHoldsFollowsComesAndGoesHome() throws Throwable {
        // After dismiss, the final list shows Pearl docked at 10, 65, 0.
        assertSaid(Game.play(world, Game.lines(pearl("Nami"), new String[] {"/ctship summon Pearl", "/ctship anchor",
                        "/ctship follow", "/ctship recall", "/ctship dismiss", "/ctship list"})),
                "[Nami] [Ships] 'Pearl' answers your call! It follows you and fights whoever fights you. /ctship anchor makes"
                        + " it hold position, /ctship follow brings it with you again, /ctship recall brings it to you,"
                        + " /ctship dismiss sends it home. Right-click its hull to take the helm.",
                "[Nami] [Ships] 'Pearl' drops anchor and holds here, guarding the spot. /ctship follow brings it back with"
                        + " you (it also rejoins you if you go more than 128 blocks away).",
                "[Nami] [Ships] 'Pearl' weighs anchor and follows you.",
                "[Nami] [Ships] 'Pearl' comes about to your position and follows you again.",
                "[Nami] [Ships] 'Pearl' sails home.", "[Nami]  - Pearl (docked) overworld 10, 65, 0");
    }

    /** Another item in hand is refused; a devil fruit is taken, with its projectile abilities as the captain's attacks. */
    @Test
    void infuseTakesTheDevilFruitInHand() throws Throwable {
        // The snowball is refused; the fruit held in hand is accepted and reported with its Ice
        // Ball attack on V/B.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/give minecraft:snowball", "/ctship infuse Pearl",
                        "/belly 100000", "/give mineminenomi:hie_hie_no_mi", "/ctship infuse Pearl"})),
                "[Alice] [Ships] Hold the devil fruit you want to infuse into 'Pearl'.",
                "[Alice] [Ships] 'Pearl' now carries the power of Hie Hie No Mi. Captain's attacks: Ice Ball (V/B); escorts use all 1."
                        + " Its cannons fire elemental shot. Takes effect next time it sails or is summoned.");
    }

    /** The hull's blocks outlive a restart, so the docked ship sets sail from its wheel. */
    @Test
    void aDockedBlockShipSailsAfterARestart() throws Throwable {
        // This first play builds Pearl and ends; the second play reopens the same world, so the
        // ship is tested after a restart.
        Game.play(world, pearl("Alice"));
        // Alice stands at 12 65 -3, uses the block at 12 66 1 to set sail, and then anchors by
        // name.
        assertSaid(Game.play(world, "/login Alice", "/tp 12 65 -3 0 0", "/use 12 66 1", "/ctship anchor Pearl"),
                "[Alice] [Ships] Setting sail on 'Pearl' -- forward/back/left/right to steer, space/shift to rise/dive."
                        + " Right-click the wheel again to anchor.", "[Alice] [Ships] Anchored 'Pearl'.");
    }

    /** The captain of a summoned ship hands the helm back and is off it; a second leave finds no helm. */
    @Test
    void leaveHandsTheHelmBack() throws Throwable {
        // Zoro summons Pearl, moves to 12 74 0 and uses without a target to take the helm; the
        // second leave finds him already off it.
        assertSaid(Game.play(world, Game.lines(pearl("Zoro"), new String[] {"/ctship summon Pearl", "/tp 12 74 0 0 0",
                        "/use", "/ctship leave", "/ctship leave"})),
                "[Zoro] [Ships] You take the helm of Pearl. WASD/space/shift to fly; R broadside, G ram, V/B fruit attacks."
                        + " /ctship leave to hand it back to the crew.",
                "[Zoro] [Ships] You hand the helm back to the crew.", "[Zoro] [Ships] You're not at the helm of a ship.");
    }

    /** A ship that is not summoned has no crew to take the helm: leave refuses, and the captain still anchors it. */
    @Test
    void leaveRefusesAShipWithoutACrew() throws Throwable {
        // Using the block at 12 66 1 sets sail on the unsummoned Pearl, so leave is refused, yet
        // anchoring by name still works.
        assertSaid(Game.play(world, Game.lines(pearl("Usopp"), new String[] {"/use 12 66 1", "/ctship leave", "/ctship anchor Pearl"})),
                "[Usopp] [Ships] This ship has no crew to take the helm -- right-click the wheel to anchor it, or use /ctship anchor <name>.",
                "[Usopp] [Ships] Anchored 'Pearl'.");
    }
}
