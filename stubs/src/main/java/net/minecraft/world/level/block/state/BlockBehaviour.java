// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

/** What every block shares: its properties. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Whether things collide with the block. */
    public boolean stubHasCollision() {
        return properties.hasCollision;
    }

    public FluidState stubFluidState() {
        return properties.fluid;
    }

    /** How a block looks, sounds and breaks. */
    public static class Properties {
        private MapColor mapColor = MapColor.f_283825_;
        private float destroyTime;
        private float explosionResistance;
        private SoundType soundType = SoundType.f_56736_;
        private boolean requiresCorrectTool;
        private boolean canOcclude = true;
        private boolean hasCollision = true;
        private FluidState fluid = FluidState.stubEmpty();

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.mapColor = from.mapColor;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.soundType = from.soundType;
            copy.requiresCorrectTool = from.requiresCorrectTool;
            copy.canOcclude = from.canOcclude;
            copy.hasCollision = from.hasCollision;
            copy.fluid = from.fluid;
            return copy;
        }

        public Properties m_284180_(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** A fluid block: water, which nothing collides with. */
        public Properties stubWater() {
            this.hasCollision = false;
            this.fluid = FluidState.stubWater();
            return this;
        }
    }
}
