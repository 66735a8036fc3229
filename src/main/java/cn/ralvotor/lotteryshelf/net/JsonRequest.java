/*
 * Serializes an AppInfo into the login JSON. It writes title as uid (left out when null),
 * downloadUrl as aid, time as ver, size as type and description as chal, adds a fixed test=false,
 * and copies every extras entry into a nested args object.
 */
package cn.ralvotor.lotteryshelf.net;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvotor.lotteryshelf.model.AppInfo;

public final class JsonRequest {
	public static String toJson(AppInfo appInfo) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		if (appInfo.getTitle() != null) {
			jsonObj.put("uid", appInfo.getTitle());
		}

		jsonObj.put("aid", appInfo.getDownloadUrl());
		jsonObj.put("ver", appInfo.getTime());
		jsonObj.put("type", appInfo.getSize());
		jsonObj.put("chal", appInfo.getDescription());
		jsonObj.put("test", false);

		JSONObject extras = new JSONObject();
		Set<String> keys = appInfo.getExtras().keySet();
		for (String key : keys) {
			extras.put(key, appInfo.getExtras().get(key));
		}
		jsonObj.put("args", extras);

		return jsonObj.toString();
	}

}
