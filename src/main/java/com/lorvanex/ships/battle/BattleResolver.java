package com.lorvanex.ships.battle;

import com.lorvanex.ships.data.BattleRecord;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.data.VictoryMethod;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Ends battles and applies their consequences to the persistent {@link ShipsWorldData}.
 *
 * <p>On resolution:</p>
 * <ul>
 *   <li>every ship's battle copy is erased from the battle world;</li>
 *   <li>ships that were not captured return to {@code DOCKED} at their docked position and are
 *       pasted back there; captured ships become {@code STORED} and move to the enemy fleet;</li>
 *   <li>win/loss/draw, kills and crew deaths are added to each ship's stats;</li>
 *   <li>every ship whose enemy fleet still exists gets a {@link com.lorvanex.ships.data.BattleRecord};</li>
 *   <li>post-battle cooldowns start for both teams, regardless of outcome;</li>
 *   <li>all crew members are teleported to the overworld spawn point and told the result.</li>
 * </ul>
 */
public final class BattleResolver {

    private BattleResolver() {}

    /** The battle ended by capturing the enemy flagship. */
    public static void resolveByCapture(MinecraftServer server, NavalBattle battle, UUID winningFleetId) {
        resolve(server, battle, winningFleetId, VictoryMethod.CAPTURE);
    }

    /** The battle ended by wiping out the enemy crew. */
    public static void resolveByElimination(MinecraftServer server, NavalBattle battle, UUID winningFleetId) {
        resolve(server, battle, winningFleetId, VictoryMethod.ELIMINATION);
    }

    /**
     * The battle timed out with no decisive result: there is no winning fleet, and every ship
     * records a draw.
     */
    public static void resolveByTimeout(MinecraftServer server, NavalBattle battle) {
        resolve(server, battle, null, VictoryMethod.TIMEOUT);
    }

