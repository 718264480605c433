/*
 * Runs one mapping pass on the business handler and turns its result into a callback: 2 reports
 * error 1010, any other positive result error 1003, and 0 reports onCancel only when cancellation
 * was requested.
 */
package com.syteza.sync.engine.mapping;

import com.syteza.sync.engine.SyncEngine;

class SyncRunnable implements Runnable {
    final MappingManager manager;

    SyncRunnable(MappingManager mappingManager) {
        manager = mappingManager;
    }

    @Override
    public void run() {
        int ret = manager.doSync();
        if (ret > 0) {
            if(1 == ret || 2 != ret){
                manager.callback.onError(1003, "DataAccessProxy op failed");
            } else {
                manager.callback.onError(1010, "luid is too long or empty");
            }
        } else {
            if (SyncEngine.getInstance().IsCancelFlag())
                manager.callback.onCancel();
        }
    }
}
