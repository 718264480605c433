package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrorix.android.contacts.common.ComManager;

import app.assets.version.AssetVersionManager;

import sms.parser.SmsParser;

/** The parser start as NotesApplication's parser thread makes it. */
@RunWith(RobolectricTestRunner.class)
public class SmsParserStartTest {
    @Test
    public void startCallsCopyAndOpenTheDictionary() {
        Context context = RuntimeEnvironment.getApplication();

        SmsParser.getInstance(context).setMode(0);
        SmsParser.getInstance(context).init();
        SmsParser.getInstance(context).setConfigVersion(464);

        // The parser keeps the context it was first made with (ComManager holds it).
        assertTrue(new File(ComManager.appContext.getFilesDir(), "parser.dic").isFile());
        // Answered by the native dictionary over the copied file.
        assertEquals("1", CardParserManager.getInstance(context).resourceLoader.parse("dispatchersSize"));
    }

    @Test
    public void olderRecordedDictionaryVersionCountsAsNewOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the manager keeps the context of the first caller; make it take this test's one
        Field contextRef = AssetVersionManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        contextRef.set(AssetVersionManager.INSTANCE, null);
        context.getSharedPreferences("ted_assets", Context.MODE_PRIVATE).edit()
                .putInt("assets_file_type", 4).putString("assets_file_version", "v0.9.0").commit();

        assertTrue(AssetVersionManager.isNewVersion(context, AssetVersionManager.TYPE_YELLOW_BUBBLE));
        AssetVersionManager.updateVersion(context, AssetVersionManager.TYPE_YELLOW_BUBBLE);
        assertFalse(AssetVersionManager.isNewVersion(context, AssetVersionManager.TYPE_YELLOW_BUBBLE));
    }
}
