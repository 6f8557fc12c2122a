/*
 * Builds top-ten chat rankings from ship, fleet, captain and team records on demand. show parses
 * the category argument, reports an unknown one, and otherwise sends one of five ranking builders
 * through a switch. Ship and fleet rankings share a loop driven by a comparator and a value
 * formatter. The captain and team rankings first sum wins per UUID and then sort those totals.
 * Every builder sends a header, at most TOP_N entry lines, and a placeholder when its source list
 * is empty. Names come from the server's player list or TeamsWorldData and fall back to the raw
 * UUID text; nothing is stored between calls.
 */
package com.lorvanex.ships.leaderboard;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pure aggregation — reads {@link ShipsWorldData} (and LorvaNexTeamsApi for
 * names) and writes top-N rankings into chat. No persistent state.
 */
public final class LeaderboardManager {

    /** Number of entries shown per ranking. */
    private static final int TOP_N = 10;

    /**
     * Only the static methods are used, so there is no instance.
     */
    private LeaderboardManager() {}

    public static void show(ServerPlayer viewer, String categoryArg) {
        Optional<LeaderboardCategory> opt = LeaderboardCategory.parse(categoryArg);
        if (opt.isEmpty()) {
            // The error message lists the valid category names from listForHelp so the player can
            // retry.
            viewer.m_213846_(Component.m_237113_("§c[Ships] Unknown category. Valid: "
                    + LeaderboardCategory.listForHelp()));
            return;
        }

        // This is fetched once per call; the ACTIVEFLEET lambdas capture it to look up fleet
        // stats.
        ShipsWorldData worldData = ShipsWorldData.get();

        switch (opt.get()) {
            case BATTLES:
                // The comparator is reversed so the highest count comes first. List.sort is
                // stable, so ties keep the order returned by getAllShips.
                shipRanking(viewer, worldData, "Most Battles",
                        Comparator.comparingInt((ShipData s) -> s.stats.battles).reversed(),
                        s -> s.stats.battles + " battles");
                break;
            case WINS:
                shipRanking(viewer, worldData, "Most Wins",
                        Comparator.comparingInt((ShipData s) -> s.stats.wins).reversed(),
                        s -> s.stats.wins + " wins");
                break;
            case WINRATE:
                winRate(viewer, worldData);
                break;
            case CAPTURES:
                shipRanking(viewer, worldData, "Most Ships Captured",
                        Comparator.comparingInt((ShipData s) -> s.stats.shipsCaptured).reversed(),
                        s -> s.stats.shipsCaptured + " captures");
                break;
            case TIMESCAPTURED:
                shipRanking(viewer, worldData, "Most Times Captured",
                        Comparator.comparingInt((ShipData s) -> s.stats.timesCaptured).reversed(),
                        s -> s.stats.timesCaptured + " times");
                break;
            case WINSTREAK:
                shipRanking(viewer, worldData, "Longest Win Streak",
                        Comparator.comparingInt((ShipData s) -> s.stats.longestWinStreak).reversed(),
                        s -> s.stats.longestWinStreak + " streak");
                break;
            case KILLS:
                shipRanking(viewer, worldData, "Most Enemy Kills",
                        Comparator.comparingInt((ShipData s) -> s.stats.enemyPlayersKilled).reversed(),
                        s -> s.stats.enemyPlayersKilled + " kills");
                break;
            case OLDEST:
                // This comparator is not reversed, so the smallest creation timestamp (the
                // earliest-created ship) ranks first. For example, ships created at 1000 ms and
                // 5000 ms list in that order.
                shipRanking(viewer, worldData, "Oldest Ship",
                        Comparator.<ShipData>comparingLong(s -> s.creationTimestamp),
                        s -> ageText(s.creationTimestamp));
                break;

            case LARGESTFLEET:
                fleetRanking(viewer, worldData, "Largest Fleet",
                        Comparator.comparingInt((FleetData f) -> f.shipIds.size()).reversed(),
                        f -> f.shipIds.size() + " ship(s)");
                break;
            case ACTIVEFLEET:
                // getFleetStats is called on every comparison during the sort and again for each
                // printed line.
                fleetRanking(viewer, worldData, "Most Active Fleet",
                        Comparator.comparingInt((FleetData f) ->
                                worldData.getFleetStats(f.id).totalBattles).reversed(),
                        f -> worldData.getFleetStats(f.id).totalBattles + " battles");
                break;

            case CAPTAIN:
                // Each ship's whole wins count goes to whoever is its current captain at the time
                // of the query.
                personRanking(viewer, worldData, "Most Successful Captain",
                        s -> s.currentCaptain);
                break;
            case TEAM:
                teamRanking(viewer, worldData);
                break;
        }
    }

