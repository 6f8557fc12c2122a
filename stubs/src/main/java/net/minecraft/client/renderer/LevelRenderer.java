// Stand-in for Minecraft 1.20.1 (client): only the line-box helper the mod calls. Nothing is drawn as pixels.
// Written for this project.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private LevelRenderer() { }

    public static void m_109646_(PoseStack pose, VertexConsumer out, AABB box, float red, float green, float blue, float alpha) { }
}
