// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** An entity that only shows something. */
public abstract class Display extends Entity {

    public Display(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Empty here, while the game's display entities also save and load their transformation,
     * billboard and other view settings.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** Shows one block state, saved as "block_state". */
    public static class BlockDisplay extends Display {
        private BlockState state = Blocks.f_50016_.m_49966_();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
            if (tag.m_128441_("block_state")) state = NbtUtils.m_247651_(null, tag.m_128469_("block_state"));
        }

        @Override
        protected void m_7380_(CompoundTag tag) {
            tag.m_128365_("block_state", NbtUtils.m_129202_(state));
        }
    }
}
