package com.motorola.cn.notes.sync.state;

/**
 * The cloud sync switch of this app as the backup app's option provider reports it (its
 * "status" column): unknown when it can't be read.
 */
public enum SyncSwitchState {
    SYNC_SWITCH_UNKNOWN(-1), SYNC_SWITCH_ON(1);

    private final int code;

    SyncSwitchState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
