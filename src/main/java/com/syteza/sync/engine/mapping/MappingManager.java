/*
 * Reconciles the app's current texts and files with the stored mapping table on the engine's
 * business handler. A pass deletes items the table marks for removal, loads and checks every app
 * item, merges stored guids and timestamps in, flags stored entries the app lacks, and stores new
 * app items. The sorted list goes to the sync config, with a data version only when nothing was
 * added or deleted; the cancel flag is checked between phases.
 */
package com.syteza.sync.engine.mapping;

import android.content.Context;

import com.syteza.sync.api.FileNode;
import com.syteza.sync.api.TextNode;
import com.syteza.sync.db.MappingDao;
import com.syteza.sync.engine.DataAccessHelper;
import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.util.HashUtil;
import com.syteza.sync.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MappingManager {
    public static final String TAG = "a";

    private final int timeoutMs = 5*1000;

    private static volatile MappingManager instance = null;

    private Context context = null;

    private MappingManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field; the context from the first call is kept and
     * later contexts are ignored.
     */
    public static MappingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MappingManager.class) {
                if (instance == null) {
                    instance = new MappingManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Set by start and read by SyncRunnable when the pass ends, so a new start replaces the
     * receiver of any pass still queued.
     */
    MappingCallback callback = null;

    public boolean start(MappingCallback mappingCallback) {
        // With cancellation already requested, the caller gets onCancel at once and nothing is
        // posted; true is returned either way.
        if (SyncEngine.getInstance().IsCancelFlag()) {
            mappingCallback.onCancel();
            return true;
        }

        callback = mappingCallback;
        SyncEngine.getBusinessHandler().post(new SyncRunnable(this));
        return true;
    }

    /**
     * Sorting by guid then type fixes the order that computeDataVersion later hashes; items with
     * an empty guid sort first.
     */
    private void sortAndPublish(ArrayList<MappingData> dataList) {
        Collections.sort(dataList, new MappingComparator(this));
        Logger.log(TAG, "compare finish");
        SyncConfig.getInstance().setItems(dataList);
        MappingData.logAll(dataList);
        Logger.log(TAG, "set data list");
    }

    /**
     * For each stored entry, the first app item with the same luid takes the stored guid, and its
     * timestamp becomes the stored one when the hashes match, otherwise the later of the two.
     * Example: app 100, stored 200 with a different hash gives 200; stored 50 keeps 100. Unmatched
     * stored entries are flagged, marked in the DAO and appended only after the loop, so the inner
     * search sees app items alone.
     */
    private boolean mergeUpdates(ArrayList<MappingData> dataList, ArrayList<MappingData> mappingList) {
        final ArrayList<MappingData> delNotes = new ArrayList<MappingData>();
        boolean has_delete = false;
        for (int i = 0; i < mappingList.size(); i++) {
            MappingData data = mappingList.get(i);
            boolean exist = false;

            for (int j = 0; j < dataList.size(); j++) {
                MappingData app_ret = dataList.get(j);
                if (data.luid.contentEquals(app_ret.luid)) {
                    exist = true;
                    app_ret.guid = data.guid;
                    if (data.md5.contentEquals(app_ret.md5)) {
                        app_ret.timestamp = data.timestamp;
                    } else if (data.timestamp > app_ret.timestamp){
                        app_ret.timestamp = data.timestamp;
                    }
                    dataList.set(j, app_ret);
                    break;
                }
            }

            if (!exist) {
                data.deleted = 1;
                delNotes.add(data);
                MappingDao.getInstance().markDeletedByApp(data.luid);
                has_delete = true;
            }
        }
        for (int i = 0; i < delNotes.size(); i++) {
            dataList.add(delNotes.get(i));
        }
        return has_delete;
    }

    /**
     * Returns 1 when app data could not be read, 2 when a luid is empty or longer than 1000
     * characters, and 0 otherwise, including when cancellation stopped the pass before onComplete.
     */
    final int doSync() {
        Logger.log(TAG, "post do start");

        // Stale deletions run before loading, so items removed here are not read back from the
        // app.
        if(!removeStaleEntries())
            return 1;

        ArrayList<MappingData> dataList = loadAppNodes();
        if (dataList == null) return 1;

        if(!validateLuids(dataList))
            return 2;

        Logger.log(TAG, "get all form app finish");

        ArrayList<MappingData> mappingList = loadMappingEntries();
        Logger.log(TAG, "get all form mapping table finish");

        // Each cancel check returns 0 without any callback; SyncRunnable then sees the flag and
        // calls onCancel.
        if (SyncEngine.getInstance().IsCancelFlag())
            return 0;

        boolean has_delete = mergeUpdates(dataList, mappingList);
        Logger.log(TAG, "calc update and delete finish");

        if (SyncEngine.getInstance().IsCancelFlag())
            return 0;

        // The deleted entries appended by mergeUpdates come from mappingList, so they always match
        // here and are never added again.
        boolean has_add = addNewEntries(dataList, mappingList);
        Logger.log(TAG, "calc add finish");

        if (SyncEngine.getInstance().IsCancelFlag())
            return 0;

        String str = String.format("has delete is %d, has add is %d", has_delete?1:0, has_add?1:0);
        Logger.log(TAG, str);

        sortAndPublish(dataList);
        Logger.log(TAG, "sort app list finish");

        // Any add or delete leaves the version empty.
        String ver = "";
        if (!has_delete && !has_add)
            ver = computeDataVersion();
        Logger.log(TAG, "calc data version finish");

        if (SyncEngine.getInstance().IsCancelFlag())
            return 0;

        callback.onComplete(ver);
        return 0;
    }

    public void reset() {
    }

    /**
     * Fails on the first item whose luid is empty or over 1000 characters; an empty list passes.
     */
    private boolean validateLuids(ArrayList<MappingData> dataList) {
        for(int i=0;i<dataList.size();i++) {
            if(dataList.get(i).luid.isEmpty()) return false;
            if(dataList.get(i).luid.length()>1000) return false;
        }
        return true;
    }

    private boolean addNewEntries( ArrayList<MappingData> dataList, ArrayList<MappingData> mappingList) {
        boolean has_add = false;
        for (int i = 0; i < dataList.size(); i++) {
            MappingData data = dataList.get(i);
            boolean exist = false;

            for (int j = 0; j < mappingList.size(); j++) {
                MappingData map_data = mappingList.get(j);
                if (data.luid.contentEquals(map_data.luid)) {
                    exist = true; //already in mapping table
                    break;
                }
            }

            if (!exist) {//if not in mapping table, add to mapping table.
                MappingDao.getInstance().add(data);
                has_add = true;
            }
        }
        return has_add;
    }

    /**
     * Returns null if either iterator is null or any listed file is missing on disk, which doSync
     * reports as result 1.
     */
    private ArrayList<MappingData> loadAppNodes() {
        ArrayList<MappingData> dataList;
        Iterator<TextNode> textNodeIterator;
        Iterator<FileNode> fileNodeIterator;

        Logger.log(TAG, "get all from app start");
        textNodeIterator = DataAccessHelper.getInstance().getAllTexts();
        if (textNodeIterator == null) return null;
        Logger.log(TAG, "get TextNodes from app finished");

        fileNodeIterator = DataAccessHelper.getInstance().getAllFiles();
        if (fileNodeIterator == null) return null;
        Logger.log(TAG, "get FileNodes from app finished");

        dataList = new ArrayList<MappingData>();
        String userId = SyncConfig.getInstance().getUserId();

        while (textNodeIterator.hasNext()) {
            TextNode tn = textNodeIterator.next();
            MappingData md = new MappingData();
            md.type = 1;

            md.userId = userId;
            md.luid = tn.luid;
            md.guid = "";
            // This text hash is what mergeUpdates compares to decide which timestamp wins.
            md.md5 = HashUtil.hashText(tn.text);
            md.timestamp = tn.updateTime;
            md.path = "";
            md.refId = "";
            md.deleted = 0;
            md.text = tn.text;
            dataList.add(md);
            String str = String.format("userid - %s, luid - %s, text - %s, md5 -%s, updatetime - %d",
                    md.userId, md.luid, md.text, md.md5, md.timestamp);
            Logger.log(TAG, str);
        }
        Logger.log(TAG, "put text nodes to dataList finished");

        // a file node without luid is identified by its content hash
        while (fileNodeIterator.hasNext()) {
            FileNode fn = fileNodeIterator.next();
            MappingData md = new MappingData();
            File f = new File(fn.path);
            // One missing file aborts the whole load rather than skipping that item.
            if (!f.exists()) return null;

            String md5 = HashUtil.getFileMd5(fn.path);
            md.type = 0;
            md.userId = userId;
            md.luid = fn.luid.isEmpty() ? md5 : fn.luid;
            md.guid = "";
            md.md5 = md5;
            // File items use the file's modification time, not a time supplied by the app.
            md.timestamp = f.lastModified();
            md.path = fn.path;
            md.refId = fn.refid;
            md.deleted = 0;
            md.text = "";
            dataList.add(md);
        }
        Logger.log(TAG, "put file nodes to dataList finished");

        return dataList;
    }

    private ArrayList<MappingData> loadMappingEntries() {
        return MappingDao.getInstance().getAll();
    }

    /**
     * Splits the published items into chunks of 5000, hashes the concatenated item hashes of each
     * chunk, then hashes the concatenation of the chunk hashes. Example: 12000 items give n = 3
     * chunks starting at 0, 5000 and 10000.
     */
    private String computeDataVersion() {
        // calc data version
        int count = SyncConfig.getInstance().getItemCount();
        // no data
        if (count == 0)
            return "";
        // have data, loop all data
        int n = count / 5000 + 1;
        String md5 = "";
        for (int i = 0; i < n; i++) {
            ArrayList<MappingData> mappingDataList =
                    SyncConfig.getInstance().getItems(i * 5000, 5000);
            String str = "";
            for (int j = 0; j < mappingDataList.size(); j++)
                str += mappingDataList.get(j).md5;
            md5 += HashUtil.hashText(str);
        }
        // calc data version from md5
        return HashUtil.hashText(md5);
    }

    /**
     * Entries the table marks for deletion are removed from the app, texts first and then files,
     * and then from the table by luid; always returns true.
     */
    private boolean removeStaleEntries() {
        // delete app notes
        ArrayList<MappingData> delete_list = MappingDao.getInstance().getNodesToDelete(false);
        for (int i = 0; i < delete_list.size(); i++) {
            String luid = delete_list.get(i).luid;
            DataAccessHelper.getInstance().deleteText(luid);
            MappingDao.getInstance().deleteByLuid(luid);
        }

        // delete app files
        delete_list = MappingDao.getInstance().getNodesToDelete(true);
        for (int i = 0; i < delete_list.size(); i++) {
            String luid = delete_list.get(i).luid;
            DataAccessHelper.getInstance().deleteFile(luid);
            MappingDao.getInstance().deleteByLuid(luid);
        }

        return true;
    }
}
