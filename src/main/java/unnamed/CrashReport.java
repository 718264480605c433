/*
 * Collects device and process details for one crash and turns them into a flat JSON object with
 * snake_case keys. fromDevice fills the build and SDK fields and the crash time from the running
 * device. The caller adds the remaining fields through setters, which return the same report so
 * they can be chained, and then calls toJson. Every value is kept as a string.
 */
package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReport {
    private String imei;
    private String uuid;
    private String startTime;
    private String crashTime; // 崩溃的时间戳，毫秒
    private String processName;
    private String processId;
    private String swVersion; // Build.DISPLAY
    private String sdkVersion; // Android sdk_int
    private String crashReason;
    private String crashLog;
    private String phoneModel;  // 手机型号 Build.MODEL
    private String product; // Build.PRODUCT
    private String display; // ROM版本信息 Build.DISPLAY

    /**
     * Fills only the SDK level, the build display (stored in both swVersion and display), product,
     * model and crash time; identity, process and crash details stay null until set. The crash
     * time is System.currentTimeMillis() as a decimal string.
     */
    public static CrashReport fromDevice() {
        CrashReport report = new CrashReport();
        // Concatenating with "" turns the int into its decimal string, e.g. SDK level 29 becomes
        // "29".
        report.setSdkVersion("" + Build.VERSION.SDK_INT);
        report.setSwVersion(Build.DISPLAY);
        report.setDisplay(Build.DISPLAY);
        report.setProduct(Build.PRODUCT);
        report.setCrashTime("" + System.currentTimeMillis());
        report.setPhoneModel(Build.MODEL);
        return report;
    }

    public String getImei() {
        return imei;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getCrashReason() {
        return crashReason;
    }

    public String getCrashLog() {
        return crashLog;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getProduct() {
        return product;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Android's JSONObject.put removes a key when the value is null, so fields that were never set
     * are absent from the result rather than written as null. "status" is always the string "0". A
     * JSONException is only printed, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("imei", getImei());
            ret.put("uuid", getUuid());
            ret.put("start_time", getStartTime());
            ret.put("crash_time", getCrashTime());
            ret.put("process_name", getProcessName());
            ret.put("process_id", getProcessId());
            ret.put("sw_version", getSwVersion());
            ret.put("sdk_version", getSdkVersion());
            ret.put("phone_model", getPhoneModel());
            ret.put("product", getProduct());
            ret.put("display", getDisplay());
            ret.put("crash_reason", getCrashReason());
            ret.put("crash_log", getCrashLog());
            ret.put("status", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each setter returns this so calls can be chained after fromDevice.
     */
    public CrashReport setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public CrashReport setCrashTime(String crashTime) {
        this.crashTime = crashTime;
        return this;
    }

    public CrashReport setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public CrashReport setProcessId(String processId) {
        this.processId = processId;
        return this;
    }

    public CrashReport setSwVersion(String swVersion) {
        this.swVersion = swVersion;
        return this;
    }

    public CrashReport setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public CrashReport setCrashReason(String crashReason) {
        this.crashReason = crashReason;
        return this;
    }

    public CrashReport setCrashLog(String crashLog) {
        this.crashLog = crashLog;
        return this;
    }

    public CrashReport setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }

    public CrashReport setProduct(String product) {
        this.product = product;
        return this;
    }

    public CrashReport setDisplay(String display) {
        this.display = display;
        return this;
    }

    // 不保存 imei，直接返回
    public CrashReport setImei(String imei) {
        return this;
    }
}
