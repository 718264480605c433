/*
 * Wraps another listener and forwards every callback to it, catching whatever the delegate throws
 * and logging it under the tag, so the caller of a callback never receives the listener's
 * exception.
 */
package unnamed;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

/**
 * 包装监听器，屏蔽监听器内部的异常。
 */
final class SafeListenerWrapper implements TaskListener {

	private static final String TAG = "h3";
	/**
	 * Not checked for null; a null delegate turns every call into a NullPointerException that is
	 * caught and logged.
	 */
	private final TaskListener delegate;

	public SafeListenerWrapper(TaskListener listener) {
		delegate = listener;
	}

    @Override
    public void onStart(CharsetSetting lis) {
        try {
        	delegate.onStart(lis);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onFinish(CharsetSetting lis) {
        try {
        	delegate.onFinish(lis);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onRetry(ResponseReader reader) {
        try {
        	delegate.onRetry(reader);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onCancel(ResponseReader reader) {
        try {
        	delegate.onCancel(reader);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onSuccess(ResponseReader reader, Object body) {
        try {
        	delegate.onSuccess(reader, body);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onProgress(ResponseReader reader, Object body) {
        try {
        	delegate.onProgress(reader, body);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    /**
     * The one-argument onSuccess and the overload with a body are forwarded separately, each to
     * the matching delegate method.
     */
    @Override
    public void onSuccess(ResponseReader reader) {
        try {
        	delegate.onSuccess(reader);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

    @Override
    public void onError(ResponseReader aTask, Throwable thrown, boolean forceCancel) {
        try {
        	delegate.onError(aTask, thrown, forceCancel);
        } catch (Throwable t) {
        	DebugLog.error(TAG, "exception", t);
        }
    }

}
