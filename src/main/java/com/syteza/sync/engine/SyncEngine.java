/*
 * Singleton that runs one sync at a time as a chain of asynchronous stages: mapping calculation,
 * data check, op-list loading and applying operations. Each stage's callback starts the next.
 * notifyProcessState records which stage has been reached. notifyState updates the syncing flag,
 * sends a result message once the check stage is reached, and broadcasts the state to the host
 * package. init must run first because mContext is used by most steps.
 */
package com.syteza.sync.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.syteza.sync.SyncService;
import com.syteza.sync.config.AppConfig;
import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.mapping.MappingCallback;
import com.syteza.sync.engine.mapping.MappingManager;
import com.syteza.sync.engine.check.CheckCallback;
import com.syteza.sync.engine.check.CheckRequester;
import com.syteza.sync.engine.oplist.OpListLoader;
import com.syteza.sync.engine.oplist.PagerListener;
import com.syteza.sync.engine.op.OpHelper;
import com.syteza.sync.engine.op.OpHelperListener;
import com.syteza.sync.msg.notifyresultmsg.NotifyResultMsgListener;
import com.syteza.sync.msg.notifyresultmsg.NotifyResultMsgManager;
import com.syteza.sync.util.DeviceInfo;
import com.syteza.sync.util.Logger;
import com.syteza.sync.util.NetworkUtil;
import com.syteza.sync.util.PrefsStore;

public class SyncEngine {
	public static final String TAG = SyncEngine.class.getSimpleName();

	private final String INTENT_PARAM_SYNC_STATE = "sync_state";
	private final String INTENT_PARAM_SYNC_PARAM0 = "sync_param0";
	private final String INTENT_PARAM_SYNC_PARAM1 = "sync_param1";
	private final String INTENT_PARAM_ERRCODE = "errcode";
	private final String INTENT_PARAM_PERCENTAGE = "percentage";

	private static final HandlerThread businessHandlerThread = new HandlerThread("SyncBusinessHandler");
	private static volatile Handler businessHandler = null;
	private static volatile SyncEngine instance = null;

	/**
	 * Stage numbers kept in mProcessState; the callbacks pass the same values as the literals 2, 3
	 * and 4.
	 */
	private final int PROCESS_STATE_NULL = 0;
	private final int PROCESS_STATE_CALC_DATA = 1;
	private final int PROCESS_STATE_CHECK_DATA = 2;
	private final int PROCESS_STATE_GET_OP_LIST = 3;
	private final int PROCESS_STATE_OP = 4;

	private int mProcessState = 0;

	Context mContext = null;

	/**
	 * Only setBThreadIsError writes this field, and only ever true, so once set every later sync
	 * fails with code 1009.
	 */
	private boolean mBThreadIsError = false;

	/**
	 * mIsSync is true from a state 0 or 1 broadcast until a state 2, 3 or 4, and makes sync ignore
	 * overlapping calls. mIsCancel is set by cancelSync and cleared at the start of each run.
	 */
	private boolean mIsSync = false;
	private boolean mIsCancel = false;

	private SyncEngine() {
		mCalcDataListener = new CalcDataCallback(this);
		mCheckDataListener = new CheckDataCallback(this);
		mGetOpListener = new GetOpListCallback(this);
		mOpHelperListener = new OpHelperCallback(this);
		mNotifyResultMsgListener = new NotifyResultCallback(this);
	}

	private boolean bThreadIsError() {
		synchronized (SyncEngine.class) {
			return mBThreadIsError;
		}
	}

	private static void bindUncaughtExceptionHandler(HandlerThread thread) {
		thread.setUncaughtExceptionHandler(new ThreadErrorHandler());
	}

	private boolean checkDeviceId() {
		String deviceId = DeviceInfo.getInstance().getImei();
		return !TextUtils.isEmpty(deviceId);
	}

	final void doSuccess() {
		String dataVersion = SyncConfig.getInstance().getDataVersion();

		String text = String.format("do success, data version is %s", dataVersion);
		Logger.log(SyncEngine.TAG, text);

		PrefsStore.getInstance().putString(mContext, PrefsStore.KEY_DATA_VERSION, dataVersion);
		notifyState(2);
	}

