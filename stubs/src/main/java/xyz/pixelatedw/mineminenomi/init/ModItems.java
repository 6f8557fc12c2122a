// Stand-in for Mine Mine no Mi (1.20.1): the mod's items the stand-in provides, registered in the item registry when this class
// loads: two devil fruits among them, whose attacks' projectiles get entity types of their own. Written for this project.
package xyz.pixelatedw.mineminenomi.init;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ProjectileComponent;
import xyz.pixelatedw.mineminenomi.api.entities.NuProjectileEntity;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public class ModItems {
    public static final RegistryObject<Item> COLA = register("cola", new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_COLA = register("empty_cola", new Item(new Item.Properties()));
    public static final RegistryObject<Item> MERA_MERA_NO_MI = register("mera_mera_no_mi", new AkumaNoMiItem(List.of(
            attack("hiken", "Hiken", 20.0F), attack("higan", "Higan", 8.0F))));
    public static final RegistryObject<Item> HIE_HIE_NO_MI = register("hie_hie_no_mi", new AkumaNoMiItem(List.of(
            attack("ice_ball", "Ice Ball", 12.0F),
            new AbilityCore<>(new ResourceLocation("mineminenomi", "ice_age"), Component.m_237113_("Ice Age"), Ability::new))));

    private static RegistryObject<Item> register(String path, Item item) {
        ResourceLocation id = new ResourceLocation("mineminenomi", path);
        ForgeRegistries.ITEMS.stubRegister(id, item);
        return RegistryObject.stubOf(id, item);
    }

    /** An ability that shoots a projectile dealing {@code damage}, of an entity type registered under the ability's id. */
    private static AbilityCore<Ability> attack(String path, String name, float damage) {
        ResourceLocation id = new ResourceLocation("mineminenomi", path);
        EntityType<NuProjectileEntity> type =
                EntityType.Builder.<NuProjectileEntity>m_20704_(NuProjectileEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_(path);
        ForgeRegistries.ENTITY_TYPES.stubRegister(id, type);
        return new AbilityCore<>(id, Component.m_237113_(name),
                () -> new Ability(new ProjectileComponent(shooter -> new NuProjectileEntity(type, shooter, damage))));
    }
}
