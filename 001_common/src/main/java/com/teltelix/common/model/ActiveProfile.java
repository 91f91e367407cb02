package com.teltelix.common.model;

import java.util.List;

/** The world whose mods are in the live mods folder, and the jar names that were put there for it. */
public record ActiveProfile(String activeWorldId, List<String> installedJars) {
}
