/*
 * Hosts one round of play and turns messages posted to the static mHandler into state, score,
 * sounds and label updates. The handler, the state fields and instance are statics shared with
 * GameOver. On WIN or FAILED the handler records gameState, and gameScore on a win, before
 * starting GameOver, which reads them. challengeMode is set by the caller before this activity
 * starts and is cleared when it is destroyed. The back key asks for confirmation before finishing.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Game extends Activity implements OnScoreSubmitObserver {
	/**
	 * These are the values of gameState. init sets PLAYING, so GameOver sees neither a win nor a
	 * failure until a result message arrives.
	 */
	public static final int PLAYING = -1;
	public static final int GAMEWIN = 0;
	public static final int GAMEFAILED = 1;

	public static final int ACTION = 111;
	public static final int NOACTION = 222;

	/**
	 * These message codes are handled by mHandler, as is ACTION.
	 */
	public static final int FAILED = 105;
	public static final int WIN = 106;
	public static final int UPDATEUI = 107;

	public static Handler mHandler;
	public static Handler mHandlerTest;
	public static int gameState = 0;
	public static int gameScore = 0;
	/**
	 * It is static so GameOver can finish this activity when a challenge ends or the player
	 * confirms exit.
	 */
	public static Activity instance;
	public static boolean challengeMode = false;
	private SoundManager soundManager;
	private SharedPreferences settingPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		instance = this;

		init();
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// These sound ids must match the playSound calls below: 1 on a win, 2 on ACTION and 3 on a
		// failure.
		soundManager.addSound(1, R.raw.win);
		soundManager.addSound(3, R.raw.failed);
		soundManager.addSound(2, R.raw.yes);

	}

	private void init() {
		gameState = PLAYING;
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

		settingPreference = this.getSharedPreferences(Welcome.settingName, MODE_PRIVATE);
		MyGLSurfaceView.context = this;

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		MyGLSurfaceView.screenHeight = displaysMetrics.heightPixels;
		MyGLSurfaceView.screenWidth = displaysMetrics.widthPixels;

		final TextView levelNumTextView = (TextView) findViewById(R.id.currentlevelnum);
		final TextView clickNumTextView = (TextView) findViewById(R.id.clicknum);
		levelNumTextView.setTypeface(Welcome.font);
		clickNumTextView.setTypeface(Welcome.font);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case FAILED:
					// gameState is set before GameOver starts, because GameOver reads it in its
					// onCreate to choose what to show.
					gameState = GAMEFAILED;
					if (challengeMode) {
						ScoreloopManagerSingleton.get().onGamePlayEnded(
								Double.valueOf(MyRenderer.totalScore), null);

					}
					startActivity(new Intent(Game.this, GameOver.class));
					if (settingPreference.getBoolean(Welcome.soundName, true)) {
						soundManager.playSound(3);
					}

					break;
				case WIN:
					gameState = GAMEWIN;
					// The elapsed play time, in milliseconds since MyRenderer.timeStart, is turned
					// into the round score by getScore.
					long time = System.currentTimeMillis()
							- MyRenderer.timeStart;
					gameScore = getScore(time);
					startActivity(new Intent(Game.this, GameOver.class));
					if (settingPreference.getBoolean(Welcome.soundName, true)) {
						soundManager.playSound(1);
					}

					break;

				case UPDATEUI:
					if (challengeMode) {
						levelNumTextView.setText("分数: "
								+ String.valueOf(MyRenderer.totalScore));
					}

					else
						levelNumTextView.setText("级别： "
								+ String.valueOf(MyRenderer.currentPack * 100
										+ MyRenderer.currentLevel + 1));
					clickNumTextView.setText("点击: "
							+ String.valueOf(MyRenderer.clickNum));
					break;
				case ACTION:
					if (settingPreference.getBoolean(Welcome.soundName, true)) {
						soundManager.playSound(2);
					}
					break;
				}
			}
		};
	}

	private int getScore(long timeStamp) {
		// Long division already drops the fraction, and the 5-second branch also keeps 0 from
		// being a divisor. Up to 5 seconds earns 1000, and after that the score is 5000 divided by
		// the seconds, so 12 s gives 416. Then scoreNumber times 88 is added.
		int second = (int) Math.floor(timeStamp / 1000);
		int score = 0;
		if (second <= 5) {
			score = 1000;
		} else {
			score = 5000 / second;
		}
		return MyRenderer.scoreNumber * 88 + score;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog, not auto-repeats. super.onKeyDown is never
		// called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.opening);
		builder.setTitle("退出");
		builder.setMessage("你确定要退出?");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Game.this.finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static flag is reset so a later game started from the level list runs in level mode.
		challengeMode = false;
	}

	public void onScoreSubmit(int status, Exception error) {
	}

}
