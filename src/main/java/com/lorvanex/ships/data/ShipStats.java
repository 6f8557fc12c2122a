/*
 * Tallies a ship's battle results and related counters. recordWin, recordLoss and recordDraw
 * update the battle count and win streak, and save and load round-trip every field through NBT.
 */
package com.lorvanex.ships.data;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public final class ShipStats {
    public int battles;
    public int wins;
    public int losses;
    /**
     * The counters from shipsCaptured to timeInServiceMillis are not changed by any method here.
     */
    public int shipsCaptured;
    public int timesCaptured;
    public int enemyPlayersKilled;
    public int crewDeaths;
    public int longestWinStreak;
    public int currentWinStreak;
    public int captureDefenses;
    public long timeInServiceMillis;
    @Nullable public UUID originalBuilder;
    @Nullable public UUID originalOwnerTeam;

    /**
     * Streak example: a current streak of 2 and longest of 3 become 3 and 3 after one win, then 4
     * and 4 after the next. The longest streak rises only when the current streak passes it.
     */
    public void recordWin() {
        battles++;
        wins++;
        currentWinStreak++;
        if (currentWinStreak > longestWinStreak) {
            longestWinStreak = currentWinStreak;
        }
    }

    /**
     * A loss ends the current streak but leaves longestWinStreak as it was.
     */
    public void recordLoss() {
        battles++;
        losses++;
        currentWinStreak = 0;
    }

    /**
     * A draw counts as a battle but changes neither wins, losses nor the current streak, so
     * battles can exceed wins plus losses.
     */
    public void recordDraw() {
        battles++;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Battles", battles);
        tag.m_128405_("Wins", wins);
        tag.m_128405_("Losses", losses);
        tag.m_128405_("ShipsCaptured", shipsCaptured);
        tag.m_128405_("TimesCaptured", timesCaptured);
        tag.m_128405_("EnemyPlayersKilled", enemyPlayersKilled);
        tag.m_128405_("CrewDeaths", crewDeaths);
        tag.m_128405_("LongestWinStreak", longestWinStreak);
        tag.m_128405_("CurrentWinStreak", currentWinStreak);
        tag.m_128405_("CaptureDefenses", captureDefenses);
        tag.m_128356_("TimeInServiceMillis", timeInServiceMillis);
        if (originalBuilder != null) tag.m_128362_("OriginalBuilder", originalBuilder);
        if (originalOwnerTeam != null) tag.m_128362_("OriginalOwnerTeam", originalOwnerTeam);
        return tag;
    }

    /**
     * The two origin ids are set only when their keys exist; otherwise they keep the default null.
     */
    public static ShipStats load(CompoundTag tag) {
        ShipStats stats = new ShipStats();
        stats.battles = tag.m_128451_("Battles");
        stats.wins = tag.m_128451_("Wins");
        stats.losses = tag.m_128451_("Losses");
        stats.shipsCaptured = tag.m_128451_("ShipsCaptured");
        stats.timesCaptured = tag.m_128451_("TimesCaptured");
        stats.enemyPlayersKilled = tag.m_128451_("EnemyPlayersKilled");
        stats.crewDeaths = tag.m_128451_("CrewDeaths");
        stats.longestWinStreak = tag.m_128451_("LongestWinStreak");
        stats.currentWinStreak = tag.m_128451_("CurrentWinStreak");
        stats.captureDefenses = tag.m_128451_("CaptureDefenses");
        stats.timeInServiceMillis = tag.m_128454_("TimeInServiceMillis");
        if (tag.m_128403_("OriginalBuilder")) stats.originalBuilder = tag.m_128342_("OriginalBuilder");
        if (tag.m_128403_("OriginalOwnerTeam")) stats.originalOwnerTeam = tag.m_128342_("OriginalOwnerTeam");
        return stats;
    }
}
