// Stand-in for Mine Mine no Mi (1.20.1): a cannon placed in the world as an entity (the mod only looks cannons up).
// Written for this project.
package xyz.pixelatedw.mineminenomi.entities.vehicles;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class CannonEntity extends Entity {
    protected CannonEntity(EntityType<? extends CannonEntity> type, Level level) {
        super(type, level);
    }
}
