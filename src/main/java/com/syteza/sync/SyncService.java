/*
 * Android service that receives sync, cancel and stop commands as intents and runs them one at a
 * time on its own HandlerThread. The static helpers build an intent whose "action_name" extra is
 * 0x01 for sync, 0x02 for cancel or 0x03 for stop, and then start the service. onStartCommand
 * forwards each intent as a message to CommandHandler, which calls dispatchCommand. Sync and
 * cancel are passed to SyncEngine. A stop only sets a flag and schedules StopServiceTask to run
 * 3000 ms later; any other command that arrives first clears the flag, so the service stays up.
 */
package com.syteza.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.util.Logger;

/**
 * 
 * <p>
 * Title: SyncService
 * Description: 同步服务
 * 
 */
public class SyncService extends Service {

    /**
     * 日志标签
     */
    private static final String TAG = "SyncService";
    private volatile Looper looper;
    private volatile CommandHandler handler;
    private Context context = null;
    /**
     * Read and written under the SyncService.class lock, because it is set on the command thread
     * and read by StopServiceTask on the stop handler's thread.
     */
    private boolean stopRequested = false;
    private final int stopDelayMs = 3000;
    /**
     * Created when the service object is built, so it posts to the looper of the thread that built
     * it, not to the command thread.
     */
    private Handler stopHandler = new Handler();
    private Runnable stopRunnable = new StopServiceTask(this);

    private void cancelSync3() {
        Logger.log(TAG, "on cmd cancel sync");
        SyncEngine.getInstance().cancelSync();
    }

    public static void sendCancel(Context context) {
        Logger.log(TAG, "cancel sync-start service");
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.syteza.sync.SyncService");
            intent.putExtra("action_name", 0x02);
            context.startService(intent);
        } catch (RuntimeException ex) {
            Logger.log(TAG, "cancel sync failed throw runtime exception:" + ex.toString());
        } catch (Exception ex) {
            Logger.log(TAG, "cancel sync failed:" + ex.toString());
        }
    }

    /**
     * The extra keys used here must match the ones handleSyncCommand reads back; exceptions from
     * startService are logged and not rethrown, so the caller gets no sign of failure.
     */
    public static void startSync(Context context, String userId, String lpsust, String type) {
        Logger.log(TAG, "sync-start service");
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.syteza.sync.SyncService");
            intent.putExtra("action_name", 0x01);
            intent.putExtra("param_user_id", userId);
            intent.putExtra("param_lpsust", lpsust);
            intent.putExtra("param_type", type);

            context.startService(intent);
        } catch (RuntimeException ex) {
            Logger.log(TAG, "sync failed throw runtime exception:" + ex.toString());
        } catch (Exception ex) {
            Logger.log(TAG, "sync failed:" + ex.toString());
        }
    }

    private void handleSyncCommand(Bundle bundle) {
        Logger.log(TAG, "on cmd sync");

        String userId = bundle.getString("param_user_id");
        String lpsust = bundle.getString("param_lpsust");
        String type = bundle.getString("param_type");

        // the session token itself is not written to the log
        Logger.log(TAG,
                String.format("user id is %s, lpsust is %s, type is %s", userId,
                        (lpsust == null ? null : "***"), type));
        // Extras that were not supplied arrive as null and are passed to SyncEngine unchanged.
        SyncEngine.getInstance().sync(userId, lpsust, type);
    }

    private void setStopRequested(boolean stopRequested) {
        synchronized (SyncService.class) {
            this.stopRequested = stopRequested;
        }
    }

    private void handleStopCommand() {
        Logger.log(TAG, "on cmd stop sync");
        setStopRequested(true);
        // Each stop command posts another delayed run of the same task, because postDelayed does
        // not drop earlier posts; every run checks the flag at that moment.
        stopHandler.postDelayed(stopRunnable, stopDelayMs);
    }

    public static void sendStop(Context context) {
        Logger.log(TAG, "stop service");
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.syteza.sync.SyncService");
            intent.putExtra("action_name", 0x03);
            context.startService(intent);
        } catch (RuntimeException ex) {
            Logger.log(TAG, "stop sync failed throw runtime exception:" + ex.toString());
        } catch (Exception ex) {
            Logger.log(TAG, "stop sync failed:" + ex.toString());
        }
    }

    final boolean isStopRequested() {
        synchronized (SyncService.class) {
            return stopRequested;
        }
    }

    /**
     * Example: action_name 0x01 clears the stop flag and starts a sync, and 0x03 leaves the flag
     * set and schedules the stop. A missing or unknown value reads as 0, which clears a pending
     * stop and does nothing else. An intent with no extras at all is ignored and leaves a pending
     * stop in place.
     */
    protected void dispatchCommand(Intent intent) {
        Logger.log(TAG, "onHandleIntent");
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        int actionName = bundle.getInt("action_name", 0);

        if (0x03 != actionName) {
            setStopRequested(false);
        }

        if (0x01 == actionName) {
            handleSyncCommand(bundle);
        } else if (0x02 == actionName) {
            this.cancelSync3();
        } else if (0x03 == actionName) {
            this.handleStopCommand();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate()...");
        context = this;
        // All commands run serially on this thread, off the thread that calls onStartCommand.
        HandlerThread thread = new HandlerThread("IntentService[]");
        thread.start();

        SyncEngine.getInstance().init(context);

        looper = thread.getLooper();
        handler = new CommandHandler(looper);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy()...");
        // Looper.quit discards any queued commands that have not yet been handled.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // START_NOT_STICKY means the system does not recreate the service to redeliver commands if
        // the process is killed.
        return START_NOT_STICKY;
    }

    private final class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            dispatchCommand(intent);
        }
    }
}
