/*
 * Drives scripted games through Game.play and checks the printed lines to pin how ship and fleet
 * commands split their arguments into names. A name at the end of a command takes everything after
 * the earlier arguments, spaces included, and may also be quoted. A name followed by more
 * arguments is one word unless it is quoted.
 */
package com.lorvanex.ships.commands;

import static com.lorvanex.ships.commands.ShipLines.assertSaid;
import static com.lorvanex.ships.commands.ShipLines.pearl;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the commands read names: a trailing name takes the rest of the line, an earlier one a word or a quoted string. */
class ShipNameArgumentsTest {
    /**
     * Each test gets a fresh empty folder as its world.
     */
    @TempDir Path world;

    @Test
    void aTrailingNameKeepsItsSpacesAndMayBeQuoted() throws Throwable {
        // Create takes the unquoted three-word name whole; store then finds the same ship by its
        // quoted name, so the quotes are not kept as part of the name.
        assertSaid(Game.play(world, Game.lines(new String[] {"/login Alice", "/team create Crew", "/belly 100000"},
                        ShipLines.HULL, new String[] {"/ctship create The Black Pearl", "/ctship store \"The Black Pearl\""})),
                "[Alice] [Ships] Created ship 'The Black Pearl' (5x2x3) for 400 belly and added it to fleet 'Crew Fleet'.",
                "[Alice] [Ships] Stored 'The Black Pearl'. Its structure has been cleared from the world -- redeploy it"
                        + " anywhere with /ctship deploy The Black Pearl.");
    }

    @Test
    void anEarlierNameIsOneWordUnlessQuoted() throws Throwable {
        // The unquoted addship reads the fleet as just 'Red' and fails; the quoted one names 'Red
        // Fleet' and moves Pearl.
        assertSaid(Game.play(world, Game.lines(pearl("Alice"), new String[] {"/ctfleet create Red Fleet",
                        "/ctfleet addship Red Fleet Pearl", "/ctfleet addship \"Red Fleet\" Pearl"})),
                "[Alice] [Ships] No fleet named 'Red' on your team.", "[Alice] [Ships] Moved 'Pearl' into fleet 'Red Fleet'.");
    }
}
