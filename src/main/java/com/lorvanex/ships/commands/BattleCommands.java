package com.lorvanex.ships.commands;

import com.lorvanex.ships.battle.BattleManager;
import com.lorvanex.ships.leaderboard.LeaderboardManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * The battle side of {@code /ctfleet}. Registering the same root again merges these
 * subcommands into the one from {@link FleetCommands}. The called methods check ranks and send
 * their own chat.
 */
public final class BattleCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ctfleet")
                // The enemy fleet is one word or a quoted string, since the own fleet may follow it.
                // Without the own fleet, FleetManager falls back to the team's only fleet.
                .then(Commands.m_82127_("challenge").then(Commands.m_82129_("enemy", StringArgumentType.string())
                        .executes(ShipCommands.player((p, ctx) ->
                                BattleManager.challenge(p, StringArgumentType.getString(ctx, "enemy"), null)))
                        .then(Commands.m_82129_("own", StringArgumentType.greedyString())
                                .executes(ShipCommands.player((p, ctx) -> BattleManager.challenge(p,
                                        StringArgumentType.getString(ctx, "enemy"),
                                        ShipNameArguments.tail(ctx, "own")))))))
                .then(Commands.m_82127_("accept").executes(ShipCommands.player((p, ctx) -> BattleManager.accept(p))))
                .then(Commands.m_82127_("decline").executes(ShipCommands.player((p, ctx) -> BattleManager.decline(p))))
                .then(Commands.m_82127_("leaderboard").then(Commands.m_82129_("category", StringArgumentType.word())
                        .executes(ShipCommands.player((p, ctx) ->
                                LeaderboardManager.show(p, StringArgumentType.getString(ctx, "category")))))));
    }

    private BattleCommands() {}
}
