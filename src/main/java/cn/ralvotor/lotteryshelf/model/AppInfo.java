/*
 * Plain holder for one application entry: title, description, download URL, time and size, all
 * kept as strings, plus a Hashtable for any other keyed values.
 */
package cn.ralvotor.lotteryshelf.model;

import java.util.Hashtable;

// 软件类
public final class AppInfo {
	// apk名称
	private String title;
	// 软件描述
	private String description;
	// 下载地址
	private String downloadUrl;
	// 时间
	private String time;
	// 软件大小
	private String size;
	// 额外扩展
	private Hashtable extras = new Hashtable();

	// apk名称Get方法
	public String getTitle() {
		return title;
	}

	// apk名称Set方法
	public void setTitle(String title) {
		this.title = title;
	}

	// Apk下载地址Get方法
	public String getDownloadUrl() {
		return downloadUrl;
	}

	// Apk下载地址Set方法
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	// 时间Get方法
	public String getTime() {
		return time;
	}

	// 时间Set方法
	public void setTime(String time) {
		this.time = time;
	}

	// 大小Get方法
	public String getSize() {
		return size;
	}

	// 大小Set方法
	public void setSize(String size) {
		this.size = size;
	}

	// 扩展容器
	public Hashtable getExtras() {
		// Returns the live table, so entries a caller adds are seen by every other holder of this
		// object.
		return extras;
	}

	// 描述Set方法
	public void setDescription(String description) {
		this.description = description;
	}

	// 描述Get方法
	public String getDescription() {
		return description;
	}
}