    // ─── Rankings ──────────────────────────────────────────────────────

    private static void shipRanking(ServerPlayer viewer,
                                    ShipsWorldData data,
                                    String title,
                                    Comparator<ShipData> comp,
                                    Function<ShipData, String> valueText) {
        // The ships are copied into a new list so that sorting leaves the collection returned by
        // getAllShips untouched.
        List<ShipData> all = new ArrayList<>(data.getAllShips());
        all.sort(comp);

        header(viewer, title);
        int rank = 1;
        for (ShipData s : all) {
            // Printing stops after TOP_N lines; with only three ships the loop simply ends after
            // three.
            if (rank > TOP_N) break;
            viewer.m_213846_(Component.m_237113_(
                    "§7 " + rank + ". §f" + s.name + " §7- " + valueText.apply(s)));
            rank++;
        }
        // The placeholder line follows the header and appears only when there are no ships at all.
        if (all.isEmpty()) empty(viewer);
    }

    private static void fleetRanking(ServerPlayer viewer,
                                     ShipsWorldData data,
                                     String title,
                                     Comparator<FleetData> comp,
                                     Function<FleetData, String> valueText) {
        List<FleetData> all = new ArrayList<>(data.getAllFleets());
        all.sort(comp);

        header(viewer, title);
        int rank = 1;
        for (FleetData f : all) {
            if (rank > TOP_N) break;
            viewer.m_213846_(Component.m_237113_(
                    "§7 " + rank + ". §f" + f.name + " §7- " + valueText.apply(f)));
            rank++;
        }
        if (all.isEmpty()) empty(viewer);
    }

    private static void winRate(ServerPlayer viewer, ShipsWorldData data) {
        // The minimum is clamped to at least 1, so the wins/battles division below never divides
        // by zero. A configured value of 0 or below becomes 1.
        int minBattles = Math.max(1, ShipsConfig.LEADERBOARD_MIN_BATTLES_FOR_WINRATE.get());

        List<ShipData> all = data.getAllShips().stream()
                .filter(s -> s.stats.battles >= minBattles)
                .collect(Collectors.toList());
        // Ships are ranked by their wins/battles ratio as a double. For example, 7 wins in 10
        // battles (0.7) ranks above 3 wins in 5 battles (0.6).
        all.sort(Comparator.<ShipData>comparingDouble(s ->
                (double) s.stats.wins / s.stats.battles).reversed());

        header(viewer, "Highest Win Rate (min " + minBattles + " battles)");
        int rank = 1;
        for (ShipData s : all) {
            if (rank > TOP_N) break;
            // The ratio is scaled to a percentage for display, so 7 wins in 10 battles shows as
            // 70.0% followed by the wins-losses record.
            double rate = 100.0 * s.stats.wins / s.stats.battles;
            viewer.m_213846_(Component.m_237113_(
                    "§7 " + rank + ". §f" + s.name + " §7- "
                    + String.format("%.1f%%", rate) + " (" + s.stats.wins + "-" + s.stats.losses + ")"));
            rank++;
        }
        if (all.isEmpty()) empty(viewer);
    }

