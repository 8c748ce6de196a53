/*
 * Robolectric tests that drive MainActivity through its lifecycle against Robolectric's shadow
 * external storage and shadow package manager, then read what it shows back from its views,
 * dialogs, toasts and started intents. Each test puts files or packages in place first and then
 * calls start(), because the APK scan and the installed list are read when the activity starts.
 * The scan's AsyncTask runs on the calling thread unless a test swaps the executor. The helpers
 * turn list adapters into package-to-label maps, so assertions name rows rather than positions.
 */
package com.jalvazo.apkinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private File storage;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void mountStorage() {
		// Every test begins with mounted storage; a test that needs it unmounted changes the state
		// after this runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		// The scan runs on the calling thread, so each test sees its result at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * setup() runs create, start and resume; idling the main looper then runs the work they
	 * posted, such as delivering the scan result, before any assertion reads the views.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		activity = controller.get();
	}

	/**
	 * Copies target/sample.apk to the given path under the storage directory, creating the
	 * folders. Files.copy throws if the target already exists, so each path can be used only once
	 * per test.
	 */
	private File sample(String path) throws IOException {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		return Files.copy(new File("target/sample.apk").toPath(), file.toPath()).toFile();
	}

	/**
	 * Registers a package with the shadow package manager. The non-localized label makes its label
	 * read as the package name plus " label" without any resources, and flags lets a test mark the
	 * package as a system app.
	 */
	private static void install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		info.applicationInfo.nonLocalizedLabel = packageName + " label";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Each row of a list, in order, as package name to label, read from the row views. */
	private static Map<String, String> rows(ListView list) {
		Map<String, String> rows = new LinkedHashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes each call inflate a new row. Keys are package names, so
			// two rows with the same package name collapse into one entry.
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.text22)).getText().toString(),
					((TextView) row.findViewById(R.id.text11)).getText().toString());
		}
		return rows;
	}

	private static int position(ListView list, String packageName) {
		// Gives -1 when no row has that package name.
		return new ArrayList<>(rows(list).keySet()).indexOf(packageName);
	}

	private int background(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private int color(int drawable) {
		return ((ColorDrawable) activity.getResources().getDrawable(drawable)).getColor();
	}

	/**
	 * Builds a fresh menu on each call by running the activity's own onCreateOptionsMenu, then
	 * looks the item up by its id.
	 */
	private MenuItem menuItem(int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	@Test
	public void startShowsTabsListAndBannerWithProgressWhileScanning() {
		// The scan is queued rather than run, so the progress dialog can be seen while it is
		// pending. Running the queue and idling the looper then delivers the result and must
		// dismiss the dialog.
		List<Runnable> scans = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(scans::add);
		start();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(activity.getString(R.string.scan_apk_str), shadowOf(progress).getMessage());

		scans.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(activity.getString(R.string.app_install),
				((TextView) activity.findViewById(R.id.text1)).getText().toString());
		assertEquals(activity.getString(R.string.app_uninstall),
				((TextView) activity.findViewById(R.id.text2)).getText().toString());
		assertNotNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.admogo_layout).getVisibility());
		assertEquals(color(R.drawable.selected_background), background(R.id.text1));
	}

	@Test
	public void scanListsEveryApkFileAtAnyDepthReadFromTheArchive() throws IOException {
		// An upper-case extension three folders down must still be listed, while notes.txt must
		// not be.
		sample("a/b/c/Sample.APK");
		File broken = new File(storage, "d/broken.apk");
		broken.getParentFile().mkdirs();
		Files.write(broken.toPath(), "no archive".getBytes());
		Files.write(new File(storage, "notes.txt").toPath(), "text".getBytes());
		start();

		ListView list = activity.findViewById(R.id.list);
		Map<String, String> expected = new HashMap<>();
		expected.put("com.example.sample", "Sample");
		// The unparseable file keeps its file name as label and shows an empty package name. A
		// HashMap is compared, so row order does not matter.
		expected.put("", "broken.apk");
		assertEquals(expected, rows(list));
		View row = list.getAdapter().getView(position(list, "com.example.sample"), null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void scanListsNothingWhenStorageIsNotMounted() throws IOException {
		sample("Sample.apk");
		// Storage is unmounted after the file is copied, so the file exists, yet no adapter is set
		// at all rather than an empty one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start();
		assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void installedTabListsUserAppsAndSwapsTabs() {
		install("com.example.user", 0);
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
		start();
		ListView apks = activity.findViewById(R.id.list);
		ListView apps = activity.findViewById(R.id.list2);
		// The installed list stays hidden until its tab is tapped.
		assertEquals(View.GONE, apps.getVisibility());

		activity.findViewById(R.id.text2).performClick();
		assertEquals(View.VISIBLE, apps.getVisibility());
		assertEquals(View.GONE, apks.getVisibility());
		Map<String, String> rows = rows(apps);
		assertEquals("com.example.user label", rows.get("com.example.user"));
		// Apps flagged as system are left out of the installed list.
		assertFalse(rows.containsKey("com.example.system"));
		assertEquals(color(R.drawable.selected_background), background(R.id.text2));
		assertEquals(color(R.drawable.unselected_background), background(R.id.text1));

		activity.findViewById(R.id.text1).performClick();
		assertEquals(View.VISIBLE, apks.getVisibility());
		assertEquals(View.GONE, apps.getVisibility());
		assertEquals(color(R.drawable.selected_background), background(R.id.text1));
		assertEquals(color(R.drawable.unselected_background), background(R.id.text2));
	}

	@Test
	public void tappingAnApkStartsTheInstaller() throws IOException {
		File apk = sample("Sample.apk");
		start();
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);

		// With one sample file, the tap on row 0 must start a view intent for that file's own URI
		// with the package-archive type.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void uninstallRemovesTheRowOnlyWhenThePackageIsGone() {
		install("com.example.keep", 0);
		install("com.example.gone", 0);
		start();
		activity.findViewById(R.id.text2).performClick();
		ListView apps = activity.findViewById(R.id.list2);
		int count = apps.getAdapter().getCount();

		apps.performItemClick(null, position(apps, "com.example.gone"), 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals(Uri.parse("package:com.example.gone"), intent.getData());
		// Removing the package and running the activity back through restart and resume is what
		// makes it drop the row; the click alone only starts the delete intent.
		shadowOf(activity.getPackageManager()).removePackage("com.example.gone");
		controller.pause().stop().restart().resume();
		assertEquals(count - 1, apps.getAdapter().getCount());
		assertFalse(rows(apps).containsKey("com.example.gone"));

		// Cancelled: the package is still there, so its row stays.
		apps.performItemClick(null, position(apps, "com.example.keep"), 0);
		controller.pause().stop().restart().resume();
		assertEquals(count - 1, apps.getAdapter().getCount());
		assertTrue(rows(apps).containsKey("com.example.keep"));
	}

	@Test
	public void uninstallAllStartsOneDeleteForEachListedApp() {
		install("com.example.one", 0);
		install("com.example.two", 0);
		start();
		activity.findViewById(R.id.text2).performClick();
		Set<Uri> expected = new HashSet<>();
		// The expected set comes from the rows actually listed, so every package the list shows
		// needs its own delete.
		for (String packageName : rows((ListView) activity.findViewById(R.id.list2)).keySet()) {
			expected.add(Uri.parse("package:" + packageName));
		}
		assertTrue(expected.contains(Uri.parse("package:com.example.two")));

		MenuItem item = menuItem(3);
		assertEquals("卸载全部应用", item.getTitle());
		assertNotNull(item.getIcon());
		activity.onOptionsItemSelected(item);
		Set<Uri> started = new HashSet<>();
		// Drains every intent the menu action started; getNextStartedActivity returns null once
		// none are left.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			started.add(intent.getData());
		}
		assertEquals(expected, started);
	}

	@Test
	public void removeAdsWithTooFewPointsKeepsTheBanner() {
		start();
		// Item 0 opens a dialog titled with the current points, 0 here. Confirming with fewer than
		// 200 shows a toast and leaves the banner visible.
		activity.onOptionsItemSelected(menuItem(0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的积分是：0", shadowOf(dialog).getTitle().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("积分不足200", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.admogo_layout).getVisibility());
	}

	@Test
	public void bannerIsHiddenAtStartOnceAdsWereRemoved() {
		// commit() writes synchronously, so the flag is stored before start() reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("ADPreference", true).commit();
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.admogo_layout).getVisibility());
	}

	@Test
	public void firstBackAsksForASecond() throws Exception {
		start();
		// isExit is a private static field, hence getBoolean(null) after making it accessible.
		Field isExit = MainActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		// Each window closes after 2 s, also the one that a later Back opens.
		for (int press = 1; press <= 2; press++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(press, ShadowToast.shownToastCount());
			assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			// Sleeps in real time past the 2 s window without idling the main looper; the flag
			// must be false again, so the next press counts as a first press.
			Thread.sleep(2500);
			assertFalse(isExit.getBoolean(null));
		}
	}

	@Test
	@Config(qualifiers = "w480dp-h640dp-port-mdpi")
	public void tabsTakeHalfTheScreenWidthAfterRotationToo() {
		start();
		assertEquals(240, ((TextView) activity.findViewById(R.id.text1)).getMaxWidth());
		assertEquals(240, ((TextView) activity.findViewById(R.id.text2)).getMinWidth());

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance after the change shows the activity was not recreated, so the new
		// widths come from code run on the change itself, not from a fresh onCreate.
		assertEquals(activity, controller.get());
		assertEquals(320, ((TextView) activity.findViewById(R.id.text1)).getMaxWidth());
		assertEquals(320, ((TextView) activity.findViewById(R.id.text2)).getMinWidth());
	}
}
