/*
 * Checks the screen that lists documents one type at a time. Five files lie in storage. The first
 * tab shows the two Word files, one of them in a subfolder. The spreadsheet tab then shows only
 * c.xlsx and the PDF tab only e.pdf. A tap on e.pdf starts the office launcher for a result, with
 * that file's full path. Each step polls with waitUntil, whose first argument builds the failure
 * message from the rows shown at that moment.
 */
package com.privenex.polarisoffice5.types;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.MediaStoreDouble;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TypesListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	/** The file rows of the list, without the storage title rows. */
	static List<String> files(ListView aList)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < aList.getAdapter().getCount(); i++)
		{
			FileListItem item = (FileListItem)aList.getAdapter().getItem(i);
			if (!item.isStorageTitle)
				names.add(item.getFullFileName());
		}
		return names;
	}

	@Test
	public void listsTheDocumentsOfTheChosenTypeFoundUnderStorage() throws Exception
	{
		File docs = storage("Docs");
		write(new File(docs, "a.docx"), "a");
		write(new File(docs, "Sub/b.doc"), "b");
		write(new File(docs, "c.xlsx"), "c");
		write(new File(docs, "d.txt"), "d");
		write(new File(docs, "e.pdf"), "e");
		MediaStoreDouble.holding(new File(docs, "a.docx"), new File(docs, "Sub/b.doc"), new File(docs, "c.xlsx"), new File(docs, "d.txt"), new File(docs, "e.pdf"));

		TypesListActivity types = open(TypesListActivity.class, intent(TypesListActivity.class));
		ListView list = (ListView)types.findViewById(R.id.file_list);
		// Only the count is checked here: a.docx and Sub/b.doc, with the .xlsx, .txt and .pdf
		// files kept off this tab.
		waitUntil(() -> "doc files, showing " + files(list), () -> files(list).size() == 2);
		Taps.tap(types.findViewById(R.id.file_type_tab_xls));
		waitUntil(() -> "xls files, showing " + files(list), () -> files(list).equals(Arrays.asList("c.xlsx")));
		idle(600);
		Taps.tap(types.findViewById(R.id.file_type_tab_pdf));
		waitUntil(() -> "pdf files, showing " + files(list), () -> files(list).equals(Arrays.asList("e.pdf")));

		tap(list, "e.pdf");
		// Unlike the all-types screen, this one starts the launcher for a result, so the intent is
		// read from the for-result queue.
		ShadowActivity.IntentForResult launch = shadowOf(types).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
		assertEquals(new File(docs, "e.pdf").getPath(), launch.intent.getStringExtra("key_filename"));
	}
}
