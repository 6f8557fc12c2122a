package com.lorvanex.ships.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ship editor (Shipyard, My ships, action 11). */
class ShipEditorTest {
    @TempDir Path world;

    @Test
    void aChangedBlueprintIsReviewedPaidForAndStored() throws Throwable {
        // 21 repaints the hull, 30 reviews and then confirms; 1 goes back to the Shipyard, whose 11 opens the editor again.
        List<String> out = Game.play(world, Game.lines(
                new String[] {"/login Alice", "/team create AliceCrew", "/belly 260000"}, Game.BUY_GOING_MERRY,
                new String[] {"/key shipyard", "/tick 1", "/click 2", "/click 7", "/click 11", "/click 21", "/click 30", "/screen",
                        "/click 30", "/screen", "/click 1", "/click 11", "/screen"}));
        for (String line : List.of("  Review: 500 Belly. Removing parts gives no cash refund. Confirm to apply.", "  [30] CONFIRM PAYMENT",
                "  Build applied. Cargo, upgrades and hull damage were kept. Deploy from My ships.", "  9,500 Belly"))
            assertTrue(out.contains(line), () -> line + " in " + out);
        // The editor opened again shows the stored layout.
        assertEquals("  [21] Hull: White", out.stream().filter(l -> l.startsWith("  [21] ")).reduce((a, b) -> b).orElseThrow());
    }
}
