/*
 * Runs a background thread that takes Request2 items from a blocking queue, looks up each
 * request's key in a Cache, and either finishes the request or hands it the cached entry. A
 * request is finished when the cache has no entry for its key or the request reports that entry as
 * expired; otherwise setEntry receives the entry. setQueues must be called before start, because
 * run uses both the queue and the cache without null checks. getInstance keeps one shared
 * dispatcher, but the public constructor can still create others. The loop ends only when the
 * thread is interrupted while waiting in take.
 */
package com.syteza.sync;

import android.content.Context;
import android.os.Process;

import com.syteza.sync.cache.Cache;
import com.syteza.sync.cache.Request2;
import com.syteza.sync.util.Logger;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {
    private BlockingQueue<Request2> requestQueue = null;
    private Cache cache = null;
    private Context context = null;
    private static volatile NetworkDispatcher instance;


    /**
     * Double-checked locking on the volatile field, so only the context passed by the first caller
     * is kept and later contexts are ignored.
     */
    public static NetworkDispatcher getInstance(Context context) {
        if (NetworkDispatcher.instance == null) {
            synchronized (NetworkDispatcher.class) {
                if (NetworkDispatcher.instance == null) {
                    NetworkDispatcher.instance = new NetworkDispatcher(context);
                }
            }
        }

        return NetworkDispatcher.instance;
    }


    public NetworkDispatcher(Context context) {
        this.context = context;
    }


    public void setQueues(BlockingQueue<Request2> requestQueue, Cache cache) {
        this.requestQueue = requestQueue;
        this.cache = cache;
    }


    @Override
    public void run() {

        zlog("begin run");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {

                zlog("begin tick");

                // Blocks until a request is available; an interrupt during this wait throws
                // InterruptedException, which ends run.
                Request2 req = requestQueue.take();

                zlog("request.getKey() = " + req.getKey());

                Cache.Entry entry = cache.get(req.getKey());
                if (null == entry) {
                    zlog("the entry is not in the cache");
                    req.finish();
                    continue;
                }

                if (req.isExpired(entry)) {
                    zlog("the entry is expired");
                    req.finish();
                    continue;
                }


                req.setEntry(entry);

            } catch (InterruptedException ex) {
                zlog("exception");

                // An interrupt ends the loop.
                return;
            }
        }
    }


    private void zlog(String msg) {
        Logger.log("XUINetworkDispatcher", msg);
    }

}
