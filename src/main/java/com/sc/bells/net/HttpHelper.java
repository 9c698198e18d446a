/*
 * Static helpers for blocking HTTP calls, plus a few small animation, metadata and logging
 * utilities. sendRequest builds a fresh HttpClient for each call and may route it through the
 * system proxy. It then turns RequestParams into a GET query, a POST form body or a bare DELETE,
 * and returns the body decoded by readResponseBody. executeAsync runs the same call on a
 * RequestThread. The animation factories return 500 ms slide-and-fade sets, and fromContentValues
 * copies three cached strings into an instance.
 */
package com.sc.bells.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.CommonUtils;
import unnamed.ResponseListener;

public final class HttpHelper {

    /**
     * Filled only by fromContentValues from the keys "fg", "si" and "ti"; each stays null when its
     * key is absent from the ContentValues.
     */
    public String fgText = null;
    public String siText = null;
    public String tiText = null;

    /**
     * 创建透明度变化
     *
     * @param from from
     * @param to   to
     * @return alpha
     */
    private static AlphaAnimation createAlpha(float from, float to) {
        return new AlphaAnimation(from, to);

    }

    /**
     * Slides the view up from one parent height below its place to its place while fading from
     * transparent to opaque; the set's 500 ms duration is applied to both children.
     */
    public static AnimationSet showAnimation() {
        AnimationSet aset = new AnimationSet(true);
        aset.setDuration(500);
        aset.addAnimation(HttpHelper.createTranslate(1, 0));
        aset.addAnimation(HttpHelper.createAlpha(0, 1));
        return aset;
    }

    /**
     * Waits 500 ms, then slides down one parent height while fading out over another 500 ms, so it
     * finishes 1000 ms after starting.
     */
    public static AnimationSet hideAnimation() {
        AnimationSet aset = new AnimationSet(true);
        aset.setDuration(500);
        aset.setStartOffset(500);
        aset.addAnimation(HttpHelper.createTranslate(0, 1));
        aset.addAnimation(HttpHelper.createAlpha(1, 0));
        return aset;
    }

    public static HttpHelper fromContentValues(ContentValues cache) {

        HttpHelper retVal = new HttpHelper();
        retVal.fgText = cache.getAsString("fg");
        retVal.siText = cache.getAsString("si");
        retVal.tiText = cache.getAsString("ti");

        return retVal;
    }

    /**
     * 获取应用程序mate的信息
     *
     * @param context
     * @param key     meta key
     * @return mate
     */
    public static String getMetaString(Context context, String key) {
        // Concatenating with "" turns a missing value into the text "null" and any other value
        // into its toString, so an integer meta value 5 becomes "5".
        String meta = getMetaValue(context, key) + "";
        return meta;
    }

    /**
     * Builds the string to send if params are available
     *
     * @param params
     * @return String representing multiple sets of name/value pairs
     */
    private static String buildQueryString(final RequestParams params) {
        // A null params gives an empty string; otherwise pairs are joined with "&" through the
        // one-argument URLEncoder.encode, so {a:"1", b:"x y"} becomes "a=1&b=x+y".
        if (params == null) {
            return "";
        } else {
            final StringBuilder builder = new StringBuilder();

            boolean first = true;
            for (int i = 0; i < params.size(); i++) {
                if (first)
                    first = false;
                else
                    builder.append("&");

                if (params.getValue(params.getName(i)) != null)
                    builder.append(URLEncoder.encode(params.getName(i)) + "=" + URLEncoder.encode(params.getValueAt(i)));
            }

            return builder.toString();
        }
    }

    /**
     * 异步调用方式
     *
     * @param url      url
     * @param method   method
     * @param params   parms
     * @param listener rul listener
     */
    public static void executeAsync(final String url, final RequestParams params, final String method, final int code, final ResponseListener listener) {
        // Returns at once; the listener is called later on the new thread, not on the caller's
        // thread.
        new RequestThread(url, method, params, listener, code).start();
    }