    private static void resolve(MinecraftServer server, NavalBattle battle,
                                @Nullable UUID winningFleetId, VictoryMethod method) {
        // Resolving twice would double stats, cooldowns and fleet moves, so any call after the
        // first one returns at once.
        if (battle.resolved) {
            return;
        }
        // Flags are set and the battle unregistered before anything else, so nothing after this
        // point sees it as an active battle.
        battle.resolved = true;
        battle.locked = true;
        BattleRegistry.unregister(battle);
        CaptureTracker.clearBarsForBattle(battle);

        ShipsWorldData data = ShipsWorldData.get();
        // Duration runs from battle start to now, in wall-clock milliseconds.
        long durationMillis = System.currentTimeMillis() - battle.startTimeMillis;
        // One fresh id is shared by every BattleRecord written during this resolution, so the
        // records of both sides can be matched up.
        UUID battleId = UUID.randomUUID();
        long timestamp = System.currentTimeMillis();

        FleetData fleetA = data.getFleet(battle.sideAFleetId);
        FleetData fleetB = data.getFleet(battle.sideBFleetId);

        // Cooldown starts for both teams regardless of outcome.
        if (fleetA != null) {
            BattleManager.applyCooldown(data, fleetA.ownerTeamId);
        }
        if (fleetB != null) {
            BattleManager.applyCooldown(data, fleetB.ownerTeamId);
        }

        // Crew deaths per side; one side's deaths count as the other side's kills.
        int deathsA = 0; // crewA members who died (killed by team B)
        int deathsB = 0; // crewB members who died (killed by team A)
        // Eliminated players on neither crew list are ignored. A player on both lists counts only
        // as a side A death.
        for (UUID dead : battle.eliminatedCrew) {
            if (battle.sideACrew.contains(dead)) {
                deathsA++;
            } else if (battle.sideBCrew.contains(dead)) {
                deathsB++;
            }
        }
        // Each side's kills are the other side's deaths. For example, 3 side B deaths give side A
        // 3 kills.
        int killsA = deathsB;
        int killsB = deathsA;

        // Resolve the winning team for capture credit.
        UUID winnerTeamId = null;
        // winnerTeamId stays null on timeout, or when the winning id matches neither side or that
        // side's fleet no longer exists.
        if (winningFleetId != null) {
            if (winningFleetId.equals(battle.sideAFleetId) && fleetA != null) {
                winnerTeamId = fleetA.ownerTeamId;
            } else if (winningFleetId.equals(battle.sideBFleetId) && fleetB != null) {
                winnerTeamId = fleetB.ownerTeamId;
            }
        }

        // If the battle level is not loaded, battle copies are not erased, but stats and fleets
        // are still updated.
        ServerLevel battleLevel = server.m_129880_(battle.world);
        int capturedByWinner = 0;
        for (NavalBattle.ShipPlacement placement : battle.placements.values()) {
            ShipData ship = data.getShip(placement.shipId);
            // Ships missing from the world data are skipped entirely: nothing is erased, and no
            // stats or record are written.
            if (ship == null) {
                continue;
            }
            // Erase the ship's battle copy from the battle world; a prefab's hull is taken away.
            if (ship.isPrefab()) {
                PrefabShips.remove(server, ship);
            } else if (battleLevel != null) {
                ShipTemplate.deleteFootprint(battleLevel, placement.origin, placement.size, placement.rotation);
            }
            FleetData ownFleet = placement.sideA ? fleetA : fleetB;
            FleetData enemyFleet = placement.sideA ? fleetB : fleetA;
            UUID ownFleetId = placement.sideA ? battle.sideAFleetId : battle.sideBFleetId;
            boolean wasCaptured = battle.capturedShipIds.contains(ship.id);
            // On timeout winningFleetId is null, so sideWon is false. isDraw is checked first
            // below, so the ship records a draw, not a loss.
            boolean sideWon = ownFleetId.equals(winningFleetId);
            boolean isDraw = winningFleetId == null;

            // This counts captured ships on the losing side whose owner team already equals the
            // winning team.
            if (wasCaptured && !sideWon && winnerTeamId != null && ship.ownerTeamId.equals(winnerTeamId)) {
                capturedByWinner++;
            }

            if (wasCaptured) {
                // Captured ships lose their position and dock and join the enemy fleet.
                ship.state = ShipState.STORED;
                ship.world = null;
                ship.originPos = null;
                ship.dockedWorld = null;
                ship.dockedOriginPos = null;

                if (ownFleet != null) {
                    ownFleet.shipIds.remove(ship.id);
                }
                // A captured flagship leaves its old fleet without a flagship.
                if (ownFleet != null && ship.id.equals(ownFleet.flagshipId)) {
                    ownFleet.flagshipId = null;
                }
                if (enemyFleet != null) {
                    ship.fleetId = enemyFleet.id;
                    enemyFleet.shipIds.add(ship.id);
                    // The first captured ship becomes the enemy flagship only when that fleet has
                    // none. Placements are processed in map order, so later ships may see this new
                    // flagship.
                    if (enemyFleet.flagshipId == null) {
                        enemyFleet.flagshipId = ship.id;
                    }
                } else {
                    // If the enemy fleet no longer exists, the captured ship belongs to no fleet.
                    ship.fleetId = null;
                }
                ship.stats.timesCaptured++;
            } else {
                ship.state = ShipState.DOCKED;
                // A ship that was not captured goes back to its docked location. If that location
                // is null, nothing is pasted.
                ship.world = ship.dockedWorld;
                ship.originPos = ship.dockedOriginPos;
                ship.rotation = ship.dockedRotation;
                // Paste the stored structure back at its docked position.
                if (ship.world != null && ship.originPos != null) {
                    ServerLevel dockLevel = server.m_129880_(ship.world);
                    if (dockLevel != null) {
                        // The docked origin is passed as the minimum corner, and the paste origin
                        // is derived from it for the ship's size and rotation.
                        BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(
                                ship.size, ship.rotation, ship.originPos);
                        // A prefab goes back to the dock pose its snapshot recorded.
                        if (ship.isPrefab()) PrefabShips.snapshot(PrefabShips.place(dockLevel, ship, pasteOrigin, ship.rotation), ship);
                        else ShipTemplate.paste(dockLevel, ship.structureNbt, pasteOrigin, ship.rotation);
                    }
                }
            }

            // The draw check must come before sideWon.
            if (isDraw) {
                ship.stats.recordDraw();
            } else if (sideWon) {
                ship.stats.recordWin();
            } else {
                ship.stats.recordLoss();
            }
            // Every ship on a side gets that side's full kill and death totals, not a count of its
            // own.
            int kills = placement.sideA ? killsA : killsB;
            int deaths = placement.sideA ? deathsA : deathsB;
            ship.stats.enemyPlayersKilled += kills;
            ship.stats.crewDeaths += deaths;

            // Record the battle against the enemy flagship, or against this ship itself if the
            // enemy fleet has no flagship.
            if (enemyFleet != null) {
                ShipData enemyFlagship = enemyFleet.flagshipId == null ? null : data.getShip(enemyFleet.flagshipId);
                // The record falls back to this ship's own id when the enemy flagship is unset or
                // missing from the data.
                UUID enemyShipIdForRecord = enemyFlagship != null ? enemyFlagship.id : ship.id;
                ship.battleHistory.add(new BattleRecord(
                        battleId, timestamp, enemyShipIdForRecord, enemyFleet.ownerTeamId,
                        winnerTeamId, method, durationMillis, kills, deaths,
                        wasCaptured ? ship.id : null, battle.world, placement.wheelWorldPos));
            }
        }

        // Capture credit goes to the winning fleet's flagship.
        if (method == VictoryMethod.CAPTURE && capturedByWinner > 0) {
            FleetData winningFleet = winningFleetId == null ? null : data.getFleet(winningFleetId);
            ShipData winningFlagship = winningFleet == null || winningFleet.flagshipId == null
                    ? null : data.getShip(winningFleet.flagshipId);
            if (winningFlagship != null) {
                winningFlagship.stats.shipsCaptured += capturedByWinner;
            }
        }

        // This is marked dirty once, after every fleet and ship change, so everything above is
        // saved together.
        data.markDirty();

        // Crew are moved only after ships are erased and pasted back.
        teleportCrewHome(server, battle);

        announceResult(server, battle, fleetA, fleetB, method, winningFleetId);
    }

