/*
 * Logs any uncaught thread exception; for a HandlerThread it marks the engine's background thread
 * as failed and, if a sync is running, reports state 3 with code 1009.
 */
package com.syteza.sync.engine;

import android.os.HandlerThread;

import com.syteza.sync.util.Logger;

final class ThreadErrorHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.log(SyncEngine.TAG, "uncaughtException:" + t.toString() + e.toString());
        if (t instanceof HandlerThread) {
            SyncEngine.getInstance().setBThreadIsError();
            if(SyncEngine.getInstance().isSync()){
		SyncEngine.getInstance().notifyState(3,1009);
	    }
        }
    }
}
