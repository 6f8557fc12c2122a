/*
 * Draws a button as a one-pixel border around a dark fill, with a centred title and, when the
 * subtitle is non-empty, a second centred line in grey-green. Hover and selection share the gold
 * border; the fill and text colours tell them apart, and the label turns grey when f_93623_ is
 * false.
 */
package com.lorvanex.ships.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Flat bordered button with an optional second subtitle line. */
final class ShipyardButton extends Button {
    private final String subtitle;
    private final boolean selected;

    ShipyardButton(int x, int y, int width, int height, Component title, String subtitle,
                   boolean selected, OnPress press) {
        super(x, y, width, height, title, press, f_252438_);
        this.subtitle = subtitle;
        this.selected = selected;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = m_198029_();
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_,
                hover || selected ? 0xFFC4A871 : 0xFF688E88);
        g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1,
                hover ? 0xFF254E53 : selected ? 0xFF1E4348 : 0xFF18323E);
        Font f = Minecraft.m_91087_().f_91062_;
        int color = f_93623_ ? (hover || selected ? 0xFFF4DFA2 : 0xFFD3E6DA) : 0xFF748680;
        // A title alone is centred for 8-pixel text, so a 20-high button puts it at 6; with a
        // subtitle the title sits at 4 and the subtitle at 15.
        int ty = m_252907_() + (subtitle.isEmpty() ? (f_93619_ - 8) / 2 : 4);
        g.m_280653_(f, m_6035_(), m_252754_() + f_93618_ / 2, ty, color);
        // The subtitle is clipped to the button width less 8.
        if (!subtitle.isEmpty())
            g.m_280137_(f, f.m_92834_(subtitle, f_93618_ - 8), m_252754_() + f_93618_ / 2, m_252907_() + 15, 0xFF8AB2AD);
    }
}
