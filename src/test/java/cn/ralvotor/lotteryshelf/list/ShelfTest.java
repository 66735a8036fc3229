/*
 * Robolectric tests that drive the shelf screens end to end against StandInServer. They cover
 * logging in from Homepage, opening the shelf's tabs, following app links into DownLoadService
 * downloads and installer intents, and retrying failed downloads. They also cover listing and
 * deleting kept downloads, sharing for an extra draw, running lottery draws through the prize
 * form, and rewarding an install broadcast. freshProcess resets the server's hold and down
 * switches, the static login state and the AID before each test. The helpers await, nextStarted
 * and click idle the main looper so that work posted by listeners and worker threads runs before
 * assertions are made.
 */
package cn.ralvotor.lotteryshelf.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ralvotor.lotteryshelf.AdshelfManager;
import cn.ralvotor.lotteryshelf.Homepage;
import cn.ralvotor.lotteryshelf.LotteryAdShelf;
import cn.ralvotor.lotteryshelf.ShelfView;
import cn.ralvotor.lotteryshelf.data.DownloadCounter;
import cn.ralvotor.lotteryshelf.download.DownLoadService;
import cn.ralvotor.lotteryshelf.login.LoginManager;
import cn.ralvotor.lotteryshelf.net.AppConfig;
import cn.ralvotor.lotteryshelf.util.ApkFileDao;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.callatia.ChainGemFree.ScreensTest.drain;

