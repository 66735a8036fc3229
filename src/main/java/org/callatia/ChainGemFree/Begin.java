/*
 * Main menu screen. It loads a banner ad into the layout's ImageView, initialises the Scoreloop
 * singleton and routes four buttons to the pack list, a challenge game, the leaderboards and the
 * profile screen. The help screen may be pushed on top at start. The singleton is set up in
 * onCreate and torn down in onDestroy. Fonts and preferences come from statics on Welcome, which
 * must be set before this activity is created.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.ralvotor.ad.AdManager;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Begin extends Activity {
	/**
	 * Any failure to start the view intent, such as no app able to open the link, is swallowed, so
	 * a tap on the ad never crashes the menu.
	 */
	public void doAdLink() {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(BuzzcityAD.downloadUrl));
			startActivity(myIntent);
		} catch (Exception ex) {
		}
	}

	static {
		AdManager.setAid("YOUR_APPMEDIA_AID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.begin);

		// A width and height of 0 make BuzzcityAD keep the downloaded image at its own size.
		BuzzcityAD bAD = new BuzzcityAD(0, 0,
				(ImageView) findViewById(R.id.ImageView), false);
		bAD.fillADImage();

		bAD.imgViewAD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAdLink();
			}
		});

		ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");

		Button levelButton = (Button) findViewById(R.id.level);
		Button challengeButton = (Button) findViewById(R.id.challenge);
		Button profileButton = (Button) findViewById(R.id.profile);
		Button leaderButton = (Button) findViewById(R.id.leaderboard);

		levelButton.setTypeface(Welcome.font);
		challengeButton.setTypeface(Welcome.font);
		profileButton.setTypeface(Welcome.font);
		leaderButton.setTypeface(Welcome.font);

		levelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Begin.this, PackList.class));
			}
		});

		challengeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is static and is read by Game and GameOver. Game.onDestroy sets it back
				// to false, so the level button path runs without it.
				Game.challengeMode = true;
				startActivity(new Intent(Begin.this, Game.class));
			}
		});

		leaderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Begin.this,
						LeaderboardsScreenActivity.class));
			}
		});

		profileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Begin.this,
						ProfileScreenActivity.class));
			}
		});

		// With no stored value the default true applies, so help shows until the preference is
		// written as false.
		if (Welcome.settingPreferences.getBoolean(Welcome.showHelp, true))
			startActivity(new Intent(this, Help.class));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ScoreloopManagerSingleton.destroy();
	}

}
