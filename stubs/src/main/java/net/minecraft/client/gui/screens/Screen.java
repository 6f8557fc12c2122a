// Stand-in for Minecraft 1.20.1 (client): a screen keeps its widgets and the focused one, hands input to them,
// and can be printed: stubLines() renders it once and returns the strings drawn. Written for this project.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() { return title; }

    /** Sizes the screen to the window, drops the old widgets and builds it again. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = minecraft.f_91062_;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() { }

    public void m_86600_() { }

    public void m_7861_() { }

    /** Closes this screen. */
    protected void onClose() { Minecraft.m_91087_().m_91152_(null); }

    public <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_169413_() {
        m_7522_(null);
        widgets.clear();
    }

    public List<AbstractWidget> stubWidgets() { return Collections.unmodifiableList(widgets); }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    public void m_280273_(GuiGraphics graphics) { }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Renders once with the mouse at 0,0 and returns the strings drawn, in order. */
    public List<String> stubLines() {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, 0, 0, 0f);
        return graphics.stubLines();
    }

    /** The first widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (!widget.m_6375_(mouseX, mouseY, button)) continue;
            if (widgets.contains(widget)) m_7522_(widget);
            if (button == 0) dragging = true;
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        AbstractWidget widget = under(mouseX, mouseY);
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        AbstractWidget widget = under(mouseX, mouseY);
        return widget != null && widget.m_6050_(mouseX, mouseY, delta);
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    private AbstractWidget under(double mouseX, double mouseY) {
        for (AbstractWidget widget : widgets) if (widget.m_5953_(mouseX, mouseY)) return widget;
        return null;
    }
}
