// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.util;

/** Maths helpers. */
public final class Mth {
    private Mth() {
    }

    /** An angle in degrees brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
