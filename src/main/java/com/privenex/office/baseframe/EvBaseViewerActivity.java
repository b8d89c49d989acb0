/*
 * Base activity for document viewers and editors. It opens a file through the native engine behind
 * EvInterface and turns the engine's load, draw, search, print, thumbnail and clipboard callbacks
 * into UI work. onCreate derives the path, extension type and document type from the Intent, binds
 * an engine handle to the EvBaseView and calls the abstract setEvListener. That call repeats on
 * resume, activity results and focus gain, because the shared EvInterface is pointed at each
 * activity's handle with SetInterfaceHandleAddress. The class also owns the find/replace bars,
 * print dialogs, pen drawing, the zoom menu and a broadcast mode whose slaves replay master
 * commands. finish or onDestroy closes the engine once, guarded by mbFinishCalled.
 */
package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.MyanmarWrapper;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;
import java.util.HashMap;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import java.util.List;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import java.util.ArrayList;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import java.io.File;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.evengine.EV;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import android.content.ActivityNotFoundException;
import android.print.PrintAttributes;
import android.print.PrintManager;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import java.lang.reflect.Field;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.polarisoffice5.OfficeEventMacro;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.common.ExportToPdf;
import java.util.Arrays;
import java.util.Vector;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import com.privenex.office.util.InputValueFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ScreenDPIMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Abstract because each subclass must supply setEvListener, which registers the activity with the
 * engine. The engine reaches the callbacks below (OnLoadFail, OnDrawBitmap, OnSearchMode and the
 * rest) through the implemented listener interfaces.
 */
public abstract class EvBaseViewerActivity
	extends BaseActivity
	implements
		SdCardListener,
		EvListener.ViewerListener,
		EvGestureCallback,
		EvPrintHelper.OnPrintListener,
		EvGestureCallback.msg,
		E,
		E.EV_DOCTYPE,
		E.EV_VIEW_MODE,
		E.EV_ZOOM_TYPE,
		E.EV_VIEWMODE_TYPE,
		E.EV_PROTECT_INFO,
		E.EV_REPLACE_TYPE,
		E.EV_GUI_EVENT,
		E.EV_SEARCH_TYPE,
		E.EV_DOCEXTENSION_TYPE,
		EvBaseE.EV_TABLE_DRAW,
		E.EV_SHEET_FIND_REPLACE,
		E.EV_ERROR_CODE,
		EvBaseE.BaseActivityEventType,
		EvBaseE.PopupDialogEventType,
		E.EV_EVENT_SET_ERROR_VALUE,
		E.EV_RES_STRING_ID,
		EvBaseE.EV_ACTIONBAR_EVENT,
		E.EV_SCROLL_COMMAND_TYPE,
		E.EV_SCROLL_FACTOR_TYPE,
		E.EV_KEY_TYPE,
		E.EV_THUMBNAIL_OPTION_TYPE
{
	// 검색 옵션 팝업이 닫힐 때 호출한 버튼의 선택 상태를 해제
	public class PopupWindowDissmissListener implements PopupWindow.OnDismissListener {
		/**
		 * The option button that opened the popup. SearchSetPopupWindow sets it just before
		 * showAsDropDown and it stays in place afterwards, so onDismiss deselects whichever button
		 * opened the last popup.
		 */
		ImageButton button = null;

		public void setCallerButton(ImageButton button) {
			this.button = button;
		}

		@Override
		public void onDismiss() {
			if (button != null) {
				button.setSelected(false);
			}
			// Clearing the outer mPopup makes later dismissPopupWindow calls return false, so the
			// next accepted tap on an option button builds a fresh popup.
			EvBaseViewerActivity.this.mPopup = null;
			// The flag is cleared 300 ms after the dismissal rather than at once. A click on an
			// option button that arrives while it is still true makes mClickListener only clear
			// the flag, so that click does not reopen the popup it just closed.
			if (EvBaseViewerActivity.this.mFindSetBtnIsLatestClicked) {
				button.postDelayed(new Runnable() {
					@Override
					public void run() {
						EvBaseViewerActivity.this.mFindSetBtnIsLatestClicked = false;
					}
				}, 300L);
			}
		}
	}

	// 종료 브로드캐스트 수신 시 액티비티 종료
	private class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// finishEx goes straight to Activity.finish and skips this class's finish() cleanup,
			// so the engine is closed later by onDestroy's !mbFinishCalled branch.
			finishEx();
		}
	}
    
	//Log
	// Common
	private final  String LOG_CAT = "EvBaseViewerActivity";
	// The Engine Handle
	// evloader instance변수
	// Interface Handle
	/** EvInterface */
	/** Editor Interface */
	// Member Variable - evinterface management
	public 		EvInterface					mEvInterface;	// CZoomEngine(NDK) 객체
	//부모클래스 View를 쓴다면 이곳에 바인딩
	//Common View
	// 문서 View
	/** Editor View */
	// share view for panning/pinch zoom
	protected EvBaseView mView;	// SurfaceView 객체
	
	// define main output from shadow view
	protected MainLinearLayout mMainLinearLayout;
	/**
	 * Set by the first processLoadComplete call, whose first-load block runs only while this is
	 * false; OnCloseDoc clears it. finish reads it, together with mbLoadFail, to decide whether a
	 * save thumbnail can be requested.
	 */
	protected 			boolean				mbLoadComplete;				// 문서 로딩 완료 여부
	/**
	 * Set by OnLoadFail and by OnTerminate's non-saving path; while it is set, finish skips the
	 * thumbnail request on the save-and-finish path.
	 */
	protected 			boolean				mbLoadFail;					// 문서 로딩 실패 여부
	/**
	 * Read only in onResume: when it names an existing directory, the missing-file dialog is not
	 * shown.
	 */
	protected 			String				mTempFilePath;				// 문서 로딩시 임시경로
	
	/**
	 * Set by fisnishbyMultipleLauncher; while it is true, finish keeps the app's files directory
	 * instead of deleting it.
	 */
	boolean m_bByMultipleLauncher;								// 싱글/Multiple tab 구분을 위하여..						
	public int nTableEditMode = 0;		// 표 작성 모드
	public boolean mbInsertFreeformShapeReady = false;		// 낙서 삽입 모드
	// 동기화 문서 임시 저장시 사용
	protected int mTempSaveTimer;	// 백그라운드 저장

    //document file path
    // openfile path
    /** 열린 파일의 full path */
    protected String mstrOpenFilePath;	// 열려는 파일명
	/**
	 * Cleared just before dialog 51 is shown from the PDF entry of the send-mail list.
	 */
	protected String mstrPdfExportFilePath = null;
	/**
	 * Path under which thumbnails and recent-file entries are recorded. It starts equal to
	 * mstrOpenFilePath in onCreate, before renameTemplateFile may change that path.
	 * OnDrawGetPageThumbnail replaces a template path under the data cache dir with the open path.
	 */
	protected String mstrRequestThumbnailPath = null;
	//View Mode
	protected int mEV_VIEW_MODE = 1;
	
	/**
	 * Written through setFlick and read through isFlicking; nothing else in this class changes it.
	 */
	private boolean mbFlick;				// 키패드의 플릭 상태..(쉬프트..)
	/**
	 * Read through IsViewerMode, which reports true for document type 37 whatever this field
	 * holds. setViewerMode changes this field and the engine view mode together.
	 */
	protected boolean mIsViewerMode = true;
	/// Native PDF Export Print Adapter
	protected NativePdfExportPrintAdapter	mNativePdfExportPrintAdapter;

	

	/*
	 * flag
	 */
	// Find 작업 중...
	///////////////////////////////////////////////////////////////////////
	// 공통
	///////////////////////////////////////////////////////////////////////
	// Member Variable - Search toolbar management
	private 	boolean 					mbStartFindText;			// checkstate that is start search text
	/**
	 * Toggled by onReflowText: true goes with ISetWebMode and false with ISetPrintMode.
	 */
	private boolean mbReflowText = false;
	
	// ErrorMessage
	protected int m_nPopupType = 0; //POPUP 생성에 대한 타입
	protected int m_nErrMsgId = 0;
	/* AlertDialog */
	protected AlertDialog mMsgPopup;				// 기존 popup 형식 다이얼로그

	/**
	 * True between onPause and onResume. While it is set, processLoadComplete skips
	 * setDeviceResolution and checkContainSmartart skips the engine query.
	 */
	protected boolean	mbIsPaused;					// 현재 액티비티가 pause 중인지 확인
	/**
	 * Created by dialog 55; showErrorDlg checks it so the missing-file dialog is not stacked
	 * twice.
	 */
	private AlertDialog mDlgMsg = null;

	/**
	 * Stored by setMotionEventRect and returned by getMotionEventRect; nothing else in this class
	 * reads it.
	 */
	private  Rect 						mRect;
    /**
     * Temp folder created by makeOfficeDir and passed to the view and to IOpenEx. finish deletes
     * its contents unless it equals the office root path or a broadcast document change is in
     * progress.
     */
    protected String mTempPath = "";

	//----------------------------------------------------------------
	///////////////////////////////////////////////////////////////////////
	// Message
	///////////////////////////////////////////////////////////////////////
	protected static 	final String 			searchResultCode 	= new String(	"SEARCH_RESULT_CODE"	);
	/**
	 * Bundle keys shared by fillMsg and messageHandler. SEARCH_CONTENT carries either a count or a
	 * string resource id, depending on the result code; DIALOG_ID carries the progress dialog id
	 * to dismiss.
	 */
	protected static 	final String 			searchContent 		= new String(	"SEARCH_CONTENT"	);
	protected static 	final String 			dialogId 			= new String(	"DIALOG_ID"	);
	/**
	 * The delayed getPageThumbnail() posts its request with a literal 500 ms, the same value as
	 * this constant.
	 */
	protected final int PAGE_THUMBNAIL_DELAY_TIME	= 500;

	/**
	 * Static, so every instance shares it. onPause dismisses it and sets isErrDismiss, onResume
	 * rebuilds it from mLoadFailStrID, and finish and finishEx clear it.
	 */
	protected static AlertDialog 	mErrorAndClosePopup 				= null;

	// 문서 보호 관련 다이얼로그
	private AlertDialog mCannotModifyDlg;
	/**
	 * Created by dialogs 41 and 40; onLocaleChange sets their message and button text again.
	 */
	private AlertDialog mProtectReadPasswordDlg;
	private AlertDialog mProtectWritePasswordDlg;

	private LinearLayout mHandAnimationView;
	/**
	 * Per-page smart-art result cache. onCheckSmartArt asks the engine only for pages without an
	 * entry, and checkContainSmartart stores each answer under the current page.
	 */
	private HashMap<Integer, Boolean> mSmartHashMap;
	
	// Find/Replace
	/*
	 * UI
	 */
	// Search & Search & Replace
	protected LinearLayout	mFindBar			= null;						// FindBar View
	/**
	 * The find bar's buttons and field are looked up by InitFindBar and stay null until it runs.
	 * It runs each time the find action or a content search opens the bar.
	 */
	private ImageButton mFindPrevBtn = null;
	private ImageButton mFindNextBtn = null;
	private ImageButton mFindSetBtn = null;
	/**
	 * True after an option-button tap opened the popup. It is cleared by the next tap, or 300 ms
	 * after the popup is dismissed; see PopupWindowDissmissListener.
	 */
	private boolean mFindSetBtnIsLatestClicked = false;
	protected LinearLayout	mReplaceBar			= null;						// ReplaceBar View
	/**
	 * Replace bar widgets, bound by initReplaceBar. ReplaceText makes the three action buttons
	 * unclickable, and FindReplaceEnabled makes them clickable again when the engine reports a
	 * result.
	 */
	private ImageButton mReplaceNextBtn = null;
	private ImageButton mReplaceBtn = null;
	private ImageButton mReplaceAllBtn = null;
	/**
	 * The mode-switch button inside the options popup; SearchSetPopupWindow looks it up again each
	 * time it inflates the popup.
	 */
	private Button mFindReplaceModeBtn = null;
	private 	EditText					mReplace_OrgTxt;		// original text
	private DeleteImageButton mReplaceOrgDelete = null;
	private 	EditText					mReplace_DstTxt;		// replace text
	private DeleteImageButton mReplaceDstDelete = null;
	private ImageButton mReplaceSetBtn = null;
	/**
	 * Rebuilt by both InitFindBar and initReplaceBar with a 40-character limit, so the bar opened
	 * last owns the instance.
	 */
	private EditInputFilter m_oInputFilter = null;
	
	/*
	 * value
	 */
	// /////////////////////////////////////////////////////////////////
	// FIND / REPLACE
	private int mViewSearchMode = 255;
	
	// Replace SetPoup
	private PopupWindow mPopup = null;

	//-- Find Option
	private int	mbMatchCase;
    /**
     * Match flags are kept as 0/1 ints because they go straight to ISearchStart and ISetReplace.
     * The options popup sets them and ReplaceBarClose resets both to 0.
     */
    private int mbMatchWhole = 0;
	
	// Search
	private EditText mFindText = null;
	private DeleteImageButton mFindDelete = null;
	// popup option view for search
	private boolean						mbShowSearchBar;
	//Info
	/** 문서확장자 타입 */
	// extension type
	public int			mDocExtensionType	= 255;

	// 저장관련
	/* 저장을 명시적으로 체크하는 플래그 이 플래그는 저장이 완료되는 시점, 종료 하는 시점을 구분해줄수있다. */
	protected boolean				mbSaveing = false;
	/**
	 * When both this and mbNewDocument are true, onResume clears mbNewDocument and returns before
	 * its missing-file check.
	 */
	protected boolean				mbSaveCheck = false;
	protected boolean				mbIsSavedAs = false;	// 다른 포맷으로 저장을 했는지 여부를 확인
	
	// 파일 저장 후 finish
	protected boolean mbSaveAndFinish;		// 문서 종료시 Save and Finish flag


	
