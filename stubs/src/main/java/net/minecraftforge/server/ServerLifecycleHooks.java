// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/** The server that is running, if any. */
public class ServerLifecycleHooks {
    @Nullable
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() { }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void stubSetServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
