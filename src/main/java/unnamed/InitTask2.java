/*
 * Runs one ParseWorker job through prepare, compute, process and publish, storing the computed
 * result on the job. Cancellation goes to onCancelled, any other throwable to onError, and finish
 * runs in every case.
 */
package unnamed;

import app.base.sdk.net.http.common.task.CancelException;

class InitTask2 implements Runnable {
    final ParseWorker host;

    InitTask2(ParseWorker runner) {
        this.host = runner;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Checks for cancellation before and after each stage
            if (this.host.stopped || this.host.isCancelled()) {
                throw new CancelException("");
            }
            this.host.prepare();
            if (this.host.isCancelled()) {
                throw new CancelException("");
            }
            this.host.job.setResult(this.host.job.compute());
            this.host.processResult(this.host.job.getResult());
            if (this.host.isCancelled()) {
                throw new CancelException("");
            }
            // A cancel during processing skips publishing.
            this.host.publishResult(this.host.job.getResult());
        } catch (CancelException e) {
            this.host.onCancelled(e);
        } catch (Throwable th) {
            this.host.onError(th, false);
        } finally {
            this.host.finish();
        }
    }
}
