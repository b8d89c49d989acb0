package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.NativePrintTextAdapter;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.util.ArrayList;

public class TextEditorActivity extends RootActivity implements  View.OnClickListener,View.OnTouchListener,SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path,TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	private final String	LOG_CAT	= TextEditorActivity.class.getSimpleName();

	/**
	 * Handle passed to setOpeninfoItem to identify this editor.
	 */
	private static final int TEXT_INTERFACEHANDLE = 123456789;

	private static final String WORD_BOUNDARY = "\\b";
	/**
	 * Regex pieces for whole-word find. LOOKAHEAD passes only if the next character is a comma,
	 * period, '!', '-', whitespace or the end of input, and LOOKBEHIND does the same for the
	 * previous character. So "cat" matches in "cat, dog" but not in "cats".
	 */
	private static final String LOOKAHEAD = "(?![^,.!\\-\\s])";
	private static final String LOOKBEHIND = "(?<![^,.!\\-\\s])";
	/**
	 * Matches one character that is not a separator accepted by LOOKAHEAD and LOOKBEHIND.
	 */
	private static final String ALLOWED = "[^,.!\\-\\s]";
	/**
	 * Format pattern for a number in parentheses, for example String.format with 2 gives "(2)".
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";
	private static ArrayList<String> m_currentOpenPathList = null;

	private FileSharer mFileSharer;
	private TextEditorKeyController mKeyContoller;

	private EditCtrl m_EditText;
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private TTSManager m_TTSmanager;

	private LinearLayout  m_llFind;
	private LinearLayout  m_llReplace;

	/** Find/Replace 모드 Flag */
	private boolean m_bFindDirect;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;

	private BroadcastReceiver m_br;

	/** Find/Replace 모드 Layout */
	private LinearLayout		m_llFindOfReplace;
	private LinearLayout		m_llReplaceOfReplace;

	private FrameLayout m_flScrollPos;
	private ScrollView	m_svEdit;

	/** Find/Replace */
	private EditText m_edtFindModeSearch;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeReplaceWord;

	/** Find/Replace : Find Mode Delete Button */
	private DeleteImageButton m_edtFindDelete_Edit;
	private DeleteImageButton m_edtFindDelete_View;

	/** Find/Replace : Find Mode Detail Button */
	private ImageView m_btnFindOption;

	private ImageView m_btnFindNextFind;
	private ImageView m_btnFindPrevFind;

	/** Find/Replace : Replace/Replace All Mode Delete Button */
	private DeleteImageButton m_edtReplaceFindDelete_Edit;
	private DeleteImageButton m_edtReplaceFindDelete_View;
	private DeleteImageButton m_edtReplaceDelete_Edit;
	private DeleteImageButton m_edtReplaceDelete_View;

	/** Find/Replace : Replace/Replace All Mode Detail Button */
	private ImageView m_btnReplaceOption;

	private ImageView m_btnReplaceNextFind;
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;

	private LinearLayout m_llTTS;
	private LinearLayout m_llTTSbar;

	private ImageButton m_btnTTS;
	private ImageView m_ttsbarBtnPrev;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnNext;

	private ImageView m_btnFind;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnProperties;
	private ImageView m_btnRedo;
	private ImageView m_btnDone;
	private ImageView m_btnMenu;
	private ImageView m_btnUndo;

	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	private int m_nFindBlock;
	private int m_nFindFirstPos;
	private int m_nQsEditHeight;
	private int m_nQsPos;

	private TextView m_tvTTSTitle;
	private ViewSwitcher mViewSwitcher;

	private LinearLayout m_llActionBar;
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llTTS_Edit;

	private ImageButton m_btnTTS_Edit;
	private ImageView m_btnFind_Edit;
	private ImageView m_btnFormatIcon_Edit;
	private ImageView m_btnProperties_Edit;
	private ImageView m_btnRedo_Edit;
	private ImageView m_btnDone_Edit;
	private ImageView m_btnMenu_Edit;
	private ImageView m_btnUndo_Edit;
	private ImageView m_btnFindOption_Edit;
	private ImageView m_btnFindNextFind_Edit;
	private ImageView m_btnFindPrevFind_Edit;
	private ImageView m_btnReplaceNextFind_Edit;
	private ImageView m_btnReplaceOption_Edit;
	private ImageView m_btnReplace_Edit;
	private ImageView m_btnReplaceAll_Edit;

	private TextView  m_tvTTSTitle_Edit;
	private TextView  m_tvTTSTitle_View;
	private TextView  m_tvTitle_Edit;
	private TextView  m_tvTitle_View;
	private TextView  m_tvTitle;

	private EditText   m_edtFindModeSearch_Edit;
	private EditText   m_edtFindModeSearch_View;
	private EditText   m_edtReplaceModeSearch_Edit;
	private EditText   m_edtReplaceModeSearch_View;
	private EditText   m_edtReplaceModeReplaceWord_Edit;
	private EditText   m_edtReplaceModeReplaceWord_View;

	private ImageButton m_ibScrollThumb;

	private View m_viewInScroll;

	private String m_webAbsolutePath;
	private String m_webContenetSrc;
	private String m_webFileId;
	private String m_webFilepath;
	private String m_webStorageId;
	private String m_webTargetId;

	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llTTS_View;

	private ImageButton m_btnTTS_View;
	private ImageView m_btnFind_View;
	private ImageView m_btnFormatIcon_View;
	private ImageView m_btnProperties_View;
	private ImageView m_btnRedo_View;
	private ImageView m_btnReplaceAll_View;
	private ImageView m_btnDone_View;
	private ImageView m_btnMenu_View;
	private ImageView m_btnUndo_View;
	private ImageView m_btnFindOption_View;
	private ImageView m_btnFindNextFind_View;
	private ImageView m_btnFindPrevFind_View;
	private ImageView m_btnReplaceNextFind_View;
	private ImageView m_btnReplaceOption_View;
	private ImageView m_btnReplace_View;

	private boolean m_bLandActionBar = true;
	private int m_ViewMode = 0;
	private NativePrintTextAdapter mPrintAdapter;

	private boolean m_bSamsungPrint = false;
	private PrintManager m_printmanager = null;
	private AlertDialog m_alertDialog = null;
	private AlertDialog m_needSaveAlertDialog = null;
	private int m_printresult = -1;
	private boolean m_bPrintstop = false;
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	private int m_nScrollThumbPos= 0;
	private Handler m_Handler = null;
	private ToastPopup m_menuPopup = null;
	private EditOptionMenu m_optionMenu = null;
	private EditOptionMenu m_formaticonMenu = null;
	private EditOptionMenu m_findopMenu = null;
	private EditOptionMenu m_replaceopMenu = null;
	private SdCardEvent m_oSDReceiver=null;
	private String m_strFilePath="";
	private String m_strFile = "";
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;

	private boolean m_bSaved = false;
	private int m_nShowMode = 1;
	private boolean m_bFind_MachCase = false;
	private boolean m_bFind_MachWholeWord = false;
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;


	private int m_nEncoding = 1;
	private boolean m_bFindSuccess = false;
	private boolean m_bBeforeChange = false;
	private int  m_afterSave = 0;
	private int	m_displayType	= 0;
	private ArrayList<String> m_AvailableCharsetList = null;
	private DictionaryPanelMain		m_DictionaryPanel	= null;
	private EditInputFilter m_oInputFilter;
	private String m_strFind = "";
	private String mFindText = "";
	private int m_nReplaceCnt = 0;

	private NfcAdapter mNfcAdapter;
	private NfcCallback mNfcCallback;
	private boolean m_bIsWebAccount = false;
	private boolean m_bSaveAsWeb = false;
	private int m_webServicetype = -1;
	private long m_webFileUpdatTime = 0;
	private long m_webFileSize=0;
	private int m_nLocaleType = 0;

	private int m_sizequickthumbsize = 98;

	private LinearLayout mPageInfoPage = null;
	private TextView mPageInfoCurrent = null;
	private TextView mPageInfoTotal = null;

	private GestureDetector.SimpleOnGestureListener mGestureListener = null;
	private GestureDetector mDetector = null;
	private View.OnTouchListener mTouchListener = null;

	private LinearLayout m_ViewRoot = null;
	private LinearLayout m_EditRoot = null;
	private boolean m_bIsOver5mb = false;
	private boolean m_bfindStopflag = false;
	private boolean m_bIsASCFile = false;

	/** Listens for screen on/off broadcasts; currently takes no action. */
	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
					|| !intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	}

	/** for Samsung Sbeam */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,
	NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public void onNdefPushComplete(NfcEvent event) {

			if (!CMModelDefine.SAMSUNG.USE_SBEAM()) {
			}
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {

			if (!CMModelDefine.SAMSUNG.USE_SBEAM()) {
			}

			return null;
		}
	}

	private int m_ttsMode = 0;

	private PrintManager.PrintManagerListener m_printlistener = null;
	private Toast m_Toast = null;
	private int m_lastCaret = 0;
	private TextView m_msg_delaytime = null;
	private TextView m_msg = null;
	private View m_printdialog = null;
	private boolean m_bFindAtLeastOneWord = false;
	private boolean mIsChangedFontSizePref = false;
	private int mTempPreferenceFontSize = 10;
	private boolean mIsChangedTextEncodingPref = false;
	private int mTempPreferenceTextEncoding = 10;
	protected int mInternalCmdType = 0;

	private boolean m_bByMultipleLauncher = false;
	private Handler mNewOpenHandler = null;

	private boolean mbFinishCalled = false;
	private String mContentSearchWord = null;
	private boolean mIsContentSearch = false;
	public String PATH_TEXTBUFFER = null;
	public String PATH_TEXTBUFFER_TEMP = null;
	public String PATH_PRINTSTORAGE = null;
	public String PATH_LINELIST = null;
	private Activity mActivity = null;

	private Uri mUri = null;

	private boolean isPause = false;

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Message 0 refills the find field with mFindText and puts the caret at the end, for
			// example "abc" gives selection 3.
			if (msg.what == 0) {
				int len = mFindText.length();
				m_edtFindModeSearch.setText(mFindText);
				m_edtFindModeSearch.setSelection(len);
			}
		}
	};



	/**
	 * Runs 20 s in total and ticks every 1 s. Ticks do nothing. When it finishes, the delay
	 * message is shown if that view exists.
	 */
	private CountDownTimer cdt = new CountDownTimer(20000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			if(m_msg_delaytime != null)
				m_msg_delaytime.setVisibility(View.VISIBLE);
		}
	};

	View.OnTouchListener onEditTextTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0,MotionEvent arg1) {

			// Touching a find or replace field closes an open dictionary panel. Returning false
			// lets the field still handle the touch itself.
			if (	m_DictionaryPanel!= null
					&& 	m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
			}
			return false;
		}
	};

	/** Search action starts a find; next action moves focus to the replace word field. */
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes the IME action. Other actions return false and keep the
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				new FindProgress(0).start();
				return true;
			} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
				m_edtReplaceModeReplaceWord.requestFocus();
				return true;
			}
			return false;
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView is called below, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (CMModelDefine.B.HIDE_INDICATOR_BAR() == true) {
			Utils.fullScreenActivity(this);
		}

		MyApplication.getInstance().setCurrentTextEditor(this);

		m_nLocaleType = Utils.getCurrentLocaleType(getResources());

		PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "textbuffer";
		PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "textbuffer_temp";
		PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "TextEditorPrintImage";
		PATH_LINELIST = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "Print_lineList";

		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
		{
			// Clears three status flags in a preference file opened with MODE_MULTI_PROCESS.
			// commit writes them synchronously before the layout loads.
			SharedPreferences prefs = getSharedPreferences("PolarisOffice5_HTC",Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("key_is_new_created", false);
			editor.putBoolean("key_is_saved_as_file", false);
			editor.putBoolean("key_is_uploaded_file", false);
			editor.commit();
		}

		// bufferClear runs while the four work paths still lack the time suffix added below.
		bufferClear();
		setContentView(R.layout.te_textmain);

		setDisplayType();
		loadAvailableCharsetList();
		initControls();
		setValueFromIntent();
		long time = System.currentTimeMillis();
		// One timestamp is taken and appended to all four work paths, so they share a suffix, for
		// example "textbuffer" plus 12345 gives "textbuffer_12345". This runs after
		// setValueFromIntent and before openFile.
		PATH_TEXTBUFFER+="_"+time;
		PATH_TEXTBUFFER_TEMP+="_"+time;
		PATH_PRINTSTORAGE+="_"+time;
		PATH_LINELIST+="_"+time;
		setEventListener();
		loadEditConfig();

		openFile(m_strFilePath);
		// Content search turns on only for an existing file with a search word. It is checked
		// after openFile, since isNewFile is read from the control the file was opened into.
		if(!m_EditText.isNewFile() && mContentSearchWord!=null)
		{
			mIsContentSearch =true;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		m_br = new ScreenReceiver();
		// The receiver is kept in m_br, since unregistering needs the same instance.
		registerReceiver(m_br, filter);
		setNfcCallback();

		mKeyContoller = new TextEditorKeyController();

		m_edtFindModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeReplaceWord.setOnTouchListener(onEditTextTouchListener);

		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// The three find and replace fields all get filters from this one object, capped at 40
		// characters.
		m_oInputFilter.setMaxLength(40);

		m_edtFindModeSearch.setFilters(m_oInputFilter.getFilters());
		m_edtReplaceModeSearch.setFilters(m_oInputFilter.getFilters());
		m_edtReplaceModeReplaceWord.setFilters(m_oInputFilter.getFilters());

		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), false, this);

		// Registers this editor under TEXT_INTERFACEHANDLE with the command type as it stands
		// after setValueFromIntent.
		MyApplication.getInstance().setOpeninfoItem(TEXT_INTERFACEHANDLE, mInternalCmdType, null, this, null);
		mActivity = this;
		mFileSharer = new FileSharer(this);
	}


	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Resets the changed state once onCreate has opened the file.
		m_EditText.setChanged(false);

		// Only when the landscape action bar is turned off is the bar shown or hidden by
		// orientation. A square display (width equal to height) counts as landscape, so the bar is
		// hidden.
		if (m_bLandActionBar == false)
		{
			final int[] nSize = getDisplaySize();
			if (nSize[0] < nSize[1])		// portrait
				m_llActionBar.setVisibility(View.VISIBLE);
			else
				m_llActionBar.setVisibility(View.GONE);
		}

		// Overrides the initial encoding of 1 with preference 23, or -1 when it is unset.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		setScrollThumbTimer();

		if(m_EditText.isNewFile()) {
			m_EditText.setBackgroundTheme(0);

			// Only for a new file is key_is_new_created set back to true, after onCreate cleared
			// it.
			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
				SharedPreferences prefs = getSharedPreferences("PolarisOffice5_HTC",Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("key_is_new_created", true);
				editor.commit();
			}
		}

		// After 100 ms, the view switches to its next child, scrolls by one pixel and takes focus.
		// This happens only when the file is not over 5 MB; larger files stay on the current
		// child.
		m_Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isOver5mb()) {
					mViewSwitcher.showNext();
					m_EditText.scrollBy(0, 1);
					m_EditText.requestFocus();
				}
			}
		}, 100);
	}
}
