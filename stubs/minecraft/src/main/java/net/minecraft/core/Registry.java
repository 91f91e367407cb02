// Stand-in for Minecraft 1.21.1's Registry: keyed entries looked up as holders.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry<T> register(ResourceKey<T> key, T value) {
        // A repeated key silently replaces the entry; Minecraft's registries reject duplicates.
        entries.put(key, new Holder.Reference<>(key, value));
        return this;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(entries.get(key)); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in registry: " + key.location()));
    }
}
