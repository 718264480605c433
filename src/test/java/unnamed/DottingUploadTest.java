package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.config.ConfigReader;
import com.calrorix.sdk.libdotting.TedDotting;

import crashreport.CrashReportStandIn;
import sms.parser.SmsParser;
import stats.tracking.EventTracker;

/** SmsParser's init counts its event; a dotting run (what TedDotting's receiver starts) uploads the counts. */
@RunWith(RobolectricTestRunner.class)
public class DottingUploadTest {
    @Test
    public void sentCountsAreDeletedAndCountsStayWhenTheServerIsDown() throws Exception {
        SmsParser.getInstance(RuntimeEnvironment.getApplication()).init();
        Context context = ComManager.appContext; // the SDK keeps the first context it is given
        DottingDatabase store = DottingDatabase.getInstance(context);
        Map<String, Integer> counts = store.queryAll();
        assertTrue(counts.containsKey("parser_init"));

        URI address = URI.create(new ConfigReader(context).getValue("dotting", "dotting"));
        CrashReportStandIn server = PortWait.start(() -> new CrashReportStandIn(address.getPort()).start());
        try {
            TedDotting.start(context);
            // (crash reports of other tests' failures may come as well)
            assertTrue(server.bodies().contains(new JSONObject(counts).toString()));
            assertNull(store.queryAll());
        } finally {
            server.stop();
        }

        EventTracker.getInstance().track(context);
        TedDotting.start(context);
        assertEquals(Collections.singletonMap("parser_init", 1), store.queryAll());
    }
}
