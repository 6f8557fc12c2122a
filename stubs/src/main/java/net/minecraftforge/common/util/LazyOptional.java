// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common.util;

import java.util.Optional;

import javax.annotation.Nullable;

/** A value that may be absent, made on first use and then kept. */
public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);

    /**
     * Once present, a value here stays present for good, whereas Forge's LazyOptional can be
     * invalidated and then reads as empty.
     */
    @Nullable
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        if (supplier != null) consumer.accept(value());
    }

    public Optional<T> resolve() {
        return supplier == null ? Optional.empty() : Optional.of(value());
    }

    public T orElse(T other) {
        return supplier == null ? other : value();
    }

    private synchronized T value() {
        if (value == null) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("Supplier of a LazyOptional gave null");
        }
        return value;
    }
}
