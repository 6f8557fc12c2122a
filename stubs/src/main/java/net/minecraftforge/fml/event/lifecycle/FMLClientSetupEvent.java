// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus after common set-up, on the client only. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() { }
}
