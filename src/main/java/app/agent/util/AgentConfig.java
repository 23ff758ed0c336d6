/*
 * Holds process-wide settings for the stats agent as mutable statics: the accepted event types,
 * batching and file-size limits, expiry and upload intervals, and the server endpoints.
 * buildParams combines normalizeType with duidParam to form the request parameters for one upload.
 */
package app.agent.util;

import app.net.http.HttpHelper;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class AgentConfig {

	/**
	 * Returns the type unchanged when it is one of the six accepted names and null otherwise; a
	 * null type throws NullPointerException from the string switch.
	 */
	public static String normalizeType(String type) {
		switch (type) {
		case "operate":
			return "operate";
		case "ad":
			return "ad";
		case "meta":
			return "meta";
		case "error":
			return "error";
		case "word":
			return "word";
		case "coredata":
			return "coredata";
		}
		return null;
	}
	
	public static boolean enabled = true;
	public static int batchSize = 1000;
	public static String lineSeparator = "\n";
	public static boolean useOemServer = false;
	public static String appKeyParam = "app_key";
	public static String duidParam = "duid";
	public static int smallFileLimit = 40 * 1024; // 40k
	public static int largeFileLimit = 50 * 1024; // 50k
	public static long expireMillis = 48 * 3600 * 1000; // 48 hours
	
	public static boolean testMode = false;
	public static int keySize = 128;
	/**
	 * Computed once at class initialization, while testMode is still false, so this is 12 hours
	 * (43,200,000 ms) and later changes to testMode do not alter it.
	 */
	public static final long uploadIntervalMillis = testMode ? 5 * 60 * 1000 : 12 * 3600 * 1000;
	
	public static Set<String> keys = new HashSet<>();
	
	public static int counter = 0;
	
	/**
	 * The system property stats.server (e.g. http://127.0.0.1:8080), when set, replaces the stats
	 * server's host in both URLs.
	 */
	public static String getServerUrl() {
		if (System.getProperty("stats.server") != null) {
			return System.getProperty("stats.server") + "/api.php";
		}
		if (useOemServer) {
			return "https://oem.stats.example/api.php";
		}
		return  "https://dc.stats.example/api.php";
	}

	public static String getStrategyUrl() {
		if (System.getProperty("stats.server") != null) {
			return System.getProperty("stats.server") + "/api/getStatisticStrategy";
		}
		if (useOemServer) {
			return "http://oemapi.stats.example/api/getStatisticStrategy";
		}
		return  "http://api.stats.example/api/getStatisticStrategy";
	}
	
	public static HttpHelper.RequestParams buildParams(String type, String duid) {
		HttpHelper.RequestParams params = new HttpHelper.RequestParams();
		String typeName = normalizeType(type);
		// An unknown type yields null, so the request then carries only the duid parameter.
		if (!TextUtils.isEmpty(typeName)) {
			params.add("type", typeName);
		}
		params.add(duidParam, duid);
		return params;
	}
	
}
