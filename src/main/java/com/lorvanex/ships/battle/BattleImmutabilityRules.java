package com.lorvanex.ships.battle;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Keeps active battle zones immutable: block breaking, placing, container
 * access and explosion damage are blocked inside them.
 */
public final class BattleImmutabilityRules {

    private BattleImmutabilityRules() {}

    /** Block break: cancelled inside an active battle zone. */
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (inActiveBattleZone(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** General block placement: cancelled inside an active battle zone. */
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (inActiveBattleZone(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** Multi-block placement (beds, tall/double plants). */
    public static void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (inActiveBattleZone(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** Container menus: right-clicking a container-backing block inside an active battle zone. */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;
        if (!inActiveBattleZone(player.m_9236_(), event.getPos())) return;

        BlockEntity be = player.m_9236_().m_7702_(event.getPos());
        // Only blocks backed by a Container or MenuProvider block entity are stopped. Other
        // right-clicks inside a zone still go through.
        if (be instanceof Container || be instanceof MenuProvider) {
            event.setCanceled(true);
            // The cancellation result is set alongside the cancel, so the interaction reports FAIL
            // rather than the event's default result.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Explosion damage: filters block-damage to blocks inside an active battle zone. */
    public static void onExplosion(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) return;

        // With no active battles, no position can be inside a zone, so the per-block scan is
        // skipped.
        if (BattleRegistry.getAllActive().isEmpty()) return;

        Iterator<BlockPos> iterator = event.getAffectedBlocks().iterator();
        while (iterator.hasNext()) {
            BlockPos pos = iterator.next();
            if (inActiveBattleZone(serverLevel, pos)) {
                // Removing through the iterator spares only the zoned blocks. Blocks outside every
                // zone are still destroyed, and the explosion's entity list is left alone.
                iterator.remove();
            }
        }
    }

    private static boolean inActiveBattleZone(LevelAccessor level, BlockPos pos) {
        // Any level that is not a ServerLevel never counts as inside a zone, so such events pass
        // through untouched.
        if (!(level instanceof ServerLevel serverLevel)) return false;
        for (NavalBattle battle : BattleRegistry.getAllActive()) {
            // A battle covers only positions in its own dimension. The same coordinates in another
            // dimension are unaffected.
            if (battle.world.equals(serverLevel.m_46472_()) && battle.isWithinZone(pos)) {
                return true;
            }
        }
        return false;
    }
}
