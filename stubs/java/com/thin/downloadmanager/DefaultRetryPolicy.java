/*
 * Small working replacement for ThinDownloadManager (com.thin.downloadmanager), which no registry
 * here serves. Only what the app calls.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    private static final int DEFAULT_TIMEOUT_MS = 5000;

    @Override
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }
}
