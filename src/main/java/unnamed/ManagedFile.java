package unnamed;

import java.io.Closeable;
import java.io.File;

/**
 * A File that also owns a lock handle. Closing it releases the handle, not the file on disk.
 */
public final class ManagedFile extends File implements Closeable {
                      DiskCacheEntry repository;
                    LockHandle resource;
    
          ManagedFile(final DiskCacheEntry repository, final String filePath, final LockHandle resource) {
        super(filePath);
        this.repository = repository;
        this.resource = resource;
    }

        public CacheManager resolveFactory() {
        // The factory is named by the parent directory. A path with no parent directory fails
        // here.
        String factoryName = getParentFile()
                .getName();
        return CacheManager.forName(factoryName);
    }

         public ManagedFile refresh() throws RequestException2 {
        return resolveFactory().refresh(this);
    }

       public DiskCacheEntry getRepository() {
        return repository;
    }

            @Override
    public void close() {
        IoUtils.closeQuietly(resource);
    }

            /**
             * Releases the handle when close() was never called.
             */
            @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }
}
