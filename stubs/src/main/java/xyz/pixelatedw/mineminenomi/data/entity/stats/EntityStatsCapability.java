// Stand-in for Mine Mine no Mi (1.20.1): the stats capability; each player's stats come from the world's saved stats by UUID.
// Written for this project.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class EntityStatsCapability {
    /** Present on players of a running server; absent on anything else. */
    public static final Capability<IEntityStats> INSTANCE =
            new Capability<>(holder -> holder instanceof Player player ? statsOf(player) : null);

    public static Optional<IEntityStats> get(LivingEntity entity) {
        return getLazy(entity).resolve();
    }

    public static LazyOptional<IEntityStats> getLazy(LivingEntity entity) {
        return entity.getCapability(INSTANCE);
    }

    /** Stand-in access for the host: the stats of a player by UUID, online or not. */
    public static IEntityStats stubStats(MinecraftServer server, UUID player) {
        return EntityStatsWorldData.of(server).stats(player);
    }

    @Nullable
    private static IEntityStats statsOf(Player player) {
        MinecraftServer server = player.m_20194_();
        return server == null ? null : stubStats(server, player.m_20148_());
    }
}
