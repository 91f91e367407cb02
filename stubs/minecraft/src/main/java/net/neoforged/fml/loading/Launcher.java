// Stand-in for NeoForge's launcher entry point: checks the class loader, adds the mods/ jars, then starts the game's Main.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Throwable {
        if (!(ClassLoader.getSystemClassLoader() instanceof TransformingClassLoader loader)) {
            System.err.println("The game needs its class loader: start it with"
                    + " java -Djava.system.class.loader=" + TransformingClassLoader.class.getName() + " -jar ...");
            System.exit(1);
            return;
        }
        for (Path jar : modJars(gameDir(args))) loader.addMod(jar);
        try {
            Class.forName("net.minecraft.client.main.Main", true, loader)
                    .getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The value of --gameDir, or the working directory. */
    public static Path gameDir(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) return Path.of(args[i + 1]).toAbsolutePath().normalize();
        }
        return Path.of("").toAbsolutePath();
    }

    /** The jars in gameDir/mods, sorted by name. */
    public static List<Path> modJars(Path gameDir) throws IOException {
        Path mods = gameDir.resolve("mods");
        if (!Files.isDirectory(mods)) return List.of();
        try (Stream<Path> files = Files.list(mods)) {
            return files.filter(p -> p.getFileName().toString().endsWith(".jar") && Files.isRegularFile(p)).sorted().toList();
        }
    }
}
