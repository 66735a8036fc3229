/*
 * Splash screen: it shows the main layout, waits about one second on a background thread in 100 ms
 * steps, then closes itself and opens Welcome.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ChainGem extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (waited < 1000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {

				} finally {
					// This runs in finally, so an interrupted wait still moves on to Welcome.
					finish();
					Intent i = new Intent(ChainGem.this, Welcome.class);
					startActivity(i);
				}
			}
		};
		splashThread.start();

		setContentView(R.layout.main);
	}

}
