/*
 * Creates one shared handler the first time getInstance is called and stores the Context most
 * recently passed to init.
 */
package cn.ralvotor.lotteryshelf.login;

import android.content.Context;

// 登入处理单例，保存应用上下文
public final class LoginHandler {
	private static LoginHandler instance;

	private Context context;

	private LoginHandler() {
	}

	public static LoginHandler getInstance() {
		if (instance == null) {
			instance = new LoginHandler();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
	}
}
