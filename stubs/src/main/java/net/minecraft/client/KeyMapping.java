// Stand-in for Minecraft 1.20.1 (client): a named key binding that counts presses and knows whether it is held;
// every mapping made is kept in a registry by name. Written for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private int clicks;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        ALL.put(name, this);
    }

    /** True once for every press not yet consumed. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90857_() { return down; }

    /** Pressing counts a click and holds the key down until it is let go. */
    public void stubPress() { clicks++; down = true; }

    public void stubRelease() { down = false; }

    public String getName() { return name; }

    /** Every mapping made, in the order they were made. */
    public static Collection<KeyMapping> stubAll() { return Collections.unmodifiableCollection(ALL.values()); }
}
