// Stand-in for Minecraft 1.20.1 (client): a rectangle on a screen with a message, focus and hover.
// Written for this project.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A fixed-position rectangle with a label that records hover while rendering and, while active,
 * runs onClick for a left click inside it; unlike Minecraft, it has no visibility flag and plays
 * no click sound.
 */
public abstract class AbstractWidget implements GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    private final int x;
    private final int y;
    private final Component message;
    private Tooltip tooltip;
    private boolean hovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public boolean m_198029_() { return hovered || focused; }

    public Component m_6035_() { return message; }

    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** What hovering shows: the tooltip, else the label. */
    public Component stubHoverText() { return tooltip == null ? message : tooltip.stubMessage(); }

    @Override public boolean m_93696_() { return focused; }

    @Override public void m_93692_(boolean focused) { this.focused = focused; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = within(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    @Override public boolean m_5953_(double mouseX, double mouseY) { return f_93623_ && within(mouseX, mouseY); }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || button != 0 || !within(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** A left click inside an active widget. */
    protected void onClick(double mouseX, double mouseY) { }

    private boolean within(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }
}
