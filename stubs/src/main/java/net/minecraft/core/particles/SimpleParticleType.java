// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core.particles;

/** A particle kind with no options; known by its name. */
public class SimpleParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
