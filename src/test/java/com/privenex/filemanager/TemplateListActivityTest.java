package com.privenex.filemanager;

import static com.privenex.polarisoffice5.ListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest
{
	@After
	public void close()
	{
		closeAll();
	}

	/** The template screen for aContentType, as the new-document switch opens it. */
	static TemplateListActivity openTemplates(int aContentType, File aFolder)
	{
		Intent pick = intent(TemplateListActivity.class);
		pick.putExtra("key_content_type", aContentType);
		pick.putExtra("key_current_file", aFolder.getPath());
		return open(TemplateListActivity.class, pick);
	}

	@Test
	public void blankTemplateOfEachNewDocumentTypeOpensANewFileInTheLauncher() throws Exception
	{
		File docs = storage("Docs");
		OfficeFileBrowser browser = openBrowser(docs);

		int[] types = { 4, 6, 5 };
		int[] grids = { R.id.fm_template_grid, R.id.fm_template_grid, R.id.fm_template_grid_slide };
		String[] exts = { ".docx", ".xlsx", ".pptx" };
		for (int i = 0; i < types.length; i++)
		{
			TemplateListActivity templates = openTemplates(types[i], docs);
			GridView grid = (GridView)templates.findViewById(grids[i]);
			assertEquals(View.VISIBLE, grid.getVisibility());
			assertEquals(1, grid.getAdapter().getCount());
			assertEquals("Blank", ((TemplateListItem)grid.getAdapter().getItem(0)).name);
			View cell = grid.getAdapter().getView(0, null, grid);
			assertEquals(templates.getString(R.string.fm_template_blank), ((TextView)cell.findViewById(R.id.fm_template_item_name)).getText().toString());

			grid.performItemClick(cell, 0, 0);
			ShadowActivity picked = shadowOf(templates);
			assertTrue(templates.isFinishing());
			assertEquals(Activity.RESULT_OK, picked.getResultCode());
			Intent result = picked.getResultIntent();
			assertEquals(docs.getPath(), result.getStringExtra("key_current_folder"));
			assertEquals(types[i], result.getIntExtra("key_content_type", -1));
			assertFalse("Blank has no template file", result.hasExtra("key_template_file"));

			browser.onActivityResult(4156, Activity.RESULT_OK, result);
			ShadowActivity.IntentForResult launch = shadowOf(browser).getNextStartedActivityForResult();
			assertEquals(OfficeLauncherActivity.class.getName(), launch.intent.getComponent().getClassName());
			assertEquals(1, launch.intent.getIntExtra("INTCMD", -1));
			assertEquals(types[i], launch.intent.getIntExtra("key_content_type", -1));
			String newFile = launch.intent.getStringExtra("key_new_file");
			assertTrue(newFile, newFile.startsWith(docs.getPath() + "/") && newFile.endsWith(exts[i]));
		}
	}

	@Test
	public void aTextDocumentSkipsTheChooser()
	{
		File docs = storage("Docs");
		OfficeFileBrowser browser = openBrowser(docs);

		TemplateListActivity templates = openTemplates(8, docs);
		assertTrue(templates.isFinishing());
		Intent result = shadowOf(templates).getResultIntent();
		assertEquals(docs.getPath(), result.getStringExtra("key_current_folder"));
		assertEquals(8, result.getIntExtra("key_content_type", -1));

		browser.onActivityResult(4156, Activity.RESULT_OK, result);
		Intent launch = shadowOf(browser).getNextStartedActivity();
		assertEquals(1, launch.getIntExtra("INTCMD", -1));
		assertTrue(launch.getStringExtra("key_new_file").endsWith(".txt"));
	}
}
