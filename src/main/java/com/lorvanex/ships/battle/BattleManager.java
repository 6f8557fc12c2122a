/*
 * Runs the fleet-versus-fleet challenge flow. challenge checks both fleets, team cooldowns, online
 * member counts and existing challenges, then stores a BattleChallenge keyed by the defender's
 * fleet id and messages both sides. accept and decline find the challenge through the responding
 * team's fleets and remove it before acting. accept rechecks eligibility and passes both fleets to
 * BattleInitializer.startBattle, while decline, and tick for lapsed windows, go through
 * resolveForfeit. The pending map is a static in-memory HashMap shared by all these methods, so
 * pending challenges are lost when the server process stops.
 */
package com.lorvanex.ships.battle;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.TeamsBridge;
import com.lorvanex.ships.manager.FleetManager;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.prefab.ShipyardConfig;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Coordinates the challenge -> accept/decline flow between fleets and holds the challenges that
 * have been issued but not yet answered. Accepted challenges are handed to
 * {@link BattleInitializer}.
 */
public final class BattleManager {
  /** defenderFleetId -> the currently pending (unanswered) challenge against that fleet. */
  private static final Map<UUID, BattleChallenge> pendingChallenges = new HashMap<>();

  private BattleManager() {}

  /**
   * Issues a challenge from the caller's fleet (named explicitly or resolved by
   * {@link FleetManager}) against the fleet with the given name.
   */
  public static void challenge(ServerPlayer player, String targetFleetName, @Nullable String ownFleetName) {
    Team team = TeamsBridge.getTeam(player);
    if (team == null) { fail(player, "You must be in a team to declare a naval battle."); return; }

    ShipsWorldData data = ShipsWorldData.get();
    // A null fleet or a failed permission check ends the call here without sending a message from
    // this class.
    FleetData ownFleet = FleetManager.resolveFleet(player, data, team, ownFleetName);
    if (ownFleet == null) return;
    if (!FleetManager.canManageFleet(player, team, ownFleet)) return;

    // The lookup spans all teams, so a fleet of the caller's own team can be targeted; only the
    // very same fleet is rejected below.
    FleetData targetFleet = data.findFleetByNameGlobal(targetFleetName);
    if (targetFleet == null) { fail(player, "No fleet named '" + targetFleetName + "' exists."); return; }
    if (targetFleet.id.equals(ownFleet.id)) { fail(player, "You can't challenge your own fleet."); return; }

    // Both fleets must pass checkEligible before cooldowns are looked at, so a readiness problem
    // is reported ahead of a cooldown.
    String ownProblem = checkEligible(data, ownFleet);
    if (ownProblem != null) { fail(player, "Your fleet isn't ready to battle: " + ownProblem); return; }
    String targetProblem = checkEligible(data, targetFleet);
    if (targetProblem != null) { fail(player, "'" + targetFleet.name + "' isn't ready to battle: " + targetProblem); return; }

    if (data.isOnBattleCooldown(ownFleet.ownerTeamId)) {
      fail(player, "Your team is on a post-battle cooldown for "
          + formatCooldown(data, ownFleet.ownerTeamId) + " longer -- can't challenge anyone yet.");
      return;
    }
    if (data.isOnBattleCooldown(targetFleet.ownerTeamId)) {
      fail(player, "'" + targetFleet.name + "'s team is on a post-battle cooldown for "
          + formatCooldown(data, targetFleet.ownerTeamId) + " longer -- can't be challenged yet.");
      return;
    }

    // The online-member checks run only when a server is available; with no server they are
    // skipped, and notifyFleet sends nothing either.
    MinecraftServer server = player.m_20194_();
    int minOnline = ShipsConfig.MIN_CREW_ONLINE.get();
    if (server != null) {
      if (countOnlineTeamMembers(server, ownFleet.ownerTeamId) < minOnline) {
        fail(player, "Your team needs at least " + minOnline + " member(s) online to battle.");
        return;
      }
      int defenderOnline = countOnlineTeamMembers(server, targetFleet.ownerTeamId);
      if (defenderOnline < minOnline) {
        fail(player, "'" + targetFleet.name + "'s team needs at least " + minOnline + " member(s) online to battle.");
        return;
      }

      int minPct = ShipsConfig.CHALLENGE_MIN_ONLINE_PERCENT.get();
      if (minPct > 0) {
        TeamsWorldData teamsData = TeamsWorldData.get();
        Team defenderTeam = teamsData == null ? null : teamsData.getTeamByUUID(targetFleet.ownerTeamId);
        int defenderTotal = defenderTeam == null ? 0 : defenderTeam.getMembers().size();
        if (defenderTotal > 0) {
          // The int product is divided by a double and rounded up: 7 members at 50% gives 350 /
          // 100.0 = 3.5, so 4 must be online.
          int required = (int) Math.ceil(defenderTotal * minPct / 100.0);
          if (defenderOnline < required) {
            fail(player, "'" + targetFleet.name + "'s team needs at least " + minPct + "% online ("
                + required + "/" + defenderTotal + " members) to be challenged.");
            return;
          }
        }
      }
    }

    // The map is keyed by defender fleet, so each fleet can face at most one pending challenge;
    // the next check limits each challenger fleet to one outgoing challenge.
    if (pendingChallenges.containsKey(targetFleet.id)) {
      fail(player, "'" + targetFleet.name + "' already has a pending challenge.");
      return;
    }
    if (hasPendingChallengeAsChallenger(ownFleet.id)) {
      fail(player, "Your fleet already has a challenge out -- wait for it to be answered or expire first.");
      return;
    }
    if (BattleRegistry.isFleetInBattle(targetFleet.id) || BattleRegistry.isFleetInBattle(ownFleet.id)) {
      fail(player, "One of these fleets is already in a battle.");
      return;
    }

    int timeoutSeconds = ShipsConfig.BATTLE_ACCEPT_TIMEOUT_SECONDS.get();
    long now = System.currentTimeMillis();
    // The deadline is in epoch milliseconds, and the 1000L factor keeps the multiplication in
    // long; a 120-second timeout gives now + 120,000.
    pendingChallenges.put(targetFleet.id, new BattleChallenge(
        ownFleet.id, targetFleet.id, player.m_20148_(), now + timeoutSeconds * 1000L));

    String timeoutText = formatDuration(timeoutSeconds);
    // The texts say what decliningChallengeForfeitsShip says.
    boolean forfeits = ShipyardConfig.DECLINE_FORFEIT.get();
    ok(player, "Challenge sent to '" + targetFleet.name + "'. They have "
        + timeoutText + " to /ctfleet accept" + (forfeits ? ", or they forfeit a ship by default." : "; declining costs them nothing."));
    notifyFleet(server, targetFleet, "\u00a76[Ships] \u00a7e" + team.getName()
        + "'s fleet '" + ownFleet.name + "' has challenged your fleet '" + targetFleet.name
        + "' to a naval battle! Use \u00a7f/ctfleet accept \u00a7eor \u00a7f/ctfleet decline\u00a7e within "
        + timeoutText + (forfeits ? " -- declining or ignoring it forfeits one of your ships to them by default."
            : " -- declining or ignoring it costs you nothing."));
  }

