// Stand-in for Mine Mine no Mi (1.20.1): a cannon placed in the world as an entity. Written for this project.
package xyz.pixelatedw.mineminenomi.entities.vehicles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CannonEntity extends Entity {
    public CannonEntity(EntityType<? extends CannonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
