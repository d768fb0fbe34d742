/*
 * Callback for per-id download progress and the ids chosen for download.
 */
package com.elveza.emlive.sdk.gift;

import java.util.List;

public interface DownloadProgressListener {
    void onProgress(int total, int progress, String actualId, int status);
    void onIdsReady(int total, List<Integer> actualIds);
}
