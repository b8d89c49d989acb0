/*
 * Runs the screen for adding a web-storage account. It selects a service (from the launching
 * intent or from CloudListActivity), shapes the form from that service's entry in
 * WebStorageAPI.WSConfigDataList, checks the input, and runs a LoginThread whose updates arrive in
 * uiUpdateHandler. Steps are chained as messages to m_oEventHandler: the OK button posts CHECK or
 * SYNC_DATA, a successful login posts ADD, sync accounts pass through SYNC_POPUP and SYNC_SET, and
 * CLOSE finishes the activity. Some services skip the form: one goes through the system
 * AccountManager, OAuth services start login at once, and the DeviceCloud service is requested by
 * broadcast from onResume. m_nServiceType must hold a valid index before most methods run.
 */
package com.privenex.polarisoffice5.account;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Started with the int extra "key_service_type" as an index into WebStorageAPI.WSConfigDataList,
 * or without it (read as -1) so the user first picks a service in CloudListActivity; the caller
 * learns the outcome from the result code set before each finish.
 */
public class AddAccountActivity extends RootActivity {

	public static final String GOOGLE_ACCOUNT = "@gmail.com";
	
	/**
	 * Message codes for m_oEventHandler: CHECK starts a login and ADD stores the account once
	 * login succeeded. ACCOUNT_POPUP_MSG below shares the value 100, but it is passed only to
	 * createDialog and never sent as a message.
	 */
	public static final int ACCOUNT_ACTION_CHECK = 100;
	public static final int ACCOUNT_ACTION_ADD = 101;
	
	/**
	 * Steps used only when m_bUseSync is set: build the sync settings, ask about an existing sync
	 * folder, then hand the settings over and close.
	 */
	public static final int ACCOUNT_ACTION_SYNC_DATA = 200;
	public static final int ACCOUNT_ACTION_SYNC_POPUP = 201;
	public static final int ACCOUNT_ACTION_SYNC_SET = 202;
	
	/**
	 * Dialog ids accepted by createDialog: a plain notice showing m_nPopupMsgId, or the choice
	 * between reusing and renaming the sync folder.
	 */
	public static final int ACCOUNT_POPUP_MSG = 100;
	public static final int ACCOUNT_POPUP_SET = 200;
	
	public static final int ACCOUNT_ACTION_CLOSE = 900;
	
	/**
	 * Scheme prefixes and default ports used by isValidUrlAddress and makeWebDavURL; a port other
	 * than the two defaults counts as special and is written into the built URL.
	 */
	public static final String HTTP_STRING = "http://";
	public static final String HTTPS_STRING = "https://";
	public static final String HTTP_DEFAULT_PORT = "80";
	public static final String HTTPS_DEFAULT_PORT = "443";
	
	private ScrollView				m_scrollRootView 	= null;	// Root View
	
	// Title View
	private LinearLayout 	m_layoutTitle		= null;
	private LinearLayout		m_layoutError 		= null;
	private TextView 		m_tvTitle		= null;
	private Button 			m_btnTitle		= null;
	private ImageButton		m_ivTitle		= null;
	
	private TextView		m_tvCloudName		= null;
	private EditText		m_etEmail			= null;
	private EditText		m_etPassword		= null;
	private EditText		m_etNickname		= null;
	private TextView		m_tvError			= null;
	private TextView		m_tvSignUp			= null;
	private TextView		m_tvTerms			= null;
	private CheckBox		m_cbAnonymous		= null;
	
	private LinearLayout	m_layoutDAV			= null;
	private Spinner			m_sProtocol			= null;
	private EditText		m_etAddress			= null;
	private EditText		m_etPort			= null;
	
	/**
	 * Adapter over R.array.protocols; the trimmed text of the selected item becomes m_strProtocol,
	 * the scheme of every WebDAV URL.
	 */
	private ArrayAdapter<CharSequence>	m_adSpin	= null;
	
	/**
	 * Orientation last applied by onOrientationChanged; onConfigurationChanged compares against it
	 * so layout work runs only on a real change.
	 */
	private int		m_nOrientation		= 0;
	/**
	 * Locale type last used to fill texts; setScreen and dialog texts are refreshed only when the
	 * new configuration maps to a different value.
	 */
	private int		m_nLocaleCode		= 0;
	/**
	 * Index into WebStorageAPI.WSConfigDataList; -1 until a service is chosen, and many methods
	 * index the list with it without a range check.
	 */
	private int		m_nServiceType		= 0;
	/**
	 * True only when the Selvas feature is on and the chosen service name equals its service name;
	 * it sends the OK button through makeSyncData instead of straight to login, and makes
	 * addAccount store sync settings.
	 */
	private boolean	m_bUseSync			= false;
	/**
	 * Set only on the OAuth path of startAddAccount; a login failure then cancels the activity
	 * instead of showing the error strip, and addAccount takes the account name from
	 * WebStorageAPI.accountName.
	 */
	private boolean m_bUseOauth 		= false;
	
	private String 	m_strSignUnURL		= "";
	private String 	m_strTermsURL		= "";
	private String	m_strProtocol		= "";
	/**
	 * Full server URL built by makeWebDavURL on OK for WebDAV services. When non-empty it is
	 * appended to the user ID after "<>" to form the account key used in isAccountExist,
	 * checkAccount, addAccount and the progress cancel handler.
	 */
	private String 	m_strWebDavUrl		= "";
	/**
	 * Trimmed nickname field, or the trimmed ID when the nickname field is blank; set on each OK
	 * press.
	 */
	private String	m_strNickName		= "";
	/**
	 * Set by makeWebDavURL when the port field is non-empty and neither 80 nor 443; cleared on
	 * each OK press before the URL is rebuilt.
	 */
	private boolean m_bUseSpecialPort 	= false;
	/**
	 * Mirrors the anonymous checkbox; for WebDAV it lets OK enable with only nickname and address
	 * filled.
	 */
	private boolean m_bIsAnonymous		= false;

	/**
	 * Stored accounts loaded once a service is known; addAccount searches it for duplicates and
	 * appends the new item to it.
	 */
	private List<WebAccountListItem> m_oAccountList = null;
	
	private ProgressDialog	m_oProgressDialog	= null;	// Progress Dialog
	/**
	 * Dialog object delivered with a login failure message; kept only so onConfigurationChanged
	 * can relocalize it.
	 */
	private AlertDialog		m_oErrorDialog		= null;
	private AlertDialog		m_oMsgDialog		= null;
	private AlertDialog		m_oSetDialog		= null;
	
	/**
	 * Sync settings built by makeSyncData; its syncPath is read by the rename dialog,
	 * setSyncSetting and addAccount, and addAccount fills in its tokens.
	 */
	private WebSyncSettingItem m_oSyncData		= null;
	private Intent			m_oResultIntent		= null;

	/**
	 * String id of the notice shown by ACCOUNT_POPUP_MSG, kept so a locale change can reload the
	 * text.
	 */
	private int 			m_nPopupMsgId		= 0;
	/**
	 * Choice in the sync-folder dialog: 0 reuse the existing folder, 1 rename it; kept so a
	 * rebuilt dialog shows the same choice.
	 */
	private int				m_nSelectedId		= 0;

	/**
	 * One toast reused for every message so a new text replaces the one on screen.
	 */
	private Toast 			m_oToastMsg			= null;	// Toast.
	private String 			m_strToastMsg		= null;
	
