// Stand-in for Craft Tale Teams (1.20.1): per-player data; a player's power comes with membership of a team. Written for this
// project.
package me.drqonic.crafttaleteams.data.world;

import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.PowerData;

public class PlayersWorldData {
    /** The claim power every team member holds; the stand-in has nothing that raises or lowers it. */
    private static final int MEMBER_POWER = 10;

    private final TeamsWorldData teams;

    private PlayersWorldData(TeamsWorldData teams) {
        this.teams = teams;
    }

    /** The player data of the running server, or null when no server runs. */
    @Nullable
    public static PlayersWorldData get() {
        TeamsWorldData teams = TeamsWorldData.get();
        return teams == null ? null : new PlayersWorldData(teams);
    }

    /** Null for a player in no team. */
    @Nullable
    public PowerData getPlayerPowerData(UUID player) {
        return teams.getTeamWithMember(player) == null ? null : new PowerData(player, MEMBER_POWER);
    }
}
