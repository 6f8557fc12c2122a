// Stand-in for Mine Mine no Mi (1.20.1): every player's stats by UUID, saved with the world on the overworld. Written for this
// project.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;

final class EntityStatsWorldData extends SavedData {
    private static final String NAME = "mineminenomi_entity_stats";
    private static final int COMPOUND = 10;

    private final Map<UUID, Stats> stats = new HashMap<>();

    static EntityStatsWorldData of(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(EntityStatsWorldData::load, EntityStatsWorldData::new, NAME);
    }

    IEntityStats stats(UUID player) {
        return stats.computeIfAbsent(player, id -> new Stats());
    }

    private static EntityStatsWorldData load(CompoundTag tag) {
        EntityStatsWorldData data = new EntityStatsWorldData();
        for (Tag t : tag.m_128437_("Players", COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            Stats s = data.new Stats();
            s.belly = entry.m_128454_("Belly");
            data.stats.put(entry.m_128342_("Id"), s);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        stats.forEach((id, s) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", id);
            entry.m_128356_("Belly", s.belly);
            players.add(entry);
        });
        tag.m_128365_("Players", players);
        return tag;
    }

    private final class Stats implements IEntityStats {
        private long belly;

        @Override
        public long getBelly() {
            return belly;
        }

        @Override
        public boolean alterBelly(long amount, StatChangeSource source) {
            long next;
            try {
                next = Math.addExact(belly, amount);
            } catch (ArithmeticException overflow) {
                return false;
            }
            if (next < 0) return false;
            belly = next;
            m_77762_();
            return true;
        }

        @Override
        public void setBelly(long belly) {
            this.belly = belly;
            m_77762_();
        }

        @Override
        public Optional<Faction> getFaction() {
            // No faction is ever chosen in the stand-in (there is no character creator).
            return Optional.empty();
        }
    }
}
