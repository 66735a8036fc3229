/*
 * Close button of the no-prize dialog; clicking does nothing beyond letting the dialog close.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class DrawCancelListener implements DialogInterface.OnClickListener {

	private LotteryDrawListener owner;
	
	DrawCancelListener(LotteryDrawListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
