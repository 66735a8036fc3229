/*
 * Builds the tab screen in code: a TabHost holding a vertical stack of a 50-pixel banner with a
 * close button, the tab strip and a white content frame. The host, strip and frame get the ids
 * that TabActivity and TabHost look up, so LotteryAdShelf can add tabs through the public tabHost
 * field and wire the public exit button.
 */
package cn.ralvotor.lotteryshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.ralvotor.lotteryshelf.util.AssetDrawableLoader;

public class Tabs extends RelativeLayout {
	
	private Context mContext;//上下文
	public TabHost tabHost;
	public Button exit;
	private RelativeLayout banner;//标题栏
	private LinearLayout linear;//导航栏

	public Tabs(Context context) {
		super(context);
		mContext = context;//获得上下文
		// Runs before tabInit, whose banner and close button fetch their backgrounds through the
		// static AssetDrawableLoader.loadDrawable.
		new AssetDrawableLoader(mContext);
		tabInit();//初始化显示的模版
	}
	
	/*初始标题栏*/
	private void bannerInit(){
		banner=new RelativeLayout(mContext);
		LayoutParams par=new LayoutParams(LayoutParams.FILL_PARENT,50);
		banner.setLayoutParams(par);
		// exitInit adds the button to banner, so banner must already exist at this point.
		exitInit();//退出按钮
		banner.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("top.jpg"));
	}
	
	/*退出按钮*/
	private void exitInit(){
		exit=new Button(mContext);
		LayoutParams buttonParams =new LayoutParams(50, 50);
		// The 50 by 50 pixel button is pinned to the right edge of the 50-pixel banner, so it
		// fills the banner's full height.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exit.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("close.png"));
		exit.setLayoutParams(buttonParams);
		banner.addView(exit);
	}

	/*初始导航栏*/
	private void linearInit() {
		linear = new LinearLayout(mContext);
		linear.setOrientation(LinearLayout.VERTICAL);//纵向显示
		LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		linear.setLayoutParams(par1);
		
		bannerInit();//初始化标题栏
		
		//tab
		TabWidget tabWidget = new TabWidget(mContext);
		LinearLayout.LayoutParams tabwidgetpar = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabWidget.setLayoutParams(tabwidgetpar);
		// TabHost.setup looks up android.R.id.tabs and android.R.id.tabcontent by id, and setup
		// fails if either is missing.
		tabWidget.setId(android.R.id.tabs);
		
		//帧布局
		FrameLayout frameLayout = new FrameLayout(mContext);
		LinearLayout.LayoutParams framepar = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(framepar);
		frameLayout.setBackgroundColor(Color.WHITE);
		frameLayout.setId(android.R.id.tabcontent);
		
		//添加
		linear.addView(banner);
		linear.addView(tabWidget);
		linear.addView(frameLayout);
		
	}

	/*初始化显示的模版*/
	private void tabInit() {
		tabHost = new TabHost(mContext);

		LayoutParams par1 = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		tabHost.setLayoutParams(par1);
		tabHost.setId(android.R.id.tabhost);

		linearInit();//初始导航栏

		tabHost.addView(linear);//添加导航栏
		this.addView(tabHost);//建立好模版添加到系统上

	}

}
