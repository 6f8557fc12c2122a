package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.network.ShipModelClickPacket;
import com.lorvanex.ships.network.ShipNetwork;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

import xyz.pixelatedw.mineminenomi.init.ModItems;

/** Runs inside the game (see {@link Game#body}). */
public final class ShipUpkeepBodies {
    /**
     * Alice buys a Thousand Sunny (design 8), opens Upgrades & upkeep (12) and upgrades its engine (10), then deploys it
     * from My ships (row 7, action 10). Bob's crew punches the hull. At the helm (0.5 67.6 23), on My ships she repaints
     * it (17) and renames it (19) twice; on Upgrades & upkeep (16) she repairs it (13) and fires Coup de Burst (14) twice.
     */
    public static void upkeep(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(Game.shipyardWorld(world, "combatLockSeconds = 0"), out::add);
        for (String line : List.of("/login Alice", "/team create AliceCrew", "/belly 2100000",
                "/fill -30 60 -10 30 63 70 minecraft:water", "/fill -2 63 -4 2 63 0 minecraft:oak_planks", "/tp 0 64 -2 0 0",
                "/key shipyard", "/tick 1", "/click 8", "/click 15", "/click 16", "/click 12", "/click 10"))
            game.line(line);
        ServerPlayer alice = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Alice");
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        assertEquals(1, ship.prefabData.m_128451_("Engine"));
        assertEquals(25_000, EconomyBridge.getBelly(alice));

        for (String line : List.of("/click 2", "/click 7", "/click 10", "/close", "/login Bob", "/team create BobCrew", "/tp 0 64 12 0 0"))
            game.line(line);
        PrefabShipEntity hull = PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), ship);
        // Bob's client sends the click its attack key sends on a hull (the stand-in client level holds no hulls to aim at).
        ShipNetwork.CHANNEL.sendToServer(new ShipModelClickPacket(hull.m_19879_(), true));
        assertTrue(hull.combat().hp < hull.combat().maxHp, "Bob's punch hit the hull");

        for (String line : List.of("/login Alice", "/tp 0 67 25 0 0", "/use 0 67 23", "/give mineminenomi:cola 3",
                "/key shipyard", "/tick 1", "/click 2", "/click 7", "/click 17", "/type Sunny Go", "/click 19", "/click 19", "/screen",
                "/click 16", "/click 13", "/click 14", "/click 14", "/screen"))
            game.line(line);
        assertEquals(1, ship.prefabData.m_128451_("Paint"));
        assertEquals(1, hull.paint());
        assertEquals("Sunny Go", ship.name);
        assertTrue(out.contains("  That name is in use, or the ship is listed for sale."), out::toString);
        assertEquals(hull.combat().maxHp, hull.combat().hp);
        assertEquals(24_995, EconomyBridge.getBelly(alice), "5 Belly for the hull point");
        assertTrue(hull.burstTicks() > 0, "the Sunny bursts");
        assertEquals(0, alice.m_150109_().m_18947_(ModItems.COLA.get()));
        assertEquals(3, alice.m_150109_().m_18947_(ModItems.EMPTY_COLA.get()));
        assertTrue(out.contains("  Coup de Burst is cooling down."), out::toString);
        game.stop();
    }

    private ShipUpkeepBodies() {}
}
