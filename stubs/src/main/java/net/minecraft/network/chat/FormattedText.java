// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.chat;

/** Text that may carry styles. */
public interface FormattedText {
}
