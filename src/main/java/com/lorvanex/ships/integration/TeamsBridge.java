package com.lorvanex.ships.integration;

import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.PowerData;
import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.PlayersWorldData;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Read-only access to LorvaNexTeamsApi team, claim and power data.
 *
 * API used:
 *   TeamsWorldData.get()                                 → TeamsWorldData (nullable)
 *   TeamsWorldData.getTeamWithMember(UUID) / .getTeamByClaim(...)
 *   Team.getMember(UUID)                                 → Member (nullable)
 *   Team.isModerator(UUID) / Team.getMembers()
 *   Member.getRole()                                     → Member.Role
 *   PlayersWorldData.get().getPlayerPowerData(UUID)      → PowerData (nullable)
 */
public final class TeamsBridge {

    private TeamsBridge() {}

    /**
     * The Team the player belongs to. Returns null if the player isn't in any
     * team or team data is unavailable.
     */
    @Nullable
    public static Team getTeam(Player player) {
        // Team data can be unavailable, for example before the world data exists. Callers get null
        // in that case, the same as "no team".
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return null;
        return data.getTeamWithMember(player.m_20148_());
    }

    /** True if the team reports the player as a moderator. */
    public static boolean isLeaderOrModerator(Player player, Team team) {
        return team.isModerator(player.m_20148_());
    }

    /** Player is the team’s Owner. */
    public static boolean isOwner(Player player, Team team) {
        // A player who is not a member of the team gets null here, so the result is false.
        var member = team.getMember(player.m_20148_());
        return member != null && member.getRole() == Member.Role.OWNER;
    }

    /** Find the team owner's UUID, or null. */
    @Nullable
    public static UUID findTeamOwner(Team team) {
        // Returns the first OWNER in the order getMembers yields. Null means no member has that
        // role.
        for (var m : team.getMembers()) {
            if (m.getRole() == Member.Role.OWNER) return m.getUUID();
        }
        return null;
    }

    // ───── Power queries ─────────────────────────────────────────────

    /** Look up a player's PowerData, or null if unavailable. */
    @Nullable
    public static PowerData getPowerData(UUID playerId) {
        // A null PlayersWorldData and a player with no power record both come back as null.
        PlayersWorldData data = PlayersWorldData.get();
        return data == null ? null : data.getPlayerPowerData(playerId);
    }

    /** Find the team that owns the claim at this position, or null if unclaimed. */
    @Nullable
    public static Team getClaimOwner(ServerLevel level, BlockPos pos) {
        // An unavailable data store reads as "unclaimed", the same as a position with no owning
        // team.
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return null;
        return data.getTeamByClaim(level, pos);
    }
}
