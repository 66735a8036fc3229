/*
 * Toggles a row's checked flag; the row index is read from the view's tag, which must parse as an
 * int.
 */
package cn.ralvotor.lotteryshelf.list;

import android.view.View;

final class ItemCheckListener implements View.OnClickListener {

	private DownloadList list;
	
	ItemCheckListener(DownloadList list) {
		this.list = list;
	}
	
	@Override
	public final void onClick(View view) {
		int position = Integer.parseInt(view.getTag().toString());
		list.checkedItems[position] = !list.checkedItems[position];
	}
}
