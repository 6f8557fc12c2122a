// Stand-in for Mine Mine no Mi (1.20.1): the server's message carrying an entity's current stats to its client. Written for this
// project.
package xyz.pixelatedw.mineminenomi.packets.server;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;

/** Holds the entity's id and its Belly as they were when the packet was made. */
public class SSyncEntityStatsPacket {
    private final int entityId;
    private final long belly;

    public SSyncEntityStatsPacket(LivingEntity entity) {
        this.entityId = entity.m_19879_();
        this.belly = EntityStatsCapability.get(entity).map(IEntityStats::getBelly).orElse(0L);
    }
}
