package com.lorvanex.ships.combat;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.prefab.DeckPhysics;
import com.lorvanex.ships.prefab.PrefabShipEntity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps explosions from hitting ships and their part entities directly. Each
 * ship caught in a blast instead takes hull damage, at most once per cooldown.
 */
@Mod.EventBusSubscriber(modid = "crafttaleships")
public final class ShipParts {

    private static final Map<UUID, Long> LAST_BLAST = new ConcurrentHashMap<>();
    private static volatile Field radiusField;

    private ShipParts() {}

    public static boolean isPart(Entity e) {
        // Players riding a ship are not parts and still take blast damage normally.
        return !(e instanceof Player) && e.m_20202_() instanceof ShipEntity;
    }

    /**
     * Removes ships and their parts from the blast's affected entities and
     * applies hull damage to every ship hit instead.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDetonate(ExplosionEvent.Detonate event) {
        List<Entity> list = event.getAffectedEntities();
        // When this system property is set, explosions hit ships and parts normally.
        if (Boolean.getBoolean("ships.test.noPartFilter")) return;
        // Prefab models near the blast count as hit even if not in the list.
        Set<ShipEntity> hit = new HashSet<>();
        Vec3 center = event.getExplosion().getPosition();
        // The search uses twice the blast radius; a radius of 4 searches 8.
        float radius = blastRadius(event.getExplosion()) * 2f;
        // An unreadable radius gives 0, which skips the prefab scan so only listed entities count.
        if (radius > 0f) for (PrefabShipEntity model : DeckPhysics.nearby(
                event.getLevel(), new AABB(center, center).m_82400_(radius)))
            if (model.withinBlast(center, radius)) hit.add(model);
        for (Entity e : list) {
            if (e instanceof ShipEntity ship) {
                // A listed prefab outside a readable doubled radius takes no damage. It is still
                // removed from the list below when any ship was hit.
                if (ship instanceof PrefabShipEntity model && radius > 0f && !model.withinBlast(center, radius)) continue;
                hit.add(ship);
            } else if (isPart(e)) {
                hit.add((ShipEntity) e.m_20202_());
            }
        }
        // With no ship hit, the list is left untouched.
        if (hit.isEmpty()) return;
        // This removal also runs on the client, before the server-only damage step.
        list.removeIf(candidate -> candidate instanceof ShipEntity || isPart(candidate));
        // Hull damage is server-side only.
        if (event.getLevel().f_46443_) return;
        // Each ship takes blast damage at most once per cooldown, and never from its own captain.
        Entity attacker = event.getExplosion().m_252906_();
        long now = event.getLevel().m_46467_();
        int cooldown = ShipsConfig.EXPLOSION_HIT_COOLDOWN_TICKS.get();
        float dmg = ShipsConfig.EXPLOSION_HULL_DAMAGE.get().floatValue();
        for (ShipEntity ship : hit) {
            ShipCombat combat = ship.combat();
            // A configured damage of zero or less turns off hull damage from blasts.
            if (combat == null || dmg <= 0f || (attacker != null && ship.getCaptain() == attacker)) continue;
            Long last = LAST_BLAST.get(ship.m_20148_());
            // With a cooldown of 20 and a blast at tick 100, the next blast counts from tick 120.
            if (last != null && now - last < cooldown) continue;
            LAST_BLAST.put(ship.m_20148_(), now);
            combat.damage(ship, dmg, attacker);
        }
        // Clearing resets every ship's cooldown at once, so one blast right after may hit twice.
        if (LAST_BLAST.size() > 512) LAST_BLAST.clear();
    }

    /**
     * The blast's radius, read from the private field by reflection and clamped
     * to 0..256; 0 when it can't be read or isn't finite.
     */
    private static float blastRadius(Explosion blast) {
        try {
            // The field is cached; threads racing here only repeat the lookup.
            Field field = radiusField;
            if (field == null) {
                try {
                    field = Explosion.class.getDeclaredField("radius"); // deobf
                } catch (NoSuchFieldException e) {
                    // This second field name is used when the first is absent.
                    field = Explosion.class.getDeclaredField("f_46017_"); // obfuscated
                }
                field.setAccessible(true);
                radiusField = field;
            }
            float value = field.getFloat(blast);
            // NaN or infinity gives 0. For example, 300 is clamped to 256 and a negative value to
            // 0.
            return Float.isFinite(value) ? Math.max(0f, Math.min(256f, value)) : 0f;
        } catch (ReflectiveOperationException inaccessible) {
            return 0f;
        }
    }
}
