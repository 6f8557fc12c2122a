// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, logins, commands, world and entity events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() { }
}
