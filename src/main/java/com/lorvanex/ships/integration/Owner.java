package com.lorvanex.ships.integration;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A ship's owner. If the owner id is a known team uuid, the ship belongs to
 * that team; otherwise, or when the teams mod is not present, the ship
 * belongs to a single player.
 */
public final class Owner {

    @Nullable
    private final Team team;   // null means personal (player) ownership
    private final UUID id;     // team uuid (team) or player uuid (personal)

    private Owner(@Nullable Team team, UUID id) {
        this.team = team;
        this.id = id;
    }

    // Resolve a player to their owner (their team if in one)

    public static Owner of(Player player) {
        // Without the teams mod, every owner is personal and keyed by the player's uuid.
        if (!TEAMS) return new Owner(null, player.m_20148_());
        Team t = TeamsBridge.getTeam(player);
        return t != null ? new Owner(t, t.getUUID()) : new Owner(null, player.m_20148_());
    }

    public static Owner ofPlayerId(UUID playerId) {
        if (!TEAMS) return new Owner(null, playerId);
        TeamsWorldData data = TeamsWorldData.get();
        // This looks up the team by membership, while byId looks it up by team uuid. Passing a
        // player uuid to byId therefore gives a personal owner.
        Team t = data == null ? null : data.getTeamWithMember(playerId);
        return t != null ? new Owner(t, t.getUUID()) : new Owner(null, playerId);
    }

    /** Resolve a stored owner id: a valid team uuid becomes a team owner. */
    public static Owner byId(UUID ownerId) {
        if (!TEAMS) return new Owner(null, ownerId);
        TeamsWorldData data = TeamsWorldData.get();
        Team t = data == null ? null : data.getTeamByUUID(ownerId);
        // An id that matches no known team, including when team data is unavailable, becomes a
        // personal owner with that id unchanged.
        return new Owner(t, ownerId);
    }

    // Inspection

    public UUID getUUID() { return id; }

    public boolean isPersonal() { return team == null; }

    @Nullable
    public Team team() { return team; }

    public String getName() {
        if (team != null) return team.getName();
        return playerName(id);
    }

    public String describe() {
        // The wording assumes the message is addressed to a member of this owner.
        return team != null ? "your team" : "you";
    }

    // Permission

    /**
     * Team leaders and moderators manage a team's ships; for a personal ship,
     * only the player themselves.
     */
    public boolean canManage(Player player) {
        // For a team ship, only the leader or moderator role counts. A matching uuid alone is not
        // enough.
        if (team != null) return TeamsBridge.isLeaderOrModerator(player, team);
        return player.m_20148_().equals(id);
    }

    /** The player standing for this owner: the team owner, else any member, or the player for a personal owner. */
    @Nullable
    public UUID ownerPlayer() {
        if (team == null) return id;
        UUID o = TeamsBridge.findTeamOwner(team);
        // Falls back to the first member in iteration order. Returns null when the team has no
        // owner and no members.
        if (o == null && !team.getMembers().isEmpty()) o = team.getMembers().iterator().next().getUUID();
        return o;
    }

    // Membership

    public boolean isMember(UUID playerId) {
        return team != null ? team.getMember(playerId) != null : id.equals(playerId);
    }

    /** All member uuids of this owner. */
    public List<UUID> memberIds() {
        // Builds a new list on every call. A personal owner yields just its own id.
        List<UUID> out = new ArrayList<>();
        if (team == null) {
            out.add(id);
        } else {
            for (Member m : team.getMembers()) out.add(m.getUUID());
        }
        return out;
    }

    public int onlineCount(MinecraftServer server) {
        int n = 0;
        for (UUID u : memberIds()) {
            if (server.m_6846_().m_11259_(u) != null) n++;
        }
        return n;
    }

    /** Send a message to every online member. */
    public void tellOnline(@Nullable MinecraftServer server, Component message) {
        // With no server this does nothing.
        if (server == null) return;
        for (UUID u : memberIds()) {
            ServerPlayer p = server.m_6846_().m_11259_(u);
            if (p != null) p.m_213846_(message);
        }
    }

    /** Best-effort display name for a player uuid (online, cached profile, else short id). */
    public static String playerName(UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ServerPlayer online = server.m_6846_().m_11259_(playerId);
            if (online != null) return online.m_36316_().getName();
            if (server.m_129927_() != null) {
                Optional<GameProfile> p = server.m_129927_().m_11002_(playerId);
                if (p.isPresent()) return p.get().getName();
            }
        }
        // Last resort is the first 8 characters of the uuid string, e.g. "123e4567" from
        // "123e4567-e89b-12d3-a456-426614174000".
        return playerId.toString().substring(0, 8);
    }

    /**
     * Evaluated once, when the class loads.
     */
    private static final boolean TEAMS = ModList.get().isLoaded("crafttaleteams");
}
