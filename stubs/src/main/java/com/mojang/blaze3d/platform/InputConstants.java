// Stand-in for Minecraft 1.20.1 (blaze3d): input kinds for key mappings (keyboard keys, mouse buttons).
// Written for this project.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() { }

    public enum Type { KEYSYM, MOUSE }
}
