/*
 * Small working replacement for the downloader (not served): with(url).enqueue(listener) downloads
 * the URL over HTTP on a background thread into the app's cache dir, named after the URL's last
 * path segment, and reports start, progress and the result on the main thread.
 */
package com.download.library;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImpl {
    private static final DownloadImpl instance = new DownloadImpl();

    public static DownloadImpl getInstance() {
        return instance;
    }

    public Request with(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        private final Extra extra = new Extra();
        private final Handler main = new Handler(Looper.getMainLooper());

        Request(String url) {
            this.url = url;
        }

        public void enqueue(final DownloadListenerAdapter listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = download(listener);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(null, Uri.fromFile(file), url, extra);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(e, null, url, extra);
                            }
                        });
                    }
                }
            }).start();
        }

        private File download(final DownloadListenerAdapter listener) throws IOException {
            final long started = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                final String contentType = connection.getContentType();
                final String disposition = connection.getHeaderField("Content-Disposition");
                final long length = connection.getContentLengthLong();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(url, null, disposition, contentType, length, extra);
                    }
                });
                File file = new File(ActivityThread.currentApplication().getCacheDir(), Uri.parse(url).getLastPathSegment());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    long downloaded = 0;
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        downloaded += read;
                        final long done = downloaded;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(url, done, length, System.currentTimeMillis() - started);
                            }
                        });
                    }
                }
                return file;
            } finally {
                connection.disconnect();
            }
        }
    }
}
