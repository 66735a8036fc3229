/*
 * Lists the 100 levels of the current pack with their best scores and lets the player open any
 * level up to the furthest unlocked one. onCreate loads the pack's level strings and click counts
 * through setPackData, reads the scores and hands them to MyItemAdapter. A tap fills MyRenderer's
 * static fields and starts Game. saveCurrentLevel later advances the unlocked level and keeps the
 * higher score; it and setPackData use the static context, which onCreate sets.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class LevelList extends Activity{
	private ListView lv;
	private List<MyItem> list;
	/**
	 * Best score per level of the current pack, indexed 0 to 99; 0 where none is saved.
	 */
	public static int[] scoreArray;
	public static String[] dataStrings;
	public static String[] clickNumStrings;
	/**
	 * Index within the opening pack of the furthest unlocked level, read in onCreate.
	 */
	public static int nextPos; 
	public static int currentLevelPos;
	public static SharedPreferences settingPreferences;
	public static SharedPreferences packPreferences;
	public static Context context;  
	private static SharedPreferences.Editor settingEditor;
	private ProgressDialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		// 去除标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		setContentView(R.layout.levelview);
		setPackData(MyRenderer.currentPack);
		nextPos = getOpeningLevel(); //  第几关点亮了
		
		TextView levelTitle = (TextView) findViewById(R.id.leveltitle);
		levelTitle.setTypeface(Welcome.font);
		levelTitle.setText("Pack " + String.valueOf(Welcome.packTotalNum) + " - "
				+ String.valueOf(MyRenderer.currentPack + 1));
		
		//取得用户对各关的评星数据
		scoreArray = new int[100];
		packPreferences = getSharedPreferences(Welcome.pack + MyRenderer.currentPack, Context.MODE_PRIVATE);
		for(int i = 0; i < 100; i++){
			scoreArray[i] = packPreferences.getInt(Welcome.scoreName + String.valueOf(i),0);
		}
		
		MyItemAdapter myItemAdapter = new MyItemAdapter(this,scoreArray);
	    lv = (ListView)findViewById(R.id.listview);
	    lv.setAdapter(myItemAdapter);
	    
	    lv.setOnItemClickListener(new OnItemClickListener()
	    {
	    	@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id)
	    	{
	    		// Compares global level numbers (pack*100 + index). Example: opening pack 0 with
	    		// nextPos 3 lets rows 0 to 3 through; tapping row 4 gives 4 > 3, and the toast
	    		// shows 4, the one-based number of the level to finish.
	    		if(MyRenderer.currentPack * 100 + pos > nextPos + getOpeningPack() * 100)//如果大于解锁后的关就弹出吐司
	    		{
	    			Toast toast=Toast.makeText(context, "请先完成：" + String.valueOf((getOpeningPack() * 100 + nextPos + 1)),
	    					Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.CENTER, 0, 0);
	    			toast.show();
	    		}
	    		else
	    		{
	    			// These static fields carry the chosen level's layout string and click count
	    			// into Game, so they are set before it starts; Integer.valueOf throws if the
	    			// count text is not a number.
	    			MyRenderer.currentLevel = pos;
	    			MyRenderer.dataString = dataStrings[pos];
	    			MyRenderer.clickNum = Integer.valueOf(clickNumStrings[pos]);
	    			context.startActivity(new Intent(context, Game.class));
	    			dialog=ProgressDialog.show(LevelList.this,"","请等待",true);
	    			finish();
	    		}
	    	}
	    	
	    });
	    
	    // Scrolls so the unlocked level sits a few rows down, e.g. unlocked level 10 puts row 6 at
	    // the top.
	    if (getOpeningLevel() > 5) 
	    	lv.setSelection(getOpeningLevel()-4);
	}
	
	public static void saveCurrentLevel()
	{
		SharedPreferences settingPreferences=context.getSharedPreferences(Welcome.settingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor=settingPreferences.edit();
		// Both sides are global level numbers, and the unlock moves forward only when the level
		// just played is the furthest one, e.g. pack 1 level 7 against 107 stores 8 as the opening
		// level.
		int maxLevelNum=getOpeningLevel()+100*getOpeningPack();
		int currentLevelNum=MyRenderer.currentLevel+100*MyRenderer.currentPack;
		if(maxLevelNum==currentLevelNum)
		{
			settingEditor.putInt(Welcome.openingLevelString, MyRenderer.currentLevel+1);
			settingEditor.commit();
		}
		packPreferences = context.getSharedPreferences(Welcome.pack + MyRenderer.currentPack, Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = packPreferences.edit();
		int sscore = packPreferences.getInt(Welcome.scoreName + 
				String.valueOf(MyRenderer.currentLevel), 0);
		// Only a higher score replaces the stored best, so a worse replay keeps the old value.
		if(Game.gameScore > sscore)
		{
			edi.putInt(Welcome.scoreName + String.valueOf(MyRenderer.currentLevel), Game.gameScore);
			edi.commit();
		}
	}
	
	public static void setPackData(int pack)
	{
		SharedPreferences packDataPreferences;
		packDataPreferences = context.getSharedPreferences(Welcome.pack + pack, Context.MODE_PRIVATE);
		// Levels are separated by ';' and click counts by single spaces; entry i of each belongs
		// to level i.
		dataStrings = packDataPreferences.getString(Welcome.dataStringName, null).split(";");
		clickNumStrings = packDataPreferences.getString(Welcome.clickName, null).split(" ");
		
		MyRenderer.currentLevel = 0;
		MyRenderer.currentPack = pack;
		
		SharedPreferences settingPreferences=context.getSharedPreferences(Welcome.settingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor=settingPreferences.edit();
		// Entering a pack beyond the recorded opening pack makes it the opening pack and restarts
		// its unlocked level at 0.
		if (settingPreferences.getInt(Welcome.openingPackString,0) < pack)
		{
			settingEditor.putInt(Welcome.openingLevelString,0);
			settingEditor.putInt(Welcome.openingPackString,pack);		
			settingEditor.commit();
			Log.i("packNum==", String.valueOf(pack));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wait dialog shown before finish() belongs to this activity, so it is closed as the
		// activity is destroyed.
		if(dialog!=null)		// 判断不为null
		{
			dialog.dismiss();
		}
	}
	
	public static int getOpeningLevel()
	{
		return settingPreferences.getInt(Welcome.openingLevelString, 0);
	}
	
	public static int getOpeningPack()
	{
		return settingPreferences.getInt(Welcome.openingPackString, 0);
	}
	
}
