/*
 * Serves as the data source through which the sync SDK reads notes and images from the local store
 * and writes them back. A note travels as a TextNode whose luid is the note uuid and whose text is
 * the note's JSON: noteToTextNode builds it and parseNote turns it back into a NoteInfo for
 * NoteInfoDao. An image travels as a FileNode found by walking the subfolders of the images dir,
 * and its luid is "folderName#fileName". getFileLuidByPath and getFilePathByLuid convert between
 * the luid and the path, and every path built from a synced name is checked against the images dir
 * through canonical paths. Text writes send a list-refresh or delete broadcast.
 */
package com.motorola.cn.notes.login.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.motorola.cn.notes.data.NoteInfoColumns;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.FileUtils;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.syteza.sync.api.FileNode;
import com.syteza.sync.api.IDataAccessProxy;
import com.syteza.sync.api.TextNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; each method works through NoteInfoDao, ImageUtils and FileUtils.
 */
public class DataAccessProxyImpl implements IDataAccessProxy {

    /**
     * Broadcast that the note list needs to be refreshed.
     */
    private void sendUpdateListBroadcast() {
        // addText sends this after each insert attempt, and updateText after each update attempt,
        // whether or not a row actually changed.
        Intent intent = new Intent();
        intent.setAction("com.motorola.cn.notes.UPDATE_LIST");
        NotesUtils.getAppContext().sendBroadcast(intent);
    }

    /**
     * This method is to transform the NoteInfo to TextNode.
     *
     * @param noteInfo the note info
     * @return TextNode
     **/
    private TextNode noteToTextNode(NoteInfo noteInfo) {
        // Callers that can receive null from the DAO rely on this null return; getText turns it
        // into a null result for the SDK.
        if (noteInfo == null) {
            Logger.info("SyncDataApiImpl", "noteToTextNode :: info is null");
            return null;
        }
        // The node's luid is the note uuid, its text is the note serialized to JSON, and its
        // updateTime is the note's modifiedTime.
        JSONObject data = NoteInfoColumns.toJson(noteInfo);
        TextNode node = new TextNode();
        node.luid = noteInfo.uuid;
        node.text = data.toString();
        node.updateTime = noteInfo.modifiedTime;
        return node;
    }

    /**
     * This method is to get the note folder with the foldName.
     *
     * @param folderName the folderName of note
     * @return String note folder path
     **/
    private String getNoteFolderPath(String folderName) {
        // Returns an empty path for a null name or a rejected name. changeNotesFolder passes that
        // empty string straight on to copyOrMoveDir.
        if (folderName == null) {
            Logger.info("SyncDataApiImpl", "getNoteFilePath :: folder is null");
            return "";
        }
        StringBuffer noteFilePathBuilder = new StringBuffer();
        // For example, folder "f1" gives "<imagesDir>/f1/", with a trailing separator.
        noteFilePathBuilder.append(ImageUtils.getImagesDir());
        noteFilePathBuilder.append(File.separator);
        noteFilePathBuilder.append(folderName);
        noteFilePathBuilder.append(File.separator);
        String folderPath = noteFilePathBuilder.toString();
        // Rejects folder names that resolve elsewhere, such as "../x".
        if (!isInsideImagesDir(folderPath)) {
            Logger.info("SyncDataApiImpl", "getNoteFilePath :: folder is outside images dir");
            return "";
        }
        return folderPath;
    }

    /**
     * Whether the given path resolves to a location below the images dir.
     *
     * @param path path to check
     * @return true if the path lies inside the images dir
     **/
    private boolean isInsideImagesDir(String path) {
        try {
            // Both sides are made canonical, so ".." segments and symbolic links are resolved
            // before the prefix comparison.
            String base = new File(String.valueOf(ImageUtils.getImagesDir())).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended to the base so that a sibling such as "images2" does not
            // pass as being inside "images". The base directory itself, with no trailing part,
            // also fails the check.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as lying outside.
            return false;
        }
    }


