/*
 * Rebuilds the settings rows on every resume and sends both row clicks and check box messages to
 * onSettingSelected. There, a click flips a boolean preference, opens a dialog or starts another
 * screen, and the adapter is refreshed. Feature flags decide which optional rows appear. addItem
 * sets each row's enabled state, and the clear-history row's state is recomputed from whether
 * recent files exist. Dialogs are kept in fields so onDestroy can close them.
 */
package com.privenex.polarisoffice5.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;

import java.util.ArrayList;

/**
 * The settings list shown by SettingAdapter. Check box settings are stored as boolean preferences
 * (1 backup 12, 2 show extension 13, 3 auto-fit 14, 8 auto recovery 16, 10 use network 18,
 * 11 sync folder 80); the default format (0) is int preference 11, 0 for 97-2003 and 1 for 2007.
 * Rows are enabled only when started with key_interanl_mode true.
 */
public class SettingActivity extends RootActivity
{
	/**
	 * These are row ids, not positions: positions depend on which optional rows setSettingList
	 * adds, so rows are matched by m_nId.
	 */
	static final int ID_DEFAULT_FORMAT	= 0;
	static final int ID_BACKUP			= 1;
	static final int ID_SHOW_EXT		= 2;
	static final int ID_AUTOFIT			= 3;
	static final int ID_CLEAR_RECENT	= 4;
	static final int ID_AUTO_RECOVERY	= 8;
	static final int ID_DICTIONARY		= 9;
	static final int ID_NETWORK			= 10;
	static final int ID_SYNC_ON			= 11;
	static final int ID_SYNC_CYCLE		= 12;
	static final int ID_SYNC_WIFI		= 13;
	static final int ID_SYNC_SIZE		= 14;
	static final int ID_VERSION			= 21;

	private boolean				m_bInternalMode = false;
	private RuntimeConfig		m_oConfig = RuntimeConfig.getInstance();
	private ArrayList<SettingItem> m_oSettingList = new ArrayList<SettingItem>();
	private ListView			m_lvSettingList;
	private SettingAdapter		m_oSettingAdapter;
	private AlertDialog			m_oDialog = null;
	private FileManagerDialog	m_oFileDialog = null;

