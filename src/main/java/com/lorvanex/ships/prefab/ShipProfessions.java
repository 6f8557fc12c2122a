/*
 * Decides whether a player meets a profession and level requirement for a ship action. The player
 * passes automatically when the PROFESSIONS setting is off or the "inocruise" mod is not loaded.
 * Otherwise Query resolves the profession library through reflection and asks it for practice
 * rights and level.
 */
package com.lorvanex.ships.prefab;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class ShipProfessions {
    public static boolean qualified(ServerPlayer player, String profession, int level) {
        return !ShipyardConfig.PROFESSIONS.get() || !ModList.get().isLoaded("inocruise")
                || Query.check(player, profession, level);
    }

    private static final class Query {
        /**
         * Any reflective failure yields false rather than an error, including a missing class or
         * method, an exception thrown by the invoked method, or a failed cast.
         */
        static boolean check(ServerPlayer player, String profession, int level) {
            try {
                Class<?> professionType = Class.forName("com.inovactio.akumalib.api.professions.Profession");
                Class<?> registry = Class.forName("com.inovactio.akumalib.api.professions.AkumaProfessionRegistry");
                Class<?> helper = Class.forName("com.inovactio.akumalib.api.professions.AkumaProfessions");
                Object job = registry.getMethod("get", ResourceLocation.class)
                        .invoke(null, new ResourceLocation("inocruise", profession));
                // The profession id is looked up in the "inocruise" namespace, and an unknown id
                // fails the check. The player must also be able to practise it and be at or above
                // the requested level; for example, level 2 against a request of 3 fails.
                if (job == null) return false;
                return (boolean) helper.getMethod("canPractice", Player.class, professionType).invoke(null, player, job)
                        && (int) helper.getMethod("getLevel", Player.class, professionType).invoke(null, player, job) >= level;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    private ShipProfessions() {
    }
}