  public static void accept(ServerPlayer player) {
    Team team = TeamsBridge.getTeam(player);
    if (team == null) { fail(player, "You must be in a team to respond to a naval battle challenge."); return; }
    ShipsWorldData data = ShipsWorldData.get();
    // The first pending challenge found among the team's fleets is the one answered, so a team
    // with several challenged fleets answers them in the order getFleetsByTeam returns them.
    BattleChallenge challenge = findChallengeForTeam(data, team);
    if (challenge == null) { fail(player, "Your fleet has no pending naval battle challenge."); return; }

    FleetData defenderFleet = data.getFleet(challenge.defenderFleetId);
    if (defenderFleet == null || !FleetManager.canManageFleet(player, team, defenderFleet)) return;

    // The challenge is removed before the expiry check, so an expired one answered before tick
    // reaches it is dropped with no forfeit and no cooldown.
    pendingChallenges.remove(challenge.defenderFleetId);
    if (challenge.isExpired(System.currentTimeMillis())) { fail(player, "That challenge already expired."); return; }

    FleetData challengerFleet = data.getFleet(challenge.challengerFleetId);
    if (challengerFleet == null) { fail(player, "The challenging fleet no longer exists."); return; }
    // Both fleets are checked again because ships may have moved or left during the accept window;
    // if both fail, only the challenger's reason is shown.
    String challengerProblem = checkEligible(data, challengerFleet);
    String defenderProblem = checkEligible(data, defenderFleet);
    if (challengerProblem != null || defenderProblem != null) {
      fail(player, "Challenge can no longer start ("
          + (challengerProblem != null ? challengerProblem : defenderProblem) + ").");
      return;
    }

    MinecraftServer server = player.m_20194_();
    if (server == null) return;
    notifyFleet(server, challengerFleet, "\u00a76[Ships] \u00a7a'" + defenderFleet.name + "' accepted the challenge! Battle starting...");
    notifyFleet(server, defenderFleet, "\u00a76[Ships] \u00a7aBattle starting...");

    BattleInitializer.startBattle(server, challengerFleet, defenderFleet);
  }

