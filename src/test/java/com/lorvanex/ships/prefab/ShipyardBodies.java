package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class ShipyardBodies {
    /**
     * Alice buys a Going Merry, deploys it from a dock onto water, boards it and uses its stations (the entity
     * stands at the design's helm point, 0.5 66.1 20): the cargo hold, the cabin door and the helm.
     */
    public static void aboard(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : Game.ALICE_ABOARD) game.line(line);
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        PrefabShipEntity hull = PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), ship);
        ServerPlayer alice = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Alice");

        game.line("/use 0 66 25");
        game.line("/screen");
        assertTrue(out.contains("== Going Merry • Cargo =="), out::toString);
        assertTrue(out.contains("  54 slots (6 rows of 9)"), out::toString);
        game.line("/close");

        game.line("/tp 0 66 18 0 0");
        game.line("/use 0 66 17");
        assertEquals(1, hull.doorMask());

        game.line("/tp 0 66 22 0 0");
        game.line("/use 0 66 20");
        assertSame(alice, hull.getCaptain());
        assertEquals(ShipState.SAILING, ship.state);
        game.stop();
    }

    private ShipyardBodies() {}
}
