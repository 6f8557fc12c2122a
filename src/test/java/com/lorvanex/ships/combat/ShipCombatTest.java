package com.lorvanex.ships.combat;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hull HP of summoned block ships, beyond the broadside. */
class ShipCombatTest {
    @TempDir Path world;

    /**
     * Usopp takes the helm of his summoned Pearl (132 HP); Franky hits it, then summons his own Pearl into the same
     * spot. Usopp rams it: the rammer takes 50, the rammed hull 150, so it sinks and goes to storage.
     */
    @Test
    void aHitAndARamLowerHullHpAndAHullAtZeroSinks() throws Throwable {
        Game.config(world, "crafttaleships-server.toml", "[combat]\nramDamage = 50.0\n");
        assertSaid(Game.play(world, Game.lines(pearl("Usopp"), new String[] {"/ctship summon Pearl", "/tp 12 74 0 0 0", "/use"},
                        pearl("Franky"), new String[] {"/tp 12 73 0 0 0", "/tick 5", "/attack", "/tick 10", "/tp 12 65 -3 0 0",
                                "/ctship summon Pearl", "/ctship anchor", "/login Usopp", "/key ram", "/tick 70",
                                "/login Franky", "/ctship list"})),
                "[Usopp] [action bar] ❤ 130/132  [R] Broadside  [G] Ram",
                "[Usopp] [action bar] ❤ 80/132  [R] Broadside  [G] Ram 10s",
                "[Franky] [Ships] Pearl is going down -- sunk by Usopp!",
                "[Franky] [Ships] 'Pearl' was sunk! It's back in storage and under repair for 15 minutes.",
                "[Franky]  - Pearl (stored)");
    }
}
