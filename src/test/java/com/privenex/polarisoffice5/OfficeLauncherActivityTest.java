/*
 * Robolectric tests of the launcher activity that is given a file path. Each test builds or names
 * a file, runs the launcher on it through DocScreens, and then checks the next activity it
 * started, the latest toast or the latest dialog. The tests cover routing by extension, a full
 * internal data folder, missing or already open files, and the prompt shown when another document
 * has unsaved edits. DocScreens.closeAll runs after each test, including a failed one.
 */
package com.privenex.polarisoffice5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OfficeLauncherActivityTest {

	@After
	public void closeScreens() {
		DocScreens.closeAll();
	}

	/**
	 * Launches on a new file and returns the intent the launcher started, also checking that it
	 * carries the path under key_filename and INTCMD as -1. getNextStartedActivity gives null when
	 * nothing started, so a refused file fails here with a NullPointerException, not an assertion.
	 */
	private static Intent started(String name) throws Exception {
		File f = DocScreens.file(name, "x");
		Intent next = shadowOf(DocScreens.launch(f.getPath())).getNextStartedActivity();
		assertEquals(f.getPath(), next.getStringExtra("key_filename"));
		assertEquals(-1, next.getIntExtra("INTCMD", 0));
		return next;
	}

	@Test
	public void sendsEachExtensionToItsScreen() throws Exception {
		// Each row pairs a file name with the activity class its intent must name, and only the
		// extension differs: a.ppsx must go to SlideShowActivity while a.pptx goes to
		// PPTMainActivity.
		Object[][] map = {
			{ "a.doc", WordEditorActivity.class }, { "a.docx", WordEditorActivity.class },
			{ "a.dot", WordEditorActivity.class }, { "a.dotx", WordEditorActivity.class },
			{ "a.rtf", WordEditorActivity.class }, { "a.hwp", WordEditorActivity.class },
			{ "a.xls", SheetEditorActivity.class }, { "a.xlsx", SheetEditorActivity.class },
			{ "a.csv", SheetEditorActivity.class }, { "a.ppt", PPTMainActivity.class },
			{ "a.pptx", PPTMainActivity.class }, { "a.ppsx", SlideShowActivity.class },
			{ "a.pdf", PDFViewerActivity.class }, { "a.txt", TextEditorActivity.class },
			{ "a.odt", ViewerActivity.class },
		};
		// The file name is the failure message, so a wrong route reports which extension went
		// astray.
		for (Object[] m : map)
			assertEquals((String) m[0], ((Class<?>) m[1]).getName(), started((String) m[0]).getComponent().getClassName());
	}

	/** A device whose internal storage is full: its data folder is on a volume with no free space (/proc). */
	@Implements(Environment.class)
	public static class FullInternalStorage extends ShadowEnvironment {
		@Implementation
		protected static File getDataDirectory() {
			return new File("/proc/data");
		}
	}

	/**
	 * The shadow applies to this test only, so the data directory lies under /proc while external
	 * storage is reported as mounted.
	 */
	@Test
	@Config(shadows = FullInternalStorage.class)
	public void opensWhenTheInternalStorageIsFullButTheExternalHasRoom() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent next = shadowOf(DocScreens.launch(DocScreens.file("room.docx", "x").getPath())).getNextStartedActivity();
		assertNotNull("refused for insufficient memory", next);
		assertEquals(WordEditorActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusesAMissingFileAndAFileThatIsOpen() throws Exception {
		// The path is in the app's files folder, but no file is ever created there.
		String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.docx").getPath();
		assertNull(shadowOf(DocScreens.launch(missing)).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dm_file_open_err), ShadowToast.getTextOfLatestToast());

		File docx = DocScreens.docx("open.docx", 1);
		// Opening the file once in WordEditorActivity is what makes a second launch on the same
		// path be refused.
		DocScreens.open(WordEditorActivity.class, shadowOf(DocScreens.launch(docx.getPath())).getNextStartedActivity());
		assertNull(shadowOf(DocScreens.launch(docx.getPath())).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.po_already_open), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksToSaveTheChangedDocumentBeforeOpeningAnother() throws Exception {
		File first = DocScreens.docx("first.docx", 1);
		WordEditorActivity word = DocScreens.open(WordEditorActivity.class, shadowOf(DocScreens.launch(first.getPath())).getNextStartedActivity());
		// Edit mode, from the action bar's menu.
		Taps.tap(DocScreens.shown(word, R.id.actionbar_menu));
		DocScreens.idle();
		Taps.tap(word.getMainActionBar().getPopupMenu().getContentView().findViewById(280));
		// Text committed through the screen view's input connection leaves the open document with
		// unsaved edits before the second launch.
		word.getScreenView().onCreateInputConnection(new EditorInfo()).commitText("changed", 1);
		DocScreens.settle();

		File second = DocScreens.docx("second.docx", 1);
		OfficeLauncherActivity launcher = DocScreens.launch(second.getPath());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// With unsaved edits the launcher starts nothing and shows a dialog first. Its positive
		// button leads to a second, different dialog, whose positive button reads Discard.
		AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
		Taps.tap(close.getButton(DialogInterface.BUTTON_POSITIVE));
		DocScreens.settle();
		AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(save != close);
		assertEquals(launcher.getString(R.string.dm_discard), save.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		Taps.tap(save.getButton(DialogInterface.BUTTON_POSITIVE));
		DocScreens.settle();
		// Discarding finishes the word screen, and only after that does the launcher start the
		// intent for the second file.
		assertTrue(word.isFinishing());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(second.getPath(), next.getStringExtra("key_filename"));
	}
}
