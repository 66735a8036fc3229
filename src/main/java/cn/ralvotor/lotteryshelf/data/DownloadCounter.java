/*
 * Keeps a download count in a static field that the constructor loads from private shared
 * preferences; all instances and static callers share that one value.
 */
package cn.ralvotor.lotteryshelf.data;

import android.content.Context;

// 下载计数器
public final class DownloadCounter {
	// 上下文
	private Context context;

	// 下载计数表名称
	public static String prefsName = "DownloadNumFile";
	// 下载个数键名称
	public static String countKey = "Num";

	// 下载数量
	private static int downloadCount = 0;

	// 下载计数器构造函数
	public DownloadCounter(Context context) {
		this.context = context;
		// 初始化下载次数
		downloadCount = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(countKey, 0);
	}

	// 获取下载数量
	public static int getDownloadCount() {
		return downloadCount;
	}

	// 添加下载数量
	public static void addDownloadCount(int value) {
		// Adding a negative value clamps at zero: for example, a count of 2 plus -5 gives 0 rather
		// than -3.
		downloadCount += value;
		// 防止下载数量为负
		if (downloadCount < 0)
			downloadCount = 0;
	}
}
