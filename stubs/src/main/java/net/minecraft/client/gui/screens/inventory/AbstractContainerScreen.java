// Stand-in for Minecraft 1.20.1 (client): a screen over a client-side container menu. Rendering draws the
// background, the widgets and the labels; closing it drops the client menu and closes the matching server menu,
// as the close packet would. Written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override public T m_6262_() { return f_97732_; }

    @Override protected void m_7856_() {
        super.m_7856_();
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, m_96636_().getString(), 8, 6, 0x404040, false);
    }

    /** No slots are shown, so there is no item tooltip to draw. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { }

    @Override public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    protected void m_181908_() { }

    /** Escape, or the inventory key (E) when no widget takes it, closes the screen. */
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (super.m_7933_(key, scanCode, modifiers)) return true;
        if (key != GLFW.GLFW_KEY_E) return false;
        onClose();
        return true;
    }

    @Override public void m_7861_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.f_36096_ != f_97732_) return;
        player.f_36096_ = player.f_36095_;
        ServerPlayer server = player.stubServerPlayer();
        if (server.f_36096_ != server.f_36095_ && server.f_36096_.f_38840_ == f_97732_.f_38840_) server.m_6915_();
    }
}
