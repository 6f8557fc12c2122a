// Stand-in for Minecraft 1.20.1 (client): the client's view of a server level, sharing its blocks and entities.
// Written for this project.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(server, true);
    }
}
