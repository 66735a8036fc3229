/*
 * Handles a package-installed broadcast. It takes the package name from the intent data, launches
 * that app if it has a launch intent, and shows a toast. It then starts a DownloadOverThread, adds
 * one draw to DownloadCounter, and writes the new count to SharedPreferences so it persists.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.ralvotor.lotteryshelf.data.DownloadCounter;

/**
 * 应用安装完成后的广播接收者
 */
public class InstallerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// For example, "package:com.example.app" becomes "com.example.app".
		String packageName = intent.getDataString().replace("package:", "");

		PackageManager packageManager = context.getPackageManager();
		Intent launch = packageManager.getLaunchIntentForPackage(packageName);
		// Packages without a launcher entry return null and are not started, but they still earn a
		// draw below.
		if (launch != null) {
			context.startActivity(launch);//启动相应程序
		}
		Toast.makeText(context, "安装完成\n获取一次抽奖机会", Toast.LENGTH_SHORT).show();
		DownloadOverThread download = new DownloadOverThread(this, context);
		download.start();
		//累加抽奖次数
		DownloadCounter.addDownloadCount(1);
		
		//将默认设置对象保存到硬盘，实现持久化
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				DownloadCounter.prefsName, Context.MODE_PRIVATE);
		
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		
		//用putInt的方法保存数据
		editor.putInt(DownloadCounter.countKey, DownloadCounter.getDownloadCount());
		
		//提交当前数据
		editor.commit();
	}

}
