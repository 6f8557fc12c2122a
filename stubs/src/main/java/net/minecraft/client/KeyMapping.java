// Stand-in for Minecraft 1.20.1 (client): a named key binding that counts presses; every mapping made is kept in
// a registry by name. Written for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.put(name, this);
    }

    /** True once for every press not yet consumed. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public void stubPress() { clicks++; }

    public String getName() { return name; }

    /** The bound key code (GLFW) of its input type. */
    public int stubKey() { return key; }

    /** Every mapping made, in the order they were made. */
    public static Collection<KeyMapping> stubAll() { return Collections.unmodifiableCollection(ALL.values()); }

    public static KeyMapping stubByName(String name) { return ALL.get(name); }
}
