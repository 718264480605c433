package com.lenovo.lsf.lenovoid.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.syteza.sync.util.NetworkUtil;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Looks the SDK's resources up by name (all named com_lenovo_lsf_...), shows its common
 * messages, checks input, and gives the account server's address.
 */
public class ResourceHelper {
    private static final String PREFIX = "com_lenovo_lsf_";

    /** The application meta-data entry that holds the account server's address. */
    public static final String SERVER_ADDRESS_KEY = "AccountServerAddress";

    /**
     * The id of resource name (with or without the com_lenovo_lsf_ prefix) of the type, 0 if
     * there is none.
     */
    public static int getIdentifier(Context context, String type, String name) {
        String fullName = name.startsWith(PREFIX) ? name : PREFIX + name;
        return context.getResources().getIdentifier(fullName, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int resolveIdentifier(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getViewId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorByName(Context context, String name) {
        showToast(context, getIdentifier(context, "string", name));
    }

    public static void showNetworkError(Context context) {
        showErrorByName(context, "lenovouser_login_networkfailure");
    }

    public static void showInvalidEmail(Context context) {
        showErrorByName(context, "error_email_format");
    }

    public static void showInvalidPhone(Context context) {
        showErrorByName(context, "error_phone");
    }

    public static boolean matches(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }

    public static boolean isValidEmail(String text) {
        return matches(text, "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    public static boolean isValidPhone(String text) {
        return matches(text, "^1\\d{10}$");
    }

    public static boolean isValidPassword(String text) {
        return matches(text, "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)"
                + "(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)"
                + "(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)"
                + "[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$");
    }

    /**
     * The account server's address from the application meta-data AccountServerAddress, ending in
     * '/'; "" when it is not set.
     */
    public static String getServerUrl(Context context) {
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                url = info.metaData.getString(SERVER_ADDRESS_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The "code" of a JSON error answer, "" when there is none.
     */
    public static String getErrorCode(ServerResponse response) {
        try {
            return new JSONObject(new String(response.body, "UTF-8")).optString("code", "");
        } catch (Exception e) {
            return "";
        }
    }
}
