// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * A boss bar and the players who see it. Each of them receives "[bar] name 72%" when it is shown to them and when
 * its name or whole percent changes, and "[bar] name removed" when it is taken from them.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private String shown;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
        this.shown = line();
    }

    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        show();
    }

    @Override
    public void m_142711_(float progress) {
        super.m_142711_(progress);
        show();
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) player.stubReceive(shown);
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) player.stubReceive("[bar] " + name.getString() + " removed");
    }

    public void m_7706_() {
        for (ServerPlayer player : List.copyOf(players)) m_6539_(player);
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableSet(players);
    }

    private String line() {
        return "[bar] " + name.getString() + " " + Math.round(progress * 100) + "%";
    }

    private void show() {
        if (shown.equals(line())) return;
        shown = line();
        for (ServerPlayer player : players) player.stubReceive(shown);
    }
}
