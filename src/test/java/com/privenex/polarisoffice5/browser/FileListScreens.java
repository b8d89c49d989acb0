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
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the file list screens as a user would: a folder tree under the app's external storage,
 * taps on rows, the context menu, dialogs, and waiting while the lists reload on their threads.
 */
public final class FileListScreens
{
	private FileListScreens() {}

	/** Mounted storage with write permission, and a fresh folder "Docs" in it. */
	public static File prepareDocs()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The tap guard keeps the time of the last tap across tests, while each test's clock starts
		// anew.
		Utils.setButtonEnable();
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		docs.mkdirs();
		return docs;
	}

	public static File write(File aFile, String aText) throws IOException
	{
		aFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(aFile);
		out.write(aText.getBytes("UTF-8"));
		out.close();
		return aFile;
	}

	/** OfficeFileBrowser on local storage at aFolder, as the home screen's switch opens it. */
	public static OfficeFileBrowser openBrowser(File aFolder)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", aFolder.getPath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, intent).setup().get();
		idle(800);
		return browser;
	}

	public static <T extends Activity> T open(Class<T> aClass, Intent aIntent)
	{
		T activity = Robolectric.buildActivity(aClass, aIntent).setup().get();
		idle(800);
		return activity;
	}

	public static void idle(long aMillis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}

	/** Runs the main looper until aCondition holds; the lists are filled on worker threads. */
	public static void waitUntil(String aWhat, BooleanSupplier aCondition)
	{
		for (int i = 0; i < 400; i++)
		{
			idle(50);
			if (aCondition.getAsBoolean())
				return;
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
		fail("timed out waiting for " + aWhat);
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
		waitUntil("list " + aNames + " (showing " + names(aList) + ")", () -> names(aList).equals(aNames));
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
		aList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		aList.layout(0, 0, 480, 4000);
		View row = aList.getChildAt(pos - aList.getFirstVisiblePosition());
		assertNotNull("row of " + aName, row);
		return row;
	}

	public static void tap(ListView aList, String aName)
	{
		View row = row(aList, aName);
		int pos = position(aList, aName);
		aList.performItemClick(row, pos, aList.getAdapter().getItemId(pos));
		idle(600);
	}

	/** Long-presses the row and picks the context menu entry titled aTitleId. */
	public static void contextMenu(ListView aList, String aName, int aTitleId)
	{
		row(aList, aName).performLongClick();
		AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dialog);
		return (AlertDialog)dialog;
	}

	public static void clickButton(Activity aActivity, int aViewId)
	{
		aActivity.findViewById(aViewId).performClick();
		idle(600);
	}
}
