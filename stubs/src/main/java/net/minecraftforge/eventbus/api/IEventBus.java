// Stand-in for Forge 1.20.1 (eventbus), written for this project from the mod's calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Registers the {@link SubscribeEvent} methods of a listener: given a Class, its public static ones; given any
     * other object, its public instance ones.
     */
    void register(Object target);

    /** Adds a listener for the event type the consumer takes (read from the lambda or method reference). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer);

    /** Hands the event to every listener of its type, by priority; true when it ends up cancelled. */
    boolean post(Event event);
}
