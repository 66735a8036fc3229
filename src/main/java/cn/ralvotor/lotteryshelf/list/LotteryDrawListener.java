/*
 * Handles the lottery draw button. It sends the draw request on a background thread and stores the
 * reply in the lottery. Back on the UI thread it shows either a no-prize dialog or the award
 * dialog. Right after starting that thread it spends one chance: the shared download counter and
 * its saved value drop by one, and the button text and clickability follow the lottery's own
 * count.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import cn.ralvotor.lotteryshelf.data.DownloadCounter;
import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.net.AppConfig;

final class LotteryDrawListener implements View.OnClickListener {

	private AttendLottery lottery;

	LotteryDrawListener(AttendLottery lottery) {
		this.lottery = lottery;
	}
	
	@Override
	public final void onClick(final View view) {
		// 抽奖按钮的监听器
		final String urlstr = "http://www.shelf-ads.example/add/luckAward.do?aid="
				+ AppConfig.getInstance().getAppId()
				+ "&imsi="
				+ AppConfig.subscriberIdOf(lottery);
		// 抽奖请求和奖品图片在后台线程获取，对话框回到界面线程显示
		new Thread() {
			public void run() {
				lottery.response = DownLoadService.httpGet(urlstr);
				// An empty body or "{}" counts as no prize.
				final boolean miss = lottery.response.equals("{}") || lottery.response.equals("");
				if (!miss) {
					lottery.getAwardMsg();
				}
				lottery.runOnUiThread(new Runnable() {
					public void run() {
						// Shows no dialog if the activity is already closing when the reply
						// arrives.
						if (lottery.isFinishing()) {
							return;
						}
						if (miss) {
							new AlertDialog.Builder(lottery).setMessage("可惜了，运气差了一点点！\n机会还是有的！")
									.setNegativeButton("关闭", new DrawCancelListener(LotteryDrawListener.this)).show();
						} else {
							lottery.awardDialog();
						}
					}
				});
			}
		}.start();
		DownloadCounter.addDownloadCount(-1);
		lottery.getSharedPreferences(DownloadCounter.prefsName,
				Context.MODE_PRIVATE).edit()
				.putInt(DownloadCounter.countKey,
						DownloadCounter.getDownloadCount()).commit();
		lottery.lotteryNum -= 1;
		lottery.lottery.setText("抽奖×" + lottery.lotteryNum);
		if (lottery.lotteryNum <= 0) {
			lottery.lottery.setClickable(false);
		}
	}

}
