// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network;

/** A client-server connection; only passed along (the stand-in has no network stack). */
public class Connection {
}
