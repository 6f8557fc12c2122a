// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own game objects: the two reach attributes of players. */
public class ForgeMod {
    public static final RegistryObject<Attribute> BLOCK_REACH = RegistryObject.stubOf(
            new ResourceLocation("forge", "block_reach"), new Attribute("forge.block_reach", 4.5));
    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.stubOf(
            new ResourceLocation("forge", "entity_reach"), new Attribute("forge.entity_reach", 3.0));

    private ForgeMod() { }
}
