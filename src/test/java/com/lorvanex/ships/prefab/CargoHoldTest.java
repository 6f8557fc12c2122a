package com.lorvanex.ships.prefab;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A prefab ship's cargo hold keeps what the crew puts in it. */
class CargoHoldTest {
    @TempDir Path world;

    /** Alice fills a slot and reopens the hold; she stores the ship, and Bob of her crew deploys it from the same dock. */
    @Test
    void cargoStaysThroughReopeningStoringAndDeploying() throws Throwable {
        Game.shipyardWorld(world, "deploymentCooldownSeconds = 0");
        String[] look = {"/tp 0 66 22 0 0", "/use 0 66 25", "/screen", "/close"};
        List<String> out = Game.play(world, Game.lines(new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000",
                        "/fill -30 60 -10 30 63 70 minecraft:water", "/fill -2 63 -4 2 63 0 minecraft:oak_planks", "/tp 0 64 -2 0 0"},
                Game.BUY_GOING_MERRY, new String[] {"/ctship deploy Going Merry", "/tp 0 66 22 0 0", "/use 0 66 25",
                        "/give minecraft:oak_planks 16", "/put 3", "/close"}, look, new String[] {"/tp 0 64 -2 0 0",
                        "/ctship store Going Merry", "/login Bob", "/team join AliceCrew", "/tp 0 64 -2 0 0", "/ctship deploy Going Merry"}, look));
        assertEquals(2, out.stream().filter("  slot 3: 16 minecraft:oak_planks"::equals).count(), out::toString);
    }
}
