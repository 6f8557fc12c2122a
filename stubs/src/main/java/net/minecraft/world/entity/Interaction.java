// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An invisible box players can hit and use; its size comes from "width" and "height". */
public class Interaction extends Entity {
    private float width = 1.0F;
    private float height = 1.0F;
    private boolean response;

    public Interaction(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        m_6210_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("width")) width = tag.m_128457_("width");
        if (tag.m_128441_("height")) height = tag.m_128457_("height");
        response = tag.m_128471_("response");
        m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("width", width);
        tag.m_128350_("height", height);
        tag.m_128379_("response", response);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(width, height);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }
}