  public static void decline(ServerPlayer player) {
    Team team = TeamsBridge.getTeam(player);
    if (team == null) { fail(player, "You must be in a team to respond to a naval battle challenge."); return; }
    ShipsWorldData data = ShipsWorldData.get();
    BattleChallenge challenge = findChallengeForTeam(data, team);
    if (challenge == null) { fail(player, "Your fleet has no pending naval battle challenge."); return; }
    FleetData defenderFleet = data.getFleet(challenge.defenderFleetId);
    if (defenderFleet == null || !FleetManager.canManageFleet(player, team, defenderFleet)) return;

    // Removing first means tick can no longer forfeit this challenge a second time.
    pendingChallenges.remove(challenge.defenderFleetId);
    MinecraftServer server = player.m_20194_();
    if (server != null) resolveForfeit(server, challenge, ForfeitTrigger.DECLINED);
  }

  /** Forfeits every pending challenge whose accept window has lapsed. */
  public static void tick(MinecraftServer server) {
    long now = System.currentTimeMillis();
    List<BattleChallenge> expired = new ArrayList<>();
    // Expired entries are collected first and removed afterwards, because removing from the
    // HashMap while iterating its values would throw ConcurrentModificationException.
    for (BattleChallenge c : pendingChallenges.values()) {
      if (c.isExpired(now)) expired.add(c);
    }
    for (BattleChallenge c : expired) {
      pendingChallenges.remove(c.defenderFleetId);
      resolveForfeit(server, c, ForfeitTrigger.TIMEOUT);
    }
  }

  private enum ForfeitTrigger { TIMEOUT, DECLINED }

