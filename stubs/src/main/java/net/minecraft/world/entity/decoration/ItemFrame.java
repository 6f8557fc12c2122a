// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls (it only looks item frames up).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class ItemFrame extends Entity {
    protected ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }
}
