/*
 * Server-side session for editing one prefab ship's layout. It holds the applied blueprint
 * (original), a working draft, capped undo and redo stacks and a pending checkout quote, and
 * publishes them to the client as the view tag that refresh builds. The buffer constructor only
 * reads that view for display; the UUID constructor loads the ship, checks access and seeds the
 * draft. Each client action arrives through perform, which drops stale or same-tick requests and
 * re-checks that the stored ship still matches what was loaded. It then applies one numbered op
 * and resends the view. Checkout is review (op 9) followed by confirm (op 10) within 60 seconds.
 */
package com.lorvanex.ships.builder;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.network.ShipEditorViewPacket;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.prefab.ShipDesign;
import com.lorvanex.ships.prefab.ShipWallet;
import com.lorvanex.ships.prefab.ShipyardMenu;
import com.lorvanex.ships.prefab.ShipyardService;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

/** Authoritative draft editor for one upgradeable ship. */
public final class ShipEditorMenu extends AbstractContainerMenu {
    /**
     * The factory given to the menu type is the buffer constructor, so menus created from the
     * network only carry the view tag.
     */
    public static final RegistryObject<MenuType<ShipEditorMenu>> TYPE = ShipyardMenu.MENUS.register(
            "ship_editor", () -> IForgeMenuType.create(ShipEditorMenu::new));

    public static void register() {
        // Referencing this class registers the menu.
    }

    /**
     * The client reads this to draw the screen; on the server it is replaced wholesale by each
     * refresh.
     */
    public CompoundTag view = new CompoundTag();
    private final Player player;
    private UUID shipId;
    private UUID owner;
    /**
     * BuildRevision stored on the ship when this editor loaded it; perform compares it with the
     * live value to detect a layout applied by another editor.
     */
    private int baseRevision;
    /**
     * Local edit counter the client must echo as perform's expected argument; every draft change
     * bumps it, so requests built from an older view are refused.
     */
    private int revision;
    /**
     * Index into the draft's piece list, or -1 for no selection.
     */
    private int selected = -1;
    /**
     * Game time of the last accepted action, used to allow one action per tick.
     */
    private long lastTick = -1L;
    /**
     * Blueprint as last applied, the baseline for cost and for the stale-ship check.
     */
    private CompoundTag original;
    private CompoundTag draft;
    /**
     * Draft as it stood at review; confirm requires the draft to still equal it.
     */
    private CompoundTag quote;
    private long quoteCost;
    /**
     * Wall-clock millisecond deadline for confirming the quote.
     */
    private long quoteUntil;
    private String notice = "Choose a component, then click the build grid. No charge until checkout.";
    private final Deque<CompoundTag> undo = new ArrayDeque<>();
    private final Deque<CompoundTag> redo = new ArrayDeque<>();
    /**
     * Draft state taken at the start of each perform, restored when a place or move fails.
     */
    private CompoundTag actionBackup;

