// Part of the start: the class loader for the game and the mod, which hands every class's bytes to Mixin before
// defining it, as Forge's launcher does. Written for this project.
package host.boot;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class GameLoader extends ClassLoader {
    /** Left to the parent: the JDK, Mixin with its ASM, and this bootstrap. */
    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "host.boot."};
    /** Loaded here, through Mixin: the game, the other mods, the mod and the start. */
    private static final String[] GAME = {
            "net.minecraft.", "net.minecraftforge.", "com.mojang.", "xyz.pixelatedw.", "me.drqonic.", "de.z0rdak.",
            "com.lorvanex.", "host."};
    private static GameLoader instance;

    private IMixinTransformer transformer;

    private GameLoader(ClassLoader parent) {
        super("game", parent);
    }

    /** The one game loader of this JVM; the first call starts Mixin with the mod's mixin config. */
    public static synchronized GameLoader get() {
        if (instance == null) {
            instance = new GameLoader(GameLoader.class.getClassLoader());
            MixinBootstrap.init();
            Mixins.addConfiguration("crafttaleships.mixins.json");
            instance.transformer = ((host.boot.MixinService) MixinService.getService()).start();
        }
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = isGame(name) ? define(name) : getParent().loadClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean isGame(String name) {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return false;
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