//Activity or Popup
	protected boolean mbFinishCalled;	
	/**
	 * The INTCMD extra, -1 when it is absent. Values 1, 2 and 3 mark a new document
	 * (mbNewDocument). Values 2 and 3 also take the real file path from key_new_file, and 3 keeps
	 * the template path in mstrSampleDocPath.
	 */
	protected int 					mInternalCmdType; 		//본문 복사/붙여넣기 시 내부 커맨드 타입 저장용
																								
	/**
	 * Set through isScroll; OnDrawBitmap shows the quick-scroll bar for scroll callbacks only
	 * while it is true.
	 */
	private boolean mbScroll=true;

	// SDCard Event
	private SdCardEvent m_oSDReceiver = null;
	/**
	 * Registered in onCreate and onRestart and unregistered in onStop; receiving the DEACTIVE
	 * action calls finishEx.
	 */
	private CloseActionReceiver mCloseReceiver = null;
    /**
     * Zoom dialog built by onZoomMenu; onLocaleChange rebuilds it while it is showing so its
     * labels follow the new locale.
     */
    private AlertDialog mZoomMenu = null;

	// 펜 그리기 정보
	// Free Draw
	protected View		mFreeDrawBar;			// freedraw popup toolbar
	/**
	 * onChangeFreeDrawMode does nothing unless this is set. Action-bar event 130 sets it; event 49
	 * and OnEndPenDraw clear it.
	 */
	protected boolean mbPenDraw;			// 펜 draw 여부
	protected	MarkerOptionsView	mFreeDrawOption	= null;

    /*
	 * Touch
	 */
    // Mode Option
    protected PenDrawOptionsView mPenDrawOption;
	
	/**
	 * Last pen type, size and color, saved by OnEndPenDraw. mPenType is -1 until then, so
	 * onStartPenDraw uses its defaults the first time and the saved values afterwards.
	 */
	private int mPenType = -1;
	private int mPenSize = -1;
	private int mPenColor = -1;

	/**
	 * Set when doPrintPdfDocument hands the document to the platform print service;
	 * setCloudPrintCancel clears it.
	 */
	protected boolean mbIsCloudPrint;			// 클라우드 프린터가 설치된 단말에서 구동을 했는지 여부를 확인..
	protected int	mFreeDrawMode					= 0;	// 0: finger, 1: pen draw, 2: pen draw option
    
	// 인쇄관련
	// Print
	private AlertDialog mPrintPrevDlg = null;
    /**
     * Print dialogs built in onCreateDialog (ids 30, 26, 28 and 32/57). onPrepareDialog removes
     * several of them, so the next showDialog rebuilds them with current values.
     */
    private AlertDialog mPrintPagePopup = null;
    private AlertDialog mPrintProgressPopup = null;
    private AlertDialog mPrintMsg = null;
    private AlertDialog mSendEmailMsg = null;
	
	
	
	// 인쇄
	public EvPrintHelper 	mEvPrintHelper;				//print helper 객체


	///////////////////////////////////////////////////////////////////////
	// 공통
	///////////////////////////////////////////////////////////////////////
	private TextView mPrintProgressText;
	/**
	 * Progress bar of print dialog 26. Its maximum is mPrintPageCount, and OnPrintMode advances it
	 * by one per printed page.
	 */
	private ProgressBar mProgress = null;
	/**
	 * mPrintEditLayout and mPrintStartEdit/mPrintEndEdit belong to the default print-range layout,
	 * and the mPrintEditLayoutAcer set to the vendor layout. Only the set bound by the latest
	 * build of dialog 30 is live.
	 */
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
	/**
	 * Fit-to-page checkbox of the vendor print dialog. Its state lives in mbPrintFitToPageSheet,
	 * which starts true and survives dialog rebuilds.
	 */
	private CheckBox mPrintFitToPage = null;
	private boolean mbPrintFitToPageSheet = true;
	/**
	 * Per-job output folder. checkPrintStatus sets it to mPrintPath plus the current time in
	 * milliseconds, and it is cleared after the job is handed on or cancelled.
	 */
	private String				mPrintFilePath;
	/**
	 * mPrintPageCount is end - start + 1 of the chosen range, and mPrintCurPage counts from 1.
	 * E.g. pages 3 to 7 give a count of 5, and OnPrintMode moves the current page from 1 to 5.
	 */
	private int					mPrintPageCount;
	private int					mPrintCurPage;
	/**
	 * Reset to 0 before each vendor print run and after its result; the vendor dialog's range
	 * branch stores end - start + 1 here.
	 */
	private int					m_nPrintMaxPage;
	/*
	 * Action Bar
	 */
	// action bar
	/** ActionBar */
	public MainActionBar mMainActionBar;									// Main case ActionBar

	//save as view
	protected boolean			mCheckOriginalKeep			= false;	// 원본 유지 인지 여부

	//Power Save Option.
	private EvPowerSaveOption	mPowerSaveOption;	// Power save
    
    /*
	 * path
	 */
    private String mPrintPath = "";	// printpath
    /**
     * Bookmark folder from makeOfficeDir, passed to the view in setInit.
     */
    private String mBookMarkPath = "";
	/**
	 * Set by makeRootDir only when the configured office root path is non-empty.
	 */
	private String			mRootPath;
											// Save and Finish의 호출 여부를 화악인하기 위해서..
	private boolean mbNewDocument;			// saveAs나 new file인지 구분..
	/**
	 * Consumed by onResume: when set, it is cleared and the missing-file dialog is skipped for
	 * that resume.
	 */
	protected boolean		mbFileWriteErr;
    /**
     * Thumbnail folder that getPageThumbnail derives from the interface handle.
     * OnDrawGetPageThumbnail reads mThumbnailFileName from it and returns at once while it is
     * empty.
     */
    protected String mThumbnailPath = "";
    protected String mThumbnailFileName = "thumb_img001.png";
    /**
     * When true, processLoadComplete requests a thumbnail. Non-sheet documents clear the flag
     * there; for doc type 2 it is cleared in OnDrawGetPageThumbnail after the zoom is set again.
     */
    protected boolean mRequestThumbnailOnSave = false;
	/**
	 * Option passed to IGetPageThumbnail for save and finish thumbnails. The constructor sets it
	 * to 9, while the delayed getPageThumbnail() passes 1.
	 */
	protected int					mnSaveThumbOption;

	/**
	 * Main-thread Handler for the delayed thumbnail request. finish removes its pending callbacks
	 * before it closes the engine.
	 */
	protected Handler				mGetPageThumbnailHandler;
	/** 문서타입 */
	public 		int 		mDocType;		// 문서의 타입(Editor, Presentation, Sheet...)
	/**
	 * Print range computed in checkPrintStatus. On one vendor path they are also put into the
	 * print Intent and then reset to 0.
	 */
	private int							m_nPrintStartPage;		// checkstate print start numpad in print start/end pop-up
	private int							m_nPrintEndPage;		// checkstate print end numpad in print start/end pop-up

	//----------------------------------------------------------------
	//	방송모드
	// Thread for Broadcast mode
	private Thread 		 		mBroadcastThread;
	/**
	 * Attendee count reported by the master's polling thread; setBroadcastInfo displays it minus
	 * one.
	 */
	protected int 				m_nBroadcastAttendee	       = 0;

    // Broadcast mode
    /////////////////////////////////////////////////////////////
    //	Broadcasting
    /////////////////////////////////////////////////////////////
    /** Broadcast Mode Information */
    protected boolean m_bBroadcastMode;
	/**
	 * Broadcast role flag: isBroadcastMaster and isBroadcastSlave combine m_bBroadcastMode with
	 * it.
	 */
	protected boolean           m_bBroadcastMaster             = false;
	/** broadcasting 상태	**/
	protected	boolean	m_bBroadcastSingle				=	false;			//	Single Mode
	/**
	 * True when the activity was launched already in broadcast mode. onEndBroadcast then finishes
	 * the activity, after an optional save, instead of returning to normal viewing.
	 */
	protected boolean           m_bBroadcastOpen               = false;
	/**
	 * Slave-side save permission. It is set when the session allows saving, or later when the
	 * document turns out to be modified; onAfterSaved clears it.
	 */
	protected boolean           m_bBroadcastSave               = false;
	protected boolean           m_bBroadcastSaving             = false;
	protected boolean	m_bBroadcastChange; //broadcast로 viwer변경시 Temp폴더를 흰수행않기위해
	/**
	 * Set when the slave gives up on the master (connection closed, or the failure dialog
	 * cancelled). The broadcast handler and applyRemoteCommands then stop replaying commands.
	 */
	protected boolean           m_bBroadcastMasterEnd          = false;
	
	/**
	 * Last view position the master sent; OnDrawBitmap sends a new ViewPosition only when one of
	 * these three values changes.
	 */
	private int m_nLastPosX = 0;
	private int m_nLastPosY = 0;
	private int m_nLastWidth = 0;

	// Broadcast Screen Control
	public int m_nEdgeWidth = 0;
	/**
	 * How far the scroll position is below zero on each axis, computed in OnDrawBitmap. Remote
	 * HID, pen and pointer coordinates are shifted by these amounts.
	 */
	public int m_nEdgeHeight = 0;

	protected LinearLayout mBroadcastTitle;
	protected LinearLayout mBroadcastInfo;

	private   MarkerModeImageView    mImageMode;
	private   LinearLayout           mLayoutImageMode;
	private   ImageView              mImageSettings;
	private   ImageView              mImageEraser;
	private   ImageView              mImageEraseAll;

	private   ImageButton			                mBtnBluetooth;
	private   ImageButton                         mBtnChange;
	private   ImageButton                         mBtnSave;
	private   ImageButton                         mBtnAlone;
	private   ImageButton                         mBtnClose;
	private   TextView		                     mTextTitleInfo;
	// 동기화 정보
	// 동기화 파일 Service Type
	protected int mSyncFileServiceType; 	// 현재 Sync 폴더인지 확인. -1이면 Sync폴더 아님.
	// fileId
	protected String mSyncFileId;			// File ID				=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileStorageId;	// 스토리지 풀 ID			=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileTargetId;		// 스토리지 ID			=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	protected String mSyncFileContentSrc;	// Sync Content Src 	=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
    // 파일 사이즈
    protected long mSyncFileSize;			// Sync 파일 사이즈
	protected long mSyncFileUpdatTime; 		// Sync DB 업데이트 타임
	protected String mSyncFilePath;			// 내부 DB의 PCPath 		=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용
	
	// File Sync 데이터 : 사용하기 전에 mSyncFileServiceType 확인하고 사용할것
	protected String mSyncAbsolutePath;		// Sync File 전체로컬 Path	=> 사용 전에 사용함수 내에서 sync 폴더 확인 후 사용

	/**
	 * Original template path for internal command 3; fileOperationInfo reports it instead of the
	 * new file path.
	 */
	protected			String		mstrSampleDocPath;
	/**
	 * A value of 4 from key_auto_save_test makes OnLoadFail log password failures to
	 * AutoSaveLOG.txt and finish instead of asking for a password. It is -1 when the extra is
	 * absent.
	 */
	public				int			mAutoSaveTest;				//Auto Save Test.
	/*************************
	 * fast scroller
	 */
	protected			QuickScrollView mQuickScroll;	// 빠른이동

	/**
	 * Text carried between the two bars. FindBarClose and ReplaceBarClose save the field text
	 * here, and changeFindReplaceMode puts it into the bar being opened.
	 */
	private String mFindReplaceText;
	/******************************************************
	 * # Thumbnail Bitmap
	 */
	private Bitmap				mThumbnail;
	/**
	 * Fixed 24-slot array that the engine fills by index through GetChartThumbnailBitmap.
	 */
	public Bitmap[]				mThumbnailChart;

	/**
	 * Set for protected documents and after a password entry. It keeps ShowIme from showing the
	 * keyboard, skips thumbnails and removes PDF export from the send list.
	 */
	protected boolean bEncryptDoc = false;

	/*
	 * Dictionary
	 */
	// dictionary
	protected	DictionaryPanelMain 	m_DictionaryPanel;

	// 클립보드	
	// clipboard
	protected	EvClipboardHelper		mClipBoard;
	
	/** actionbar broadcast 관련된 정보	**/
	protected int mBroadcastMode;
	/**
	 * State saved when a slave enters single mode in changeSingleMode and restored when it leaves.
	 * setViewPosition also updates the position fields, so leaving returns to the master's latest
	 * view.
	 */
	private int					mLastMode;
	private int					mLastPage;

	private int mLastPosX;
	private int					mLastPosY;
	private int					mLastWidth;
	private int					mLastOrientation;

	/**
	 * Broadcast mode saved by onBeforeSave and restored by broadcast handler message 201 after the
	 * save.
	 */
	private int				    mSavedMode;
	
	// pen draw
	private int mSinglePenMode;
	/**
	 * Pen settings a slave last applied, reused when mode 4 is restored; transparency starts at
	 * 255.
	 */
	private int                 mSinglePenSize;
	private int                 mSinglePenColor;
	private int                 mSinglePenTransparency;

	// pointer mode
	private LinearLayout		mModeOption;

	// Broadcast mode selectors
	private ImageView					mNormalMode;
	private ImageView			mPointerMode;
	private ImageView			mPenDrawMode;
	/**
	 * Pointer color used by PointerDrawView. On the master the color buttons set it; on a slave a
	 * PointerOptionMessage does.
	 */
	private int mPointerColor;

    // PointerDrawView.
    private PointerDrawView mPointerView;
	private	LinearLayout		mPointerOption;
	private MarkerColorImageView mPointerColor01;
	private MarkerColorImageView mPointerColor02;
	private MarkerColorImageView mPointerColor03;
	private MarkerColorImageView mPointerColor04;
	private MarkerColorImageView mPointerColor05;

	// Broadcast master messages
	private final int			MASTER_MSG_BROADCAST_INFO;
	/**
	 * Assigned in the constructor. mMasterHandler switches on the same literal values, and 2 falls
	 * to its default branch.
	 */
	private final int			MASTER_MSG_BLUETOOTH_STATUS;
	private final int			MASTER_MSG_WIFI_CLOSED;
	private final int			MASTER_MSG_WIFI_CHANGED;
	/**
	 * Runs on the main thread and applies status from mBroadcastThread, which does not touch views
	 * itself.
	 */
	private Handler				mMasterHandler;
	private AlertDialog			mConnectDialog;
	private ProgressDialog		mProgressDialog;
	/**
	 * Text for showConnectDialog; the broadcast handler sets it just before calling that dialog.
	 */
	private String				mConnectMessage;
	
	/**
	 * Slave-side command pump. ClientCommandManager receives this handler in OnTotalLoadComplete,
	 * and save completion posts 201/202 to it.
	 */
	private Handler	mBroadcastHandler;			// message handler for Broadcast

	/**
	 * Observers registered here are notified of every configuration change from
	 * onConfigurationChanged.
	 */
	public	ConfigurationChangeNotifier mConfigurationChangeNotifier;
	protected MyanmarWrapper		mMyanamrWrapper;					// 미얀마어 조합 지원을 위한wrapper class
	protected FileSharer		mFileSharer;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ############################################################################################
	// Define & Enum
	// ############################################################################################
	////////////////////////////////////////////////////////////////////////////////////////////////

	protected static final int FALSE = 0;
	protected static final int TRUE = 1;

	// 검색시 액션 핸들링 모드
	// - 검색 시작
	protected static final int HANDLE_MODE_SEARCH = 1;
	// - 검색 결과 UI 표시
	protected static final int HANDLE_MODE_SEARCH_PROGRESS = 2;

	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	protected static final int HANDLE_MODE_PRINT_OPEN = 4;
	protected static final int HANDLE_MODE_PRINT_OPEN_ERROR = 5;
	protected static final int HANDLE_MODE_PASSWORD_OPEN = 6;
	protected static final int HANDLE_CLOUD_PRINT = 4;

	// With The BroadCast messages,you can Control Another Activity to Execute.
	private static final int    BROADCAST_MESSAGE_CHANGE_MODE   = 201;
	/**
	 * Same values as mBroadcastHandler's 201 (restore mode) and 202 (after save) cases, which use
	 * the literals.
	 */
	private static final int    BROADCAST_MESSAGE_SAVED         = 202;

	/**
	 * messageHandler's what code for opening the dictionary panel with msg.obj as the keyword.
	 */
	public static  final int    HANDLE_MODE_DICTIONARY_SEARCH   = 888;

	/**
	 * Equals the 800 ms OnSearchMode waits before posting START_DIALOG, so the progress dialog
	 * appears only for searches still running by then.
	 */
	private static final long RUN_SEARCH_PROGRESS_TIME = (long) 800;

	public  boolean        isLassoMode;
	
	//Ctrl + F Content Search
	public boolean mIsContentSearch;
	/**
	 * The search-key extra. Together with mIsContentSearch it drives ShowContentSearch once the
	 * document has fully loaded.
	 */
	protected  String                        mContentSearchWord;
   /**
    * Mirrors window focus, updated in onWindowFocusChanged.
    */
   private    boolean                        isOfficeFocused          = false;
	/**
	 * True only for .doc, .docx, .ppt and .pptx files; OnDrawBitmap then checks each page for
	 * smart art.
	 */
	private    boolean                        mIsCheckContainSmartArt  = false;
	/**
	 * Set once the smart-art warning toast has been shown, which stops further checks.
	 */
	protected  boolean                        mIsShowSmartArtAlert     = false;
	private    boolean 						isRunGetPageThumbnail = false ;
	private    boolean 						isRunSaveDocument = false ;

               /**
                * Posted with runOnUiThread from OnDrawBitmap so the action bar follows each drawn
                * state.
                */
               Runnable 			RunnableUpdateMainActionBar;

	/*
	 * Handler / listeners
	 */
	public final Handler				messageHandler;

	// 검색 다이얼로그 리스너
	DialogInterface.OnCancelListener	onSearchDlgCancelListener;
	/**
	 * Search dialog listeners: cancel and click both re-enable the find/replace buttons, and the
	 * key listener swallows the first Search key press.
	 */
	DialogInterface.OnClickListener		onSearchDlgClickListener;
	DialogInterface.OnKeyListener		onSearchDlgKeyListener;

	/**
	 * Touching the options popup's content dismisses it; see dismissPopupWindow for the return
	 * value.
	 */
	View.OnTouchListener				mTouchListener;
	PopupWindowDissmissListener			mDismissListener;
	View.OnClickListener				mClickListener;
	TextView.OnEditorActionListener		mEditorActionListener;
	View.OnKeyListener					mFindKeyListener;
	View.OnKeyListener					mReplaceKeyListener;

	/**
	 * Set when onPause hid the error-and-close dialog, so that onResume shows it again.
	 */
	private boolean						isErrDismiss;
	/**
	 * Resource id of the last load error. 1 is the unset value that onResume checks before
	 * rebuilding the dialog.
	 */
	private int							mLoadFailStrID;

	/**
	 * Moves the caret to the end of a print page field when the field gains focus, so new digits
	 * follow the shown number.
	 */
	View.OnFocusChangeListener			mPrintEditFocusChange;
	TextWatcher							replaceWatcher;
	TextWatcher							findWatcher;
	
	/*
	 * OnClickListener for PopupSearchAdapter's SubPopup
	 */
	DialogInterface.OnClickListener mOnClickListener;

			/**
			 * Reused by both onToastMessage overloads so a new message replaces the previous
			 * toast's text. OnActionBarEvent also stores its reflow-print toast here.
			 */
			Toast		mToast;

	//------------------------------------------------------------------------//
	// Creator -------------------------------------------------------------- //
	//------------------------------------------------------------------------//
	public EvBaseViewerActivity()
	{
		// Every listener and Handler is built here, before onCreate. The no-argument Handler
		// constructor binds each Handler to the looper of the constructing thread, which for an
		// activity is the main thread, so handleMessage may touch views.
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
		// The engine addresses chart thumbnails by index into these 24 slots.
		mThumbnailChart = new Bitmap[24];
		mPrintFilePath = null;
		mPrintPageCount = 0;
		mPrintCurPage = 0;
		mRootPath = "";
		mbNewDocument = false;
		mbFileWriteErr = false;
		m_nPrintMaxPage = 0;
		// Default thumbnail option for save and finish requests.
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

		// Main-thread dispatcher for engine results. what 1 means search/replace finished (code in
		// SEARCH_RESULT_CODE), 2 means show the search progress dialog if still searching, and 3
		// means dismiss the progress dialog named in DIALOG_ID. 11 restores the viewer after
		// printing, and 888 shows the dictionary panel.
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
						// Any result puts the search state back to idle (1), which FindText
						// requires before it starts another search.
						mViewSearchMode = 1;

						CMLog.d(LOG_CAT, "messageHandler CloseDialog");
						DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10);
						int resultCode = bundle.getInt(searchResultCode);	// 결과 code

						// Code 1 comes from OnSearchMode's plain success case and needs only the
						// buttons re-enabled.
						if(resultCode == 1)
						{
							FindReplaceEnabled(true);
							return;
						}

						try
						{
							// Code 51 (replace started) only re-enables the buttons, with no
							// toast.
							if(resultCode == 51)
							{
								FindReplaceEnabled(true);
							}
							else
							{	
								int nTotalCnt = bundle.getInt(searchContent);

								// Replace-all result, with the replaced count in SEARCH_CONTENT. A
								// count of 100 or more shows the limit string; fewer shows the
								// formatted count, e.g. 37 yields dm_result_allreplace with 37.
								if(resultCode == 49)
								{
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
									// Code 2 covers failures and the replace-all limit.
									// OnSearchMode already toasted the failure cases, so here the
									// buttons are re-enabled and the engine is put back into find
									// mode 1.
									FindReplaceEnabled(true);
									if(mEvInterface != null)
										mEvInterface.ISetFindModeChange(1);
								}
								else
								{
									// Other codes, such as 16, treat SEARCH_CONTENT as a string
									// resource id and toast it. An id that is not a string
									// resource throws NotFoundException, which the catch below
									// only logs.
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
						// START_DIALOG arrives 800 ms after a search begins. The dialog is shown
						// only if mViewSearchMode is still 3, so quick searches never flash it.
						if(mViewSearchMode == 3)
						{
							showDialog(10);
						}
						break;

					case 3: //DISMISS_DIALOG
					{
						// Used by load failure and termination to close the open-progress dialog 9
						// from the main thread.
						int id = bundle.getInt(dialogId);
						DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, id);
					}
					break;
					case 11:
						// Sent when a print job is cancelled, ends with no content, or cannot be
						// handed to a print app.
						RequestViewerPrint();
						break;
					case 888:
					{
						String szKey = (String)msg.obj;
						// The panel is created on first use and then reused; an empty keyword is
						// passed on as null.
						if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(EvBaseViewerActivity.this))
						{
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
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}

				return false;
			} 
		};

		// Returns true, consuming the touch, only when an options popup was actually dismissed.
		mTouchListener 	= 	new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				CMLog.d(LOG_CAT, "View mTouchListener ");
				return dismissPopupWindow();
			}
		};

		mDismissListener = new PopupWindowDissmissListener();

		// Click dispatcher for both bars. Option buttons toggle the options popup. Prev/next hide
		// the dictionary panel and the IME, then call FindText with 1 for backward and 0 for
		// forward. The three replace buttons map to ReplaceText modes 0 (find next), 1 (replace)
		// and 2 (replace all).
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
					// While the flag is still set, this tap only clears it and the popup is not
					// reopened.
					if(mFindSetBtnIsLatestClicked)
					{
						mFindSetBtnIsLatestClicked = false;
					}
					else
					{
						mFindSetBtnIsLatestClicked = true;

						// If an options popup was still open, this tap only closes it; a further
						// tap opens the options.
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
				// IME Search runs a forward find, and IME Next moves focus to the replacement
				// field. Both actions are consumed.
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

		// Consumes Enter in the find field on key down and up, D-pad up/down on key down, and Tab
		// on the next button or in an empty find field; everything else passes through. E.g. Tab
		// in a find field holding "abc" returns false, so focus moves on.
		mFindKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				KeyEvent event = arg2;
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

		// Tab on the replace-all button is always consumed. Tab in the replacement field is
		// consumed while either field is empty, so focus stays there. E.g. source "a" and an empty
		// replacement keep focus; with both filled, Tab moves on. Enter in the replacement field
		// is consumed on key down and up.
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
						case KeyEvent.KEYCODE_DPAD_DOWN:
							break;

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
				// Enabling first and then disabling on empty text leaves prev/next enabled exactly
				// when the find text is non-empty. FindReplaceEnabled only touches bars that are
				// on screen.
				String strOrgTxt = mFindText.getText().toString(); // 원문서 문구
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
				// Acts only when the current mMsgPopup is the search list. The clicked row index
				// maps to the string id that labels that row, so the branches below compare
				// resource ids, not positions.
				if(mMsgPopup != null && mMsgPopup.getListView() != null && mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter)
				{
					PopupSearchAdapter adapter = (PopupSearchAdapter)mMsgPopup.getListView().getAdapter();
					List<Integer> alItems = adapter.getItems();
					int id = 0;
					id = alItems.get(arg1);

					EvBaseViewerActivity evBaseViewerActivity = EvBaseViewerActivity.this;
					if(arg0 != null)
					{
						CMLog.d("devlog", "arg0 : "+ arg0.toString());
					}
					// PDFViewerActivity runs each search itself and returns; other activities go
					// through ExternalCallManager.
					if(id == R.string.dm_google)
					{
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

						// The lookup text is the current cell text in the sheet editor and the
						// engine's marked string elsewhere. It is handed to messageHandler as code
						// 888 rather than opening the panel directly.
						String select = null;

						if(evBaseViewerActivity instanceof SheetEditorActivity)
						{
							SheetEditorActivity sheetActivity= (SheetEditorActivity)evBaseViewerActivity;
							select = sheetActivity.getCellText();
						}
						else
						{
							select = EvInterface.getInterface().IGetMarkString();
						}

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

		// Applies the polling thread's results on the main thread: the attendee count goes to the
		// title info, Bluetooth discoverability to the button's selected state, and an IP change
		// becomes a toast.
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

		// Slave-side broadcast events from ClientCommandManager and from save completion. 10, 11
		// and 40 end the connect progress, with 11 and 40 offering a reconnect. 41 notifies a
		// document change in single mode, 100 replays queued commands, 201 restores the pre-save
		// mode, and 202 decides what follows a save.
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
						// Commands are not replayed while a change or master end is pending, in
						// single mode, or during a save. A later 100, from 202 or from leaving
						// single mode, drains them.
						if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
							return;
						if(isBroadcastSingle())
							return;
						if(mbSaveing)
							return;
						applyRemoteCommands();
						break;
					case 201:
						// mSavedMode was stored by onBeforeSave, and the matching setter runs only
						// while the view and engine exist. Modes other than 0, 4 and 6 only update
						// mBroadcastMode.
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
						// After a save, a master that was changing documents opens the file
						// picker. A slave that was changing or lost its master closes the
						// activity, as does a save-and-finish. Otherwise replay resumes.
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
							mBroadcastHandler.sendEmptyMessage(100);
						}
						break;
					default:
						break;	            
				}
			}		
		};

		mToast = null;

		// May be null. onCreate retries from the application data dir when restoring state, and
		// finishes if the interface is still null.
		mEvInterface	= EvInterface.getInterface();
		mConfigurationChangeNotifier = new ConfigurationChangeNotifier();
	}
	public boolean getIsOfficeFocused()
	{
		return isOfficeFocused;
	}
	public boolean getIsRunGetPageThumbnail() {
		return isRunGetPageThumbnail;
	}
	public void setIsRunGetPageThumbnail(boolean isRunGetPageThumbnail) {
		this.isRunGetPageThumbnail = isRunGetPageThumbnail;
	}
	public boolean getIsRunSaveDocument() {
		return isRunSaveDocument;
	}
	public void setIsRunSaveDocument(boolean isRunSaveDocument) {
		this.isRunSaveDocument = isRunSaveDocument;
	}
	public boolean getCheckOriginalKeep(){
		return mCheckOriginalKeep;
	}
	public MainActionBar getMainActionBar() {
		return mMainActionBar;
	}
	public DictionaryPanelMain getDictionaryPanelMain(){
		return m_DictionaryPanel;
	}
	public boolean getReflowText(){
		return mbReflowText;
	}

	// Toggles between print layout and reflowed (web) layout
	private void onReflowText() {
		if (mbReflowText) {
			mbReflowText = false;
			mEvInterface.ISetPrintMode();
		} else {
			mbReflowText = true;
			mEvInterface.ISetWebMode();
		}
	}

	public View getmView() {
		return mView;
	}

	public PenDrawOptionsView getPenDrawOption() {
		return mPenDrawOption;
	}

	public int getFreeDrawMode() {
		return mFreeDrawMode;
	}

	public boolean isInsertFreeformShapeReady() {
		return mbInsertFreeformShapeReady;
	}

	public EditText getFindEditText() {
		return mFindText;
	}

	/**
	 * 암호가 설정된 문서를 열려고 시도할 때 호출하는 함수로서
	 * 암호 입력을 위한 액티빗을 실행한다.
	 *
	 */
	protected void OnPassWordActivity(boolean bReFail)
	{	
		// Request code 30 comes back to onActivityResult, which sets bEncryptDoc and reopens the
		// file with the entered password through onResultPassWordActivity. REFAIL is true after a
		// rejected password (OnLoadFail error -22).
		Intent intent = new Intent(this, PasswordActivity.class);
		intent.putExtra("REFAIL", bReFail);
		startActivityForResult(intent, 30);
	}
		
	/**
	 * Switches between the bars and carries the search text across. Each Show call closes the
	 * other bar first, and closing saves that bar's text into mFindReplaceText. E.g. typing "cat"
	 * in the find bar and switching puts "cat" in the replace source, with the caret at its end.
	 */
	public void changeFindReplaceMode(){
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
			initReplaceBar();
			ReplaceBarShow(true);
			if(mFindReplaceText != null){
				mReplace_OrgTxt.setText(mFindReplaceText);
				mReplace_OrgTxt.setSelection(mReplace_OrgTxt.length());
			}
		}else if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE){
			InitFindBar();
			FindBarShow(true);	
			if(mFindReplaceText != null){
				mFindText.setText(mFindReplaceText);
				mFindText.setSelection(mFindText.length());
			}
		}
	}
	
	public int getMatchCase(){
		return mbMatchCase;
	}
	public int getMatchWhole(){
		return mbMatchWhole;
	}
	public int getDocExtensionType(){
		return mDocExtensionType;
	}	
	public void setMatchCase(int b) {
		mbMatchCase = b;
	}

	public void setMatchWhole(int b) {
		mbMatchWhole = b;
	}
	
	public int getDocType()	{
		return mDocType;
	}
		
	/**
	 * Binds the find bar's views and listeners each time the bar is opened from the action bar or
	 * by a content search. Prev and next start disabled until findWatcher sees text.
	 */
	public void InitFindBar() {
		mFindBar = (LinearLayout)findViewById(R.id.find_bar);
		
		mFindSetBtn = (ImageButton)findViewById(R.id.find_match_button);
		mFindSetBtn.setOnClickListener(mClickListener);
		mFindSetBtn.setOnKeyListener(mFindKeyListener);
		mFindSetBtn.setLongClickable(true);
		mFindSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindSetBtn, R.string.find_match_button);
				
				return true;
			}
		});
					
		mFindPrevBtn = (ImageButton)findViewById(R.id.find_prev_button);
		mFindPrevBtn.setOnClickListener(mClickListener);
		mFindPrevBtn.setEnabled(false);
		mFindPrevBtn.setFocusable(false);
		mFindPrevBtn.setOnKeyListener(mFindKeyListener);
		mFindPrevBtn.setLongClickable(true);
		mFindPrevBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindPrevBtn, R.string.cm_action_bar_prev_find);
				
				return true;
			}
		});

		mFindNextBtn = (ImageButton)findViewById(R.id.find_next_button);
		mFindNextBtn.setOnClickListener(mClickListener);
		mFindNextBtn.setEnabled(false);
		mFindNextBtn.setFocusable(false);
		mFindNextBtn.setOnKeyListener(mFindKeyListener);
		mFindNextBtn.setLongClickable(true);
		mFindNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindNextBtn, R.string.cm_action_bar_next_find);
				
				return true;
			}
		});
		
		mFindText = (EditText)findViewById(R.id.find_edit);
		mFindText.addTextChangedListener(findWatcher);
		mFindText.setOnKeyListener(mFindKeyListener);
		
		mFindText.setHint(R.string.dm_replacedlg_find_text);
		
		// make input filter
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Search text is capped at 40 characters through EditInputFilter.
		m_oInputFilter.setMaxLength(40);
		mFindText.setFilters(m_oInputFilter.getFilters());

		mFindDelete = (DeleteImageButton)findViewById(R.id.find_delete_button);
		mFindDelete.init(mFindText);
		
		// Touching the field hides the dictionary panel; returning false lets the EditText handle
		// the touch normally.
		mFindText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
					m_DictionaryPanel.hidePanel();
				}
				return false;
			}
		});
		mFindText.setOnEditorActionListener(mEditorActionListener);		
	}
	
	public boolean isFindStarted() {
		return mbStartFindText;
	}
	
	/**
	 * The opening order matters. The engine frame selection is cleared, the options popup and the
	 * replace bar are closed (saving the replace text), then the bar is shown. The view enters
	 * action mode 1 and the engine enters find mode. A content search skips the IME because its
	 * text is filled in by code.
	 */
	public void FindBarShow(boolean bShow) {
		if (bShow) {
			mbStartFindText = false;
			if(mEvInterface != null)
				mEvInterface.IClearFrameSet();
			
			OnFindDialog();
			dismissPopupWindow();
			ReplaceBarClose();
			mFindBar.setVisibility(View.VISIBLE);
			mView.setActionMode(1);
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
			
			if(mEvInterface != null)
				mEvInterface.ISetFindModeChange(1);
			
			int nFocusState = mFindText != null && mFindText.isFocused() ? 1 : 0;
			if (mFindText != null && nFocusState == 0) {
				mFindText.requestFocus(); 
			}
						
			if (!mIsContentSearch)
				FindbarSoftInputManager();
		} else {
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE){
				mFindBar.setVisibility(View.GONE);
			}
			mView.setActionMode(0);
			
			hideSoftInputInFindMode();
			
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
		}
		setShowSearchBar(bShow);
	}

	/**
	 * Returns true only when the find bar was visible and was closed, which lets onBackPressed and
	 * ReplaceBarClose chain their closers. The field text is saved to mFindReplaceText before it
	 * is cleared, the engine search stops, and the state goes back to idle.
	 */
	public boolean FindBarClose() {
		dismissPopupWindow();
		
		removeDialog( 10 );
		
		if ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) {
			FindBarShow(false);
			mEvInterface.ISearchStop();
			mViewSearchMode = 1;
			mFindReplaceText = mFindText.getText().toString();
			mFindText.setText( "" );
			
			// Editing activities get the IME back when the engine reports an active caret.
			int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			if ( nCaretMode == 1 && this.IsViewerMode() == false ) {
				ShowIme();
			}
			
			return true;
		}
		return false;
	}

	/**
	 * Starts an engine search from the find field. Prev/next become unclickable once a search
	 * starts and clickable again through FindReplaceEnabled or CancelFind, so taps during a
	 * running search are ignored. A search starts only from idle state 1 or 255, and only with
	 * non-empty text.
	 */
	public void FindText(int bPrev) {
		if (mFindPrevBtn.isClickable() || mFindNextBtn.isClickable()) {
			dismissPopupWindow();
			String strFind = mFindText.getText().toString();
 			if (!TextUtils.isEmpty(strFind) && (mViewSearchMode == 1 || mViewSearchMode == 255)) {
				if(getDocExtensionType() == 5
						|| getDocExtensionType() == 20
						|| getDocExtensionType() == 38)
				{
					// sheet search: 8 = backward, 2 = match case, 4 = whole cell
					int nFlag = 0;
					if(bPrev == 1){
						nFlag |= 8;
					}
					if(mbMatchCase == 1){
						nFlag |= 2;
					}
					if(mbMatchWhole == 1){
						nFlag |= 4;
					}
					// E.g. a backward search with match case on and whole cell off sends 8 | 2 =
					// 10.
					mEvInterface.ISheetFindReplace(strFind, null, nFlag);
				}else{
					// Other documents pass whole-word, match-case and direction as separate
					// arguments.
					mEvInterface.ISearchStart(strFind, mbMatchWhole, mbMatchCase, bPrev, 1);
				}
				mFindPrevBtn.setClickable(false);
				mFindNextBtn.setClickable(false);
			}
		}
	}
	
	/**
	 * Returns true only if the options popup was open. mMsgPopup is dismissed too, but it does not
	 * affect the result and stays referenced.
	 */
	public boolean dismissPopupWindow() {
		if (mMsgPopup != null)
			mMsgPopup.dismiss();
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
			System.gc();
			return true;
		}
		return false;
	}
	
	/**
	 * Converts dp to pixels with the display density; e.g. 179 dp at density 2.0 is 358 px.
	 */
	public float dipToPx(float dips) {
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}
	
	/**
	 * Builds and shows the options popup below the view whose id is parentID. Row 0 toggles match
	 * case; row 1 toggles whole word, or whole cell for doc types 2 and 38. Each row writes
	 * straight into mbMatchCase or mbMatchWhole, which the next FindText or ReplaceText reads.
	 */
	public void SearchSetPopupWindow(int parentID) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final ArrayList<MultiListItem> SrcListItem = new ArrayList<MultiListItem>();

		MultiListItem item = new MultiListItem(7,
																		getResources().getText(R.string.dm_searchdlg_matchcase).toString(),
																		null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		item.setRightBtnState(mbMatchCase);
		
		MultiListItem item1;
		if(mDocType == 2 || mDocType == 38){
			item1 = new MultiListItem(7,
											getResources().getText(R.string.dm_searchdlg_wholecell).toString(), null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}else{
			item1 = new MultiListItem(7,
											getResources().getText(R.string.dm_searchdlg_wholeword).toString(), null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}
		item1.setRightBtnState(mbMatchWhole);
			
		SrcListItem.add(item);
		SrcListItem.add(item1);

		final MultiAdapter adapter = new MultiAdapter(this, SrcListItem, messageHandler);
		View popupView = inflater.inflate(R.layout.search_case_window,	null);
		
		popupView.setOnTouchListener(mTouchListener);
		// Extension type 6 gets no mode-switch button and an 87.5 dp popup. Other types get 134.5
		// dp; viewer mode hides the button and subtracts its 47 dp, giving the same 87.5 dp.
		if(6 == mEvInterface.getDocFileExtentionType(mView.mFilePath)){
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(87.5f));
			mFindReplaceModeBtn = (Button)popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.GONE);
			mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		}else{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(134.5f));
			mFindReplaceModeBtn = (Button)popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.VISIBLE);
			mFindReplaceModeBtn.setOnClickListener(mClickListener);
			
			// On a protected sheet the mode button is disabled and unfocusable.
			if(mMainActionBar != null && mMainActionBar.getDocType() == 2){
				if(mMainActionBar.IsSheetProtect() == true){
					mFindReplaceModeBtn.setEnabled(false);			
					mFindReplaceModeBtn.setFocusable(false);	
					}
			}	
			if(IsViewerMode()){
				mFindReplaceModeBtn.setVisibility(View.GONE);
				mPopup.setHeight(mPopup.getHeight() - (int)dipToPx(47));
			}		
			// The button label names the other mode: replace while the find bar shows, find while
			// the replace bar shows.
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_replace_mode);
			}
			if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE){
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_find_mode);
			}
			
		}
		
		// Set on click listener
		ListView listView = (ListView) popupView.findViewById(R.id.ListSearchOption);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view, int pos, long id) {
				int bChecked;
				// Flips the row's check state and copies it into that row's field.
				// notifyDataSetChanged is posted so the list redraws after the click handling has
				// finished.
				if (SrcListItem.get(pos).getRightBtnState() == 1) {
					SrcListItem.get(pos).setRightBtnState(0);
					bChecked = 0;
				} else {
					SrcListItem.get(pos).setRightBtnState(1);
					bChecked = 1;
				}
				
				if (bChecked == 1) {
					if (pos == 0)
						mbMatchCase = 1;
					else
						mbMatchWhole = 1;
				} else {
					if (pos == 0)
						mbMatchCase = 0;
					else
						mbMatchWhole = 0;
				}
				
				view.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		// Set touch listener
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Move and hover-move events are consumed so the two-row list does not scroll
				// under the finger; taps still reach the item click listener.
				switch (event.getAction()) {
					case MotionEvent.ACTION_HOVER_MOVE:
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});

		// Creating the PopupWindow
		mPopup.setFocusable(true);
		// Focusable and outside-touchable, so a touch outside the popup dismisses it and runs
		// mDismissListener.
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(mDismissListener);

		// The option button is marked selected until the popup is dismissed
		ImageButton searchOptionButton = (ImageButton) findViewById(parentID);
		searchOptionButton.setSelected(true);
		mDismissListener.setCallerButton(searchOptionButton);

		// Displaying the popup at the specified location, + offsets.
		mPopup.showAsDropDown(findViewById(parentID), 0, 0);
		mPopup.update();

	}
	
	/**
	 * Creates the office root folder only when a root path is configured; otherwise mRootPath
	 * keeps its previous value.
	 */
	protected void makeRootDir() {
		if (CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH().length() > 0) {
			mRootPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH(), true, this);
		}
	}
	
	/**
	 * Recreates the temp, bookmark and print folders. onCreate calls this before mView.setInit,
	 * which receives mTempPath and mBookMarkPath.
	 */
	protected void makeOfficeDir() {
		mPrintPath = null;
		mBookMarkPath = null;
		mTempPath = null;
		mRootPath = null;
		
		makeRootDir();			
			
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH(this), "polarisTemp",			
													CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), this);
		
		mBookMarkPath = FileUtils.createCustomPath("", "polarisBookmark", 
												CMDefine.OfficeDefaultPath.getInstance(this).BOOKMARK_PATH(), this);
		
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH(this), "polarisPrint", 
												CMDefine.OfficeDefaultPath.getInstance(this).PRINT_PATH(), this);
	}
	
	/**
	 * A path without a '.' gives an empty extension, as in onCreate. The comparison ignores case,
	 * so "A.DOTX" matches. This method only ever sets the flag to true.
	 */
	private void checkOrigianlKeep(String filePath){
		int nIndex = filePath.lastIndexOf('.');
		String strExt = nIndex >= 0 ? (filePath.substring(nIndex)).toLowerCase() : "";
		
		if( strExt.compareTo(".dot") == 0 || strExt.compareTo(".dotx") == 0 || strExt.compareTo(".pot") == 0	|| strExt.compareTo(".potx") == 0
				|| strExt.compareTo(".xlt") == 0 || strExt.compareTo(".xltx") == 0 || strExt.compareTo(".csv") == 0){
			mCheckOriginalKeep = true;
		}
	}

	/**
	 * Order matters here. The engine interface, file path, extension type and document type must
	 * be known before mView.setInit. setEvListener runs after the view is set up, and the
	 * open-progress dialog 9 is shown after super.onCreate. finish() is requested when no engine
	 * interface could be obtained.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (savedInstanceState != null) {
			// When restoring from saved state without a live engine instance, the interface is
			// created again from the application's data directory.
			if (EvInterface.getInterface() == null) {
				MyApplication application = MyApplication.getInstance();
				ApplicationInfo appinfo = application.getApplicationInfo();
				String libPath = appinfo.dataDir;
				mEvInterface = EvInterface.getInterface(libPath);
			}
		}

		CMLog.d("EvBaseViewerActivity", "getDefaultDisplay mWidth = " + display.getWidth() + "mHeight = " + display.getHeight());
		CMLog.d("EvBaseViewerActivity", "PolarisOffcie Version = " + Utils.getVersionName(this));

		// For this vendor value three shared flags are reset at every open; MODE_MULTI_PROCESS
		// lets other processes see the change.
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
			SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = pref.edit();

			edit.putBoolean("key_is_new_created", false);
			edit.putBoolean("key_is_saved_as_file", false);
			edit.putBoolean("key_is_uploaded_file", false);
			edit.commit();
		}

		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		int openType = 0;
		int aNewTemplatePPT = -1;
		Uri uri = this.getIntent().getData();
		if (uri != null && uri.getScheme().equals("file")) {
		}

		// WEB OPEN
		this.checkWebOpenDocument();

		// BROADCASTING
		if (CMModelDefine.HOME.USE_BROADCAST(this)) {
			// Broadcast extras are honored only when broadcasting is enabled. m_bBroadcastOpen
			// records that this activity was launched into broadcast mode.
			m_bBroadcastMode = getIntent().getBooleanExtra("key_broadcast_mode", false);
			m_bBroadcastMaster = getIntent().getBooleanExtra("key_broadcast_master", false);
			m_bBroadcastOpen = m_bBroadcastMode;
		}

		mClipBoard = new EvClipboardHelper(this);
		mAutoSaveTest = getIntent().getIntExtra("key_auto_save_test", -1);
		mstrOpenFilePath = this.getOpenFilePath(getIntent());
		mstrRequestThumbnailPath = mstrOpenFilePath;

		// Lower-cased extension including the dot, or empty when the path has none. E.g.
		// "Deck.PPTX" gives ".pptx", which turns the smart-art check on.
		int nIndex = mstrOpenFilePath.lastIndexOf('.');
		String strExt = nIndex >= 0 ? mstrOpenFilePath.substring(nIndex).toLowerCase() : "";

		if (strExt.compareTo(".doc") == 0 || strExt.compareTo(".docx") == 0 || strExt.compareTo(".ppt") == 0 || strExt.compareTo(".pptx") == 0) {
			mIsCheckContainSmartArt = true;
		} else {
			mIsCheckContainSmartArt = false;
		}

		if (mEvInterface != null)
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);

		// map the file extension type to the document type
		switch (mDocExtensionType) {
		// E.g. extension type 19 maps to document type 3 and 20 maps to 2; unlisted types leave
		// mDocType at 0.
		case 1:
		case 19:
			mDocType = 3;
			break;

		case 2:
		case 18:
			mDocType = 1;
			break;

		case 3:
			mDocType = 6;
			break;

		case 5:
		case 20:
			mDocType = 2;
			break;

		case 6:
			mDocType = 5;
			break;

		case 37:
			mDocType = 37;
			break;

		case 38:
			mDocType = 38;
			break;

		default:
			break;
		}

		// This block also runs for -1 (no INTCMD), so a presentation reads key_ppt_template
		// whenever INTCMD is not 0. Commands 2 and 3 query the extension type again from the same
		// path, and openType 1, 2 or 3 goes to setInit.
		if (mInternalCmdType != 0) {
			if (mDocType == 3)
				aNewTemplatePPT = getIntent().getIntExtra("key_ppt_template", -1);

			if (mInternalCmdType == 1) {
				openType = 1;
				if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor edit = pref.edit();

					edit.putBoolean("key_is_new_created", true);
					edit.commit();
				}
			} else if (mInternalCmdType == 2) {
				openType = mInternalCmdType;
				if(mEvInterface != null) {
				    mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
				}
			} else if (mInternalCmdType == 3) {
				openType = mInternalCmdType;
				if(mEvInterface != null) {
				    mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
				}
			}
		}

		if (mInternalCmdType == 1)
			mbNewDocument = true;
		else if (mInternalCmdType == 2)
			mbNewDocument = true;
		else if (mInternalCmdType == 3)
			mbNewDocument = true;

		String path = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		CMLog.d("EvBaseViewerActivity", "ExternalStorage Path = " + path);

		this.mMainLinearLayout = (MainLinearLayout) this.findViewById(R.id.mainLayout);
		this.mView = (EvBaseView) this.findViewById(R.id.EvBaseView);

		// Without INTCMD the view gets a fresh engine handle of its own. With any INTCMD value the
		// interface's native handle is reused, and a new one is created only when it is still 0.
		if (mEvInterface != null) {
			if (mInternalCmdType == -1) {
				this.mView.setInterfaceHandleAddress(this.mEvInterface.IInitInterfaceHandleAddress());
				this.mView.setIsinit(false);
			} else if( mInternalCmdType >=0 ) {
				if (0 == this.mEvInterface.getNativeInterfaceHandle()) {
					this.mEvInterface.setNativeInterfaceHandle(this.mEvInterface.IInitInterfaceHandleAddress());
					this.mView.setIsinit(false);
				}
			}
		}

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
			mMyanamrWrapper = new MyanmarWrapper();
		}

		// The folders must exist before setInit because the view receives the temp and bookmark
		// paths.
		this.makeOfficeDir();
		this.mView.setInit(this, this.mDocType, this.mstrOpenFilePath, mDocExtensionType, openType, aNewTemplatePPT, this.mTempPath, this.mBookMarkPath);
		// 원본파일을 보관용으로 저장
		this.checkOrigianlKeep(this.mstrOpenFilePath);

		this.setEvListener();

		// This runs after setInit and checkOrigianlKeep, so for commands 2 and 3 both saw the
		// template path. The title and action bar below use the key_new_file path instead.
		this.renameTemplateFile(mInternalCmdType);

		setTitle(FileUtils.getFileName(mstrOpenFilePath));

		this.mMainActionBar = new MainActionBar(this, mDocExtensionType, mstrOpenFilePath);
		this.mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		this.mMainActionBar.show();

		this.mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		this.mActionTitleBar.hide();

		// For command 1 the action bar is marked as fully loaded right away, rather than waiting
		// for OnTotalLoadComplete.
		if (mInternalCmdType == 1)
			this.mMainActionBar.setOnTotalLoadComplete();

		// Only this vendor value gets an EvPrintHelper at startup; the other print paths create
		// one in checkPrintStatus.
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			mEvPrintHelper = new EvPrintHelper(this);
		}

		if (this.m_bBroadcastMode) {
			this.initBroadcastMode();
		}

		this.mGetPageThumbnailHandler = new Handler();
		super.onCreate(savedInstanceState);

		CMLog.d("EvBaseViewerActivity", "Oncreate docExtension = " + mDocExtensionType);

		try {
			// Open-progress dialog 9. A load failure dismisses it through messageHandler code 3,
			// and processLoadComplete dismisses it otherwise, except during a content search, when
			// ShowContentSearch does.
			showDialog(9);
		} catch (Exception e) {
			CMLog.i("EvBaseViewerActivity", "Show dialog error!");
			e.printStackTrace();
		}

		// SDCard Event Receiver
		this.m_oSDReceiver = new SdCardEvent();
		// This receiver and the DEACTIVE receiver below are paired with onStop's unregister and
		// onRestart's register.
		this.m_oSDReceiver.setSdListener(this);
		registerReceiver(this.m_oSDReceiver, this.getSdcardIntentFilter());

		// Close the viewer when the deactivate broadcast arrives
		this.mCloseReceiver = new CloseActionReceiver();
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.privenex.docmaster.DEACTIVE");
		this.registerReceiver(this.mCloseReceiver, closeFilter);

		mQuickScroll = new QuickScrollView(this);
		mPowerSaveOption = new EvPowerSaveOption();

		// Without an engine nothing can be opened, so the activity finishes; finish() then skips
		// its engine cleanup because mEvInterface is null.
		if (mEvInterface == null) {
			finish();
		}

		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {
		    if( null == m_DictionaryPanel ) {
		        m_DictionaryPanel = new DictionaryPanelMain(this);
		    }
		}

		// Registers this activity as the app's current viewer, with its interface handle; finish
		// and onDestroy clear both.
		MyApplication.getInstance().setCurrentViewer(this);
		MyApplication.getInstance().setOpeninfoItem(this.GetInterfaceHandle(), mInternalCmdType, this, null, null);

		// A search-key extra marks a content search, which OnTotalLoadComplete starts after
		// loading. New documents never read the extra.
		if (!mbNewDocument) {
			Intent intent = getIntent();
			mContentSearchWord = intent.getStringExtra("search-key");
			if (mContentSearchWord != null) {
				mIsContentSearch = true;
			}
		}
	      
		if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
		    this.mNativePdfExportPrintAdapter = new NativePdfExportPrintAdapter(this, mDocType, FileUtils.getFileName(mstrOpenFilePath));
		}
		
		//file share
		mFileSharer = new FileSharer(this);

	}
	
	public QuickScrollView getQuickScroll() {
		return mQuickScroll;
	}

	public void setFocus() {
		mView.requestFocus();
	}

	/**
	 * Decides protection after load. With no engine protection bits, a file that exists but cannot
	 * be written is still treated as protected and gets dialog 41. Otherwise bit 2 selects dialog
	 * 41 and any other bits select dialog 40; e.g. mask 3 gives 41 and mask 1 gives 40.
	 */
	private void checkProtectDocument() {
		int aProtectMask = this.mEvInterface.IGetBWPProtectStatusInfo();
		if (aProtectMask == 0) {
			File f = new File(mstrOpenFilePath);
			if (f.exists() && !f.canWrite()) {
				bEncryptDoc = true;
				if (mMainActionBar != null) {
					mMainActionBar.setPassWordStyle();
				}
				showDialog(41);
			}
		} else {
			bEncryptDoc = true;
			if (mMainActionBar != null) {
				mMainActionBar.setPassWordStyle();
			}

			int nMenuID = 0;
			if ((aProtectMask & 2) != 0)
				nMenuID = 41;
			else
				nMenuID = 40;

			if (nMenuID != 0) {
				showDialog(nMenuID);
			}
		}

	}
	
	/**
	 * For command 2 the document continues under key_new_file. For command 3 the template path is
	 * kept in mstrSampleDocPath first.
	 */
	private void renameTemplateFile(int nNewDoc) {
		if (nNewDoc == 2) {
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		} else if( nNewDoc == 3 ) {
			mstrSampleDocPath = mstrOpenFilePath;
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		}
	}

	/**
	 * Media events carry file: URIs, so the data scheme is needed for this filter to match the
	 * unmount action.
	 */
	@Override
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	/**
	 * @brief EvBaseView 반환
	 */
	public EvBaseView getScreenView() {
		return mView;
	}

	/**
	 * Points the shared engine at this activity's handle again and re-registers listeners, because
	 * another viewer may have switched it while this one was in the background.
	 */
	@Override
	protected void onResume() {

		CMLog.d("EvBaseViewerActivity", "OnResume mView mWidth = " + mView.getWidth() + "mHeight = " + mView.getHeight());

		try {
			// An error dialog hidden in onPause is rebuilt here; an IllegalArgumentException from
			// the stale dialog drops the reference.
			if (mErrorAndClosePopup != null) {
				if (mLoadFailStrID != 1) {
					if (isErrDismiss) {
						this.AlertErrorAndCloseDlg(mLoadFailStrID);
						isErrDismiss = false;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}

		if (mEvInterface != null) {
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
			mEvInterface.setUseExtBitmap(false);
		}

		this.setEvListener();

		getScreenView().dismissPageInfoTimer();

		super.onResume();

		mbIsPaused = false;

		this.FindbarSoftInputManager();

		// When FileUtils.isDirectory reports false for the open path, new documents, an existing
		// temp folder and a pending write error return early; any other case shows the
		// missing-file dialog 55. The print-range IME restore below is skipped after these early
		// returns.
		if (!FileUtils.isDirectory(mstrOpenFilePath)) {
			if( mbNewDocument && mbSaveCheck ) {
				mbNewDocument = false;
				return;
			} else if( mbNewDocument || mTempFilePath != null && FileUtils.isDirectory(mTempFilePath)) {
				return;
			} else if( mbFileWriteErr ) {
				mbFileWriteErr = false;
				return;
			}
			showErrorDlg();
		}

		// Shows the keyboard again for whichever print-range field still has focus.
		if (mPrintPagePopup != null && mPrintPagePopup.isShowing()) {
			if (mPrintEndEdit != null && mPrintEndEdit.isFocused()) {
				EvUtil.showIme(mPrintEndEdit);
			}
			if (mPrintStartEdit != null && mPrintStartEdit.isFocused()) {
				EvUtil.showIme(mPrintStartEdit);
			}
		}
	}

	/**
	 * Shows dialog 55 unless the instance created earlier is already on screen.
	 */
	private void showErrorDlg() {

		if (mDlgMsg != null) {
			if (!mDlgMsg.isShowing())
				showDialog(55);
		} else {
			showDialog(55);
		}
	}

	/**
	 * Dismisses transient UI so nothing stays attached to a paused window. The error dialog is
	 * remembered through isErrDismiss for onResume.
	 */
	@Override
	protected void onPause() {

		mbIsPaused = true;

		try {
			if (mErrorAndClosePopup != null) {
				if (mErrorAndClosePopup.isShowing()) {
					mErrorAndClosePopup.dismiss();
					isErrDismiss = true;
				}
			}
		} catch (IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}

		dismissPopupWindow();

		if (mMainActionBar != null)
			mMainActionBar.dismissMenuPopup();

		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();

		super.onPause();
	}

	public void setShowSearchBar(boolean b) {
		mbShowSearchBar = b;
	}

	public boolean isShowSearchBar() {
		return mbShowSearchBar;
	}

	/**
	 * Returns null when the Intent has no extras or no key_filename.
	 */
	public String getOpenFilePath(Intent intent) {
		String strPath = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				strPath = bundle.getString("key_filename");
			}
		}
		return strPath;
	}

	/**
	 * Locks the current orientation; values other than portrait and landscape leave the request
	 * unchanged.
	 */
	protected void lockScreenOrientation() {
		if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected void unlockScreenOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// dismiss open popups
		dismissPopupWindow();

		CMLog.d("[onConfigueChanged]", "mViewSearchMode == " + mViewSearchMode);
		// A search still running (state 3) is stopped, its buttons re-enabled and its progress
		// dialog closed.
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE && mViewSearchMode == 3) {
			mEvInterface.ISearchStop();
			CancelFind();
			DlgFactory.getInstance().dismisProgress(this, 10);
		}

		CommonNumberInputPopupWindow.configurationChanged();
		final Configuration currentConfig = getResources().getConfiguration();

		// When the font scale is unchanged, visible find/replace fields get the theme's small
		// list-item text appearance again, in black.
		if (newConfig.fontScale == currentConfig.fontScale) {
			boolean bFindBarVisible = false;
			boolean bReplaceBarVisible = false;

			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				bFindBarVisible = true;

			if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
				bReplaceBarVisible = true;

			if (bFindBarVisible || bReplaceBarVisible) {
				Resources.Theme theme = this.getTheme();
				TypedValue typedValue = new TypedValue();

				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true)) {
					if (bReplaceBarVisible) {
						mReplace_OrgTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_OrgTxt.setTextColor(Color.BLACK);

						mReplace_DstTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_DstTxt.setTextColor(Color.BLACK);
					}

					if (bFindBarVisible) {
						mFindText.setTextAppearance(this, typedValue.resourceId);
						mFindText.setTextColor(Color.BLACK);
					}
				}
			}
		}

		if(mView.mGestureProc != null && mView.mGestureProc.mPopupMenu != null ){
			mView.mGestureProc.mPopupMenu.dismiss();
		}

		if (getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing()) {
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		
		if (this.mMainActionBar != null && this.mMainActionBar.isVisible()) {
			this.mMainActionBar.dismissInlinePopupMenu();
			this.mMainActionBar.changeHeight();
		}

		if (!CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.setScreenMode(getWindow(), newConfig.orientation);
		}

		// In portrait an open edit panel keeps the main action bar visible unless the title bar is
		// showing; in landscape the action bar is hidden.
		boolean b_HeightEditPanel = false;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			b_HeightEditPanel = true;
		}

		if (this.mMainActionBar != null) {
			if (this.mMainActionBar.getPanelMain() != null) {
				EditPanelMain epm = this.mMainActionBar.getPanelMain();
				if (epm != null) {
					if (epm.isShown()) {
						epm.changeHeight(newConfig.orientation);
						if (b_HeightEditPanel) {
							if (mActionTitleBar != null) {
								if (!mActionTitleBar.isShow()) {
									CMLog.d("HYOHYUN", "mMainActionBar.show() 1");
									this.mMainActionBar.show();
								}
							}
						} else
							this.mMainActionBar.hide();
					}
				}
			}
		}

		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onConfigurationChanged(newConfig);

		if (null != mConfigurationChangeNotifier) 
			mConfigurationChangeNotifier.notifyObserver(newConfig);
		
		if ( mMainActionBar != null ) {
		    final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		    mMainActionBar.changeToolbarHeight(isLandscape);
		}

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			if (mEvPrintHelper != null) {
				mEvPrintHelper.onConfigurationChanged(newConfig);
			}
		}

		// A showing send-mail notice is rebuilt as dialog 57 with the same message;
		// onPrepareDialog removes 57 after each show, so it is created fresh.
		if (mSendEmailMsg != null) {
			if (mSendEmailMsg.isShowing()) {
				mSendEmailMsg.dismiss();
				showDialog(57);
			}
		}
	}

    /**
     * Shows resId and finishes the activity on OK or on cancel; the Search key is swallowed and
     * outside touches are ignored. The dialog is kept in the static mErrorAndClosePopup so
     * onPause/onResume can hide and rebuild it.
     */
    protected void AlertErrorAndCloseDlg(int resId)
    {
    	String content = getResources().getString(resId);
 		AlertDialog.Builder ab = new AlertDialog.Builder(EvBaseViewerActivity.this, CMModelDefine.I.DIALOG_THEME());
 		ab.setMessage(content);
 		ab.setCancelable(true);
 		ab.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				finish();
 			}
 		});
 		
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		ab.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0));
			}
			
		});		
 		mErrorAndClosePopup = ab.create();
 		mErrorAndClosePopup.setCanceledOnTouchOutside(false);
 		mErrorAndClosePopup.show();
    }

	/**
	 * Orientation 1 (portrait) uses a 48 dp title and a 40 dp master info bar; otherwise 40 dp and
	 * 30 dp. The master's mode, pen and pointer panels sit directly under the title, with a top
	 * margin equal to its height; the pen and pointer panels are 61 dp from the left.
	 */
	@Override
	public void onChangeScreen(int orientation) {
		
		if (orientation == 1) // 세로
		{
			if(mBroadcastTitle != null)
			{
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)mBroadcastTitle.getLayoutParams();
				titleParams.height = Utils.dipToPixel(this, 48);
				
				if(isBroadcastMaster()) {
					LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)mBroadcastInfo.getLayoutParams();
					infoParams.height = Utils.dipToPixel(this, 40);
					
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 0);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
					
					layoutParams = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
	
					layoutParams = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 48);
				}
			}
			
			CMLog.d("EvBaseViewerActivity", "onChangeScreen ORIENTATION_PORTRAIT" );
		}
		else
		{
			if(mBroadcastTitle != null)
			{
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)mBroadcastTitle.getLayoutParams();
				titleParams.height = Utils.dipToPixel(this, 40);

				if(isBroadcastMaster()) {
					LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)mBroadcastInfo.getLayoutParams();
					infoParams.height = Utils.dipToPixel(this, 30);
					
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 0);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
					
					layoutParams = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
	
					layoutParams = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
					layoutParams.leftMargin = Utils.dipToPixel(this, 61);
					layoutParams.topMargin = Utils.dipToPixel(this, 40);
				}
			}
	
			CMLog.d("Plasma Activity", "onChangeScreen ORIENTATION_LANDSCAPE" );
		}
		
		if(mMainActionBar != null) {
			mMainActionBar.dismissMenuPopup();
		}
		
		// Slaves receive the orientation as an OrientationMessage and apply it with
		// setOrientation.
		if(isBroadcastMaster())
			ServerCommandManager.getInstance().sendOrientation(orientation);			
	}
	
    /**
     * Clearing the flag lets the next load run processLoadComplete's first-load block again.
     */
    @Override
    public void OnCloseDoc() {
        mbLoadComplete = false;
    }

    /**
     * Base implementations that only log; this one returns no bitmap.
     */
    @Override
    public Bitmap GetThumbnailBitmap(int pagenum, int width, int height) {
        CMLog.w("EvBaseViewerActivity", "GetThumbnailBitmap()");
        return null;
    }

    @Override
    public void OnDrawThumbnailBitmap(int pageNum) {
        CMLog.w("EvBaseViewerActivity", "OnDrawThumbnailBitmap()");
    }

    /**
     * Allocates the RGB_565 bitmap the engine draws a page thumbnail into; a zero width or height
     * returns null.
     */
    @Override
    public Bitmap GetPageThumbnailBitmap(int pagenum, int width, int height) {
    	if(width == 0 || height == 0)
    		return null;
        CMLog.d("EvBaseViewerActivity", "GetPageThumbnailBitmap Page = " + pagenum + " Width = " + width + " Height = " + height);
   	    mThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
   	    return mThumbnail;
    }

    /**
     * Called after the engine wrote the thumbnail PNG into mThumbnailPath. The file bytes and the
     * document summary (title, author, last editor, page and word counts) are stored through
     * ThumbnailManager. Synced files are keyed by sync path and storage, others by
     * mstrRequestThumbnailPath.
     */
    @Override
    public void OnDrawGetPageThumbnail(int page) {
    	CMLog.d("EvBaseViewerActivity", "OnDrawGetPageThumbnail()" );
    	CMLog.d("EvBaseViewerActivity", "mstrOpenFilePath = "+mstrOpenFilePath);
    	CMLog.d("EvBaseViewerActivity", "mstrRequestThumbnailPath = "+mstrRequestThumbnailPath);
		// template copies in the cache are recorded under the opened file's path
		if (mstrRequestThumbnailPath.startsWith(Utils.getDataCacheDir(this)+"/template")) {
			mstrRequestThumbnailPath = mstrOpenFilePath;
		}
		
    	if (mThumbnailPath == null || mThumbnailPath.length() == 0) {
			return ;
		}

        FileInputStream fis = null;
        try {
            // A missing file only logs and returns, leaving the database unchanged.
            fis = new FileInputStream(mThumbnailPath + mThumbnailFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CMLog.w("EvBaseViewerActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
            return;
        }
        
        int length = 0;
        try {
            // available() is taken as the whole file length for the buffer, and the stream is
            // closed on every exit path.
            length = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return;
        }

        byte[] buffer = new byte[length];
        try {
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return;
        }
		try {
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		EV.SUMMARY_DATA summaryData = mEvInterface.IGetSummaryData();
		String oldTitle = summaryData.szTitle;
		String oldAuthor = summaryData.szAuthor;
		String oldLastEdit = summaryData.szModifiedBy;
		int oldPage = summaryData.nPage;
		int oldWords = summaryData.nWords;

		ThumbnailManager mTMgr = ThumbnailManager.getInstance(this);
		
		// Synced files are recorded only while WebStorageAPI has configuration entries.
		if (mSyncFileServiceType != -1) {
			if (WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0)
				mTMgr.InsertFileInfoToDB(mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, buffer, oldTitle, oldAuthor, oldLastEdit, oldPage, oldWords);
		}
		else {
			mTMgr.InsertFileInfoToDB(mstrRequestThumbnailPath, buffer, oldTitle, oldAuthor, oldLastEdit, oldPage, oldWords);
		}

		// For a sheet thumbnail taken after a save, and not while finishing, the current zoom
		// ratio is set again. The pending-thumbnail flag is cleared here rather than in
		// processLoadComplete.
		if (mDocType == 2 && mRequestThumbnailOnSave && !mbSaveAndFinish) {
			mRequestThumbnailOnSave = false;
			EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
			mEvInterface.ISetZoom( 0, ci.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0 );
		}
	}

    /**
     * Allocates the bitmap for this chart index in mThumbnailChart; a zero dimension returns null.
     */
    @Override
	public Bitmap GetChartThumbnailBitmap(int index, int width, int height) 
	{
		if(width == 0 || height == 0)
   			return null;
		
		mThumbnailChart[index] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		return mThumbnailChart[index];
	}
	
    @Override
	public void OnDrawGetChartThumbnail(int index)
	{
	}

    /**
     * Called from GetBitmap on every engine frame request. The first-load block runs once per
     * load, guarded by mbLoadComplete. The save-thumbnail check below runs on every call until
     * mRequestThumbnailOnSave is cleared.
     */
    public void processLoadComplete() {
        boolean firstShowed = false;
        if ( mbLoadComplete == false) {
            firstShowed = true;
            mbLoadComplete = true;
            
            checkProtectDocument();

            /** 용량부족 메세지 */
            if ( CMModelDefine.S.CURRENT_VENDOR().equals("FV13")
            		&& mSyncFileServiceType == -1		// Local 인 경우 체크
            		&& !FileUtils.isSufficientStorage(this, mstrOpenFilePath) )	// storage의 여유공간 없을 때
        		onToastMessage(getResources().getString(R.string.fm_err_insufficient_storage_acer), Gravity.BOTTOM);
            
            // Frame detection margins depend on display density; this step is skipped while
            // paused.
            if(mbIsPaused == false)
            {
            	setDeviceResolution();
            }
            if ( mPrintPrevDlg != null && mPrintPrevDlg.isShowing() ) {
                removeDialog(27);
            }

			if(mIsContentSearch == false)
			{
				// progress 제거
				DlgFactory.getInstance().dismisProgress(this, 9);
			}
            mView.OnLoadComplete();

            // With the autofit setting on (preference 14, default true), non-sheet documents open
            // in view mode 4, the mode the zoom menu's fit entry selects.
            if( CMModelDefine.B.USE_SETTING_AUTOFIT() && 
            		RuntimeConfig.getInstance().getBooleanPreference(this, 14, true) && 
            		mDocType != 2){
            	mEvInterface.ISetViewMode(4);
			}
            
			// New documents of type 3 use view mode 4. Type 1 uses view mode 1; for one vendor
			// value only when getDensityDpi is 360 or lower.
			if (mInternalCmdType == 1) 
			{
				if(mDocType == 3)
				{
					mEvInterface.ISetViewMode(4);
				}
				else if(mDocType == 1)
				{
					if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
					{
						if(Utils.getDensityDpi(this) <= 360)
							mEvInterface.ISetViewMode(1);
					}
					else
					{
						mEvInterface.ISetViewMode(1);
					}
				}
			}       

        	ThumbnailManager mTMgr = ThumbnailManager.getInstance(this);
        	
        	// When ThumbnailManager.isModified is true for the path, a document opened normally
        	// (command 0 or -1) and not protected gets a thumbnail request 500 ms later.
        	if(mTMgr.isModified(mstrOpenFilePath)){
				if (mInternalCmdType == 0 ||
						mInternalCmdType == -1)
				{
					CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Document was modified, Call getPageThumbnail()");
					if (!bEncryptDoc)
						getPageThumbnail();
				}
			}
        }
		
		// Sheets keep the flag set until OnDrawGetPageThumbnail sets the zoom again; only local
		// files (service type -1) request the thumbnail here.
		if (mRequestThumbnailOnSave) {
			CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Saved, Call getPageThumbnail()");
			if (mDocType != 2) {
				mRequestThumbnailOnSave = false;
			}
			if (mSyncFileServiceType == -1 )
				getPageThumbnail(mnSaveThumbOption);
		}

		// On first display of doc types 1 and 3, and of 6 when HWP editing is supported, the
		// action bar mode follows mab.mFirstSet, passing true when it is 1.
		if( firstShowed && (mDocType == 1 || mDocType == 3 || ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && mDocType == 6 ) ))
		{
			MainActionBar mab = getMainActionBar();
			if( mab != null )
			{
				naviScreenActionbar(mab.mFirstSet);
				mab.changeActionBarMode(mab.mFirstSet == 1, false);
			}
		}
		
	}
	
	public void naviScreenActionbar(int mActionBarType) {
		if( m_bBroadcastMode )
			return;
		if ( mAutoSaveTest == 4 || !mCheckOriginalKeep ) {
		}
	}
	
    /**
     * Runs once the whole document has loaded. A slave hands mBroadcastHandler to
     * ClientCommandManager and resumes the client 500 ms later on the main looper, so replay
     * starts only after loading. A pending content search starts after 1000 ms for doc types 1 and
     * 3, and after 500 ms for others.
     */
    @Override
    public void OnTotalLoadComplete() {
    	if(mMainActionBar != null)
    		mMainActionBar.setOnTotalLoadComplete();
    	long start = System.currentTimeMillis();
    	CMLog.v("***", "setOnTotalLoadComplete:"+start);
		if( isBroadcastSlave() ) {
			Handler toastHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mBroadcastHandler);
					ClientCommandManager.getInstance().resumeClient(); // waiting중인 broadcast message 처리 
				}
			};
			toastHandler.sendEmptyMessageDelayed(0, 500);
		}
		
		if(mIsContentSearch == true)
		{
			switch(getDocType())
			{
				case 1:
				case 3:
					ShowContentSearch(1000);
					break;
				default:
					ShowContentSearch(500);
					break;
			}
		}
    }

    @Override
    @Deprecated
    public void OnProgress(int progress, int param) { }

    @Override
    @Deprecated
    public void OnProgressStart(int param) { }

    /**
     * Maps the engine error to a message and closes the activity through AlertErrorAndCloseDlg.
     * Errors -5 and -22 ask for a password instead, -22 marking a retry. When mAutoSaveTest is 4,
     * the file name is logged and preference 214 set to 1 before finishing. The file is also
     * removed from the recent list.
     */
    @Override
    public void OnLoadFail(int errCode) {

        mbLoadFail = true;

        // In print mode the failure ends printing and restores the initial heap size, instead of
        // closing the open-progress dialog.
        if ( mView != null && mView.isPrintMode() ) {
            mEvPrintHelper = null;
            mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
            removeDialog(27);
            mView.setPrintMode(false);
        }
        else {
			// error 발생 시
			Message myMsg = fillMsg(3, dialogId, 9, null, 0);
			messageHandler.sendMessage(myMsg);
        }

        // E.g. -3 selects the unsupported-file message and -33 the already-open message; unlisted
        // codes keep the generic open error.
        int nStrID = R.string.dm_file_open_err;
        
        switch(errCode)
        {
	        case -33:
	        	nStrID = R.string.po_already_open;
	            break;
	        case -4:
	        case 0:
	        	nStrID = R.string.dm_file_open_err;
	            break;
	        case -2:
	        	nStrID = R.string.dm_file_open_err;
	            break;
	        case -3:
	        	nStrID = R.string.dm_file_open_err_unsupport_file;
	            break;
	        case -5:
	        	nStrID = R.string.dm_open_password_error;
	            break;
	        case -1:
        		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
        			nStrID = R.string.cm_not_enough_memory_htc;
        		else
       				nStrID = R.string.dm_file_open_err;
	            break;
	        case -7:
	        	nStrID = R.string.dm_document_edit_protect;
	            break;
		}
        
        if(errCode == -5 || -22 == errCode) {
        	if(mAutoSaveTest != 4) {
        		// password 입력 시 
        		if(-22 == errCode) {
        			OnPassWordActivity(true);
        			return;
        		}
            	OnPassWordActivity(false);
            	return;
        	} else {
        		String pathString, saveString;
                int index;
        		// Splits at the last '/': "/sd/a/b.doc" gives "/sd/a" and "/b.doc", so the log is
        		// written into the document's folder.
        		index = mstrOpenFilePath.lastIndexOf('/');	                		
        		pathString = mstrOpenFilePath.substring(0, index);
				saveString = mstrOpenFilePath.substring(index, mstrOpenFilePath.length());
        		
            	FileWriter fwSaveStart = null;
    			try {
    				fwSaveStart = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
    				fwSaveStart.append("[AutoSave][" + saveString + "][Can't save document type]\n");
    			} catch (IOException e) {
    				e.printStackTrace();
    			}finally {
    				try {
				        if(fwSaveStart != null)
    					    fwSaveStart.close();
    			    } catch (IOException e) {
    				    e.printStackTrace();
    			    }
    			}
    			
    			RuntimeConfig config = RuntimeConfig.getInstance();
    			config.setIntPreference(this, 214, 1);// 1 file
    			
    			finish();
        	}
        }
		
        RecentFileManager recentFileMang = RecentFileManager.getInstance();
        recentFileMang.deleteFile(this, mstrRequestThumbnailPath);
        mLoadFailStrID = nStrID;

        AlertErrorAndCloseDlg(nStrID);
    }

    /**
     * A page move of type 6 shows a loading toast. Every move marks the view callback as 11 and
     * restarts the page-info timer.
     */
    @Override
    public void OnPageMove(int arg0, int arg1, int arg2) {
        if (arg2 == 6)
        {
            Toast.makeText(this, getResources().getText(R.string.dm_progress_loading), Toast.LENGTH_SHORT).show();
        }
		mView.mCallBackID = 11;
    	getScreenView().setPageInfoTimer(); 
    }

    /**
     * Supplies the texts the engine asks for by id: 1 title, 2 subtitle, 3 text, 4 text input.
     * Other ids get null.
     */
    @Override
    public String OnGetResID(int strId) {
        String tMemo = null;

        switch (strId) {
            case 1:
                tMemo = getResources().getString(R.string.po_new_ppt_add_title);
                break;
            case 2:
                tMemo = getResources().getString(R.string.po_new_ppt_add_subtitle);
                break;
            case 4:
                tMemo = getResources().getString(R.string.dm_text_input);
                break;
            case 3:
                tMemo = getResources().getString(R.string.po_new_ppt_add_text);
                break;
        }
        return tMemo;
    }

	/**
	 * Builds a messageHandler message whose bundle holds only the non-null keys. E.g. fillMsg(3,
	 * dialogId, 9, null, 0) is what 3 with DIALOG_ID 9, which dismisses the open-progress dialog.
	 */
	protected Message fillMsg( int key, String dataKey1, int data1, String dataKey2, int data2 )
	{    
		Message message = messageHandler.obtainMessage();
	    message.what = key;

	    Bundle bundle = new Bundle();
	    if ( dataKey1 != null )
	        bundle.putInt( dataKey1, data1 );
	    
	    if ( dataKey2 != null )
	        bundle.putInt( dataKey2, data2 );
	    
	    message.setData( bundle );
	    return message;
	}

	/**
	 * Engine search callback, turned into messageHandler messages so the UI work happens on the
	 * main thread. It records mViewSearchMode for most results and marks that a search has
	 * started.
	 */
	@Override
	public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
		Message msg;

		CMLog.d("EvBaseViewerActivity", "OnSearchMode nReuslt = " + nResult);
		switch ( nResult )
		{
			// Success: the state goes back to idle, and the IME is hidden so it does not cover the
			// found text.
			case 1:
				mViewSearchMode = 1;
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 1, null, 0 ) );

				// IME가 화면을 가리는 것을 방지하기 위해...
				EvUtil.hideIme( this, mFindText.getWindowToken() );
				break;
			case 3:
				// In progress: state 3, with START_DIALOG following after 800 ms.
				mViewSearchMode = 3;
				messageHandler.sendEmptyMessageDelayed( 2, 800 );
				break;
			case 16:
				mViewSearchMode = 16;
				// End of document: the end message id travels in SEARCH_CONTENT, and
				// messageHandler toasts it.
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 16, searchContent, R.string.dm_result_search_end ) );
				break;
			case 2:
				Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT ).show();
				mViewSearchMode = 2;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail );
				messageHandler.sendMessage( msg );
				break;
			case 0:
				// 검색 실패
				Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT ).show();
				mViewSearchMode = 0;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail );
				messageHandler.sendMessage( msg );
				break;
			// An exceeded replace-all limit is also sent with code 2.
			case 80:
				mViewSearchMode = 80;
				msg = fillMsg( 1, searchResultCode, 2, searchContent, R.string.dm_replaceall_exceed_limit );
				messageHandler.sendMessage( msg );
				break;
			case 49:	// Replace All의 결과
				CMLog.d("EvBaseViewerActivity", "nReplaceAllCount = " + nReplaceAllCount);
				// Replace all finished: the count travels in SEARCH_CONTENT for the toast.
				messageHandler.sendMessage( fillMsg( 1, searchResultCode, 49, searchContent, nReplaceAllCount) );
				break;
			case 50: 	// 검색을 시작하라
				messageHandler.sendMessage(fillMsg(1, searchResultCode, 50, searchContent, 1));
				break;
			case 51: 	// 치환을 시작한다.
				messageHandler.sendMessage(fillMsg(1, searchResultCode, 51, searchContent, 1));
				break;
		}
		mbStartFindText = true;
	}
	
	/**
	 * Engine termination. Print mode is ended, or else the open-progress dialog closed. 100 ms
	 * later, on the main looper, a termination during a save reports a truncated document and any
	 * other reports an out-of-memory error; both close the activity. The search progress dialog is
	 * dismissed 2 s after that.
	 */
	@Override
	public void OnTerminate() 
	{		
		// PrintMode에서 종료된 경우
		if( mView != null && mView.isPrintMode() )
		{
			mEvPrintHelper = null;
			mEvPrintHelper =null;
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			removeDialog(27);
			mView.setPrintMode( false );
		}			
		else
		{
			messageHandler.sendMessage( fillMsg( 3, dialogId, 9, null, 0 ) );			
		}
			
		Handler h = new Handler( Looper.getMainLooper() );
		h.postDelayed( new Runnable()
		{
			public void run()
			{
				if( mbSaveing )
				{
					AlertErrorAndCloseDlg( R.string.dm_open_document_truncated );
					mbSaveing = false;
				}
				else
				{
					mbLoadFail = true;
					
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10 );
						}
					}, 2000);
					AlertErrorAndCloseDlg( R.string.dm_extract_err_memory );
				}
			}
		}, 100 );
	}

	/**
	 * The engine fetches its drawing surface here, so the first frame is where load completion is
	 * detected.
	 */
	@Override
	public Bitmap GetBitmap( int w, int h, boolean isNotUsedSmoothRender )
	{
		processLoadComplete( );
		
		return mView.getBitmap( w, h, isNotUsedSmoothRender );
	}

	@Override
	public Bitmap GetPrintBitmap( int w, int h )
	{
		return mView.getPrintBitmap( w, h );
	}

	/**
	 * Saves the engine's print result bitmap as resultPrint.PNG in the SD root's print folder; I/O
	 * errors are only logged.
	 */
	@Override
	public void OnPrintCompleted( int zoomScale )
	{
		CMLog.w("EvBaseViewerActivity", "print complete - zoom : " + zoomScale );
		try {
			java.io.OutputStream out = new java.io.FileOutputStream(CMDefine.OfficeDefaultPath.getInstance( this ).SDROOT_PATH() + "/print/resultPrint.PNG");
			mView.mPrintResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void OnBFinalDrawBitmap(int nReserved) {
		
	}
	
	/**
	 * Engine draw callback; view work is posted with runOnUiThread. Call id 2 switches doc type
	 * 38, and types 1 to 3 in viewer mode, into view mode 1. 44 asks the engine to redraw, and 27
	 * or 61 show the quick-scroll bar. The master publishes its view position, broadcast mode
	 * recomputes edge offsets, 262 checks the view bitmap size, and pages are checked for smart
	 * art.
	 */
	@Override
	public void OnDrawBitmap( int nCallId, int bShowAutomap )
	{
		if(nCallId == 2 && mDocType == 38)
		{
			ChangeViewMode( 1 );
		}

		if(nCallId == 2 && ( ( mDocType == 1 || mDocType == 3 || mDocType == 2 ) && IsViewerMode() ) )
		{
			ChangeViewMode( 1 );
		}

		if( RunnableUpdateMainActionBar != null )
			runOnUiThread(RunnableUpdateMainActionBar);
		
		mView.mCallBackID = nCallId;
		CMLog.d("EvBaseViewerActivity", "Called OnDrawBitmap");
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mView.drawAllContents();
			}
		});
		if( nCallId == 44 )
		{
			if( this instanceof PDFViewerActivity && isBroadcastMaster() )
			{
				mEvInterface.IReDraw();
			}
			else
			{
				mEvInterface.IEditPageRedrawBitmap();
			}
			
		}
		else
		{
			// Shown only when scrolling is allowed and this is not a slave, unless that slave is
			// in single mode.
			if( (nCallId == 27 || nCallId == 61) && mbScroll && ( !isBroadcastSlave() || isBroadcastSingle() ) )
			{
				//QuickScroll Scroll Bar drag event scroll -> Scroll일 때 show() 한다.
				mQuickScroll.show( mView.getHeight() );		
			}
			
			if( isBroadcastMaster() )
			{
				EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();
				
				// Sent only when position or width changed and the width is positive; e.g. a pan
				// from x 0 to x 120 at the same width sends one update.
				if( screenInfo != null && ( m_nLastPosX != screenInfo.nX || m_nLastPosY != screenInfo.nY || m_nLastWidth != screenInfo.nWidth ) )
				{
					m_nLastPosX = screenInfo.nX;
					m_nLastPosY = screenInfo.nY;
					m_nLastWidth = screenInfo.nWidth;
					
					if( screenInfo.nWidth > 0 )
						ServerCommandManager.getInstance().sendViewPosition( screenInfo.nX, screenInfo.nY, screenInfo.nWidth );
				}
				
				if(mPointerView != null ) {
					mPointerView.setZoom( mEvInterface.IGetConfig().nZoomRatio );
				}
			}

			if( m_bBroadcastMode )
			{
				EV.SCROLLINFO_EDITOR scrollEditor = mEvInterface.IGetScrollInfo_Editor();
				// E.g. nCurPosX -30 gives an edge width of 30, which applyRemoteCommands adds to
				// remote coordinates; a position of 0 or more gives 0.
				if( scrollEditor.nCurPosX < 0 )
				{
					m_nEdgeWidth = scrollEditor.nCurPosX * -1;
				}
				else
				{
					m_nEdgeWidth = 0;
				}
				
				if( scrollEditor.nCurPosY < 0 )
				{
					m_nEdgeHeight = scrollEditor.nCurPosY * -1;
				}
				else
				{
					m_nEdgeHeight = 0;
				}
				
				if(mPointerView != null ) {
					mPointerView.setEdge( m_nEdgeWidth, m_nEdgeHeight );
				}			
			}
			
			if(nCallId == 262)
			{
				// Compares sizes while holding the view's sync object and sends message 0 to the
				// view's handler when the private bitmap no longer matches the view.
				synchronized (mView.mSyncObject) {
					Bitmap privateBitmap = mView.getPrivateBitmap();
					if(privateBitmap != null)
					{
						if((mView.getWidth() != privateBitmap.getWidth()) || (mView.getHeight() != privateBitmap.getHeight()))
						{
							mView.mHandler.sendEmptyMessage(0);			
						}
					}	
				}				
			}	
			
			//smart art 여부 확인
			if(mIsCheckContainSmartArt){
				onCheckSmartArt(mEvInterface.EV().getConfigInfo().nCurPage);
			}
		}
	}
	
	/**
	 * Asks the engine only for pages without a cached answer, and not while finishing after a save
	 * or once the warning has been shown.
	 */
	private void onCheckSmartArt(int nPage){
		if(mSmartHashMap == null){
			mSmartHashMap = new HashMap<Integer, Boolean>();
		}
		Boolean isSmartArt = null;
		isSmartArt = mSmartHashMap.get(nPage);
		if(isSmartArt == null){
			if(!mbSaveAndFinish && !mIsShowSmartArtAlert){
				checkContainSmartart();
			}
		}
		
	}

	/**
	 * Sets the screen mode for the current orientation, then changes the engine view mode at the
	 * current bitmap size. Broadcast mode passes 0 as the fourth and fifth arguments where normal
	 * mode passes 1.
	 */
	protected void ChangeViewMode(int mode)
	{
		Utils.setScreenMode( getWindow(), getResources().getConfiguration().orientation );

		if(mEvInterface == null || (EvBaseView)getmView() == null)
			return;
		
		if( m_bBroadcastMode )
		{
			mEvInterface.IChangeViewMode( mode
										, ((EvBaseView)getmView()).getBitmapWidth()
										, ((EvBaseView)getmView()).getBitmapHeight()
										, 0
										, 0
										, 1	);
		}
		else
		{
			mEvInterface.IChangeViewMode( mode
					, ((EvBaseView)getmView()).getBitmapWidth()
					, ((EvBaseView)getmView()).getBitmapHeight()
					, 1
					, 1
					, 1	);
		}
	}

	/**
	 * For other vendor values, a null file means the job was cancelled, so print mode is left and
	 * the viewer redrawn. Each file otherwise adds one page to dialog 26's counter, up to
	 * mPrintPageCount; e.g. with 5 pages, four callbacks take it from 1/5 to 5/5. The vendor value
	 * delegates to EvPrintHelper.
	 */
	@Override
	public void OnPrintMode( final String strPrintFile )
	{
		if( mEvPrintHelper != null )
		{
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			{
				if( mEvPrintHelper != null )
					mEvPrintHelper.OnPrintMode(strPrintFile);
			}
			else
			{
				if( strPrintFile == null )
				{
					mEvPrintHelper = null;
					
					messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );	
					EvInterface.getInterface().ICancel();

					// 인쇄 작업이 취소되는 경우. viewrequest를 보내준다..
					RequestViewerPrint();
					mPrintFilePath = null;

					mView.setPrintMode( false );
				}
				else
				{
					if( mPrintPageCount > mPrintCurPage )
					{
						mPrintCurPage++;
						mPrintProgressText.setText( String.format("%s (%d/%d)", getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount) );
						mProgress.setProgress(mPrintCurPage);
					}
				}
			}
		}
	}

	/**
	 * Called when the engine finished writing print pages. A count of 0 shows the no-content
	 * dialog. Otherwise print mode ends once every page was produced, and the output is handed to
	 * an external print app with request 15, whose result redraws the viewer. If no app handles
	 * it, messageHandler code 11 restores the viewer.
	 */
	@Override
	public void OnPrintedCount( int nTotalCount )
	{
		if( mEvPrintHelper != null )
		{
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			{
				if( mEvPrintHelper != null ){
					mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
					mEvPrintHelper.OnPrintedCount(nTotalCount);
				}
			}
			else
			{
				mEvPrintHelper = null;
				
				if (mPrintProgressPopup != null)
					mPrintProgressPopup.dismiss();
					
				removeDialog( 26 );
				
				if( nTotalCount == 0 )
				{
					//프로그래스 창 제거
					messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );	
										
					mPrintFilePath = null;
					
					//alert창 노출
					DialogManager dialog = DialogManager.instance();
					dialog.show(this, DialogManager.DialogType.PRINT_NO_CONTENT);
				}
				else
				{	
					// 프린트 완료 후 native mode 모드로 되돌리기..
					if( nTotalCount == mPrintCurPage )
						mView.setPrintMode( false );
					
					try
					{
						if(CMModelDefine.isEpsonPrinter()){	//Epson printer
							Intent intent = null;
							
							// For this printer the folder and the names of its files go into
							// dedicated extras.
							int file_type = 3;
							String folder_name = mPrintFilePath;
							ArrayList<String> arrayFilePath = FileUtils.getArrayChildFileName(folder_name);
							
							intent = new Intent("com.epson.mobilephone.samsungprint.photo");
							intent.putExtra("FILE_TYPE", file_type);
							intent.putExtra("FOLDER_NAME", folder_name);
							intent.putExtra("FILE_NAME", arrayFilePath);
							intent.putExtra("MEDIA_TYPE", 0);
							intent.putExtra("MEDIA_SIZE",  0);
							intent.putExtra("COLOR_MODE", 0);
							intent.putExtra("LAYOUT_TYPE", 1);
							intent.putExtra("PACKAGE_NAME", getPackageName());
							
							startActivityForResult(intent, 15);
						} else {
							Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
							intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( mPrintFilePath ) );
							intent.putExtra( Intent.EXTRA_TITLE, "Polaris Office 5" );
							
							// For one vendor value the file name, path and page range go into the
							// shortcut extras, and the range is reset afterwards.
							if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
							{
								intent.putExtra( Intent.EXTRA_SUBJECT , FileUtils.getFileName(mstrOpenFilePath) );
								intent.putExtra( Intent.EXTRA_SHORTCUT_NAME , mstrOpenFilePath );
								intent.putExtra( Intent.EXTRA_SHORTCUT_ICON , m_nPrintStartPage);
								intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE , m_nPrintEndPage);
								intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, true );
								intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK  );
								m_nPrintStartPage = 0;
								m_nPrintEndPage = 0;
							}
							
							startActivityForResult( intent, 15 );
						}
					}
					catch( ActivityNotFoundException e )
					{
						messageHandler.sendMessage( fillMsg( 11, null, 0, null, 0 ) );
					}
					
					mPrintFilePath = null;
				}
			}
		}
	}

	@Override
	public void OnTextToSpeachString( final String strTTS )
	{
	}
	
	/**
	 * Looks up Context.PRINT_SERVICE by reflection and returns quietly when the field is missing.
	 * Otherwise it prints through the platform PrintManager with mNativePdfExportPrintAdapter, in
	 * color on A4 with no margins.
	 */
	private void doPrintPdfDocument()
	{
		String PRINT_SERVICE = null;
		
		try 
		{
			// PRINT_SERVICE is looked up by reflection
			Field field = Context.class.getField( "PRINT_SERVICE" );
	        try 
	        {
	            Object obj = field.get( null );
	            PRINT_SERVICE = obj.toString();
	            
	        } 
	        catch (IllegalAccessException e) 
	        {
	            e.printStackTrace();
	        } 
	        catch (IllegalArgumentException e) 
	        {
	            e.printStackTrace();
	        }
	        
	    } 
	    catch (NoSuchFieldException e) 
	    {
	    	e.printStackTrace();
	    }
		
		if ( PRINT_SERVICE == null )
			return;

		mbIsCloudPrint = true;
		
		PrintManager printManager = (PrintManager) getSystemService( PRINT_SERVICE );
	    PrintAttributes mPrintAttributes = new PrintAttributes.Builder()
	    										.setColorMode( PrintAttributes.COLOR_MODE_COLOR )
	    										.setMediaSize( PrintAttributes.MediaSize.ISO_A4 )
	    										.setMinMargins( PrintAttributes.Margins.NO_MARGINS )
	    										.build();
		printManager.print( "Document Print", mNativePdfExportPrintAdapter, mPrintAttributes );		
	}
	
	/**
	 * Runs the cleanup once, guarded by mbFinishCalled. It requests a final thumbnail, drops
	 * pending messages, closes the engine, removes the file from the opened list and deletes this
	 * view's handle. It then clears the temp, files and print folders, and unregisters the current
	 * viewer.
	 */
	@Override
	public void finish() 
	{
		CMLog.d("EvBaseViewerActivity", "Called finish");
		mIsContentSearch = false;
		if ( !mbFinishCalled && mEvInterface != null )
		{
			mbFinishCalled = true;
			if( mbSaveAndFinish )
			{
				if(!mbLoadFail && mbLoadComplete)
				{
					CMLog.w("EvBaseViewerActivity", "finish() :: Call getPageThumbnail()");
					// Synced files and doc type 5 get no final thumbnail.
					if(mSyncFileServiceType == -1 && mDocType != 5){
						getPageThumbnail(mnSaveThumbOption);
					}
				}
				mbLoadFail = false;
				mbSaveAndFinish = false;			
			}
			else 
			{
				// Without save-and-finish, only an unmodified, unprotected local document in a
				// savable folder (and not doc type 5) gets a thumbnail.
				if( FileUtils.isSavableDirectory( this, mstrOpenFilePath ) && !mEvInterface.IDocumentModified_Editor() && mSyncFileServiceType == -1 && !bEncryptDoc && mDocType != 5 )
					getPageThumbnail(mnSaveThumbOption);
			}
		
			mErrorAndClosePopup = null;
			
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.removeAllMessage();
			
			if( mMainActionBar != null )
				mMainActionBar.removeAllMessage();
			
			if(mGetPageThumbnailHandler != null){
				mGetPageThumbnailHandler.removeCallbacksAndMessages(null);
			}
			
			if( mEvInterface != null )
			{
				mEvInterface.IClose();
				mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
				
				//Memory free
				if( mView != null && mView.getInterfaceHandleAddress() != 0 )
					mEvInterface.deleteInterfaceHandle( mView.getInterfaceHandleAddress() );
				
				mEvInterface = null;
			}

			// The temp folder survives a broadcast document change (m_bBroadcastChange).
			if( !CMDefine.OfficeDefaultPath.getInstance( this ).OFFICE_ROOT_PATH().equals( mTempPath ) && !m_bBroadcastChange )
			{
				FileUtils.deleteAllFilesInDirectory( mTempPath );
			}

			// A close requested through fisnishbyMultipleLauncher keeps the app's files directory;
			// any other finish deletes it.
			if( !m_bByMultipleLauncher ){
				FileUtils.deleteDirectory( this.getFilesDir() , false);
			}
			FileUtils.deleteDirectory( mPrintPath ,false);
			
		}
		
		MyApplication.getInstance().setCurrentViewer(null);
	
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		
		
		super.finish();
	}	

	/**
	 * Broadcasts the CLOSE action with the command type, then finishes while keeping the files
	 * directory.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdType)
	{
		Intent intent = new Intent();
		intent.setAction("com.privenex.docmaster.CLOSE");
		intent.putExtra("INTCMD", internalcmdType);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		this.finish();
	}
	/**
	 * Finishes without closing the engine; onDestroy does that, because mbFinishCalled stays
	 * false.
	 */
	public void finishEx()
	{
		CMLog.d("EvBaseViewerActivity", "Called finishEx");
		mErrorAndClosePopup = null;
		
		MyApplication.getInstance().setCurrentViewer(null);
		super.finish();
	}

	/**
	 * Tears down UI helpers. The engine is closed here only when finish() did not already do it,
	 * e.g. after finishEx. Broadcast mode is terminated and the views' drawables are unbound.
	 */
	@Override
	protected void onDestroy()
	{
		// The layout reference is dropped first, so isKeaboardShown reports false from here on.
		mMainLinearLayout = null;
		super.onDestroy();
		
		CMLog.d("EvBaseViewerActivity", "onDestroy");

		// 열렸던 팝업윈도우를 종료한다.
		dismissPopupWindow();
		
		mPowerSaveOption = null;		

		if(mQuickScroll != null)
		{
			mQuickScroll.QuickScrollFinalize();
			mQuickScroll = null;
		}

		if( mMainActionBar != null ) {
			mMainActionBar.MainActionBarFinalize();
			mMainActionBar = null;			
		}
		
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) {
			CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();
		}
		
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) ) {		
			if( m_DictionaryPanel != null ) {
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		
		// finish 처리되지 않은 경우 엔진을 닫고 핸들을 해제한다.
		if(!mbFinishCalled && mEvInterface != null)
		{
			mEvInterface.IClose();
			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
			if(mView.getInterfaceHandleAddress() != 0)
				mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
			mEvInterface = null;
		}
		
		if( mClipBoard != null ) {
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}

		// cancel broadcasting
		if (m_bBroadcastMode)
			terminateBroadcastMode();
		
		// When finish() never ran, the current-viewer registration is cleared here instead.
		if(!mbFinishCalled){
			MyApplication.getInstance().setCurrentViewer(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}
		

		Utils.unbindDrawables(findViewById(R.id.root_view));
		System.gc();
	}
	
	// 다른 창에 갔다가 돌아 왓을때.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		// On return from another activity the shared engine is pointed back at this handle and
		// listeners are re-registered before any result is handled.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mEvInterface == null) { // setEvListener() 하기 위해서는 mEvInterface 생성이 필요하다
			mEvInterface = EvInterface.getInterface(Utils.getDataDir(this));
		}
		
		if(mEvInterface != null)
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
			
		setEvListener();
		
		// SD CARD UnMount Action..
		if ( data != null && data.getBooleanExtra("SdCardUnMounted", false) == true ) {
			CMLog.d("EvBaseViewerActivity", "OnActivityReult SdCardUnMounted");
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}
		
		// 프린터 실행 후 돌아왔을때
		if( requestCode == 15 ) {
			// Coming back from the print app (request 15) always cancels the engine print and
			// redraws, whatever the result code.
			EvInterface.getInterface().ICancel();
			RequestViewerPrint();
		}
		// Successful results: 13 settings, 60 broadcast room created (start as master), 6 jump to
		// a thumbnail's page, 30 password entered, 61 new broadcast document chosen.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) 
			{
				case 13:
					setResultFromSettingActivity();
					break;
					
				case 60:	// broadcasting intent
					onStartBroadcast();
					break;
					
				case 6:	//request thumbnail list
					RequestThumbnail(data);
					break;
					
				case 30:	//request password list
					bEncryptDoc = true;
					onResultPassWordActivity(data);
					break;
					
				// The server announces the new path, and a new viewer is launched as master with
				// the same sync extras. This one ends its broadcast with m_bBroadcastChange set,
				// so the server keeps running and the temp folder is kept.
				case 61: // broadcast 문서 변경
	                String strPath = data.getStringExtra("key_broadcast_file_path");
	                BCConfig.setFilePath(strPath);   // 현재 broadcast 중인 파일 경로를 갱신
	                ServerCommandManager.getInstance().sendChangeDocument(); // 슬레이브 단말들에 문서 변경을 알린다.

	                Intent intent = new Intent(this, OfficeLauncherActivity.class);
	                intent.putExtra("key_filename", strPath);
	                intent.putExtra("key_broadcast_mode", true);
	                intent.putExtra("key_broadcast_master", true);
	                
	                mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);	// -1 (default) : non-sync 문서
	                if(mSyncFileServiceType != -1){	
	                    mSyncAbsolutePath	= data.getStringExtra("key_sync_current_file");          
	                    mSyncFilePath		= data.getStringExtra("key_sync_file_path");         
	                    mSyncFileTargetId	= data.getStringExtra("key_sync_target_id");         
	                    mSyncFileId			= data.getStringExtra("key_sync_file_id");           
	                    mSyncFileStorageId	= data.getStringExtra("key_sync_storage_id");
	                    mSyncFileContentSrc	= data.getStringExtra("key_contentsrc");           
	                    mSyncFileServiceType= data.getIntExtra("key_sync_service_type", -1);	// -1 (default) : non-sync 문서            
	                    mSyncFileUpdatTime  = data.getLongExtra("key_sync_updatetime", 0);
	                    mSyncFileSize		= data.getLongExtra("key_sync_size", 0);
	                    
	                    intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
	                    intent.putExtra("key_sync_file_path",mSyncFilePath);
	                    intent.putExtra("key_sync_target_id", mSyncFileTargetId);
	                    intent.putExtra("key_sync_file_id", mSyncFileId);
	                    intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
	                    intent.putExtra("key_contentsrc",mSyncFileContentSrc); 
	                    intent.putExtra("key_sync_service_type",mSyncFileServiceType);
	                    intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
	                    intent.putExtra("key_sync_size", mSyncFileSize);
	                }
	                startActivity( intent );

                    m_bBroadcastChange = true;
	                onEndBroadcast();
					break;
			}
		}
		
		// Vendor print request codes: a failed printer choice re-requests the viewer print, and a
		// chosen printer shows the range dialog 30.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
		{
			switch (requestCode) {
				case 7369332: {
					if( mEvPrintHelper != null ) {
						mEvPrintHelper.onRequestViewerPrint(true, false);
					}
					break;
				}
				case 6516850: {
					switch (resultCode) {
						case RESULT_OK:
							if( mEvPrintHelper != null ) {
								mEvPrintHelper.setChooseIntent(data);
								showDialog(30);
							}
							break;
						default:
							if( mEvPrintHelper != null ) {
								mEvPrintHelper.onRequestViewerPrint(true, false);
							}
							break;
					}
					break;
				}
			}
		}
	}
	
	public void onReflow()
	{
		mEvInterface.ISetViewMode(5);
	}
	/**
	 * "exit" from the password screen closes the viewer; any other string reopens the file with it
	 * as the password.
	 */
	private void onResultPassWordActivity(Intent data)
	{
		String pass = data.getStringExtra("key_new_file");		

		if(pass.equals("exit")){
			finish();
		}
		else {
			mEvInterface.IOpenEx(mstrOpenFilePath, pass,mTempPath);
		}
	}
	

	/**
	 * Resets the engine listener to this activity alone, then moves to the page chosen in the
	 * thumbnail list (-1 when the extra is missing).
	 */
	public void RequestThumbnail(Intent data )
	{
		mEvInterface.ISetListener(this, null, null , null, null, null);	
		int nPageNum = data.getIntExtra("THUMBNAIL_GOTO", -1);
		mEvInterface.IMovePage(6, nPageNum);
	}
	
	/**
	 * Fills the engine's book clip from the FILEPATH and CLIPNAME extras and applies it.
	 */
	public void ReqeustViewerBookClip(Intent data)
	{
		EV.BOOK_CLIP 	a_Clip;		
		a_Clip = mEvInterface.EV().getBookClip();
		a_Clip.szFilePath = data.getStringExtra("FILEPATH");
		a_Clip.szClipName = data.getStringExtra("CLIPNAME");
		CMLog.d("EvBaseViewerActivity", "a_Clip.szFilePath  = " + a_Clip.szFilePath + " a_Clip.szClipName = " +a_Clip.szClipName);
		mEvInterface.IApplyBookClip(a_Clip);
	}
 
	/* 프린트 하려는 뷰어화면을 요청하는 함수  */
	public void RequestViewerPrint()
	{	
		// Restores the normal viewer after printing. The print folder is deleted first, except for
		// one vendor value. Doc types 1 and 3 only redraw the edit page; other types re-send the
		// screen size for the current orientation and redraw.
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
            FileUtils.deleteDirectory(mPrintPath, false);
        }
		
		if(mEvInterface == null || mEvInterface == null)
			return;

		int bLandScape = 0;
		
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			bLandScape = 1;
		
		// Print가 다시 시작되기 전에 m_nPrintMaxPage 값을 0으로 초기화
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			m_nPrintMaxPage = 0;
		}
		
		// 출력영역을 초기화 한다.
		mView.setPrintMode(false);

		if(mDocType != 1 && mDocType != 3)
		{
			// 화면 크기를 다시 설정한다
			mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());			
			// 다시 화면을 그린다.  
			EvInterface.getInterface().IReDraw();
		
		}
		else
			EvInterface.getInterface().IEditPageRedrawBitmap();		
	}

    /**
     * Returns true with no items so the options menu can still open; onPrepareOptionsMenu fills
     * it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }	
    
    /**
     * Opens the file-info screen. For command 3 it shows the template path, and for doc types 1
     * and 6 it adds page and word counts from the engine summary.
     */
    public void fileOperationInfo()	// 공통의 메뉴를 실행시 핸들러
	{
    	Intent intent = new Intent( this, FileInfoActivity.class);
    	intent.putExtra("INTCMD", mInternalCmdType);
		intent.putExtra( "key_doc_open_info", true );
		
		if( mInternalCmdType == 3)
		{
			intent.putExtra( "key_current_file", mstrSampleDocPath );
		}
		else
			intent.putExtra( "key_current_file", mstrOpenFilePath );
		
		if(mDocType == 1 || mDocType == 6 )
		{
			EV.SUMMARY_DATA summaryData = mEvInterface.IGetSummaryData();
			intent.putExtra( "key_current_file_doc_type", mDocType );
			intent.putExtra( "key_current_file_doc_page", summaryData.nPage );
			intent.putExtra( "key_current_file_doc_words", summaryData.nWords );
		}
		startActivity( intent );
	}
	/* Help activity  web  */
	public void	onHelp()
	{
		// Help opens only after the network check is agreed to. The URL comes from
		// NoticeNotifyManager or falls back to the po_url_help string, and a missing browser is
		// only logged.
		final ChinaNetworkCheck checknetwork = new ChinaNetworkCheck( this);
		checknetwork.onStartNetworkCheck( new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onAgree() {
				String strUrl = NoticeNotifyManager.getHelpUrl(EvBaseViewerActivity.this);
				if(strUrl == null){
					strUrl = getString(R.string.po_url_help);
				}
				
				if(CMModelDefine.B.USE_WEB_VIEW()){
					Intent intent = new Intent(EvBaseViewerActivity.this, OfficeWebView.class);
					intent.putExtra("key_web_title", R.string.po_web_title_help);
					intent.putExtra("key_web_url", strUrl);
					startActivity(intent);
				} else{
					Intent intent = null;
					intent = new Intent(Intent.ACTION_VIEW);
					
					try{
						Uri uri = Uri.parse(strUrl);
						intent.setData(uri);
						startActivity(intent);
					} catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * With event macros on, the menu is rebuilt each time and holds a single "Bind" item unless a
	 * recording is running.
	 */
	@Override public boolean onPrepareOptionsMenu( Menu menu )
	{
		boolean bResult = true;
		
		if( CMModelDefine.B.USE_EVENT_MACRO() ) {
			menu.clear();
			if( !OfficeEventMacro.isRecording )
				menu.add( 0, 0, 0, "Bind" );
		}
		else {
			bResult = super.onPrepareOptionsMenu( menu );
		}
		
		return bResult;
	}
	
	@Override
	public boolean onMenuOpened( int featureId, Menu menu )  
	{
		boolean bResult = super.onMenuOpened( featureId, menu );
		
		return bResult;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		boolean result = true;

		// Item 0 is that "Bind" item; it launches OfficeEventMacro in binding mode.
		if( CMModelDefine.B.USE_EVENT_MACRO() ) {
			switch( item.getItemId() ) {
				case 0:
					Intent intent = new Intent( this, OfficeEventMacro.class );
					intent.putExtra( "eventmacro_binding", true );
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity( intent );
					break;
					
				default: 
					result = super.onOptionsItemSelected( item );
			}
		}
		else
			result = super.onOptionsItemSelected( item );

		return result;
	}
	
	/**
	 * Removing these ids after preparation makes each later showDialog rebuild them through
	 * onCreateDialog with current values.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		switch( id )
		{			
			case 26:
			case 28:
			case 30:
			case 32:
			case 57:
				removeDialog( id );
				break;
			default:
				break;		
		}
		
	}
	
	/** 
	 * 설정된 최소/최대 배율 안에 있는 zoom 값들을 배열로 반환한다.
	 */
	protected int[] getZoomValueArray() {
		// Returns the preset zoom percentages the engine allows, in ascending order, which
		// onZoomMenu's binarySearch relies on. E.g. nMinZoom 5000 and nMaxZoom 20000 give 50, 75,
		// 100, 125 and 200.
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		// 가능한 모든 ZOOM 값들.
		int [] zoomList = {25, 50, 75, 100, 125, 200, 300,400};
		// Config 정보 호출
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		// for문을 돌면서  zoomList와 Config값을 비교해서 포함된(Config 값 안에 있는)항목들만 zoomValueVector 추가.
		for(int i=0; i<zoomList.length; i++)
		{
			// The engine's zoom values are in 1/100 % (10000 = 100 %), as the wheel and pinch zoom use them.
			if( zoomList[i] * 100 >= info.nMinZoom && zoomList[i] * 100 <= info.nMaxZoom) {
				zoomValueVector.add(zoomList[i]);
			}
		}
		// Vector형태의 zoomValueVector을 int의 array 형태로 전환.  
		int zoomValueArray[] = new int [zoomValueVector.size()];
		
		for(int i=0; i<zoomValueVector.size(); i++)
			zoomValueArray[i] = zoomValueVector.get(i);
	
		return zoomValueArray;
	}
	public void onZoomMenu( boolean isToolbar )
	{	
		// 툴바가 아닌 경우 fit 메뉴를 추가한다 
		Vector<String> zoomStringVector = new Vector<String>(); 
		Vector<Integer> zoomValueVector = new Vector<Integer>(); 
		
		// Outside the toolbar the list starts with a fit entry (value 0, absent for extension type
		// 12) and fit-to-width (value 1). The allowed presets follow, e.g. "125%" with value 125.
		// Presets start at 25, so they never collide with 0 or 1.
		if( !isToolbar ) {
			switch (getDocExtensionType()) {
				case 1:
				case 19:
					zoomStringVector.add(getString(R.string.dm_fit_slide));
					zoomValueVector.add(0);
				break;
	
				case 5:
				case 20:
				case 38:
					zoomStringVector.add(	getString(R.string.dm_fit_width_height));
					zoomValueVector.add(	0);
					break;
					
				case 12:
					break;
			
				default:
					zoomStringVector.add(getString(R.string.dm_fit_page));
					zoomValueVector.add(0);
					break;				
			}

			if(mDocExtensionType != 12)
			{
				zoomStringVector.add(getString(R.string.dm_fittowidth));
				zoomValueVector.add(1);
			}
		}

		int validZoomValueArray[] = getZoomValueArray();
		int zoomList[] = 			new int []{25, 50, 75, 100, 125, 200, 300, 400};
		for(int index=0; index<zoomList.length; index++)
		{
			int validZoomIndex = Arrays.binarySearch(validZoomValueArray, zoomList[index]);
			if(validZoomIndex >= 0)
			{
				zoomStringVector.add(Integer.toString(validZoomValueArray[validZoomIndex]) + "%");
				zoomValueVector.add(validZoomValueArray[validZoomIndex]);
			}
		}
						
		String [] zoomMenuString = new String[zoomStringVector.size()];
		zoomStringVector.toArray(zoomMenuString);
		
		final Integer [] zoomValue =  new Integer[zoomValueVector.size()];
		zoomValueVector.toArray(zoomValue);
		
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		// The title shows the current ratio in percent; e.g. nZoomRatio 15000 reads "- 150%".
		String zoomTitle = getString(R.string.dm_zoom) + " - " + info.nZoomRatio / 100 + "%";
		mZoomMenu = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() ).setTitle(zoomTitle)		
				.setItems( zoomMenuString, new DialogInterface.OnClickListener() {	 
					@Override public void onClick( DialogInterface dialog, int which ) {				 
						if( which < zoomValue.length ) {
							int zoomLevel = zoomValue[which];							

							// Value 0 selects view mode 4 and 1 selects view mode 1; any other
							// value is a percentage sent as ISetZoom ratio times 100, e.g. 125
							// becomes 12500.
							switch(zoomLevel) {
								case 0:
									mEvInterface.ISetViewMode(4);
								break;
							
								case 1:
									mEvInterface.ISetViewMode(1);
								break;
							
								default:
									mEvInterface.ISetZoom(	0,
																			zoomLevel * 100,
																			0, 0, 0, 0, 0, 0, 0, 0, 0);	
								break;
							}
						}
					}// onClick				
				} )	// Click Listener
				.create();
		
		mZoomMenu.setCanceledOnTouchOutside(false);
		mZoomMenu.show();
		
	}	
	
	// ==============================================================================
	// 1. public method 
	// ============================================================================== 
	public void onSendFilePath( boolean  bPdf , int type)
	{
		
		// PDF path: ExportToPdf receives the extension type under key_filename, and a target under
		// the external storage root when the document's folder is not savable.
		if( bPdf )
		{
			Intent exportToPdf = new Intent( this, ExportToPdf.class );
			
			String savePath = new String(mstrOpenFilePath);
			if(!FileUtils.isSavableDirectory(this, mstrOpenFilePath))
			{
				final String LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
				savePath = LOCAL_ROOT_PATH+"/"+FileUtils.getFileName(mstrOpenFilePath);				
			}
			
			exportToPdf.putExtra("key_filename", mDocExtensionType );
			exportToPdf.putExtra( "key_current_file", savePath );
			exportToPdf.putExtra( "key_content_mode", type );
			exportToPdf.putExtra("PDFSaveToEmail", true);
			exportToPdf.putExtra("INTCMD", this.getInternalCmdType());
			startActivityForResult( exportToPdf, 29 );
		}
		else
		{
			// Share path: the MIME type comes from the lower-cased extension, e.g. "Deck.PPT"
			// looks up "ppt". A null lookup becomes application/ppt, and application/mspowerpoint
			// is normalized to application/vnd.ms-powerpoint.
			File f = new File(mstrOpenFilePath);
			Uri uri = Uri.fromFile(f);
			
			int idx_exe = mstrOpenFilePath.lastIndexOf('.');
			String temp = mstrOpenFilePath.substring(idx_exe + 1);

			Intent intent = new Intent(Intent.ACTION_SEND);
			String mimeType = FileUtils.getMimeTypeFromExtension(temp.toLowerCase());
			if( mimeType == null )
				mimeType = "application/" + temp.toLowerCase();
			
			if (mimeType.compareToIgnoreCase("application/mspowerpoint") == 0) {
				mimeType = "application/vnd.ms-powerpoint";
			}

			intent.setType(mimeType);
			
			// For one vendor value plain-text files also put up to 2000 characters of text into
			// sms_body.
			if (mimeType.compareToIgnoreCase("text/plain") == 0 && CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))	{
				String text = FileUtils.getTextFromFile(getApplicationContext(), mstrOpenFilePath, 2000);
				intent.putExtra("sms_body", text);
				intent.putExtra("PolarisOfficeMode", true);
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			CharSequence title = getString(R.string.po_menu_title_send);

			Intent wrapperIntent = Intent.createChooser(intent, title);
			startActivity(wrapperIntent);
		}
	}

    
	
	/**
	 * Managed dialogs: 9 open progress, 10 search progress, 26 print progress, 27 print
	 * preparation, 28 print notice, 30 print range, 32 and 57 send-mail notice. 55 is the missing
	 * source file, 40/41 the protection passwords, 58 cannot modify; other ids go to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		CMLog.d("EvBaseViewerActivity", "onCreateDialog id = "+id);
		Dialog dialog = null;
		switch (id)
		{
		
			// 문서 열기 진행 팝업
			case 9:
				dialog = DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
				break;
				
			// 검색 진행 팝업
			case 10:
				dialog = DlgFactory.getInstance().createSearchProgressDlg(this);
				break;
				
			// 실제 프린트를 진행중이다.			
			case 26 : 
			 {			 	
				 // Shows the current page and count as they are when built. Cancel, and Back while
				 // a print helper exists, drop the helper, cancel the engine job and redraw the
				 // viewer.
				 LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 View v = inflate.inflate(R.layout.print_progress_popup, null);
				 mPrintProgressText = (TextView)v.findViewById(R.id.tv_printing);
				 mProgress = (ProgressBar)v.findViewById(android.R.id.progress);
				 mProgress.setMax(mPrintPageCount);
				 mProgress.setProgress(mPrintCurPage);
				 mPrintProgressText.setText(String.format("%s (%d/%d)", getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount));
				 mPrintProgressPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setTitle(getResources().getString(R.string.dm_print))
							.setView(v)
							.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mPrintProgressPopup.dismiss();
									removeDialog(26);
									
									mEvPrintHelper = null;
									if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true)
										mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
									
									EvInterface.getInterface().ICancel();
									RequestViewerPrint();
								}
							})
							.setOnKeyListener(new Dialog.OnKeyListener() { //Backkey 입력시 인쇄를 취소한다.
								// Returning false still lets the dialog handle the key after the
								// print is cancelled.
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									
									if(keyCode == KeyEvent.KEYCODE_BACK && mEvPrintHelper!=null) {										
										mPrintProgressPopup.dismiss();
										removeDialog(26);
										
										mEvPrintHelper = null;
										if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true)
											mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
										

										EvInterface.getInterface().ICancel();
										RequestViewerPrint();
									}
									
									return false;										
								}
							})
							.create();
				 mPrintProgressPopup.setCanceledOnTouchOutside(false);
				 dialog = mPrintProgressPopup;
			}
			break;
				
			// 프린트 출력물을 만드는중이다.
			case 27 : 
			{			 	
				 LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 View v = inflate.inflate(R.layout.print_progress_popup, null);         	
				 TextView msg = (TextView)v.findViewById(R.id.tv_printing);
				 msg.setText(getResources().getString(R.string.dm_progress_print_prev));
				 mPrintPrevDlg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setTitle(getResources().getString(R.string.dm_print))
							.setView(v)				   					   
							.create();
				 mPrintPrevDlg.setCanceledOnTouchOutside(false);
				 dialog =  mPrintPrevDlg;
			}				
			break;
			
			// 프린트 안내 메시지 
			case 28 : 
			{				 
					mPrintMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(getResources().getString(R.string.dm_print))						
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {					   
						}
					}).create();
					mPrintMsg.setCanceledOnTouchOutside(false);
					dialog = mPrintMsg;
			}
			break;


			// 인쇄 구간 두는 팝업.
			case 30:
				{
					
					LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Vendor layout: All, Current, or a From/To range, plus a fit-to-page option
					// for sheets.
					if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true ) //acer
					{
						View v = vi.inflate(R.layout.print_popup_acer, null);
						mPrintAll = (RadioButton)v.findViewById(R.id.print_all);
						mPrintCurrent = (RadioButton)v.findViewById(R.id.print_current);
						mPrintPage = (RadioButton)v.findViewById(R.id.print_page);
					
						mPrintEditLayoutAcer = (LinearLayout)v.findViewById(R.id.print_edit_layout);
						mPrintEditStart = (EditText)v.findViewById(R.id.print_edit_page_start);
						mPrintEditEnd = (EditText)v.findViewById(R.id.print_edit_page_end);
						mPrintFitToPage = (CheckBox)v.findViewById(R.id.print_check_fit_to_page);
					
						mPrintEditStart.setInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintEditStart.setText("1");
						mPrintEditStart.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages)});
						mPrintEditStart.setEnabled(false);
						mPrintEditStart.setFocusable(false);
						mPrintEditStart.setFocusableInTouchMode(false);
						mPrintEditEnd.setInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintEditEnd.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
					
						mPrintEditEnd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages)});
						mPrintEditEnd.setEnabled(false);
						mPrintEditEnd.setFocusable(false);
						mPrintEditEnd.setFocusableInTouchMode(false);
					
						mPrintAll.setText(R.string.dm_print_all);
						mPrintFitToPage.setChecked(mbPrintFitToPageSheet);
					
						switch (mDocExtensionType) {
							case 1:
							case 19:
								mPrintCurrent.setText(R.string.dm_print_current_slide);
								mPrintPage.setText(R.string.dm_print_pages);
								mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
								mPrintFitToPage.setVisibility(View.GONE);
								break;	
							case 5:
							case 20:
								mPrintCurrent.setText(R.string.dm_print_current_sheet);
								mPrintEditLayoutAcer.setVisibility(View.GONE);
								mPrintFitToPage.setVisibility(View.VISIBLE);
								break;							
							default:		
								mPrintCurrent.setText(R.string.dm_print_current);
								mPrintPage.setText(R.string.dm_print_pages);
								mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
								mPrintFitToPage.setVisibility(View.GONE);
								break;
						}
					
				  
						// Each listener unchecks the other two buttons itself and sets the range
						// fields' enabled state; All and Current always enable OK.
						mPrintAll.setOnClickListener(new View.OnClickListener() {
						
							public void onClick(View v) {
								mPrintCurrent.setChecked(false);
								mPrintPage.setChecked(false);
								
								mPrintEditStart.setEnabled(false);
								mPrintEditStart.setFocusable(false);
								mPrintEditStart.setFocusableInTouchMode(false);
								mPrintEditEnd.setEnabled(false);
								mPrintEditEnd.setFocusable(false);
								mPrintEditEnd.setFocusableInTouchMode(false);
								
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								
								if (mPrintEditStart.isShown()) {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
								}
							}
						});
						mPrintCurrent.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintEditStart.setEnabled(false);
								mPrintEditStart.setFocusable(false);
								mPrintEditStart.setFocusableInTouchMode(false);
								mPrintEditEnd.setEnabled(false);
								mPrintEditEnd.setFocusable(false);
								mPrintEditEnd.setFocusableInTouchMode(false);
							
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								if (mPrintEditStart.isShown()) {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
								}
							}
						});
						mPrintPage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintCurrent.setChecked(false);
								mPrintEditStart.setEnabled(true);
								mPrintEditStart.setFocusable(true);
								mPrintEditStart.setFocusableInTouchMode(true);
								mPrintEditEnd.setEnabled(true);
								mPrintEditEnd.setFocusable(true);
								mPrintEditEnd.setFocusableInTouchMode(true);
								if(mPrintEditStart.getText().length() == 0 || mPrintEditEnd.getText().length() == 0) {
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						    	}
								else {
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
							}
						});
					
						mPrintEditStart.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							// OK is enabled only when both fields have text. Entries longer than
							// 10 characters are cut to 10. Values below 1 become 1 and values
							// above the page count become the page count, each with a toast; e.g.
							// with 12 pages, typing 30 rewrites the field to 12.
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
							String temp1 = mPrintEditStart.getText().toString().trim();
				        	String temp2 = mPrintEditEnd.getText().toString().trim();
				        	int maxPage = mEvInterface.IGetConfig().nTotalPages; 
				        	
				        	if(temp1.length() != 0 && temp2.length() != 0) {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		        			}
				        	else {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		        			}
		        		
				        	if(s.toString().length() > 10) {
				        		mPrintEditStart.setText(s.toString().substring(0, 10));
				        	}
				        	else {
								if(s.length() != 0) {
									if(Long.parseLong(s.toString()) < 1) {
										mPrintEditStart.setText(new Integer(1).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
								
									if(Long.parseLong(s.toString()) > mEvInterface.IGetConfig().nTotalPages) {
										mPrintEditStart.setText(new Integer(maxPage).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
								           	
										}                     	
									}
								}
				        	}
								
							}
						});
	        		
						mPrintEditEnd.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
							String temp1 = mPrintEditStart.getText().toString().trim();
				        	String temp2 = mPrintEditEnd.getText().toString().trim();
				        	int maxPage = mEvInterface.IGetConfig().nTotalPages;
		        	
				        	if(temp1.length() != 0 && temp2.length() != 0) {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				        	}
				        	else {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				        	}
		        		
				        	if(s.toString().length() > 10) {
				        		mPrintEditEnd.setText(s.toString().substring(0, 10));
				        	}
				        	else {
								if(s.length() != 0) {
									if(Long.parseLong(s.toString()) < 1) {
										mPrintEditEnd.setText(new Integer(1).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
									if(Long.parseLong(s.toString()) > maxPage) {
										mPrintEditEnd.setText(new Integer(maxPage).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
								}
				        	}
								
							}
						});
					
						mPrintFitToPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								mbPrintFitToPageSheet = isChecked;
							}
						});
					
						mPrintPagePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.dm_print_range)
						.setView(v)						   
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
							// All prints 1 to total and Current prints the current page. A range
							// prints start to end 600 ms later, after reading the fields again,
							// while a reversed range only shows an error toast.
							public void onClick(DialogInterface dialog, int whichButton) {
								if(mPrintAll.isChecked())
								{
									// 파일이 전체인쇄로 처리하는 부분이다.
									mEvPrintHelper.RequestMultiPrint(1, mEvInterface.IGetConfig().nTotalPages, mbPrintFitToPageSheet);
							   			            	
								}
								else if (mPrintCurrent.isChecked() == true  ) 
								{
									// 현재 페이지만 인쇄하는 부분이다.
									mEvPrintHelper.RequestMultiPrint(mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, mbPrintFitToPageSheet); 
								}
								else if (mPrintPage.isChecked() == true &&			// 특정 구간 인쇄에서 처리하는 구간
										mPrintEditStart.getText() != null &&
										mPrintEditEnd.getText()   != null &&
										!mPrintEditStart.getText().toString().trim().equals("") &&
										 !mPrintEditEnd.getText().toString().trim().equals("") )
								{
									int nStartPage = Integer.parseInt(mPrintEditStart.getText().toString());
									int nEndPage = Integer.parseInt(mPrintEditEnd.getText().toString());
				        	
									m_nPrintMaxPage = nEndPage - nStartPage + 1;
									if(nStartPage>nEndPage) 
									{                     	
										String strMessage = String.format(getResources().getString(R.string.dm_err_page_value), m_nPrintMaxPage);
				            	
										Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
										return;
									}	
									else 
									{
										Handler handler = new Handler(); 
										handler.postDelayed(new Runnable() { 
												public void run() { 
													int beforePageIndex = Integer.parseInt(mPrintEditStart.getText().toString());
													int afterPageIndex = Integer.parseInt(mPrintEditEnd.getText().toString());
											
													if(beforePageIndex > afterPageIndex)
													{
												
													}
													else
													{
														mEvPrintHelper.RequestMultiPrint(beforePageIndex, afterPageIndex, mbPrintFitToPageSheet);
													}
												} 
											}, 600);// 0.6초 정도 딜레이시켜준다. 
									}
						        	
								}
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
					
						mPrintPagePopup.setCanceledOnTouchOutside(false);
						dialog = mPrintPagePopup;
					}
					else
					{
						
						// Default layout: All, Current or a custom range, with both fields
						// starting at the current page.
						View v = vi.inflate(R.layout.print_popup, null);
						mPrintAll = (RadioButton)v.findViewById(R.id.print_all);
						mPrintCurrent = (RadioButton)v.findViewById(R.id.print_current);
						mPrintPage = (RadioButton)v.findViewById(R.id.print_page);
						mPrintEditLayout = (LinearLayout)v.findViewById(R.id.print_edit_layout);
						mPrintStartEdit = (EditText)v.findViewById(R.id.print_start_page);
						mPrintEndEdit = (EditText)v.findViewById(R.id.print_end_page);
					
						mPrintStartEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
						mPrintStartEdit.setFocusable(false);
						mPrintStartEdit.setEnabled(false);
						mPrintStartEdit.setFocusableInTouchMode(false);
					
						mPrintEndEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
						mPrintEndEdit.setFocusable(false);
						mPrintEndEdit.setEnabled(false);
						mPrintEndEdit.setFocusableInTouchMode(false);
					
						// 입력 길이와 값을 전체 페이지 수로 제한한다.
						int nLength = String.valueOf( mEvInterface.IGetConfig().nTotalPages).length() + 1;
						int nMaxValue = mEvInterface.IGetConfig().nTotalPages;	// 입력가능한 최대값 설정
						InputValueFilter filter = new InputValueFilter(this, nLength, nMaxValue);
						mPrintStartEdit.setFilters( filter.getFilters() );
						mPrintEndEdit.setFilters( filter.getFilters() );
					
						mPrintStartEdit.setOnFocusChangeListener(mPrintEditFocusChange);
						mPrintEndEdit.setOnFocusChangeListener(mPrintEditFocusChange);
					
						switch (mDocExtensionType) {
							case 1:
							case 19:
								mPrintAll.setText(R.string.dm_print_all_slides);
								mPrintCurrent.setText(R.string.dm_print_current_slide);
								mPrintPage.setText(R.string.dm_print_custom_range);
								mPrintEditLayout.setVisibility(View.VISIBLE);
								break;	
							case 5:
							case 20:
							case 38:
								mPrintAll.setText(R.string.dm_print_all_sheets);
								mPrintCurrent.setText(R.string.dm_print_current_sheet);
								mPrintEditLayout.setVisibility(View.GONE);
								break;
							default:									
								mPrintCurrent.setText(R.string.dm_print_current);
								mPrintPage.setText(R.string.dm_print_custom_range);
								mPrintEditLayout.setVisibility(View.VISIBLE);
								break;
						}
						if(mDocExtensionType != 5 && mDocExtensionType != 20 && mDocExtensionType != 38 &&
						   mDocExtensionType != 1 && mDocExtensionType != 19)
						{
							mPrintAll.setText(R.string.dm_print_all_pages);
						}
					
						mPrintAll.setOnClickListener(new View.OnClickListener() {
						
							public void onClick(View v) {
								mPrintCurrent.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintPage.setSelected(false);
								mPrintStartEdit.setEnabled(false);
								mPrintStartEdit.setFocusable(false);
								mPrintStartEdit.setFocusableInTouchMode(false);
								mPrintEndEdit.setEnabled(false);
								mPrintEndEdit.setFocusable(false);
								mPrintEndEdit.setFocusableInTouchMode(false);
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							}
						});
					
						mPrintCurrent.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintPage.setSelected(false);
								mPrintStartEdit.setEnabled(false);
								mPrintStartEdit.setFocusable(false);
								mPrintStartEdit.setFocusableInTouchMode(false);
								mPrintEndEdit.setEnabled(false);
								mPrintEndEdit.setFocusable(false);
								mPrintEndEdit.setFocusableInTouchMode(false);
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							}
						});
						mPrintPage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintPage.setSelected(true);
								mPrintAll.setChecked(false);
								mPrintCurrent.setChecked(false);
							
								mPrintStartEdit.setEnabled(true);
								mPrintStartEdit.setFocusable(true);
								mPrintStartEdit.setFocusableInTouchMode(true);
								mPrintStartEdit.requestFocus();
								EvUtil.showIme(mPrintStartEdit);
								mPrintEndEdit.setEnabled(true);
								mPrintEndEdit.setFocusable(true);
								mPrintEndEdit.setFocusableInTouchMode(true);
								
								if(mPrintStartEdit.getText().length() == 0 || mPrintEndEdit.getText().length() == 0) 
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						    	}				
							}
						});
					
						mPrintStartEdit.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							
								String str1 = mPrintStartEdit.getText().toString().trim();	
								String str2 = mPrintEndEdit.getText().toString().trim();
							
								if(str1.length() == 0)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else if(Integer.valueOf(str1).intValue() != 0 && str2.length() != 0 && Integer.valueOf(str2).intValue() != 0 &&
										Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
								else if(Integer.valueOf(str1).intValue() != 0 && Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else
								{		
									if(Integer.valueOf(str1).intValue() == 0)
									{
										mPrintStartEdit.setText("1");
									}
									else
									{
										mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
									}
								
									mPrintStartEdit.setSelection(mPrintStartEdit.getText().length());
									onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));						
								}
							}
						});
					
						mPrintEndEdit.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							
								String str1 = mPrintStartEdit.getText().toString().trim();	
								String str2 = mPrintEndEdit.getText().toString().trim();
							
								if(str2.length() == 0)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else if(str1.length() != 0 && Integer.valueOf(str1).intValue() != 0 && Integer.valueOf(str2).intValue() != 0 &&
										Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
								else if(Integer.valueOf(str2).intValue() != 0 && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else
								{
									if(Integer.valueOf(str2).intValue() == 0)
									{
										mPrintEndEdit.setText("1");
									}
									else
									{
										mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
									}
								
									mPrintEndEdit.setSelection(mPrintEndEdit.getText().length());
									onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));					
								}	
																
							}
						});	
					
						mPrintPagePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.dm_print_range)
						.setView(v)						   
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							
								new Handler().postDelayed( new Runnable() 
								{ 
									public void run() { 
										checkPrintStatus();
									} 
								}, 300);// 0.3초 정도 딜레이시켜준다. 
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
					
						mPrintAll.setChecked(true);
						mPrintCurrent.setChecked(false);
						mPrintPage.setChecked(false);
						mPrintPagePopup.setCanceledOnTouchOutside(false);
						dialog = mPrintPagePopup;					
					}
				}
				break; 
				
					
			// 이메일 전송 안내 메시지
			case 32:
			{
				mSendEmailMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))						
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {					   
					
					}
				}).create();
				mSendEmailMsg.setCanceledOnTouchOutside(false);
				dialog = mSendEmailMsg;
			}
			break;

		// 원본이 지정되지 않은 경우 오류 메시지, 확인시 종료한다.
		case 55:
			{
				mDlgMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.app_name)
				.setMessage(R.string.fm_err_src_not_defined)
				.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						finish();
					}
				})
				.setOnKeyListener(new Dialog.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bReturn = false;										
						if(keyCode==KeyEvent.KEYCODE_BACK) {
							finish();
							bReturn = true;										
						}
						return bReturn;										
					}
				})
				.create();					
				
				mDlgMsg.setCanceledOnTouchOutside(false);
				dialog = mDlgMsg;
			}			
			break;
			
		// 쓰기 보호 암호 팝업
		case 40:
			mProtectWritePasswordDlg = DlgFactory.getInstance().createProtectWritePasswordDlg(this);
			dialog = mProtectWritePasswordDlg;
			break;
			
		// 읽기 보호 암호 팝업
		case 41:
			mProtectReadPasswordDlg = DlgFactory.getInstance().createProtectReadPasswordDlg(this);
			dialog = mProtectReadPasswordDlg;
			break;	
			
		case 57:
			mSendEmailMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))						
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {					   
					}
				}).create();
			mSendEmailMsg.setCanceledOnTouchOutside(false);
			dialog = mSendEmailMsg;
			break;
			
		// 수정 불가 팝업
		case 58:
			mCannotModifyDlg = DlgFactory.getInstance().createCannotModifyDlg(this);
			dialog = mCannotModifyDlg;
			break;			
			
			default:
				dialog = super.onCreateDialog(id, args);;
				break;
		}
		return dialog;
		
	}
	
	protected void checkPrintStatus() {
		if (mEvPrintHelper == null)
			mEvPrintHelper = new EvPrintHelper(this);

		makeRootDir();
		mPrintPath = FileUtils.createCustomPath(
							CMModelDefine.CUSTOM_TEMP_PATH(this),
							"polarisPrint",
							CMDefine.OfficeDefaultPath.getInstance(this).PRINT_PATH(),
							this);
		
		
		mPrintFilePath = mPrintPath + System.currentTimeMillis();
		File newFolder = new File(mPrintFilePath);
		
		if( !newFolder.exists() && newFolder.mkdir() ){
			newFolder.setExecutable(true,false);
			newFolder.setReadable(true,false);
			newFolder.setWritable(true,false);

			m_nPrintStartPage = 0;
			m_nPrintEndPage = 0;

			if (mPrintAll.isChecked()) { // All mode
				m_nPrintStartPage = 1;
				m_nPrintEndPage = mEvInterface.IGetConfig().nTotalPages;
			}else if(mPrintCurrent.isChecked()){
				m_nPrintStartPage = mEvInterface.IGetConfig().nCurPage;
				m_nPrintEndPage = mEvInterface.IGetConfig().nCurPage;
			} else if (mPrintEditLayout.getVisibility() == View.VISIBLE && mPrintPage.isChecked()) {
				
				if (mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length()>0 && mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length()>0) {
					String startValue = mPrintStartEdit.getText().toString().trim();
					String endValue = mPrintEndEdit.getText().toString().trim();					
					
					m_nPrintStartPage = Integer.valueOf(startValue);
					m_nPrintEndPage = Integer.valueOf(endValue);

					if (m_nPrintStartPage > m_nPrintEndPage) {
						int nValue = m_nPrintStartPage;
						m_nPrintStartPage = m_nPrintEndPage;
						m_nPrintEndPage = nValue;
					}
				}
			}

			mPrintCurPage = 1;
			mPrintPageCount = (m_nPrintEndPage - m_nPrintStartPage) + 1;
			
			showDialog(26);

			int nRetType = 0x12;
			// Extra print flag for these document extension types
			if(getDocExtensionType() == 5 || getDocExtensionType() == 20) {
				nRetType |= 0x100;
			}
			
			mEvInterface.ISetPrintEx(4, m_nPrintStartPage, m_nPrintEndPage, null, nRetType, null, mPrintFilePath, 0, 0, 0, 0);  //Viewer
			mView.setPrintMode(true);
			CMLog.d("EvBaseViewerActivity", "printMode true");
		}
	}

	@Override
	public void onBackPressed() {
		
		if(Utils.isButtonEnable()){
			Utils.setButtonDisable();
		}	
		else{
			return ;
		}
		//Set DictionaryPanel visible false
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
		{
			m_DictionaryPanel.hidePanel();
			return ;
		}
		if (mMainActionBar != null) {
			// 1. Close find bar or hide toolbars
			if ( FindBarClose() ) { // in find mode
				mMainActionBar.hideAllToolbarDelay();
				mMainActionBar.show();
				return ;
			} else if (mMainActionBar.hideAllToolbar()) {
				return ;
			}
		}
		// 2. Slide Show Mode
		if (isBroadcastMaster()) {
			switch (mBroadcastMode) {
			case 1:
				if (mNormalMode.isSelected()) {
					setBroadcastMode(0);
				} else if (mPointerMode.isSelected()) {
					setBroadcastMode(2);
				} else if (mPenDrawMode.isSelected()) {
					setBroadcastMode(4);
				}
				return ;
			case 3:
				setBroadcastMode(2);
				return ;
			case 5:
				setBroadcastMode(4);
				return ;
			case 6:
				setBroadcastMode(4);
				return ;
			}
		}
		if (m_bBroadcastMode) {
			onEndBroadcast();
		}
		// 3. Viewer Exit: hide Menu Popup and Panel first.
		else if (mMainActionBar == null || (!mMainActionBar.dismissMenuPopup() && !mMainActionBar.hidePanel())) {
			// 4. End Print mode
			if ( !CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mEvPrintHelper != null ) {
				mEvPrintHelper = null;
				mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
				// 5. GestureProc PopupMenu.
			} else if (mView.mGestureProc.mPopupMenu.isShowing()) {
				mView.mGestureProc.mPopupMenu.dismissAll();
				
			// 6. Finish activity.
			} else {
				finish();
				super.onBackPressed();
			}
		}
	}

	/*
	 *************************************************************************
	 * Functions for Manipulate Replace Bar
	 ************************************************************************* 
	 */
	//Replace Text
	public void ReplaceText(int nMode){
		int nFlag = 0;

		String OrgText = mReplace_OrgTxt.getEditableText().toString();
		String DstText = mReplace_DstTxt.getEditableText().toString();
		CMLog.d( "EvBaseViewerActivity", "orgText = " + OrgText + "DstText = " + DstText );

		// Set match case and match whole.
		if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
		{
			if( getMatchCase() == 1 ) 	nFlag = nFlag | 0x0002;
			if( getMatchWhole() == 1 ) 	nFlag = nFlag | 0x0004;
		}
		
		// Disable Clickable during Replace operation
		mReplaceNextBtn.setClickable( false );
		mReplaceBtn.setClickable( false );
		mReplaceAllBtn.setClickable( false );
				
		switch( nMode )
		{
			// Replace Mode
			case 0:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					mEvInterface.ISheetFindReplace( OrgText, null, nFlag );
				}
				else{
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, null, 0 );	
				}
				break;
						
			// Goto + Replacing Mode
			case 1:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					nFlag = nFlag | 0x0020;
					mEvInterface.ISheetFindReplace( OrgText, DstText, nFlag );
				}
				else{
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 1 );
				}
				break;
			
			// Replace All Mode
			case 2:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					nFlag = nFlag | 0x0010;
					mEvInterface.ISheetFindReplace( OrgText, DstText, nFlag );
				}
				else{
					showDialog( 10 );
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 2 );
				}
				break;
		}
	}
	
	//Set Replace Bar Visible
	protected void ReplaceBarShow(boolean bShow)
	{
		if( bShow )
		{
			//Set start check find text as false
			mbStartFindText = false;

			// Close Popup Window
			dismissPopupWindow();
			FindBarClose();
			mReplaceBar.setVisibility( View.VISIBLE );
			
			//Set Action Mode On
			mView.setActionMode( 1 );
			
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}

			mReplace_OrgTxt.requestFocus();
			
			FindbarSoftInputManager();				
		}
		else
		{
			mReplaceBar.setVisibility( View.GONE );
			
			//Set Action Mode Off
			mView.setActionMode( 0 );
			
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
			hideSoftInputInFindReplaceMode();
		}
		
		setShowSearchBar(bShow);
	}
	
	/*
	 *************************************************************************
	 *
	 * @brief Close Find/Replace bar
	 * @param contents ISearchStop call
	 * 
	 ************************************************************************* 
	 */
	public boolean ReplaceBarClose()
	{
		boolean bResult = true;
		if( !FindBarClose() )
		{
			if( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE )
			{
				ReplaceBarShow( false );
		
				mEvInterface.ISearchStop();
				setMatchCase(0);
				setMatchWhole(0);

				if( mReplace_OrgTxt != null )
				{
					mFindReplaceText = mReplace_OrgTxt.getText().toString();
					if( mReplace_OrgTxt != null )
						mReplace_OrgTxt.setText( "" );
				}
				else
				{
					mFindReplaceText = null;
				}

				if( mReplace_DstTxt != null )
					mReplace_DstTxt.setText( "" );
			}
			else
				bResult = false;
		}

		return bResult;
	}
	
	/*
	 *************************************************************************
	 * Common functions for Find/Replace
	 ************************************************************************* 
	 */
	public void FindReplaceEnabled( boolean bEnabled )
	{
		if( mFindBar != null && mFindBar.isShown() )
		{
			mFindPrevBtn.setEnabled( bEnabled );
			mFindPrevBtn.setFocusable( bEnabled );
			mFindNextBtn.setEnabled( bEnabled );
			mFindNextBtn.setFocusable( bEnabled );

			// Make the buttons clickable again.
			mFindPrevBtn.setClickable( true );
			mFindNextBtn.setClickable( true );
		}

		if( mReplaceBar != null && mReplaceBar.isShown() )
		{
			ReplaceEditTextEnable();

			// Restore clicks disabled during the replace operation.
			mReplaceNextBtn.setClickable( true );
			mReplaceBtn.setClickable(true);
			mReplaceAllBtn.setClickable(true);
			
		}
	}

	public void CancelFind()
	{
		if( mFindBar != null && mFindBar.isShown() )
		{
			mViewSearchMode = 0xFF;

			mFindPrevBtn.setEnabled( true );
			mFindPrevBtn.setFocusable( true );
			mFindNextBtn.setEnabled( true );
			mFindNextBtn.setFocusable( true );

			// Make the buttons clickable again.
			mFindPrevBtn.setClickable( true );
			mFindNextBtn.setClickable( true );
		}
	}

	//---------------------------------------------------------------------------------------
	// Find Replace Menu Functions
	//---------------------------------------------------------------------------------------
	protected void initReplaceBar()
	{
		// ReplaceBar
		mReplaceBar = (LinearLayout)findViewById( R.id.replace_bar );
		

		// Set Replace Bar Button Members
		mReplaceNextBtn = (ImageButton)findViewById( R.id.next_btn );
		mReplaceNextBtn.setOnClickListener( mClickListener );
		mReplaceNextBtn.setEnabled( false );
		mReplaceNextBtn.setFocusable( false ); 

		//Set long click listener
		mReplaceNextBtn.setLongClickable( true );
		mReplaceNextBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceNextBtn, R.string.cm_action_bar_next_find );
				return true;
			}
		} );
		
		mReplaceBtn = (ImageButton)findViewById( R.id.replace_btn );
		mReplaceBtn.setOnClickListener( mClickListener );
		mReplaceBtn.setEnabled( false );
		mReplaceBtn.setFocusable( false );
		mReplaceBtn.setOnKeyListener(mReplaceKeyListener);
		
		//Set long click listener
		mReplaceBtn.setLongClickable( true );
		mReplaceBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceBtn, R.string.te_progressdialog_title_replacemode );
				return true;
			}
		} );
		
		mReplaceAllBtn = (ImageButton)findViewById( R.id.replaceall_btn );
		mReplaceAllBtn.setOnClickListener( mClickListener );
		mReplaceAllBtn.setEnabled( false );
		mReplaceAllBtn.setFocusable( false );
		mReplaceAllBtn.setOnKeyListener(mReplaceKeyListener);
		
		//Set long click listener
		mReplaceAllBtn.setLongClickable( true );
		mReplaceAllBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceAllBtn, R.string.dm_replaceall );
				return true;
			}
		} );

		mReplaceSetBtn = (ImageButton)findViewById(R.id.replace_match_button);
		mReplaceSetBtn.setOnClickListener(mClickListener);
		
		//Set long click listener
		mReplaceSetBtn.setLongClickable( true );
		mReplaceSetBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceSetBtn, R.string.find_match_button );
				return true;
			}
		} );
		
		mReplace_OrgTxt = (EditText)findViewById( R.id.replace_src_edit );
		mReplace_OrgTxt.addTextChangedListener( replaceWatcher );
		mReplace_OrgTxt.setHint( R.string.dm_replacedlg_find_text );
		
		mReplaceOrgDelete = (DeleteImageButton)findViewById(R.id.replace_src_delete_button);
		mReplaceOrgDelete.init(mReplace_OrgTxt);
		
		mReplace_DstTxt = (EditText)findViewById( R.id.replace_dst_edit );
		mReplace_DstTxt.addTextChangedListener( replaceWatcher );
		mReplace_DstTxt.setOnKeyListener(mReplaceKeyListener);
		mReplace_DstTxt.setHint( R.string.dm_replacedlg_replacewith );
		
		mReplaceDstDelete = (DeleteImageButton)findViewById(R.id.replace_dst_delete_button);
		mReplaceDstDelete .init(mReplace_DstTxt);

		// Set input character filter
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		m_oInputFilter.setMaxLength(40);
		mReplace_OrgTxt.setFilters(m_oInputFilter.getFilters());
		mReplace_DstTxt.setFilters(m_oInputFilter.getFilters());

		// Disappear Dictionary Window when search replace bar is touched.
		mReplace_OrgTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
				{
					m_DictionaryPanel.hidePanel();
				}
				return false;
			}
		});
		
		mReplace_DstTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
				{
					m_DictionaryPanel.hidePanel();
				}
				return false;
			}
		});
		
		mReplace_OrgTxt.setOnEditorActionListener(mEditorActionListener);
	}
	
	 /*
     *************************************************************************
     *
     * @brief enable/disable ReplaceEditText.
     * 
     ************************************************************************* 
     */

    private void ReplaceEditTextEnable() {
    	String strOrgTxt = mReplace_OrgTxt.getText().toString();
    	String strDstTxt = mReplace_DstTxt.getText().toString();

    	mReplaceBtn.setEnabled(true);
		mReplaceBtn.setFocusable(true);
		mReplaceNextBtn.setEnabled(true);
		mReplaceNextBtn.setFocusable(true);
		mReplaceAllBtn.setEnabled(true);
		mReplaceAllBtn.setFocusable(true);
		
    	if (strOrgTxt.length() <= 0) {
    		mReplaceBtn.setEnabled(false);
    		mReplaceBtn.setFocusable(false);
    		mReplaceNextBtn.setEnabled(false);
    		mReplaceNextBtn.setFocusable(false);
    		mReplaceAllBtn.setEnabled(false);
    		mReplaceAllBtn.setFocusable(false);

        } else if (strDstTxt.length() <= 0) {
        	mReplaceNextBtn.setEnabled(true);
        	mReplaceNextBtn.setFocusable(true);
        	mReplaceBtn.setEnabled(false);
        	mReplaceBtn.setFocusable(false);
        	mReplaceAllBtn.setEnabled(false);
        	mReplaceAllBtn.setFocusable(false);
        }
	}
    
	@Override
	public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object obj) {
		int ret = 0;

		switch(msg)	{
		
			// Redraw all contents
			case 2:
				mView.drawAllContents();
				break;
				
				
			// Execute hyperlink
			case 6:
				String hyperLink = (String)obj;
				try {
					if( hyperLink.indexOf( "http://" ) < 0 && hyperLink.indexOf( "https://" ) < 0 )
						hyperLink = "http://" + hyperLink;
					
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( hyperLink ) );
					startActivity( intent );
				} catch( Exception e ) {
					Toast.makeText( this, this.getResources().getString( R.string.dm_incorrect_hyperlink ), Toast.LENGTH_SHORT ).show();
				}
				break;
			// Pen custom color
			case 58:
				CMLog.d( "DEVLOG", "EVBaseViewerActivity eOnInfraPenCustomColor" );
				if( mMainActionBar != null )
				{
					mMainActionBar.setPenCustomColor( true );
				}
				break;
			// Redraw with cursor
			case 59:
				mView.mIsCursorDraw = true;
				mView.drawAllContents();
				mView.mIsCursorDraw = false;
				break;
		
		
		default:
			return ret;
		}
	
		return 1;
	}
	
	/**
	 * locale변경에 의한 callback 함수.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Dialog
		if(DialogManager.instance().isShowing())
			DialogManager.instance().onLocaleChanged();

		// Main action bar
		if(mMainActionBar != null)
			mMainActionBar.onLocaleChanged();

		// Find/Replace
		if(mReplace_OrgTxt != null) { mReplace_OrgTxt.setHint(getResources().getString(R.string.dm_replacedlg_find_text)); mReplace_OrgTxt.invalidate(); }
		if(mCannotModifyDlg != null) { mCannotModifyDlg.setMessage(getResources().getString(R.string.string_cannot_modify)); mCannotModifyDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mProtectWritePasswordDlg != null) { mProtectWritePasswordDlg.setMessage(getResources().getString(R.string.dm_sheet_write_protect)); mProtectWritePasswordDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mProtectReadPasswordDlg != null) { mProtectReadPasswordDlg.setMessage(getResources().getString(R.string.string_indicate_write_doc_password)); mProtectReadPasswordDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mReplace_DstTxt != null) { mReplace_DstTxt.setHint( getResources().getString(R.string.dm_replacedlg_replacewith)); mReplace_DstTxt.invalidate(); }
		if(mFindText != null) { mFindText.setHint( getResources().getString(R.string.dm_replacedlg_find_text) ); }

		// Popup
		if(mZoomMenu != null && mZoomMenu.isShowing()) { mZoomMenu.dismiss(); onZoomMenu(false); }
		
		if(m_DictionaryPanel != null) {
			if(m_DictionaryPanel.isShown())
				m_DictionaryPanel.hidePanel();
			m_DictionaryPanel.onLocaleChange();
		}
		
		// Free Draw
		if(mFreeDrawBar != null) { }
		
		// Edit menu
		if(getScreenView() != null && getScreenView().mGestureProc != null && getScreenView().mGestureProc.mPopupMenu != null)
		{
			if(getScreenView().mGestureProc.mPopupMenu.isShowing()) getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		
		// PolarisPrint
		if(mPrintPagePopup != null && mPrintPagePopup.isShowing())
		{
			mPrintPagePopup.dismiss();
			mPrintPagePopup = null;
			showDialog(30);
		}

		if (isBroadcastMaster()) {
			setBroadcastInfo(m_nBroadcastAttendee);
		}

		if(m_nPopupType == 53)
		{
			mMsgPopup.setTitle(R.string.popup_str_search);

			if (mMsgPopup.getListView() != null && mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter) {
				PopupSearchAdapter adapter = (PopupSearchAdapter)mMsgPopup.getListView().getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onBroadcast() {
		Intent intent = new Intent(this, CreateRoomActivity.class);
		intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);

		startActivityForResult(intent, 60);
	}
	
	/**
	 * 외장 SD의 unmonted시
	 * 열려진 문서를 저장하지 않고 종료한다.
	 */
	@Override
	synchronized public void isSdCardAction(String nowAction) {
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			// 外部SDカードを使用しないときのKitkatからは省く
			if(CMModelDefine.isKkDisuseExternal() && mbNewDocument)
				return;
			
			if(DeviceConfig.ExternalSD.isSdCardFile(mstrOpenFilePath))
			{
				mEvInterface.getInterface().IClose();

				AlertErrorAndCloseDlg( R.string.cm_msg_sdcard_unmonted );
			}
		}
	}
	
	/**
	 * Action Bar 클릭시 호출 되는 함수.
	 */
	public void onClickActionBar(int nViewId) {
		if(nViewId != R.id.actionbar_find) {
			FindBarClose();
			ReplaceBarClose();
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mDocType == 2 && mMainActionBar != null && mMainActionBar.getUndoRedoStatus())
						mMainActionBar.setUndoRedoStatus(false);
					else {
						EvUtil.hideIme(EvBaseViewerActivity.this, getmView().getWindowToken());
						mView.onShowIme(false);	
					}
				}
			}, 300);
		}
	}
	
	//Ctrl + F Content Search
	public void ShowContentSearch(long aDelay) {
		if (mIsContentSearch) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mIsContentSearch) {
						InitFindBar();
						if(mMainActionBar != null)
							mMainActionBar.hide();
						onContentSearchStart();

						FindBarShow( true );
						mFindText.setText(mContentSearchWord);
						mFindText.post(new Runnable() {
							@Override
							public void run() {
								if (mIsContentSearch) {
									mIsContentSearch = false;
									DlgFactory.getInstance().dismisProgress( EvBaseViewerActivity.this, 9 );
									FindText(0);
								}
							}
						});
					}
				}
			},aDelay);
		}
	}

	protected void onContentSearchStart() {}

	public void OnActionBarEvent(int eEventType) {
		if (mEvInterface == null)
			return;

		switch ( eEventType )
		{	
			case 4:					// Find
				InitFindBar();
				if(mMainActionBar != null)
					mMainActionBar.hide();
				
				FindBarShow( true );
				break;

			case 56:
				onReflowText();
				break;

			case 81:					// Print
				if (!CMModelDefine.B.USE_POLARIS_PRINT())
				{
					if( this instanceof WordEditorActivity && mEvInterface.IsWebMode() == 1) {
						mToast = Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_cannot_print_for_reflow_text), Toast.LENGTH_SHORT);
						mToast.show();
					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")){
						showDialog( 30 );
					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && !CMModelDefine.isChina()) {
						ChinaNetworkCheck networkCheck = new ChinaNetworkCheck(this);
						networkCheck.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
							@Override
							public void onCancel() {
								
							}

							@Override
							public void onAgree() {
								OnHTCPrint();
							}
						});

					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))	{
					    if(mEvInterface.IDocumentModified_Editor()) {
					        showDialog(28);
					    } else {
					        mEvPrintHelper.choosePrinter();
					        mView.setPrintMode(true);
					    }
					}
				}
				else
				{
					if( mView.GetOpenType() != 0 || mEvInterface.IDocumentModified_Editor() || mCheckOriginalKeep)
					{
						showDialog( 28 );
					}
				}
				break;

			case 263:
				onChangeFreeDrawMode(1);
				break;
				
			case 273: 
				mEvInterface.IInfraPenAllErase();
				break;
				
			case 264: 			// freedraw - draw
				OnInitPenDrawOption();
				onChangeFreeDrawMode(2);
				break;
				
			case 265:
				onChangeFreeDrawMode(5);
				break;
				
			case 272:
				onChangeFreeDrawMode(4);
				break;
				
			case 49: 
				mbPenDraw = false;
				OnStartFreeDraw();
				break;
				
			case 84: 
				OnEndFreeDraw();
				break;
								
			case 130:
				mbPenDraw = true;
				onStartPenDraw();
				ActivityMsgProc( 52, 1, 0, 0, 0, 0 );
				break;
				
			case 291:
				OnEndPenDraw();
				break;

			case 88: // send mail button
				onActionSendMail();
				break;

			case 128:
				onBroadcast();
				break;
		}
	}
	public void onActionSendMail()
    {
        //send e-mail function
        if ( mView.GetOpenType() != 0 || mEvInterface.IDocumentModified_Editor() || mCheckOriginalKeep )
        {
            showDialog(57);
        }
        else
        {
            m_nPopupType = 52;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            builder.setTitle(R.string.te_sendEmail);
            
            int itemArrayResID;
            if ( getIsEncryptDoc() || getDocExtensionType() == 37 )
            {
                itemArrayResID = R.array.email_type_list_no_pdf;
            }
            else
            {
                itemArrayResID = R.array.email_type_list;
            }
            
            builder.setItems( itemArrayResID, new DialogInterface.OnClickListener( )
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    switch ( which )
                    {
                    case 0:
                        mFileSharer.onRequestShareFile( mstrOpenFilePath );
                        break;
                    case 1:
                        mFileSharer.onRequestPDFExport( mstrOpenFilePath );
                        mstrPdfExportFilePath = null;
                        showDialog( 51 );
                        break;
                    }
                }
            } );
            
            mMsgPopup = builder.create();
            ListView lv = mMsgPopup.getListView();
            String colorValue = getResources().getString( R.color.dlg_divideline_color );
            lv.setDivider( new ColorDrawable( Color.parseColor( colorValue ) ) );
            lv.setDividerHeight( Utils.dipToPixel( this, 0.5f ) );
            lv.setSelector( R.drawable.list_selector_cell_event );
            mMsgPopup.setCanceledOnTouchOutside( true );
            mMsgPopup.show();
        }
    }

	/**
	 * Thumbnail image를 얻는 Interface를 호출 한다.
	 */
	public void getPageThumbnail(int nOption)
	{
		mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());
		CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, nOption );
	}
	
	/**
	 * Thumbnail image를 500ms 후에 얻는 Interface를 호출 한다.
	 */	
	public void getPageThumbnail()
	{
		mGetPageThumbnailHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mThumbnailPath = FileUtils.makeThumbnailDir(EvBaseViewerActivity.this, GetInterfaceHandle());
				CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

				EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(EvBaseViewerActivity.this, 212), Utils.dipToPixel(EvBaseViewerActivity.this, 212), mThumbnailPath, 1 );
			}
		}, 500 );
	}
	
	protected void OnFindDialog()
	{
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		getScreenView().OnObjectPoints(param);
	}
	
	/**
	 * InterfaceHandle의 Address를 반환한다.
	 */
	public int GetInterfaceHandle() {
		if (mView != null && mView.getInterfaceHandleAddress() != 0)
			return mView.getInterfaceHandleAddress();
        if (null != mEvInterface)
            return mEvInterface.getNativeInterfaceHandle();
        return 0;
	}
	
	public void hideDictionaryPanel() {
		if(m_DictionaryPanel != null) m_DictionaryPanel.hidePanel();
	}
	
	public EvClipboardHelper getClipboardhelper()
	{
		return mClipBoard;
	}
	public int hasClipBoardData()
	{
		return mClipBoard.hasText() ? 1 : 0;
	}
	
	public String getClipBoardData()
	{
		return mClipBoard.getText().toString();
	}
	
	public void setClipBoardData(String data)
	{
 		if (mClipBoard != null) {
 			mClipBoard.setText(data);
 		}
	}
	
	@Override
	public void OnEditCopyCut(int caller, int nType, int result, String text, String data, int nMode)
	{
		if(result != 1)
		{
			switch (result)
			{
				case -32:
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_err_change_part_of_merged_cell), Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
				case -2:
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_err_change_part_of_merged_cell), Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
		}
		if(mClipBoard!=null){
			// Paste 후에는 편집 상태를 정리한다.
			if( nMode == 2 && !mView.isEditableClear() )
				mView.clearEditable();
			
			if (text == null || text.length() == 0 || data == null || data.length() == 0)
				return;
			
			if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
			{
				switch(nMode)
				{
				case 0:	Toast.makeText(getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();	break;
				case 1: Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();break;
				case 2: Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT).show(); return;
				}
			}
			
			mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
		}
	}
	
	public void sendDictionaryMessage( )
	{
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
			m_DictionaryPanel.setSearchKeyword(null);
	}
	
	public boolean isShownDictionaryPanel( )
	{
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}

	/**
	 * google, wikipedia, 사전 검색 팝업을 출력
	 */
	public void OnSearchMenu() {
		ArrayList<Integer> alItems = new ArrayList<Integer>();
		
		// 검색 가능한 데이터를 추출
		alItems.add(R.string.dm_google);
		
		// 중국에서는 wikipedia 항목을 제외
		if(!CMModelDefine.isChina()) alItems.add(R.string.dm_wikipedia);
		
		if( ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ) && (mDocType != 2) && (CMModelDefine.Diotek.isLoadComplete()) )
			alItems.add(R.string.cm_dictionary_title);

		// 어댑터 생성
        PopupSearchAdapter adapter = new PopupSearchAdapter(this,
                R.layout.popup_search_list_item, alItems);
        
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 14)
            builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else
            builder = new AlertDialog.Builder(this) ;
        builder.setTitle(R.string.popup_str_search);
        
        if(this instanceof EvBaseEditorActivity)
        	((EvBaseEditorActivity)this).mIsReplace = true;
        
        builder.setAdapter(adapter, mOnClickListener);
        m_nPopupType = 53;
        
		mMsgPopup = builder.create();
		ListView lv = mMsgPopup.getListView();

		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
		lv.setSelector(R.drawable.list_selector_cell_event);
		
		mMsgPopup.setCanceledOnTouchOutside(false);
		mMsgPopup.show();
	}
    
    /**
     * 기본 구현 함수들.
     */
	public boolean isShowMemo()							{ return false; }
	public void HideMemo()								{ return; }
	public boolean IsEditInTextboxMode()	{ return false; }
	public SheetKeypad getSheetKeypad()		{ return null; }	
	public boolean IsEditTextMode()						{ return false; }
	public boolean IsEditViewMode()				{ return false; }
	public LinearLayout getSheetFunctionMenuLayout()									{ return null; }
	public void SheetTextboxHide()						{ return ; }
	public LinearLayout getSheetCellLayout()									{ return null; }
	public void setSheetCellLayout(int nRetData) 			{ return; }
	public void SheetInputTextboxText( )					{ return; }
	public boolean IsPaintedCellRect( )					{ return false; }
	public boolean isFormulaSelection( )				{ return false; }
	
	/**
	 * 해당 문서가 암호화된 경우를 판단한다.
	 * @return : boolean true - 암호 문서, false - 일반 문서
	 */
	public boolean getIsEncryptDoc() {
		return bEncryptDoc;
	}
	
	/**
	 * Flick 설정
	 * @param bFlick
	 */
	public void setFlick(boolean bFlick)
	{
		mbFlick = bFlick;
	}
	
	/**
	 * Save and Finish의 flag 설정
	 * @param bSave
	 */
	public void setSaveAndFinish(boolean bSave)
	{
		mbSaveAndFinish = bSave;
	}
	
	/**
	 * Flick 상태의 얻음.
	 * @return
	 */
	public boolean isFlicking()
	{
		return mbFlick;
	}
	

	
	/**
	 * IME에 키보드를 보이게 함.
	 */
	public void ShowIme()
	{
		if(bEncryptDoc == false)
			EvUtil.showIme(mView);
	}
	
	@Override
	protected void onStart() {
		if ( mPowerSaveOption != null && mEvInterface != null && mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6) {
			mPowerSaveOption.setPowerSaveOnResume(this);
		}
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The receivers that onStop unregistered are registered again on the way back.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		registerReceiver(mCloseReceiver, new IntentFilter("com.privenex.docmaster.DEACTIVE"));
	}
	
	@Override
	protected void onStop() {
		if ( mbFinishCalled == false ) {
			if ( mPowerSaveOption != null && mEvInterface != null ) {
				if ( mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6 ) {
					mPowerSaveOption.setPowerRestoreOnPause(this);
				}
			}
		}
		
		super.onStop();
		try {
			unregisterReceiver(m_oSDReceiver);	//SD check
			unregisterReceiver(mCloseReceiver);	//Close
		} catch (IllegalArgumentException e) {
			/* ignore */
		}
		
		if ( isFinishing() ) {
			mView.destory();
		}
	}
	
	public boolean isFindReplaceMode() {
		return (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				|| (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE);
	}	
	
	public boolean isFindMode() {
		return (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE);
	}	
	
	public void isScroll(boolean b) {
		mbScroll = b;
	}		
	
	public boolean IsViewerMode(){
		if(getDocType() == 37)
			return true;
		else
			return mIsViewerMode;
	}
	
	public void setViewerMode(boolean isViewerMode){
		mIsViewerMode = isViewerMode;
		
		if(mIsViewerMode) {
			if ( getCurrentFocus() != null )
				EvUtil.hideIme(this, getCurrentFocus().getWindowToken());
			if ( getDocType() == 1 || getDocType() == 3 || getDocType() == 2 )
				ChangeViewMode(1);
			else if ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 )
				ChangeViewMode(1);			
		}
		else {
			if ( getDocType() == 1 || getDocType() == 3 || getDocType() == 2 )
				ChangeViewMode(0);
			else if ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 )
				ChangeViewMode(0);
		}
		
		if (getDocType() == 1) {
			((WordEditorActivity)this).mMemo_view.setTextEnabled(!mIsViewerMode);
		}
		
		if (getDocType() == 2) {
			((SheetEditorActivity)this).getSheetBar().constructSheetbar();
		}
	}
	
	public void showSpellPopup(Rect rect, String worngSpell, String candidateWordList[]) {
	}
	
	public void setMotionEventRect(Rect rect) {
		mRect = new Rect();
		mRect = rect;
	}
	
	public Rect getMotionEventRect() {
		return mRect;
	}
	
	private void checkWebOpenDocument(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mSyncAbsolutePath = bundle.getString("key_sync_current_file");
		mSyncFilePath = bundle.getString("key_sync_file_path");
		mSyncFileTargetId = bundle.getString("key_sync_target_id");
		mSyncFileId = bundle.getString("key_sync_file_id");
		mSyncFileStorageId = bundle.getString("key_sync_storage_id");
		mSyncFileContentSrc = bundle.getString("key_contentsrc");
		mSyncFileServiceType = bundle.getInt("key_sync_service_type", -1);
		mSyncFileUpdatTime = bundle.getLong("key_sync_updatetime", 0);
		mSyncFileSize = bundle.getLong("key_sync_size", 0);
	}	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if ( mEvInterface == null ) {
			mEvInterface = EvInterface.getInterface();
		}
		
		if ( mFreeDrawMode == 2 ) {
			Rect rect = new Rect();
			View optionView = null;
			if ( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mPenDrawOption;
			} else if ( mFreeDrawOption != null && mFreeDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mFreeDrawOption;
			}
			
			if ( optionView != null ) {
				optionView.getGlobalVisibleRect(rect);
				if ( rect.contains((int)event.getX(), (int)event.getY()) == false ) {
					if ( mPenDrawOption.getTrackingMode() == false ) {
						onChangeFreeDrawMode(1);
						return true;
					}
					else {
						if ( event.getAction() == MotionEvent.ACTION_UP ) {
							mPenDrawOption.setTrackingMode(false);
							return super.dispatchTouchEvent(event);
						}					
						return true;
					}
					
				}
			}
		}
		
		if ( isBroadcastMaster() ) {
			Rect rect = new Rect();
			View optionView = null;
			if ( mModeOption != null && mModeOption.getVisibility() == View.VISIBLE ) {
				optionView = mModeOption;
			} else if ( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mPenDrawOption;
			} else if ( mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE ) {
				optionView = mPointerOption;
			}
			
			if ( optionView != null ) {
				optionView.getGlobalVisibleRect(rect);
				if ( rect.contains((int)event.getX(), (int)event.getY()) == false ) {

					if ( optionView == mModeOption) {
						if ( mNormalMode.isSelected() ) {
							setBroadcastMode(0);
						} else if ( mPointerMode.isSelected() ) {
							setBroadcastMode(2);
						} else if ( mPenDrawMode.isSelected() ) {
							setBroadcastMode(4);
						}
					} else if ( optionView == mPenDrawOption ) {
						if ( mPenDrawOption.getTrackingMode() == false ) {
							setBroadcastMode(4);
						}
					}
					else if (optionView == mPointerOption) {
						setBroadcastMode(2);
					}
					
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						mPenDrawOption.setTrackingMode(false);
					}			
					
					return true;
				}
			}
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	private void OnInitFreeDraw() {
		mFreeDrawBar = findViewById(R.id.freedrawbase_bar);
		
		mFreeDrawOption = (MarkerOptionsView)findViewById(R.id.freedraw_marker_option);
		mFreeDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		OnInitFreeDrawOption();
		
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		OnInitPenDrawOption();
	}
	
	public void OnInitFreeDrawOption() {
		if ( mFreeDrawOption != null ) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mFreeDrawOption.getLayoutParams();
			params.leftMargin = getFreeDrawOptionMargin();
		}
	}
	
	public void OnInitPenDrawOption() {
		if ( mPenDrawOption != null ) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
			if (m_bBroadcastMode) {
				params.leftMargin = Utils.dipToPixel(this, 61.0f);
				params.topMargin = getFreeDrawOptionMargin();
			} else {
				Point pt = null;
				if ( mMainActionBar != null ) {
					pt = mMainActionBar.getPenDrawPanelPosition();
				}				
				
				if ( pt != null ) {
					params.leftMargin = pt.x;
					params.topMargin = pt.y;
				}				
			}
		}
	}
	
	private void onStartPenDraw() {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		if (mPenType == -1) {
			mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
		} else {
			mPenDrawOption.initOptions(mPenType, mPenSize, mPenColor);
		}
		
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode(true);
	}
	
	public void OnEndPenDraw() {
		mPenType = mPenDrawOption.getType();
		mPenSize = mPenDrawOption.getThickness();
		mPenColor = mPenDrawOption.getColor();
		
		mPenDrawOption.setVisibility(View.GONE);
		
		onChangeFreeDrawMode(0);
		setFreeDrawMode(false);
		mbPenDraw = false;
	}
	
	private void OnStartFreeDraw() {
		if ( mFreeDrawBar == null ) {
			OnInitFreeDraw();
		}
		
		if ( mFreeDrawBar.getVisibility() == View.GONE ) {
			if ( mMainActionBar != null ) {
				mMainActionBar.hide();
			}
			
			mFreeDrawBar.setVisibility(View.VISIBLE);
			onChangeFreeDrawMode(1);
		}
		
		if ( mbPenDraw ) {
			mEvInterface.ISetInfraPenDrawMode(1);
		}
		
		setFreeDrawMode(true);
	}
	
	public void OnEndFreeDraw() {
		if ( mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE ) {
			mActionTitleBar.hide();
			
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if ( mMainActionBar != null ) {
					mMainActionBar.show();
				}
			} else {
 				if ( mDocType == 2 ) {
					if ( mMainActionBar != null ) {
						mMainActionBar.show();
					}
 				} else {
					if ( mMainActionBar != null ) {
						mMainActionBar.hide();
					}
				}
			}
			
			onChangeFreeDrawMode(0);
			
			mFreeDrawBar.setVisibility(View.GONE);
		}
		
		setFreeDrawMode(false);
	}	
	
	private void onChangePenDrawMode(int nDrawMode) {
		switch (nDrawMode) {
		case 0:	// Finger Mode
			mEvInterface.ISetPenMode(0, true);
			mView.setActionMode(0);
			break;
		case 1:	// Pen Draw Mode
			int size = mPenDrawOption.getThickness() * 72 / 10;
			switch (mPenDrawOption.getType()) {
			case 0:
				mEvInterface.ISetPenMode(2, true);
				break;
			case 1:
				mEvInterface.ISetPenMode(4, true);
				break;
			case 2:
				mEvInterface.ISetPenMode(1, true);
				break;
			case 3:
				mEvInterface.ISetPenMode(7, true);
				break;
			}
			
			mEvInterface.ISetPenSize(size);
			mEvInterface.ISetPenColor(mPenDrawOption.getColor());
			mEvInterface.ISetPenTransparency(mPenDrawOption.getTransparency());
			mView.setActionMode(12);
			
			mPenDrawOption.setVisibility(View.GONE);
			break;
		case 2:	// Pen Draw Option Mode
			mView.setActionMode(6);
			mPenDrawOption.setVisibility(View.VISIBLE);
			mPenDrawOption.setTrackingMode(false);
			break;
			
		case 4:
			mView.setActionMode(14);
			mEvInterface.ISetPenMode(9, true);
			break;
			
		case 5 :
			mView.setActionMode(13);
			mEvInterface.ISetPenMode(8, true);
			mEvInterface.ISetInfraPenDrawMode(1);
			break;
		}
		
		mFreeDrawMode = nDrawMode;
	}
	
	public void onChangeFreeDrawMode(int nDrawMode) {
		if ( mbPenDraw ) {
			onChangePenDrawMode(nDrawMode);
		}
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		int metaState = event.getMetaState();
  		switch (event.getAction()) {
  		case MotionEvent.ACTION_SCROLL:
  			boolean isPDFViewerActivity = this instanceof PDFViewerActivity;
  			// Ctrl held together with the left (12288) or right (20480) Ctrl key: zoom
  			if ( (metaState == 12288) || (metaState == 20480) ) {
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.0f ) {
  					mouseWheelZoomUp();
  					break;
  				} else if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f ) {
  					mouseWheelZoomDown();
  					break;
  				}
  			}
  			if (!isPDFViewerActivity) {
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f )
  					mEvInterface.ICaretMove(1, metaState);
  				else
  					mEvInterface.ICaretMove(0, metaState);
  			}
  			else {
  				int Ydpi = Math.round(40.0f * Utils.getDensityDpi(this) / 240.0f);
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f )
  					mEvInterface.IScroll(6, 40, 0, Ydpi, 0);
  				else
  					mEvInterface.IScroll(6, 40, 0, -Ydpi, 0);
  			}
  			break;
  		}
  		
  		return super.onGenericMotionEvent(event);
  	}
	
	private void setFreeDrawMode(boolean set) {
		mView.setDisableTextInput(set);
	}
	
	public int getFreeDrawOptionMargin() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? (int)dipToPx(48) : (int)dipToPx(40);
	}
	
	public boolean isbPenDraw(){
		return mbPenDraw;
	}
	
	public int getMulticount(){
		return mView.mGestureProc.GetMultiInfo().nObjectCount;
	}
	
	public LinearLayout getFindBar() {
		return mFindBar;
	}

    private void initBroadcastMode()
    {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(mMainActionBar != null)
            mMainActionBar.setBroadcastMode(true);
        // Broadcast Mode title create
        mBroadcastTitle = (LinearLayout)findViewById(R.id.bc_title_bar);
        
        mLayoutImageMode   = (LinearLayout)findViewById(R.id.title_menu_mode_layout);
        mImageMode     = (MarkerModeImageView)findViewById(R.id.title_menu_mode);
        mImageSettings = (ImageView)findViewById(R.id.title_menu_settings);
        mImageEraser   = (ImageView)findViewById(R.id.title_menu_eraser);
        mImageEraseAll = (ImageView)findViewById(R.id.title_menu_eraseall);
        mBtnBluetooth  = (ImageButton)findViewById(R.id.title_menu_bluetooth);
        mBtnChange     = (ImageButton)findViewById(R.id.title_menu_change);
        mBtnSave       = (ImageButton)findViewById(R.id.title_menu_save);
        mBtnAlone      = (ImageButton)findViewById(R.id.title_menu_alone);
        mBtnClose      = (ImageButton)findViewById(R.id.title_menu_close);
        
        mLayoutImageMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mLayoutImageMode, R.string.slide_show_tooltip_change_mode);
                return true;
            }
        });
        
        mBtnBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnBluetooth, R.string.bc_tooltip_room_search);
                return true;
            }
        });
        
        mBtnChange.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnChange, R.string.bc_tooltip_change_document);
                return true;
            }
        });
        
        mBtnSave.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnSave, R.string.bc_tooltip_save);
                return true;
            }
        });
        
        mBtnAlone.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                if(m_bBroadcastSingle)
                    Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnAlone, R.string.bc_tooltip_alone_off);
                else
                    Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnAlone, R.string.bc_tooltip_alone_on);
                return true;
            }
        });
        
        mBtnClose.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnClose, R.string.bc_tooltip_close);
                return true;
            }
        });
        
        mBroadcastInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);
        mTextTitleInfo = (TextView) findViewById(R.id.po_broadcast_info_text);

        mPointerView = (PointerDrawView) findViewById(R.id.pointer_draw_view);

        // Broadcast Mode title Display Setting
        mBroadcastTitle.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);

        if (this.isBroadcastMaster()) {
            mLayoutImageMode.setVisibility(View.VISIBLE);
            mImageMode.setVisibility(View.VISIBLE);
            mBroadcastInfo.setVisibility(View.VISIBLE);
            
            if ( CMModelDefine.B.USE_DOCUMENT_CHANGE() ) {
                mBtnChange.setVisibility(View.VISIBLE);
            }
            
            if( BroadcastInfo.getInstance().useBluetooth() )
                mBtnBluetooth.setVisibility(View.VISIBLE);
            
            initModeOption();
            initPointerOption();
            initPenDrawOption();        }
        else {
            if (BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
                m_bBroadcastSave = true;
                mBtnSave.setVisibility(View.VISIBLE);
            }
            mBtnAlone.setVisibility(View.VISIBLE);
        }

        // Broadcast Mode Info Setting
        if(isBroadcastMaster())
        {
            BCConfig.setFilePath(mstrOpenFilePath);
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            BCConfig.setWidth(display.getWidth());
            BCConfig.setHeight(display.getHeight());

            if(BroadcastInfo.getInstance().useBluetooth()) {
                BluetoothManager.startListen(this);
                if(!BluetoothManager.isDiscoverable())
                    setDiscoverableBluetooth();
            }

            mBroadcastThread = new Thread()
            {
                private final int CHECK_CYCLE = 5000;
                private int mAttendeeCount = 0;

                @Override
                public void run() {
                    setName("BroadcastThread");

                    while(!EvBaseViewerActivity.this.isFinishing() && m_bBroadcastMode)
                    {
                        // Check AttendeeCount
                        int attendee = ServerCommandManager.getInstance().getCurrentClientCount();
                        if(mAttendeeCount != attendee) {
                            mAttendeeCount = attendee;
                            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BROADCAST_INFO, attendee, 0));
                        }

                        if(BroadcastInfo.getInstance().useBluetooth())
                            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BLUETOOTH_STATUS, BluetoothManager.isDiscoverable()?1:0, 0));
                        if(BroadcastInfo.getInstance().useWiFi()) {
                            WifiManager wifiManager = (WifiManager) EvBaseViewerActivity.this.getSystemService(Context.WIFI_SERVICE);
                            String address = BCUtils.getIPAddress(wifiManager);
                            if(address == null)
                                mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CLOSED));
                            else {
                                if (!address.equals(BCConfig.getIPAddress())) {
                                    BCConfig.setIPAddress(address);
                                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CHANGED));
                                }
                            }
                        }

                        try
                        {
                            Thread.sleep(CHECK_CYCLE);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mBroadcastThread.start();
        }
    }

    private void terminateBroadcastMode()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mMainActionBar != null)
            mMainActionBar.setBroadcastMode(false);

        if(isBroadcastMaster() && !m_bBroadcastChange)
        {
            ServerCommandManager.getInstance().endServer();
            ((MyApplication)getApplication()).destoryBluetoothReceiver();
        }
        else if(isBroadcastSlave() && !m_bBroadcastChange)
        {
            ClientCommandManager.getInstance().endClient();
        }

        // Terminate BroadcastMode
        mBroadcastTitle.setVisibility(View.GONE);
        mBroadcastInfo.setVisibility(View.GONE);
    }

    private void setBroadcastInfo(int count)
    {
        m_nBroadcastAttendee = count;

        // Broadcast Mode setting
        String strMsg = getResources().getString(R.string.bc_msg_attendee);
        String strCount = getResources().getString(R.string.bc_msg_attendee_count);
        String outputText = strMsg + String.format(strCount, m_nBroadcastAttendee - 1);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(outputText);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), strMsg.length(), outputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(mTextTitleInfo != null)
            mTextTitleInfo.setText(builder);
    }

    public void setBroadcastActionBarFocus()
    {
        mBtnClose.requestFocusFromTouch();
        mBtnClose.requestFocus();
    }

    protected void onStartBroadcast()
    {
        m_bBroadcastMode = true;
        m_bBroadcastMaster = true;
        if(mMainActionBar != null)
            mMainActionBar.changeActionBarMode(false, false);
        initBroadcastMode();
        setBroadcastMode(0);
        mEvInterface.ISetPenMode(0, true);
        mView.setActionMode(0);
        onChangeScreen(getOrientation());
    }

    protected void onEndBroadcast()
    {
        if (m_bBroadcastOpen) {
            if (mDocExtensionType == 6) {
                if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
                    ((PDFViewerActivity) this).showSaveDialog();
                else {
                    if (m_bBroadcastChange)
                        Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();

                    finish();
                }
            } else {
                if (this.isBroadcastSlave()) {
                    if(BroadcastInfo.getInstance().allowSave() && !m_bBroadcastSave && mEvInterface != null)
                        m_bBroadcastSave = mEvInterface.IDocumentModified_Editor();

                    if (BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
                        showDialog(24);
                    else {
                        if (m_bBroadcastChange)
                            Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } else {
                    if (mEvInterface != null && mEvInterface.IDocumentModified_Editor() && !m_bBroadcastChange)
                        showDialog(24);
                    else
                        finish();
                }
            }
        }
        else {
            terminateBroadcastMode();
            m_bBroadcastMode = false;
            m_bBroadcastMaster = false;
            if (mEvInterface != null) {
                mEvInterface.ISetPenMode(0, true);

                if (!mEvInterface.CheckOpenedFileList(mstrOpenFilePath))
                    mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
            }

			mView.setActionMode(0);
			if(mMainActionBar != null)
            	mMainActionBar.changeActionBarMode(false, false);
			mEvInterface.ISetInfraPenDrawMode(0);
        }
    }

    protected void onChangeDocument()
    {
        final String path = new File(mstrOpenFilePath).getParent();

        String strPath  = null;

        if (path != null) {
            strPath = path;
        } else {
            // no parent folder: fall back to the stored preference
            strPath = RuntimeConfig.getInstance().getStringPreference(this,
                    15, strPath);
        }

        Intent intent = new Intent(EvBaseViewerActivity.this, FileSelectActivity.class);
        intent.putExtra("key_interanl_mode", 17);
        intent.putExtra("key_current_folder", strPath);
        intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);
        if(mSyncFileServiceType != -1) {
            intent.putExtra("key_service_type", mSyncFileServiceType);
            intent.putExtra("key_storage_type", 2);
            intent.putExtra("key_current_folder", mSyncFilePath);
            intent.putExtra("key_file_id", mSyncFileTargetId);
            intent.putExtra("key_account_id", mSyncFileStorageId);
        }
        startActivityForResult(intent, 61);
    }

    protected void onBeforeSave()
    {
        mSavedMode = mBroadcastMode;
    }

    protected void onAfterSaved()
    {
        if(m_bBroadcastMode)
        {
            mBroadcastHandler.sendMessage(mBroadcastHandler.obtainMessage(201, mSavedMode, 0));
            mBroadcastHandler.sendEmptyMessage(202);
            m_bBroadcastSave = false;
        }
    }

    private void initModeOption() {
        mModeOption   = (LinearLayout) findViewById(R.id.broadcast_mode_option);
        mNormalMode  = (ImageView) findViewById(R.id.broadcast_mode_normal);
        mPointerMode = (ImageView) findViewById(R.id.broadcast_mode_pointer);
        mPenDrawMode = (ImageView) findViewById(R.id.broadcast_mode_marker);

        mNormalMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mNormalMode, R.string.string_free_drawing_scroll_mode);
                return true;
            }
        });
        
        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPointerMode, R.string.slide_show_tooltip_Pointer);
                return true;
            }
        });
        
        mPenDrawMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPenDrawMode, R.string.freedraw_mode_pen);
                return true;
            }
        });
        
        if (mDocType == 5) {
            mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120.0F);
            mPenDrawMode.setVisibility(View.GONE);
        }
    }

    private void initPointerOption() {
        mPointerOption = (LinearLayout) findViewById(R.id.broadcast_pointer_option);
        mPointerColor01 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color01);
        mPointerColor02 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color02);
        mPointerColor03 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color03);
        mPointerColor04 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color04);
        mPointerColor05 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color05);

        mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
        mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
        mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
        mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
        mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

        mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
        mPointerColor01.setSelected(true);
    }

    private MarkerColorImageView getPointerColor() {
        return (mPointerColor == mPointerColor01.getColor()) ? mPointerColor01 :
                (mPointerColor == mPointerColor02.getColor()) ? mPointerColor02 :
                (mPointerColor == mPointerColor03.getColor()) ? mPointerColor03 :
                (mPointerColor == mPointerColor04.getColor()) ? mPointerColor04 :
                (mPointerColor == mPointerColor05.getColor()) ? mPointerColor05 : null;
    }

    private void initPenDrawOption() {
        mPenDrawOption = (PenDrawOptionsView) findViewById(R.id.freedraw_pendraw_option);
        mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
    }

    private void setNormalMode() {
        mView.setActionMode(0);
        mEvInterface.ISetPenMode(0, true);
    }

    private void setPointerMode() {
        mView.setActionMode(16);
        mEvInterface.ISetPenMode(0, true);

        mPointerView.setVisibility(View.VISIBLE);
        mPointerView.setColor(mPointerColor);
        if(mView.mGestureProc != null){
            mView.mGestureProc.setPointerView(mPointerView);
        }
    }
		
	private void setPenDrawMode(int penMode, int thickness, int color, int transparency) {
		if(isBroadcastSlave()) {
			mSinglePenMode = penMode;
			mSinglePenSize = thickness;
			mSinglePenColor = color;
			mSinglePenTransparency = transparency;
		}
		
		mView.setActionMode(12);
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode(true);
		
		mEvInterface.ISetPenMode(penMode, true);
		mEvInterface.ISetPenSize(thickness);
		mEvInterface.ISetPenColor(color);
		mEvInterface.ISetPenTransparency(transparency);
	}
	
	private void setEraserMode() {
		mView.setActionMode(14);
		mEvInterface.ISetPenMode(9, true);
	}
	
	// Modes: 0 normal, 1 mode menu, 2 pointer, 3 pointer settings, 4 pen, 5 pen settings, 6 eraser
	private void onChangeBroadcastMode(int mode) {
		mPointerView.setVisibility(View.GONE);
		switch(mode) {
			case 0:
				setNormalMode();
				break;
			case 1:
			case 3:
			case 5:
				return;
			case 2:
				setPointerMode();
				break;
			case 4:
				setPenDrawMode(mSinglePenMode, mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
				break;
			case 6:
				setEraserMode();
				break;
		}
		
		mBroadcastMode = mode;
	}
	
	private void setBroadcastMode(int mode) {
		if(mBroadcastMode == mode) return;
		
		mModeOption.setVisibility(View.GONE);
		mPenDrawOption.setVisibility(View.GONE);
		mPointerOption.setVisibility(View.GONE);
		
		mLayoutImageMode.setSelected(false);
		mImageMode.setSelected(false);
		mImageSettings.setSelected(false);
		mImageEraser.setSelected(false);
		mPointerView.setVisibility(View.GONE);
		
		switch(mode) {
			case 0:
				mImageMode.setImageResource(R.drawable.slide_ico_slide);
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				
				setNormalMode();
				if(isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(mode);
				break;
			case 1:
				mModeOption.setVisibility(View.VISIBLE);
				
				mImageMode.setSelected(true);
				mLayoutImageMode.setSelected(true);
				mNormalMode.setSelected(false);
				mPointerMode.setSelected(false);
				mPenDrawMode.setSelected(false);
				
				if (bEncryptDoc == true && mPenDrawMode.getVisibility() == View.VISIBLE) {
					mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120f);
					mPenDrawMode.setVisibility(View.GONE);
				}
				
				if(mBroadcastMode == 0) mNormalMode.setSelected(true);
				else if(mBroadcastMode == 2) mPointerMode.setSelected(true);
				else if(mBroadcastMode == 4 || mBroadcastMode == 6) mPenDrawMode.setSelected(true);
				break;
			case 2:
				if(mPointerColor == mPointerColor02.getColor())			mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
				else if(mPointerColor == mPointerColor03.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
				else if(mPointerColor == mPointerColor04.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
				else if(mPointerColor == mPointerColor05.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
				else mImageMode.setImageResource(R.drawable.slide_ico_pointer);
				
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings, R.string.slide_show_tooltip_pointer_setting);
						return true;
					}
				});
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				
				setPointerMode();
				if(isBroadcastMaster()) {
					ServerCommandManager.getInstance().sendPointerOption(mPointerColor);
					ServerCommandManager.getInstance().sendChangeMode(mode);
				}
				break;
			case 3:
				mPointerOption.setVisibility(View.VISIBLE);
				mImageSettings.setSelected(true);
				break;
			case 4:
				mImageMode.setImageResource(R.drawable.slide_ico_pen);
				
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings, R.string.slide_show_tooltip_pen_setting);
						return true;
					}
				});
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				mImageEraser.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraser, R.string.slide_show_tooltip_erase);
						return true;
					}
				});
				mImageEraseAll.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraseAll, R.string.slide_show_tooltip_erase_all);
						return true;
					}
				});
				
				// Map the option view's pen type to the engine's pen mode
				int penMode = 0;
				switch(mPenDrawOption.getType()) {
					case 0:penMode=2;break;
					case 1:penMode=4;break;
					case 2:penMode=1;break;
					case 3:penMode=7;break;
				}
				int thickness = mPenDrawOption.getThickness() * 72 / 10;
				setPenDrawMode(penMode, thickness, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
				if(isBroadcastMaster()) {	
					ServerCommandManager.getInstance().sendMarkerOption(penMode, thickness, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
					ServerCommandManager.getInstance().sendChangeMode(mode);
				}
				break;
			case 5:
				mPenDrawOption.setVisibility(View.VISIBLE);
				mImageSettings.setSelected(true);
				break;
			case 6:
				mImageEraser.setSelected(true);
				setEraserMode();
				if(isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(mode);
				break;
		}
		mBroadcastMode = mode;
	}
	
	private void changeSingleMode() {
		if(isBroadcastSingle()) {
			if(mDocType == 2) mEvInterface.IMovePage(6, mLastPage+1);
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth, ClientCommandManager.getInstance().getServerWidth());
			setOrientation(mLastOrientation);
		} else {
			mLastMode = mBroadcastMode;
			
			if (mEvInterface == null)
				mEvInterface = EvInterface.getInterface();

			if(mDocType == 2) mLastPage = mEvInterface.IGetCurrentSheetIndex();
			
			EV.SCREEN_INFO scr_pos = mEvInterface.IGetScreenPos();
			mLastPosX = scr_pos.nX;
			mLastPosY = scr_pos.nY;
			mLastWidth = scr_pos.nWidth;
			
			mLastOrientation = getResources().getConfiguration().orientation;
			setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		m_bBroadcastSingle = !m_bBroadcastSingle;
		
		if(m_bBroadcastSingle) {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));
			onChangeBroadcastMode(0);
			if(mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(true);
		} else {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));
			
			onChangeBroadcastMode(mLastMode);
			if(mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(false);
			
			mQuickScroll.hide();
			mBroadcastHandler.sendEmptyMessage(100);
		}
	}
	
	public void onButtonClick(View v) {
		if(v == mLayoutImageMode) {
			if(mBroadcastMode == 6)	setBroadcastMode(4);
			else setBroadcastMode(1);
		} else if(v == mNormalMode) {
			setBroadcastMode(0);
		} else if(v == mPointerMode) {
			setBroadcastMode(2);
		} else if(v == mPenDrawMode) {
			setBroadcastMode(4);
		} else if(v instanceof MarkerColorImageView) {
			MarkerColorImageView beforeColor = getPointerColor();
			if(beforeColor != null) beforeColor.setSelected(false);
			
			mPointerColor = ((MarkerColorImageView) v).getColor();
			v.setSelected(true);
			setBroadcastMode(2);
		} else if(v == mImageSettings) {
			switch(mBroadcastMode) {
			case 2:
				setBroadcastMode(3);
				break;
			case 4:
			case 6:
				setBroadcastMode(5);
				break;
			}
		} else if(v == mImageEraser) {
			setBroadcastMode(6);
		} else if(v == mImageEraseAll) {
			mEvInterface.IInfraPenAllErase();
			ServerCommandManager.getInstance().sendEraseAll();
			
			setBroadcastMode(4);
		} else if(v == mBtnBluetooth) {
			if(!mBtnBluetooth.isSelected()) setDiscoverableBluetooth();
		} else if(v == mBtnChange) {
			try {
				if(mEvInterface != null && mEvInterface.IDocumentModified_Editor()) {
					m_bBroadcastChange = true;
					showDialog(24);
				} else {
					onChangeDocument();
				}
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		} else if(v == mBtnSave) {
			if(this instanceof EvBaseEditorActivity) {
				((EvBaseEditorActivity)this).OnSave(null);
			} else if(this instanceof PDFViewerActivity) {
				((PDFViewerActivity)this).OnSave();
			}
		} else if(v == mBtnAlone) {
			changeSingleMode();
		} else if(v == mBtnClose) {
			mView.setDisableTextInput(false);
			
			onEndBroadcast();
		}
	}
	
	private void showConnectDialog(){
			mConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setMessage(mConnectMessage)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener(){
													
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClientCommandManager.getInstance().reconnectSocket();
							startProgress();
						}}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
								
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_bBroadcastMasterEnd = true;
							onEndBroadcast();
						}}).setCancelable(false).create();
								
			mConnectDialog.setCanceledOnTouchOutside(false);
			mConnectDialog.show();
	}
	
	private void startProgress(){
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onEndBroadcast();
			}});
		mProgressDialog.show();
	}
	
	private void stopProgress(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}	
	
		mProgressDialog = null;
	}
	
	/**
	 * Broadcasting
	 */
	public void applyRemoteCommands()
	{
		CommandMessageResponse cmdMesg = null;
		while ( (cmdMesg = ClientCommandManager.getInstance().getCommand()) != null )
		{
			if ( mEvInterface == null )
				return;
			
			if ( m_bBroadcastChange || m_bBroadcastMasterEnd )
				return;
			
			switch(cmdMesg.getCommandType())
			{
			case 10:	// page move
				{
					PageMoveMessage msgPageMove = new PageMoveMessage();
					msgPageMove.convertStrToObj(cmdMesg.getCommandValueString());
					
					if (this instanceof SheetEditorActivity)
						if (msgPageMove.getPageNumber() > 0)
							mEvInterface.IMovePage(6, msgPageMove.getPageNumber());
				}
				break;
				
			case 11:	// mode change
				{
					ChangeModeMessage msgChangeMode = new ChangeModeMessage();
					msgChangeMode.convertStrToObj(cmdMesg.getCommandValueString());
					onChangeBroadcastMode(msgChangeMode.getMode());
				}			
				break;
				
			case 12:	// marker option
				{
					MarkerOptionMessage msgMarkerOption = new MarkerOptionMessage();
					msgMarkerOption.convertStrToObj(cmdMesg.getCommandValueString());
					
					setPenDrawMode(msgMarkerOption.getMode(), msgMarkerOption.getThickness(), msgMarkerOption.getColor(), msgMarkerOption.getTransparency());
				}
				break;
				
			case 13:	// HID action
				{
					HIDActionMessage msgHIDAction = new HIDActionMessage();
					msgHIDAction.convertStrToObj(cmdMesg.getCommandValueString());
					msgHIDAction.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					mEvInterface.IHIDAction(msgHIDAction.getAction(), msgHIDAction.getX()+m_nEdgeWidth, msgHIDAction.getY()+m_nEdgeHeight, 0, msgHIDAction.getTime(), msgHIDAction.getPressLevel());
				}
				break;
				
			case 14:	// pen position
				{
					PenPositionMessage msgPenPosition = new PenPositionMessage();
					msgPenPosition.convertStrToObj(cmdMesg.getCommandValueString());
					msgPenPosition.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					int[] x = msgPenPosition.getX();
					int[] y = msgPenPosition.getY();
					if (m_nEdgeWidth != 0 || m_nEdgeHeight != 0)
					{
						for(int i=0; i<msgPenPosition.getCount(); i++)
						{
							x[i] = x[i] + m_nEdgeWidth;
							y[i] = y[i] + m_nEdgeHeight;
						}
					}
					mEvInterface.ISetPenPosition(x, y, msgPenPosition.getTime(), msgPenPosition.getPressLevel(), msgPenPosition.getCount());
				}
				break;
				
			case 15:	// pointer option
				{
					PointerOptionMessage msgPointerOption = new PointerOptionMessage();
					msgPointerOption.convertStrToObj(cmdMesg.getCommandValueString());
					mPointerColor = msgPointerOption.getColor();
				}
				break;

			case 16:	// pointer event
				{
					PointerEventMessage msgPointerAction = new PointerEventMessage();
					msgPointerAction.convertStrToObj(cmdMesg.getCommandValueString());
					msgPointerAction.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					MotionEvent event = MotionEvent.obtain(0, 0, msgPointerAction.getAction(), msgPointerAction.getX(), msgPointerAction.getY(), 0);
					event.setAction(msgPointerAction.getAction());
					event.setLocation(msgPointerAction.getX()+m_nEdgeWidth, msgPointerAction.getY()+m_nEdgeHeight);
					mPointerView.onTouch(event);
				}
				break;
				
			case 17:	// erase all pen drawings
				mEvInterface.IInfraPenAllErase();
				break;

			case 18:	// orientation
				{
					OrientationMessage msgOrientation = new OrientationMessage();
					msgOrientation.convertStrToObj(cmdMesg.getCommandValueString());
					setOrientation(msgOrientation.getOrientation());
				}
				break;
				
			case 19:	// view position
				{
					ViewPositionMessage msgViewPosition = new ViewPositionMessage();
					msgViewPosition.convertStrToObj(cmdMesg.getCommandValueString());
					setViewPosition(msgViewPosition.getPosX(), msgViewPosition.getPosY(), msgViewPosition.getWidth());
				}
				break;
				
			case 21:	// sheet filter command
				{
					FilterCommandMessage msgFilterCommand = new FilterCommandMessage();
					msgFilterCommand.convertStrToObj(cmdMesg.getCommandValueString());
					if (this instanceof SheetEditorActivity)
					{
						mEvInterface.ISheetAutoFilterMenuListUpdate(msgFilterCommand.getIndexedCell());
						mEvInterface.ISheetFilterCommand(msgFilterCommand.getIndexedCell(), msgFilterCommand.getFixedItem(), msgFilterCommand.getCommandString());
					}
				}
				break;
				
			case 22:	// screen DPI
				{
					ScreenDPIMessage msgScreenDPI = new ScreenDPIMessage();
					msgScreenDPI.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerDPI(msgScreenDPI.getDPI());
				}
				break;
				
			case 104:	// resolution
				{
					ResolutionMessage msgResolution = new ResolutionMessage();
					msgResolution.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerResolution(msgResolution.getWidth(), msgResolution.getHeight());
				}
				break;
				
			case 106:	// connection closed
				if (ClientCommandManager.getInstance().isRunning())
				{
					Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onEndBroadcast();
				}
				break;
				
			case 107:	// connection exception
				if (ClientCommandManager.getInstance().isRunning())
				{
					Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onEndBroadcast();
				}
				break;

			case 108:	// pause
				if (ClientCommandManager.getInstance().isRunning())
				{
					m_bBroadcastChange = true;
					ClientCommandManager.getInstance().pauseClient();
					onEndBroadcast();
				}
				break;

			}
		}
	}
	
	private void setOrientation(int orientation)
	{
		if (orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
		if (orientation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void setViewPosition(int posX, int posY, int width)
	{
		if (width > 0)
		{
			mLastPosX = posX;
			mLastPosY = posY;
			mLastWidth = width;
			mEvInterface.IScrollAndFitToWidth(posX, posY, width, ClientCommandManager.getInstance().getServerWidth());
		}
	}
	
	private int setDiscoverableBluetooth()
	{
		return BluetoothManager.setDiscoverableBluetooth(this, 300);
	}
	
	public void setLastPosition()
	{
		if (mLastWidth > 0)
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth, ClientCommandManager.getInstance().getServerWidth());
	}
	
	public boolean isBroadcastMaster()
	{
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSlave()
	{
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSingle()
	{
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	public boolean isBroadcastPossible()
	{
		if ((mInternalCmdType == 3) || (mInternalCmdType == 2) || (mInternalCmdType == 1))
			return false;
				
		if (mEvInterface == null)
			return false;
		
		// protect check
		if ((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 0x10)
			return false;
		
		if (mSyncFileServiceType > -1 && !CMModelDefine.B.USE_CLOUD_BROADCAST())
			return false;
		
		return true;
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) 
	{
		// draw하지 않은 상태에서는 invalidate하지 않도록
		if (mView.getWidth() <= 0 || mView.getHeight() <= 0)
			return;
		
		/*
		 * When orientation is changed, apply changed resolution info.
		 */
		if (hasFocus == true)
		{
	        if(mEvInterface != null)
	        {
	        	mEvInterface.SetInterfaceHandleAddress(this.GetInterfaceHandle());
	        	
	        	this.setEvListener();
	        	
	        	int nLandScape = 0;
	        	int orientation = getResources().getConfiguration().orientation;
	        	if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        		nLandScape = 1;
	        	}
	        	
	        	// these document extension types skip the screen change here
				if ( getDocExtensionType() != 5
				  && getDocExtensionType() != 20
				  && getDocExtensionType() != 38 ) {
					mEvInterface.IChangeScreen(nLandScape, mView.getWidth(), mView.getHeight());
				}
	        }		
		}		
		
		isOfficeFocused = hasFocus;

		super.onWindowFocusChanged(hasFocus);
    }
		
	public void startPanningMode()
    {
		mView.setActionMode(17); 
    }
	
	public void endPanningMode()
    {
		mView.setActionMode(0); 
    }
	   public void onToastMessage(String strText)	
	   {
		   if(mToast == null)
			   mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		   else
			   mToast.setText(strText);
		   
		   mToast.setGravity(Gravity.CENTER, 0, 0);
		   mToast.show();
	   }	
	   
	   private void onToastMessage(String strText, int nGravity) 
	   {
		   if(mToast == null)
			   mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		   else
			   mToast.setText(strText);
		   
		   mToast.setGravity(nGravity, 0, 0);
		   mToast.show();
	   }	   

	public void OnEditPaste() {
		if( mClipBoard != null ) {
			mClipBoard.doPaste(mEvInterface, getDocType(), 0);
		}
	}

	private void hideSoftInputInFindMode() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if( mFindText != null && mFindText.isFocused() ) {
    			imm.hideSoftInputFromWindow(mFindText.getWindowToken(), 0);
    	}
    	if(mView != null) {
    		if( !mView.isFocused()) {
    			mView.requestFocus();
    		}
    	}
    }
    
	private void hideSoftInputInFindReplaceMode() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if( mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused() ) {
    		imm.hideSoftInputFromWindow(mReplace_OrgTxt.getWindowToken(), 0);
    	} else if( mReplace_DstTxt != null && mReplace_DstTxt.isFocused() ) {
    		imm.hideSoftInputFromWindow(mReplace_DstTxt.getWindowToken(), 0);
    	}
    	if(mView != null) {
			if( !mView.isFocused()) {
				mView.requestFocus();
			}
    	}
    }

    /**
     * Shows the soft keyboard once if any find/replace edit box has focus.
     */
    private void FindbarSoftInputManager() {
    	boolean hasFocus_Find 	 	= (mFindText != null && mFindText.isFocused()) ? true : false;
    	boolean hasFocus_Rep_Org 	= (mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused()) ? true : false;
    	boolean hasFocus_Rep_Dst 	= (mReplace_DstTxt != null && mReplace_DstTxt.isFocused()) ? true : false;    	
    	if( hasFocus_Find || hasFocus_Rep_Org || hasFocus_Rep_Dst ) {
    		ImmManager.showDisposableIme(this);
    	}
    }    
    
    protected void setDeviceResolution() {
		// devicePixcel size를 다시 얻어온 후 다시 계산 한다.
		EV.FRAME_DETECTION_AREA	frame_detect_area = mEvInterface.IGetFrameDetectionArea();

		frame_detect_area.m_dDeviceDIP = Utils.dipToPx( this, 1.0f );
		double resize = frame_detect_area.m_dDeviceDIP/2.0;

		frame_detect_area.m_nCtrlBoxMargin 				= (int)(frame_detect_area.m_nCtrlBoxMargin 				* resize);
		if( Utils.getDensityDpi( this ) == DisplayMetrics.DENSITY_XXHIGH ) {
			frame_detect_area.m_nRotCtrlBoxHeight 			= 90;
		}
		frame_detect_area.m_nRotCtrlBoxHeight 			= (int)(frame_detect_area.m_nRotCtrlBoxHeight 			* resize);
		frame_detect_area.m_nFrameDetectionMargin 		= (int)(frame_detect_area.m_nFrameDetectionMargin 		* resize);
		frame_detect_area.m_nSheetDetectionMargin 		= (int)dipToPx(20);
		frame_detect_area.m_nVMLShapeHandlePosMargin 	= (int)(frame_detect_area.m_nVMLShapeHandlePosMargin 	* resize);
		frame_detect_area.m_nAdjustHandleDetectionMargin= (int)(frame_detect_area.m_nAdjustHandleDetectionMargin	* resize);
		mEvInterface.ISetFrameDetectionArea( frame_detect_area );
    }
    
    /* For keyboard hide event */
	public boolean isKeaboardShown() {
		if(mMainLinearLayout != null)
			return mMainLinearLayout.isKeaboardShown();
		else
			return false;
	}
	
	// 마우스 휠 작동시 배율을 변경
	private void mouseWheelZoomUp() {
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int nZoomRatio = info.nZoomRatio;

		if(nZoomRatio < 2500) {
			nZoomRatio = 2500;
		} else if(nZoomRatio < 5000) {
			nZoomRatio = 5000;
		} else if(nZoomRatio < 7500) {
			nZoomRatio = 7500;
		} else if(nZoomRatio < 10000) {
			nZoomRatio = 10000;
		} else if(nZoomRatio < 12500) {
			nZoomRatio = 12500;
		} else if(nZoomRatio < 20000) {
			nZoomRatio = 20000;
		} else if(nZoomRatio < 30000) {
			nZoomRatio = 30000;
		} else if(nZoomRatio < 40000) {
			nZoomRatio = 40000;
		} else {
			nZoomRatio = info.nMaxZoom;
		}
		if(nZoomRatio > info.nMaxZoom)
			nZoomRatio = info.nMaxZoom;
		
		if(nZoomRatio != info.nZoomRatio)	{
			mEvInterface.ISetZoom( 0, nZoomRatio, 
												  0, 0,
												  0, 0,
												  0, 0,
												  0, 0, 0 );
		}
	}
	
	
	private void mouseWheelZoomDown() {
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int nZoomRatio = info.nZoomRatio;		
			
		if(nZoomRatio > 30000) {
			nZoomRatio = 30000;
		} else if(nZoomRatio > 20000) {
			nZoomRatio = 20000;
		} else if(nZoomRatio > 12500) {
			nZoomRatio = 12500;
		} else if(nZoomRatio > 10000) {
			nZoomRatio = 10000;
		} else if(nZoomRatio > 7500) {
			nZoomRatio = 7500;
		} else if(nZoomRatio > 5000) {
			nZoomRatio = 5000;
		} else if(nZoomRatio > 2500) {
			nZoomRatio = 2500;
		} else {
			nZoomRatio = info.nMinZoom;
		}
		
		if(nZoomRatio < info.nMinZoom)
			nZoomRatio = info.nMinZoom;
		
		if(nZoomRatio != info.nZoomRatio) {
			mEvInterface.ISetZoom( 0, nZoomRatio, 
												  0, 0,
												  0, 0,
												  0, 0,
												  0, 0, 0 );
		}
	}

	/**
	 * @return 사전 패널이 표시 중이어서 숨겼으면 true, 아니면 false를 반환 
	 */
	public boolean clearDictionaryPanel() {
		boolean isDisabled = false;
		if(m_DictionaryPanel != null) {
			if(m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
				isDisabled = true;
			}	
		}
		return isDisabled;
	}
	
	/**
	 * HTC 인쇄 컴포넌트로 인쇄
	 */
	public void OnHTCPrint() {
		CMLog.i("EvBaseViewerActivity", "[OnHTCPrint] Start!");
		
		Intent intent = new Intent();
		
		if(mEvInterface != null) {
			 mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
		}  
		
		int nIndex = mstrOpenFilePath.lastIndexOf(".");
		// 확장자 소문자로 변경
		String strExtension = mstrOpenFilePath.substring(nIndex + 1, mstrOpenFilePath.length()).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension.toLowerCase());

		if( mimeType == null ) {
			mimeType = "application/" + strExtension.toLowerCase();
		}
				
		String packageFJC = "com.westtek.jcp";
		String classFJC	= "com.westtek.jcp.JCPRINT";

		ComponentName compName = new ComponentName(packageFJC, classFJC);
		if(compName != null) 
		{
			try 
			{
				ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, PackageManager.GET_ACTIVITIES);
				if(actInfo == null) {
					CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] print component can not be found!");
					return;
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] NameNotFoundException !!");

				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] print component can not be found!");

				// 인쇄 컴포넌트가 존재하지 않는 경우 use_google_print 의 값이 on 일 경우 cloud print 실행 
				if(CMModelDefine.B.USE_GOOGLE_PRINT()) {	
					doPrintPdfDocument();
				} 

				return;
			}
			
			intent.setComponent(compName);

			Uri uri;
			uri = Uri.parse(mstrOpenFilePath);

			if(uri != null)	
			{
				intent.setDataAndType(uri, mimeType);
			}
			else
			{
				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] data is null! -3");
				return;
			}

			startActivity(intent);
		}

		CMLog.i("EvBaseViewerActivity", "[OnHTCPrint] End!");
	}
		
	/**
	 * @return <ul>
	 *         <li><b>false</b> 인쇄 모드가 아님.		</li>
	 *         <li><b>true</b>  인쇄 모드 상태 	</li>
	 *         </ul>
	 * @brief 인쇄모드 상태 반환
	 */
	public boolean isPrintMode()
	{
		if ( mEvPrintHelper != null )
			return true;
		else
			return false;
	}

	protected class BroadcastMode
	{
		public static final int	NORMAL_MODE				= 0;
		public static final int NORMAL_OPTION_MODE		= 1;
		public static final int POINTER_MODE			= 2;
		public static final int POINTER_OPTION_MODE		= 3;
		public static final int PENDRAW_MODE			= 4;
		public static final int PENDRAW_OPTION_MODE		= 5;
		public static final int PENDRAW_ERASER_MODE		= 6;
	}

	public void onPrintCanceled() {

		if( mEvPrintHelper != null )
		{
			mEvPrintHelper.setPrint( false );
			mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
			mEvInterface.ICancel();
			mEvPrintHelper = null;

			this.RequestViewerPrint();
		}
	}

	@Override
	public void onPrintResult(boolean a_bResult, boolean a_bCancle) {
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == false)
		{
			// The FV13 vendor keeps the print cache files.
			FileUtils.deleteDirectory( mPrintPath, false );
		}

		if( a_bCancle )
		{
			String message = this.getResources().getString( R.string.dm_cancel_printing_acer );
			Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
		}
		else if( !a_bResult )
		{
			String message = this.getResources().getString( R.string.fm_err_unknown );
			Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
		}

		boolean bLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		mView.setPrintMode( false );

		if( mDocType != 1 && mDocType != 3 )
		{
			mEvInterface.IChangeScreen( bLandscape ? 1 : 0, mView.getWidth(), mView.getHeight() );
			EvInterface.getInterface().IReDraw();
		}
		else
			EvInterface.getInterface().IEditPageRedrawBitmap();

		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			m_nPrintMaxPage = 0;
	}

	public abstract void setEvListener();

	public String getDocName()
	{
		return mstrOpenFilePath!=null ? FileUtils.getFileName(mstrOpenFilePath) : null;
	}

	public String getOpenFilePath()
	{
		return mstrOpenFilePath;
	}

	public int getInternalCmdType()
	{
		return mInternalCmdType;
	}

	public boolean isEngineOccupied()
	{
		if( mEvInterface != null )
			if( mEvInterface.getJNIInterfaceHandleValue() == GetInterfaceHandle())
				return true;
		return false;
	}

	public boolean checkAndSwitchEngine()
	{
		if( mEvInterface != null )
		{
			int handleOfThis = GetInterfaceHandle();

			if( mEvInterface.getJNIInterfaceHandleValue() != handleOfThis )
			{
				mEvInterface.SetInterfaceHandleAddress( handleOfThis );
				setEvListener();
				return true;
			}
		}

		return false;
	}

	public void setCloudPrintCancel() {
		if( mbIsCloudPrint ) {
			mbIsCloudPrint = false;
		}
	}

	public boolean isPrintPossible() {
		if( mInternalCmdType == 3 ||
			mInternalCmdType == 2 ||
			mInternalCmdType == 1 ||
			mEvInterface == null ||
			(mEvInterface.IGetEditStauts_Editor() & 0x10L) == 16L )
			return false;
		return true;
	}

	public boolean isLoadComplete() {
		return mbLoadComplete;
	}

	public boolean getIsPaused() {
		return mbIsPaused;
	}

	public void checkContainSmartart()
	{
		if( !this.isFinishing() && !mbIsPaused && !mIsShowSmartArtAlert ) {
			if( mEvInterface != null ) {
				boolean isCheckSmartArt = mEvInterface.IIsContainSmartArt();
				if( isCheckSmartArt ) {
					Toast.makeText( this, getResources().getString( R.string.po_msg_smartart_waning ), Toast.LENGTH_SHORT).show();
					mIsShowSmartArtAlert = true;
				}
				if( mSmartHashMap != null )
					mSmartHashMap.put(mEvInterface.EV().getConfigInfo().nCurPage, isCheckSmartArt);
			}
		}
	}

	public MyanmarWrapper getMyanmarWrapper()
	{
		return mMyanamrWrapper;
	}

	class PopupSearchViewHolder
	{
		TextView tvMenuItem;
	}

	class PopupSearchAdapter extends ArrayAdapter<Integer>
	{
		private Context mContext;
		private List<Integer> mDataList;
		private final int resId;

		public PopupSearchAdapter(Context context, int textViewResourceId, List<Integer> dataList)
		{
			super(context, textViewResourceId, dataList);
			this.mContext = context;
			this.mDataList = dataList;
			this.resId = textViewResourceId;
		}

		public List<Integer> getItems() {
			return this.mDataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			PopupSearchViewHolder holder = null;

			if (null == row) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(this.resId, null);

				holder = new PopupSearchViewHolder();
				holder.tvMenuItem = (TextView) row.findViewById(R.id.popup_search_list_item_tv);
				if( Build.VERSION.SDK_INT < 14 )
					holder.tvMenuItem.setTextColor( Color.BLACK );

				row.setTag(holder);
			} else {
				holder = (PopupSearchViewHolder) row.getTag();
			}

			String menuText = EvBaseViewerActivity.this.getString(mDataList.get(position));
			if (null != menuText) {
				holder.tvMenuItem.setText(menuText);
			}

			return row;
		}
	}

	public class FreeDrawMode
	{
		public static final int NONE_MODE 			= 0;
		public static final int MARKER_MODE 		= 1;
		public static final int MARKER_OPTION_MODE	= 2;
		public static final int PANNING_MODE 		= 3;
		public static final int ERASER_MODE 		= 4;
		public static final int LASSO_MODE 			= 5;
	}

	private interface PrintHandle
	{
		public static final int PRINT_OPEN_ERROR	= 11;
	}
}
