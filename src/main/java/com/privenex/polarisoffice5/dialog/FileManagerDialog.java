/*
 * Builds and shows one AlertDialog at a time, either a confirmation (delete, clear history, delete
 * favorite, remove account, sync, use network) or a name prompt (rename file, rename folder, new
 * folder). Each public entry method stores a dialog type with title and message resource ids in
 * fields, then calls showPromptFileName, which builds the dialog and routes both buttons to a
 * FileManagerDialogListener made for that type. For name prompts, an EditWatcher checks every edit
 * and, when the name is accepted, enables OK and passes the name to the listener. onShow,
 * onSDCardRemoved and dismiss act later on the dialog and fields left by the last entry call.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;

import java.io.File;

public class FileManagerDialog
{
	private Activity 	m_oParent 	= null;
	/**
	 * Replaced each time showPromptFileName builds a dialog, so isShowing, dismiss and onShow only
	 * ever reach the latest one.
	 */
	private AlertDialog m_oDialog 	= null;
	private EditText  	m_oEditText	= null;
	/**
	 * Inline error line of the inflated layout; EditWatcher shows it for a leading-dot name and
	 * hides it when the name is empty or accepted.
	 */
	private TextView  	m_oTextView	= null;

	// Dialog types: 0 delete, 1 clear history, 2 delete favorite, 3 remove account,
	// 4 sync, 5 rename file, 6 rename folder, 7 new folder, 8 use network
	private int m_nDialogType;
	/**
	 * String resource ids for title and message; -1 until an entry method sets them.
	 */
	private int m_nTitleId;
	private int m_nMessage;
	/**
	 * Fills the %d in the delete message.
	 */
	private int m_nItemCount;
	/**
	 * Name input limit: MAX_FILENAME_LENGTH, or that plus 5 for folders and for file names shown
	 * with their extension.
	 */
	private int m_nMaxLength;
	/**
	 * Passed with m_strAccount to FileManager.isExist so existence checks reach the right storage;
	 * both stay -1 and null unless setWebInfo is called.
	 */
	private int m_nServiceType;
	
	/**
	 * Base name for rename-file, used to select just that part of the text; m_strFileName is the
	 * text put in the field, which may include ".ext".
	 */
	private String 	m_strName;
	private String 	m_strFileName;
	private String 	m_strParentPath;
	private String 	m_strExt;
	/**
	 * Absolute path of the item given to the constructor, or null; onSDCardRemoved uses it to
	 * decide whether to close.
	 */
	private String 	m_strPath;
	private String  m_strAccount;

	private boolean m_bLocal;
	/**
	 * Tells FileInputFilter the input is a folder name; set for types 6 and 7.
	 */
	private boolean m_bEditFolder;
	
	/**
	 * Recreated for every dialog; EditWatcher keeps its input name current.
	 */
	private FileManagerDialogListener listener;
	
	/**
	 * Starts with type -1, so onShow does nothing until an entry method has run.
	 */
	public FileManagerDialog( Activity parent, FileListItem item )
	{
		m_nDialogType 	= -1;
		m_nTitleId    	= -1;
		m_nMessage    	= -1;
		m_nItemCount	= 0;
		m_nMaxLength    = FMDefine.MAX_FILENAME_LENGTH;
		m_nServiceType  = -1;
		
		m_strName 	     = null;
		m_strFileName 	 = null;
		m_strParentPath  = null;
		m_strExt	     = null;
		m_strPath	     = null;
		m_strAccount     = null;
		
		m_bLocal 	     = true;
		m_bEditFolder	 = false;
		m_oParent = parent;
		if( item != null ) {
			m_strPath = item.getAbsolutePath( parent );
		}
	}
	
	/**
	 * Call before inputNameDlg so the existence checks in isExist and decideFolderName query this
	 * service and account.
	 */
	public void setWebInfo(int serviceType, String accountId)
	{
		m_nServiceType = serviceType;
		m_strAccount = accountId;
	}
	
	/**
	 * False before any dialog has been built.
	 */
	public boolean isShowing()
	{
		if( m_oDialog == null )
			return false;
		else
			return m_oDialog.isShowing();
	}
	
	public void dismiss()
	{
		if( isShowing() == true ) {
			m_oDialog.dismiss();
		}
	}
	
	public void onPause()
	{
	}
	
	public void onResume()
	{
	}

	/**
	 * Re-applies title, message and button labels to the existing dialog from the stored fields;
	 * assumes m_oDialog was built once a type is set.
	 */
	public void onShow()
	{
		if(m_nDialogType != -1)
		{
			m_oDialog.setTitle(m_nTitleId);
			switch(m_nDialogType)
			{
			case 0:		// delete
				// With 3 items selected, the %d in the message becomes 3.
				m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount) );
				break;
			case 3:		// remove account
				m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount) );
				break;
			case 4:		// sync
				m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount) );
				break;
			case 5:		// rename file
			case 6:		// rename folder
			case 7:		// new folder
				break;
			default:
				m_oDialog.setMessage(m_oParent.getString(m_nMessage));
				break;
			}
			
			// Type 3 is left out here, so its button labels are not reset.
			switch(m_nDialogType)
			{
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
				m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * With an item path, the dialog closes only once that file no longer exists; without one, only
	 * clear-history and delete-favorite dialogs close.
	 */
	public void onSDCardRemoved()
	{
		if( m_strPath != null && m_strPath.length() != 0 ) {
			File file = new File( m_strPath );
			if( !file.exists() == true && isShowing() == true ) {
				dismiss();
			}
		} else {
			switch( m_nDialogType ) {
			case 1:		// clear history
			case 2:		// delete favorite
				dismiss();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Stores the name, parent folder, extension and storage flag, sets title and length limit for
	 * type 5, 6 or 7, then shows the prompt.
	 */
	public void inputNameDlg(int dialogType, String name, String path, String ext, boolean isLocal)
	{
		m_nDialogType 	 = dialogType;
		m_strFileName 	 = name;
		m_strParentPath  = path;
		m_strExt 		 = ext;
		m_bLocal 		 = isLocal;
		switch(m_nDialogType)
		{
		case 5:		// rename file
			m_nTitleId = R.string.po_dlg_title_rename_file;
			// When preference 13 (default true) is off or storage is not local, the field holds
			// the name without its extension.
			if( !RuntimeConfig.getInstance().getBooleanPreference( m_oParent, 13, true ) || !m_bLocal )
			{
				m_strName = m_strFileName;
				m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
			} else if (CMModelDefine.B.USE_EXT_CHANGE()) {
				m_strName = m_strFileName;
				// Name "report" with extension "docx" gives field text "report.docx" while
				// m_strName stays "report".
				m_strFileName = combineFileName( m_strFileName, m_strExt );
				m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
			} else {
				m_strName = m_strFileName;
				m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
			}
			break;
			
		case 6:		// rename folder
			m_bEditFolder = true;
			m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
			m_nTitleId = R.string.po_dlg_title_rename_folder;
			break;
			
		case 7:		// new folder
			m_bEditFolder = true;
			m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
			m_nTitleId = R.string.po_dlg_title_new_folder;
			// A new folder with no given name gets a free default name from decideFolderName.
			if( m_strFileName == null || m_strFileName.length() == 0 )
				m_strFileName = decideFolderName( m_strParentPath, m_bLocal );
			break;
		}
		
		showPromptFileName();
	}
	
	public void deleteDlg(int selected)
	{
		m_nDialogType = 0;
		m_nTitleId = R.string.po_menu_item_delete;
		m_nMessage     = R.string.cm_msg_delete_file;
		m_nItemCount   = selected;
		
		showPromptFileName();
	}
	
	public void clearHistoryDlg()
	{
		m_nDialogType = 1;
		m_nTitleId = R.string.po_dlg_title_clear_history;
		m_nMessage     = R.string.po_msg_clear_history;
		
		showPromptFileName();
	}
	
	public void deleteFavoriteDlg()
	{
		m_nDialogType = 2;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage     = R.string.po_msg_delete_favorite;
		
		showPromptFileName();
	}
	
	public void removeAccountDlg( String strAccount )
	{
		m_nDialogType = 3;
		m_nTitleId = R.string.cm_account_delete;
		m_nMessage     = R.string.cm_msg_delete_navi_account;
		m_strAccount   = strAccount;
		
		showPromptFileName();
	}

	public void selvasSyncDlg()
	{
		m_nDialogType = 4;
		m_nTitleId = R.string.po_dlg_title_sync;
		m_nMessage     = R.string.po_msg_sync_charge;
		
		// 중국용은 메시지 바꿔줌
		if(CMModelDefine.isChina())
		{
			m_nMessage = R.string.po_msg_sync_charge_china;			
		}
			
		showPromptFileName();
	}
	
	public void useNetworkDlg()
	{
		m_nDialogType = 8;
		m_nTitleId = R.string.cm_setting_network;
		m_nMessage     = R.string.po_msg_use_network;
		showPromptFileName();
	}
	
	/**
	 * The common layout is inflated for every type but attached only for types other than 0 and 3;
	 * confirmation types hide both its edit field and error line.
	 */
	private void showPromptFileName(){
		
		View oView = LayoutInflater.from(m_oParent).inflate(R.layout.po_common_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_oParent, CMModelDefine.I.DIALOG_THEME());
		builder.setTitle(m_nTitleId);

		// Delete and remove-account dialogs get no custom view
		if(m_nDialogType != 0 && m_nDialogType != 3)
			builder.setView(oView);

		listener = new FileManagerDialogListener(m_oParent, m_nDialogType);
		builder.setPositiveButton(R.string.cm_btn_ok, listener);
		builder.setNegativeButton(R.string.cm_btn_cancel, listener);

		switch(m_nDialogType)
		{
		case 0:		// delete
			builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
			break;
		case 3:		// remove account
			builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
			break;
		case 5:		// rename file
		case 6:		// rename folder
		case 7:		// new folder
			break;
		default:
			builder.setMessage(m_nMessage);
			break;
		}

		switch(m_nDialogType)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
			m_oEditText = (EditText) oView.findViewById(R.id.fm_dialog_edit);
			m_oEditText.setVisibility(View.GONE);
			
			m_oTextView = (TextView)oView.findViewById(R.id.fm_dialog_text);
			m_oTextView.setVisibility(View.GONE);
			
			m_oDialog = builder.create();
			
			m_oDialog.setCanceledOnTouchOutside(false);
			m_oDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					Utils.setButtonEnable();
				}
			});
			
			// getButton returns the buttons only after show(), so the relabelling has to come
			// after it.
			m_oDialog.show();
			m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
			break;
		case 5:
		case 6:
		case 7:
			m_oEditText = (EditText) oView.findViewById(R.id.fm_dialog_edit);
			m_oEditText.setVisibility(View.VISIBLE);
			m_oEditText.setText( m_strFileName );
			
			// Longer names are cut to m_nMaxLength and selected in full. Otherwise rename-file
			// selects only the base name, so "report.docx" selects its first 6 characters and
			// typing keeps ".docx"; folder prompts select the whole text.
			if ( m_strFileName != null ) {
				if ( m_strFileName.length() > m_nMaxLength ) {
					String orgFilename = m_strFileName;
					if(orgFilename != null)
					{
						m_oEditText.setText(orgFilename.subSequence(0, m_nMaxLength));
						m_oEditText.setSelection(0, m_nMaxLength);
					}
				} else {
					int start = 0, end = 0;
					if ( m_nDialogType == 5 ) {
						start = 0;
						end = m_strName.length();
					} else {
						start = 0;
						end = m_strFileName.length();
					}
					m_oEditText.setSelection( start, end );
				}
			}
			
			// Seeds the listener with the initial name so OK works on a new-folder prompt that is
			// not edited.
			listener.setInputName(m_strFileName);
			
			FileInputFilter inputFilter = new FileInputFilter( m_oParent );
			 
			inputFilter.setMaxLength( m_nMaxLength );
			inputFilter.setEditFolder( m_bEditFolder );
			// Input filters act only on later edits, not on text already set, which is why
			// overlong names are cut by hand above.
			m_oEditText.setFilters( inputFilter.getFilters() );

			EditWatcher watcher = new EditWatcher();
			// Added after setText, so the initial text is not validated and OK starts enabled for
			// a new folder.
			m_oEditText.addTextChangedListener( watcher );
			
			m_oTextView = (TextView) oView.findViewById(R.id.fm_dialog_text);
			m_oTextView.setVisibility(View.GONE);
			
			m_oDialog = builder.create();
			
			m_oDialog.setCanceledOnTouchOutside(false);
			m_oDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					Utils.setButtonEnable();
				}
			});
			m_oDialog.show();
			m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);

			// Renaming stays disabled until the name is edited
			if( m_nDialogType == 5 || m_nDialogType == 6 )
				m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	
			// Opens the keyboard with the dialog and resizes the window to fit it.
			m_oDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			break;
		}
		
		if ( m_oDialog != null )
		{
			// Only the use-network dialog reacts to a cancel (touch outside is disabled). It tells
			// the host activity through onCancelCloudConnection, with TypesListActivity and
			// FileSelectActivity checked before the FileBaseActivity fallback.
			m_oDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if(m_nDialogType == 8)
					{
						if ( m_oParent instanceof FileBaseActivity )
						{
							if(m_oParent instanceof TypesListActivity)
							{
								TypesListActivity main = (TypesListActivity)m_oParent;
								main.onCancelCloudConnection();
							}
							else if(m_oParent instanceof FileSelectActivity)
							{
								FileSelectActivity main = (FileSelectActivity)m_oParent;
								main.onCancelCloudConnection();
							}
							else
							{
								FileBaseActivity main = (FileBaseActivity)m_oParent;
								main.onCancelCloudConnection();
							}
						}
						else if ( m_oParent instanceof FileSyncActivity )
						{
							FileSyncActivity account = (FileSyncActivity)m_oParent;
							account.onCancelCloudConnection();
						}
						else if ( m_oParent instanceof AddAccountActivity )
						{
							AddAccountActivity account = (AddAccountActivity)m_oParent;
							account.onCancelCloudConnection();
						}
					}
				}
			});
			// Consumes the search and menu keys while the dialog is up; every other key passes on.
			m_oDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean isReturn = false;
					
					switch( keyCode ) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MENU:
						isReturn = true;
						break;
					}
					return isReturn;
				}
			});
		}
	}

	/**
	 * Builds the child path without a double slash: "/" plus "a" gives "/a", "/docs" plus "a"
	 * gives "/docs/a". The extension is added unless the field already carries it, which happens
	 * when preference 13 is on, USE_EXT_CHANGE holds and storage is local. A NullPointerException
	 * here counts as "does not exist".
	 */
	private boolean isExist( String inputName) {
		boolean result = false;
		
		try {
			String strFilePath = m_strParentPath;
			if ( strFilePath.equals("/") ) strFilePath += inputName;
			else strFilePath += "/" + inputName;
			if ( (RuntimeConfig.getInstance().getBooleanPreference( m_oParent, 13, true ) && !CMModelDefine.B.USE_EXT_CHANGE() ) ||
					!RuntimeConfig.getInstance().getBooleanPreference( m_oParent, 13, true ) || !m_bLocal ) {
				if ( m_strPath != null && m_strExt.length() > 0 ) strFilePath += "." + m_strExt;
			}
			result = FileManager.isExist( strFilePath, m_bLocal, m_oParent, m_nServiceType, m_strAccount );
		} catch ( NullPointerException oPointEx ) {
			result = false;
		}

		return result;
	}

	/**
	 * "a" and "txt" give "a.txt"; a null or empty extension leaves the name unchanged.
	 */
	private String combineFileName( String strFilename, String strExt ) {
		String output = strFilename;
		if ( strExt != null ) {
			if ( !strExt.equals("") ) {
				output = strFilename + "." + strExt;
			}
		}
		return output;
	}
	
	/**
	 * Starts from the new-folder label and adds "(n)" until the path is free. With label L, where
	 * L and L(1) both exist, the result is L(2); each try is a FileManager.isExist call.
	 */
	private String decideFolderName( String strParentPath, boolean isLocal ) {
		String strInitialFolder = new String( m_oParent.getString( R.string.po_menu_item_new_folder ) );
		String strPath = strParentPath;
		if( !strPath.equals("/") )
			strPath += "/";
			
		if( FileManager.isExist( strPath+strInitialFolder, isLocal, m_oParent, m_nServiceType, m_strAccount ) ) { // ex) "New folder(1)"

			String strNewFolder = strInitialFolder + "(" + String.format( "%d", 1 ) + ")";
			int count=2;
			
			while( FileManager.isExist( strPath+strNewFolder, isLocal, m_oParent, m_nServiceType, m_strAccount ) == true ) {
				strNewFolder = strInitialFolder + "(" + String.format( "%d", count++ ) + ")";
			}
			strInitialFolder = strNewFolder;
		}
		
		return strInitialFolder;
	}
	
	/**
	 * Checks the trimmed text in order: empty, leading dot, already existing, accepted. Only the
	 * last step enables OK.
	 */
	private class EditWatcher implements TextWatcher
	{
			
		/**
		 * 0 means no error; only the listed dialog types change it.
		 */
		int m_nErrorMessageId = 0; 
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			String name = s.toString().trim();

			// An empty or whitespace-only name disables OK without any message.
			if( name.length() == 0 )
			{
				m_nErrorMessageId = 0;				
				m_oTextView.setVisibility(View.GONE);
				m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				return;
			}
			if( name.charAt(0) == '.' )
			{				
				switch(m_nDialogType)
				{
				case 5:
				case 7:
				case 6:
					m_nErrorMessageId = R.string.fm_err_invalid_filename;
					break;
				case 3:
					m_nErrorMessageId = 0;
					break;
				default:
					break;
				}				
				if( m_nErrorMessageId > 0 )
				{
					m_oTextView.setText(m_nErrorMessageId);
					m_oTextView.setVisibility(View.VISIBLE);
					m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);	
					return;
				}
			}
			
			// A duplicate is reported by toast rather than inline; the listener still gets the
			// name, but OK stays disabled.
			if( isExist(name) )
			{
				switch(m_nDialogType)
				{
				case 5:
					m_nErrorMessageId = R.string.po_err_file_already_exists;
					break;
				case 7:
				case 6:
					m_nErrorMessageId = R.string.po_err_folder_already_exists;					
					break;
				case 3:
					m_nErrorMessageId = 0;
					break;
				default:
					break;
				}	
				if( m_nErrorMessageId > 0 )
				{
					Toast.makeText( m_oParent, m_oParent.getString(m_nErrorMessageId), Toast.LENGTH_LONG).show();
					
					listener.setInputName(name);
					
					m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);	
					return;
				}
			}			

			// The trimmed name is what the listener will use when OK is pressed.
			listener.setInputName(name);
			
			m_oTextView.setVisibility(View.GONE);
			m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);		
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
	}

}
