/*
 * WebView client that takes over every link click on the APK list page. For each click it starts a
 * thread that fetches the URL and parses the JSON reply for id, name and download URL. It stores
 * the id as the app mode, starts DownLoadService with those values, and shows a start toast on the
 * UI thread.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.net.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class DownloadUrlClient extends WebViewClient {

	private ApkList list;
	
	DownloadUrlClient(ApkList list) {
		this.list = list;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, final String url) {
		/**
		 * 拦截网页上的链接点击，在后台线程请求下载信息并启动下载服务
		 */
		new Thread() {
			public void run() {
				try {
					// The network call has to run off the UI thread, which is where the WebView
					// callback itself runs.
					String response = DownLoadService.httpGet(url);
					JSONObject jsonObj = (JSONObject) new JSONTokener(response)
							.nextValue();
					int apkID = jsonObj.getInt("id");
					AppConfig.getInstance().setMode(apkID);
					String apkName = jsonObj.getString("name");
					String urlLink = jsonObj.getString("download_url");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("apkID", apkID);
					bundle.putString("apkName", apkName);
					bundle.putString("Download_Url", urlLink);
					intent.putExtras(bundle);
					intent.setClass(
							list.mContext,
							DownLoadService.class);
					list.startService(intent);
					list.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(list, "开始下载", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (JSONException e) {
					Log.e("AppLotteryShelf", e.getMessage());
				}
			}
		}.start();
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
}
