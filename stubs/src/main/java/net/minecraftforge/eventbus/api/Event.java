// Stand-in for Forge 1.20.1 (eventbus), written for this project from the mod's calls.
package net.minecraftforge.eventbus.api;

/** Something that happened, handed to the listeners of a bus. Only classes marked {@link Cancelable} can be cancelled. */
public class Event {
    private boolean canceled;

    public Event() { }

    /** True when this event's class, or one of its superclasses, is marked {@link Cancelable}. */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Event.class; c = c.getSuperclass())
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        canceled = cancel;
    }
}
