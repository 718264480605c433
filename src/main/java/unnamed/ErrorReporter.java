package unnamed;

import android.os.Process;
import android.text.TextUtils;

import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.config.ConfigReader;
import com.calrorix.android.contacts.common.util.AppUtils;
import com.syteza.sync.util.DeviceIdUtil;
import com.calrorix.android.contacts.common.util.SessionTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ErrorReporter {
    /**
     * Comes from the "error" config entry, with a built-in address when that is empty or no app
     * context exists.
     */
    static String reportUrl;
    private static ErrorReporter instance;

    private ErrorReporter() {
        if (ComManager.appContext != null) {
            reportUrl = new ConfigReader(ComManager.appContext)
                    .getValue("error", "error");
        }

        if (TextUtils.isEmpty(reportUrl)) {
            reportUrl = "http://err.crashreport.example/exception.php";
        }
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public synchronized static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }

        return instance;
    }

    /**
     * The crash log is the trace of the cause, so messages passed to reportMessage send no log,
     * while reportThrowable sends the wrapped throwable's trace.
     */
    String buildReport(Exception e) {
        CrashReport report = CrashReport.fromDevice();
        report.setProcessId("" + Process.myPid());
        report.setCrashReason(e.getMessage());
        report.setImei(CommonConstants.imei);

        try {
            report.setCrashLog(stackTraceOf(e.getCause()));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (ComManager.appContext != null) {
            // The IMEI constant wins; the device lookup runs only when it is empty.
            if (TextUtils.isEmpty(report.getImei())) {
                report.setImei(DeviceIdUtil.getImei(ComManager.appContext));
            }
            report.setProcessName(AppUtils.getProcessName(ComManager.appContext));
            report.setStartTime(SessionTracker.getInstance(ComManager.appContext).getStartTime());
        }

        return report.toJson().toString();
    }

    public void reportMessage(String message) {
        Exception ex = new Exception(message);
        reportException(ex);
    }

    public void reportThrowable(Throwable throwable) {
        Exception ex = new Exception(throwable);
        reportException(ex);
    }

    public void reportException(Exception ex) {
        ExceptionThrottle throttle = ExceptionThrottle.INSTANCE;
        // Reports whose message the throttle rejects are dropped.
        if (!throttle.recordException(ex.getMessage())) {
            return;
        }

        try {
            // Each report is sent on its own thread so the caller is not blocked.
            new Thread(new ErrorReportTask(this, ex)).start();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    private String stackTraceOf(Throwable th) throws IOException {
        // A missing cause gives a null log.
        if (th == null) {
            return null;
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            th.printStackTrace(new PrintStream(baos));
        } finally {
            baos.close();
        }

        return baos.toString();
    }
}
