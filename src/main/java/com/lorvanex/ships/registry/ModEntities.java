/*
 * Declares three entity types under crafttaleships: ship, prefab_ship and cannonball. Each is
 * built in the MISC category from a constructor reference. The ship and prefab ship chains are
 * identical apart from factory and name. The cannonball chain uses other values and omits the
 * m_20716_ call.
 */
package com.lorvanex.ships.registry;

import com.lorvanex.ships.entity.CannonballEntity;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.prefab.PrefabShipEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities
{
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "crafttaleships");

    /**
     * The string passed to m_20712_ matches the registry path, as it also does for the two types
     * below.
     */
    public static final RegistryObject<EntityType<ShipEntity>> SHIP = ENTITY_TYPES.register("ship", () ->
            EntityType.Builder.<ShipEntity>m_20704_(ShipEntity::new, MobCategory.MISC)
                    .m_20699_(8.0F, 8.0F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("ship"));

    /**
     * This is a copy of the ship builder, so a change to one type's values is not carried to the
     * other.
     */
    public static final RegistryObject<EntityType<PrefabShipEntity>> PREFAB_SHIP = ENTITY_TYPES.register("prefab_ship", () ->
            EntityType.Builder.<PrefabShipEntity>m_20704_(PrefabShipEntity::new, MobCategory.MISC)
                    .m_20699_(8.0F, 8.0F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("prefab_ship"));

    /**
     * Unlike the two ship types, this chain has no m_20716_ step.
     */
    public static final RegistryObject<EntityType<CannonballEntity>> CANNONBALL = ENTITY_TYPES.register("cannonball", () ->
            EntityType.Builder.<CannonballEntity>m_20704_(CannonballEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("cannonball"));

    private ModEntities() {}

    /**
     * No type is built until this attaches the register to the bus.
     */
    public static void register(IEventBus bus)
    {
        ENTITY_TYPES.register(bus);
    }
}
