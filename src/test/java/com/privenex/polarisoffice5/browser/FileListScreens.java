package com.privenex.polarisoffice5.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.Taps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Drives the file list screens as a user would: a folder tree under the app's external storage,
 * taps on rows and their buttons, the context menu, dialogs, and waiting while the lists fill on
 * their threads.
 */
public final class FileListScreens
{
	private FileListScreens() {}

	/**
	 * A new start of the program: the stores that live for the whole process are made anew over
	 * this test's data folder.
	 */
	public static void freshStart()
	{
		try
		{
			for (String[] store : new String[][] {
					{ "com.privenex.filemanager.database.favorite.FavoriteListManager", "mFavoriteFileManager" },
					{ "com.privenex.polarisoffice5.search.SearchListManager", "mSearchListManager" } })
			{
				java.lang.reflect.Field instance = Class.forName(store[0]).getDeclaredField(store[1]);
				instance.setAccessible(true);
				instance.set(null, null);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Mounted storage with write permission, and a fresh folder "Docs" in it. */
	public static File prepareDocs()
	{
		return mountedFolder("Docs");
	}

	/** A fresh start, mounted storage with write permission and room, and a fresh folder aName in it. */
	public static File storage(String aName)
	{
		freshStart();
		File dir = mountedFolder(aName);
		// Room on the disk, as a device has: 1 GB in 4 KB blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		return dir;
	}

	private static File mountedFolder(String aName)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The tap guard keeps the time of the last tap across tests, while each test's clock starts
		// anew.
		Utils.setButtonEnable();
		File dir = new File(externalStorage(), aName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * This test's external storage folder. A list thread of the last test that asks for it after
	 * Robolectric's reset would fix it to the last test's folder, so it is set here.
	 */
	public static File externalStorage()
	{
		ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache"));
		return Environment.getExternalStorageDirectory();
	}

	public static File write(File aFile, String aText) throws IOException
	{
		aFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(aFile);
		out.write(aText.getBytes("UTF-8"));
		out.close();
		return aFile;
	}

	private static final List<ActivityController<?>> s_oOpened = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T open(Class<T> aClass, Intent aIntent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(aClass, aIntent).setup();
		s_oOpened.add(controller);
		idle(800);
		return controller.get();
	}

	/**
	 * Closes the screens a test opened, so their list threads end with them and do not reach into
	 * the next test.
	 */
	public static void closeAll()
	{
		for (ActivityController<?> controller : s_oOpened)
		{
			try { controller.pause().stop().destroy(); } catch (RuntimeException e) { }
		}
		s_oOpened.clear();
		idle(100);
	}

	/** OfficeFileBrowser on local storage at aFolder, as the home screen's switch opens it. */
	public static OfficeFileBrowser openBrowser(File aFolder)
	{
		Intent intent = intent(OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", aFolder.getPath());
		OfficeFileBrowser browser = open(OfficeFileBrowser.class, intent);
		// The title bar takes input once the list is read, as the user sees.
		waitUntil("the browser's title bar is enabled", () -> browser.findViewById(R.id.title_menu_search).isEnabled());
		return browser;
	}

	public static Intent intent(Class<?> aClass)
	{
		return new Intent(RuntimeEnvironment.getApplication(), aClass);
	}

	public static void idle(long aMillis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}

	public static void waitUntil(String aWhat, BooleanSupplier aCondition)
	{
		waitUntil(() -> aWhat, aCondition);
	}

	/**
	 * Runs the main looper in 50 ms steps until aCondition holds; the lists are filled on worker
	 * threads, which a loaded machine may keep waiting. Gives up after 20 s of real time, and not
	 * before 400 steps (20 s of the looper's clock).
	 */
	public static void waitUntil(Supplier<String> aWhat, BooleanSupplier aCondition)
	{
		long deadline = System.nanoTime() + 20000000000L;
		for (int i = 0; i < 400 || System.nanoTime() - deadline < 0; i++)
		{
			idle(50);
			if (aCondition.getAsBoolean())
				return;
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		fail("timed out waiting for " + aWhat.get());
	}

	public static List<String> names(ListView aList)
	{
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = aList.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((FileListItem)adapter.getItem(i)).getFullFileName());
		return names;
	}

	public static void waitForNames(ListView aList, List<String> aNames)
	{
		waitUntil(() -> "list " + aNames + " (showing " + names(aList) + ")", () -> names(aList).equals(aNames));
	}

	public static void waitForNamesInAnyOrder(ListView aList, String... aNames)
	{
		List<String> want = new ArrayList<String>(java.util.Arrays.asList(aNames));
		java.util.Collections.sort(want);
		waitUntil(() -> "list " + want + " (showing " + names(aList) + ")", () -> {
			List<String> have = names(aList);
			java.util.Collections.sort(have);
			return have.equals(want);
		});
	}

	public static int position(ListView aList, String aName)
	{
		int pos = names(aList).indexOf(aName);
		if (pos < 0)
			fail(aName + " is not in " + names(aList));
		return pos;
	}

	/** The row view of aName, laying the list out first. */
	public static View row(ListView aList, String aName)
	{
		int pos = position(aList, aName);
		aList.measure(View.MeasureSpec.makeMeasureSpec(aList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		aList.layout(0, 0, aList.getWidth(), 4000);
		View row = aList.getChildAt(pos - aList.getFirstVisiblePosition());
		assertNotNull("row of " + aName, row);
		return row;
	}

	public static void tap(ListView aList, String aName)
	{
		row(aList, aName);
		Taps.tapItem(aList, position(aList, aName));
		idle(600);
	}

	/** Long-presses the row and picks the context menu entry titled aTitleId. */
	public static void contextMenu(ListView aList, String aName, int aTitleId)
	{
		Taps.longPress(row(aList, aName));
		AlertDialog menu = latestAlert();
		String title = RuntimeEnvironment.getApplication().getString(aTitleId);
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
		{
			if (String.valueOf(items.getAdapter().getItem(i)).equals(title))
			{
				Taps.tapItem(items, i);
				idle(600);
				return;
			}
		}
		fail("no context menu entry " + title);
	}

	public static AlertDialog latestAlert()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dialog);
		return (AlertDialog)dialog;
	}

	/** Opens the drawer as the user does when it is closed: a swipe to the right across the screen. */
	public static void openDrawer(FileBaseActivity aActivity)
	{
		if (aActivity.getSlidingMenu().isBehindShowing())
			return;
		View screen = aActivity.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } };
		for (int[] move : moves)
		{
			MotionEvent event = MotionEvent.obtain(time, time += 20, move[0], move[1], screen.getHeight() / 2, 0);
			screen.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(100);
	}

	/** Closes the open drawer as the user does: a tap on the strip of the screen it leaves uncovered. */
	public static void closeDrawer(FileBaseActivity aActivity)
	{
		View screen = aActivity.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			MotionEvent event = MotionEvent.obtain(time, time += 20, action, screen.getWidth() - 10, screen.getHeight() / 2, 0);
			screen.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(100);
	}

	public static void clickButton(Activity aActivity, int aViewId)
	{
		Taps.tap(aActivity.findViewById(aViewId));
		idle(600);
	}
}
