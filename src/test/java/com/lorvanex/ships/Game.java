package com.lorvanex.ships;

import host.boot.Boot;

import java.nio.file.Path;
import java.util.List;

/** The mod as the start joins it: lines typed by players, or a body run inside the game. */
public final class Game {
    /** Types the lines into the start on the world folder and returns every line it printed. */
    public static List<String> play(Path world, String... lines) throws Throwable {
        return Boot.session(world, lines);
    }

    /** Runs {@code static void method(Path world)} of the named class inside the game, where the mod is loaded. */
    public static void body(String className, String method, Path world) throws Throwable {
        Boot.call(className, method, new Class<?>[] {Path.class}, world);
    }

    /** Lines that buy a Going Merry at the Shipyard for the current player, who has the Belly for it. */
    public static final String[] BUY_GOING_MERRY = {
            "/key shipyard", "/tick 1", "/click 7", "/tick 1", "/click 15", "/tick 1", "/click 16", "/tick 1", "/close"};

    public static String[] lines(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }

    private Game() {}
}
