package unnamed;

import java.io.Closeable;
import java.util.concurrent.locks.Lock;

/** A held lock; close() releases it (once). */
public final class LockHandle implements Closeable {
    private final Lock lock;
    private boolean released;

    LockHandle(Lock lock) {
        this.lock = lock;
    }

    @Override
    public synchronized void close() {
        if (!released) {
            released = true;
            lock.unlock();
        }
    }
}
