// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, possibly registered under a key and carrying tags. */
public interface Holder<T> extends Supplier<T> {

    /** Whether the value carries the tag. */
    boolean m_203656_(TagKey<T> tag);

    /** The key the value is registered under; empty for a direct holder. */
    Optional<ResourceKey<T>> m_203543_();

    /** A registered value with its key and tags. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, T value, Collection<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = Set.copyOf(tags);
        }

        @Override
        public T get() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
