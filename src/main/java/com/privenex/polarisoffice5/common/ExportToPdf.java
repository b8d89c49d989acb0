/*
 * Collects a file name and target folder for exporting the open document as PDF, then hands them
 * back to the caller through setResult instead of writing any file itself. onCreate decodes the
 * launching intent, pre-fills the name box and registers SD-card and close receivers. The folder
 * button opens FileSelectActivity, and onActivityResult switches the target between local storage
 * and a web-storage service. checkFile runs from onCreate, onResume, the text watcher and after
 * folder selection, and its result enables or disables the save button and the error banner. The
 * save button then builds the result extras.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;

/**
 * Screen state lives in m_oItem (target folder, base name, extension) plus the web-storage fields;
 * the save button reads both when it builds the result.
 */
public class ExportToPdf extends BaseActivity implements
		EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE {
	private int m_nLocaleCode;
	/**
	 * Decoded from the high half of the packed key_content_mode extra: 0 is file mode, 1 is memory
	 * mode, and anything else closes the screen.
	 */
	private int m_nMode;
	/**
	 * Low half of the packed key_content_mode extra, passed to FileUtils.getFileExtension to check
	 * that the type has an extension.
	 */
	private int m_nType;
	/**
	 * Passed to FileSelectActivity and checked on SD-card removal; in file mode it is the absolute
	 * path of the item.
	 */
	private String m_strOriginFile;

	private FileInputFilter m_oInputFilter = null;
	private SdCardEvent m_oSDReceiver = null;

	/**
	 * Holds the chosen folder in path and the name without extension in name; checkFile and the
	 * save handler build the target file from these.
	 */
	private FileListItem m_oItem = new FileListItem();

	private int m_nOrientation = 0;

	private boolean m_bUseEmail = false;
	/**
	 * -1 means local storage; any other value is an index into WebStorageAPI.WSConfigDataList, set
	 * only by the folder-selection result.
	 */
	private int m_nServiceType = -1;
	/**
	 * These three are filled only when a web-storage folder is picked, and are read back when
	 * saving to that service.
	 */
	private String m_strCurPath = null;
	private String m_strTargetId = null;
	private String m_strStorageId = null;

	private IntentFilter m_oCloseFilter = null;
	private CloseActionReceiver m_oCloseReceiver = null;

	private AlertTextWatcher m_oTextWatcher = null;

	private TextView mExtentionType = null;
	private TextView mFilename = null;
	private TextView mFolderpath = null;
	private TextView mFilePathError = null;
	private LinearLayout mFilePathErrorLayout = null;

	private ImageView mEditIcon = null;

	private EditText m_etFileName = null;
	
	private CheckBox mSavePendrawCheckBox = null;

	/**
	 * Compared with the INTCMD extra of close broadcasts, so a broadcast only closes the screen
	 * that was started for the same command.
	 */
	protected int mInternalCmdType = 0;
	
	/**
	 * Kept so repeated errors update one toast's text instead of queuing several toasts.
	 */
	private Toast m_ToastMsg = null;
	
	View.OnClickListener mEditTextClick = new View.OnClickListener () {
		@Override
		public void onClick(View v) {
			//일부러 호출을 넘기고 editTextColor를 black으로 설정한다. (파일명을 입력하실때)
			((EditText)v).setTextColor(Color.BLACK);			
		}
	};

	/**
	 * The layout is inflated before super.onCreate, which runs near the end; each early cancel
	 * path calls super.onCreate itself before finish, because Android requires an Activity to call
	 * through to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView를 OnCreate제일 첫줄에서 호출
		setContentView(R.layout.fm_export_pdf);
		

		/* ---- Customize the Action Title Bar---- */
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 2);
		mActionTitleBar.setTitle(R.string.dm_export_to_pdf);
		mActionTitleBar.setButtonImage_ex(R.drawable.actionbar_save_pdf, R.string.bc_tooltip_save);
		mActionTitleBar.show();
		
		/* set the locale */
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        m_nOrientation = getResources().getConfiguration().orientation;
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		} else {
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}

		m_oItem.type = 1;

		/* recalculate the path */
		Intent intent = getIntent();

		mFilePathError = (TextView) findViewById(R.id.save_error);
		mFilePathErrorLayout = (LinearLayout)findViewById(R.id.save_attention_layout);

		intent.getIntExtra("key_filename", 0);
		mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
		mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);

		mExtentionType.setText(".pdf");

		mFilename = (TextView)findViewById(R.id.saveas_filename);
		mFolderpath = (TextView)findViewById(R.id.saveas_location);

		int nOption = intent.getIntExtra("key_content_mode", 0);

		// The option packs two values: for example, 65541 = 1*65536 + 5 gives mode 1 (memory) and
		// type 5.
		m_nMode = nOption / 65536;
		m_nType = nOption % 65536;
		
		if ( intent.getBooleanExtra("PDFSaveToEmail", false) ) {
			m_bUseEmail = true;
		}

		int nIndex = 0;
		// key_current_file is required; without it lastIndexOf would be called on null.
		String strTemp = intent.getStringExtra("key_current_file");
		nIndex = strTemp.lastIndexOf('/');
		
		// A full path such as "/sdcard/Docs/report.docx" splits into folder "/sdcard/Docs" and
		// file "report.docx"; a bare name keeps the whole string and uses external storage as the
		// folder.
		if (nIndex >= 0) {
			m_oItem.path = strTemp.substring(0, nIndex); /* fullpath로 들어오면 처리 */
			
			// When that model flag is set, any folder outside the internal path is replaced by the
			// external storage directory.
			if (CMModelDefine.isKkDisuseExternal()==true && !m_oItem.path.contains(CMModelDefine.INTERNAL_PATH(ExportToPdf.this))) {
				m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(ExportToPdf.this).toString();
			}
			
			strTemp = strTemp.substring(nIndex + 1);
			// 최대 길이를 넘으면 자른다.
			if (strTemp.length() > FMDefine.MAX_FILENAME_LENGTH) {
				// The length limit is applied before the extension is stripped, so a long name can
				// lose part or all of its extension here.
				strTemp = strTemp.substring(0, FMDefine.MAX_FILENAME_LENGTH);  // 파일명 잘라서 전달
			}

			/* internal app paths fall back to external storage */
			if(m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() ))
				m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(ExportToPdf.this).toString();
		} else {  // 경로가 없는 경우
			m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(ExportToPdf.this).toString();
			//strTemp 는  애초에 파일명만 넘어오게 됨
		}

		// Only the last dot is cut, so "my.report.docx" is shown as "my.report".
		nIndex = strTemp.lastIndexOf('.');
		if (nIndex >= 0) { // 확장자가 있는경우 확장자를 제외한 파일명을 보여준다.
			m_oItem.name = strTemp.substring(0, nIndex);
		} else { // 확장자가 없는 파일명을 보여준다.
			m_oItem.name = strTemp;
		}

		m_oItem.ext = FileUtils.getFileExtension(m_nType, false);
		// A type with no known extension cannot be exported, so the screen returns RESULT_CANCELED
		// at once.
		if(m_oItem.ext == null) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		/* If mode is not appropriate, Close Activity */
		if (m_nMode == 0) {  // 파일모드
			m_strOriginFile = m_oItem.getAbsolutePath(this);
		} else if (m_nMode == 1) { // 메모리모드
			m_strOriginFile = m_oItem.getPath();
		} else {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		/* Initialize the SD Receiver */
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		/* Initialize the Close Receiver */
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);

		/* Print UI */

		m_etFileName = (EditText) findViewById(R.id.saveas_editname);
		m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etFileName.setText(m_oItem.name);
		// 에디트 박스에 커서를 맞추고 텍스트를 선택 상태로 만든다
		m_etFileName.setSelection(0, m_oItem.name.length());
		m_etFileName.requestFocus();

		m_etFileName.setOnClickListener(mEditTextClick);

		// 파일명에 입력을 제한시킨다
		m_oInputFilter = new FileInputFilter(this);
		m_etFileName.setFilters(m_oInputFilter.getFilters());

		// Folder
		TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);
		btnFolder.setText(m_oItem.path);

		TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
		// The field still holds its initial -1 here, so the local-storage label is always shown
		// first.
		if (m_nServiceType == -1) {
			tvLocationName.setText(R.string.sd_card);	
			
			// For this vendor, a folder under external storage is labelled with the device-storage
			// name instead of the SD-card name.
			if ( CMModelDefine.S.CURRENT_VENDOR().equals("FV05")
					&& m_oItem.path.startsWith(EnvironmentUtils.getExternalStorageDirectory(this).toString()) ) {
				tvLocationName.setText( getResources().getString(R.string.fm_device_storage_name) );
			}
		} 

		/* button listener */
		LinearLayout folderButton = (LinearLayout) findViewById(R.id.saveas_btn);
		// Starts folder selection with request code 1; the answer comes back to onActivityResult,
		// which does not check the request code.
		folderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent folderSelect = new Intent(ExportToPdf.this, FileSelectActivity.class);
				folderSelect.putExtra("key_current_file", m_strOriginFile);
				folderSelect.putExtra("key_current_folder", m_oItem.getPath());
				folderSelect.putExtra("key_interanl_mode", 13);
				folderSelect.putExtra("INTCMD", mInternalCmdType);
				startActivityForResult(folderSelect, 1);
				
			}
		});

		// 텍스트 감지
		m_oTextWatcher = new AlertTextWatcher(this.mActionTitleBar.getButton());
		m_etFileName.addTextChangedListener(m_oTextWatcher);

		// Validates the pre-filled name at once, so an existing <name>.pdf in the folder shows the
		// banner before the user types.
		if (!checkFile(m_etFileName.getText().toString())) {
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
			mActionTitleBar.setButtonEnabled(false);
		}
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		super.onCreate(savedInstanceState);
		
		mSavePendrawCheckBox = (CheckBox)findViewById(R.id.save_pendraw_checkbox);
		LinearLayout savePenDrawLayout = (LinearLayout) findViewById(R.id.save_pendraw);
		// Tapping anywhere on the row toggles the checkbox; the save handler reads its state into
		// key_save_include_pendraw.
		savePenDrawLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mSavePendrawCheckBox.toggle();
			}
		});
		
	}


	/**
	 * On unmount the screen closes if the source file is gone; if only the chosen folder vanished,
	 * the target falls back to external storage and the label is updated.
	 */
	@Override
	public void isSdCardAction(String nowAction){

		if(nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)){  // SdCard 제거

			File file = new File(m_strOriginFile);

			if(!file.exists()){										/* file not exists */
				finish();
			}else if(!new File(m_oItem.getPath()).exists()){		/* folder not exists */
				/* Set Storage Device mode */
				m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(ExportToPdf.this).toString();
				TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);
				btnFolder.setText(m_oItem.path);
			}
		}
	}

	@Override
	public void onLocaleChange(int nLocale) {
		mFilename.setText(R.string.fm_saveas_filename);
		mFolderpath.setText(R.string.dm_folder_path);
		
		if( mSavePendrawCheckBox != null ) {
			mSavePendrawCheckBox.setText(R.string.dm_save_pendraw);
		}
		
		if(mFilePathError != null)
			mFilePathError.setText(R.string.fm_err_already_exist);
		
		if(m_etFileName != null)
			m_etFileName.setHint(R.string.cm_hint_filename);
	}
	

	/**
	 * Media broadcasts carry a file: data URI, so without addDataScheme this filter would match
	 * none of them.
	 */
	@Override
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}


	public void onToastMessage(int err)
	{
		// The message text comes from FileError for the given code, and the toast is centred
		// vertically.
		String errMsg = FileError.getErrorMessage(this, err);
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(this, errMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(errMsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * Returns true only for a non-blank name whose <folder>/<name>.pdf does not exist locally; for
	 * example, folder "/sdcard/Docs" and name "report" checks "/sdcard/Docs/report.pdf". Existence
	 * on web storage is tested separately at save time.
	 */
	private boolean checkFile(String newName) {
		if (newName == null || newName.equals("") || newName.trim().length() == 0)
			return false;

	    File file = new File(m_oItem.getPath() + "/" + newName + ".pdf");
	    if (!file.exists())
	        return true;
	    else
	    	return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (m_oSDReceiver != null) {
			unregisterReceiver(m_oSDReceiver);
		}

		if (m_oCloseReceiver != null) {
			unregisterReceiver(m_oCloseReceiver);
		}
		
		// Releases drawables from the whole view tree reached through the error banner's root
		// view.
		if(mFilePathError != null)
			Utils.unbindDrawables(mFilePathError.getRootView());
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK is treated as a folder choice; a canceled picker leaves the target
		// unchanged.
		if (resultCode == RESULT_OK) {
			ImageView ivLocationIcon = (ImageView) findViewById(R.id.save_location_icon);
			TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
					TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);

			m_nServiceType = data.getIntExtra("key_sync_service_type", -1);
			String folderName = data.getStringExtra("key_new_folder");
			
			if (m_nServiceType == -1) {
				ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
				tvLocationName.setText(R.string.sd_card);
				
				if ( CMModelDefine.S.CURRENT_VENDOR().equals("FV05")
						&& m_oItem.path.startsWith(EnvironmentUtils.getExternalStorageDirectory(this).toString()) ) {
					tvLocationName.setText( getResources().getString(R.string.fm_device_storage_name) );
				}
			} else {
				m_strCurPath = data.getStringExtra("key_sync_file_path");
				m_strStorageId = data.getStringExtra("key_sync_storage_id");
				m_strTargetId = data.getStringExtra("key_sync_target_id");
				
				// Two service icons become a selector: WSIcon3 is shown while pressed and WSIcon2
				// otherwise.
				Drawable normal = new BitmapDrawable( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2 );
		        Drawable select = new BitmapDrawable( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3 );
		        StateListDrawable selector = new StateListDrawable();
		        selector.addState(new int[]{android.R.attr.state_pressed}, select);
		        selector.addState(new int[]{-android.R.attr.state_pressed}, normal);

		        ivLocationIcon.setImageDrawable(selector);
				tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
			}

			btnFolder.setText(folderName);
			// The target folder is read back from the label just set, so it matches what is
			// displayed.
			m_oItem.path = btnFolder.getText().toString();

			// A new folder can turn an existing name into a clash or clear one, so the button and
			// banner are re-evaluated.
			EditText et = (EditText)findViewById(R.id.saveas_editname);
			if (!checkFile(et.getText().toString())) {
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			} else {
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Re-validates when the screen returns, since files may have changed meanwhile. A blank name
	 * disables saving but hides the banner, which checkFile alone cannot tell apart from an
	 * existing file.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		String newName = et.getText().toString();
		
		if (newName == null || newName.equals("") || newName.trim().length() == 0){
			mActionTitleBar.setButtonEnabled(false);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else	
		{
			if(checkFile(newName ) ){
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}else{
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Builds the result for the save button. The local branch re-runs checkFile at click time, and
	 * both branches detach the text watcher before finishing; a name clash shows an error toast
	 * and keeps the screen open.
	 */
	public void actionTitleBarButtonClick() {
		// export to pdf
		EditText et = (EditText) findViewById(R.id.saveas_editname);
		// For example, folder "/sdcard/Docs" and name "report" give "/sdcard/Docs/report.pdf".
		String filepath = m_oItem.getPath() + "/" + et.getText().toString()
				+ ".pdf";

		if (m_nServiceType == -1) {
			if (checkFile(et.getText().toString())) {
				et.removeTextChangedListener(m_oTextWatcher); // remove listener!! if have		
				Intent result = new Intent();
				result.putExtra("key_new_file", filepath);
				// Only the local branch passes PDFSaveToEmail through.
				result.putExtra( "key_save_include_pendraw", mSavePendrawCheckBox.isChecked() );
				if ( m_bUseEmail ) 
					result.putExtra("PDFSaveToEmail", true);
				setResult(RESULT_OK, result);
				finish();
			} else {
				onToastMessage(-3);
			}
		} else { // web storage save
			WebFileManager webFileManager = WebFileManager.getInstance(this);

			String absolutepath;
			// The root folder is handled apart so the path is "/report.pdf", not "//report.pdf";
			// other folders give, for example, "/Docs/report.pdf".
			if (m_strCurPath.equals("/"))
				absolutepath = "/" + et.getText().toString() + ".pdf";
			else
				absolutepath = m_strCurPath + "/" + et.getText().toString()
						+ ".pdf";
			if (!webFileManager.isExistWebFile(m_nServiceType, m_strStorageId,
					absolutepath)) {
				et.removeTextChangedListener(m_oTextWatcher); // remove
																// listener!! if
																// have
				
				Intent result = new Intent();
				result.putExtra("key_new_file", filepath);
				
				if (m_nServiceType != -1) {
                    // For web storage the caller receives a file under the app's temp path,
                    // together with the remote folder, service index and ids saved in
                    // onActivityResult.
                    File defaultDir = new File(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH());
		            String temSavePath = defaultDir.getAbsoluteFile() + "/" + et.getText().toString() + ".pdf" ;
					result.putExtra("key_new_file", temSavePath);
					result.putExtra("key_sync_file_path", m_strCurPath);
					result.putExtra("key_sync_service_type",	m_nServiceType);
					result.putExtra("key_sync_storage_id", m_strStorageId);
					result.putExtra("key_sync_target_id", m_strTargetId);
					result.putExtra( "key_save_include_pendraw", mSavePendrawCheckBox.isChecked() );
				}
				setResult(RESULT_OK, result);
				finish();
			} else {
				onToastMessage(-3);
			}
		}
	}

	/**
	 * Closes this screen on the app's close broadcast only when its INTCMD matches; a broadcast
	 * without the extra reads as -1 and so closes only a screen whose own INTCMD was also missing.
	 */
	public class CloseActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null && action.equals("com.privenex.docmaster.CLOSE")) {
				int nCmdType = intent.getIntExtra("INTCMD", -1);
				if(nCmdType == mInternalCmdType) {
					finish();
				}
			}
		}

	}

	/**
	 * The button passed to the constructor is stored, but all state changes go through
	 * mActionTitleBar.
	 */
	private class AlertTextWatcher implements TextWatcher {

		private Button button;

		public AlertTextWatcher(Button button) {
			this.button = button;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke hides the banner first. An all-space name then only disables saving,
			// while a clash with an existing local file shows the banner again and disables the
			// button.
			String value = s.toString();

			int nLen = value.trim().length();

			mFilePathErrorLayout.setVisibility(View.GONE);
			
			if (nLen == 0) {
				mActionTitleBar.setButtonEnabled(false);
			} else {
				if (!checkFile(value)) {
					mFilePathErrorLayout.setVisibility(View.VISIBLE);
					mActionTitleBar.setButtonEnabled(false);
				} else {
					mActionTitleBar.setButtonEnabled(true);
				}
			}
		}

	}
}
