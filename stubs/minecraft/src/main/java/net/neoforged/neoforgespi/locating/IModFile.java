// Stand-in for NeoForge's IModFile: a mod file on disk (a jar, or a directory in development).
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path getFilePath();
}
