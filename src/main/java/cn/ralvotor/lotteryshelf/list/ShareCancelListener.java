/*
 * OK button of the dialog shown when sharing is not possible; clicking only lets the dialog close.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class ShareCancelListener implements DialogInterface.OnClickListener {

	private ShareClickListener owner;
	
	ShareCancelListener(ShareClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//取消分享
	}

}
