/*
 * Process-wide parser that turns an SMS number and text into an ActionListener card. Construction
 * copies parser.zip from assets when it is absent or a newer asset version is reported, unzips it,
 * loads dictionaries, builds the SmsDispatcher over the unpacked folder and starts the blacklist
 * filter. lookup delegates to parseStandalone, which filters, dispatches, flattens each recognized
 * field's items into one string and wraps them with title, subtitle and type. A missing parser,
 * blocked message, empty recognition or exception yields null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.assets.version.AssetVersionManager;
import sms.log.Logger;
import app.sms.factory.ActionListener;
import com.calrorix.android.contacts.common.assets.AssetCopier;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardParserManager implements DataLookup {
    static final String TAG = "x9";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CardParserManager instance;
    private SmsDispatcher parser;
    private Context context;
    DictionaryManager resourceLoader;
    private BlackListFilter store;

    private CardParserManager(Context context) {
        // The application context is kept because the singleton outlives any single screen.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            this.context = applicationContext;
        } else {
            this.context = context;
        }
        initParser();
        initStore();
    }

    private void initStore() {
        this.store = BlackListFilter.getInstance(this.context);
        this.store.start();
    }

    private void initParser() {
        Logger.log(TAG, "initParser");
        if (this.parser != null) {
            return;
        }
        File file = new File(this.context.getFilesDir().getAbsolutePath() + "/parser");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(this.context.getFilesDir().getAbsolutePath() + "/parser/parser.zip");
        if (!file2.exists() || AssetVersionManager.isNewVersion(this.context, 4)) {
            AssetCopier.copyAsset(this.context, "parser.zip", this.context.getFilesDir().getAbsolutePath() + "/parser");
        }
        // Unzipping runs on every construction, even when no new copy was made.
        ZipUtils.unzip(this.context.getFilesDir().getAbsolutePath() + "/parser/parser.zip", file);
        this.resourceLoader = new DictionaryManager();
        this.resourceLoader.ensureDictionary(this.context);
        if (this.parser == null) {
            try {
                // If this constructor throws, parser stays null and parseStandalone returns null
                // for every message.
                this.parser = new SmsDispatcher("airplane,hotel,train,bank,film,express", this.context.getFilesDir().getAbsolutePath() + "/parser/", new LoggingValueReader(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // unnamed.DataLookup
    public ActionListener lookup(String key, String value) {
        return parseStandalone(key, value);
    }

    public static CardParserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CardParserManager.class) {
                if (instance == null) {
                    instance = new CardParserManager(context);
                }
            }
        }
        return instance;
    }

    ActionListener parseStandalone(String no, String message) {
        if (this.parser == null) {
            return null;
        }
        if (this.store.isBlocked(no, message)) {
            return null;
        }
        // The debug trace is stopped on both the success and exception paths so every start is
        // paired.
        if (BuildConfig.supported) {
            DebugTrace.start();
        }
        long startTime = System.currentTimeMillis();
        try {
            Recognition recognition = this.parser.dispatch(no, message);
            Map<String, String> data = flattenValues(recognition.getResult());
            // The logged time covers dispatch and flattening, not building the card.
            long time = System.currentTimeMillis() - startTime;
            Logger.log(TAG, " CardBaseStandaloneParser Spend: " + time + " (ms)");
            ActionListener result = buildResult(data, recognition);
            if (result != null) {
                result.standaloneParseTime = time;
            }
            if (BuildConfig.supported) {
                DebugTrace.stop();
            }
            return result;
        } catch (Exception e) {
            if (BuildConfig.supported) {
                DebugTrace.stop();
            }
            Logger.log(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    private Map<String, String> flattenValues(Map<String, ShowOptions> d) {
        // A null or empty recognition map returns null, which makes buildResult return no card.
        if (d == null || d.size() <= 0) {
            return null;
        }
        // LinkedHashMap keeps the engine's field order.
        Map<String, String> temp = new LinkedHashMap<>(d.size());
        for (Map.Entry<String, ShowOptions> entry : d.entrySet()) {
            StringBuilder sb = new StringBuilder();
            ShowOptions options = entry.getValue();
            // Fields with no items are left out of the flattened map.
            if (options == null || options.getItems() == null || options.getItems().size() == 0) {
                // do nothing
            } else {
                for (String text : options.getItems()) {
                    sb.append(text);
                    sb.append(" ");
                }
                String joined = sb.toString();
                if (!TextUtils.isEmpty(joined)) {
                    // Items are joined with a trailing space that is cut here, so ["A", "B"]
                    // becomes "A B".
                    joined = joined.substring(0, joined.length() - 1);
                }
                temp.put(entry.getKey(), joined);
            }
        }
        return temp;
    }

    private ActionListener buildResult(Map<String, String> data, Recognition recognition) {
        if (data == null) {
            return null;
        }
        ActionListener result = new ActionListener();

        // The subtitle field is moved out of the general data so it is not stored twice.
        String key = recognition.getSubTitle().getShowText();
        if (key != null) {
            Map<String, String> subTitles = new HashMap<>(1);
            subTitles.put(key, data.get(key));
            data.remove(key);
            result.setSubTitle(subTitles);
        }

        key = recognition.getTitle();
        Map<String, String> title = new HashMap<>(1);
        // The title is kept as a key with an empty value.
        title.put(key, "");
        result.setTitle(title);

        result.addData(data);
        // The recognition code becomes the formatted type that BaseCardParser.resolve reads
        // through getFormattedType to pick a parser.
        result.setFormattedType(recognition.getCode());
        result.template = recognition.getCategory();
        result.from = "standalone";
        return result;
    }
}
