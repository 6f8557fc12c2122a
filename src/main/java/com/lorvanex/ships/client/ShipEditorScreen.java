/*
 * Client screen for editing a ship draft that the server owns. The server pushes a view tag
 * through receive, which stores it on the menu and sets rebuild; the next tick runs layout, which
 * rebuilds every widget and recomposes the design from the draft. User actions never change the
 * draft locally: send turns them into action packets stamped with the view's Revision, and the
 * screen waits for the next view. Drawing is scaled by ui, so all mouse input is divided by ui
 * first. The 3D canvas transform in the background pass and unproject are inverses, which is how
 * clicks become grid positions and picks.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.builder.ShipAssembly;
import com.lorvanex.ships.builder.ShipBlueprint;
import com.lorvanex.ships.builder.ShipEditorMenu;
import com.lorvanex.ships.builder.ShipPartsCatalog;
import com.lorvanex.ships.network.ShipEditorActionPacket;
import com.lorvanex.ships.network.ShipEditorViewPacket;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.prefab.ShipDesign;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

/** Ship editor screen; scales the whole interface down so it fits small windows. */
public final class ShipEditorScreen extends AbstractContainerScreen<ShipEditorMenu> {
    /**
     * Must match the category strings of catalog kits, because layout filters the catalog by exact
     * equality with the selected entry.
     */
    private static final List<String> CATEGORIES = List.of(
            "Structure", "Rooms", "Sails", "Equipment", "Figureheads", "Decor");

    /**
     * Scale factor of at most 1, set in init; every drawing pass multiplies by it and every mouse
     * handler divides by it.
     */
    private float ui = 1.0F;
    /**
     * Camera angles in degrees; right-drag keeps pitch within 20..75 and the wheel keeps zoom
     * within 0.45..2.5.
     */
    private float yaw = -35.0F;
    private float pitch = 40.0F;
    private float zoom = 1.0F;
    private int actualWidth;
    private int actualHeight;
    private int category;
    private int page;
    private int kitIndex;
    private int rotation;
    private int color;
    /**
     * Build plane height in half-block units (world Y = plane * 0.5). The buttons keep it within
     * -6..64, so Y ranges from -3.0 to 32.0.
     */
    private int plane = 4;
    /**
     * True for place mode (clicks add a kit), false for select mode (clicks pick an installed
     * piece).
     */
    private boolean adding = true;
    /**
     * Asks for a full layout on the next tick, so widget labels and the composed design follow
     * state changes.
     */
    private boolean rebuild;
    /**
     * Client-side message shown ahead of server notices; every send clears it.
     */
    private String localHint = "";
    private int canvasX;
    private int canvasY;
    private int canvasW;
    private int canvasH;
    /**
     * Written on each background pass and read by unproject, so picking and placement use the
     * projection of the last drawn frame.
     */
    private double centerX;
    private double centerY;
    private double scale;
    private Vec3 center = Vec3.f_82478_;
    private ShipDesign design;
    private boolean initializedDraft;
    private int designRevision = -1;
    private CompoundTag ghost;

    public ShipEditorScreen(ShipEditorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 740;
        f_97727_ = 440;
    }

