package com.privenex.polarisoffice5.search;

import static com.privenex.polarisoffice5.ListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;

import android.content.DialogInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.shadows.ShadowToast;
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

	static List<String> words(ListView aHistory)
	{
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < aHistory.getAdapter().getCount(); i++)
			words.add(((SearchListItem)aHistory.getAdapter().getItem(i)).m_strWord);
		return words;
	}

	/** The search screen as the browser's search button opens it, on aFolder. */
	static SearchListActivity openSearch(File aFolder)
	{
		OfficeFileBrowser browser = openBrowser(aFolder);
		browser.findViewById(R.id.title_menu_search).performClick();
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
		assertFalse("a blank word is refused", button.isEnabled());

		key.setText("REPORT");
		assertTrue(button.isEnabled());
		button.performClick();
		waitForNamesInAnyOrder(results, "Report 2024.docx", "monthly-report.txt");
		assertEquals(View.VISIBLE, results.getVisibility());

		tap(results, "monthly-report.txt");
		ShadowActivity.IntentForResult launch = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(new File(docs, "Sub/monthly-report.txt").getPath(), launch.intent.getStringExtra("key_filename"));
		search.finish();

		// The word is kept: the next search screen offers it, and a tap puts it in the field.
		SearchListActivity again = openSearch(docs);
		ListView history = (ListView)again.findViewById(R.id.file_search_list);
		waitUntil(() -> "history " + words(history), () -> words(history).contains("REPORT"));
		history.performItemClick(null, words(history).indexOf("REPORT"), 0);
		assertEquals("REPORT", ((EditText)again.findViewById(R.id.file_search_key)).getText().toString());
	}

	@Test
	public void aZipHitIsExtractedAndMovedThroughThePreview() throws Exception
	{
		File docs = storage("Docs");
		new File(docs, "Sub").mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(docs, "Sub/archive.zip")))) {
			zos.putNextEntry(new ZipEntry("inside.txt"));
			zos.write("inside".getBytes("UTF-8"));
			zos.closeEntry();
		}
		SearchListActivity search = openSearch(docs);
		((EditText)search.findViewById(R.id.file_search_key)).setText("archive");
		search.findViewById(R.id.file_search_btn).performClick();
		ListView results = (ListView)search.findViewById(R.id.file_list);
		waitForNames(results, Arrays.asList("archive.zip"));

		// The search screen extracts and moves: the preview gets and returns key_zip_move.
		tap(results, "archive.zip");
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(600);
		ShadowActivity.IntentForResult preview = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(UnzipFileListActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(4118, preview.requestCode);
		UnzipFileListActivity list = open(UnzipFileListActivity.class, preview.intent);
		list.findViewById(R.id.unzip_btn_extract).performClick();
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("key_zip_move", false));
		shadowOf(search).receiveResult(preview.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		String done = search.getString(R.string.fm_msg_unzip_success);
		waitUntil(() -> "the extraction", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("inside", new String(Files.readAllBytes(new File(docs, "Sub/archive/inside.txt").toPath()), "UTF-8"));
	}
}
