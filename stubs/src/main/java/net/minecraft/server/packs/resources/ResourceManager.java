// Stand-in for Minecraft 1.20.1: resources opened from the classpath under /assets/<namespace>/<path>.
// Written for this project.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    InputStream m_215595_(ResourceLocation location) throws IOException;
}
