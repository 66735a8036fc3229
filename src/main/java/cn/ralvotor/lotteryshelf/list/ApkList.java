/*
 * Activity that builds its whole screen in code: a full-screen relative layout holding a bottom
 * bar with a share button, a WebView stacked above that bar, and a centered progress bar. The
 * WebView exposes a LotteryUtil object to page script as "appmedia" and passes navigation and
 * progress events to DownloadUrlClient and ProgressChromeClient. Every onResume sets whether the
 * share button can be clicked, shows the spinner and reloads the shelf page from a URL built out
 * of AppConfig values. A package-added receiver is registered in onCreate and unregistered in
 * onDestroy, so it only listens while this activity exists.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ralvotor.lotteryshelf.ProgressView;
import cn.ralvotor.lotteryshelf.net.AppConfig;
import cn.ralvotor.lotteryshelf.util.AssetDrawableLoader;
import cn.ralvotor.lotteryshelf.util.LotteryUtil;

import java.util.List;

public class ApkList extends Activity {

	private String apkListUrl = "";
	WebView mWebView;
	private RelativeLayout layout;
	ProgressBar progressBar;
	private RelativeLayout shareblog;
	private Button sharebt;// 自动分享的按钮
	private final static String action = "com.sina.weibo.intent.action.NEW_BLOG";
	private BroadcastReceiver mReceiver;
	Context mContext;

	/**
	 * JavaScript has to be enabled and the "appmedia" bridge attached before any page loads,
	 * because page script can only reach the bridge after that; onResume is the first place a URL
	 * is loaded.
	 */
	private void WebViewSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		LotteryUtil controll = new LotteryUtil();
		mWebView.addJavascriptInterface(controll, "appmedia");
		mWebView.setWebViewClient(new DownloadUrlClient(this));
		mWebView.setWebChromeClient(new ProgressChromeClient(this));
	};

	//shareblog包括底部按钮
	private void blogViewInit() {
		shareblog = new RelativeLayout(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 65);
		Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareblog.setLayoutParams(Params);
		// Id 2000 is the anchor that webViewInit's ABOVE rule refers to, so the WebView ends where
		// this 65-pixel bar begins.
		shareblog.setId(2000);
		shareblog.setBackgroundDrawable(AssetDrawableLoader
				.loadDrawable("bottom.png"));
		// share() adds the button into shareblog, so shareblog must be created before this call.
		share();
		layout.addView(shareblog);
	}

	//采用相对布局模式
	private void initView(){
		layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(Params);
		// The bar is added first so id 2000 already exists when the WebView is laid out against
		// it. The progress bar is added last so it draws on top of the WebView.
		blogViewInit();
		webViewInit();
		initprogressBar();
	};
	
	//底部的分享按钮
	private void share() {
		sharebt = new Button(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		sharebt.setLayoutParams(Params);
		sharebt.setBackgroundDrawable(AssetDrawableLoader
				.loadDrawable("share.png"));
		shareblog.addView(sharebt);
		sharebt.setOnClickListener(new ShareClickListener(this));
	}

	//加载WebView
	private void webViewInit() {
		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Params.addRule(RelativeLayout.ABOVE, 2000);
		mWebView.setLayoutParams(Params);
		// The WebView starts hidden, so until something makes it visible, the centered progress
		// bar and the bottom bar are all that show.
		mWebView.setVisibility(View.GONE);
		layout.addView(mWebView);
		WebViewSetting();
	}
	
	//加载进度条
	public void initprogressBar() {
		progressBar = new ProgressBar(mContext);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				30, 30);
		Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(Params);
		layout.addView(progressBar);
		new ProgressView(progressBar, mContext);
	}

	// 检查是否有能处理该action的Activity
	public boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		boolean available = (list.size() > 0);
		list.clear();
		return available;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		setContentView(layout);
		mReceiver = new InstallerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a "package:" data URI. Without this scheme the filter
		// would not match them, and the receiver would never fire.
		intentFilter.addDataScheme("package");
		// 注册广播接受者
		registerReceiver(mReceiver, intentFilter);
	}

	// 注销广播接收者
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate. If it were missing, the receiver would outlive the
		// activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	//sdk模式下限制分享按钮
	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, so a change to AppConfig.model takes effect the next
		// time the screen returns. In "sdk" mode the button stays visible but ignores taps.
		if (AppConfig.model.equals("sdk")) {
			sharebt.setClickable(false);
		}else {
			sharebt.setClickable(true);
		}
		progressBar.setVisibility(View.VISIBLE);
		// The URL is rebuilt on every resume, so it uses the current channel id, app id and user
		// id. The values are concatenated as they are, for example
		// ...getShelf.do?chanId=A&aid=B&uid=C&model=sdk.
		apkListUrl = "https://www.ralvotor.cn/add/shelfRequest/getShelf.do?chanId="
				+ AppConfig.readChanId(this)
				+ "&aid="
				+ AppConfig.getInstance().getAppId()
				+ "&uid="
				+ AppConfig.getInstance().getUserId()
				+ "&model="
				+ AppConfig.model;
		mWebView.loadUrl(apkListUrl);
	}
}
