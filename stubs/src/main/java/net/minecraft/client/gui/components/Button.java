// Stand-in for Minecraft 1.20.1 (client): a button that runs its OnPress when clicked or pressed with
// Enter/Space while focused. Written for this project.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.lwjgl.glfw.GLFW;

/**
 * Runs the OnPress when it is clicked, when stubClick is called, or when Enter, Space or keypad
 * Enter is pressed while it is focused and active.
 */
public class Button extends AbstractWidget {
    protected static final CreateNarration f_252438_ = Supplier::get;
    private final OnPress onPress;

    /**
     * The narration argument is dropped here, while Minecraft's Button keeps it to build its
     * narration message.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onPress() { onPress.onPress(this); }

    /** Presses the button as a click would: only while it is active. */
    public boolean stubClick() {
        if (!f_93623_) return false;
        onPress();
        return true;
    }

    @Override protected void onClick(double mouseX, double mouseY) { onPress(); }

    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!f_93623_ || !m_93696_()) return false;
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        onPress();
        return true;
    }

    /**
     * Only the centred label is drawn, not the button texture Minecraft draws behind it.
     */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultMessage);
    }
}
