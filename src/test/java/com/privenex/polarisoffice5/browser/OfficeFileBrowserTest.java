/*
 * Robolectric tests that drive the file browser through its list, path bar, drawer, context menu,
 * More popup and dialogs, then check both the views and the files on disk. Before each test, setUp
 * writes a small folder tree under docs. Each test then calls open, which starts the browser on
 * docs and waits for the names given, listed folders first and then files by name. Copy and move
 * go through a second screen. pickTarget reads the intent the browser started, runs that screen
 * inside the test, and feeds its result back to the browser.
 */
package com.privenex.polarisoffice5.browser;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.docmaster.R;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerMenuItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.navigation.SideNaviItem;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest
{
	/**
	 * Root of each test's tree, made again by setUp before every test.
	 */
	private File docs;
	/**
	 * browser and list are set only by open, so every test must call it before using either.
	 */
	private OfficeFileBrowser browser;
	private ListView list;

	@After
	public void close()
	{
		closeAll();
	}

	@Before
	public void setUp() throws Exception
	{
		// Sub holds inner.txt, a.txt holds 5 bytes and b.docx holds 11. The copy length, the size
		// sort and the info screen below all rely on these sizes.
		docs = prepareDocs();
		new File(docs, "Sub").mkdirs();
		write(new File(docs, "Sub/inner.txt"), "inner");
		write(new File(docs, "a.txt"), "hello");
		write(new File(docs, "b.docx"), "a docx body");
	}

	/**
	 * aNames is the expected listing in order: folders first, then files by name, as every call in
	 * this class passes them.
	 */
	private void open(String... aNames)
	{
		browser = openBrowser(docs);
		list = (ListView)browser.findViewById(R.id.file_list);
		waitForNames(list, Arrays.asList(aNames));
	}

	@Test
	public void browsesIntoAFolderAndBackUpThroughThePathBarAndTheDrawer()
	{
		open("Sub", "a.txt", "b.docx");
		// Tapping a folder row goes into it, so the list then holds only inner.txt and the current
		// path becomes docs/Sub.
		tap(list, "Sub");
		waitForNames(list, Arrays.asList("inner.txt"));
		assertEquals(new File(docs, "Sub").getPath(), browser.getCurPath());
		// The last child of the path bar is the crumb of the folder now shown.
		LinearLayout crumbs = (LinearLayout)browser.findViewById(R.id.file_folder_path_layout);
		TextView last = (TextView)crumbs.getChildAt(crumbs.getChildCount() - 1);
		assertEquals("Sub", last.getText().toString());

		// The path button goes up one level, back to docs and its three entries.
		clickButton(browser, R.id.file_folder_path_btn);
		waitForNames(list, Arrays.asList("Sub", "a.txt", "b.docx"));
		assertEquals(docs.getPath(), browser.getCurPath());

		// The drawer lists the device storage; choosing it while inside it just closes the drawer.
		openDrawer(browser);
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		// The loop keeps the last row that is not a title, is a browser row, and whose path is a
		// prefix of docs. If it stays at -1, or finds only row 0, the assertion below fails.
		int storageRow = -1;
		for (int i = 0; i < navi.getAdapter().getCount(); i++)
		{
			SideNaviItem item = (SideNaviItem)navi.getAdapter().getItem(i);
			if (!item.m_IsTitle && item.m_IsBrowser && docs.getPath().startsWith(item.m_strPath))
				storageRow = i;
		}
		assertTrue("a storage row in the drawer", storageRow > 0);
		Taps.tapItem(navi, storageRow);
		assertFalse(browser.getSlidingMenu().isBehindShowing());
		assertFalse(browser.isFinishing());
	}

	@Test
	public void opensADocumentInTheLauncherAndRemembersIt()
	{
		open("Sub", "a.txt", "b.docx");
		// Tapping a document starts the launcher for a result instead of opening it in the
		// browser, and puts the file at the head of the recent files.
		tap(list, "b.docx");
		ShadowActivity.IntentForResult launch = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(0, launch.intent.getIntExtra("INTCMD", -1));
		String docx = new File(docs, "b.docx").getPath();
		assertEquals(docx, launch.intent.getStringExtra("key_filename"));
		assertEquals(4116, launch.requestCode);
		// Index 0 of the recent files must be the file just opened.
		assertEquals(docx, RecentFileManager.getInstance().getRecentFiles(browser).get(0).getAbsolutePath(browser));
	}

	/** Picks aFolder in the target screen the file list opened, and hands its answer back. */
	private void pickTarget(int aExpectedMode, String aFolder, int aButton)
	{
		// Reads the intent the browser queued for the target screen. Copy passes 11 as the
		// expected mode and move passes 12.
		ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(FileSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(aExpectedMode, pick.intent.getIntExtra("key_interanl_mode", -1));
		FileSelectActivity select = FileListScreens.open(FileSelectActivity.class, pick.intent);
		ListView targets = (ListView)select.findViewById(R.id.file_list);
		// The target screen fills its list on its own, so the test waits for aFolder to appear,
		// taps it, and then waits for the path to end in it.
		waitUntil("the target list", () -> names(targets).contains(aFolder));
		tap(targets, aFolder);
		waitUntil("the target folder", () -> select.getCurPath().endsWith("/" + aFolder));
		idle(1500);
		// The selection is refreshed on a worker thread, which sets the buttons through the main thread.
		waitUntil("the button enabled", () -> select.findViewById(aButton).isEnabled());
		clickButton(select, aButton);
		// The button finishes the target screen. Its result code and intent are then handed to the
		// browser as the platform would return them.
		assertTrue(select.isFinishing());
		ShadowActivity result = shadowOf(select);
		shadowOf(browser).receiveResult(pick.intent, result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void copiesAFileIntoTheFolderPickedInTheTargetScreen() throws Exception
	{
		open("Sub", "a.txt", "b.docx");
		// Copy from the context menu runs the target screen in mode 11. The copy lands in Sub with
		// the 5 bytes of hello, and a.txt stays where it was.
		contextMenu(list, "a.txt", R.string.fm_file_copy);
		pickTarget(11, "Sub", R.id.title_menu_copy);
		File copy = new File(docs, "Sub/a.txt");
		waitUntil("the copy on disk", () -> copy.exists());
		assertEquals(5, copy.length());
		assertTrue(new File(docs, "a.txt").exists());
	}

	@Test
	public void movesAFolderIntoAnotherFolder() throws Exception
	{
		// Target gives Sub somewhere to move to. Afterwards Sub is gone from docs, and its
		// inner.txt sits under Target/Sub.
		new File(docs, "Target").mkdirs();
		open("Sub", "Target", "a.txt", "b.docx");
		contextMenu(list, "Sub", R.string.fm_file_move);
		pickTarget(12, "Target", R.id.title_menu_move);
		waitForNames(list, Arrays.asList("Target", "a.txt", "b.docx"));
		assertFalse(new File(docs, "Sub").exists());
		assertTrue(new File(docs, "Target/Sub/inner.txt").exists());
	}

	@Test
	public void deletesAFolderAfterTheUserConfirms()
	{
		open("Sub", "a.txt", "b.docx");
		// Delete asks first; only the positive button removes Sub, with its contents, and drops
		// its row.
		contextMenu(list, "Sub", R.string.fm_file_delete);
		AlertDialog confirm = latestAlert();
		Taps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		waitForNames(list, Arrays.asList("a.txt", "b.docx"));
		assertFalse(new File(docs, "Sub").exists());
	}

	@Test
	public void renamesAFileButRefusesANameThatIsTakenOrEmpty() throws Exception
	{
		// c.txt exists so that renaming a.txt to c collides.
		write(new File(docs, "c.txt"), "taken");
		open("Sub", "a.txt", "b.docx", "c.txt");
		contextMenu(list, "a.txt", R.string.fm_file_rename);
		AlertDialog dialog = latestAlert();
		EditText name = (EditText)dialog.findViewById(R.id.fm_dialog_edit);
		View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// With extensions shown the extension stays out of the field and is kept.
		assertEquals("a", name.getText().toString());
		assertFalse("nothing changed yet", ok.isEnabled());

		// c plus the kept extension gives c.txt, which exists, so OK stays off and a toast names
		// the clash.
		name.setText("c");
		assertFalse("the name is taken", ok.isEnabled());
		assertEquals(browser.getString(R.string.po_err_file_already_exists), ShadowToast.getTextOfLatestToast());
		// Blank text counts as empty, so three spaces also keep OK off.
		name.setText("   ");
		assertFalse("an empty name", ok.isEnabled());

		// notes becomes notes.txt, keeps the 5 bytes of a.txt, and sorts after c.txt.
		name.setText("notes");
		assertTrue(ok.isEnabled());
		Taps.tap(ok);
		waitForNames(list, Arrays.asList("Sub", "b.docx", "c.txt", "notes.txt"));
		assertFalse(new File(docs, "a.txt").exists());
		assertEquals(5, new File(docs, "notes.txt").length());
	}

	/** Picks the entry titled aTitleId in the title bar's More popup. */
	private void more(int aTitleId)
	{
		// The More button opens the popup held in m_oMenuPopup. Entries are matched on their shown
		// text, so aTitleId must give that exact string.
		clickButton(browser, R.id.title_menu_more);
		ListView items = (ListView)browser.m_oMenuPopup.getContentView().findViewById(R.id.fm_more_list);
		String title = browser.getString(aTitleId);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
		{
			if (title.equals(((FileActionBarItem)items.getAdapter().getItem(i)).m_strText))
			{
				Taps.tapItem(items, i);
				// The pause lets the tapped entry's dialog or mode come up before the caller reads
				// latestAlert or the list.
				idle(600);
				return;
			}
		}
		fail("no " + title + " in More");
	}

	@Test
	public void createsAFolderUnderAFreeNameAndRefusesATakenOne()
	{
		// With New folder taken, the dialog proposes New folder(1).
		new File(docs, "New folder").mkdirs();
		open("New folder", "Sub", "a.txt", "b.docx");
		more(R.string.po_menu_item_new_folder);
		AlertDialog dialog = latestAlert();
		EditText name = (EditText)dialog.findViewById(R.id.fm_dialog_edit);
		View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("New folder(1)", name.getText().toString());
		name.setText("Sub");
		assertFalse("the name is taken", ok.isEnabled());
		name.setText("Letters");
		Taps.tap(ok);
		// Letters sorts first among the folders.
		waitForNames(list, Arrays.asList("Letters", "New folder", "Sub", "a.txt", "b.docx"));
		assertTrue(new File(docs, "Letters").isDirectory());
	}

	@Test
	public void manageModeDeletesTheSelectedFiles()
	{
		open("Sub", "a.txt", "b.docx");
		// In manage mode, row taps select instead of open. The title counts the selection, here 2,
		// and Delete becomes enabled.
		more(R.string.po_menu_item_manage);
		tap(list, "a.txt");
		tap(list, "b.docx");
		TextView title = (TextView)browser.findViewById(R.id.cm_title_text);
		assertEquals(String.format(browser.getString(R.string.fm_msg_item_select_plural), 2), title.getText().toString());
		assertTrue(browser.findViewById(R.id.file_btn_delete).isEnabled());

		clickButton(browser, R.id.file_btn_delete);
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		// After the confirmed delete only the unselected folder is left, and select mode drops
		// back to 0.
		waitForNames(list, Arrays.asList("Sub"));
		assertFalse(new File(docs, "a.txt").exists());
		assertFalse(new File(docs, "b.docx").exists());
		assertTrue(new File(docs, "Sub").exists());
		assertEquals(0, browser.getSelectMode());
	}

	@Test
	public void sortsBySizeBothWaysAndKeepsTheChoice() throws Exception
	{
		// c.txt holds 34 bytes, against 5 for a.txt and 11 for b.docx. So ascending size gives a,
		// b, c and descending gives c, b, a, with Sub ahead either way.
		write(new File(docs, "c.txt"), "a much longer text than the others");
		open("Sub", "a.txt", "b.docx", "c.txt");
		more(R.string.po_menu_item_sort);
		ListView fields = (ListView)latestAlert().findViewById(R.id.cm_menu_list);
		String size = browser.getString(R.string.po_menu_item_sort_size);
		int row = -1;
		// The loop finds the size row by its shown name; row stays -1 if that name is missing.
		for (int i = 0; i < fields.getAdapter().getCount(); i++)
			if (size.equals(((FileManagerMenuItem)fields.getAdapter().getItem(i)).m_strName))
				row = i;
		Taps.tapItem(fields, row);
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		idle(600);
		// Folders stay first, files go from the smallest.
		assertEquals(Arrays.asList("Sub", "a.txt", "b.docx", "c.txt"), names(list));
		// The choice outlasts the dialog: preference 31 reads 3 after size is picked.
		assertEquals(3, RuntimeConfig.getInstance().getIntPreference(browser, 31, 1));

		// Choosing the same field again turns the order round.
		more(R.string.po_menu_item_sort);
		fields = (ListView)latestAlert().findViewById(R.id.cm_menu_list);
		Taps.tapItem(fields, row);
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		idle(600);
		assertEquals(Arrays.asList("Sub", "c.txt", "b.docx", "a.txt"), names(list));
		// The direction is kept as well and now reads as not ascending.
		assertFalse(RuntimeConfig.getInstance().isAscending(browser, 31, 3));
	}

	@Test
	public void fileInformationShowsTheItem()
	{
		open("Sub", "a.txt", "b.docx");
		contextMenu(list, "b.docx", R.string.fm_file_info);
		// File info is started as a plain activity, not for a result, and the test runs it from
		// that intent.
		Intent info = shadowOf(browser).getNextStartedActivity();
		assertEquals(FileInfoActivity.class.getName(), info.getComponent().getClassName());
		FileInfoActivity screen = FileListScreens.open(FileInfoActivity.class, info);
		assertEquals("b.docx", ((TextView)screen.findViewById(R.id.fm_info_name)).getText().toString());
		assertEquals(screen.getString(R.string.fm_property_type_document), ((TextView)screen.findViewById(R.id.fm_info_type)).getText().toString());
		// 11 B is the byte count of b.docx's body. The path shown is the folder that holds the
		// file, not the file itself.
		assertEquals("11 B", ((TextView)screen.findViewById(R.id.fm_info_size)).getText().toString());
		assertEquals(docs.getPath(), ((TextView)screen.findViewById(R.id.fm_info_path)).getText().toString());
	}
}
