// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.util;

/** A line of text ready to draw (the client's font makes them). */
public interface FormattedCharSequence {
}
