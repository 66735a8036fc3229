/*
 * Handles the submit button of the award-info dialog. It reads the name and phone from the
 * lottery's award layout and strips their spaces. On bad input it shows a toast and reopens the
 * accept dialog; otherwise it sends the details to the server on a background thread.
 */
package cn.ralvotor.lotteryshelf.list;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

final class AwardInfoListener implements DialogInterface.OnClickListener {

	private AttendLottery lottery;
	
	AwardInfoListener(AttendLottery lottery) {
		this.lottery = lottery;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 获取奖励信息
		/**
		 * 读取输入的领奖信息，提交信息至服务器
		 */
		lottery.awardLayout.collectInput();
		String name = lottery.awardLayout.getNameValue().replace(" ", "");
		String telNo = lottery.awardLayout.getPhoneValue().replace(" ", "");
		/**
		 * 去除名字和电话号码中的空格
		 */
		// 判断输入值得合法性
		if (name.equals("") || telNo.length() != 11) {
			Toast.makeText(lottery.mContext, "输入有误,请重新输入", Toast.LENGTH_SHORT)
					.show();
			lottery.acceptDialog();
		} else {
			String acceptpath = "http://www.shelf-ads.example/add/drawAward.do?id="
					+ lottery.id + "&userName=" + Uri.encode(name) + "&telephone=" + Uri.encode(telNo);
			// The request runs off the UI thread, and its response is not read here.
			new SubmitAwardThread(this, acceptpath).start();
		}
	}

}
