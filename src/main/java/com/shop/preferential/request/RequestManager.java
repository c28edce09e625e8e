/*
 * Keeps one app-wide Volley request queue, created on first use, and adds requests to it with an
 * optional tag.
 */
package com.shop.preferential.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.shop.preferential.bases.BaseApplication;

public class RequestManager {
    /**
     * Created on the first addRequest call from the application context, so the queue holds no
     * activity.
     */
    private static RequestQueue requestQueue;

    public static void addRequest(Request<?> request, Object tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BaseApplication.getContext());
        }
        // A null tag leaves the request untagged, so it cannot be matched by tag later.
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }
}
