/*
 * Shows the packs with each pack's stored score and opens the level list for a pack the player has
 * reached. Scores come from the "packscore" preferences, one per pack up to Welcome.packTotalNum.
 * A tap on an unlocked pack loads its data through LevelList.setPackData before LevelList starts,
 * so that activity finds the level strings ready; this activity then finishes.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class PackList extends Activity{

	private ListView packList;
	private Context context;
	private SharedPreferences packScorePre;
	private int[] packScores;
	private static String packScoreString="packscore";
	
	/**
	 * Closes this activity when any button of a dialog using this listener is pressed.
	 */
	DialogInterface.OnClickListener pListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.levelview);
		context=this;
		
		TextView levelTitle=(TextView) findViewById(R.id.leveltitle);
		levelTitle.setTypeface(Welcome.font);
		levelTitle.setText(R.string.packlist);
		
		packScorePre = getSharedPreferences(packScoreString, Context.MODE_PRIVATE);
		packScores = new int[Welcome.packTotalNum];
		for(int i = 0; i < packScores.length; i++){
			packScores[i] = packScorePre.getInt(Welcome.pack + 
					String.valueOf(i), 0);
		}
		
		packList=(ListView) findViewById(R.id.listview);
		packList.setAdapter(new myPackAdapter(this,packScores));
		packList.setOnItemClickListener(new OnItemClickListener()
	    {
	    	@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id)
	    	{
	    		int tempPack=LevelList.getOpeningPack();
				// Packs are open up to and including the opening pack; with opening pack 5,
				// tapping pack 6 toasts 6, the one-based number of the opening pack, and scrolls
				// so row 2 is at the top.
				if(pos>tempPack){
					Toast toast=Toast.makeText(context, "请先完成："+String.valueOf(tempPack+1),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if(tempPack>3){
						packList.setSelection(tempPack-3);
					}
				}
				else{
					MyRenderer.currentPack=pos;
					LevelList.setPackData(pos);
					startActivity(new Intent(PackList.this,LevelList.class));
					finish();
				}
	    	}		
	    });
	}
	
}
