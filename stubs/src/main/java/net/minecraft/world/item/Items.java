// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, registered under their ids. */
public final class Items {
    public static final Item f_42258_ = register("fire_charge");
    public static final Item f_42363_ = register("snowball");
    public static final Item f_151041_ = register("amethyst_shard");
    public static final Item f_41999_ = register("ink_sac");
    public static final Item f_42200_ = register("iron_nugget");

    private Items() {
    }

    private static Item register(String id) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.stubRegister(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
