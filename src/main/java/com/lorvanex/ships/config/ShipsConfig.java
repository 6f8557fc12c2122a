/*
 * Defines every server-side setting for ships as Forge config values: hull capture at creation,
 * docked re-sync, battles, leaderboards, market, sailing, combat, summons and client version
 * checks. A single static initializer builds them all with one ForgeConfigSpec.Builder, grouping
 * keys into TOML tables with paired push and pop calls, and finishes by building SERVER_SPEC. The
 * public static fields are handles that other code reads through get(). They only reflect the file
 * after Forge has loaded the server config, which register() arranges by handing SERVER_SPEC to
 * the mod loading context. When Forge checks the file, it replaces any number outside the range
 * given at its definition with that definition's default.
 */
package com.lorvanex.ships.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * All state is static and final, so the first touch of any field runs the static block once and
 * builds the whole spec before the value is returned.
 */
public class ShipsConfig {

    /**
     * Assigned last in the static block, after the final pop; a value defined after that build
     * call would not belong to the spec.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    // Creation / registration
    public static final ForgeConfigSpec.ConfigValue<String> MARKER_BLOCK;
    /**
     * The order of these declarations differs from the order of the define calls below, and the
     * key order in the file follows the define calls.
     */
    public static final ForgeConfigSpec.IntValue MAX_FOOTPRINT_BLOCKS;
    public static final ForgeConfigSpec.IntValue MAX_HULL_BLOCKS;
    public static final ForgeConfigSpec.IntValue MAX_HULL_HEIGHT;
    public static final ForgeConfigSpec.IntValue MAX_COLUMN_AIR_GAP;
    public static final ForgeConfigSpec.IntValue MAX_FLOOR_SEARCH_DEPTH;
    public static final ForgeConfigSpec.LongValue SHIP_CREATION_BELLY_PER_BLOCK;
    public static final ForgeConfigSpec.IntValue MIN_HULL_LENGTH;
    public static final ForgeConfigSpec.IntValue MIN_HULL_WIDTH;
    public static final ForgeConfigSpec.IntValue WHEEL_CAPTURE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PERSONAL_SHIPS;

    // Live sync (keeping captured hull structure current as the ship is modified)
    public static final ForgeConfigSpec.IntValue DOCKED_SYNC_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue DOCKED_SYNC_BATCH_SIZE;

    // Battles
    public static final ForgeConfigSpec.IntValue MIN_CREW_ONLINE;
    public static final ForgeConfigSpec.IntValue CHALLENGE_MIN_ONLINE_PERCENT;
    public static final ForgeConfigSpec.IntValue BATTLE_ACCEPT_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.IntValue BATTLE_COOLDOWN_HOURS;
    public static final ForgeConfigSpec.IntValue CAPTURE_SECONDS;
    public static final ForgeConfigSpec.IntValue BATTLEFIELD_MIN_DISTANCE_FROM_SPAWN;
    public static final ForgeConfigSpec.IntValue BATTLEFIELD_MIN_DISTANCE_FROM_PLAYERS;
    public static final ForgeConfigSpec.IntValue BATTLEFIELD_SEARCH_RADIUS;
    public static final ForgeConfigSpec.IntValue BATTLEFIELD_SHIP_GAP;
    public static final ForgeConfigSpec.IntValue BATTLE_MAX_DURATION_MINUTES;
    public static final ForgeConfigSpec.IntValue SHIP_WATERLINE_DRAFT;
    public static final ForgeConfigSpec.IntValue BATTLE_LEAVE_RADIUS;

    // Leaderboards
    public static final ForgeConfigSpec.IntValue LEADERBOARD_MIN_BATTLES_FOR_WINRATE;

    // Market
    public static final ForgeConfigSpec.IntValue MARKET_PAGE_SIZE;
    public static final ForgeConfigSpec.LongValue MARKET_MIN_PRICE;

