// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.sounds;

/** The volume category a sound plays under. */
public enum SoundSource {
    BLOCKS,
    NEUTRAL
}
