/*
 * Integer sync states from 0 (start) to 4 (cancel), declared in name order rather than by value.
 */
package com.syteza.sync.api;

public class SyncState {
    public static final int SYNC_STATE_CANCEL = 4;
    public static final int SYNC_STATE_FAILED = 3;
    public static final int SYNC_STATE_PROCESS = 1;
    public static final int SYNC_STATE_START = 0;
    public static final int SYNC_STATE_SUCCESS = 2;
}
