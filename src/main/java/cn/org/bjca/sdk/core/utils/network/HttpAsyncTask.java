/*
 * Sends one HTTP request on a background thread and reports the result on the main thread through
 * IHttpResult. doInBackground builds the address or form body from params, sends the copied
 * headers and reads the response body; onPostExecute then picks the callback from the status.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.os.AsyncTask;

import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：在后台线程发出网络请求，在主线程回调结果。
 * type 0 为 get，参数放在地址后；2 和 3 为 post，参数以表单形式发送。
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, HttpResult> {
    private final int type;
    private final String url;
    private final Map<String, String> params;
    private final IHttpResult httpResult;
    private final Map<String, String> headers;

    public HttpAsyncTask(int type, String url, Map<String, String> params, IHttpResult httpResult) {
        this.type = type;
        this.url = url;
        this.params = params;
        this.httpResult = httpResult;
        // 头信息在主线程取出，每个请求一份
        this.headers = new HashMap<>(NetHeaderManager.getStance().getNetHeaderMap());
    }

    @Override
    protected HttpResult doInBackground(Void... voids) {
        String query = encode(params);
        String address = url;
        if (type == 0 && !query.isEmpty()) {
            address = url + (url.contains("?") ? "&" : "?") + query;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers whose value is null are left out instead of being sent.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any type other than 0, not only 2 and 3, is sent as POST with the query as its body,
            // even when that body is empty.
            if (type != 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // This is set after the common headers, so it replaces any Content-Type they
                // carried.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For 4xx and 5xx responses the body comes from the error stream, which can be null;
            // read then returns null content.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResult(status, read(in));
        } catch (IOException e) {
            LogModel.getInstance().e("HttpAsyncTask", e, "request failed: " + url);
            // Any IOException, including a malformed URL, becomes status -1 with null content, so
            // the failure still reaches onFailure.
            return new HttpResult(-1, null);
        }
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        // Only exactly 200 counts as success; 201, 204, redirects and -1 all go to onFailure.
        if (result.getStatus() == 200) {
            httpResult.onSuccess(result);
        } else {
            httpResult.onFailure(result);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries with null values are skipped, and a null or empty map gives "". Pairs
                // follow the map's iteration order, so a HashMap gives no fixed order.
                if (param.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // The stream is closed here even though the caller opened it, and the whole body is
        // decoded as UTF-8.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
