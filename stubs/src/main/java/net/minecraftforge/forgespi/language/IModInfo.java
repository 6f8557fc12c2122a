// Stand-in for Forge 1.20.1 (forgespi), written for this project from the mod's calls.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/** A mod's entry in its mods.toml. */
public interface IModInfo {
    ArtifactVersion getVersion();
}
