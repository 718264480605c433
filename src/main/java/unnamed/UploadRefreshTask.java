/*
 * Runs the owning uploader's file upload, then removes its pending task from the handler's queue.
 */
package unnamed;

class UploadRefreshTask implements Runnable {
    final UploadTask outer;

    UploadRefreshTask(UploadTask uploadTask) {
        this.outer = uploadTask;
    }

    @Override
    public void run() {
        outer.outer.uploadFiles();
        outer.outer.handler.removeCallbacks(outer.outer.pendingTask);
    }
}
