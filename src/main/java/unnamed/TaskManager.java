/*
 * Lazily created singleton that asks a Loader for a list of strings. It passes that list to
 * UpdateManager.dispatchList together with a DownloadFileListCallback that wraps this manager and
 * the loader.
 */
package unnamed;

import app.update.UpdateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskManager {
    static final String TAG = "da";
    private static volatile TaskManager instance;

    public static TaskManager getInstance() {
        // Double-checked locking, where the volatile field makes the published instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    private TaskManager() {
        Collections.synchronizedList(new ArrayList<>());
    }

    public interface Loader {
        List<String> onUpdate();

        void onLoaded(List<UpdateInfo> updates);
    }

    public void load(Loader callback) {
        // onUpdate runs on the caller's thread, before dispatch starts.
        List<String> updateList = callback.onUpdate();
        UpdateManager.dispatchList(updateList, new DownloadFileListCallback(this, callback));
    }

}
