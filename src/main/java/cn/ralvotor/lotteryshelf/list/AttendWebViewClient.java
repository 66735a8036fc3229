/*
 * Stops every link followed inside the lottery WebView by reporting each URL as already handled,
 * so the page never navigates away.
 */
package cn.ralvotor.lotteryshelf.list;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// 拦截lotteryView中的链接跳转
final class AttendWebViewClient extends WebViewClient {
	private AttendLottery attendLottery;

	AttendWebViewClient(AttendLottery attendlottery) {
		attendLottery = attendlottery;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true means the WebView does not load the URL, and nothing else opens it here.
		return true;
	}
}
