// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A banner of one base colour. */
public class BannerItem extends BlockItem {
    private final DyeColor color;

    public BannerItem(Block block, DyeColor color, Properties properties) {
        super(block, properties);
        this.color = color;
    }

    public DyeColor m_40545_() {
        return color;
    }
}
