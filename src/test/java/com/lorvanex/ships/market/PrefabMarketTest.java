/*
 * Plays one scripted game in a shipyard world capped at one prebuilt ship per owner, then checks a
 * refused sale, the ship's listing and a refused second prebuilt ship.
 */
package com.lorvanex.ships.market;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prefab ships on the market by command meet the Shipyard's conditions. */
class PrefabMarketTest {
    @TempDir Path world;

    @Test
    void dockedPrefabIsNotListedAndBuyingOneKeepsThePrefabCap() throws Throwable {
        // Alice's sale of the deployed ship is refused, and after storing it she lists it for 100.
        // Bob buys his own Going Merry, then runs /ctship buy 1 while already holding one prebuilt
        // ship.
        List<String> out = Game.play(Game.shipyardWorld(world, "maximumPrebuiltShipsPerOwner = 1"), Game.lines(
                new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
                new String[] {"/ctship deploy Going Merry", "/ctship sell 100 Going Merry", "/ctship list",
                        "/ctship store Going Merry", "/ctship sell 100 Going Merry",
                        "/login Bob", "/team create BobCrew", "/belly 250100"}, Game.BUY_GOING_MERRY,
                new String[] {"/ctship buy 1"}));
        assertTrue(out.contains("[Alice] [Ships] Store 'Going Merry' before listing it."), out::toString);
        // The list still shows the ship docked where it was deployed, so the refused sale left it
        // in the world.
        assertTrue(out.contains("[Alice]  - Going Merry (docked) overworld 0, 69, 22"), out::toString);
        assertTrue(out.contains("[Bob] [Ships] Your team has reached its prebuilt ship limit."), out::toString);
    }
}
