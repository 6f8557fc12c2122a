/*
 * Runs WorldDataBodies.prefabFieldsAndCrewFlag inside the game through Game.body, handing it this
 * test's temporary world folder.
 */
package com.lorvanex.ships.data;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldDataTest {
    @TempDir Path world;

    @Test
    void prefabFieldsAndCrewFlagsComeBackAfterSaveAndLoad() throws Throwable {
        Game.body("com.lorvanex.ships.data.WorldDataBodies", "prefabFieldsAndCrewFlag", world);
    }
}
