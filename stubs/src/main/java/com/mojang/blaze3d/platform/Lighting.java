// Stand-in for Minecraft 1.20.1 (blaze3d): GUI lighting set-up. Nothing is drawn as pixels. Written for this project.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() { }

    public static void m_166384_() { }

    public static void m_84931_() { }
}