  /**
   * The defender's penalty for declining or not answering a challenge: forfeit one ship to the
   * challenger. An escort is preferred over the flagship, but if the only ship available is the
   * flagship itself, that one is forfeited.
   */
  private static void resolveForfeit(MinecraftServer server, BattleChallenge challenge, ForfeitTrigger trigger) {
    ShipsWorldData data = ShipsWorldData.get();
    FleetData defenderFleet = data.getFleet(challenge.defenderFleetId);
    FleetData challengerFleet = data.getFleet(challenge.challengerFleetId);
    // If either fleet has been deleted, nothing changes hands, nobody is messaged and no cooldown
    // is applied.
    if (defenderFleet == null || challengerFleet == null) return;
    // Without decliningChallengeForfeitsShip the challenge only lapses: no ship changes hands.
    if (!ShipyardConfig.DECLINE_FORFEIT.get()) {
      String how = trigger == ForfeitTrigger.TIMEOUT ? "went unanswered" : "was declined";
      notifyFleet(server, defenderFleet, "\u00a76[Ships] \u00a77The challenge from '" + challengerFleet.name + "' " + how + ". Nothing was forfeited.");
      notifyFleet(server, challengerFleet, "\u00a76[Ships] \u00a77Your challenge to '" + defenderFleet.name + "' " + how + ". Nothing was forfeited.");
      return;
    }

    ShipData chosen = pickForfeitShip(data, defenderFleet);
    if (chosen == null) {
      String base = trigger == ForfeitTrigger.TIMEOUT
          ? "A challenge from '" + challengerFleet.name + "' went unanswered, but your fleet had no ships to forfeit."
          : "You declined '" + challengerFleet.name + "'s challenge, but your fleet had no ships to forfeit.";
      notifyFleet(server, defenderFleet, "\u00a76[Ships] \u00a77" + base);
      String challengerNote = trigger == ForfeitTrigger.TIMEOUT
          ? "'" + defenderFleet.name + "' didn't respond in time, but had nothing to forfeit."
          : "'" + defenderFleet.name + "' declined your challenge, but had nothing to forfeit.";
      notifyFleet(server, challengerFleet, "\u00a76[Ships] \u00a77" + challengerNote);
      // The cooldown applies even when nothing was forfeited.
      applyCooldown(data, defenderFleet.ownerTeamId);
      applyCooldown(data, challengerFleet.ownerTeamId);
      return;
    }

    // Captured before the defender's flagshipId is cleared below, and used later to word the
    // messages.
    boolean wasFlagship = chosen.id.equals(defenderFleet.flagshipId);

    // Blocks are removed only for a docked ship with a known world and origin. Otherwise only its
    // record changes.
    // A docked prefab's hull is an entity, taken away instead.
    if (chosen.state == ShipState.DOCKED && chosen.isPrefab()) PrefabShips.remove(server, chosen);
    else if (chosen.state == ShipState.DOCKED && chosen.world != null && chosen.originPos != null) {
      // If the world lookup returns null, the blocks stay in place but the ship record is still
      // moved to the challenger.
      ServerLevel level = server.m_129880_(chosen.world);
      if (level != null) ShipTemplate.deleteFootprint(level, chosen.originPos, chosen.size, chosen.rotation);
    }
    // The ship goes to storage and loses its placement and any market listing, so it joins the new
    // fleet with no position or sale state.
    chosen.state = ShipState.STORED;
    chosen.world = null;
    chosen.originPos = null;
    chosen.dockedWorld = null;
    chosen.dockedOriginPos = null;
    chosen.forSale = false;
    chosen.salePrice = 0;
    chosen.marketLot = 0;
    chosen.sellerId = null;
    defenderFleet.shipIds.remove(chosen.id);
    if (wasFlagship) defenderFleet.flagshipId = null;

    // Hand the ship over to the challenger's fleet.
    chosen.ownerTeamId = challengerFleet.ownerTeamId;
    chosen.fleetId = challengerFleet.id;
    challengerFleet.shipIds.add(chosen.id);
    // A challenger fleet without a flagship takes the forfeited ship as its flagship.
    if (challengerFleet.flagshipId == null) challengerFleet.flagshipId = chosen.id;
    // Marks the world data as changed so that the ship and fleet edits above are saved.
    data.markDirty();

    // Both teams go on cooldown, regardless of which side forfeited.
    applyCooldown(data, defenderFleet.ownerTeamId);
    applyCooldown(data, challengerFleet.ownerTeamId);

    String kind = wasFlagship ? "flagship" : "escort ship";
    if (trigger == ForfeitTrigger.TIMEOUT) {
      notifyFleet(server, defenderFleet,
          "\u00a76[Ships] \u00a7cYou didn't respond to '" + challengerFleet.name
              + "'s challenge in time -- your " + kind + " '" + chosen.name + "' has been forfeited to them.");
      notifyFleet(server, challengerFleet,
          "\u00a76[Ships] \u00a7a'" + defenderFleet.name + "' didn't respond in time -- you've won their "
              + kind + " '" + chosen.name + "' by default and it's joined your fleet! It's in storage -- "
              + "/ctship deploy " + chosen.name + " to place it.");
    } else {
      notifyFleet(server, defenderFleet,
          "\u00a76[Ships] \u00a7cYou declined '" + challengerFleet.name + "'s challenge -- your "
              + kind + " '" + chosen.name + "' has been forfeited to them.");
      notifyFleet(server, challengerFleet,
          "\u00a76[Ships] \u00a7a'" + defenderFleet.name + "' declined your challenge -- you've won their "
              + kind + " '" + chosen.name + "' by default and it's joined your fleet! It's in storage -- "
              + "/ctship deploy " + chosen.name + " to place it.");
    }
  }

  @Nullable
  private static ShipData pickForfeitShip(ShipsWorldData data, FleetData defenderFleet) {
    // Ships are scanned in shipIds order, skipping the flagship, and the first existing ship not
    // IN_BATTLE is returned. For example, with ids [F, A, B], F as flagship and A in battle, B is
    // chosen. If the flagship id has no ship record, flagship is null, nothing is skipped and the
    // fallback yields null.
    ShipData flagship = defenderFleet.flagshipId == null ? null : data.getShip(defenderFleet.flagshipId);
    for (UUID id : defenderFleet.shipIds) {
      if (flagship != null && id.equals(flagship.id)) continue; // escorts first
      ShipData ship = data.getShip(id);
      if (ship != null && ship.state != ShipState.IN_BATTLE) return ship;
    }
    return flagship != null && flagship.state != ShipState.IN_BATTLE ? flagship : null; // fall back to the flagship
  }

