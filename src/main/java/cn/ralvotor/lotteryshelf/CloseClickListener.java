/*
 * Click handler that finishes the LotteryAdShelf activity it was given; the activity attaches it
 * to the banner's close button.
 */
package cn.ralvotor.lotteryshelf;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	private LotteryAdShelf activity;
	
	CloseClickListener(LotteryAdShelf activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
