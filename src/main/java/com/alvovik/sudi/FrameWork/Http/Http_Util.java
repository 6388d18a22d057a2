/*
 * Sends GET, query-string GET, form POST, JSON POST and multipart upload requests through the
 * shared client from SD_Application.client(), and every one of them goes through Send. Send may
 * show the loading bar before it enqueues the call. On the OkHttp callback it hides the bar if
 * asked, parses the body as a JSONObject and hands the outcome to the HttpResult_InterFace.
 * Showing and hiding go through Bar, which posts to the main thread and keeps one HttpBar per
 * Activity in the weak map, so ShowBar on one call and HideBar on a later call can pair up across
 * a chain of requests.
 */
package com.alvovik.sudi.FrameWork.Http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.HttpBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests. The reply body must be a JSON object, else onFailure is called.
 * ShowBar shows the loading bar over the calling Activity; HideBar dismisses it when the call ends.
 */
public class Http_Util {

    // One bar per Activity, touched on the main thread only, so a later call can dismiss an earlier one's bar.
    private static final WeakHashMap<Activity, HttpBar> bars = new WeakHashMap<>();

    public static void Http_Get(String url, Context context, boolean ShowBar, boolean HideBar, HttpResult_InterFace result) {
        Send(new Request.Builder().url(url).build(), context, ShowBar, HideBar, result);
    }

    public static void Http_Get_Map(String url, Map<String, String> params, Context context, boolean ShowBar, boolean HideBar, HttpResult_InterFace result) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before any bar is
        // shown. Each entry becomes an encoded query parameter added after any query already in
        // url, e.g. {"page":"1"} appends page=1.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Send(new Request.Builder().url(builder.build()).build(), context, ShowBar, HideBar, result);
    }

    public static void Http_Post(String url, Map<String, String> params, Context context, boolean ShowBar, boolean HideBar, HttpResult_InterFace result) {
        // Fields are URL-encoded in the map's iteration order; an empty map still sends a POST
        // with an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Send(new Request.Builder().url(url).post(builder.build()).build(), context, ShowBar, HideBar, result);
    }

    public static void Http_PostJson(String url, String json, Context context, boolean ShowBar, boolean HideBar, HttpResult_InterFace result) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Send(new Request.Builder().url(url).post(body).build(), context, ShowBar, HideBar, result);
    }

    public static void Http_Upload(String url, File file, Context context, boolean ShowBar, boolean HideBar, HttpResult_InterFace result) {
        // The part's content type is guessed from the file name's extension, e.g. photo.jpg gives
        // image/jpeg; an unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        Send(new Request.Builder().url(url).post(body).build(), context, ShowBar, HideBar, result);
    }

    private static void Send(Request request, Context context, boolean ShowBar, final boolean HideBar, final HttpResult_InterFace result) {
        // Only an Activity context can carry the bar; any other context skips both showing and
        // hiding.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (ShowBar && activity != null) {
            Bar(activity, true);
        }
        // enqueue returns at once, so the caller carries on before any reply arrives.
        SD_Application.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure, timeout or cancel arrives here with no response. The hide
                // is posted before result runs, so a retry that result starts with ShowBar posts
                // its show afterwards, and the bar ends up visible.
                if (HideBar && activity != null) {
                    Bar(activity, false);
                }
                result.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every HTTP status reaches here, 4xx and 5xx included; only whether the body
                // parses decides between onResponse and onFailure.
                if (HideBar && activity != null) {
                    Bar(activity, false);
                }
                JSONObject jsonObject;
                try {
                    // A body that is not a JSON object, such as an HTML error page or a JSON
                    // array, throws JSONException. Reading the body throws IOException if the
                    // connection drops mid-stream.
                    jsonObject = new JSONObject(response.body().string());
                } catch (IOException e) {
                    result.onFailure(call, e);
                    return;
                } catch (JSONException e) {
                    // The status code goes into the message, so a non-JSON error reply such as a
                    // 502 page reaches onFailure as "HTTP 502: ...".
                    result.onFailure(call, new IOException("HTTP " + response.code() + ": " + e.getMessage(), e));
                    return;
                } finally {
                    // close runs on every path before result is called, which releases the
                    // connection; result only ever sees the parsed object.
                    response.close();
                }
                result.onResponse(call, jsonObject);
            }
        });
    }

    private static void Bar(final Activity activity, final boolean show) {
        // Posting to the main looper lets Send be called from any thread, including from inside an
        // earlier callback. Every read and write of bars happens in these runnables on one thread,
        // so the map needs no locking.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HttpBar bar = bars.get(activity);
                try {
                    // A finishing Activity gets no new bar, since its window may be about to go.
                    if (show && !activity.isFinishing()) {
                        // The bar is made once per Activity and reused; the weak key lets a
                        // destroyed Activity and its bar be collected without an explicit remove.
                        if (bar == null) {
                            bar = new HttpBar(activity, R.style.ProgressDialog);
                            bars.put(activity, bar);
                        }
                        // The isShowing checks make repeated show or hide posts harmless, e.g. two
                        // overlapping calls with ShowBar still leave a single bar.
                        if (!bar.isShowing()) {
                            bar.show();
                        }
                    } else if (!show && bar != null && bar.isShowing()) {
                        bar.dismiss();
                    }
                } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
                    // The Activity's window is already gone: nothing to show or hide.
                }
            }
        });
    }
}
