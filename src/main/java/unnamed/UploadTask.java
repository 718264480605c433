/*
 * Hands an UploadRefreshTask to a new NamedExecutor named UploadFileList; any exception thrown
 * while submitting is logged rather than rethrown.
 */
package unnamed;

class UploadTask implements Runnable {
    final FileListUploader outer;

    UploadTask(FileListUploader uploadFileList) {
        this.outer = uploadFileList;
    }

    @Override
    public void run() {
        try {
            new NamedExecutor("UploadFileList").execute(new UploadRefreshTask(this));
        } catch (Exception e) {
            DebugLog.error(FileListUploader.TAG, "Upload thread exception", e);
        }
    }
}
