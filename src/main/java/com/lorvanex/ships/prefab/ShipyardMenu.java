/*
 * Runs a shipyard screen whose server side builds a tag of tabs, list rows, detail lines and
 * numbered buttons and sends it to the client. The client only ever receives this finished view.
 * The numbered buttons come back through perform. perform switches tab, page or selected row
 * itself and passes every other button to the ship, market, fleet and battle services. It then
 * rebuilds the view with refresh. The two methods share the tab, page, selection, quote and notice
 * fields. They also share the row and action lists from the last refresh, which decide what a
 * later click may do.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.battle.BattleManager;
import com.lorvanex.ships.builder.ShipBlueprint;
import com.lorvanex.ships.builder.ShipEditorMenu;
import com.lorvanex.ships.builder.ShipFlags;
import com.lorvanex.ships.builder.ShipPartsCatalog;
import com.lorvanex.ships.combat.ShipSummons;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.manager.FleetManager;
import com.lorvanex.ships.manager.ShipManager;
import com.lorvanex.ships.manager.ShipSailManager;
import com.lorvanex.ships.market.ShipMarket;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.network.ShipyardViewPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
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
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Shipyard menu: builds the view tag shown to the client and handles its button actions on the server. */
public final class ShipyardMenu extends AbstractContainerMenu {
    /**
     * Deferred registry for this mod's menu types; TYPE below is registered into it and used by
     * both constructors.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "crafttaleships");
    /**
     * The menu type builds client-side instances through the FriendlyByteBuf constructor, so a
     * client menu starts from whatever tag the server wrote into the buffer.
     */
    public static final RegistryObject<MenuType<ShipyardMenu>> TYPE = MENUS.register("shipyard", () -> IForgeMenuType.create(ShipyardMenu::new));
    /**
     * Last built view; replaced wholesale by refresh, and on the client replaced from the opening
     * buffer.
     */
    public CompoundTag view = new CompoundTag();
    private final Player player;
    /**
     * tab 0 is designs, 1 the crew's ships, 2 the market, 3 fleets, 4 upgrades; any other value,
     * reachable as 5 through action 15, shows the welcome text.
     */
    private int tab, page;
    /**
     * Holds a ship id on tabs 1, 2 and 4 but a fleet id on tab 3, because row clicks store
     * whatever id the current tab listed.
     */
    private UUID selected;
    private String design = "going_merry";
    /**
     * Ids of the rows on the current page in display order, so row action 100 + i maps to
     * rows.get(i).
     */
    private List<UUID> rows = List.of();
    /**
     * Action ids offered by the last refresh; perform ignores any other button id above the
     * navigation range.
     */
    private List<Integer> offered = List.of();
    /**
     * Pending design purchase from action 30; cleared when the tab or design changes or when it is
     * confirmed.
     */
    private ShipyardService.Quote quote;
    /**
     * marketQuote, marketPrice and quoteExpiry pin one market listing for confirmation;
     * lastActionTick starts below any real counter value so the first action is never skipped.
     */
    private UUID marketQuote; private long marketPrice, quoteExpiry, lastActionTick = -100L;
    /**
     * Status text shown on every tab; it keeps its previous value until an action or failure sets
     * a new one.
     */
    private String notice = "Choose a ship to begin.";
    private long lastRefresh = -100L;

