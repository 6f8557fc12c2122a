package com.lorvanex.ships.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipsWorldData;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Runs inside the game (see {@link com.lorvanex.ships.Game#body}). */
public final class BattleZoneBodies {
    /** Carol, who is in no battle, puts planks on a stone in the zone, then on one outside it. */
    public static void place(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = battle(world, out);
        for (BlockPos at : spots()) for (String line : List.of("/setblock " + xyz(at) + " minecraft:stone",
                "/tp " + xyz(at.m_7918_(0, 1, -2)) + " 0 0", "/give minecraft:oak_planks", "/use " + xyz(at))) game.line(line);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("minecraft:oak_planks was not placed")), out::toString);
        assertEquals(1, out.stream().filter(l -> l.startsWith("Placed minecraft:oak_planks")).count(), out::toString);
        stop(game);
    }

    /** A blast in the zone leaves its stone; one outside breaks it. */
    public static void explode(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = battle(world, out);
        for (BlockPos at : spots()) for (String line : List.of("/setblock " + xyz(at) + " minecraft:stone", "/explode " + xyz(at) + " 2"))
            game.line(line);
        assertEquals(List.of(": 0.", ": 1."), out.stream().filter(l -> l.startsWith("Blocks broken by the explosion"))
                .map(l -> l.substring(l.lastIndexOf(':'))).toList(), out::toString);
        stop(game);
    }

    /** Alice's and Bob's fleets battle in the overworld; then Carol, in no team, plays. */
    private static ShipsHost battle(Path world, List<String> out) throws Exception {
        Game.shipyardWorld(world, "fleetBattleDimension = \"minecraft:overworld\"");
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : PrefabBattleTest.TWO_DOCKED_MERRIES) game.line(line);
        for (String line : List.of("/ctfleet challenge \"BobCrew Fleet\"", "/login Bob", "/ctfleet accept", "/login Carol")) game.line(line);
        return game;
    }

    /**
     * Alice and Bob leave the zone, which ends the battle, and the server stops: battles are kept while the game
     * runs, and the next test's session runs in the same game.
     */
    private static void stop(ShipsHost game) throws Exception {
        for (String line : List.of("/login Alice", "/tp 0 64 0 0 0", "/login Bob", "/tp 0 64 0 0 0", "/tick 40")) game.line(line);
        game.stop();
    }

    /** A block 10 above the zone's centre, and one as high just outside the zone. */
    private static List<BlockPos> spots() {
        NavalBattle battle = BattleRegistry.getBattleForShip(ShipsWorldData.get().getAllShips().iterator().next().id);
        BlockPos inside = battle.zoneCenter.m_6630_(10);
        return List.of(inside, inside.m_7918_(battle.zoneRadius + 1, 0, 0));
    }

    private static String xyz(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    private BattleZoneBodies() {}
}
