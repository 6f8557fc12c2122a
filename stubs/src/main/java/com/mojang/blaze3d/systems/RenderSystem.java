// Stand-in for Minecraft 1.20.1 (blaze3d): render state. Nothing is drawn as pixels. Written for this project.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() { }

    public static void enableDepthTest() { }
}
