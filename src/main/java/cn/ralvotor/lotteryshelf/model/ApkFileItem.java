package cn.ralvotor.lotteryshelf.model;

// 已下载的apk文件项
public final class ApkFileItem extends BaseItem {
	// apk文件名称
	private String fileName;
	// apk文件大小
	private int size;
	// 下载进度
	private int progress;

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

}