    private static void personRanking(ServerPlayer viewer,
                                      ShipsWorldData data,
                                      String title,
                                      Function<ShipData, UUID> personOf) {
        Map<UUID, Integer> wins = new HashMap<>();
        for (ShipData s : data.getAllShips()) {
            UUID p = personOf.apply(s);
            // Ships with no captain are skipped and add to no one's total.
            if (p == null) continue;
            // merge adds up wins across all of one person's ships; a captain of two ships with 4
            // and 6 wins gets 10.
            wins.merge(p, s.stats.wins, Integer::sum);
        }

        header(viewer, title);
        List<Map.Entry<UUID, Integer>> list = new ArrayList<>(wins.entrySet());
        list.sort(Map.Entry.<UUID, Integer>comparingByValue().reversed());

        int rank = 1;
        for (var e : list) {
            if (rank > TOP_N) break;
            // Entries with no wins are skipped without using up a rank number.
            if (e.getValue() <= 0) continue;
            viewer.m_213846_(Component.m_237113_(
                    "§7 " + rank + ". §f" + playerName(viewer, e.getKey()) + " §7- "
                    + e.getValue() + " wins"));
            rank++;
        }
        if (list.isEmpty()) empty(viewer);
    }

    private static void teamRanking(ServerPlayer viewer, ShipsWorldData data) {
        // Group ships by their owner team and aggregate their wins.
        Map<UUID, Integer> wins = new HashMap<>();
        for (ShipData s : data.getAllShips()) {
            // Ships are grouped by ownerTeamId, and wins are summed the same way as in the captain
            // ranking.
            wins.merge(s.ownerTeamId, s.stats.wins, Integer::sum);
        }

        header(viewer, "Most Successful Team");
        List<Map.Entry<UUID, Integer>> list = new ArrayList<>(wins.entrySet());
        list.sort(Map.Entry.<UUID, Integer>comparingByValue().reversed());

        int rank = 1;
        for (var e : list) {
            if (rank > TOP_N) break;
            if (e.getValue() <= 0) continue;
            viewer.m_213846_(Component.m_237113_(
                    "§7 " + rank + ". §f" + teamName(e.getKey()) + " §7- "
                    + e.getValue() + " wins"));
            rank++;
        }
        if (list.isEmpty()) empty(viewer);
    }

    // ─── Helpers ───────────────────────────────────────────────────────

    private static String ageText(long creationTimestamp) {
        // This is the elapsed wall-clock time since creation, in milliseconds.
        long diffMs = System.currentTimeMillis() - creationTimestamp;
        // Integer division by 86,400,000 ms truncates to whole days, so a ship created 36 hours
        // ago shows 1 day.
        long days = diffMs / (24L * 60 * 60 * 1000);
        return days + " day(s) old";
    }

    private static String playerName(ServerPlayer viewer, UUID id) {
        if (viewer.m_20194_() != null) {
            var p = viewer.m_20194_().m_6846_().m_11259_(id);
            if (p != null) return p.m_36316_().getName();
        }
        // When the lookup yields no profile, the UUID string is shown instead of a name.
        return id.toString();
    }

    private static String teamName(UUID teamId) {
        TeamsWorldData teamsData = TeamsWorldData.get();
        // Without team data, the team's UUID text is shown.
        if (teamsData == null) return teamId.toString();
        Team t = teamsData.getTeamByUUID(teamId);
        // A team UUID with no matching team also falls back to its UUID text.
        return t != null ? t.getName() : teamId.toString();
    }

    /**
     * The header is sent before any entry lines or the placeholder.
     */
    private static void header(ServerPlayer viewer, String title) {
        viewer.m_213846_(Component.m_237113_("§6[Ships] §e" + title + ":"));
    }

    private static void empty(ServerPlayer viewer) {
        viewer.m_213846_(Component.m_237113_("§7 (nothing to show yet)"));
    }
}
