/*
 * Background thread that reports a finished download to the server with one GET request carrying
 * the app id, user id, mode and channel id.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.Context;

import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.net.AppConfig;

final class DownloadOverThread extends Thread {
	
	private InstallerReceiver receiver;
	
	private final Context context;
	
	DownloadOverThread(InstallerReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		super.run();
		String aid = AppConfig.getInstance().getAppId();
		String userId = AppConfig.getInstance().getUserId();
		// The stored mode is sent as adId; DownloadUrlClient sets it to the downloaded APK's id.
		int adId = AppConfig.getInstance().getMode();
		String chanId = AppConfig.readChanId(context);
		String urlstr = "http://www.shelf-ads.example/add/shelfRequest/downloadOver.do?aid="
				+ aid + "&uid=" + userId + "&adId=" + adId + "&chanId=" + chanId;
		DownLoadService.httpGet(urlstr);
	}
}
