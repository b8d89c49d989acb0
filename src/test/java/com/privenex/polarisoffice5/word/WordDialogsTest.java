package com.privenex.polarisoffice5.word;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.office.baseframe.EditorTestDoc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The Word editor's own dialogs: header and footer, page layout, bookmark, view settings. */
public class WordDialogsTest extends EditorTestDoc {

	@Before
	public void open() throws Exception {
		openWord("word.docx", "Minutes");
		type(" of the meeting");
		settle();
	}

	/** Insert, then "Etc.": the Word layout menu, and a row of it. */
	private void layoutMenu(int row) {
		popover(R.id.actionbar_insert, 131);
		AlertDialog layout = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = (ListView) Shadows.shadowOf(layout).getView();
		Taps.tapItem(items, row);
		settle();
	}

	@Test
	public void editsTheFooterChosenFromTheLayoutMenu() {
		layoutMenu(0);
		HeaderFooterActivity headerFooter = EditorTestDoc.startedDialog(mWord, HeaderFooterActivity.class, 39);
		Taps.tap(headerFooter.findViewById(R.id.header_footer_footer));
		EditorTestDoc.returnResult(mWord, headerFooter);
		settle();
		assertEquals(mWord.getString(R.string.dm_page_footer_edit), ((TextView) bar(R.id.actionbar_title)).getText().toString());

		type("Page notes");
		settle();
		assertEquals("Page notes", text());
		// The menu button, now Done, goes back to the body, which kept the text typed there.
		Taps.tap(bar(R.id.actionbar_menu));
		settle();
		assertEquals(" of the meeting", text());
	}

	@Test
	public void insertsAFootnoteAtTheCaret() {
		layoutMenu(2);
		assertArrayEquals(new Object[] { 0, -1 }, mEngine.getToldArgs("ISetRefNote"));
	}

	@Test
	public void turnsThePagesToLandscape() {
		popover(R.id.actionbar_menu, 9);
		PageLayoutActivity layout = EditorTestDoc.startedDialog(mWord, PageLayoutActivity.class, 33);
		Taps.tap(((ViewGroup) layout.findViewById(R.id.page_layout_orientation)).findViewById(R.id.button_02));
		settle();
		Taps.tap(layout.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, layout);
		// Back on the editor the page is drawn again, and then the new layout is applied.
		mWord.getScreenView().surfaceChanged(mWord.getScreenView().getHolder(), 0, 320, 400);
		settle();

		Object[] told = EvInterface.getInterface().getToldArgs("ISetPaperInfo");
		assertEquals(PageLayoutActivity.MASK_ORIENTATION, told[0]);
		assertEquals(1, ((EV.PAPER_INFO) told[1]).a_OrientationType);
	}

	/** Insert, Etc., Bookmark: a bookmark of that name at the caret. */
	private void insertBookmark(String name) {
		layoutMenu(1);
		BookmarkActivity bookmark = EditorTestDoc.startedDialog(mWord, BookmarkActivity.class, 8);
		((EditText) bookmark.findViewById(R.id.bookmark_name)).setText(name);
		Taps.tap(bookmark.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, bookmark);
	}

	/** Lines typed past the bottom of the view; then Insert, Etc., Bookmark asks for a name: the caret, where it goes, is in view. */
	private void typeLinesThenBookmark(int lines) {
		for (int i = 0; i < lines; i++)
			type("\nItem " + i);
		settle();
		layoutMenu(1);
		assertNotNull(EditorTestDoc.startedDialog(mWord, BookmarkActivity.class, 8).findViewById(R.id.bookmark_name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void keepsTheCaretInViewWhileTypingPastTheBottom() throws Exception {
		// The page holds about 55 lines; the view shows about 25.
		typeLinesThenBookmark(50);
		close();
		openWord("list.docx", "Items");
		typeLinesThenBookmark(30);
	}

	@Test
	public void goesInTheViewerToEachBookmarkInsertedWhileEditing() throws Exception {
		insertBookmark("Opening");
		type("\nDecisions: none");
		settle();
		insertBookmark("Decisions");
		popover(R.id.actionbar_menu, 280);
		assertTrue(mWord.IsViewerMode());

		// Menu, Bookmark lists both; a tap on one puts the caret at its place.
		String[] before = { " of the meeting", " of the meeting\nDecisions: none" };
		for (int i = 0; i < 2; i++) {
			popover(R.id.actionbar_menu, 52);
			BookmarkActivity bookmarks = EditorTestDoc.startedDialog(mWord, BookmarkActivity.class, 8);
			ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_list);
			assertEquals(2, list.getCount());
			Taps.tapItem(list, i);
			assertTrue(bookmarks.isFinishing());
			settle();
			assertEquals(before[i], mEngine.IGetCaretBeforeString(before[1].length()));
		}

		// They are this document's: another has none to go to.
		close();
		viewWord("other.docx", "Notes");
		Taps.tap(bar(R.id.actionbar_menu));
		settle();
		assertFalse(mWord.getMainActionBar().getPopupMenu().getContentView().findViewById(52).isEnabled());
	}

	/** Menu, View settings: the dialog, and its No margin box. */
	private CheckBox noMarginBox() {
		popover(R.id.actionbar_menu, 119);
		ViewSettEventDlg settings = (ViewSettEventDlg) ShadowDialog.getLatestDialog();
		ArrayList<View> boxes = new ArrayList<View>();
		settings.getWindow().getDecorView().findViewsWithText(boxes, mWord.getString(R.string.view_sett_no_margin), View.FIND_VIEWS_WITH_TEXT);
		return (CheckBox) boxes.get(0);
	}

	@Test
	public void keepsNoMarginCheckedWhenTheViewSettingsOpenAgain() throws Exception {
		CheckBox noMargin = noMarginBox();
		assertFalse(noMargin.isChecked());
		Taps.tap(noMargin);
		Taps.tap(((ViewSettEventDlg) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		settle();

		assertTrue(noMarginBox().isChecked());
		ShadowDialog.getLatestDialog().dismiss();

		// It is this document's setting: another opens with margins.
		close();
		openWord("other.docx", "Notes");
		assertFalse(noMarginBox().isChecked());
	}

	@Test
	public void keepsTheCommentInsertedAtTheText() {
		EditorTestDoc.tap(mWord, 60, 55);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_memo_insert);
		assertTrue(mWord.mMemo_view.isShown());
		((EditText) mWord.findViewById(R.id.memo_view_edit)).setText("Ask about dates");
		Taps.tap(mWord.findViewById(R.id.memo_view_close));
		assertFalse(mWord.mMemo_view.isShown());

		EditorTestDoc.tap(mWord, 60, 55);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_memo);
		assertEquals("Ask about dates", ((EditText) mWord.findViewById(R.id.memo_view_edit)).getText().toString());
		assertTrue(EvInterface.getInterface().IHasDocComments());
	}
}
