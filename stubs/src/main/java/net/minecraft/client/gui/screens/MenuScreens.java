// Stand-in for Minecraft 1.20.1 (client): screen factories per menu type, and opening the screen for a client
// menu. Written for this project.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MenuScreens {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // The game's own screens the mod opens.
        m_96206_(MenuType.f_39962_, ContainerScreen::new);
        m_96206_(MenuType.f_39968_, CraftingScreen::new);
    }

    private MenuScreens() { }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null)
            throw new IllegalStateException("Duplicate registration for " + type);
    }

    /**
     * Builds the screen for the client's player inventory, makes clientMenu the player's open menu and shows the
     * screen. Without a factory for the type nothing opens.
     */
    public static void stubOpen(MenuType<?> type, AbstractContainerMenu clientMenu, Component title) {
        ScreenConstructor<?, ?> factory = SCREENS.get(type);
        if (factory == null) { LOGGER.warn("Failed to create screen for menu type: {}", type); return; }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        Screen screen = create(factory, clientMenu, player.m_150109_(), title);
        player.f_36096_ = clientMenu;
        minecraft.m_91152_(screen);
    }

    @SuppressWarnings("unchecked")
    private static <M extends AbstractContainerMenu> Screen create(ScreenConstructor<M, ?> factory,
            AbstractContainerMenu menu, Inventory inventory, Component title) {
        return factory.create((M) menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
