package com.syteza.sync.engine;

/**
 * One op of the op list with the local data it needs, filled by OpListLoader and read by the ops.
 * Strings start empty, never null.
 */
public class SyncNode {
    public int opType = -1;
    public String luid = "";
    public String guid = "";
    public String text = "";
    public String path = "";
    public String refId = "";
    public String refGuid = "";
    public String md5 = "";
    public long timestamp = 0L;
    public long size = 0L;
}
