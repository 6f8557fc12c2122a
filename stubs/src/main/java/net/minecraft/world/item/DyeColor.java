// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.item;

/** The sixteen dye colours, by id, with their colour as red, green, blue from 0 to 1. */
public enum DyeColor {
    WHITE(0xF0F0F0), ORANGE(0xF07613), MAGENTA(0xBD44B3), LIGHT_BLUE(0x3AAFD9),
    YELLOW(0xF8C627), LIME(0x70B919), PINK(0xED8DAC), GRAY(0x3E4447),
    LIGHT_GRAY(0x8E8E86), CYAN(0x158991), PURPLE(0x792AAC), BLUE(0x35399D),
    BROWN(0x724728), GREEN(0x546D1B), RED(0xA12722), BLACK(0x141519);

    private final float[] diffuse;

    DyeColor(int rgb) {
        this.diffuse = new float[] {
                ((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
    }

    public int m_41060_() {
        return ordinal();
    }

    public float[] m_41068_() {
        return diffuse;
    }

    /** The colour with that id; white for an unknown id. */
    public static DyeColor m_41053_(int id) {
        DyeColor[] all = values();
        return id >= 0 && id < all.length ? all[id] : WHITE;
    }
}
