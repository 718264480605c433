/*
 * Collects device and app attributes into a lazily created, process-wide singleton and serialises
 * them as a URL query string or a JSON object. The private constructor stores a ContextHolder and
 * calls updateContext. That method fills the fields only while the id, package or model is still
 * empty, and installs a DeviceInfoProvider into the shared DeviceEnvironment if none exists.
 * Brand, model, phone, country and language are URL-encoded when collected, so both outputs carry
 * the encoded forms. Network type and timestamp are read anew on every serialisation.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calrorix.android.contacts.common.CommonConstants;
import com.calrorix.android.contacts.common.util.DeviceUtils;
import com.calrorix.android.contacts.common.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.sms.core.base.common.config.SdkConfig;
import sdk.sms.core.base.common.device.info.DeviceEnvironment;

public class DeviceInfo {
	public static final String TAG = "o7";

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * object to other threads.
	 */
	private static volatile DeviceInfo instance;

	private ContextHolder helper;
	private String tdbearId;
	private String appPackage;
	private String appVersion;
	private String model;
	private String brand;
	private String androidVersion;
	private String country;
	private String language;
	private String phone;
	private String sdkVersion;

	private DeviceInfo(Context context) {
		// The helper must exist before updateContext, which may pass it to a new DeviceInfoProvider.
		helper = new ContextHolder(context);
		updateContext(context);
	}

	/**
	 * Fields are appended as stored, with no encoding at this point. Escaping therefore depends on
	 * what updateContext already encoded.
	 */
	public static String getQueryString(Context context) {
		DeviceInfo instance = getInstance(context);
		StringBuilder builder = new StringBuilder();
		builder.append("?tdbear_id=").append(instance.tdbearId)
				.append("&tdbear_ch=").append(CommonConstants.channel)
				.append("&app_package=").append(instance.appPackage)
				.append("&app_version=")
				.append(instance.appVersion)
				.append("&android_version=").append(instance.androidVersion)
				.append("&sdk_version=").append(instance.sdkVersion)
				.append("&model=").append(instance.model).append("&brand=")
				.append(instance.brand).append("&country=")
				.append(instance.country).append("&language=")
				.append(instance.language).append("&phone=")
				.append(instance.phone)
				.append("&network=")
				.append(String.valueOf(NetworkUtil.getNetworkType(context, -1)))
				.append("&timestamp=")
				.append(System.currentTimeMillis());

		return builder.toString();
	}

	/**
	 * A JSONException from put is swallowed, and the object filled so far is returned.
	 */
	public static JSONObject toJsonObject(Context context) {
		DeviceInfo instance = getInstance(context);
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("tdbear_id", instance.tdbearId);
			json.put("tdbear_ch", CommonConstants.channel);
			json.put("app_package", instance.appPackage);
			json.put("app_version", instance.appVersion);
			json.put("android_version", instance.androidVersion);
			json.put("sdk_version", instance.sdkVersion);
			json.put("model", instance.model);
			json.put("brand", instance.brand);
			json.put("country", instance.country);
			json.put("language", instance.language);
			json.put("phone", instance.phone);
			json.put("network", String.valueOf(NetworkUtil.getNetworkType(context, -1)));
			json.put("timestamp", System.currentTimeMillis());
		} catch (JSONException e) {
		}

		return json;
	}

	/**
	 * Only the context passed on the first call builds the instance. Later contexts reach only the
	 * network lookup in the callers.
	 */
	private static DeviceInfo getInstance(Context context) {
		DeviceInfo localInstance = instance;
		if (localInstance == null) {
			synchronized (DeviceInfo.class) {
				localInstance = instance;
				if (localInstance == null) {
					localInstance = instance = new DeviceInfo(context);
				}
			}
		}
		return localInstance;
	}

	public void updateContext(final Context context) {
		if (context == null) {
			DebugLog.warn(TAG, "updateContext is null");
			return;
		}

		// Once the id, package and model are all non-empty, later calls do nothing, so the stored
		// values are never refreshed.
		if (TextUtils.isEmpty(tdbearId) || TextUtils.isEmpty(appPackage)
				|| TextUtils.isEmpty(model)) {

			// A provider already installed in DeviceEnvironment is reused rather than replaced.
			if (DeviceEnvironment.provider == null) {
				DeviceEnvironment.provider = new DeviceInfoProvider(helper);
			}

			tdbearId = DeviceUtils.getTdbearId(context);
			phone = DeviceUtils.getPhoneNumber(context);
			appVersion = FileUtil.getVersionName(context);
			appPackage = FileUtil.getPackageName(context);
			sdkVersion = SdkConfig.version;
			brand = DeviceEnvironment.provider.getBrand();
			model = DeviceEnvironment.provider.getModel();
			country = DeviceEnvironment.provider.getCountry();
			language = DeviceEnvironment.provider.getLanguage();
			// Concatenating with an empty string turns the SDK level into a String.
			androidVersion = DeviceEnvironment.provider.getSdkVersion() + "";

			// Empty or null values become "", and others are form-encoded; for example, brand "Foo
			// Bar" becomes "Foo+Bar". If encoding throws, the fields after the failing one keep
			// their raw values.
			try {
				brand = TextUtils.isEmpty(brand) ? "" : URLEncoder.encode(brand,
						"UTF-8");
				model = TextUtils.isEmpty(model) ? "" : URLEncoder.encode(model,
						"UTF-8");
				phone = TextUtils.isEmpty(phone) ? "" : URLEncoder.encode(phone,
						"UTF-8");
				country = TextUtils.isEmpty(country) ? "" : URLEncoder.encode(
						country, "UTF-8");
				language = TextUtils.isEmpty(language) ? "" : URLEncoder
						.encode(language, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DebugLog.error(TAG, "unsupport encoding", e);
			} catch (Exception e) {
				DebugLog.error(TAG, "exception", e);
			}
		}
	}
}