	/**
	 * Check box clicks arrive here with the row id as what.
	 */
	private Handler m_oCheckHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			onSettingSelected(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			m_bInternalMode = bundle.getBoolean("key_interanl_mode", false);

		setContentView(R.layout.cm_settings);

		TextView oTitle = (TextView)findViewById(R.id.cm_setting_title);
		oTitle.setText(R.string.po_menu_item_setting);

		m_lvSettingList = (ListView)findViewById(R.id.cm_setting_list);
		m_oSettingAdapter = new SettingAdapter(this, m_oCheckHandler);
		m_lvSettingList.setAdapter(m_oSettingAdapter);
		m_lvSettingList.setDivider(null);
		m_lvSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Title rows and disabled rows ignore clicks, and the size check drops positions
				// beyond the list.
				if (position < m_oSettingList.size())
				{
					SettingItem item = m_oSettingList.get(position);
					if (!item.m_IsTitle && item.m_bIsEnable)
						onSettingSelected(item.m_nId);
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		// Rebuilt on every resume so that changes made in screens started from here, and the
		// recent-files state, show on return.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		if (m_oDialog != null && m_oDialog.isShowing())
			m_oDialog.dismiss();
		if (m_oFileDialog != null)
			m_oFileDialog.dismiss();
		super.onDestroy();
	}

	private void setSettingList()
	{
		// Cleared first because this also runs after clearing history, and appending again would
		// duplicate every row.
		m_oSettingList.clear();

		addTitle(R.string.cm_setting_title_general);
		if (CMModelDefine.B.USE_DEFAULT_FORMAT())
			addItem(ID_DEFAULT_FORMAT, R.string.cm_setting_default_format, View.GONE);
		addItem(ID_BACKUP, R.string.cm_setting_backup, View.VISIBLE);
		addItem(ID_SHOW_EXT, R.string.cm_setting_show_ext, View.VISIBLE);
		if (CMModelDefine.B.USE_SETTING_AUTOFIT())
			addItem(ID_AUTOFIT, R.string.cm_setting_autofit, View.VISIBLE);
		addItem(ID_AUTO_RECOVERY, R.string.cm_setting_auto_recovery, View.VISIBLE);
		// The returned item's enabled flag is overwritten next. Outside internal mode it stays
		// off; inside, it depends on recent files existing.
		SettingItem clear = addItem(ID_CLEAR_RECENT, R.string.cm_setting_clear_recent, View.GONE);
		// Clearing is offered only while there is something to clear.
		clear.m_bIsEnable = m_bInternalMode && !RecentFileManager.getInstance().isEmpty(this);
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
			addItem(ID_DICTIONARY, R.string.cm_setting_dictionary, View.GONE);
		if (CMModelDefine.B.SHOW_USE_SETTING_NETWORK())
			addItem(ID_NETWORK, R.string.cm_setting_network, View.VISIBLE);

		if (WebStorageAPI.useSyncFolder(this))
		{
			addTitle(R.string.cm_setting_title_sync);
			addItem(ID_SYNC_ON, R.string.cm_setting_sync_on, View.VISIBLE);
			addItem(ID_SYNC_CYCLE, R.string.cm_setting_sync_cycle, View.GONE);
			addItem(ID_SYNC_WIFI, R.string.cm_setting_sync_wifi, View.VISIBLE);
			addItem(ID_SYNC_SIZE, R.string.cm_setting_sync_size, View.GONE);
		}

		addTitle(R.string.cm_setting_title_about);
		addItem(ID_VERSION, R.string.cm_setting_about, View.GONE);

		m_oSettingAdapter.setList(m_oSettingList);
	}

	private void addTitle(int aTitleId)
	{
		SettingItem item = new SettingItem();
		item.m_IsTitle = true;
		item.m_nTitleId = aTitleId;
		m_oSettingList.add(item);
	}

	private SettingItem addItem(int aId, int aTitleId, int aCheckShow)
	{
		SettingItem item = new SettingItem();
		item.m_nId = aId;
		item.m_nTitleId = aTitleId;
		item.m_nCheckShow = aCheckShow;
		// Outside internal mode only the version row is enabled, so the about screen can still be
		// reached.
		item.m_bIsEnable = m_bInternalMode || aId == ID_VERSION;
		m_oSettingList.add(item);
		return item;
	}

	private void onSettingSelected(int aId)
	{
		// Rows whose id has no case, such as ID_SYNC_CYCLE and ID_SYNC_SIZE, do nothing on click.
		switch (aId)
		{
		case ID_DEFAULT_FORMAT:
			showDefaultFormatDialog();
			break;
		case ID_BACKUP:
			// The default given to toggle decides an unset value: backup reads as false and is
			// written true on the first click.
			toggle(12, false);
			break;
		case ID_SHOW_EXT:
			toggle(13, true);
			// Tells the file lists that the extension setting changed.
			SharedPreferences.Editor e = getSharedPreferences("setDisplayExt_HTC", MODE_PRIVATE).edit();
			e.putBoolean("setDisplayExt", true);
			e.commit();
			break;
		case ID_AUTOFIT:
			toggle(14, true);
			break;
		case ID_AUTO_RECOVERY:
			toggle(16, true);
			break;
		case ID_CLEAR_RECENT:
			// Kept in a field so onDestroy can dismiss it; confirming it leads back to
			// onClearHistory.
			m_oFileDialog = new FileManagerDialog(this, null);
			m_oFileDialog.clearHistoryDlg();
			break;
		case ID_DICTIONARY:
			Intent dictionary = new Intent(this, SetDictionaryActivity.class);
			dictionary.putExtra("key_interanl_mode", m_bInternalMode);
			startActivity(dictionary);
			break;
		case ID_NETWORK:
			// Turning the network off takes effect at once; turning it on waits for the dialog's
			// OK.
			if (m_oConfig.getBooleanPreference(this, 18, false))
				toggle(18, false);
			else
				showUseNetworkDialog();
			break;
		case ID_SYNC_ON:
			toggle(80, true);
			break;
		case ID_SYNC_WIFI:
			// Flips between 0 and 1, with any other value becoming 0, then stores the whole sync
			// data through WebStorageAPI.
			WebStorageAPI.WSSyncData.syncNetwork = WebStorageAPI.WSSyncData.syncNetwork == 0 ? 1 : 0;
			WebStorageAPI.getInstance().setWebSyncSettings(this, 0, WebStorageAPI.WSSyncData.syncID,
					WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2, WebStorageAPI.WSSyncData);
			m_oSettingAdapter.notifyDataSetChanged();
			break;
		case ID_VERSION:
			startActivity(new Intent(this, OfficeProductInfo.class));
			break;
		default:
			break;
		}
	}

	private void toggle(int aKey, boolean aDefault)
	{
		// Reads with the caller's default and writes the negation, e.g. an unset key 13 with
		// default true is stored as false.
		boolean value = m_oConfig.getBooleanPreference(this, aKey, aDefault);
		m_oConfig.setBooleanPreference(this, aKey, !value);
		m_oSettingAdapter.notifyDataSetChanged();
	}

	private void showDefaultFormatDialog()
	{
		String[] items = { getString(R.string.cm_setting_default_format_2003), getString(R.string.cm_setting_default_format_2007) };
		// The checked row is 0 only for a stored 0. Anything else, including the default 1 when
		// unset, checks the 2007 row. The picked index is stored as is.
		m_oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_setting_default_format)
				.setSingleChoiceItems(items, m_oConfig.getIntPreference(this, 11, 1) == 0 ? 0 : 1, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_oConfig.setIntPreference(SettingActivity.this, 11, which);
						m_oSettingAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.create();
		m_oDialog.show();
	}

	private void showUseNetworkDialog()
	{
		// Only OK writes preference 18 as true; the negative button has no listener, so Cancel
		// leaves the value untouched.
		m_oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_setting_network)
				.setMessage(R.string.po_msg_use_network)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_oConfig.setBooleanPreference(SettingActivity.this, 18, true);
						m_oSettingAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.create();
		m_oDialog.show();
	}

	/**
	 * OK in the clear-history dialog: every recent document is forgotten.
	 */
	public void onClearHistory()
	{
		RecentFileManager.getInstance().clearRecentFiles(this);
		// Rebuilding recomputes the clear-history row's enabled state from the now-cleared recent
		// files.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();
	}
}
