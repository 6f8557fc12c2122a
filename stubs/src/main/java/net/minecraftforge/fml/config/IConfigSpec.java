// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** The declared shape of a config file: what {@link ConfigTracker} checks a loaded file against. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    /**
     * Brings the loaded data in line with the spec: missing or invalid values become their defaults, comments are
     * (re)written. True when anything changed, so the file needs writing.
     */
    boolean correct(CommentedConfig data);

    /** From now on the spec's values read this data. */
    void acceptConfig(CommentedConfig data);
}
