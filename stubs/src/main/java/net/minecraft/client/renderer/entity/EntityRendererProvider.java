// Stand-in for Minecraft 1.20.1 (client): a factory of entity renderers. Written for this project.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built from; the stand-in has no render dispatcher to hand out. */
    class Context {
        public Context() { }
    }
}
