package com.lorvanex.ships.battle;

import com.lorvanex.ships.config.ShipsConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/**
 * Finds open-ocean battlefield locations on demand by sampling random candidates around the
 * world spawn.
 *
 * <p>A candidate must be far enough from spawn, lie in an ocean biome with ocean on a ring of
 * the clearance radius around it, be far enough from every player in the level, and not
 * overlap any active battle's zone in the same dimension.</p>
 */
public final class BattlefieldFinder {

    /**
     * This caps the work per call. When every attempt fails, the caller gets null.
     */
    private static final int MAX_ATTEMPTS = 40;
    private static final int RING_SAMPLE_COUNT = 8;
    /** Extra gap kept between battle zones. */
    private static final int OVERLAP_BUFFER = 32;

    private BattlefieldFinder() {}

    /**
     * @param clearanceRadius horizontal radius (blocks) the battle zone needs around its center
     * @return a suitable zone center at sea level, or null if {@link #MAX_ATTEMPTS} random
     *         candidates all failed
     */
    @Nullable
    public static BlockPos find(ServerLevel level, int clearanceRadius) {
        RandomSource random = level.m_213780_();
        BlockPos spawn = level.m_220360_();
        int minFromSpawn = ShipsConfig.BATTLEFIELD_MIN_DISTANCE_FROM_SPAWN.get();
        int minFromPlayers = ShipsConfig.BATTLEFIELD_MIN_DISTANCE_FROM_PLAYERS.get();
        int searchRadius = ShipsConfig.BATTLEFIELD_SEARCH_RADIUS.get();
        int seaLevel = level.m_5736_();

        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            // Subtracting searchRadius centres the random offsets on spawn.
            int dx = random.m_188503_(searchRadius * 2) - searchRadius;
            int dz = random.m_188503_(searchRadius * 2) - searchRadius;
            BlockPos candidateXZ = spawn.m_7918_(dx, 0, dz);
            // The bound is squared in double to avoid int overflow. For example, 50,000 squared is
            // 2.5 billion, which is above int's maximum.
            if (candidateXZ.m_123331_(spawn) < (double) minFromSpawn * minFromSpawn) {
                continue;
            }
            // The single centre biome check runs first, so most land candidates are rejected
            // before the eight ring samples.
            if (!isOceanAt(level, candidateXZ) || !ringIsOcean(level, candidateXZ, clearanceRadius)) {
                continue;
            }
            // The candidate keeps spawn's Y until here. The returned centre is always at sea
            // level.
            BlockPos center = new BlockPos(candidateXZ.m_123341_(), seaLevel, candidateXZ.m_123343_());
            if (tooCloseToPlayers(level, center, minFromPlayers)) {
                continue;
            }
            if (overlapsActiveBattle(level, center, clearanceRadius)) {
                continue;
            }
            return center;
        }
        return null;
    }

    private static boolean isOceanAt(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.m_204166_(pos);
        return biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207602_);
    }

    /**
     * Samples evenly spaced points on a ring of the given radius around the center; all of them
     * must be ocean.
     */
    private static boolean ringIsOcean(ServerLevel level, BlockPos center, int radius) {
        for (int i = 0; i < RING_SAMPLE_COUNT; i++) {
            // This gives eight points 45° apart. With radius 100 the points include (100, 0) and
            // (71, 71), since cos 45° × 100 rounds to 71. Land between samples or inside the ring
            // is not checked.
            double angle = (2 * Math.PI * i) / RING_SAMPLE_COUNT;
            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
            // Ring biomes are sampled at the centre's Y, spawn's Y, as the centre check was.
            if (!isOceanAt(level, new BlockPos(x, center.m_123342_(), z))) {
                return false;
            }
        }
        return true;
    }

    private static boolean tooCloseToPlayers(ServerLevel level, BlockPos center, int minDistance) {
        // Only players in this level are checked.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20183_().m_123314_(center, minDistance)) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlapsActiveBattle(ServerLevel level, BlockPos center, int clearanceRadius) {
        for (NavalBattle battle : BattleRegistry.getAllActive()) {
            // Battles in other dimensions never block a candidate.
            if (!battle.world.equals(level.m_46472_())) {
                continue;
            }
            // Zones must be separated by both radii plus the buffer. For example, 150 + 100 + 32
            // gives 282, and this is compared squared.
            double minGap = battle.zoneRadius + clearanceRadius + OVERLAP_BUFFER;
            if (center.m_123331_(battle.zoneCenter) < minGap * minGap) {
                return true;
            }
        }
        return false;
    }
}
