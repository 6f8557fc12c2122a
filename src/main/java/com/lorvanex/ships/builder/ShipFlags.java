/*
 * Builds the flag shown for a ship. importBanner validates the held banner and stores its base
 * colour and up to 16 patterns as a crew flag keyed by the owner team in world data. resolve turns
 * the draft's Flag choice into either that crew flag or a generated tag with Style and Accent; the
 * editor calls it on every refresh. When resolve derives a faction from an online team member, it
 * writes the result into the ship's prefab data so later calls can reuse it while nobody is
 * online.
 */
package com.lorvanex.ships.builder;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.prefab.ShipyardService;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraftforge.server.ServerLifecycleHooks;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;

/** Crew flag import/reference. */
public final class ShipFlags {
    /** Stores the held banner's colour and patterns as the crew flag of the ship's owner. */
    public static void importBanner(ServerPlayer player, ShipData ship) {
        // Permission is checked before the held item is read.
        ShipyardService.manager(player, ship);
        ItemStack held = player.m_21205_();
        ShipyardService.require(held.m_41720_() instanceof BannerItem,
                "Hold your crew's patterned Minecraft banner in your main hand.");
        CompoundTag recipe = new CompoundTag();
        recipe.m_128359_("Style", "BANNER");
        recipe.m_128405_("Base", ((BannerItem) held.m_41720_()).m_40545_().m_41060_());
        ListTag patterns = new ListTag();
        // A banner without this tag has no patterns, so the stored list stays empty.
        CompoundTag blockTag = held.m_41737_("BlockEntityTag");
        if (blockTag != null) {
            ListTag source = blockTag.m_128437_("Patterns", 10);
            // Copies at most the first 16 compound entries.
            for (int i = 0; i < Math.min(16, source.size()); i++) {
                CompoundTag input = source.m_128728_(i);
                String pattern = input.m_128461_("Pattern");
                int color = input.m_128451_("Color");
                // Any entry with a pattern name over 8 characters, an unknown pattern or a colour
                // outside 0 to 15 aborts the whole import, so nothing is stored. Accepted entries
                // are rebuilt with only these two keys.
                ShipyardService.require(pattern.length() <= 8
                        && BannerPattern.m_222700_(pattern) != null && color >= 0 && color < 16,
                        "That banner has an invalid pattern.");
                CompoundTag clean = new CompoundTag();
                clean.m_128359_("Pattern", pattern);
                clean.m_128405_("Color", color);
                patterns.add(clean);
            }
        }
        recipe.m_128365_("Patterns", patterns);
        // Replaces the team's previous crew flag, so every ship of that team sees the new one.
        ShipsWorldData.get().crewFlag(ship.ownerTeamId, recipe);
    }

    /**
     * CREW returns the stored crew flag if there is one; otherwise it falls through to a generated
     * PIRATES flag, since CREW is excluded as a style. AUTO resolves a faction, then prefers the
     * crew flag for anything except MARINES. Other choices are generated directly.
     */
    public static CompoundTag resolve(ShipData ship, CompoundTag blueprint) {
        String choice = blueprint.m_128461_("Flag");
        Owner owner = Owner.byId(ship.ownerTeamId);
        CompoundTag crew = ShipsWorldData.get().crewFlag(ship.ownerTeamId);
        if (choice.equals("CREW") && !crew.m_128456_()) return crew;
        if (choice.equals("AUTO")) {
            // Use the optional team theme addon when it is installed.
            String theme = "AUTO";
            try {
                // If the lookup fails reflectively, theme stays AUTO, which maps to empty below
                // and falls back to the faction path.
                Class<?> presentationClass = Class.forName("com.erik.cttaddon.gui.TeamPresentationData");
                Object presentation = presentationClass.getMethod("get", MinecraftServer.class)
                        .invoke(null, ServerLifecycleHooks.getCurrentServer());
                theme = (String) presentationClass.getMethod("theme", UUID.class)
                        .invoke(presentation, ship.ownerTeamId);
            } catch (ReflectiveOperationException ignore) {
                // The team theme is an optional cosmetic integration.
            }
            choice = switch (theme) {
                case "MARINES" -> "MARINES";
                case "PIRATES" -> "PIRATES";
                case "REVOLUTIONARIES" -> "REVOLUTIONARIES";
                case "BOUNTY_HUNTERS", "NEUTRAL" -> "NEUTRAL";
                default -> "";
            };
            if (choice.isEmpty()) {
                // No theme: derive the style from the faction of an online leader or member.
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                UUID leaderId = owner.ownerPlayer();
                // The team leader is tried first, then the first online member.
                ServerPlayer manager = leaderId == null ? null : server.m_6846_().m_11259_(leaderId);
                if (manager == null) {
                    manager = owner.memberIds().stream().map(server.m_6846_()::m_11259_)
                            .filter(Objects::nonNull).findFirst().orElse(null);
                }
                if (manager != null) {
                    IEntityStats stats = EntityStatsCapability.get(manager).orElse(null);
                    String faction = stats == null ? ""
                            : stats.getFaction().map(found -> found.getRegistryName().m_135815_())
                                    .orElse("");
                    // Any faction not listed, including none, yields PIRATES.
                    choice = switch (faction) {
                        case "marine", "world_government" -> "MARINES";
                        case "revolutionary_army" -> "REVOLUTIONARIES";
                        default -> "PIRATES";
                    };
                    // Remember the faction for when no member is online.
                    ship.prefabData.m_128359_("FlagFaction", choice);
                    ship.prefabData.m_128362_("FlagOwner", ship.ownerTeamId);
                } else if (ship.prefabData.m_128403_("FlagOwner")
                        && ship.ownerTeamId.equals(ship.prefabData.m_128342_("FlagOwner"))) {
                    choice = ship.prefabData.m_128461_("FlagFaction");
                } else {
                    choice = "PIRATES";
                }
            }
            // Example: AUTO resolving to PIRATES with a stored crew flag returns the crew flag;
            // MARINES always gets the generated flag.
            if (!choice.equals("MARINES") && !crew.m_128456_()) return crew;
        }
        CompoundTag generated = new CompoundTag();
        // Unknown or CREW styles become PIRATES.
        generated.m_128359_("Style", ShipBlueprint.FLAGS.contains(choice) && !choice.equals("CREW")
                ? choice : "PIRATES");
        // floorMod keeps the hash in 0 to 15, so the index is 1 to 16. Example: hash -3 gives
        // floorMod 13 and index 14.
        generated.m_128405_("Accent", ShipBlueprint.COLORS[1 + Math.floorMod(ship.ownerTeamId.hashCode(), 16)]);
        return generated;
    }

    private ShipFlags() {}
}
