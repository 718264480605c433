/*
 * Decides whether a bundled asset file of one type carries a newer version than the one last
 * recorded in shared preferences, and records versions once they are applied. The singleton reads
 * the first line of version_recorder.txt from assets into assetsVersion. That is a pair of a bit
 * flag of the types present and a packed array with one version per set bit, in ascending bit
 * order; recordedVersion holds the stored record in the same shape. isNewVersion must run before
 * updateVersion, because the update reads the assetsVersion and recordedVersion that the check
 * loads. saveOldVersionModification only writes whatever recordedVersion currently holds.
 */
package app.assets.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public enum AssetVersionManager {
    INSTANCE;

    /** 访呼类型的Assets文件 */
    public static final int TYPE_VCARD =  0x1;
    /** 响号类型的Assets文件 */
    public static final int TYPE_NUM_SEGMENT =  0x1 << 1;
    /** 黄条类型的Assets文件 */
    public static final int TYPE_YELLOW_BUBBLE =  0x1 << 2;
    /** 离线导航类型的Assets文件 */
    public static final int TYPE_OFFLINE =  0x1 << 3;

    private static final String LOG_TAG = AssetVersionManager.class.getSimpleName();
    /**
     * Gates stack-trace printing for the exceptions that readVersionFile swallows.
     */
    private static final boolean DEBUG = unnamed.BuildConfig.supported;

    /**
     * Parsed asset version line, reused for the rest of the process once read successfully; a
     * failed read leaves it null, so the next check retries.
     */
    private Pair<Integer, String[]> assetsVersion;
    /**
     * Stored versions as a flag plus a packed array, reloaded from preferences on each check and
     * edited in place by updateRecordedVersion.
     */
    private Pair<Integer, String[]> recordedVersion;

    /**
     * Held weakly so the singleton does not pin a Context; ensureContext rebuilds it after it is
     * collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Throws for zero, for several bits, or for a bit outside the four TYPE_* flags, so only a
     * single known type reaches the lookup.
     */
    public static boolean isNewVersion(Context context,  int assetsFileType) {
        if (isInvalidType(assetsFileType, TYPE_VCARD | TYPE_NUM_SEGMENT | TYPE_YELLOW_BUBBLE | TYPE_OFFLINE)) {
            throw new RuntimeException("Unavailable assets file type");
        }
        return INSTANCE.checkNewVersion(context, assetsFileType);
    }

    /**
     * Persists the current in-memory record unchanged; does nothing before a record has been
     * loaded or created.
     */
    public static void saveOldVersionModification(Context context) {
        INSTANCE.saveVersionToPrefs(context);
    }

    /**
     * Raises the recorded version for the type to the asset version and persists it; without an
     * earlier isNewVersion call in this process, assetsVersion is null and nothing changes.
     */
    public static void updateVersion(Context context, int assetsFileType) {
        INSTANCE.updateRecordedVersion(assetsFileType);
        INSTANCE.saveVersionToPrefs(context);
    }

    /**
     * 检查目标版本是否比最近一次记录的版本号领先
     *
     * @param type TYPE_*常量之一
     */
    private boolean checkNewVersion(Context context, int type) {

        assetsVersion = readVersionFile(context);

        if (assetsVersion == null) {
            return false;
        }

        String assetsVersion_target = getVersionForType(type, assetsVersion);
        // A type missing from the asset flag, an out-of-range slot, or the literal "ignore" all
        // count as nothing new.
        if (TextUtils.isEmpty(assetsVersion_target) || "ignore".equals(assetsVersion_target)) {
            return false;
        }

        // Replaces the in-memory record with the saved one, discarding any edit that has not yet
        // been saved.
        recordedVersion = loadVersionFromPrefs(context);
        if (recordedVersion == null) {
            // Nothing is stored yet, so any listed asset version counts as new.
            return true;
        }

        String recordedVersion_target = getVersionForType(type, recordedVersion);

        // If the saved record lacks this type, the recorded value is null and compareVersions
        // returns 1.
        return compareVersions(assetsVersion_target, recordedVersion_target) > 0;
    }

    /**
     * Fills one "v1.0.0" placeholder per set bit; for example, flag 0b1011 gives three entries. It
     * is the baseline when no record exists.
     */
    private static String[] createVersionArray(int type) {
        int bitCount = Integer.bitCount(type);
        if (bitCount <= 0) {
            return new String[0];
        }

        String[] versions = new String[bitCount];
        for(int i = 0; i < bitCount; i++) {
            versions[i] = "v1.0.0";
        }

        return versions;
    }

    /**
     * Returns the cached pair if present; otherwise it parses the first line as
     * "<flag>\t<v|v|...>". For example, "5\tv1.2|v2.0" gives flag 0b101 (VCARD and YELLOW_BUBBLE)
     * with versions v1.2 and v2.0.
     */
    private Pair<Integer, String[]> readVersionFile(Context context) {
        if (assetsVersion != null) {
            return assetsVersion;
        }

        if (!ensureContext(context)) {
            return null;
        }

        InputStream is = null;
        BufferedReader br = null;
        try {

            AssetManager am = contextRef.get().getAssets();

            is = am.open("version_recorder.txt");
            br = new BufferedReader(new InputStreamReader(is));

            String line = br.readLine();
            int tabIndex = line.indexOf("\t");
            // A missing tab, or a tab in the first column, yields null instead of a pair.
            if (tabIndex > 0) {
                // The pipe is escaped because split takes a regular expression.
                return Pair.create(Integer.valueOf(line.substring(0, tabIndex)), line.substring(tabIndex + 1).split("\\|"));
            }

        } catch (FileNotFoundException e) {
            // A missing file, a read error and a non-numeric flag all fall through to the null
            // return at the end.
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers the application context so the weak reference points at a long-lived object; returns
     * false only when no stored context survives and the argument is null.
     */
    private boolean ensureContext(Context context) {
        if (contextRef == null || contextRef.get() == null) {
            if (context == null) {
                return false;
            }

            Context appContext = context.getApplicationContext();
            contextRef = new WeakReference<Context>(appContext != null ? appContext : context);
        }
        return true;
    }

    /**
     * Skips writing when there is no record or its flag is zero, which keeps the zero-means-absent
     * rule of loadVersionFromPrefs intact.
     */
    private void saveVersionToPrefs(Context context) {
        if (recordedVersion == null) {
            return;
        }

        if (recordedVersion.first == 0) {
            return;
        }

        if (!ensureContext(context)) {
            return;
        }

        SharedPreferences.Editor editor = contextRef.get().getSharedPreferences("ted_assets", Context.MODE_PRIVATE).edit();

        editor.putInt("assets_file_type", recordedVersion.first);

        // Joins the array with "|" so that loadVersionFromPrefs can split it back in the same
        // packed order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < recordedVersion.second.length; i++) {
            if (i != 0) {
                sb.append("|");
            }

            sb.append(recordedVersion.second[i]);
        }
        editor.putString("assets_file_version", sb.toString());
        // apply() writes to disk asynchronously, so the data may not be persisted yet when this
        // returns.
        editor.apply();
    }

    private void updateRecordedVersion(int type) {

        if (assetsVersion == null) {
            return;
        }

        String newVersion = getVersionForType(type, assetsVersion);

        if (TextUtils.isEmpty(newVersion) || "ignore".equals(newVersion)) {
            return;
        }

        Log.i(LOG_TAG, "updateOldVersion new version is " + newVersion);

        if (recordedVersion == null) {
            // For a first-ever record, this copies the asset flag and fills every slot with
            // v1.0.0, so the type is present and the else branch below overwrites its slot.
            recordedVersion = Pair.create(assetsVersion.first, createVersionArray(assetsVersion.first));
        } else {
            String oldVersion = getVersionForType(type, recordedVersion);
            // Proceeds when the slot is empty, is "ignore", or the asset version is strictly
            // newer; an equal or older asset version leaves the record untouched.
            if (TextUtils.isEmpty(oldVersion) || "ignore".equals(oldVersion) || compareVersions(newVersion, oldVersion) > 0) {
                // do nothing
            } else {
                // current version is obsolete
                return;
            }
        }

        // The type is not yet in the record, so the array grows by one and the new version is
        // inserted at its packed position.
        if (isInvalidType(type, recordedVersion.first)) {
            int newVersionFlag = recordedVersion.first | type;
            String[] newVerAttr = new String[recordedVersion.second.length + 1];
            // The slot is the count of recorded bits below the type's bit. For example, record
            // 0b101 with [a, c] and type 0b010 gives index 1, which produces [a, new, c] under
            // flag 0b111.
            int typeIndex = Integer.bitCount(recordedVersion.first & (type - 1));

            for (int index = 0; index < newVerAttr.length; index++) {
                if (index < typeIndex) {
                    newVerAttr[index] = index < recordedVersion.second.length ? recordedVersion.second[index] : newVersion;
                } else if (index == typeIndex) {
                    newVerAttr[index] = newVersion;
                } else {
                    newVerAttr[index] = recordedVersion.second[index - 1];
                }
            }

            recordedVersion = Pair.create(newVersionFlag, newVerAttr);
        } else {
            // The type is already recorded. Walking both binary strings from the lowest bit, each
            // set recorded bit that is not the target moves the slot on by one. For example,
            // record 0b1011 and type 0b1000 pass bits 0 and 1 (slot 2), skip clear bit 2, and
            // write slot 2 at bit 3.
            char[] recordedFlag = Integer.toBinaryString(recordedVersion.first).toCharArray();
            char[] targetTypeFlag = Integer.toBinaryString(type).toCharArray();

            int versionIndex = 0;
            for (int index = 0; index < targetTypeFlag.length; index++) {
                // Indexing recordedFlag from the end stays in bounds because the type's bit is set
                // in the record, so that string is at least as long as the type's.
                char recordedBit = recordedFlag[recordedFlag.length - 1 - index];
                if (recordedBit == '0') {
                    continue;
                }

                if (targetTypeFlag[targetTypeFlag.length - 1 - index] != recordedBit) {
                    versionIndex++;
                    continue;
                }

                // Writes into the existing array in place; the pair object itself is not replaced.
                recordedVersion.second[versionIndex] = newVersion;
                break;
            }
        }
    }

    /**
     * A saved flag of 0 marks "nothing stored" and returns null; otherwise the string splits back
     * into the packed array.
     */
    private Pair<Integer, String[]> loadVersionFromPrefs(Context context) {
        if (!ensureContext(context)) {
            return null;
        }

        SharedPreferences preferences = contextRef.get().getSharedPreferences("ted_assets", Context.MODE_PRIVATE);

        int savedType = preferences.getInt("assets_file_type", 0);
        if (savedType == 0) {
            return null;
        }

        String[] savedVersionArr = preferences.getString("assets_file_version", "").split("\\|");

        return Pair.create(savedType, savedVersionArr);
    }

    /**
     * 获取特定assets文件的具体版本信息
     */
    private static String getVersionForType(int type, Pair<Integer, String[]> versions) {
        // Rejects a type outside the pair's flag, so a record lacking the type yields null.
        if (isInvalidType(type, versions.first)) {
            return null;
        }

        // The array is packed: the index is the count of flag bits below the type's bit,
        // e.g. TYPE_YELLOW_BUBBLE reads index 2 when bits 0 and 1 are also set.
        for (int i = 0; i <= Integer.bitCount(TYPE_VCARD | TYPE_NUM_SEGMENT | TYPE_YELLOW_BUBBLE | TYPE_OFFLINE); i++) {
            if ((1 << i) != type) {
                continue;
            }

            int packedIndex = Integer.bitCount(versions.first & (type - 1));
            // A flag with more bits than there are versions returns null instead of indexing past
            // the end.
            return packedIndex < versions.second.length ? versions.second[packedIndex] : null;
        }

        return null;
    }

    /**
     * 将表示版本信息的字符串即v1.2.3.456形式进行对比
     *
     * @return version0 > version1 返回正值, 相反返回负值, 如果相等，返回0
     */
    private static int compareVersions(String version0, String version1) {
        // A null or "ignore" left side is never newer; the first character of each side is then
        // dropped as the leading "v".
        if (version0 == null || "ignore".equals(version0)) {
            return -1;
        }

        version0 = version0.substring(1);

        // A null right side means nothing is recorded, so any left version wins.
        if (version1 == null) {
            return 1;
        }

        version1 = version1.substring(1);

        String[] version0Parts = version0.split("\\.");
        String[] version1Parts = version1.split("\\.");

        int compared = 0;
        int length = Math.min(version0Parts.length, version1Parts.length);
        for (int index = 0; index < length; index++) {
            // Segments compare by length first and then by characters, which orders plain digit
            // strings numerically: "10" beats "9" on length, and "12" beats "11" by characters.
            if ((compared = version0Parts[index].length() - version1Parts[index].length()) != 0
                    || (compared = version0Parts[index].compareTo(version1Parts[index])) != 0) {
                break;
            }
        }

        if (compared == 0) {
            compared = version0Parts.length - version1Parts.length;
        }

        return compared;
    }

    /**
     * 判断给出的文件类型参数是否合理, 是否在规定的TYPE_*常量范围内且唯一. 如果返回true, 说明rawType不合理, 需要特别处理
     */
    private static boolean isInvalidType(int rawType, int flag) {
        // With flag 0b0110, rawType 0b0100 passes, while 0b1000 (not in the flag) and 0b0110 (two
        // bits) are rejected.
        return (flag & rawType) != rawType || rawType == 0 || Integer.bitCount(rawType) > 1;
    }
}
