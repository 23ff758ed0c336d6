/*
 * Gathers device, network, SIM and app facts for the stats agent, persists install, version,
 * referrer and upload-time data in SharedPreferences, and encodes records for upload. Many getters
 * catch failures and return a fallback such as an empty string, null, false or Integer.MIN_VALUE
 * instead of throwing. The session cipher is static state: initEncryption has to run first,
 * otherwise encodeData mode 1 and encryptBytes return null. Preference helpers share the META_INFO
 * file, which AgentReceiver also writes the referrer into, while post times live in a separate
 * post_info file.
 */
package app.agent.util;

import static android.Manifest.permission.ACCESS_WIFI_STATE;

import app.net.http.BlowfishCipher;
import app.net.http.RsaEncryptor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class AgentUtils {

	/**
	 * Null until initEncryption succeeds and reset to null when it fails; encodeData and
	 * encryptBytes check it before use.
	 */
	private static BlowfishCipher cipher;

	/**
	 * Session key encrypted with RsaEncryptor, set together with cipher; null whenever cipher is
	 * null.
	 */
	public static byte[] encryptedKey;

	public static void logVerbose(String message) {
		Log.v(LOG_TAG, message);
	}
	
	/**
	 * True only when the platform allows VERBOSE logging for the tag, the level logVerbose writes
	 * at.
	 */
	public static boolean isLogEnabled(String tag) {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	public static String getManufacturer() {
		try {
			return Build.MANUFACTURER;
		} catch (Exception e) {
		}
		return "";
	}

	public static String getModel() {
		try {
			return Build.MODEL;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Unlike the neighbouring getters, this one falls back to null rather than an empty string.
	 */
	public static String getOsVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		return null;
	}

	public static String getProduct() {
		try {
			return Build.PRODUCT;
		} catch (Exception e) {
		}
		return "";
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Reports the default display as width x height in pixels, e.g. 1080x1920; any failure, such
	 * as a null context, gives an empty string.
	 */
	public static String getScreenResolution(Context context) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels + "x" + dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Creates a session cipher and keeps its key encrypted for the server; on failure both are cleared.
	public static void initEncryption() {
		try {
			cipher = new BlowfishCipher();
			// Uses AgentConfig.keySize, which is 128 unless changed.
			cipher.setKeySize(AgentConfig.keySize);
			cipher.generateKey();
			byte[] sessionKey = cipher.getEncodedKey();
			encryptedKey = RsaEncryptor.encryptPayload(sessionKey);
		} catch (Throwable e) {
			cipher = null;
			encryptedKey = null;
		}
	}

	public static boolean isDebugLogEnabled() {
		return isLogEnabled(LOG_TAG);
	}

	/**
	 * Returns {versionName, versionCode as text}; each slot stays empty when the context is null,
	 * the package lookup fails or versionName is null.
	 */
	public static String[] getAppVersionInfo(Context context) {
		String[] versionInfo = new String[] { "", "" };
		if (context == null) {
			return versionInfo;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pi.versionName != null) {
				versionInfo[0] = pi.versionName;
			}
			versionInfo[1] = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			if (isDebugLogEnabled()) {
				logInfoPair("Agent", "Exception" + e.getMessage());
			}
		}
		return versionInfo;
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			// Without the INTERNET permission the method only logs and reports no network.
			if (AgentUtils.hasPermission(context, Manifest.permission.INTERNET)) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				// No active network means false; otherwise the answer is the active network's
				// availability.
				if (activeNetworkInfo != null) {
					return activeNetworkInfo.isAvailable();
				}
			} else {
				if (isLogEnabled(LOG_TAG)) {
					Log.e(LOG_TAG, "The permission '" + Manifest.permission.INTERNET + "' is not granted");
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error occurred in isNetworkAvailable()!", e);
		}
		return false;
	}

	private static final String LOG_TAG = "AgentService";

	private static final String UTF8 = "UTF8";

	public static boolean isWifiActive(Context context) {
		// This call sits outside the try, so a null context throws instead of returning false.
		Context appContext = context.getApplicationContext();
		try {
			if (!AgentUtils.hasPermission(appContext, ACCESS_WIFI_STATE)) {
				if (isLogEnabled(LOG_TAG)) {
					Log.e(LOG_TAG, "The permission `" + ACCESS_WIFI_STATE + "` is not granted");
				}
				return false;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// True only for a connected Wi-Fi network; mobile data or a disconnected network gives
			// false.
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			if (isLogEnabled(LOG_TAG)) {
				Log.e(LOG_TAG, "Error occurred in isWiFiActive()", e);
			}
		}
		return false;
	}

	/**
	 * Writes key and value tab-separated at VERBOSE level, only when that level is enabled for the
	 * agent tag; logDebugPair produces the same output.
	 */
	public static void logInfoPair(String key, String value) {
		if (isDebugLogEnabled()) {
			logVerbose("=====kk-agent======>" + '\t' + key + '\t' + value);
		}
	}

	public static void logDebugPair(String key, String value) {
		if (isDebugLogEnabled()) {
			logVerbose("=====kk-agent======>" + '\t' + key + '\t' + value);
		}
	}

	/**
	 * Empty string when no version was stored yet; getFirstInstallInfo treats that as a new user.
	 */
	public static String getStoredAppVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO",
				Context.MODE_PRIVATE);
		return pref.getString("KK_APP_VERSION", "");
	}

	/**
	 * Lowercased SIM country from TelephonyManager; a null ISO gives an empty string, while a null
	 * context or a failure falls back to the default locale's country without lowercasing.
	 */
	public static String getSimCountry(Context context) {
		if (context != null) {
			try {
				TelephonyManager tpm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tpm.getSimCountryIso() == null) {
					return "";
				} else {
					return tpm.getSimCountryIso().toLowerCase();
				}
			} catch (Exception e) {
			}
		}
		return Locale.getDefault().getCountry();
	}

	public static String getNetworkOperator(Context context) {
		try {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tpm.getNetworkOperator();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns the ConnectivityManager type of a connected active network, or Integer.MIN_VALUE
	 * when ACCESS_WIFI_STATE is not granted, nothing is connected or a failure occurs.
	 */
	public static int getNetworkType(Context context) {
		try {
			if (!AgentUtils.hasPermission(context, ACCESS_WIFI_STATE)) {
				if (isDebugLogEnabled()) {
					logInfoPair("lost permission", "lost--->" + ACCESS_WIFI_STATE);
				}
				return Integer.MIN_VALUE;
			}
			final Context appContext = context.getApplicationContext();
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.getType();
			} else {
				return Integer.MIN_VALUE;
			}
		} catch (Exception e) {
			if (isDebugLogEnabled()) {
				logInfoPair("getNetworkType", e.getMessage());
			}
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Referrer saved by AgentReceiver, or an empty string when none has arrived.
	 */
	public static String getReferrer(Context context) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		String referrer = pref.getString("REFERRER", null);
		if (referrer == null) {
			referrer = "";
		}
		return referrer;
	}

	public static String getCurrentTimeString() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Operator code only while the SIM is ready; any other SIM state or a failure leaves it empty.
	 */
	public static String getSimOperator(Context context) {
		String operator = "";
		try {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tpm.getSimState();
			if (simState == TelephonyManager.SIM_STATE_READY) {
				operator = tpm.getSimOperator();
			}
		} catch (Exception e) {
		}
		return operator;
	}

	/**
	 * Operator name only while the SIM is ready and the name is not null; otherwise empty.
	 */
	public static String getSimOperatorName(Context context) {
		String name = "";
		try {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tpm.getSimState();
			if (simState == TelephonyManager.SIM_STATE_READY) {
				if (tpm.getSimOperatorName() != null) {
					name = tpm.getSimOperatorName();
				}
			}
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Checks against the calling package; any failure, such as a null context, counts as not
	 * granted.
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		try {
			hasPermission = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasPermission;
	}

	// A user counts as old if first-install data exists or an app version was stored before.
	public static String[] getFirstInstallInfo(Context context, String packageVersion) {
		String[] installInfo = new String[2];
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		String version = pref.getString("first_install_appversion", null);
		String ts = pref.getString("first_install_ts", null);
		// Both stored values present: an old user, whose first-install data is returned as stored.
		if (version != null && ts != null) {
			installInfo[0] = version;
			installInfo[1] = ts;
			if (AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logDebugPair("FirstInstall Old User", "First Version:" + installInfo[0] + ","
						+ "Install ts:" + installInfo[1] + "," + "LasAppVersion:" + AgentUtils
						.getStoredAppVersion(context));
			}
		} else {
			String appVersion = AgentUtils.getStoredAppVersion(context);
			// No first-install data and no stored app version: a new user, recorded now with the
			// given package version and current time so later calls take the branch above.
			if (appVersion.equals("")) {
				installInfo[0] = packageVersion;
				installInfo[1] = String.valueOf(System.currentTimeMillis());
				AgentUtils.saveFirstInstall(context, installInfo[0], installInfo[1]);
				if (AgentUtils.isDebugLogEnabled()) {
					AgentUtils.logDebugPair("FirstInstall New User",
							"First Version:" + installInfo[0] + "," + "Install ts:" + installInfo[1] + ","
									+ "LasAppVersion:" + AgentUtils.getStoredAppVersion(context));
				}
			} else {
				// An app version was stored earlier but first-install data is missing, so the
				// returned slots hold whatever was read, possibly null.
				installInfo[0] = version;
				installInfo[1] = ts;
				if (AgentUtils.isDebugLogEnabled()) {
					AgentUtils.logDebugPair("FirstInstall Old User", "First Version:" + installInfo[0] + ","
							+ "Install ts:" + installInfo[1] + "," + "LasAppVersion:" + AgentUtils
							.getStoredAppVersion(context));
				}
			}
		}
		return installInfo;
	}

	public static void setStoredAppVersion(Context context, String appVersion) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("KK_APP_VERSION", appVersion);
		editor.apply();
	}

	/**
	 * A null version writes nothing, leaving first-install data absent for later calls.
	 */
	private static void saveFirstInstall(Context context, String version, String ts) {
		if (version == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("first_install_appversion", version);
		editor.putString("first_install_ts", ts);
		editor.apply();
	}

	public static String getSdkVersion() {
		return "7.3.0.0";
	}

	/**
	 * Reads ANDROID_ID from secure settings through the context's ContentResolver.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reading a key stored with another type throws ClassCastException in SharedPreferences, which
	 * this catch turns into the default; getIntPref and getLongPref do the same.
	 */
	public static boolean getBooleanPref(Context context, boolean defaultValue, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		boolean res;
		try {
			res = pref.getBoolean(key, defaultValue);
		} catch (Exception e) {
			res = defaultValue;
		}
		return res;
	}

	/**
	 * Language and country joined by an underscore, e.g. en_US; either part can be empty.
	 */
	public static String getLocaleString() {
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	public static int getIntPref(Context context, int defaultValue, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		int res;
		try {
			res = pref.getInt(key, defaultValue);
		} catch (Exception e) {
			res = defaultValue;
		}
		return res;
	}
	
	/**
	 * Version name of the installed Google Play services package, or an empty string when it is
	 * not installed or the lookup fails; a null versionName is returned as null.
	 */
	public static String getGmsVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void setBooleanPref(Context context, boolean value, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static long getLongPref(Context context, long defaultValue, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		long res;
		try {
			res = pref.getLong(key, defaultValue);
		} catch (Exception e) {
			res = defaultValue;
		}
		return res;
	}

	// Mode 2: XOR with the total length; mode 1: cipher output prefixed by its length; otherwise plain bytes.
	public static byte[] encodeData(String data, int mode) {
		try {
			if (mode == 2) {
				byte[] dataBytes = data.getBytes(UTF8);
				byte[] lineSeparatorBytes = AgentConfig.lineSeparator.getBytes(UTF8);
				byte[] contentBytes = new byte[dataBytes.length + lineSeparatorBytes.length];
				System.arraycopy(dataBytes, 0, contentBytes, 0, dataBytes.length);
				System.arraycopy(lineSeparatorBytes, 0, contentBytes, dataBytes.length, lineSeparatorBytes.length);
				// Example: data "ab" plus the default "\n" separator is 3 bytes, so every byte is
				// XORed with 3; a 200-byte record uses 200 % 128 = 72.
				char xorVal = (char) (contentBytes.length % 128);
				for (int i = 0; i < contentBytes.length; ++i) {
					contentBytes[i] ^= xorVal;
				}
				return contentBytes;
			} else if (mode == 1) {
				// Without a successful initEncryption there is no cipher and the record cannot be
				// encoded.
				if (cipher == null) {
					return null;
				}
				data += AgentConfig.lineSeparator;
				byte[] dataBytes = data.getBytes(UTF8);
				byte[] result = cipher.encrypt(dataBytes);
				// The length is cast to short, so encrypted output over 32767 bytes does not fit and
				// is rejected.
				short len = (short) result.length;
				if (len != result.length) {
					return null;
				}
				// Layout is a two-byte big-endian length followed by the ciphertext; 100 encrypted
				// bytes give a 102-byte array starting 0x00 0x64.
				ByteBuffer buffer = ByteBuffer.wrap(new byte[len + 2]);
				buffer.putShort(len);
				buffer.put(result);
				return buffer.array();
			} else {
				return (data + AgentConfig.lineSeparator).getBytes(UTF8);
			}
		} catch (UnsupportedEncodingException e) {
			if (isDebugLogEnabled()) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public static void setIntPref(Context context, int value, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void setLongPref(Context context, long value, String key) {
		SharedPreferences pref = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * Maps each known upload type to its own key in the post_info file; any other type, including
	 * error, is stored under the empty key, so all such types share one slot.
	 */
	public static void setPostTime(Context context, String type, long time) {
		SharedPreferences pref = context.getSharedPreferences("post_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String key;

		switch (type) {
		case "operate":
			key = "post_operate_time";
			break;
		case "ad":
			key = "post_ad_time";
			break;
		case "meta":
			key = "post_meta_time";
			break;
		case "word":
			key = "post_word_time";
			break;
		case "coredata":
			key = "post_core_data_time";
			break;
		case "last_failed_filed":
			key = "post_last_failed_file";
			break;
		case "app":
			key = "post_meta_time_app";
			break;
		case "keyboard":
			key = "post_meta_time_keyboard";
			break;
		default:
			key = "";
			break;
		}
		editor.putLong(key, time);
		editor.apply();
	}

	/**
	 * Returns null until initEncryption has produced a cipher.
	 */
	public static byte[] encryptBytes(byte[] bytes) {
		if (cipher == null) {
			return null;
		}
		return cipher.encrypt(bytes);
	}

	/**
	 * Uses the same type-to-key mapping as setPostTime, so the two have to stay in step; a missing
	 * key or a read failure returns defaultValue.
	 */
	public static long getPostTime(Context context, String type, long defaultValue) {
		SharedPreferences pref = context.getSharedPreferences("post_info", Context.MODE_PRIVATE);
		long time = defaultValue;
		String key;

		switch (type) {
		case "operate":
			key = "post_operate_time";
			break;
		case "ad":
			key = "post_ad_time";
			break;
		case "meta":
			key = "post_meta_time";
			break;
		case "word":
			key = "post_word_time";
			break;
		case "coredata":
			key = "post_core_data_time";
			break;
		case "last_failed_filed":
			key = "post_last_failed_file";
			break;
		case "app":
			key = "post_meta_time_app";
			break;
		case "keyboard":
			key = "post_meta_time_keyboard";
			break;
		default:
			key = "";
			break;
		}
		try {
			time = pref.getLong(key, defaultValue);
		} catch (Exception ignored) {
		}
		return time;
	}

	/**
	 * True as soon as any argument is null; calling with no arguments gives false.
	 */
	public static boolean hasNull(Object... objects) {
		for (Object obj : objects) {
			if (obj == null) {
				return true;
			}
		}
		return false;
	}

}
