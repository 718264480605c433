/*
 * Plain holder for one file record: its luid, path and refid, as returned by IDataAccessProxy.
 */
package com.syteza.sync.api;

public class FileNode {
    public String luid;
    public String path;
    public String refid;
}
