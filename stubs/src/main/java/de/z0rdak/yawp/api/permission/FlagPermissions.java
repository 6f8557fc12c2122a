// Stand-in for YAWP (1.20.1): asks the regions at a position whether a player may do something. Written for this project.
package de.z0rdak.yawp.api.permission;

import java.util.Arrays;

import de.z0rdak.yawp.core.flag.FlagState;
import de.z0rdak.yawp.core.flag.RegionFlag;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class FlagPermissions {
    private FlagPermissions() {
    }

    /** DENIED inside a region of the dimension (each denies PLACE_BLOCKS, the one flag), UNDEFINED elsewhere. */
    public static FlagState checkPlayerFlagPermission(RegionFlag flag, BlockPos pos, ResourceKey<Level> dimension,
                                                      Player player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerLevel level = server == null ? null : server.m_129880_(dimension);
        if (level == null) return FlagState.UNDEFINED;
        int[] b = regions(level).boxes;
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        for (int i = 0; i < b.length; i += 6) {
            if (x >= b[i] && y >= b[i + 1] && z >= b[i + 2] && x <= b[i + 3] && y <= b[i + 4] && z <= b[i + 5]) {
                return FlagState.DENIED;
            }
        }
        return FlagState.UNDEFINED;
    }

    /** Stand-in extra: a region of the level, corners a and b included, where placing blocks is denied. */
    public static void stubDeny(ServerLevel level, BlockPos a, BlockPos b) {
        Regions regions = regions(level);
        int n = regions.boxes.length;
        regions.boxes = Arrays.copyOf(regions.boxes, n + 6);
        regions.boxes[n] = Math.min(a.m_123341_(), b.m_123341_());
        regions.boxes[n + 1] = Math.min(a.m_123342_(), b.m_123342_());
        regions.boxes[n + 2] = Math.min(a.m_123343_(), b.m_123343_());
        regions.boxes[n + 3] = Math.max(a.m_123341_(), b.m_123341_());
        regions.boxes[n + 4] = Math.max(a.m_123342_(), b.m_123342_());
        regions.boxes[n + 5] = Math.max(a.m_123343_(), b.m_123343_());
        regions.m_77762_();
    }

    private static Regions regions(ServerLevel level) {
        return level.m_8895_().m_164861_(Regions::load, Regions::new, "yawp-regions");
    }

    /** A level's regions, saved with it: six numbers each, the lowest corner then the highest. */
    private static final class Regions extends SavedData {
        int[] boxes = new int[0];

        static Regions load(CompoundTag tag) {
            Regions regions = new Regions();
            regions.boxes = tag.m_128465_("Boxes");
            return regions;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128385_("Boxes", boxes);
            return tag;
        }
    }
}
