/*
 * Wraps a ProgressBar and replaces its indeterminate drawable with a looping animation of eight
 * frames, loaded from the assets wait1.png to wait8.png.
 */
package cn.ralvotor.lotteryshelf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;

public class ProgressView {
	private ProgressBar progressbar;
	private Context context;
	
	public ProgressView(ProgressBar bar,Context c) {
		progressbar = bar;
		this.context = c;
		// An IOException from any asset is logged and swallowed, so the constructor still returns.
		// All eight assets are opened before anything is applied to the bar, so a failure leaves
		// the bar's drawable unchanged.
		try {
			initProgressBar();
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		}
	}

	private void initProgressBar() throws IOException {
		AnimationDrawable ad = new AnimationDrawable();//创建等待动画
		BitmapDrawable d1 = new BitmapDrawable(context.getAssets().open("wait1.png"));//等待条图片
		BitmapDrawable d2 = new BitmapDrawable(context.getAssets().open("wait2.png"));
		BitmapDrawable d3 = new BitmapDrawable(context.getAssets().open("wait3.png"));
		BitmapDrawable d4 = new BitmapDrawable(context.getAssets().open("wait4.png"));
		BitmapDrawable d5 = new BitmapDrawable(context.getAssets().open("wait5.png"));
		BitmapDrawable d6 = new BitmapDrawable(context.getAssets().open("wait6.png"));
		BitmapDrawable d7 = new BitmapDrawable(context.getAssets().open("wait7.png"));
		BitmapDrawable d8 = new BitmapDrawable(context.getAssets().open("wait8.png"));
		// Eight frames of 200 ms each make one 1600 ms cycle, which repeats because one-shot is
		// switched off below.
		ad.addFrame(d1, 200);
		ad.addFrame(d2, 200);
		ad.addFrame(d3, 200);
		ad.addFrame(d4, 200);
		ad.addFrame(d5, 200);
		ad.addFrame(d6, 200);
		ad.addFrame(d7, 200);
		ad.addFrame(d8, 200);
		ad.setOneShot(false);//false:循环播放
		progressbar.setIndeterminate(false);
		progressbar.setIndeterminateDrawable(ad);
		ad.start();
	}

}
