/*
 * View click listener that passes every click to the download list's operatecancel method.
 */
package cn.ralvotor.lotteryshelf.list;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private DownloadList list;
	
	CancelClickListener(DownloadList list) {
		this.list = list;
	}
	
	@Override
	public final void onClick(View view) {
		list.operatecancel();
	}

}
