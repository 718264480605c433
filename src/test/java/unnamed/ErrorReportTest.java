package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrorix.android.contacts.common.config.ConfigReader;
import com.calrorix.android.contacts.common.storage.ThrottleStore;
import com.calrorix.android.contacts.common.util.SessionTracker;

import crashreport.CrashReportStandIn;
import sms.parser.LinkEngine;
import sms.parser.SmsParser;

/** A link request's failure as TimedExecutor hands it on: LogHelper → ErrorReporter → the report server. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
    @Test
    public void theSameFailureTwiceIsPostedOnceToTheConfiguredServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SmsParser.getInstance(context); // the SDK's context, as the app's start makes it
        // as in a new process and a new throttle window: no reporter or record from earlier tests
        clearStatic(ErrorReporter.class, "instance");
        ThrottleStore.getInstance(context).saveRecord("");
        URI address = URI.create(new ConfigReader(context).getValue("error", "error"));
        CrashReportStandIn server = PortWait.start(() -> new CrashReportStandIn(address.getPort()).start());
        try {
            // the hidden URL pattern makes every link request fail the same way
            CountDownLatch answered = new CountDownLatch(2);
            for (long id = 1; id <= 2; id++) {
                LinkEngine.getInstance(context).parse(id, "note", "", 0L, (reqId, result) -> answered.countDown());
            }
            assertTrue(answered.await(30, TimeUnit.SECONDS));

            // only this run's reports (other runs on this machine may post here as well)
            String run = SessionTracker.getInstance(context).getStartTime();
            long end = System.currentTimeMillis() + 20000;
            while (reportsOf(server, run).isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            Thread.sleep(1000); // a second report would have come by now
            List<JSONObject> reports = reportsOf(server, run);
            assertEquals(1, reports.size());
            JSONObject report = reports.get(0);
            for (String key : new String[]{"start_time", "crash_time", "process_name", "process_id",
                    "sw_version", "sdk_version", "phone_model", "product", "display", "status"}) {
                assertTrue(key, report.has(key));
            }
            assertTrue(report.getString("crash_log").contains("UrlExtractor"));
        } finally {
            server.stop();
        }
    }

    private static List<JSONObject> reportsOf(CrashReportStandIn server, String run) throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        for (String body : server.bodies()) {
            JSONObject report = new JSONObject(body);
            if (run.equals(report.optString("start_time"))) {
                reports.add(report);
            }
        }
        return reports;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
