package com.lorvanex.ships.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.commands.ShipLines;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class ShipPartsBodies {
    /**
     * Chopper summons his block ship Pearl, which a blast caused by no one hits with no captain aboard; he takes its helm
     * and a blast beside the hull reaches it, its displays and its helm.
     */
    public static void blast(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : Game.lines(ShipLines.pearl("Chopper"), new String[] {"/ctship summon Pearl", "/ctship anchor"})) game.line(line);
        ShipEntity ship = ShipSummons.find(ServerLifecycleHooks.getCurrentServer(), ShipsWorldData.get().getAllShips().iterator().next());
        float hp = ship.combat().hp;
        var at = ship.m_20183_();
        game.line("/explode " + (at.m_123341_() + 3) + " " + at.m_123342_() + " " + at.m_123343_() + " 2");
        assertEquals(hp - 20, ship.combat().hp, at::toString);
        for (String line : List.of("/tick 40", "/tp 12 74 0 0 0", "/use")) game.line(line);
        List<Entity> parts = List.copyOf(ship.m_20197_());
        hp = ship.combat().hp;
        at = ship.m_20183_();
        game.line("/explode " + (at.m_123341_() + 3) + " " + at.m_123342_() + " " + at.m_123343_() + " 2");
        assertEquals(hp - 20, ship.combat().hp, at::toString);
        assertEquals(parts, ship.m_20197_());
        assertTrue(parts.size() > 1 && parts.stream().noneMatch(Entity::m_213877_), parts::toString);
        game.stop();
    }

    private ShipPartsBodies() {}
}
