/*
 * Launcher screen with one centered button that opens the ad shelf through ShelfView. The AID is
 * set once, when the class loads.
 */
package cn.ralvotor.lotteryshelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class Homepage extends Activity{
	
	private static final String AID = "YOUR_APP_AID";
	ShelfView shelfView;
	
	/*设定AID*/
	static {
		// Runs once, when the class is first loaded, so the AID is in AppConfig before any
		// Homepage or ShelfView instance exists.
		AdshelfManager.setAid(AID);
	}
	
	/*构建模版*/
	protected void onCreate(Bundle b){
		super.onCreate(b);
		
		/*取消标题栏*/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*空布局*/
		RelativeLayout layout = new RelativeLayout(this);
		LayoutParams par =new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(par);
		
		/*抽奖*/
		Button lotteryBtn=new Button(this);
		LayoutParams btnLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centers the button both horizontally and vertically inside the full-screen
		// RelativeLayout.
		btnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);		

		lotteryBtn.setText("抽奖");
		lotteryBtn.setLayoutParams(btnLayoutParams);
		layout.addView(lotteryBtn);
		// Comes after requestWindowFeature, because window features must be requested before any
		// content is set.
		this.setContentView(layout);//将空布局付给模板
		
		// Assigned before the listener is attached, so a click never sees a null shelfView.
		shelfView=new ShelfView(this);//初始广告墙
		lotteryBtn.setOnClickListener(new ShelfClickListener(this));//抽奖监听
       
		
	}
	
}
