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
    /** Alice's Pearl docks at 30 64 0 and Bob's at 10 64 0; Alice challenges, Bob accepts, Alice holds his wheel. */
    public static void captureAtTheWheel(Path world) throws Exception {
        Game.shipyardWorld(world, "fleetBattleDimension = \"minecraft:overworld\"");
        Game.config(world, "crafttaleships-server.toml", "[battles]\ncaptureSeconds = 1\n");
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : Game.lines(pearl("Alice"), new String[] {"/ctship store Pearl", "/tp 30 64 0 0 0",
                "/ctship deploy Pearl"}, pearl("Bob"), new String[] {"/login Alice", "/ctfleet challenge \"BobCrew Fleet\"",
                "/login Bob", "/ctfleet accept"})) game.line(line);
        ShipsWorldData data = ShipsWorldData.get();
        FleetData alices = data.findFleetByNameGlobal("AliceCrew Fleet");
        ShipData bobs = data.getShipsByFleet(data.findFleetByNameGlobal("BobCrew Fleet").id).get(0);
        NavalBattle battle = BattleRegistry.getBattleForShip(bobs.id);
        assertEquals(ShipState.IN_BATTLE, bobs.state);
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129783_();
        BlockPos center = battle.zoneCenter, wheel = battle.placements.get(bobs.id).wheelWorldPos;
        assertTrue(level.m_8055_(wheel).m_60713_(ModBlocks.SHIP_WHEEL.get()), "Bob's Pearl is pasted in the arena");

        // Bob steps off to the middle of the arena; Alice stands over his wheel and tries to break it.
        game.line("/tp " + center.m_123341_() + " " + center.m_123342_() + " " + center.m_123343_() + " 0 0");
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

    private BlockBattleBodies() {}
}
