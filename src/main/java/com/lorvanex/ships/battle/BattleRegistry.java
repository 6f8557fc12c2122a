/*
 * Tracks running naval battles in two static in-memory maps: battles by battle id, and battle id
 * by each side's fleet id. register and unregister always update both maps together, writing or
 * removing one entry per side. isFleetInBattle and getBattleForFleet read only the fleet map,
 * while getBattleForShip scans every active battle through hasShip.
 */
package com.lorvanex.ships.battle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Tracks the naval battles currently running and which fleets are locked in each of them.
 */
public final class BattleRegistry {
  private static final Map<UUID, NavalBattle> activeById = new HashMap<>();
  private static final Map<UUID, UUID> battleIdByFleetId = new HashMap<>();

  private BattleRegistry() {}

  public static void register(NavalBattle battle) {
    activeById.put(battle.battleId, battle);
    battleIdByFleetId.put(battle.sideAFleetId, battle.battleId);
    battleIdByFleetId.put(battle.sideBFleetId, battle.battleId);
  }

  public static void unregister(NavalBattle battle) {
    activeById.remove(battle.battleId);
    battleIdByFleetId.remove(battle.sideAFleetId);
    battleIdByFleetId.remove(battle.sideBFleetId);
  }

  public static boolean isFleetInBattle(UUID fleetId) {
    return battleIdByFleetId.containsKey(fleetId);
  }

  @Nullable
  public static NavalBattle getBattleForFleet(UUID fleetId) {
    UUID battleId = battleIdByFleetId.get(fleetId);
    // A fleet mapping with no matching battle yields null, the same as a fleet that is not in any
    // battle.
    return battleId == null ? null : activeById.get(battleId);
  }

  @Nullable
  public static NavalBattle getBattleForShip(UUID shipId) {
    for (NavalBattle battle : activeById.values()) {
      if (battle.hasShip(shipId)) return battle;
    }
    return null;
  }

  /**
   * Returns the map's live values view rather than a copy, so it reflects later register and
   * unregister calls.
   */
  public static Collection<NavalBattle> getAllActive() {
    return activeById.values();
  }
}
