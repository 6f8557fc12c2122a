// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block;

/** How a block sounds: volume and pitch (sound is not rebuilt). */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "SoundType[" + volume + ", " + pitch + "]";
    }
}
