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

    /**
     * Lines that put Alice, with 250,000 Belly, on a dock with water ahead, buy a Going Merry and deploy it from My
     * ships (Shipyard tab 2, row 7, action 10); she then boards it and takes the helm (it lies 20 blocks ahead, its helm at 0 66 20).
     */
    public static final String[] ALICE_AT_THE_HELM = lines(
            new String[] {"/login Alice", "/belly 250000", "/fill -30 60 -10 30 63 70 minecraft:water",
                    "/fill -2 63 -4 2 63 0 minecraft:oak_planks", "/tp 0 64 -2 0 0"}, BUY_GOING_MERRY,
            new String[] {"/key shipyard", "/tick 1", "/click 2", "/tick 1", "/click 7", "/tick 1", "/click 10", "/tick 1",
                    "/click 13", "/tick 1", "/close", "/use 0 66 20"});

    /** A world folder whose shipyard config lets ships deploy in the overworld. */
    public static Path shipyardWorld(Path world) throws java.io.IOException {
        return config(world, "lorvanex-shipyard", "deploymentDimensions = [\"minecraft:overworld\"]\n");
    }

    /** Writes the world's {@code serverconfig/<name>-server.toml}, which the next start reads. */
    public static Path config(Path world, String name, String toml) throws java.io.IOException {
        java.nio.file.Files.createDirectories(world.resolve("serverconfig"));
        java.nio.file.Files.writeString(world.resolve("serverconfig/" + name + "-server.toml"), toml);
        return world;
    }

    public static String[] lines(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }

    private Game() {}
}
