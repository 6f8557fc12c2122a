package com.lorvanex.ships.commands;

import com.lorvanex.ships.combat.ShipSummons;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.manager.HoldingTeamManager;
import com.lorvanex.ships.manager.ShipManager;
import com.lorvanex.ships.manager.ShipSailManager;
import com.lorvanex.ships.market.ShipMarket;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.ShipyardService;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /ctship}: ship operations. Every subcommand hands the player to an existing method,
 * which checks ranks and sends its own chat.
 */
public final class ShipCommands {

    /** The work of one subcommand, given the player who ran it. */
    @FunctionalInterface
    interface PlayerCommand {
        void run(ServerPlayer player, CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException;
    }

    /**
     * Runs {@code work} for the player behind the source; a non-player source fails with the
     * host's own error. The called methods return nothing, so the command always returns 1.
     */
    static Command<CommandSourceStack> player(PlayerCommand work) {
        return ctx -> {
            work.run(ctx.getSource().m_81375_(), ctx);
            return 1;
        };
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ctship")
                .then(Commands.m_82127_("create").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) ->
                                ShipManager.createShip(p, ShipNameArguments.tail(ctx, "name"), null)))))
                .then(Commands.m_82127_("deploy").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> byKind(p, ShipNameArguments.tail(ctx, "name"),
                                ShipyardService::deploy, "Deployed", ShipManager::deployShip)))))
                .then(Commands.m_82127_("store").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> byKind(p, ShipNameArguments.tail(ctx, "name"),
                                ShipyardService::store, "Stored", ShipManager::storeShip)))))
                .then(Commands.m_82127_("delete").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> ShipManager.deleteShip(p, ShipNameArguments.tail(ctx, "name"))))))
                .then(Commands.m_82127_("list").executes(player((p, ctx) -> list(p))))
                // The price comes first because the name is the greedy tail.
                .then(Commands.m_82127_("sell").then(Commands.m_82129_("price", LongArgumentType.longArg())
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(player((p, ctx) -> ShipMarket.sell(p, ShipNameArguments.tail(ctx, "name"),
                                        LongArgumentType.getLong(ctx, "price")))))))
                .then(Commands.m_82127_("unsell").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> ShipMarket.unsell(p, ShipNameArguments.tail(ctx, "name"))))))
                // ShipMarket.list clamps the page, and buy reports a missing lot, so neither bounds its number.
                .then(Commands.m_82127_("market")
                        .executes(player((p, ctx) -> ShipMarket.list(p, 1)))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer())
                                .executes(player((p, ctx) ->
                                        ShipMarket.list(p, IntegerArgumentType.getInteger(ctx, "page"))))))
                .then(Commands.m_82127_("buy").then(Commands.m_82129_("lot", IntegerArgumentType.integer())
                        .executes(player((p, ctx) -> ShipMarket.buy(p, IntegerArgumentType.getInteger(ctx, "lot"))))))
                // Greedy and read as typed, so createNamedTeam's own "can't contain spaces" answer can fire.
                .then(Commands.m_82127_("team").then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(player((p, ctx) -> HoldingTeamManager.get()
                                        .createNamedTeam(p, StringArgumentType.getString(ctx, "name")))))))
                .then(Commands.m_82127_("summon").then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> ShipSummons.summon(p, ShipNameArguments.tail(ctx, "name"))))))
                // Without a name this is the summoned escort's hold; with one, a sailing ship docks where it floats.
                .then(Commands.m_82127_("anchor")
                        .executes(player((p, ctx) -> ShipSummons.hold(p, null)))
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(player((p, ctx) ->
                                        ShipSailManager.anchorByName(p, ShipNameArguments.tail(ctx, "name"))))))
                .then(Commands.m_82127_("follow").executes(player((p, ctx) -> ShipSummons.follow(p))))
                .then(Commands.m_82127_("recall").executes(player((p, ctx) -> ShipSummons.recall(p))))
                .then(Commands.m_82127_("dismiss").executes(player((p, ctx) -> ShipSummons.dismiss(p))))
                .then(Commands.m_82127_("infuse").then(Commands.m_82129_("ship", StringArgumentType.greedyString())
                        .executes(player((p, ctx) -> ShipSummons.infuse(p, ShipNameArguments.tail(ctx, "ship"))))))
                .then(Commands.m_82127_("leave").executes(player((p, ctx) -> leave(p)))));
    }

    /**
     * Sends a prefab ship to the shipyard service, as {@link ShipSummons#summon} does, and any
     * other ship, or an unknown name, to ShipManager. The shipyard reports only failures, so the
     * success line is sent here.
     */
    private static void byKind(ServerPlayer p, String name, BiConsumer<ServerPlayer, ShipData> prefab,
                               String done, BiConsumer<ServerPlayer, String> built) {
        ShipData ship = ShipsWorldData.get().findShipByName(Owner.of(p).getUUID(), name);
        if (ship == null || !ship.isPrefab()) {
            built.accept(p, name);
            return;
        }
        ShipyardService.run(p, () -> {
            prefab.accept(p, ship);
            p.m_213846_(Component.m_237113_("§6[Shipyard] §a" + done + " '" + ship.name + "'."));
        });
    }

    /** One line per ship of the player's owner: the name, then its state and location. */
    private static void list(ServerPlayer p) {
        Owner owner = Owner.of(p);
        List<ShipData> ships = ShipsWorldData.get().getShipsByTeam(owner.getUUID());
        if (ships.isEmpty()) {
            p.m_213846_(Component.m_237113_("§6[Ships] §7No ships are owned by " + owner.describe() + "."));
            return;
        }
        p.m_213846_(Component.m_237113_("§6[Ships] §eShips owned by " + owner.describe() + ":"));
        for (ShipData s : ships) {
            p.m_213846_(Component.m_237113_("§7 - §f" + s.name + " " + ShipWhere.describe(p.m_20194_(), s)));
        }
    }

    /**
     * The captain hands the helm back to the crew. The mount guard keeps a captain seated, so the
     * gate opens for this dismount and closes again for the next captain.
     */
    private static void leave(ServerPlayer p) {
        if (!(p.m_20202_() instanceof ShipEntity ship) || ship.getCaptain() != p) {
            p.m_213846_(Component.m_237113_("§c[Ships] You're not at the helm of a ship."));
            return;
        }
        if (ship.combat() == null && !(ship instanceof PrefabShipEntity)) {
            p.m_213846_(Component.m_237113_("§c[Ships] This ship has no crew to take the helm -- right-click the wheel to anchor it, or use /ctship anchor <name>."));
            return;
        }
        ship.allowDismounts();
        p.m_8127_();
        ship.resetDismountGuard();
        p.m_213846_(Component.m_237113_("§6[Ships] §aYou hand the helm back to the crew."));
    }

    private ShipCommands() {}
}
