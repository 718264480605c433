/*
 * Holds four lists of UpdateInfo entries (attachments, downloads, updates and references) and
 * converts them to and from a JSON object keyed "a", "d", "u" and "r". toJson writes each
 * non-empty list under its key as an array of the items' own JSON. The static fromJson reads each
 * key on its own and passes the same letter to UpdateInfo.fromJson. It also rewrites download
 * entries so their file name is lower case and their path is absolute. The setters and getters
 * store and return the lists exactly as given.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import app.update.UpdateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentGroups {
    private static String TAG = "a7";

    /**
     * Each list stays null until its setter runs; fromJson leaves a list null when its key is
     * absent, is JSON null, or fails to parse.
     */
    private List<UpdateInfo> updates;
    private List<UpdateInfo> attachments;
    private List<UpdateInfo> downloads;
    private List<UpdateInfo> references;

    public List<UpdateInfo> getUpdates() {
        return updates;
    }

    public List<UpdateInfo> getAttachments() {
        return attachments;
    }

    public List<UpdateInfo> getDownloads() {
        return downloads;
    }

    public List<UpdateInfo> getReferences() {
        return references;
    }


    /**
     * Null and empty lists are both skipped, so an object with no items serialises to "{}", and
     * reading that back gives null lists rather than empty ones.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        if (getAttachments() != null && getAttachments().size() > 0) {
            JSONArray arr = new JSONArray();
            for (UpdateInfo one : getAttachments()) {
                arr.put(one.toJson());
            }
            // A JSONException from put is swallowed, so that group is simply left out of the
            // output.
            try {
                json.put("a", arr);
            } catch (JSONException e) {
            }
        }
        if (getDownloads() != null && getDownloads().size() > 0) {
            JSONArray arr = new JSONArray();
            for (UpdateInfo one : getDownloads()) {
                arr.put(one.toJson());
            }
            try {
                json.put("d", arr);
            } catch (JSONException e) {
            }
        }
        if (getUpdates() != null && getUpdates().size() > 0) {
            JSONArray arr = new JSONArray();
            for (UpdateInfo one : getUpdates()) {
                arr.put(one.toJson());
            }
            try {
                json.put("u", arr);
            } catch (JSONException e) {
            }
        }
        if (getReferences() != null && getReferences().size() > 0) {
            JSONArray arr = new JSONArray();
            for (UpdateInfo one : getReferences()) {
                arr.put(one.toJson());
            }
            try {
                json.put("r", arr);
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }

    public void setUpdates(List<UpdateInfo> updates) {
        this.updates = updates;
    }

    public void setAttachments(List<UpdateInfo> attachments) {
        this.attachments = attachments;
    }

    public void setDownloads(List<UpdateInfo> downloads) {
        this.downloads = downloads;
    }

    public void setReferences(List<UpdateInfo> references) {
        this.references = references;
    }

    /**
     * Returns null only when the whole string is not a JSON object. A key whose value is not an
     * array, or that holds a non-object element, is logged and its list left null, dropping any
     * items already read for it. The DefaultLocale suppression covers the lowercasing of download
     * file names with the default locale.
     */
    @SuppressLint("DefaultLocale")
    public static AttachmentGroups fromJson(Context context, String jsonString) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.error(TAG, "error formatted json string", e);
        }
        if (json == null) return null;
        AttachmentGroups ret = new AttachmentGroups();

        // isNull is true both for an absent key and for an explicit JSON null.
        if (!json.isNull("a")) {
            try {
                JSONArray arr = json.getJSONArray("a");
                List<UpdateInfo> attachments = new ArrayList<UpdateInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    attachments.add(UpdateInfo.fromJson(arr.getJSONObject(i), "a"));
                }
                ret.setAttachments(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.error(TAG, "error formatted json string", e);
            }
        }
        if (!json.isNull("r")) {
            try {
                JSONArray arr = json.getJSONArray("r");
                List<UpdateInfo> attachments = new ArrayList<UpdateInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    attachments.add(UpdateInfo.fromJson(arr.getJSONObject(i), "r"));
                }
                ret.setReferences(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.error(TAG, "error formatted json string", e);
            }
        }
        if (!json.isNull("d")) {
            try {
                JSONArray arr = json.getJSONArray("d");
                List<UpdateInfo> attachments = new ArrayList<UpdateInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    UpdateInfo updateInfo = UpdateInfo.fromJson(arr.getJSONObject(i), "d");
                    String path = updateInfo.getPath();
                    String filename = updateInfo.getFileName();
                    // A null file name stays null; any other is lowercased, e.g. "Patch.ZIP"
                    // becomes "patch.zip".
                    if (filename != null) {
                        updateInfo.setFileName(filename.toLowerCase());
                    }
                    // A path starting with "/" is kept as an absolute path; any other is resolved
                    // under the app's private files directory, e.g. "cache/a.bin" becomes
                    // "<filesDir>/cache/a.bin". getPath must return non-null here, since
                    // startsWith is called on it.
                    if (path.startsWith("/")) {
                        path = new File(path).getAbsolutePath();
                    } else {
                        path = new File(context.getFilesDir(), path).getAbsolutePath();
                    }
                    updateInfo.setPath(path);
                    attachments.add(updateInfo);
                }
                ret.setDownloads(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.error(TAG, "error formatted json string", e);
            }
        }
        if (!json.isNull("u")) {
            try {
                JSONArray arr = json.getJSONArray("u");
                List<UpdateInfo> attachments = new ArrayList<UpdateInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    attachments.add(UpdateInfo.fromJson(arr.getJSONObject(i), "u"));
                }
                ret.setUpdates(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.error(TAG, "error formatted json string", e);
            }
        }
        return ret;
    }
}
