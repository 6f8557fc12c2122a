// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of item; its id comes from the item registry. */
public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return 64;
    }

    /** The item's name, made from its registry id ("fire_charge" reads "Fire Charge"). */
    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        if (id == null) return Component.m_237113_("Item");
        StringBuilder name = new StringBuilder();
        for (String word : id.m_135815_().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
        public Properties() {
        }
    }
}
