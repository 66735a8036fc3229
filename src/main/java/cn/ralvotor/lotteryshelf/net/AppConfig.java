/*
 * Holds process-wide login settings in one shared instance (app id, mode, user id and the last
 * context) and performs the login request. requestLogin packs these settings and device details
 * into an AppInfo, serializes it with JsonRequest, posts it through HttpRequester, and turns the
 * JSON reply into an ApkFileItem. Call setAppId and setUserId before requestLogin, because their
 * current values are what the request sends. Channel ids are read from a properties asset and fall
 * back to fixed defaults.
 */
package cn.ralvotor.lotteryshelf.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.ralvotor.lotteryshelf.model.ApkFileItem;
import cn.ralvotor.lotteryshelf.model.AppInfo;
import cn.ralvotor.lotteryshelf.util.Encryption;

public final class AppConfig {

	private static AppConfig instance;

	private static final String osVersion = Build.VERSION.RELEASE;
	public static final String model = Build.MODEL;

	private String appId;
	private int mode;
	private Context context;

	private String userId;

	/**
	 * Returns the telephony subscriber id, or "0" when the device reports none.
	 */
	public static String subscriberIdOf(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sid = tm.getSubscriberId();
		if (null == sid) {
			sid = "0";
		}
		return sid;
	}

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
	
	/**
	 * Reads the chanId key from the adshelfconfig asset. A missing asset, a missing key or an
	 * empty value all give 10001, and read errors are logged rather than thrown.
	 */
	public static String readChanId(Context context) {
		String ret = "";
		InputStream inputStream = null;
		try {
			android.content.res.Resources resources = context.getResources();
			inputStream = resources.getAssets().open("adshelfconfig");
			Properties properties = new Properties();
			properties.load(inputStream);
			ret = properties.getProperty("chanId");
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		} finally {
			try {
				if (null != inputStream)
					inputStream.close();
			} catch (IOException e) {
				Log.e("AppLotteryShelf", e.getMessage());
			}
		}
		if (ret == null || ret.equals(""))
			ret = "10001";
		return ret;
	}
	
	/**
	 * Does the same lookup as readChanId for the channelid key, falling back to DE51F. It reads
	 * the context field, so it only works after requestLogin has stored one.
	 */
	private String readChannelId() {
		String ret = "";
		InputStream inputStream = null;
		try {
			android.content.res.Resources resources = context.getResources();
			inputStream = resources.getAssets().open("adshelfconfig");
			Properties properties = new Properties();
			properties.load(inputStream);
			ret = properties.getProperty("channelid");
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		} finally {
			try {
				if (null != inputStream)
					inputStream.close();
			} catch (IOException e) {
				Log.e("AppLotteryShelf", e.getMessage());
			}
		}
		if (ret == null || ret.equals(""))
			ret = "DE51F";
		return ret;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final int getMode() {
		return mode;
	}
	
	public final ApkFileItem requestLogin(Context context) {
		// Stored first because readChannelId, called below, reads this field.
		this.context = context;
		ApkFileItem loginInfo = null;
		// The AppInfo fields carry request values rather than app data; JsonRequest gives them
		// their wire names.
		AppInfo appInfo = new AppInfo();
		appInfo.setDownloadUrl(this.getAppId());
		appInfo.setTitle(this.userId);
		appInfo.setTime("A-1.0.3");
		appInfo.setDescription(readChannelId());
		appInfo.setSize("login");
		appInfo.getExtras().put("os", osVersion);
		appInfo.getExtras().put("model", AppConfig.model);
		Hashtable<String, String> extras = appInfo.getExtras();
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sid = manager.getSubscriberId();
		if (null == sid) {
			sid = "0";
		}
		String contract = "0";
		String random = "0";
		String imei = manager.getDeviceId();
		if (null == imei) {
			imei = "0";
		}
		// Joins the subscriber id, two fixed zeros and the device id with dashes. For example, a
		// null sid and an imei of 123 give 0-0-0-123.
		extras.put("t", sid + "-" + contract + "-" + random + "-" + imei);
		try {
			String json = JsonRequest.toJson(appInfo);
			String value = HttpRequester.getInstance().post(
					"https://www.adshelf.example/add/shelfRequest/login.do", json);
			// A non-200 status comes back as "fail" from post(), and a 200 with no body as null; both
			// return null.
			if (value == null || value.equalsIgnoreCase("fail")) {
				loginInfo = null;
			} else {
				// parse response
				ApkFileItem apkFileItem = new ApkFileItem();
				JSONObject obj = (JSONObject) new JSONTokener(value)
						.nextValue();
				// optInt and optString return 0 and an empty string for absent keys, so a reply
				// without st reads as status 0.
				apkFileItem.setApkId(obj.optInt("st"));
				apkFileItem.setFileName(obj.optString("uid"));
				// set colors
				apkFileItem.setTextColor(Encryption.decode(obj.optString("tc")));
				apkFileItem.setBgColor(Encryption.decode(obj.optString("bgc")));
				loginInfo = apkFileItem;
			}
		} catch (ConnectTimeoutException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		} catch (JSONException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		}
		return loginInfo;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserId() {
		return userId;
	}
}
