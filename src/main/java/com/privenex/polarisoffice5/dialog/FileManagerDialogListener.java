package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.OfficeFileManager;
import com.privenex.polarisoffice5.setting.SettingActivity;

/**
 * Buttons of a FileManagerDialog: OK hands the confirmed action (and the typed name) to the
 * activity that opened the dialog. Dialog types: 0 delete, 1 clear history, 3 remove account,
 * 4 sync, 5 rename file, 6 rename folder, 7 new folder, 8 use network. Cancel on the network
 * dialog drops the cloud connection, like cancelling the dialog.
 */
public class FileManagerDialogListener implements DialogInterface.OnClickListener
{
	private Activity	m_oParent;
	private int			m_nDialogType;
	private String		m_strInputName	= "";

	public FileManagerDialogListener(Activity aParent, int aDialogType)
	{
		m_oParent = aParent;
		m_nDialogType = aDialogType;
	}

	public void setInputName(String aName)
	{
		m_strInputName = aName;
	}

	@Override
	public void onClick(DialogInterface aDialog, int aWhich)
	{
		if (aWhich != DialogInterface.BUTTON_POSITIVE)
		{
			if (m_nDialogType == 8)
			{
				if (m_oParent instanceof FileBaseActivity)
					((FileBaseActivity)m_oParent).onCancelCloudConnection();
				else if (m_oParent instanceof FileSyncActivity)
					((FileSyncActivity)m_oParent).onCancelCloudConnection();
				else if (m_oParent instanceof AddAccountActivity)
					((AddAccountActivity)m_oParent).onCancelCloudConnection();
			}
			return;
		}

		switch (m_nDialogType)
		{
		case 0:		// delete
			if (m_oParent instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oParent).onConfirmDelete();
			else if (m_oParent instanceof OfficeFileManager)
				((OfficeFileManager)m_oParent).onConfirmDelete();
			break;

		case 1:		// clear history
			if (m_oParent instanceof SettingActivity)
				((SettingActivity)m_oParent).onClearHistory();
			break;

		case 3:		// remove account
			if (m_oParent instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oParent).onRemoveAccount();
			else if (m_oParent instanceof OfficeHomeActivity)
				((OfficeHomeActivity)m_oParent).onRemoveAccount();
			break;

		case 4:		// sync
			if (m_oParent instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oParent).onSyncStart();
			break;

		case 5:		// rename file
		case 6:		// rename folder
			if (m_oParent instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oParent).onConfirmRename(m_strInputName);
			break;

		case 7:		// new folder
			if (m_oParent instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oParent).onConfirmCreateFolder(m_strInputName);
			else if (m_oParent instanceof FileSelectActivity)
				((FileSelectActivity)m_oParent).onConfirmCreateFolder(m_strInputName);
			break;

		case 8:		// use network
			if (m_oParent instanceof FileBaseActivity)
				((FileBaseActivity)m_oParent).onAllowCloudConnection();
			else if (m_oParent instanceof FileSyncActivity)
				((FileSyncActivity)m_oParent).onAllowCloudConnection();
			else if (m_oParent instanceof AddAccountActivity)
				((AddAccountActivity)m_oParent).onAllowCloudConnection();
			break;

		default:
			break;
		}
	}
}
