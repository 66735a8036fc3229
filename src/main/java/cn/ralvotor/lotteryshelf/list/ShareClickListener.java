/*
 * Share button handler. If no app answers the microblog client's new-post action, it shows a
 * notice. Otherwise it adds one to the shared download counter and saves it, opens a chooser to
 * send ShelfView.blogcontent as text, and reports the share on a background thread.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.ralvotor.lotteryshelf.ShelfView;
import cn.ralvotor.lotteryshelf.data.DownloadCounter;

final class ShareClickListener implements View.OnClickListener {

	private ApkList list;

	ShareClickListener(ApkList list) {
		this.list = list;
	}
	
	@Override
	public final void onClick(View view) {
		if (!list.isIntentAvailable(list.getApplicationContext(),
				"com.sina.weibo.intent.action.NEW_BLOG")) {
			new AlertDialog.Builder(list).setMessage("您未安装微博客户端，不能进行分享")
					.setNegativeButton("确定", new ShareCancelListener(this)).show();
		} else {
			// 在分享的时候加1
			DownloadCounter.addDownloadCount(1);
			list.getSharedPreferences(DownloadCounter.prefsName,
					Context.MODE_PRIVATE).edit()
					.putInt(DownloadCounter.countKey,
							DownloadCounter.getDownloadCount()).commit();
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The wildcard type lets apps registered for any content type appear in the chooser.
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_TEXT, ShelfView.blogcontent);
			list.startActivity(Intent.createChooser(intent, "分享"));
			new ShareTwitterThread(this).start();
		}

	}
	
	
}
