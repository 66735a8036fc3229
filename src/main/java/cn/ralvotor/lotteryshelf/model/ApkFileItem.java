/*
 * Holds one downloaded apk's name, size, progress and two color strings on top of BaseItem's
 * apkId; of these fields, only the file name has a getter here.
 */
package cn.ralvotor.lotteryshelf.model;

// 已下载的apk文件项
public final class ApkFileItem extends BaseItem {
	// apk文件名称
	private String fileName;
	// apk文件大小
	private int size;
	// 下载进度
	private int progress;
	// 文字颜色
	private String textColor;
	// 背景颜色
	private String bgColor;

	// 获取apk文件名称
	public String getFileName() {
		return fileName;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

}