/** The ad and lottery shelf against the stand-in server; the test does the WebView's and installer's part. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	/**
	 * One Application shared by every screen and service a test builds; its shadow records the
	 * activities and services started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() throws Exception {
		StandInServer.start();
		// With no latch set, requests are answered at once; a test sets a CountDownLatch here to
		// hold the server back until it counts down.
		StandInServer.hold = null;
		// With down cleared, connections reach the server; the login test sets it to true to make
		// logins fail.
		StandInServer.down = false;
		// a target at which the platform refuses world-writable preferences
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Login state is static and would otherwise carry over from the previous test.
		LoginManager.loggedIn = false;
		AdshelfManager.setAid("YOUR_APP_AID");
		new DownloadCounter(app);
	}

	/** Opens a tab's screen as the shelf does, inside LotteryAdShelf. */
	private <T extends Activity> T tab(Class<T> screen) {
		// The tab container is set up first, so the tab's screen starts with the shelf already
		// created, as when a tab is selected.
		Robolectric.buildActivity(LotteryAdShelf.class).setup();
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Polls every 50 ms and idles the main looper between checks, so results that worker threads
	 * post reach the UI. It fails after 15000 ms, that is 300 polls. The final idle runs whatever
	 * the last successful check's work posted.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int waited = 0; !done.getAsBoolean(); waited += 50) {
			assertTrue("timed out", waited < 15000);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles first so that any activity start posted to the main looper is recorded. Returns and
	 * removes the next started intent, or null if there is none.
	 */
	private Intent nextStarted() {
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Idling after the click lets the button's listener finish any work it posted.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void homepageLogsInOnceAndOpensTheShelfWithItsTabs() throws Exception {
		// Forces Homepage's static initialization to run now, before the AID is cleared below.
		Class.forName(Homepage.class.getName());
		AdshelfManager.setAid(null);
		Homepage refused = Robolectric.buildActivity(Homepage.class).setup().get();
		// With no AID, tapping the first touchable view only shows a toast: there is no login and
		// no screen starts.
		refused.getWindow().getDecorView().getTouchables().get(0).performClick();
		assertEquals("请用正确的AID请求广告", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginManager.loggedIn);
		assertNull(nextStarted());

		AdshelfManager.setAid("YOUR_APP_AID");
		StandInServer.down = true;
		// Three ShelfView constructions on a background thread while the server is down. The 15 s
		// join checks that each failed login returns instead of blocking.
		Thread refusedLogins = new Thread(() -> {
			for (int i = 0; i < 3; i++) {
				new ShelfView(app);
			}
		});
		refusedLogins.start();
		refusedLogins.join(15000);
		assertFalse("a login waited for a connection", refusedLogins.isAlive());
		assertFalse(LoginManager.loggedIn);
		StandInServer.down = false;
		// With the server back up, creating Homepage logs in, and the user id taken from the reply
		// begins with "user".
		Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
		assertTrue(LoginManager.loggedIn);
		assertTrue(AppConfig.getInstance().getUserId().startsWith("user"));
		List<String> logins = StandInServer.sent("www.adshelf.example/add/shelfRequest/login.do");
		// The login count is taken after Homepage's login; a further ShelfView must send no new
		// login request, so the count stays the same.
		int before = logins.size();
		new ShelfView(home);
		assertEquals(before, StandInServer.sent("www.adshelf.example/add/shelfRequest/login.do").size());

		home.getWindow().getDecorView().getTouchables().get(0).performClick();
		Intent shelf = nextStarted();
		assertEquals(LotteryAdShelf.class.getName(), shelf.getComponent().getClassName());
		// Opening the shelf also fills ShelfView.blogcontent, the text a later share uses.
		assertTrue(ShelfView.blogcontent.startsWith("我正在使用"));

		// The started intent is replayed into a real LotteryAdShelf so that its three tabs can be
		// checked by tag.
		LotteryAdShelf tabs = Robolectric.buildActivity(LotteryAdShelf.class, shelf).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		for (String tab : new String[] { "应用列表", "下载列表", "参与抽奖" }) {
			assertNotNull(shadowOf(host).getSpecByTag(tab));
		}
		// The first touchable view of the tab screen finishes the activity.
		tabs.getWindow().getDecorView().getTouchables().get(0).performClick();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void appShelfLinksDownloadEachAppKeepItsRowAndOpenTheInstaller() throws Exception {
		// A ShelfView logs in first so that the shelf URL carries a user id.
		new ShelfView(app);
		ApkList shelf = tab(ApkList.class);
		// The URL the WebView last loaded carries the channel, AID, user id and device model as
		// query parameters.
		String page = shadowOf(shelf.mWebView).getLastLoadedUrl();
		assertEquals("https://www.ralvotor.cn/add/shelfRequest/getShelf.do?chanId=10001&aid=YOUR_APP_AID&uid="
				+ AppConfig.getInstance().getUserId() + "&model=" + AppConfig.model, page);

		// The page is fetched directly and each href link is walked in turn; the server serves two
		// apps, which the count after the loop checks.
		Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(
				new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8));
		File dir = new File(Environment.getExternalStorageDirectory(), "appLotteryShelf");
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		drain();
		int apps = 0;
		while (links.find()) {
			apps++;
			// Holding the server while the link is handled shows that the tap returns before the
			// app's details arrive: no service has started yet.
			StandInServer.hold = new CountDownLatch(1);
			// Calls the WebView client's link handling, as a tap on that link would.
			shadowOf(shelf.mWebView).getWebViewClient().shouldOverrideUrlLoading(shelf.mWebView, links.group(1));
			assertNull("the tap waited for the app's details", shadowOf(app).peekNextStartedService());
			StandInServer.hold.countDown();
			// Once the latch is released, the details arrive, the toast shows, and the download
			// service is started with the app's name.
			await(() -> shadowOf(app).peekNextStartedService() != null);
			assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
			Intent download = shadowOf(app).getNextStartedService();
			assertEquals("gemapp" + apps, download.getStringExtra("apkName"));
			// The service runs with start id equal to apps, and the notification checked below has
			// that same number.
			Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, apps);
			File apk = new File(dir, "gemapp" + apps + ".apk");
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent installer = shadowOf(app).getNextStartedActivity();
			assertEquals(Uri.fromFile(apk), installer.getData());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The server's files grow by 1000 bytes per app: 11000 bytes for gemapp1 and 12000 for
			// gemapp2.
			assertEquals(10000 + 1000 * apps, apk.length());
			assertNotNull(shadowOf(notices).getNotification(apps));
		}
		assertEquals(2, apps);

		// The downloads tab then lists both apps in download order, each with its file path.
		DownloadList list = tab(DownloadList.class);
		assertEquals(2, list.apkNamelist.length);
		assertEquals("gemapp1", list.apkNamelist[0]);
		assertEquals(new File(dir, "gemapp2.apk").getPath(), list.apkURLlist[1]);
		// After these downloads a countOverlist request reaches the server; await polls until it
		// has been recorded.
		await(() -> !StandInServer.sent("www.ralvotor.cn/add/shelfRequest/countOverlist.do").isEmpty());
	}

	/**
	 * startDownload runs to completion on its own thread, and the test fails if it is still
	 * running after 15 s.
	 */
	private static void download(DownLoadService service, String url, String name, int id) throws InterruptedException {
		Thread thread = new Thread(() -> service.startDownload(url, name, id));
		thread.start();
		thread.join(15000);
		assertFalse("still downloading", thread.isAlive());
	}

	@Test
	public void aFailedDownloadIsTriedOnceMoreThenOpensNoInstallerAndKeepsNoRow() throws Exception {
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		// A file the server does not have starts no installer.
		download(service, "http://www.ralvotor.cn/add/missing.apk", "missing", 7);
		assertNull(nextStarted());
		// a folder stands where the file is to be written
		File blocked = new File(Environment.getExternalStorageDirectory(), "appLotteryShelf/gemapp3.apk");
		// A directory at the apk's path makes the write fail. The child file keeps that folder
		// non-empty, so File.delete cannot clear it out of the way.
		blocked.mkdirs();
		new File(blocked, "part").createNewFile();
		download(service, "http://www.ralvotor.cn/add/download.do?id=3", "gemapp3", 3);
		// Two requests for id 3 show that the failed write was retried once and no more.
		assertEquals(2, StandInServer.sent("www.ralvotor.cn/add/download.do?id=3").size());
		assertNull(nextStarted());
		// A download that never succeeded keeps no row.
		assertEquals(0, new ApkFileDao(app).queryAll().getCount());
	}

	/** Three kept downloads, the middle one's file gone. */
	private DownloadList downloads() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "appLotteryShelf");
		dir.mkdirs();
		ApkFileDao dao = new ApkFileDao(app);
		for (String name : new String[] { "alpha", "beta", "gamma" }) {
			File apk = new File(dir, name + ".apk");
			// beta gets a row but no file, so trying to install it reports the file as deleted.
			if (!name.equals("beta")) {
				new FileOutputStream(apk).close();
			}
			dao.insertApk(name, "26/12/17", apk.getPath());
		}
		DownloadList list = tab(DownloadList.class);
		// Idling lets the list fill its adapter from the rows just inserted.
		ShadowLooper.idleMainLooper();
		return list;
	}

	private static ListView rows(DownloadList list) {
		// The ListView is the second child of the screen's root layout inside the content frame,
		// so this depends on DownloadList's view order.
		return (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	@Test
	public void downloadsTabInstallsOrSaysTheFileIsGoneAndLongPressDeletesOne() throws Exception {
		DownloadList list = downloads();
		ListView rows = rows(list);
		assertEquals(3, rows.getAdapter().getCount());
		// 1001 is the id of a row's name text.
		assertEquals("alpha", ((TextView) rows.getChildAt(0).findViewById(1001)).getText().toString());

		shadowOf(rows).performItemClick(0);
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
		// Clicking the row whose file is gone shows a toast and starts no installer.
		shadowOf(rows).performItemClick(1);
		assertEquals("文件已删除，无法进行安装！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// a long press asks to delete, and opens no installer
		View gamma = rows.getChildAt(2);
		// The press lands 10 px in from gamma's left edge, halfway down the row.
		float x = gamma.getLeft() + 10, y = gamma.getTop() + gamma.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling one second between down and up lets the list's long-press timeout pass, so the
		// touch counts as a long press and not a click.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertNull(nextStarted());
		// The neutral button of the dialog that asks deletes gamma's row and its file.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, rows.getAdapter().getCount());
		// beta keeps its place at index 1 after gamma goes.
		assertEquals("beta", list.apkNamelist[1]);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "appLotteryShelf/gamma.apk").exists());
	}

	@Test
	public void menuDeleteRemovesTheCheckedRowsOrCancels() throws Exception {
		DownloadList list = downloads();
		ListView rows = rows(list);
		// 4000 is the id of the bar the menu shows: its first child deletes the checked rows and
		// its second cancels.
		ViewGroup bar = (ViewGroup) list.findViewById(4000);

		// The first menu item enters selection mode, showing the bar and each row's checkbox (id
		// 1003).
		shadowOf(list).clickMenuItem(Menu.FIRST);
		assertEquals(View.VISIBLE, bar.getVisibility());
		CheckBox first = (CheckBox) rows.getChildAt(0).findViewById(1003);
		assertEquals(View.VISIBLE, first.getVisibility());
		// Cancel hides the bar and the checkboxes again and deletes nothing.
		bar.getChildAt(1).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, first.getVisibility());

		shadowOf(list).clickMenuItem(Menu.FIRST);
		((CheckBox) rows.getChildAt(0).findViewById(1003)).performClick();
		// Deleting with the first row checked removes alpha's row and its file, leaving beta and
		// gamma.
		bar.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.apkNamelist.length);
		assertEquals("beta", list.apkNamelist[0]);
		assertEquals("gamma", list.apkNamelist[1]);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "appLotteryShelf/alpha.apk").exists());

		// scrolled down, the checked row is the one shown
		ApkFileDao dao = new ApkFileDao(app);
		// Thirty more rows make the list long enough to scroll: 2 + 30 gives 32 rows.
		for (int i = 0; i < 30; i++) {
			dao.insertApk("app" + i, "26/12/17", "/none/app" + i + ".apk");
		}
		list.setDataList();
		ShadowLooper.idleMainLooper();
		rows.setSelection(20);
		ShadowLooper.idleMainLooper();
		// The row shown at the top after scrolling is recorded. Checking the first visible
		// checkbox must delete that row, not the one at adapter position 0, which leaves 31.
		String shown = ((TextView) rows.getChildAt(0).findViewById(1001)).getText().toString();
		shadowOf(list).clickMenuItem(Menu.FIRST);
		((CheckBox) rows.getChildAt(0).findViewById(1003)).performClick();
		bar.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(Arrays.asList(list.apkNamelist).contains(shown));
		assertEquals(31, list.apkNamelist.length);
	}

	@Test
	public void shareNeedsAWeiboClientAndThenGivesOneMoreDraw() throws Exception {
		new ShelfView(app);
		ApkList shelf = tab(ApkList.class);
		// 2000 is the id of the share bar, and its first child is the share button.
		View share = ((ViewGroup) shelf.findViewById(2000)).getChildAt(0);
		drain();
		// When no activity handles the new-blog share intent, a dialog explains why and no draw is
		// granted.
		share.performClick();
		assertEquals("您未安装微博客户端，不能进行分享",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals(0, DownloadCounter.getDownloadCount());

		ResolveInfo weibo = new ResolveInfo();
		weibo.activityInfo = new ActivityInfo();
		weibo.activityInfo.packageName = "com.sina.weibo";
		weibo.activityInfo.name = "com.sina.weibo.EditActivity";
		// Registering an activity for the new-blog action lets the share go ahead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.sina.weibo.intent.action.NEW_BLOG"), weibo);
		// The count is taken before the share, so the await below can detect the new request.
		int shares = StandInServer.sent("www.shelf-ads.example/add/shelfRequest/shareInTwitter.do").size();
		share.performClick();
		// One share adds one draw, stored as Num in the DownloadNumFile preferences.
		assertEquals(1, DownloadCounter.getDownloadCount());
		assertEquals(1, app.getSharedPreferences("DownloadNumFile", 0).getInt("Num", 0));
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		await(() -> StandInServer.sent("www.shelf-ads.example/add/shelfRequest/shareInTwitter.do").size() > shares);
	}

	/**
	 * Depth-first walk that collects each EditText under view in child order, so index 0 is the
	 * form's first field and index 1 its second.
	 */
	private static List<EditText> fields(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void lotteryDrawsShowAMissOrAPrizeWhoseFormWantsElevenDigits() throws Exception {
		// Two stored draws, which the lottery button shows as its count.
		app.getSharedPreferences("DownloadNumFile", 0).edit().putInt("Num", 2).commit();
		AttendLottery lottery = tab(AttendLottery.class);
		assertEquals("抽奖×2", lottery.lottery.getText().toString());
		assertTrue(shadowOf(lottery.lotteryView).getLastLoadedUrl().startsWith("http://www.ralvotor.cn/add/index.do?aid=YOUR_APP_AID"));
		// Reporting the page as fully loaded (100) makes the lottery button clickable.
		shadowOf(lottery.lotteryView).getWebChromeClient().onProgressChanged(lottery.lotteryView, 100);
		assertTrue(lottery.lottery.isClickable());

		boolean prize = false, miss = false;
		// The server answers the two draws with one miss and one prize, in either order; the flags
		// checked after the loop require both.
		for (int draw = 0; draw < 2; draw++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			StandInServer.hold = new CountDownLatch(1);
			lottery.lottery.performClick();
			// While the server is held, the latest dialog is still the one from before the click,
			// which shows the click returned without waiting.
			assertSame("the draw waited for the server", before, ShadowAlertDialog.getLatestAlertDialog());
			StandInServer.hold.countDown();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			TextView message = (TextView) shown.findViewById(android.R.id.message);
			// A message that begins with the miss text marks a miss; any other dialog is the prize
			// card.
			if (message != null && message.getText().toString().startsWith("可惜了")) {
				miss = true;
				continue;
			}
			prize = true;
			// 3001 is the id of the prize card's text.
			assertEquals("You won a gem pillow", ((TextView) shown.findViewById(3001)).getText().toString());
			click(shown, AlertDialog.BUTTON_POSITIVE);
			AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
			List<EditText> entries = fields(form.getWindow().getDecorView(), new ArrayList<>());
			entries.get(0).setText("Li Lei");
			// A five-digit phone number is refused with a toast and the form is shown again;
			// eleven digits are accepted.
			entries.get(1).setText("13800");
			click(form, AlertDialog.BUTTON_POSITIVE);
			assertEquals("输入有误,请重新输入", ShadowToast.getTextOfLatestToast());
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			entries = fields(again.getWindow().getDecorView(), new ArrayList<>());
			// The request shows the ampersand percent-encoded as %26 and the spaces dropped: "Li &
			// Lei" becomes Li%26Lei.
			entries.get(0).setText("Li & Lei");
			entries.get(1).setText("13800138000");
			click(again, AlertDialog.BUTTON_POSITIVE);
			await(() -> !StandInServer.sent("www.shelf-ads.example/add/drawAward.do").isEmpty());
			assertTrue(StandInServer.sent("www.shelf-ads.example/add/drawAward.do").get(0)
					.endsWith("&userName=Li%26Lei&telephone=13800138000"));
			// the prize card and each showing of the form use the one picture fetched with the draw
			assertEquals(1, StandInServer.sent("www.shelf-ads.example/prize.png").size());
		}
		assertTrue(prize && miss);
		// Both draws are used: the count reads 0, the button is disabled, and Num is stored as 0,
		// where the -1 default would reveal a missing key.
		assertEquals("抽奖×0", lottery.lottery.getText().toString());
		assertFalse(lottery.lottery.isClickable());
		assertEquals(0, app.getSharedPreferences("DownloadNumFile", 0).getInt("Num", -1));
	}

	@Test
	public void anInstalledAppIsLaunchedGivesADrawAndIsReported() throws Exception {
		new ShelfView(app);
		AppConfig.getInstance().setMode(2);
		tab(ApkList.class);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.gemapp2");
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = "com.example.gemapp2";
		main.activityInfo.name = "com.example.gemapp2.Main";
		// Only gemapp2 gets a launcher activity, so only its install opens a screen.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
		drain();

		// An install broadcast launches the app, shows a toast, grants a draw and reports the
		// install to the server.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gemapp2")));
		Intent opened = nextStarted();
		assertEquals("com.example.gemapp2.Main", opened.getComponent().getClassName());
		assertEquals("安装完成\n获取一次抽奖机会", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getSharedPreferences("DownloadNumFile", 0).getInt("Num", 0));
		await(() -> !StandInServer.sent("www.shelf-ads.example/add/shelfRequest/downloadOver.do").isEmpty());

		// an app with no launcher screen is not opened, and still gives its draw
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gemwidget")));
		// The second install opens nothing but still raises the stored draws from 1 to 2.
		assertNull(nextStarted());
		assertEquals(2, app.getSharedPreferences("DownloadNumFile", 0).getInt("Num", 0));
		// The report carries the user id, ad id 2 and the channel.
		assertTrue(StandInServer.sent("www.shelf-ads.example/add/shelfRequest/downloadOver.do").get(0)
				.contains("&uid=" + AppConfig.getInstance().getUserId() + "&adId=2&chanId=10001"));
	}
}
