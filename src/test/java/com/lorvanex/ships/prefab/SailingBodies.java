/*
 * Holds the in-game bodies for SailingTest. Each static method opens a ShipsHost on the given
 * world, feeds it command lines in order, then reads server-side state through ShipsWorldData and
 * PrefabShips.find and asserts on it before stopping the host. sailAndFire and
 * fruitAttacksHitAnEnemyHull drive a session with scripted keys, while hullBack feeds no lines and
 * only inspects what the reopened world loaded.
 */
package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.CannonballEntity;
import host.ShipsHost;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class SailingBodies {
    public static void sailAndFire(Path world) throws Exception {
        // The output sink discards every line, so these bodies can only check world state, never
        // printed text.
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : Game.ALICE_AT_THE_HELM) game.line(line);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // iterator().next() throws NoSuchElementException if the script left no ship, which fails
        // the body before any assertion.
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        PrefabShipEntity hull = PrefabShips.find(server, ship);
        assertSame(hull, server.m_6846_().m_11255_("Alice").m_20202_(), "Alice is at the helm");
        // Records hull.m_20189_() before the forward key, because the next check needs that value:
        // after "/key key.forward 40" it must exceed this by more than 5.
        double z = hull.m_20189_();
        game.line("/key key.forward 40");
        assertTrue(hull.m_20189_() > z + 5, "the ship sailed forward");
        game.line("/key key.crafttaleships.broadside");
        assertTrue(!hull.m_9236_().m_45976_(CannonballEntity.class, hull.m_20191_().m_82400_(20)).isEmpty(), "cannonballs flew");
        game.stop();
    }

    /** Bob's Going Merry lies ahead of Alice's; she infuses the Mera Mera no Mi, aims at it and fires V and B. */
    public static void fruitAttacksHitAnEnemyHull(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        // The script runs strictly in order. Bob sets up his crew and money, buys a Going Merry
        // and deploys it from z 55. Then Alice's helm script runs, and she infuses the fruit. The
        // "/tick 20" after each fruit key lets 20 ticks pass before the next step and the hp
        // check.
        for (String line : Game.lines(new String[] {"/login Bob", "/team create BobCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
                new String[] {"/tp 0 64 55 0 0", "/ctship deploy Going Merry"}, Game.ALICE_AT_THE_HELM,
                new String[] {"/belly 100000", "/give mineminenomi:mera_mera_no_mi", "/ctship infuse Going Merry", "/use 0 70 77",
                        "/key key.crafttaleships.fruit_1", "/tick 20", "/key key.crafttaleships.fruit_2", "/tick 20"})) game.line(line);
        // Bob's ship is told apart by its state. The first ship still DOCKED is taken, and
        // orElseThrow fails the body if every ship has left that state.
        ShipData bobs = ShipsWorldData.get().getAllShips().stream().filter(s -> s.state == ShipState.DOCKED).findFirst().orElseThrow();
        // The expected hp is 800 - 20 - 8 = 772: the hull's hp less one 20-point hit and one
        // 8-point hit, which the message names Hiken and Higan.
        assertEquals(800 - 20 - 8, PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), bobs).combat().hp, "Hiken and Higan hit");
        game.stop();
    }

    /**
     * Runs on a world that SailingTest already played and closed. It feeds no commands, so the
     * ship, its DOCKED state and the anchored hull must all come from what the world loaded.
     */
    public static void hullBack(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        assertEquals(ShipState.DOCKED, ship.state);
        PrefabShipEntity hull = PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), ship);
        assertNotNull(hull);
        assertTrue(hull.anchored());
        game.stop();
    }

    private SailingBodies() {}
}
