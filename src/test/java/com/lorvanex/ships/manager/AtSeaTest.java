package com.lorvanex.ships.manager;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A block ship at sea with its crew aboard. */
class AtSeaTest {
    @TempDir Path world;

    @Test
    void aPassengerTakesASeatTheCaptainTurnsTheShipAndStaysAtTheHelm() throws Throwable {
        Game.body("com.lorvanex.ships.manager.AtSeaBodies", "seatSteerAndStay", world);
    }
}
