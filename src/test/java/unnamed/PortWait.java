package unnamed;

import java.net.BindException;
import java.util.concurrent.Callable;

/** Starts a stand-in on the port the SDK's settings name, waiting while another run on this machine holds it. */
final class PortWait {
    private PortWait() {
    }

    static <T> T start(Callable<T> start) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
            try {
                return start.call();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }
}
