// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** What dealt damage: a kind, the direct entity and the entity responsible. */
public class DamageSource {
    private final String type;
    @Nullable
    private final Entity direct;
    @Nullable
    private final Entity causing;

    public DamageSource(String type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    /** The entity responsible (for a thrown object: its thrower). */
    @Nullable
    public Entity m_7639_() {
        return causing;
    }

    @Override
    public String toString() {
        return "DamageSource(" + type + ")";
    }
}
