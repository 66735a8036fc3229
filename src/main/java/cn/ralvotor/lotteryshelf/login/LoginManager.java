/*
 * Logs the device in by calling AppConfig.requestLogin. A reply with status 0 stores the returned
 * user id in AppConfig and sets the static loggedIn flag. A null reply or any other status only
 * logs a failure and leaves the flag unchanged.
 */
package cn.ralvotor.lotteryshelf.login;

import android.content.Context;
import android.util.Log;

import cn.ralvotor.lotteryshelf.model.ApkFileItem;
import cn.ralvotor.lotteryshelf.net.AppConfig;

public final class LoginManager {
	private static LoginManager instance;

	public static boolean loggedIn;
	private static int lastError = -1;
	private static int refCount;

	private Context context;
	private LoginHandler handler;

	static {
		loggedIn = false;
		refCount = 0;
	}

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public final void login(final Context context) {
		this.context = context;
		handler = LoginHandler.getInstance();
		handler.init(context.getApplicationContext());
		// Runs the HTTP request on the calling thread. It returns null when the transport fails,
		// the reply can't be parsed, or the status is not 200.
		ApkFileItem info = AppConfig.getInstance().requestLogin(this.context);
		boolean valid = false;
		if (info != null) {
			int status = info.getApkId();

			switch (status) {
			case 0:
				Log.i("AppLotteryShelf", "login success");
				String userId = info.getFileName();
				AppConfig.getInstance().setUserId(userId);
				valid = true;
				break;

			default:
				Log.e("AppLotteryShelf", "login failure");
				break;
			}
		}
		if (valid) {
			// Only the static initializer sets the flag to false, so a later failed login does not
			// clear an earlier success.
			loggedIn = true;
		}
	}
}
