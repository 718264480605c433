/*
 * Process-wide singleton that forwards text and file record operations to an IDataAccessProxy
 * supplied through setProxy. It adds the current user id from SyncConfig to each call, and for
 * listings also the sync type. Each method first checks that a proxy is set. If none is set, or
 * the proxy throws, it logs and returns a neutral value: an empty string for adds, false for
 * updates and deletes, null for the iterators. Callers must read those values as failure, and
 * setProxy must run before any call can succeed.
 */
package com.syteza.sync.engine;

import com.syteza.sync.api.FileNode;
import com.syteza.sync.api.IDataAccessProxy;
import com.syteza.sync.api.TextNode;
import com.syteza.sync.util.Logger;

import java.util.Iterator;

public class DataAccessHelper {
	public static final String TAG = "a";

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile DataAccessHelper instance = null;

	/**
	 * Stays null until setProxy is called; every operation tests it before use.
	 */
	private IDataAccessProxy proxy = null;

	private DataAccessHelper() {
	}

	public static DataAccessHelper getInstance() {
		if (null == instance) {
			synchronized (DataAccessHelper.class) {
				if (null == instance) {
					instance = new DataAccessHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the string the proxy gives back for the new text, or an empty string when no proxy
	 * is set or the proxy throws.
	 */
	public String addText(String info) {
		if (null == proxy) {
			return "";
		}

		// Both catch branches only log, with different prefixes, and fall through to the empty
		// return, so no exception from the proxy reaches the caller.
		try {
			String userId = SyncConfig.getInstance().getUserId();

			String text = String.format("add text user id is %s, text is %s",
					userId, info);
			Logger.log(TAG, text);

			return proxy.addText(userId, info);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return "";
	}

	public void setProxy(IDataAccessProxy mProxy) {
		Logger.log(TAG, "set proxy");

		proxy = mProxy;
	}

	public boolean updateText(String luid, String info) {
		if (null == proxy) {
			return false;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();

			String text = String.format(
					"update text user id is %s, luid is %s, text is %s",
					userId, luid, info);
			Logger.log(TAG, text);

			return proxy.updateText(userId, luid, info);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return false;
	}

	public String addFile(String path, String info) {
		if (null == proxy) {
			return "";
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();

			String text = String
					.format("add file user id is %s, path is %s, refid is %s",
							userId, path, info);
			Logger.log(TAG, text);

			return proxy.addFile(userId, path, info);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return "";
	}

	/**
	 * Returns null rather than an empty iterator when there is no proxy or the call fails, so
	 * callers must null-check before iterating.
	 */
	public Iterator<TextNode> getAllTexts() {
		if (null == proxy) {
			return null;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();
			// Listings, unlike single-record calls, also pass the sync type that SyncEngine.sync
			// stored.
			String type = SyncConfig.getInstance().getType();

			return proxy.getTextAll(userId, type);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return null;
	}

	public boolean deleteText(String luid) {
		if (null == proxy) {
			return false;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();

			String text = String.format("delete text user id is %s, luid is %s",
					userId, luid);
			Logger.log(TAG, text);

			return proxy.deleteText(userId, luid);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return false;
	}

	public Iterator<FileNode> getAllFiles() {
		if (null == proxy) {
			return null;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();
			String type = SyncConfig.getInstance().getType();

			return proxy.getFileAll(userId, type);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return null;
	}

	/**
	 * Unlike the text methods, the file delete and update do not log their arguments before
	 * calling the proxy.
	 */
	public boolean deleteFile(String luid) {
		if (null == proxy) {
			return false;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();

			return proxy.deleteFile(userId, luid);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return false;
	}

	public boolean updateFile(String luid, String path) {
		if (null == proxy) {
			return false;
		}

		try {
			String userId = SyncConfig.getInstance().getUserId();

			return proxy.updateFile(userId, luid, path);
		} catch (RuntimeException e) {
			Logger.log(TAG, "runtime exception " + e.toString());
		} catch (Exception e) {
			Logger.log(TAG, "exception:" + e.toString());
		}

		return false;
	}
}
