// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.effect;

/** The status effects the mod applies. */
public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19610_ = new MobEffect("blindness");

    private MobEffects() {
    }
}
