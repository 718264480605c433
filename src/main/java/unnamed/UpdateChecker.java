package unnamed;

import android.content.Context;

import java.util.List;

import app.update.UpdateInfo;
import com.calrorix.android.contacts.common.ComManager;

/**
 * What an update run reports to: whether a check is due, and the files and app update it found.
 */
public abstract class UpdateChecker {
    public Context getContext() {
        return ComManager.appContext;
    }

    /** Called before each run; there is no state to set up. */
    public void prepare() {
    }

    public abstract void handleApk(UpdateInfo apk);

    public abstract boolean isTimeToCheck();

    public abstract boolean recordNextCheck();

    public abstract void handleFiles(List<UpdateInfo> files);
}
