package com.lorvanex.ships.battle;

import com.lorvanex.ships.Game;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fleet challenges between two crews that each own one deployed Going Merry. */
class PrefabBattleTest {
    @TempDir Path world;

    /** Alice's and Bob's crews each buy a Going Merry and deploy it; Alice is playing. */
    static final String[] TWO_DOCKED_MERRIES = Game.lines(
            new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
            new String[] {"/ctship deploy Going Merry", "/login Bob", "/team create BobCrew", "/belly 250000"},
            Game.BUY_GOING_MERRY,
            new String[] {"/tp 200 64 0 0 0", "/ctship deploy Going Merry", "/login Alice"});

    @Test
    void prefabHullsFightInTheArenaAndTheLosersCapturedShipIsStored() throws Throwable {
        Game.body("com.lorvanex.ships.battle.PrefabBattleBodies", "captureAtTheWheel", world);
    }

    @Test
    void declineForfeitsAShipOnlyWhenTheSettingSaysSo() throws Throwable {
        Game.body("com.lorvanex.ships.battle.PrefabBattleBodies", "declineTwice", world);
    }
}
