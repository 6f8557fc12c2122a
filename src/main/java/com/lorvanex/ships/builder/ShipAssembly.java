/*
 * Turns a ship's stored blueprint, or a single component tag, into a ShipDesign. It copies each
 * kit's JSON model parts, doors, stations and seats, turns and shifts them by the piece's Rot and
 * grid position, and tints them from blueprint or piece colours. design picks between a composed
 * design and a registered one. compose and component share one bounded cache, and a design is
 * built only when its key is missing. transformed, point and paint are the helpers that assemble
 * and component apply to each copied model element.
 */
package com.lorvanex.ships.builder;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.prefab.ShipDesign;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Converts a saved blueprint into a ship model at runtime. */
public final class ShipAssembly {
    /**
     * Cache key; record equality compares both the base design id and the blueprint tag, so equal
     * blueprints on the same base share one design.
     */
    private record Key(String base, CompoundTag blueprint) {}

    /**
     * Shared by compose and component. The LinkedHashMap keeps insertion order, so once an insert
     * takes it past 128 entries the earliest inserted key is dropped. The synchronized wrapper
     * holds its lock across each computeIfAbsent, including the building work.
     */
    private static final Map<Key, ShipDesign> CACHE = Collections.synchronizedMap(new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, ShipDesign> eldest) { return size() > 128; }
    });

    /**
     * Uses the Blueprint entry of prefabData with designId as the base when it is present;
     * otherwise falls back to the registered design with no customisation.
     */
    public static ShipDesign design(ShipData ship) {
        return ship.prefabData.m_128441_("Blueprint")
                ? compose(ship.designId, ship.prefabData.m_128469_("Blueprint"))
                : ShipDesign.get(ship.designId);
    }

    public static ShipDesign compose(String base, CompoundTag blueprint) {
        Key key = new Key(base, blueprint.m_6426_());
        // Builds from the tag held in the key, so the design is made from exactly the tag the key
        // was formed from.
        return CACHE.computeIfAbsent(key, cached -> assemble(base, cached.blueprint()));
    }

    /**
     * Builds a design for one piece on its own: model elements are transformed as in assemble, and
     * the result has no stations or seats, a helm at the origin, speed 0.30 and no guns.
     */
    public static ShipDesign component(CompoundTag piece) {
        // Cache by the component's geometry, ignoring its identity.
        CompoundTag geometry = piece.m_6426_();
        geometry.m_128473_("Id");
        return CACHE.computeIfAbsent(new Key("component", geometry), ignored -> {
            ShipPartsCatalog.Kit kit = ShipPartsCatalog.get(piece.m_128461_("Kind"));
            JsonObject json = kit.model().deepCopy();
            json.addProperty("name", kit.name());
            json.addProperty("description", "Shipbuilder component: " + kit.name());
            JsonArray parts = new JsonArray(), doors = new JsonArray();
            // paint receives this new, empty tag as its blueprint, so here only the piece's own
            // Color can tint a part.
            CompoundTag raw = new CompoundTag();
            for (JsonElement element : kit.model().getAsJsonArray("parts")) {
                JsonObject part = transformed(element.getAsJsonObject(), piece);
                paint(part, raw, piece.m_128451_("Color"));
                parts.add(part);
            }
            for (JsonElement element : kit.model().getAsJsonArray("doors"))
                doors.add(transformed(element.getAsJsonObject(), piece));
            json.add("parts", parts);
            json.add("doors", doors);
            json.add("stations", new JsonArray());
            json.add("seats", new JsonArray());
            json.add("helm", ShipPartsCatalog.vec(Vec3.f_82478_));
            // These bounds come straight from ShipBlueprint.bounds with no padding or rounding,
            // unlike the min and max that assemble writes.
            AABB box = ShipBlueprint.bounds(piece);
            json.add("min", ShipPartsCatalog.vec(new Vec3(box.f_82288_, box.f_82289_, box.f_82290_)));
            json.add("max", ShipPartsCatalog.vec(new Vec3(box.f_82291_, box.f_82292_, box.f_82293_)));
            json.addProperty("speed", 0.30D);
            json.addProperty("guns", 0);
            // The id hashes the full piece, Id included, so it comes from whichever piece first
            // filled this cache entry.
            return ShipDesign.authored("component#" + piece.hashCode(), json);
        });
    }

    /**
     * Starts from the base hull shell and appends each piece's transformed elements. parts and
     * stations are the shell's own arrays, so appending to them updates json in place, while doors
     * and seats start empty and are attached after the loop.
     */
    private static ShipDesign assemble(String base, CompoundTag blueprint) {
        JsonObject json = ShipPartsCatalog.shell(base);
        JsonArray parts = json.getAsJsonArray("parts"), doors = new JsonArray(),
                stations = json.getAsJsonArray("stations"), seats = new JsonArray();
        // Shell parts get override 0, so only the blueprint's scope colours can tint them.
        for (JsonElement element : parts) paint(element.getAsJsonObject(), blueprint, 0);
        int guns = 0;
        for (Tag tag : ShipBlueprint.pieces(blueprint)) {
            CompoundTag piece = (CompoundTag) tag;
            ShipPartsCatalog.Kit kit = ShipPartsCatalog.get(piece.m_128461_("Kind"));
            // Read before this piece adds anything, so kit-local door and seat indexes can be
            // rebased onto the combined arrays; with two doors already added, a kit DOOR station
            // with index 0 becomes index 2.
            int doorOffset = doors.size(), seatOffset = seats.size();
            for (JsonElement element : kit.model().getAsJsonArray("parts")) {
                JsonObject part = transformed(element.getAsJsonObject(), piece);
                paint(part, blueprint, piece.m_128451_("Color"));
                parts.add(part);
            }
            for (JsonElement element : kit.model().getAsJsonArray("doors")) {
                JsonObject door = transformed(element.getAsJsonObject(), piece);
                paint(door, blueprint, piece.m_128451_("Color"));
                doors.add(door);
            }
            for (JsonElement element : kit.model().getAsJsonArray("stations")) {
                JsonObject station = transformed(element.getAsJsonObject(), piece);
                String type = station.get("type").getAsString();
                if (type.equals("DOOR"))
                    station.addProperty("index", doorOffset + station.get("index").getAsInt());
                if (type.equals("SEAT"))
                    station.addProperty("index", seatOffset + station.get("index").getAsInt());
                // Gun stations have their index replaced by the piece's Rot rather than rebased,
                // and each one adds to the gun count.
                if (type.equals("GUN")) {
                    station.addProperty("index", piece.m_128451_("Rot"));
                    guns++;
                }
                stations.add(station);
            }
            // Seats are bare points, so they go through point instead of transformed.
            for (JsonElement element : kit.model().getAsJsonArray("seats"))
                seats.add(ShipPartsCatalog.vec(point(ShipPartsCatalog.vec(element.getAsJsonArray()), piece)));
        }
        json.add("doors", doors);
        json.add("seats", seats);
        json.addProperty("guns", guns);
        json.addProperty("name", ShipDesign.get(base).name);
        // Union of every part box, shell parts included, and then of every door box.
        AABB box = null;
        for (JsonElement element : parts) {
            AABB part = ShipPartsCatalog.box(element.getAsJsonObject());
            box = box == null ? part : box.m_82367_(part);
        }
        for (JsonElement element : doors) box = box.m_82367_(ShipPartsCatalog.box(element.getAsJsonObject()));
        // Each side is pushed out by 0.1 and rounded outward to a whole number; a min x of -3.0
        // becomes floor(-3.1) = -4, and a max x of 2.5 becomes ceil(2.6) = 3.
        json.add("min", ShipPartsCatalog.vec(new Vec3(Math.floor(box.f_82288_ - 0.1), Math.floor(box.f_82289_ - 0.1), Math.floor(box.f_82290_ - 0.1))));
        json.add("max", ShipPartsCatalog.vec(new Vec3(Math.ceil(box.f_82291_ + 0.1), Math.ceil(box.f_82292_ + 0.1), Math.ceil(box.f_82293_ + 0.1))));
        return ShipDesign.authored(base + "#" + Integer.toHexString(blueprint.hashCode()), json);
    }

    /**
     * Maps a kit-local point into ship space by passing minus Rot quarter turns in radians to
     * m_82524_ (Rot 1 gives -π/2), then applying m_82549_ with the piece's half-block offset.
     */
    private static Vec3 point(Vec3 value, CompoundTag piece) {
        return value.m_82524_((float) -Math.toRadians(piece.m_128451_("Rot") * 90))
                .m_82549_(ShipBlueprint.offset(piece));
    }

    private static JsonObject transformed(JsonObject source, CompoundTag piece) {
        // Works on a deep copy so the shared kit model stays unchanged. The from/to box is turned
        // Rot × 90 degrees about the origin, then moved by the piece offset. A hinge, when
        // present, follows the same mapping through point.
        JsonObject copy = source.deepCopy();
        AABB box = ShipDesign.rotate(ShipPartsCatalog.box(copy), Vec3.f_82478_, piece.m_128451_("Rot") * 90)
                .m_82383_(ShipBlueprint.offset(piece));
        copy.add("from", ShipPartsCatalog.vec(new Vec3(box.f_82288_, box.f_82289_, box.f_82290_)));
        copy.add("to", ShipPartsCatalog.vec(new Vec3(box.f_82291_, box.f_82292_, box.f_82293_)));
        if (copy.has("hinge"))
            copy.add("hinge", ShipPartsCatalog.vec(point(ShipPartsCatalog.vec(copy.getAsJsonArray("hinge")), piece)));
        return copy;
    }

    private static void paint(JsonObject part, CompoundTag blueprint, int pieceOverride) {
        // Parts with no material, any material ending in "flag", and the listed fixed materials
        // are left untinted.
        if (!part.has("material")) return;
        String material = part.get("material").getAsString();
        if (material.endsWith("flag") || List.of("glass", "iron", "lamp", "rope", "gold", "black").contains(material))
            return;
        // Order matters: a name containing both "hull" and "deck" gets Hull because that test runs
        // first, and a name matching no test falls to Trim.
        String name = part.get("name").getAsString(),
                scope = name.contains("hull") || name.equals("keel") ? "Hull"
                : name.contains("canvas") ? "Canvas"
                : name.contains("deck") || name.contains("floor") || name.contains("roof") || name.contains("step")
                ? "Deck" : "Trim";
        // A positive piece colour wins over the blueprint's scope colour. Index 0 (Original in
        // COLOR_NAMES) means no repaint, and values outside COLORS are ignored.
        int override = pieceOverride > 0 ? pieceOverride : blueprint.m_128451_(scope);
        if (override > 0 && override < ShipBlueprint.COLORS.length) {
            // toHexString does no padding; index 16 gives "rgb:303839".
            part.addProperty("tint", "rgb:" + Integer.toHexString(ShipBlueprint.COLORS[override]));
            part.addProperty("material", scope.equals("Canvas") ? "canvas" : "paintwood");
        }
    }

    private ShipAssembly() {}
}
