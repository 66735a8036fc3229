/*
 * Shows the list's progress bar while the page loads; at 100 it hides the bar and reveals the
 * WebView.
 */
package cn.ralvotor.lotteryshelf.list;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	private ApkList list;
	
	ProgressChromeClient(ApkList list) {
		this.list = list;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Every value below 100 keeps the bar visible, for example 40 or 99.
		if (newProgress < 100) {
			list.progressBar.setVisibility(View.VISIBLE);
			// 加载中显示进度条
		} else {
			list.progressBar.setVisibility(View.GONE);
			list.mWebView.setVisibility(View.VISIBLE);
			// 显示网页
		}

	}
}