    @Override
    public String addFile(String userId, String filePath, String refId) {
        // The file is already on disk, so only its luid is derived from the path: ".../f1/a.jpg"
        // gives "f1#a.jpg".
        String luid = getFileLuidByPath(filePath);
        Logger.debug("SyncDataApiImpl",
                "addFile :: path is : " + filePath + ", refid is : " + refId + ", return luid is : " + luid);
        return luid;
    }

    @Override
    public String addText(String userId, String text) {
        Logger.debug("SyncDataApiImpl",
                String.format("addText userId = %s, text = %s ", userId, text));
        // With a null luid, fromJson takes the note's identity from the JSON alone. A parse
        // failure or an empty uuid returns "", which the SDK receives as the add result.
        NoteInfo noteInfo = parseNote(text, null);
        if (noteInfo == null || TextUtils.isEmpty(noteInfo.uuid)) {
            return "";
        }
        NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
        // When another note already uses this image folder name, the incoming note's images are
        // copied to a freshly named folder and its content is repointed before insertion, so the
        // two notes do not share a folder.
        if (!TextUtils.isEmpty(noteInfo.imgFolder) && noteInfoDao.hasImageFolder(noteInfo.imgFolder)) {
            changeNotesFolder(noteInfo); // if the same folder exist, change folder
        }
        //Insert the noteInfo to db
        long rowId = noteInfoDao.insertNoteChecked(noteInfo);
        Logger.debug("SyncDataApiImpl", String.format(
                "addText - text db rowid is : %d, luid is : %s", rowId, noteInfo.uuid));
        sendUpdateListBroadcast();
        // A negative row id is reported as failure by returning "" instead of the uuid.
        return rowId >= 0 ? noteInfo.uuid : "";
    }

    @Override
    public boolean deleteFile(String userId, String luid) {
        Logger.info("SyncDataApiImpl", "deleteFile :: luid is : " + luid);
        // Reports success without touching any file on disk.
        return true;
    }

    @Override
    public boolean deleteText(String userId, String note_uuid) {
        Logger.debug("SyncDataApiImpl",
                String.format("deleteText userId = %s, luid = %s ", userId, note_uuid));
        //delete the note by uuid in db
        boolean delete = NoteInfoDao.getInstance().deleteNoteByUuid(note_uuid);
        Logger.info("SyncDataApiImpl",
                String.format("deleteText - delete result is : %s", String.valueOf(delete)));
        // The deleted uuid goes out even when the database delete returned false.
        Intent intent = new Intent("com.motorola.cn.notes.SYNC_DELETE_NOTE");
        intent.putExtra("sync_delete_uuid", note_uuid);
        NotesUtils.getAppContext().sendBroadcast(intent);
        return delete;
    }

    @Override
    public FileNode getFile(String userId, String luid) {
        Logger.info("SyncDataApiImpl", "getFile");
        FileNode node = new FileNode();
        node.luid = luid;
        // Resolves to "" when the luid is null or points outside the images dir.
        node.path = getFilePathByLuid(luid);
        // build refid properly
        String[] afterSplit = luid.split("#");
        //luid = imgFolderName + "#" + imgName;
        if (afterSplit.length >= 2) {
            // For "f1#a.jpg" the second-to-last part is "f1". When the luid has no '#', refid is
            // left unset.
            String imgFolderName = afterSplit[afterSplit.length - 2];
            node.refid = NoteInfoDao.getInstance().getImageFolderId(imgFolderName);
        }
        Logger.debug("SyncDataApiImpl", String.format("getFile - File is : %s", node.toString()));
        return node;
    }

    @Override
    public Iterator<FileNode> getFileAll(String userId, String extra) {
        Logger.debug("SyncDataApiImpl", "getFileAll");
        // Passing isAll as true makes listFileNodes ignore the start and end bounds.
        return listFileNodes(0, 0, true);
    }

    @Override
    public int getFileCount(String userId, String extra) {
        Logger.info("SyncDataApiImpl", "getFileCount");
        int count = 0;
        List<File> imagesDirs = FileUtils.listFilesRecursively(ImageUtils.getImagesDir());
        // A null listing counts as zero files.
        if (imagesDirs != null) {
            count += imagesDirs.size();
        }
        Logger.debug("SyncDataApiImpl", String.format("getFileCount - File count is : %d", count));
        return count;
    }

