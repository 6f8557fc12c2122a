// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity: how to make one, its category and its size. */
public class EntityType<T extends Entity> {
    public static final EntityType<Interaction> f_271243_ =
            register("interaction", Builder.m_20704_(Interaction::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Display.BlockDisplay> f_268573_ =
            register("block_display", Builder.m_20704_(Display.BlockDisplay::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<LightningBolt> f_20465_ =
            register("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20716_());
    public static final EntityType<ItemEntity> f_20461_ =
            register("item", Builder.<ItemEntity>m_20704_((type, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.f_41583_),
                    MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> f_20532_ =
            register("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20716_());

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean saved;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean saved) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.saved = saved;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.stubRegister(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** A new entity of this type in the level; null for types that cannot be made this way. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions stubDimensions() {
        return dimensions;
    }

    /** Whether its entities are saved with the level (players and lightning are not). */
    public boolean stubSaved() {
        return saved;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return "EntityType[" + (key == null ? category : key) + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean saved = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** Tracking range: entity tracking is not rebuilt. */
        public Builder<T> m_20702_(int chunks) {
            // The chunk count is ignored here, whereas the game's builder stores it as the type's
            // client tracking range.
            return this;
        }

        /** Update interval: entity tracking is not rebuilt. */
        public Builder<T> m_20717_(int ticks) {
            // The tick count is ignored here, whereas the game's builder stores it as the type's
            // update interval.
            return this;
        }

        /** Its entities are not saved with the level. */
        public Builder<T> m_20716_() {
            this.saved = false;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, saved);
        }
    }
}
