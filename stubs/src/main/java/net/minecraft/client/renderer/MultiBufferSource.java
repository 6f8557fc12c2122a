// Stand-in for Minecraft 1.20.1 (client): vertex buffers by render type. Nothing is drawn as pixels.
// Written for this project.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one consumer that keeps nothing, whatever the render type. */
    class BufferSource implements MultiBufferSource {
        private final VertexConsumer sink = new Sink();

        public BufferSource() { }

        @Override public VertexConsumer m_6299_(RenderType type) { return sink; }

        private static final class Sink implements VertexConsumer {
            @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
            @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_86008_(int overlay) { return this; }
            @Override public VertexConsumer m_85969_(int light) { return this; }
            @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
            @Override public void m_5752_() { }
        }
    }
}
