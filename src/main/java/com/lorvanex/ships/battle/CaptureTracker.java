package com.lorvanex.ships.battle;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Per-second tick clock for battles. Drives:
 * <ul>
 *   <li><b>Wheel capture:</b> while one or more enemy crew are in the capture
 *       zone around a ship's wheel and no own-side crew are present, the capture
 *       countdown advances. Own-side crew at the wheel pause it. When the
 *       countdown completes the ship changes ownership. If the captured ship was
 *       the flagship of the fleet it started the battle in, the capturing fleet
 *       wins the battle.</li>
 *   <li><b>Boundary tracking:</b> crew who drift beyond the leave radius around
 *       the zone centre are disqualified and sent to the overworld spawn.</li>
 *   <li><b>Time limit / elimination:</b> after
 *       {@link ShipsConfig#BATTLE_MAX_DURATION_MINUTES} minutes, or when neither
 *       side has crew left, the battle resolves by timeout. When only one side
 *       has crew left, the other side wins by elimination.</li>
 * </ul>
 * <p>Also owns the per-player capture-zone boss bar.</p>
 */
public final class CaptureTracker {

    /** Interval at which wheel-capture tick() should be called (1 second). */
    private static final float TICK_INTERVAL_SECONDS = 1.0f;

    /**
     * One bar per player UUID across all battles. A player standing in two capture zones shares
     * one bar, and the last update in a tick decides what it shows.
     */
    private static final Map<UUID, ServerBossEvent> activeBars = new HashMap<>();

    /** Extra blocks beyond the ship footprint before crew count as having left the battle. */
    private static final double FOOTPRINT_BUFFER = 16.0;

    /**
     * Static only; every member is a static helper.
     */
    private CaptureTracker() {}

    /** Advances every unresolved, unlocked battle by one second. */
    public static void tick(MinecraftServer server) {
        // Collects the players who were shown a bar this tick. Any bar whose owner is not in this
        // set is removed afterwards.
        Set<UUID> playersInZoneThisTick = new HashSet<>();
        // Iterates over a snapshot, so changes to the active set made while ticking do not disturb
        // this pass.
        for (NavalBattle battle : List.copyOf(BattleRegistry.getAllActive())) {
            if (battle.resolved || battle.locked) continue;
            tickBattle(server, battle, playersInZoneThisTick);
        }
        // Runs after all battles, so a bar kept alive by any battle is not pruned.
        pruneStaleBars(playersInZoneThisTick);
    }

    /**
     * Removes every capture boss bar shown to the crew of the given battle.
     */
    public static void clearBarsForBattle(NavalBattle battle) {
        for (UUID id : battle.sideACrew) removeBar(id);
        for (UUID id : battle.sideBCrew) removeBar(id);
    }

    /**
     * A crew member who dies is marked as eliminated in every active battle
     * they fight in, unless already disqualified.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        for (NavalBattle battle : BattleRegistry.getAllActive()) {
            // Disqualification takes precedence over death; a disqualified player is never also
            // marked eliminated.
            if (battle.disqualifiedCrew.contains(id)) continue;
            if (!battle.sideACrew.contains(id) && !battle.sideBCrew.contains(id)) continue;
            battle.eliminatedCrew.add(id);
        }
    }

    private static void tickBattle(MinecraftServer server, NavalBattle battle,
                                    Set<UUID> playersInZoneThisTick) {
        // Whole minutes by integer division on wall-clock time, so 119,999 ms counts as 1. The
        // clock starts at construction, so time spent locked also counts.
        long minutes = (System.currentTimeMillis() - battle.startTimeMillis) / 60_000L;
        if (minutes >= ShipsConfig.BATTLE_MAX_DURATION_MINUTES.get()) {
            BattleResolver.resolveByTimeout(server, battle);
            return;
        }

        // With no loaded level, the boundary check and captures are skipped. The timeout and
        // elimination checks still run.
        ServerLevel level = server.m_129880_(battle.world);
        if (level != null) checkBoundary(server, level, battle);

        // If every crew member from a side is gone, decide the battle now.
        boolean sideAAlive = hasAliveCrew(battle, battle.sideACrew);
        boolean sideBAlive = hasAliveCrew(battle, battle.sideBCrew);
        // Both sides empty is treated as a timeout rather than a win for either side.
        if (!sideAAlive && !sideBAlive) {
            BattleResolver.resolveByTimeout(server, battle);
            return;
        }
        if (!sideAAlive) {
            BattleResolver.resolveByElimination(server, battle, battle.sideBFleetId);
            return;
        }
        if (!sideBAlive) {
            BattleResolver.resolveByElimination(server, battle, battle.sideAFleetId);
            return;
        }

        if (level == null) return;

        double radius = ShipsConfig.WHEEL_CAPTURE_RADIUS.get();
        float secondsNeeded = ShipsConfig.CAPTURE_SECONDS.get();
        ShipsWorldData data = ShipsWorldData.get();
        FleetData fleetA = data.getFleet(battle.sideAFleetId);
        FleetData fleetB = data.getFleet(battle.sideBFleetId);
        // Missing fleet data stops capture processing for this tick but leaves the battle running.
        if (fleetA == null || fleetB == null) return;

        for (NavalBattle.ShipPlacement placement : List.copyOf(battle.placements.values())) {
            // A flagship capture can resolve the battle partway through the loop, so the remaining
            // ships are not processed after that.
            if (battle.resolved) return;
            ShipData ship = data.getShip(placement.shipId);
            if (ship == null) continue;

            // Team currently on this ship (original team, or a previous capturer).
            boolean shipCurrentlySideA = ship.ownerTeamId.equals(fleetA.ownerTeamId);

            int ownSideCount = 0, enemySideCount = 0;
            List<ServerPlayer> zonePlayers = new ArrayList<>();
            // The capture zone is an axis-aligned box around the wheel block, not a sphere.
            AABB zone = new AABB(placement.wheelWorldPos).m_82400_(radius);
            for (Player p : level.m_45976_(Player.class, zone)) {
                if (!(p instanceof ServerPlayer sp)) continue;
                UUID id = p.m_20148_();
                if (battle.eliminatedCrew.contains(id) || battle.disqualifiedCrew.contains(id)) continue;
                boolean onSideA = battle.sideACrew.contains(id);
                boolean onSideB = battle.sideBCrew.contains(id);
                if (!onSideA && !onSideB) continue; // spectator / neutral
                // A player listed on both sides counts as side A here.
                boolean isOwnSide = shipCurrentlySideA == onSideA;
                if (isOwnSide) ownSideCount++;
                else           enemySideCount++;
                zonePlayers.add(sp);
            }

            float current = battle.captureProgress.getOrDefault(placement.shipId, 0f);
            // Each tick adds one second (TICK_INTERVAL_SECONDS). Progress never decays: a
            // contested or empty zone only holds it. With CAPTURE_SECONDS at 30, capture needs 30
            // uncontested ticks, which need not be consecutive.
            if (enemySideCount > 0 && ownSideCount == 0) {
                current += TICK_INTERVAL_SECONDS;
            }
            battle.captureProgress.put(placement.shipId, current);

            // Update boss bar for all crew in the capture zone.
            for (ServerPlayer sp : zonePlayers) {
                updateBar(sp, ship, current, secondsNeeded, ownSideCount, enemySideCount, playersInZoneThisTick);
            }

            // Bars are removed before ownership flips. Next tick, the same players are counted
            // from the new owner's perspective.
            if (current >= secondsNeeded) {
                // Remove boss bars for all crew in the capture zone of this ship.
                for (ServerPlayer sp : zonePlayers) removeBar(sp.m_20148_());
                applyCapture(server, data, battle, placement, fleetA, fleetB, shipCurrentlySideA);
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Boss bar management
    // ────────────────────────────────────────────────────────────────────────

    private static void updateBar(ServerPlayer player, ShipData ship, float progress, float needed,
                                   int ownSide, int enemySide, Set<UUID> playersInZoneThisTick) {
        UUID id = player.m_20148_();

        // Nothing to show if no enemy crew are present — remove and bail.
        if (enemySide == 0) {
            removeBar(id);
            return;
        }

        playersInZoneThisTick.add(id);

        boolean contested = ownSide > 0;
        // A non-positive requirement shows a full bar instead of dividing by zero. For example, 12
        // of 30 seconds gives 0.4, shown as 40%.
        float fraction = needed <= 0 ? 1f : Math.min(1f, progress / needed);
        int pct = Math.round(fraction * 100f);

        Component title = contested
                ? Component.m_237113_("§e" + ship.name + " §7- Contested (paused) §f" + pct + "%")
                : Component.m_237113_("§c" + ship.name + " §7- Capturing... §f" + pct + "%");

        BossEvent.BossBarColor color = contested ? BossEvent.BossBarColor.YELLOW : BossEvent.BossBarColor.RED;
        ServerBossEvent bar = activeBars.get(id);
        // A bar is created on first display; after that its title and colour are updated in place.
        if (bar == null) {
            bar = new ServerBossEvent(title, color, BossEvent.BossBarOverlay.PROGRESS);
            bar.m_6543_(player);
            activeBars.put(id, bar);
        } else {
            bar.m_6456_(title);
            bar.m_6451_(color);
        }
        bar.m_142711_(fraction);
    }

    /**
     * No-op when the player has no bar.
     */
    private static void removeBar(UUID playerId) {
        ServerBossEvent bar = activeBars.remove(playerId);
        if (bar != null) bar.m_7706_();
    }

    private static void pruneStaleBars(Set<UUID> stillActive) {
        Iterator<Map.Entry<UUID, ServerBossEvent>> it = activeBars.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ServerBossEvent> entry = it.next();
            if (!stillActive.contains(entry.getKey())) {
                entry.getValue().m_7706_();
                it.remove();
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Boundary tracking
    // ────────────────────────────────────────────────────────────────────────

    private static boolean hasAliveCrew(NavalBattle battle, Set<UUID> crew) {
        // Crew who are offline still count as alive. An empty crew set counts as no one alive.
        for (UUID id : crew) {
            if (!battle.eliminatedCrew.contains(id) && !battle.disqualifiedCrew.contains(id)) return true;
        }
        return false;
    }

    private static void checkBoundary(MinecraftServer server, ServerLevel level, NavalBattle battle) {
        // The footprint can only widen the configured radius. For example, a config value of 64
        // with a footprint of 60 gives 76 blocks.
        double leaveRadius = Math.max(ShipsConfig.BATTLE_LEAVE_RADIUS.get(),
                battle.footprintRadius + FOOTPRINT_BUFFER);
        double leaveRadiusSqr = leaveRadius * leaveRadius;
        checkBoundarySide(server, level, battle, battle.sideACrew, leaveRadiusSqr);
        checkBoundarySide(server, level, battle, battle.sideBCrew, leaveRadiusSqr);
    }

    private static void checkBoundarySide(MinecraftServer server, ServerLevel level,
                                           NavalBattle battle, Set<UUID> crew, double leaveRadiusSqr) {
        // Iterates over a copy, so changes to the crew set made during disqualification cannot
        // disturb this loop.
        for (UUID id : List.copyOf(crew)) {
            if (battle.eliminatedCrew.contains(id) || battle.disqualifiedCrew.contains(id)) continue;
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // Offline players are never disqualified by this check.
            if (player == null || player.m_21224_()) continue;
            // Being in any other dimension counts as out of bounds, whatever the distance.
            boolean outOfBounds = player.m_9236_() != level
                    || player.m_20183_().m_123331_(battle.zoneCenter) > leaveRadiusSqr;
            if (outOfBounds) disqualifyForLeaving(server, battle, player);
        }
    }

    private static void disqualifyForLeaving(MinecraftServer server, NavalBattle battle, ServerPlayer player) {
        // Disqualified crew stay in their side set; from now on they are excluded from the alive
        // and boundary checks.
        battle.disqualifiedCrew.add(player.m_20148_());
        removeBar(player.m_20148_());

        // Teleport them home so they can't re-enter the zone freely.
        ServerLevel overworld = server.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        // Adding 0.5 centres the player on the spawn block.
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.m_213846_(Component.m_237113_(
                "§c[Ships] You left the battle zone and have been disqualified from the battle."));
        BattleInitializer.broadcastToBattle(server, battle,
                "§6[Ships] §c" + player.m_36316_().getName()
                + " left the battle zone and was disqualified.");
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Capture handling
    // ────────────────────────────────────────────────────────────────────────

    private static void applyCapture(MinecraftServer server, ShipsWorldData data,
                                      NavalBattle battle, NavalBattle.ShipPlacement placement,
                                      FleetData fleetA, FleetData fleetB,
                                      boolean shipCurrentlySideA) {
        ShipData ship = data.getShip(placement.shipId);
        if (ship == null) return;

        // The capturer is always the side opposite the ship's current holder.
        FleetData capturingFleet = shipCurrentlySideA ? fleetB : fleetA;
        UUID capturingFleetId = shipCurrentlySideA ? battle.sideBFleetId : battle.sideAFleetId;
        if (capturingFleet == null) return;

        ship.ownerTeamId = capturingFleet.ownerTeamId;
        // Reset so the next capture, in either direction, starts from zero.
        battle.captureProgress.put(ship.id, 0f);
        // A ship recaptured by its original owner leaves the captured set; otherwise it joins it.
        FleetData originalFleet = placement.sideA ? fleetA : fleetB; // original team of this ship = the fleet it started the battle on
        boolean backToOriginalOwner = originalFleet != null && ship.ownerTeamId.equals(originalFleet.ownerTeamId);
        if (backToOriginalOwner) battle.capturedShipIds.remove(ship.id);
        else                     battle.capturedShipIds.add(ship.id);
        data.markDirty();

        String verb = backToOriginalOwner ? "has been recaptured back by its original crew!" : "has been captured!";
        BattleInitializer.broadcastToBattle(server, battle,
                "§6[Ships] §c'" + ship.name + "' " + verb);

        // Capturing the flagship of the fleet the ship started in wins the battle for the capturer.
        FleetData ownFleet = placement.sideA ? fleetA : fleetB;
        // Checked against the fleet the ship started in, whoever captured it. If the original
        // fleet recaptures its own flagship, that fleet wins the battle.
        boolean wasFlagship = ownFleet != null && ship.id.equals(ownFleet.flagshipId);
        if (wasFlagship) {
            BattleResolver.resolveByCapture(server, battle, capturingFleetId);
        }
    }
}