  static void applyCooldown(ShipsWorldData data, UUID teamId) {
    // A value of zero or less disables cooldowns. Otherwise the multiplication is done in long: 2
    // hours sets a deadline of now + 7,200,000 ms.
    int hours = ShipsConfig.BATTLE_COOLDOWN_HOURS.get();
    if (hours <= 0) return;
    data.applyBattleCooldown(teamId, System.currentTimeMillis() + hours * 3_600_000L);
  }

  private static String formatCooldown(ShipsWorldData data, UUID teamId) {
    long remainingMillis = data.getBattleCooldownRemainingMillis(teamId);
    // Rounds partial seconds up, so 1,500 ms remaining is shown as 2s rather than 1s.
    int totalSeconds = (int) Math.ceil(remainingMillis / 1000.0);
    return formatDuration(totalSeconds);
  }

  /**
   * Minutes are truncated: 59 gives "59s", 150 gives "2m", 3,660 gives "1h 1m" and 7,200 gives
   * "2h".
   */
  private static String formatDuration(int totalSeconds) {
    if (totalSeconds < 60) return totalSeconds + "s";
    if (totalSeconds < 3600) return (totalSeconds / 60) + "m";
    long h = totalSeconds / 3600;
    long m = (totalSeconds % 3600) / 60;
    return m > 0 ? h + "h " + m + "m" : h + "h";
  }

  @Nullable
  private static BattleChallenge findChallengeForTeam(ShipsWorldData data, Team team) {
    for (FleetData f : data.getFleetsByTeam(team.getUUID())) {
      BattleChallenge c = pendingChallenges.get(f.id);
      if (c != null) return c;
    }
    return null;
  }

  /**
   * Linear scan over all pending challenges, because the map is keyed by defender fleet, not by
   * challenger fleet.
   */
  private static boolean hasPendingChallengeAsChallenger(UUID challengerFleetId) {
    for (BattleChallenge c : pendingChallenges.values()) {
      if (c.challengerFleetId.equals(challengerFleetId)) return true;
    }
    return false;
  }

  /** Returns null if this fleet can take part in a battle right now, or a human-readable reason why not. */
  @Nullable
  public static String checkEligible(ShipsWorldData data, FleetData fleet) {
    // A fleet is eligible only when it has at least one ship, a flagship id whose ship record
    // exists, and every ship in the DOCKED state.
    List<ShipData> ships = data.getShipsByFleet(fleet.id);
    if (ships.isEmpty()) return "it has no ships";
    if (fleet.flagshipId == null || data.getShip(fleet.flagshipId) == null) return "it has no flagship set";
    for (ShipData s : ships) {
      if (s.state != ShipState.DOCKED) {
        return "'" + s.name + "' isn't docked";
      }
    }
    return null;
  }

  /**
   * Returns 0 when the teams data or the team cannot be found, which fails the online check for
   * any minimum above 0.
   */
  private static int countOnlineTeamMembers(MinecraftServer server, UUID teamId) {
    TeamsWorldData teamsData = TeamsWorldData.get();
    if (teamsData == null) return 0;
    Team team = teamsData.getTeamByUUID(teamId);
    if (team == null) return 0;
    int count = 0;
    for (Member m : team.getMembers()) {
      if (server.m_6846_().m_11259_(m.getUUID()) != null) count++;
    }
    return count;
  }

  /**
   * Messages every online member of the fleet's owning team, not only those allowed to manage the
   * fleet; it silently does nothing if the server, the teams data or the team is missing.
   */
  private static void notifyFleet(@Nullable MinecraftServer server, FleetData fleet, String message) {
    if (server == null) return;
    TeamsWorldData teamsData = TeamsWorldData.get();
    if (teamsData == null) return;
    Team team = teamsData.getTeamByUUID(fleet.ownerTeamId);
    if (team == null) return;
    for (Member m : team.getMembers()) {
      ServerPlayer online = server.m_6846_().m_11259_(m.getUUID());
      if (online != null) online.m_213846_(Component.m_237113_(message));
    }
  }

  private static void fail(ServerPlayer player, String message) { player.m_213846_(Component.m_237113_("\u00a7c[Ships] " + message)); }
  private static void ok(ServerPlayer player, String message) { player.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7a" + message)); }
}
