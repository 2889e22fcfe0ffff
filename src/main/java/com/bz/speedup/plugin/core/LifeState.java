/*
 * An enum of three values; ordinals follow declaration order, with UNKONE first.
 */
package com.bz.speedup.plugin.core;

/**
 * Life state of a tracked activity. UNKONE is the state before the first resume.
 */
public enum LifeState {
    UNKONE,
    onResumed,
    onStopped
}
