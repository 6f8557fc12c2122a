// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.syncher;

/** Names one synced field of an entity class; equal by id. */
public class EntityDataAccessor<T> {
    final int id;
    final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof EntityDataAccessor<?> a && id == a.id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
