// Stand-in for Forge 1.20.1 (registries), written for this project from the mod's calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The game's registries; the vanilla objects, and the items of the other mods loaded beside this one, register
 * themselves when their holder classes load (forced here).
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = create("block", "air");
    public static final IForgeRegistry<Item> ITEMS = create("item", "air");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type", null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = create("menu", null);

    static {
        ClassLoader loader = ForgeRegistries.class.getClassLoader();
        for (String holder : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.inventory.MenuType",
                "xyz.pixelatedw.mineminenomi.init.ModItems"}) {
            try {
                Class.forName(holder, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ForgeRegistries() { }

    private static <V> IForgeRegistry<V> create(String name, String defaultId) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", name),
                defaultId == null ? null : new ResourceLocation("minecraft", defaultId));
    }
}