    /**
     * Rebuilds the view on the server no more often than once per 20 units of the counter from
     * m_46467_, and pushes it only if it changed.
     */
    @Override
    public void m_38946_() {
        super.m_38946_();
        // Client-side instances hold a plain Player and return here, so refresh, which casts to
        // ServerPlayer, only runs on the server.
        if (!(player instanceof ServerPlayer sp) || sp.m_284548_().m_46467_() - lastRefresh < 20) return;
        lastRefresh = sp.m_284548_().m_46467_();
        // Snapshot taken before refresh so the comparison below detects changes made by other
        // players or services in the meantime.
        CompoundTag before = view.m_6426_();
        refresh(false);
        if (!before.equals(view)) ShipNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ShipyardViewPacket(f_38840_, view));
    }

    /**
     * Client constructor: the view is read from the opening buffer, and no refresh happens here.
     */
    public ShipyardMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(TYPE.get(), id); player = inv.f_35978_; view = buf.m_130260_();
    }

    /**
     * Server constructor: a preferred ship opens on the ship list with that ship selected,
     * otherwise on designs; the view is built but not sent.
     */
    public ShipyardMenu(int id, Inventory inv, UUID preferred) {
        super(TYPE.get(), id); player = inv.f_35978_; selected = preferred; tab = preferred == null ? 0 : 1; refresh(false);
    }

    /**
     * Opens the screen with an empty tag in the buffer, then sends the real view once the player's
     * f_36096_ is the new menu.
     */
    public static void open(ServerPlayer player, UUID preferred) {
        SimpleMenuProvider provider = new SimpleMenuProvider((id, inv, p) -> new ShipyardMenu(id, inv, preferred), Component.m_237113_("LorvaNex • Shipyard"));
        NetworkHooks.openScreen(player, provider, buf -> buf.m_130079_(new CompoundTag()));
        // refresh(true) itself also sends only when f_36096_ is this menu, so if opening did not
        // install it nothing is sent.
        if (player.f_36096_ instanceof ShipyardMenu menu) menu.refresh(true);
    }

    /**
     * Stays valid only for the exact Player object that opened it and while m_6084_ holds for that
     * player.
     */
    @Override public boolean m_6875_(Player p) { return p == player && p.m_6084_(); }
    @Override public ItemStack m_7648_(Player p, int i) { return ItemStack.f_41583_; }

    /**
     * Each button is a compound of a numeric Id and a Label; refresh later collects these Ids into
     * offered.
     */
    private void action(ListTag out, int id, String label) {
        CompoundTag row = new CompoundTag(); row.m_128405_("Id", id); row.m_128359_("Label", label); out.add(row);
    }
    private void line(ListTag out, String line) { out.add(StringTag.m_129297_(line)); }
    /**
     * Looks the selected id up as a ship; on tab 3 it is a fleet id, so this normally returns null
     * there.
     */
    private ShipData ship() { return selected == null ? null : ShipsWorldData.get().getShip(selected); }
    private ServerPlayer serverPlayer() { return (ServerPlayer) player; }

    /**
     * Builds a fresh tag for the current tab and stores it, with the row and action lists it
     * implies; send pushes it to the client.
     */
    public void refresh(boolean send) {
        ServerPlayer sp = serverPlayer();
        ShipsWorldData data = ShipsWorldData.get();
        Owner owner = Owner.of(sp);
        CompoundTag out = new CompoundTag();
        out.m_128405_("Tab", tab); out.m_128405_("Page", page); out.m_128359_("Crew", owner.getName()); out.m_128359_("Notice", notice);
        out.m_128356_("Belly", EconomyBridge.getBelly(sp));
        ListTag rowsTag = new ListTag(); ListTag detailTag = new ListTag(); ListTag actions = new ListTag();
        ArrayList<UUID> ids = new ArrayList<>();

        // Design tab: lists every design in ShipDesign.IDS order, so row action 100 + i selects
        // IDS.get(i) in perform.
        if (tab == 0) {
            for (String id : ShipDesign.IDS) {
                CompoundTag row = new CompoundTag(); row.m_128359_("Title", ShipDesign.get(id).name);
                row.m_128359_("Subtitle", String.format("%,d Belly", ShipyardConfig.price(id))); row.m_128379_("Selected", design.equals(id)); rowsTag.add(row);
            }
            ShipDesign d = ShipDesign.get(design); out.m_128359_("Design", design); out.m_128359_("Title", d.name);
            line(detailTag, d.description); line(detailTag, String.format("%,d Belly • Permanent crew ownership", ShipyardConfig.price(design)));
            line(detailTag, design.startsWith("hull_") ? "Bare walkable hull • Add rooms, sails and equipment in the editor" : "Walkable decks • Cabin • Cargo • Cannons"); line(detailTag, "Ready to sail. No building or profession required.");
            action(actions, 30, "Review purchase");
            // Confirm is offered only while a quote exists for the design currently shown.
            if (quote != null && quote.design().equals(design)) { line(detailTag, String.format("CONFIRM: %,d Belly charged to you", quote.amount())); action(actions, 31, "Confirm purchase"); }
        } else if (tab == 1 || tab == 2) {
            // Tabs 1 and 2 share paging and rows; tab 1 lists the crew's ships, tab 2 every listed
            // ship.
            List<ShipData> source = tab == 1 ? data.getShipsByTeam(owner.getUUID()) : data.getForSaleShips();
            // Sorting on the lowercased name with Locale.ROOT makes the order case-insensitive and
            // independent of the server locale.
            ArrayList<ShipData> sorted = new ArrayList<>(source); sorted.sort(Comparator.comparing(s -> s.name.toLowerCase(Locale.ROOT)));
            // Six rows per page. 13 ships give Pages (13+5)/6 = 3 and a highest page of 12/6 = 2;
            // with no ships, (-1)/6 truncates to 0, so page is 0 and Pages is 1.
            page = Math.min(page, Math.max(0, (sorted.size() - 1) / 6)); out.m_128405_("Page", page); out.m_128405_("Pages", Math.max(1, (sorted.size() + 5) / 6));
            for (ShipData s : sorted.stream().skip(page * 6L).limit(6).toList()) {
                CompoundTag row = new CompoundTag(); row.m_128359_("Title", s.name);
                // Market rows show price and lot number; own rows show the state plus a Listed
                // marker.
                row.m_128359_("Subtitle", tab == 2 ? String.format("%,d Belly • Lot %d", s.salePrice, s.marketLot) : s.state + (s.forSale ? " • Listed" : ""));
                row.m_128379_("Selected", s.id.equals(selected)); rowsTag.add(row); ids.add(s.id);
            }
            // The selection may come from the other tab, so details appear only for a listed ship
            // on tab 2 or a ship owned by the player's crew on tab 1.
            ShipData s = ship(); boolean visible = s != null && (tab == 2 ? s.forSale : owner.getUUID().equals(s.ownerTeamId));
            if (visible) {
                out.m_128359_("Title", s.name); if (s.isPrefab()) out.m_128359_("Design", s.designId); out.m_128405_("Paint", s.prefabData.m_128451_("Paint"));
                if (s.isPrefab()) {
                    out.m_128365_("Blueprint", ShipBlueprint.of(s));
                    out.m_128365_("FlagRecipe", ShipFlags.resolve(s, ShipBlueprint.of(s)));
                }
                line(detailTag, s.isPrefab() ? ShipDesign.get(s.designId).name : "Hand-built vessel • Existing hull preserved");
                line(detailTag, "Owner: " + Owner.byId(s.ownerTeamId).getName() + " • " + s.state);
                if (s.isPrefab()) {
                    // Uses the live entity's combat hp when the ship is found in the world,
                    // otherwise the HullHp stored in prefabData.
                    PrefabShipEntity e = PrefabShips.find(sp.m_20194_(), s); float hp = e != null && e.combat() != null ? e.combat().hp : s.prefabData.m_128457_("HullHp");
                    line(detailTag, String.format("Hull %.0f / %.0f • Cargo %d / 54 slots", hp, ShipyardService.maxHp(s), getUsedCargo(s)));
                    line(detailTag, "Hull " + s.prefabData.m_128451_("Hull") + " • Engine " + s.prefabData.m_128451_("Engine") + " • Guns " + s.prefabData.m_128451_("Artillery") + " • Handling " + s.prefabData.m_128451_("Handling"));
                }
                if (tab == 2) {
                    line(detailTag, String.format("%,d Belly • Paid to the listing's seller", s.salePrice)); action(actions, 32, "Review market purchase");
                    // Confirm is offered only for the listing that action 32 pinned.
                    if (s.id.equals(marketQuote)) action(actions, 33, "Confirm market purchase");
                } else if (s.forSale) action(actions, 48, "Cancel sale");
                else {
                    // Stored ships can only be deployed; ships in battle get no movement buttons;
                    // any other state can be stored, steered or anchored.
                    if (s.state == ShipState.STORED) action(actions, 40, "Deploy ship");
                    else if (s.state != ShipState.IN_BATTLE) {
                        action(actions, 41, "Store ship"); action(actions, 42, "Take helm"); action(actions, 43, "Anchor / leave helm");
                        if (s.isPrefab()) { action(actions, 44, "Board deck"); action(actions, 45, "Open cargo"); }
                    }
                    // Editor, upgrades and paint buttons are offered for prefab ships in any
                    // state, including stored.
                    if (s.isPrefab()) { action(actions, 69, "Ship builder / editor"); action(actions, 46, "Upgrades & upkeep"); action(actions, 47, "Next paint scheme"); }
                    action(actions, 49, "List for sale • Enter price"); action(actions, 50, "Rename • Enter name"); action(actions, 51, "Fleet • Enter fleet name");
                }
            } else { out.m_128359_("Title", tab == 2 ? "Crew marketplace" : "Your crew's ships"); line(detailTag, tab == 2 ? "Buy existing ships from other crews." : "Purchased and hand-built ships appear here."); line(detailTag, "Select a ship from the list."); }
        } else if (tab == 3) {
            // Fleets are paged like ships, six per page, but in the order getFleetsByTeam returns
            // them.
            List<FleetData> fleets = data.getFleetsByTeam(owner.getUUID()); page = Math.min(page, Math.max(0, (fleets.size() - 1) / 6)); out.m_128405_("Page", page); out.m_128405_("Pages", Math.max(1, (fleets.size() + 5) / 6));
            for (FleetData f : fleets.stream().skip(page * 6L).limit(6).toList()) { CompoundTag row = new CompoundTag(); row.m_128359_("Title", f.name); row.m_128359_("Subtitle", f.shipIds.size() + " ships • Commander " + Owner.playerName(f.commanderId)); row.m_128379_("Selected", f.id.equals(selected)); rowsTag.add(row); ids.add(f.id); }
            FleetData f = selected == null ? null : data.getFleet(selected); out.m_128359_("Title", f == null ? "Crew fleets" : f.name); line(detailTag, "Group ships under a commander and choose a flagship.");
            // Members and the flagship action are shown only for a fleet owned by the player's
            // crew; the flagship is marked with a star.
            if (f != null && f.ownerTeamId.equals(owner.getUUID())) { line(detailTag, "Commander: " + Owner.playerName(f.commanderId)); for (UUID id : f.shipIds) { ShipData s = data.getShip(id); if (s != null) line(detailTag, (id.equals(f.flagshipId) ? "★ " : "• ") + s.name); } action(actions, 54, "Flagship • Enter ship name"); }
            line(detailTag, "On My ships, enter a fleet name to assign a vessel."); action(actions, 52, "Create fleet • Enter name"); if (f != null && f.ownerTeamId.equals(owner.getUUID())) { action(actions, 55, "Challenge • Enter enemy fleet"); action(actions, 56, "Commander • Enter player name"); } action(actions, 57, "Accept battle invitation"); action(actions, 58, "Decline battle invitation");
        } else if (tab == 4) {
            ShipData s = ship(); out.m_128359_("Title", s == null ? "Ship upgrades" : s.name);
            // Upgrade details appear only for a prefab ship whose owner group lists this player as
            // a member; otherwise only the title is set.
            if (s != null && s.isPrefab() && Owner.byId(s.ownerTeamId).isMember(sp.m_20148_())) {
                out.m_128359_("Design", s.designId); out.m_128405_("Paint", s.prefabData.m_128451_("Paint")); if (s.isPrefab()) { out.m_128365_("Blueprint", ShipBlueprint.of(s)); out.m_128365_("FlagRecipe", ShipFlags.resolve(s, ShipBlueprint.of(s))); }
                // Cost grows with the current level: UPGRADE_COST × (level + 1), so with a cost of
                // 1,000 a level-2 hull costs 3,000.
                for (String k : List.of("Hull", "Engine", "Artillery", "Handling")) line(detailTag, k + " " + s.prefabData.m_128451_(k) + " / " + ShipyardConfig.UPGRADE_MAX.get() + " • " + String.format("%,d", ShipyardConfig.UPGRADE_COST.get() * (1L + s.prefabData.m_128451_(k))) + " Belly");
                line(detailTag, "Carpenter: hull • Inventor: engine / guns • Navigator: handling"); line(detailTag, "Profession level: 1 / 6 / 11 for tiers 1 / 2 / 3.");
                for (int i = 0; i < 4; i++) action(actions, 60 + i, "Upgrade " + List.of("Hull", "Engine", "Artillery", "Handling").get(i));
                // Burst is offered only when the design's root part is thousand_sunny; escort
                // buttons need a deployed ship, with hold and follow replacing hire once it is
                // summoned.
                action(actions, 64, "Repair • " + String.format("%,d", ShipyardService.repairPrice(s)) + " Belly"); if (ShipPartsCatalog.root(s.designId).equals("thousand_sunny")) action(actions, 65, "Coup de Burst • " + ShipyardConfig.BURST_FUEL.get() + " cola"); if (s.state != ShipState.STORED) { if (s.summoned) { action(actions, 67, "Escort: hold here"); action(actions, 68, "Escort: follow me"); } else action(actions, 66, "Escort crew • " + String.format("%,d", ShipsConfig.SUMMON_COST.get()) + " Belly"); }
            }
        } else {
            out.m_128359_("Title", "Welcome aboard, captain"); line(detailTag, "Buy a ready ship in Designs; deploy it in survival."); line(detailTag, "Board the deck, then right-click the wheel to sail."); line(detailTag, "W/S sail • A/D turn • Space rise • Shift descend"); line(detailTag, "R cannons • G ram • V/B infused fruit attacks"); line(detailTag, "Anchor from this menu to leave the helm safely."); line(detailTag, "Crew can walk, jump and fight on the moving decks."); line(detailTag, "Right-click doors, chest, workbench and chart table."); line(detailTag, "Your crew shares ships and their 54-slot cargo holds."); line(detailTag, "Specialists upgrade ships; nobody must build a hull."); line(detailTag, "Storage never repairs hull damage. No terrain is cut.");
        }
        // rows and offered are replaced together with view, so later clicks are checked against
        // exactly what this view showed.
        rows = ids; ArrayList<Integer> offeredIds = new ArrayList<>(); for (Tag t : actions) offeredIds.add(((CompoundTag) t).m_128451_("Id")); offered = offeredIds; out.m_128365_("Rows", rowsTag); out.m_128365_("Details", detailTag); out.m_128365_("Actions", actions); view = out;
        if (send && sp.f_36096_ == this) ShipNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ShipyardViewPacket(f_38840_, view));
    }

    /**
     * Counts the slots of the ship's cargo for which m_41619_ is false.
     */
    private long getUsedCargo(ShipData s) {
        ShipCargo.Cargo c = ShipCargo.get(s);
        long n = 0;
        for (int i = 0; i < c.m_6643_(); i++) if (!c.m_8020_(i).m_41619_()) n++;
        return n;
    }

    /**
     * Handles one button press; text carries the client's text field for actions that need a name
     * or price.
     */
    public void perform(int action, String text) {
        ServerPlayer sp = serverPlayer(); long now = sp.m_284548_().m_46467_();
        // A second action with the same counter value as the previous one is dropped.
        if (now == lastActionTick) return;
        lastActionTick = now;
        // Actions 10–15 switch to tab 0–5, reset paging and drop both pending quotes.
        if (action >= 10 && action <= 15) { tab = action - 10; page = 0; quote = null; marketQuote = null; refresh(true); return; }
        // 20 pages back with a floor of 0 and 21 pages forward; on tabs 1–3 refresh clamps an
        // overshoot back to the last page.
        if (action == 20 || action == 21) { page = Math.max(0, page + (action == 20 ? -1 : 1)); refresh(true); return; }
        // Row actions 100–105 pick the design on tab 0, otherwise the id at that row; out-of-range
        // rows are ignored, and any row click drops the market quote.
        if (action >= 100 && action < 106) { int i = action - 100; if (tab == 0) { if (i < ShipDesign.IDS.size()) { design = ShipDesign.IDS.get(i); quote = null; } } else if (i < rows.size()) selected = rows.get(i); marketQuote = null; refresh(true); return; }
        // Only ids from the last refresh get past here, so buttons hidden by a state change are
        // rejected.
        if (!offered.contains(action)) return;
        try {
            ShipData s = ship(); ShipsWorldData data = ShipsWorldData.get();
            switch (action) {
                case 30 -> { quote = ShipyardService.quote(sp, design); notice = "Review the price, then confirm your purchase."; }
                // The quote is cleared before buying, so a failed purchase needs a new review.
                case 31 -> { ShipyardService.Quote q = quote; quote = null; ShipData bought = ShipyardService.buy(sp, q); selected = bought.id; tab = 1; notice = "Ship purchased. Find a clear launch area in survival."; }
                // The pinned price and a 60-second wall-clock expiry let confirmation detect a
                // listing that changed or went stale.
                case 32 -> { ShipyardService.require(s != null && s.forSale, "That listing is no longer available."); marketQuote = s.id; marketPrice = s.salePrice; quoteExpiry = System.currentTimeMillis() + 60_000L; notice = "Review the seller and price before confirming."; }
                // Confirmation rechecks id, listing, price and expiry; prefab listings also count
                // the crew's current prefab ships against MAX_OWNED.
                case 33 -> { UUID q = marketQuote; marketQuote = null; ShipyardService.require(s != null && s.id.equals(q) && s.forSale && s.salePrice == marketPrice && quoteExpiry >= System.currentTimeMillis(), "The listing changed. Review it again."); if (s.isPrefab()) ShipyardService.require(data.getShipsByTeam(Owner.of(sp).getUUID()).stream().filter(ShipData::isPrefab).count() < ShipyardConfig.MAX_OWNED.get(), "Your crew has reached its prebuilt ship limit."); ShipMarket.buy(sp, s.marketLot); }
                case 40 -> { ShipyardService.member(sp, s); if (s.isPrefab()) ShipyardService.deploy(sp, s); else ShipManager.deployShip(sp, s.name); }
                case 41 -> { ShipyardService.member(sp, s); if (s.isPrefab()) ShipyardService.store(sp, s); else ShipManager.storeShip(sp, s.name); }
                case 42 -> { ShipyardService.member(sp, s); if (s.isPrefab()) ShipyardService.pilot(sp, s); else ShipSailManager.startSailing(sp, s); sp.m_6915_(); }
                case 43 -> { ShipyardService.member(sp, s); if (s.isPrefab()) ShipyardService.anchor(sp, s); else ShipSailManager.anchor(sp, s); }
                case 44 -> ShipyardService.board(sp, s);
                case 45 -> ShipCargo.open(sp, s);
                case 46 -> tab = 4;
                case 47 -> ShipyardService.paint(sp, s);
                case 48 -> { ShipyardService.manager(sp, s); ShipMarket.unsell(sp, s.name); }
                // The price must parse as a plain whole number, so "1,000" is rejected; prefab
                // ships must also be stored with an empty cargo hold before listing.
                case 49 -> { ShipyardService.manager(sp, s); ShipyardService.unlocked(s); long price; try { price = Long.parseLong(text); } catch (NumberFormatException ex) { throw new IllegalArgumentException("Enter a whole-number Belly price in the text field."); } if (s.isPrefab()) { ShipyardService.require(s.state == ShipState.STORED, "Store the ship before listing it."); ShipyardService.require(ShipCargo.empty(s), "Empty the cargo hold first."); } ShipMarket.sell(sp, s.name, price); }
                // Renaming is refused while listed or when findShipByName finds that name for the
                // owner.
                case 50 -> { ShipyardService.manager(sp, s); ShipyardService.unlocked(s); String name = clean(text); ShipyardService.require(!s.forSale && data.findShipByName(s.ownerTeamId, name) == null, "That name is in use, or the ship is listed for sale."); s.name = name; data.markDirty(); }
                case 51 -> { ShipyardService.member(sp, s); FleetManager.addShip(sp, clean(text), s.name); }
                case 52 -> FleetManager.createFleet(sp, clean(text));
                case 54 -> { FleetData f = data.getFleet(selected); ShipyardService.require(f != null && f.ownerTeamId.equals(Owner.of(sp).getUUID()), "Select your crew's fleet."); FleetManager.setFlagship(sp, f.name, clean(text)); }
                // 55 challenges the fleet named in the text; 56 makes the named player commander,
                // and that player must be online.
                case 55, 56 -> { FleetData f = data.getFleet(selected); ShipyardService.require(f != null && f.ownerTeamId.equals(Owner.of(sp).getUUID()), "Select your crew's fleet."); if (action == 55) BattleManager.challenge(sp, clean(text), f.name); else { ServerPlayer target = sp.f_8924_.m_6846_().m_11255_(clean(text)); ShipyardService.require(target != null, "That crew member must be online."); FleetManager.setCommander(sp, f.name, target); } }
                case 57 -> BattleManager.accept(sp); case 58 -> BattleManager.decline(sp);
                case 60, 61, 62, 63 -> ShipyardService.upgrade(sp, s, List.of("Hull", "Engine", "Artillery", "Handling").get(action - 60));
                case 64 -> ShipyardService.repair(sp, s); case 65 -> ShipyardService.burst(sp, s); case 66 -> ShipyardService.escort(sp, s); case 67 -> { ShipyardService.member(sp, s); ShipSummons.hold(sp, s); } case 68 -> { ShipyardService.member(sp, s); ShipSummons.follow(sp); } case 69 -> ShipEditorMenu.open(sp, s);
                default -> {}
            }
        } catch (IllegalArgumentException failure) { notice = failure.getMessage(); }
        // The view is rebuilt even after a failure so the notice shows, but only while this menu
        // is still the player's f_36096_.
        if (sp.f_36096_ == this) refresh(true);
    }

    /**
     * Normalises names for fleets, ships and players typed in the text field.
     */
    private static String clean(String text) {
        String value = text.strip();
        // After stripping, the text must be 2–32 chars long with every char code at least 32 and
        // not 127 or 167; "  Ab  " passes as "Ab".
        ShipyardService.require(value.length() >= 2 && value.length() <= 32 && value.chars().allMatch(c -> c >= 32 && c != 127 && c != 167), "Enter a name of 2–32 plain characters.");
        return value;
    }
}
