/*
 * Cleans up a phone number and, for short local numbers without a special prefix, prepends the
 * configured area code. Empty input gives "". Otherwise the number goes through
 * NumberUtil.normalize and then prependRegion.
 */
package unnamed;

import android.text.TextUtils;

import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.util.NumberUtil;

public class PhoneNumberFormatter {

	private static final String[] prefixes = new String[] { "+", "0", "400",
			"800" };

	public static String formatNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		number = NumberUtil.normalize(number);
		number = prependRegion(number);
		return number;
	}

	private static boolean hasSpecialPrefix(String number) {
		boolean result = false;
		for (String prefix : prefixes) {
			if (number.startsWith(prefix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static boolean isShortNumber(String number) {
		boolean result = false;
		int length = number.length();
		// Example: "96123" (5 digits starting with 96) and "6543210" (7 digits, not starting with
		// 1 or 9) count as short. "13800" does not.
		if (length <= 8 && length >= 5 && number.startsWith("96")) {
			result = true;
		} else if (length <= 8 && length >= 7 && !number.startsWith("1")
				&& !number.startsWith("9")) {
			result = true;
		}
		return result;
	}

	private static String prependRegion(String number) {
		// 已有特殊前缀，无需处理
		if (hasSpecialPrefix(number)) {
			return number;
		}
		// 不是短号码，无需处理
		if (!isShortNumber(number)) {
			return number;
		}
		// With no area code configured, a short number is returned unchanged.
		if (!TextUtils.isEmpty(CommonConstants.areaCode)) {
			number = CommonConstants.areaCode + number;
		}
		return number;
	}
}
