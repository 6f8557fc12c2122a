// Part of the start: enters the game loader, where the mod's mixins are woven, and runs the example host in it.
// Written for this project.
package host.boot;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class Boot {
    private Boot() {}

    /** README's start: {@code host.boot.Boot [world folder]}, lines on standard input. */
    public static void main(String[] args) throws Throwable {
        call("host.ShipsHost", "main", new Class<?>[] {String[].class}, (Object) args);
    }

    /** Runs one session of typed lines on the given world and returns every line the host printed. */
    public static List<String> session(Path world, String... lines) throws Throwable {
        List<String> out = new ArrayList<>();
        call("host.ShipsHost", "run", new Class<?>[] {Path.class, Iterator.class, Consumer.class},
                world, List.of(lines).iterator(), (Consumer<String>) out::add);
        return out;
    }

    /** Calls a static method of a class loaded in the game loader (a test body, say), after loading the mod. */
    public static Object call(String className, String method, Class<?>[] types, Object... args) throws Throwable {
        try {
            return Class.forName(className, true, GameLoader.get()).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
