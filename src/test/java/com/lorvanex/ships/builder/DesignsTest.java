/*
 * JUnit tests for the bundled designs, the blueprint rules and the ship editor. Three of them hand
 * a DesignsBodies method and a fresh temporary world to Game.body, and one plays a command script
 * through Game.play and checks the kit lists the editor prints.
 */
package com.lorvanex.ships.builder;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled designs, the editor's parts and presets, and the blueprint rules. */
class DesignsTest {
    @TempDir Path world;

    @Test
    void everyDesignComposesWithItsPresetBlueprint() throws Throwable {
        Game.body("com.lorvanex.ships.builder.DesignsBodies", "presetsCompose", world);
    }

    @Test
    void blueprintBreakingARuleIsRefusedWithItsMessage() throws Throwable {
        Game.body("com.lorvanex.ships.builder.DesignsBodies", "rulesRefused", world);
    }

    @Test
    void editorImportsTheHeldBannerAsTheCrewFlag() throws Throwable {
        Game.body("com.lorvanex.ships.builder.DesignsBodies", "bannerImported", world);
    }

    @Test
    void editorListsTheKitsOfEachCategory() throws Throwable {
        // The first /screen plus five repeats of this pair give six printouts, one for each
        // category heading checked below, from Structure through Decor.
        String[] category = {"/click 3", "/screen"};
        List<String> out = Game.play(world, Game.lines(
                new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
                new String[] {"/key shipyard", "/tick 1", "/click 2", "/click 7", "/click 11", "/screen"},
                category, category, category, category, category));
        // Each kit line is matched with the two-space indent that screen lines carry, and the
        // message lambda is built only when a line is missing.
        for (String kit : List.of("[3] Structure ▾", "[4] Railing 2,000 Belly", "[5] Raised deck 8,000 Belly", "[6] Steps 3,000 Belly",
                "[3] Rooms ▾", "[4] Cabin 40,000 Belly", "[5] Deckhouse 25,000 Belly",
                "[3] Sails ▾", "[4] Square-rigged mast 30,000 Belly", "[5] Fore mast 20,000 Belly",
                "[3] Equipment ▾", "[4] Cannon 15,000 Belly", "[5] Chart table 10,000 Belly", "[6] Workbench 8,000 Belly", "[7] Upgrade bench 12,000 Belly",
                "[3] Figureheads ▾", "[4] Ram figurehead 9,000 Belly", "[5] Lion figurehead 14,000 Belly",
                "[3] Decor ▾", "[4] Bench 4,000 Belly", "[5] Lantern 1,500 Belly", "[6] Barrels 2,500 Belly"))
            assertTrue(out.contains("  " + kit), () -> kit + " in " + out);
    }
}
