/*
 * Loads drawables from the app's assets. The constructor stores a context in a static field that
 * the static loadDrawable needs, so one instance must be built first. The most recently loaded
 * image is also kept in a static field.
 */
package cn.ralvotor.lotteryshelf.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDrawableLoader {
	// 上下文
	private static Context context;

	// 最近一次载入的drawable图片
	private static Drawable cachedDrawable;

	/**
	 * Assets drawable加载；从Assets中读取drawable
	 */
	public AssetDrawableLoader(Context context) {
		AssetDrawableLoader.context = context;
	}

	// 载入drawable
	public static Drawable loadDrawable(String key) {
		// 异常处理功能块
		try {
			// 当前资源Drawable
			InputStream stream = context.getAssets().open(key);
			// The stream is closed once the bitmap is decoded from it.
			Drawable drawable = new BitmapDrawable(stream);
			stream.close();
			// 记录最近载入的图片
			cachedDrawable = drawable;
			return drawable;
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
			// On a missing or unreadable asset the result is null and the previous cachedDrawable
			// is kept.
			return null;
		}
	}
}
