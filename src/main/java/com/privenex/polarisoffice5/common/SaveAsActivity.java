/*
 * Android screen that lets the user choose a name and destination folder for saving a copy of the
 * current document, either on local storage or on a web storage service. onCreate reads the
 * current file, format codes and storage context from the launching intent, fills the name field
 * and location views, and registers receivers for SD card unmount and an external close broadcast.
 * Each text change, each return from the folder picker, and each onResume re-run the same checks:
 * the name must not be blank, must not start with '.', and must not match an existing file. The
 * save button is enabled only when all three hold. Pressing save puts the chosen path and options
 * into the result intent and finishes; onDestroy unregisters both receivers.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

public class SaveAsActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE
{

	/**
	 * Locale captured at creation; onConfigurationChanged compares the new locale against it to
	 * decide whether to reload the screen texts.
	 */
	private int					m_nLocaleCode;
	/**
	 * m_nMode and m_nType are both unpacked from key_content_mode in onCreate: the mode from the
	 * high 16 bits, the type from the low 16 bits.
	 */
	private	int					m_nMode;
	private	int					m_nType;
	/**
	 * Path of the document being saved; sent to the folder picker and checked for existence when
	 * the SD card is unmounted.
	 */
	protected String				m_strOriginFile;
	
	
	private FileInputFilter 		m_oInputFilter = null;
	private SdCardEvent 			m_oSDReceiver = null;
	/**
	 * Holds the target folder (path), base name and extension; checkFile and the save path are
	 * built from it.
	 */
	protected FileListItem			m_oItem = new FileListItem();;
	
	private int 					m_nOrientation = 0;
	
	/**
	 * When not -1, also used as the index into WebStorageAPI.WSConfigDataList for the service icon
	 * and name.
	 */
	private int						m_nServiceType = -1;					// -1 : local, 그외 : wc
	/**
	 * Remote folder path for web storage; "/" is treated as the root when the remote file path is
	 * joined.
	 */
	private String 					m_strCurPath = null;
	private String					m_strTargetId = null;				// 파일 아이디
	private String					m_strStorageId = null;
	
	private IntentFilter			m_oCloseFilter = null;
	private CloseActionReceiver		m_oCloseReceiver = null;
	private AlertTextWatcher 		m_oTextWatcher = null;
	
	private TextView m_extentionType = null;
	private TextView m_fileSAveAsPathError = null;
	private ImageView m_editIcon = null;

	/**
	 * Last error string shown, kept so onConfigurationChanged can reapply it in the new language.
	 */
	private int			m_nErrorMsgId = R.string.fm_err_already_exist;
	
	protected EditText m_etFileName = null;
	private CheckBox			mSavePenDrawCheckBox	= null;
	private LinearLayout 		m_fileSAveAsPathErrorLayout = null;
	/**
	 * Tag from the launching intent; forwarded to the folder picker, and CloseActionReceiver only
	 * finishes when a broadcast carries the same value.
	 */
	private int					mInternalCmdType		= -1;
	/**
	 * One toast is reused so that repeated errors replace its text rather than queueing new
	 * toasts.
	 */
	private Toast 				m_ToastMsg = null;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.fm_saveas_dialog );	
	
		// [*] Action Bar 설정.
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 1 );
		mActionTitleBar.setTitle( R.string.dm_save_as);
		mActionTitleBar.setButtonImage_ex( R.drawable.actionbar_save, R.string.bc_tooltip_save );
		mActionTitleBar.show();
		
		
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		m_oItem.type = 1;
		
		Intent intent = getIntent();
		
		m_nServiceType = intent.getIntExtra("key_sync_service_type", -1);
		m_strCurPath = intent.getStringExtra( "key_sync_file_path" );
		m_strStorageId= intent.getStringExtra( "key_sync_storage_id" );
		m_strTargetId= intent.getStringExtra( "key_sync_target_id" );
		mInternalCmdType 	= intent.getIntExtra( "INTCMD", -1 );
		boolean mbBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
		
		m_fileSAveAsPathError = (TextView)findViewById(R.id.save_error);
		m_fileSAveAsPathErrorLayout = (LinearLayout)findViewById(R.id.save_attention_layout);
		m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
		
		int nType = intent.getIntExtra("key_filename", 0);
		m_extentionType = (TextView)findViewById(R.id.saveas_editformat);
		m_editIcon = (ImageView)findViewById(R.id.saveas_editicon);
		// Maps the key_filename code to the extension label and icon shown beside the name field;
		// an unlisted code leaves the layout defaults, and codes 39 and 40 share the pps icon.
		switch(nType)
		{
		case 2:
			m_extentionType.setText(".doc");
			m_editIcon.setImageResource(R.drawable.ico_file_doc);
			break;
		case 18:
			m_extentionType.setText(".docx");
			m_editIcon.setImageResource(R.drawable.ico_file_docx);
			break;
		case 3:
			m_extentionType.setText(".hwp");
			m_editIcon.setImageResource(R.drawable.ico_file_hwp);
			break;
		case 5:
			m_extentionType.setText(".xls");
			m_editIcon.setImageResource(R.drawable.ico_file_xls);
			break;
		case 20:
			m_extentionType.setText(".xlsx");
			m_editIcon.setImageResource(R.drawable.ico_file_xlsx);
			break;
		case 1:
			m_extentionType.setText(".ppt");
			m_editIcon.setImageResource(R.drawable.ico_file_ppt);
			break;
		case 19:
			m_extentionType.setText(".pptx");
			m_editIcon.setImageResource(R.drawable.ico_file_pptx);
			break;
		case 6:
			m_extentionType.setText(".pdf");
			m_editIcon.setImageResource(R.drawable.ico_file_pdf);
			break;
		case 12:
			m_extentionType.setText(".txt");
			m_editIcon.setImageResource(R.drawable.ico_file_txt);
			break;
		case 39:
			m_extentionType.setText(".pps");
			m_editIcon.setImageResource(R.drawable.ico_file_pps);
			break;
		case 40:
			m_extentionType.setText(".ppsx");
			m_editIcon.setImageResource(R.drawable.ico_file_pps);
			break;
			
		}

		
		// 컨텐츠 뷰어에서 Extra데이터를 받는다.
		int nOption = intent.getIntExtra( "key_content_mode", 0 );
		// Decodes the packed option, e.g. 0x10012 gives mode 1 and type 0x12 (18); only modes 0
		// and 1 are accepted further down.
		m_nMode = nOption / 0x10000;
		m_nType = nOption % 0x10000;
		String curFile = intent.getStringExtra( "key_current_file" );
		
		// Splits at the last '/', e.g. "/sdcard/docs/report.docx" gives path "/sdcard/docs" and
		// name "report.docx"; the name is cut to MAX_FILENAME_LENGTH characters.
		int index = curFile.lastIndexOf( '/' );
		if ( index >= 0 )
		{
			m_oItem.path = curFile.substring( 0, index );
			curFile = curFile.substring( index + 1 );
			if(curFile.length() > FMDefine.MAX_FILENAME_LENGTH)
				curFile = curFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);
			
			// Folders under app data ("data/com.") or the office root are replaced by the external
			// storage root as the default destination.
			if(m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH()))
			{
				m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(this).toString();
			}

		}
		else
		{
			m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		}
		
		// Drops the suffix after the last dot, so "a.b.docx" becomes "a.b"; a name without a dot
		// is kept whole.
		index = curFile.lastIndexOf( '.' );
		if ( index >= 0 )
		{
			m_oItem.name = curFile.substring( 0, index );
		}
		else
		{
			m_oItem.name = curFile;
		}
		
		// The saved extension comes from m_nType rather than from the original file's suffix; a
		// null result cancels the screen.
		m_oItem.ext = FileUtils.getFileExtension( m_nType, false );
		if ( m_oItem.ext == null )
		{
			setResult( RESULT_CANCELED );
			finish();
			return;
		}
		
		// Mode 1 records the absolute path and mode 0 the plain path; any other mode cancels.
		if ( m_nMode == 1 )
			m_strOriginFile = m_oItem.getAbsolutePath(this);
		else if ( m_nMode == 0 )
			m_strOriginFile = m_oItem.getPath();
		else
		{
			setResult( RESULT_CANCELED );
			finish();
			return;
		}
		
		int nSaveMenu		= intent.getIntExtra("key_save_menu", 0);
		if(nSaveMenu == 0 || nSaveMenu == 1)
			mActionTitleBar.setTitle( R.string.dm_save_as );
		
		mActionTitleBar.show();
		
		// SD 장착해제에 대한 브로드 캐스트 수신자 등록
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Registered with the unmount-only filter from getSdcardIntentFilter; both receivers
		// registered here are released in onDestroy.
		registerReceiver( m_oSDReceiver, getSdcardIntentFilter());
		
		// 외부에서 닫기 액션을 받기 위한 receiver
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
		registerReceiver( m_oCloseReceiver, m_oCloseFilter );
		
		// 입력 파일이름창에 기본파일명을 보여준다.
		m_etFileName = (EditText) findViewById( R.id.saveas_editname );
		m_etFileName.setText( m_oItem.name );
		m_etFileName.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
		// Selects the whole default name so that typing replaces it; input is then restricted by
		// FileInputFilter's filters.
		m_etFileName.setSelection(0, m_oItem.name.length());
		m_etFileName.requestFocus();
		m_oInputFilter = new FileInputFilter(this);
		m_etFileName.setFilters( m_oInputFilter.getFilters() );
		
		// 폴더 이름창을 표시
		TextView folderText = (TextView) findViewById( R.id.saveas_folder );
		folderText.setText( m_oItem.path );
		// For web storage, the remote folder passed in replaces the local path in the label.
		if(m_strCurPath != null)
			folderText.setText( m_strCurPath );
		
		// 저장 위치 아이콘과 이름 표시
		final ImageView ivLocationIcon = (ImageView) findViewById( R.id.save_location_icon );
		final TextView tvLocationName = (TextView) findViewById( R.id.save_location_name );
		// -1 shows the SD card entry, relabelled as device storage on vendor "FV05" when the
		// folder is under external storage; otherwise the web service's own icon and name are
		// shown.
		if(m_nServiceType == -1)
		{
			ivLocationIcon.setImageResource( R.drawable.fm_navigation_sdcard );
			tvLocationName.setText( R.string.sd_card );
			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && 
					m_oItem.path.startsWith(EnvironmentUtils.getExternalStorageDirectory(this).toString())) {
				tvLocationName.setText(getResources().getString(R.string.fm_device_storage_name));
			}
		}
		else
		{

			// Web service icons are sized to 40 x 41.5 dp.
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)ivLocationIcon.getLayoutParams();
			linearLayoutParam.width = Utils.dipToPixel(this, 40.0f);
			linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
			ivLocationIcon.setLayoutParams(linearLayoutParam);
			
			Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
			Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);

			// The pressed state is added first because StateListDrawable uses the first matching
			// entry: WSIcon3 when pressed, WSIcon2 otherwise.
			StateListDrawable selector =new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed}, select);
			selector.addState(new int[] { -android.R.attr.state_pressed},normal);
			
			ivLocationIcon.setImageDrawable(selector);
			tvLocationName.setText( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName );
			
		}
		
		// 폴더선택 버튼이벤트
		LinearLayout folderButton = (LinearLayout) findViewById( R.id.saveas_btn );
		folderButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				// Opens the folder picker with storage type 1 and the local folder, or type 2 with
				// the remote folder, file id and account id; onActivityResult handles the reply
				// without checking request code 1.
				Intent intent = new Intent( SaveAsActivity.this, FileSelectActivity.class );
				intent.putExtra("key_current_file", m_strOriginFile);
				intent.putExtra("key_service_type", m_nServiceType);
				intent.putExtra("key_interanl_mode", 13);
				if(m_nServiceType == -1)
				{
					intent.putExtra("key_storage_type", 1);
					intent.putExtra("key_current_folder", m_oItem.path);
				}
				else
				{
					intent.putExtra("key_storage_type", 2);
					intent.putExtra("key_current_folder", m_strCurPath);
					intent.putExtra("key_file_id", m_strTargetId);
					intent.putExtra("key_account_id", m_strStorageId);
				}
				intent.putExtra( "INTCMD", mInternalCmdType );
				startActivityForResult( intent, 1 );
			}
		} );
		
		// 파일명 변경되는 이벤트 받기
		m_oTextWatcher = new AlertTextWatcher( mActionTitleBar.getButton() );
		m_etFileName.addTextChangedListener( m_oTextWatcher );
		mActionTitleBar.setButtonEnabled(checkFile(m_etFileName.getText().toString()));
		
		// If the default name already exists in the default folder, the "already exists" message
		// is shown at once.
		if ( !checkFile( m_etFileName.getText().toString()) )
		{
			m_nErrorMsgId = R.string.fm_err_already_exist;
			m_fileSAveAsPathError.setText(m_nErrorMsgId);
			m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
		}
		
		// Keeps the keyboard open and pans the window so the name field stays visible.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
		
		mSavePenDrawCheckBox	= (CheckBox)findViewById(R.id.save_pendraw);
		LinearLayout savePenDrawLayout = (LinearLayout) findViewById(R.id.save_pendraw_layout);
		savePenDrawLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				mSavePenDrawCheckBox.toggle();
				
			}
		});
		// 브로드캐스트 모드 또는 pdf, txt, hwp, pps, doc, ppt, xls 일 때는 숨김
		if (mbBroadcastMode == true || nType == 6 || nType == 12  || nType == 3 || nType == 39
			                    || nType == 2 || nType == 1  || nType == 5 )
		{
			savePenDrawLayout.setVisibility(View.GONE);
			TextView savePenDrawComment = (TextView) findViewById(R.id.save_pendraw_comment);
			savePenDrawComment.setVisibility(View.GONE);
		}
	}

	
	// 텍스트 변화 리스너 (직접호출은 피하자.)
	private class AlertTextWatcher implements TextWatcher
	{
		/**
		 * The button argument is not stored; onTextChanged updates mActionTitleBar directly.
		 */
		public AlertTextWatcher(Button button)
		{
		}

		@Override
		public void afterTextChanged( Editable s )
		{
		
		}

		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
			
		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{
			// Checks run in order on the trimmed text: blank hides the error and disables save; a
			// leading dot (e.g. " .x" becomes ".x") shows the invalid-name error; otherwise
			// checkFile decides between "already exists" and enabling save.
			String strFile = s.toString().trim();
			
			int nLen = strFile.trim().length();
			
			// Text colour is reset to black on every change.
			m_etFileName.setTextColor(Color.BLACK);
			
			if ( nLen == 0 )
			{
				m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
				mActionTitleBar.setButtonEnabled(false);
			}			
			else if( strFile.charAt(0) == '.')
			{
				m_nErrorMsgId = R.string.fm_err_invalid_filename;
				m_fileSAveAsPathError.setText(m_nErrorMsgId); 
				m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
				mActionTitleBar.setButtonEnabled(false);
			}
			else
			{
				m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
				if ( !checkFile( strFile) )
				{
					m_nErrorMsgId = R.string.fm_err_already_exist;
					m_fileSAveAsPathError.setText(m_nErrorMsgId);
					m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
					mActionTitleBar.setButtonEnabled(false); 
				}
				else
					mActionTitleBar.setButtonEnabled(true);
			}
			
		}
	}

	
	//====================================================================================================
	// ActionBar ButtonLisntener
	//====================================================================================================

	@Override
	public void actionTitleBarButtonClick() {
		
		EditText et = (EditText) findViewById( R.id.saveas_editname );
		// The local result path joins m_oItem's folder, the untrimmed field text and the
		// extension.
		String filepath = m_oItem.getPath() + "/" + et.getText().toString() + "." +  m_oItem.ext;
		if(m_nServiceType == -1)
		{
			// Existence is checked again at click time instead of relying on the button state; an
			// existing file gives toast code -3 and the screen stays open.
			if (checkFile(et.getText().toString()))
			{
				et.removeTextChangedListener( m_oTextWatcher );
				Intent intent = new Intent();
				intent.putExtra("key_new_file", filepath);
				intent.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				setResult( RESULT_OK, intent );
				finish();
			}
			else
				onToastMessage(-3);
		}
		else
		{
			// Web saves need a network connection; without one, a toast is shown and nothing is
			// returned.
			if (!Utils.isNetworkConnected(this))
			{
				Toast.makeText(this, getString(R.string.cm_err_network_connect), Toast.LENGTH_SHORT).show();
				return;
			}

			WebFileManager webFileManager = WebFileManager.getInstance(this);
			String absolutepath;
			// Joins the remote path without a double slash: at the root, name "a" gives
			// "/a.<ext>", and in "/Docs" it gives "/Docs/a.<ext>".
			if(m_strCurPath.equals("/"))
			{
				absolutepath = "/"+et.getText().toString() + "." +  m_oItem.ext;
			}
			else
			{
				absolutepath = m_strCurPath+"/"+et.getText().toString() + "." +  m_oItem.ext;
			}
			// Remote existence is asked of WebFileManager for this service and account; a clash
			// gives toast code -3.
			if (!webFileManager.isExistWebFile(m_nServiceType,m_strStorageId, absolutepath))
			{
				et.removeTextChangedListener( m_oTextWatcher );
				Intent intent = new Intent();
				intent.putExtra("key_new_file", filepath);
				// This branch only runs for web services, so the condition holds; key_new_file is
				// replaced by a path in the temp folder, and the sync fields go back to the
				// caller.
				if(m_nServiceType != -1)
				{
					File defaultDir = new File(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH());
					String temSavePath = defaultDir.getAbsoluteFile() + "/"+ et.getText().toString() + "." +  m_oItem.ext; 
					intent.putExtra("key_new_file", temSavePath);
					intent.putExtra("key_sync_file_path", m_strCurPath);
					intent.putExtra("key_sync_target_id", m_strTargetId);
					intent.putExtra("key_sync_storage_id", m_strStorageId);
					intent.putExtra("key_sync_service_type", m_nServiceType);
					intent.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				}
				setResult( RESULT_OK, intent );
				finish();
			}
			else
			{
				onToastMessage(-3);
			}

		}
		
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		EditText et = (EditText) findViewById( R.id.saveas_editname );
		
		// Repeats the watcher's checks so the button and error state match the files on storage
		// when the screen comes back.
		String newName = et.getText().toString().trim();

		if(newName == null || newName.equals("") || newName.trim().length() == 0){
			mActionTitleBar.setButtonEnabled(false);
			m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
		}
		else
		{
			if ( newName.charAt(0) == '.' )
			{
				m_nErrorMsgId = R.string.fm_err_invalid_filename;
				m_fileSAveAsPathError.setText(m_nErrorMsgId);
				mActionTitleBar.setButtonEnabled( false );
				m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
			}
			else if ( checkFile( newName ) )
			{
				mActionTitleBar.setButtonEnabled(true);
				m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
			}
			else
			{
				File file = new File(m_oItem.getPath() + "/" + newName + "." +  m_oItem.ext);
				if (file.exists()){
				}
				// Shows the error layout with whatever message m_nErrorMsgId last set.
				mActionTitleBar.setButtonEnabled( false );
				m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
			}
		}
			
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Hides the soft keyboard from the focused view so it does not stay open after the screen
		// is left.
		InputMethodManager mgr = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		if ( getWindow().getCurrentFocus() != null )
			mgr.hideSoftInputFromWindow( getWindow().getCurrentFocus().getWindowToken(), 0 );
	}

	@Override
	public void onDestroy()
	{
		if ( m_oSDReceiver != null)
			unregisterReceiver( m_oSDReceiver );
		
		if ( m_oCloseReceiver != null )
			unregisterReceiver( m_oCloseReceiver );
		
		if(m_editIcon != null) {
			// Releases the drawables of the whole view tree, starting from the root of the
			// extension icon.
			Utils.unbindDrawables(m_editIcon.getRootView());
		}
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Any RESULT_OK reply is taken as a folder choice; a missing key_sync_service_type
		// switches back to local (-1).
		if ( resultCode == RESULT_OK )
		{
			final ImageView ivLocationIcon = (ImageView) findViewById( R.id.save_location_icon );
			final TextView tvLocationName = (TextView) findViewById( R.id.save_location_name );
			
			TextView btnFolder = (TextView) findViewById( R.id.saveas_folder );

			m_nServiceType = data.getIntExtra("key_sync_service_type", -1);
			String strCurFolder = data.getStringExtra( "key_new_folder" );
			
			if(m_nServiceType == -1)
			{
				ivLocationIcon.setImageResource( R.drawable.fm_navigation_sdcard );
				tvLocationName.setText( R.string.sd_card );
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && 
						strCurFolder.startsWith(EnvironmentUtils.getExternalStorageDirectory(this).toString())) {
					tvLocationName.setText(getResources().getString(R.string.fm_device_storage_name));
				}
			}
			else
			{
				// Remote ids are updated only for web services; for local storage the earlier
				// remote values are kept.
				m_strCurPath = data.getStringExtra( "key_sync_file_path" );
				m_strStorageId= data.getStringExtra( "key_sync_storage_id" );
				m_strTargetId= data.getStringExtra( "key_sync_target_id" );

				LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)ivLocationIcon.getLayoutParams();
				linearLayoutParam.width = Utils.dipToPixel(this, 40.0f);
				linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
				ivLocationIcon.setLayoutParams(linearLayoutParam);
				
				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);

				StateListDrawable selector =new StateListDrawable();
				selector.addState(new int[] { android.R.attr.state_pressed}, select);
				selector.addState(new int[] { -android.R.attr.state_pressed},normal);
				
				ivLocationIcon.setImageDrawable(selector);
				tvLocationName.setText( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName );
			}
			

						
			btnFolder.setText( strCurFolder );
			// Both local and remote folders end up in m_oItem.path, so later checks and the saved
			// path use the newly chosen folder.
			m_oItem.path = btnFolder.getText().toString();

			EditText et = (EditText) findViewById( R.id.saveas_editname );
			// Same order of checks as the watcher, but checkFile receives the untrimmed text here.
			String strName = et.getText().toString().trim();
			if ( strName.length() > 0 && strName.charAt(0) == '.' ){
				m_nErrorMsgId = R.string.fm_err_invalid_filename;
				m_fileSAveAsPathError.setText(m_nErrorMsgId);
				mActionTitleBar.setButtonEnabled(false);
				m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
			}
			else if ( !checkFile( et.getText().toString()) ){
				m_nErrorMsgId = R.string.fm_err_already_exist;
				m_fileSAveAsPathError.setText(m_nErrorMsgId);
				mActionTitleBar.setButtonEnabled(false);
				m_fileSAveAsPathErrorLayout.setVisibility(View.VISIBLE);
			}
			else{
				mActionTitleBar.setButtonEnabled(true);
				m_fileSAveAsPathErrorLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Returns true only when the name is not blank and no file exists at "<folder>/<name>.<ext>",
	 * e.g. folder "/sdcard/docs" and name "report" test "/sdcard/docs/report.<ext>".
	 */
	private boolean checkFile( String strName )
	{
		boolean bResult = false;
		if (strName == null || strName.equals("") || strName.trim().length() == 0)
			bResult = false;
		
		else 
		{
			File file = new File( m_oItem.getPath() + "/" + strName + "." +  m_oItem.ext);
			bResult = !file.exists(); // 같은 이름의 파일이 없는 경우
		}

		return bResult;
		
	}

	public void onToastMessage(int err)
	{
		// Turns the error code into text through FileError, then shows it centred vertically in
		// the shared toast.
		String errMsg = FileError.getErrorMessage(this, err);		
		if(m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText(this, errMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(errMsg);
		}
		m_ToastMsg.setGravity(android.view.Gravity.CENTER_VERTICAL, 0, 0);
		m_ToastMsg.show();
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		int nlocale = Utils.getLocaleType( newConfig.locale );

		// change orientation
		if ( m_nOrientation != newConfig.orientation )
		{
			m_nOrientation = newConfig.orientation;
			Utils.setScreenMode(getWindow(), m_nOrientation );
		}

		// change language
		if ( m_nLocaleCode != nlocale )
		{
			m_nLocaleCode = nlocale;
			setTitle( R.string.fm_saveas_title );
			TextView tv = (TextView) findViewById( R.id.saveas_filename );
			tv.setText( R.string.cm_hint_filename );

			tv = (TextView) findViewById( R.id.saveas_location );
			tv.setText( R.string.fm_saveas_location );
			
			TextView savePendraw	= (TextView)findViewById( R.id.save_pendraw_textview );
			if(savePendraw != null){
				savePendraw.setText(R.string.dm_save_pendraw);
			}
			
			TextView savePendrawComment	= (TextView)findViewById( R.id.save_pendraw_comment );
			if(savePendrawComment != null){
				savePendrawComment.setText(R.string.dm_save_pendraw_comment);
			}
						

			if(m_nErrorMsgId != 0)			
				m_fileSAveAsPathError.setText(m_nErrorMsgId);

			
			if ( m_etFileName != null )
				m_etFileName.setHint( R.string.cm_hint_filename );
		}

		super.onConfigurationChanged( newConfig );
	}

	//-------------------------------------------------------------------------------------------//
	// SD카드 관련 컨트롤
	//-------------------------------------------------------------------------------------------//
	@Override
	public IntentFilter getSdcardIntentFilter()
	{
		// Media broadcasts carry a file: data URI, so the filter needs the "file" scheme to match;
		// only unmount is listened for.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
		intentFilter.addDataScheme( "file" );
		return intentFilter;
	}

	@Override
	public void isSdCardAction(String nowAction)
	{
		// If the source document is gone the screen closes; otherwise a missing target folder is
		// reset to the external storage root and the label is updated.
		if ( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED ) )
		{
			File file = new File(m_strOriginFile);
			if ( !file.exists() )
			{
				finish();
			}
			else
			{
				File itemDir = new File(m_oItem.getPath());
				if ( !itemDir.exists() )
				{
					m_oItem.path = EnvironmentUtils.getExternalStorageDirectory(this).toString();
					TextView btnFolder = (TextView) findViewById( R.id.saveas_folder );
					btnFolder.setText( m_oItem.path );
				}
			}
		}
	}
	
	/**
	 * Lets other components close this screen by sending the close action with a matching INTCMD,
	 * so screens opened with different tags close independently.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String strAction = intent.getAction();
			if(strAction != null && strAction.equals("com.privenex.docmaster.CLOSE"))
			{
				
				int internalcmd = intent.getIntExtra("INTCMD", -1);
				// A broadcast without INTCMD reads as -1, so it also closes a screen that was
				// launched without a tag.
				if(internalcmd == mInternalCmdType)
					finish();
			}

		}
	
	}

	@Override
	public void onLocaleChange(int locale) {
		
	}
	
}
