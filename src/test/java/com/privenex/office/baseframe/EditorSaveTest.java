/*
 * Tests saving a Word document opened for editing. open types into a new document so that each
 * test starts with the engine reporting changes. The tests then drive the editor's save popover,
 * its back-press question, its auto-save timer, and the save-as and PDF dialogs it starts for a
 * result. Those dialogs are built from the intents the editor started, and their results go back
 * through EditorTestDoc.startedDialog and then returnResult, in that order, since returnResult
 * uses the request that startedDialog kept.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.common.define.CMDefine;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.print.HostPrintManager;
import com.privenex.polarisoffice5.Taps;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Saving a Word document: save, the question when leaving with changes, the recovery copy. */
public class EditorSaveTest extends EditorTestDoc {

	/**
	 * The file openWord wrote, alone in its own folder; save-as copies and exported PDFs are
	 * expected beside it.
	 */
	private File mDoc;

	@Before
	public void open() throws Exception {
		mDoc = openWord("save.docx", "Plan");
		type("Goals");
		settle();
		// Typing then settling must leave the document modified, so every test begins with unsaved
		// changes.
		assertTrue(mEngine.IDocumentModified_Editor());
	}

	@Test
	@Config(shadows = HostPrintManager.class)
	public void savesAndThenPrintsFromTheSavePopover() {
		popover(R.id.actionbar_save, 1);

		// Item 1 of the save popover must hand the document's own path to ISaveDocument and clear
		// the modified flag.
		assertEquals(mDoc.getPath(), mEngine.getToldArgs("ISaveDocument")[0]);
		assertFalse(mEngine.IDocumentModified_Editor());

		// Saved, it prints (the first print asks to allow network use).
		HostPrintManager.sAdapter = null;
		// sAdapter was cleared just before, so the check below passes only if this print run sets
		// it. Item 81 first shows a dialog whose positive button has to be tapped.
		popover(R.id.actionbar_save, 81);
		Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		assertNotNull(HostPrintManager.sAdapter);
	}

	@Test
	public void asksToSaveWhenLeavingWithChanges() {
		mWord.onBackPressed();
		settle();
		// The editor asks with its managed dialog 24. Robolectric's showDialog does not reach the
		// two-argument onCreateDialog the editor builds it in, so the test shows the dialog itself.
		assertEquals(Integer.valueOf(24), Shadows.shadowOf(mWord).getLastShownDialogId());
		AlertDialog ask = (AlertDialog) mWord.onCreateDialog(24, null);
		ask.show();
		assertEquals(mWord.getString(R.string.dm_save_changes_conform), Shadows.shadowOf(ask).getMessage());

		// The positive answer must both save to the document's path and finish the editor.
		Taps.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		assertEquals(mDoc.getPath(), mEngine.getToldArgs("ISaveDocument")[0]);
		assertTrue(mWord.isFinishing());
	}

	@Test
	public void leavesARecoveryCopyAfterTheAutoSaveTime() {
		// Two minutes of main-looper time must be enough for the editor's auto-save. The copy is
		// looked for in the temp save folder under the document's name, the folder
		// OfficeHomeActivityTest offers recovery from.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		settle();
		File copy = new File(CMDefine.OfficeDefaultPath.getInstance(mWord).TEMP_SAVE_PATH(), mDoc.getName());
		assertTrue(copy.isFile());
	}

	/**
	 * Item 3 must start SaveAsActivity with request code 12; startedDialog throws otherwise, and
	 * it keeps the request for returnResult.
	 */
	private com.privenex.polarisoffice5.common.SaveAsActivity saveAs() {
		popover(R.id.actionbar_save, 3);
		return EditorTestDoc.startedDialog(mWord, com.privenex.polarisoffice5.common.SaveAsActivity.class, 12);
	}

	@Test
	public void savesACopyUnderTheNameTyped() {
		com.privenex.polarisoffice5.common.SaveAsActivity dialog = saveAs();
		((android.widget.EditText) dialog.findViewById(R.id.saveas_editname)).setText("Plan 2");
		settle();
		Taps.tap(dialog.mActionTitleBar.getButton());
		// Done sets the dialog's result, and returnResult passes it to the editor. The typed name
		// gets the document's extension, so "Plan 2" becomes "Plan 2.docx" in the same folder.
		EditorTestDoc.returnResult(mWord, dialog);

		File copy = new File(mDoc.getParentFile(), "Plan 2.docx");
		assertEquals(copy.getPath(), mEngine.getToldArgs("ISaveDocument")[0]);
		assertTrue(copy.isFile());
	}

	@Test
	public void refusesANameThatIsTaken() throws Exception {
		// An empty file is enough to take the name before the dialog opens.
		new File(mDoc.getParentFile(), "Taken.docx").createNewFile();
		com.privenex.polarisoffice5.common.SaveAsActivity dialog = saveAs();
		((android.widget.EditText) dialog.findViewById(R.id.saveas_editname)).setText("Taken");
		settle();
		// Done stays off for the name.
		assertFalse(dialog.mActionTitleBar.getButton().isEnabled());
	}

	@Test
	public void keepsSaveOffForANameStartingWithADotWhenTheScreenComesBack() {
		popover(R.id.actionbar_save, 3);
		android.content.Intent started = Shadows.shadowOf(mWord).getNextStartedActivityForResult().intent;
		// The dialog is built here rather than through startedDialog, because the test needs its
		// controller to pause and resume it.
		ActivityController<com.privenex.polarisoffice5.common.SaveAsActivity> saveAs = Robolectric.buildActivity(com.privenex.polarisoffice5.common.SaveAsActivity.class, started).setup();
		((android.widget.EditText) saveAs.get().findViewById(R.id.saveas_editname)).setText(".Plan");
		settle();
		assertFalse(saveAs.get().mActionTitleBar.getButton().isEnabled());

		// Pausing and resuming must not turn Done back on for a name already refused.
		saveAs.pause().resume();
		assertFalse(saveAs.get().mActionTitleBar.getButton().isEnabled());
	}

	@Test
	public void exportsAPdfUnderTheNameTyped() {
		popover(R.id.actionbar_save, 2);
		// Item 2 must start ExportToPdf with request code 29.
		com.privenex.polarisoffice5.common.ExportToPdf dialog = EditorTestDoc.startedDialog(mWord, com.privenex.polarisoffice5.common.ExportToPdf.class, 29);
		((android.widget.EditText) dialog.findViewById(R.id.saveas_editname)).setText("Plan handout");
		settle();
		Taps.tap(dialog.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, dialog);
		settle();

		File pdf = new File(mDoc.getParentFile(), "Plan handout.pdf");
		assertTrue(pdf.isFile());
		// A non-empty length checks that the export wrote content and did not only create the
		// file.
		assertTrue(pdf.length() > 0);
	}
}