    /**
     * Sends the request and returns the response body
     *
     * @param url    url
     * @param method method
     * @param params params
     * @return value
     */
    public static String sendRequest(final String url, final String method, final RequestParams params) throws IOException {
        // Blocks until the response is read, so it must not run on the UI thread; IOException from
        // execute reaches the caller.
        final HttpUriRequest request;
        final HttpClient client = createHttpClient();
        // The system proxy is applied only when CommonUtils.getMode() is 0 and the current URL
        // contains "wap".
        if (CommonUtils.getMode() == 0) {
            if (CommonUtils.getCurrentUrl() != null && CommonUtils.getCurrentUrl().contains("wap")) {
                HttpHost proxy = NetStateManager.getProxyHost();
                client.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            }
        }
        // Method names are compared case-sensitively, so callers must pass "GET", "POST" or
        // "DELETE" in upper case.
        if (method.equals("GET")) {
            String newUrl = url;

            if (null != params) {
                newUrl += "?" + buildQueryString(params);
            }
            Log.e("netlog", "url-->" + newUrl);
            request = new HttpGet(newUrl);
        } else if (method.equals("POST")) {

            final HttpPost post = new HttpPost(url);
            request = post;

            // POST needs a non-null params because getValue is called on it; a "content-type"
            // entry becomes the header and is removed from the caller's own params object, so it
            // is not sent in the body.
            String contentType = params.getValue("content-type");
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (contentType != null) {
                params.removeName("content-type");
                post.setHeader("Content-Type", contentType);
            } else {
                post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }

            // The form body is encoded as UTF-8, so {name:"a b", n:"1"} is sent as the bytes of
            // "name=a+b&n=1".
            final String formBody = encodeParams(params);
            bos.write(formBody.getBytes("UTF-8"));

            final byte[] data = bos.toByteArray();
            bos.close();
            post.setEntity(new ByteArrayEntity(data));
        } else if (method.equals("DELETE")) {
            request = new HttpDelete(url);
        } else {
            // Any other method string leaves request null, and execute then throws instead of
            // sending anything.
            request = null;
        }

        final HttpResponse response;
        response = client.execute(request);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            readResponseBody(response);
        }

        // The client's connection manager is new for each request, so it is shut down here.
        final String body = readResponseBody(response);
        client.getConnectionManager().shutdown();
        return body;
    }

    /**
     * Returns "" when reading fails, because text is only assigned after the whole stream has been
     * read.
     */
    private static String readResponseBody(final HttpResponse response) {
        String text = "";
        try {
            final HttpEntity entity = response.getEntity();
            final InputStream instream = entity.getContent();

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream gzBis = null;
            final Header contentEncoding = response.getFirstHeader("Content-Encoding");

            // The header is lower-cased with a fixed locale, so "GZIP" and "x-gzip" both switch on
            // decompression.
            if (contentEncoding != null && contentEncoding.getValue().toLowerCase(Locale.ENGLISH).indexOf("gzip") >= 0)
                gzBis = new GZIPInputStream(instream);

            int l;
            InputStream bis = gzBis != null ? gzBis : instream;
            final byte[] tmp = new byte[512];
            while ((l = bis.read(tmp)) != -1)
                baos.write(tmp, 0, l);

            // Bytes are decoded with the platform default charset, not with any charset named by
            // the response.
            text = new String(baos.toByteArray());
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }

        return text;
    }

    /**
     * 包装Log打印
     *
     * @param className 完整类名称
     * @param message   msg
     */
    public static void logMessage(Object className, String message) {
        // A String argument is used as the prefix directly; for any other object, the "class "
        // prefix (6 characters) is cut from getClass().toString(), so "class
        // com.sc.bells.net.HttpHelper" becomes "com.sc.bells.net.HttpHelper".
        if (className instanceof String)
            Log.d("wall", className + "->" + message);
        else
            Log.d("wall", className.getClass().toString().substring(6) + "->" + message);
    }

    /**
     * 平移
     *
     * @param from from
     * @param to   to
     * @return translate
     */
    private static TranslateAnimation createTranslate(float from, float to) {
        // Both horizontal values are 0, so only the vertical position moves, measured as a
        // fraction of the parent's height.
        return new TranslateAnimation(-1, 0, -1, 0, Animation.RELATIVE_TO_PARENT,
                from, Animation.RELATIVE_TO_PARENT, to);
    }

    /**
     * 获取application里的mate的信息
     *
     * @param context context
     * @param key     meta key
     * @return mate
     */

    private static Object getMetaValue(Context context, String key) {

        // Returns null when the package lookup throws NameNotFoundException.
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;

            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            value = applicationInfo.metaData.get(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Gets the params ready for post
     *
     * @param params params
     * @return params string
     */
    private static String encodeParams(final RequestParams params) {
        // Values are looked up by name, which gives the value at the same index because
        // RequestParams keeps each name only once.
        if (params == null || params.size() == 0) {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int length = params.size();

        for (int loc = 0; loc < length; loc++) {
            final String key = params.getName(loc);
            if (loc > 0) {
                builder.append("&");
            }

            try {
                builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(params.getValue(key), "UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                // this should never happen
            }
        }

        return builder.toString();
    }

    /**
     * 获取客户端实例
     *
     * @return HttpClient
     */
    private static HttpClient createHttpClient() {
        // Builds a client with HTTP on port 80 and HTTPS on port 443 through TlsSocketFactory; if
        // any step of the setup throws, a default DefaultHttpClient with default settings is
        // returned instead.
        HttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setVersion(params,
                    HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            // These calls change the same params object that the connection manager and client
            // share, so the effective limits are 5000 ms to connect and 20000 ms to wait for data,
            // not the 10000 ms set above.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }

        return client;
    }

}
