// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, known by its id. Sounds are not played by the stand-in. */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