	/**
	 * Installs the exception handler, raises the priority and starts the thread exactly once under
	 * the class lock, because a HandlerThread can be started only once and has a Looper only after
	 * it starts.
	 */
	public static Handler getBusinessHandler() {
		if (null == businessHandler) {
			synchronized (SyncEngine.class) {
				if (null == businessHandler) {
					bindUncaughtExceptionHandler(businessHandlerThread);
					businessHandlerThread.setPriority(Thread.MAX_PRIORITY);
					businessHandlerThread.start();
					businessHandler = new Handler(businessHandlerThread.getLooper());
				}
			}
		}
		return businessHandler;
	}

	public static SyncEngine getInstance() {
		if (null == instance) {
			synchronized (SyncEngine.class) {
				if (null == instance) {
					instance = new SyncEngine();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads SyncServerAddress from the host package's meta-data. It stores the value and returns
	 * true only when it is non-empty. A missing package, meta-data bundle or key keeps the default
	 * URL and returns false, which sync reports as 1006.
	 */
	private boolean loadBaseUrl() {
		boolean ret = false;

		PackageManager packageManager = mContext.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String baseUrl = "";
		try {
			String packageName = DeviceInfo.getInstance().getPackageName();
			applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// the host app may declare no meta-data at all
			if (applicationInfo.metaData != null) {
				baseUrl = applicationInfo.metaData.getString("SyncServerAddress");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (baseUrl != null && !baseUrl.isEmpty()) {
			SyncConfig.getInstance().setBaseUrl(baseUrl);
			ret = true;
		}

		return ret;
	}

	final void notifyProcessState(int state) {
		synchronized (SyncEngine.class) {
			mProcessState = state;
		}
	}

	/**
	 * Maps end states to result codes: 2 to 0, 3 to 1, 4 to 2. States 0 and 1 return early. An end
	 * state resets the stage to 0 only after sendResult, so sendResult still sees the stage the
	 * run reached.
	 */
	private void notifyStateCB(int state, int errcode) {
		if (2 == (state)) {
			sendResult(0, errcode);
		} else if (3 == (state)) {
			sendResult(1, errcode);
		} else if (4 == (state)) {
			sendResult(2, errcode);
		} else {
			return;
		}

		notifyProcessState(PROCESS_STATE_NULL);
	}

	/**
	 * Sends only at stage 2 or later. Failures during validation or mapping are broadcast but
	 * never sent; a missing network in sync, for example, fails at stage 1 and sends nothing.
	 */
	private void sendResult(int result, int errcode) {
		if (getProcessState() >= PROCESS_STATE_CHECK_DATA) {
			NotifyResultMsgManager.getInstance(mContext).sendMsg(result, errcode, mNotifyResultMsgListener);
		}
	}

	final void setBThreadIsError() {
		synchronized (SyncEngine.class) {
			mBThreadIsError = true;
		}
	}

	private void setCancelFlag(boolean isCancel) {
		synchronized (SyncEngine.class) {
			mIsCancel = isCancel;
		}
	}

	private void setSync(boolean isSync) {
		synchronized (SyncEngine.class) {
			mIsSync = isSync;
		}
	}

	public boolean IsCancelFlag() {
		synchronized (SyncEngine.class) {
			return mIsCancel;
		}
	}

	/**
	 * With no run active it only broadcasts state 4. Otherwise it sets the cancel flag, resets or
	 * cancels each stage component, broadcasts state 4 and stops the service.
	 */
	public void cancelSync() {
		Logger.log(SyncEngine.TAG, "cancel sync");

		if (!isSync()) {
			notifyState(4);
			return;
		}

		setCancelFlag(true);

		MappingManager.getInstance(mContext).reset();

		CheckRequester.getInstance(mContext).cancel();
		OpListLoader.getInstance(mContext).cancel();
		OpHelper.getInstance(mContext).cancel();

		notifyState(4);

		SyncService.sendStop(mContext);
	}

	public int getProcessState() {
		synchronized (SyncEngine.class) {
			return mProcessState;
		}
	}

	public boolean init(Context context) {
		Logger.log(SyncEngine.TAG, "engine init");

		String text = String.format("sdk version is %s", AppConfig.appId);
		Log.v(TAG, text);

		mContext = context;

		MappingDao.getInstance().init(mContext);

		return true;
	}

	public boolean isSync() {
		synchronized (SyncEngine.class) {
			return mIsSync;
		}
	}

	public void notifyState(int state) {
		notifyState(state, 0);
	}

	/**
	 * States 0 and 1 mark a run active and 2, 3 and 4 end it; other values leave the flag as is.
	 * The broadcast goes only to the host package and carries the state and error code, with both
	 * param extras empty. A failed broadcast is logged, not rethrown.
	 */
	public void notifyState(int state, int errcode) {
		if (0 == state || 1 == state) {
			setSync(true);
		} else if (2 == state || 3 == state
				|| 4 == state) {
			setSync(false);
		}

		notifyStateCB(state, errcode);

		String packageName = DeviceInfo.getInstance().getPackageName();
		Intent intent = new Intent();
		intent.setAction("com.lenovo.SYNC_SDK.action.SYNC_SDK_STATUS");
		intent.setPackage(packageName);
		intent.putExtra(INTENT_PARAM_SYNC_STATE, state);
		intent.putExtra(INTENT_PARAM_ERRCODE, errcode);
		intent.putExtra(INTENT_PARAM_SYNC_PARAM0, "");
		intent.putExtra(INTENT_PARAM_SYNC_PARAM1, "");

		String text = String.format("notifyState op is %d, errcode is %d", state, errcode);
		Logger.log(SyncEngine.TAG, text);

		try {
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();

			String log = "notify state exception :" + e.toString();
			Logger.log(SyncEngine.TAG, log);
		}
	}

	/**
	 * Ignored while a run is active. Otherwise it broadcasts 0 and 1, sets stage 1, then checks in
	 * order: user id and lpsust (1004), device id (1011), server address (1006), thread health
	 * (1009) and network (1001). The first failure broadcasts state 3 with its code and returns,
	 * and since the stage is still 1, nothing is sent as a result.
	 */
	public void sync(String userId, String lpsust, String type) {
		Logger.log(SyncEngine.TAG, "sync start");

		{
			Logger.log("DBHelper", "&&&&&&&&&&&&&&&&");
			Logger.log("DBHelper", "&&&&&&&&&&&&&&&&");
			Logger.log("DBHelper", "&&&&&&&&&&&&&&&&");
			Logger.log("DBHelper", "sync start@@@@@@@@@");
			MappingDao.getInstance().dumpMappings();
		}

		if (isSync()) {
			Logger.log(SyncEngine.TAG, "is sync, return");
			return;
		}

		setCancelFlag(false);

		notifyState(0);
		notifyState(1);

		notifyProcessState(PROCESS_STATE_CALC_DATA);

		{
			String text = String.format("userId=%s, type=%s", userId, type);
			Logger.log(SyncEngine.TAG, text);
		}

		if (null == userId || null == lpsust) {
			notifyState(3, 1004);
			return;
		}

		if (userId.isEmpty() || lpsust.isEmpty()) {
			notifyState(3, 1004);
			return;
		}

		if (!checkDeviceId()) {
			notifyState(3, 1011);
			return;
		}

		if (!loadBaseUrl()) {
			notifyState(3, 1006);
			return;
		}

		if (bThreadIsError()) {
			notifyState(3, 1009);
			return;
		}

		SyncConfig.getInstance().setUserId(userId);
		SyncConfig.getInstance().setLpsust(lpsust);
		SyncConfig.getInstance().setType(type);

		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			notifyState(3, 1001);
			return;
		}

		SyncConfig.getInstance().setUserId(userId);
		SyncConfig.getInstance().setLpsust(lpsust);
		SyncConfig.getInstance().setType(type);

		// Starts the first asynchronous stage; the rest of the run continues in CalcDataCallback
		// and the callbacks after it.
		MappingManager.getInstance(mContext).start(mCalcDataListener);
	}

	private MappingCallback mCalcDataListener = null;

	CheckCallback mCheckDataListener = null;

	PagerListener mGetOpListener = null;

	OpHelperListener mOpHelperListener = null;

	private NotifyResultMsgListener mNotifyResultMsgListener = null;
}
