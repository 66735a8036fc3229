/*
 * Shows the waps_activity layout; its static block gives AdManager an app ID once, when the class
 * loads.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.os.Bundle;

import cn.ralvotor.ad.AdManager;

public class WAPS_Activity extends Activity {

	// 设置广告应用ID
	static 
	{
		AdManager.setAid("YOUR_APP_ID");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waps_activity);
	}
}