    /**
     * Ignores views for any other open menu by comparing the menu id in the packet. A view that
     * matches replaces menu.view, and a rebuild is flagged only if the editor screen is showing.
     */
    public static void receive(ShipEditorViewPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof ShipEditorMenu m
                && m.f_38840_ == packet.menu()) {
            m.view = packet.view();
            if (mc.f_91080_ instanceof ShipEditorScreen s) s.rebuild = true;
        }
    }

    @Override
    protected void m_7856_() {
        actualWidth = f_96543_;
        actualHeight = f_96544_;
        // Shrinks only when the window is smaller than the panel plus an 8-pixel margin. For
        // example, 600x400 gives min(0.794, 0.877) = 0.794, and the logical size becomes 756x504,
        // so the 740x440 panel fits.
        ui = Math.min(1.0F, Math.min(f_96543_ / 756.0F, f_96544_ / 456.0F));
        f_96543_ = Math.round(f_96543_ / ui);
        f_96544_ = Math.round(f_96544_ / ui);
        // The base init and layout both run in the enlarged logical coordinates.
        super.m_7856_();
        layout();
    }

    /**
     * Every action carries the menu id and the view's current Revision. The op codes used here are
     * 0 place, 1 select, 2 update piece, 3 remove, 4 undo, 5 redo, 6 scope paint, 7 flag, 8 import
     * banner, 9 review, 10 confirm and 11 back to the shipyard.
     */
    private void send(int op, int index, int x, int y, int z, int r, int paint) {
        localHint = "";
        ShipNetwork.CHANNEL.sendToServer(new ShipEditorActionPacket(f_97732_.f_38840_,
                f_97732_.view.m_128451_("Revision"), op, index, x, y, z, r, paint));
    }

    private void send(int op) { send(op, selected(), 0, 0, 0, 0, 0); }
    private int selected() { return f_97732_.view.m_128451_("Selected"); }

    private ListTag pieces() {
        return ShipBlueprint.pieces(f_97732_.view.m_128469_("Draft"));
    }

    /**
     * Returns null for -1 and for an index left stale after the piece list shrinks.
     */
    private CompoundTag selectedPiece() {
        return selected() < 0 || selected() >= pieces().size() ? null : pieces().m_128728_(selected());
    }

    /**
     * The label is cut to the button width minus 8; the tooltip keeps the full text.
     */
    private void button(String label, int x, int y, int w, int h, Runnable action) {
        ShipyardButton b = new ShipyardButton(x, y, w, h, Component.m_237113_(f_96547_.m_92834_(label, w - 8)),
                "", false, press -> action.run());
        b.m_257544_(Tooltip.m_257550_(Component.m_237113_(label)));
        m_142416_(b);
    }

    /**
     * Shifts the selected piece by one half-block unit on one axis and sends its full state as op
     * 2, with rotation and color unchanged. Nothing moves locally until the server sends a new
     * view.
     */
    private void move(int axis, int amount) {
        CompoundTag p = selectedPiece();
        if (p == null) { localHint = "Select an installed component first."; return; }
        int x = p.m_128451_("X"), y = p.m_128451_("Y"), z = p.m_128451_("Z");
        if (axis == 0) x += amount; if (axis == 1) y += amount; if (axis == 2) z += amount;
        send(2, selected(), x, y, z, p.m_128451_("Rot"), p.m_128451_("Color"));
    }

    /**
     * In place mode only the rotation of the next placement changes, for example 3 becomes 0. In
     * select mode op 2 asks the server to turn the selected piece by one quarter.
     */
    private void rotate() {
        if (adding) { rotation = (rotation + 1) % 4; rebuild = true; }
        else { CompoundTag p = selectedPiece();
            if (p != null) send(2, selected(), p.m_128451_("X"), p.m_128451_("Y"), p.m_128451_("Z"),
                    (p.m_128451_("Rot") + 1) % 4, p.m_128451_("Color")); }
    }

    /**
     * Always advances the local placement color. In select mode it also requests the selected
     * piece's own color plus one, wrapping at the palette length.
     */
    private void recolor() {
        color = (color + 1) % ShipBlueprint.COLORS.length;
        if (!adding) { CompoundTag p = selectedPiece();
            if (p != null) send(2, selected(), p.m_128451_("X"), p.m_128451_("Y"), p.m_128451_("Z"),
                    p.m_128451_("Rot"), (p.m_128451_("Color") + 1) % ShipBlueprint.COLORS.length); }
        rebuild = true;
    }

    private void layout() {
        m_169413_();
        // Centres the fixed panel in the scaled screen. The canvas below it is 424 by 294 in the
        // panel's middle column.
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
        canvasX = f_97735_ + 156; canvasY = f_97736_ + 61;
        canvasW = f_97726_ - 316; canvasH = f_97727_ - 146;
        if (f_97732_.view.m_128441_("Draft")) {
            // The plane is chosen from the base only once, at 8 (Y 4.0) for the thousand_sunny
            // root and 4 (Y 2.0) otherwise, so later rebuilds keep the user's choice.
            if (!initializedDraft) {
                initializedDraft = true;
                plane = ShipPartsCatalog.root(f_97732_.view.m_128461_("Base")).equals("thousand_sunny") ? 8 : 4;
            }
            // Recomposed on every layout, so the canvas always draws the draft from the latest
            // view.
            design = ShipAssembly.compose(f_97732_.view.m_128461_("Base"), f_97732_.view.m_128469_("Draft"));
            designRevision = f_97732_.view.m_128451_("Revision");
        }

        button("‹ Shipyard", f_97735_ + 12, f_97736_ + 10, 96, 20, () -> send(11));
        button(adding ? "Place mode" : "Select mode", f_97735_ + f_97726_ - 116, f_97736_ + 10, 104, 20, () -> { adding = !adding; rebuild = true; });
        button(CATEGORIES.get(category) + " ▾", f_97735_ + 12, f_97736_ + 41, 132, 20, () -> { category = (category + 1) % CATEGORIES.size(); page = 0; rebuild = true; });

        ArrayList<Integer> entries = new ArrayList<>();
        for (int i = 0; i < ShipPartsCatalog.all().size(); i++)
            if (ShipPartsCatalog.all().get(i).category().equals(CATEGORIES.get(category))) entries.add(i);
        // If the current kit is not in this category, the first one in it is selected. An empty
        // category leaves kitIndex as it was.
        if (!entries.contains(kitIndex) && !entries.isEmpty()) kitIndex = entries.get(0);
        // Ceiling division by 7 rows, with at least one page. For example, 15 entries give
        // (15+6)/7 = 3 pages, and page is clamped so that switching to a smaller category stays in
        // range.
        int pages = Math.max(1, (entries.size() + 6) / 7);
        page = Math.min(page, pages - 1);
        for (int row = 0; row < 7 && page * 7 + row < entries.size(); row++) {
            int index = entries.get(page * 7 + row);
            ShipPartsCatalog.Kit kit = ShipPartsCatalog.all().get(index);
            ListTag server = f_97732_.view.m_128437_("Catalog", 10);
            // Uses the server catalog price at the same index when the server list has one,
            // otherwise the local kit price.
            long price = index < server.size() ? server.m_128728_(index).m_128454_("Price") : kit.price();
            ShipyardButton b = new ShipyardButton(f_97735_ + 12, f_97736_ + 69 + row * 31, 132, 28,
                    Component.m_237113_(f_96547_.m_92834_(kit.name(), 124)),
                    String.format("%,d Belly", price), index == kitIndex,
                    click -> { kitIndex = index; adding = true; rebuild = true; });
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(kit.name() + "\n" + String.format("%,d Belly", price))));
            m_142416_(b);
        }
        button("‹", f_97735_ + 12, f_97736_ + 292, 35, 18, () -> { page = Math.max(0, page - 1); rebuild = true; });
        // A page indicator only; its action does nothing.
        button((page + 1) + " / " + pages, f_97735_ + 50, f_97736_ + 292, 56, 18, () -> {});
        button("›", f_97735_ + 109, f_97736_ + 292, 35, 18, () -> { page = Math.min(pages - 1, page + 1); rebuild = true; });

        int rx = f_97735_ + f_97726_ - 148;
        button("Undo", rx, f_97736_ + 68, 64, 18, () -> send(4));
        button("Redo", rx + 68, f_97736_ + 68, 64, 18, () -> send(5));
        for (int axis = 0; axis < 3; axis++) {
            final int a = axis;
            button("− " + "XYZ".charAt(axis), rx, f_97736_ + 111 + axis * 22, 43, 18, () -> move(a, -1));
            button("+ " + "XYZ".charAt(axis), rx + 89, f_97736_ + 111 + axis * 22, 43, 18, () -> move(a, 1));
        }
        button("Rotate 90° [R]", rx, f_97736_ + 180, 132, 18, this::rotate);
        // Shows the local color in place mode and the selected piece's color in select mode, or
        // palette entry 0 when nothing is selected.
        button("Part: " + ShipBlueprint.COLOR_NAMES[
                adding ? color : selectedPiece() == null ? 0 : selectedPiece().m_128451_("Color")], rx, f_97736_ + 202, 132, 18, this::recolor);
        button("Remove selected", rx, f_97736_ + 224, 132, 18, () -> send(3));
        for (int i = 0; i < 4; i++) {
            final int scope = i;
            // Each of the four scope buttons sends op 6 with the scope index and the next palette
            // color after the draft's current one.
            int paint = f_97732_.view.m_128469_("Draft").m_128451_(ShipBlueprint.SCOPES.get(i));
            button(ShipBlueprint.SCOPES.get(i) + ": " + ShipBlueprint.COLOR_NAMES[paint], rx, f_97736_ + 251 + i * 21, 132, 18,
                    () -> send(6, scope, 0, 0, 0, 0, (paint + 1) % ShipBlueprint.COLORS.length));
        }
        String flag = f_97732_.view.m_128469_("Draft").m_128461_("Flag");
        // An unknown flag gives index -1, which is raised to 0, so the next click asks for index
        // 1. The last flag wraps to 0.
        button("Flag: " + flag, rx, f_97736_ + 337, 132, 18, () -> send(7,
                (Math.max(0, ShipBlueprint.FLAGS.indexOf(flag)) + 1) % ShipBlueprint.FLAGS.size(), 0, 0, 0, 0, 0));
        button("Import held banner", rx, f_97736_ + 359, 132, 18, () -> send(8));

        button("Plane −½", canvasX, f_97736_ + f_97727_ - 79, 75, 18, () -> { plane = Math.max(-6, plane - 1); rebuild = true; });
        button("Plane +½", canvasX + 79, f_97736_ + f_97727_ - 79, 75, 18, () -> { plane = Math.min(64, plane + 1); rebuild = true; });
        // Needs no rebuild, because the background pass reads yaw directly.
        button("Rotate view", canvasX + 158, f_97736_ + f_97727_ - 79, 84, 18, () -> yaw += 45.0F);
        // Label and op both depend on CanConfirm: 10 confirms the payment, 9 asks for review. The
        // lambda reads it again at click time.
        button(f_97732_.view.m_128471_("CanConfirm") ? "CONFIRM PAYMENT" : "Review & checkout", f_97735_ + f_97726_ - 169, f_97736_ + f_97727_ - 43, 157, 22,
                () -> send(f_97732_.view.m_128471_("CanConfirm") ? 10 : 9));
        rebuild = false;
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // Layout runs on the tick, not inside the click handlers that set the flag, so widgets are
        // not replaced while the click that changed them is still being handled.
        if (rebuild) layout();
    }

    private boolean canvas(double x, double y) {
        return x >= canvasX && x < canvasX + canvasW && y >= canvasY && y < canvasY + canvasH;
    }

    /** Maps a canvas point to the world point at the given height under the current view. */
    private Vec3 unproject(double x, double y, double height) {
        double u = (x - centerX) / scale;
        double v = -((y - centerY) / scale);
        double pitchRad = Math.toRadians(pitch), yawRad = Math.toRadians(yaw);
        double zp = (Math.cos(pitchRad) * (height - center.f_82480_) - v) / Math.sin(pitchRad);
        return new Vec3(Math.cos(yawRad) * u - Math.sin(yawRad) * zp + center.f_82479_, height,
                Math.sin(yawRad) * u + Math.cos(yawRad) * zp + center.f_82481_);
    }

    /**
     * Projects the cursor onto the build plane and snaps it to half-block units. For example,
     * world x 3.3 becomes round(6.6) = 7. X is clamped to ±40 and Z to ±64.
     */
    private CompoundTag ghost(double mx, double my) {
        Vec3 pos = unproject(mx, my, plane * 0.5);
        CompoundTag p = new CompoundTag();
        p.m_128362_("Id", new UUID(0L, 0L));
        p.m_128359_("Kind", ShipPartsCatalog.all().get(kitIndex).id());
        p.m_128405_("X", Math.max(-40, Math.min(40, (int) Math.round(pos.f_82479_ * 2.0))));
        p.m_128405_("Y", plane);
        p.m_128405_("Z", Math.max(-64, Math.min(64, (int) Math.round(pos.f_82481_ * 2.0))));
        p.m_128405_("Rot", rotation); p.m_128405_("Color", color);
        return p;
    }

    /**
     * Casts a ray through the cursor from height 100 down to -100 and keeps the hit nearest the
     * top end. Each piece's bounds are widened by 0.06 to make thin parts easier to hit. Returns
     * -1 when nothing is hit.
     */
    private int pick(double x, double y) {
        Vec3 from = unproject(x, y, 100.0), to = unproject(x, y, -100.0);
        int best = -1; double distance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < pieces().size(); i++) {
            Optional<Vec3> hit = ShipBlueprint.bounds(pieces().m_128728_(i)).m_82400_(0.06).m_82371_(from, to);
            if (hit.isPresent() && hit.get().m_82557_(from) < distance) { distance = hit.get().m_82557_(from); best = i; }
        }
        return best;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Converts the click into the scaled space that the canvas and widgets use.
        double x = mx / ui, y = my / ui;
        if (canvas(x, y)) {
            if (button == 0) {
                // Places the current kit at the snapped ghost position, using the local rotation
                // and color.
                if (adding) { CompoundTag p = ghost(x, y); send(0,
                        kitIndex, p.m_128451_("X"), p.m_128451_("Y"), p.m_128451_("Z"), rotation, color); }
                else { int i = pick(x, y); if (i >= 0) send(1, i, 0, 0, 0, 0, 0);
                    else localHint = "The hull, safe helm and quarterdeck form the foundation."; }
                return true;
            }
            // A right click on the canvas is consumed so that it only starts an orbit drag.
            if (button == 1) return true;
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        return super.m_6348_(x / ui, y / ui, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // Deltas are scaled back first, so orbit speed is 0.6 degrees of yaw and 0.5 degrees of
        // pitch per logical pixel at any window size.
        if (canvas(x / ui, y / ui) && button == 1) {
            yaw += (float) (dx / ui * 0.6);
            pitch = Math.max(20.0F, Math.min(75.0F, pitch + (float) (dy / ui * 0.5)));
            return true;
        }
        return super.m_7979_(x / ui, y / ui, button, dx / ui, dy / ui);
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        if (canvas(x / ui, y / ui)) {
            // Each wheel step changes zoom by 0.1, within 0.45..2.5.
            zoom = Math.max(0.45F, Math.min(2.5F, zoom + (float) amount * 0.1F));
            return true;
        }
        return super.m_6050_(x / ui, y / ui, amount);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // R is checked without modifiers, while Z and Y need Control. Delete removes the selected
        // piece, Ctrl+Z undoes and Ctrl+Y redoes.
        if (key == GLFW.GLFW_KEY_R) { rotate(); return true; }
        if (key == GLFW.GLFW_KEY_DELETE) { send(3); return true; }
        if ((mods & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_Z) { send(4); return true; }
        if ((mods & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_Y) { send(5); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // The whole screen is drawn under a ui scale, and the base pass gets mouse coordinates
        // divided by ui so hover tests match the enlarged layout.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(ui, ui, 1.0F);
        m_280273_(g);
        super.m_88315_(g, (int) (mx / ui), (int) (my / ui), partial);
        g.m_280168_().m_85849_();
    }

    @Override protected void m_280003_(GuiGraphics g, int x, int y) { }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        g.m_280509_(f_97735_ - 1, f_97736_ - 1, f_97735_ + f_97726_ + 1, f_97736_ + f_97727_ + 1, 0xFFBA9F67);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFF0E202B);
        g.m_280509_(f_97735_ + 1, f_97736_ + 1, f_97735_ + f_97726_ - 1, f_97736_ + 35, 0xFF1B3B43);
        g.m_280137_(f_96547_, "H A R B O R W O R K S   /   S H I P W R I G H T",
                f_97735_ + f_97726_ / 2, f_97736_ + 12, 0xFFC4E7D5);
        g.m_280509_(canvasX, canvasY, canvasX + canvasW, canvasY + canvasH, 0xFFE5D5B0);
        g.m_280056_(f_96547_, f_96547_.m_92834_(f_97732_.view.m_128461_("Name"), canvasW - 16),
                canvasX + 8, f_97736_ + 44, 0xFFC6DBC9, false);

        g.m_280056_(f_96547_, String.format("%,d Belly", f_97732_.view.m_128454_("Belly")), f_97735_ + 12, f_97736_ + 325, 0xFFD9C18B, false);
        g.m_280056_(f_96547_, pieces().size() + " / " + f_97732_.view.m_128451_("Limit") + " components",
                f_97735_ + 12, f_97736_ + 342, 0xFF9CBCB7, false);
        g.m_280056_(f_96547_, "Foundation stays intact", f_97735_ + 12, f_97736_ + 361, 0xFF819F9D, false);
        CompoundTag p = selectedPiece();
        int rx = f_97735_ + f_97726_ - 148;
        g.m_280056_(f_96547_, p == null ? "Select an installed part" : f_96547_.m_92834_(ShipPartsCatalog.get(p.m_128461_("Kind")).name(), 130),
                rx, f_97736_ + 94, 0xFFD9C18B, false);
        // Stored coordinates are half-block units, so they are shown times 0.5, for example 7
        // shows as 3.5.
        for (int axis = 0; axis < 3; axis++)
            g.m_280137_(f_96547_, p == null ? "—" : String.format("%.1f", p.m_128451_("XYZ".substring(axis, axis + 1)) * 0.5),
                    rx + 66, f_97736_ + 117 + axis * 22, 0xFFC7DDCE);

        if (design != null) {
            center = new Vec3((design.min.f_82479_ + design.max.f_82479_) * 0.5,
                    (design.min.f_82480_ + design.max.f_82480_) * 0.5, (design.min.f_82481_ + design.max.f_82481_) * 0.5);
            centerX = canvasX + canvasW / 2.0;
            centerY = canvasY + canvasH / 2.0;
            // The width term adds the X and Z extents because orbiting can turn either one across
            // the screen, and 8 units of margin are added. For example, extents of 10 and 30 on a
            // 424-wide canvas give 8.83, height 12 on 294 gives 14.7, and the scale is 8.83 times
            // zoom.
            scale = zoom * Math.min(canvasW / (design.max.f_82479_ - design.min.f_82479_ + design.max.f_82481_ - design.min.f_82481_ + 8.0),
                    canvasH / (design.max.f_82480_ - design.min.f_82480_ + 8.0));

            g.m_280262_();
            // The clip rectangle is given outside the ui scale, so the canvas bounds are
            // multiplied by ui.
            g.m_280588_((int) (canvasX * ui), (int) (canvasY * ui), (int) ((canvasX + canvasW) * ui), (int) ((canvasY + canvasH) * ui));
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            // Must stay the exact inverse of unproject: translate to the canvas centre, flip y,
            // tilt by pitch, turn by yaw, then move the design centre to the origin.
            pose.m_85837_(centerX, centerY, 180.0);
            pose.m_85841_((float) scale, (float) -scale, (float) scale);
            pose.m_252781_(Axis.f_252529_.m_252977_(pitch));
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
            pose.m_85837_(-center.f_82479_, -center.f_82480_, -center.f_82481_);
            RenderSystem.enableDepthTest();
            Lighting.m_166384_();
            PrefabShipRenderer.renderDesign(design, 0, null, pose, g.m_280091_(), 0xF000F0,
                    f_97732_.view.m_128469_("FlagRecipe"));
            g.m_280262_();
            VertexConsumer lines = g.m_280091_().m_6299_(RenderType.m_110504_());
            // Grid lines two units apart across ±20, drawn as very thin boxes at the build plane
            // height.
            for (int i = -20; i <= 20; i += 2) {
                LevelRenderer.m_109646_(pose, lines, new AABB(i, plane * 0.5, -24.0, i + 0.008, plane * 0.5 + 0.008, 24.0), 0.25F, 0.5F, 0.5F, 0.22F);
                LevelRenderer.m_109646_(pose, lines, new AABB(-20.0, plane * 0.5, i, 20.0, plane * 0.5 + 0.008, i + 0.008), 0.25F, 0.5F, 0.5F, 0.22F);
            }
            if (p != null) LevelRenderer.m_109646_(pose, lines, ShipBlueprint.bounds(p).m_82400_(0.03), 1.0F, 0.66F, 0.15F, 1.0F);
            g.m_280262_();
            // mx and my are already divided by ui here, so the canvas test and the ghost
            // projection use the same space as the clicks.
            if (adding && canvas(mx, my)) {
                ghost = ghost(mx, my);
                PrefabShipRenderer.renderDesign(ShipAssembly.component(ghost), 0, null, pose,
                        g.m_280091_(), 0xF000F0, f_97732_.view.m_128469_("FlagRecipe"));
                g.m_280262_();
                LevelRenderer.m_109646_(pose, g.m_280091_().m_6299_(RenderType.m_110504_()),
                        ShipBlueprint.bounds(ghost).m_82400_(0.04), 0.2F, 0.9F, 0.75F, 1.0F);
                g.m_280262_();
            }
            // Pops the pose, ends clipping and restores lighting in reverse order of setup.
            pose.m_85849_();
            g.m_280618_();
            Lighting.m_84931_();
        }
        g.m_280056_(f_96547_, "Build plane Y " + String.format("%.1f", plane * 0.5), canvasX + 8, canvasY + canvasH - 13, 0xFF365352, false);

        String problem = f_97732_.view.m_128461_("Problem");
        // A local hint wins, then a server Problem, then a Notice. The text turns red whenever
        // Problem is non-empty, even if a hint covers it.
        String note = !localHint.isEmpty() ? localHint : problem.isEmpty() ? f_97732_.view.m_128461_("Notice") : problem;
        g.m_280056_(f_96547_, f_96547_.m_92834_(note, f_97726_ - 28), f_97735_ + 12, f_97736_ + f_97727_ - 57,
                problem.isEmpty() ? 0xFFB6D8C6 : 0xFFE7A585, false);
        g.m_280056_(f_96547_, String.format("CHECKOUT  %,d Belly", f_97732_.view.m_128454_("Cost")), f_97735_ + 12, f_97736_ + f_97727_ - 40, 0xFFE4C88A, false);
        g.m_280056_(f_96547_, "Left click: place/select • Right drag: orbit • Wheel: zoom • R: rotate",
                f_97735_ + 12, f_97736_ + f_97727_ - 19, 0xFF84AAA4, false);
    }
}
