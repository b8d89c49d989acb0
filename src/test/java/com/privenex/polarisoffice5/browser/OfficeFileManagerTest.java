/*
 * Robolectric tests of the file manager screen acting on several selected files at once.
 * managerWithTwoSelected writes three files, starts the screen on docs through intent extras,
 * closes the drawer, waits for the listing, and selects a.txt and b.docx. It leaves c.txt
 * unselected so the tests can check that only the selection is acted on. The copy test runs the
 * target picker itself and returns its result to the manager by hand. The send test reads the
 * chooser intent the manager starts.
 */
package com.privenex.polarisoffice5.browser;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OfficeFileManagerTest
{
	@After
	public void close()
	{
		closeAll();
	}

	/**
	 * OfficeFileManager at docs, after a.txt, b.docx and c.txt are written there, once it lists them
	 * and the folders named, with a.txt and b.docx selected and the drawer closed.
	 */
	private static OfficeFileManager managerWithTwoSelected(File docs, String... folders) throws IOException
	{
		write(new File(docs, "a.txt"), "hello");
		write(new File(docs, "b.docx"), "a docx body");
		write(new File(docs, "c.txt"), "stays");
		Intent intent = intent(OfficeFileManager.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", docs.getPath());
		intent.putExtra("key_list_type", 1);
		OfficeFileManager manager = open(OfficeFileManager.class, intent);
		// The screen opens with its drawer out, over most of the list and the buttons.
		closeDrawer(manager);
		ListView list = (ListView)manager.findViewById(R.id.file_list);
		List<String> listed = new ArrayList<String>(Arrays.asList(folders));
		listed.addAll(Arrays.asList("a.txt", "b.docx", "c.txt"));
		// containsAll lets the listing hold more than the names given, and does not check their
		// order.
		waitUntil("the list", () -> names(list).containsAll(listed));
		// On this screen the taps select the rows, which the copy and send tests both depend on.
		tap(list, "a.txt");
		tap(list, "b.docx");
		return manager;
	}

	@Test
	public void copiesTheSelectedFilesIntoThePickedFolder() throws Exception
	{
		File docs = prepareDocs();
		new File(docs, "Sub").mkdirs();
		OfficeFileManager manager = managerWithTwoSelected(docs, "Sub");
		// Copy starts the target picker in mode 11, which the test then runs itself.
		clickButton(manager, R.id.file_btn_copy);

		ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(FileSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(11, pick.intent.getIntExtra("key_interanl_mode", -1));
		FileSelectActivity select = open(FileSelectActivity.class, pick.intent);
		ListView targets = (ListView)select.findViewById(R.id.file_list);
		waitUntil("the target list", () -> names(targets).contains("Sub"));
		tap(targets, "Sub");
		waitUntil("the target folder", () -> select.getCurPath().endsWith("/Sub"));
		// The fixed pause gives the picker time to settle on Sub before its copy button is
		// clicked.
		idle(1500);
		clickButton(select, R.id.title_menu_copy);
		// The picker's result is handed back to the manager as the platform would do it. Both
		// selected files then land in Sub, and the unselected c.txt does not.
		shadowOf(manager).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitUntil("the copies", () -> new File(docs, "Sub/a.txt").exists() && new File(docs, "Sub/b.docx").exists());
		assertFalse(new File(docs, "Sub/c.txt").exists());
		// The media database is told of the copies before the list takes input again.
		waitUntil("the media scan", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
	@Test
	public void sendsTheSelectedFilesThroughTheChooser() throws Exception
	{
		OfficeFileManager manager = managerWithTwoSelected(prepareDocs());
		clickButton(manager, R.id.file_btn_send);

		// The manager starts a chooser that wraps an ACTION_SEND_MULTIPLE intent with one stream
		// URI for each selected file.
		Intent chooser = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		java.util.List<android.net.Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		java.util.List<String> sent = new java.util.ArrayList<String>();
		// Only the last segment of each URI is compared, so the check covers names and their
		// order, not full paths.
		for (android.net.Uri uri : streams)
			sent.add(uri.getLastPathSegment());
		assertEquals(Arrays.asList("a.txt", "b.docx"), sent);
	}
}