	/**
	 * False on the first onResume for the DeviceCloud service, which then sends the sign-in
	 * broadcast and sets it; on the next onResume it is true, so the account is requested and the
	 * activity closes with RESULT_ADD_DEVICE_CLOUD about one second later.
	 */
	private boolean			     m_bDeviceCloud			    = false;	// Device Cloud(ex: Kies Cloud) 앱 등록 및 권한 요청 타입.

	/**
	 * Selections saved in onPause and restored in onResume; an end of 0 means there is nothing to
	 * restore.
	 */
	private int					m_nEmailSelectionStart			= 0;
	private int					m_nEmailSelectionEnd			= 0;
	private int					m_nPassSelectionStart			= 0;
	private int					m_nPassSelectionEnd				= 0;
	
	/**
	 * Login worker created by checkAccount or the OAuth path; onAllowCloudConnection starts it
	 * again through startThread.
	 */
	private LoginThread 		m_oLoginThread			    	= null;
	private FileManagerDialog  m_oFileDialog			    = null;
	private ImmManager			m_oImmManager					= null;
	
	/**
	 * Main-thread dispatcher for the add flow. Each message first dismisses a showing progress
	 * dialog, so posting the next step also hides the spinner of the step before it; background
	 * threads post here so that finish and dialogs run on this thread.
	 */
	private Handler m_oEventHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage( msg );
			if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
			{
				// Before progress Dialog hiding.
				m_oProgressDialog.dismiss();
			}
			
