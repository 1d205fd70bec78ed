/*
 * Builds a signed payment page URL and opens WebPayActivity on it. launch keeps the activity and
 * parameters in static fields and in ActivityHolder, then copies selected entries into a new map,
 * adding the device id, the local IP and a channel read from app meta-data. buildQuery signs that
 * map with the caller's "key" entry through SignUtils and writes the fields in a fixed order. The
 * URL, the redirect URL and the layout type go to the activity as intent extras.
 */
package com.android.webSDK.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.webSDK.common.ActivityHolder;
import com.android.webSDK.activity.WebPayActivity;
import com.android.webSDK.utils.NetworkUtils;
import com.android.webSDK.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class PayLauncher {

	private static String channel;
	private static Activity activity;
	private static String deviceId;
	private static String clientIp;

	private PayLauncher() {

	}

	public static Map<String, String> payParams;

	public static void launch(Activity toActivity, Map<String, String> params) {
		ActivityHolder.activity = toActivity;
		// The "key" entry is used only as the signing secret and is not copied into the signed
		// map, so it never appears in the query.
		String secretKey =  params.get("key");
		activity = toActivity;
		payParams = params;
		// The channel is read before the map is built, because a non-blank meta-data channel
		// replaces the caller's "qn" below.
		channel = getChannel(activity);
		TelephonyManager telephonyManager = (TelephonyManager) toActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// A null, empty or refused device id is stored as "", so the query never holds "null" for it.
		try {
			if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
				deviceId = telephonyManager.getDeviceId();
			}else{
				deviceId="";
			}
		} catch (SecurityException e) {
			deviceId="";
		}

		// A null or empty local IP is stored as "", so clientIp never appears as "null" in the
		// query.
		if (!TextUtils.isEmpty(NetworkUtils.getLocalIp())) {
			clientIp = NetworkUtils.getLocalIp();
		}else{
			clientIp="";
		}

		// Only these ten keys are signed and sent. Other entries, such as layoutType, reach the
		// activity only as intent extras or not at all.
		Map<String, String> signParamsMap = new HashMap<String, String>();
		signParamsMap.put("clientIp",clientIp );
		signParamsMap.put("deviceId", deviceId);
		signParamsMap.put("tradeId", params.get("tradeId"));
		signParamsMap.put("money", params.get("money"));
		signParamsMap.put("appId", params.get("appId"));
		signParamsMap.put("notifyUrl", params.get("notifyUrl"));
		signParamsMap.put("redirectUrl", params.get("redirectUrl"));
		// If the meta-data channel is "  ", it trims to empty, so the caller's qn is used. A null
		// channel from getChannel falls back the same way.
		if (channel != null && channel.trim().length()>0)
			signParamsMap.put("qn", channel);
		else
			signParamsMap.put("qn", params.get("qn"));
		signParamsMap.put("partnerId", params.get("partnerId"));
		signParamsMap.put("includeChannels",params.get("includeChannels"));
		String baseUrl = "https://service.pay.example/basePay/chargePage.e?";
		String signQuery = buildQuery(signParamsMap, secretKey);
		String url = baseUrl + signQuery;
		String redirectUrl = payParams.get("redirectUrl");
		Intent intent = new Intent();
		intent.putExtra("room_url", url);
		intent.putExtra("back_url", redirectUrl);
		intent.putExtra("layoutType", params.get("layoutType"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(activity, WebPayActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * notifyUrl and redirectUrl are percent-encoded, as they may hold a query of their own; the other
	 * values are appended unencoded. The order is fixed and differs from the map; a missing key is
	 * written as the text "null".
	 */
	public static String buildQuery(Map<String, String> params, String secret) {
		// SignUtils receives the raw map, so notifyUrl and redirectUrl are signed before the
		// percent-encoding applied below.
		String sign = SignUtils.sign(params, secret);
		StringBuilder builder = new StringBuilder();

		builder.append("clientIp").append("=").append(params.get("clientIp"))
				.append("&");
		builder.append("deviceId").append("=").append(params.get("deviceId"))
				.append("&");
 
		builder.append("appId").append("=").append(params.get("appId"))
				.append("&");
		builder.append("includeChannels").append("=")
				.append(params.get("includeChannels")).append("&");
		builder.append("tradeId").append("=").append(params.get("tradeId"))
				.append("&");
		builder.append("qn").append("=").append(params.get("qn")).append("&");
		builder.append("sign").append("=").append(sign).append("&");
		builder.append("notifyUrl").append("=").append(Uri.encode(params.get("notifyUrl")))
				.append("&");
		builder.append("redirectUrl").append("=")
				.append(Uri.encode(params.get("redirectUrl"))).append("&");
 
		builder.append("partnerId").append("=").append(params.get("partnerId"))
				.append("&");
		// money is the last field, so it has no trailing "&".
		builder.append("money").append("=").append(params.get("money"));

		return builder.toString();
	}

	/**
	 * Returns the ES_CHANNEL meta-data string of the context's own package. It returns null when
	 * the context is null, the entry is missing or still holds its placeholder, or the package
	 * lookup fails.
	 */
	public static String getChannel(Context context) {
		if (context == null)
			return null;

		String channel = null;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					channel = appInfo.metaData.getString("ES_CHANNEL");
					// meta-data still holding its placeholder value means no channel
					if ("ES_CHANNEL".equals(channel))
						channel = null;
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// The exception is only logged. channel stays null, so launch falls back to the
			// caller's qn.
			e1.printStackTrace();
		}
		return channel;
	}

}
