package com.teltelix.common.model;

/** A Minecraft version id such as "1.21.1". */
public record MinecraftVersion(String id) {
}
