// Stand-in for NeoForge's TransformingClassLoader: the system class loader that defines game, mod and test classes and runs them through Mixin.
package net.neoforged.fml.loading;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.util.*;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.",
            "net.neoforged.fml.loading.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.",
            "net.neoforged.bus.", "net.jodah.", "org.apache.logging."};
    private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.neoforged.fml.",
            "net.neoforged.neoforge.", "net.neoforged.api."};

    private final List<Path> roots = new ArrayList<>();
    private final Map<Path, Optional<ModFile>> modFiles = new HashMap<>();
    private final Map<String, ProtectionDomain> domains = new HashMap<>();
    private IMixinTransformer transformer;
    private boolean bootstrapping;

    public TransformingClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(Path.of(entry).toAbsolutePath().normalize());
        }
    }

    public static TransformingClassLoader get() {
        if (ClassLoader.getSystemClassLoader() instanceof TransformingClassLoader loader) return loader;
        throw new IllegalStateException("The game must run with -Djava.system.class.loader=" + TransformingClassLoader.class.getName());
    }

    /** Adds a mod jar; its mixin configs apply if this happens before the first game class loads. */
    public synchronized void addMod(Path jar) {
        Path path = jar.toAbsolutePath().normalize();
        if (roots.contains(path)) return;
        addRoot(path);
        ModFile mod = modFile(path);
        if (transformer != null && mod != null) mod.mixinConfigs().forEach(Mixins::addConfiguration);
    }

    /** Every class path entry (manifest Class-Path expanded) and added jar, in loading order. */
    public synchronized List<Path> roots() { return List.copyOf(roots); }

    /** The roots that hold a META-INF/neoforge.mods.toml. */
    public synchronized List<ModFile> modFiles() {
        return roots.stream().map(this::modFile).filter(Objects::nonNull).toList();
    }

    private ModFile modFile(Path root) {
        return modFiles.computeIfAbsent(root, r -> Optional.ofNullable(ModFile.read(r))).orElse(null);
    }

    private void addRoot(Path path) {
        if (roots.contains(path) || !Files.exists(path)) return;
        roots.add(path);
        try {
            URL url = path.toUri().toURL();
            addURL(url);
            if (!Files.isRegularFile(path)) return;
            try (JarFile jar = new JarFile(path.toFile())) {
                String classPath = jar.getManifest() == null ? null
                        : jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                for (String entry : classPath == null ? new String[0] : classPath.trim().split("\\s+")) {
                    if (!entry.isEmpty()) addRoot(Path.of(new URL(url, entry).toURI()).normalize());
                }
            }
        } catch (Exception e) {
            // Not a readable jar: it stays a plain class path entry.
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (startsWithAny(name, PARENT_FIRST)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (transformer == null && !bootstrapping && startsWithAny(name, GAME)) bootstrapMixin();
                c = define(name);
                if (c == null) return getParent().loadClass(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> c = define(name);
        if (c == null) throw new ClassNotFoundException(name);
        return c;
    }

    /** Defines the class from this loader's own URLs (after Mixin's transformation), or gives null. */
    private Class<?> define(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            byte[] bytes = in.readAllBytes();
            if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
            int dot = name.lastIndexOf('.');
            // Packages get no manifest attributes here, so their implementation and specification
            // versions are null, unlike classes that URLClassLoader's own findClass defines from a
            // jar, which take them from its manifest.
            if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            }
            String root = url.toString().substring(0, url.toString().length() - path.length());
            if (root.startsWith("jar:")) root = root.substring(4, root.length() - 2);
            ProtectionDomain domain = domains.get(root);
            if (domain == null) {
                // The code source carries no signers, so a signed jar's classes appear unsigned,
                // whereas URLClassLoader's own loading records the signers of the jar entry.
                domain = new ProtectionDomain(new CodeSource(new URL(root), (CodeSigner[]) null), null, this, null);
                domains.put(root, domain);
            }
            return defineClass(name, bytes, 0, bytes.length, domain);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Starts Mixin with the configs of every mod root known now, as NeoForge does before the game loads. */
    private void bootstrapMixin() {
        bootstrapping = true;
        MixinBootstrap.init();
        // The side is always CLIENT here, while under NeoForge a dedicated server runs Mixin with
        // the SERVER side.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        modFiles().forEach(mod -> mod.mixinConfigs().forEach(Mixins::addConfiguration));
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start Mixin", e);
        }
        transformer = StandInMixinService.transformerFactory.createTransformer();
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
