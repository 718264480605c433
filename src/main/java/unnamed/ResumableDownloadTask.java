/*
 * Resumes a download by asking the server, through an HTTP Range header, only for bytes past the
 * existing writable file's length.
 */
package unnamed;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class ResumableDownloadTask extends BaseFileTask {
    private long downloadedBytes;

    public void applyResumeRange(HttpUriRequest request) {
        if (file.exists() && file.canWrite()) {
            downloadedBytes = file.length();
        }
        if (downloadedBytes > 0) {
            request.setHeader("Range", "bytes=" + downloadedBytes + "-");
        }
    }
}
