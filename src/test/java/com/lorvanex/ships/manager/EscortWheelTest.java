package com.lorvanex.ships.manager;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wheel of a summoned escort, clicked by its captain. */
class EscortWheelTest {
    @TempDir Path world;

    /** Brook takes the helm (the escort holds with its wheel at 12 75 5) and clicks the wheel; dismiss then docks it at home. */
    @Test
    void theWheelDoesNotDockAnEscortAndDismissSendsItHome() throws Throwable {
        assertSaid(Game.play(world, Game.lines(pearl("Brook"), new String[] {"/ctship summon Pearl", "/ctship anchor",
                        "/tp 12 74 0 0 0", "/use", "/use 12 75 5", "/ctship dismiss", "/ctship list"})),
                "[Brook] [Ships] 'Pearl' is an escort: /ctship anchor holds it where it is, /ctship dismiss sends it home.",
                "[Brook]  - Pearl (docked) overworld 10, 65, 0");
    }
}
