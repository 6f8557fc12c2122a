// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

/** A loaded mod. */
public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
