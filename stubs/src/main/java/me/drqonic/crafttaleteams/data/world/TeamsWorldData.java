// Stand-in for Craft Tale Teams (1.20.1): every team and every claimed chunk, saved with the world on the overworld.
// Written for this project.
package me.drqonic.crafttaleteams.data.world;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

public class TeamsWorldData extends SavedData {
    private static final String NAME = "crafttaleteams";
    private static final int COMPOUND = 10;

    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    /** Claimed chunks: dimension id, then chunk (x, z packed into a long), to the owning team's UUID. */
    private final Map<String, Map<Long, UUID>> claims = new HashMap<>();

    /** The teams of the running server, or null when no server runs. */
    @Nullable
    public static TeamsWorldData get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(TeamsWorldData::load, TeamsWorldData::new, NAME);
    }

    public Collection<Team> getTeams() {
        return Collections.unmodifiableCollection(teams.values());
    }

    @Nullable
    public Team getTeamByUUID(UUID id) {
        return teams.get(id);
    }

    @Nullable
    public Team getTeamWithMember(UUID player) {
        for (Team team : teams.values()) {
            if (team.getMember(player) != null) return team;
        }
        return null;
    }

    /**
     * Makes a team owned by {@code owner}, who joins it through {@link Team#addMember} (leaving any other team).
     * Null, and nothing made, when a team already has that name (ignoring case).
     */
    @Nullable
    public Team createTeam(String name, ServerPlayer owner) {
        for (Team team : teams.values()) {
            if (team.getName().equalsIgnoreCase(name)) return null;
        }
        Team team = new Team(UUID.randomUUID(), name);
        teams.put(team.getUUID(), team);
        m_77762_();
        team.addMember(owner);
        return team;
    }

    /** Disbands the team: it and its claims are gone; the Team object keeps its members for whoever still reads it. */
    public void removeTeam(Team team) {
        if (teams.remove(team.getUUID()) != null) {
            for (Map<Long, UUID> chunks : claims.values()) chunks.values().removeIf(team.getUUID()::equals);
            m_77762_();
        }
    }

    /** Stand-in extra: claims a chunk for the team. False when another team holds it. */
    public boolean claim(ServerLevel level, ChunkPos chunk, Team team) {
        Map<Long, UUID> chunks = claims.computeIfAbsent(dimension(level), d -> new HashMap<>());
        long key = chunkKey(chunk.f_45578_, chunk.f_45579_);
        UUID holder = chunks.get(key);
        if (holder != null && !holder.equals(team.getUUID())) return false;
        chunks.put(key, team.getUUID());
        m_77762_();
        return true;
    }

    @Nullable
    public Team getTeamByClaim(ServerLevel level, BlockPos pos) {
        Map<Long, UUID> chunks = claims.get(dimension(level));
        if (chunks == null) return null;
        UUID holder = chunks.get(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return holder == null ? null : teams.get(holder);
    }

    private static String dimension(ServerLevel level) {
        return level.m_46472_().m_135782_().toString();
    }

    private static long chunkKey(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    private static TeamsWorldData load(CompoundTag tag) {
        TeamsWorldData data = new TeamsWorldData();
        for (Tag t : tag.m_128437_("Teams", COMPOUND)) {
            Team team = Team.stubLoad((CompoundTag) t);
            data.teams.put(team.getUUID(), team);
        }
        for (Tag t : tag.m_128437_("Claims", COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            data.claims.computeIfAbsent(entry.m_128461_("Dimension"), d -> new HashMap<>())
                    .put(entry.m_128454_("Chunk"), entry.m_128342_("Team"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag teamList = new ListTag();
        for (Team team : teams.values()) teamList.add(team.stubSave());
        tag.m_128365_("Teams", teamList);
        ListTag claimList = new ListTag();
        claims.forEach((dimension, chunks) -> chunks.forEach((chunk, team) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Dimension", dimension);
            entry.m_128356_("Chunk", chunk);
            entry.m_128362_("Team", team);
            claimList.add(entry);
        }));
        tag.m_128365_("Claims", claimList);
        return tag;
    }
}
