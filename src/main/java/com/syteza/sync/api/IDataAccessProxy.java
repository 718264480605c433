/*
 * Interface the host app implements to give the sync code access to its local text and file
 * records, addressed by type and luid. XUISyncApi.init rejects a null proxy and passes the
 * instance to DataAccessHelper. The list methods take an offset and a count for paging.
 */
package com.syteza.sync.api;

import java.util.Iterator;

public interface IDataAccessProxy {
    String addFile(String type, String path, String refid);

    String addText(String type, String text);

    boolean deleteFile(String type, String luid);

    boolean deleteText(String type, String luid);

    FileNode getFile(String type, String luid);

    Iterator<FileNode> getFileAll(String userId, String type);

    int getFileCount(String userId, String type);

    Iterator<FileNode> getFileList(String userId, String type, int offset, int count);

    TextNode getText(String type, String luid);

    Iterator<TextNode> getTextAll(String userId, String type);

    int getTextCount(String userId, String type);

    Iterator<TextNode> getTextList(String userId, String type, int offset, int count);

    boolean updateFile(String type, String luid, String path);

    boolean updateText(String type, String luid, String text);
}
