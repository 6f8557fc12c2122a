/*
 * Entry point of the mod. The constructor registers configs, then blocks, entities, menus and the
 * network channel on the mod bus, and this object plus three handler instances on the Forge event
 * bus. Server start runs the ship recovery steps and server stop clears cargo state. Each server
 * tick drives battle and capture updates and the periodic docked-ship sync. Logins pay out pending
 * sale credits, and block, interaction and explosion events are handed to the battle immutability
 * rules.
 */
package com.lorvanex.ships;

import com.lorvanex.ships.battle.BattleImmutabilityRules;
import com.lorvanex.ships.battle.BattleManager;
import com.lorvanex.ships.battle.CaptureTracker;
import com.lorvanex.ships.builder.ShipBuilderConfig;
import com.lorvanex.ships.builder.ShipEditorMenu;
import com.lorvanex.ships.combat.ShipCombat;
import com.lorvanex.ships.combat.ShipCombatEvents;
import com.lorvanex.ships.commands.BattleCommands;
import com.lorvanex.ships.commands.FleetCommands;
import com.lorvanex.ships.commands.ShipCommands;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.event.ShipInteractionEvents;
import com.lorvanex.ships.event.ShipMountGuard;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.integration.YawpBridge;
import com.lorvanex.ships.manager.HoldingTeamManager;
import com.lorvanex.ships.manager.ShipLiveSync;
import com.lorvanex.ships.manager.ShipRecovery;
import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.prefab.DeckPhysics;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.prefab.ShipCargo;
import com.lorvanex.ships.prefab.ShipyardConfig;
import com.lorvanex.ships.prefab.ShipyardMenu;
import com.lorvanex.ships.registry.ModBlocks;
import com.lorvanex.ships.registry.ModEntities;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LorvaNexShips.MOD_ID)
public class LorvaNexShips {

    public static final String MOD_ID = "crafttaleships";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public LorvaNexShips() {
        // Config must register before anything else reads values
        ShipsConfig.register();
        ShipyardConfig.register();
        ShipBuilderConfig.register();

        // Registries attach to this mod bus, while game events such as ticks and block breaks
        // arrive on the separate Forge bus registered below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registry setup
        ModBlocks.register(modBus);
        ModEntities.register(modBus);
        ShipEditorMenu.register();
        ShipyardMenu.MENUS.register(modBus);

        // Creative tab: add our blocks to a vanilla tab
        modBus.addListener(this::onBuildCreativeTab);

        // Common setup: register the YAWP integration if present
        modBus.addListener(this::commonSetup);

        // Networking
        ShipNetwork.register();

        // Global event handlers
        MinecraftForge.EVENT_BUS.register(this);
        // These are instances, so their own @SubscribeEvent methods receive events just as this
        // class's methods do.
        MinecraftForge.EVENT_BUS.register(new ShipMountGuard());
        MinecraftForge.EVENT_BUS.register(new ShipInteractionEvents());
        MinecraftForge.EVENT_BUS.register(new ShipCombatEvents());

        LOGGER.info("[LorvaNexShips] Loaded.");
    }

    // ---- Creative tab ----

    private void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab gets the wheel and seat items; builds of every other tab pass through
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(ModBlocks.SHIP_WHEEL_ITEM);
            event.accept(ModBlocks.SHIP_SEAT_ITEM);
        }
    }

    // ---- Common setup ----

    private void commonSetup(FMLCommonSetupEvent event) {
        YawpBridge.registerIfPresent();
    }

    // ---- Server starting: fix ships that were stuck mid-fight ----

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // The three recovery steps run in this order on every server start.
        ShipRecovery.recoverStuckBattleShips(event.getServer());
        PrefabShips.recoverLoaded(event.getServer());
        ShipCombat.releaseLeftoverHolds(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clears ShipCargo's state when the server stops.
        ShipCargo.reset();
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        // Only an unloading Level is passed to DeckPhysics; any other LevelAccessor is ignored.
        if (event.getLevel() instanceof Level level) DeckPhysics.unload(level);
    }

    // ---- Command registration ----

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ShipCommands.register(event.getDispatcher());
        FleetCommands.register(event.getDispatcher());
        BattleCommands.register(event.getDispatcher());
    }

    // ---- Server tick ----

    private int tickCounter = 0;
    /**
     * Kept apart from tickCounter because the sync interval comes from config and this counter is
     * reset each time the sync fires.
     */
    private int syncTickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires at both START and END, so filtering to END counts each server tick
        // once.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer() == null) return;
        tickCounter++;
        // Fires on ticks 20, 40, 60 and so on, which is once per second at the normal 20 ticks per
        // second.
        if (tickCounter % 20 == 0) {
            BattleManager.tick(event.getServer());
            CaptureTracker.tick(event.getServer());
        }
        // Periodic live sync for docked ships, on the configured interval.
        syncTickCounter++;
        // With an interval of 5 seconds the threshold is 100 ticks, so the sync runs on every
        // 100th tick. Because the check is >=, lowering the config below the current count fires
        // on the next tick.
        if (syncTickCounter >= ShipsConfig.DOCKED_SYNC_INTERVAL_SECONDS.get() * 20) {
            syncTickCounter = 0;
            ShipLiveSync.tick(event.getServer());
        }
    }

    // ---- Living death: capture detection ----

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        CaptureTracker.onLivingDeath(event);
    }

    // ---- Login: deliver any ship-sale belly credits that completed
    //             while this player was offline. ----

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; any other entity in this event is skipped.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        long owed = ShipsWorldData.get().takePendingBellyPayout(player.m_20148_());
        // A payout of zero or less gives no credit and no message.
        if (owed > 0) {
            EconomyBridge.addBelly(player, owed);
            // The %,d format groups digits, so 12500 is shown as 12,500.
            player.m_213846_(Component.m_237113_(
                    "\u00a76[Ships] \u00a7aWhile you were away, one of your ship sales completed -- credited "
                    + String.format("%,d", owed) + " belly."));
        }
        // Runs on every server-player login, whether or not anything was owed.
        HoldingTeamManager.get().onPlayerLoggedIn(player);
    }

    // ---- Battlefield immutability enforcement ----

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Each of these handlers forwards to BattleImmutabilityRules, which decides whether to
        // cancel the event or filter the affected blocks.
        BattleImmutabilityRules.onBlockBreak(event);
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        BattleImmutabilityRules.onBlockPlace(event);
    }

    @SubscribeEvent
    public void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        BattleImmutabilityRules.onMultiPlace(event);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        BattleImmutabilityRules.onRightClickBlock(event);
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event) {
        BattleImmutabilityRules.onExplosion(event);
    }
}
