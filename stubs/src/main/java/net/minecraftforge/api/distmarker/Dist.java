// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.api.distmarker;

/** The two kinds of game: a client (here the one process, with its integrated server) and a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
