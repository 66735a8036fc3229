/*
 * Robolectric tests that each screen of the game opens from the one that calls it, with its views
 * filled. open builds a screen through its whole setup, follow turns the last intent a screen
 * started into the next built screen, and text reads a TextView by id, so a test can walk Welcome
 * to Begin to Help, or PackList to the level list to Game. Game.gameState is a static that
 * GameOver reads when it is built, so a test sets it before opening that screen.
 */
package org.callatia.ChainGemFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each screen opens from its caller with its views filled. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * setup runs create, start, post-create and resume, so views and click listeners exist when
	 * this returns; any screen it starts only goes into the started queue and is not built.
	 */
	static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Forgets the screens started so far (Robolectric keeps one queue for the whole app). */
	public static void drain() {
		// The body is empty on purpose: each call pops one intent, so the loop ends once the queue
		// is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Opens the screen that the given one started last, as the system would. */
	static Activity follow(Activity from) {
		// If the screen started nothing, intent is null and the next line throws
		// NullPointerException, which fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A started class that is not on the test classpath fails the test as an assertion
			// instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no such view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void splashOpensWelcomeWhichSeedsEveryPack() throws Exception {
		ChainGem splash = open(ChainGem.class);
		Intent next = null;
		// Polls real time for up to 5 s in 100 ms steps, idling the main looper each time so the
		// splash's delayed start can run.
		for (int waited = 0; next == null && waited < 5000; waited += 100) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// If the splash started nothing within 5 s, next is null and this throws.
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		assertEquals("开始游戏", text(welcome, R.id.play));
		for (int pack = 0; pack < Welcome.packTotalNum; pack++) {
			SharedPreferences data = welcome.getSharedPreferences("pack_" + pack, 0);
			// A missing key gives "", which splits into one element and so fails the count of 100.
			String[] boards = data.getString("dataString", "").split(";");
			assertEquals(100, boards.length);
			assertEquals(100, data.getString("clickNum", "").split(" ").length);
			assertEquals(30, boards[99].split(" ").length);
		}
	}

	@Test
	public void beginOpensHelpUntilItHasBeenClosedOnce() {
		Welcome welcome = open(Welcome.class);
		welcome.findViewById(R.id.play).performClick();
		Activity begin = follow(welcome);
		assertEquals("挑战模式", text(begin, R.id.challenge));

		// Begin starts Help by itself on its first open, and follow takes that intent from the
		// queue.
		Activity help = follow(begin);
		assertTrue(help instanceof Help);
		help.findViewById(R.id.close).performClick();
		assertTrue(help.isFinishing());

		// Once Help has been closed, a new Begin starts nothing, so the closed state outlives the
		// Help screen.
		Activity again = open(Begin.class);
		assertNull(shadowOf(again).getNextStartedActivity());

		// Welcome's own help button still opens Help after it has been closed.
		welcome.findViewById(R.id.help).performClick();
		assertTrue(follow(welcome) instanceof Help);
	}

	@Test
	public void packsLevelsGameAndGameOverOpenInTurn() {
		open(Welcome.class);
		open(Begin.class);
		PackList packs = open(PackList.class);
		ListView packRows = (ListView) packs.findViewById(R.id.listview);
		assertEquals(9, packRows.getAdapter().getCount());
		assertEquals("关卡包", text(packs, R.id.leveltitle));

		shadowOf(packRows).performItemClick(0);
		Activity levels = follow(packs);
		ListView levelRows = (ListView) levels.findViewById(R.id.listview);
		assertEquals(100, levelRows.getAdapter().getCount());

		shadowOf(levelRows).performItemClick(0);
		Activity game = follow(levels);
		assertTrue(game instanceof Game);
		assertTrue(game.findViewById(R.id.myView) instanceof MyGLSurfaceView);

		// GAMEFAILED gives the failure text and the replay button.
		Game.gameState = Game.GAMEFAILED;
		GameOver over = open(GameOver.class);
		assertEquals("失败了！", text(over, R.id.gamestate));
		assertEquals("重玩", text(over, R.id.repeat));
	}

	@Test
	public void noticeScreenAndScoreloopStandInsOpen() {
		// Only checks that each screen survives creation without finishing itself.
		assertFalse(open(WAPS_Activity.class).isFinishing());
		assertFalse(open(LeaderboardsScreenActivity.class).isFinishing());
		assertFalse(open(ProfileScreenActivity.class).isFinishing());
	}
}