    @Override
    public Iterator<FileNode> getFileList(String userId, String extra, int start, int end) {
        Logger.info("SyncDataApiImpl", "getFileList :: Override");
        // start and end are positions in one running count across all image folders; see
        // listFileNodes.
        return listFileNodes(start, end, false);
    }

    @Override
    public TextNode getText(String userId, String note_uuid) {
        Logger.info("SyncDataApiImpl", "getText");
        NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
        NoteInfo noteInfo = noteInfoDao.getNoteByUuid(note_uuid);
        // A missing note gives a null node, and the checks below then return null to the SDK.
        TextNode node = noteToTextNode(noteInfo);
        Logger.debug("SyncDataApiImpl",
                String.format("getText - node is : %s", node == null ? "" : node.toString()));
        if (node == null || TextUtils.isEmpty(node.luid)) {
            Logger.error("SyncDataApiImpl", "getText - This note luid is empty");
            return null;
        }
        if (TextUtils.isEmpty(node.text)) {
            Logger.error("SyncDataApiImpl", "getText - This note text is empty");
            return null;
        }
        return node;
    }

    @Override
    public Iterator<TextNode> getTextAll(String userId, String extra) {
        Logger.debug("SyncDataApiImpl", "getTextAll");
        // Unsorted, and every note is included. transTextList drops notes whose uuid or JSON text
        // is empty.
        ArrayList<NoteInfo> allNotesInfo = NoteInfoDao.getInstance().getAllNotesUnsorted();
        return transTextList(allNotesInfo);
    }

    @Override
    public int getTextCount(String userId, String extra) {
        Logger.info("SyncDataApiImpl", "getTextCount");
        NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
        int count = noteInfoDao.countNotes();
        Logger.debug("SyncDataApiImpl", String.format("getTextCount - text count is : %d", count));
        return count;
    }

    @Override
    public Iterator<TextNode> getTextList(String userId, String extra, int start, int end) {
        Logger.info("SyncDataApiImpl", "getTextList");
        // start and end must both be at least 1, with end not before start; otherwise an empty
        // iterator is returned. For example, start 1 and end 10 call getNotesPage(1, 9).
        if (start - 1 < 0 || end - 1 < 0 || end - start < 0) {
            Logger.info("SyncDataApiImpl", "getTextList :: start or end value not correct");
            return transTextList(null);
        }
        //Get page data
        ArrayList<NoteInfo> allNotesInfo = NoteInfoDao.getInstance().getNotesPage(start, end - start);
        return transTextList(allNotesInfo);
    }

    @Override
    public boolean updateFile(String userId, String luid, String path) {
        Logger.debug("SyncDataApiImpl",
                "updateFile :: luid is : " + luid + ", path is : " + path);
        // Reports success without changing any file.
        return true;
    }

    @Override
    public boolean updateText(String userId, String note_uuid, String text) {
        Logger.debug("SyncDataApiImpl",
                String.format("updateText userId = %s, luid = %s, text = %s ", userId, note_uuid, text));

        // Passing the SDK's uuid lets fromJson bind the parsed note to that uuid. A null result
        // here means the JSON did not parse or did not map to a note.
        NoteInfo noteInfo = parseNote(text, note_uuid);
        if (noteInfo == null) {
            Logger.info("SyncDataApiImpl",
                    String.format("updateText - update info is null "));
            return false;
        }
        //Using note uuid update note data
        NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
        // The row is found by the uuid argument, not by any id inside the text.
        boolean update = noteInfoDao.updateNoteByUuid(note_uuid, noteInfo);
        Logger.debug("SyncDataApiImpl",
                String.format("updateText - update result is : %s", String.valueOf(update)));
        sendUpdateListBroadcast();
        return update;
    }

