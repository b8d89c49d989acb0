/*
 * Runs the app from its icon to the home screen and through that screen's jobs. mHost launches the
 * app, reports the screen on top and the intents started, goes back, lets delayed steps run and
 * closes every screen. Outside intents are collected in mHost.external. Each test gets a
 * LocalNoticeServer on a temporary folder, and the help and notice URLs asserted below begin with
 * its address. Taps go through tap and tapRow, which move the clock past the app's refusal of
 * quick taps. The recovery tests put an auto-saved copy and its preference in place before
 * launching.
 */
package com.privenex.polarisoffice5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice5.browser.FileListScreens;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.broadcast.BroadcastActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.stub.notice.LocalNoticeServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The start and the home screen's jobs, run as a user would from the app's icon. */
@RunWith(RobolectricTestRunner.class)
public class OfficeHomeActivityTest {

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards. The notice server is
	 * started on its notices folder, where a test can drop a notice file.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private LocalNoticeServer mNotices;
	private StartHost mHost;

	@Before
	public void setUp() throws IOException {
		mNotices = LocalNoticeServer.start(mFolder.newFolder("notices"));
		// The property can only be set after the server starts, because the address is known only
		// then.
		System.setProperty("docmaster.notice.server", mNotices.getAddress());
		mHost = new StartHost();
		// The clock starts again with each test; a tap refused in the last one is not refused here.
		Utils.setButtonEnable();
	}

	@After
	public void tearDown() {
		mHost.closeAll();
		mNotices.stop();
		// System properties are global to the JVM, so the address is cleared here to keep it from
		// reaching a later test.
		System.clearProperty("docmaster.notice.server");
	}

	/** Starts the app and allows network use when it asks; returns the home screen. */
	private OfficeHomeActivity launchHome() {
		// Every launch here ends with the network-use question; this helper answers yes to it.
		OfficeHomeActivity home = (OfficeHomeActivity) mHost.launch();
		answerNetworkQuestion(DialogInterface.BUTTON_POSITIVE);
		return home;
	}

	private void answerNetworkQuestion(int button) {
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// Fails at once when no question is showing, instead of tapping a dialog left from an
		// earlier step.
		assertTrue("the network-use question shows", question != null && question.isShowing());
		Taps.tap(question.getButton(button));
		mHost.settle();
	}

