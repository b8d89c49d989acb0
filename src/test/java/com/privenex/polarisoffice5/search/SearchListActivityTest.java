/*
 * Covers the file search screen that the browser's search button opens: typing a word, listing
 * matching files under a folder, opening a hit, and the history of searched words. openSearch goes
 * through the browser, so the screen gets the same intent it would get in use. closeAll after each
 * run shuts the screens the helpers opened. Searched words are kept between screens, so a later
 * search screen offers them, filtered by what is typed.
 */
package com.privenex.polarisoffice5.search;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	/**
	 * Reads the word of every adapter item, not just the rows on screen, so the result does not
	 * depend on layout.
	 */
	static List<String> words(ListView aHistory)
	{
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < aHistory.getAdapter().getCount(); i++)
			words.add(((SearchListItem)aHistory.getAdapter().getItem(i)).m_strWord);
		return words;
	}

	/** The search screen as the browser's search button opens it, on aFolder. */
	public static SearchListActivity openSearch(File aFolder)
	{
		// Opens the browser and taps its search button, then idles so the screen can start. It
		// checks the started intent's target and builds SearchListActivity from that intent.
		OfficeFileBrowser browser = openBrowser(aFolder);
		Taps.tap(browser.findViewById(R.id.title_menu_search));
		idle(600);
		Intent search = shadowOf(browser).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		return open(SearchListActivity.class, search);
	}

	@Test
	public void findsFilesByPartOfTheNameKeepsTheWordAndOpensAHit() throws Exception
	{
		File docs = storage("Docs");
		write(new File(docs, "Report 2024.docx"), "r");
		write(new File(docs, "Sub/monthly-report.txt"), "m");
		write(new File(docs, "notes.txt"), "n");

		SearchListActivity search = openSearch(docs);
		EditText key = (EditText)search.findViewById(R.id.file_search_key);
		View button = search.findViewById(R.id.file_search_btn);
		ListView results = (ListView)search.findViewById(R.id.file_list);

		key.setText("   ");
		// A word made only of spaces leaves the button disabled.
		assertFalse("a blank word is refused", button.isEnabled());

		key.setText("REPORT");
		assertTrue(button.isEnabled());
		Taps.tap(button);
		// Matching ignores case and reaches into the subfolder. "REPORT" finds "Report 2024.docx"
		// and "Sub/monthly-report.txt" but not "notes.txt", in no fixed order.
		waitForNamesInAnyOrder(results, "Report 2024.docx", "monthly-report.txt");
		assertEquals(View.VISIBLE, results.getVisibility());

		tap(results, "monthly-report.txt");
		// A hit is handed to OfficeLauncherActivity for a result, with the file's full path in
		// key_filename.
		ShadowActivity.IntentForResult launch = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(new File(docs, "Sub/monthly-report.txt").getPath(), launch.intent.getStringExtra("key_filename"));
		search.finish();

		// The word is kept: the next search screen offers it, and a tap puts it in the field.
		SearchListActivity again = openSearch(docs);
		ListView history = (ListView)again.findViewById(R.id.file_search_list);
		// The history keeps the word as it was typed, in capitals.
		waitUntil(() -> "history " + words(history), () -> words(history).contains("REPORT"));
		Taps.tapItem(history, words(history).indexOf("REPORT"));
		assertEquals("REPORT", ((EditText)again.findViewById(R.id.file_search_key)).getText().toString());
	}

	@Test
	public void everyHistoryWordMarksTheTypedPart() throws Exception
	{
		SearchListActivity search = openSearch(storage("Docs"));
		EditText key = (EditText)search.findViewById(R.id.file_search_key);
		View button = search.findViewById(R.id.file_search_btn);
		for (String word : new String[] { "report", "reply" })
		{
			key.setText(word);
			Taps.tap(button);
			idle(600);
		}

		// Typing "rep" keeps both words, since each of them starts with it.
		key.setText("rep");
		ListView history = (ListView)search.findViewById(R.id.file_search_list);
		waitUntil(() -> "history " + words(history), () -> words(history).size() == 2);
		// An exact layout 4000 pixels tall leaves room for every row, so both become children and
		// can be inspected.
		history.measure(View.MeasureSpec.makeMeasureSpec(history.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		history.layout(0, 0, history.getWidth(), 4000);
		assertEquals(2, history.getChildCount());
		for (int i = 0; i < history.getChildCount(); i++)
		{
			TextView text = (TextView)history.getChildAt(i).findViewById(R.id.po_search_itemlist);
			// getSpans(0, 3) collects spans that touch the first three characters, the length of
			// "rep"; exactly one colour span must mark them.
			assertTrue(text.getText() + " is not marked", text.getText() instanceof Spanned
					&& ((Spanned)text.getText()).getSpans(0, 3, ForegroundColorSpan.class).length == 1);
		}
	}
}
