package com.ixlevex.renzi.dao;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests; callbacks run on OkHttp's thread. Every HTTP response, whatever its status,
 * goes to success; no response, or a body that fails to read in success, goes to failed.
 */
public class HttpClient {

    public interface MyCallback {
        void success(Response response) throws IOException;

        void failed(IOException e);
    }

    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * A form post. Each value is form-encoded once, as given: a caller that percent-encodes a value
     * itself sends that encoded text as the value.
     */
    public void post(String url, HashMap<String, String> params, MyCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public void get(String url, MyCallback callback) {
        send(new Request.Builder().url(url).build(), callback);
    }

    /**
     * A multipart post of the fields plus the file, under the field name "file".
     */
    public void upload(String url, HashMap<String, String> params, File file, MyCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void send(Request request, MyCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.success(response);
                } catch (IOException e) {
                    callback.failed(e);
                }
            }
        });
    }
}
