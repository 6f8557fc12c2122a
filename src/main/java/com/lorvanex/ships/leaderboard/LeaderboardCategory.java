package com.lorvanex.ships.leaderboard;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The rankings {@link LeaderboardManager#show} can print, named in chat by their lower-case
 * constant names.
 */
public enum LeaderboardCategory {
    BATTLES, WINS, WINRATE, CAPTURES, TIMESCAPTURED, WINSTREAK, KILLS, OLDEST,
    LARGESTFLEET, ACTIVEFLEET,
    CAPTAIN, TEAM;

    /** Case-insensitive; empty for an unknown or null name. */
    public static Optional<LeaderboardCategory> parse(String name) {
        return Arrays.stream(values()).filter(c -> c.name().equalsIgnoreCase(name)).findFirst();
    }

    /** Every valid name, lower case, comma separated. */
    public static String listForHelp() {
        return Arrays.stream(values()).map(c -> c.name().toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(", "));
    }
}
