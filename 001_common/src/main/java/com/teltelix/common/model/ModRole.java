package com.teltelix.common.model;

/** Why a mod is part of a world's set. */
public enum ModRole {
    WORLDGEN,
    RANDOM,
    DEPENDENCY
}
