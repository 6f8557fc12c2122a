package com.lorvanex.ships.network;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.config.ShipsConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Server side of the client version floor: a player whose LorvaNex Ships
 * client reports a version below the configured minimum is kicked with an
 * update message.
 *
 * A player gets a grace window to report (ShipVersionPacket); without a report
 * by then they are kicked as well.
 */
@Mod.EventBusSubscriber(modid = "crafttaleships")
public final class ClientVersionCheck {

    /** server tick count at login per player, waiting for their version report. */
    private static final Map<UUID, Integer> JOINED_AT = new ConcurrentHashMap<>();
    /**
     * Counted only by onTick. JOINED_AT values and the grace window are measured in this counter.
     */
    private static int ticks;

    private ClientVersionCheck() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Fake players never send a report, so they are never tracked or kicked.
        if (e.getEntity() instanceof ServerPlayer p && !(p instanceof FakePlayer)) {
            JOINED_AT.put(p.m_20148_(), ticks);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Both maps are cleared, so a rejoin starts a new grace window and needs a fresh report.
        JOINED_AT.remove(e.getEntity().m_20148_());
        ShipVersionPacket.REPORTED.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        // At 20 ticks per second, a kick can land up to 19 ticks after the grace window ends.
        if (ticks % 20 != 0 || JOINED_AT.isEmpty()) return;   // enforce once a second

        // Master kill-switch: leave everyone connected.
        if (!ShipsConfig.CHECK_CLIENT_VERSION.get()) {
            // Everyone waiting is dropped. If the check is turned back on, only later logins are
            // checked.
            JOINED_AT.clear();
            return;
        }
        String min = ShipsConfig.MIN_CLIENT_VERSION.get();

        // Removing entries while iterating is allowed on a ConcurrentHashMap.
        for (Map.Entry<UUID, Integer> entry : JOINED_AT.entrySet()) {
            // A tracked player missing from the player list is dropped without a kick.
            ServerPlayer p = e.getServer().m_6846_().m_11259_(entry.getKey());
            if (p == null) {
                JOINED_AT.remove(entry.getKey());
                continue;
            }
            if (e.getServer().m_7779_(p.m_36316_())) {
                JOINED_AT.remove(entry.getKey());   // the singleplayer host is exempt
                continue;
            }
            // A report is acted on as soon as it exists. It is compared with Maven version
            // ordering, so 1.10.0 ranks above 1.9.0.
            String v = ShipVersionPacket.REPORTED.get(p.m_20148_());
            if (v != null) {
                JOINED_AT.remove(entry.getKey());
                if (new DefaultArtifactVersion(v).compareTo(new DefaultArtifactVersion(min)) < 0) {
                    kick(p, v, min);
                }
                continue;
            }
            // No report: wait out the grace window, then kick.
            if (ticks - entry.getValue() >= 20 * ShipsConfig.CLIENT_VERSION_GRACE_SECONDS.get()) {
                JOINED_AT.remove(entry.getKey());
                kick(p, "older than 1.2.2", min);
            }
        }
    }

    private static void kick(ServerPlayer p, String have, String need) {
        LorvaNexShips.LOGGER.info("[Ships] {} has LorvaNex Ships {} (server needs {}+); asked them to update.",
                p.m_36316_().getName(), have, need);
        p.f_8906_.m_9942_(Component.m_237113_(
                "Your LorvaNex Ships mod is out of date (" + have + "). "
                        + "This server needs " + need + " or newer.\n\n").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_(
                        "Open the LorvaNex launcher, press Refresh catalog, then Install / update, "
                                + "and join again.").m_130940_(ChatFormatting.WHITE)));
    }
}