    // Sailing (ShipEntity cooldowns and movement)
    public static final ForgeConfigSpec.IntValue SAIL_START_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue ANCHOR_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue SAIL_STORE_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue SAIL_DEPLOY_COOLDOWN_SECONDS;
    /**
     * The sailing doubles are per-tick rates; at 20 ticks a second, a rate of 0.4 is 8 blocks a
     * second.
     */
    public static final ForgeConfigSpec.DoubleValue SAIL_MAX_SPEED;
    public static final ForgeConfigSpec.DoubleValue SAIL_ACCELERATION;
    public static final ForgeConfigSpec.DoubleValue SAIL_TURN_SPEED_DEGREES;
    public static final ForgeConfigSpec.IntValue SAIL_MAX_HULL_BLOCKS_FOR_DISPLAY;

    // Combat (hull HP, cannons, ram, fruit attacks, explosions)
    public static final ForgeConfigSpec.BooleanValue COMBAT_ENABLED;
    public static final ForgeConfigSpec.DoubleValue HP_BASE;
    public static final ForgeConfigSpec.DoubleValue HP_PER_BLOCK;
    public static final ForgeConfigSpec.DoubleValue HP_MAX;
    public static final ForgeConfigSpec.DoubleValue CANNON_DAMAGE;
    public static final ForgeConfigSpec.IntValue CANNON_RANGE;
    public static final ForgeConfigSpec.IntValue MAX_CANNONS_PER_SIDE;
    public static final ForgeConfigSpec.IntValue BROADSIDE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue RAM_DAMAGE;
    public static final ForgeConfigSpec.IntValue RAM_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue FRUIT_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_HULL_DAMAGE;
    public static final ForgeConfigSpec.IntValue EXPLOSION_HIT_COOLDOWN_TICKS;

    // Summons (escort ships, repair after sinking, fruit infusion)
    public static final ForgeConfigSpec.LongValue SUMMON_COST;
    public static final ForgeConfigSpec.IntValue SUMMON_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue REPAIR_MINUTES;
    public static final ForgeConfigSpec.LongValue INFUSE_COST;
    public static final ForgeConfigSpec.DoubleValue ESCORT_SPEED;
    public static final ForgeConfigSpec.IntValue ESCORT_LEASH;
    public static final ForgeConfigSpec.IntValue HOLD_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue ESCORT_FIRE_TICKS;

    // Client version check
    public static final ForgeConfigSpec.BooleanValue CHECK_CLIENT_VERSION;
    /**
     * A plain string with no range or format check in the spec. Under the Maven ordering noted
     * below, with the default 1.2.2 a client on 1.2.10 stays connected while one on 1.2.1 is
     * kicked.
     */
    public static final ForgeConfigSpec.ConfigValue<String> MIN_CLIENT_VERSION;
    public static final ForgeConfigSpec.IntValue CLIENT_VERSION_GRACE_SECONDS;

