// Stand-in for Forge 1.20.1 (eventbus), written for this project from the mod's calls.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

/** A bus that really dispatches: listeners by priority, in the order they were added within one priority. */
public class EventBus implements IEventBus {
    private static final String CONSUMER = "Ljava/util/function/Consumer;";
    private static final String METAFACTORY = "java/lang/invoke/LambdaMetafactory";

    private final Map<EventPriority, List<Listener>> listeners = new EnumMap<>(EventPriority.class);
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    public EventBus() {
        for (EventPriority p : EventPriority.values()) listeners.put(p, new CopyOnWriteArrayList<>());
    }

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass && !isStatic)
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                        + " to be static because register() was called with a class type");
            if (!isClass && isStatic)
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                        + " to NOT be static because register() was called with an instance");
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but takes "
                        + params.length + " arguments; it must take exactly one argument, a subtype of Event");
            m.setAccessible(true);
            Object receiver = isStatic ? null : target;
            add(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(m, receiver, event));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Unlike Forge, which reads the event type from the consumer object itself, this reads it
        // from the caller's bytecode at the line of the call. A consumer that was not made by a
        // lambda or method reference on that line, or Consumer lambdas of different types on one
        // line, therefore ends in IllegalArgumentException.
        Class<T> type = (Class<T>) listenerType();
        addListener(EventPriority.NORMAL, false, type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, event -> consumer.accept(eventType.cast(event)));
    }

    @Override
    public boolean post(Event event) {
        // A listener's exception leaves post at once, without the logging Forge's bus does before
        // it rethrows.
        for (EventPriority p : EventPriority.values()) {
            for (Listener l : listeners.get(p)) {
                if (!l.type.isInstance(event)) continue;
                if (event.isCanceled() && !l.receiveCanceled) continue;
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        listeners.get(priority).add(new Listener(type, receiveCanceled, call));
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The event type of the lambda or method reference given to {@link #addListener(Consumer)}: read from the
     * calling method's bytecode, at the line of the call (the type the lambda was made for).
     */
    private static Class<?> listenerType() {
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(f -> f.getDeclaringClass() != EventBus.class).findFirst())
                .orElseThrow();
        Class<?> owner = caller.getDeclaringClass();
        ClassNode node = new ClassNode();
        String resource = owner.getName().replace('.', '/') + ".class";
        ClassLoader loader = owner.getClassLoader() != null ? owner.getClassLoader() : ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("no class file " + resource);
            new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the listener type at " + caller, e);
        }
        Set<String> found = new LinkedHashSet<>();
        for (MethodNode m : node.methods) {
            if (!m.name.equals(caller.getMethodName()) || !m.desc.equals(caller.getDescriptor())) continue;
            int line = -1;
            for (AbstractInsnNode insn : m.instructions) {
                if (insn instanceof LineNumberNode ln) line = ln.line;
                if (line == caller.getLineNumber() && insn instanceof InvokeDynamicInsnNode indy
                        && indy.bsm.getOwner().equals(METAFACTORY) && indy.desc.endsWith(")" + CONSUMER)
                        && indy.bsmArgs.length > 2 && indy.bsmArgs[2] instanceof Type t) {
                    found.add(t.getArgumentTypes()[0].getClassName());
                }
            }
        }
        if (found.size() != 1)
            throw new IllegalArgumentException("Cannot tell the event type of the listener added at " + caller
                    + "; use addListener(EventPriority, boolean, Class, Consumer)");
        try {
            return Class.forName(found.iterator().next(), false, owner.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot load the listener type at " + caller, e);
        }
    }

    private record Listener(Class<?> type, boolean receiveCanceled, Consumer<Event> call) { }
}
