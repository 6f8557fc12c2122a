package com.lorvanex.ships.combat;

import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.integration.Owner;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.drqonic.crafttaleteams.api.teams.RelationType;
import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Friend / enemy rules for ships.
 *
 * <ul>
 *   <li>Sides come from owners and teams: the same player, the same owner, or
 *       two teams that declare each other allies are on the same side.</li>
 *   <li>Hostile mobs, mobs targeting a player of the owner's side, and anything
 *       with a recently recorded fight against the owner count as enemies.</li>
 * </ul>
 */
public final class Hostility {

    /** How long a recorded fight is remembered, in milliseconds. */
    private static final long MEMORY_MS = 12_000;
    /** Per player: the entities they recently fought, with the time of the last hit. */
    private static final Map<UUID, Map<UUID, Long>> FIGHTS = new ConcurrentHashMap<>();

    private Hostility() {}

    /** True if two players belong to the same owner / alliance (or are the same player). */
    public static boolean sameSide(UUID a, UUID b) {
        // The same player short-circuits before any owner lookup is made.
        if (a.equals(b)) return true;
        Owner oa = Owner.ofPlayerId(a);
        Owner ob = Owner.ofPlayerId(b);
        // Two players who resolve to the same owner are on one side whatever their teams.
        if (oa.getUUID().equals(ob.getUUID())) return true; // same owner
        return allied(oa.team(), ob.team());
    }

    /** Team-to-team alliance check, via the Team API's relationship system. */
    static boolean allied(Team a,
                          Team b) {
        // A player without a team is never allied by team, so only the same-owner rule can make
        // them friendly.
        if (a == null || b == null) return false;
        // The same team counts as allied without asking the relationship API.
        if (a.getUUID().equals(b.getUUID())) return true;
        try {
            // Both must declare each other allies.
            return a.getRelationshipWith(b) == RelationType.ALLY
                    && b.getRelationshipWith(a) == RelationType.ALLY;
        } catch (Throwable t) {
            // Any failure from the Team API, including errors, reads as not allied, so ships then
            // treat the other side as hostile.
            return false;
        }
    }

    /** True if a player is on the same side as a ship (member of its owner, or an ally). */
    public static boolean friendlyToShip(UUID shipOwnerTeam, Player p) {
        Owner o = Owner.byId(shipOwnerTeam);
        // Owner membership is checked first; the alliance check below needs the player's own
        // owner.
        if (o.isMember(p.m_20148_())) return true;
        Owner po = Owner.of(p);
        return allied(o.team(), po.team());
    }

    /**
     * True if a player may damage this ship: anyone not friendly to it. Creative
     * players without operator permission may not.
     */
    public static boolean canAttackShip(
            Player attacker,
            ShipEntity ship) {
        // This refusal runs before the ship is looked at, so it holds even for ships without
        // combat state.
        if (attacker.m_7500_() && !attacker.m_20310_(2)) return false;
        // A ship without combat state can be damaged by anyone who passes the check above.
        return ship.combat() == null || !friendlyToShip(ship.combat().ownerTeam, attacker);
    }

    /** True if {@code target} is something {@code owner}'s ship should shoot. */
    public static boolean isEnemyOf(Player owner,
                                    LivingEntity target) {
        if (target == owner || !target.m_6084_()
                || target instanceof ArmorStand) return false;

        // Players — skip spectators/creatives and our own side outright.
        if (target instanceof Player p) {
            if (p.m_5833_() || p.m_7500_()) return false;
            return !sameSide(owner.m_20148_(), p.m_20148_());
        }

        // Tamed creatures of our own side are never enemies.
        if (target instanceof OwnableEntity pet) {
            // An owned pet of another side is not an enemy for that alone; it falls through to the
            // checks below, as does a pet with no owner.
            if (pet.m_21805_() != null && sameSide(owner.m_20148_(), pet.m_21805_())) return false;
        }

        // Hostile mobs are always game.
        if (target instanceof Enemy) return true;

        // Mobs targeting a player of the owner's side.
        if (target instanceof Mob m
                && m.m_5448_() instanceof Player victim
                && sameSide(owner.m_20148_(), victim.m_20148_())) return true;

        // Anything else only if it has a recorded fight with the owner.
        return inFight(owner.m_20148_(), target.m_20148_());
    }

    /**
     * True if {@code owner}'s ship should actively shoot {@code target}: it must
     * be an {@linkplain #isEnemyOf enemy}, and players are only shot while a
     * recent fight with the owner is remembered. Hostile mobs are always shot;
     * other targets need a recent fight or a player as their target.
     */
    public static boolean shouldEngage(Player owner,
                                       LivingEntity target) {
        // Engaging is always a subset of being an enemy.
        if (!isEnemyOf(owner, target)) return false;

        // Players: hostile intent is a recorded recent fight with the owner.
        if (target instanceof Player p) {
            // An enemy player is not shot on sight, only while a hit between them is remembered
            // (MEMORY_MS, 12 s).
            return inFight(owner.m_20148_(), p.m_20148_());
        }

        // Hostile mobs are always shot.
        if (target instanceof Enemy) return true;

        // Otherwise shoot at other enemies where intent is evident
        return inFight(owner.m_20148_(), target.m_20148_())
                || (target instanceof Mob m
                    && m.m_5448_() instanceof Player);
    }

    /** Record that {@code owner} is fighting {@code enemy} (call on every hit). */
    public static void recordFight(UUID owner, UUID enemy) {
        // Every hit overwrites the time, so the window restarts on each hit. Inner entries are
        // never removed here; inFight ignores them once expired, and only forget drops them.
        FIGHTS.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(enemy, System.currentTimeMillis());
    }

    /** True if a recent fight between the two is remembered. */
    public static boolean inFight(UUID owner, UUID enemy) {
        Map<UUID, Long> m = FIGHTS.get(owner);
        Long t = m == null ? null : m.get(enemy);
        // The comparison is strict. A hit at 1000 ms still counts at 12999 ms, but not at 13000
        // ms.
        return t != null && System.currentTimeMillis() - t < MEMORY_MS;
    }

    /** Drop the fight memory of this player. */
    public static void forget(UUID owner) {
        // Only this player's own map is dropped; entries under other players that name this player
        // remain.
        FIGHTS.remove(owner);
    }
}