    static {
        // One builder carries every section. Each push must be closed by its pop before the next
        // push, or the following keys would nest inside the previous table.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The comment call comes before push, so this header is attached to the creation table
        // itself rather than to a key.
        b.comment("LorvaNex Ships - Server Configuration").push("creation");
        // Defined with a default only, so any string in the file is accepted; nothing here checks
        // that it names a real block.
        MARKER_BLOCK = b.comment("Block ID used to mark a ship hull's floor/footprint at creation. Only the",
            "bottom needs to be marked -- lay it out like a stencil of the hull's outline",
            "and everything built above it gets captured. Removed automatically once the",
            "ship is registered.").define("markerBlock", "minecraft:white_wool");
        // The default 4096 matches a solid 64 by 64 outline. The lower bound of 16 keeps the cap
        // from being set below a very small hull.
        MAX_FOOTPRINT_BLOCKS = b.comment("Safety cap on how many marker blocks a single hull's floor outline can contain",
            "(a flat, single-layer flood fill across the marker blocks only -- cheap and safe,",
            "since it never touches terrain, only the marker block type). Creation fails",
            "cleanly if this is exceeded.")
            .defineInRange("maxFootprintBlocks", 4096, 16, 200000);
        // With a footprint of 4096 and a height of 64, a full capture would be 262144 blocks,
        // above the default maxHullBlocks of 200000. At defaults the total cap can therefore stop
        // creation before either of these limits does.
        MAX_HULL_HEIGHT = b.comment("Maximum blocks captured per footprint column above the floor marker.",
            "Effectively the ship's max height.")
            .defineInRange("maxHullHeight", 64, 4, 384);
        // At the default 2, two empty blocks followed by a deck keep the column scan going, while
        // three in a row end that column there.
        MAX_COLUMN_AIR_GAP = b.comment("How many consecutive air blocks a column scan will tolerate before deciding",
            "the structure above that footprint cell has ended (e.g. a small overhang, a",
            "railing gap, a mast with empty space around it). Set higher to bridge bigger",
            "gaps between deck levels; set to 0 to require every column to be solid with no",
            "gaps at all.")
            .defineInRange("maxColumnAirGap", 2, 0, 64);
        // The range is 100 to 2000000, so the total cap can be set well above the footprint and
        // height caps combined at their defaults.
        MAX_HULL_BLOCKS = b.comment("Overall safety cap on total captured blocks (footprint area x height) for a",
            "single ship. Creation fails cleanly if this is exceeded.")
            .defineInRange("maxHullBlocks", 200000, 100, 2000000);
        // The search runs downward from the wheel for at most this many blocks, from 1 to 64.
        MAX_FLOOR_SEARCH_DEPTH = b.comment("How far below the Ship Wheel to search for the marker floor.")
            .defineInRange("maxFloorSearchDepth", 16, 1, 64);
        // Worked cost: a first capture of 1000 real blocks at the default 25 charges 25000 Belly,
        // and 0 makes creation free.
        SHIP_CREATION_BELLY_PER_BLOCK = b.comment(
                "Belly charged per real hull block (the actual captured structure, not empty",
                "footprint/void cells) when a new ship is registered -- total cost is this times",
                "the ship's captured block count. Recapturing an existing ship (growing it, or",
                "re-running /ctship create at the same wheel to pick up live changes) is always",
                "free -- this only charges once, at first creation.")
            .defineInRange("shipCreationBellyPerBlock", 25L, 0L, Long.MAX_VALUE);
        // Together with minHullWidth at its default 3, a 4 by 10 footprint passes (longer side 10,
        // shorter side 4), while a 2 by 20 footprint fails on its shorter side.
        MIN_HULL_LENGTH = b.comment(
                "Minimum size (blocks) a ship's footprint must be along its LONGER horizontal",
                "axis. Checked order-independently against minHullWidth -- a 5x20 hull and a 20x5",
                "hull are treated the same, since a ship's footprint isn't captured with any fixed",
                "orientation. Applies to every capture (new ships AND recaptures), so a ship can",
                "never end up smaller than this. Set to 1 to effectively disable.")
            .defineInRange("minHullLength", 5, 1, 10000);
        MIN_HULL_WIDTH = b.comment(
                "Minimum size (blocks) a ship's footprint must be along its SHORTER horizontal",
                "axis -- see minHullLength. Set to 1 to effectively disable.")
            .defineInRange("minHullWidth", 3, 1, 10000);
        WHEEL_CAPTURE_RADIUS = b.comment("Radius (blocks) around a Ship Wheel that counts as its capture zone during battle.")
            .defineInRange("wheelCaptureRadius", 2, 1, 32);
        ALLOW_PERSONAL_SHIPS = b.comment("Whether a player who is in no team may buy prebuilt ships at the Shipyard. Such",
            "ships are owned by the player alone. When false, the Shipyard asks for a crew first.")
            .define("allowPersonalShips", true);
        // Closes creation, so the next push opens a sibling table and not a child of creation.
        b.pop();

        b.push("liveSync");
        // Paired with the batch size below: with 60 docked ships, 5 per interval and a 15-second
        // interval, one full round takes 12 intervals. That means up to 180 seconds between
        // refreshes of any one ship.
        DOCKED_SYNC_INTERVAL_SECONDS = b.comment(
                "How often (seconds) a docked ship's structure is re-captured from its current",
                "in-world state, so deploy/battle always uses up-to-date data instead of a stale",
                "creation-time snapshot. Only re-syncs blocks within the ship's already-captured",
                "footprint/height -- building taller or wider than the original capture still",
                "needs a recapture (re-mark with wool and run /ctship create again at the same wheel).")
            .defineInRange("dockedSyncIntervalSeconds", 15, 1, 600);
        // The lower bound of 1 keeps each interval doing some work, so the round-robin always
        // advances.
        DOCKED_SYNC_BATCH_SIZE = b.comment(
                "Max number of docked ships re-synced per interval tick (round-robin across all",
                "docked ships). Bounds worst-case per-tick cost on servers with many ships at the",
                "expense of longer staleness for any individual ship.")
            .defineInRange("dockedSyncBatchSize", 5, 1, 1000);
        b.pop();

        b.push("battles");
        // The floor of 1 means a side with no one online can never take part, whatever the
        // percentage setting below holds.
        MIN_CREW_ONLINE = b.comment("Minimum online crew members each side needs to challenge/be challenged and for",
            "a battle to start.")
            .defineInRange("minCrewOnline", 1, 1, 100);
        // Worked example: for a defender whose team has 12 members, a setting of 50 requires six
        // of them online, even if minCrewOnline is already met by fewer.
        CHALLENGE_MIN_ONLINE_PERCENT = b.comment(
                "Minimum percentage of a fleet's OWNING TEAM (not just the fleet's crew) that must",
                "be online for that fleet to be challenged -- checked against the defender only, in",
                "addition to minCrewOnline's flat count, same spirit as cttsiege's online-to-declare",
                "gate but expressed as a share of the team so it scales with team size. 0 disables",
                "this check (minCrewOnline's flat count still applies either way).")
            .defineInRange("challengeMinOnlinePercent", 0, 0, 100);
        // The default 3600 seconds is 60 minutes. The range runs from 5 seconds up to 86400, one
        // day.
        BATTLE_ACCEPT_TIMEOUT_SECONDS = b.comment(
                "How long a challenged fleet has to accept before the challenge expires and they",
                "forfeit a ship to the challenger by default -- see the 'battles' section intro.",
                "cttsiege's equivalent (prepPhaseMinutes) defaults to 60 minutes; this defaults the",
                "same way.")
            .defineInRange("battleAcceptTimeoutSeconds", 3600, 5, 86400);
        // The upper bound of 720 hours is 30 days.
        BATTLE_COOLDOWN_HOURS = b.comment(
                "After a naval battle resolves (win, loss, elimination, or timeout) -- or a challenge",
                "goes unanswered and a ship is forfeited by default -- BOTH teams involved are",
                "protected from challenging or being challenged by ANYONE (not just each other) for",
                "this many hours. Exact same mechanic as cttsiege's peaceShieldHours. 0 disables.")
            .defineInRange("battleCooldownHours", 24, 0, 720);
        // Worked example: after 10 of 15 seconds, an enemy entering for 5 seconds holds the meter
        // at 10, and 5 more uncontested seconds then finish the capture.
        CAPTURE_SECONDS = b.comment("How many uncontested seconds standing in a ship's capture zone are needed",
            "to fully capture that ship. Any enemy player inside the zone pauses (does not",
            "reset) the meter.")
            .defineInRange("captureSeconds", 15, 1, 600);
        // Integer.MAX_VALUE as the upper bound leaves the distance effectively unbounded; 0 puts
        // no lower limit on it.
        BATTLEFIELD_MIN_DISTANCE_FROM_SPAWN = b.comment("Minimum distance (blocks) a battlefield location must be from world spawn.")
            .defineInRange("battlefieldMinDistanceFromSpawn", 2000, 0, Integer.MAX_VALUE);
        // Checked only against players who are not in the battle, so the fleets' own crews never
        // block a location.
        BATTLEFIELD_MIN_DISTANCE_FROM_PLAYERS = b.comment("Minimum distance (blocks) a battlefield location must be from any non-participating player.")
            .defineInRange("battlefieldMinDistanceFromPlayers", 300, 0, Integer.MAX_VALUE);
        // The floor of 500 keeps each search area wide enough to hold deep ocean for both fleets.
        BATTLEFIELD_SEARCH_RADIUS = b.comment("Radius (blocks) around a random point to search for a valid deep-ocean battlefield.",
            "Search retries at new random points (up to an internal retry cap) if none is found.")
            .defineInRange("battlefieldSearchRadius", 6000, 500, Integer.MAX_VALUE);
        // At the default 40, the facing hulls start 40 blocks apart, inside the default cannon
        // range of 30 only once they close in by 10 blocks.
        BATTLEFIELD_SHIP_GAP = b.comment("Blocks between the two fleets' hulls when pasted into the battlefield, facing each other.")
            .defineInRange("battlefieldShipGap", 40, 5, 500);
        // The default 45 minutes caps how long a reservation can be held; the upper bound of 1440
        // minutes is 24 hours.
        BATTLE_MAX_DURATION_MINUTES = b.comment("Maximum battle duration before it's force-ended in a draw (no captures, no elimination",
            "credit) to guarantee the battlefield reservation is always eventually released.")
            .defineInRange("battleMaxDurationMinutes", 45, 1, 1440);
        // At the default 1, the ship's bottom layer sits one block under sea level. At 3, the
        // bottom three layers are submerged, however tall the masts are.
        SHIP_WATERLINE_DRAFT = b.comment(
                "How many blocks of a ship's hull sit below the waterline when pasted into a battle.",
                "Anchors the ship's actual bottom (the deck/floor just above where its marker floor",
                "was, always real captured content) this many blocks under sea level -- NOT based on",
                "the ship's total captured height, so a tall mast or cabin no longer pushes the whole",
                "hull up into the air. Increase for ships that should sit deeper in the water.")
            .defineInRange("shipWaterlineDraft", 1, 0, 64);
        // Worked example: if a fleet's placed ships reach 200 blocks from the zone center, the
        // boundary becomes 200 plus the buffer rather than the default 150.
        BATTLE_LEAVE_RADIUS = b.comment(
                "How far (blocks, measured from the battle's zone center) a crew member can go",
                "before being instantly disqualified from the battle -- same instant-DQ-and-return-",
                "home behavior crafttaleclash uses for leaving its clash zone, checked once a second",
                "while a battle is active. The ACTUAL boundary used is whichever is larger: this",
                "value, or the real outermost corner of either fleet's placed ships (with a small",
                "buffer) -- so a large fleet's own footprint always wins over this if this is set",
                "too small, and this only needs raising if you want crew able to roam further out",
                "than the ships themselves take up.")
            .defineInRange("battleLeaveRadius", 150, 10, 10000);
        // Closes battles before the leaderboard table opens.
        b.pop();

        b.push("leaderboards");
        // At the default 5, a ship at 4 wins and 0 losses is left off the win-rate board, and 0
        // lets every ship on.
        LEADERBOARD_MIN_BATTLES_FOR_WINRATE = b.comment(
                "Minimum battles a ship must have fought before it's eligible for the win-rate leaderboard.",
                "Keeps a 1-0 ship from topping the chart over a proven 40-20 veteran.")
            .defineInRange("minBattlesForWinRate", 5, 0, Integer.MAX_VALUE);
        b.pop();

        b.push("market");
        // At 8 per page, 30 listings fill four pages: three of 8 and one of 6.
        MARKET_PAGE_SIZE = b.comment("How many listings /ctship market shows per page.")
            .defineInRange("marketPageSize", 8, 1, 50);
        // The range starts at 1L, so the file cannot set a minimum of 0 or a negative price.
        MARKET_MIN_PRICE = b.comment("Minimum belly a ship can be listed for -- just far enough above 0 to keep",
            "/ctship sell from being used to give ships away disguised as a trade.")
            .defineInRange("marketMinPrice", 1L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("sailing");
        // The default is 30 seconds, and the upper bound of 86400 seconds is one day; the other
        // sailing cooldowns share the same bounds.
        SAIL_START_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), per ship, between one sail-start (right-clicking the Ship",
            "Wheel while DOCKED to convert the hull into a moving ShipEntity) and the next.",
            "Bounds how often the one-time world-block clear that sail-start does can fire.")
            .defineInRange("sailStartCooldownSeconds", 30, 0, 86400);
        // Shorter than the sail-start default of 30 seconds, so a ship can be anchored again
        // sooner than it can start sailing again.
        ANCHOR_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), per ship, between one anchor (converting a SAILING ship back",
            "into a real DOCKED structure) and the next. Bounds how often the one-time",
            "world-block paste that anchoring does can fire.")
            .defineInRange("anchorCooldownSeconds", 10, 0, 86400);
        SAIL_STORE_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), per ship, on /ctship store.")
            .defineInRange("sailStoreCooldownSeconds", 30, 0, 86400);
        SAIL_DEPLOY_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), per ship, on /ctship deploy.")
            .defineInRange("sailDeployCooldownSeconds", 30, 0, 86400);
        // The default 0.4 is 8 blocks a second, and the upper bound of 5.0 is 100 blocks a second.
        SAIL_MAX_SPEED = b.comment("Top speed (blocks/tick) a ShipEntity can reach under its own power. Vanilla boats",
            "cruise around 0.4-0.7 blocks/tick for reference.")
            .defineInRange("sailMaxSpeed", 0.4D, 0.01D, 5.0D);
        // At defaults, going from rest to the 0.4 top speed takes 0.4 / 0.02 = 20 ticks, one
        // second, and coasting back to a stop takes the same.
        SAIL_ACCELERATION = b.comment("How quickly a ShipEntity approaches sailMaxSpeed while the captain holds forward,",
            "and how quickly it coasts back down when they let go (blocks/tick, added/removed",
            "from current speed each tick).")
            .defineInRange("sailAcceleration", 0.02D, 0.001D, 1.0D);
        // The default 1.5 degrees a tick is 30 degrees a second, so a full circle takes 240 ticks,
        // or 12 seconds.
        SAIL_TURN_SPEED_DEGREES = b.comment("How fast a ShipEntity turns (degrees/tick) while the captain holds left/right.",
            "Free continuous rotation -- not locked to 90-degree steps, since the hull is",
            "rendered as block-display passengers rather than real rotated block states while sailing.")
            .defineInRange("sailTurnSpeedDegrees", 1.5D, 0.01D, 45.0D);
        // The default 3000 is well below the creation cap of 200000 captured blocks, so many ships
        // that can be created still cannot sail.
        SAIL_MAX_HULL_BLOCKS_FOR_DISPLAY = b.comment("Safety cap on how many block-display passengers a single ShipEntity can spawn",
            "(one per real hull block). A ship whose captured hull exceeds this can't sail --",
            "it can still be docked/stored/battled normally, just not sailed as an entity.",
            "Keeps a single huge ship from spawning an excessive number of entities.")
            .defineInRange("sailMaxHullBlocksForDisplay", 3000, 10, 200000);
        b.pop();

        b.push("combat");
        // A plain boolean with no range; the numbers below keep their values while it is false.
        COMBAT_ENABLED = b.comment("Master switch for ship combat: hull HP, cannons, ram, fruit attacks, escort",
            "summons and infusion. When false, prebuilt ships take no damage, and summons, escort crews",
            "and infusions are refused.")
            .define("combatEnabled", true);
        // Hand-built hulls get min(hpMax, hpBase + hpPerBlock x blocks). Prebuilt designs count as
        // 350, 600 or 900 blocks, and their Hull upgrades multiply after the cap, so at the
        // defaults a Going Merry has 100 + 2 x 350 = 800 HP before upgrades.
        HP_BASE = b.comment("Hull HP every ship has before its size is counted.")
            .defineInRange("hpBase", 100.0D, 1.0D, 100000.0D);
        // At 0, every hand-built hull gets exactly hpBase, whatever its size.
        HP_PER_BLOCK = b.comment("Extra hull HP per hull block.")
            .defineInRange("hpPerBlock", 2.0D, 0.0D, 1000.0D);
        // With hpBase 100 and hpPerBlock 2, the cap of 2000 is reached at 950 blocks, so a
        // 1200-block hull gets 2000 rather than 2500.
        HP_MAX = b.comment("Cap on the size-based hull HP (prebuilt Hull upgrades still add on top of it).")
            .defineInRange("hpMax", 2000.0D, 1.0D, 1000000.0D);
        // At the default 9, one Artillery upgrade raises a cannonball to 9.9.
        CANNON_DAMAGE = b.comment("Hull or entity damage of one cannonball. Prebuilt ships add 10% per Artillery upgrade.")
            .defineInRange("cannonDamage", 9.0D, 0.0D, 1000.0D);
        // The same radius governs both the captain's cannon targeting and escort fire, so raising
        // it widens both.
        CANNON_RANGE = b.comment("Range (blocks) within which cannons pick targets and escorts open fire.")
            .defineInRange("cannonRange", 30, 4, 256);
        // With one gun per about 4 blocks of length, a 16-block hull fires 4 per side, while a
        // 40-block hull would get 10 and is held to 6.
        MAX_CANNONS_PER_SIDE = b.comment("Most cannons that fire from one side of a hull in a single broadside. Hand-built",
            "hulls get one gun per ~4 blocks of length up to this; prebuilt ships fire their GUN stations.")
            .defineInRange("maxCannonsPerSide", 6, 1, 32);
        // Ticks here and below: 20 ticks are one second.
        BROADSIDE_COOLDOWN_TICKS = b.comment("Cooldown (ticks) between a captain's broadsides (R).")
            .defineInRange("broadsideCooldownTicks", 100, 0, 72000);
        // A rammed ship takes three times this, the rammer once; living entities in the way take it once.
        RAM_DAMAGE = b.comment("Damage dealt by a ram (G) to what the bow hits.")
            .defineInRange("ramDamage", 10.0D, 0.0D, 1000.0D);
        // 200 ticks is 10 seconds, twice the default broadside cooldown of 100 ticks (5 seconds).
        // At the default ramDamage of 10, each ram deals 30 to the rammed ship and 10 to the
        // rammer.
        RAM_COOLDOWN_TICKS = b.comment("Cooldown (ticks) between a captain's rams (G).")
            .defineInRange("ramCooldownTicks", 200, 0, 72000);
        // 200 ticks is 10 seconds, and each of the V and B attacks keeps its own cooldown.
        FRUIT_COOLDOWN_TICKS = b.comment("Cooldown (ticks) of each infused-fruit attack (V/B), and between an escort's fruit attacks.")
            .defineInRange("fruitCooldownTicks", 200, 0, 72000);
        // 0 turns off hull damage from explosions; the blast still leaves ships and their parts alone.
        EXPLOSION_HULL_DAMAGE = b.comment("Hull damage a ship takes from an explosion that reaches it, instead of",
            "its display blocks and mounts being hit.")
            .defineInRange("explosionHullDamage", 20.0D, 0.0D, 1000.0D);
        // At defaults, 20 ticks is one second, so a ship takes at most 20 hull damage per second
        // from explosions, however many blasts land.
        EXPLOSION_HIT_COOLDOWN_TICKS = b.comment("After an explosion damages a ship, further blasts within this many ticks do not.")
            .defineInRange("explosionHitCooldownTicks", 20, 0, 72000);
        // Closes combat before the summons table opens.
        b.pop();

        b.push("summons");
        // The default is 25000 Belly, and the upper bound is one billion, far below the long
        // limit.
        SUMMON_COST = b.comment("Belly charged to summon a ship as an escort, or to hire an escort crew for a",
            "prebuilt ship at the Shipyard.")
            .defineInRange("summonCost", 25000L, 0L, 1000000000L);
        // Kept in memory only for /ctship summon, so a restart clears it; the Shipyard escort
        // keeps its own per-player timestamp.
        SUMMON_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), per player, between one escort summon and the next.")
            .defineInRange("summonCooldownSeconds", 300, 0, 86400);
        // The default is 15 minutes, and the upper bound of 10080 minutes is seven days.
        REPAIR_MINUTES = b.comment("How long (minutes) a sunk ship stays in storage under repair before it can be",
            "summoned or deployed again.")
            .defineInRange("repairMinutes", 15, 0, 10080);
        // At defaults, infusing costs four times the 25000 charged for a summon.
        INFUSE_COST = b.comment("Belly charged, on top of the devil fruit itself, to infuse a fruit into a ship.")
            .defineInRange("infuseCost", 100000L, 0L, 1000000000L);
        // An escort far from where it wants to be moves at up to twice this.
        ESCORT_SPEED = b.comment("Top speed (blocks/tick) of an escort ship that no one is steering.")
            .defineInRange("escortSpeed", 0.6D, 0.05D, 5.0D);
        // At the default escortSpeed of 0.6, doubled when far off, an escort closes up to 1.2
        // blocks a tick, or 24 a second. Past 64 blocks it is moved back instead.
        ESCORT_LEASH = b.comment("A following escort further than this (blocks) from its captain, or in another",
            "dimension, is brought back next to them.")
            .defineInRange("escortLeash", 64, 16, 1024);
        // The default 128 is twice the follow leash of 64, so a holding escort lets its captain
        // range further before rejoining.
        HOLD_MAX_DISTANCE = b.comment("An escort holding position stops holding and follows again once its captain",
            "goes further than this (blocks) from it.")
            .defineInRange("holdMaxDistance", 128, 16, 4096);
        // 80 ticks is 4 seconds. Unlike the other tick settings, the floor here is 1 rather than
        // 0.
        ESCORT_FIRE_TICKS = b.comment("Ticks between an escort's broadsides at its target.")
            .defineInRange("escortFireTicks", 80, 1, 72000);
        b.pop();

        b.push("clientVersion");
        // When false, minClientVersion and the grace period below have no effect.
        CHECK_CLIENT_VERSION = b.comment("Kick players whose LorvaNex Ships client is older than minClientVersion, or",
            "who report no version within clientVersionGraceSeconds of joining. The singleplayer",
            "host is never checked. False leaves everyone connected.")
            .define("checkClientVersion", true);
        // Compared with Maven version ordering, so 1.10.0 is newer than 1.9.0.
        MIN_CLIENT_VERSION = b.comment("Oldest client mod version allowed to stay connected.")
            .define("minClientVersion", "1.2.2");
        // The range is 1 to 600 seconds, so a joining client always gets at least one second to
        // report.
        CLIENT_VERSION_GRACE_SECONDS = b.comment("Seconds a joining player's client has to report its version.")
            .defineInRange("clientVersionGraceSeconds", 30, 1, 600);
        // Closes clientVersion, the last table, so the builder is back at the root before build.
        b.pop();

        // Built only after every define and the final pop.
        SERVER_SPEC = b.build();
    }

    /**
     * ModLoadingContext.get() refers to the mod currently being loaded, so this call belongs in
     * the mod's construction.
     */
    public static void register() {
        // SERVER configs are loaded per world when a server starts and are synced to clients as
        // they join, so get() on these fields returns the file's values only after that load.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
    }
}
