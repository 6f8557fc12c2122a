// Stand-in for Mine Mine no Mi (1.20.1): the mod's items the stand-in provides, registered in the item registry when this class
// loads. Written for this project.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final RegistryObject<Item> COLA = register("cola");
    public static final RegistryObject<Item> EMPTY_COLA = register("empty_cola");

    private static RegistryObject<Item> register(String path) {
        ResourceLocation id = new ResourceLocation("mineminenomi", path);
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.stubRegister(id, item);
        return RegistryObject.stubOf(id, item);
    }
}
