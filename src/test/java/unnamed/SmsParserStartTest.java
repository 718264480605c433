package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrorix.android.contacts.common.ComManager;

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
}
