package com.lorvanex.ships.commands;

import com.lorvanex.ships.Game;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Lines the tests share: a block ship made at a Ship Wheel. */
public final class ShipLines {
    /**
     * A 5x3 floor of the marker block (white wool), a plank deck on it and a Ship Wheel above its middle,
     * then the player stands looking straight at the wheel.
     */
    public static final String[] HULL = {
            "/fill 10 64 0 14 64 2 minecraft:white_wool", "/fill 10 65 0 14 65 2 minecraft:oak_planks",
            "/setblock 12 66 1 crafttaleships:ship_wheel", "/tp 12 65 -3 0 0"};

    /**
     * The player logs in, makes and owns the team {@code <player>Crew}, and makes the block ship Pearl there,
     * which joins the new fleet "{@code <player>Crew} Fleet". The summon cooldown lasts as long as the game,
     * so each test that summons has a player of its own.
     */
    public static String[] pearl(String player) {
        return Game.lines(new String[] {"/login " + player, "/team create " + player + "Crew", "/belly 100000"}, HULL,
                new String[] {"/ctship create Pearl"});
    }

    /** Each line was printed. */
    public static void assertSaid(List<String> out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), () -> "missing: " + line + "\nin: " + out);
    }

    private ShipLines() {}
}
