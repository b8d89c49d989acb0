/*
 * One Robolectric scenario across two screens. Files starred in the browser show up in the
 * favorites list, where they can be opened, unstarred and renamed. The favorites live in
 * FavoriteListManager, which the second screen reads after the browser is finished. So the test
 * depends on that store outlasting the browser.
 */
package com.privenex.polarisoffice5.favorite;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	@Test
	public void starredInTheBrowserThenOpenedRemovedAndRenamedInTheFavorites() throws Exception
	{
		// other.txt is never starred, so the favorites list shows only the two starred files.
		File docs = storage("Docs");
		write(new File(docs, "plan.docx"), "plan");
		write(new File(docs, "notes.txt"), "notes");
		write(new File(docs, "other.txt"), "other");

		OfficeFileBrowser browser = openBrowser(docs);
		ListView files = (ListView)browser.findViewById(R.id.file_list);
		waitForNames(files, Arrays.asList("notes.txt", "other.txt", "plan.docx"));
		// The star button in each row marks that row's file as a favorite.
		Taps.tap(row(files, "plan.docx").findViewById(R.id.file_item_favorite));
		Taps.tap(row(files, "notes.txt").findViewById(R.id.file_item_favorite));
		browser.finish();

		FavoriteListActivity favorites = open(FavoriteListActivity.class, intent(FavoriteListActivity.class));
		ListView list = (ListView)favorites.findViewById(R.id.file_list);
		// The order of the favorites is not fixed, so the names are checked in any order.
		waitForNamesInAnyOrder(list, "notes.txt", "plan.docx");

		// Opening from favorites starts the launcher with the same INTCMD and key_filename that
		// the browser uses.
		tap(list, "plan.docx");
		ShadowActivity.IntentForResult launch = shadowOf(favorites).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(0, launch.intent.getIntExtra("INTCMD", -1));
		assertEquals(new File(docs, "plan.docx").getPath(), launch.intent.getStringExtra("key_filename"));

		// The star takes a favorite off the list's store; the file stays.
		Taps.tap(row(list, "notes.txt").findViewById(R.id.file_item_favorite));
		// One favorite is left in the store, plan.docx.
		assertEquals(1, FavoriteListManager.getInstance(favorites).getFavoriteFiles(true).size());
		assertTrue(new File(docs, "notes.txt").exists());

		contextMenu(list, "plan.docx", R.string.fm_file_rename);
		AlertDialog rename = latestAlert();
		((EditText)rename.findViewById(R.id.fm_dialog_edit)).setText("budget");
		// Renaming from the favorites changes the file on disk and keeps its .docx extension, so
		// the row becomes budget.docx.
		Taps.tap(rename.getButton(DialogInterface.BUTTON_POSITIVE));
		waitForNames(list, Arrays.asList("budget.docx"));
		assertFalse(new File(docs, "plan.docx").exists());
	}
}
