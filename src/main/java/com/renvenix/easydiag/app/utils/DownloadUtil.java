package com.renvenix.easydiag.app.utils;

import android.os.Environment;

import com.renvenix.easydiag.app.config.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file (the app's APK) into a folder under external storage. The listener is called
 * on the download thread.
 */
public class DownloadUtil {
    private static DownloadUtil instance;
    /**
     * One client serves every download; a read that stalls for 30 seconds fails the call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** Percent done, 0-100. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * @param url     address of the file; its last path segment names the saved file
     * @param saveDir folder relative to external storage, such as "easyDiag/apk"
     */
    public void download(String url, String saveDir, OnDownloadListener listener) {
        // A null URL, or one unparsable after ServerSetting.rewrite, fails at once and calls the
        // listener on the caller's thread.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(ServerSetting.rewrite(url));
        if (httpUrl == null) {
            listener.onDownloadFailed();
            return;
        }
        Request request = new Request.Builder().url(httpUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                try (ResponseBody body = response.body()) {
                    // An HTTP error status counts as failure; the try closes the body either way.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    file = new File(dir, fileName(httpUrl));
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // at 0 until success.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: 4,096 of 8,192 bytes done gives 50. Multiplying in long
                            // before dividing keeps whole percents without overflow on large
                            // files.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Reports only when the percent changes, so a large file gives one
                            // call per percent rather than one per read.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                } catch (IOException e) {
                    // A partly written file is deleted before failure is reported.
                    if (file != null) {
                        file.delete();
                    }
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    private static String fileName(HttpUrl url) {
        // OkHttp always gives at least one segment. A URL ending in "/" gives an empty last one,
        // hence the fallback name.
        String name = url.pathSegments().get(url.pathSegments().size() - 1);
        return name.isEmpty() ? "download.apk" : name;
    }
}
