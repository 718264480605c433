/*
 * Singleton that decides whether a message is blocked by pairing a regular expression for the
 * sender with one for the text. start loads the rule file into a synchronized list and registers
 * with TaskManager. TaskManager then asks onUpdate which file names to fetch and hands downloaded
 * files to onLoaded, which reloads the rules and notifies the optional callback. isBlocked scans
 * the list under its lock, so a reload and a check cannot interleave mid-iteration.
 */
package unnamed;

import sms.log.Logger;
import android.content.Context;
import android.util.Pair;
import app.update.UpdateInfo;
import sms.parser.SmsParser;
import com.calrorix.android.contacts.common.util.FileLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlackListFilter implements TaskManager.Loader {
    private static final String TAG = "z9";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile BlackListFilter instance;
    private TaskManager downloader;
    private List<Pair<String, String>> blackList = Collections.synchronizedList(new ArrayList());
    private Context context;
    private SmsParser.UpdateListener callback;

    /**
     * Only the context passed by the first getInstance call is kept, and it is used for every
     * later load.
     */
    private BlackListFilter(Context context) {
        this.context = context;
    }


    public static BlackListFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (BlackListFilter.class) {
                if (instance == null) {
                    instance = new BlackListFilter(context);
                }
            }
        }

        return instance;
    }

    private void registerListener() {
        downloader = TaskManager.getInstance();
        downloader.load(instance);
    }

    public void start() {
        loadBlackList(context);
        registerListener();
    }

    private boolean matchesPattern(String pattern, String content) {
        // The pattern is compiled on every call, and find succeeds on a match anywhere in the
        // text, so pattern 106 matches phone 10655. An invalid pattern throws here and is caught
        // in isBlocked.
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        return matcher.find();
    }

    private void loadBlackList(Context context) {
        try {
            Logger.log(TAG, "buildBlackList start");
            InputStream ins = FileLoader.open(context, "card_standalone_black.txt");
            if (ins != null) {
                // The list is cleared only once the file opens, so a missing file leaves the
                // previous rules in place.
                blackList.clear();
                InputStreamReader isr = new InputStreamReader(ins, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line must hold exactly two tab-separated fields, sender pattern then
                    // content pattern. Any other count is skipped silently.
                    String[] values = line.split("\t");
                    if (values.length != 2) {
                        continue;
                    }
                    blackList.add(Pair.create(values[0], values[1]));
                }
                isr.close();
                ins.close();
            }
        } catch(Exception e) {
            if (BuildConfig.supported) {
                e.printStackTrace();
                Logger.log(TAG, e.getMessage());
            }
        }
    }

    public boolean isBlocked(String phone, String content) {
        boolean blocked = false;
        // Iterating a synchronized list needs its lock held by hand, and clear and add on the same
        // list wait on that lock.
        synchronized (blackList) {
            Iterator<Pair<String, String>> iterator = blackList.iterator();
            while (iterator.hasNext()) {
                Pair<String, String> each = iterator.next();
                try {
                    // Both patterns of a pair must match. A pair whose pattern throws is skipped
                    // and the remaining pairs are still checked.
                    boolean matchPhone = matchesPattern(each.first, phone);
                    boolean matchContent = matchesPattern(each.second, content);
                    if (matchPhone && matchContent) {
                        blocked = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return blocked;
    }

    @Override
    public List<String> onUpdate() {
        ArrayList paths = new ArrayList();
        paths.add("card_standalone_black.txt");
        return paths;
    }

    @Override
    public void onLoaded(List<UpdateInfo> list) {
        // With nothing downloaded there is no reload and no callback.
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Download Files: ");
        List files = new ArrayList(list.size());
        for (UpdateInfo i : list) {
            files.add(i.getFileName());
            sb.append(i.getFileName()).append("\t");
        }
        Logger.log(TAG, sb.toString());

        // Rules are reloaded only when the rule file is among the downloads, but the callback
        // fires for any non-empty list.
        if (files.contains("card_standalone_black.txt")) {
            loadBlackList(context);
        }

        if (callback != null) {
            callback.onUpdate();
        }
    }

    public void setCallback(SmsParser.UpdateListener callback) {
        this.callback = callback;
    }
}
