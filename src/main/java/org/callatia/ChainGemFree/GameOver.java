/*
 * Result screen shown after each round, which chooses its text and buttons from Game.gameState and
 * Game.challengeMode. Its buttons set static flags on MyRenderer (repeat, next, goOn) and then
 * finish, returning to Game underneath. In challenge mode it also keeps the running total in
 * MyRenderer.totalScore and advances challengeLevel. A banner ad is loaded at 200x38. Confirming
 * exit, or ending a challenge, finishes both this screen and Game through Game.instance.
 */
package org.callatia.ChainGemFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotor.ad.AdManager;
import cn.ralvotor.lotteryshelf.AdshelfManager;
import cn.ralvotor.lotteryshelf.ShelfView;

import java.util.Random;

public class GameOver extends Activity {
	public static Context context;
	private Random rand = new Random();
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
		AdshelfManager.setAid("YOUR_APPMEDIA_AID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gameover);

		BuzzcityAD bAD = new BuzzcityAD(200, 38,
				(ImageView) findViewById(R.id.ImageView), false);
		bAD.fillADImage();

		bAD.imgViewAD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAdLink();
			}
		});
		Button repeat = (Button) findViewById(R.id.repeat);
		Button next = (Button) findViewById(R.id.next);
		TextView gameState = (TextView) findViewById(R.id.gamestate);
		TextView scoreLabel = (TextView) findViewById(R.id.scorelabel);
		TextView score = (TextView) findViewById(R.id.score);
		repeat.setTypeface(Welcome.font);
		next.setTypeface(Welcome.font);
		score.setTypeface(Welcome.font);
		scoreLabel.setTypeface(Welcome.font);
		gameState.setTypeface(Welcome.font);

		repeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nextInt(41) returns 0 to 40, so about one press in 41 only opens the ad link.
				// The other presses set the repeat flag, close this screen and then call getShelf
				// on a new ShelfView.
				if (rand.nextInt(41) == 19) {
					doAdLink();
				} else {
					MyRenderer.repeat = true;
					GameOver.this.finish();
					ShelfView shelfView = new ShelfView(GameOver.this);
					shelfView.getShelf();

				}
			}
		});
		// If gameState is still PLAYING, neither branch runs and the layout's default texts and
		// buttons stay.
		if (Game.gameState == Game.GAMEWIN) {
			if (Game.challengeMode) {			
				// The round's score is added to the challenge total here, once each time this
				// screen is created.
				MyRenderer.totalScore += Game.gameScore;
				MyRenderer.clickNum++;
				gameState.setText(R.string.good);
				repeat.setVisibility(View.INVISIBLE);
				next.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (rand.nextInt(47) == 19) {
							doAdLink();
						} else {
							// Challenge levels run from 0 to 9. After level 9 the data is reset
							// and play starts over at 0. About one press in 47 opens the ad
							// instead.
							if (MyRenderer.challengeLevel == 9) {
								MyRenderer.resetDataString();
								MyRenderer.challengeLevel = 0;
								MyRenderer.goOn = true;
							} else {
								MyRenderer.challengeLevel++;
								MyRenderer.goOn = true;
							}
							GameOver.this.finish();

						}
					}
				});

			} else {
				LevelList.saveCurrentLevel();
				gameState.setText(R.string.gamewin);
				// The last level of the last pack has no next level, so the button is hidden
				// there.
				if ((MyRenderer.currentLevel == 99)
						&& (MyRenderer.currentPack == Welcome.packTotalNum - 1))
					next.setVisibility(View.INVISIBLE);
				next.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MyRenderer.next = true;
						GameOver.this.finish();

					}
				});
			}
			score.setText(String.valueOf(Game.gameScore));
		}
		if (Game.gameState == Game.GAMEFAILED) {
			if (Game.challengeMode) {
				gameState.setText(R.string.goodjop);
				repeat.setVisibility(View.INVISIBLE);
				// The total is shown before it is reset, so the next challenge starts from zero.
				scoreLabel.setText("Total Score: "
						+ String.valueOf(MyRenderer.totalScore));
				MyRenderer.totalScore = 0;
				next.setText(R.string.goon);
				next.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Finishing both activities returns the player to the screen below Game.
						Game.instance.finish();
						GameOver.this.finish();

					}
				});

			}

			else {
				gameState.setText(R.string.gamefailed);
				// After a level-mode failure, only the repeat button remains.
				next.setVisibility(View.INVISIBLE);
				scoreLabel.setText(R.string.comeon);
			}

		}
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
						// Unlike Game's dialog, confirming here also finishes Game, so the player
						// leaves the round, not just this screen.
						Game.instance.finish();
						GameOver.this.finish();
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}
}