	/** A tap, half a second after the last one (the app refuses quicker taps). */
	private void tap(View v) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		Taps.tap(v);
		// settle lets the tap's delayed steps run before the next check.
		mHost.settle();
	}

	/** Taps the (last) row of list that shows text. */
	private void tapRow(AdapterView<?> list, String text) {
		// Rows are walked from the last to the first, so of two rows with the same text the later
		// one is tapped. getView builds each row afresh, so rows off the screen are searched too.
		// With no match it throws an AssertionError naming the text.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(600));
				Taps.tapItem(list, i);
				mHost.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; a partial match does not
	 * count.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** The list of the popup the home screen shows last (new document, more). */
	private AdapterView<?> popupList() {
		// Expects the latest popup window to hold a list with id fm_more_list; a popup without one
		// gives null here.
		return (AdapterView<?>) shadowOf(mHost.app).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
	}

	private static String text(android.app.Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Returns null for a hidden view, so a test can assert that a label is off, as with all
		// types.
		return v.isShown() ? v.getText().toString() : null;
	}

	private File document(String name, String text) throws IOException {
		// Writes into Documents on external storage, replacing any file of the same name.
		File dir = new File(FileListScreens.externalStorage(), "Documents");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	/** What an editor's auto-save leaves: the copy in the temp save folder, named after doc. */
	private File autoSavedCopy(File doc, String text) throws IOException {
		File copies = new File(CMDefine.OfficeDefaultPath.getInstance(mHost.app).TEMP_SAVE_PATH());
		copies.mkdirs();
		File copy = new File(copies, doc.getName());
		try (FileOutputStream out = new FileOutputStream(copy)) {
			out.write(text.getBytes("UTF-8"));
		}
		// The preference maps the copy's path to the document's path. The recovery tests check
		// that it is kept when saving fails and removed when the copy is deleted.
		RuntimeConfig.getInstance().setStringPreference(mHost.app, copy.getPath(), doc.getPath());
		return copy;
	}

	@Test
	public void launchShowsTheLogoAsksForNetworkUseThenShowsTheShortcuts() {
		OfficeHomeActivity home = (OfficeHomeActivity) mHost.launch();
		// The logo is started with a show time of 2000, before the network question appears.
		assertEquals(2000, mHost.lastStarted(OfficeMainLogo.class).getIntExtra("key_show_time", 0));
		answerNetworkQuestion(DialogInterface.BUTTON_POSITIVE);

		assertSame(home, mHost.top());
		// Answering yes stores true in boolean preference 18;
		// refusingNetworkUseKeepsTheHelpPageClosed checks the refusal.
		assertTrue(RuntimeConfig.getInstance().getBooleanPreference(home, 18, false));
		assertEquals("Browser", text(home, R.id.home_tv_browser));
		assertEquals("Types", text(home, R.id.home_tv_types));
		assertEquals("Favorites", text(home, R.id.home_tv_favorites));
		assertEquals("Broadcast", text(home, R.id.home_tv_broadcast));
		assertNull("all types is off in this model", text(home, R.id.home_tv_all_types));
	}

	@Test
	public void shortcutsOpenTheirListsAndTheDrawerSwitchesList() {
		OfficeHomeActivity home = launchHome();

		tap(home.findViewById(R.id.home_ico_browser));
		// The browser shortcut opens OfficeFileBrowser with storage type 1 and an OfficeHomeSwitch
		// screen beside it; back returns to home.
		assertEquals(1, mHost.top(OfficeFileBrowser.class).getIntent().getIntExtra("key_storage_type", 0));
		assertNotNull(mHost.find(OfficeHomeSwitch.class));
		mHost.back();
		assertSame(home, mHost.top());

		tap(home.findViewById(R.id.home_ico_favorites));
		mHost.top(FavoriteListActivity.class);
		mHost.back();
		tap(home.findViewById(R.id.home_ico_broadcast));
		mHost.top(BroadcastActivity.class);
		mHost.back();

		tap(home.findViewById(R.id.home_ico_types));
		TypesListActivity types = mHost.top(TypesListActivity.class);
		// The drawer, shown a moment at the start, has closed: the user swipes it open.
		types.getSlidingMenu().showBehind();
		// The drawer's Favorites row switches to the favorites list, and back from that list still
		// lands on home.
		tapRow((AdapterView<?>) types.findViewById(R.id.po_navi_list), "Favorites");
		mHost.top(FavoriteListActivity.class);
		mHost.back();
		assertSame(home, mHost.top());
	}

	@Test
	public void aRecentDocumentOpensFromItsThumbnailAndLeavesTheListByItsDeleteButton() throws IOException {
		File doc = document("notes.txt", "Hello");
		// The recent entry is added before launch so that home shows it as its thumbnail.
		RecentFileManager.getInstance().InsertFileInfoToDB(mHost.app, doc.getPath());
		OfficeHomeActivity home = launchHome();
		assertEquals("notes.txt", text(home, R.id.home_thumbnail_name));

		tap(home.findViewById(R.id.home_thumbnail_layout));
		assertEquals(doc.getPath(), mHost.lastStarted(OfficeLauncherActivity.class).getStringExtra("key_filename"));
		// The thumbnail opens through the launcher with the file's path, and the text editor ends
		// on top with the same path.
		assertEquals(doc.getPath(), mHost.top(TextEditorActivity.class).getIntent().getStringExtra("key_filename"));
		mHost.closeAll();

		// After every screen is closed, a new launch gives a fresh home for the long press.
		home = launchHome();
		Taps.longPress(home.findViewById(R.id.home_thumbnail_layout));
		// The delete button shown by the long press has the item's index as its id.
		tap(home.findViewById(0));
		assertTrue(RecentFileManager.getInstance().isEmpty(home));
		// Once the only recent file is gone, the home shows the samples instead, the first named
		// Sample.docx.
		assertEquals("the samples are left", "Sample.docx", text(home, R.id.home_thumbnail_name));
	}

	/** The thumbnail (picture over name) on the home that shows name. */
	private static View thumbnail(Activity home, String name) {
		ArrayList<View> names = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches text it contains without regard to case, so a count of one
		// also checks that no other label contains the name. The name's parent is taken as the
		// thumbnail.
		assertEquals(name + " shows", 1, names.size());
		return (View) names.get(0).getParent();
	}

	@Test
	public void withNoRecentDocumentsTheSamplesShowOpenAsNewDocumentsAndRefuseDeletion() throws IOException {
		OfficeHomeActivity home = launchHome();
		Taps.longPress(thumbnail(home, "Sample.docx"));
		mHost.settle();
		// A sample cannot be deleted: no delete button shows, a failure toast appears, and the
		// thumbnail stays.
		assertFalse("no delete button", home.findViewById(0).isShown());
		assertEquals(home.getString(R.string.po_msg_thumbnail_delete_fail), ShadowToast.getTextOfLatestToast());
		assertNotNull(thumbnail(home, "Sample.docx"));

		String[] samples = { "Sample.docx", "Sample.xlsx", "Sample.pptx" };
		Class<?>[] editors = { WordEditorActivity.class, SheetEditorActivity.class, PPTMainActivity.class };
		// samples and editors pair by index, and each sample must open in its own editor.
		for (int i = 0; i < samples.length; i++) {
			View sample = thumbnail(home, samples[i]);
			assertNotNull(((ImageView) sample.findViewById(R.id.home_thumbnail_image)).getDrawable());
			tap(sample);
			Intent open = mHost.lastStarted(OfficeLauncherActivity.class);
			assertEquals(3, open.getIntExtra("INTCMD", 0));
			String template = open.getStringExtra("key_template_file");
			try (InputStream asset = mHost.app.getAssets().open("sample/" + samples[i])) {
				// Command 3 carries a template file whose bytes must equal the sample asset. The
				// editor then works on a file of the sample's name at the root of external
				// storage, not on the template.
				assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(template).toPath()));
			}
			EvBaseViewerActivity editor = (EvBaseViewerActivity) mHost.top();
			assertSame(editors[i], editor.getClass());
			assertEquals(new File(FileListScreens.externalStorage(), samples[i]).getPath(), editor.getOpenFilePath());
			mHost.closeAll();
			// The launcher refuses a second open within three seconds, so its last-open record is
			// cleared before home is launched again for the next sample.
			mHost.app.getSharedPreferences("beforeOpenInfo", 0).edit().clear().commit();
			home = launchHome();
		}

		// Chinese locales open the samples' Chinese copies.
		Locale locale = Locale.getDefault();
		// Locale.setDefault is JVM-wide, so the old locale is restored in finally even when an
		// assertion fails.
		Locale.setDefault(Locale.CHINA);
		try {
			tap(thumbnail(home, "Sample.docx"));
			mHost.top(WordEditorActivity.class);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void newDocumentsGoThroughTheTemplateListIntoTheirEditors() {
		OfficeHomeActivity home = launchHome();
		tap(home.findViewById(R.id.title_menu_new));
		tapRow(popupList(), home.getString(R.string.po_menu_item_new_doc));
		TemplateListActivity templates = mHost.top(TemplateListActivity.class);
		// The new-document row opens the template list with content type 4. The blank template
		// then reaches the launcher with command 1 and a new file name ending in .docx.
		assertEquals(4, templates.getIntent().getIntExtra("key_content_type", 0));
		tapRow((AdapterView<?>) templates.findViewById(R.id.fm_template_grid), templates.getString(R.string.fm_template_blank));
		Intent open = mHost.lastStarted(OfficeLauncherActivity.class);
		assertEquals(1, open.getIntExtra("INTCMD", 0));
		assertTrue(open.getStringExtra("key_new_file").endsWith(".docx"));
		mHost.top(WordEditorActivity.class);
		mHost.closeAll();
		// The launcher takes a second new document only three seconds (of wall-clock time) after
		// the first: the user comes back later.
		mHost.app.getSharedPreferences("beforeOpenInfo", 0).edit().clear().commit();

		home = launchHome();
		tap(home.findViewById(R.id.title_menu_new));
		tapRow(popupList(), home.getString(R.string.po_menu_item_new_txt));
		open = mHost.lastStarted(OfficeLauncherActivity.class);
		assertTrue(open.getStringExtra("key_new_file").endsWith(".txt"));
		mHost.top(TextEditorActivity.class);
	}

	@Test
	public void autoSavedCopiesAreOfferedOnTheNextStart() throws IOException {
		File doc = document("plan.docx", "saved");
		File copy = autoSavedCopy(doc, "edited");

		mHost.launch();
		// A recorded copy sends the launch to OfficeRecoveryActivity, whose dialog names the
		// document.
		mHost.top(OfficeRecoveryActivity.class);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(mHost.app.getString(R.string.cm_msg_auto_recovery), "plan.docx"), shadowOf(offer).getMessage());
		Taps.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		mHost.settle();
		// Saving writes beside the document with the recovery name in brackets before the
		// extension: for a name R, plan.docx becomes plan[R].docx. The copy is then deleted, and
		// no recovery is left pending.
		File saved = new File(doc.getParentFile(), "plan[" + mHost.app.getString(R.string.cm_default_auto_recovery_name) + "].docx");
		assertTrue(saved.isFile());
		assertFalse(copy.exists());
		assertFalse(Utils.isDocumentRecovery(mHost.app));
	}

	@Test
	public void anAutoSavedCopyOfADocumentWithoutExtensionIsSaved() throws IOException {
		File doc = document("notes", "saved");
		autoSavedCopy(doc, "edited");

		mHost.launch();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(mHost.app.getString(R.string.cm_msg_auto_recovery), "notes"), shadowOf(offer).getMessage());
		Taps.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		mHost.settle();
		// Without an extension, the bracketed name goes at the end: notes becomes notes[R].
		assertTrue(new File(doc.getParentFile(), "notes[" + mHost.app.getString(R.string.cm_default_auto_recovery_name) + "]").isFile());
	}

	@Test
	public void anAutoSavedCopyStaysWhenItCannotBeSaved() throws IOException {
		// The user has removed the document's folder since the auto-save.
		File copy = autoSavedCopy(new File(FileListScreens.externalStorage(), "Gone/plan.docx"), "edited");

		// Only the temp folder was made, so the document's folder Gone does not exist and saving
		// fails; the copy and its preference must both stay.
		mHost.launch();
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		mHost.settle();
		assertTrue("the only copy of the edits stays", copy.isFile());
		assertNotNull(RuntimeConfig.getInstance().getStringPreference(mHost.app, copy.getPath(), null));
	}

	@Test
	public void anAutoSavedCopyOpensInItsEditorOrIsDeleted() throws IOException {
		File copy = autoSavedCopy(document("list.txt", "saved"), "edited");
		mHost.launch();
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		mHost.settle();
		// The neutral button opens the copy itself, not the document, in the text editor.
		assertEquals(copy.getPath(), mHost.top(TextEditorActivity.class).getIntent().getStringExtra("key_filename"));
		mHost.closeAll();

		mHost.launch();
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		mHost.settle();
		// The negative button deletes the copy and its preference, and no editor opens.
		assertFalse(copy.exists());
		assertNull(RuntimeConfig.getInstance().getStringPreference(mHost.app, copy.getPath(), null));
		assertNull("nothing opens", mHost.find(TextEditorActivity.class));
	}

	@Test
	public void helpOpensTheHelpPageAndAboutShowsTheVersion() {
		OfficeHomeActivity home = launchHome();
		tap(home.findViewById(R.id.title_menu_more));
		tapRow(popupList(), home.getString(R.string.po_menu_item_help));
		answerNetworkQuestion(DialogInterface.BUTTON_POSITIVE);
		// Help asks the network question again; after yes, the view intent is the last one in
		// mHost.external.
		Intent help = mHost.external.get(mHost.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://" + mNotices.getAddress() + "/help.html", help.getDataString());

		tap(home.findViewById(R.id.title_menu_more));
		tapRow(popupList(), home.getString(R.string.po_menu_item_setting));
		SettingActivity settings = mHost.top(SettingActivity.class);
		tapRow((AdapterView<?>) settings.findViewById(R.id.cm_setting_list), settings.getString(R.string.cm_setting_about));
		// About shows "version " followed by the app's version name.
		assertEquals("version " + Utils.getVersionName(home), text(mHost.top(OfficeProductInfo.class), R.id.tv_about_version));
	}

	@Test
	public void aNoticeFromTheNoticeServerShowsBehindTheNoticeIcon() throws IOException {
		File notice = new File(mFolder.getRoot(), "notices/0001.properties");
		try (FileOutputStream out = new FileOutputStream(notice)) {
			// A properties file in the notices folder is the notice the home finds at launch and
			// marks with the icon.
			out.write("created=2024-01-02\ntitle=Update\ntext=A new version\n".getBytes("UTF-8"));
		}
		OfficeHomeActivity home = launchHome();
		View icon = home.findViewById(R.id.title_notice);
		assertTrue(icon.isShown());

		tap(icon);
		answerNetworkQuestion(DialogInterface.BUTTON_POSITIVE);
		Intent page = mHost.external.get(mHost.external.size() - 1);
		// The notice page is asked for with lang=en, and the icon hides once the notice is read.
		assertEquals("http://" + mNotices.getAddress() + "/notice.html?lang=en", page.getDataString());
		assertFalse(icon.isShown());
		mHost.closeAll();

		home = launchHome();
		assertFalse("a notice read is not shown again", home.findViewById(R.id.title_notice).isShown());
	}

	@Test
	public void backOnTheLogoClosesTheApp() {
		// With letTimeRun false the logo is still on top after launch, so back reaches it; that
		// also finishes home and leaves no screen.
		mHost.letTimeRun = false;
		OfficeHomeActivity home = (OfficeHomeActivity) mHost.launch();
		mHost.top(OfficeMainLogo.class);
		mHost.back();
		assertTrue(home.isFinishing());
		assertNull(mHost.top());
	}

	@Test
	public void refusingTheStoragePermissionClosesTheApp() {
		String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int[] denied = new int[] { PackageManager.PERMISSION_DENIED };
		// Refused while the app may still ask: a note, and the app closes.
		shadowOf(mHost.app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
		OfficeHomeActivity home = (OfficeHomeActivity) mHost.launchWithoutPermission();
		// The home asks for storage writing when it starts. The refusal is then passed straight to
		// onRequestPermissionsResult with request code 0.
		assertEquals(write, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		home.onRequestPermissionsResult(0, new String[] { write }, denied);
		assertEquals(home.getString(R.string.permission_reauest_storage_redemand_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		mHost.closeAll();

		// Refused for good: the app offers its settings page, and closes if the user comes back
		// without granting it.
		shadowOf(mHost.app.getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
		home = (OfficeHomeActivity) mHost.launchWithoutPermission();
		home.onRequestPermissionsResult(0, new String[] { write }, denied);
		// A refusal for good does not finish at once; the dialog's yes starts the app's details
		// settings page.
		assertFalse(home.isFinishing());
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		mHost.settle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mHost.external.get(mHost.external.size() - 1).getAction());
		// Coming back with request code 4228 and RESULT_CANCELED finishes home.
		shadowOf(home).callOnActivityResult(4228, Activity.RESULT_CANCELED, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void refusingNetworkUseKeepsTheHelpPageClosed() {
		OfficeHomeActivity home = launchHome();
		tap(home.findViewById(R.id.title_menu_more));
		tapRow(popupList(), home.getString(R.string.po_menu_item_help));
		answerNetworkQuestion(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(mHost.external.isEmpty());
		// No outside intent is started. Preference 18 is read with a default of true, so only a
		// stored false passes.
		assertFalse(RuntimeConfig.getInstance().getBooleanPreference(home, 18, true));
	}
}
