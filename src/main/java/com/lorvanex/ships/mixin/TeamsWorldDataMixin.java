/*
 * Mixin into the teams library's world data that notifies HoldingTeamManager, with the running
 * server, whenever a team is removed.
 */
package com.lorvanex.ships.mixin;

import com.lorvanex.ships.manager.HoldingTeamManager;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Calls {@link HoldingTeamManager#onTeamRemoved} at the end of
 * {@code TeamsWorldData.removeTeam(Team)}.
 */
@Mixin(value = TeamsWorldData.class, remap = false)
public abstract class TeamsWorldDataMixin {

    /**
     * TAIL places the call just before the method's final return, after the removal work; an
     * earlier return inside removeTeam would skip it.
     */
    @Inject(method = "removeTeam(Lme/drqonic/crafttaleteams/api/teams/Team;)V", at = @At("TAIL"))
    private void cttships$onRemoveTeam(Team team, CallbackInfo ci) {
        // Null teams and calls with no running server are ignored, so the manager never receives a
        // null argument.
        if (team == null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        HoldingTeamManager.get().onTeamRemoved(server, team);
    }
}
