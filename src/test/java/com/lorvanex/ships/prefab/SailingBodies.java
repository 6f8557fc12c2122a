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
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : Game.ALICE_AT_THE_HELM) game.line(line);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        PrefabShipEntity hull = PrefabShips.find(server, ship);
        assertSame(hull, server.m_6846_().m_11255_("Alice").m_20202_(), "Alice is at the helm");
        double z = hull.m_20189_();
        game.line("/key key.forward 40");
        assertTrue(hull.m_20189_() > z + 5, "the ship sailed forward");
        game.line("/key key.crafttaleships.broadside");
        assertTrue(!hull.m_9236_().m_45976_(CannonballEntity.class, hull.m_20191_().m_82400_(20)).isEmpty(), "cannonballs flew");
        game.stop();
    }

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
