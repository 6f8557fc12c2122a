package com.lorvanex.ships.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.commands.ShipLines;
import com.lorvanex.ships.entity.ShipEntity;

import host.ShipsHost;

import java.nio.file.Path;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Runs inside the game (see {@link Game#body}). */
public final class AtSeaBodies {
    /** Alice sails Pearl, which has a seat two blocks port of its wheel; Bob, of her crew, takes the seat. */
    public static void seatSteerAndStay(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String line : Game.lines(new String[] {"/login Alice", "/team create AliceCrew", "/belly 100000"}, ShipLines.HULL,
                new String[] {"/setblock 10 66 1 crafttaleships:ship_seat", "/ctship create Pearl", "/login Bob",
                        "/team join AliceCrew", "/login Alice", "/use 12 66 1", "/login Bob", "/tp 10 65 -2 0 0", "/use 10 66 1"}))
            game.line(line);
        PlayerList players = ServerLifecycleHooks.getCurrentServer().m_6846_();
        Entity ship = players.m_11255_("Alice").m_20202_();
        assertTrue(ship instanceof ShipEntity, "Alice is at the helm");
        assertSame(ship, players.m_11255_("Bob").m_20202_().m_20202_(), "Bob sits on a seat of the ship");

        float yaw = ship.m_146908_();
        game.line("/login Alice");
        game.line("/key key.left 20");
        assertEquals(yaw - 30, ship.m_146908_(), 1.5, "the ship turned to port");
        // A teleport makes the rider dismount first, which the captain may not while sailing.
        game.line("/tp 12 65 -3 0 0");
        assertSame(ship, players.m_11255_("Alice").m_20202_());
        game.stop();
    }

    private AtSeaBodies() {}
}
