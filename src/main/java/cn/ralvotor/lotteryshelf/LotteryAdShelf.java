/*
 * Tabbed activity that shows three Intent-backed tabs (an app list, a download list and the
 * lottery) inside the Tabs layout. A close button in the banner finishes the activity.
 */
package cn.ralvotor.lotteryshelf;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import cn.ralvotor.lotteryshelf.data.DownloadCounter;
import cn.ralvotor.lotteryshelf.list.ApkList;
import cn.ralvotor.lotteryshelf.list.AttendLottery;
import cn.ralvotor.lotteryshelf.list.DownloadList;

@SuppressWarnings("deprecation")
public class LotteryAdShelf extends TabActivity{
	
	private TabHost mtabHost;
	private Button exit;
	
	public void onCreate(Bundle savedInstanceState){
		
		/*基本配置*/
		super.onCreate(savedInstanceState);
		// Window features must be requested before the first setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*设置显示模版*/
		Tabs tab=new Tabs(this);
		ViewGroup.LayoutParams par =new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		tab.setLayoutParams(par);
		// Setting the content lets TabActivity find the view with id tabhost and set it up with
		// its local activity manager. addTab with Intent content needs that setup, so this call
		// comes before the tabs are added.
		setContentView(tab);
		
		mtabHost=tab.tabHost;//引用布局中的tab
		exit=tab.exit;
		
		TabSpec spec=mtabHost.newTabSpec("应用列表");//tab
		spec.setContent(new Intent(this,ApkList.class));
		spec.setIndicator("应用列表");
		mtabHost.addTab(spec);
		
		spec=mtabHost.newTabSpec("下载列表");//tab
		spec.setContent(new Intent(this,DownloadList.class));
		spec.setIndicator("下载列表");
		mtabHost.addTab(spec);
		
		spec=mtabHost.newTabSpec("参与抽奖");//tab
		spec.setContent(new Intent(this,AttendLottery.class));
		spec.setIndicator("参与抽奖");
		mtabHost.addTab(spec);
	
		/*调整每个tab的size*/
		TabWidget widget=mtabHost.getTabWidget();
		// Counted after all three tabs are added, so count is 3 and the loop gives each tab
		// indicator a fixed height of 50 pixels.
		int count=widget.getChildCount();
		
		for(int i=0;i<count;i++){
			View v=widget.getChildAt(i);
			v.getLayoutParams().height=50;		
		}
		
		mtabHost.setCurrentTab(0);
		
		setContentView(tab);
		
		new DownloadCounter(this);
		
		/*关闭按钮*/
		exit.setOnClickListener(new CloseClickListener(this));
		
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		
		
	}
}
