/*
 * Builds, reads, checks and prices ship blueprint tags. A blueprint holds a Flag string, one
 * colour index per paint scope, and a Pieces list; each piece has a Kind, X/Y/Z in half-block
 * steps, Rot in quarter turns, a Color index and a UUID Id. defaults seeds a tag from
 * presets.json, and of returns the stored blueprint or those defaults. validate runs basic,
 * composes the design through ShipAssembly, and checks model limits and that every piece joins the
 * hull. cost charges for the difference between two blueprints, matching pieces by Id.
 */
package com.lorvanex.ships.builder;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.prefab.ShipDesign;
import com.lorvanex.ships.prefab.ShipyardService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShipBlueprint {
    /**
     * The only accepted Flag values; basic rejects anything else.
     */
    public static final List<String> FLAGS = List.of("AUTO", "CREW", "MARINES", "PIRATES", "REVOLUTIONARIES", "NEUTRAL");
    /**
     * Parallel to COLORS by index; entry 0 is the no-repaint choice that paint skips.
     */
    public static final String[] COLOR_NAMES = {"Original", "White", "Orange", "Magenta", "Light blue",
            "Yellow", "Lime", "Pink", "Gray", "Silver", "Cyan", "Purple", "Blue", "Brown", "Green", "Red", "Black"};
    public static final int[] COLORS = {0xFFFFFF, 0xF1EDE3, 0xE58C35, 0xBB62BF, 0x6CA4D5,
            0xE1BF4B, 0x84BA45, 0xE38CA6, 0x51575A, 0x9DABAD, 0x397E90, 0x8155A5,
            0x405DA2, 0x78523C, 0x52733C, 0xB94B3D, 0x303839};
    /**
     * Blueprint keys holding whole-ship colour indexes; the names match the scopes paint assigns.
     */
    public static final List<String> SCOPES = List.of("Hull", "Deck", "Canvas", "Trim");
    /**
     * Read once when the class is initialised; maps each design id to its list of seed pieces.
     */
    private static final JsonObject SEEDS = ShipPartsCatalog.json("presets.json").getAsJsonObject();

    public static CompoundTag defaults(String design) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Flag", "AUTO");
        ListTag pieces = new ListTag();
        JsonArray seed = SEEDS.getAsJsonArray(design);
        for (int i = 0; i < seed.size(); i++) {
            JsonObject source = seed.get(i).getAsJsonObject();
            CompoundTag piece = new CompoundTag();
            for (String key : List.of("X", "Y", "Z", "Rot", "Color")) piece.m_128405_(key, source.get(key).getAsInt());
            piece.m_128359_("Kind", source.get("Kind").getAsString());
            // Derived only from the design id and list position, so a preset always yields the
            // same Ids and cost treats untouched default pieces as unchanged.
            piece.m_128362_("Id", UUID.nameUUIDFromBytes((design + ":" + i).getBytes(StandardCharsets.UTF_8)));
            pieces.add(piece);
        }
        tag.m_128365_("Pieces", pieces);
        return tag;
    }

    /**
     * Takes the Blueprint entry of prefabData through m_6426_, or builds fresh defaults for
     * designId when there is none.
     */
    public static CompoundTag of(ShipData ship) {
        return ship.prefabData.m_128441_("Blueprint")
                ? ship.prefabData.m_128469_("Blueprint").m_6426_()
                : defaults(ship.designId);
    }

    /**
     * 10 is the NBT compound type id, which is why callers cast each element to CompoundTag.
     */
    public static ListTag pieces(CompoundTag tag) { return tag.m_128437_("Pieces", 10); }

    public static Vec3 offset(CompoundTag piece) {
        // Grid units are half blocks, so X = 3 gives 1.5.
        return new Vec3(piece.m_128451_("X") * 0.5, piece.m_128451_("Y") * 0.5, piece.m_128451_("Z") * 0.5);
    }

    public static AABB bounds(CompoundTag piece) {
        ShipPartsCatalog.Kit kit = ShipPartsCatalog.get(piece.m_128461_("Kind"));
        // Uses the same rotate-then-offset transform that ShipAssembly applies to a piece's model
        // elements.
        return ShipDesign.rotate(kit.bounds(), Vec3.f_82478_, piece.m_128451_("Rot") * 90).m_82383_(offset(piece));
    }

    /**
     * Runs structural checks on a raw tag and fails through ShipyardService.require. validate runs
     * it before composing, and cost runs it on the new tag.
     */
    public static void basic(CompoundTag tag) {
        ShipyardService.require(pieces(tag).size() <= ShipBuilderConfig.MAX_PIECES.get(), "This design has too many components.");
        ShipyardService.require(FLAGS.contains(tag.m_128461_("Flag")), "Unknown flag style.");
        for (String scope : SCOPES)
            ShipyardService.require(tag.m_128451_(scope) >= 0 && tag.m_128451_(scope) < COLORS.length, "Unknown paint color.");
        HashSet<String> used = new HashSet<>();
        HashSet<UUID> ids = new HashSet<>();
        for (Tag item : pieces(tag)) {
            CompoundTag piece = (CompoundTag) item;
            // The result is discarded; the call stays only for what the catalog does with the
            // Kind.
            ShipPartsCatalog.get(piece.m_128461_("Kind"));
            // The key includes Rot, so the same kind at the same spot with another rotation
            // passes, and different kinds may share a spot.
            ShipyardService.require(used.add(piece.m_128461_("Kind") + ":" + piece.m_128451_("X") + ":"
                    + piece.m_128451_("Y") + ":" + piece.m_128451_("Z") + ":" + piece.m_128451_("Rot")),
                    "That component is already at this position.");
            ShipyardService.require(piece.m_128403_("Id") && ids.add(piece.m_128342_("Id")), "Duplicate component identity.");
            // Widening to long before Math.abs matters, because as an int
            // Math.abs(Integer.MIN_VALUE) stays negative and would pass the <= 40 test. Limits are
            // in half-block units: X within ±40, Y from -6 to 64, Z within ±64.
            ShipyardService.require(Math.abs((long) piece.m_128451_("X")) <= 40 && piece.m_128451_("Y") >= -6
                    && piece.m_128451_("Y") <= 64 && Math.abs((long) piece.m_128451_("Z")) <= 64,
                    "Keep components inside the build area.");
            ShipyardService.require(piece.m_128451_("Rot") >= 0 && piece.m_128451_("Rot") < 4
                    && piece.m_128451_("Color") >= 0 && piece.m_128451_("Color") < COLORS.length,
                    "Invalid component rotation or color.");
        }
    }

    /**
     * Returns an empty string when the blueprint passes, otherwise the message of the first failed
     * check.
     */
    public static String validate(String design, CompoundTag tag) {
        try {
            basic(tag);
            ShipDesign ship = ShipAssembly.compose(design, tag);
            ShipyardService.require(ship.parts.size() <= ShipBuilderConfig.MAX_CUBES.get(),
                    "This design is too detailed; remove a few large components.");
            ShipyardService.require(ship.doors.size() <= 8, "A ship can have up to eight working doors.");
            ShipyardService.require(ship.seats.size() <= 24 && ship.guns <= 12, "Maximum 24 seats and 12 cannons.");
            // Extents come from the padded, rounded min and max that assemble writes: at most 40
            // in X and Y and 72 in Z.
            ShipyardService.require(ship.max.f_82479_ - ship.min.f_82479_ <= 40
                    && ship.max.f_82481_ - ship.min.f_82481_ <= 72
                    && ship.max.f_82480_ - ship.min.f_82480_ <= 40, "The finished ship is too large.");

            ListTag pieces = pieces(tag);
            HashSet<Integer> connected = new HashSet<>();
            JsonArray hull = ShipPartsCatalog.shell(design).getAsJsonArray("parts");
            // Flood fill over repeated passes until one adds nothing; a piece joins if its box
            // meets a shell part grown by 0.65 or an already joined piece grown by 0.40. With
            // pieces listed C, B, A, where only A touches the hull, B touches A and C touches B,
            // pass one adds A, pass two B, pass three C, and pass four ends the loop.
            for (boolean grew = true; grew;) {
                grew = false;
                for (int i = 0; i < pieces.size(); i++) {
                    if (connected.contains(i)) continue;
                    AABB box = bounds(pieces.m_128728_(i));
                    boolean touches = false;
                    for (JsonElement element : hull) {
                        if (ShipPartsCatalog.box(element.getAsJsonObject()).m_82400_(0.65).m_82381_(box)) {
                            touches = true;
                            break;
                        }
                    }
                    if (!touches) for (int other : connected) {
                        if (bounds(pieces.m_128728_(other)).m_82400_(0.40).m_82381_(box)) {
                            touches = true;
                            break;
                        }
                    }
                    if (touches) {
                        connected.add(i);
                        grew = true;
                    }
                }
            }
            ShipyardService.require(connected.size() == pieces.size(), "Some components float away from the hull. Connect them to the ship.");
            return "";
        } catch (IllegalArgumentException error) {
            return error.getMessage();
        }
    }

    public static long cost(CompoundTag before, CompoundTag after) {
        // Unlike validate, this calls basic directly, so a malformed new tag throws instead of
        // returning a message.
        basic(after);
        long total = 0;
        HashMap<UUID, CompoundTag> old = new HashMap<>();
        for (Tag item : pieces(before)) {
            CompoundTag piece = (CompoundTag) item;
            old.put(piece.m_128342_("Id"), piece);
        }
        for (Tag item : pieces(after)) {
            CompoundTag piece = (CompoundTag) item;
            // Pieces are matched by Id only, so a moved or rotated piece with the same Kind and
            // Color costs nothing, and pieces missing from after add nothing.
            CompoundTag previous = old.get(piece.m_128342_("Id"));
            // A new Id or a changed Kind pays the full component price; otherwise a Color change
            // pays one repaint. One recoloured piece plus one new piece of kind K costs REPAINT +
            // price(K).
            if (previous == null || !previous.m_128461_("Kind").equals(piece.m_128461_("Kind"))) {
                // addExact throws ArithmeticException instead of wrapping past Long.MAX_VALUE.
                total = Math.addExact(total, ShipBuilderConfig.price(piece.m_128461_("Kind")));
            } else if (previous.m_128451_("Color") != piece.m_128451_("Color")) {
                total = Math.addExact(total, ShipBuilderConfig.REPAINT.get());
            }
        }
        // Each changed scope colour and a changed flag add one repaint each, so recolouring Hull
        // and Deck and swapping the flag adds 1500 at the default repaint price of 500.
        for (String scope : SCOPES)
            if (before.m_128451_(scope) != after.m_128451_(scope)) total = Math.addExact(total, ShipBuilderConfig.REPAINT.get());
        if (!before.m_128461_("Flag").equals(after.m_128461_("Flag")))
            total = Math.addExact(total, ShipBuilderConfig.REPAINT.get());
        return total;
    }

    private ShipBlueprint() {}
}
