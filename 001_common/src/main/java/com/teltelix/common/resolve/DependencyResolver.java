package com.teltelix.common.resolve;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.model.ModDependency;
import com.teltelix.common.model.ModProject;
import com.teltelix.common.model.ModVersion;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Resolves the required-dependency closure of the selected mods.
 *
 * <p>Rules implemented:
 * <ul>
 *   <li>only {@code required} dependencies are auto-downloaded; optional and
 *       unspecified ones are ignored;</li>
 *   <li>project ids passed as already included and already-resolved
 *       dependencies are not added again;</li>
 *   <li>each dependency version must satisfy the locked loader + Minecraft target;
 *       {@code incompatible} relations are logged and skipped.</li>
 * </ul>
 */
public final class DependencyResolver {

    private static final Logger LOG = Logger.getLogger(DependencyResolver.class.getName());
    private static final int MAX_DEPENDENCIES = 500;

    private final ModResolver resolver;
    private final ModrinthApiClient api;

    public DependencyResolver(ModResolver resolver) {
        this.resolver = resolver;
        this.api = resolver.api();
    }

    /**
     * @param primaryMods       the already-selected roulette mods and worldgen mod
     * @param alreadyIncluded   project ids that must not be resolved again
     * @return the resolved required dependencies
     */
    public List<ResolvedMod> resolve(List<ResolvedMod> primaryMods, Set<String> alreadyIncluded) {
        // Works on a copy, so the caller's set is left unchanged. Ids already included are skipped
        // when they are dequeued.
        Set<String> visited = new HashSet<>(alreadyIncluded);
        Deque<PendingDep> queue = new ArrayDeque<>();
        for (ResolvedMod mod : primaryMods) {
            // The parent slug travels with each entry as requiredBy, for error messages and the
            // resolved dependency.
            enqueueRequired(queue, mod.version(), mod.selected().slug());
        }

        List<ResolvedMod> resolved = new ArrayList<>();
        while (!queue.isEmpty()) {
            // The FIFO queue gives breadth-first order. Direct dependencies of the primary mods
            // come before their own dependencies in the result.
            PendingDep pending = queue.poll();
            String depProjectId = pending.projectId();
            if (depProjectId == null) {
                continue; // no project id to resolve
            }
            // The id is marked before it is resolved. A cycle, or a dependency required by several
            // mods, is resolved once, and the first requiredBy seen is kept.
            if (!visited.add(depProjectId)) {
                continue; // already processed
            }
            // This is checked before resolving, so at most 500 dependencies are returned. The
            // 501st distinct id throws instead.
            if (resolved.size() >= MAX_DEPENDENCIES) {
                throw new TelteLixException.InvalidData(
                        "Dependency graph exceeded " + MAX_DEPENDENCIES + " mods; aborting");
            }

            // Any API or version failure propagates and aborts the whole resolution. No partial
            // list is returned.
            ResolvedMod dependency = resolveOne(pending);
            resolved.add(dependency);
            // dependencies may themselves declare required dependencies
            enqueueRequired(queue, dependency.version(), dependency.selected().slug());
        }
        LOG.info(() -> "Resolved " + resolved.size() + " required dependencies");
        return resolved;
    }

    private ResolvedMod resolveOne(PendingDep pending) {
        ModProject project = api.getProject(pending.projectId());
        ModVersion version = pickDependencyVersion(pending);
        return resolver.resolveDependency(project.toCatalogProject(), version, pending.requiredBy());
    }

    private ModVersion pickDependencyVersion(PendingDep pending) {
        // A pinned versionId is used when it supports the locked loader and Minecraft version;
        // otherwise the best compatible version is chosen below. resolveDependency still rejects
        // it if it has no hashed primary file.
        if (pending.versionId() != null && !pending.versionId().isBlank()) {
            ModVersion pinned = api.getVersion(pending.versionId());
            if (pinned.supports(resolver.mcVersion(), resolver.loader())) {
                return pinned;
            }
        }
        List<ModVersion> versions = api.getCompatibleVersions(
                pending.projectId(), resolver.loader(), resolver.mcVersion());
        Optional<ModVersion> best = resolver.chooseBestVersion(versions);
        return best.orElseThrow(() -> new TelteLixException.InvalidData(
                "Required dependency '" + pending.projectId() + "' (needed by "
                        + pending.requiredBy() + ") has no compatible version for "
                        + resolver.loader().modrinthCategory() + " " + resolver.mcVersion().id()));
    }

    private void enqueueRequired(Deque<PendingDep> queue, ModVersion version, String parentSlug) {
        for (ModDependency dep : version.dependencies()) {
            // The incompatible check runs before the required check, so such a relation is only
            // logged and never enqueued.
            if (dep.isIncompatible()) {
                LOG.warning("Mod '" + parentSlug + "' declares an incompatible dependency: "
                        + dep.projectId());
                continue;
            }
            if (!dep.isRequired()) {
                continue; // optional / unknown → skip
            }
            if (dep.projectId() == null) {
                continue;
            }
            queue.add(new PendingDep(dep.projectId(), dep.versionId(), parentSlug));
        }
    }

    private record PendingDep(String projectId, String versionId, String requiredBy) {}
}
