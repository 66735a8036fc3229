/*
 * Stores the application AID in the shared AppConfig singleton, then logs the ad server and SDK
 * version string.
 */
package cn.ralvotor.lotteryshelf;

import android.util.Log;

import cn.ralvotor.lotteryshelf.net.AppConfig;

public class AdshelfManager {
	
	/*设置应用AID*/
	public static void setAid(String aid) {
		AppConfig.getInstance().setAppId(aid);
		Log.i("AppLotteryShelf", "adnet server:" + "http://www.adnet.example");
		Log.i("AppLotteryShelf", "adnet sdk version:A-1.0.3");
	}

}
