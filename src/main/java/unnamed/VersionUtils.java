/*
 * Decides whether two dotted versions qualify for an upgrade and compares versions by packing
 * major, minor and patch into one integer.
 */
package unnamed;

import android.text.TextUtils;

public class VersionUtils {
    public static boolean isUpgradeAllowed(TypedDataItem stored, String current, String latest) {
        // Both versions must be non-empty and contain a dot; otherwise the answer is false.
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(latest) || current.indexOf(".") == -1 || latest.indexOf(".") == -1)
            return false;
        // Exactly three dot-separated parts are required: "1.2.3" passes, while "1.2" fails.
        if (current.split("\\.").length != 3 || latest.split("\\.").length != 3)
            return false;

        Object valueObj = stored.getValue();
        if (!(valueObj instanceof FormulaToken))
            return false;

        FormulaToken entity = (FormulaToken) valueObj;
        // Finally, the stored value must be a FormulaToken whose token type is "V".
        return entity != null && entity.getToken() != null && "V".equals(entity.getToken().getType());
    }

    public static int compareVersions(String version1, String version2) {
        // Non-integer parts make parseInt throw, and fewer than three parts make the array access
        // throw.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int major1 = Integer.parseInt(parts1[0]);
        int minor1 = Integer.parseInt(parts1[1]);
        int patch1 = Integer.parseInt(parts1[2]);
        int major2 = Integer.parseInt(parts2[0]);
        int minor2 = Integer.parseInt(parts2[1]);
        int patch2 = Integer.parseInt(parts2[2]);

        int code1 = toVersionCode(major1, minor1, patch1);
        int code2 = toVersionCode(major2, minor2, patch2);
        // A negative result means version1 is lower, and zero means equal.
        return code1 - code2;
    }

    private static int toVersionCode(int major, int minor, int patch) {
        // For example, 1.2.3 becomes 100000 + 2000 + 3 = 102003.
        return major * 100000 + minor * 1000 + patch;
    }
}
