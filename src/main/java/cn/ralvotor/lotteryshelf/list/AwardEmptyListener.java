/*
 * Dialog button listener that keeps an AttendLottery but does nothing on click, so the button only
 * lets the dialog close.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class AwardEmptyListener implements DialogInterface.OnClickListener {

	private AttendLottery lottery;

	AwardEmptyListener(AttendLottery lottery) {
		this.lottery = lottery;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 点击后不做任何操作
	}

}