    /**
     * This method is copy the old folder to one new folder.
     *
     * @param noteInfo note whose image folder is moved
     * @return NoteInfo
     **/
    private NoteInfo changeNotesFolder(NoteInfo noteInfo) {
        Logger.info("SyncDataApiImpl", "changeNotesFolder");
        //Create a new folder data
        String newFolder = NoteInfo.createImageFolderName();
        String oldPath = getNoteFolderPath(noteInfo.imgFolder);
        String newPath = getNoteFolderPath(newFolder);

        // On failure the note keeps its old folder and data, so addText inserts it still pointing
        // at the existing folder.
        if (!FileUtils.copyOrMoveDir(oldPath, newPath, false)) {
            Logger.info("SyncDataApiImpl", "changeNotesFolder :: copy folder failed");
            return noteInfo;
        }
        // point the image items of the note content at the new folder
        try {
            // noteInfo.data is a JSON array of content items; each item whose type is 1 gets its
            // "folder" field set to the new name.
            JSONArray array = new JSONArray(noteInfo.data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj.getInt("type") == 1) {
                    obj.put("folder", newFolder);
                }
            }
            noteInfo.data = array.toString();
        } catch (JSONException e) {
            Logger.info("SyncDataApiImpl", "changeNotesFolder :: change data folder failed");
            e.printStackTrace();
        }
        // The note is changed in place, so addText uses the updated folder and data even though it
        // ignores the return value.
        noteInfo.imgFolder = newFolder;
        return noteInfo;
    }

    /**
     * This method is to get image path by luid.
     *
     * @param imgLuid Img
     * @return String the imgPath
     **/
    private String getFilePathByLuid(String imgLuid) {
        // Returns "" for a null luid or for one that resolves outside the images dir.
        if (imgLuid == null) {
            Logger.info("SyncDataApiImpl", "getFilePathByLuid :: luid is null");
            return "";
        }
        StringBuffer noteFilePathBuilder = new StringBuffer();
        noteFilePathBuilder.append(ImageUtils.getImagesDir());
        noteFilePathBuilder.append(File.separator);
        //formats the noteImgLuid to NoteFilePath,replace # to /
        String texts = imgLuid.replace("#", File.separator);
        noteFilePathBuilder.append(texts);
        String filePath = noteFilePathBuilder.toString();
        // Rejects luids such as "..#..#x" that would climb above the images dir.
        if (!isInsideImagesDir(filePath)) {
            Logger.info("SyncDataApiImpl", "getFilePathByLuid :: luid points outside images dir");
            return "";
        }
        return filePath;
    }

    /**
     * This method is to translate noteInfoList to textNodeList.
     *
     * @return Iterator<TextNode>
     **/
    private Iterator<TextNode> transTextList(ArrayList<NoteInfo> noteInfoList) {
        ArrayList<TextNode> textNodeList = new ArrayList<>();
        // A null list, as getTextList passes for bad bounds, yields an empty iterator.
        if (noteInfoList == null) {
            Logger.info("SyncDataApiImpl", "transTextList :: get notes list is null");
            return textNodeList.iterator();
        }
        for (NoteInfo noteInfo : noteInfoList) {
            TextNode node = noteToTextNode(noteInfo);
            // Nodes with an empty uuid or empty JSON are logged but not returned to the SDK.
            if (TextUtils.isEmpty(node.luid) || TextUtils.isEmpty(node.text)) {
                Logger.info("SyncDataApiImpl", "transTextList - This node luid or text is " +
                        "empty");
            } else {
                textNodeList.add(node);
            }
            Logger.debug("SyncDataApiImpl",
                    String.format("transTextList - Text Node id is : %s , text is %s, updatetime is %s", node.luid,
                            node.text,
                            node.updateTime));
        }
        Logger.info("SyncDataApiImpl", "transTextList - Text counts is : " + textNodeList.size());
        return textNodeList.iterator();
    }

    /**
     * This method is to translate imageFolderList to fileNodeList.
     *
     * @return Iterator<FileNode>
     **/
    private Iterator<FileNode> listFileNodes(int start, int end, boolean isAll) {
        ArrayList<FileNode> fileNodeList = new ArrayList<>();
        List<File> fileList;
        // Only the direct subfolders of the images dir are walked, and each folder name is looked
        // up as a note's img_folder to fill in refid.
        List<File> imageFolderList = FileUtils.listSubDirectories(ImageUtils.getImagesDir());
        if (imageFolderList == null) {
            Logger.info("SyncDataApiImpl", "getFileList :: image folder is null, no images");
            return fileNodeList.iterator();
        }
        int count = 0;
        for (File imgFolder : imageFolderList) {
            // The last path segment is the folder name; paths with fewer than two segments are
            // skipped.
            String[] afterSplitFolder = imgFolder.getPath().split(File.separator);
            if (afterSplitFolder == null || afterSplitFolder.length < 2) {
                Logger.info("SyncDataApiImpl", "getFileList :: image folder is illegal");
                continue;
            }
            String noteImageFolderName = afterSplitFolder[afterSplitFolder.length - 1]; // with img_folder to get note info
            // if img_folder = 0ee0746d-7ff0-4186-ad9d-2b3af3b7f308 , imgName = 1558418278635.jpg
            //  then luid = "0ee0746d-7ff0-4186-ad9d-2b3af3b7f308#1558418278635.jpg";
            NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
            // get the info item by the img_folder
            String column = "img_folder";
            // When no note owns the folder, refid becomes "".
            NoteInfo info = noteInfoDao.getNoteByColumn(column, noteImageFolderName);
            // get the imgae list form the folder "img_folder"
            fileList = FileUtils.listFiles(imgFolder);
            if (fileList == null) {
                Logger.debug("SyncDataApiImpl",
                        String.format("getFileList :: img_folder is %s ,files is null", noteImageFolderName));
                continue;
            }

            for (File imgFile : fileList) {
                // Either need all files or keep limit on the number of files uploaded.
                if (!isAll && count < start) {
                    Logger.info("SyncDataApiImpl", "getFileList :: index < start continue");
                    count++;
                    continue;
                }

                if (!isAll && count >= end) {
                    Logger.info("SyncDataApiImpl", "getFileList :: index >= end break");
                    break;
                }
                FileNode fileNode = new FileNode();
                fileNode.path = imgFile.getAbsolutePath();
                // Example: an absolute path ending in "/f1/a.jpg" gives the luid "f1#a.jpg".
                fileNode.luid = getFileLuidByPath(fileNode.path);
                // Associate the image parent folder with the ID of the note
                fileNode.refid = String.valueOf(info == null ? "" : info.uuid);
                fileNodeList.add(fileNode);
                // In isAll mode count stays at 0 and plays no part.
                if (!isAll) {
                    count++;
                }
                Logger.debug("SyncDataApiImpl",
                        String.format("getFileList - File Node id is : %s , path is %s, refid is %s", fileNode.luid,
                                fileNode.path,
                                fileNode
                                        .refid));
            }
        }
        Logger.info("SyncDataApiImpl", String.format("getFileList - File count is : %s",
                fileNodeList.size()));
        return fileNodeList.iterator();
    }

    /**
     * This method is parse the from text to NoteInfo.
     *
     * @return NoteInfo , from text to note info
     **/
    private NoteInfo parseNote(String noteText, String luid) {
        // Stays null when the text is not valid JSON; addText and updateText treat null as
        // failure.
        NoteInfo noteInfo = null;
        JSONObject data = null;
        try {
            data = new JSONObject(noteText);
            noteInfo = NoteInfoColumns.fromJson(data, luid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noteInfo;
    }

    /**
     * This method is to get luid by path.
     *
     * @param path note image path
     * @return luid (image folder name + "#" + image name)
     **/
    private String getFileLuidByPath(String path) {
        if (path == null) {
            Logger.info("SyncDataApiImpl", "getFileLuidByPath :: path is null");
            return "";
        }
        // The last two segments are joined with '#'. A path with fewer than two segments gives "".
        String[] afterSplitPath = path.split(File.separator);
        if (afterSplitPath.length >= 2) {
            return String.format("%s%s%s", afterSplitPath[afterSplitPath.length - 2],
                    "#", afterSplitPath[afterSplitPath.length - 1]);
        } else {
            return "";
        }
    }

}
