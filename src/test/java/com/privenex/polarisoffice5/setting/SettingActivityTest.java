/*
 * Changes options on the settings and dictionary screens and checks that they are stored in
 * RuntimeConfig and used elsewhere. Each test opens a screen with key_interanl_mode set and finds
 * rows through settingRow by their item id. It reads the stored values back with the preference
 * keys shown. setUp writes a.txt into the prepared documents folder before each run, and close
 * shuts the opened screens afterwards.
 */
package com.privenex.polarisoffice5.setting;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest
{
	private File docs;

	@After
	public void close()
	{
		closeAll();
	}

	@Before
	public void setUp() throws Exception
	{
		docs = prepareDocs();
		write(new File(docs, "a.txt"), "hello");
	}

	/**
	 * Finds the adapter position whose SettingItem has the given id. It then measures and lays out
	 * the list 4000 pixels tall so that position is a laid-out child; with the list unscrolled,
	 * the child index equals the position. With no match, fail throws, and the return after it
	 * exists only so the method compiles.
	 */
	private static View settingRow(ListView aList, int aId)
	{
		for (int i = 0; i < aList.getAdapter().getCount(); i++)
		{
			if (((SettingItem)aList.getAdapter().getItem(i)).m_nId == aId)
			{
				aList.measure(View.MeasureSpec.makeMeasureSpec(aList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				aList.layout(0, 0, aList.getWidth(), 4000);
				return aList.getChildAt(i);
			}
		}
		fail("no setting " + aId);
		return null;
	}

	@Test
	public void changesAreKeptAndTheFileListUsesThem()
	{
		// Recording a.txt as a recent file enables the clear-recent row checked below.
		RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), new File(docs, "a.txt").getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		intent.putExtra("key_interanl_mode", true);
		SettingActivity settings = open(SettingActivity.class, intent);
		ListView list = (ListView)settings.findViewById(R.id.cm_setting_list);
		RuntimeConfig config = RuntimeConfig.getInstance();

		Taps.tap(settingRow(list, SettingActivity.ID_SHOW_EXT).findViewById(R.id.settings_item_selected));
		idle(100);
		// The default passed is true, so reading false shows that the ID_SHOW_EXT toggle stored
		// false under key 13.
		assertFalse(config.getBooleanPreference(settings, 13, true));
		Taps.tap(settingRow(list, SettingActivity.ID_BACKUP).findViewById(R.id.settings_item_selected));
		idle(100);
		// In the same way, the ID_BACKUP toggle must store true under key 12, against a default of
		// false.
		assertTrue(config.getBooleanPreference(settings, 12, false));

		View clear = settingRow(list, SettingActivity.ID_CLEAR_RECENT);
		assertTrue(clear.isEnabled());
		// Tapping the row asks for confirmation. The positive button empties the recent files, and
		// the row then turns disabled.
		Taps.tapItem(list, list.indexOfChild(clear));
		Taps.tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		idle(100);
		assertTrue(RecentFileManager.getInstance().isEmpty(settings));
		assertFalse(settingRow(list, SettingActivity.ID_CLEAR_RECENT).isEnabled());

		// The file list now names files without their extension.
		OfficeFileBrowser browser = openBrowser(docs);
		ListView files = (ListView)browser.findViewById(R.id.file_list);
		waitForNames(files, Arrays.asList("a.txt"));
		// The row is found by the file's full name, while the name it shows is "a".
		assertEquals("a", ((TextView)row(files, "a.txt").findViewById(R.id.file_item_name)).getText().toString());
	}

	@Test
	public void aDictionaryChoiceIsStoredAndShown()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDictionaryActivity.class);
		intent.putExtra("key_interanl_mode", true);
		SetDictionaryActivity dictionaries = open(SetDictionaryActivity.class, intent);
		ListView list = (ListView)dictionaries.findViewById(R.id.cm_setting_list);
		View korean = settingRow(list, SetDictionaryActivity.SET_DICTIONARY_KO);
		// A setting row shows no category band above it.
		assertFalse(korean.findViewById(R.id.cm_setting_title).isShown());
		// Tapping the row opens a list dialog. Choosing item 1 stores 1 under key 90, and the
		// row's subtitle then shows the cm_dictionary_ko_en_summary string.
		Taps.tapItem(list, list.indexOfChild(korean));
		ListView choices = latestAlert().getListView();
		Taps.tapItem(choices, 1);
		idle(100);
		assertEquals(1, RuntimeConfig.getInstance().getIntPreference(dictionaries, 90, 0));
		assertEquals(dictionaries.getString(R.string.cm_dictionary_ko_en_summary),
				((TextView)settingRow(list, SetDictionaryActivity.SET_DICTIONARY_KO).findViewById(R.id.settings_item_sub_title)).getText().toString());
	}
}
