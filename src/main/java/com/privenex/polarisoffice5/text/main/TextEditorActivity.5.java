package com.privenex.polarisoffice5.text.main;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.docmaster.R;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * TextEditor Main class 
 * 
 */ 
public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	// Buttons
	private ImageView			m_btnUndo, m_btnRedo;

	private EditCtrl			m_EditText;

	// Find / replace input fields
	private EditText			m_edtFindModeSearch;
	private EditText			m_edtReplaceModeReplaceWord;
	private EditText			m_edtReplaceModeSearch;
	private TextView			m_tvTTSTitle;

	// Alert Dialog
	private AlertDialog			m_alertDialog;
	private AlertDialog			m_needSaveAlertDialog;
	// popup menu
	private ToastPopup			m_menuPopup;
	private EditOptionMenu		m_optionMenu;
	private EditOptionMenu		m_formaticonMenu;
	private EditOptionMenu		m_findopMenu;
	private EditOptionMenu		m_replaceopMenu;

	private String				m_strFilePath;
	private String				m_Findedt;
	private int					m_FindedtPosition;
	private String				m_ReplaceedtFind;
	private int					m_ReplaceedtFindPosition;
	private String				m_ReplaceedtReplace;
	private int					m_ReplaceedtReplacePosition;
	private Handler				m_Handler;
	private int					m_nEncoding;
	private ArrayList<String>	m_AvailableCharsetList;

	// dictionary panel view
	private DictionaryPanelMain	m_DictionaryPanel;
	private String				mFindText;

	private boolean				m_bSaveAsWeb						= false;
	private String				m_webAbsolutePath;
	private String				m_webFilepath;
	private String				m_webTargetId;
	private String				m_webFileId;
	private String				m_webStorageId;
	private String				m_webContenetSrc;
	private int					m_webServicetype;
	private long				m_webFileUpdatTime;
	private long				m_webFileSize;
	private int					m_nLocaleType;
	private int					m_lastCaret;


	private TextView			m_msg_delaytime;
	private TextView			m_msg;

	private int					mTempPreferenceFontSize;
	private int					mTempPreferenceTextEncoding;

	protected int				mInternalCmdType;

	Handler mHandler;

	private IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file URI, and without this data scheme the filter would not
		// match them.
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	/**
	 * wrapping undoredo state button
	 */
	public void undoredoStateChange(){

		if( m_EditText.hasMoreUndo() == true ) {
			m_btnUndo.setEnabled(true);
		}
		else {
			m_btnUndo.setEnabled(false);
		}

		if( m_EditText.hasMoreRedo() == true ) {
			m_btnRedo.setEnabled(true);
		}
		else {
			m_btnRedo.setEnabled(false);
		}
		m_btnUndo.invalidate();
		m_btnRedo.invalidate();
	}


	@Override 
	public void onConfigurationChanged(Configuration newConfig) {	    
		if ( m_DictionaryPanel != null ) {
			m_DictionaryPanel.onConfigurationChanged(newConfig);
		}

		int selectstart = 0;
		int selectend = 0;
		boolean isSelection = false;

		// The find and replace field texts and carets are captured before super and the popup
		// dismissal, then written back below.
		if (getShowMode() == 2) {
			m_Findedt = m_edtFindModeSearch.getText().toString();
			m_FindedtPosition = m_edtFindModeSearch.getSelectionEnd();
		}
		if (getShowMode() == 3) {
			m_ReplaceedtFind = m_edtReplaceModeSearch.getText().toString();
			m_ReplaceedtFindPosition = m_edtReplaceModeSearch.getSelectionEnd();
			m_ReplaceedtReplace = m_edtReplaceModeReplaceWord.getText().toString();
			m_ReplaceedtReplacePosition = m_edtReplaceModeReplaceWord.getSelectionEnd();
		}
		// keep the editor selection across the configuration change
		if(getShowMode() == 2 || getShowMode() == 3) {
			selectstart = m_EditText.getSelectBegin();
			selectend = m_EditText.getSelectEnd();
			// Only a non-empty selection is restored. A bare caret is left as it is.
			if(selectstart != selectend)
				isSelection = true;
		}
		int nlocale = Utils.getLocaleType( newConfig.locale );
		if(m_nLocaleType!=nlocale) {
			m_nLocaleType = nlocale;
			onLocaleChange();
			// when changed Locale, show soft keyboard
			if(getViewMode() == 0) {			
				m_EditText.requestFocus();
				m_EditText.showSoftKeyboard();
			}
		}		
		super.onConfigurationChanged(newConfig);		

		// The field text appearance is reapplied only when the font scale is unchanged.
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			// reapply the text appearance of the find / replace fields
			if (getShowMode() == 3 || getShowMode() == 2) {
				Resources.Theme theme = getTheme();

				TypedValue tv = new TypedValue();

				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, tv, true)) {
					m_edtReplaceModeSearch.setTextAppearance(this, tv.resourceId);
					m_edtReplaceModeSearch.setTextColor(Color.BLACK);

					m_edtReplaceModeReplaceWord.setTextAppearance(this, tv.resourceId);
					m_edtReplaceModeReplaceWord.setTextColor(Color.BLACK);

					m_edtFindModeSearch.setTextAppearance(this, tv.resourceId);
					m_edtFindModeSearch.setTextColor(Color.BLACK);		
				}
			}
		}

		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();
		if(m_menuPopup != null) {
			m_menuPopup.dismiss();
		}
		if(m_optionMenu != null) {
			m_optionMenu.dismissPopupWindow();
		}
		if(m_formaticonMenu != null) { 
			m_formaticonMenu.dismissPopupWindow();
		}		

		if (getShowMode() == 2){
			m_edtFindModeSearch.setText(m_Findedt);
			m_edtFindModeSearch.setSelection(m_FindedtPosition);
		}
		if (getShowMode() == 3) {
			m_edtReplaceModeSearch.setText(m_ReplaceedtFind);
			m_edtReplaceModeSearch.setSelection(m_ReplaceedtFindPosition);
			m_edtReplaceModeReplaceWord.setText(m_ReplaceedtReplace);
			m_edtReplaceModeReplaceWord.setSelection(m_ReplaceedtReplacePosition);
		}

		if (getShowMode() == 2 || getShowMode() == 3) {
			if(isSelection == true)
				m_EditText.setSelection(selectstart, selectend);
		}

		// if changed screen size dismiss popup
		if ( m_EditText != null ) {	
			m_EditText.dismissPopupNotHideKeyboard();
		}

		if (getShowMode() == 1) {  		
			m_EditText.setFlingFlag(false);

			// In show mode 1, a selection collapses to its end after the configuration change.
			if ( m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0 )
				m_EditText.setSelection(m_EditText.getSelectionEnd());
		}

	}

	public void onLocaleChange() {		

		if (getShowMode() == 2){
			SharedPreferences sP;
			sP = getSharedPreferences("findtext", 0);
			// With the default "0", the hint branch runs only if an empty string was stored under
			// "findtext".
			String strTemp = sP.getString("findtext", "0");

			if (strTemp.length() != 0) {
				mFindText = strTemp;
				mHandler.sendEmptyMessage(0);
			}
			else {
				m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text)) ;
			}
		}

		if(DialogManager.instance().isShowing() == true) {
			DialogManager.instance().onLocaleChanged();
		}

		if ( m_optionMenu.isShowing() ) {
			m_optionMenu.optionPopupwindow();
		}		

		if ( m_formaticonMenu.isShowing() ) {
			m_formaticonMenu.optionPopupwindow();
		}		

		if ( m_findopMenu.isShowing() ) {
			m_findopMenu.optionPopupwindow();
		}		

		if ( m_replaceopMenu.isShowing() ) {
			m_replaceopMenu.optionPopupwindow();
		}		

		if ( m_edtFindModeSearch != null ) {
			m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}

		if ( m_edtReplaceModeSearch != null ) {
			m_edtReplaceModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}

		if ( m_edtReplaceModeReplaceWord != null ) {
			m_edtReplaceModeReplaceWord.setHint(getResources().getString(R.string.dm_replacedlg_replacewith)) ;
		}

		if ( m_tvTTSTitle != null ) {
			m_tvTTSTitle.setText(getResources().getString(R.string.te_tts));
		}		

		// The dialog is dismissed and shown again so it appears with the new locale.
		if ( m_needSaveAlertDialog != null ) {
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg() ;
		}
		if ( m_DictionaryPanel != null ) {
			if ( m_DictionaryPanel.isShown() ) {
				m_DictionaryPanel.hidePanel();
			}
			m_DictionaryPanel.onLocaleChange();
		}

		// The printing dialog stays open and only its texts and cancel label are replaced.
		if( m_alertDialog != null && m_alertDialog.isShowing() ) {
		
			m_alertDialog.setTitle(getResources().getString(R.string.dm_print));
			m_msg.setText(getResources().getString(R.string.dm_progress_printing));
			m_msg_delaytime.setText(getResources().getString(R.string.te_printmsg_delaytime) + "\n" + getResources().getString(R.string.te_progressdialog));
			
			Button cancel = m_alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			cancel.setText(getText(R.string.cm_btn_cancel));
			cancel.invalidate();			
		}

		m_EditText.dismissPopup();
	}

	/**
	 * show help view
	 */
	private void onHelp(){ 

		ChinaNetworkCheck chinaCheck = new ChinaNetworkCheck(TextEditorActivity.this);
		chinaCheck.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {

			@Override
			public void onCancel() { }

			@Override
			public void onAgree() {

				String strUrl = NoticeNotifyManager.getHelpUrl(TextEditorActivity.this);
				// A null help URL from the notice manager falls back to the bundled string.
				strUrl = (strUrl == null) ? getString(R.string.po_url_help) : strUrl;

				if( CMModelDefine.B.USE_WEB_VIEW() ) {

					Intent i = new Intent(TextEditorActivity.this, OfficeWebView.class);
					i.putExtra("key_web_title", R.string.po_web_title_help);
					i.putExtra("key_web_url", strUrl);
					startActivity(i);

				} else {

					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					Uri uri = Uri.parse(strUrl);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	private void fileOperationInfo() {

		Intent intent = new Intent(TextEditorActivity.this, FileInfoActivity.class);
		intent.putExtra("key_current_file", m_strFilePath);
		intent.putExtra("key_doc_open_info", true);
		intent.putExtra("INTCMD", mInternalCmdType);
		startActivity(intent);
	}

	/**
	 * show app setting view
	 */
	public void onSetting() { 

		m_EditText.setShowSoftKeyBoard(false);
		Intent intent = new Intent(TextEditorActivity.this, SettingActivity.class);
		intent.putExtra("key_interanl_mode", true);
		startActivityForResult(intent, 4117);		
	}


	/**
	 * TextView Preferance setting
	 */
	private void showPreferences() {

		m_EditText.hideSoftKeyboard();
		Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);

		int nFontSize = mTempPreferenceFontSize;
		int nTheme = RuntimeConfig.getInstance().getIntPreference( this, 22, 0 );
		int nEncoding = mTempPreferenceTextEncoding;

		intent.putExtra("FontSize", nFontSize);
		intent.putExtra("Theme", nTheme);
		intent.putExtra("Encoding", nEncoding);

		if(isASCFile()) {
			intent.putExtra("UTF-8", "UTF-8");
		}

		// The position is saved before leaving so it can be restored when the preferences screen
		// returns with the same encoding.
		setLastDisplayPosition();

		/* dirty flag */
		if(m_EditText.isChanged()) {
			intent.putExtra("changed", true);
		}
		m_lastCaret = m_EditText.getSelectEnd();
		intent.putExtra("INTCMD", mInternalCmdType);
		startActivityForResult(intent, 1);
	}	

	/**
	 * TextView Last Selection setting
	 */
	public void setLastDisplayPosition() {
		int topcaret = m_EditText.getSelectBegin();
		int curblock = m_EditText.getCurBlock();
		SharedPreferences sP = getApplicationContext().getSharedPreferences("textinfo", 32768);
		SharedPreferences.Editor edit = sP.edit();
		// Stored per file path as "caret|block", for example "120|3" for caret 120 in block 3.
		// returnLastDisplayPosition parses the same format.
		String item = topcaret + "|" + curblock;
		edit.putString(m_strFilePath, item);
		edit.commit();
	}

	public void returnLastDisplayPosition() {
		SharedPreferences sP = getApplicationContext().getSharedPreferences("textinfo", 0);
		// "null" marks a missing entry, in which case nothing is restored.
		String item = sP.getString(m_strFilePath, "null");

		if(!item.equals("null")) {
			StringTokenizer st = new StringTokenizer(item, "|");

			int topcaret = Integer.parseInt(st.nextToken());
			int curblock = Integer.parseInt(st.nextToken());
			// Entries of -1, or a block at or beyond the current block count, are ignored, so a
			// stale entry cannot load a block that does not exist.
			if( ( topcaret != -1 && curblock != -1 ) && ( curblock < m_EditText.getBlockCount() ) ) {

				// The saved block is loaded before the caret is placed, so setSelection acts on
				// that block's text.
				if( curblock != m_EditText.getCurBlock() ) {
					m_EditText.loadBlock(curblock,true);
				}

				if( topcaret != m_EditText.getSelectionStart() ) {
					try {
						m_EditText.setSelection(topcaret);
						// The final caret is m_lastCaret, recorded when the preferences screen was
						// opened. topcaret only applies first.
						m_EditText.setSelection(m_lastCaret);
					}
					catch( IndexOutOfBoundsException e ) {
						m_EditText.loadBlock( 0, true );
						m_EditText.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * setting textview preferance
	 * @param intent	: carries FontSize, Theme (background color) and Encoding
	 */
	private void setPreferences(Intent intent) {

		// Missing extras default to font size 10, theme 0 and automatic encoding 0.
		int nFontSize = intent.getIntExtra("FontSize", 10);
		int nTheme = intent.getIntExtra("Theme", 0);
		int nEncoding = intent.getIntExtra("Encoding", 0);

		onFontSizeChanged(nFontSize);
		RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);

		onTextEncodeChanged(nEncoding);

		m_EditText.setFontSize(nFontSize);
		m_EditText.setFontPoolSync(nFontSize);
		m_EditText.setBackgroundTheme(nTheme);

		// Restore only when the returned encoding equals m_nEncoding. It is posted so it runs
		// after the font size and theme changes above are processed.
		if(m_nEncoding == nEncoding) {
			
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					returnLastDisplayPosition();
				}
			});
		}
	}

	/**
	 * returns the charset of the document
	 * @param bytes : data of document
	 * @param nEncoding : nEncoding index
	 */
	private String getCharset(byte[] bytes, int nEncoding) {

		String strCharset = "";

		// Get character set from set file option
		if( nEncoding != 0 ) {
			strCharset = m_AvailableCharsetList.get(nEncoding-1);
		}
		// Get character set from auto
		else {

			// check unicodecharset(UTF-16);
			if( bytes.length >= 2 ) {
				strCharset = getNoPrefixUnicodeCharset( bytes );
			}

			// check detect character set
			if( TextUtils.isEmpty(strCharset) == true ) {

				CharsetDetector detector = new CharsetDetector(this);
				detector.setText(bytes);

				final String system_locale = getResources().getConfiguration().locale.getLanguage();			
				detector.setDefaultLanguage(system_locale);

				final CharsetMatch match = detector.detect();		
				strCharset = match.getName();				
			}

			// charset not supported use UTF-8			
			if( !Charset.isSupported(strCharset) ) {
				strCharset = "UTF-8"; 
			}
		}

		return strCharset;
	}

	private String getNoPrefixUnicodeCharset(byte[] bytes) {

		String strUnicodeCharset = "UTF-16BE";
		boolean noPrefixUnicode = true;
		int i=0;

		// check UTF-16BE
		for(i=0 ; i<bytes.length ; i=i+2) {
			if( bytes[i] != 0 ) {
				noPrefixUnicode = false;
				break;
			}
		}

		// check UTF-16LE
		if( noPrefixUnicode == false ) {

			strUnicodeCharset = "UTF-16LE";
			noPrefixUnicode = true;

			// Little-endian puts the zeros at odd indexes, as in 41 00 42 00 for "AB". If this
			// test also fails, the empty result tells the caller to fall back to detection.
			for(i=1 ; i<bytes.length ; i=i+2) {
				if( bytes[i] != 0 ) {
					noPrefixUnicode = false;
					break;
				}
			}

			strUnicodeCharset = ( noPrefixUnicode == true) ? strUnicodeCharset : "";
		}

		return strUnicodeCharset;
	}

	/**
	 * returns current charset of the document
	 */
	public String getCurCharset(){

		// Expects m_nEncoding to be at least 1. The automatic value 0 has no list entry.
		String strCharset = m_AvailableCharsetList.get(m_nEncoding-1);
		return strCharset;
	}

	/**
	 * when activity return from active another activity, receive message 
	 * 
	 * @param requestCode	: requested the identification code 
	 * @param resultCode	: resultCode
	 * @param data			: intent
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		

		// An unmount reported by the returning activity is handled before the result code is
		// examined, whether or not it is RESULT_OK.
		if(null != data && data.getBooleanExtra("SdCardUnMounted", false)) {
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}

		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				/** Setting View */
				case 1:
					// display settings: font size, theme, encoding
					setPreferences(data);
					setShowMode(1);
					// hide action bar in landscape
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						actionBarVisible(false);
					insertThumbnail();
					// Changing the encoding reloads the file, so it is done only for an unmodified
					// file that is not new, where no edits can be lost.
					if(!m_EditText.isChanged() && !m_EditText.isNewFile()) {
						directChangeEncoding(data);
					}					
					break;
				/** save as another name */
				case 12:
					setResultSaves(data, null);

					break;
				/** print activity return. */
				case 15:
					onPrint();
					break;
				default:
					break;
			}
		}
		else {
			switch (requestCode) {
				case 50:
					resultWebStorage(resultCode, data);
					break;
				default:
					break;
			}
		}
	}

	private void directChangeEncoding(Intent data) {
		int newEncoding = data.getIntExtra("Encoding", 0);
		if(m_nEncoding != newEncoding) {
			m_nEncoding = newEncoding;
			// Offsets from the old decoding do not map to the new one, so block and caret go back
			// to 0 before the position is saved.
			m_EditText.setCurBlock(0);
			m_EditText.setSelection(0);
			m_EditText.invalidate();
			setLastDisplayPosition();
			RuntimeConfig.getInstance().setIntPreference(this, 23, newEncoding);
			m_EditText.setBufferManagerReset();
			// Encoding 0 means automatic detection, so the file is opened again from scratch. Any
			// other value reloads it with that fixed encoding.
			if( newEncoding == 0)
				openFile(m_strFilePath);
			else
				m_EditText.directReload(m_strFilePath, newEncoding);
		}
	}

	/**
	 * handles the result of the web storage activity
	 * @param resultCode	: resultcode
	 * @param data			: intent
	 */
	private void resultWebStorage(int resultCode, Intent data) {

		int nErrMsgId = 0;
		// Cleared on every result, whether or not the save succeeded.
		m_bSaveAsWeb = false;

		switch (resultCode) {
			case 4098:
				// Result 4098 carries the stored file's sync details, which are recorded in the
				// recent-files database. data must be non-null here.
				m_webAbsolutePath = data.getStringExtra("key_sync_current_file");
				m_webFilepath = data.getStringExtra("key_sync_file_path");
				m_webTargetId = data.getStringExtra("key_sync_target_id");
				m_webFileId = data.getStringExtra("key_sync_file_id");
				m_webStorageId = data.getStringExtra("key_sync_storage_id");
				m_webContenetSrc = data.getStringExtra("key_contentsrc");
				m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
				m_webFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0L);
				m_webFileSize = data.getLongExtra("key_sync_size", 0L);
				this.insertThumbnail();
				
				RecentFileManager.getInstance().InsertFileInfoToDB(this, m_webAbsolutePath, m_webFileSize, m_webFileUpdatTime, m_webServicetype, m_webStorageId, m_webFileId, m_webTargetId, m_webContenetSrc);
				if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", 0x0004);	// Context.MODE_MULTI_PROCESS = 0x0004
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("key_is_uploaded_file", true);
					edit.commit();
				}
				nErrMsgId = 0;
				break;
			case 4099:
				nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			case 4100:
				nErrMsgId = R.string.fm_err_unknown;
				break;
			case 4101:
				nErrMsgId = 0;
				break;
			default:
				break;
		}

		// Only a positive message id is shown. 0 means no toast.
		if( nErrMsgId > 0 )
			Toast.makeText(this, nErrMsgId, Toast.LENGTH_SHORT).show();

		// When getAfterSave() is 1, the editor closes whatever the storage result was.
		if(getAfterSave() == 1) {
			finish();
		}
	}
}
