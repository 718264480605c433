/*
 * Static helpers for the notes app: locale-aware date and time text, a private "Notes_sp"
 * preference store, toasts through one shared Toast, package and media-store lookups, clipboard
 * copy, stream decoding, and phone and URL regex strings. Time text flows from formatRelativeTime,
 * which renders the timestamp, compares it against today's date strings and picks one of the
 * single-purpose formatters. formatLocalizedTime pulls period text from getPeriodText, which
 * delegates to getDaytimeLabel for Chinese locales. getImei caches the device id in the same
 * preference file used by getSetting and saveSetting. Most helpers reach resources through the
 * NotesApplication singleton, so that instance must exist before they are called.
 */
package com.motorola.cn.notes.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesUtils {

    /**
     * One Toast shared by showToast and showToastById, so a new message replaces the text of the
     * toast already on screen instead of stacking; it is built from the first Context passed in.
     */
    private static Toast toast;
    /**
     * Label attached to every clip created by copyToClipboard.
     */
    private static final CharSequence clipDataLabel = "notesClipData";
    /**
     * Three alternatives: a number after "(86)" or "(+86)", after "86" or "86-", or bare; each
     * needs a 13x, 14x, 15x, 17x or 18x prefix followed by eight digits, so "13812345678" matches
     * as "138" plus eight digits.
     */
    public static String mobilePhonePattern = "(?:(\\(\\+?86\\))((13[0-9]{1})|(14[5,7]{1})|(15[0-9]{1})|(17[0,6-8]{1})|(18[0-9]{1}))+\\d{8})" +
            "|(?:86-?((13[0-9]{1})|(14[5,7]{1})|(15[0-9]{1})|(17[0,6-8]{1})|(18[0-9]{1}))+\\d{8})" +
            "|(?:((13[0-9]{1})|(14[5,7]{1})|(15[0-9]{1})|(17[0,6-8]{1})|(18[0-9]{1}))+\\d{8})";
    /**
     * Optional 86 prefix, then an optional area code of 0 plus two or three digits with an
     * optional dash, a seven or eight digit number starting 2-9, and an optional dash extension;
     * "010-62345678-12" splits into "010-", "62345678" and "-12".
     */
    public static String landlinePhonePattern = "(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)" +
            "|(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)";
    /**
     * Mobile alternatives are listed before landline ones inside one non-capturing group.
     */
    public static String phonePattern = "(?:" + mobilePhonePattern + "|" + landlinePhonePattern + ")";
    /**
     * Optional http, ftp or https scheme, a host of at least two dot-separated word parts, then an
     * optional tail that cannot end on a period or comma; "example.com/page" matches.
     */
    public static String urlPattern = "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";

    /**
     * Format time relative to the current date
     *
     * @param time long
     * @return formatted time text
     */
    public static String formatRelativeTime(long time) {

        // Today's date rendered with the same resource patterns; these strings are searched for
        // inside the rendered timestamp to decide whether it falls today.
        String fullDate = formatFullDate(System.currentTimeMillis());
        String dayMonth = formatDayMonth(System.currentTimeMillis());

        // Under the 24-hour setting the format_date_time pattern is used; otherwise
        // formatLocalizedTime, which adds period text.
        String relativeTime = is24HourFormat() ? formatDateTime(time) : formatLocalizedTime(time);

        // Both of today's strings present: strip them and keep the remainder. Today's full date
        // absent: return the clock time of the timestamp. Full date present but day-month absent:
        // return the timestamp's day-month.
        if (relativeTime.contains(fullDate) && relativeTime.contains(dayMonth)) {
            // Removing both substrings and trimming leaves whatever else the pattern rendered,
            // typically the clock part.
            return relativeTime.replace(fullDate, "").replace(dayMonth, "").trim();
        } else if (!relativeTime.contains(fullDate)) {
            return formatClockTime(time);
        } else {
            return formatDayMonth(time);
        }
    }

    /**
     * Each formatter reads its pattern from a string resource and builds a new SimpleDateFormat
     * per call, so no formatter instance is shared between threads.
     */
    public static String formatDayMonth(long time) {
        String datePattern = getAppContext().getString(R.string.format_day_month);
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatFullDate(long time) {
        String dateFormat = getAppContext().getString(R.string.format_full_date);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatClockTime(long time) {
        String timeFormat = getAppContext().getString(R.string.format_clock_time);
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        String formatString = getAppContext().getString(R.string.format_date_time);
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * The period is an empty string under the 24-hour setting, so the pattern or suffix then
     * carries no period.
     */
    public static String formatLocalizedTime(long time) {
        String period = getPeriodText(NotesApplication.getInstance(), time);
        String formatString = null;

        try {
            SimpleDateFormat format;
            String dateFormat = "MMM d, yyyy,hh:mm";

            // Chinese locale puts the period label inside the pattern before "hh:mm"; other
            // locales append it after the formatted text, so 14:05 renders its clock as "02:05"
            // followed by " PM".
            if (isChineseLocale()) {
                formatString = getAppContext().getString(R.string.format_clock_time) + " " + period + " hh:mm";
                format = new SimpleDateFormat(formatString, Locale.getDefault());
            } else {
                format = new SimpleDateFormat(dateFormat, Locale.getDefault());
            }

            return isChineseLocale() ? format.format(new Date(time)) : format.format(new Date(time)) + " " + period;

        } catch (Exception e) {
            Logger.error("Utils", "normalize error , pattern :: " + formatString);
            e.printStackTrace();
        }
        return " ";
    }

    /**
     * compare time.
     *
     * @param date date to compare
     * @return true if the date lies on an earlier calendar day than today
     */
    public static boolean isPastDay(long date) {
        // Compares year, then day of year, in the default time zone: any time earlier today gives
        // false, future days give false, and Dec 31 of last year against Jan 1 gives true because
        // the year is greater.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int pastYear = calendar.get(Calendar.YEAR);
        int pastDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (pastDay == currentDay && pastYear == currentYear) {
            return false;
        } else {
            return currentYear > pastYear || currentYear == pastYear && currentDay > pastDay;
        }
    }


    /**
     * Save setting to the "Notes_sp" SharedPreferences
     *
     * @param key   save key
     * @param value save value
     */
    public static void saveSetting(String key, String value) {
        // commit writes synchronously before returning; getSetting and getImei read the same
        // "Notes_sp" file.
        SharedPreferences sp = NotesApplication.getInstance().getSharedPreferences("Notes_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(NotesApplication.getInstance());
    }

    public static void showToast(Context context, String message) {
        // First call creates the toast from this context; later calls only swap its text and show
        // it again.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * check if the phone locate in a Chinese environment
     *
     * @return true if the the phone using chinese
     */
    public static boolean isChineseLocale() {

        boolean isChinese = false;
        // Reads the system configuration rather than the app's; contains lets variants such as
        // "zh_CN_#Hans" match, while other Chinese regions like "zh_SG" do not.
        String language = Resources.getSystem().getConfiguration().locale.toString();
        // 如果语言为中文，表明为中国地区，日期时间按照中式习惯处理;
        if (!TextUtils.isEmpty(language) && (language.contains("zh_CN") || language.contains("zh_TW")
                || language.contains("zh_HK") || language.contains("zh_MO"))) {
            isChinese = true;
        } else {
            Logger.debug("Utils", "isChinese language: " + language);
        }
        return isChinese;
    }

    /**
     * judge whether the app is installed
     * @param context Context
     * @param packageName package name
     * @return true if app is installed, otherwise false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        PackageInfo packageInfo;
        try {
            // Flags 0 request only basic info; a missing package throws NameNotFoundException,
            // which leaves the result false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo != null) {
            hasInstalled = true;
        }
        return hasInstalled;
    }

    /**
     * get package info
     * @param context Context
     * @param packageName packageName
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // Returns null when the package is not found, so callers must null-check.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getImei() {
        String imei = null;

        try {
            // The cached value is tried first; only when it is empty is the telephony service
            // asked, and a non-empty answer is stored so later calls skip the lookup.
            imei = getSetting("sp_key_imei", "");
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager tm = (TelephonyManager) NotesApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    saveSetting("sp_key_imei", imei);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a permission refusal from getDeviceId, is logged and the method
            // falls through to return whatever was obtained.
            Logger.error("Utils", "getImeiString error :: " + e.getMessage());
        }
        // Never returns null; an unknown id comes back as an empty string.
        return imei != null ? imei : "";
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(NotesApplication.getInstance());
    }

    public static Context getAppContext() {
        return NotesApplication.getInstance().getApplicationContext();
    }

    public static String getPeriodText(Context context, long date) {
        // no period text in 24-hour format
        if (DateFormat.is24HourFormat(context)) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // AM_PM is used only outside Chinese locales, which instead get an hour-based label from
        // getDaytimeLabel.
        int ampm = calendar.get(Calendar.AM_PM);
        if (isChineseLocale()) {
            return getDaytimeLabel(context, calendar);
        } else {
            if (ampm == Calendar.AM) {
                return "AM";
            } else {
                return "PM";
            }
        }
    }

    /**
     * get uri of the image by image path
     * @param path image path
     * @return uri
     */
    public static Uri getImageUriByPath(String path) {
        Uri uri = null;
        Uri externalAddress = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches rows whose DATA column equals the exact path string; the first row's _ID is
        // appended to the external images URI, and null is returned when nothing matches.
        Cursor cursor = getAppContext().getContentResolver().query(externalAddress, null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (cursor !=null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            long id = cursor.getLong(idIndex);
            uri = ContentUris.withAppendedId(externalAddress, id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     *  check if the sdk version is at least 23
     * @return True if the sdk version is 23 or higher, otherwise False
     */
    public static boolean isMarshmallowOrLater() {
        // Build.VERSION_CODES.M is API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Hours 0-5 give midnight, 6-11 morning, 12 noon, 13-18 afternoon and 19-23 evening, so 18:30
     * reads as afternoon; HOUR_OF_DAY stays within 0-23, so one label is always chosen.
     */
    private static String getDaytimeLabel(Context context, Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String period = "";
        if ((hour >= 0 && hour <= 5) || hour == 24) {
            period = context.getResources().getString(R.string.time_midnight);
        } else if (hour >= 6 && hour <= 11) {
            period = context.getResources().getString(R.string.time_morning);
        } else if (hour >= 12 && hour <= 12) {
            period = context.getResources().getString(R.string.time_noon);
        } else if (hour >= 13 && hour <= 18) {
            period = context.getResources().getString(R.string.time_afternoon);
        } else if (hour >= 19 && hour <= 23) {
            period = context.getResources().getString(R.string.time_evening);
        }
        return period;
    }

    public static String getSetting(String key, String defaultValue) {
        SharedPreferences sp = NotesApplication.getInstance().getSharedPreferences("Notes_sp",
                Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent.
        return sp.getString(key, defaultValue);
    }

    /**
     * dp to pixels.
     * @param context to fetch display metrics
     * @param dp      to convert
     * @return pixel value of dp
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive input: 10dp at density 2.75
        // gives 27.5 + 0.5, cast to 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * generate image file name.
     * @return file name
     */
    public static String generateImageFileName() {
        // Resolution is one second, so two calls within the same second produce the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return "Notes_" + timeStamp + ".jpg";
    }

    /**
     * show toast by resourceId
     * @param context Context
     * @param resourceId string resourceId
     */
    public static void showToastById(Context context, int resourceId) {
        if (toast == null) {
            // Same shared-toast reuse as showToast, but taking a string resource id.
            toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resourceId);
        }
        toast.show();
    }

    /**
     * get string from inputStream
     * @param is inputStream
     * @return string
     * @throws IOException if reading the stream fails
     */
    public static String readStreamAsString(InputStream is) throws IOException {

        Logger.verbose("Utils", "inputStream2Byte");
        // The whole stream is buffered in memory in 1024-byte chunks; only the byte buffer is
        // closed here, and the input stream stays with the caller.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;

        while ((len = is.read(b)) != -1) {
            os.write(b, 0, len);
        }

        os.close();
        // decode as UTF-8 first, fall back to GBK when replacement characters appear
        String result = new String(os.toByteArray(), "UTF-8");
        // U+FFFD marks bytes the UTF-8 decoder could not map. The GBK result is returned even if
        // it also contains replacement characters.
        if (result.contains("\uFFFD")) {
            Logger.verbose("Utils", "inputStream2Byte ::: string is not UTF-8");
            result = new String(os.toByteArray(), "GBK");
        }
        return result;
    }

    /**
     * copy text to clipboard
     * @param context Context
     * @param text content
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip under the fixed label; it replaces the current primary clip.
        ClipData clipData = ClipData.newPlainText(clipDataLabel, text);
        clipboardManager.setPrimaryClip(clipData);
        // The confirmation goes through the shared toast, so it replaces any toast already
        // showing.
        showToast(context, context.getResources().getString(R.string.copy_message));
    }

    /**
     * insert the image path into the media store
     * @param path image path
     * @return uri of the inserted row
     */
    public static Uri insertImageUri(String path) {
        ContentValues values = new ContentValues();
        // Only the DATA column is set; the resolver's returned URI for the new row is passed
        // straight back.
        values.put(MediaStore.Images.Media.DATA, path);
        return getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean isBackupAppInstalled(Context context) {
        // True when any activity resolves a VIEW intent for this custom-scheme URI, so it detects
        // a handler for that scheme rather than a specific package.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse("lesync://ptn/backup_d_setting.do?entry=com.motorola.cn.notes");
        intent.setData(data);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> reslovInfolist = pm.queryIntentActivities(intent, 0);
        return reslovInfolist != null && !reslovInfolist.isEmpty();
    }
}
