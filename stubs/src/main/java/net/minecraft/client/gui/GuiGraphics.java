// Stand-in for Minecraft 1.20.1 (client): nothing is drawn as pixels; the strings it is asked to draw are recorded
// in order, so a screen can be printed. Written for this project.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final List<String> lines = new ArrayList<>();
    private int scissors;

    public GuiGraphics() { }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) { }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** Records the text and returns the x where it ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        if (!text.isEmpty()) lines.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text instanceof Font.Line line ? line.text() : String.valueOf(text), x, y, color, shadow);
    }

    public void m_280262_() { }

    public void m_280588_(int x0, int y0, int x1, int y1) { scissors++; }

    public void m_280618_() {
        if (scissors == 0) throw new IllegalStateException("Scissor stack underflow");
        scissors--;
    }

    /** The strings drawn so far, in order; empty strings are not kept. */
    public List<String> stubLines() { return Collections.unmodifiableList(lines); }
}
