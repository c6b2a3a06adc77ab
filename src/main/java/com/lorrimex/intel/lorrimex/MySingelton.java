/*
 * Creates one Volley request queue lazily on the first getmInstance call and adds requests to it;
 * later calls return that same instance, ignoring the context passed.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, bound to the application context.
 */
public class MySingelton {
    private static MySingelton mInstance;
    private final RequestQueue requestQueue;

    private MySingelton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls can't build two queues.
     */
    public static synchronized MySingelton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingelton(context);
        }
        return mInstance;
    }

    public <T> void addToRequest(Request<T> request) {
        requestQueue.add(request);
    }
}
