/*
 * Matches a message against card patterns and drops any result whose matched id is on a blacklist.
 * parse2 gets candidate ids from parse and asks the updater for the patterns with those ids. It
 * keeps up to three patterns whose regex finds a match in the text it is given, then returns the
 * one with the most data fields unless isBlacklisted rejects it. The blacklist is a static
 * synchronized list of tab-separated pairs shared by every instance. init fills it from an
 * encrypted file and registers a DownloadCallback, so a fresh download of that file reloads the
 * list and notifies listener2.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import app.update.UpdateInfo;
import app.sms.factory.ActionListener;
import sms.log.Logger;
import sms.parser.SmsParser.UpdateListener;
import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.util.FileLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class CardHandler extends AbstractParserUpdater implements DataLookup {

    /**
     * Notified by DownloadCallback after each non-empty batch of downloaded files, whether or not
     * the blacklist file was among them.
     */
    private UpdateListener listener2;
    private final static String logTag = "s9";

    /**
     * Asks TaskManager for updates of the blacklist file and reacts when downloads finish; it has
     * no effect until register is called, as init does.
     */
    class DownloadCallback implements TaskManager.Loader {

        private DownloadCallback() {
        }

        @Override
        public List<String> onUpdate() {
            // A one-element list: the blacklist file is the only file this callback asks for.
            List<String> list = new ArrayList(1);
            list.add("card_black_list.dat");
            return list;
        }

        public void register() {
            TaskManager.getInstance().load(this);
        }

        @Override
        public void onLoaded(List<UpdateInfo> updateList) {
            // A null or empty list means nothing was downloaded, so neither the reload nor the
            // listener runs.
            if (updateList != null && updateList.size() != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("Download Files: ");
                ArrayList names = new ArrayList(updateList.size());
                for (UpdateInfo updateInfo : updateList) {
                    names.add(updateInfo.getFileName());
                    sb.append(updateInfo.getFileName());
                    sb.append("\t");
                }

                Logger.log(logTag, sb.toString());
                // The list is reloaded only when the blacklist file itself was downloaded; other
                // file names are just logged.
                if (names.contains("card_black_list.dat")) {
                    loadBlackList(context);
                }
                if (listener2 != null) {
                    listener2.onUpdate();
                }
            }
        }
    }

    /**
     * @param parsers a list of Actions.
     * @return the action with the most attributes.
     */
    private ActionListener pickLargestResult(List<ActionListener> parsers) {
        // Starting at zero means a parser with an empty data map is never picked, and if every map
        // is empty the result is null. Strict > keeps the first parser on ties, e.g. sizes 2, 5, 5
        // pick the second parser.
        int size = 0;
        ActionListener res = null;

        for (ActionListener parser : parsers) {
            int currentSize = parser.getAllData().size();
            if (currentSize > size) {
                size = currentSize;
                res = parser;
            }
        }
        return res;
    }

    /**
     * Shared by every instance. Each pair holds a number or "*" first and a matched id as text
     * second; loadBlackList rebuilds it and isBlacklisted scans it.
     */
    private static List<Pair<String, String>> blackList = Collections.synchronizedList(new ArrayList<Pair<String, String>>());


    public boolean isBlacklisted(String phone, String shortNumber) {
        boolean res = false;
        Pair pair;
        // Iterating a synchronizedList needs a manual lock on the list itself; without it a
        // concurrent reload could make the iterator throw ConcurrentModificationException.
        synchronized (blackList) {
            Iterator i = blackList.iterator();
            while (i.hasNext()) {
                pair = (Pair) i.next();
                String type = (String) pair.second;
                // A pair matches when its second field equals shortNumber and its first field
                // equals phone or is the wildcard, e.g. ("*", "12") matches id 12 for any phone.
                // shortNumber must not be null.
                if (shortNumber.equals(type) && (phone.equals(pair.first) || ((String) pair.first)
                        .equals("*"))) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public ActionListener lookup(String content, String sign) {
        return parse2(content, sign);
    }

    @Override
    public void init(Context context) {
        // The current file is loaded before the callback is registered, so lookups see a blacklist
        // before any download finishes.
        super.init(context);
        loadBlackList(context);
        CardHandler.DownloadCallback cb = new CardHandler.DownloadCallback();
        cb.register();
    }

    public void loadBlackList(Context context) {
        try {
            Logger.log(logTag, "generateBlackList start");
            // A null stream means the file could not be opened, and the existing list is then left
            // untouched.
            InputStream is = FileLoader.open(context, "card_black_list.dat");

            if (null != is) {
                blackList.clear();
                // The plaintext goes to a file in the cache directory, is read back line by line,
                // and is deleted at the end.
                String decryptedFilePath = context.getCacheDir()
                        .getAbsolutePath() + "/card_black_list.dat";
                File decryptedFilePathFile = new File(decryptedFilePath);
                FileOutputStream mFileOutputStream = null;
                try {
                    mFileOutputStream = new FileOutputStream(decryptedFilePathFile);
                    CryptoUtil.decryptStream(is, mFileOutputStream, CommonConstants.ENCRYPTION_KEY);
                } finally {
                    if (mFileOutputStream != null) {
                        mFileOutputStream.close();
                    }
                    is.close();
                }

                FileInputStream fileInputStream = new FileInputStream(decryptedFilePath);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                        "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                try {
                    String line;
                    String[] strings;
                    while ((line = bufferedReader.readLine()) != null) {
                        strings = line.split("\t");

                        // Lines that do not split into exactly two tab-separated fields are
                        // skipped silently, e.g. "a\tb\tc" gives three fields and is ignored.
                        if (strings.length == 2) {
                            blackList.add(Pair.create(strings[0], strings[1]));
                        }
                    }
                } finally {
                    inputStreamReader.close();
                    fileInputStream.close();
                }
                // Reached only when reading succeeded; the boolean result of delete is ignored.
                decryptedFilePathFile.delete();
            }

        } catch (Exception e) {
            // Every failure is swallowed. A failure after clearing leaves only the lines read so
            // far. Details are printed only when BuildConfig.supported.
            if (BuildConfig.supported) {
                e.printStackTrace();
                Logger.log(logTag, e.getMessage());
            }
        }

    }

    /**
     * Compiles the regex on every call and invokes pattern.match only when find succeeds somewhere
     * in content; otherwise it returns null. A regex with bad syntax throws PatternSyntaxException
     * to the caller.
     */
    public static ActionListener parseWithRule(CardPattern pattern, String content) {
        ActionListener parser = null;
        Logger.log(logTag, "cardbase regex: " + pattern.regex);
        if (Pattern.compile(pattern.regex).matcher(content).find()) {
            parser = pattern.match(content);
        }
        return parser;
    }

    public ActionListener parse2(String content, String sign) {

        // Tracing runs only for SmsCardStableConfig instances when BuildConfig.supported is set,
        // and it is stopped under the same condition before returning.
        if (BuildConfig.supported && this instanceof SmsCardStableConfig) {
            DebugTrace.start();
        }
        ActionListener holder = null;
        long startTime = System.currentTimeMillis();
        // parse supplies the candidate ids. A null or empty result skips everything below, and
        // null is returned.
        List ids = parse(content, sign);

        if (null != ids && ids.size() > 0) {
            StringBuilder logBuilder = new StringBuilder();
            // The cast requires every id to be a String; any other element makes toArray throw
            // ArrayStoreException.
            String[] array = (String[]) ids.toArray(new String[ids.size()]);

            logBuilder.append("ids: ");
            for (int i = 0; i < array.length; i++) {
                logBuilder.append(array[i]);
                logBuilder.append(" ");
            }
            Logger.log(logTag, logBuilder.toString());

            if (null != ids && ids.size() != 0) {
                List<CardPattern> patterns = this.updater.queryServicesByIds(ids);

                if (null != patterns && patterns.size() > 0) {
                    List<ActionListener> cachedParsers = new ArrayList<ActionListener>();
                    for (CardPattern pattern : patterns) {
                        // Each pattern is matched against sign. Each match is stamped with its
                        // source and with the time elapsed since parse2 began.
                        ActionListener parser = parseWithRule(pattern, sign);

                        if (null != parser) {
                            parser.from = "standard";
                            parser.standParseTime = System.currentTimeMillis() - startTime;
                            cachedParsers.add(parser);
                            // At most three matches are collected, and later patterns are not
                            // tried once three are found, so the order of patterns decides which
                            // ones compete.
                            if (cachedParsers.size() >= 3) {
                                break;
                            }
                        }

                    }

                    if (cachedParsers.size() > 0) {
                        holder = pickLargestResult(cachedParsers);
                    }
                    // The chosen result is dropped and null is returned if its matched id, as
                    // text, is blacklisted for content; the next-best candidate is not tried.
                    if (null != holder && isBlacklisted(content, String.valueOf(holder.getMatchedId
                            ()))) {
                        holder = null;
                    }
                }
            }
        }
        if (BuildConfig.supported && this instanceof SmsCardStableConfig) {
            DebugTrace.stop();
        }
        return holder;
    }
}
