package com.lorvanex.ships.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.combat.ShipSummons;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.registry.ModBlocks;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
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

    /**
     * A 3x2x6 hull captured facing north (wheel at 11 65 4) sets sail: each hull display stands in the cell of the
     * block it shows; after a quarter turn and a run ahead, anchoring pastes each block in the cell of its display.
     */
    public static void capturedFacingNorth(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : List.of("/login Alice", "/team create AliceCrew", "/belly 100000",
                "/fill 10 63 0 12 63 5 minecraft:white_wool", "/fill 10 64 0 12 64 5 minecraft:oak_planks",
                "/setblock 11 65 4 crafttaleships:ship_wheel", "/tp 11 65 7 180 20", "/ctship create Gull",
                "/tp 11 65 1 0 0")) game.line(line);
        ServerPlayer alice = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Alice");
        ServerLevel level = alice.m_284548_();
        Map<BlockPos, String> built = new HashMap<>();
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(10, 64, 0), new BlockPos(12, 65, 5)))
            if (!level.m_8055_(pos).m_60795_()) built.put(pos.m_7949_(), NbtUtils.m_129202_(level.m_8055_(pos)).m_128461_("Name"));
        game.line("/use 11 65 4");
        ShipEntity ship = (ShipEntity) alice.m_20202_();
        assertEquals(built, shown(ship));

        game.line("/key key.right 60");
        game.line("/key key.forward 20");
        Map<BlockPos, String> afloat = shown(ship);
        game.line("/ctship anchor Gull");
        afloat.forEach((pos, name) -> assertEquals(name, NbtUtils.m_129202_(level.m_8055_(pos)).m_128461_("Name"), pos::toString));
        game.stop();
    }

    /** The same hull, with a stone bow block at 11 65 1, summoned by Jinbe looking south: the stone stands 3 ahead of the wheel. */
    public static void summonedFacingNorth(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : List.of("/login Jinbe", "/team create JinbeCrew", "/belly 100000",
                "/fill 10 63 0 12 63 5 minecraft:white_wool", "/fill 10 64 0 12 64 5 minecraft:oak_planks",
                "/setblock 11 65 4 crafttaleships:ship_wheel", "/setblock 11 65 1 minecraft:stone", "/tp 11 65 7 180 20",
                "/ctship create Gull", "/tp 0 63 20 0 0", "/ctship summon Gull")) game.line(line);
        ServerPlayer jinbe = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_("Jinbe");
        ShipEntity escort = ShipSummons.find(jinbe.m_20194_(), ShipSummons.summonedBy(jinbe.m_20148_()));
        assertEquals(0f, escort.m_146908_());
        assertEquals("minecraft:stone", shown(escort).get(BlockPos.m_274446_(escort.m_20182_()).m_7918_(0, 0, 3)),
                () -> escort.m_20182_() + " " + shown(escort));
        game.stop();
    }

    /** The block each hull display of the ship shows, by the cell the display stands in. */
    private static Map<BlockPos, String> shown(ShipEntity ship) {
        Map<BlockPos, String> shown = new HashMap<>();
        for (var e : ship.m_20197_())
            if (e instanceof Display.BlockDisplay d)
                shown.put(BlockPos.m_274446_(d.m_20182_()), d.m_20240_(new CompoundTag()).m_128469_("block_state").m_128461_("Name"));
        return shown;
    }

    private RotatedSailBodies() {}
}
