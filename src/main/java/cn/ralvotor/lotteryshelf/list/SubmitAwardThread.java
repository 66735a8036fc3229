/*
 * Background thread that sends the award-info URL built by AwardInfoListener with a single GET and
 * ignores the reply.
 */
package cn.ralvotor.lotteryshelf.list;

import cn.ralvotor.lotteryshelf.download.DownLoadService;

final class SubmitAwardThread extends Thread {
	
	private AwardInfoListener listener;
	
	private final String url;
	
	SubmitAwardThread(AwardInfoListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public final void run() {
		DownLoadService.httpGet(url);
	}
}
