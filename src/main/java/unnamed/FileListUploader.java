package unnamed;

import android.os.Handler;

/**
 * Uploads a list of files; UploadTask runs uploadFiles on the "UploadFileList" executor and then
 * drops the pending retry posted on handler.
 */
abstract class FileListUploader {
    static final String TAG = "FileListUploader";

    Handler handler;
    Runnable pendingTask;

    abstract void uploadFiles();
}
