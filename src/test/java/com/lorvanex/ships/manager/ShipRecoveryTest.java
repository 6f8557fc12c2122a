package com.lorvanex.ships.manager;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A docked hull's live snapshot, and a ship left sailing when the server stopped. */
class ShipRecoveryTest {
    @TempDir Path world;

    @Test
    void aBlockAddedToADockedHullComesBackAndAShipLeftSailingIsDockedAtTheNextStart() throws Throwable {
        Game.body("com.lorvanex.ships.manager.ShipRecoveryBodies", "snapshotAndRestart", world);
    }
}
