/*
 * Mixin into the teams library's Team class that forwards each member join to HoldingTeamManager,
 * along with the running server, the team and the new member's UUID.
 */
package com.lorvanex.ships.mixin;

import com.lorvanex.ships.manager.HoldingTeamManager;

import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Calls {@link HoldingTeamManager#onMemberAdded} when {@code Team.addMember(Player)} returns.
 */
@Mixin(value = Team.class, remap = false)
public abstract class TeamMemberMixin {

    /**
     * Injected at RETURN so the hook runs after the member has been added, on every return path of
     * addMember; the returned Member is not used.
     */
    @Inject(method = "addMember(Lnet/minecraft/world/entity/player/Player;)Lme/drqonic/crafttaleteams/api/teams/Member;",
            at = @At("RETURN"))
    private void cttships$onAddMember(Player player, CallbackInfoReturnable<Member> cir) {
        if (player == null) {
            return;
        }
        // The double cast is needed because at runtime this mixin's code runs inside Team itself.
        Team self = (Team) (Object) this;
        // Without a current server the notification is dropped.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        HoldingTeamManager.get().onMemberAdded(server, self, player.m_20148_());
    }
}
