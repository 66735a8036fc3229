/*
 * Button handler on Homepage that tries to open the ad shelf, then stores a fixed share text in
 * ShelfView's static blogcontent.
 */
package cn.ralvotor.lotteryshelf;

import android.view.View;

final class ShelfClickListener implements View.OnClickListener {
	
	private Homepage activity;
	
	ShelfClickListener(Homepage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
			
			
			activity.shelfView.getShelf();
			
			String content="我正在使用、、、、、下载地址是：http://www.XXX/、、、";
			
			activity.shelfView.setblogcontent(content);
			
		
	}

}
