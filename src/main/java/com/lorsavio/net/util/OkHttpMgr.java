/*
 * Sends HTTP requests through OkHttp clients held by a few lazily created instances: a default
 * one, one that adds common headers from NetPostMgr, a long-timeout upload one and a short-timeout
 * error-report one, plus uncached ones with custom timeouts. Public methods first choose a body:
 * none for GET, JSON, a raw file stream, a form or multipart, optionally wrapped to report upload
 * progress. buildRequest then adds headers and the tag. Either enqueue or a synchronous executor
 * runs the request. Asynchronous results are posted to the main thread through one shared Handler,
 * with CODE_IO_ERROR for transport failures; synchronous calls return the body text or null.
 */
package com.lorsavio.net.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * OkHttp传输层：NetPostMgr、NetWorkMgr等通过它发送请求。
 * 异步请求的回调在主线程执行；同步请求返回响应内容，失败时返回null。
 * 所有实例共用一个调度器，所以cancelByTag可以取消任一实例发出的请求。
 */
public class OkHttpMgr {

    private static final String TAG = "OkHttpMgr";

    /** 传输失败（无HTTP响应）时回调的响应码 */
    public static final int CODE_IO_ERROR = -1;

    private static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIATYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Base settings are 30 s connect and 60 s read and write; every other instance's client is
     * derived from this one with newBuilder and only overrides timeouts or adds the header
     * interceptor.
     */
    private static final OkHttpClient baseClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Lazily created singletons, each guarded by its own synchronized getter.
     */
    private static OkHttpMgr defaultMgr;
    private static OkHttpMgr commonHeaderMgr;
    private static OkHttpMgr uploadMgr;
    private static OkHttpMgr errorMgr;
    /**
     * Created on first delivery and bound to the main looper, so callbacks run on the UI thread
     * whichever OkHttp thread finished the call.
     */
    private static Handler mainHandler;

    private final OkHttpClient client;

    /**
     * onFailure gets the HTTP status for a non-2xx response, or CODE_IO_ERROR when the call fails,
     * is cancelled or its body can't be read; both methods run on the main thread.
     */
    public interface ResultCallback {
        void onSuccess(String msg);

        void onFailure(Integer responseCode);
    }

