/*
 * A single-method callback that takes a result object and an integer code.
 */
package com.bz.speedup.plugin.bean;

/**
 * Receives a result with its code; PixelCopyListener sends 200 for success and 199 for failure.
 */
public interface ResultCallback {
    void onResult(Object data, int resultCode);
}
