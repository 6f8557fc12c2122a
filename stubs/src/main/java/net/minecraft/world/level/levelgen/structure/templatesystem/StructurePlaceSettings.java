// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/** How to place a structure: turned, mirrored, with or without its entities. */
public class StructurePlaceSettings {
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    boolean ignoreEntities;

    public StructurePlaceSettings m_74379_(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings m_74377_(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }
}
