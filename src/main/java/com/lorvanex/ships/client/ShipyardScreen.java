/*
 * Shows the shipyard as a screen whose widgets and text all come from the menu's view tag, which
 * receive replaces when a matching packet arrives. A replacement sets a flag, and the next tick
 * rebuilds every widget through layout while keeping the typed text and focus. Each button click
 * sends its action id, the menu's f_38840_ and the input text to the server. Rendering draws the
 * panels, a rotatable 3D ship preview sized to the space left above the action grid, wrapped
 * detail lines and a notice.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.builder.ShipAssembly;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.network.ShipyardActionPacket;
import com.lorvanex.ships.network.ShipyardViewPacket;
import com.lorvanex.ships.prefab.ShipDesign;
import com.lorvanex.ships.prefab.ShipyardMenu;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/** Shipyard screen laid out from the view tag sent by the server. */
public final class ShipyardScreen extends AbstractContainerScreen<ShipyardMenu> {
    private EditBox input;
    /**
     * Set by receive; the tick rebuilds the widgets, and layout clears the flag.
     */
    private boolean rebuild;
    /**
     * Written by layout and read by the render and drag handlers.
     */
    private int split, bodyTop, columns, previewBottom;
    /**
     * Measured in degrees and changed only by dragging.
     */
    private float previewYaw = -35;

    public ShipyardScreen(ShipyardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Overwritten by layout on init, based on the screen size.
        f_97726_ = 520; f_97727_ = 338;
    }

    public static void receive(ShipyardViewPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // Ignores the packet unless f_91074_'s f_36096_ is a ShipyardMenu whose f_38840_ matches
        // packet.menu(), so views for another menu are dropped.
        if (mc.f_91074_ == null || !(mc.f_91074_.f_36096_ instanceof ShipyardMenu menu)
                || menu.f_38840_ != packet.menu()) return;
        menu.view = packet.view();
        // Widgets are rebuilt on the next tick, not here; the drawing code reads the view
        // directly.
        if (mc.f_91080_ instanceof ShipyardScreen screen) screen.rebuild = true;
    }

    private void send(int id) {
        // Sends an empty string when no input box exists yet.
        ShipNetwork.CHANNEL.sendToServer(new ShipyardActionPacket(f_97732_.f_38840_, id, input == null ? "" : input.m_94155_()));
    }

    @Override protected void m_7856_() { super.m_7856_(); layout(); }

    private void button(int x, int y, int w, int h, String label, int id) {
        // The label is clipped to the button width less 8; the tooltip keeps the full label.
        ShipyardButton b = new ShipyardButton(x, y, w, h, Component.m_237113_(f_96547_.m_92834_(label, w - 8)), "", false,
                p -> send(id));
        b.m_257544_(Tooltip.m_257550_(Component.m_237113_(label)));
        m_142416_(b);
    }

