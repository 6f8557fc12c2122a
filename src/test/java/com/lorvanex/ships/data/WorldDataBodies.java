/*
 * Buys one Going Merry and sets its summon, repair, fruit and hold-chunk fields plus a crew flag
 * for its owner team. It then saves the world data into a tag, loads a new instance from it and
 * checks that each value came back. It runs as in-game code through Game.body, opens its own host
 * on the given world and stops it at the end.
 */
package com.lorvanex.ships.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import host.ShipsHost;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Runs inside the game (see {@link Game#body}). */
public final class WorldDataBodies {
    public static void prefabFieldsAndCrewFlag(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        game.line("/login Alice");
        game.line("/belly 250000");
        for (String line : Game.BUY_GOING_MERRY) game.line(line);
        ShipsWorldData data = ShipsWorldData.get();
        // Alice starts in a fresh world and buys only the Going Merry, so the first ship in the
        // data is that one.
        ShipData ship = data.getAllShips().iterator().next();
        UUID owner = ship.ownerTeamId;
        ship.summoned = true; ship.summonOwner = owner; ship.summonedFromDock = true;
        // Distinct values (11, 22, 33) let each field's round trip be checked on its own, so a
        // value saved into or loaded from the wrong field fails an equality.
        ship.lastSummonMillis = 11; ship.repairUntilMillis = 22; ship.infusedFruit = "mineminenomi:gomu_gomu_no_mi";
        ship.holdChunkWorld = "minecraft:overworld"; ship.holdChunk = 33;
        CompoundTag flag = new CompoundTag();
        flag.m_128359_("Style", "banner");
        data.crewFlag(owner, flag);

        // Round trip through a fresh CompoundTag, so the checks below see only what survived
        // saving and loading.
        ShipsWorldData loaded = ShipsWorldData.load(data.m_7176_(new CompoundTag()));
        ShipData back = loaded.getShip(ship.id);
        assertTrue(back.isPrefab());
        assertEquals("going_merry", back.designId);
        assertEquals(ship.prefabData, back.prefabData);
        // Comparing prefabData whole could pass with two empty tags, so one known key is also
        // checked.
        assertTrue(back.prefabData.m_128441_("HullHp"));
        assertTrue(back.summoned && back.summonedFromDock);
        assertEquals(owner, back.summonOwner);
        assertEquals(11, back.lastSummonMillis);
        assertEquals(22, back.repairUntilMillis);
        assertEquals("mineminenomi:gomu_gomu_no_mi", back.infusedFruit);
        assertEquals("minecraft:overworld", back.holdChunkWorld);
        assertEquals(33, back.holdChunk);
        assertEquals(flag, loaded.crewFlag(owner));
        game.stop();
    }

    private WorldDataBodies() {}
}
