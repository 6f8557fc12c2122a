// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** Quarter turns about the vertical axis, clockwise seen from above (north turns to east). */
public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction direction) {
        if (direction == Direction.UP || direction == Direction.DOWN) return direction;
        Direction turned = direction;
        // The constants are in clockwise quarter turns: three clockwise make one counterclockwise.
        for (int i = 0; i < ordinal(); i++) turned = clockwise(turned);
        return turned;
    }

    private static Direction clockwise(Direction d) {
        return switch (d) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }
}
