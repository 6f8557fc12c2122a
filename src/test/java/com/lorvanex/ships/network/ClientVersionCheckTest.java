/*
 * Starts games with a required client version above this mod's own and checks the kick messages
 * for a reporting and a silent client. With the check turned off, it checks that nobody is kicked.
 */
package com.lorvanex.ships.network;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server kicks players whose client reports an older mod version (this one is 1.2.2), or none in time. */
class ClientVersionCheckTest {
    private static final String KICK = "This server needs 9.0 or newer.\n\nOpen the LorvaNex launcher, press Refresh catalog, "
            + "then Install / update, and join again.";

    @TempDir Path world;

    @Test
    void anOlderOrSilentClientIsKicked() throws Throwable {
        // Alice's client reports 1.2.2, below the 9.0 floor, so she is kicked with the version
        // shown.
        Game.config(world, "crafttaleships-server.toml", "[clientVersion]\nminClientVersion = \"9.0\"\nclientVersionGraceSeconds = 1\n");
        List<String> out = Game.play(world, "/login Alice", "/tick 20");
        assertTrue(out.contains("[Alice] [kicked] Your LorvaNex Ships mod is out of date (1.2.2). " + KICK), out::toString);
        // The property makes Bob's client send no report; clearing it in finally keeps it out of
        // later tests even when play throws.
        System.setProperty("ships.test.noVersionReport", "true");
        try {
            // Forty ticks is two seconds at 20 ticks a second, past the one-second grace.
            out = Game.play(world, "/login Bob", "/tick 40");
        } finally {
            System.clearProperty("ships.test.noVersionReport");
        }
        assertTrue(out.contains("[Bob] [kicked] Your LorvaNex Ships mod is out of date (older than 1.2.2). " + KICK), out::toString);
    }

    @Test
    void turnedOffItKicksNobody() throws Throwable {
        Game.config(world, "crafttaleships-server.toml", "[clientVersion]\ncheckClientVersion = false\nminClientVersion = \"9.0\"\n");
        List<String> out = Game.play(world, "/login Alice", "/tick 40");
        assertTrue(out.stream().noneMatch(line -> line.contains("[kicked]")), out::toString);
    }
}
