/*
 * When a row in DownloadList is tapped, this takes the file path stored at the same position and
 * asks the system to open it as an APK package for installation. If the file no longer exists, it
 * shows a toast instead.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

final class DownloadItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private DownloadList downloadList;

	DownloadItemClickListener(DownloadList download_list) {
		downloadList = download_list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position indexes apkURLlist directly, which relies on the adapter rows being in the
		// same order as the arrays built by setDataList.
		String filepath = downloadList.apkURLlist[position];
		File apkfile = new File(filepath);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The APK MIME type routes the view intent to the package installer.
			i.setDataAndType(
					Uri.fromFile(new File(filepath)),
					"application/vnd.android.package-archive");
			downloadList.startActivity(i);
		} else {
			Toast.makeText(downloadList, "文件已删除，无法进行安装！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
