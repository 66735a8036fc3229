/*
 * Thread that sends a single HTTP GET with the app id to the count endpoint through
 * DownLoadService.httpGet, which keeps the network call off the UI thread. DownloadList starts a
 * new one on each resume.
 */
package cn.ralvotor.lotteryshelf.list;

import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.net.AppConfig;

//后台请求统计接口
final class OverlistCounter extends Thread {
	private DownloadList downloadList;

	OverlistCounter(DownloadList download_list) {
		super();
		downloadList = download_list;
	}

	@Override
	public final void run() {
		super.run();
		String req = new StringBuilder(
				"http://www.ralvotor.cn/add/shelfRequest/countOverlist.do?aid=")
				.append(AppConfig.getInstance().getAppId()).toString();
		// The response returned by httpGet is not used.
		DownLoadService.httpGet(req);
	}

}
