package com.fenlalix.library.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the app's one Volley queue, and is the one place that reads the server setting: the system
 * property fenlalix.server. When it is set, scheme://host[:port]/path?query goes to
 * &lt;server&gt;/host/path?query.
 */
public class RequestManager {

    public static final String SERVER_PROPERTY = "fenlalix.server";
    private static final Pattern URL_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://([^/?#]*)(.*)$", Pattern.DOTALL);

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return RequestManager.rewriteUrl(originalUrl);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestManager not initialized");
        }
        return mRequestQueue;
    }

    /** The URL as the server setting sends it; unchanged when the setting is not set. */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        Matcher m = URL_PATTERN.matcher(url);
        if (url.startsWith(server + "/") || !m.matches()) {
            return url;
        }
        String host = m.group(1);
        host = host.substring(host.lastIndexOf('@') + 1);
        int port = host.lastIndexOf(':');
        if (port >= 0 && host.indexOf(']', port) < 0) {
            host = host.substring(0, port);
        }
        return server + "/" + host + m.group(2);
    }
}
