/*
 * Small working replacement for ThinDownloadManager (com.thin.downloadmanager), which no registry
 * here serves. Only what the app calls.
 */
package com.thin.downloadmanager;

/**
 * Gives the connect and read timeout of a download. A failed download is not retried here.
 */
public interface RetryPolicy {

    int getCurrentTimeout();
}
