/*
 * Robolectric tests that drive the helpers through NAPI and NPlayerActivity on the main looper,
 * where runOnUiThread work runs at once and posted work waits for idle. Time is moved by hand with
 * idle, which also ends movies, since every media source reports a fixed length. The static movie
 * count outlives a test and is drained in endMovies.
 */
package com.ralvenia.warx;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.wifi.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenverio.arthurempire.resources.R;
import com.ralvenia.warx.fun.EventListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Each test starts the app as Android does: GameApplication from the manifest, then NPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The Application Robolectric built from the manifest, used for permissions, services and
	 * started intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] storage = {WRITE_EXTERNAL_STORAGE};

	@Before
	public void decoder() {
		// MediaInfo(1000, 0): every source lasts 1000 ms and prepares with no delay, so idle(1000)
		// plays any movie to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Ends the splash: the movie count is static, and lives on into the next test. */
	@After
	public void endMovies() {
		// Without it a splash left running would keep isMoviePlaying true in the next test's
		// asserts.
		idle(1000);
	}

	private NPlayerActivity launch() {
		return Robolectric.setupActivity(NPlayerActivity.class);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ViewGroup top() {
		ViewGroup content = NPlayerActivity.instance.findViewById(android.R.id.content);
		// The last child of the content view is whatever was added or brought to front most
		// recently: a movie layer or the input panel.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void crashReportCarriesExtras() {
		// The stub CrashReport logs the extras map through its toString, so level 7 shows as
		// {level=7}; the handler is called directly, so no thread dies.
		GameApplication.addBuglyExtra("level", "7");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		String report = ShadowLog.getLogsForTag("CrashReport").get(0).msg;
		assertTrue(report.contains("{level=7}") && report.contains("boom"));
	}

	@Test
	public void firstLaunchGuideAsksForStorageThenPlaysSplash() {
		NPlayerActivity activity = launch();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.next).performClick();
		// Code 1000 belongs to the storage guide, apart from the 1001 that Utils.CheckPermission
		// uses.
		assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The first-run flag is cleared as soon as Next is pressed, before any result arrives.
		assertFalse(activity.getSharedPreferences("WARX_NativeExtension", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// Robolectric shows no system prompt, so the result is fed by hand; a granted storage
		// permission closes the guide and starts the splash.
		activity.onRequestPermissionsResult(1000, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(NAPI.isMoviePlaying());
		assertFalse(guide.isShowing());
	}

	@Test
	public void noGuideWhenGrantedOrOnLaterLaunch() {
		// With storage already granted, the guide is skipped even on a first launch.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(NAPI.isMoviePlaying());
		shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
		// With the flag cleared, the guide stays away even though storage is denied, so it shows
		// only on a first launch.
		app.getSharedPreferences("WARX_NativeExtension", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private AlertDialog deny(NPlayerActivity activity, boolean rationale) {
		// A true rationale stands for a plain denial, false for one the system will not ask about
		// again; the helper returns whichever alert the activity then shows.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale);
		activity.onRequestPermissionsResult(1000, storage, new int[] {PackageManager.PERMISSION_DENIED});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deniedAsksAgainQuitsOrOpensSettings() {
		NPlayerActivity activity = launch();
		AlertDialog fail = deny(activity, true);
		assertEquals(app.getString(R.string.permission_fail_tips), shadowOf(fail).getMessage().toString());
		// Positive on a plain denial asks again with code 1000; idle(0) runs the work the click
		// posts.
		fail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Negative on a plain denial finishes the activity.
		deny(activity, true).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		// Positive on a permanent denial opens this app's details page in Settings, addressed by a
		// package URI.
		deny(activity, false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.ralvenia.warx", settings.getDataString());
	}

	@Test
	public void movieSkipsCompletesOrEndsWhenMissing() {
		launch();
		// Plays the splash to its end first, so the count starts from zero.
		idle(1000);
		AtomicInteger events = new AtomicInteger();
		EventListener listener = events::incrementAndGet;
		NAPI.playMovie("37white.mp4", true, listener);
		assertTrue(NAPI.isMoviePlaying());
		// Child 1 is the skip button, present because canSkip is true.
		ViewGroup layer = top();
		layer.getChildAt(1).performClick();
		// Skipping ends at once: the count is back to zero, one event has fired and the layer is
		// detached.
		assertFalse(NAPI.isMoviePlaying());
		assertEquals(1, events.get());
		assertNull(layer.getParent());
		NAPI.playMovie("37white.mp4", false, listener);
		// Without skip the layer holds the surface alone.
		assertEquals(1, top().getChildCount());
		idle(1000);
		assertFalse(NAPI.isMoviePlaying());
		// There is no such asset, so openFd fails and end runs at once, giving the third event
		// without any idle.
		NAPI.playMovie("none.mp4", true, listener);
		assertFalse(NAPI.isMoviePlaying());
		assertEquals(3, events.get());
	}

	@Test
	public void inputPanel() {
		launch();
		AtomicInteger changed = new AtomicInteger(), done = new AtomicInteger(), changed2 = new AtomicInteger();
		// Limit 5: appending defg to abc keeps abcde; setting abc counts no change, as the
		// listener is off then, and the append counts one.
		NAPI.ShowInput("abc", false, InputType.TYPE_CLASS_TEXT, 5, changed::incrementAndGet, done::incrementAndGet);
		idle(0);
		EditText edit = (EditText) top().getChildAt(0);
		assertTrue(edit.isShown());
		assertEquals("abc", NAPI.GetInputString());
		edit.append("defg");
		assertEquals("abcde", NAPI.GetInputString());
		assertEquals(1, changed.get());
		// The IME done action confirms like the OK button: done runs once and the panel hides.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, done.get());
		assertFalse(edit.isShown());
		// The same EditText serves the second input and the new callbacks replace the old, so only
		// changed2 counts the next edit; finish is null here and never run.
		NAPI.ShowInput("", true, InputType.TYPE_CLASS_TEXT, 0, changed2::incrementAndGet, null);
		idle(0);
		edit.append("x");
		assertEquals(1, changed2.get());
		assertEquals(1, changed.get());
		// closeKeyboard hides the panel without confirming.
		NAPI.closeKeyboard();
		idle(0);
		assertFalse(edit.isShown());
	}

	@Test
	public void checkPermissionToastsAndAsksOnlyWhenMissing() {
		NPlayerActivity activity = launch();
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		// Granted: neither a toast nor a request.
		NAPI.checkPermission(READ_PHONE_STATE, "need phone");
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(activity).getLastRequestedPermission());
		shadowOf(app).denyPermissions(READ_PHONE_STATE);
		// Missing: the given text is toasted and the permission is requested.
		NAPI.checkPermission(READ_PHONE_STATE, "need phone");
		assertEquals("need phone", ShadowToast.getTextOfLatestToast());
		assertEquals(READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void clipboardHoldsLastText() {
		launch();
		NAPI.copyTextToClipboard("one");
		// Each copy replaces the primary clip, so only two remains.
		NAPI.copyTextToClipboard("two");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void jumpToAppFallsBackToWeb() throws Exception {
		launch();
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, as a
		// device does; otherwise every start would succeed and the fallback would never run.
		shadowOf(app).checkActivities(true);
		ComponentName viewer = new ComponentName("com.other", "com.other.Viewer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The viewer accepts both fb and https, so the fb URI opens directly and the web fallback
		// resolves too.
		filter.addDataScheme("fb");
		filter.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		NAPI.jumpToApp("fb://page/1", "https://example.com/");
		assertEquals("fb://page/1", nextStarted().getDataString());
		NAPI.jumpToApp("none://x", "https://example.com/");
		assertEquals("https://example.com/", nextStarted().getDataString());
	}

	@Test
	public void restartStartsAfreshAndEndsProcess() {
		NPlayerActivity activity = launch();
		NAPI.restartApplication();
		Intent restart = nextStarted();
		assertEquals(NPlayerActivity.class.getName(), restart.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// The mask checks that both flags are set while ignoring any others the launch intent
		// carries.
		assertEquals(flags, restart.getFlags() & flags);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// ReStartApp's intent carries NEW_TASK as its only flag.
		NPlayerActivity.ReStartApp();
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, nextStarted().getFlags());
	}

	@Test
	public void deviceFacts() {
		NPlayerActivity activity = launch();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Carrier");
		assertEquals("Carrier", NAPI.getSimOperatorName());
		// ShadowStatFs uses 4096-byte blocks: 512 available blocks are 2,097,152 bytes, which
		// divided by 1,048,576 gives 2.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 512);
		assertEquals(2, NAPI.getDiskFreeSizeMB());
		assertFalse(NAPI.hasNotch());
		shadowOf(activity.getWindowManager().getDefaultDisplay())
				.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
		assertTrue(NAPI.hasNotch());
		// Country and language follow the default locale: FRANCE gives FR and fr.
		Locale.setDefault(Locale.FRANCE);
		assertEquals("FR", NAPI.getCountry());
		assertEquals("fr", NAPI.getLanguage());
	}

	@Test
	public void deviceIds() {
		launch();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", NAPI.getSerial());
		// The channel goes in front with an underscore: gp and a1b2 give gp_a1b2.
		assertEquals("gp_a1b2", NAPI.getDeviceId("gp"));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setImei("356938035643809");
		// The IMEI is set but READ_PHONE_STATE is not granted, so the result is empty.
		assertEquals("", NAPI.getImei());
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		assertEquals("356938035643809", NAPI.getImei());
		// With the grant kept, the shadow now throws SecurityException from getImei, which GetImei
		// turns into an empty string.
		phone.setReadPhoneStatePermission(false);
		assertEquals("", NAPI.getImei());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("02:00:00:aa:bb:cc", NAPI.getMacAddress());
	}

	@Test
	public void obbMustMatchManifestMd5() throws Exception {
		ShadowEnvironment.addExternalDir("storage");
		NPlayerActivity activity = launch();
		// The name expected for versionCode 1 of com.ralvenia.warx.
		File obb = new File(activity.getObbDir(), "main.1.com.ralvenia.warx.obb");
		// No file yet, so false.
		assertFalse(NAPI.isExistObb());
		// This build's obb_md5 matches a zero-byte file, so writing one byte makes the digest
		// differ.
		Files.write(obb.toPath(), new byte[0]);
		assertTrue(NAPI.isExistObb());
		Files.write(obb.toPath(), new byte[] {'x'});
		assertFalse(NAPI.isExistObb());
	}

	@Test
	public void metaData() {
		launch();
		// Meta-data values come from the manifest; an absent key gives null.
		assertEquals("gp", NAPI.getMetaDataValue("channel"));
		assertNull(NAPI.getMetaDataValue("absent"));
	}
}
