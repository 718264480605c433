/*
 * One synchronised item, a text note or a file, holding its local id, server guid, content hash,
 * timestamp and deletion flag, with helpers that write one record or a whole list to the log field
 * by field.
 */
package com.syteza.sync.engine.mapping;

import com.syteza.sync.util.Logger;

import java.util.ArrayList;

public class MappingData {
    public static final String TAG = "e";

    public int type = 1; //0 file 1 note
    public String userId = "";
    public String luid = "";
    /**
     * Empty when built from the app; a merge copies it from the stored mapping entry with the same
     * luid.
     */
    public String guid = "";
    public String cid = "";
    public String md5 = "";
    /**
     * Milliseconds: text items take the app's update time, file items the file's last-modified
     * time.
     */
    public long timestamp = 0;
    public String path = "";
    public String refId = "";
    /**
     * Set to 1 when a stored mapping entry no longer has a matching app item.
     */
    public int deleted = 0;
    public String text = "";

    /**
     * Logs a numbered header before each element, counting from index 0.
     */
    public static void logAll(ArrayList<MappingData> dataList) {
        Logger.log(TAG, "************** MappingData list start**************");
        for (int i = 0; i <dataList.size() ; i++) {
            String str = String.format("********** index is %d **********", i);
            Logger.log(TAG, str);
            dataList.get(i).log();
        }
        Logger.log(TAG, "************** MappingData list end **************");
    }

    public void log() {
        Logger.log(TAG, "************** MappingData start**************");
        String str = String.format("res type : %d", type);
        Logger.log(TAG, str);
        str = String.format("user id : %s", userId);
        Logger.log(TAG, str);
        str = String.format("luid : %s", luid);
        Logger.log(TAG, str);
        str = String.format("guid : %s", guid);
        Logger.log(TAG, str);
        str = String.format("cid : %s", cid);
        Logger.log(TAG, str);
        str = String.format("md5 : %s", md5);
        Logger.log(TAG, str);
        str = String.format("time stamp : %d", timestamp);
        Logger.log(TAG, str);
        str = String.format("path : %s", path);
        Logger.log(TAG, str);
        str = String.format("ref id : %s", refId);
        Logger.log(TAG, str);
        str = String.format("is deleted : %s", deleted);
        Logger.log(TAG, str);
        str = String.format("text : %s", text);
        Logger.log(TAG, str);
        Logger.log(TAG, "************** MappingData end **************");
    }
}
