/*
 * Builds the fleet half of the /ctfleet command tree. Each leaf wraps its lambda in
 * ShipCommands.player, which finds the running player and returns 1, then hands the parsed
 * arguments to FleetManager. A name read as the rest of the line goes through
 * ShipNameArguments.tail, while a leading fleet name is read as typed with getString.
 */
package com.lorvanex.ships.commands;

import com.lorvanex.ships.manager.FleetManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;

/**
 * {@code /ctfleet}: fleet management, all through {@link FleetManager}, which checks ranks and
 * sends its own chat. A fleet named before a ship is one word or a quoted string; the ship
 * name after it takes the rest of the line.
 */
public final class FleetCommands {

    /**
     * Brigadier's greedy string takes everything left on the line, so it can only be the last
     * argument of a branch. That is why commander takes the player before the optional fleet, and
     * why a fleet name with spaces must be quoted when a ship follows it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // For example, /ctfleet addship "Red Fleet" Going Merry reads the fleet Red Fleet and the
        // ship text Going Merry. /ctfleet commander Bob calls setCommander with a null fleet, and
        // /ctfleet commander Bob Red Fleet passes Red Fleet through tail.
        dispatcher.register(Commands.m_82127_("ctfleet")
                .then(Commands.m_82127_("create").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(ShipCommands.player((p, ctx) ->
                                FleetManager.createFleet(p, ShipNameArguments.tail(ctx, "name"))))))
                .then(Commands.m_82127_("addship").then(Commands.m_82129_("fleet", StringArgumentType.string())
                        .then(Commands.m_82129_("ship", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) -> FleetManager.addShip(p,
                                        StringArgumentType.getString(ctx, "fleet"),
                                        ShipNameArguments.tail(ctx, "ship")))))))
                .then(Commands.m_82127_("removeship").then(Commands.m_82129_("fleet", StringArgumentType.string())
                        .then(Commands.m_82129_("ship", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) -> FleetManager.removeShip(p,
                                        StringArgumentType.getString(ctx, "fleet"),
                                        ShipNameArguments.tail(ctx, "ship")))))))
                .then(Commands.m_82127_("setflagship").then(Commands.m_82129_("fleet", StringArgumentType.string())
                        .then(Commands.m_82129_("ship", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) -> FleetManager.setFlagship(p,
                                        StringArgumentType.getString(ctx, "fleet"),
                                        ShipNameArguments.tail(ctx, "ship")))))))
                .then(Commands.m_82127_("list").executes(ShipCommands.player((p, ctx) -> FleetManager.listFleets(p))))
                // Without a name, FleetManager falls back to the team's only fleet.
                .then(Commands.m_82127_("info")
                        .executes(ShipCommands.player((p, ctx) -> FleetManager.fleetInfo(p, null)))
                        .then(Commands.m_82129_("fleet", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) ->
                                        FleetManager.fleetInfo(p, ShipNameArguments.tail(ctx, "fleet"))))))
                .then(Commands.m_82127_("commander").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ShipCommands.player((p, ctx) ->
                                FleetManager.setCommander(p, null, EntityArgument.m_91474_(ctx, "player"))))
                        .then(Commands.m_82129_("fleet", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) -> FleetManager.setCommander(p,
                                        ShipNameArguments.tail(ctx, "fleet"),
                                        EntityArgument.m_91474_(ctx, "player"))))))));
    }

    /**
     * Never instantiated; only the static register is used.
     */
    private FleetCommands() {}
}
