/*
 * Shows one text field, chosen by the integer extra "key_action_type", for naming a new folder
 * (0), renaming a folder (1), renaming a file (2) or typing a password (3), with OK in a custom
 * title bar. onCreate reads the extras, fills the field, then attaches an input filter and an
 * EditWatcher that checks each edit for a leading dot or an existing entry and enables OK only
 * when neither applies. For local storage, OK creates or renames at once through File or
 * FileManager and finishes. For web storage, OK posts a message to ActionHandler, which starts a
 * worker thread that calls WebStorageAPI and posts a CLOSE message carrying a result code in arg1.
 * The CLOSE handling sets the result or shows an error, then closes the progress dialog and
 * finishes.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.ImmManager;

import java.io.File;

public class FileManagerInputDialog extends RootActivity {

    private String tag = "FileManagerInputDialog";

    /**
     * Only dialog id handled by createDialog: the confirmation shown when a local file rename
     * changes the extension.
     */
    static final int DIALOG_ID_CHANGE_EXT = 0;      // 확장자 변경여부
    
    /**
     * Message "what" codes for ActionHandler; CREATE and RENAME start the web calls, CLOSE carries
     * their result in arg1.
     */
    static final int FMACTION_WEB_STORAGE_CREATE = 0;
    static final int FMACTION_WEB_STORAGE_RENAME = 1;
    static final int FMACTION_WEB_STORAGE_CLOSE = 99;
    
    /**
     * Locale type seen last, so onConfigurationChanged relabels texts only when it really changes.
     */
    private int m_nLocale;          // current locale
    private int m_nOrientation;     // 화면전환 시 변경된 orientation을 확인하기 위해 저장.
    
    private SdCardEvent m_oSDReceiver = null;          // 외부 SD 언마운트 처리
    /**
     * Stays -1 when the extra is missing, in which case no branch of any action switch runs.
     */
    private int m_nActionType = -1;             // 폴더/. 새 폴더 생성. 폴더/파일 이름 바꾸기
    /**
     * Set false by initFromExtra when "key_service_type" is present, which sends every operation
     * down the web path.
     */
    private boolean m_bLocal = true;
    /**
     * -1 means no web service was given; createWebFolder refuses to run with this value.
     */
    private int m_nServiceType = -1;
    private String m_strFilePath = null;        // 기존 path. for 새폴더 생성: 생성될 path
    private String m_strFileName = null;        // 폴더/파일 이름바꾸기: 변경되는 파일/폴더의 이름
    private String m_strFileExt = null;         // 파일 이름바꾸기: 변경되는 파일의 확장자
    private String m_strAccountId = null;        // 계정 인증 ID
    private String m_strFileId = null;
    /**
     * initFromExtra raises this by 5 for a local file rename that shows the extension; onCreate
     * hands it to the input filter.
     */
    private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
    
    // widget
    private LinearLayout m_layoutTitle = null;
    private TextView m_tvTitle = null;          // custom title bar: title
    private Button m_btnTitle = null;           // custom title bar: done button
    private ImageButton m_ivTitle = null;       // custom title bar: ok button
    private TextView m_tvMessage = null;                // 상단 메시지
    private EditText m_etEdit = null;                   // 폴더명 입력창
    private TextView m_tvError = null;                  // 에러 메시지
    
    /**
     * Resource id of the error text; 0 means no error, which both onConfigurationChanged and
     * EditWatcher test with "> 0".
     */
    private int m_nErrorMessageId = 0;          // 에러 메시지 ID
    
    private AlertDialog m_oConfirmDialog = null;
    
    /**
     * Kept after createDialog so onConfigurationChanged can re-apply the title and message to a
     * dialog that is still showing.
     */
    private int m_nDialogTitleId = 0;           // 다이얼로그 타이틀 ID
    private int m_nDialogMessageId = 0;         // 다이얼로그 메시지 ID
    
    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * queuing behind it.
     */
    private Toast m_oToastMsg = null;           // Timer Toast

	/**
	 * Created with the activity on its thread, so messages posted from worker threads are handled
	 * back on that thread.
	 */
	private ActionHandler m_oWebHandler = new ActionHandler();
	/**
	 * Set by createWebFolder or renameWebFile just before their worker thread starts;
	 * closeWebProgress dismisses it and sets it back to null.
	 */
	private ProgressDialog m_oWebProgress = null;
	
	private ImmManager m_oImmManager = null;
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are looked up before initFromExtra runs, because initFromExtra writes the title,
        // message, field text and OK state; if it returns false the activity finishes at once.
        super.onCreate(savedInstanceState);
        setContentView( R.layout.po_common_input_dialog );
        
        m_nLocale = Utils.getCurrentLocaleType( getResources() );       // 현재 Locale 설정
        
        // custom title bar
        m_layoutTitle = (LinearLayout)findViewById( R.id.cm_title_bar );
        m_tvTitle = (TextView)findViewById( R.id.cm_title_text );
        m_btnTitle = (Button)findViewById( R.id.cm_title_button );
        m_ivTitle = (ImageButton)findViewById( R.id.title_menu_ok );
        
        m_ivTitle.setOnLongClickListener( new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( FileManagerInputDialog.this, m_layoutTitle, m_ivTitle, R.string.cm_btn_ok );
				return true;
			}
        });
        
        m_btnTitle.setVisibility( View.GONE );
        m_ivTitle.setVisibility( View.VISIBLE );
        
        // main content
        m_etEdit = (EditText)findViewById( R.id.po_common_edit );
        m_etEdit.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
        m_tvMessage = (TextView)findViewById( R.id.po_common_message );
        m_tvError = (TextView)findViewById( R.id.po_error_message );
        
        m_oImmManager = new ImmManager(this);
        
        // The TextWatcher is attached only after this call, so the text set here does not trigger
        // validation; OK keeps the state chosen per action (enabled only for a new folder) until
        // the user edits.
        if(!initFromExtra())        // Intent From extra
        {
            finish();
        }
        else
        {
            // Must follow initFromExtra, which may have changed m_nMaxLength for a file rename.
            FileInputFilter inputFilter = new FileInputFilter(this);
            inputFilter.setMaxLength(m_nMaxLength);
            m_etEdit.setFilters(inputFilter.getFilters());
            
            // Set event handlers
            EditWatcher watcher = new EditWatcher();
            m_etEdit.addTextChangedListener(watcher);
            m_ivTitle.setOnClickListener( m_oButtonListener );
            
            // Keeps the soft keyboard up and resizes the layout so the field stays visible above
            // it.
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            
            // Also records the starting orientation that onConfigurationChanged compares against.
            onOrientationChanged();
        }
    }

    
    @Override
    public void onResume() {
      super.onResume();
    }

    @Override
    public void onPause() {
      super.onPause();
    }
    
    @Override
    public void onDestroy()
    {  
        // No statement shown here assigns this receiver, so the check keeps unregisterReceiver
        // from being called with null.
        if( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );
        
        // Drops messages already queued on the handler, so none of them runs after the activity is
        // destroyed.
        if(m_oWebHandler != null)
        	m_oWebHandler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * bWeb picks the table that turns the code into text: WSError for web storage codes, FileError
     * for local ones.
     */
    public void onErrorMessage( int errorCode, boolean bWeb )
    {
        String strErrorMessage;
        
        if(bWeb == true)
        {
        	strErrorMessage = WSError.getErrorMessage(FileManagerInputDialog.this, errorCode);
        }
        else
        {
        	strErrorMessage = FileError.getErrorMessage(FileManagerInputDialog.this, errorCode);
        }
        onToastMessage( strErrorMessage );
    }
    
    public void onToastMessage( String strMessage )
    {
        if( m_oToastMsg == null )
            m_oToastMsg = Toast.makeText( this, strMessage, Toast.LENGTH_SHORT );
        else
            m_oToastMsg.setText( strMessage );
        m_oToastMsg.show();
    }
    
    /**
     * Handled in place rather than by recreating the activity, so texts set from resources are
     * reapplied by hand when the locale changes.
     */
    @Override
    public void onConfigurationChanged (Configuration _newConfig)
    {
        int nlocale = Utils.getLocaleType( _newConfig.locale );
        if( m_nLocale != nlocale )
        {
            m_nLocale = nlocale;
            m_btnTitle.setText( R.string.cm_btn_done );
            if( m_nErrorMessageId > 0 )
                m_tvError.setText( m_nErrorMessageId );

            // Repeats the per-action titles and messages that initFromExtra set; the password
            // action (3) has no message text to refresh.
            switch( m_nActionType )
            {
                case 0: m_tvTitle.setText( R.string.po_dlg_title_new_folder );
                        m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                        break;
                case 1: m_tvTitle.setText( R.string.po_dlg_title_rename_folder );
                        m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                        break;
                case 2: m_tvTitle.setText( R.string.po_dlg_title_rename_file );
                        m_tvMessage.setText( R.string.po_msg_enter_file_name );
                        break;
                case 3: m_tvTitle.setText( R.string.cm_hint_password );
                        break;
            }
            // A dialog that is already showing keeps its old strings, so its title, message and
            // both buttons are set again from the saved ids.
            if( m_oConfirmDialog != null && m_oConfirmDialog.isShowing() )
            {
                m_oConfirmDialog.setTitle( m_nDialogTitleId );
                m_oConfirmDialog.setMessage( getString(m_nDialogMessageId) );
                m_oConfirmDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
                m_oConfirmDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
            }
        }
        // Layout depends on orientation, so it is redone only when the orientation differs from
        // the one recorded last.
        if( m_nOrientation != _newConfig.orientation )
        {
        	onOrientationChanged();
        }
        
        super.onConfigurationChanged(_newConfig);
    }
    
    /**
     * Builds and shows a fresh confirmation dialog each time; Yes goes on with renameFolder, while
     * No or Back only cancel it and leave the input open.
     */
    private void createDialog(int dialogId)
    {
        switch( dialogId )
        {
            case DIALOG_ID_CHANGE_EXT:
                m_nDialogTitleId = R.string.cm_notification_title;
                m_nDialogMessageId = R.string.po_msg_rename_ext;
                
                m_oConfirmDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setTitle( m_nDialogTitleId )
                        .setMessage(m_nDialogMessageId)
                        .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {              // "Yes"
                                 public void onClick(DialogInterface dialog, int whichButton) {
                                     renameFolder();
                                 }                  // end onClick()
                     })
                     .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {               // "No"
                             public void onClick(DialogInterface dialog, int whichButton) {
                                 dialog.cancel();
                             }      // end onClick()
                         })
                         .setOnKeyListener(new DialogInterface.OnKeyListener() {       // for system Key
                             @Override
                             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                 boolean    bRet = true;
                                 // Search is consumed without action and Back cancels; any other
                                 // key returns false so the dialog handles it normally.
                                 switch (keyCode) {
                                     case KeyEvent.KEYCODE_SEARCH:
                                         break;
                                     case KeyEvent.KEYCODE_BACK:
                                         dialog.cancel();
                                         break;
                                     default:
                                         bRet = false;
                                         break;
                                 }
                                 return bRet;
                             }
                         }).create();
                // Together with the key listener, this means a tap outside cannot close the dialog
                // without a choice.
                m_oConfirmDialog.setCanceledOnTouchOutside(false);
                m_oConfirmDialog.show();
                break;
        }
    }
    
    /**
     * Reads the current orientation, stores it, applies full screen or the indicator mode, then
     * sizes the title bar: 48 dp high in portrait, 40 dp in landscape.
     */
    private void onOrientationChanged()
    {
        m_nOrientation =  getResources().getConfiguration().orientation;

        if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
        {
            Utils.fullScreenActivity( this );
        }
        else
        {
            Utils.setScreenMode( getWindow(), m_nOrientation );
        }
        
        LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
        layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13 );
        
        m_tvTitle.setLayoutParams( layoutParamTitleText );
        
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            layoutParam.height = Utils.dipToPixel( this, 48 );
            m_layoutTitle.setLayoutParams( layoutParam );
            m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
        }
        else
        {
            layoutParam.height = Utils.dipToPixel( this, 40 );
            m_layoutTitle.setLayoutParams( layoutParam );
            m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // Only in landscape does the field request focus and ask ImmManager to show the
            // keyboard after a delay.
            m_etEdit.requestFocus();
            m_oImmManager.showDelayedIme();
        }
    }
    
    /**
     * Media broadcasts carry a file: URI, so the filter needs the "file" scheme besides the
     * unmount action to match them.
     */
    public IntentFilter getSdcardIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );  
        intentFilter.addDataScheme( "file" );
        return intentFilter;
    }
    
    /**
     * On unmount this acts only for local storage: it checks that the folder being created in, or
     * the entry being renamed, still exists, and finishes the activity if not.
     */
    public void isSdCardAction(String nowAction)
    {
        if(nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED))
        {
            if( m_bLocal )
            {
                String strFileName = null;
                switch (m_nActionType) {
                    case 0: strFileName = m_strFilePath;        // FMACTION_NEW_FOLDER_DIALOG: check path
                            break;
                    case 1:
                    // Rebuilds the full path of the item being renamed, e.g. path "/sdcard/docs",
                    // name "a", ext "txt" gives "/sdcard/docs/a.txt".
                    case 2: strFileName = m_strFilePath + "/" + combineFileName(m_strFileName, m_strFileExt);
                            break;
                }

                File file = new File( strFileName );
                if( !file.exists() )
                    finish();
            }
        }
    }
    
    /**
     * Set Locational member variables from Intent - from Extra
     */
    private boolean initFromExtra()
    {
        // Returns false only when there is no launching intent; otherwise all fields and widgets
        // are set and it returns true.
        boolean bResult1 = false;

        Intent intent = getIntent();
        if( intent != null )
        {
            // get values from intent
            m_nActionType = intent.getIntExtra("key_action_type", -1);
            m_strFilePath = intent.getStringExtra("key_file_path");
            m_strFileName = intent.getStringExtra("key_file_name");

            // A local extension in "key_file_ext" wins over "key_file_web_ext"; renameWebFile
            // later compares against "key_file_ext" to learn which one was used.
            if( intent.getStringExtra("key_file_ext") != null )
            {
            	m_strFileExt = intent.getStringExtra("key_file_ext");
            }
            else
            {
            	m_strFileExt = intent.getStringExtra("key_file_web_ext");
            }
        	
            m_strAccountId = intent.getStringExtra("key_account_id");
            m_strFileId = intent.getStringExtra("key_file_id");
            
            // Any service type other than -1 marks the target as web storage.
            m_nServiceType = intent.getIntExtra("key_service_type", -1);
            if( m_nServiceType != -1 )
            {
            	m_bLocal = false;
            }
            
            // set visibility and values accordingly
            m_btnTitle.setText( R.string.cm_btn_done );
            switch (m_nActionType)
            {
                case 0: m_tvTitle.setText( R.string.po_dlg_title_new_folder );
                        setButtonEnabled( true );
                        m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                        // A new folder with no name supplied gets the first free default name from
                        // decideFolderName.
                        if(m_strFileName == null || m_strFileName.length() == 0) {
                            m_strFileName = decideFolderName(m_strFilePath, m_bLocal);
                        }
                        m_etEdit.setText( m_strFileName );
                        m_nErrorMessageId = R.string.po_err_folder_already_exists;
                        break;
                case 1: m_tvTitle.setText( R.string.po_dlg_title_rename_folder );
                        setButtonEnabled( false );
                        m_tvMessage.setText( R.string.po_msg_enter_folder_name );
                        m_etEdit.setText( m_strFileName );
                        m_nErrorMessageId = R.string.po_err_folder_already_exists;
                        break;
                case 2: m_tvTitle.setText( R.string.po_dlg_title_rename_file );
                        setButtonEnabled( false );
                        m_tvMessage.setText( R.string.po_msg_enter_file_name );
                        // With boolean preference 13 on (default true) and local storage, the
                        // field shows name plus extension and allows 5 more characters; otherwise
                        // it shows the bare name.
                        if( RuntimeConfig.getInstance().getBooleanPreference(this, 13, true) == true && m_bLocal )
                        {
                        	m_etEdit.setText(combineFileName(m_strFileName, m_strFileExt));
                        	m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH+5;
                        }
                        else
                        {
                        	m_etEdit.setText(m_strFileName);
                        	m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
                        }
                        m_nErrorMessageId = R.string.po_err_file_already_exists;
                        break;
                case 3: m_tvTitle.setText( R.string.cm_hint_password );
                        setButtonEnabled( false );
                        
                        PasswordTransformationMethod passwd = new PasswordTransformationMethod();
                        m_etEdit.setTransformationMethod(passwd);
                        m_nErrorMessageId = 0;
                		break;
            }
            
            // Only the text of the error view is set here; whether it shows is decided later by
            // EditWatcher.
            if( m_nErrorMessageId > 0 )
                m_tvError.setText( m_nErrorMessageId );
            
            // Text longer than the limit is cut to it and fully selected. Otherwise only the first
            // m_strFileName.length() characters are selected, so "report.txt" has "report"
            // selected and typing replaces the name but keeps ".txt".
            if(m_etEdit.getText().length() > m_nMaxLength)
    		{
    			String orgFilename = m_etEdit.getText().toString();		// 원본 파일 이름
    			if(orgFilename != null)
    			{
        			m_etEdit.setText(orgFilename.subSequence(0, m_nMaxLength));
        			m_etEdit.setSelection(0, m_nMaxLength);
    			}
    		}
            else if( m_strFileName != null )
            {
            	m_etEdit.setSelection( 0, m_strFileName.length() );
            }
            
            bResult1 = true;
        }
        
        return bResult1;
    }
    
    /**
     * Make filename by combining given file name and extension name
     * @param fname
     * @param ext
     */
    private String combineFileName(String fname, String ext)
    {
        // A null or empty extension yields the bare name, so no trailing dot is added.
        if(ext == null || ext.equals(""))
            return fname;
        else
            return fname + "." + ext;
    }
    
    /**
     * Decide folder name when creating new folder; which name of folder is free to use, not used yet
     * @param strPath
     * @param bLocal
     */
    public String decideFolderName(String strPath, boolean bLocal)
    {
        // Starts from the default folder name resource and, if it is taken, appends the first free
        // "(n)" counting from 1. With "X" and "X(1)" present, it tests "X(1)" (taken), then "X(2)"
        // (free), and returns "X(2)".
        String strResult = new String(getString(R.string.po_menu_item_new_folder));
        String strTemp;
        
        // The root "/" already ends in a separator, so the root gives "/X", not "//X".
        if(strPath.equals("/") == false)                            // if not root path, add extra '/' char
            strPath += "/";
        
        strTemp = strPath + strResult;
        if(FileManager.isExist(strTemp, bLocal, this, m_nServiceType, m_strAccountId))
        {
            // first free ordinal number starting from 1
            int i = 1;
            while(FileManager.isExist(strPath + (strResult + "(" + String.format("%d", i) + ")"), bLocal, this, m_nServiceType, m_strAccountId))
                i++;
            strResult += "(" + String.format("%d", i) + ")";
        }
        return strResult;
    }
    
    /**
     * Builds parent path plus input name and asks FileManager whether it exists; with preference
     * 13 off or on web storage the stored extension is appended, e.g. "/a" + "doc" + "txt" gives
     * "/a/doc.txt". A NullPointerException, such as from a null path, is treated as not existing.
     */
    private boolean isExist(String inputName)
    {
        try
        {
            String strFileNamePath = m_strFilePath;
            if (strFileNamePath.equals("/")) {
                strFileNamePath += inputName;
            } else {
                strFileNamePath += "/" + inputName;
            }
            
            if( RuntimeConfig.getInstance().getBooleanPreference( this, 13, true) == false || m_bLocal == false )
            {
            	if(m_strFileExt != null && m_strFileExt.length() > 0) {
            		strFileNamePath += "." + m_strFileExt;
            	}
            }
            
            CMLog.w( tag, " [isExist] - FileNamePath: " + strFileNamePath );
            
            return FileManager.isExist(strFileNamePath, m_bLocal, this, m_nServiceType, m_strAccountId);
        }
        catch(NullPointerException e)
        {
            return false;
        }
    }
    
    /**
     * Edit box에 입력된 이름으로 새 폴더를 생성. 같은 이름이 이미 있으면 에러 메시지를 표시.
     */
    private void createFolder()
    {
    	// validation check: 입력된 문자열이 비어 있는지? - 현재 경로에 이미 폴더가 있는지 체크
        String path;
        
        // Same root handling as decideFolderName, so the root gives "/name".
        if(m_strFilePath.compareTo("/") == 0) {
            path = m_strFilePath;
        } else{
            path = m_strFilePath + "/";
        }
        String name = m_etEdit.getText().toString().trim();
        String strNewFolder;
        
        // A name that is blank after trimming is ignored and the dialog stays open.
        if (name == null || name.length() == 0)
            return;
        
        strNewFolder = path+name;
        
        // A name already present reports FileError code -3 and keeps the dialog open so the user
        // can retry.
        if(FileManager.isExist(strNewFolder, m_bLocal, this, m_nServiceType, m_strAccountId)) {
            onErrorMessage( -3, false);
            
        }
        else if(m_bLocal ) {            // Local Create
            Intent oResult = new Intent();
            // Create new folder
            File folder = new File(strNewFolder);
            // When mkdir fails, free blocks on the parent decide the code: 0 gives -29, any other
            // count gives -1.
            if (folder.mkdir() == false) {                                  // cause of failure ?
                long available = 0;
                try
                {
                    StatFs fs = new StatFs(folder.getParent());
                    available = fs.getAvailableBlocks();
                } catch(java.lang.IllegalArgumentException e) {
                    onErrorMessage( -29, false);
                }
                if (available == 0) {
                    onErrorMessage( -29, false);
                } else {
                    onErrorMessage( -1, false);
                }
            } else {
                setResult(RESULT_OK, oResult);
            }
            // A local create always ends the activity; RESULT_OK is set only when mkdir succeeded.
            finish();
        } else {            //Web Create
        	// The web path does not run here; it posts CREATE so createWebFolder runs from the
        	// handler queue.
        	Message msg = m_oWebHandler.obtainMessage(FileManagerInputDialog.FMACTION_WEB_STORAGE_CREATE);
        	m_oWebHandler.sendMessage(msg);
        }
    }
    
    /**
     * Rename 작업
     */
    private void renameFolder()
    {
        // For local storage, wraps the original entry as a one-item selection in the shared
        // FileManager and calls its rename with the trimmed input and preference 13; 0 means
        // success. For web storage it posts RENAME instead.
        String strInputName = null;
        
        if(m_bLocal) {
            Intent oResult = new Intent();
            FileSelectedList oList = new FileSelectedList();
            FileListItem item = new FileListItem();
            
            oList.clear();
            item.path = m_strFilePath;
            item.name = m_strFileName;
            item.ext = m_strFileExt;
            oList.add(item);
            
            FileManager fileManager = FileManager.getInstance( this );
            fileManager.setItemList(oList);
            
            strInputName = m_etEdit.getText().toString().trim();
            
            boolean bFileExtension = false;
            bFileExtension = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
            
            int nResult = fileManager.rename(this, strInputName, bFileExtension);
            
            // Any non-zero code from rename is shown through the FileError table, and the activity
            // finishes either way.
            if(nResult == 0) {
                setResult(RESULT_OK, oResult);
            }
            else {
            	FileManagerInputDialog.this.onErrorMessage(nResult, false);
            }
            finish();
        }
        else{
        	Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_RENAME);
        	m_oWebHandler.sendMessage(msg);
        }
    }



    /**
     * Checks the service type and network, then shows a modal progress dialog and creates the
     * folder on a worker thread; the outcome reaches the handler as a CLOSE message.
     */
    private void createWebFolder()
    {
    	final WebStorageAPI webAPI = WebStorageAPI.getInstance();
    	
        if(m_nServiceType == -1)
        {
            onToastMessage( getString(R.string.fm_err_unknown) );
        	return;
        }
      	else if(Utils.isNetworkConnected(this) == false )
      	{
      		// With no network only a toast is shown and no progress dialog appears, so the input
      		// stays open for another try.
      		onToastMessage( getString(R.string.cm_err_network_connect) );
      	}
      	else
      	{
      		m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
    		m_oWebProgress.setCanceledOnTouchOutside( false );
    		m_oWebProgress.setMessage(getString( R.string.fm_msg_progress_create));
    		// While busy, non-system keys are swallowed with a "busy" toast; system keys return
    		// false so the dialog handles them.
    		m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bRet = true;

					if(Utils.isSystemKey( keyCode ))
						bRet = false;
					else
						onToastMessage( getString( R.string.fm_err_webstorage_busy) );

					return bRet;
				}
    		});
    		m_oWebProgress.show();

        	// arg1 carries the outcome: 0 for success, -1 for a false return or empty exception
        	// message, otherwise the exception message parsed as an integer code.
        	new Thread(new Runnable() {
    			@Override
    			public void run()
    			{
    				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
    				msg.arg1 = 0;
    				String folderName = m_etEdit.getText().toString().trim();    			
    				
    				try {
    					boolean bCreated = webAPI.createFolder(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, m_strFilePath, folderName);
	    				if( bCreated == true ) {
	    					// DB에 기록
	    					WebFileManager webFileManager = WebFileManager.getInstance( FileManagerInputDialog.this );
	    					// On success the item that WebStorageAPI reports in responseFileItem
	    					// is stored in the local web-file database under the account.
	    					webFileManager.insertWebFile(WebStorageAPI.responseFileItem, m_strAccountId);
	    		        }
	    				else {
	    					msg.arg1 = -1;
	    				}
    				}
    				catch (WebStorageException oE) {
    					if(oE.getMessage() != null && oE.getMessage().length() > 0) {
    						msg.arg1 = Integer.parseInt( oE.getMessage() );
    					}
    					else {
    						msg.arg1 = -1;
    					}
					}

					// Sent in every case, so the handler always dismisses the progress dialog and
					// finishes.
					m_oWebHandler.sendMessage( msg );
    			}
        	}).start();
      	}
    }

    /**
     * Checks the network and whether the new name already exists (code -3, dialog stays), then
     * renames on a worker thread with a progress dialog and reports back with CLOSE like
     * createWebFolder.
     */
    private void renameWebFile()
    {
    	if(Utils.isNetworkConnected(this) == false )
      	{
    		onToastMessage( getString(R.string.cm_err_network_connect) );
    		return;
      	}
    	
    	String name = m_etEdit.getText().toString().trim();
    	if(isExist(name) == true) {
            onErrorMessage(-3, false);
        }
        else
        {
			final WebStorageAPI webAPI = WebStorageAPI.getInstance();
          		
      		m_oWebProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
    		m_oWebProgress.setCanceledOnTouchOutside( false );
    		m_oWebProgress.setMessage(getString( R.string.fm_msg_progress_web_rename));
    		m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bRet = true;

					if(Utils.isSystemKey( keyCode ))
						bRet = false;
					else
						onToastMessage( getString( R.string.fm_err_webstorage_busy) );

					return bRet;
				}
    		});
    		m_oWebProgress.show();

			new Thread(new Runnable() {
				@Override
				public void run()
				{
					String strPath = m_strFilePath;
					
			        // Same root handling as decideFolderName, so both old and new paths are
			        // "/name" at the root.
			        if(strPath.equals("/") == false)                            // if not root path, add extra '/' char
			        	strPath += "/";
			        
			        String strOldFilePath = strPath + m_strFileName;
			        String strNewFilePath = strPath + m_etEdit.getText().toString().trim();
			        
			        boolean bFolder = false;
			        
			        // Action 1 renames a folder; anything else renames a file.
			        if(m_nActionType == 1)
			        {
			        	bFolder = true;						// 폴더이름 바꾸기
			        } 
			        else
			        {
			        	bFolder = false;					// 파일이름 바꾸기
			        	
			        	if(m_strFileExt != null && m_strFileExt.length() != 0)
			        	{
			        		Intent i = getIntent();
			            	// The extension is added to both paths only if it came from
			            	// "key_file_ext". For ext "pdf" in "/Docs", "a" renamed to "b" gives
			            	// "/Docs/a.pdf" and "/Docs/b.pdf"; an extension from
			            	// "key_file_web_ext" is left off both.
			            	if(m_strFileExt.equals( i.getStringExtra("key_file_ext")) )
			            	{
			        			strOldFilePath += "." + m_strFileExt;
			        			strNewFilePath += "." + m_strFileExt;
			            	}
			        	}
			        }
			        
    				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
    				msg.arg1 = 0;
    				
    				try {
						boolean bRenamed = webAPI.rename(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, strOldFilePath, strNewFilePath, bFolder);
						if( bRenamed == true ) {
							// A missing file id is replaced with an empty string before the
							// database update gets it.
							if( m_strFileId == null) m_strFileId = "";
		    				WebFileManager webFileManager = WebFileManager.getInstance( FileManagerInputDialog.this );
		    				// The local database entry is updated to match the server rename, by
		    				// folder or by file including its extension.
		    				if(bFolder == true)	{
		    					webFileManager.renameWebFolder(m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_etEdit.getText().toString().trim(), m_strFileId);
		    				}
		    				else {
		    					webFileManager.renameWebFile( m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_strFileExt, m_etEdit.getText().toString().trim(), m_strFileId );
		    				}
		    			}
						else {
							msg.arg1 = -1;
						}
					}
					catch (WebStorageException oE) {
						// Same arg1 code rules as createWebFolder.
						if(oE.getMessage() != null && oE.getMessage().length() > 0) {
							msg.arg1 = Integer.parseInt( oE.getMessage() );
						}
						else {
							msg.arg1 = -1;
						}
					}

    				m_oWebHandler.sendMessage( msg );
				}
			}).start();
        }
    }
    
    /**
     * Called only from the CLOSE branch, after a progress dialog was shown, so m_oWebProgress is
     * set; every web operation ends the activity here, whether it succeeded or failed.
     */
    private void closeWebProgress()
    {
    	if( m_oWebProgress.isShowing() )
    		m_oWebProgress.dismiss();
    	
    	m_oWebProgress = null;
    	
        finish();
    }
    
    
    /**
     * 변경 버튼 활성화
     * @param bEnabled
     */
    private void setButtonEnabled( boolean bEnabled )
    {
        // Enables the OK image button; the shadow is changed on m_btnTitle, which onCreate hides.
        if( m_ivTitle != null )
        {
        	m_ivTitle.setEnabled( bEnabled );
        	
        	if( bEnabled == true)
        	{
        		m_btnTitle.setShadowLayer( 1, 0 , getResources().getInteger(R.integer.cm_shadow_dy_title), getResources().getColor(R.color.cm_title_text_shadow) );
        	}
        	else
        	{
        		m_btnTitle.setShadowLayer( 0, 0 , 0, getResources().getColor(R.color.cm_title_text_shadow) );
        	}
        }
    }
    
    
    /**
     * '파일/폴더 이름 바꾸기', '폴더 만들기', '암호 입력' 을 위한 custom title bar의 OK 버튼 이벤트 처리
     */
    private View.OnClickListener m_oButtonListener = new View.OnClickListener() {
        // Uses the shared Utils button flag so a tap is ignored while that flag is off, then
        // dispatches by action type.
        @Override
        public void onClick(View v)
        {
            if( Utils.isButtonEnable() == false )
                return;
            Utils.setButtonDisable();
            
            switch(m_nActionType) {
                case 0: createFolder();
                        break;
                case 1: renameFolder();
                        break;
                // For a local file rename showing the extension, the text after the last '.' is
                // compared case-insensitively with the original. "report.TXT" against "txt"
                // renames at once, "report.doc" asks for confirmation first, and a name with no
                // dot compares "".
                case 2: if(RuntimeConfig.getInstance().getBooleanPreference( FileManagerInputDialog.this, 13, true ) == true && m_bLocal == true )
                        {
                        	String str = m_etEdit.getText().toString();
                        	int nExt = str.lastIndexOf('.');
                        	String strExt = "";
                        	if( nExt < 0 ) {
                        		strExt = "";
                        	}
                        	else {
                        		strExt = str.substring(nExt + 1);
                        	}
                        	// String.equalsIgnoreCase returns false for a null argument, so with
                        	// no original extension any name goes to the confirmation dialog.
                        	if(strExt.equalsIgnoreCase(m_strFileExt) == false)
                        	{
                        		// 확장자 달라짐: 확인 창 Show
                        		createDialog( DIALOG_ID_CHANGE_EXT );
                        		break;
                        	}
                    	}
                		renameFolder();
                        break;
                // The password action returns the raw, untrimmed text under "key_input_filedhint"
                // with RESULT_OK.
                case 3:	Intent returnIntent = new Intent();
                			returnIntent.putExtra("key_input_filedhint", m_etEdit.getText().toString());
                			setResult(RESULT_OK, returnIntent);
                			finish();
                        break;
            }
        }
    };
    
    // EditText 입력된 파일명 길이 및 입력값별 메시지 설정
    private class EditWatcher implements TextWatcher
    {
        /**
         * Called after each edit to show or hide the error line and set OK; an empty trimmed input
         * hides the error and disables OK.
         */
        public EditWatcher()
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            String strInputText = s.toString().trim();
            if( strInputText.length() == 0 )
            {
                m_nErrorMessageId = 0;
                m_tvError.setVisibility(View.GONE);
                setButtonEnabled( false );
            } else {
                // A leading dot is rejected for the three naming actions; in password mode the id
                // stays 0, so checking goes on.
                if( strInputText.charAt(0) == '.' )         // 파일/폴더명 선두의 이름이 '.' - dot folder/file
                {
                    switch( m_nActionType )
                    {
                        case 0: m_nErrorMessageId = R.string.fm_err_invalid_filename;
                                break;
                        case 1: m_nErrorMessageId = R.string.fm_err_invalid_filename;
                                break;
                        case 2: m_nErrorMessageId = R.string.fm_err_invalid_filename;
                                break;
                        case 3: // password,
                        		 m_nErrorMessageId = 0;
                        		 break;
                    }
                    if( m_nErrorMessageId > 0 )
                    {
                        m_tvError.setText( m_nErrorMessageId );
                        m_tvError.setVisibility(View.VISIBLE);
                        setButtonEnabled( false );
                        return;
                    }
                }
                // The existence check runs for every action, including password, where a match
                // sets no error and OK stays enabled.
                if( isExist(strInputText) == true )                // 이미 동일 폴더/파일명이 존재하는 경우
                {
                    switch( m_nActionType )
                    {
                        case 0: m_nErrorMessageId = R.string.po_err_folder_already_exists;
                                break;
                        case 1: m_nErrorMessageId = R.string.po_err_folder_already_exists;
                                break;
                        case 2: m_nErrorMessageId = R.string.po_err_file_already_exists;
                                break;
                    	case 3: m_nErrorMessageId = 0;
                                break;
                    }
                    if( m_nErrorMessageId > 0 )
                    {
                        m_tvError.setText( m_nErrorMessageId );
                        m_tvError.setVisibility( View.VISIBLE );
                        setButtonEnabled( false );
                        return;
                    }
                }
                // Reached only when no error applies, so any earlier error is hidden and OK is
                // enabled.
                m_tvError.setVisibility(View.GONE);
                setButtonEnabled( true );
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        
    };
    
    /**
     * Runs each web step on the activity's thread: CREATE and RENAME start the web calls, and
     * CLOSE applies the result the worker thread posted.
     */
    private class ActionHandler extends Handler {

    	public ActionHandler()
    	{
    		
    	}
    	
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
				case FMACTION_WEB_STORAGE_CREATE: createWebFolder();
												break;
				case FMACTION_WEB_STORAGE_RENAME: renameWebFile();
												break;
				case FMACTION_WEB_STORAGE_CLOSE: 
												Intent oResult = new Intent();
												
	            								// 0 means success and sets RESULT_OK; any other code
	            								// is shown as a web storage error before closing.
	            								if(msg.arg1 == 0) {
	            									setResult(RESULT_OK, oResult);
	            								}
	            								else {
	            									onErrorMessage( msg.arg1, true);
	            								}

	            								closeWebProgress();
	            								break;
			}
		}
    }
}
