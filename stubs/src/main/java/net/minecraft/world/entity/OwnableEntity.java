// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

/** An entity that may belong to someone. */
public interface OwnableEntity {

    @Nullable
    UUID m_21805_();
}
