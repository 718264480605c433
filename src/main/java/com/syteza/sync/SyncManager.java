/*
 * Connects the sync cache to the network dispatcher. start2 opens the private "xuicache"
 * SharedPreferences file as the cache, registers it with the dispatcher along with this manager's
 * priority queue, and starts the dispatcher thread. Nothing in this file adds requests to the
 * queue.
 */
package com.syteza.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.syteza.sync.api.XUISyncApi;
import com.syteza.sync.cache.Request2;

import java.util.concurrent.PriorityBlockingQueue;

public class SyncManager {
    private Context context = null;
    /**
     * PriorityBlockingQueue orders requests by Request2.compareTo, so the dispatcher's take
     * returns the smallest request first.
     */
    private final PriorityBlockingQueue<Request2> requestQueue = new PriorityBlockingQueue<Request2>();
    private SharedPreferencesCache cache = null;
    private static NetworkDispatcher dispatcher = null;
    private volatile static SyncManager instance = null;


    public SyncManager(Context context) {
        this.context = context;
    }

    
    public static SyncManager getInstance(Context context) {
        if (SyncManager.instance == null) {
            // Locks on XUISyncApi.class, the same monitor that XUISyncApi uses for its own
            // singleton and init flag.
            synchronized (XUISyncApi.class) {
                if (SyncManager.instance == null) {
                    SyncManager.instance = new SyncManager(context);
                }
            }
        }

        return SyncManager.instance;
    }


    public void start2() {
        NetworkInitializer.init(context);
        SharedPreferences prefs = context.getSharedPreferences("xuicache", Context.MODE_PRIVATE);
        this.cache = new SharedPreferencesCache(prefs);

        NetworkDispatcher.getInstance(this.context).setQueues(this.requestQueue, cache);
        // Thread.start throws IllegalThreadStateException if it is called twice on the same
        // dispatcher, so start2 must be called only once per process.
        NetworkDispatcher.getInstance(this.context).start();
    }

}