			switch (msg.what)
			{
				case AddAccountActivity.ACCOUNT_ACTION_CHECK :
				{
					// The boolean returned by checkAccount is unused here; when the check cannot
					// start, checkAccount has already shown a toast.
					checkAccount();
					break;
				}
				case AddAccountActivity.ACCOUNT_ACTION_ADD :
				{
					addAccount();
					break;
				}
				//sync 이 필요한 계정인 경우
				case AddAccountActivity.ACCOUNT_ACTION_SYNC_DATA :
				{
					makeSyncData();
					break;
				}
				//동기화 폴더 이름이 달라야 할 경우 pop-up 생성
				case AddAccountActivity.ACCOUNT_ACTION_SYNC_POPUP :
				{
					createDialog(AddAccountActivity.ACCOUNT_POPUP_SET);
					break;
				}
				//동기화 설정 페이지로 데이터 넘어가기
				case AddAccountActivity.ACCOUNT_ACTION_SYNC_SET :
				{
					setSyncSetting();
					break;
				}
				// Posted after setResult, both from this thread and from worker threads, so the
				// result is set before the activity finishes.
				case AddAccountActivity.ACCOUNT_ACTION_CLOSE :
				{
					finish();
					break;
				}
			}
		}		
	};

	/**
	 * Shows the toast on the handler's thread. It reads m_strToastMsg when it runs, not when
	 * posted, so two quick posts both show the newer text.
	 */
	private Runnable m_runToastMsg = new Runnable(){public void run(){
		if(m_oToastMsg == null){
			m_oToastMsg = Toast.makeText(AddAccountActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
		}
		else{// Toast 두번 이상 호출 시 바로전 메시지 출력되는 현상 해결위한 코드.
			m_oToastMsg.setText(m_strToastMsg);
		}
		m_oToastMsg.show();
	}};	// end of Runnalbe event handler.
	
	// Thread UI update handler (login 전용)
	protected Handler uiUpdateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int updateType = msg.what;
			int errorType = msg.arg2;
			Object msgObj = msg.obj;
			switch (updateType)
			{
				// With OAuth the form is hidden, so a failure cancels the activity; otherwise the
				// error strip is filled and the keyboard brought back so the user can correct the
				// input.
				case 0: // Connection failed
					if (m_bUseOauth) {
						setResult(RESULT_CANCELED);
						finish();
					} else {
						m_oErrorDialog = (AlertDialog)msgObj;
						try
						{ Thread.sleep(100); } 
						catch(InterruptedException e) { e.printStackTrace(); }
						
						// Error text order: no network gives the network message; error type -1 on
						// a WebDAV service gives the invalid-server message; anything else is
						// mapped by WSError.getErrorMessage.
						if( !Utils.isNetworkConnected(AddAccountActivity.this))
							m_tvError.setText(R.string.cm_err_network_connect);
						else
						{
							if(errorType == -1 && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
								m_tvError.setText(R.string.cm_err_invalid_account_server);
							else
								m_tvError.setText(WSError.getErrorMessage(getBaseContext(), errorType));
						}
						
						// Selecting the whole focused field lets the next keystrokes replace the
						// rejected value.
						if( getCurrentFocus() == m_etEmail )
							m_etEmail.setSelection(0, m_etEmail.length());
						else if( getCurrentFocus() == m_etPassword )
							m_etPassword.setSelection(0, m_etPassword.length());
						
						m_oImmManager.showForcedIme();
						m_layoutError.setVisibility(View.VISIBLE);
					}
					break;
				// The payload here is a string resource id used as the progress message.
				case 1:	// CONNECTION_PROGRESS
					startProgressing(AddAccountActivity.this, (Integer)msgObj);
					break;
				case 8:	// LIST_PROGRESS_STOP
					stopProgressing();
					break;
				// Success goes through m_oEventHandler rather than calling addAccount directly, so
				// the progress dialog is dismissed first.
				case 9: // LIST_CONNECTION_RESULT_SUCCESS
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_ADD);
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
			Utils.fullScreenActivity( this );
		setContentView(R.layout.po_add_account);
		
		//--------------------------------------------//
		//	get Cloud Type
		//--------------------------------------------//
		Intent intent = getIntent();
		// -1 when the extra is absent; startAddAccount then opens CloudListActivity to choose the
		// service.
		m_nServiceType = intent.getIntExtra("key_service_type", -1);

		//--------------------------------------------//
		//	Root View 
		//--------------------------------------------//
		m_scrollRootView  = (ScrollView) findViewById(R.id.po_account_root_view);
		
		//--------------------------------------------//
		//	Title View 
		//--------------------------------------------//
		m_layoutTitle 	= (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle       = (TextView) findViewById(R.id.cm_title_text);
        m_btnTitle		= (Button) findViewById(R.id.cm_title_button);
        m_ivTitle		= (ImageButton) findViewById(R.id.title_menu_ok);
        // A long press on the OK icon shows its label as a tooltip.
        m_ivTitle.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(AddAccountActivity.this, m_layoutTitle, m_ivTitle, R.string.cm_btn_ok);
				return true;
			}
		});
        
        // The text button stays hidden and disabled; the OK icon is the action and starts disabled
        // until setButtonStatus finds the input complete.
        m_btnTitle.setVisibility(View.GONE);
        m_btnTitle.setEnabled(false);
        m_ivTitle.setVisibility(View.VISIBLE);
        m_ivTitle.setEnabled(false);
	
		m_tvCloudName	= (TextView) findViewById(R.id.po_cloud_name);
		m_etEmail		= (EditText) findViewById(R.id.po_account_id);
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etPassword	= (EditText) findViewById(R.id.po_account_password);
		m_etPassword.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etNickname	= (EditText) findViewById(R.id.po_account_nickname);
		// The nickname field starts hidden; the OK handler then falls back to the ID as the
		// nickname.
		m_etNickname.setVisibility(View.GONE);
		m_etNickname.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		
		m_layoutDAV		= (LinearLayout) findViewById(R.id.po_webdav_layout);
		m_sProtocol = (Spinner) findViewById(R.id.po_account_protocol);
		m_etAddress		= (EditText) findViewById(R.id.po_account_address);
		m_etAddress.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etPort		= (EditText) findViewById(R.id.po_account_portnumber);
		m_etPort.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		
		m_cbAnonymous	= (CheckBox) findViewById(R.id.po_account_anonymous);
		m_layoutError	= (LinearLayout) findViewById(R.id.po_account_error);
		m_tvError		= (TextView) findViewById(R.id.po_account_error_text);
		// The error strip appears only after a failed login; every watched field hides it again on
		// the next edit.
		m_layoutError.setVisibility(View.GONE);
		
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		m_tvSignUp = (TextView) findViewById(R.id.po_signup_text);
		m_tvTerms  = (TextView) findViewById(R.id.po_terms_text);
		
		m_oImmManager = new ImmManager(this);
		
		// Can run before the service is known; in landscape it returns early while m_nServiceType
		// is -1.
		onOrientationChanged();
		
		//----------------------------------------------------------------//
		//	Edit Text - input filter & change listener
		//----------------------------------------------------------------//
		
		m_etAddress.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{		
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		if(m_nServiceType != -1)
		{	
			// Only non-WebDAV services get MailInputFilter on the ID field. When the service is
			// chosen later through CloudListActivity, m_nServiceType is still -1 here and no
			// filter is set.
			if(WebStorageAPI.WSConfigDataList != null && !WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
			{
				MailInputFilter filter = new MailInputFilter(this);
				m_etEmail.setFilters(filter.getFilters());
			}
		}
		m_etEmail.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{				
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		// Caps the password at 50 characters. nRest is the room left once the replaced range is
		// removed: with 48 characters and nothing replaced, nRest is 2, so pasting "abcde" keeps
		// "ab" and shows a toast. Returning null accepts the input unchanged, including when nRest
		// is negative.
		InputFilter[] passfilters = new InputFilter[1];
		passfilters[0] = new InputFilter() 
		{
			@Override 
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
			{
				int nRest = 50 - (dest.length() - (dend - dstart));
				if(nRest >= 0)
				{
					if (source.length() > nRest) 
					{
						String message = AddAccountActivity.this.getString(R.string.cm_err_account_password_over);
						onToastMessage(message);
						return source.subSequence(0, nRest);
					}
				}
				return null;
			}
		};
		
		m_etPassword.setFilters(passfilters);
		m_etPassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{				
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		// Same 50-character cap for the nickname, with its own toast text.
		InputFilter[] nicknamefilters = new InputFilter[1];
		nicknamefilters[0] = new InputFilter() 
		{
			@Override 
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
			{
				int nRest = 50 - (dest.length() - (dend - dstart));
				if(nRest >= 0)
				{
					if (source.length() > nRest) 
					{
						String message = AddAccountActivity.this.getString(R.string.cm_err_account_nickname_over);
						onToastMessage(message);
						return source.subSequence(0, nRest);
					}
				}
			
				return null;
			}
		};
		
		m_etNickname.setFilters(nicknamefilters);
		m_etNickname.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{				
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		//----------------------------------------------------------------//
		//	Button - login, cancel
		//----------------------------------------------------------------//	
		m_etPassword.setOnKeyListener(new OnKeyListener()
		{
			// Only the release of the search key is consumed; key-down and repeat events, and all
			// other keys, pass through to the field.
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				boolean bResule = false;

				if( event.getAction() == KeyEvent.ACTION_DOWN  || event.getAction() == KeyEvent.ACTION_MULTIPLE)
					return bResule;

				switch (keyCode) 
				{
					case KeyEvent.KEYCODE_SEARCH:
						bResule	= true;
						break;
				}

				return bResule;
			}

		});

		// OK handler. It derives the nickname, hides the keyboard, validates a WebDAV URL, then
		// rejects a duplicate account, then stops at 20 stored accounts, then checks the e-mail
		// format for sized non-WebDAV services, and finally posts SYNC_DATA or CHECK.
		m_ivTitle.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				String email 	= m_etEmail.getText().toString().trim();
				if(m_etNickname.getText().toString().trim().length() > 0)
					m_strNickName 	= m_etNickname.getText().toString().trim();
				else
					m_strNickName = email;
				
				// Cleared before makeWebDavURL so a port from an earlier press does not carry
				// over.
				m_bUseSpecialPort = false;
				// check imemanager for keyboard
				InputMethodManager inputManager = (InputMethodManager)AddAccountActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(m_etEmail.getWindowToken(), 0);
				inputManager.hideSoftInputFromWindow(m_etPassword.getWindowToken(), 0);

				if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
				{
					// Stored in the field as well, since isAccountExist, checkAccount and
					// addAccount read it to build the account key.
					m_strWebDavUrl = makeWebDavURL();

					if(!isValidUrlAddress(m_strWebDavUrl))
					{
						m_nPopupMsgId = R.string.cm_err_invalid_url;
						createDialog(AddAccountActivity.ACCOUNT_POPUP_MSG);
						return;
					}
				}
				
				// Each rejection shows a notice through createDialog and leaves the form open for
				// correction.
				if(isAccountExist())
				{
					m_nPopupMsgId = R.string.cm_err_already_exist_userid;
					createDialog(AddAccountActivity.ACCOUNT_POPUP_MSG);
				} 
				else if( WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountCount() >= 20)
				{
					m_nPopupMsgId = R.string.cm_err_max_account_exceed;
					createDialog(AddAccountActivity.ACCOUNT_POPUP_MSG);
				} 
				else if(WebStorageAPI.WSConfigDataList != null 
						   && !WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize 
						   && !WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
				{
					// Services flagged WSNoSize and WebDAV services reach the final else instead
					// and skip the e-mail format check.
					if(!isValidEmailAddress(email)) {
						m_nPopupMsgId = R.string.cm_err_invalid_email;
						createDialog(AddAccountActivity.ACCOUNT_POPUP_MSG);
					} else {
						if(m_bUseSync) 
							m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_DATA);
						else
							m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
					}
				} else {
					if(m_bUseSync)
						m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_DATA);
					else
						m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
				}
			}
		});
		
		
		// The protocol spinner matters only inside the WebDAV layout, which setScreen shows for
		// WebDAV services.
		m_adSpin = ArrayAdapter.createFromResource(this, R.array.protocols, android.R.layout.simple_spinner_item);
		m_adSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_sProtocol.setAdapter(m_adSpin);
		m_sProtocol.setPrompt(getString(R.string.cm_account_protocol));
		
		m_sProtocol.setOnItemSelectedListener(new OnItemSelectedListener() {

			// With nothing selected the scheme defaults to http on port 80.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				m_strProtocol = "http";
				m_etPort.setText("80");
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int idx, long arg3) 
			{
				// Any item text other than "http" sets port 443; changing the protocol overwrites
				// a port the user typed.
				m_strProtocol = m_adSpin.getItem(idx).toString().trim();
				if(m_strProtocol.equals("http"))
					m_etPort.setText("80");
				else
					m_etPort.setText("443");
			}
		});
		
		// Checking anonymous disables ID and password and makes the nickname field's IME action
		// finish input instead of moving on.
		m_cbAnonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bIsAnonymous = isChecked;
				setButtonStatus();
				if(m_bIsAnonymous)
				{
					m_etNickname.setImeOptions(EditorInfo.IME_ACTION_DONE);
					m_etEmail.setEnabled(false);
					m_etPassword.setEnabled(false);
				} else {
					m_etNickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					m_etEmail.setEnabled(true);
					m_etPassword.setEnabled(true);
				}
			}
		});
		
		// Request code 2 is answered in onRequestPermissionsResult, which calls startAddAccount on
		// grant and cancels otherwise; until then no service path starts.
		if ( ! checkGrantedPermission( Manifest.permission.GET_ACCOUNTS ) ) {
			requestPermissions( new String[] { Manifest.permission.GET_ACCOUNTS } , 0x02 );
		} else {
			startAddAccount( intent );
		}
	}
	
	/**
	 * Routes by service: no service yet opens the picker; the Drive service goes to the system
	 * account flow; OAuth services log in straight away with the form hidden; every other service
	 * shows the form.
	 */
	private void startAddAccount( Intent intent ){
		if(m_nServiceType == -1)
		{
			Intent cloudListIntent = new Intent(this, CloudListActivity.class);
			// Request code 259 is handled in onActivityResult, which sets m_nServiceType and
			// builds the form.
			startActivityForResult(cloudListIntent, 259);
		}
		else
		{
			String serviceName = "";
			if(WebStorageAPI.WSConfigDataList != null)
				serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
			// The form is hidden and AccountManager.addAccount is given this activity, so the
			// system account screens run on top; the callback finishes with
			// RESULT_ADD_DEVICE_CLOUD when an account name comes back and with RESULT_CANCELED
			// otherwise.
			if ( DeviceConfig.GoogleDrive.getServiceName().equals( serviceName ) ) {
				m_scrollRootView.setVisibility(View.GONE);


				AccountManager am = ( AccountManager ) getSystemService( ACCOUNT_SERVICE );
				am.addAccount( "com.google"
									, "my_auth_token"
									, null, null
									, this
									, new AccountManagerCallback<Bundle>() {
										@Override
										public void run( AccountManagerFuture<Bundle> future ) {
											String accountName = null;
											try {
												Bundle result = future.getResult();
												accountName = result.getString( AccountManager.KEY_ACCOUNT_NAME );
											} catch ( OperationCanceledException | AuthenticatorException | IOException e ) {
												setResult( RESULT_CANCELED );
												finish();
											}

											if ( accountName != null ) {
												DeviceConfig.GoogleDrive.manageAccount( AddAccountActivity.this );

												setResult( PODefine.Result.RESULT_ADD_DEVICE_CLOUD );
												finish();
											} else {
												setResult( RESULT_CANCELED );
												finish();
											}
										}
									}
									, null );
			} else if(( !DeviceConfig.DeviceCloud.useDeviceCloud() && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUseOauth)
                    || (DeviceConfig.DeviceCloud.useDeviceCloud() && !DeviceConfig.DeviceCloud.getServiceName().equals(serviceName) && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUseOauth)) 
            {
					// OAuth path, taken when the service uses OAuth and is not the DeviceCloud
					// service while device cloud is enabled. The thread gets an empty login ID and
					// no password; a success update posts ADD, where addAccount builds the account
					// from WebStorageAPI.accountName.
					m_scrollRootView.setVisibility(View.GONE);
					m_bUseOauth = true;
					m_oAccountList = WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountList();
					
					FileAsyncControlHandler handler = new FileAsyncControlHandler(AddAccountActivity.this, null, uiUpdateHandler);
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					m_oLoginThread = (LoginThread)webAPI.createThreadByType(this, "LOGIN", m_nServiceType, "", handler);
					m_oLoginThread.setMode(0);
					
					m_oLoginThread.start();
					
					// The browser-authentication hint appears only when that package is missing
					// and the chosen service is the DeviceCloud service.
					if(!Utils.isInstalled(AddAccountActivity.this, "com.dropbox.android") && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))
						Toast.makeText(AddAccountActivity.this, R.string.po_msg_web_browser_authentication, Toast.LENGTH_LONG).show();
					// Returning here skips setScreen and the soft-input mode, since this path
					// never shows the form.
					return;
            }

			if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
				m_bUseSync = true;
			else
				m_bUseSync = false;
			
			setScreen();
			
			m_oAccountList = WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountList();
		
		}
		
		// Keeps the keyboard up and resizes the layout so the fields stay visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	
	}
	
	/**
	 * Handles the two-phase DeviceCloud flow described at m_bDeviceCloud, then restores the field
	 * selections saved by onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(m_bDeviceCloud)
		{
			DeviceConfig.DeviceCloud.requestDeviceCloudAccount( this );
			
			if(DeviceConfig.DropboxDI.getDeviceCloudPath() == null)
				DeviceConfig.DropboxDI.requestDefaultPath(getBaseContext());
			
			startSyncProgress();
			// The worker waits one second, sets the result and posts CLOSE; the progress dialog
			// shown just before is dismissed by that message.
			new Thread(new Runnable()
			{
				public void run()
				{
					try{Thread.sleep(1000);}
					catch(InterruptedException e) {e.printStackTrace();}
					setResult(PODefine.Result.RESULT_ADD_DEVICE_CLOUD);
					m_oEventHandler.sendEmptyMessage( AddAccountActivity.ACCOUNT_ACTION_CLOSE );
				}
			}).start();
		}
		
		String serviceName = "";
		// Guards against -1 and an empty list before indexing, since onResume also runs while no
		// service is chosen yet.
		if( m_nServiceType >= 0 && WebStorageAPI.WSConfigDataList != null &&  WebStorageAPI.WSConfigDataList.size() > 0 )
			serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;

		if( !m_bDeviceCloud && DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)) 
		{
			m_scrollRootView.setVisibility(View.GONE);
			m_bDeviceCloud = true;
			
			sendBroadcast(new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction()));
		}
		
		if(m_nEmailSelectionEnd != 0 && m_etEmail != null)
			m_etEmail.setSelection(m_nEmailSelectionStart, m_nEmailSelectionEnd);
		if(m_nPassSelectionEnd != 0 && m_etPassword != null)
			m_etPassword.setSelection(m_nPassSelectionStart, m_nPassSelectionEnd);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Saved here because the fields can lose their selection while the activity is paused.
		m_nEmailSelectionStart = m_etEmail.getSelectionStart();
		m_nEmailSelectionEnd = m_etEmail.getSelectionEnd();
		m_nPassSelectionStart = m_etPassword.getSelectionStart();
		m_nPassSelectionEnd = m_etPassword.getSelectionEnd();
	}
	
	@Override
	public void onDestroy()
	{ 
		// Dismissing the dialog before destruction keeps it from outliving its window; title-bar
		// drawables are then unbound from the whole view tree.
		if(m_oFileDialog != null) 
			m_oFileDialog.dismiss(); 

        if( m_layoutTitle != null )
        	Utils.unbindDrawables( m_layoutTitle.getRootView());
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{ 
		// A locale change reloads the form texts and the texts of any open dialog; an orientation
		// change reapplies the title-bar sizing.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if(m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			setScreen();
			
			if(m_oFileDialog != null && m_oFileDialog.isShowing())
				m_oFileDialog.onShow();
			
			if(m_oMsgDialog != null && m_oMsgDialog.isShowing())
			{
				m_oMsgDialog.setTitle(R.string.cm_notification_title);
				m_oMsgDialog.setMessage(getString(m_nPopupMsgId));
				m_oMsgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			}
			
			// The sync dialog is rebuilt rather than edited because its views are inflated once;
			// m_nSelectedId keeps the user's choice.
			if(m_oSetDialog != null && m_oSetDialog.isShowing())
			{
				m_oSetDialog.dismiss();
				createDialog(ACCOUNT_POPUP_SET);
			}
			
			// The strip gets a generic invalid-server or invalid-account message in the new
			// language, not the specific error shown before.
			if(m_layoutError.getVisibility() == View.VISIBLE)
			{
				if(WebStorageAPI.WSConfigDataList != null &&  WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
					m_tvError.setText(R.string.cm_err_invalid_account_server);
				else
					m_tvError.setText(R.string.cm_err_invalid_account);
			}
				
			if(m_oErrorDialog != null)
				Utils.onLocaleChanged(this, m_oErrorDialog);
		}
		
		if(m_nOrientation != newConfig.orientation)
		{
			onOrientationChanged();
		}
		super.onConfigurationChanged(newConfig); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dispatches on the request codes used in this class: 259 picker, 260 sign-up screen, 4137
		// sync-folder input dialog.
		switch(requestCode)
		{
			// cloud list selection
			case 259 :
				if(resultCode == RESULT_OK)
				{
					// A picker result without a valid type finishes the activity.
					m_nServiceType = data.getIntExtra("key_service_type",  -1);
					if(m_nServiceType == -1) 
					{
						finish(); 
						break;
					}					
					
					String serviceName = "";
					if(WebStorageAPI.WSConfigDataList != null)
						serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
					// Choosing the DeviceCloud service here triggers its sign-in broadcast and
					// returns to the caller at once.
					if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))
					{
						sendBroadcast(new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction()));
						setResult(PODefine.Result.RESULT_ADD_DEVICE_CLOUD);
						finish();
						break;
					}
					
					if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null && DeviceConfig.Selvas.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName))
						m_bUseSync = true;
					else
						m_bUseSync = false;
					
					setScreen();
					setButtonStatus();
					
					m_oAccountList = WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountList();
					break;
				}
				else if(resultCode == RESULT_CANCELED)
					setResult(RESULT_CANCELED);
				// Reached on cancel and on any other result code; only a cancel sets
				// RESULT_CANCELED before finishing.
				finish();
				break;
				
			// sign up
			case 260 :
				if(resultCode == RESULT_OK)
				{
					// A successful sign-up fills ID and password, skipping empty values; the
					// watchers then update the OK button.
					String id = data.getStringExtra("key_signup_id");
					String password = data.getStringExtra("key_login_password");
					
					if(id != null && id.length() != 0)
						m_etEmail.setText(id);
					if(password != null && password.length() != 0)
						m_etPassword.setText(password);
				}
				break;
			//input dialog 완료 후 account 추가 요청
			case 4137 :
			{
				// After the folder name dialog confirms, login continues; any other result leaves
				// the form open without logging in.
				if( resultCode == RESULT_OK )
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
				break;
			}
		}
	}
	
	/**
	 * Opens the network connection dialog and keeps it so onDestroy and locale changes can reach
	 * it.
	 */
	public void showCloudConnectionDialog()
	{
		m_oFileDialog = new FileManagerDialog(this, null);
		m_oFileDialog.useNetworkDlg();
	}
	
	/**
	 * Builds and shows the dialog for the id; every dialog here ignores touches outside it.
	 */
	private void createDialog(int id)
	{
		switch(id)
		{		
			case AddAccountActivity.ACCOUNT_POPUP_MSG :
			{
				m_oMsgDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
												   .setTitle(getString(R.string.cm_notification_title))
												   .setMessage(m_nPopupMsgId)
												   .setPositiveButton(R.string.cm_btn_ok, null)
												   .create();
				
				m_oMsgDialog.setCanceledOnTouchOutside(false);
				m_oMsgDialog.show();
				break;
			}
			case AddAccountActivity.ACCOUNT_POPUP_SET :
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.po_add_account_sync, null);
				
				final TextView tvMessage = (TextView)layout.findViewById(R.id.po_exist_message);
				final TextView tvRadio1 = (TextView)layout.findViewById(R.id.po_radio_text1);
				final TextView tvRadio2 = (TextView)layout.findViewById(R.id.po_radio_text2);
				final RadioButton rbRadio1 = (RadioButton)layout.findViewById(R.id.po_radio_button1);
				final RadioButton rbRadio2 = (RadioButton)layout.findViewById(R.id.po_radio_button2);
				
				// Restores the previous choice; any other value leaves both radio buttons
				// unchecked.
				switch(m_nSelectedId)
				{
					case 0 :
						rbRadio1.setChecked(true);
						break;
					case 1 :
						rbRadio2.setChecked(true);
						break;
				}
				
				// The sync folder display name is inserted into the template text.
				String message = String.format(getString(R.string.po_msg_sync_folder_exist), getString(R.string.fm_name_sync_folder));
				tvMessage.setText(message);
				tvRadio1.setText(R.string.po_msg_sync_folder_use);
				tvRadio2.setText(R.string.po_msg_sync_folder_rename);
				
				// OK with rename opens FileManagerInputDialog with action type 1 on the sync
				// path's parent and name, then returns through request 4137; OK with reuse posts
				// CHECK; Cancel does nothing and leaves the form.
				m_oSetDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
												.setTitle(getString(R.string.fm_title_add_account))
												.setView(layout)
												.setPositiveButton(R.string.cm_btn_ok,
					        					new DialogInterface.OnClickListener() {
					            					public void onClick(DialogInterface dialog, int which) 
					            					{
					            						//sync 폴더 이름 rename
					            						if( m_nSelectedId == 1 )
					            						{
					            							File file 		= new File( m_oSyncData.syncPath );
					            				   			Intent intent 	= new Intent( AddAccountActivity.this, FileManagerInputDialog.class );
					            				   			intent.putExtra( "key_action_type", 1 );
					            				   			intent.putExtra( "key_file_path", 	file.getParent() );
					            				   			intent.putExtra( "key_file_name", 	file.getName() );
					            				   			intent.putExtra( "key_file_ext", 		"" );
					            				   			startActivityForResult(intent, 4137);
					            						}
					            						else
					            							m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
					            					}
				        								})
				        								.setNegativeButton(R.string.cm_btn_cancel,
				                    						new DialogInterface.OnClickListener() {
				                						public void onClick(DialogInterface dialog, int which) {

				                						}
				                						})
				                							.setOnKeyListener(new DialogInterface.OnKeyListener() 
				    												{
				    													// Keys that Utils.isSystemKey accepts are left to
				    													// default handling; every other key is consumed.
				    													@Override	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				    													{
				    														if((Utils.isSystemKey(keyCode)) == true)
				    															return false;
				    														return true;
				    													}
				    												})
				                						.create();
				
				// Both the radio buttons and their labels switch the choice, keeping exactly one
				// button checked.
				View.OnClickListener onClickListener = new View.OnClickListener() 
				{
					public void onClick(View view) 
					{
						if(view == tvRadio1 || view == rbRadio1)
						{
							m_nSelectedId = 0;
							rbRadio1.setChecked(true);
							rbRadio2.setChecked(false);
						}
						else if(view == tvRadio2 || view == rbRadio2)
						{
							m_nSelectedId = 1;
							rbRadio1.setChecked(false);
							rbRadio2.setChecked(true);
						}
					}
				};
				
				rbRadio1.setOnClickListener(onClickListener);
				rbRadio2.setOnClickListener(onClickListener);
				tvRadio1.setOnClickListener(onClickListener);
				tvRadio2.setOnClickListener(onClickListener);
				
				m_oSetDialog.setCanceledOnTouchOutside(false);
				m_oSetDialog.show();
				break;
			}
			default :
				break;
		}
	}
	
	/**
	 * Null or empty messages are dropped; others are shown on the handler's thread, so the
	 * password filters can call this while input is processed.
	 */
	private void onToastMessage( String msg )
	{
		m_strToastMsg = msg;
		if( (m_strToastMsg != null) && (m_strToastMsg.length()!=0))
			m_oEventHandler.post(m_runToastMsg);	// 메시지 출력을 UI Thread에서 수행.
	}

	//--------------------------------------------------------------------------//
	//	Orientation
	//--------------------------------------------------------------------------//
	private void onOrientationChanged()
	{
		// Reapplies screen mode and title sizing for the current orientation.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		Utils.setScreenMode(getWindow(), m_nOrientation);

		LinearLayout.LayoutParams layoutParamTitleText =  (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx( this, 13 );
		m_tvTitle.setLayoutParams( layoutParamTitleText );

		// Title bar height: 48dp in portrait, 40dp in landscape
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			// Without a service the landscape branch stops before setting focus and before
			// setButtonTextSize.
			if(m_nServiceType == -1)
				return;
			
			// In landscape focus goes to the port field for WebDAV and to the nickname field
			// otherwise, and the keyboard is shown after a delay.
			if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
				m_etPort.requestFocus();
			else
				m_etNickname.requestFocus();
			m_oImmManager.showDelayedIme();
		}
		
		setButtonTextSize();
	}
	
	/**
	 * Fills titles, hints and links for the chosen service; the list is indexed with
	 * m_nServiceType, so it must be valid whenever the list is non-null.
	 */
	private void setScreen()
	{
		m_tvTitle.setText(R.string.fm_title_add_account);
		m_btnTitle.setText(R.string.cm_btn_done);
		
		if(m_nServiceType >= 0 && WebStorageAPI.WSConfigDataList != null)
			m_tvCloudName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
		
		m_etEmail.setHint(R.string.cm_hint_email);
		m_etPassword.setHint(R.string.cm_hint_password);
		
		
		if(WebStorageAPI.WSConfigDataList != null)
			m_strSignUnURL = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUrlSignup;
		else
			m_strSignUnURL = "";
		if(m_strSignUnURL == null || m_strSignUnURL.length() == 0)
			m_tvSignUp.setVisibility(View.GONE);
		else
		{
			if(!m_strSignUnURL.startsWith("http://") && !m_strSignUnURL.startsWith("https://"))
				m_strSignUnURL = "http://" + m_strSignUnURL;
			
			String signUnStr = "<u>" + getString(R.string.po_msg_signup) + "</u>";
			m_tvSignUp.setText(Html.fromHtml(signUnStr));
			m_tvSignUp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The Selvas service opens SignUpActivity in the app with request 260; other
					// services open the link in a viewer, and a failure to launch it is only
					// logged.
					if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
					{
						Intent intent = new Intent(AddAccountActivity.this, SignUpActivity.class);
						intent.putExtra("key_service_type", m_nServiceType);
						startActivityForResult(intent, 260);
					} 
					else
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strSignUnURL));
							startActivity(intent);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		if(WebStorageAPI.WSConfigDataList != null)
			m_strTermsURL = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUrlTerms;
		else
			m_strTermsURL = "";
		if(m_strTermsURL == null || m_strTermsURL.length() == 0)
			m_tvTerms.setVisibility(View.GONE);
		else
		{
			if(!m_strTermsURL.startsWith("http://") && !m_strTermsURL.startsWith("https://"))
				m_strTermsURL = "http://" + m_strTermsURL;
			
			String termsStr = "<u>" + getString(R.string.po_msg_terms) + "</u>";
			m_tvTerms.setText(Html.fromHtml(termsStr));
			m_tvTerms.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strTermsURL));
						startActivity(intent);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
			
		// The WebDAV fields are shown only for WebDAV services and never hidden again here.
		if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
			m_layoutDAV.setVisibility(View.VISIBLE);
			
		setButtonTextSize();
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: setButtonTextSize
	//	explain		: language check to set button text size
	//	param		: 
	//--------------------------------------------------------------------------------------//
	private void setButtonTextSize()
	{
		// Adds up the glyph widths of the register label in the title button's paint; if the sum
		// exceeds 74dp the text size drops to 13.33sp. It only ever shrinks the text.
		int nWidth = 0;
		String strText = getString(R.string.cm_btn_register);
		int nCount;
		nCount = strText.length();
		float[] widths = new float[nCount];

		nCount = m_btnTitle.getPaint().getTextWidths(strText, widths);
		for (int i = 0; i < nCount; i++) 
			nWidth += widths[i];

		if (nWidth > Utils.dipToPixel(this, 74))
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
	}
	
	/**
	 * Non-cancelable spinner; it stays until the next m_oEventHandler message dismisses it.
	 */
	private void startSyncProgress()
	{
		m_oProgressDialog = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
		m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.setCancelable(false);
		m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return !Utils.isSystemKey(keyCode);
			}
		});
		m_oProgressDialog.show();
	}
	
	/**
	 * Without the Selvas sync setting it just makes sure the sync folder exists and closes with
	 * RESULT_OK. Otherwise a worker also creates the folder and stores the settings and tokens
	 * through setWebSyncSettings before closing, so the file and network work stays off the main
	 * thread.
	 */
	private void setSyncSetting()
	{
		if(!DeviceConfig.Selvas.useSelvasSyncSetting())
		{
			RuntimeConfig config = RuntimeConfig.getInstance();
			// 80: use sync preference
			boolean useSync = config.getBooleanPreference(getBaseContext(), 80, true);
			if(useSync)
			{
				File file = new File(m_oSyncData.syncPath);
				if(!file.exists())
					file.mkdirs();
			}
			
			m_oResultIntent = new Intent();
			setResult(RESULT_OK, m_oResultIntent);
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
		} else {
			startSyncProgress();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					RuntimeConfig config = RuntimeConfig.getInstance();
					boolean useSync = config.getBooleanPreference(getBaseContext(), 80, true);
					if(useSync)
					{
						File file = new File(m_oSyncData.syncPath);
						if(!file.exists())
							file.mkdirs();
					}
					
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.setWebSyncSettings(getApplicationContext(), 0, m_oSyncData.syncID, m_oSyncData.syncToken1, m_oSyncData.syncToken2, m_oSyncData);
			
					m_oResultIntent = new Intent();
					setResult(RESULT_OK, m_oResultIntent);
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
				}
			}).start();
		}
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: setButtonStatus
	//	explain		: set button enable and disable by using correct
	//	param		: 
	//--------------------------------------------------------------------------------------//
	private void setButtonStatus()
	{
		String email 	= m_etEmail.getText().toString().trim();
		String password = m_etPassword.getText().toString().trim();
		String nickname = m_etNickname.getText().toString().trim();
		String serviceAddress  = m_etAddress.getText().toString().trim();

		//---------------------------------------------------------------------------------------//
		//	func name	: 	WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize
		//		for		  	:	dropbox, gdocs ...
		//		comment	: ID 와 PW 만 입력하면 로그인 버튼 활성화.
		//--------------------------------------------------------------------------------------//
		if (WebStorageAPI.WSConfigDataList != null && !WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
		{
			if (email.length() > 0 && password.length() > 0) 
			{
				if (WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize) 
					m_ivTitle.setEnabled(true);
				else 
				{
					if (isValidEmailAddress(email))
						m_ivTitle.setEnabled(true);
					else
						m_ivTitle.setEnabled(false);
				}
			}
			else
				m_ivTitle.setEnabled(false);
		} 

		//---------------------------------------------------------------------------------------//
		//	fun name		: WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV
		//		for  			:	web dav
		//--------------------------------------------------------------------------------------//
		else if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
		{
			if(m_bIsAnonymous && nickname.length() > 0 && serviceAddress.length() > 0)
				m_ivTitle.setEnabled(true);
			else if(nickname.length() > 0 && serviceAddress.length() > 0 &&
					email.length() > 0 && password.length() > 0)
					m_ivTitle.setEnabled(true);
			else
				m_ivTitle.setEnabled(false);
		}
		else
			m_ivTitle.setEnabled(false);

		// Focusability follows the enabled state so keyboard navigation skips a disabled OK.
		if(m_ivTitle.isEnabled()) 
			m_ivTitle.setFocusable(true);
		else
			m_ivTitle.setFocusable(false);
		
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: isValidEmailAddress
	//	explain		: check user id format
	//	param		: 
	//--------------------------------------------------------------------------------------//	
	private boolean isValidEmailAddress(String emailAddress)
	{

		String EMAIL_REGEX1 	= "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,4}$";

		return emailAddress.matches(EMAIL_REGEX1);	
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: isValidUrlAddress
	//	explain		: check url format
	//	param		: 
	//--------------------------------------------------------------------------------------//
	private boolean isValidUrlAddress(String serverAddress)
	{
		String address;
		if(serverAddress.startsWith(HTTP_STRING))
			address = serverAddress.substring(HTTP_STRING.length());
		else
			address = serverAddress.substring(HTTPS_STRING.length());

		int portIndex = address.indexOf(":");
		if(portIndex != -1)
			address = address.substring(0, portIndex);
		int subIndex = address.indexOf("/");
		if(subIndex != -1)
			address = address.substring(0, subIndex);
		
		final String	URL_REGEX	= "^[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*"; 
		final String	IP_REGEX	= "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

		boolean isURL = address.matches(URL_REGEX);
		boolean isIP = address.matches(IP_REGEX);

		return isURL || isIP;
	}

	private String makeWebDavURL()
	{
		String URL = m_etAddress.getText().toString();
		String port = m_etPort.getText().toString();
		if(port.length() > 0 && !port.equals(HTTP_DEFAULT_PORT) && !port.equals(HTTPS_DEFAULT_PORT))
			m_bUseSpecialPort = true;

		// A scheme typed into the address is discarded; the spinner's protocol always decides the
		// scheme.
		if(URL.contains(HTTP_STRING) || URL.contains(HTTPS_STRING))
		{
			int index = URL.indexOf("//");
			URL = URL.substring(index+2);
		}
			
		int index = URL.indexOf("/");
		if( index != -1 )
		{
			String underAddress = URL.substring(index);
			URL = URL.substring(0, index);
			if( underAddress.lastIndexOf("/") == underAddress.length()-1 )
				underAddress = underAddress.substring(0, underAddress.lastIndexOf("/"));
			// When the address already contains ":" plus the port, the port is not added a second
			// time.
			if(URL.contains(":" + port))
				URL = m_strProtocol + "://" + URL + underAddress;
			else
			{
				if(m_bUseSpecialPort)
					URL += ":" + port;
				URL = m_strProtocol + "://" + URL + underAddress;
			}
		}
		else
		{
			if(URL.contains(":" + port))
				URL = m_strProtocol + "://" + URL;
			else
			{
				if(m_bUseSpecialPort)
					URL += ":" + port;
				URL = m_strProtocol + "://" + URL;
			}
		}
		
		return URL;
	}

	private boolean isAccountExist()
	{
		// Returns false without querying storage when no accounts were loaded.
		boolean result = false;

		if(m_oAccountList == null || m_oAccountList.isEmpty()) 
			return result;

		// Builds the same key addAccount will store: ID, plus "<>" and the WebDAV URL when set,
		// plus the e-mail suffix for WSNoSize services. isExist gets true only for WebDAV
		// services.
		WebAccountListItem item = new WebAccountListItem();
		String userId = m_etEmail.getText().toString().trim();
		item.serviceType = m_nServiceType;	
		if( m_strWebDavUrl != null && m_strWebDavUrl.length() > 0)
			item.name = userId + "<>" + m_strWebDavUrl;
		else
			item.name = userId;
		item.nickName = m_strNickName;
		
		if(!isValidEmailAddress(userId) && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize && !userId.endsWith(GOOGLE_ACCOUNT))
			item.name = userId + GOOGLE_ACCOUNT;

		if(!WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
		{
			if(WebAccountManager.getInstance(this).isExist(item, false))
				result = true;
		}
		else
		{
			if(WebAccountManager.getInstance(this).isExist(item, true))
				result = true;
		}
		
		return result;
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: checkAccount
	//	explain		: user id, user password 아끼스 유무 검사
	//	param		: 
	//--------------------------------------------------------------------------------------//
	private boolean checkAccount()
	{
		// Starts the login only when no web-storage thread is running and the network is up;
		// otherwise it shows a toast and returns false. Success or failure comes back later
		// through uiUpdateHandler.
		boolean bResult = false;
		WebStorageAPI webAPI = WebStorageAPI.getInstance();

		// 네트워크 연결 처크:
		if (webAPI.checkThreadAlive())
		{
			String message = getString(R.string.fm_err_webstorage_busy);
			onToastMessage(message);
		} 
		else if (!Utils.isNetworkConnected(this)) 
		{
			String message = getString(R.string.cm_err_network_connect);
			onToastMessage(message);
		} 
		else 
		{
			// check user id & password :
			if (m_nServiceType > -1) 
			{
				int serviceType = m_nServiceType;
				String loginId = m_etEmail.getText().toString().trim();
				String password = m_etPassword.getText().toString().trim();
				
				// For WebDAV the server URL travels inside the login ID after "<>", the same key
				// format addAccount uses to look up the stored data.
				if(m_strWebDavUrl != null && m_strWebDavUrl.length() > 0 )
					loginId += "<>" + m_strWebDavUrl;
				FileAsyncControlHandler handler = new FileAsyncControlHandler(this, null, uiUpdateHandler);
					
				m_oLoginThread = (LoginThread)webAPI.createThreadByType(this, "LOGIN", serviceType, loginId, handler);
				m_oLoginThread.setPassword(password);
				m_oLoginThread.setMode(0);
				m_oLoginThread.start();
				
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	private void makeSyncData()
	{
		// Fills the sync settings from preferences: the period only when sync is on, syncNetwork 0
		// for Wi-Fi only and 1 otherwise, and a maximum size defaulting to 500.
		String syncId = m_etEmail.getText().toString().trim();
		String syncPath = DeviceConfig.Selvas.getSelvasSyncPath(this, syncId);
		m_oSyncData = new WebSyncSettingItem(syncId, null, null, syncPath);
		
		RuntimeConfig config = RuntimeConfig.getInstance();
		// preferences: 80 use sync, 81 sync period, 82 wifi only, 83 max size
		boolean useSync = config.getBooleanPreference(getBaseContext(), 80, true);
		if(useSync)
			m_oSyncData.syncPeriod = config.getIntPreference(getBaseContext(), 81, 0);
		else
			m_oSyncData.syncPeriod = 0;
		
		boolean isWifiOnly = config.getBooleanPreference(getBaseContext(), 82, true);
		if(isWifiOnly)
			m_oSyncData.syncNetwork = 0;
		else
			m_oSyncData.syncNetwork = 1;
		
		m_oSyncData.syncMaxSize = config.getIntPreference(getBaseContext(), 83, 500);
		
		//기존 sync 폴더 있는지 확인 후 폴더인 경우 동기화 popup, 파일인 경우 input dialog 실행 요청, sync 폴더 없으면 바로 account 추가 요청.
		File file = new File(m_oSyncData.syncPath);
		// With sync off or no sync folder on disk, login proceeds directly; an existing directory
		// asks whether to reuse it; an existing plain file opens the input dialog with action type
		// 2, whose OK continues through request 4137.
		if(!useSync || !file.exists())
		{
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
			return;
		}
		
		if(file.isDirectory())
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_POPUP);
		else
		{
			Intent intent = new Intent( this, FileManagerInputDialog.class );
			intent.putExtra( "key_action_type", 2 );
			intent.putExtra( "key_file_path", file.getParent() );
			intent.putExtra( "key_file_name", file.getName() );
			intent.putExtra( "key_file_ext", "" );
			startActivityForResult(intent, 4137);
		}
	}
	
	//---------------------------------------------------------------------------------------//
	//	func name	: addAccount
	//	explain		: add account to accountlist
	//	param		: 
	//--------------------------------------------------------------------------------------//
	private void addAccount()
	{
		// Looks up the data the login stored for the service and ID key; when there is none
		// nothing happens and the form stays open.
		String userId;

		if( m_strWebDavUrl != null && m_strWebDavUrl.length() > 0 )
			userId = m_etEmail.getText().toString().trim() + "<>" + m_strWebDavUrl;
		else
			userId = m_etEmail.getText().toString().trim();
		WebStorage webStorage = WebStorage.getInstance(this);
		WebStorageData webData	= webStorage.getData(m_nServiceType, userId);
		
		if(webData != null)
		{
			if(m_bUseSync)
			{
				// Sync accounts register their tokens and sync path on a worker thread, then post
				// SYNC_SET so setSyncSetting stores the settings and closes.
				String authToken1 = webData.authToken1;
				String authToken2 = webData.authToken2;
				
				startSyncProgress();
				final String s1 = userId;
				new Thread(new Runnable(){
					public void run() {
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						webAPI.AddAccountInfo(getApplicationContext(), m_nServiceType, s1, authToken1, authToken2, m_oSyncData.syncPath);
						m_oSyncData.setTokens(authToken1, authToken2);
						m_oEventHandler.sendEmptyMessage(AddAccountActivity.ACCOUNT_ACTION_SYNC_SET);
					}
				}).start();
			}
			else
			{
				WebAccountListItem item = new WebAccountListItem();

				if(m_bUseOauth)
				{
					// The OAuth account name may carry "<!!>" after the base name. Each stored
					// account whose nickname equals the current candidate bumps a counter: with
					// "Name" followed by "Name (1) " in the list, the candidate becomes "Name (1)
					// " and then "Name (2) ".
					String nickname = WebStorageAPI.accountName;
					
					// nickName 중복 처크
					if(WebStorageAPI.accountName.contains("<!!>"))
					{
						int preFix = 0;
						// 원본 이름을 얻음.
						nickname = WebStorageAPI.accountName.substring(0, WebStorageAPI.accountName.indexOf("<!!>"));
						String tempName = nickname;
						
						for(int i=0; i<m_oAccountList.size(); i++)
						{
							WebAccountListItem webItem = m_oAccountList.get(i);
							// nickName 이 같다면
							if(webItem.nickName.equals(nickname))
							{
								// 원본 이름 + 숫자
								preFix++;
								nickname = tempName + " (" + preFix + ") "; 
							}
						}
					}
					
					// check id and remove temporary data
					for(int i=0; i<m_oAccountList.size(); i++)
					{				
						WebAccountListItem webItem = m_oAccountList.get(i);
						if(webItem.name.equals(WebStorageAPI.accountName))
						{
							item.serviceType = m_nServiceType;	
							item.name = WebStorageAPI.accountName;
							item.nickName = nickname;
							item.authToken1 = webData.authToken1;
							item.authToken2 = webData.authToken2;
							WebAccountManager.getInstance(this).insertWebAccount(item);
							
							webStorage.removeData(m_nServiceType, "");
							String message = getString(R.string.cm_err_already_exist_userid);
							onToastMessage(message);
							setResult(RESULT_CANCELED);
							finish();

							return;
						}
					}
					
					item.serviceType = m_nServiceType;	
					item.name = WebStorageAPI.accountName;					
					item.nickName = nickname;
					item.authToken1 = webData.authToken1;
					item.authToken2 = webData.authToken2;
					// The temporary login data is removed, and data under the real account name is
					// created only when it is not already there.
					webStorage.removeData(m_nServiceType, "");
					
					if(webStorage.getData(item.serviceType, item.name) == null){
						webStorage.createData(item.name, item.authToken1, item.authToken2, item.serviceType);
					}
					
					m_oAccountList.add(item);
				}
				else
				{
					// Non-OAuth accounts use the typed ID and nickname; WSNoSize services without
					// a full e-mail get the suffix on both.
					item.serviceType = m_nServiceType;	
					item.name = userId;
					item.nickName = m_strNickName;
					
					if(!isValidEmailAddress(userId) && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize && !userId.endsWith(GOOGLE_ACCOUNT))
					{
						item.name = userId + GOOGLE_ACCOUNT;
						item.nickName = m_strNickName + GOOGLE_ACCOUNT;
					}
					item.authToken1 = webData.authToken1;
					item.authToken2 = webData.authToken2;
					m_oAccountList.add(item);
				}
		        
				// Stored in WebAccountManager, then closed with RESULT_OK through m_oEventHandler.
				WebAccountManager.getInstance(this).insertWebAccount(item);
				m_oResultIntent = new Intent();
				setResult(RESULT_OK, m_oResultIntent);
				m_oEventHandler.sendEmptyMessage(AddAccountActivity.ACCOUNT_ACTION_CLOSE);
			}
		}
	}
	
	/**
	 * Creates the dialog only when none is held. Canceling it closes the service for the current
	 * account key (with "<>" and the URL for WebDAV) and cancels the activity.
	 */
	private void startProgressing(final Context activityContext, int titleId){
		if(m_oProgressDialog == null){
			m_oProgressDialog = new ProgressDialog(activityContext, CMModelDefine.I.DIALOG_THEME());
			m_oProgressDialog.setMessage(getString(titleId));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					
					if(WebStorageAPI.WSConfigDataList != null &&  WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV)
						webAPI.closeService(activityContext, m_nServiceType, m_etEmail.getText().toString().trim() + "<>" + m_strWebDavUrl);
					else
						webAPI.closeService(activityContext, m_nServiceType, m_etEmail.getText().toString().trim());
					
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			// System keys get default handling; Back returns false so the dialog's cancel runs;
			// every other key is consumed.
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bResult = false;
					if((Utils.isSystemKey(keyCode)) == true)
						return false;

					switch(keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
							bResult = false;
							break;
						default:
							bResult = true;
							break;
					}
					
					return bResult;
				}
			});
			m_oProgressDialog.show();
		}
	}
	
	/**
	 * Clearing the field lets the next startProgressing build a new dialog; errors from dismiss
	 * are ignored.
	 */
	private void stopProgressing(){
		if(m_oProgressDialog != null){
			try{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			} catch(Exception e) {}
		}
	}
	
	/**
	 * Requires a login thread created earlier by checkAccount or the OAuth path.
	 */
	public void onAllowCloudConnection()
	{
		m_oLoginThread.startThread();
	}
	
	public void onCancelCloudConnection()
	{
		setResult( RESULT_CANCELED );
		finish();
	}
	
	/**
	 * Releasing Back cancels the activity before the default key handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	setResult(RESULT_CANCELED);
            	finish();
                break;
        }
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		switch ( requestCode ) {
			case 0x02 :
				if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) startAddAccount( getIntent() );
				else { setResult( RESULT_CANCELED ); finish(); }
				break;
		}
	}

}
