/*
 * Robolectric tests of the app's network jobs against StandInServer, the local server that answers
 * for the ad and update hosts. Before each test the server is started (once per JVM) and its hold
 * latch is cleared; a test that sets hold makes every reply wait, so it can check that a screen
 * does not block on a fetch, or keep a fetch back until it is ready. banner waits until a screen's
 * ImageView has a drawable, and opens clicks a view and returns the address of the ACTION_VIEW
 * intent that the click started.
 */
package org.callatia.ChainGemFree;

import static org.callatia.ChainGemFree.ScreensTest.drain;
import static org.callatia.ChainGemFree.ScreensTest.open;
import static cn.ralvotor.lotteryshelf.list.ShelfTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The banner, Welcome's links, the new-app notice and boot, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Before
	public void server() throws Exception {
		// hold is static and outlives a test, so it is reset to null; a latch left by an earlier
		// test would delay every reply by up to 5 s.
		StandInServer.start();
		StandInServer.hold = null;
	}

	/** The banner once its fetch has come back. */
	private static Bitmap banner(Activity screen) throws InterruptedException {
		ImageView view = (ImageView) screen.findViewById(R.id.ImageView);
		// await polls until the fetch has set a drawable; the cast then assumes a BitmapDrawable
		// and throws otherwise.
		await(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static String opens(Activity screen, int view) {
		// Draining first makes the intent read below the one this click started, not one left by
		// an earlier open.
		drain();
		screen.findViewById(view).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void bannerShowsTheServedImageAndATapOpensItsClickAddress() throws Exception {
		Welcome welcome = open(Welcome.class);
		// The server's show.php reply is a 320x48 image, and Welcome keeps its width of 320.
		assertEquals(320, banner(welcome).getWidth());
		assertEquals("http://click.buzzcity.net/click.php?partnerid=0&browser=app_android",
				opens(welcome, R.id.ImageView));
		// With replies held, Begin must finish creating before its banner arrives, so its
		// ImageView is still empty; countDown releases the reply and the banner then loads at 48
		// px high.
		StandInServer.hold = new CountDownLatch(1);
		Activity begin = open(Begin.class);
		assertNull("the menu waited for the banner", ((ImageView) begin.findViewById(R.id.ImageView)).getDrawable());
		StandInServer.hold.countDown();
		assertEquals(48, banner(begin).getHeight());
		Game.gameState = Game.GAMEFAILED;
		Activity over = open(GameOver.class);
		// The served image is 320x48 but GameOver's bitmap is 200x38; scaling only by width
		// (200/320) would give a height of 30, so the height is set apart from the width.
		assertEquals(200, banner(over).getWidth());
		assertEquals(38, banner(over).getHeight());
		assertTrue(opens(over, R.id.ImageView).startsWith("http://click.buzzcity.net/"));
		// At least three show.php fetches, one each for Welcome, Begin and GameOver; the count is
		// not exact because the request list is never cleared and other tests in the same JVM add
		// to it.
		assertTrue(StandInServer.sent("ads.buzzcity.net/show.php?partnerid=0&imgsize=4&browser=app_android").size() >= 3);
	}

	@Test
	public void welcomeLinksOpenTheirAddresses() {
		Welcome welcome = open(Welcome.class);
		assertEquals("http://dev.store.example/user/developer.html", opens(welcome, R.id.more));
		assertEquals("http://dev.store.example/game/game_58.html", opens(welcome, R.id.dropwaterlet));
		assertEquals("http://dev.store.example/game/game_18.html", opens(welcome, R.id.ricochetball));
		assertEquals("http://dev.store.example/soft/soft_89.html", opens(welcome, R.id.phonesketch));
	}

	@Test
	public void newAppNoticeIsPostedAfterTheDelayAndOpensTheNoticeScreen() throws Exception {
		// hold is set before Welcome opens, so its requests pile up until at least two of them are
		// waiting.
		StandInServer.hold = new CountDownLatch(1);
		Welcome welcome = open(Welcome.class);
		await(() -> StandInServer.held() >= 2);
		StandInServer.hold.countDown();
		// The notice is scheduled 330 s ahead, so the test waits until the main looper holds a
		// task due at or after that time.
		long due = SystemClock.uptimeMillis() + 330_000;
		await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= due);
		NotificationManager notices = (NotificationManager) welcome.getSystemService(Context.NOTIFICATION_SERVICE);
		// 329 s of looper time posts nothing; one more second reaches 330 s and posts the notice.
		ShadowLooper.idleMainLooper(329, TimeUnit.SECONDS);
		assertEquals(0, shadowOf(notices).size());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Notification notice = shadowOf(notices).getNotification(0);
		assertEquals("下载更多的免费精品应用？", notice.tickerText);
		assertEquals(WAPS_Activity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		// The server answers "7#com.example.gemsnew#New gems", and its first field 7 is stored as
		// RemotePkgID.
		assertEquals(7, welcome.getPreferences(0).getInt("RemotePkgID", -1));
	}

	@Test
	public void bootStartsThePushClient() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The manifest must register a receiver for BOOT_COMPLETED; onReceive is then called
		// directly and passes if it does not throw.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(boot));
		new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), boot);
	}
}
