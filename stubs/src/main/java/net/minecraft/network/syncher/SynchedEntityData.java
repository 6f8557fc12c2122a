// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synced fields. Ids are handed out per entity class, after those of its superclasses;
 * setting a field to a new value tells the entity through {@code m_7350_}.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity owner;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity owner) {
        this.owner = owner;
    }

    /** A new field id for the class, above every id its superclasses have taken. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID) {
            int id;
            if (LAST_ID.containsKey(type)) {
                id = LAST_ID.get(type) + 1;
            } else {
                id = 0;
                for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                    Integer last = LAST_ID.get(c);
                    if (last != null) {
                        id = last + 1;
                        break;
                    }
                }
            }
            LAST_ID.put(type, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** Declares the field with its first value; a field is declared once. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id)) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id + "!");
        }
        values.put(accessor.id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id)) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id + " for " + owner);
        }
        return (T) values.get(accessor.id);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        T old = m_135370_(accessor);
        if (!Objects.equals(old, value)) {
            values.put(accessor.id, value);
            owner.m_7350_(accessor);
        }
    }
}
