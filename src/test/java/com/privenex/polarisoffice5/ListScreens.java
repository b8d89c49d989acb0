package com.privenex.polarisoffice5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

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
 * Drives the list screens as a user would: files under mounted storage, taps on rows and their
 * buttons, the context menu, and waiting while the lists fill on their threads.
 */
public final class ListScreens
{
	private ListScreens() {}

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

	/** A fresh start, mounted storage with write permission, and a fresh folder aName in it. */
	public static File storage(String aName)
	{
		freshStart();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Utils.setButtonEnable();
		File dir = new File(Environment.getExternalStorageDirectory(), aName);
		dir.mkdirs();
		// Room on the disk, as a device has: 1 GB in 4 KB blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		return dir;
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

	/** The browser on local storage at aFolder, as the home screen opens it. */
	public static OfficeFileBrowser openBrowser(File aFolder)
	{
		Intent intent = intent(OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", aFolder.getPath());
		return open(OfficeFileBrowser.class, intent);
	}

	public static Intent intent(Class<?> aClass)
	{
		return new Intent(RuntimeEnvironment.getApplication(), aClass);
	}

	public static void idle(long aMillis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}

	/** Runs the main looper until aCondition holds; the lists fill on worker threads. */
	public static void waitUntil(Supplier<String> aWhat, BooleanSupplier aCondition)
	{
		for (int i = 0; i < 400; i++)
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

	/** The row view of aName, laying the list out first. */
	public static View row(ListView aList, String aName)
	{
		int pos = names(aList).indexOf(aName);
		if (pos < 0)
			fail(aName + " is not in " + names(aList));
		aList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		aList.layout(0, 0, 480, 4000);
		View row = aList.getChildAt(pos - aList.getFirstVisiblePosition());
		assertNotNull("row of " + aName, row);
		return row;
	}

	public static void tap(ListView aList, String aName)
	{
		View row = row(aList, aName);
		int pos = names(aList).indexOf(aName);
		aList.performItemClick(row, pos, aList.getAdapter().getItemId(pos));
		idle(600);
	}

	/** Long-presses the row and picks the context menu entry titled aTitleId. */
	public static void contextMenu(ListView aList, String aName, int aTitleId)
	{
		row(aList, aName).performLongClick();
		AlertDialog menu = latestAlert();
		String title = RuntimeEnvironment.getApplication().getString(aTitleId);
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
		{
			if (String.valueOf(items.getAdapter().getItem(i)).equals(title))
			{
				shadowOf(items).performItemClick(i);
				idle(600);
				return;
			}
		}
		fail("no context menu entry " + title);
	}

	public static AlertDialog latestAlert()
	{
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dialog);
		return dialog;
	}
}