    /**
     * Client-side constructor: it leaves shipId, draft and the stacks unset, so the instance only
     * serves to display the view.
     */
    public ShipEditorMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        super(TYPE.get(), id);
        this.player = inventory.f_35978_;
        this.view = data.m_130260_();
    }

    public ShipEditorMenu(int id, Inventory inventory, UUID ship) {
        super(TYPE.get(), id);
        this.player = inventory.f_35978_;
        this.shipId = ship;
        // The access checks run before any field is filled, so a rejected player never gets a
        // session.
        ShipData data = live();
        check((ServerPlayer) player, data, false);
        owner = data.ownerTeamId;
        baseRevision = data.prefabData.m_128451_("BuildRevision");
        original = ShipBlueprint.of(data);
        draft = original.m_6426_();
        // Nothing is sent here because the menu is not yet the player's open container; open sends
        // the first real view afterwards.
        refresh(false);
    }

    public static void open(ServerPlayer player, ShipData data) {
        check(player, data, false);
        // The opening buffer carries an empty tag, so the client starts blank until the refresh
        // below arrives.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inventory, user) -> new ShipEditorMenu(id, inventory, data.id),
                Component.m_237113_("LorvaNex • Shipwright")), buffer -> buffer.m_130079_(new CompoundTag()));
        // Only refreshes if the new editor actually became the player's open menu.
        if (player.f_36096_ instanceof ShipEditorMenu menu) menu.refresh(true);
    }

    /**
     * With editing false this gates opening and every action. With editing true it also requires
     * the ship to be stored, which only review and confirm ask for.
     */
    public static void check(ServerPlayer player, ShipData data, boolean editing) {
        ShipyardService.require(ShipBuilderConfig.ENABLED.get(), "The ship editor is disabled.");
        ShipyardService.manager(player, data);
        ShipyardService.require(data.isPrefab(), "Use world building for a registered block ship.");
        ShipyardService.require(!data.forSale, "Cancel the market listing before editing this ship.");
        ShipyardService.unlocked(data);
        if (editing) {
            ShipyardService.require(data.state == ShipState.STORED,
                    "Store the ship before applying its new layout.");
        }
    }

    private ShipData live() {
        return ShipsWorldData.get().getShip(shipId);
    }

    @Override public boolean m_6875_(Player candidate) { return candidate == player && candidate.m_6084_(); }
    @Override public ItemStack m_7648_(Player ignored, int slot) { return ItemStack.f_41583_; }

    /**
     * Pushes the pre-change draft and trims the oldest entry past 32. It also clears redo, because
     * a new edit starts a new branch, bumps revision and drops any quote so checkout needs a fresh
     * review.
     */
    private void changed(CompoundTag previous) {
        undo.addLast(previous);
        while (undo.size() > 32) undo.removeFirst();
        redo.clear();
        revision++;
        quote = null;
    }

    /**
     * Rebuilds the whole view from the live ship and the draft. If the ship is gone, the view
     * holds only a notice and, when sending, the open screen is closed instead.
     */
    public void refresh(boolean send) {
        ServerPlayer serverPlayer = (ServerPlayer) player;
        ShipData live = live();
        if (live == null) {
            view = new CompoundTag();
            view.m_128359_("Notice", "This ship no longer exists. Reopen the shipyard.");
            // Fake players have no client to receive anything.
            if (send && serverPlayer.f_36096_ == this && !(serverPlayer instanceof FakePlayer)) {
                serverPlayer.m_6915_();
            }
            return;
        }
        CompoundTag next = new CompoundTag();
        next.m_128359_("Base", live.designId);
        next.m_128359_("Name", live.name);
        next.m_128365_("Draft", draft.m_6426_());
        next.m_128365_("FlagRecipe", ShipFlags.resolve(live, draft));
        next.m_128405_("Revision", revision);
        next.m_128405_("Selected", selected);
        next.m_128359_("Notice", notice);
        try {
            // Cost can reject an invalid draft; the view then shows 0 rather than failing the
            // refresh.
            next.m_128356_("Cost", ShipBlueprint.cost(original, draft));
        } catch (IllegalArgumentException rejected) {
            next.m_128356_("Cost", 0L);
        }
        next.m_128356_("Belly", EconomyBridge.getBelly(serverPlayer));
        next.m_128359_("Problem", ShipBlueprint.validate(live.designId, draft));
        // This flag ignores the quote's expiry; confirm re-checks the time.
        next.m_128379_("CanConfirm", quote != null);
        next.m_128379_("CanUndo", !undo.isEmpty());
        next.m_128379_("CanRedo", !redo.isEmpty());
        next.m_128405_("Limit", ShipBuilderConfig.MAX_PIECES.get());
        next.m_128379_("Stored", live.state == ShipState.STORED);
        ListTag catalog = new ListTag();
        for (ShipPartsCatalog.Kit part : ShipPartsCatalog.all()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", part.id());
            entry.m_128359_("Name", part.name());
            entry.m_128359_("Category", part.category());
            // Catalog prices come from the config per part id, not from the price parsed into the
            // catalog entry.
            entry.m_128356_("Price", ShipBuilderConfig.price(part.id()));
            catalog.add(entry);
        }
        next.m_128365_("Catalog", catalog);
        view = next;
        // Sends only while this menu is the one the player has open.
        if (send && serverPlayer.f_36096_ == this && !(serverPlayer instanceof FakePlayer)) {
            ShipNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new ShipEditorViewPacket(f_38840_, next));
        }
    }

    /**
     * On a revision mismatch it only resends the view. Example: the client shows revision 4 and
     * sends two clicks with expected 4. The first applies and moves revision to 5; the second is
     * refused and just refreshed.
     */
    public void perform(int expected, int op, int index, int x, int y, int z, int rotation, int color) {
        ServerPlayer serverPlayer = (ServerPlayer) player;
        if (expected != revision) { refresh(true); return; }
        long time = serverPlayer.m_284548_().m_46467_();
        // A second action in the same game tick is ignored apart from resending the view.
        if (lastTick == time) { refresh(true); return; }
        lastTick = time;
        actionBackup = draft.m_6426_();
        try {
            ShipData live = live();
            check(serverPlayer, live, false);
            // Owner team, BuildRevision and the stored blueprint must all still match load time;
            // otherwise every op, including undo, fails with the reopen message.
            ShipyardService.require(owner.equals(live.ownerTeamId)
                    && baseRevision == live.prefabData.m_128451_("BuildRevision")
                    && original.equals(ShipBlueprint.of(live)),
                    "This ship changed in another editor. Reopen it to get the latest layout.");
            CompoundTag before = draft.m_6426_();
            ListTag pieces = ShipBlueprint.pieces(draft);
            switch (op) {
                // Place: the index selects a catalog entry, the new piece gets a random Id and
                // becomes the selection at the end of the list.
                case 0 -> {
                    ShipyardService.require(index >= 0 && index < ShipPartsCatalog.all().size(),
                            "Choose a valid component.");
                    CompoundTag part = new CompoundTag();
                    part.m_128362_("Id", UUID.randomUUID());
                    part.m_128359_("Kind", ShipPartsCatalog.all().get(index).id());
                    part.m_128405_("X", x); part.m_128405_("Y", y); part.m_128405_("Z", z);
                    part.m_128405_("Rot", rotation); part.m_128405_("Color", color);
                    pieces.add(part);
                    draft.m_128365_("Pieces", pieces);
                    ShipBlueprint.basic(draft);
                    selected = pieces.size() - 1;
                    changed(before);
                }
                // Select only: no revision bump and no undo entry.
                case 1 -> { ShipyardService.require(index >= 0 && index < pieces.size(), "Select a component."); selected = index; }
                // Move: overwrites position, rotation and colour of the indexed piece and selects
                // it.
                case 2 -> {
                    ShipyardService.require(index >= 0 && index < pieces.size(), "Select a component.");
                    CompoundTag part = pieces.m_128728_(index);
                    part.m_128405_("X", x); part.m_128405_("Y", y); part.m_128405_("Z", z);
                    part.m_128405_("Rot", rotation); part.m_128405_("Color", color);
                    ShipBlueprint.basic(draft);
                    selected = index;
                    changed(before);
                }
                case 3 -> { ShipyardService.require(index >= 0 && index < pieces.size(), "Select a component."); pieces.remove(index); selected = -1; changed(before); }
                // Undo and redo bump revision and drop the quote by hand, since calling changed
                // would clear the redo stack they depend on.
                case 4 -> { ShipyardService.require(!undo.isEmpty(), "Nothing to undo."); redo.addLast(draft.m_6426_()); draft = undo.removeLast(); selected = -1; revision++; quote = null; }
                case 5 -> { ShipyardService.require(!redo.isEmpty(), "Nothing to redo."); undo.addLast(draft.m_6426_()); draft = redo.removeLast(); selected = -1; revision++; quote = null; }
                // Paint: index picks one of four scope keys and color is an index into the colour
                // table.
                case 6 -> { ShipyardService.require(index >= 0 && index < 4 && color >= 0 && color < ShipBlueprint.COLORS.length, "Choose a valid paint color."); draft.m_128405_(ShipBlueprint.SCOPES.get(index), color); changed(before); }
                case 7 -> { ShipyardService.require(index >= 0 && index < ShipBlueprint.FLAGS.size(), "Choose a flag style."); draft.m_128359_("Flag", ShipBlueprint.FLAGS.get(index)); changed(before); }
                // Banner import changes crew data, not the draft, so revision and undo stay
                // untouched.
                case 8 -> { ShipFlags.importBanner(serverPlayer, live); notice = "Crew banner imported. It is shared with your crew's ships; the item was kept."; }
                // Review: requires a stored ship and a valid draft, then records the draft, its
                // cost and a deadline 60000 ms ahead.
                case 9 -> {
                    check(serverPlayer, live, true);
                    String problem = ShipBlueprint.validate(live.designId, draft);
                    ShipyardService.require(problem.isEmpty(), problem);
                    quote = draft.m_6426_();
                    quoteCost = ShipBlueprint.cost(original, draft);
                    quoteUntil = System.currentTimeMillis() + 60_000L;
                    notice = String.format("Review: %,d Belly. Removing parts gives no cash refund. Confirm to apply.",
                            quoteCost);
                }
                // Confirm re-checks the quote against the current draft and clock and recomputes
                // cost so a price change forces a new review. It composes the design before
                // charging, so a compose failure costs nothing. The quote is cleared before the
                // debit, so a declined payment also needs a new review.
                case 10 -> {
                    check(serverPlayer, live, true);
                    ShipyardService.require(quote != null && quote.equals(draft)
                            && System.currentTimeMillis() < quoteUntil, "Review a fresh build quote first.");
                    long cost = ShipBlueprint.cost(original, draft);
                    ShipyardService.require(cost == quoteCost, "Component prices changed. Review again.");
                    String problem = ShipBlueprint.validate(live.designId, draft);
                    ShipyardService.require(problem.isEmpty(), problem);
                    ShipDesign built = ShipAssembly.compose(live.designId, draft);
                    quote = null;
                    ShipyardService.require(ShipWallet.debit(serverPlayer, cost),
                            "The Belly payment was declined or your balance is too low.");
                    live.prefabData.m_128365_("Blueprint", draft.m_6426_());
                    live.prefabData.m_128405_("BuildRevision", baseRevision + 1);
                    // Reset the door state for the new layout.
                    live.prefabData.m_128405_("Doors", 0);
                    live.size = built.size();
                    live.wheelRelativePos = built.wheelRelative();
                    ShipsWorldData.get().markDirty();
                    // Rebase this editor on the applied layout.
                    baseRevision++;
                    original = draft.m_6426_();
                    undo.clear();
                    redo.clear();
                    revision++;
                    notice = "Build applied. Cargo, upgrades and hull damage were kept. Deploy from My ships.";
                }
                // Switches the player to the shipyard menu and returns without refreshing this
                // editor, which is no longer open.
                case 11 -> { ShipyardMenu.open(serverPlayer, shipId); return; }
                default -> throw new IllegalArgumentException("Unknown editor action.");
            }
        } catch (IllegalArgumentException error) {
            notice = error.getMessage();
            if (op == 0 || op == 2) draft = originalForFailedAction();
            quote = null;
        }
        // Skipped when an op closed or replaced this menu.
        if (serverPlayer.f_36096_ == this) refresh(true);
    }

    /**
     * Falls back to the current draft when no backup was taken.
     */
    private CompoundTag originalForFailedAction() {
        return actionBackup == null ? draft : actionBackup.m_6426_();
    }
}
