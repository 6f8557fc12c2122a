// Stand-in for Minecraft 1.20.1 (client): a named render type with its texture. Written for this project.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Each factory call builds a new render type, while Minecraft reuses one instance per texture and
 * a single lines type.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType m_110504_() { return new RenderType("lines", null); }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
