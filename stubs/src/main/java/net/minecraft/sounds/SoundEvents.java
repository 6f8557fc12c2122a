// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The sounds the mod plays. */
public final class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT =
            ResourceKey.createRegistryKey(new ResourceLocation("sound_event"));

    /**
     * Each sound's id here is just its field name, and none is put into a registry, as the game's
     * sounds are.
     */
    public static final SoundEvent f_12599_ = new SoundEvent(new ResourceLocation("f_12599_"));
    public static final SoundEvent f_11913_ = new SoundEvent(new ResourceLocation("f_11913_"));
    public static final SoundEvent f_11928_ = new SoundEvent(new ResourceLocation("f_11928_"));
    public static final SoundEvent f_11668_ = new SoundEvent(new ResourceLocation("f_11668_"));
    public static final SoundEvent f_11880_ = new SoundEvent(new ResourceLocation("f_11880_"));
    public static final SoundEvent f_12627_ = new SoundEvent(new ResourceLocation("f_12627_"));
    public static final Holder.Reference<SoundEvent> f_12355_ = registered("f_12355_");

    private SoundEvents() {
    }

    private static Holder.Reference<SoundEvent> registered(String path) {
        ResourceLocation id = new ResourceLocation(path);
        return new Holder.Reference<>(ResourceKey.m_135785_(SOUND_EVENT, id), new SoundEvent(id), List.of());
    }
}
