// Stand-in for Forge 1.20.1 (client events), written for this project from the mod's calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/** Entity renderer set-up, posted on the mod bus. */
public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() { }

    /** Mods name the renderer factory of each of their entity types. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public RegisterRenderers() { }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> provider) {
            renderers.put(entityType, provider);
        }
    }
}
