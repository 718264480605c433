/*
 * Background worker that runs file and database maintenance requests on the IntentService worker
 * thread, one intent at a time. The integer extra action_name picks the job: 1 deletes the images
 * in one folder except the named ones, 2 deletes whole folders, 4 migrates old notes, and 5
 * updates image files. Intents without extras or without that key are ignored, and any other value
 * throws.
 */
package com.motorola.cn.notes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.dao.OldNoteInfoDao;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.FileUtils;
import com.motorola.cn.notes.util.ImageUtils;

import java.util.ArrayList;

public class NotesService extends IntentService {

    public NotesService() {
        this("NotesService");
    }

    public NotesService(String name) {
        super(name);
    }

    private void deleteImages(Bundle args) {
        String name = args.getString("img_folder");
        ArrayList<String> imgs = args.getStringArrayList("img_name");
        // Runs only with a non-empty keep list. With an empty or missing list, nothing in the
        // folder is deleted.
        if (imgs != null && imgs.size() > 0) {
            FileUtils.deleteDirectoryChildrenExcept(ImageUtils.getImagePath(name), imgs);
        }
    }

    private void deleteImageFolders(Bundle args) {
        ArrayList<String> imgFolders = args.getStringArrayList("img_folders");
        int count = 0;
        if (imgFolders != null && imgFolders.size() > 0) {
            for (String folder : imgFolders) {
                // count includes only the folders whose deletion reported success. For example, 3
                // folders with one failure log "delete 2 folders".
                if (FileUtils.deleteDirectory(ImageUtils.getImagePath(folder))) {
                    count++;
                }
            }
        }
        Logger.info("NotesService", "deleteImageFolders :: "
                + "delete "
                + count
                + " folders successfully!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        // The key check comes first, so the default of 0 applies only when the key is present. An
        // explicit value of 0, or an unlisted value such as 3, reaches the default case and throws
        // "invalid action 3".
        if (!args.containsKey("action_name")) {
            return;
        }
        switch (args.getInt("action_name", 0)) {
            case 1:
                deleteImages(args);
                break;
            case 2:
                deleteImageFolders(args);
                break;
            case 4:
                OldNoteInfoDao.getInstance().migrateOldNotes();
                break;
            case 5:
                NoteInfoDao.getInstance().updateImageFiles();
                break;
            default:
                throw new IllegalArgumentException("invalid action " + args.getInt("action_name", 0));
        }
    }

}