    /**
     * Teleports every crew member of the ended battle back to the Overworld spawn point.
     */
    private static void teleportCrewHome(MinecraftServer server, NavalBattle battle) {
        // Crew go to the overworld spawn whatever dimension the battle was in.
        ServerLevel overworld = server.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        for (UUID id : battle.sideACrew) {
            teleportHome(server, overworld, spawn, id);
        }
        for (UUID id : battle.sideBCrew) {
            teleportHome(server, overworld, spawn, id);
        }
    }

    private static void teleportHome(MinecraftServer server, ServerLevel overworld, BlockPos spawn, UUID playerId) {
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        // Offline players are not moved.
        if (player == null) {
            return;
        }
        // Adding 0.5 to x and z places the player at the centre of the spawn block.
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
    }

    private static void announceResult(MinecraftServer server, NavalBattle battle,
                                       @Nullable FleetData fleetA, @Nullable FleetData fleetB,
                                       VictoryMethod method, @Nullable UUID winningFleetId) {
        String message;
        if (method == VictoryMethod.TIMEOUT) {
            message = "\u00a76[Ships] \u00a77The battle timed out with no decisive result. Everyone's ships return home unchanged.";
        } else {
            // The winner name is "Nobody" when the id matches neither side or that side's fleet no
            // longer exists.
            FleetData winner = winningFleetId != null && winningFleetId.equals(battle.sideAFleetId)
                    ? fleetA
                    : (winningFleetId != null && winningFleetId.equals(battle.sideBFleetId) ? fleetB : null);
            String winnerName = winner != null ? winner.name : "Nobody";
            String methodText = method == VictoryMethod.CAPTURE ? "captured the enemy flagship" : "wiped the enemy crew";
            message = "\u00a76[Ships] \u00a7e" + winnerName + " won the battle (" + methodText + ")!";
        }
        for (UUID id : battle.sideACrew) {
            sendIfOnline(server, id, message);
        }
        for (UUID id : battle.sideBCrew) {
            sendIfOnline(server, id, message);
        }
    }

    private static void sendIfOnline(MinecraftServer server, UUID playerId, String message) {
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        if (player != null) {
            player.m_213846_(Component.m_237113_(message));
        }
    }
}
