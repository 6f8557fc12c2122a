/*
 * Parses a ship design from JSON into fixed geometry: bounds, helm, speed, guns, and lists of
 * parts, doors, stations and seats. get loads only ids in IDS from bundled resources and caches
 * each parsed design, while authored builds one from caller-supplied JSON without caching. doorBox
 * and rotate compute a door's box swung about its hinge when its bit is set in a door mask.
 */
package com.lorvanex.ships.prefab;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShipDesign {
    /**
     * index picks the door or seat for DOOR and SEAT stations and defaults to 0.
     */
    public record Station(String type, String name, AABB box, int index) {}
    /**
     * door is -1 when the part is not linked to a door, and tint is empty when absent.
     */
    public record Part(String name, AABB box, String material, boolean solid, boolean walkable, int door, String tint) {}
    public record Door(String name, Vec3 hinge, AABB box, String material, int direction, String tint) {}

    /**
     * Skips the IDS check and the cache that get applies.
     */
    public static ShipDesign authored(String id, JsonObject geometry) { return new ShipDesign(id, geometry); }

    public final String id, name, description; public final Vec3 min, max, helm;
    public final double speed, waterline; public final int guns;
    public final List<Part> parts; public final List<Door> doors; public final List<Station> stations; public final List<Vec3> seats;

    /**
     * A missing required key throws when it is read, while optional keys default: waterline 0.0,
     * solid and walkable false, door -1, tint empty, index 0.
     */
    private ShipDesign(String id, JsonObject j) {
        this.id = id; name = j.get("name").getAsString(); description = j.get("description").getAsString();
        min = vec(j.getAsJsonArray("min")); max = vec(j.getAsJsonArray("max")); helm = vec(j.getAsJsonArray("helm"));
        speed = j.get("speed").getAsDouble(); guns = j.get("guns").getAsInt();
        waterline = j.has("waterline") ? j.get("waterline").getAsDouble() : 0.0;
        ArrayList<Part> p = new ArrayList<>(); for (JsonElement e : j.getAsJsonArray("parts")) { JsonObject o = e.getAsJsonObject();
            p.add(new Part(o.get("name").getAsString(), box(o), o.get("material").getAsString(), o.has("solid") && o.get("solid").getAsBoolean(), o.has("walkable") && o.get("walkable").getAsBoolean(), o.has("door") ? o.get("door").getAsInt() : -1, o.has("tint") ? o.get("tint").getAsString() : "")); }
        parts = List.copyOf(p);
        ArrayList<Door> d = new ArrayList<>(); for (JsonElement e : j.getAsJsonArray("doors")) { JsonObject o = e.getAsJsonObject();
            d.add(new Door(o.get("name").getAsString(), vec(o.getAsJsonArray("hinge")), box(o), o.get("material").getAsString(), o.get("direction").getAsInt(), o.has("tint")?o.get("tint").getAsString():"")); }
        doors = List.copyOf(d);
        ArrayList<Station> s = new ArrayList<>(); for (JsonElement e : j.getAsJsonArray("stations")) { JsonObject o = e.getAsJsonObject(); s.add(new Station(o.get("type").getAsString(), o.get("name").getAsString(), box(o), o.has("index") ? o.get("index").getAsInt() : 0)); }
        stations = List.copyOf(s);
        ArrayList<Vec3> chairs = new ArrayList<>(); for (JsonElement e : j.getAsJsonArray("seats")) chairs.add(vec(e.getAsJsonArray())); seats = List.copyOf(chairs);
    }
    /**
     * Reads the first three entries as x, y, z.
     */
    private static Vec3 vec(JsonArray a) { return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()); }
    /**
     * Builds the box from the from and to arrays.
     */
    private static AABB box(JsonObject o) { return new AABB(vec(o.getAsJsonArray("from")), vec(o.getAsJsonArray("to"))); }

    private static final Map<String, ShipDesign> ALL = new ConcurrentHashMap<>();
    public static final List<String> IDS = List.of("going_merry", "thousand_sunny", "marine_cutter", "hull_going_merry", "hull_marine_cutter", "hull_thousand_sunny");
    /** Loads and caches an allowlisted bundled design; returns null for unknown ids. */
    public static ShipDesign get(String id) {
        // Unknown ids return null without touching the cache.
        if (!IDS.contains(id)) return null;
        // A failed load throws out of computeIfAbsent without storing anything, so a later call
        // tries again.
        return ALL.computeIfAbsent(id, key -> {
            String path = "/assets/crafttaleships/ships/" + key + ".json";
            try (InputStream stream = ShipDesign.class.getResourceAsStream(path)) {
                if (stream == null) throw new IllegalStateException("Missing ship model " + path);
                return new ShipDesign(key, JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) { throw new IllegalStateException("Cannot load ship model " + key, e); }
        });
    }

    /**
     * Each axis rounds up, e.g. a span of 4.2 gives 5.
     */
    public Vec3i size() { return new Vec3i((int) Math.ceil(max.f_82479_ - min.f_82479_), (int) Math.ceil(max.f_82480_ - min.f_82480_), (int) Math.ceil(max.f_82481_ - min.f_82481_)); }
    /**
     * The helm offset from the design minimum is converted to a block position.
     */
    public BlockPos wheelRelative() { return BlockPos.m_274446_(helm.m_82546_(min)); }
    /**
     * A set bit means the door is open and its box is rotated direction times 90 degrees about the
     * hinge, e.g. direction -1 gives -90; a clear bit returns the authored box.
     */
    public AABB doorBox(int index, int mask) { Door door = doors.get(index); return (mask & (1 << index)) == 0 ? door.box() : rotate(door.box(), door.hinge(), door.direction() * 90); }
    /**
     * Rotates only the four horizontal corners and returns their bounding box, keeping the Y
     * range.
     */
    public static AABB rotate(AABB box, Vec3 pivot, double degrees) {
        double minX = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (double x : new double[]{box.f_82288_, box.f_82291_}) for (double z : new double[]{box.f_82290_, box.f_82293_}) {
            // Moves the corner to the pivot, rotates it about the vertical axis, then moves it
            // back.
            Vec3 point = new Vec3(x, 0, z).m_82492_(pivot.f_82479_, 0, pivot.f_82481_).m_82524_((float) -Math.toRadians(degrees)).m_82520_(pivot.f_82479_, 0, pivot.f_82481_);
            minX = Math.min(minX, point.f_82479_); maxX = Math.max(maxX, point.f_82479_); minZ = Math.min(minZ, point.f_82481_); maxZ = Math.max(maxZ, point.f_82481_);
        }
        return new AABB(minX, box.f_82289_, minZ, maxX, box.f_82292_, maxZ);
    }
}
