// Stand-in for Minecraft 1.20.1 (client): a one-line text box with value, maximum length, cursor, hint and
// focus; typing goes through charTyped and keyPressed. Written for this project.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A one-line text box that inserts typed characters at its cursor, stops accepting them at the
 * maximum length, and edits or moves the cursor on a few keys.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private int frame;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) m_94144_(value);
    }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public void m_94120_() { frame++; }

    /**
     * Input is taken when the box is active and focused, whereas Minecraft checks visible, focused
     * and editable.
     */
    public boolean m_94204_() { return f_93623_ && m_93696_(); }

    @Override public boolean m_5534_(char character, int modifiers) {
        if (!m_94204_() || character < ' ' || character == 127 || character == '§') return false;
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + character + value.substring(cursor);
            cursor++;
        }
        return true;
    }

    /**
     * Modifiers are ignored, so there is no selection, clipboard or word jumping as in Minecraft.
     */
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; } }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1); }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    /**
     * The cursor always goes to the end, while Minecraft puts it at the clicked character.
     */
    @Override protected void onClick(double mouseX, double mouseY) { cursor = value.length(); }

    /** Draws the value cut to the box, or the hint while empty and unfocused. */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean showHint = value.isEmpty() && !m_93696_() && hint != null;
        String text = showHint ? hint.getString() : value;
        graphics.m_280056_(font, font.m_92834_(text, f_93618_ - 8), m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2,
                showHint ? 0x707070 : 0xE0E0E0, true);
    }
}
