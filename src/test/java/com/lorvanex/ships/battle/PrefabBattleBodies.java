/*
 * Scenario bodies for prefab fleet battles, run inside the game against a world the caller
 * supplies. Each one opens a ShipsHost on that world and replays
 * PrefabBattleTest.TWO_DOCKED_MERRIES, so that Alice's and Bob's crews each own one deployed Going
 * Merry. It then drives chat commands and ticks while collecting every output line. Assertions
 * read both the printed lines and the live ShipData, battle and entity state, and merry and team
 * resolve a player's UUID through the teams and ships world data.
 */
package com.lorvanex.ships.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.PrefabShips;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link com.lorvanex.ships.Game#body}). */
public final class PrefabBattleBodies {
    /**
     * Name-derived UUIDs in the offline-player form; team and merry rely on them matching the
     * players that /login Alice and /login Bob bring in.
     */
    private static final UUID ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
    private static final UUID BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes());

    /** Both hulls are placed in the arena; Alice holds Bob's wheel, so his flagship is hers and her ship goes home. */
    public static void captureAtTheWheel(Path world) throws Exception {
        Game.shipyardWorld(world, "fleetBattleDimension = \"minecraft:overworld\"");
        // A one-second capture time lets the 20 ticks run further down complete the capture at the
        // wheel.
        Game.config(world, "crafttaleships-server.toml", "[battles]\ncaptureSeconds = 1\n");
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        // The script ends with Alice logged in and Bob's Merry deployed at 200 64 0.
        for (String line : PrefabBattleTest.TWO_DOCKED_MERRIES) game.line(line);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ShipData alices = merry(ALICE), bobs = merry(BOB);
        // Alice's docked position, kept so the end of the test can check that her ship returns to
        // exactly this spot.
        Vec3 dock = PrefabShips.find(server, alices).m_20182_();

        game.line("/ctfleet challenge \"BobCrew Fleet\"");
        game.line("/login Bob");
        game.line("/ctfleet accept");
        // Looked up by Bob's ship; the loop below checks that both hulls ended up in this same
        // battle's world and zone.
        NavalBattle battle = BattleRegistry.getBattleForShip(bobs.id);
        for (ShipData ship : List.of(alices, bobs)) {
            PrefabShipEntity hull = PrefabShips.find(server, ship);
            assertEquals(ShipState.IN_BATTLE, ship.state);
            assertEquals(battle.world, hull.m_9236_().m_46472_());
            // Each hull must lie strictly inside zoneRadius of the zone center, and the message
            // prints where it actually is.
            assertTrue(hull.m_20182_().m_82554_(Vec3.m_82512_(battle.zoneCenter)) < battle.zoneRadius, ship.name + " at " + hull.m_20182_());
        }

        // Bob steps off to the middle of the arena; Alice stands at his wheel.
        BlockPos center = battle.zoneCenter, wheel = battle.placements.get(bobs.id).wheelWorldPos;
        // Bob is still the logged-in player here, so this moves him off his wheel to the arena
        // center.
        game.line("/tp " + center.m_123341_() + " " + center.m_123342_() + " " + center.m_123343_() + " 0 0");
        game.line("/login Alice");
        game.line("/tp " + wheel.m_123341_() + " " + (wheel.m_123342_() + 2) + " " + wheel.m_123343_() + " 0 0");
        // At 20 ticks per second this is one second, matching captureSeconds above.
        game.line("/tick 20");
        assertTrue(out.contains("[Alice] [Ships] AliceCrew Fleet won the battle (captured the enemy flagship)!"), out::toString);
        assertEquals(ShipState.STORED, bobs.state);
        // The captured flagship now belongs to Alice's team, is stored, and has no entity left in
        // the world.
        assertEquals(alices.ownerTeamId, bobs.ownerTeamId);
        assertNull(PrefabShips.find(server, bobs));
        assertEquals(ShipState.DOCKED, alices.state);
        // Alice's winning ship is docked back at the position recorded before the battle.
        assertEquals(dock, PrefabShips.find(server, alices).m_20182_());
        game.stop();
    }

    /** Bob declines Alice's challenge with the setting off, then again with it on. */
    public static void declineTwice(Path world) throws Exception {
        Game.shipyardWorld(world);
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : PrefabBattleTest.TWO_DOCKED_MERRIES) game.line(line);
        for (String line : List.of("/ctfleet challenge \"BobCrew Fleet\"", "/login Bob", "/ctfleet decline")) game.line(line);
        assertTrue(out.contains("[Bob] [Ships] The challenge from 'AliceCrew Fleet' was declined. Nothing was forfeited."), out::toString);
        // With the setting off, a decline leaves Bob's Merry docked.
        assertEquals(ShipState.DOCKED, merry(BOB).state);
        game.stop();

        // Turns forfeiting on and reopens the same world, so the ships bought in the first session
        // are still there.
        Game.shipyardWorld(world, "decliningChallengeForfeitsShip = true");
        // Cleared so the assertions below see only the second session's output.
        out.clear();
        game = ShipsHost.open(world, out::add);
        for (String line : List.of("/login Bob", "/login Alice", "/ctfleet challenge \"BobCrew Fleet\"", "/login Bob", "/ctfleet decline"))
            game.line(line);
        assertTrue(out.contains("[Alice] [Ships] Challenge sent to 'BobCrew Fleet'. They have 1h to /ctfleet accept, or they forfeit a ship by default."), out::toString);
        assertTrue(out.contains("[Bob] [Ships] You declined 'AliceCrew Fleet's challenge -- your flagship 'Going Merry' has been forfeited to them."), out::toString);
        List<ShipData> alices = ShipsWorldData.get().getShipsByTeam(team(ALICE));
        // Alice's team has two ships, her own Merry plus Bob's forfeited flagship, while Bob's
        // team is left with none.
        assertEquals(2, alices.size());
        assertEquals(List.of(), ShipsWorldData.get().getShipsByTeam(team(BOB)));
        // The forfeited ship is the stored one, and it must not be present in the world.
        ShipData won = alices.stream().filter(s -> s.state == ShipState.STORED).findFirst().orElseThrow();
        assertNull(PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), won));
        game.stop();
    }

    private static UUID team(UUID player) {
        return TeamsWorldData.get().getTeamWithMember(player).getUUID();
    }

    /** The Going Merry of the player's crew. */
    private static ShipData merry(UUID player) {
        // Takes the team's first ship, since each crew in these scenarios owns exactly one; an
        // empty list would throw IndexOutOfBoundsException.
        return ShipsWorldData.get().getShipsByTeam(team(player)).get(0);
    }

    private PrefabBattleBodies() {}
}
