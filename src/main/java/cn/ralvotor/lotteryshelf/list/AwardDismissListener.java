/*
 * Dialog button listener that closes the clicked dialog and then reopens the lottery's accept
 * dialog through AttendLottery.acceptDialog.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;

final class AwardDismissListener implements DialogInterface.OnClickListener {

	private AttendLottery lottery;
	
	AwardDismissListener(AttendLottery lottery) {
		this.lottery = lottery;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 关闭当前对话框，重新打开领奖对话框
		dialog.dismiss();
		lottery.acceptDialog();
	}

}
