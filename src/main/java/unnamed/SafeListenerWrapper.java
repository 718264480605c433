package unnamed;

import app.assets.version.http.setting.CharsetSetting;
import app.assets.version.http.reader.ResponseReader;

/**
 * 包装监听器，屏蔽监听器内部的异常。
 */
final class SafeListenerWrapper implements TaskListener {

	private static final String TAG = "h3";
	/**
	 * Every callback forwards to this listener. Anything it throws, including an Error, is logged
	 * and never reaches the caller.
	 */
	private final TaskListener delegate;

	public SafeListenerWrapper(TaskListener listener) {
		delegate = listener;
	}

    @Override
    public void onEvent(CharsetSetting lis) {
        try {
        	delegate.onEvent(lis);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onEventEnd(CharsetSetting lis) {
        try {
        	delegate.onEventEnd(lis);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onRequest(ResponseReader reader) {
        try {
        	delegate.onRequest(reader);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onResponse(ResponseReader reader) {
        try {
        	delegate.onResponse(reader);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onResponseBody(ResponseReader reader, Object body) {
        try {
        	delegate.onResponseBody(reader, body);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onRequestBody(ResponseReader reader, Object body) {
        try {
        	delegate.onRequestBody(reader, body);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    @Override
    public void onComplete(ResponseReader reader) {
        try {
        	delegate.onComplete(reader);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

    /**
     * Only a throwable raised by the listener is logged here. The reported failure is just passed
     * through.
     */
    @Override
    public void onFailure(ResponseReader aTask, Throwable thrown, boolean forceCancel) {
        try {
        	delegate.onFailure(aTask, thrown, forceCancel);
        } catch (Throwable t) {
        	Logger2.error(TAG, "exception", t);
        }
    }

}