    private void layout() {
        // Typed text and focus are saved because clearing the widgets below discards the old box.
        String typed = input == null ? "" : input.m_94155_();
        boolean focused = input != null && input.m_93696_();
        m_169413_();
        // Clamped to 560x350 with an 8-pixel margin: a 400x300 screen gives 384x284, placed at (8,
        // 8).
        f_97726_ = Math.min(560, f_96543_ - 16); f_97727_ = Math.min(350, f_96544_ - 16);
        f_97735_ = (f_96543_ - f_97726_) / 2; f_97736_ = (f_96544_ - f_97727_) / 2;
        split = f_97735_ + 160; bodyTop = f_97736_ + 66;
        String[] tabs = {"Designs", "My ships", "Market", "Fleets", "Upgrades", "Help"};
        // Tabs share the width less 24: at width 560 each tab is 89 wide, with a 3-pixel gap. Tab
        // ids run from 10 to 15, and the current tab is shown in yellow.
        int tw = (f_97726_ - 24) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            button(f_97735_ + 12 + i * tw, f_97736_ + 39, tw - 3, 20,
                    (f_97732_.view.m_128451_("Tab") == i ? "§e" : "") + tabs[i], 10 + i);
        }
        ListTag rows = f_97732_.view.m_128437_("Rows", 10);
        for (int i = 0; i < rows.size(); i++) {
            // Row ids start at 100, and rows step 28 pixels down from bodyTop.
            CompoundTag row = rows.m_128728_(i); int id = 100 + i;
            ShipyardButton b = new ShipyardButton(f_97735_ + 12, bodyTop + i * 28, 136, 26,
                    Component.m_237113_(f_96547_.m_92834_(row.m_128461_("Title"), 124)),
                    row.m_128461_("Subtitle"), row.m_128471_("Selected"), p -> send(id));
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(row.m_128461_("Title") + "\n" + row.m_128461_("Subtitle"))));
            m_142416_(b);
        }
        // The paging arrows send ids 20 and 21.
        button(f_97735_ + 12, f_97736_ + f_97727_ - 56, 40, 18, "‹", 20);
        button(f_97735_ + 108, f_97736_ + f_97727_ - 56, 40, 18, "›", 21);
        input = m_142416_(new EditBox(f_96547_, split + 12, f_97736_ + f_97727_ - 46, f_97726_ - 184, 18,
                Component.m_237113_("Name / sale price / fleet")));
        // Input is capped at 32 characters.
        input.m_94199_(32);
        input.m_257771_(Component.m_237113_("Name / sale price / fleet"));
        input.m_94144_(typed);
        if (focused) m_7522_(input);
        ListTag actions = f_97732_.view.m_128437_("Actions", 10);
        // Actions fill a grid in the right panel: at width 560 there are 3 columns of
        // (376-8)/3=122 pixels, and 7 actions need 3 rows.
        int aw = f_97726_ - 184; columns = f_97726_ >= 500 ? 3 : 2;
        int bw = (aw - 4 * (columns - 1)) / columns;
        int actionRows = (actions.size() + columns - 1) / columns;
        // The grid grows upward from just above the input, so more rows push it higher.
        int actionTop = f_97736_ + f_97727_ - 54 - actionRows * 20;
        for (int i = 0; i < actions.size(); i++) {
            CompoundTag action = actions.m_128728_(i);
            button(split + 12 + i % columns * (bw + 4), actionTop + i / columns * 20, bw, 18,
                    action.m_128461_("Label"), action.m_128451_("Id"));
        }
        rebuild = false;
    }

    /**
     * Layout runs before the box ticks, so the rebuilt box is the one that gets the tick.
     */
    @Override public void m_181908_() { super.m_181908_(); if (rebuild) layout(); if (input != null) input.m_94120_(); }

    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_ - 1, f_97736_ - 1, f_97735_ + f_97726_ + 1, f_97736_ + f_97727_ + 1, 0xFFC9AA6D);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFF0D1C29);
        g.m_280509_(f_97735_ + 1, f_97736_ + 1, f_97735_ + f_97726_ - 1, f_97736_ + 32, 0xFF17343E);
        g.m_280509_(f_97735_ + 8, bodyTop - 3, split - 4, f_97736_ + f_97727_ - 32, 0xFF122530);
        g.m_280509_(split + 5, bodyTop - 3, f_97735_ + f_97726_ - 8, f_97736_ + f_97727_ - 55, 0xFFE8D9B5);
        g.m_280056_(f_96547_, "✦  C R A F T T A L E   /   S H I P Y A R D", f_97735_ + 12, f_97736_ + 11, 0xFFB8EBD8, false);
        // Belly is printed with locale grouping, for example 12,500 Belly.
        String belly = String.format("%,d Belly", f_97732_.view.m_128454_("Belly"));
        g.m_280056_(f_96547_, belly, f_97735_ + f_97726_ - 12 - f_96547_.m_92895_(belly), f_97736_ + 23, 0xFFD9BD80, false);
        g.m_280056_(f_96547_, f_96547_.m_92834_(f_97732_.view.m_128461_("Crew"), 140), f_97735_ + 12, f_97736_ + 24, 0xFF89AFA9, false);
        int pages = f_97732_.view.m_128451_("Pages");
        // The page index is 0-based in the view and shown 1-based.
        if (pages > 0) g.m_280137_(f_96547_, f_97732_.view.m_128451_("Page") + 1 + " / " + pages, f_97735_ + 80, f_97736_ + f_97727_ - 51, 0xFFB5C5BC);
        String title = f_97732_.view.m_128461_("Title");
        g.m_280056_(f_96547_, f_96547_.m_92834_(title, f_97726_ - 194), split + 12, bodyTop + 3, 0xFF263D3D, false);

        // A Blueprint tag is composed with the Design name; without one, the design is looked up
        // by name alone.
        ShipDesign design = f_97732_.view.m_128441_("Blueprint")
                ? ShipAssembly.compose(f_97732_.view.m_128461_("Design"), f_97732_.view.m_128469_("Blueprint"))
                : ShipDesign.get(f_97732_.view.m_128461_("Design"));
        // Repeats layout's row count; Math.max keeps the divisor at least 1.
        int actionRows = (f_97732_.view.m_128437_("Actions", 10).size() + columns - 1) / Math.max(1, columns);
        // The preview gets the height left after 180 pixels and the action rows, capped at 122: a
        // height of 350 with 3 rows gives 110. At 24 or less, no preview is drawn.
        int preview = Math.max(0, Math.min(122, f_97727_ - 180 - actionRows * 20));
        // The drawn preview's lower edge, which bounds the drag band; 0 when none is drawn.
        previewBottom = design != null && preview > 24 ? bodyTop + 18 + preview : 0;
        if (design != null && preview > 24) {
            int cx = split + (f_97726_ - 160) / 2, cy = bodyTop + 18 + preview / 2;
            g.m_280262_();
            g.m_280588_(split + 8, bodyTop + 16, f_97735_ + f_97726_ - 9, bodyTop + 18 + preview);
            PoseStack pose = g.m_280168_();
            pose.m_85836_();

            // Center and scale to the preview height with Y flipped, tilt, then apply the dragged yaw.
            pose.m_252880_(cx, cy, 180f);
            // Fits the design's Y extent plus 8 into the preview height, so a 10-high design in a
            // 110 preview scales by 110/18, about 6.1.
            float scale = (float) (preview / (design.max.f_82480_ - design.min.f_82480_ + 8.0));
            pose.m_85841_(scale, -scale, scale);
            pose.m_252781_(Axis.f_252529_.m_252977_(18f));
            pose.m_252781_(Axis.f_252436_.m_252977_(previewYaw));
            // Centres the design on its Y and Z midpoints before the rotations act on it.
            pose.m_85837_(0, -(design.max.f_82480_ + design.min.f_82480_) * .5,
                    -(design.max.f_82481_ + design.min.f_82481_) * .5);
            RenderSystem.enableDepthTest(); Lighting.m_166384_();
            PrefabShipRenderer.renderDesign(design, f_97732_.view.m_128451_("Paint"), null, pose,
                    g.m_280091_(), 0xF000F0, f_97732_.view.m_128469_("FlagRecipe"));
            g.m_280262_(); pose.m_85849_(); g.m_280618_(); Lighting.m_84931_();
        }

        ListTag details = f_97732_.view.m_128437_("Details", 8);
        // Details start below the preview when one is drawn, otherwise just under the title.
        int y = bodyTop + 18 + (design != null && preview > 24 ? preview + 3 : 0);
        int limit = f_97736_ + f_97727_ - 58 - actionRows * 20;
        for (int i = 0; i < details.size(); i++) {
            for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(details.m_128778_(i)), f_97726_ - 192)) {
                // A line that would cross the top of the action grid is not drawn. The break
                // leaves only this detail, but later details fail the same test.
                if (y + 9 > limit) break;
                g.m_280649_(f_96547_, line, split + 12, y, 0xFF344747, false); y += 11;
            }
        }
        String notice = f_96547_.m_92834_(f_97732_.view.m_128461_("Notice"), f_97726_ - 24);
        g.m_280056_(f_96547_, notice, f_97735_ + 12, f_97736_ + f_97727_ - 14, 0xFFD8C190, false);
    }

    /**
     * An empty override, so nothing is drawn in this pass.
     */
    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { }

    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only left-button drags inside the drawn preview's band turn it, 1 degree per pixel, with
        // no wrap.
        if (button == 0 && mouseX > split + 8 && mouseY > bodyTop + 16 && mouseY < previewBottom) {
            previewYaw += dragX; return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // m_280273_ draws first and m_280072_ last, around the superclass render.
        m_280273_(g); super.m_88315_(g, mouseX, mouseY, partialTick); m_280072_(g, mouseX, mouseY);
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // While the box is focused, every key except escape goes to it. This keeps the
        // inventory key from closing the screen while typing.
        if (input != null && input.m_93696_() && key != GLFW.GLFW_KEY_ESCAPE) return input.m_7933_(key, scan, modifiers) || input.m_94204_();
        return super.m_7933_(key, scan, modifiers);
    }
}
