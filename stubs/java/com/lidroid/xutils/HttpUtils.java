// Stand-in for the xUtils 2 library (not served by any registry): HTTP over HttpURLConnection on a background thread, results on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing and never calls onStart or onLoading, unlike xUtils, whose send returns an
     * HttpHandler for cancelling and reports the start and progress to the callback.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        POOL.execute(() -> {
            try {
                HttpURLConnection c = open(method, url, params, 0);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(c.getInputStream(), body);
                deliver(callBack, body.toString(StandardCharsets.UTF_8), null);
            } catch (IOException e) {
                deliver(callBack, null, e);
            }
        });
    }

    /**
     * autoRename is ignored; xUtils renames the saved file from the response's Content-Disposition
     * header when it is set.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        fetch(HttpRequest.HttpMethod.GET, url, target, null, autoResume, callBack);
    }

    public void download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                         RequestCallBack<File> callBack) {
        fetch(method, url, target, params, false, callBack);
    }

    private void fetch(final HttpRequest.HttpMethod method, final String url, final String target,
                       final RequestParams params, final boolean resume, final RequestCallBack<File> callBack) {
        POOL.execute(() -> {
            File file = new File(target);
            try {
                long have = resume && file.isFile() ? file.length() : 0;
                HttpURLConnection c = open(method, url, params, have);
                boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file, append)) {
                    copy(c.getInputStream(), out);
                }
                deliver(callBack, file, null);
            } catch (IOException e) {
                deliver(callBack, null, e);
            }
        });
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params, long from)
            throws IOException {
        boolean post = method == HttpRequest.HttpMethod.POST;
        if (!post && params != null && !params.toQuery().isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params.toQuery();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method.name());
        if (from > 0) {
            c.setRequestProperty("Range", "bytes=" + from + "-");
        }
        if (post) {
            RequestParams p = params == null ? new RequestParams() : params;
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", p.getContentType());
            try (OutputStream out = c.getOutputStream()) {
                p.writeBody(out);
            }
        }
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) {
            // Any status outside 2xx becomes an IOException, so onFailure gets only its text;
            // xUtils's HttpException carries the status code itself.
            throw new IOException(code + " " + c.getResponseMessage());
        }
        return c;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final RequestCallBack<T> callBack, final Object result, final IOException error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callBack.onSuccess(new ResponseInfo<>((T) result));
            } else {
                String msg = error.getMessage() != null ? error.getMessage() : error.toString();
                callBack.onFailure(new HttpException(msg, error), msg);
            }
        });
    }
}
