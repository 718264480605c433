package unnamed;

/** Progress of a transfer; returning false stops it. */
public interface ProgressCallback {
    boolean onProgress(long total, long current, boolean force);
}
