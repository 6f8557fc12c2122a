// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * A player on the server. Every chat line it receives is kept in {@link #received} and handed to
 * {@link #LISTENER}: system messages as their text, action bar lines as "[action bar] text",
 * a disconnect as "[kicked] text".
 */
public class ServerPlayer extends Player {
    /** Who prints what players receive; null = nobody. */
    public static BiConsumer<ServerPlayer, String> LISTENER;

    public final List<String> received = new ArrayList<>();
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    /** Records a chat line and hands it to the listener. */
    public void stubReceive(String line) {
        received.add(line);
        BiConsumer<ServerPlayer, String> listener = LISTENER;
        if (listener != null) listener.accept(this, line);
    }

    @Override
    public void m_213846_(Component message) {
        stubReceive(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        stubReceive(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Leaves any vehicle, moves to the level if it is another one, then to the place. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        if (level != m_9236_()) {
            m_9236_().stubRemoveEntity(this);
            stubSetLevel(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /**
     * Opens the menu as a player does; when this is the client's player, the client then builds its own menu of
     * that type and opens the screen registered for it, as the open-screen packet makes it do.
     */
    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        OptionalInt id = super.m_5893_(provider);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        MenuType<?> type = f_36096_.m_6772_();
        if (id.isEmpty() || type == null || client == null || client.stubServerPlayer() != this) return id;
        AbstractContainerMenu clientMenu = type.create(id.getAsInt(), client.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()));
        f_36096_.stubSetRemote(clientMenu);
        MenuScreens.stubOpen(type, clientMenu, provider.m_5446_());
        return id;
    }

    /** Back to the inventory menu. */
    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    /** Keeps the open menu up to date and closes it once it is no longer valid. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }

    /** Posts LivingDeathEvent; if not cancelled the player respawns at once at the world spawn. */
    @Override
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        m_20153_();
        m_6915_();
        stubRestore();
        ServerLevel overworld = f_8924_.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }
}
