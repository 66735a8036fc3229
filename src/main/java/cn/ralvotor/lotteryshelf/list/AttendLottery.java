/*
 * Activity that shows the lottery page in a WebView above a bottom bar whose centered button is
 * labeled with the number of remaining draws. Each onResume copies that number from
 * DownloadCounter, shows the spinner and reloads the page, and AttendChromeClient then decides
 * when the page appears and when the button can be used. getAwardMsg parses the JSON text held in
 * response into an award id, a text and an image URL, then downloads the image. awardDialog and
 * acceptDialog turn that text and picture into dialogs through InfoForm. Several fields are
 * package-visible so that the listeners and clients in this package can read and set them.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ralvotor.lotteryshelf.ProgressView;
import cn.ralvotor.lotteryshelf.data.DownloadCounter;
import cn.ralvotor.lotteryshelf.net.AppConfig;
import cn.ralvotor.lotteryshelf.util.AssetDrawableLoader;
import cn.ralvotor.lotteryshelf.view.InfoForm;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AttendLottery extends Activity {
	int id;
	/**
	 * This holds the JSON text that getAwardMsg parses. This class never assigns it, so it must be
	 * set before getAwardMsg runs. An empty string makes the tokenizer throw JSONException.
	 */
	String response = "";
	WebView lotteryView;
	ProgressBar progressBar;
	Button lottery;
	private String content = "";
	private String pic_path = "";
	private Bitmap picture;
	private RelativeLayout layout;
	private RelativeLayout btlayout;
	Context mContext;
	private JSONObject jsonObject;
	/**
	 * This is the remaining draw count, copied from DownloadCounter on each resume.
	 * AttendChromeClient reads it to decide whether the button is enabled.
	 */
	int lotteryNum = 0;
	InfoForm awardLayout;
	private String lotteryURL = "";
	

	private void WebViewSetting() {
		lotteryView.getSettings().setJavaScriptEnabled(true);
		lotteryView.setWebViewClient(new AttendWebViewClient(this));
		lotteryView.setWebChromeClient(new AttendChromeClient(this));
	};

	// 获取中奖流水号、中奖信息、图片网址，并取回图片（在后台线程调用）
	final void getAwardMsg() {
		try {
			// The expected shape is {"id":..., "award_msg":{"content":..., "pic_path":...}}. Each
			// getter throws JSONException when its key is missing.
			jsonObject = (JSONObject) new JSONTokener(response).nextValue();
			id = jsonObject.getInt("id");
			JSONObject tempJSON = jsonObject.getJSONObject("award_msg");
			content = tempJSON.getString("content");
			pic_path = tempJSON.getString("pic_path");
		} catch (JSONException e) {
			// After a JSON error, id, content and pic_path keep whatever values they had before,
			// and the image fetch below still runs with that pic_path.
			Log.e("AppLotteryShelf", e.getMessage());
		}
		// The image is fetched only after parsing, because it needs pic_path. This is network I/O.
		picture = getImg(pic_path);
	}

	// 生成图片Bitmap
	private Bitmap getImg(String pictureURL) {
		Bitmap originalImage = null;
		try {
			URL getURL = new URL(pictureURL);
			InputStream is = getURL.openStream();
			originalImage = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			Log.e("AppLotteryShelf", e.getMessage());
		}
		return originalImage;
	}

	// 中奖后自定义对话框，提示领取奖品
	final void awardDialog() {
		// This builds from content and picture as the last getAwardMsg left them, so it must run
		// after that call, on the UI thread, because it shows a dialog.
		View mView = awardLayout.buildImageCard(content,
				picture);
		Builder ibBuilder = new AlertDialog.Builder(mContext);
		ibBuilder.setView(mView);
		ibBuilder.setPositiveButton("领奖", new AwardDismissListener(this));
		ibBuilder.setNegativeButton("取消", new AwardEmptyListener(this));
		ibBuilder.show();
	}

	// 根据回馈信息设定对话框内容并显示对话框
	final void acceptDialog() {
		// This uses the same content and picture as awardDialog but builds them into InfoForm's
		// form view instead of the image card.
		View mView = awardLayout.buildFormView(content,
				picture);
		Builder ibBuilder = new AlertDialog.Builder(mContext);
		ibBuilder.setView(mView);
		ibBuilder.setPositiveButton("确定", new AwardInfoListener(this));
		ibBuilder.setNegativeButton("取消", new AwardDialogListener(this));
		ibBuilder.show();
	}

	// 采用相对布局
	private void initView() {
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(Params);
		// The bar is added before the WebView so id 3000 exists for the ABOVE rule. The spinner is
		// added last so it draws over the page.
		btlayoutInit();
		webViewInit();
		initprogressBar();
	};

	// btlayout就是抽奖按钮所在的背景图层
	private void btlayoutInit() {
		btlayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 65);
		Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btlayout.setLayoutParams(Params);
		// Id 3000 is the anchor for the WebView's ABOVE rule in webViewInit.
		btlayout.setId(3000);
		btlayout.setBackgroundDrawable(AssetDrawableLoader
				.loadDrawable("bottom.png"));
		layout.addView(btlayout);
		lotterybtInit();
	}

	// 抽奖按钮居中
	private void lotterybtInit() {
		lottery = new Button(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				219, 39);
		Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		lottery.setLayoutParams(Params);
		lottery.setBackgroundDrawable(AssetDrawableLoader
				.loadDrawable("lottery.png"));
		lottery.setTextColor(Color.WHITE);
		lottery.setTextSize(18);
		btlayout.addView(lottery);
		lottery.setOnClickListener(new LotteryDrawListener(this));
	}

	// 抽奖页面显示在WebView控件上
	private void webViewInit() {
		lotteryView = new WebView(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		Params.addRule(RelativeLayout.ABOVE, 3000);
		lotteryView.setLayoutParams(Params);
		// The page stays hidden until AttendChromeClient sees progress reach 100.
		lotteryView.setVisibility(View.GONE);
		layout.addView(lotteryView);
		WebViewSetting();
	}

	// 加载进度条
	public void initprogressBar() {
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				30, 30);
		Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(Params);
		layout.addView(progressBar);
		new ProgressView(progressBar, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		awardLayout = new InfoForm(mContext);
		initView();
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// Reading the count on each resume picks up draws added while the user was away. For
		// example, a count of 3 labels the button "抽奖×3".
		lotteryNum = DownloadCounter.getDownloadCount();
		lottery.setText("抽奖" + "×" + lotteryNum);
		lotteryURL = "http://www.ralvotor.cn/add/index.do?aid="
				+ AppConfig.getInstance().getAppId() + "&model=" + AppConfig.model;
		lotteryView.loadUrl(lotteryURL);
	}
}
