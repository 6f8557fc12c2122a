/*
 * Wires the mod's client side into Forge's mod event bus. When client set-up starts, the shipyard
 * and ship editor menu types are paired with their screen constructors. The three entity types get
 * their renderers, and the shipyard key and every ability key are registered. The three handlers
 * share no state, and the bus calls each one on its own event.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.builder.ShipEditorMenu;
import com.lorvanex.ships.prefab.ShipyardMenu;
import com.lorvanex.ships.registry.ModEntities;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client set-up on the mod bus: the screens of the two menus, entity renderers and key mappings. */
@Mod.EventBusSubscriber(modid = "crafttaleships", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ShipClientSetup {
    @SubscribeEvent public static void setup(FMLClientSetupEvent e) {
        // Client set-up handlers may run off the main thread, so the screen pairing is queued to
        // run on it.
        e.enqueueWork(() -> {
            MenuScreens.m_96206_(ShipyardMenu.TYPE.get(), ShipyardScreen::new);
            MenuScreens.m_96206_(ShipEditorMenu.TYPE.get(), ShipEditorScreen::new);
        });
    }

    /** A block ship's hull is drawn by its block displays; a cannonball as its item. */
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(ModEntities.PREFAB_SHIP.get(), PrefabShipRenderer::new);
        e.registerEntityRenderer(ModEntities.SHIP.get(), NoopRenderer::new);
        e.registerEntityRenderer(ModEntities.CANNONBALL.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent public static void keys(RegisterKeyMappingsEvent e) {
        e.register(ShipyardClient.OPEN);
        // A key left out here would be missing from the controls list and could never be bound.
        for (KeyMapping key : ShipyardClient.ABILITIES) e.register(key);
    }

    private ShipClientSetup() {}
}
