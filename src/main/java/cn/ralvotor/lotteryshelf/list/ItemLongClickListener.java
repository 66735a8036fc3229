/*
 * Long-press handler for the download list that asks whether to delete the pressed app. Confirming
 * runs DeleteApkListener for that position; cancelling does nothing.
 */
package cn.ralvotor.lotteryshelf.list;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	/**
	 * Package-visible so DeleteApkListener can reach the list's arrays and DAO.
	 */
	final DownloadList list;
				
	ItemLongClickListener(DownloadList list) {
		this.list = list;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent,
			View view, int position, long id) {
		/**
		 * 长按删除
		 */
		new AlertDialog.Builder(list).setTitle("是否删除该应用")
				.setNegativeButton("取消", new DeleteCancelListener(this))
				.setNeutralButton("确定", new DeleteApkListener(this, position)).show();
		// 已处理长按，松开后不再当作点击安装
		return true;
	}

}
