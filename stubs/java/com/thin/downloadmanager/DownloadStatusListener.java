/*
 * Small working replacement for ThinDownloadManager (com.thin.downloadmanager), which no registry
 * here serves. Only what the app calls.
 */
package com.thin.downloadmanager;

/**
 * Called on the main thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
