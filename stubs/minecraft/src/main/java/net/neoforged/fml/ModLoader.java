// Stand-in for NeoForge's ModLoader: finds the mods, constructs their @Mod classes with a mod event bus and runs client setup.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("ModLoader");
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static List<ModFile> loadedMods = List.of();

    private ModLoader() {}

    public static List<ModFile> loadedMods() { return loadedMods; }

    /** Mods from the class path and gameDir/mods, one per modId; jars not yet known are added to the loader. */
    public static List<ModFile> discover(TransformingClassLoader loader, Path gameDir) throws IOException {
        Map<String, ModFile> mods = new LinkedHashMap<>();
        // A jar that an earlier launch in this JVM loaded counts only while it is still there.
        for (ModFile mod : loader.modFiles()) if (Files.exists(mod.root())) mods.putIfAbsent(mod.modId(), mod);
        for (Path jar : Launcher.modJars(gameDir)) {
            ModFile mod = ModFile.read(jar);
            if (mod == null || mods.containsKey(mod.modId())) continue;
            loader.addMod(jar);
            mods.put(mod.modId(), mod);
        }
        loadedMods = List.copyOf(mods.values());
        LOG.info("Found {} mod(s): {}", loadedMods.size(), loadedMods.stream().map(ModFile::modId).toList());
        return loadedMods;
    }

    /** Constructs every client @Mod class, then posts FMLClientSetupEvent on each mod bus and runs the enqueued work. */
    public static void constructAndSetup(ClassLoader loader, List<ModFile> mods) throws IOException {
        List<IEventBus> buses = new ArrayList<>();
        for (ModFile mod : mods) {
            for (String className : modClasses(mod.root())) {
                IEventBus bus = BusBuilder.builder().build();
                LOG.info("Constructing mod {} ({})", mod.modId(), className);
                construct(loader, className, bus);
                buses.add(bus);
            }
        }
        for (IEventBus bus : buses) bus.post(new FMLClientSetupEvent()).runEnqueuedWork();
    }

    private static void construct(ClassLoader loader, String className, IEventBus bus) {
        try {
            Constructor<?> ctor = Class.forName(className, true, loader).getDeclaredConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only IEventBus and Dist get values here, and every other parameter is passed
                // null, while NeoForge also injects the ModContainer and rejects parameter types
                // it does not support.
                args[i] = types[i] == IEventBus.class ? bus : types[i] == Dist.class ? Dist.CLIENT : null;
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod class " + className, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod class " + className, e);
        }
    }

    /** The classes of a mod root annotated with @Mod for the client (or for every side). */
    private static List<String> modClasses(Path root) throws IOException {
        List<String> found = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
             Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    // The annotation's value is not checked against the mod id here, whereas
                    // NeoForge ties each @Mod class to the mods.toml entry whose modId it names.
                    if (a.desc.equals(MOD_DESC) && isClient(a)) found.add(node.name.replace('/', '.'));
                }
            }
        }
        return found;
    }

    private static boolean isClient(AnnotationNode mod) {
        for (int i = 0; mod.values != null && i + 1 < mod.values.size(); i += 2) {
            if (mod.values.get(i).equals("dist") && mod.values.get(i + 1) instanceof List<?> dists) {
                return dists.stream().anyMatch(d -> d instanceof String[] e && e[1].equals(Dist.CLIENT.name()));
            }
        }
        return true;
    }
}
