package cn.ralvotor.lotteryshelf.download;

final class DownloadThread extends Thread {
	// 下载服务
	private DownLoadService service;
	// 当前下载的url；
	private final String url;
	// APK文件名称；
	private final String apkName;
	// APK文件编号；
	private final int apkId;

	/**
	 * 线程初始化
	 */
	DownloadThread(DownLoadService service, String url, String apkName, int apkId) {
		this.service = service;
		this.url = url;
		this.apkName = apkName;
		this.apkId = apkId;
	}

	/**
	 * Main routine to run the thread
	 */
	@Override
	public final void run() {
		// DownLoadService服务启动下载
		service.startDownload(url, apkName, apkId);
	}

}
