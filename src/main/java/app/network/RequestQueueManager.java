/*
 * Hands out one lazily built Volley queue, made from the application context on the first call to
 * any accessor and shared by every caller after that.
 */
package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. RequestQueues, NetworkQueue and RequestQueueProvider are
 * the names other callers know it by; they add nothing.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private static RequestQueue queue;

    private RequestQueueManager() {
    }

    public static final class RequestQueues extends RequestQueueManager {}
    public static final class NetworkQueue extends RequestQueueManager {}
    public static final class RequestQueueProvider extends RequestQueueManager {}

    /**
     * Synchronized so two first calls cannot build two queues; using the application context stops
     * the queue from holding on to an activity.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
            instance = new RequestQueueManager();
        }
        return instance;
    }

    /**
     * Calls getInstance first so the static queue exists before it is returned.
     */
    public static RequestQueue getQueue(Context context) {
        getInstance(context);
        return queue;
    }

    /**
     * Volley returns the same request it was given, so callers can keep it, for example to cancel
     * it later.
     */
    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return queue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return addToRequestQueue(request);
    }
}
