/*
 * Follows the load progress of AttendLottery's page. Below 100 it shows the spinner and disables
 * the draw button. At 100 it hides the spinner and reveals the page, and it enables the button
 * only when draws remain and the model is not "sdk".
 */
package cn.ralvotor.lotteryshelf.list;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ralvotor.lotteryshelf.net.AppConfig;

final class AttendChromeClient extends WebChromeClient {
	private AttendLottery attendLottery;

	AttendChromeClient(AttendLottery attendlottery) {
		super();
		attendLottery = attendlottery;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress<100) {
			attendLottery.progressBar.setVisibility(View.VISIBLE);
			// 加载中抽奖按钮不可用
			attendLottery.lottery.setClickable(false);
		}else {
			attendLottery.progressBar.setVisibility(View.GONE);
			
			//加载完成后显示webview
			attendLottery.lotteryView.setVisibility(View.VISIBLE);
			//判断抽奖次数是否大于0，如果是则抽奖按钮可用否则不可用
			if (attendLottery.lotteryNum <= 0) {
				attendLottery.lottery.setClickable(false);
			}else {
				// For example, with lotteryNum 2 the button is enabled outside "sdk" mode and
				// disabled inside it. With lotteryNum 0 it is disabled in both modes.
				if (AppConfig.model.equals("sdk")) {
					attendLottery.lottery.setClickable(false);
				} else {
					attendLottery.lottery.setClickable(true);
				}
			}
		}
	}

}
