// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.protocol.game;

/** The client's handler of game packets. */
public interface ClientGamePacketListener {
}
