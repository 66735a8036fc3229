/*
 * Downloads apk files in the background, shows a progress notification for each download, records
 * finished files in the apk table and opens them with the package installer. onStart reads the apk
 * id, name and URL from the intent, checks the notification map for capacity and duplicates, then
 * starts a DownloadThread that calls startDownload. startDownload registers a notification keyed
 * by the apk id; downloadFile connects and passes the stream to writeStream, which writes under
 * external storage, updates progress and on failure retries through downloadFile. The fields date,
 * totalLength and currentApkUrl are set for each request and read later on the download thread.
 */
package cn.ralvotor.lotteryshelf.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.ralvotor.lotteryshelf.util.ApkFileDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.callatia.ChainGemFree.R;

// Apk文件下载Server
public class DownLoadService extends Service {
	// 已下载文件存储 目录
	private String storageDir = Environment.getExternalStorageDirectory() + "/";
	// 当前包下载时间记录
	private String date;
	// 当前下载包总长度
	private long totalLength;
	// 当前下载的apk文件名称
	private String apkFileName;
	// 当前下载的文件url
	private String currentApkUrl;
	// NotificationManager服务
	private NotificationManager notificationManager;
	// 保存Notification通知对象哈希表
	private Map notifications = new HashMap();
	// apk下载数据访问对象
	private ApkFileDao apkDao;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched once here; every progress update in updateNotification posts through this
		// manager.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// apk下载数据访问对象创建
		apkDao = new ApkFileDao(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 检查下载项，合法时开启下载线程
	@Override
	public void onStart(Intent intent, int startId) {
		// The intent must carry the extras apkID, apkName and Download_Url; apkName comes without
		// the .apk suffix, which startDownload appends.
		super.onStart(intent, startId);
		// apk ID
		int apkId = intent.getExtras().getInt("apkID");
		// apk名称
		String apkName = intent.getExtras().getString("apkName");
		// apk下载路径
		String downloadUrl = intent.getExtras().getString("Download_Url");
		// apk下载时间
		long currTime = System.currentTimeMillis();
		// apk下载时间格式化
		date = new SimpleDateFormat("yy/MM/dd").format(new Date(currTime));
		// 最多同时下载数
		if (notifications.size() > 5) {
			// The map holds one entry per running download, so up to six run at once and a seventh
			// request is refused while six are active.
			Toast.makeText(this, "下载数过多，请稍候！", Toast.LENGTH_SHORT).show();
		} else {
			// 判断文件是否重复
			if (notifications.containsKey(String.valueOf(apkId))) {
				// DownloadThread passes apkId as the notification id, so this key is the same one
				// startDownload puts into the map, and a second request for the same apk is
				// ignored.
				Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
			} else {
				// Begin spawn the thread
				new DownloadThread(this, downloadUrl, apkName, apkId).start();
			}
		}

	}

	/**
	 * 写入流 1.接收当前文件下载流、文件存储路径、文件名 2.将该文件下载流写到该路径下创建的文件
	 * 出错时重新下载，最多retries次；仍失败则返回null
	 */
	private File writeStream(String path, String apkName, InputStream inputStream, int notificationId, int retries) {
		// 初始化当前文件对象
		File currentFile = null;
		OutputStream outputStream = null;
		// Bytes written so far, divided by totalLength from downloadFile to get the percentage.
		int bytesum = 0;
		int percentCached = 0;
		int byteread = 0;
		// 异常处理功能块
		try {
			// 创建目录（如果已有则不影响）
			new File(path).mkdir();
			// 新建文件
			File newFile = new File(path + "/" + apkName);
			// 创建文件
			newFile.createNewFile();
			// 文件创建成功后才记录为当前文件
			currentFile = newFile;
			// 建立文件输出流
			outputStream = new FileOutputStream(currentFile);
			// 创建缓存空间
			byte[] cache = new byte[4096];
			// 设置进度条为0
			updateNotification(notificationId, 0, null);
			// 循环读取(byteread一次读取的字节数)
			while ((byteread = inputStream.read(cache)) != -1) {
				outputStream.write(cache, 0, byteread); // 向文件写入字节
				bytesum += byteread; // 下载的总字节数
				// With totalLength 200000 and 50000 bytes written, this gives 25; only the chunk
				// that reaches the full length gives 100, which attaches the install intent.
				percentCached = (int) ((bytesum * 1.0 / totalLength) * 100);
				// 当下载未达100%时更新NOtification
				if (percentCached < 100) {
					// 更新进度
					updateNotification(notificationId, percentCached, null);
				}
				// 下载完成，显示安装
				if (percentCached == 100) {
					// 更新至100%
					updateNotification(notificationId, 100, currentFile);
				}
			}
			// 缓冲区写入文件中
			outputStream.flush();
		} catch (Exception e) {
			// 错误输出
			Log.e("AppLotteryShelf", e.getMessage());
			// 异常处理功能块
			try {
				// startDownload passes retries as 1, so a failed write waits three seconds and
				// retries once. The retry uses currentApkUrl, and downloadFile deletes the partial
				// file first.
				if (retries > 0) {
					// A successful retry returns from here, so its own writeStream call has
					// already inserted the row and stopped the service; this outer call does
					// neither.
					Thread.sleep(3000);
					// 重新尝试下载
					return downloadFile(currentApkUrl, path, apkName, notificationId, retries - 1);
				}
				// 错误输出（所有异常）
			} catch (MalformedURLException exception) {
				Log.e("AppLotteryShelf", exception.getMessage());
			} catch (IOException exception) {
				Log.e("AppLotteryShelf", exception.getMessage());
			} catch (InterruptedException exception) {
				Log.e("AppLotteryShelf", exception.getMessage());
			}
			// 下载失败，不记录也不安装
			return null;
		} finally {
			// 异常处理功能块
			try {
				// 关闭输出流
				outputStream.close();
			} catch (Exception e1) {
				// 错误输出
				Log.e("AppLotteryShelf", e1.getMessage());
			}
		}
		// 更新为100%
		updateNotification(notificationId, 100, currentFile);
		// 去掉后缀
		String dbApkName = apkName.replace(".apk", "");
		// The stored path is built the same way as startDownload's path, and the name without .apk
		// is the key that deleteByName later matches.
		apkDao.insertApk(dbApkName, date, storageDir + "appLotteryShelf" + "/" + apkName);
		// 停止Service
		stopSelf();
		// 返回当前文件
		return currentFile;
	}

	/*
	 * Download the apk file from server; returns the file, or null when the download failed
	 */
	private File downloadFile(String apkUrl, String path, String apkName, int notificationId, int retries) throws MalformedURLException, IOException {
		// 连接对象
		HttpURLConnection conn;
		// 服务器是否响应成功
		boolean connected;
		// 下载完成的文件
		File file = null;
		// 异常处理功能块
		try {
			// 文件所在路径
			File currentFile = new File(path + "/" + apkName);
			// 如果文件存在
			if (currentFile.exists()) {
				// 删除该apk文件，重新下载
				currentFile.delete();
				// 去掉后缀，从数据库也删除
				String dbApkName = apkName.replace(".apk", "");
				// Removing both the old file and its row before connecting means a repeated
				// download replaces the record instead of adding a second one.
				apkDao.deleteByName(dbApkName);
			}
			// 建立下载流
			URL url = new URL(apkUrl);
			// 创建连接
			conn = (HttpURLConnection) url.openConnection();
			// 连接服务器，超时设置
			conn.setConnectTimeout(7000);
			// 读取数据超时
			conn.setReadTimeout(7000);
			// 尝试连接服务器
			conn.connect();
			// 连接服务器失败
			connected = conn.getResponseCode() == 200;
			// On a response other than 200, nothing is read and the method falls through to
			// disconnect and return null.
			if (!connected) {
				Log.e("AppLotteryShelf", "连接失败！");
			}
			// 错误输出（所有异常）
		} catch (Exception exception) {
			// Any failure while opening the connection returns null before conn is used, so
			// startDownload skips the installer.
			return null;
		}
		if (connected) {
			// 初始化输入流
			InputStream inputStream = null;
			// 异常处理功能块
			try {
				// 如果连接成功,读取
				inputStream = conn.getInputStream();
				// 记录当前包总长度
				totalLength = conn.getContentLength();
				// 将流写入指定文件
				file = writeStream(path, apkName, inputStream, notificationId, retries);
			} catch (Exception exception) {
			} finally {
				// 异常处理功能块
				try {
					// 关闭输入流
					inputStream.close();
					// 错误输出（所有异常）
				} catch (Exception exception) {
				}
			}
		}
		// 异常处理功能块
		try {
			// 关闭连接
			conn.disconnect();
		} catch (Exception e) {
		}
		// Null when the server did not answer 200 or writeStream gave up; otherwise the written
		// file.
		return file;
	}

	/**
	 * GetMethod of httprequest
	 */
	public static String httpGet(String url) {
		// 初始化请求
		String requestResult = "";
		// HttpGet对象
		HttpGet httpGet = new HttpGet(url);
		// HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 异常处理功能块
		try {
			// 执行命令请求,并得到服务器的响应
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 指示请求成功执行
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 以字符串形式返回响应内容
				requestResult = EntityUtils.toString(httpResponse.getEntity());
			}
			// 抛出Http协议异常
		} catch (ClientProtocolException e) {
			// Failures are only logged; callers get the empty string, the same result as a
			// response other than 200.
			Log.e("AppLotteryShelf", e.getMessage());
			// 抛出IOException Error.
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		} finally {
			// 关闭连接
			httpClient.getConnectionManager().shutdown();
		}
		// 返回请求结果
		return requestResult;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients start the service with an intent and its extras
		// instead.
		return null;
	}

