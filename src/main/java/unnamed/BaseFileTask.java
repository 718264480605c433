/*
 * Abstract task base that gives subclasses a protected file to work on.
 */
package unnamed;

import java.io.File;

abstract public class BaseFileTask extends BaseTask {
    protected File file;
    static {
        BaseFileTask.class.desiredAssertionStatus();
    }

}
