/*
 * Sends requests with HttpURLConnection: ordered parameters become a URL-encoded query string, and
 * a non-null body turns the call into an octet-stream POST. Both calls share one private request
 * path with 15-second timeouts. It returns the UTF-8 body only for a 200 answer, and null for any
 * other status or any exception. The input stream and connection are released in finally on every
 * path.
 */
package app.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain HTTP calls to the stats server.
 */
public class HttpHelper {

    /**
     * Applies to both connecting and reading, so one call can wait about 15 s for each.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    /**
     * Query parameters in the order they were added; a null value is sent empty.
     */
    public static class RequestParams {
        private final List<String[]> params = new ArrayList<>();

        public void add(String name, String value) {
            // A null value is stored as "", so add("k", null) later renders as "k=".
            params.add(new String[]{name, value == null ? "" : value});
        }

        /**
         * The URL-encoded query string.
         */
        @Override
        public String toString() {
            StringBuilder query = new StringBuilder();
            try {
                for (String[] param : params) {
                    // The '&' goes only between pairs: ("a","1") then ("b","x y") gives
                    // "a=1&b=x+y", since URLEncoder turns a space into '+'.
                    if (query.length() > 0) query.append('&');
                    query.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
                }
            } catch (Exception ignored) {
            }
            return query.toString();
        }
    }

    /**
     * GET url?params; returns the body of a 200 answer, otherwise null.
     */
    public static String httpGet(String url, RequestParams params) {
        return request(url, params, null);
    }

    /**
     * POSTs the bytes to url?params; returns the body of a 200 answer, otherwise null.
     */
    public static String httpPost(String url, RequestParams params, byte[] body) {
        return request(url, params, body);
    }

    private static String request(String url, RequestParams params, byte[] body) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // With null params or no pairs the query is empty, and the URL is used as given
            // without a trailing '?'.
            String query = params == null ? "" : params.toString();
            conn = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // Any non-null body, even an empty array, makes a POST; a null body leaves the
            // connection's default GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, other 2xx codes included, returns null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                answer.write(chunk, 0, n);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            // Bad URLs, timeouts and I/O errors all give null, just as a non-200 answer does, so
            // callers cannot tell them apart.
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }
}
