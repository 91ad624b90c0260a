/*
 * Sends form POSTs off the main thread and returns each result on it. post encodes the AjaxParams
 * on the caller's thread, then queues a task on the static EXECUTOR, which every instance shares.
 * That task writes the body and reads the status, and for a 200 it drains the reply with readAll.
 * The outcome goes back through a main-looper Handler to the callback.
 */
package com.mimeno.sdkimpl.common.httpClient;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous form POST. The request runs on a small shared pool of worker threads and the
 * callback is called on the main thread: onSuccess with the body of an HTTP 200 reply, otherwise
 * onFailure with the cause and the HTTP status (0 when no reply came).
 */
public class FinalHttp {

    private static final int TIMEOUT_MS = 15000;
    private static final int POOL_SIZE = 3;
    private static final String CHARSET = "UTF-8";

    /**
     * At most three requests run at once; further posts wait in the pool's unbounded queue in
     * arrival order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE,
            new ThreadFactory() {
                // Guarded by the synchronized newThread, so workers are named FinalHttp #1, #2, #3
                // without repeats.
                private int mCount;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FinalHttp #" + (++mCount));
                    t.setDaemon(true);
                    return t;
                }
            });

    public FinalHttp() {
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        // Bound to the main looper rather than the caller's, so post may be called from any thread
        // and callbacks still land on main.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Encoded now, before queueing, so later puts into the same params do not alter this
        // request.
        final String body = params == null ? "" : params.getParamString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the failure comes before any reply, and that 0 becomes errorNo.
                int status = 0;
                String reply = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=" + CHARSET);
                        byte[] bytes = body.getBytes(CHARSET);
                        // Streams the body with a fixed Content-Length instead of letting the
                        // connection buffer it.
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                        status = conn.getResponseCode();
                        // Any other code, e.g. 500, becomes an IOException "HTTP 500", and
                        // onFailure gets errorNo 500; the body is not read.
                        if (status == HttpURLConnection.HTTP_OK) {
                            reply = new String(readAll(conn.getInputStream()), CHARSET);
                        } else {
                            error = new IOException("HTTP " + status);
                        }
                    } finally {
                        // Runs even when writing or reading throws.
                        conn.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    // RuntimeExceptions are caught too, so the callback still fires. status keeps
                    // its last value, so a 200 whose body fails to read reports errorNo 200.
                    error = e;
                }
                final int fStatus = status;
                final String fReply = reply;
                final Throwable fError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fError == null) {
                            callBack.onSuccess(fReply);
                        } else {
                            callBack.onFailure(fError, fStatus, fError.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}
