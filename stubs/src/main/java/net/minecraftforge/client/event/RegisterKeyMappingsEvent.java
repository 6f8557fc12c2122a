// Stand-in for Forge 1.20.1 (client events), written for this project from the mod's calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus so that mods add their key mappings to the game's controls. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() { }

    public void register(KeyMapping key) {
        if (!mappings.contains(key)) mappings.add(key);
    }
}
