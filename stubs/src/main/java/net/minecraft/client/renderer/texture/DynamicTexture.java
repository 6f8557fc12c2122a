// Stand-in for Minecraft 1.20.1 (client): a texture made from an image in memory. Written for this project.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture implements AutoCloseable {
    private final NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = image;
    }

    @Override public void close() { image.close(); }
}
