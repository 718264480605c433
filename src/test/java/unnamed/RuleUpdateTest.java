package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.config.ConfigReader;

import sms.parser.SmsParser;
import update.UpdateStandIn;

/** SmsParser's init starts UpdateManager; a run of its receiver fetches what the update server has, nothing while it is down. */
@RunWith(RobolectricTestRunner.class)
public class RuleUpdateTest {
    @Test
    public void lackingRuleFileArrivesForItsLoaderAndOnlyOnce() throws Exception {
        SmsParser.getInstance(RuntimeEnvironment.getApplication()).init();
        Context context = ComManager.appContext; // the SDK keeps the first context it is given
        URI address = URI.create(new ConfigReader(context).getValue("update", "update"));
        Field field = UpdateManager.class.getDeclaredField("receiver");
        field.setAccessible(true);
        UpdateManager.UpdateReceiver receiver = (UpdateManager.UpdateReceiver) field.get(null);
        BlackListFilter loader = BlackListFilter.getInstance(context);
        File arrived = new File(context.getFilesDir(), "card_standalone_black.txt");
        receiver.checkAndUpdate(); // the update server is down: the run ends without an answer
        assertFalse(arrived.exists());
        assertFalse(loader.isBlocked("10086", "您的验证码是1234"));

        UpdateStandIn server = PortWait.start(() -> new UpdateStandIn(address.getPort()).start());
        try {
            byte[] rules = "10086\t验证码".getBytes(StandardCharsets.UTF_8);
            server.addFile("card_standalone_black.txt", rules, "2");
            server.addFile("sms_card_patch_ac.index.updater", "ac".getBytes(StandardCharsets.UTF_8), "2");

            receiver.checkAndUpdate(); // what CheckTask runs after a network change
            assertEquals(new String(rules, StandardCharsets.UTF_8), Files.readString(arrived.toPath()));
            assertTrue(loader.isBlocked("10086", "您的验证码是1234")); // its onLoaded read the new file
            // the patch card loader's onLoaded put its ".updater" file in place of its index
            assertEquals("ac", Files.readString(new File(context.getFilesDir(), "sms_card_patch_ac.index").toPath()));

            receiver.checkAndUpdate();
            assertEquals(Arrays.asList("card_standalone_black.txt", "sms_card_patch_ac.index.updater"), server.served());
        } finally {
            server.stop();
        }
    }
}
