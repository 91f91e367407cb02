package com.teltelix.neoforge.client;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.TelteLixException;
import com.teltelix.common.manifest.WorldProfileManager;
import com.teltelix.common.model.ActiveProfile;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.util.PathSafety;
import com.teltelix.neoforge.TelteLixClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/**
 * Everything that touches the loader's files: the live mods folder, the mod's own jar, the lock
 * and the active profile. Only jars that were put into mods/ for a roulette world are ever removed.
 */
public final class NeoForgeBridge {
    private static final Logger LOG = Logger.getLogger(NeoForgeBridge.class.getName());
    private static final String LOCK_FILE = "client.lock";

    private final RouletteLayout layout;
    private final WorldProfileManager profiles;

    public NeoForgeBridge(RouletteLayout layout, WorldProfileManager profiles) {
        this.layout = layout;
        this.profiles = profiles;
    }

    /** Keeps a copy of the jar this mod runs from under core-mods. */
    public void registerCoreJar() {
        Path jar = ModList.get().getModFileById(TelteLixClient.MOD_ID).getFile().getFilePath();
        if (!Files.isRegularFile(jar)) {
            return;
        }
        Path dir = layout.coreModsDir(ClientRuntime.LOADER, ClientRuntime.MC_VERSION);
        io("register the core jar", () -> {
            Files.createDirectories(dir);
            Files.copy(jar, dir.resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        });
    }

    public void writeLock() {
        io("write the lock", () -> {
            Files.createDirectories(layout.rootDir());
            Files.writeString(lockFile(), Long.toString(ProcessHandle.current().pid()));
        });
    }

    public void clearLock() {
        io("clear the lock", () -> Files.deleteIfExists(lockFile()));
    }

    public boolean hasActiveRouletteMods() {
        return profiles.readActiveProfile().isPresent();
    }

    /** Takes the active world's jars out of mods/, forgets the active profile and quits. */
    public void clearActiveModsAndQuit() {
        removeActiveJars();
        io("clear the active profile", () -> Files.deleteIfExists(layout.activeProfileFile()));
        Minecraft.getInstance().stop();
    }

    /**
     * Applies the pending restart request: mods/ switches to the profile's jars, the profile becomes
     * the active one, and the request stays for the next launch only when that launch is to create
     * the world. Then the game quits.
     */
    public void requestRestartAndQuit(WorldModProfile profile, boolean createWorldOnNextLaunch) {
        removeActiveJars();
        List<SelectedMod> files = new ArrayList<>(profile.mods());
        files.addAll(profile.dependencies());
        List<String> installed = new ArrayList<>();
        io("install the world's mods", () -> {
            Files.createDirectories(layout.modsDir());
            for (SelectedMod mod : files) {
                String name = PathSafety.sanitizeJarFileName(mod.fileName());
                Path target = layout.modsDir().resolve(name);
                // A jar of the same name that is already there is the user's own and stays as it is.
                if (Files.exists(target)) {
                    continue;
                }
                Files.copy(layout.worldModsDir(profile.worldId()).resolve(name), target);
                installed.add(name);
            }
        });
        profiles.writeActiveProfile(new ActiveProfile(profile.worldId(), installed));
        if (!createWorldOnNextLaunch) {
            io("drop the restart request", () -> Files.deleteIfExists(layout.restartRequestFile()));
        }
        LOG.info(() -> "Installed " + installed.size() + " jars for world " + profile.worldId() + "; quitting");
        Minecraft.getInstance().stop();
    }

    private void removeActiveJars() {
        profiles.readActiveProfile().ifPresent(active -> io("remove the active jars", () -> {
            for (String jar : active.installedJars()) {
                Files.deleteIfExists(layout.modsDir().resolve(PathSafety.sanitizeJarFileName(jar)));
            }
        }));
    }

    private Path lockFile() {
        return layout.rootDir().resolve(LOCK_FILE);
    }

    private static void io(String what, IoAction action) {
        try {
            action.run();
        } catch (IOException e) {
            throw new TelteLixException("Could not " + what, e);
        }
    }

    private interface IoAction {
        void run() throws IOException;
    }
}
