package com.privenex.polarisoffice5.zip;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.search.SearchListActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnzipFileListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	private File docs;
	private OfficeFileBrowser browser;
	private ListView files;

	private void browse(String... aNames)
	{
		browser = openBrowser(docs);
		files = (ListView)browser.findViewById(R.id.file_list);
		waitForNames(files, Arrays.asList(aNames));
	}

	/** Taps the archive and answers the extract question with aButton. */
	private void extract(String aZip, int aButton)
	{
		// After an extraction the list takes no input until the media store is told.
		waitUntil("the list to take input", files::isEnabled);
		tap(files, aZip);
		Taps.tap(latestAlert().getButton(aButton));
		idle(600);
	}

	/** The screen the browser started for aRequest, and its intent. */
	private ShadowActivity.IntentForResult started(Class<?> aClass, int aRequest)
	{
		ShadowActivity.IntentForResult next = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(aClass.getName(), next.intent.getComponent().getClassName());
		assertEquals(aRequest, next.requestCode);
		return next;
	}

	/** Answers the browser's password request with aPassword, as typed in the input dialog. */
	private void typePassword(String aPassword)
	{
		ShadowActivity.IntentForResult ask = started(FileManagerInputDialog.class, 4138);
		FileManagerInputDialog dialog = open(FileManagerInputDialog.class, ask.intent);
		((EditText)dialog.findViewById(R.id.po_common_edit)).setText(aPassword);
		idle(600);
		Taps.tap(dialog.findViewById(R.id.title_menu_ok));
		shadowOf(browser).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private void waitForToast(int aText)
	{
		String text = browser.getString(aText);
		waitUntil(() -> "toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static List<String> entries(UnzipFileListActivity aPreview)
	{
		ListView list = (ListView)aPreview.findViewById(R.id.unzip_entry_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String)list.getAdapter().getItem(i));
		return names;
	}

	@Test
	public void extractsAPlainArchiveInPlace() throws Exception
	{
		docs = storage("Docs");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(docs, "photos.zip")))) {
			zos.putNextEntry(new ZipEntry("2024/trip.txt"));
			zos.write("trip".getBytes("UTF-8"));
			zos.closeEntry();
		}
		browse("photos.zip");
		extract("photos.zip", DialogInterface.BUTTON_POSITIVE);
		waitForToast(R.string.fm_msg_unzip_success);
		assertEquals("trip", new String(Files.readAllBytes(new File(docs, "photos/2024/trip.txt").toPath()), "UTF-8"));
		waitForNames(files, Arrays.asList("photos", "photos.zip"));
	}

	@Test
	public void aPasswordProtectedArchiveIsPreviewedAndExtractedOnlyWithItsPassword() throws Exception
	{
		docs = storage("Docs");
		Files.copy(getClass().getResourceAsStream("secret-infozip.zip"), new File(docs, "secret.zip").toPath());
		browse("secret.zip");

		extract("secret.zip", DialogInterface.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult preview = started(UnzipFileListActivity.class, 4118);
		UnzipFileListActivity list = open(UnzipFileListActivity.class, preview.intent);
		assertEquals(Arrays.asList("docs/", "docs/report.txt", "docs/sub/", "docs/sub/data.txt"), entries(list));
		Taps.tap(list.findViewById(R.id.unzip_btn_extract));
		shadowOf(browser).receiveResult(preview.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle(600);

		typePassword("guess");
		waitForToast(R.string.fm_err_extract_password);
		assertFalse(new File(docs, "secret/docs/report.txt").exists());

		// Again: the folder is there now, so the browser first asks to overwrite it.
		extract("secret.zip", DialogInterface.BUTTON_POSITIVE);
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		idle(600);
		typePassword("secret");
		waitForToast(R.string.fm_msg_unzip_success);
		assertEquals("The quarterly report.\n", new String(Files.readAllBytes(new File(docs, "secret/docs/report.txt").toPath()), "UTF-8"));
		assertTrue(new File(docs, "secret/docs/sub/data.txt").length() > 0);
	}

	@Test
	public void thePreviewShowsTheNamesInTheChosenCharsetAndExtractsWithIt() throws Exception
	{
		// UTF-8 names without the archive's UTF-8 flag: the locale's charset garbles them.
		docs = storage("Docs");
		String name = "\u041e\u0442\u0447\u0451\u0442.txt";
		try (ZipArchiveOutputStream zos = new ZipArchiveOutputStream(new File(docs, "names.zip"))) {
			zos.setEncoding("UTF-8");
			zos.setUseLanguageEncodingFlag(false);
			zos.putArchiveEntry(new ZipArchiveEntry(name));
			zos.write("report".getBytes("UTF-8"));
			zos.closeArchiveEntry();
		}
		browse("names.zip");
		extract("names.zip", DialogInterface.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult preview = started(UnzipFileListActivity.class, 4118);
		UnzipFileListActivity list = open(UnzipFileListActivity.class, preview.intent);
		Spinner charset = (Spinner)list.findViewById(R.id.unzip_charset);
		assertEquals("windows-1252", charset.getSelectedItem());
		assertFalse(entries(list).contains(name));

		Taps.tap(charset);
		Taps.tapItem((ListView)shadowOf(list.getApplication()).getLatestPopupWindow().getContentView(), 0);
		idle(100);
		assertEquals("UTF-8", charset.getSelectedItem());
		assertEquals(Arrays.asList(name), entries(list));

		Taps.tap(list.findViewById(R.id.unzip_btn_extract));
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("UTF-8", result.getStringExtra("key_zip_charset"));
		assertEquals(new File(docs, "names.zip").getPath(), result.getStringExtra("key_zip_file"));
		assertFalse(result.getBooleanExtra("key_zip_move", true));
		shadowOf(browser).receiveResult(preview.intent, shadowOf(list).getResultCode(), result);
		waitForToast(R.string.fm_msg_unzip_success);
		assertEquals("report", new String(Files.readAllBytes(new File(docs, "names/" + name).toPath()), "UTF-8"));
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
		SearchListActivity search = SearchListActivityTest.openSearch(docs);
		((EditText)search.findViewById(R.id.file_search_key)).setText("archive");
		Taps.tap(search.findViewById(R.id.file_search_btn));
		ListView results = (ListView)search.findViewById(R.id.file_list);
		waitForNames(results, Arrays.asList("archive.zip"));

		// The search screen extracts and moves: the preview gets and returns key_zip_move.
		tap(results, "archive.zip");
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL));
		idle(600);
		ShadowActivity.IntentForResult preview = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(UnzipFileListActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(4118, preview.requestCode);
		UnzipFileListActivity list = open(UnzipFileListActivity.class, preview.intent);
		Taps.tap(list.findViewById(R.id.unzip_btn_extract));
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("key_zip_move", false));
		shadowOf(search).receiveResult(preview.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		String done = search.getString(R.string.fm_msg_unzip_success);
		waitUntil(() -> "the extraction", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("inside", new String(Files.readAllBytes(new File(docs, "Sub/archive/inside.txt").toPath()), "UTF-8"));
	}
}
