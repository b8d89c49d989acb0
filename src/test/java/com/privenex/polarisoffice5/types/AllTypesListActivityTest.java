/*
 * Checks the screen that lists documents of every kind. Five files are written under a storage
 * folder and registered with the media store double. The list should show the four documents by
 * bare name, in any order, and leave the photo out. A file in a subfolder is shown without its
 * folder. A tap on one starts the office launcher with that file's full path.
 */
package com.privenex.polarisoffice5.types;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.MediaStoreDouble;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllTypesListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	@Test
	public void listsEveryDocumentTheStorageScanFinds() throws Exception
	{
		File docs = storage("Docs");
		write(new File(docs, "a.docx"), "a");
		write(new File(docs, "Sub/b.pptx"), "b");
		write(new File(docs, "c.xls"), "c");
		write(new File(docs, "d.txt"), "d");
		write(new File(docs, "photo.jpg"), "not a document");
		// The photo is handed to the media store double along with the documents, so it is the
		// list itself that must leave photo.jpg out.
		MediaStoreDouble.holding(new File(docs, "a.docx"), new File(docs, "Sub/b.pptx"), new File(docs, "c.xls"), new File(docs, "d.txt"), new File(docs, "photo.jpg"));

		AllTypesListActivity all = open(AllTypesListActivity.class, intent(AllTypesListActivity.class));
		ListView list = (ListView)all.findViewById(R.id.file_list);
		waitForNamesInAnyOrder(list, "a.docx", "b.pptx", "c.xls", "d.txt");

		tap(list, "b.pptx");
		Intent launch = shadowOf(all).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(new File(docs, "Sub/b.pptx").getPath(), launch.getStringExtra("key_filename"));
	}
}
