/*
 * Declares the shipbuilder's server settings as a Forge config spec, built once in the static
 * block. It covers an on/off switch, component and cuboid limits, the repaint price, three
 * foundation prices, and a componentPrices section with one entry per catalog kit that defaults to
 * the kit's own price. register files the spec as a SERVER config under its toml name, and price
 * and foundation read the current values.
 */
package com.lorvanex.ships.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class ShipBuilderConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.IntValue MAX_PIECES;
    public static final ForgeConfigSpec.IntValue MAX_CUBES;
    public static final ForgeConfigSpec.LongValue REPAINT;
    public static final ForgeConfigSpec.LongValue FULL_HULL_SMALL;
    public static final ForgeConfigSpec.LongValue FULL_HULL_MEDIUM;
    public static final ForgeConfigSpec.LongValue FULL_HULL_LARGE;
    /**
     * Declared above the static block because static initialisers run in textual order, so the map
     * exists when the block fills it.
     */
    private static final Map<String, ForgeConfigSpec.LongValue> PRICES = new LinkedHashMap<>();

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLED = builder.define("enabled", true);
        // Each defineInRange takes a name, default, minimum and maximum; here the default is 48
        // components, allowed from 1 to 64.
        MAX_PIECES = builder.defineInRange("maximumComponents", 48, 1, 64);
        MAX_CUBES = builder.defineInRange("maximumModelCuboids", 4096, 500, 6000);
        REPAINT = builder.defineInRange("repaintPrice", 500L, 0L, 100_000_000L);
        FULL_HULL_SMALL = builder.defineInRange("caravelFoundationPrice", 150_000L, 0L, 1_000_000_000L);
        FULL_HULL_MEDIUM = builder.defineInRange("brigFoundationPrice", 450_000L, 0L, 1_000_000_000L);
        FULL_HULL_LARGE = builder.defineInRange("galleonFoundationPrice", 1_400_000L, 0L, 1_000_000_000L);
        builder.push("componentPrices");
        for (ShipPartsCatalog.Kit kit : ShipPartsCatalog.all())
            PRICES.put(kit.id(), builder.defineInRange(kit.id(), kit.price(), 0L, 1_000_000_000L));
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Resolves kind through the catalog first, then looks up the price under the resolved kit's
     * id.
     */
    public static long price(String kind) { return PRICES.get(ShipPartsCatalog.get(kind).id()).get(); }

    /**
     * Only the two named hull ids get the medium and large prices; any other id falls back to the
     * small foundation price.
     */
    public static long foundation(String id) {
        return switch (id) {
            case "hull_marine_cutter" -> FULL_HULL_MEDIUM.get();
            case "hull_thousand_sunny" -> FULL_HULL_LARGE.get();
            default -> FULL_HULL_SMALL.get();
        };
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC, "lorvanex-shipbuilder-server.toml");
    }

    private ShipBuilderConfig() {}
}
