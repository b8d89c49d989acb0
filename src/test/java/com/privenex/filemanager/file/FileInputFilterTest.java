/*
 * Installs FileInputFilter's input filters on a real EditText, so each setText passes through them
 * the way typing would. The tests check four things: characters banned from file names are
 * dropped, input stops after a line break, a length cap cuts the text and toasts in the folder
 * wording, and an emoji is removed without losing the letter after it.
 */
package com.privenex.filemanager.file;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileInputFilterTest {

	private EditText nameField(FileInputFilter filter) {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setFilters(filter.getFilters());
		return edit;
	}

	@Test
	public void dropsCharactersThatNoFileNameMayHoldAndStopsAtLineBreak() {
		EditText edit = nameField(new FileInputFilter(RuntimeEnvironment.getApplication()));
		edit.setText("re:port*?.doc");
		assertEquals("report.doc", edit.getText().toString());
		edit.setText("first\nsecond");
		// The line break itself is kept; everything after it is cut.
		assertEquals("first\n", edit.getText().toString());
	}

	@Test
	public void cutsToTheMaximumLengthAndSaysSoInTheFolderWording() {
		FileInputFilter filter = new FileInputFilter(RuntimeEnvironment.getApplication());
		filter.setMaxLength(5);
		filter.setEditFolder(true);
		EditText edit = nameField(filter);
		edit.setText("abcdefgh");
		assertEquals("abcde", edit.getText().toString());
		// The expected toast is the folder-length string formatted with the cap of 5.
		// setEditFolder(true) selects the folder wording.
		String expected = String.format(RuntimeEnvironment.getApplication()
				.getString(com.privenex.docmaster.R.string.fm_err_invalid_folder_length), 5);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepsALetterTypedRightAfterAnEmoji() {
		EditText edit = nameField(new FileInputFilter(RuntimeEnvironment.getApplication()));
		// The emoji is a surrogate pair. Both halves are dropped and the "b" after it survives,
		// giving "ab".
		edit.setText("a\uD83D\uDE00b");
		assertEquals("ab", edit.getText().toString());
	}
}
