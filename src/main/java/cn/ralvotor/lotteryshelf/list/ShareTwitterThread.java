/*
 * Background thread that tells the server a share happened by sending one GET with the app id; the
 * reply is ignored.
 */
package cn.ralvotor.lotteryshelf.list;

import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.net.AppConfig;

final class ShareTwitterThread extends Thread {

	private ShareClickListener owner;
	
	ShareTwitterThread(ShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		super.run();
		String urlstr = "http://www.shelf-ads.example/add/shelfRequest/shareInTwitter.do?aid="
				+ AppConfig.getInstance().getAppId();
		DownLoadService.httpGet(urlstr);
	}
}
