// Stand-in for Forge 1.20.1 (eventbus), written for this project from the mod's calls.
package net.minecraftforge.eventbus.api;

/** The order listeners are called in: every HIGHEST listener first, every LOWEST one last. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
