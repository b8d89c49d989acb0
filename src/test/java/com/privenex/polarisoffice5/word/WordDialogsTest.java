package com.privenex.polarisoffice5.word;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EditorTestDoc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The Word editor's own dialogs: header and footer, page layout, bookmark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.privenex.polarisoffice5.MyApplication.class)
public class WordDialogsTest {

	private WordEditorActivity mWord;

	@After
	public void close() {
		EditorTestDoc.closeAll();
	}

	@Before
	public void open() throws Exception {
		mWord = EditorTestDoc.openForEdit(EditorTestDoc.make("word.docx", "Minutes"), WordEditorActivity.class).get();
		mWord.getScreenView().onCreateInputConnection(new EditorInfo()).commitText(" of the meeting", 1);
		settle();
	}

	private static void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Taps an item of the popover an action bar button opens. */
	private void popover(int button, int item) {
		mWord.findViewById(button).performClick();
		settle();
		PopupWindow popover = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popover.getContentView().findViewById(item).performClick();
		settle();
	}

	/** Insert, then "Etc.": the Word layout menu, and a row of it. */
	private void layoutMenu(int row) {
		popover(R.id.actionbar_insert, 131);
		AlertDialog layout = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = (ListView) Shadows.shadowOf(layout).getView();
		items.performItemClick(items.getChildAt(row), row, row);
		settle();
	}

	@Test
	public void editsTheHeaderChosenFromTheLayoutMenu() {
		layoutMenu(0);

		HeaderFooterActivity headerFooter = EditorTestDoc.startedDialog(mWord, HeaderFooterActivity.class, 39);
		headerFooter.findViewById(R.id.header_footer_header).performClick();
		EditorTestDoc.returnResult(mWord, headerFooter);

		assertArrayEquals(new Object[] { 0 }, EvInterface.getInterface().getToldArgs("ISetHeaderFooterNavigation"));
	}

	@Test
	public void turnsThePagesToLandscape() {
		popover(R.id.actionbar_menu, 9);
		PageLayoutActivity layout = EditorTestDoc.startedDialog(mWord, PageLayoutActivity.class, 33);
		((ViewGroup) layout.findViewById(R.id.page_layout_orientation)).findViewById(R.id.button_02).performClick();
		settle();
		layout.mActionTitleBar.getButton().performClick();
		EditorTestDoc.returnResult(mWord, layout);
		// Back on the editor the page is drawn again, and then the new layout is applied.
		mWord.getScreenView().surfaceChanged(mWord.getScreenView().getHolder(), 0, 320, 400);
		settle();

		Object[] told = EvInterface.getInterface().getToldArgs("ISetPaperInfo");
		assertEquals(PageLayoutActivity.MASK_ORIENTATION, told[0]);
		assertEquals(1, ((EV.PAPER_INFO) told[1]).a_OrientationType);
	}

	@Test
	public void insertsABookmarkAtTheCaret() {
		layoutMenu(1);
		BookmarkActivity bookmark = EditorTestDoc.startedDialog(mWord, BookmarkActivity.class, 8);
		((EditText) bookmark.findViewById(R.id.bookmark_name)).setText("Decisions");
		bookmark.mActionTitleBar.getButton().performClick();
		EditorTestDoc.returnResult(mWord, bookmark);

		assertArrayEquals(new Object[] { 1, "Decisions" }, EvInterface.getInterface().getToldArgs("IBookmarkEditor"));
	}
}
