/*
 * Dialog button listener that sends every click, whichever button was pressed, to the lottery's
 * award dialog.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class AwardDialogListener implements DialogInterface.OnClickListener {

	private AttendLottery lottery;
	
	AwardDialogListener(AttendLottery lottery) {
		this.lottery = lottery;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		lottery.awardDialog();
	}

}
