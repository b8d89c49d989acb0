package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import java.util.List;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
																	E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
																	EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE,
																	E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE {	
    
	// Common
	private final  String LOG_CAT = "EvBaseViewerActivity";
	protected final int PAGE_THUMBNAIL_DELAY_TIME	= 500;
	public int nTableEditMode = 0;		// 표 작성 모드
	public boolean mbInsertFreeformShapeReady = false;		// 낙서 삽입 모드
	protected int mTempSaveTimer = 0; // 백그라운드 저장
 
	public EvInterface mEvInterface = null;
	protected String mstrOpenFilePath = null;
	protected String mstrPdfExportFilePath = null;
	protected String mstrRequestThumbnailPath = null;
	protected EvBaseView mView = null;
	protected MainLinearLayout mMainLinearLayout = null;
	protected boolean mbLoadComplete = false;
	protected boolean mbLoadFail	= false;
	protected String mTempFilePath = null;
	boolean m_bByMultipleLauncher = false;
	protected int mEV_VIEW_MODE = 1;
	protected boolean mIsViewerMode = true;
	private boolean mbStartFindText = false;
	private boolean mbReflowText = false;
	
	// ErrorMessage
	protected int m_nPopupType = 0; //POPUP 생성에 대한 타입
	protected int m_nErrMsgId = 0;
	protected AlertDialog mMsgPopup = null;
	protected boolean	mbIsPaused = false;
	private AlertDialog mDlgMsg = null;
	
	// Search
	protected LinearLayout mFindBar = null;
	private ImageButton mFindPrevBtn = null;
	private ImageButton mFindNextBtn = null;
	private ImageButton mFindSetBtn = null;
	private boolean mFindSetBtnIsLatestClicked = false;

	protected LinearLayout mReplaceBar = null;
	private ImageButton mReplaceNextBtn = null;
	private ImageButton mReplaceBtn = null;
	private ImageButton mReplaceAllBtn = null;
	private Button mFindReplaceModeBtn = null;
	
	private EditText mReplace_OrgTxt = null;
	private DeleteImageButton mReplaceOrgDelete = null;
	private EditText mReplace_DstTxt = null;
	private DeleteImageButton mReplaceDstDelete = null;
	private ImageButton mReplaceSetBtn = null;
	private EditInputFilter m_oInputFilter = null;
	
	private int mViewSearchMode = 255;
	
	// Replace SetPoup
	private PopupWindow mPopup = null;

	private int mbMatchCase =0;
    private int mbMatchWhole = 0;
	
	// Search
	private EditText mFindText = null;
	private DeleteImageButton mFindDelete = null;

	private	boolean	mbShowSearchBar	= false;
	public int			mDocExtensionType	= 255;
	protected	boolean			mbSaveing				= false;
	protected	boolean			mbSaveCheck				= false;
	protected	boolean			mbIsSavedAs				= false;
	protected	boolean			mbSaveAndFinish			= false; // 파일 저장 후 finish
	protected	boolean			mbFinishCalled			= false;
	protected	int				mInternalCmdType		= 0;
																								
	private boolean mbScroll=true;

	// SDCard Event
	private SdCardEvent m_oSDReceiver = null;
	private CloseActionReceiver mCloseReceiver = null;
    private AlertDialog mZoomMenu = null;
    
    // Free Draw
    protected View mFreeDrawBar = null;
	protected	boolean	mbPenDraw = false;
	protected	MarkerOptionsView	mFreeDrawOption	= null;
	protected	PenDrawOptionsView	mPenDrawOption	= null;
	
	private int mPenType = -1;
	private int mPenSize = -1;
	private int mPenColor = -1;

	private	boolean	mbFlick = false;
	protected	boolean	mbIsCloudPrint = false;
	protected	int			mFreeDrawMode = 0;
    
	// Print
	private AlertDialog mPrintPrevDlg = null;
    private AlertDialog mPrintPagePopup = null;
    private AlertDialog mPrintProgressPopup = null;
    private AlertDialog mPrintMsg = null;
    private AlertDialog mSendEmailMsg = null;
    public EvPrintHelper mEvPrintHelper = null;
    private TextView mPrintProgressText = null;
	private ProgressBar mProgress = null;
	private LinearLayout mPrintEditLayout = null;
	private LinearLayout mPrintEditLayoutAcer = null;
	private RadioButton mPrintAll = null;
	private RadioButton mPrintCurrent = null;
	private RadioButton mPrintPage = null;
	private EditText mPrintStartEdit = null;
	private EditText mPrintEndEdit = null;
	private EditText mPrintEdit = null;
	private EditText mPrintEditStart = null;
    private EditText mPrintEditEnd = null;
	private CheckBox mPrintFitToPage = null;
	private boolean mbPrintFitToPageSheet = true;
	
	public MainActionBar mMainActionBar = null;
	protected boolean mCheckOriginalKeep = false;
    
    private EvPowerSaveOption mPowerSaveOption = null;
    
    private String mPrintPath = "";
    protected String mTempPath = "";
    private String mBookMarkPath = "";
    protected String mThumbnailPath = "";
    protected String mThumbnailFileName = "thumb_img001.png";
    protected boolean mRequestThumbnailOnSave = false;
    public int mDocType = 0;
    private int m_nPrintStartPage = 0;
    private int m_nPrintEndPage = 0;
	
	//----------------------------------------------------------------
	//	방송모드
	private Thread mBroadcastThread = null;
	protected	int		m_nBroadcastAttendee				=	0;
	protected	boolean m_bBroadcastMode					=	false;
	protected	boolean	m_bBroadcastMaster				=	false;
	protected	boolean	m_bBroadcastSingle				=	false;			//	Single Mode
	protected	boolean	m_bBroadcastOpen			=	false;
	protected	boolean	m_bBroadcastSave			=	false;
	protected	boolean	m_bBroadcastSaving		=	false;
	protected	boolean	m_bBroadcastChange		=	false;
	protected	boolean m_bBroadcastMasterEnd	=	false;
	
	private int m_nLastPosX = 0;
	private int m_nLastPosY = 0;
	private int m_nLastWidth = 0;
	
	public int m_nEdgeWidth = 0;
	public int m_nEdgeHeight = 0;
	//----------------------------------------------------------------
	
    protected static final String searchResultCode = new String("SEARCH_RESULT_CODE");
    protected static final String searchContent = new String("SEARCH_CONTENT");
    protected static final String dialogId = new String("DIALOG_ID");

	//------------------------------------------------------------------------//
	// Creator -------------------------------------------------------------- //
	//------------------------------------------------------------------------//
	public EvBaseViewerActivity()
	{
		mBroadcastTitle = null;
		mBroadcastInfo = null;
		mImageMode = null;
		mLayoutImageMode = null;
		mImageSettings = null;
		mImageEraser = null;
		mImageEraseAll = null;
		mBtnBluetooth = null;
		mBtnChange = null;
		mBtnSave = null;
		mBtnAlone = null;
		mBtnClose = null;
		mTextTitleInfo = null;
		mSyncFileServiceType = -1;
		mstrSampleDocPath = null;
		mAutoSaveTest = 0;
		mQuickScroll = null;
		mFindReplaceText = null;
		mThumbnail = null;
		bEncryptDoc = false;
		m_DictionaryPanel = null;
		mClipBoard = null;
		// 24 thumbnail slots, all null until filled.
		mThumbnailChart = new Bitmap[24];
		mPrintFilePath = null;
		mPrintPageCount = 0;
		mPrintCurPage = 0;
		mRootPath = "";
		mbNewDocument = false;
		mbFileWriteErr = false;
		m_nPrintMaxPage = 0;
		mnSaveThumbOption = 9;
		mContentSearchWord = null;
		mIsContentSearch = false;
		mConfigurationChangeNotifier = null;
		isLassoMode = false;
		isOfficeFocused = false;
		mIsShowSmartArtAlert = false;
		mIsCheckContainSmartArt = false;
		isRunGetPageThumbnail = false;
		isRunSaveDocument = false;

		// Handler
		RunnableUpdateMainActionBar = new Runnable() 
		{
			@Override
			public void run() 
			{
				if(mMainActionBar != null)
					mMainActionBar.updateMainActionBar();
			}
		};

		// Created without a Looper, this handler binds to the looper of the thread running the
		// constructor, as do the other handlers below.
		messageHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle bundle = msg.getData();

				switch (msg.what) 
				{
					case 1: //CLOSE_DIALOG
					{
						// Every result moves the search state to 1, so a later START_DIALOG (case
						// 2) no longer opens progress dialog 10, which happens only while the
						// state is 3.
						mViewSearchMode = 1;

						CMLog.d(LOG_CAT, "messageHandler CloseDialog");
						// Closes progress dialog 10, the one START_DIALOG opens.
						DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10);
						int resultCode = bundle.getInt(searchResultCode);	// 결과 code

						// Result 1 only re-enables the find controls and skips the toasts and
						// engine calls below.
						if(resultCode == 1)
						{
							FindReplaceEnabled(true);
							return;
						}

						try
						{
							if(resultCode == 51)
							{
								FindReplaceEnabled(true);
							}
							else
							{	
								// The same searchContent key holds a match count for result 49 but
								// a string resource id in the last branch, so it is only a number
								// where that branch expects one.
								int nTotalCnt = bundle.getInt(searchContent);

								if(resultCode == 49)
								{
									// Replace-all reports at most 99 replacements as a number: 99
									// shows the formatted count, while 100 or more shows the fixed
									// limit message instead.
									if (nTotalCnt >= 100) 
									{
										String replaceAllLimitString = EvBaseViewerActivity.this.getResources().getString(R.string.dm_replaceall_limit);
										Toast.makeText(getApplicationContext(), replaceAllLimitString, Toast.LENGTH_SHORT).show();
									} 
									else 
									{
										String replaceAllString = String.format(getApplicationContext().getString(R.string.dm_result_allreplace), nTotalCnt);
										Toast.makeText(getApplicationContext(), replaceAllString, Toast.LENGTH_SHORT).show();
									}

									FindReplaceEnabled(true); // find edit text enable
								}
								else if(resultCode == 2)
								{
									// Result 2 also switches the engine's find mode back to 1
									// after the controls are re-enabled.
									FindReplaceEnabled(true);
									if(mEvInterface != null)
										mEvInterface.ISetFindModeChange(1);
								}
								else
								{
									// Here the searchContent value is a string resource id, not a
									// count. An unknown id makes getString throw NotFoundException
									// before FindReplaceEnabled runs, so the find controls keep
									// whatever state they had.
									String searchResultString = getApplicationContext().getResources().getString(bundle.getInt(searchContent));
									Toast.makeText(getApplicationContext(), searchResultString, Toast.LENGTH_SHORT).show();
									FindReplaceEnabled(true); // find edit text enable
								}
							}
						}
						catch(Resources.NotFoundException e)
						{
							CMLog.d(LOG_CAT, "Hey, check string resources");
						}	 
					}
					break;

					case 2: //START_DIALOG
						if(mViewSearchMode == 3)
						{
							showDialog(10);
						}
						break;

					case 3: //DISMISS_DIALOG
					{
						int id = bundle.getInt(dialogId);
						DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, id);
					}
					break;
					case 11:
						RequestViewerPrint();
						break;
					case 888:
					{
						// The key arrives in msg.obj. A null or empty key reaches the panel as a
						// null keyword.
						String szKey = (String)msg.obj;
						if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(EvBaseViewerActivity.this))
						{
							// The panel is built once and reused; a reused panel is reset to its
							// default size before the new keyword is shown.
							if(m_DictionaryPanel == null)
							{
								m_DictionaryPanel = new DictionaryPanelMain(EvBaseViewerActivity.this);
							}
							else
							{
								m_DictionaryPanel.setPanelDefaultSize();
							}

							// 액션바의 높이를 설정.(액션바 높이를 제외한 나머지 부분에 팝업등장)
							if(mMainActionBar!= null)
								m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());

							// 눌려진 단어를 얻어와서 패널에 보여준다.
							if(szKey != null && szKey.length() != 0)
								m_DictionaryPanel.setSearchKeyword(szKey);
							else
								m_DictionaryPanel.setSearchKeyword(null);
						}
						break;
					}
					default:
						break;
				}
			}
		};

		onSearchDlgCancelListener = new DialogInterface.OnCancelListener() { 
			@Override
			public void onCancel(DialogInterface dialog) { 
				FindReplaceEnabled(true);
			} 
		};

		onSearchDlgClickListener = new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int arg1) { 
				FindReplaceEnabled(true);
			} 
		};

		onSearchDlgKeyListener = new DialogInterface.OnKeyListener() { 
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first SEARCH key event is swallowed. Auto-repeat events, with a repeat
				// count above 0, go to the default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}

				return false;
			} 
		};

		mTouchListener 	= 	new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				CMLog.d(LOG_CAT, "View mTouchListener ");
				// The touch is consumed exactly when dismissPopupWindow returns true; otherwise it
				// reaches the view.
				return dismissPopupWindow();
			}
		};

		mDismissListener = new PopupWindowDissmissListener();

		mClickListener	=	new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int id = v.getId();
				if (id == R.id.find_match_button||id == R.id.replace_match_button) {
					CMLog.d(LOG_CAT, "find_function_button");		// 문서 내용 검색
					if(m_DictionaryPanel != null)
					{
						if(m_DictionaryPanel.isShown())
							m_DictionaryPanel.hidePanel();
					}
					ImmManager.hideDisposableIme(EvBaseViewerActivity.this);
					// The settings button toggles. A click made while the flag is set only clears
					// it and opens nothing. Otherwise the flag is set and the settings popup opens
					// only if no other popup had to be dismissed first. A click that dismissed
					// another popup still sets the flag.
					if(mFindSetBtnIsLatestClicked)
					{
						mFindSetBtnIsLatestClicked = false;
					}
					else
					{
						mFindSetBtnIsLatestClicked = true;

						if(!dismissPopupWindow()) // 다른 팝업창을 dismiss시킴.
							SearchSetPopupWindow(id);
					}
				} 
				else if (id == R.id.find_prev_button) {
					CMLog.d(LOG_CAT, "find_prev_button");			// 검색어 앞으로
					if(m_DictionaryPanel != null)
					{
						if(m_DictionaryPanel.isShown())
							m_DictionaryPanel.hidePanel();
					}
					hideSoftInputInFindMode(); // IME창을 사라지게 한다.
					// FindText takes 1 to search backwards and 0 to search forwards, matching the
					// prev and next buttons.
					FindText(1);

				} else if (id == R.id.find_next_button) {
					CMLog.d(LOG_CAT, "find_next_button");			// 검색어 뒤로

					if(m_DictionaryPanel != null)
					{
						if(m_DictionaryPanel.isShown())
							m_DictionaryPanel.hidePanel();
					}
					hideSoftInputInFindMode(); // IME창을 사라지게 한다.
					FindText(0);

				} else if (id == R.id.next_btn) { // replace_next_button, 다음바꾸기버튼
					// ReplaceText takes 0 for replace-next, 1 for replace and 2 for replace-all.
					// The IME is hidden after the call here, while the find buttons hide it before
					// searching.
					ReplaceText(0);
					hideSoftInputInFindReplaceMode();
				} else if (id == R.id.replace_btn) { // replace_Replace_button, 바꾸기버튼
					ReplaceText(1);
					hideSoftInputInFindReplaceMode();
				} else if (id == R.id.replaceall_btn) { // replace_AllReplace_button, 모두바꾸기버튼
					ReplaceText(2);
					hideSoftInputInFindReplaceMode();
				} else if (id == R.id.ListSearchOptionButton) {	// Find, Replace 모드를 변경할 버튼
					changeFindReplaceMode();
				}
			}
		};

		mEditorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The IME search action searches forward like the next button. The next action
				// moves focus to the replacement field when that field exists. Both are reported
				// as handled; other actions are not.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					if(m_DictionaryPanel != null)
					{
						if(m_DictionaryPanel.isShown())
							m_DictionaryPanel.hidePanel();
					}
					hideSoftInputInFindMode(); // IME창을 사라지게 한다.
					FindText(0);
					return true;
				} else if (arg1 == EditorInfo.IME_ACTION_NEXT && mReplace_DstTxt != null)
					mReplace_DstTxt.requestFocus();
				else
					return false;

				return true;
			}
		};

		mFindKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				KeyEvent event = arg2;
				// On key up only ENTER in the find field is consumed; every other key-up passes
				// on.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (arg1) {
						case KeyEvent.KEYCODE_ENTER:
							if (arg0.getId() == R.id.find_edit) {
								// Do nothing
							} else
								return false;

							break;
						default:
							return false;
					}
				} else {
					switch (arg1) {
						// Returning true for up and down keys stops the framework's default focus
						// navigation out of the find bar.
						case KeyEvent.KEYCODE_DPAD_DOWN:
						case KeyEvent.KEYCODE_DPAD_UP:
							// Do nothing
							break;
						case KeyEvent.KEYCODE_TAB:
							// 다음 버튼이거나, 검색어가 비어 있는 입력창이면 키를 소비한다.
							if (arg0.getId() == R.id.find_next_button
									|| (arg0.getId() == R.id.find_edit && mFindText.getText().length() == 0))
								break;

							return false;
						case KeyEvent.KEYCODE_ENTER:
							if (arg0.getId() == R.id.find_edit) {
								// Do nothing
							} else
								return false;
							break;
						default:
							return false;
					}
				}

				return true;
			}

		};

		mReplaceKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				KeyEvent event = arg2;

				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (arg1) {
						case KeyEvent.KEYCODE_ENTER:
							if (arg0.getId() == R.id.replace_dst_edit) {

							} else
								return false;

							break;
						default:
							return false;
					}
				} else {
					switch (arg1) {
						// DPAD_DOWN is consumed, but DPAD_UP is not listed here and passes
						// through.
						case KeyEvent.KEYCODE_DPAD_DOWN:
							break;

						// TAB is always consumed on the replace-all button. On the replacement
						// field it is consumed only while the find text or the replacement text is
						// empty; with both filled it moves focus normally.
						case KeyEvent.KEYCODE_TAB:
							if (arg0.getId() == R.id.replaceall_btn || arg0.getId() == R.id.replace_dst_edit) {
								if (arg0.getId() == R.id.replace_dst_edit)
									if (!(mReplace_DstTxt.getText().length() == 0 || mReplace_OrgTxt.getText().length() == 0))
										return false;

								return true;
							}

							return false;
						case KeyEvent.KEYCODE_ENTER:
							if (arg0.getId() == R.id.replace_dst_edit) {

							} else
								return false;
							break;
						default:
							return false;
					}
				}

				return true;
			}

		};

		isErrDismiss = false;
		mLoadFailStrID = 1;

		mPrintEditFocusChange = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isHaveFocus) {
				// A page field that gains focus has its cursor put at the end of its text, so
				// typing appends to the number already there.
				if(isHaveFocus) {
					int id = view.getId();
					if(id == R.id.print_start_page) {
						Editable e = mPrintStartEdit.getText();
						Selection.setSelection(e, mPrintStartEdit.length());
					} else if(id == R.id.print_end_page) {
						Editable e = mPrintEndEdit.getText();
						Selection.setSelection(e, mPrintEndEdit.length());
					}
				}
			}
		};

		// 활성화, 비활성화 경우 추가
		replaceWatcher = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only onTextChanged re-evaluates the replace controls; the other two callbacks do
				// nothing.
				ReplaceEditTextEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		findWatcher = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			int count) 
			{
				String strOrgTxt = mFindText.getText().toString(); // 원문서 문구
				// The controls are enabled first and then disabled again for empty text, so they
				// end up disabled exactly when the find field is empty.
				FindReplaceEnabled(true);
				if(strOrgTxt.length() <= 0)
					FindReplaceEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		};

		mOnClickListener	=	new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				// Only list dialogs backed by PopupSearchAdapter act on a click; any other popup
				// is ignored.
				if(mMsgPopup != null && mMsgPopup.getListView() != null && mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter)
				{
					PopupSearchAdapter adapter = (PopupSearchAdapter)mMsgPopup.getListView().getAdapter();
					List<Integer> alItems = adapter.getItems();
					int id = 0;
					// arg1 is the clicked row position. The adapter's item list maps it to the
					// string resource id that names the action.
					id = alItems.get(arg1);

					EvBaseViewerActivity evBaseViewerActivity = EvBaseViewerActivity.this;
					if(arg0 != null)
					{
						CMLog.d("devlog", "arg0 : "+ arg0.toString());
					}
					if(id == R.string.dm_google)
					{
						// The PDF viewer runs its own search and returns before the shared
						// external call.
						if(evBaseViewerActivity instanceof PDFViewerActivity)
						{
							PDFViewerActivity pdfviewerActivity = (PDFViewerActivity)evBaseViewerActivity;
							pdfviewerActivity.runGoogleSearch();
							return;
						}
						ExternalCallManager.runGoogleSearch(evBaseViewerActivity);
					}
					else if(id == R.string.dm_wikipedia)
					{
						if(evBaseViewerActivity instanceof PDFViewerActivity)
						{
							PDFViewerActivity pdfviewerActivity = (PDFViewerActivity)evBaseViewerActivity;
							pdfviewerActivity.runWikipediaSearch();
							return;
						}

						ExternalCallManager.runWikipediaSearch(evBaseViewerActivity);
					}
					else if(id == R.string.cm_dictionary_title)
					{
						if(evBaseViewerActivity instanceof PDFViewerActivity)
						{
							PDFViewerActivity pdfviewerActivity = (PDFViewerActivity)evBaseViewerActivity;
							pdfviewerActivity.runDictionarySearch();
							return;
						}

						String select = null;

						// Sheets use the current cell text and other editors use the engine's
						// marked string. Either may be null or empty, which case 888 passes to the
						// panel as a null keyword.
						if(evBaseViewerActivity instanceof SheetEditorActivity)
						{
							SheetEditorActivity sheetActivity= (SheetEditorActivity)evBaseViewerActivity;
							select = sheetActivity.getCellText();
						}
						else
						{
							select = EvInterface.getInterface().IGetMarkString();
						}

						// The dictionary panel is opened through case 888 of messageHandler, so it
						// appears after this click handler returns, on that handler's thread.
						Message msg = evBaseViewerActivity.messageHandler.obtainMessage();
						msg.what = 888;
						msg.obj = select;
						evBaseViewerActivity.messageHandler.sendMessage(msg);	
					}
				}
			}
		};

		mModeOption = null;
		mNormalMode = null;
		mPointerMode = null;
		mPenDrawMode = null;
		mPointerColor = 0;
		mPointerView = null;
		mPointerOption = null;
		mPointerColor01 = null;
		mPointerColor02 = null;
		mPointerColor03 = null;
		mPointerColor04 = null;
		mPointerColor05 = null;

		mBroadcastMode = 0;
		mLastMode = 0;
		mLastPage = 0;
		mLastPosX = 0;
		mLastPosY = 0;
		mLastWidth = 0;
		// Portrait is assumed until an orientation is recorded.
		mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
		mSavedMode = 0;
		mSinglePenMode = 0;
		mSinglePenSize = 0;
		mSinglePenColor = 0;
		mSinglePenTransparency = 255;

		MASTER_MSG_BROADCAST_INFO = 0;
		MASTER_MSG_BLUETOOTH_STATUS = 1;
		MASTER_MSG_WIFI_CLOSED = 2;
		MASTER_MSG_WIFI_CHANGED = 3;

		mMasterHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 0 :	// MASTER_MSG_BROADCAST_INFO
					setBroadcastInfo(msg.arg1);
					break;
				case 1 :	// MASTER_MSG_BLUETOOTH_STATUS
					// An arg1 of 1 marks the Bluetooth button selected; any other value clears it.
					mBtnBluetooth.setSelected((msg.arg1 == 1));
					break;
				case 3 :	// MASTER_MSG_WIFI_CHANGED
					Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_info_ip_changed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		mConnectDialog = null;
		mProgressDialog = null;
		mConnectMessage = null;

		mBroadcastHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what)
				{
					case 10 :
						stopProgress();
						break;
					case 11 :
						stopProgress();
						// A connection failure offers the retry dialog only while the master
						// session has not ended; otherwise only the progress is stopped.
						if(m_bBroadcastMasterEnd == false){
							mConnectMessage = getString(R.string.bc_err_connection_fail) + "\n" + getString(R.string.bc_msg_connect_retry);
							showConnectDialog();
						}        	
						break;
					case 40 :
						stopProgress();
						if(m_bBroadcastMasterEnd == false){
							mConnectMessage = getString(R.string.bc_err_connection_except) + "\n" + getString(R.string.bc_msg_connect_retry);
							showConnectDialog();
						}  
						break;
					case 41 :
						if(isBroadcastSingle()){
							String strMessage = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_info);
							Toast.makeText(EvBaseViewerActivity.this, strMessage, Toast.LENGTH_SHORT).show();		        			
						}
						break;
					case 100:
						// Remote commands are not applied while a slave is changing document or
						// the master has ended, in single mode, or during a save. The message is
						// dropped, and case 202 posts a new one only when none of its other
						// branches apply.
						if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
							return;
						if(isBroadcastSingle())
							return;
						if(mbSaveing)
							return;
						applyRemoteCommands();
						break;
					case 201:
						// The saved mode is restored. Only 0 (normal), 4 (pen draw with the stored
						// single-pen settings) and 6 (eraser) re-enter a drawing mode, and each
						// needs both the view and the engine interface. Any other value only
						// updates mBroadcastMode.
						mBroadcastMode	=	mSavedMode;
						switch(mSavedMode)
						{
						case 0 :
							if(mView != null&&mEvInterface != null){
								setNormalMode();
							}
							break;
						case 4 :
							if(mView != null&&mEvInterface != null){
								setPenDrawMode(mSinglePenMode,mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
							}
							break;
						case 6 :
							if(mView != null&&mEvInterface != null){
								setEraserMode();
							}
							break;
						}	            	
						break;
					case 202 :
						// The pending master change is cleared before onChangeDocument runs, so a
						// repeated 202 does not start a second change.
						if(isBroadcastMaster() && m_bBroadcastChange){
							m_bBroadcastChange = false;

							onChangeDocument();
						}
						else if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
						{
							finish();
							return;
						}
						else if(mbSaveAndFinish)
						{
							finish();
							return;
						}
						else
						{
							// When nothing ends or changes the session, applying remote commands
							// resumes by posting 100.
							mBroadcastHandler.sendEmptyMessage(100);
						}
						break;
					default:
						break;	            
				}
			}		
		};

		mToast = null;

		// The engine interface is fetched last, replacing the null from the field initializer,
		// which has already run by this point.
		mEvInterface	= EvInterface.getInterface();
		mConfigurationChangeNotifier = new ConfigurationChangeNotifier();
	}
}
