/*
 * Sends the app's HTTP calls asynchronously through one shared OkHttp client with a 15 s connect
 * timeout and a 30 s read timeout. It handles GETs, URL-encoded form posts and multipart uploads.
 * Every request carries the caller's tag, so cancelCall can drop all pending calls of one screen.
 * Results reach the caller only through the given Callback.
 */
package ralvelor.com.healthadviser.utils;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One OkHttp client for the app. Callbacks run on OkHttp's threads: callers switch to the UI thread
 * themselves. The tag lets a screen cancel its calls.
 */
public class OkHttpClientHelper {

    private static final OkHttpClient sClient = new OkHttpClient();

    static {
        sClient.setConnectTimeout(15, TimeUnit.SECONDS);
        sClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static void getDataAsync(Context context, String url, Callback callback, String tag) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        sClient.newCall(request).enqueue(callback);
    }

    public static void postKeyValuePairAsync(Context context, String url, Map<String, String> params,
                                             Callback callback, String tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty string.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        post(url, builder.build(), callback, tag);
    }

    public static void postUploadFilesAsync(Context context, String url, Map<String, String> params, File[] files,
                                            String[] fileNames, Callback callback, String tag) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Files and names are paired by index, and the parts are named file0, file1 and so on, so
        // fileNames needs at least as many entries as files.
        for (int i = 0; i < files.length; i++) {
            // A missing file or a directory stops the whole upload with an IOException before any
            // request is queued.
            if (!files[i].isFile()) {
                throw new IOException("no such file: " + files[i]);
            }
            builder.addFormDataPart("file" + i, fileNames[i],
                    RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
        }
        post(url, builder.build(), callback, tag);
    }

    public static void cancelCall(String tag) {
        // Cancels every queued or running call whose request tag equals the given tag.
        sClient.cancel(tag);
    }

    private static void post(String url, RequestBody body, Callback callback, String tag) {
        Request request = new Request.Builder().url(url).post(body).tag(tag).build();
        sClient.newCall(request).enqueue(callback);
    }
}
