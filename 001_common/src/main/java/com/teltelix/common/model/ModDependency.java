/*
 * Both checks match the type string exactly, so other casing or null counts as neither.
 */
package com.teltelix.common.model;

/** A dependency declared by a version. */
public record ModDependency(String projectId, String versionId, String fileName, String dependencyType) {

    public boolean isRequired() {
        return "required".equals(dependencyType);
    }

    public boolean isIncompatible() {
        return "incompatible".equals(dependencyType);
    }
}
