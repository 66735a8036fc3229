/*
 * Negative button of the delete dialog; it does nothing, so the dialog just closes and no file is
 * removed.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

	private ItemLongClickListener owner;
	
	DeleteCancelListener(ItemLongClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 取消删除文件
	}

}
