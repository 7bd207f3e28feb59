/*
 * Keeps one process-wide Volley request queue. The first call to getInstance builds it from the
 * application context; later callers add requests to it or cancel them by tag. Its HTTP stack
 * rewrites each URL when the system property myjourney.server is set. It keeps the path and query
 * and replaces everything before them with the property's value.
 */
package com.alrenex.myjourney.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestQueueSingleton {
    private static RequestQueueSingleton instance;
    private RequestQueue requestQueue;

    private RequestQueueSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // Read on every request, so setting the property after the queue exists still
                // redirects later requests.
                String server = System.getProperty("myjourney.server");
                if (server == null) {
                    return originalUrl;
                }
                int pathStart = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                return pathStart < 0 ? server : server + originalUrl.substring(pathStart);
            }
        }));
    }

    public static synchronized RequestQueueSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueSingleton(context);
        }
        return instance;
    }

    public <T> void addTOoRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
