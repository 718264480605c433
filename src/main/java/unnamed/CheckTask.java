/*
 * Runs the given receiver's update check as a task, logging any exception rather than rethrowing
 * it.
 */
package unnamed;

class CheckTask implements Runnable {
    final UpdateManager.UpdateReceiver checker;

    CheckTask(UpdateManager.UpdateReceiver checker2) {
        this.checker = checker2;
    }

    @Override
    public void run() {
        try {
            this.checker.checkAndUpdate();
            // Reached only when the check returns normally.
            UpdateManager.threadRunning.set(true);
        } catch (Exception e) {
            DebugLog.error(UpdateManager.LOG_TAG, "do check error", e);
        }
    }
}
