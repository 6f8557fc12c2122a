/*
 * Declares the server settings for prebuilt ships as a single ForgeConfigSpec assembled in the
 * static initializer. The spec has to be registered through register before its values are loaded.
 * Other classes read each value with get() at the point of use; for example, ShipProfessions reads
 * PROFESSIONS. price turns a ship key into its cost, sending hull keys to the builder's foundation
 * cost.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.builder.ShipBuilderConfig;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class ShipyardConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue PROFESSIONS;
    public static final ForgeConfigSpec.BooleanValue DECLINE_FORFEIT;
    public static final ForgeConfigSpec.LongValue MERRY_PRICE;
    public static final ForgeConfigSpec.LongValue SUNNY_PRICE;
    public static final ForgeConfigSpec.LongValue MARINE_PRICE;
    public static final ForgeConfigSpec.LongValue UPGRADE_COST;
    public static final ForgeConfigSpec.LongValue REPAIR_PER_HP;
    public static final ForgeConfigSpec.IntValue MAX_OWNED;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE;
    public static final ForgeConfigSpec.IntValue COMBAT_LOCK;
    public static final ForgeConfigSpec.IntValue DEPLOY_COOLDOWN;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSIONS;
    public static final ForgeConfigSpec.IntValue UPGRADE_MAX;
    public static final ForgeConfigSpec.IntValue BURST_FUEL;
    public static final ForgeConfigSpec.IntValue BURST_COOLDOWN;
    public static final ForgeConfigSpec.IntValue INVITE_COOLDOWN;
    public static final ForgeConfigSpec.ConfigValue<String> BATTLE_DIMENSION;

    static {
        // The string passed to each define call is the key stored in the config file. The Java
        // field names do not appear in the file.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        ENABLED = b.define("enablePrebuiltShips", true);
        // The three ship prices are in belly and range from 0 to one billion. A price of 0 is
        // accepted by ShipWallet.debit, which then leaves the balance untouched.
        MERRY_PRICE = b.defineInRange("goingMerryPrice", 250_000L, 0L, 1_000_000_000L);
        MARINE_PRICE = b.defineInRange("marineCutterPrice", 750_000L, 0L, 1_000_000_000L);
        SUNNY_PRICE = b.defineInRange("thousandSunnyPrice", 2_000_000L, 0L, 1_000_000_000L);
        // Both limits have a lower bound of 1, so an owner can always own and deploy at least one
        // prebuilt ship. Owned ships go up to 64, default 8; deployed ships go up to 16, default
        // 2.
        MAX_OWNED = b.comment("Maximum prebuilt ships per personal/team owner. Existing hand-built ships do not count.")
                .defineInRange("maximumPrebuiltShipsPerOwner", 8, 1, 64);
        MAX_ACTIVE = b.defineInRange("maximumDeployedPrebuiltShipsPerOwner", 2, 1, 16);
        // The combat lock and deployment cooldown are both 0 to 600 seconds. BURST_COOLDOWN below
        // instead has a floor of 5 seconds.
        COMBAT_LOCK = b.defineInRange("combatLockSeconds", 30, 0, 600);
        DEPLOY_COOLDOWN = b.defineInRange("deploymentCooldownSeconds", 15, 0, 600);
        // The validator only checks that each entry is a String, so misspelled or nonexistent
        // dimension ids are accepted. An empty list is also allowed.
        DIMENSIONS = b.comment("Dimensions where ordinary players can deploy prebuilt ships. Does not move or erase existing ships.")
                .defineListAllowEmpty("deploymentDimensions", List.of("overworldmirror:overworld"), value -> value instanceof String);
        PROFESSIONS = b.comment("Require the relevant Cruise profession/level for upgrades when Akuma/Cruise are installed. Buying and piloting ready ships needs no profession.")
                .define("professionUpgrades", true);
        UPGRADE_COST = b.defineInRange("baseUpgradePrice", 75_000L, 0L, 1_000_000_000L);
        // Upgrade levels are capped between 1 and 5, default 3.
        UPGRADE_MAX = b.defineInRange("maximumUpgradeLevel", 3, 1, 5);
        BURST_FUEL = b.defineInRange("coupDeBurstColaCost", 3, 1, 64);
        BURST_COOLDOWN = b.defineInRange("coupDeBurstCooldownSeconds", 60, 5, 3600);
        INVITE_COOLDOWN = b.defineInRange("fleetInvitationCooldownSeconds", 300, 0, 86400);
        // A plain string with no validator, so any value is accepted here.
        BATTLE_DIMENSION = b.comment("Fleet arenas stay in survival; no automatic fallback to the story overworld. Set your server's survival dimension here.")
                .define("fleetBattleDimension", "overworldmirror:overworld");
        // A long from 0 to 1,000,000, default 5.
        REPAIR_PER_HP = b.defineInRange("repairBellyPerHullPoint", 5L, 0L, 1_000_000L);
        DECLINE_FORFEIT = b.comment("Legacy rule: declining/ignoring a fleet challenge forfeits a ship. Default false; ship battles require acceptance.")
                .define("decliningChallengeForfeitsShip", false);
        SPEC = b.build();
    }

    /**
     * Keys starting with "hull_" are priced by ShipBuilderConfig.foundation. "marine_cutter" and
     * "thousand_sunny" get their own prices, and every other key, including unknown or misspelled
     * ones, falls back to MERRY_PRICE. A null key throws NullPointerException at startsWith.
     */
    public static long price(String key) {
        // Hull ids are priced by the builder's foundation cost.
        if (key.startsWith("hull_")) return ShipBuilderConfig.foundation(key);
        return switch (key) {
            case "marine_cutter" -> MARINE_PRICE.get();
            case "thousand_sunny" -> SUNNY_PRICE.get();
            default -> MERRY_PRICE.get();
        };
    }

    public static void register() {
        // Registered as a SERVER config under a fixed file name, so the values are loaded along
        // with the server's world.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC, "lorvanex-shipyard-server.toml");
    }

    private ShipyardConfig() {
    }
}
