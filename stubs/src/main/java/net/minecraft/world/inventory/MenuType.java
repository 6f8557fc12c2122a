// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of menu, and how the client builds one from the bytes the server sent. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39962_ = register("generic_9x6",
            (id, inventory, buf) -> new ChestMenu(MenuType.f_39962_, id, inventory, new SimpleContainer(54), 6));
    /**
     * The game builds the client's crafting menu with no place bound; here it is bound to the
     * player's own block position.
     */
    public static final MenuType<CraftingMenu> f_39968_ = register("crafting",
            (id, inventory, buf) -> new CraftingMenu(id, inventory,
                    ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), inventory.f_35978_.m_20183_())));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, IContainerFactory<T> factory) {
        MenuType<T> type = new MenuType<>(factory);
        ForgeRegistries.MENU_TYPES.stubRegister(new ResourceLocation("minecraft", id), type);
        return type;
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        return factory.create(containerId, inventory, buf);
    }
}
