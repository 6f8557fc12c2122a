/*
 * Reads JSON resources under /assets/crafttaleships/shipbuilder/. parts.json is parsed once, at
 * class initialisation, into an immutable list of Kit records. Each record carries bounds built
 * from its parts and doors boxes. Catalog order is the index the editor's place action sends.
 * shell re-reads a base design's shell file on each call and returns a deep copy. The vector and
 * box helpers convert between JSON arrays and vectors.
 */
package com.lorvanex.ships.builder;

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

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Loads the ship component catalog and the shell models of the base designs.
 */
public final class ShipPartsCatalog {
    /**
     * model keeps the whole JSON entry for later use.
     */
    public record Kit(String id, String name, String category, long price, JsonObject model, AABB bounds) {}

    /**
     * Loaded during class initialisation, so a missing or unreadable parts.json stops the class
     * from loading.
     */
    private static final List<Kit> ALL = load();

    public static JsonElement json(String name) {
        try (InputStream stream = ShipPartsCatalog.class.getResourceAsStream("/assets/crafttaleships/shipbuilder/" + name)) {
            // A missing resource is reported with its name.
            if (stream == null) throw new IllegalStateException(name);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static List<Kit> load() {
        List<Kit> result = new ArrayList<>();
        for (JsonElement element : json("parts.json").getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            AABB bounds = null;
            // Boxes from both arrays are folded into one bounds value, starting from the first
            // box; an entry with no boxes keeps null bounds.
            for (String array : List.of("parts", "doors")) {
                for (JsonElement part : object.getAsJsonArray(array)) {
                    AABB box = box(part.getAsJsonObject());
                    bounds = bounds == null ? box : bounds.m_82367_(box);
                }
            }
            result.add(new Kit(object.get("id").getAsString(), object.get("name").getAsString(),
                    object.get("category").getAsString(), object.get("price").getAsLong(), object, bounds));
        }
        // The list is made unmodifiable so callers share it without changing the catalog order.
        return List.copyOf(result);
    }

    public static List<Kit> all() { return ALL; }
    /**
     * Linear search by id; an unknown id throws IllegalArgumentException, which perform reports as
     * a notice.
     */
    public static Kit get(String id) {
        return ALL.stream().filter(part -> part.id.equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown ship component."));
    }

    /** Loads an editable copy of the shell belonging to the design's base model. */
    public static JsonObject shell(String designId) {
        // The deep copy lets callers edit the shell freely.
        return json(root(designId) + "_shell.json").getAsJsonObject().deepCopy();
    }

    public static String root(String designId) {
        // Example: "hull_x" maps to "x"; ids without the prefix are returned unchanged.
        return designId.startsWith("hull_") ? designId.substring(5) : designId;
    }

    public static Vec3 vec(JsonArray array) {
        return new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }
    public static AABB box(JsonObject object) {
        return new AABB(vec(object.getAsJsonArray("from")), vec(object.getAsJsonArray("to")));
    }
    /**
     * Writes the three coordinates in the same order vec(JsonArray) reads them.
     */
    public static JsonArray vec(Vec3 vector) {
        JsonArray result = new JsonArray();
        result.add(vector.f_82479_); result.add(vector.f_82480_); result.add(vector.f_82481_);
        return result;
    }

    private ShipPartsCatalog() {}
}
