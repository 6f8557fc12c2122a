package com.lorvanex.ships.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.registry.ModBlocks;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link com.lorvanex.ships.Game#body}). */
public final class RotatedSailBodies {
    /**
     * A 7x3 sloop built facing north, its wheel at (3,1,1) from the corner and a bow block at (6,1,1), deployed
     * facing east at (30,64,30): turned clockwise, its wheel stands at (31,65,33) and its bow at (31,65,36).
     */
    public static void sailAndAnchor(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        for (String line : List.of("/login Alice", "/team create AliceCrew", "/belly 100000",
                "/fill 10 63 10 16 63 12 minecraft:white_wool", "/fill 10 64 10 16 64 12 minecraft:oak_planks",
                "/setblock 16 65 11 minecraft:oak_planks", "/setblock 13 65 11 crafttaleships:ship_wheel",
                "/tp 13 64 14 180 0", "/use 13 65 11", "/ctship create Sloop", "/ctship store Sloop",
                "/tp 30 64 30 -90 0", "/ctship deploy Sloop", "/use 31 65 33")) game.line(line);
        assertTrue(out.contains("[Alice] [Ships] Setting sail on 'Sloop' -- forward/back/left/right to steer, "
                + "space/shift to rise/dive. Right-click the wheel again to anchor."), out::toString);
        ServerPlayer alice = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Alice");
        ServerLevel level = alice.m_284548_();
        BlockPos wheel = new BlockPos(31, 65, 33), bow = new BlockPos(31, 65, 36);
        // The captain rides the ship at its wheel; the hull has left the water.
        assertTrue(alice.m_20202_() instanceof ShipEntity);
        assertEquals(wheel, BlockPos.m_274446_(alice.m_20202_().m_20182_()));
        assertTrue(level.m_8055_(bow).m_60795_());

        game.line("/ctship anchor Sloop");
        assertTrue(level.m_8055_(wheel).m_60713_(ModBlocks.SHIP_WHEEL.get()));
        assertFalse(level.m_8055_(bow).m_60795_());
        game.stop();
    }

    private RotatedSailBodies() {}
}
