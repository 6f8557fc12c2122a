/*
 * In-game bodies for the design tests. The first checks that each bundled design's preset
 * blueprint composes back into the design that is sold. The second checks that two rule breaks
 * yield the exact refusal messages from ShipBlueprint.validate. The third drives the editor screen
 * to import a held banner as the crew flag. The shape, box and vec helpers flatten a design into
 * text that can be compared.
 */
package com.lorvanex.ships.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvanex.ships.Game;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;

import com.lorvanex.ships.prefab.ShipDesign;

import host.ShipsHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Runs inside the game (see {@link com.lorvanex.ships.Game#body}). */
public final class DesignsBodies {
    /** Each design's preset blueprint, built on its shell, gives back the stations, doors, seats, guns and bounds of the design sold. */
    public static void presetsCompose(Path world) throws Exception {
        // Output is discarded, because these checks read design and blueprint objects directly.
        ShipsHost game = ShipsHost.open(world, line -> {});
        for (String id : ShipDesign.IDS) {
            ShipDesign sold = ShipDesign.get(id);
            assertNotNull(sold, id);
            CompoundTag preset = ShipBlueprint.defaults(id);
            // Both sides go through shape, so a mismatch shows up as a text difference in the
            // name, guns, bounds, helm, stations, doors, seats or part count.
            assertEquals(shape(sold), shape(ShipAssembly.compose(id, preset)), id);
            // An empty string means validate found nothing to refuse; otherwise it returns the
            // refusal message, as the next body shows.
            assertEquals("", ShipBlueprint.validate(id, preset), id);
        }
        game.stop();
    }

    /** A component that floats off the hull, and one placed twice at the same spot, are refused with their messages. */
    public static void rulesRefused(Path world) throws Exception {
        ShipsHost game = ShipsHost.open(world, line -> {});
        CompoundTag floating = ShipBlueprint.defaults("going_merry"), lantern = new CompoundTag();
        // A lantern piece holding only a kind, a Y of 40 and a fresh Id, added to an otherwise
        // valid preset so that it alone breaks a rule.
        lantern.m_128359_("Kind", "lantern");
        lantern.m_128405_("Y", 40);
        lantern.m_128362_("Id", UUID.randomUUID());
        ShipBlueprint.pieces(floating).add(lantern);
        assertEquals("Some components float away from the hull. Connect them to the ship.",
                ShipBlueprint.validate("going_merry", floating));

        CompoundTag twice = ShipBlueprint.defaults("going_merry");
        // A copy of the preset's second piece gets a new Id, so it differs from the original only
        // by its Id and sits at the same position.
        CompoundTag cannon = ShipBlueprint.pieces(twice).m_128728_(1).m_6426_();
        cannon.m_128362_("Id", UUID.randomUUID());
        ShipBlueprint.pieces(twice).add(cannon);
        assertEquals("That component is already at this position.", ShipBlueprint.validate("going_merry", twice));
        game.stop();
    }

    /** The editor's Import held banner refuses an empty hand, then stores a held red banner as the crew flag. */
    public static void bannerImported(Path world) throws Exception {
        List<String> out = new ArrayList<>();
        ShipsHost game = ShipsHost.open(world, out::add);
        // The first /click 26 runs with an empty hand and the second after a red banner is given;
        // each /screen prints the editor, so its two-space-indented lines can be matched.
        for (String line : Game.lines(new String[] {"/login Alice", "/team create AliceCrew", "/belly 250000"}, Game.BUY_GOING_MERRY,
                new String[] {"/key shipyard", "/tick 1", "/click 2", "/click 7", "/click 11", "/click 26", "/tick 1", "/screen",
                        "/give minecraft:red_banner", "/click 26", "/tick 1", "/screen"})) game.line(line);
        assertTrue(out.contains("  Hold your crew's patterned Minecraft banner in your main hand."), out::toString);
        assertTrue(out.contains("  Crew banner imported. It is shared with your crew's ships; the item was kept."), out::toString);
        // Only one ship exists, so the first one from the collection is Alice's Merry.
        ShipData ship = ShipsWorldData.get().getAllShips().iterator().next();
        // The flag is stored per owning team, and its Base entry must equal the numeric id of red.
        assertEquals(DyeColor.RED.m_41060_(), ShipsWorldData.get().crewFlag(ship.ownerTeamId).m_128451_("Base"));
        game.stop();
    }

    private static String shape(ShipDesign d) {
        return d.name + " guns " + d.guns + " " + d.min + ".." + d.max + " helm " + d.helm
                + "\nstations " + d.stations.stream().map(s -> s.type() + " " + s.name() + " " + s.index() + " " + box(s.box())).collect(Collectors.joining(", "))
                + "\ndoors " + d.doors.stream().map(o -> box(o.box()) + " hinge " + vec(o.hinge()) + " " + o.direction()).collect(Collectors.joining(", "))
                + "\nseats " + d.seats.stream().map(DesignsBodies::vec).collect(Collectors.joining(", "))
                + "\nparts " + d.parts.size();
    }

    /**
     * Formats the box as its min corner and its max corner, joined by two dots.
     */
    private static String box(AABB b) { return vec(new Vec3(b.f_82288_, b.f_82289_, b.f_82290_)) + ".." + vec(new Vec3(b.f_82291_, b.f_82292_, b.f_82293_)); }

    /**
     * Adding 0.0 turns -0.0 into 0.0, and the replace covers small negatives that round to zero:
     * -0.001 formats as -0.00 and becomes 0.00, so equal shapes do not differ by a sign.
     */
    private static String vec(Vec3 v) { return String.format("(%.2f %.2f %.2f)", v.f_82479_ + 0.0, v.f_82480_ + 0.0, v.f_82481_ + 0.0).replace("-0.00", "0.00"); }

    private DesignsBodies() {}
}
