/*
 * Drives the new-document flow from the home screen's OfficeHomeSwitch, opened for a content type
 * and folder. The switch starts TemplateListActivity for result with request code 4156. The
 * template screen's result is then fed back to the switch, which must start OfficeLauncherActivity
 * with INTCMD 1 and a key_new_file in that folder. Types 4, 6 and 5 show a grid with a single
 * Blank item and finish when it is tapped. Type 8 finishes the template screen at once without
 * showing a choice.
 */
package com.privenex.filemanager;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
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
import com.privenex.polarisoffice5.OfficeHomeSwitch;
import com.privenex.polarisoffice5.Taps;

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

	/**
	 * Asks the home screen's switch for a new document of aContentType in aFolder, and checks
	 * that it opens the template screen for it.
	 */
	static ShadowActivity.IntentForResult newDocument(OfficeHomeSwitch aSwitch)
	{
		// Takes the next for-result start off the shadow's queue, so each call sees a different
		// start.
		ShadowActivity.IntentForResult pick = shadowOf(aSwitch).getNextStartedActivityForResult();
		assertEquals(TemplateListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(4156, pick.requestCode);
		return pick;
	}

	static OfficeHomeSwitch openSwitch(int aContentType, File aFolder)
	{
		Intent intent = intent(OfficeHomeSwitch.class);
		// The list type, content type and folder all reach the switch as intent extras.
		intent.putExtra("key_list_type", 6);
		intent.putExtra("key_content_type", aContentType);
		intent.putExtra("key_current_file", aFolder.getPath());
		return open(OfficeHomeSwitch.class, intent);
	}

	/** The new document the switch opened in the launcher, after the template screen answered. */
	static Intent launched(OfficeHomeSwitch aSwitch, ShadowActivity.IntentForResult aPick, TemplateListActivity aTemplates)
	{
		// Calls the switch's onActivityResult with the template screen's code and data, as the
		// system would after that screen finished.
		shadowOf(aSwitch).receiveResult(aPick.intent, shadowOf(aTemplates).getResultCode(), shadowOf(aTemplates).getResultIntent());
		Intent launch = shadowOf(aSwitch).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), launch.getComponent().getClassName());
		// The launcher must be started with INTCMD 1.
		assertEquals(1, launch.getIntExtra("INTCMD", -1));
		return launch;
	}

	@Test
	public void blankTemplateOfEachNewDocumentTypeOpensANewFileInTheLauncher() throws Exception
	{
		File docs = storage("Docs");
		// Parallel arrays by index: type 4 uses the shared grid and .docx, 6 the shared grid and
		// .xlsx, 5 the slide grid and .pptx.
		int[] types = { 4, 6, 5 };
		int[] grids = { R.id.fm_template_grid, R.id.fm_template_grid, R.id.fm_template_grid_slide };
		String[] exts = { ".docx", ".xlsx", ".pptx" };
		for (int i = 0; i < types.length; i++)
		{
			OfficeHomeSwitch home = openSwitch(types[i], docs);
			ShadowActivity.IntentForResult pick = newDocument(home);
			TemplateListActivity templates = open(TemplateListActivity.class, pick.intent);
			GridView grid = (GridView)templates.findViewById(grids[i]);
			assertEquals(View.VISIBLE, grid.getVisibility());
			// Blank is the only item in the grid.
			assertEquals(1, grid.getAdapter().getCount());
			assertEquals("Blank", ((TemplateListItem)grid.getAdapter().getItem(0)).name);
			View cell = grid.getAdapter().getView(0, null, grid);
			assertEquals(templates.getString(R.string.fm_template_blank), ((TextView)cell.findViewById(R.id.fm_template_item_name)).getText().toString());

			// Tapping Blank must finish the screen with RESULT_OK, the folder and the type.
			Taps.tapItem(grid, 0);
			assertTrue(templates.isFinishing());
			Intent result = shadowOf(templates).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
			assertEquals(docs.getPath(), result.getStringExtra("key_current_folder"));
			assertEquals(types[i], result.getIntExtra("key_content_type", -1));
			assertFalse("Blank has no template file", result.hasExtra("key_template_file"));

			Intent launch = launched(home, pick, templates);
			assertEquals(types[i], launch.getIntExtra("key_content_type", -1));
			String newFile = launch.getStringExtra("key_new_file");
			// newFile is the failure message, so a wrong path shows in the report; it must lie
			// under the folder and end in the type's extension.
			assertTrue(newFile, newFile.startsWith(docs.getPath() + "/") && newFile.endsWith(exts[i]));
		}
	}

	@Test
	public void aTextDocumentSkipsTheChooser()
	{
		File docs = storage("Docs");
		OfficeHomeSwitch home = openSwitch(8, docs);
		ShadowActivity.IntentForResult pick = newDocument(home);
		TemplateListActivity templates = open(TemplateListActivity.class, pick.intent);
		// No grid is tapped; type 8 finishes on opening.
		assertTrue(templates.isFinishing());
		assertEquals(8, shadowOf(templates).getResultIntent().getIntExtra("key_content_type", -1));
		// A text document becomes a .txt file.
		assertTrue(launched(home, pick, templates).getStringExtra("key_new_file").endsWith(".txt"));
	}
}