    /**
     * Receives whole percents from 0 to 100 while the request body is written, on the writing
     * thread, and only when the value changes.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    private OkHttpMgr(OkHttpClient client) {
        this.client = client;
    }

    /**
     * The write timeout takes the read timeout value; e.g. create(30, 300) gives 30 s connect and
     * 300 s read and write.
     */
    private static OkHttpMgr create(long connectTimeout, long readTimeout) {
        return new OkHttpMgr(baseClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 不带通用请求头的默认实例
     */
    public static synchronized OkHttpMgr getDefaultMgr() {
        if (defaultMgr == null) {
            defaultMgr = new OkHttpMgr(baseClient);
        }
        return defaultMgr;
    }

    public static OkHttpMgr getInstance() {
        return getDefaultMgr();
    }

    /**
     * 指定超时时间（秒）的实例
     */
    public static OkHttpMgr getInstance(long connectTimeout, long readTimeout) {
        // Builds a new instance and client on every call; nothing is cached.
        return create(connectTimeout, readTimeout);
    }

    /**
     * Same as getInstance(long, long), taking int seconds.
     */
    public static OkHttpMgr withTimeout(int connectTimeout, int readTimeout) {
        return create(connectTimeout, readTimeout);
    }

    /**
     * 每个请求都带上NetPostMgr.getCommonHeader()的各项作为请求头
     */
    public static synchronized OkHttpMgr getCommonHeaderMgr() {
        if (commonHeaderMgr == null) {
            // The interceptor reads the common header again for each request, so later changes
            // reach later requests; header() replaces any same-name header already set, null
            // values are skipped and others go through String.valueOf.
            commonHeaderMgr = new OkHttpMgr(baseClient.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    JSONObject header = NetPostMgr.INSTANCE.getCommonHeader();
                    if (header != null) {
                        for (String key : header.keySet()) {
                            Object value = header.get(key);
                            if (value != null) {
                                builder.header(key, String.valueOf(value));
                            }
                        }
                    }
                    return chain.proceed(builder.build());
                }
            }).build());
        }
        return commonHeaderMgr;
    }

    /**
     * 上传文件用，超时时间较长
     */
    public static synchronized OkHttpMgr getUploadInstance() {
        if (uploadMgr == null) {
            uploadMgr = create(30, 300);
        }
        return uploadMgr;
    }

    /**
     * 上报错误信息用，超时时间较短
     */
    public static synchronized OkHttpMgr getErrorInstance() {
        if (errorMgr == null) {
            errorMgr = create(10, 30);
        }
        return errorMgr;
    }

    /**
     * 添加文件表单项，fileName为空时使用文件名
     */
    public static void addFilePart(MultipartBody.Builder builder, String name, String fileName, File file) {
        // A null builder or file adds nothing and reports nothing.
        if (builder == null || file == null) {
            return;
        }
        builder.addFormDataPart(name, TextUtils.isEmpty(fileName) ? file.getName() : fileName,
                RequestBody.create(MEDIATYPE_STREAM, file));
    }

    /************************  请求构建 ***********************************/

    private static Request buildRequest(String url, RequestBody body, Map<String, String> headers, Object tag) {
        // With no body the builder keeps its default GET method.
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            builder.post(body);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with null values are skipped; header() replaces an earlier value of the
                // same name.
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    private static RequestBody jsonBody(String json) {
        // A null json still sends a body: an empty one with the JSON content type.
        return RequestBody.create(MEDIATYPE_JSON, json == null ? "" : json);
    }

    /**
     * POST时：有文件则文件为请求体，否则json为请求体；GET时不带请求体
     */
    private static RequestBody postBody(String json, File file, boolean isPost) {
        if (!isPost) {
            return null;
        }
        // A file takes precedence, and json is then ignored.
        if (file != null) {
            return RequestBody.create(MEDIATYPE_STREAM, file);
        }
        return jsonBody(json);
    }

    private static RequestBody multipartBody(MultipartBody.Builder builder, ProgressListener listener) {
        if (builder == null) {
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        MultipartBody body;
        // MultipartBody.Builder.build throws IllegalStateException when no part was added, which
        // is the case for a null or empty builder.
        try {
            body = builder.build();
        } catch (IllegalStateException e) {
            // 没有任何表单项时仍然提交一个空表单
            body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("", "").build();
        }
        // The wrapper goes around the finished body, so the progress total covers the whole
        // multipart encoding.
        return listener == null ? body : new ProgressRequestBody(body, listener);
    }

    private static RequestBody fileBody(String name, File file, boolean multipart, ProgressListener listener) {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The part name is always "file"; name only sets the filename, falling back to the
            // file's own name when empty.
            addFilePart(builder, "file", name, file);
            body = builder.build();
        } else {
            body = RequestBody.create(MEDIATYPE_STREAM, file);
        }
        return listener == null ? body : new ProgressRequestBody(body, listener);
    }

    /************************  执行 ***********************************/

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliverSuccess(final ResultCallback callback, final String content) {
        if (callback == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(content);
            }
        });
    }

    private static void deliverFailure(final ResultCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code);
            }
        });
    }

    private void enqueue(Request request, final ResultCallback callback) {
        // Captured once so the log lines in both callbacks can show it.
        final String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection errors, timeouts and calls cancelled through cancelByTag.
                Log.w(TAG, "request fail:" + url + ", " + e);
                deliverFailure(callback, CODE_IO_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        // body.string() reads the whole response on OkHttp's thread, so only the
                        // text crosses to the main thread.
                        deliverSuccess(callback, body == null ? "" : body.string());
                    } else {
                        Log.w(TAG, "request error code:" + response.code() + ", " + url);
                        deliverFailure(callback, response.code());
                    }
                } catch (IOException e) {
                    Log.w(TAG, "read fail:" + url + ", " + e);
                    deliverFailure(callback, CODE_IO_ERROR);
                } finally {
                    // Closing in finally releases the connection after success, HTTP error and
                    // read failure alike.
                    response.close();
                }
            }
        });
    }

    private String execute(Request request) {
        return executeAndRead(client.newCall(request));
    }

    /**
     * 同步执行请求并读出响应内容，失败返回null
     */
    public String executeAndRead(Call call) {
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                return body == null ? "" : body.string();
            }
            Log.w(TAG, "request error code:" + response.code() + ", " + call.request().url());
        } catch (IOException e) {
            Log.w(TAG, "request fail:" + call.request().url() + ", " + e);
        } finally {
            // Still null when execute threw before a response existed.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * 同步请求，成功时返回未读取的响应体（调用者负责关闭），失败返回null
     */
    private ResponseBody executeForBody(Request request) {
        try {
            // On success the response stays open so the returned body can still be read; only
            // error responses are closed here.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            Log.w(TAG, "request error code:" + response.code() + ", " + request.url());
            response.close();
        } catch (IOException e) {
            Log.w(TAG, "request fail:" + request.url() + ", " + e);
        }
        return null;
    }

    /************************  GET ***********************************/

    public void get(String url, ResultCallback callback, String tag) {
        enqueue(buildRequest(url, null, null, tag), callback);
    }

    public void request(String url, ResultCallback callback, Object tag) {
        enqueue(buildRequest(url, null, null, tag), callback);
    }

    public String getSync(String url, String tag) {
        return execute(buildRequest(url, null, null, tag));
    }

    public ResponseBody getResponseBody(String url, Object tag) {
        return executeForBody(buildRequest(url, null, null, tag));
    }

    /**
     * params不为空时以json POST，否则GET；返回响应流，失败返回null
     */
    public InputStream getInputStream(String url, JSON params, Object tag) {
        // Non-null params make this a JSON POST; null params make it a GET.
        RequestBody body = params == null ? null : jsonBody(params.toJSONString());
        ResponseBody responseBody = executeForBody(buildRequest(url, body, null, tag));
        // The caller must close the returned stream, which also releases the response.
        return responseBody == null ? null : responseBody.byteStream();
    }

    /************************  POST ***********************************/

    public void post(String url, String json, File file, ResultCallback callback, String tag, boolean isPost) {
        // When isPost is false, json and file are ignored and a GET is sent.
        enqueue(buildRequest(url, postBody(json, file, isPost), null, tag), callback);
    }

    public String postSync(String url, String json, File file, String tag, boolean isPost) {
        return execute(buildRequest(url, postBody(json, file, isPost), null, tag));
    }

    public void postJsonAsync(String url, String json, Map<String, String> headers, ResultCallback callback, String tag, boolean isPost) {
        enqueue(buildRequest(url, postBody(json, null, isPost), headers, tag), callback);
    }

    public void postRequest(String url, String json, Map<String, String> headers, ResultCallback callback, Object tag, boolean isPost) {
        enqueue(buildRequest(url, postBody(json, null, isPost), headers, tag), callback);
    }

    /**
     * 表单提交，formBody为空时提交空表单
     */
    public void postForm(String url, FormBody formBody, Object tag, ResultCallback callback) {
        // A null formBody still sends a POST, with an empty form.
        RequestBody body = formBody == null ? new FormBody.Builder().build() : formBody;
        enqueue(buildRequest(url, body, null, tag), callback);
    }

    /************************  上传 ***********************************/

    public String uploadSync(String url, MultipartBody.Builder builder, Object tag) {
        // No progress listener here; a null or empty builder sends a form holding one empty part.
        return execute(buildRequest(url, multipartBody(builder, null), null, tag));
    }

    public String uploadMultipartSync(String url, MultipartBody.Builder builder, Object tag) {
        return uploadSync(url, builder, tag);
    }

    public String postMultipart(String url, MultipartBody.Builder builder, Object tag) {
        return uploadSync(url, builder, tag);
    }

    public void uploadFiles(String url, MultipartBody.Builder builder, Object tag, ResultCallback callback) {
        enqueue(buildRequest(url, multipartBody(builder, null), null, tag), callback);
    }

    public void uploadMultipartAsync(String url, MultipartBody.Builder builder, String tag, ResultCallback callback) {
        uploadFiles(url, builder, tag, callback);
    }

    /**
     * 生成上传多表单的请求（未执行），由executeAndRead执行
     */
    public Call uploadMultipart(String url, MultipartBody.Builder builder, ProgressListener listener) {
        // Neither executed nor tagged, so cancelByTag can't reach it; run it with executeAndRead
        // and cancel through the Call itself.
        return client.newCall(buildRequest(url, multipartBody(builder, listener), null, null));
    }

    /**
     * 生成上传单个文件的请求（未执行），文件作为表单项"file"
     */
    public Call uploadFile(String url, String name, File file, ProgressListener listener) {
        // Same as above: an untagged, unexecuted Call with a single "file" part.
        return client.newCall(buildRequest(url, fileBody(name, file, true, listener), null, null));
    }

    /**
     * 同步上传单个文件；multipart为true时文件作为表单项"file"，否则文件内容即请求体
     */
    public String uploadFile(String url, String name, File file, ProgressListener listener, boolean multipart) {
        // A missing file returns null before any request is made.
        if (file == null || !file.exists()) {
            return null;
        }
        return execute(buildRequest(url, fileBody(name, file, multipart, listener), null, null));
    }

    /************************  取消 ***********************************/

    public void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Queued and running calls are both scanned, so a request is cancelled whether or not it
        // has started; enqueued ones then report CODE_IO_ERROR.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 带上传进度的请求体
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A total of -1 (unknown length) or 0 turns progress reporting off.
            final long total = contentLength();
            // A new sink per writeTo call, so the counters start over if OkHttp writes the body
            // again.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;
                int lastProgress = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // Integer percent: e.g. 1,500 of 2,000 bytes gives 75; the long
                        // multiplication happens before the division.
                        int progress = (int) (written * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgressChanged(progress);
                        }
                    }
                }
            });
            delegate.writeTo(progressSink);
            // Pushes bytes still held in the buffered wrapper into sink; without it the tail of
            // the body would be neither written nor counted.
            progressSink.flush();
        }
    }
}
