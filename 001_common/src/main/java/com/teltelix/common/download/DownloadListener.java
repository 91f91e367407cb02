/*
 * Callback for download batch progress; every method defaults to a no-op, so implementers override
 * only the events they need, and NONE overrides nothing.
 */
package com.teltelix.common.download;

import com.teltelix.common.model.SelectedMod;

/** Optional callback for observing download progress. */
public interface DownloadListener {

    DownloadListener NONE = new DownloadListener() {};

    default void onBatchStart(int total) {
    }

    default void onFileStart(int index, int total, SelectedMod mod) {
    }

    default void onFileComplete(int index, int total, SelectedMod mod, boolean reused) {
    }

    default void onBatchComplete(int total) {
    }
}
