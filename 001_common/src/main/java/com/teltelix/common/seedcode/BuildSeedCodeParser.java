/*
 * Reads a build seed code string back into a BuildSeedCode, turning every rejection into
 * InvalidSeedCode. parse checks the shape with the regex, then maps the loader, parses the numbers
 * and range-checks the mod count; parseForContext adds a check that the code's loader and
 * Minecraft version match the running ones.
 */
package com.teltelix.common.seedcode;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.roulette.RouletteSelector;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses and strictly validates build seed codes.
 * Never accepts partial or malformed codes.
 */
public final class BuildSeedCodeParser {

    // MRW-<loader>-<mcVersion>-<modCount>-<seed>-<hash>
    private static final Pattern PATTERN = Pattern.compile(
            "^MRW-([A-Z]+)-([0-9][0-9.]*)-([0-9]{1,3})-(-?[0-9]+)-([0-9A-Fa-f]{1,16})$");

    private BuildSeedCodeParser() {}

    public static BuildSeedCode parse(String rawCode) {
        if (rawCode == null) {
            throw new TelteLixException.InvalidSeedCode("Build seed code is empty");
        }
        // Surrounding whitespace is trimmed, but anything else outside the pattern rejects the
        // whole code; for example "MRW-X-1.20.1-25--42-a1b2" gives version 1.20.1, count 25, seed
        // -42 and hash A1B2, provided X is a known loader code.
        Matcher m = PATTERN.matcher(rawCode.trim());
        if (!m.matches()) {
            throw new TelteLixException.InvalidSeedCode("Malformed build seed code: " + rawCode);
        }

        LoaderType loader;
        try {
            // An unrecognised loader code surfaces from fromCode as IllegalArgumentException and
            // is rewrapped here.
            loader = LoaderType.fromCode(m.group(1));
        } catch (IllegalArgumentException e) {
            throw new TelteLixException.InvalidSeedCode(
                    "Unknown loader in build seed code: " + m.group(1));
        }

        String mcVersion = m.group(2);
        int modCount;
        long worldSeed;
        try {
            modCount = Integer.parseInt(m.group(3));
            // The regex caps the count at three digits, but the seed's digits are unbounded, so a
            // value beyond the long range lands in this catch.
            worldSeed = Long.parseLong(m.group(4));
        } catch (NumberFormatException e) {
            throw new TelteLixException.InvalidSeedCode(
                    "Numeric overflow in build seed code: " + rawCode);
        }
        // The regex still admits 0 and 101 to 999, which this check rejects.
        if (modCount < RouletteSelector.MIN_MODS || modCount > RouletteSelector.MAX_MODS) {
            throw new TelteLixException.InvalidSeedCode(
                    "Mod count out of range in build seed code: " + modCount);
        }
        // Uppercasing matches the form that BuildSeedCodeGenerator.shortHash produces.
        String hash = m.group(5).toUpperCase(Locale.ROOT);

        // version comes exclusively from the code
        return new BuildSeedCode(loader, mcVersion, modCount, worldSeed, hash);
    }

    /**
     * Parse and verify the code matches the current loader and Minecraft version.
     * Mismatches fail loudly with an actionable message.
     */
    public static BuildSeedCode parseForContext(String rawCode,
                                                LoaderType currentLoader,
                                                MinecraftVersion currentMc) {
        BuildSeedCode code = parse(rawCode);
        // Loaders are compared by reference and versions by exact id string, so any difference
        // fails.
        if (code.loader() != currentLoader
                || !code.minecraftVersion().equals(currentMc.id())) {
            throw new TelteLixException.InvalidSeedCode(
                    "This build seed code was made for " + code.loader().displayName()
                            + " " + code.minecraftVersion() + ".\n"
                            + "You are running " + currentLoader.displayName()
                            + " " + currentMc.id() + ".\n"
                            + "Download the correct Random Mod Spin jar.");
        }
        return code;
    }
}
