/*
 * View click listener that passes every click to the download list's deletefile method.
 */
package cn.ralvotor.lotteryshelf.list;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	private DownloadList list;
	
	DeleteClickListener(DownloadList list) {
		this.list = list;
	}
	
	@Override
	public final void onClick(View v) {
		list.deletefile();
	}

}
