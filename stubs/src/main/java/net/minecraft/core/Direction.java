// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

import java.util.Locale;

import javax.annotation.Nullable;

/** The six block faces; the four horizontal ones also name where an entity faces. */
public enum Direction {
    DOWN(0, -1, 0, -1),
    UP(0, 1, 0, -1),
    NORTH(0, 0, -1, 2),
    SOUTH(0, 0, 1, 0),
    WEST(-1, 0, 0, 1),
    EAST(1, 0, 0, 3);

    /** Horizontal directions by quarter turns of yaw from 0 (facing +Z) clockwise. */
    private static final Direction[] BY_QUARTER = {SOUTH, WEST, NORTH, EAST};

    final int stepX;
    final int stepY;
    final int stepZ;
    private final int quarter;

    Direction(int stepX, int stepY, int stepZ, int quarter) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.quarter = quarter;
    }

    /** Lower-case name, as saved. */
    public String m_7912_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The direction with that saved name, or null. */
    @Nullable
    public static Direction m_122402_(String name) {
        if (name == null) return null;
        for (Direction d : values()) {
            if (d.m_7912_().equals(name)) return d;
        }
        return null;
    }

    /** The horizontal direction nearest to a yaw in degrees (0 = south, 90 = west). */
    public static Direction m_122364_(double yRot) {
        return BY_QUARTER[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    /** The yaw in degrees of a horizontal direction; 0 for up and down. */
    public float m_122435_() {
        return quarter < 0 ? 0f : quarter * 90f;
    }
}
