// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level on the server. */
public interface ServerLevelAccessor extends LevelAccessor {

    ServerLevel m_6018_();
}
