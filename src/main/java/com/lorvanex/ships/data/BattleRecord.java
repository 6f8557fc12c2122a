/*
 * Holds one finished battle as an immutable value and converts it to an NBT compound and back.
 * save writes each field under its own key. load reads the same keys straight into the
 * constructor, so the two methods must change together. The enum is stored by constant name, the
 * dimension as its location string and the position as a single long.
 */
package com.lorvanex.ships.data;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class BattleRecord {
    public final UUID battleId;
    public final long timestamp;
    public final UUID enemyShipId;
    public final UUID enemyTeamId;
    /**
     * Optional: save writes WinnerTeamId only when this is set, and load gives null when the key
     * is absent.
     */
    @Nullable public final UUID winnerTeamId;
    public final VictoryMethod victoryMethod;
    public final long durationMillis;
    public final int kills;
    public final int deaths;
    @Nullable public final UUID capturedShipId;
    public final ResourceKey<Level> battleLocationDimension;
    public final BlockPos battleLocationPos;

    /**
     * Stores each argument as given, with no checks. A null in a non-nullable field only fails
     * later, when save calls a method on it.
     */
    public BattleRecord(UUID battleId, long timestamp, UUID enemyShipId, UUID enemyTeamId,
                        @Nullable UUID winnerTeamId, VictoryMethod victoryMethod,
                        long durationMillis, int kills, int deaths,
                        @Nullable UUID capturedShipId,
                        ResourceKey<Level> battleLocationDimension,
                        BlockPos battleLocationPos) {
        this.battleId = battleId;
        this.timestamp = timestamp;
        this.enemyShipId = enemyShipId;
        this.enemyTeamId = enemyTeamId;
        this.winnerTeamId = winnerTeamId;
        this.victoryMethod = victoryMethod;
        this.durationMillis = durationMillis;
        this.kills = kills;
        this.deaths = deaths;
        this.capturedShipId = capturedShipId;
        this.battleLocationDimension = battleLocationDimension;
        this.battleLocationPos = battleLocationPos;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("BattleId", battleId);
        tag.m_128356_("Timestamp", timestamp);
        tag.m_128362_("EnemyShipId", enemyShipId);
        tag.m_128362_("EnemyTeamId", enemyTeamId);
        if (winnerTeamId != null) tag.m_128362_("WinnerTeamId", winnerTeamId);
        // The enum is stored by its constant name. Renaming a constant makes load's valueOf throw
        // IllegalArgumentException for records that are already saved.
        tag.m_128359_("VictoryMethod", victoryMethod.name());
        tag.m_128356_("DurationMillis", durationMillis);
        tag.m_128405_("Kills", kills);
        tag.m_128405_("Deaths", deaths);
        if (capturedShipId != null) tag.m_128362_("CapturedShipId", capturedShipId);
        // The dimension is kept as its location string, and load rebuilds it into a
        // ResourceKey<Level>.
        tag.m_128359_("BattleLocationDimension", battleLocationDimension.m_135782_().toString());
        // The position is reduced to one long, and load rebuilds it from that long.
        tag.m_128356_("BattleLocationPos", battleLocationPos.m_121878_());
        return tag;
    }

    /**
     * Arguments follow the constructor order. The two optional ids become null when their keys are
     * missing, and every other key is read with no guard.
     */
    public static BattleRecord load(CompoundTag tag) {
        return new BattleRecord(
                tag.m_128342_("BattleId"),
                tag.m_128454_("Timestamp"),
                tag.m_128342_("EnemyShipId"),
                tag.m_128342_("EnemyTeamId"),
                tag.m_128403_("WinnerTeamId") ? tag.m_128342_("WinnerTeamId") : null,
                VictoryMethod.valueOf(tag.m_128461_("VictoryMethod")),
                tag.m_128454_("DurationMillis"),
                tag.m_128451_("Kills"),
                tag.m_128451_("Deaths"),
                tag.m_128403_("CapturedShipId") ? tag.m_128342_("CapturedShipId") : null,
                ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(tag.m_128461_("BattleLocationDimension"))),
                BlockPos.m_122022_(tag.m_128454_("BattleLocationPos")));
    }
}
