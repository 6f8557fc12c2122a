// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private NetworkHooks() { }

    /**
     * Opens a menu for a player with extra data for the client: the server closes any open menu, makes the new one
     * under the next container id and writes the extra data; the client (when the player is the client's player)
     * builds its own menu of that type from a copy of those bytes and opens its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        ByteBuf extraData = Unpooled.buffer();
        extraDataWriter.accept(new FriendlyByteBuf(extraData));
        player.f_36096_ = menu;

        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client == null || client.stubServerPlayer() != player) return;
        MenuType<?> type = menu.m_6772_();
        AbstractContainerMenu clientMenu = type.create(id, client.m_150109_(), new FriendlyByteBuf(extraData.copy()));
        client.f_36096_ = clientMenu;
        MenuScreens.stubOpen(type, clientMenu, provider.m_5446_());
    }
}
