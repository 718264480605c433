/*
 * Schedules background update checks when network connectivity changes. start stores the context,
 * creates the shared notifier, executor, running flag and receiver, and registers for connectivity
 * broadcasts. dispatchResult and dispatchList forward observers to the notifier and do nothing
 * before start has run. All state is static and shared through the single receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listener.ItemCallback;
import app.listener.ItemListListener;
import com.calrorix.android.contacts.common.util.NetworkUtil;

public class UpdateManager {
	static class UpdateReceiver extends BroadcastReceiver {
		
		private int receiveCount=0;

		private UpdateReceiver() {
		}

		final void checkAndUpdate() {

			updateContext.prepare();

			boolean isWifi = NetworkUtil.isWifiConnected(appContext);
			int netMode = networkMode;
			// Mode 1 starts only on Wi-Fi, mode 2 only off Wi-Fi and mode 0 always; any other
			// value starts nothing. prepare runs in every case.
			switch (netMode)// 网络模式
			{
			case 1:
				if (isWifi) {
					UpdateStarter.start(updateContext);
				}
				break;
			case 2:
				if (!isWifi) {
					UpdateStarter.start(updateContext);
				}
				break;
			case 0:
				UpdateStarter.start(updateContext);
				break;
			}

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.info(LOG_TAG, "TeddySdk updater receive boradcast~~~~~~~~~~~~~~~~~~~~~");

			if (!enabled)// 默认是true
				return;

			// the first broadcast is ignored
			if(receiveCount++<=0)
				return;


			// The remaining gates run in order: the 10-second debounce, the notifier's own
			// schedule and the running flag. Failing any one of them drops this broadcast.
			if (!shouldProceed())
				return;

			if (!updateContext.isTimeToCheck())
				return;

			// Once a task is scheduled the flag is false, so later broadcasts return here until
			// the flag is set back to true.
			if(threadRunning!=null && !threadRunning.get()){
				DebugLog.info(LOG_TAG, "updater has thread is running");
				return;
			}
			try {
				// Spreads the start over 0 to 59,999 ms.
				int randomTime = new Random().nextInt(60 * 1000);
				DebugLog.info(LOG_TAG, "updater will start after "+randomTime+" million seconds");
				executor.executeDelayed(new CheckTask(this),randomTime);
				threadRunning.set(false);
			} catch (Exception e) {
				DebugLog.error(LOG_TAG, "thread pool exception", e);
			}
		}

		private boolean shouldProceed() {
			long now = System.currentTimeMillis();
			// lastCheckTime is updated even on rejection. So with broadcasts at 0, 8 and 16 s,
			// only the first is accepted, because each later gap is 8 s.
			if (now - lastCheckTime < 10000) {
				lastCheckTime = now;
				return false;
			}
			lastCheckTime = now;
			return true;
		}
		
		void forwardResult(ItemCallback observer){
			if(updateContext==null){
				DebugLog.error(LOG_TAG, "updateContext is null");
				return;
			}
			updateContext.addItemObserver(observer);
		}
		
		void forwardList(List<String> items,ItemListListener observer){
			if(updateContext==null){
				DebugLog.error(LOG_TAG, "updateContext is null");
				return;
			}
			updateContext.addBatchObserver(items, observer);
		}
	}

	static final String LOG_TAG = "r0";
	private static Context appContext;
	private static UpdateNotifier updateContext;
	private static boolean enabled = true;
	private static long lastCheckTime;
	private static int networkMode;// 0：默认，1：wifi,2:gprs

	private static UpdateReceiver receiver;
	private static NamedExecutor executor;
	
	static AtomicBoolean threadRunning;

	/**
	 * The SDK's start, made before the loaders call TaskManager.load: the receiver, its checker and
	 * executor, and the receiver registered for network changes.
	 */
	public static void start(Context context) {
		appContext = context;
		updateContext = new UpdateNotifier();
		executor = new NamedExecutor("UpdateManager");
		threadRunning = new AtomicBoolean(true);
		receiver = new UpdateReceiver();
		appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	public static void dispatchResult(ItemCallback observer){
		if(receiver==null)
			return;
		receiver.forwardResult(observer);
	}
	

	public static void dispatchList(List<String> modules,ItemListListener observer){
		if(receiver==null)
			return;
		receiver.forwardList(modules, observer);
	}
	
}
