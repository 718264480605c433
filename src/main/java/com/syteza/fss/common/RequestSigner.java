/*
 * Prepares request parameters for the server. signParams removes any existing sign entry, turns
 * null values into empty strings and adds device and app fields through fillDeviceParams.
 * computeSign then sorts the keys with GbkComparator, concatenates each key and its value, appends
 * a secret and takes the MD5 hex digest. That digest is stored back under sign. The caller's map
 * is changed in place and also returned.
 */
package com.syteza.fss.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.syteza.fss.device.DeviceIdUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class RequestSigner {
	private static String emptyIfNull(String s){
		if(s == null){
			Log.e("FssPermission", "#########parameter " + s + " is null, set to ''");
			s = "";
		}
		return s;
	}
	/**
	 * 传入字段补充设备参数后按规则计算sign，并将sign一起保存到Map中并返回。
	 * 
	 * @param context
	 *            程序context
	 * @param unencodedParams
	 *            SDK调用所用参数，各个不同接口不同
	 * @param appId
	 *            用于获取设备标识
	 * @return 包含设备参数和sign的键值对
	 */
	public static Map<String, String> signParams(Context context, Map<String, String> unencodedParams, String appId) {
		// A leftover sign entry would otherwise be included in the string being signed.
		if (unencodedParams.containsKey("sign")) {
			Log.e("FssPermission", "########params have sign para, remove it");
			unencodedParams.remove("sign");
		}

		// Null values become empty strings, so computeSign never appends the text null for them.
		for (String key : unencodedParams.keySet()) {
			if (unencodedParams.get(key) == null) {
				unencodedParams.put(key, "");
			}
		}
		// 添加设备参数
		fillDeviceParams(context, unencodedParams, appId);
		// 签名
		String sign = computeSign(context, unencodedParams, "YOUR_SIGN_SECRET");
		// 放结果
		unencodedParams.put("sign", sign);

		return unencodedParams;
	}

	/*
	 * 返回32位md5字符串
	 */
	private static String md5(String string) {
		byte[] hash;
		try {
			// Hashes the UTF-8 bytes; both checked exceptions become RuntimeException, since MD5
			// and UTF-8 are required on every Java platform.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads single-digit bytes: 0x0A becomes 0a rather than a, keeping the result at 32
			// characters for the 16-byte digest.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * 填充设备参数 , 会对里面空值一律做空处理<br>
	 * <br>
	 * imei, rom, sdkVersion, deviceId1, deviceId2, packageName, model, versionName, versionCode, os, channel
	 * 
	 * @param context
	 *            程序上下文
	 * @param unencodedParams
	 *            自定义KEY, value
	 * @param appId
	 *            用于获取设备标识
	 */
	public static void fillDeviceParams(Context context, Map<String, String> unencodedParams, String appId) {

		unencodedParams.put("imei", emptyIfNull(DeviceIdUtil.getImei(context,0, appId)));
		unencodedParams.put("rom", emptyIfNull(Build.VERSION.INCREMENTAL));
		unencodedParams.put("sdkVersion", SdkVersion.getVersion());
		unencodedParams.put("deviceId1", emptyIfNull(DeviceIdUtil.getOaid(context, appId)));
		unencodedParams.put("deviceId2", emptyIfNull(DeviceIdUtil.getDeviceId(context)));
		unencodedParams.put("packageName", emptyIfNull(context.getPackageName()));

		// If the package cannot be found, versionName and versionCode stay empty strings.
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String versionName = "";
		String versionCode = "";
		if (info != null) {
			versionCode = String.valueOf(info.versionCode);
			versionName = emptyIfNull(info.versionName);
		}

		unencodedParams.put("model", emptyIfNull(Build.MODEL));
		unencodedParams.put("versionName", versionName);
		unencodedParams.put("versionCode", versionCode);
		unencodedParams.put("os", emptyIfNull(Build.VERSION.RELEASE));
		// The channel is always sent as an empty string.
		unencodedParams.put("channel", "");
	}

	/*
	 * 计算MD5串
	 * 
	 * @param context 程序上下文
	 * 
	 * @param params 所有参数(包括必需参数）
	 * 
	 * @param privatekey 私钥
	 */
	private static String computeSign(Context context, Map<String, String> params, String privatekey) {

		// Example: params {b=2, a=1} sort to a, b and produce a1b2 followed by the private key
		// before hashing. signParams removed sign beforehand, so it never enters this string.
		ArrayList<String> arrayList = new ArrayList<String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			arrayList.add(entry.getKey());
		}
		Collections.sort(arrayList, new GbkComparator());

		StringBuilder queryParams = new StringBuilder();

		for (int i = 0; i < arrayList.size(); i++) {
			queryParams.append(arrayList.get(i));
			queryParams.append(params.get(arrayList.get(i)));
		}
		queryParams.append(privatekey);
		String allStrings = queryParams.toString();
		return md5(allStrings);
	}
}
