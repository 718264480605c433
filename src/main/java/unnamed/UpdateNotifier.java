package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.config.UpdateConfig;
import app.listener.ItemCallback;
import app.listener.ItemListListener;
import app.listener.SingleItemListener;
import app.update.UpdateInfo;

/**
 * Routes update results to observers: one APK observer, per-file item observers, and batch
 * observers keyed by a list of file names.
 */
public class UpdateNotifier extends UpdateChecker {


    private SingleItemListener apkObserver;

             private List<ItemCallback> itemObservers;
      
           /**
            * Keyed by the name list itself. Equal lists share one entry, so a later put replaces
            * the listener. Changing a list after adding it breaks its hash lookup.
            */
           private Map<List<String>, ItemListListener> batchObservers;

         private String tag;

             private boolean checked;

    @Override
    public void handleApk(UpdateInfo apk) {
        // Exceptions are logged and never propagated to the caller.
        try {
            forwardApk(apk);
        } catch (Exception e) {
            DebugLog.error(tag, "handle apk exception", e);
        }
    }

            @Override
    public boolean isTimeToCheck() {
        // The preference is read only when the checked field is false.
        boolean checked = this.checked;
        if (!checked) {
            SharedPreferences fm = getContext().getSharedPreferences(
                    "key_update_seciton",
                    Context.MODE_PRIVATE);
            // A missing key defaults to 0, so the first check sees a huge span and reports the
            // check as due.
            long localRecordTime = fm.getLong("local_current_time", 0);
            long timeSpan = System.currentTimeMillis() - localRecordTime;

            /*
             * if (currentTimeMillis is less than localRecordTime) then
			 * recalculate the localRecordTime
			 */
            if (timeSpan < 0) {
                // The stored time is in the future, as recordNextCheck writes it. Resetting it to
                // now makes the interval count from this call, and this call still reports not
                // due.
                SharedPreferences.Editor editor = fm.edit();
                editor.putLong("local_current_time", System.currentTimeMillis());
                editor.commit();
            }

            // Both sides are in milliseconds. The check is due once at least updateInterval has
            // elapsed.
            checked = (timeSpan >= UpdateConfig.updateInterval);

            DebugLog.info(tag, "update curent time and record time span is : " + timeSpan
                    + ", interval : " + UpdateConfig.updateInterval);
        }
        return checked;
    }

           @Override
    public boolean recordNextCheck() {
        // Adds a random delay of 0 to 59 whole minutes. For example, 30 gives now + 1,800,000 ms.
        // Always returns true.
        float randomMinute = new Random().nextInt(60);
        long updateTime = (long) (System.currentTimeMillis() + randomMinute * 60f * 1000f);
        SharedPreferences fm = getContext().getSharedPreferences(
                "key_update_seciton", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = fm.edit();
        editor.putLong("local_current_time", updateTime);
        editor.commit();
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void handleFiles(List<UpdateInfo> files) {
        // A null list fails in the loop and is logged by the catch below. An exception from one
        // observer also stops all later notifications.
        try {
            DebugLog.info(tag, "********************************"
                    + "update notify file handle start"
                    + "********************************");



            // A file named in any batch list goes only to its batch observers, never to the item
            // observers.
            for (UpdateInfo file : files) {
                if (isInBatchFiles(file.getFileName())) {
                    continue;
                }
                notifyItem(file);
            }


            notifyBatch(files);
            DebugLog.info(tag, "********************************"
                    + "update notify file handle stop"
                    + "********************************");
        } catch (Exception e) {
            DebugLog.error(tag, "handle files exception", e);
        }
    }

    private void notifyItem(UpdateInfo file) {
        if (itemObservers == null) {
            return;
        }



        // Every item observer receives every file, in registration order. A listener added twice
        // is called twice.
        for (ItemCallback listener : itemObservers) {
            listener.onItem(file);
            DebugLog.info(tag, "update notify item observer, name : " + file.getFileName());
        }

    }

    private void forwardApk(UpdateInfo apk) {
        // A null apk, or no apk observer, is ignored. Exceptions from the observer are logged by
        // handleApk.
        if (apk == null || apkObserver == null) {
            return;
        }
        apkObserver.onItem(apk);
    }


    private void notifyBatch(List<UpdateInfo> allItems) {
        if (batchObservers == null || batchObservers.size() <= 0) {
            DebugLog.info(tag, "update batchFilesListenerMap is null or size is 0");
            return;
        }
        if (allItems == null || allItems.size() <= 0) {
            DebugLog.info(tag, "update allItems is null or size is 0");
            return;
        }



        DebugLog.info(tag, "update notify batch files observer, allItems size : " + allItems.size()
                + ", map size : " + batchObservers.size());

        Iterator<Map.Entry<List<String>, ItemListListener>> it = batchObservers
                .entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<List<String>, ItemListListener> entry = it.next();
            // Each entry gets only the files whose names appear in its list, in the order of
            // allItems. For example, names [a, c] with files a, b, c give a, c. An entry that
            // matches nothing is not called.
            List<UpdateInfo> observedFileItems = filterByNames(entry.getKey(), allItems);



            if (observedFileItems != null && observedFileItems.size() > 0) {
                DebugLog.info(tag, "update notify batch files observer, observedFileItems : "
                        + observedFileItems.size());
                entry.getValue().onItems(observedFileItems);
            }
        }
    }


    public void addItemObserver(ItemCallback listener) {
        if (itemObservers == null) {
            itemObservers = Collections.synchronizedList(new ArrayList<ItemCallback>());
        }
        itemObservers.add(listener);
    }

       public void addBatchObserver(List<String> observedFiles, ItemListListener listener) {
        if (batchObservers == null) {
            batchObservers = Collections.synchronizedMap(new HashMap<List<String>, ItemListListener>());
        }
        batchObservers.put(observedFiles, listener);
    }

       /**
        * Returns null for a null or empty name list. The break keeps duplicate names from adding
        * the same file twice.
        */
       private List<UpdateInfo> filterByNames(List<String> realNames, List<UpdateInfo> items) {
        if (realNames == null || realNames.size() <= 0) {
            return null;
        }
        List<UpdateInfo> observedFileItems = new ArrayList<UpdateInfo>(realNames.size());
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < realNames.size(); j++) {
                if (TextUtils.equals(realNames.get(j), items.get(i).getFileName())) {
                    observedFileItems.add(items.get(i));
                    break;
                }
            }
        }
        return observedFileItems;
    }

    /**
     * Scans every batch list linearly and logs each comparison.
     */
    private boolean isInBatchFiles(String fName) {
        if (batchObservers == null) {
            return false;
        }
        Iterator<Map.Entry<List<String>, ItemListListener>> it = batchObservers
                .entrySet().iterator();
        String fileName = "";
        while (it.hasNext()) {
            Map.Entry<List<String>, ItemListListener> entry = it.next();
            List<String> realNames = entry.getKey();
            for (int j = 0; j < realNames.size(); j++) {
                fileName = realNames.get(j);
                DebugLog.info(tag, "update isInBatchFiles file name : " + fileName + ", fName : "
                        + fName);
                if (TextUtils.equals(fName, fileName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
