/*
 * Robolectric tests that play the gem game through its screens and drive the renderer with Board.
 * Levels are opened from the pack and level lists and their cells are tapped. The tests then check
 * GameOver's verdict, the saved scores and progress, moving on to the next level or pack, repeat,
 * the back-key dialogs, challenge mode with its leaderboard total, the sound switch, locked rows,
 * and given tap sequences that clear levels. Game and MyRenderer keep the mode, challenge level
 * and total in statics, so freshStatics resets them before each test.
 */
package org.callatia.ChainGemFree;

import static org.callatia.ChainGemFree.ScreensTest.follow;
import static org.callatia.ChainGemFree.ScreensTest.open;
import static org.callatia.ChainGemFree.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import cn.ralvotor.lotteryshelf.AdshelfManager;
import cn.ralvotor.lotteryshelf.LotteryAdShelf;
import cn.ralvotor.lotteryshelf.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Playing levels and challenges through the app's screens, with the renderer driven by Board. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Kept from the latest open, so that settings() reads that Welcome's preferences.
	 */
	private Welcome welcome;

	/** A fresh process: the statics that the last test's unfinished Game left behind start over. */
	@Before
	public void freshStatics() throws Exception {
		StandInServer.start();
		LoginManager.loggedIn = false;
		AdshelfManager.setAid("YOUR_APPMEDIA_AID");
		// Challenge mode, its level and the running total would otherwise carry over from an
		// earlier test.
		Game.challengeMode = false;
		MyRenderer.challengeLevel = 0;
		MyRenderer.totalScore = 0;
	}

	/** Opens a level from the pack and level lists, with progress up to that level. */
	private Game openLevel(int pack, int level) {
		welcome = open(Welcome.class);
		open(Begin.class);
		ScreensTest.drain();
		// Stored progress up to the requested pack and level marks them as reached, so the list
		// clicks below open them.
		settings().edit().putInt("openingPack", pack).putInt("openingLevel", level).commit();
		PackList packs = open(PackList.class);
		// Clicking the pack row starts LevelList, which follow steps into; clicking the level row
		// then starts Game.
		shadowOf((ListView) packs.findViewById(R.id.listview)).performItemClick(pack);
		Activity levels = follow(packs);
		shadowOf((ListView) levels.findViewById(R.id.listview)).performItemClick(level);
		return (Game) follow(levels);
	}

	private SharedPreferences settings() {
		return welcome.getSharedPreferences(Welcome.settingName, 0);
	}

	private GameOver over(Game game) {
		GameOver over = (GameOver) follow(game);
		// Fixing GameOver's random number generator keeps Next and Repeat from opening an ad.
		Board.steady(over);
		return over;
	}

	@Test
	public void levelWinShowsAndKeepsTheScoreAndOpensTheNextLevel() {
		Game game = openLevel(0, 0);
		// Board is built once Game exists, so that it takes the renderer Game set up; settle lets
		// the gems slide in before any tap.
		Board board = new Board().settle();
		assertEquals("级别： 1", text(game, R.id.currentlevelnum));
		// Level 1 allows a single click.
		assertEquals("点击: 1", text(game, R.id.clicknum));

		// Cell 0 is the bottom-left cell, and tapping it clears level 1.
		board.tap(0);
		GameOver over = over(game);
		assertEquals("过关了！", text(over, R.id.gamestate));
		assertEquals(String.valueOf(Game.gameScore), text(over, R.id.score));
		assertTrue(Game.gameScore >= 1000);
		// The score is saved as score0 in the pack_0 preferences, and openingLevel advances to 1.
		assertEquals(Game.gameScore, welcome.getSharedPreferences("pack_0", 0).getInt("score0", 0));
		assertEquals(1, settings().getInt("openingLevel", 0));
		ListView levels = (ListView) open(LevelList.class).findViewById(R.id.listview);
		// The level just cleared shows the opened icon and the next one the opening icon.
		assertEquals(R.drawable.opening, ((MyItem) levels.getAdapter().getItem(1)).getIcon());
		assertEquals(R.drawable.opened, ((MyItem) levels.getAdapter().getItem(0)).getIcon());

		over.findViewById(R.id.next).performClick();
		assertTrue(over.isFinishing());
		// Next finishes GameOver; one frame lets the renderer load level index 1, shown as level
		// 2.
		board.frames(1);
		assertEquals(1, MyRenderer.currentLevel);
		assertEquals("级别： 2", text(game, R.id.currentlevelnum));
		assertEquals("点击: 1", text(game, R.id.clicknum));
	}

	@Test
	public void levelFailsWhenTheClicksRunOutAndRepeatReloadsIt() {
		// Level index 50 allows two clicks, and tapping cells 0 and 1 spends both without clearing
		// it.
		Game game = openLevel(0, 50);
		Board board = new Board().settle();
		board.tap(0).tap(1);
		GameOver over = over(game);
		assertEquals("失败了！", text(over, R.id.gamestate));
		assertEquals("加油，再试一次！", text(over, R.id.scorelabel));
		assertEquals(View.INVISIBLE, over.findViewById(R.id.next).getVisibility());
		assertEquals(0, MyRenderer.clickNum);

		// Repeat shows the shelf activity, then the level reloads with its two clicks restored.
		over.findViewById(R.id.repeat).performClick();
		assertTrue(over.isFinishing());
		assertTrue(follow(over) instanceof LotteryAdShelf);
		board.settle();
		assertEquals(2, MyRenderer.clickNum);
		// Tapping cells 0 then 26 clears the level.
		board.tap(0).tap(26);
		assertEquals(Game.GAMEWIN, Game.gameState);
	}

	@Test
	public void nextAfterTheLastLevelOfAPackOpensTheNextPack() {
		// Level index 99 is the last in pack 0. Clearing it makes Next open pack 1, level 0, shown
		// as 101 = 1 * 100 + 0 + 1.
		Game game = openLevel(0, 99);
		Board board = new Board().settle();
		board.tap(12).tap(0);
		GameOver over = over(game);
		assertEquals(View.VISIBLE, over.findViewById(R.id.next).getVisibility());
		over.findViewById(R.id.next).performClick();
		board.frames(1);
		assertEquals(1, MyRenderer.currentPack);
		assertEquals(0, MyRenderer.currentLevel);
		assertEquals("级别： 101", text(game, R.id.currentlevelnum));
		assertEquals(1, settings().getInt("openingPack", 0));
		ListView packs = (ListView) open(PackList.class).findViewById(R.id.listview);
		assertEquals(R.drawable.pack_opening, ((MyPackItem) packs.getAdapter().getItem(1)).getIcon());
	}

	@Test
	public void backAsksBeforeQuittingGameAndGameOver() {
		Game game = openLevel(0, 0);
		// Back asks before quitting, and the negative button keeps the game running.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());

		Board board = new Board().settle();
		board.tap(0);
		GameOver over = over(game);
		over.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In GameOver the positive button quits, which finishes both GameOver and the Game beneath
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(over.isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void challengeAddsEachWinAndHandsTheTotalToTheLeaderboardOnFailure() {
		welcome = open(Welcome.class);
		Activity begin = open(Begin.class);
		ScreensTest.drain();
		begin.findViewById(R.id.challenge).performClick();
		Game game = (Game) follow(begin);
		Board board = new Board();
		// A challenge round starts with 3 clicks.
		assertEquals(3, MyRenderer.clickNum);
		// Each pack's dataString holds its levels separated by semicolons. The first two challenge
		// boards are replaced with level 1 of pack_1 and level 100 of pack_8, so the play is
		// fixed.
		String[] pack2 = welcome.getSharedPreferences("pack_1", 0).getString("dataString", "").split(";");
		String[] pack9 = welcome.getSharedPreferences("pack_8", 0).getString("dataString", "").split(";");
		MyRenderer.challengeDataString[0] = pack2[0];
		MyRenderer.challengeDataString[1] = pack9[99];
		// Tapping cell 6 wins the first board.
		board.settle().tap(6);
		GameOver won = over(game);
		assertEquals("太棒了！", text(won, R.id.gamestate));
		// After one win the running total equals that game's score.
		assertEquals(Game.gameScore, MyRenderer.totalScore);
		int total = MyRenderer.totalScore;
		won.findViewById(R.id.next).performClick();
		board.settle();
		assertEquals(1, MyRenderer.challengeLevel);
		// In challenge mode the level label shows the running score instead of a level number.
		assertEquals("分数: " + total, text(game, R.id.currentlevelnum));

		// Taps the cells in order until the state leaves PLAYING, which loses the harder second
		// board.
		for (int cell = 0; cell < 30 && Game.gameState == Game.PLAYING; cell++) {
			board.tap(cell);
		}
		GameOver lost = over(game);
		assertEquals("干得好！", text(lost, R.id.gamestate));
		assertEquals("Total Score: " + total, text(lost, R.id.scorelabel));
		Activity leaderboard = open(LeaderboardsScreenActivity.class);
		ListView leaders = (ListView) ((ViewGroup) leaderboard.findViewById(android.R.id.content)).getChildAt(0);
		// The leaderboard's last row holds the total handed over on the loss.
		assertEquals(String.valueOf(total), lastRow(leaders));
		// After a loss Next ends the challenge, finishing both GameOver and Game.
		lost.findViewById(R.id.next).performClick();
		assertTrue(lost.isFinishing());
		assertTrue(game.isFinishing());
	}

	private static String lastRow(ListView list) {
		return String.valueOf(list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void soundsPlayOnlyWhileTheSwitchIsOn() throws Exception {
		welcome = open(Welcome.class);
		// The setting button toggles sound off and stores false under soundName.
		welcome.findViewById(R.id.setting).performClick();
		assertEquals("声音：关", text(welcome, R.id.setting));
		assertFalse(settings().getBoolean(Welcome.soundName, true));
		Game game = openLevel(0, 0);
		new Board().settle().tap(0);
		// With sound off, neither the match sound nor the win sound plays.
		assertFalse(played(game, R.raw.yes));
		assertFalse(played(game, R.raw.win));

		welcome.findViewById(R.id.setting).performClick();
		assertEquals("声音：开", text(welcome, R.id.setting));
		game = openLevel(0, 1);
		new Board().settle().tap(3);
		assertTrue(played(game, R.raw.yes));
		assertTrue(played(game, R.raw.win));
	}

	private static boolean played(Game game, int sound) throws Exception {
		// Reflection reads Game's SoundManager and then its pool, whose shadow records each
		// resource played.
		java.lang.reflect.Field manager = Game.class.getDeclaredField("soundManager");
		manager.setAccessible(true);
		java.lang.reflect.Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((android.media.SoundPool) pool.get(manager.get(game))).wasResourcePlayed(sound);
	}

	@Test
	public void harmlessTapsSpendNothingAndLockedRowsAnswerWithAToast() {
		Game game = openLevel(0, 0);
		Board board = new Board().settle();
		// Cell 2, a point under the board (y 700 is past the board's 670) and a point left of it
		// (x -10) spend no click and leave the game running.
		board.tap(2);
		board.tapAt(240, 700);
		board.tapAt(-10, 50);
		assertEquals(1, MyRenderer.clickNum);
		assertEquals(Game.PLAYING, Game.gameState);
		assertNull(shadowOf(game).getNextStartedActivity());

		// With progress back at pack 0, level 0, pack index 3 and level index 5 are locked; each
		// answers with a toast naming what to finish, and nothing starts.
		settings().edit().putInt("openingPack", 0).putInt("openingLevel", 0).commit();
		PackList packs = open(PackList.class);
		shadowOf((ListView) packs.findViewById(R.id.listview)).performItemClick(3);
		assertEquals("请先完成：1", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(packs).getNextStartedActivity());
		LevelList levels = open(LevelList.class);
		shadowOf((ListView) levels.findViewById(R.id.listview)).performItemClick(5);
		assertEquals("请先完成：1", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(levels).getNextStartedActivity());
	}

	@Test
	public void shippedLevelsClearWithinTheirClicks() {
		// Each row gives pack, level and then the taps; each level allows exactly as many clicks
		// as it has taps, play.length - 2.
		int[][] plays = { { 4, 50, 2, 13, 15 }, { 8, 0, 2, 4, 13, 0 }, { 8, 99, 5, 17, 20, 13, 23 } };
		for (int[] play : plays) {
			Game game = openLevel(play[0], play[1]);
			assertEquals(play.length - 2, MyRenderer.clickNum);
			Board board = new Board().settle();
			for (int i = 2; i < play.length; i++) {
				board.tap(play[i]);
			}
			assertEquals(Game.GAMEWIN, Game.gameState);
			assertTrue(over(game) instanceof GameOver);
		}
	}
}
