package com.lorvanex.ships.manager;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A block ship docked with a rotation other than NONE. */
class RotatedSailTest {
    @TempDir Path world;

    @Test
    void shipDeployedFacingEastSailsFromItsWheelAndAnchorsWhereItStood() throws Throwable {
        Game.body("com.lorvanex.ships.manager.RotatedSailBodies", "sailAndAnchor", world);
    }
}
