/*
 * Runs whole cloud jobs through the app's screens using CloudHost. Each test starts with a fresh
 * host serving a temporary folder as the Dropbox account and a local Docs folder under external
 * storage. It drives the browser, drawer, dialogs and target screen by taps, then checks the
 * served folder on disk and the lists shown. The helpers chain: localBrowser opens the local
 * browser through the home switch, addAccountFromDrawer signs in, cloudBrowser opens the account,
 * and signedInCloud does all three. Each wait goes through host.runUntil, which fails after 20
 * seconds. Two tests call the web storage listener and search directly instead of using the
 * screens.
 */
package com.privenex.filemanager.webstorage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.parcel.WSMessage;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.OfficeHomeSwitch;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.FileListScreens;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.navigation.SideNaviItem;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud jobs as a user runs them, against the Dropbox replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private CloudHost host;
	private File docs;

	@Before
	public void setUp() throws Exception {
		// Building the host starts the server, grants permissions, adds the device account and
		// waits for the Dropbox plug-in to register.
		host = new CloudHost(temp.newFolder("dropbox"));
		docs = new File(FileListScreens.externalStorage(), "Docs");
		docs.mkdirs();
	}

	@After
	public void tearDown() {
		// Closes each screen still open, top first, then stops the server.
		host.stop();
	}

	/** The local browser at Docs, opened by the home screen's switch. */
	private OfficeFileBrowser localBrowser() {
		Intent intent = new Intent();
		intent.putExtra("key_list_type", 1);
		intent.putExtra("key_file_path", docs.getPath());
		// The switch is started with these extras, and waitFor keeps playing until a browser is on
		// top.
		host.start(OfficeHomeSwitch.class, intent);
		return host.waitFor(OfficeFileBrowser.class);
	}

	/** The account's row in the drawer, tapped: the switch opens the cloud browser at its root. */
	private OfficeFileBrowser cloudBrowser(OfficeFileBrowser browser, String... names) {
		FileListScreens.openDrawer(browser);
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		// Tapping the account row raises the network prompt, which is then allowed.
		Taps.tapItem(navi, drawerRow(navi));
		host.allowNetwork();
		// The cloud browser is whichever browser reaches the top other than the local one.
		host.runUntil(() -> host.top() instanceof OfficeFileBrowser && host.top() != browser);
		OfficeFileBrowser cloud = (OfficeFileBrowser)host.top();
		// Storage type 2 marks the cloud browser; the expired-token test expects 1 on the browser
		// it returns to.
		assertEquals(2, cloud.getIntent().getIntExtra("key_storage_type", 0));
		showsList(cloud, names);
		// The new screen shows its drawer at first and slides it shut by itself.
		host.runUntil(() -> !cloud.getSlidingMenu().isBehindShowing());
		return cloud;
	}

	/** The local browser, the account added from its drawer, then the cloud browser showing names. */
	private OfficeFileBrowser signedInCloud(String... names) {
		OfficeFileBrowser browser = localBrowser();
		addAccountFromDrawer(browser);
		return cloudBrowser(browser, names);
	}

	private void showsList(OfficeFileBrowser browser, String... names) {
		ListView list = (ListView)browser.findViewById(R.id.file_list);
		try {
			// Waits until the list shows exactly these names in this order. On timeout, the
			// message adds the list actually shown.
			host.runUntil(() -> FileListScreens.names(list).equals(Arrays.asList(names)));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", list: " + FileListScreens.names(list));
		}
	}

	private void write(String path, String text) throws IOException {
		// Paths are relative to the served folder, so this changes the account's content directly
		// on disk.
		FileListScreens.write(new File(host.folder, path), text);
	}

	/** The cloud accounts the drawer lists, by nickname. */
	private static List<String> drawerAccounts(OfficeFileBrowser browser) {
		List<String> names = new ArrayList<String>();
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		for (int i = 0; i < navi.getAdapter().getCount(); i++) {
			SideNaviItem item = (SideNaviItem)navi.getAdapter().getItem(i);
			// Title rows and browser rows are skipped, leaving only account rows.
			if (!item.m_IsTitle && !item.m_IsBrowser)
				names.add(item.m_strNickName);
		}
		return names;
	}

	/** The row of the account in the drawer. */
	private static int drawerRow(ListView navi) {
		int row = 0;
		// Walks the rows until the nickname matches.
		while (!"Test User".equals(((SideNaviItem)navi.getAdapter().getItem(row)).m_strNickName))
			row++;
		return row;
	}

	/** "+" on the drawer, Dropbox in its cloud popup, the network allowed, the sign-in. */
	private void addAccountFromDrawer(OfficeFileBrowser browser) {
		FileListScreens.openDrawer(browser);
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		// Drawer row 0 is the "+" entry. It opens a popup of cloud services with Dropbox in the
		// first row.
		Taps.tapItem(navi, 0);
		ListView clouds = (ListView)shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		assertEquals("Dropbox", ((FileActionBarItem)clouds.getAdapter().getItem(0)).m_strText);
		Taps.tapItem(clouds, 0);
		// The add-account screen asks for the network first. CloudHost handles the Dropbox sign-in
		// screen itself, and the wait ends when the local browser is back on top with one account
		// listed.
		host.waitFor(AddAccountActivity.class);
		host.allowNetwork();
		host.runUntil(() -> host.top() == browser && drawerAccounts(browser).size() == 1);
	}

	@Test
	public void addsADropboxAccountFromTheDrawer() {
		OfficeFileBrowser browser = localBrowser();
		addAccountFromDrawer(browser);

		WebAccountListItem account = WebAccountManager.getInstance(host.app).getWebAccountList().get(0);
		// The stored account name begins with the nickname and a separator, while the drawer lists
		// it by nickname alone.
		assertTrue(account.name.startsWith("Test User<!!>"));
		assertEquals("Test User", account.nickName);
		assertEquals(Arrays.asList("Test User"), drawerAccounts(browser));
	}

	@Test
	public void browsesTheAccountRefreshesAndShowsProperties() throws Exception {
		write("Docs/report.txt", "quarterly");
		new File(host.folder, "Docs/Old").mkdirs();
		write("notes.docx", "a docx body");
		// The account root holds Docs and notes.docx. Inside Docs, Old comes before report.txt
		// because folders are listed first.
		OfficeFileBrowser cloud = signedInCloud("Docs", "notes.docx");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);

		FileListScreens.tap(list, "Docs");
		showsList(cloud, "Old", "report.txt");
		write("Docs/added.txt", "new");
		// added.txt was written after Docs was listed. Refresh from More brings it into the list,
		// between Old and report.txt.
		more(cloud, R.string.po_menu_item_refresh);
		showsList(cloud, "Old", "added.txt", "report.txt");

		FileListScreens.contextMenu(list, "report.txt", R.string.fm_file_info);
		FileInfoActivity info = host.waitFor(FileInfoActivity.class);
		assertEquals("report.txt", ((TextView)info.findViewById(R.id.fm_info_name)).getText().toString());
		// The size of "quarterly", 9 bytes, shows as "9 B". The path shown is the folder holding
		// the file.
		assertEquals("9 B", ((TextView)info.findViewById(R.id.fm_info_size)).getText().toString());
		assertEquals("/Docs", ((TextView)info.findViewById(R.id.fm_info_path)).getText().toString());
	}

	@Test
	public void createsRenamesCopiesAndDeletesInTheCloud() throws Exception {
		write("Docs/report.txt", "quarterly");
		new File(host.folder, "Docs/Archive").mkdirs();
		OfficeFileBrowser cloud = signedInCloud("Docs");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);

		more(cloud, R.string.po_menu_item_new_folder);
		// New folder from More creates Plans in the served root, and both the list and the disk
		// show it.
		enterName("Plans");
		showsList(cloud, "Docs", "Plans");
		assertTrue(new File(host.folder, "Plans").isDirectory());

		FileListScreens.tap(list, "Docs");
		showsList(cloud, "Archive", "report.txt");
		FileListScreens.contextMenu(list, "report.txt", R.string.fm_file_copy);
		// Copy opens the target screen in mode 11. The copy lands in the served Archive once the
		// progress dialog has closed.
		pickTarget(11, "Archive", R.id.title_menu_copy);
		host.finishWork(() -> new File(host.folder, "Docs/Archive/report.txt").exists());

		FileListScreens.contextMenu(list, "report.txt", R.string.fm_file_rename);
		// Entering "summary" gives summary.txt: the extension is kept and the content is
		// unchanged.
		enterName("summary");
		showsList(cloud, "Archive", "summary.txt");
		assertEquals("quarterly", read("Docs/summary.txt"));

		FileListScreens.contextMenu(list, "summary.txt", R.string.fm_file_delete);
		// Delete asks for confirmation before it removes the file.
		host.answer(DialogInterface.BUTTON_POSITIVE);
		showsList(cloud, "Archive");
		assertFalse(new File(host.folder, "Docs/summary.txt").exists());
	}

	@Test
	public void uploadsALocalFileAndDownloadsACloudFile() throws Exception {
		new File(host.folder, "Docs").mkdirs();
		write("report.txt", "quarterly");
		// The account gets a Docs folder and a root file; the device gets notes.txt in its local
		// Docs.
		FileListScreens.write(new File(docs, "notes.txt"), "first draft");
		OfficeFileBrowser browser = localBrowser();
		addAccountFromDrawer(browser);
		ListView list = (ListView)browser.findViewById(R.id.file_list);

		// Copy to the account, picked in the target screen's storage popup.
		FileListScreens.contextMenu(list, "notes.txt", R.string.fm_file_copy);
		pickStorage(62);
		// This target screen is passed on directly, so the mode check of the other pickTarget is
		// skipped.
		pickTarget(host.waitFor(FileSelectActivity.class), "Docs", R.id.title_menu_copy);
		host.finishWork(() -> new File(host.folder, "Docs/notes.txt").exists());
		assertEquals("first draft", read("Docs/notes.txt"));

		// Copy from the account to the device.
		OfficeFileBrowser cloud = cloudBrowser(browser, "Docs", "report.txt");
		FileListScreens.contextMenu((ListView)cloud.findViewById(R.id.file_list), "report.txt", R.string.fm_file_copy);
		pickStorage(61);
		pickTarget(host.waitFor(FileSelectActivity.class), "Docs", R.id.title_menu_copy);
		// The download lands in the local Docs with the same text.
		host.finishWork(() -> new File(docs, "report.txt").exists());
		assertEquals("quarterly", new String(Files.readAllBytes(new File(docs, "report.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void opensACloudDocumentAndUploadsItsSave() throws Exception {
		write("Docs/notes.txt", "first draft");
		OfficeFileBrowser cloud = signedInCloud("Docs");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);
		FileListScreens.tap(list, "Docs");
		showsList(cloud, "notes.txt");

		FileListScreens.tap(list, "notes.txt");
		// Tapping the cloud file opens the text editor on a downloaded copy.
		TextEditorActivity editor = host.waitFor(TextEditorActivity.class);
		EditCtrl edit = editor.getEditCtrl();
		// The screen slides its bar in after opening; the user taps the bar that shows.
		View bar = editor.findViewById(editor.getViewMode() == 0 ? R.id.te_actionbar_edit_root : R.id.te_actionbar_view_root);
		// The wait covers loading, the downloaded text and the bar, whichever of the edit or view
		// bar the screen's mode picks.
		host.runUntil(() -> !edit.getLoadingProgress() && edit.getText().toString().equals("first draft") && bar.isShown());

		// The cursor is moved to the end so the committed text is appended.
		edit.setSelection(edit.length());
		// Text goes in through the input connection, as a keyboard would send it.
		edit.onCreateInputConnection(new EditorInfo()).commitText(", revised", 1);
		Taps.tap(bar.findViewById(R.id.tvFormatIcon));
		ListView options = (ListView)shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.actionList);
		int row = 0;
		// The Save row of the format popup is found by its text, not its position.
		while (!editor.getString(R.string.cm_btn_save).equals(((MultiListItem)options.getAdapter().getItem(row)).getText1()))
			row++;
		Taps.tapItem(options, row);
		// The save is uploaded: the served file holds the revised text while the editor stays on
		// top.
		host.runUntil(() -> read("Docs/notes.txt").equals("first draft, revised") && host.top() == editor);
	}

	/**
	 * A move in the cloud, as the browser's paste runs it for a move (this build offers no Move for
	 * a Dropbox file: its menu shows Move for Google Drive only, and Manage is off for the vendor).
	 */
	@Test
	public void movesACloudFileIntoAFolder() throws Exception {
		write("Docs/report.txt", "quarterly");
		new File(host.folder, "Docs/Archive").mkdirs();
		OfficeFileBrowser cloud = signedInCloud("Docs");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);
		FileListScreens.tap(list, "Docs");
		showsList(cloud, "Archive", "report.txt");

		// A selection in move mode 2 holding the cloud row, tied to this account's storage id,
		// becomes the manager's selection.
		FileSelectedList moving = new FileSelectedList();
		moving.add((FileListItem)list.getAdapter().getItem(FileListScreens.position(list, "report.txt")));
		moving.setUserInfo(cloud.getStorageId(), "");
		moving.setMode(2);
		FileManager.getInstance(cloud).setItemList(moving);
		FileListItem archive = (FileListItem)list.getAdapter().getItem(FileListScreens.position(list, "Archive"));
		// The target carries service 0, the folder's absolute path and its file id.
		FileListItem target = new FileListItem();
		target.serviceType = 0;
		target.path = archive.getAbsolutePath(cloud);
		target.fileId = archive.fileId;
		// The update handler is bound to the browser's storage and current path.
		OfficeFileUpdateHandler update = new OfficeFileUpdateHandler(cloud, 0, 2, cloud.getStorageId(), cloud.getCurPath());
		// The controller started with 5 and this target runs the paste; afterwards the list drops
		// report.txt.
		new FileAsyncController(cloud, 5, target, new FileAsyncControlHandler(cloud, target, update), true).start();
		host.finishWork(() -> new File(host.folder, "Docs/Archive/report.txt").exists());
		assertFalse(new File(host.folder, "Docs/report.txt").exists());
		showsList(cloud, "Archive");
	}

	/** With the network off, a cloud file does not open and a rename is not offered. */
	@Test
	public void refusesCloudActionsWithTheNetworkOff() throws Exception {
		write("report.txt", "quarterly");
		OfficeFileBrowser cloud = signedInCloud("report.txt");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);
		ConnectivityManager network = (ConnectivityManager)host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the shadow reports the device as offline.
		shadowOf(network).setActiveNetworkInfo(null);

		FileListScreens.tap(list, "report.txt");
		// The tap only toasts: the browser stays on top and no editor opens.
		assertEquals(cloud.getString(R.string.cm_err_network_connect), ShadowToast.getTextOfLatestToast());
		assertSame(cloud, host.waitFor(OfficeFileBrowser.class));
		// The toast is reset so the rename check reads a toast of its own.
		ShadowToast.reset();
		FileListScreens.contextMenu(list, "report.txt", R.string.fm_file_rename);
		assertEquals(cloud.getString(R.string.cm_err_network_connect), ShadowToast.getTextOfLatestToast());
		// The latest alert is not showing, so no name dialog came up.
		assertFalse(FileListScreens.latestAlert().isShowing());
	}

	/** A token the service no longer takes ends the cloud list with the sign-in message. */
	@Test
	public void anExpiredTokenEndsTheListWithTheSignInMessage() throws Exception {
		write("report.txt", "quarterly");
		OfficeFileBrowser cloud = signedInCloud("report.txt");
		// Revoking the server's tokens makes the next request fail authorization.
		host.server.revokeTokens();

		more(cloud, R.string.po_menu_item_refresh);
		host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(cloud.getString(R.string.po_msg_fail_authentication), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// After the confirmation, a different browser takes the top, with storage type 1 rather
		// than the cloud's 2.
		host.runUntil(() -> host.top() instanceof OfficeFileBrowser && host.top() != cloud);
		assertEquals(1, host.top().getIntent().getIntExtra("key_storage_type", 0));
	}

	/**
	 * A name the list holds is refused in the dialog; one taken on the service since the list was
	 * made is refused by the service.
	 */
	@Test
	public void refusesANameAlreadyTaken() throws Exception {
		write("Docs/report.txt", "quarterly");
		write("Docs/notes.txt", "first draft");
		OfficeFileBrowser cloud = signedInCloud("Docs");
		ListView list = (ListView)cloud.findViewById(R.id.file_list);
		FileListScreens.tap(list, "Docs");
		showsList(cloud, "notes.txt", "report.txt");

		FileListScreens.contextMenu(list, "report.txt", R.string.fm_file_rename);
		AlertDialog dialog = FileListScreens.latestAlert();
		((EditText)dialog.findViewById(R.id.fm_dialog_edit)).setText("notes");
		// A name the current list already holds disables OK and raises the already-exists toast at
		// once.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertEquals(cloud.getString(R.string.po_err_file_already_exists), ShadowToast.getTextOfLatestToast());
		dialog.dismiss();

		// Plans is made on disk only, so the list does not hold it and the dialog accepts the
		// name; the service then refuses it.
		new File(host.folder, "Docs/Plans").mkdirs();
		more(cloud, R.string.po_menu_item_new_folder);
		enterName("Plans");
		host.finishWork(() -> cloud.getString(R.string.cm_err_forbidden).equals(ShadowToast.getTextOfLatestToast()));
		// Only the folder made on disk starts with Plans; no second one was created.
		assertEquals(1, new File(host.folder, "Docs").list((dir, name) -> name.startsWith("Plans")).length);
	}

	/** A search the service answers with an error finds nothing, not the folder listed before it. */
	@Test
	public void aFailedSearchFindsNothing() throws Exception {
		write("Docs/report.txt", "quarterly");
		OfficeFileBrowser cloud = signedInCloud("Docs");
		ArrayList<FileListItem> found = new ArrayList<FileListItem>();
		// The search runs on its own thread because it blocks in pauseWebStorageData until a reply
		// arrives. The wait looks for that frame on the thread's stack.
		Thread search = new Thread(() -> WebStorageAPI.getInstance().search(host.app, 0, cloud.getStorageId(), "report", found));
		search.start();
		host.runUntil(() -> Arrays.stream(search.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("pauseWebStorageData")));

		// The service's answer: the account's token has expired.
		Intent reply = new Intent(WSDefine.Action.NAME[2]);
		// The reply is a broadcast addressed to the app, naming the search request, the
		// expired-token response, service 0 and this account.
		reply.setPackage(host.app.getPackageName());
		reply.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.SEARCH);
		reply.putExtra("com.privenex.filemanager.webstorage.RESPONSE", WSMessage.Response.AUTHORIZATION_EXPIRE);
		reply.putExtra("com.privenex.filemanager.webstorage.SERVICE", 0);
		reply.putExtra("com.privenex.filemanager.webstorage.LOGINID", cloud.getStorageId());
		host.app.sendBroadcast(reply);
		host.runUntil(() -> !search.isAlive());
		// No item from the earlier Docs listing turns up in the results.
		assertEquals(0, found.size());
	}

	/**
	 * A reply wakes the request waiting for it even when another request is sent before that
	 * request's thread runs again, as when Copy is tapped while the target folder is being listed.
	 */
	@Test
	public void aReplyWakesItsRequestThoughAnotherIsSentMeanwhile() throws Exception {
		WebStorageData data = new WebStorageData(0, "Test User");
		// A listener blocks in pauseWebStorageData on its own thread; the wait lasts until that
		// thread is WAITING.
		Thread listing = new Thread(() -> {
			try {
				data.wsListener.pauseWebStorageData();
			} catch (InterruptedException e) {
			}
		});
		listing.start();
		host.runUntil(() -> listing.getState() == Thread.State.WAITING);
		// Holding the listener's lock, the test sets the result, resumes and then logs out before
		// releasing it, so the waiting thread cannot run between the resume and the logout.
		synchronized (data.wsListener) {
			data.wsListener.result = WSMessage.Response.SUCCESS;
			data.wsListener.resumeWebStorageData();
			data.logout(host.app);
		}
		// Up to 5 s for the thread to end. The interrupt frees it only if it never woke, and it
		// comes before the assert so a failure leaves no thread blocked.
		listing.join(5000);
		boolean woken = !listing.isAlive();
		listing.interrupt();
		assertTrue(woken);
	}

	/** In the target screen, the storage popup of its title: the first storage of that kind (61 device, 62 cloud). */
	private void pickStorage(int kind) {
		FileSelectActivity select = host.waitFor(FileSelectActivity.class);
		Taps.tap(select.findViewById(R.id.cm_title_layout_text));
		ListView storages = (ListView)shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		int row = 0;
		// Rows are matched by menu id, not by position.
		while (((FileActionBarItem)storages.getAdapter().getItem(row)).m_nMenuId != kind)
			row++;
		Taps.tapItem(storages, row);
	}

	/** Types name into the name dialog showing and confirms it. */
	private void enterName(String name) {
		AlertDialog dialog = FileListScreens.latestAlert();
		((EditText)dialog.findViewById(R.id.fm_dialog_edit)).setText(name);
		host.answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** In the target screen the list opened: into folder, then the button. */
	private void pickTarget(int mode, String folder, int button) {
		FileSelectActivity select = host.waitFor(FileSelectActivity.class);
		// The target screen must have been opened with the expected mode in its intent.
		assertEquals(mode, select.getIntent().getIntExtra("key_interanl_mode", -1));
		pickTarget(select, folder, button);
	}

	private void pickTarget(FileSelectActivity select, String folder, int button) {
		ListView targets = (ListView)select.findViewById(R.id.file_list);
		// The list takes taps once it is read.
		host.runUntil(() -> FileListScreens.names(targets).contains(folder) && targets.isEnabled());
		FileListScreens.tap(targets, folder);
		// Waits for the screen to enter the folder, then idles 1.5 s before tapping the button.
		host.runUntil(() -> select.getCurPath().endsWith("/" + folder));
		FileListScreens.idle(1500);
		FileListScreens.clickButton(select, button);
		// Finished when the target screen is no longer on top.
		host.runUntil(() -> !(host.top() instanceof FileSelectActivity));
	}

	private String read(String path) {
		try {
			// Reads a served file as UTF-8; an IO error fails the test.
			return new String(Files.readAllBytes(new File(host.folder, path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks the entry titled titleId in the title bar's More popup. */
	private void more(OfficeFileBrowser browser, int titleId) {
		// Opens More and taps the entry whose text matches, then idles 600 ms. An entry missing
		// from More fails the test.
		FileListScreens.clickButton(browser, R.id.title_menu_more);
		ListView items = (ListView)shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (browser.getString(titleId).equals(((FileActionBarItem)items.getAdapter().getItem(i)).m_strText)) {
				Taps.tapItem(items, i);
				FileListScreens.idle(600);
				return;
			}
		}
		fail("no " + browser.getString(titleId) + " in More");
	}
}
