// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.effect;

/** A kind of status effect. */
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
