package com.lorvanex.ships.battle;

import static com.lorvanex.ships.commands.ShipLines.pearl;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.registry.ModBlocks;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class BlockBattleBodies {
    /**
     * Alice's Pearl docks at 30 64 0 and Bob's at 10 64 0; Alice challenges, Bob accepts. Dave, of Alice's crew, leaves
     * the zone and is disqualified, then stands over Bob's wheel; Alice holds it.
     */
    public static void captureAtTheWheel(Path world) throws Exception {
        Game.shipyardWorld(world, "fleetBattleDimension = \"minecraft:overworld\"");
        Game.config(world, "crafttaleships-server.toml", "[battles]\ncaptureSeconds = 1\n");
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : Game.lines(pearl("Alice"), new String[] {"/ctship store Pearl", "/tp 30 64 0 0 0",
                "/ctship deploy Pearl", "/login Dave", "/team join AliceCrew member"}, pearl("Bob"), new String[] {"/login Alice",
                "/ctfleet challenge \"BobCrew Fleet\"", "/login Bob", "/ctfleet accept"})) game.line(line);
        ShipsWorldData data = ShipsWorldData.get();
        FleetData alices = data.findFleetByNameGlobal("AliceCrew Fleet");
        ShipData bobs = data.getShipsByFleet(data.findFleetByNameGlobal("BobCrew Fleet").id).get(0);
        NavalBattle battle = BattleRegistry.getBattleForShip(bobs.id);
        assertEquals(ShipState.IN_BATTLE, bobs.state);
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129783_();
        BlockPos center = battle.zoneCenter, wheel = battle.placements.get(bobs.id).wheelWorldPos;
        assertTrue(level.m_8055_(wheel).m_60713_(ModBlocks.SHIP_WHEEL.get()), "Bob's Pearl is pasted in the arena");

        // Bob steps off to the middle of the arena; Dave leaves the zone, comes back over Bob's wheel and takes nothing.
        game.line("/tp " + center.m_123341_() + " " + center.m_123342_() + " " + center.m_123343_() + " 0 0");
        for (String line : List.of("/login Dave", "/tp 0 64 0 0 0", "/tick 20",
                "/tp " + wheel.m_123341_() + " " + (wheel.m_123342_() + 2) + " " + wheel.m_123343_() + " 0 0", "/tick 20")) game.line(line);
        assertTrue(out.contains("[Dave] [Ships] You left the battle zone and have been disqualified from the battle."), out::toString);
        assertEquals(ShipState.IN_BATTLE, bobs.state);
        // Alice stands over his wheel and tries to break it.
        game.line("/login Alice");
        game.line("/tp " + wheel.m_123341_() + " " + (wheel.m_123342_() + 2) + " " + wheel.m_123343_() + " 0 0");
        game.line("/attack " + wheel.m_123341_() + " " + wheel.m_123342_() + " " + wheel.m_123343_());
        assertTrue(level.m_8055_(wheel).m_60713_(ModBlocks.SHIP_WHEEL.get()), "the battle zone keeps its blocks");
        game.line("/tick 20");
        assertTrue(out.contains("[Alice] [Ships] AliceCrew Fleet won the battle (captured the enemy flagship)!"), out::toString);
        assertEquals(alices.ownerTeamId, bobs.ownerTeamId);
        assertEquals(alices.id, bobs.fleetId);
        assertEquals(ShipState.STORED, bobs.state);
        game.stop();
    }

    /**
     * Alice's fleet is four 5-block hulls and the 100-block Ship5, in lanes 5 blocks apart, against Bob's Pearl: every
     * hull lies in the zone that the battlefield was cleared for.
     */
    public static void aLongHullAmongFive(Path world) throws Exception {
        Game.shipyardWorld(world, "fleetBattleDimension = \"minecraft:overworld\"");
        Game.config(world, "crafttaleships-server.toml", "[battles]\nbattlefieldShipGap = 5\n");
        ShipsHost game = ShipsHost.open(world, line -> {});
        List<String> lines = new ArrayList<>(List.of(pearl("Bob")));
        lines.addAll(List.of("/login Alice", "/team create AliceCrew", "/belly 100000"));
        for (int i = 1; i <= 5; i++) {
            int length = i == 5 ? 100 : 5, z = 10 * i, wheelX = 10 + length / 2;
            lines.addAll(List.of("/fill 10 64 " + z + " " + (9 + length) + " 64 " + (z + 2) + " minecraft:white_wool",
                    "/fill 10 65 " + z + " " + (9 + length) + " 65 " + (z + 2) + " minecraft:oak_planks",
                    "/setblock " + wheelX + " 66 " + (z + 1) + " crafttaleships:ship_wheel",
                    "/tp " + wheelX + " 65 " + (z - 3) + " 0 0", "/ctship create Ship" + i));
        }
        lines.addAll(List.of("/ctfleet challenge \"BobCrew Fleet\"", "/login Bob", "/ctfleet accept"));
        for (String line : lines) game.line(line);
        ShipsWorldData data = ShipsWorldData.get();
        assertEquals(5, data.findFleetByNameGlobal("AliceCrew Fleet").shipIds.size());
        NavalBattle battle = BattleRegistry.getBattleForShip(data.getShipsByFleet(data.findFleetByNameGlobal("BobCrew Fleet").id).get(0).id);
        // Both crews leave the zone, which ends the battle before the server stops.
        for (String line : List.of("/tp 0 64 0 0 0", "/login Alice", "/tp 0 64 0 0 0", "/tick 40")) game.line(line);
        game.stop();
        assertTrue(battle.footprintRadius <= battle.zoneRadius, () -> battle.footprintRadius + " > " + battle.zoneRadius);
    }

    private BlockBattleBodies() {}
}
