package org.callatia.ChainGemFree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the help picture. Closing it once stores the showhelp flag as false, so Begin stops
 * opening it.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences(Welcome.settingName, MODE_PRIVATE).edit()
						.putBoolean(Welcome.showHelp, false).commit();
				finish();
			}
		});
	}
}
