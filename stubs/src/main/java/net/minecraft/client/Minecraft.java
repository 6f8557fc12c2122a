// Stand-in for Minecraft 1.20.1 (client): the one client, with its player, level, open screen, aimed-at target and options;
// the host joins it to a server player, ticks it and leaves. Written for this project.
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.InputStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The window every screen is laid out in. */
    private static final int WIDTH = 400, HEIGHT = 300;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final TextureManager textures = new TextureManager();
    private final ResourceManager resources = location -> {
        InputStream stream = Minecraft.class.getResourceAsStream(
                "/assets/" + location.m_135827_() + "/" + location.m_135815_());
        if (stream == null) throw new FileNotFoundException(location.toString());
        return stream;
    };
    private Connection connection;

    private Minecraft() { }

    public static Minecraft m_91087_() { return INSTANCE; }

    public TextureManager m_91097_() { return textures; }

    public ResourceManager m_91098_() { return resources; }

    /** Removes the open screen and builds the new one in the window; null only closes. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) old.m_7861_();
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    /** Makes this client the given server player, as joining a world does. */
    public void stubJoin(ServerPlayer player) {
        if (f_91074_ != null) stubLeave();
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        connection = new Connection();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_, connection));
    }

    /** Closes the screen, reports the logout and forgets player and level. */
    public void stubLeave() {
        if (f_91074_ == null) return;
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_, connection));
        f_91074_ = null;
        f_91073_ = null;
        f_91077_ = null;
        connection = null;
    }

    /**
     * One client tick: the player follows its server player, a screen whose menu the server no longer has open
     * closes, and the screen ticks.
     */
    public void stubTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            f_91074_.syncFromServer();
            // A menu the server has closed or replaced closes its screen, as the server's packet would.
            if (f_91080_ instanceof AbstractContainerScreen<?> screen
                    && screen.m_6262_().f_38840_ != f_91074_.stubServerPlayer().f_36096_.f_38840_) m_91152_(null);
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
