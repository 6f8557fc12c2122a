/*
 * Bodies that Game.body runs inside the loaded game, each opening a ShipsHost on the given world
 * folder. One opens and stops the host, then looks up the mod's blocks, entity types and menu
 * types by id. The other reopens a world an earlier session played and reads Alice's Belly.
 */
package com.lorvanex.ships;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;

/** Runs inside the game (see {@link Game#body}). */
public final class StartBodies {
    public static void registered(Path world) throws Exception {
        // The lookups come after stop, so they read registries filled during start; the host's
        // output is dropped.
        ShipsHost.open(world, line -> {}).stop();
        for (String id : List.of("ship_wheel", "ship_seat"))
            assertNotNull(ForgeRegistries.BLOCKS.getKey(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("crafttaleships", id))));
        for (String id : List.of("ship", "prefab_ship", "cannonball"))
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("crafttaleships", id)), id);
        for (String id : List.of("shipyard", "ship_editor"))
            assertNotNull(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("crafttaleships", id)), id);
    }

    /** Alice paid 250,000 for her ship and was credited 100,000 for its sale. */
    public static void alicePaid(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        // An offline-mode player's UUID is hashed from "OfflinePlayer:" plus the name.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
        // She had 250,000, spent all of it on the ship and gained 100,000 from its sale, which
        // leaves 100,000.
        assertEquals(100_000, EntityStatsCapability.stubStats(ServerLifecycleHooks.getCurrentServer(), alice).getBelly());
        game.stop();
    }

    private StartBodies() {}
}
