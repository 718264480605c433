/*
 * Delayed task that stops the service only if the stop is still pending when it runs, so a newer
 * non-stop command keeps the service alive.
 */
package com.syteza.sync;

class StopServiceTask implements Runnable {
    final SyncService service;

    StopServiceTask(SyncService service) {
        this.service = service;
    }

    public void run() {
        if (service.isStopRequested())
            service.stopSelf();
    }
}
