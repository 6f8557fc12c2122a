// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** A server like a dedicated one: an overworld, its players, ticks and saving under the world folder. */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        this.playerList = new PlayerList(this);
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.copyOf(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    @Nullable
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** A dedicated server has no single-player owner. */
    public boolean m_7779_(GameProfile profile) {
        return false;
    }

    /** One server tick: ServerTickEvent START, every level, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every changed saved data under {@code <world>/data}, and each level's blocks and entities. */
    public void saveAll() throws IOException {
        for (ServerLevel level : m_129785_()) {
            level.m_8895_().stubSave();
            level.stubSave();
        }
    }

    /** Reads back each level's blocks and entities, as the last {@link #saveAll} wrote them. */
    public void stubLoadLevels() throws IOException {
        for (ServerLevel level : m_129785_()) level.stubLoad();
    }
}
