/*
 * Checks two recovery paths in one world. A block changed on a docked hull is picked up by the
 * periodic sync and comes back with a redeploy. A ship still sailing when the host stops is found
 * docked at the next open, with the glass back in place.
 */
package com.lorvanex.ships.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.commands.ShipLines;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;

import host.ShipsHost;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class ShipRecoveryBodies {
    /**
     * Alice swaps a deck plank of Pearl (10 65 0) for glass, waits for the sync, stores Pearl and deploys it from
     * 30 64 0, which puts that plank at 30 64 0; she sets sail and the server stops with Pearl at sea.
     */
    public static void snapshotAndRestart(Path world) throws Exception {
        // A one-second sync interval lets the 40 ticks below (two seconds at 20 ticks a second)
        // cover a sync before the store.
        Game.config(world, "crafttaleships-server.toml", "[liveSync]\ndockedSyncIntervalSeconds = 1\n");
        BlockPos corner = new BlockPos(30, 64, 0);
        Block glass = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:glass"));
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : Game.lines(ShipLines.pearl("Alice"), new String[] {"/setblock 10 65 0 minecraft:glass", "/tick 40",
                "/ctship store Pearl", "/tp 30 64 0 0 0", "/ctship deploy Pearl"})) game.line(line);
        assertTrue(level().m_8055_(corner).m_60713_(glass), "the glass came back with the hull");
        game.line("/tp 32 64 -3 0 0");
        // Wheel after the redeploy: the wheel at 12 66 1 sits 2, 1, 1 from the plank corner 10 65
        // 0, so from corner 30 64 0 it stands at 32 65 1.
        game.line("/use 32 65 1");
        assertEquals(ShipState.SAILING, ShipsWorldData.get().getAllShips().iterator().next().state);
        assertTrue(level().m_8055_(corner).m_60795_(), "the hull left its dock");
        game.stop();

        // Reopening the same world folder acts as a server restart, and level() must fetch the
        // level of this new server.
        game = ShipsHost.open(world, line -> {});
        assertEquals(ShipState.DOCKED, ShipsWorldData.get().getAllShips().iterator().next().state);
        assertTrue(level().m_8055_(corner).m_60713_(glass), "the hull is back at its dock");
        game.stop();
    }

    private static ServerLevel level() {
        return ServerLifecycleHooks.getCurrentServer().m_129783_();
    }

    private ShipRecoveryBodies() {}
}
