// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.material;

/** A block's colour on maps. */
public class MapColor {
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);

    private final int id;
    private final int color;

    private MapColor(int id, int color) {
        this.id = id;
        this.color = color;
    }

    @Override
    public String toString() {
        return "MapColor[" + id + ", #" + Integer.toHexString(color) + "]";
    }
}
