/*
 * Small working replacement for ThinDownloadManager (com.thin.downloadmanager), which no registry
 * here serves. Only what the app calls.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches each added request over HTTP on its own threads into the destination file, and reports
 * progress in percent, then completion or failure, on the main thread. A cancelled download stops,
 * its file is removed and nothing more is reported.
 */
public class ThinDownloadManager {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Returns the download's id, which cancel takes.
     */
    public int add(final DownloadRequest request) {
        final int id = lastId.incrementAndGet();
        running.put(id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    /**
     * Returns 1 when a running download was cancelled, 0 when there was none under that id.
     */
    public int cancel(int id) {
        DownloadRequest request = running.remove(id);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    public void cancelAll() {
        for (Integer id : new ArrayList<>(running.keySet())) {
            cancel(id);
        }
    }

    private void download(final int id, final DownloadRequest request) {
        final File file = new File(request.destinationUri.getPath());
        int responseCode = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
            connection.setReadTimeout(request.retryPolicy.getCurrentTimeout());
            responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode);
            }
            final long totalBytes = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                long downloadedBytes = 0;
                int lastProgress = -1;
                int read;
                while (!request.cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloadedBytes += read;
                    final int progress = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long done = downloadedBytes;
                        deliver(request, file, new Runnable() {
                            @Override
                            public void run() {
                                request.listener.onProgress(id, totalBytes, done, progress);
                            }
                        });
                    }
                }
            }
            deliver(request, file, new Runnable() {
                @Override
                public void run() {
                    running.remove(id);
                    request.listener.onDownloadComplete(id);
                }
            });
        } catch (final IOException e) {
            final int errorCode = responseCode;
            deliver(request, file, new Runnable() {
                @Override
                public void run() {
                    running.remove(id);
                    file.delete();
                    request.listener.onDownloadFailed(id, errorCode, e.getMessage());
                }
            });
        }
    }

    /**
     * Runs the report on the main thread unless the download has been cancelled by then, in which
     * case its file is removed instead.
     */
    private void deliver(final DownloadRequest request, final File file, final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.cancelled) {
                    file.delete();
                } else if (request.listener != null) {
                    report.run();
                }
            }
        });
    }
}
