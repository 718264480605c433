/*
 * Fetches the server's list of sync operations and turns each entry into a SyncNode. start resets
 * the paging state and posts StartTask, which sends the first page of local mapping items. Each
 * time the server asks to continue, ContinueTask sends the next page, and the final response goes
 * through ResponseTask to buildNodes and PagerListener.onLoaded. The paging state (current page,
 * page count and sync key) is shared with those tasks and guarded by the class lock, and one
 * OpListCallback is reused for every run.
 */
package com.syteza.sync.engine.oplist;

import android.content.Context;

import com.syteza.sync.engine.SyncConfig;
import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.engine.mapping.MappingData;
import com.syteza.sync.msg.getoplistmsg.GetOpListMsgListener;
import com.syteza.sync.msg.getoplistmsg.GetOpListMsgManager;
import com.syteza.sync.msg.getoplistmsg.OpMsgInfo;
import com.syteza.sync.util.HashUtil;
import com.syteza.sync.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class OpListLoader {

    private static final String TAG = "a";

    private static volatile OpListLoader instance;

    /**
     * Builds nodes in message order and drops any that buildNode can't resolve. SyncConfig's items
     * are cleared before and after the loop, and the mapping lookups run between the two clears.
     */
    ArrayList<SyncNode> buildNodes(ArrayList<OpMsgInfo> messages) {

        SyncConfig.getInstance().clearItems();

        ArrayList<SyncNode> nodes = new ArrayList<SyncNode>();
        for (int i = 0; i < messages.size(); ++i) {
            OpMsgInfo message = messages.get(i);
            SyncNode node = buildNode(message);
            if (node != null) {
                nodes.add(node);
            }
        }

        SyncConfig.getInstance().clearItems();

        return nodes;
    }

    /**
     * Fills a node according to its op type. Types 0 and 1 copy text and timestamp from the
     * mapping found by luid or by guid, 2 to 4 carry only the guid, and 5 takes the luid mapped to
     * the guid. Types 6 and 7 need the mapped file to still exist and read its timestamp, size and
     * MD5 from disk; 6 adds the mapping's refId and 7 the message's refGuid. Types 8 and 11 take
     * luid and path from the mapping. Types 9 and 10 always give a node, using the server's MD5
     * and the mapping only if one is found. Unknown types give null.
     */
    private SyncNode buildNode(OpMsgInfo info) {

        SyncNode node = new SyncNode();
        node.opType = info.getOpType();
        Logger.log(TAG, String.format("type is %d, msg luid is %s, msg guid is %s", node.opType, info.luid, info.guid));
        if (0 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByName(info.luid, false);
            if (data == null) {
                return null;
            }
            node.luid = info.luid;
            node.guid = info.guid;
            node.text = data.text;
            node.timestamp = data.timestamp;
        } else if (1 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByKey(info.guid, false);
            if (data == null) {
                return null;
            }
            node.luid = info.luid;
            node.guid = info.guid;
            node.text = data.text;
            node.timestamp = data.timestamp;
        } else if (2 == node.opType || 3 == node.opType || 4 == node.opType) {

            node.guid = info.guid;
        } else if (5 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByKey(info.guid, false);
            if (data == null) {
                return null;
            }
            node.luid = data.luid;
        } else if (6 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByName(info.luid, true);
            if (data == null) {
                return null;
            }

            File file = new File(data.path);
            if (!file.exists()) {
                return null;
            }

            node.luid = info.luid;
            node.guid = info.guid;
            node.path = data.path;
            node.timestamp = file.lastModified();
            node.size = file.length();
            node.refId = data.refId;
            node.md5 = HashUtil.getFileMd5(data.path);
        } else if (7 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByKey(info.guid, true);
            if (data == null) {
                return null;
            }

            File file = new File(data.path);
            if (!file.exists()) {
                return null;
            }

            node.luid = info.luid;
            node.guid = info.guid;
            node.path = data.path;
            node.timestamp = file.lastModified();
            node.size = file.length();
            node.refGuid = info.refGuid;
            node.md5 = HashUtil.getFileMd5(data.path);
        } else if (8 == node.opType) {

            MappingData data = SyncConfig.getInstance().findByKey(info.guid, true);
            if (data == null) {
                return null;
            }

            node.guid = info.guid;
            node.luid = data.luid;
            node.path = data.path;
        } else if (9 == node.opType || 10 == node.opType) {

            node.guid = info.guid;
            node.md5 = info.fileMd5;
            MappingData data = SyncConfig.getInstance().findByKey(info.guid, true);
            if (data != null) {
                node.luid = data.luid;
                node.refId = data.refId;
            }
        } else if (11 == node.opType) {

            SyncConfig.getInstance().clearItems();

            MappingData data = SyncConfig.getInstance().findByKey(info.guid, true);
            if (data == null) {
                return null;
            }

            node.guid = info.guid;
            node.luid = data.luid;
            node.path = data.path;
        } else {
            return null;
        }

        return node;
    }

    private OpListLoader(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field lets other threads see a
     * fully built instance. Only the first caller's context is kept.
     */
    public static OpListLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (OpListLoader.class) {
                if (instance == null) {
                    instance = new OpListLoader(context);
                }
            }
        }
        return instance;
    }

    private int pageCount = 0;
    /**
     * StartTask and ContinueTask slice items with their own literal 5000, so changing this value
     * alone changes only the page count.
     */
    private final int PAGE_SIZE = 5000;

    private void setPageCount(int count) {
        synchronized (OpListLoader.class) {
            pageCount = count;
        }
    }

    private int currentPage = 1;

    private String syncKey = "";

    Context context = null;
    private ArrayList<SyncNode> pendingNodes = new ArrayList<SyncNode>();

    /**
     * Takes the ceiling of total / 5000: 12001 items give (12000 / 5000) + 1 = 3 pages, exactly
     * 5000 give 1, and none give 0.
     */
    final void calcPages() {

        int total = SyncConfig.getInstance().getItemCount();
        int pageCount = 0;

        if (total > 0) {
            pageCount = ((total - 1) / PAGE_SIZE) + 1;
        }

        Logger.log(TAG, String.format("calc total page %d, count is %d", pageCount, total));

        setPageCount(pageCount);
    }

    final int getPageCount() {
        synchronized (OpListLoader.class) {
            return pageCount;
        }
    }

    private void setSyncKey(String key) {
        synchronized (OpListLoader.class) {
            syncKey = key;
        }
    }

    final String getSyncKey() {
        synchronized (OpListLoader.class) {
            return syncKey;
        }
    }

    final int getCurrentPage() {
        synchronized (OpListLoader.class) {
            return currentPage;
        }
    }

    /**
     * Increments before returning, so the first ContinueTask sends page 2.
     */
    final int nextPage() {
        synchronized (OpListLoader.class) {
            return ++currentPage;
        }
    }

    private void reset() {
        synchronized (OpListLoader.class) {
            currentPage = 1;
            syncKey = "";
            pageCount = 0;
        }
    }

    /**
     * Set by start and read by OpListCallback and ResponseTask when results arrive.
     */
    PagerListener callback = null;

    GetOpListMsgListener listener = new OpListCallback(this);

    /**
     * Stops the pending request and ends the run through onCompleted, not onFailed. The callback
     * is read once into a local, so the null check and the call see the same value.
     */
    public void cancel() {

        GetOpListMsgManager.getInstance(context).cancelMsg();

        PagerListener callback = this.callback;
        if (callback != null) {
            callback.onCompleted();
        }
    }

    /**
     * Returns true at once. The network work happens later in StartTask on the business handler,
     * and results arrive through callback.
     */
    public boolean start(String key, PagerListener callback) {
        reset();
        this.callback = callback;

        setSyncKey(key);

        SyncEngine.getBusinessHandler().post(new StartTask(this));
        return true;
    }
}