	// 判断文件是否位于指定目录内
	private static boolean isInsideDir(String dir, String name) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(dir, name).getCanonicalPath();
		// Comparing canonical paths resolves ".." parts: in /sdcard/appLotteryShelf, the name
		// a.apk stays inside and passes, while ../b.apk resolves to /sdcard/b.apk and fails. The
		// separator suffix keeps a sibling folder such as appLotteryShelfX from passing.
		return target.startsWith(base + File.separator);
	}

	// 更新通知
	private void updateNotification(int notificationId, int percentCached, File file) {
		// Notification对象
		Notification notification = (Notification) notifications.get(String.valueOf(notificationId));
		// Intent对象
		Intent intent = new Intent();
		// 文件前缀
		String apkPref = notification.tickerText.toString().replace(".apk", "");
		// 通知项描述
		String description = null;
		// 软件已下载
		if (percentCached == 100) {
			// At 100% the notification is cleared when clicked, and its intent opens the finished
			// file with the apk mime type.
			description = "下载完成";
			// 点击后自动清除通知
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
			// 添加Intent标志
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 为intent指定Action
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// 设置数据和类型
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		} else {
			// Below 100% the intent stays empty, so clicking the notification starts nothing.
			description = "已下载\n" + percentCached + "%";
		}
		// 延迟Intent封装
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
		// 设置最新事件信息
		notification.setLatestEventInfo(getApplicationContext(), apkPref, description, pendingIntent);
		// 更新通知
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 开始下载
	 * 1.创建并显示相应通知
	 * 2.下载文件，完成后启动安装
	 * 
	 * @param apkUrl
	 *            url of the apk file
	 * @param apkName
	 *            name of the package
	 * @param notificationId
	 *            ID of the notification
	 */
	public final void startDownload(String apkUrl, String apkName, int notificationId) {
		// 文件存储子路径
		String path = storageDir + "appLotteryShelf";
		// 文件名称
		apkFileName = apkName + ".apk";
		// 全局记录当前Apk下载地址
		currentApkUrl = apkUrl;
		// 设置图标
		Notification notification = new Notification(R.drawable.alert_dialog_icon, apkName, System.currentTimeMillis());
		// 异常处理功能块
		try {
			// 文件必须位于存储目录内
			if (!isInsideDir(path, apkFileName)) {
				// Rejected names return before the notification is put in the map, so they take no
				// slot in onStart's limit.
				Log.e("AppLotteryShelf", "文件名无效：" + apkFileName);
				// The notification must be in the map before updateNotification runs, because
				// updateNotification reads its ticker text from the map entry.
				return;
			}
			// 记录当前Notification
			notifications.put(String.valueOf(notificationId), notification);
			// 更新Notification对象
			updateNotification(notificationId, 0, null);
			// 记录开始下载文件，出错时重新下载一次
			File apkFile = downloadFile(apkUrl, path, apkFileName, notificationId, 1);
			// Remove the notification form the notifications
			notifications.remove(String.valueOf(notificationId));
			// 下载完成后启动安装Activity
			if (apkFile != null) {
				// Removing the map entry above frees the slot and the duplicate key whether or not
				// the download succeeded; the installer opens only for a file that was written.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(intent);
			}
			// 错误输出（所有异常）
		} catch (MalformedURLException e) {
			// Thrown only by the canonical-path check or by downloadFile's declared exceptions;
			// the notification may then stay in the map.
			Log.e("AppLotteryShelf", e.getMessage());
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
		}
	}
}
