/*
 * Describes a downloadable file (URL, path, checksum, version, description, expiry, size, prompt
 * and force flags) and converts it to and from org.json objects using the KEY_ constants. setPath
 * also derives fileName, and fromJson goes through setPath, so a toJson then fromJson round trip
 * recovers fileName from the path. token never appears in JSON and is supplied separately to
 * fromJson. In both directions each field is handled in its own try block, so one failing field
 * does not stop the rest.
 */
package app.update;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    private String url;
    private String path;
    /**
     * Starts as "" rather than null, so getMd5 returns null only after setMd5(null), and toJson
     * skips it while it is empty.
     */
    private String md5 = "";
    /**
     * Set by setPath or setFileName; toJson does not write it directly.
     */
    private String fileName;
    private String desc;
    private String version;
    private String expiry;
    /**
     * prompt and force default to 0, and toJson writes them even when they were never set.
     */
    private int prompt;
    private long size;
    private int force;
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_PROMPT = "prompt";
    private static final String KEY_FORCE = "force";
    private static final String KEY_DESC = "desc";
    private static final String KEY_VERSION = "version";
    /**
     * Expiry goes into JSON under "exp", not "expiry".
     */
    private static final String KEY_EXP = "exp";
    private static final String KEY_SIZE = "size";
    /**
     * Set only by setToken or by fromJson when the token is non-empty; toJson does not write it.
     */
    private String token;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * path must be non-null, because indexOf on null throws NullPointerException before fileName
     * is set.
     */
    public void setPath(String path) {
        this.path = path;
        // the file name is the last segment of the path
        int index = path.indexOf(File.separator);
        // indexOf only tests whether a separator exists, and lastIndexOf then finds the final one;
        // with "/" as separator, "dl/app/a.apk" has its last separator at 6, so fileName becomes
        // substring(7) = "a.apk", and a trailing separator gives "".
        if (index >= 0) {
            index = path.lastIndexOf(File.separator);
            this.fileName = path.substring(index + 1);
        } else {
            // With no separator, such as "a.apk", the whole path is the file name.
            this.fileName = path;
        }
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExpiry() {
        return this.expiry;
    }

    /**
     * Builds a new object on each call. String fields are written only when non-empty, because
     * TextUtils.isEmpty treats null and "" alike, so an empty desc is simply absent.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(this.getUrl())) {
            try {
                json.put(KEY_URL, this.getUrl());
            } catch (JSONException ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.getPath())) {
            try {
                json.put(KEY_PATH, this.path);
            } catch (JSONException ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.getMd5())) {
            try {
                json.put(KEY_MD5, this.getMd5());
            } catch (JSONException ignored) {
            }
        }
        try {
            json.put(KEY_PROMPT, this.prompt);
        } catch (JSONException ignored) {
        }
        try {
            json.put(KEY_FORCE, this.force);
        } catch (JSONException ignored) {
        }

        if (!TextUtils.isEmpty(this.desc)) {
            try {
                json.put(KEY_DESC, this.desc);
            } catch (JSONException ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.version)) {
            try {
                json.put(KEY_VERSION, this.version);
            } catch (JSONException ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.expiry)) {
            try {
                json.put(KEY_EXP, this.expiry);
            } catch (JSONException ignored) {
            }
        }
        // A size of 0 is omitted, so it cannot be told apart from an unset size, and fromJson then
        // leaves size at its default 0.
        if (this.size != 0L) {
            try {
                json.put(KEY_SIZE, this.size);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    public final String getFileName() {
        return fileName;
    }


    public void setPrompt(int prompt) {
        this.prompt = prompt;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so such fields keep
     * their defaults. A value that cannot be converted, such as "prompt":"yes", throws
     * JSONException, which leaves that one field at its default, while "prompt":"1" is coerced to
     * 1.
     */
    public static UpdateInfo fromJson(JSONObject json, String token) {
        UpdateInfo ui = new UpdateInfo();
        if (!json.isNull(KEY_URL)) {
            try {
                ui.setUrl(json.getString(KEY_URL));
            } catch (JSONException ignored) {
            }
        }
        if(!json.isNull(KEY_PATH)) {
            try {
                // Going through setPath fills fileName as well as path.
                ui.setPath(json.getString(KEY_PATH));
            } catch (JSONException ignored) {
            }
        }

        if(!json.isNull(KEY_MD5)) {
            try {
                ui.setMd5(json.getString(KEY_MD5));
            } catch (JSONException ignored) {
            }
        }
        if(!json.isNull(KEY_PROMPT)) {
            try {
                ui.setPrompt(json.getInt(KEY_PROMPT));
            } catch (JSONException ignored) {
            }
        }
        if(!json.isNull(KEY_FORCE)) {
            try {
                ui.setForce(json.getInt(KEY_FORCE));
            } catch (JSONException ignored) {
            }
        }
        if(!json.isNull(KEY_DESC)){
            try{
                ui.setDesc(json.getString(KEY_DESC));
            } catch (JSONException ignored) {
            }
        }
        if(!json.isNull(KEY_VERSION)) {
            try {
                ui.setVersion(json.getString(KEY_VERSION));
            } catch (JSONException ignored) {
            }
        }

        if(!json.isNull(KEY_EXP)) {
            try {
                ui.setExpiry(json.getString(KEY_EXP));
            } catch (JSONException ignored) {
            }
        }

        if(!json.isNull(KEY_SIZE)) {
            try {
                ui.setSize(json.getLong(KEY_SIZE));
            } catch (JSONException ignored) {
            }
        }

        // A null or empty token leaves the field null rather than storing "".
        if(!TextUtils.isEmpty(token)) {
            ui.setToken(token);
        }
        return ui;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
