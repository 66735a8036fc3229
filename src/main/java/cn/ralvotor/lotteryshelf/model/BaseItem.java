package cn.ralvotor.lotteryshelf.model;

// 数据记录父类
public class BaseItem {
	// Apk Id
	private int apkId;

	// apkId Get方法
	public final int getApkId() {
		return apkId;
	}

	// apkId Set方法
	public final void setApkId(int apkId) {
		this.apkId = apkId;
	}
}
