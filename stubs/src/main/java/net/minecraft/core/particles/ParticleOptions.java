// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core.particles;

/** What a particle effect shows. */
public interface ParticleOptions {
}
