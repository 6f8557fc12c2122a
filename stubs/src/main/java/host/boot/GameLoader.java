// Part of the start: the class loader for the game and the mod, which hands every class's bytes to Mixin before
// defining it, as Forge's launcher does. Written for this project.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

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
            instance.loadTargets("crafttaleships.mixins.json");
        }
        return instance;
    }

    /**
     * Loads every class the config's mixins target, as the game does soon after it starts, so a mixin that cannot
     * apply stops the start even where the stand-in never uses its target.
     */
    @SuppressWarnings("unchecked")
    private void loadTargets(String config) {
        try (Reader in = new InputStreamReader(getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement mixin : json.getAsJsonArray("mixins")) {
                ClassNode node = ((host.boot.MixinService) MixinService.getService())
                        .getClassNode(json.get("package").getAsString() + "." + mixin.getAsString());
                for (AnnotationNode a : node.invisibleAnnotations)
                    if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                        for (int i = 0; i < a.values.size(); i += 2)
                            if (a.values.get(i).equals("value"))
                                for (Type target : (List<Type>) a.values.get(i + 1)) Class.forName(target.getClassName(), false, this);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the mixin config " + config, e);
        }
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
