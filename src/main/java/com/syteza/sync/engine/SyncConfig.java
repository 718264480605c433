/*
 * Process-wide singleton holding the settings of the current sync run (user id, lpsust, type,
 * realm, fssid, session id, data version and server base URL) plus an in-memory list of
 * MappingData items. Every accessor locks SyncConfig.class, the same monitor getInstance uses, so
 * field reads and writes are serialized across threads. SyncEngine.sync writes the user fields,
 * and the stage callbacks write realm, fssid and data version as each stage finishes.
 */
package com.syteza.sync.engine;

import com.syteza.sync.engine.mapping.MappingData;

import java.util.ArrayList;

public class SyncConfig {
	public static final String TAG = SyncEngine.class.getSimpleName();

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed object.
	 */
	private static volatile SyncConfig instance = null;

	private String userId = "";
	private String lpsust = "";
	private String type = "";

	private String realm = "";
	private String fssid = "";
	private String sessionId = "";
	private String dataVersion = "";

	private String baseUrl = "https://sync-api.example";

	private SyncConfig() {
		items = new ArrayList<MappingData>();
	}

	public static SyncConfig getInstance() {
		if (null == instance) {
			synchronized (SyncConfig.class) {
				if (null == instance) {
					instance = new SyncConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * Linear search for the first item whose guid equals the argument and whose type is 0 for a
	 * folder or 1 otherwise; returns null when none matches.
	 */
	public MappingData findByKey(String guid, boolean isFolder) {
		MappingData ret = null;

		int type = isFolder ? 0 : 1;

		synchronized (SyncConfig.class) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).guid.compareTo(guid) == 0
						&& type == items.get(i).type) {
					ret = items.get(i);
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns a new list with the slice from offset up to offset+count, clipped to the list end;
	 * negative arguments count as 0. Example: with 5 items, getItems(3, 10) caps the end at 5 and
	 * returns items 3 and 4, while getItems(7, 2) returns an empty list because the loop never
	 * runs.
	 */
	public ArrayList<MappingData> getItems(int offset, int count) {
		if (offset < 0) {
			offset = 0;
		}

		if (count < 0) {
			count = 0;
		}

		ArrayList<MappingData> ret = new ArrayList<MappingData>();

		synchronized (SyncConfig.class) {
			int size = items.size();

			count = offset + count;
			if (size > count) {
				size = count;
			}

			for (int i = offset; i < size; i++) {
				ret.add(items.get(i));
			}
		}

		return ret;
	}

	public void setUserId(String userId) {
		synchronized (SyncConfig.class) {
			this.userId = userId;
		}
	}

	/**
	 * Copies the entries into this object's own list under the lock instead of keeping the
	 * caller's list, so later changes to itemsIn are not seen here.
	 */
	public void setItems(ArrayList<MappingData> itemsIn) {
		synchronized (SyncConfig.class) {
			items.clear();
			for (int i = 0; i < itemsIn.size(); i++) {
				items.add(itemsIn.get(i));
			}
		}
	}

	/**
	 * Matches the argument against each item's luid with contentEquals, using the same folder/file
	 * type codes as findByKey.
	 */
	public MappingData findByName(String name, boolean isFolder) {
		MappingData ret = null;

		int type = isFolder ? 0 : 1;

		synchronized (SyncConfig.class) {
			for (int i = 0; i < items.size(); i++) {
				if (name.contentEquals(items.get(i).luid)
						&& type == items.get(i).type) {
					ret = items.get(i);
					break;
				}
			}
		}

		return ret;
	}

	public String getUserId() {
		synchronized (SyncConfig.class) {
			return userId;
		}
	}

	public void setLpsust(String lpsust) {
		synchronized (SyncConfig.class) {
			this.lpsust = lpsust;
		}
	}

	public String getLpsust() {
		synchronized (SyncConfig.class) {
			return lpsust;
		}
	}

	public void setType(String type) {
		synchronized (SyncConfig.class) {
			this.type = type;
		}
	}

	public String getType() {
		synchronized (SyncConfig.class) {
			return type;
		}
	}

	public void setFssid(String fssid) {
		synchronized (SyncConfig.class) {
			this.fssid = fssid;
		}
	}

	public String getFssid() {
		synchronized (SyncConfig.class) {
			return fssid;
		}
	}

	public void setRealm(String realm) {
		synchronized (SyncConfig.class) {
			this.realm = realm;
		}
	}

	public String getRealm() {
		synchronized (SyncConfig.class) {
			return realm;
		}
	}

	public void setSessionId(String sessionId) {
		synchronized (SyncConfig.class) {
			this.sessionId = sessionId;
		}
	}

	public String getSessionId() {
		synchronized (SyncConfig.class) {
			return sessionId;
		}
	}

	public void setBaseUrl(String baseUrl) {
		synchronized (SyncConfig.class) {
			this.baseUrl = baseUrl;
		}
	}

	public String getBaseUrl() {
		synchronized (SyncConfig.class) {
			return this.baseUrl;
		}
	}

	public String getDataVersion() {
		synchronized (SyncConfig.class) {
			return dataVersion;
		}
	}

	public void setDataVersion(String dataVersion) {
		synchronized (SyncConfig.class) {
			this.dataVersion = dataVersion;
		}
	}

	public int getItemCount() {
		synchronized (SyncConfig.class) {
			return items.size();
		}
	}

	public void clearItems() {
		synchronized (SyncConfig.class) {
			MappingData.logAll(items);
		}
	}

	/**
	 * Created once in the constructor and only touched under the SyncConfig.class monitor.
	 */
	private ArrayList<MappingData> items;
}
