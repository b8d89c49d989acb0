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

/**
 * This is the abstract base for document viewer activities. It implements the E and EvBaseE
 * constant interfaces so that engine and event constants can be used unqualified in this class and
 * its subclasses. It also receives SD card, engine viewer, gesture and print callbacks.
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
		ImageButton button = null;

		/**
		 * Call this before showing the popup so that the dismiss step can clear the button's
		 * selected state.
		 */
		public void setCallerButton(ImageButton button) {
			this.button = button;
		}

		@Override
		public void onDismiss() {
			// The caller button may never have been set, so deselecting it is skipped when it is
			// null.
			if (button != null) {
				button.setSelected(false);
			}
			// The dismissed popup is dropped here, so a non-null mPopup always means a popup that
			// has not been dismissed yet.
			EvBaseViewerActivity.this.mPopup = null;
			if (EvBaseViewerActivity.this.mFindSetBtnIsLatestClicked) {
				// The flag stays set for 300 ms after the popup closes, so code that reads it
				// shortly after the dismiss still sees the find-settings button as the last one
				// clicked. The Runnable runs on the caller button's UI thread, so the later reset
				// cannot race with UI-thread reads.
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
	private class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EvBaseViewerActivity.this.finishEx();
		}
	}

	//Log
	private final		String				LOG_CAT;
	public			EvInterface		mEvInterface;				// CZoomEngine(NDK) 객체
	protected 			EvBaseView 	mView;						// SurfaceView 객체
	protected 			MainLinearLayout mMainLinearLayout;
	/**
	 * Both flags start false, which means the document is still loading; at most one should become
	 * true.
	 */
	protected 			boolean				mbLoadComplete;				// 문서 로딩 완료 여부
	protected 			boolean				mbLoadFail;					// 문서 로딩 실패 여부
	protected 			String				mTempFilePath;				// 문서 로딩시 임시경로
	 			boolean 			m_bByMultipleLauncher;

	public  				int				nTableEditMode;
	public  				boolean				mbInsertFreeformShapeReady = false;
	// 동기화 문서 임시 저장시 사용
	protected int mTempSaveTimer;
	//document file path
	protected String 					mstrOpenFilePath;
	protected String 					mstrPdfExportFilePath;
	protected String 					mstrRequestThumbnailPath;

	//View Mode
	protected  int						mEV_VIEW_MODE;
	private boolean 					mbFlick;
	protected boolean 					mIsViewerMode = false;
	/// Native PDF Export Print Adapter
	protected NativePdfExportPrintAdapter	mNativePdfExportPrintAdapter;

	private boolean 					mbStartFindText;
	private boolean 					mbReflowText;

	protected int m_nPopupType;
	protected int m_nErrMsgId;
	protected AlertDialog 		mMsgPopup;

	protected boolean mbIsPaused;
	private AlertDialog mDlgMsg;

	private  Rect 						mRect;

	protected String 					mTempPath;

	/**
	 * new String gives an object distinct from the interned literal, so these keys must be
	 * compared with equals(), never with ==.
	 */
	protected static 	final String 			searchResultCode 	= new String(	"SEARCH_RESULT_CODE"	);
	protected static 	final String 			searchContent 		= new String(	"SEARCH_CONTENT"	);
	protected static 	final String 			dialogId 			= new String(	"DIALOG_ID"	);
	/**
	 * This is a blank final with no initializer, so it must be set in the constructor before any
	 * code reads it.
	 */
	protected final		int 					PAGE_THUMBNAIL_DELAY_TIME;

	/**
	 * This is static, so one error-and-close dialog is shared by all instances of viewer
	 * activities and outlives any single activity instance.
	 */
	protected static AlertDialog 	mErrorAndClosePopup 				= null;

	// 문서 보호 관련 다이얼로그
	private AlertDialog mCannotModifyDlg;
	private AlertDialog mProtectReadPasswordDlg;
	private AlertDialog mProtectWritePasswordDlg;

	private LinearLayout mHandAnimationView;
	private HashMap<Integer, Boolean> mSmartHashMap;

	// Find/Replace
	protected LinearLayout mFindBar;
	private ImageButton 				mFindPrevBtn;
	private ImageButton 				mFindNextBtn;
	private ImageButton					mFindSetBtn;
	private boolean						mFindSetBtnIsLatestClicked;

	protected LinearLayout 		mReplaceBar;
	private ImageButton 				mReplaceNextBtn;
	private ImageButton					mReplaceBtn;
	private ImageButton					mReplaceAllBtn;
	private Button 						mFindReplaceModeBtn;

	private EditText					mReplace_OrgTxt;
	private DeleteImageButton			mReplaceOrgDelete;
	private EditText					mReplace_DstTxt;
	private DeleteImageButton			mReplaceDstDelete;
	private ImageButton 				mReplaceSetBtn;
	private EditInputFilter				m_oInputFilter;

	private int 						mViewSearchMode;
	private PopupWindow 				mPopup;

	//-- Find Option
	private int	mbMatchCase;
	private int	mbMatchWhole;

	private EditText					mFindText;
	private DeleteImageButton			mFindDelete;
	// popup option view for search
	private boolean						mbShowSearchBar;

	public int 							mDocExtensionType;

	// 저장관련
	/* 저장을 명시적으로 체크하는 플래그 이 플래그는 저장이 완료되는 시점, 종료 하는 시점을 구분해줄수있다. */
	protected boolean				mbSaveing = false;
	protected boolean				mbSaveCheck = false;
	protected boolean				mbIsSavedAs = false;	// 다른 포맷으로 저장을 했는지 여부를 확인
	protected boolean 			mbSaveAndFinish = false;
	protected boolean				mbFinishCalled = false;
	protected int 					mInternalCmdType; 		//본문 복사/붙여넣기 시 내부 커맨드 타입 저장용

	private boolean mbScroll = false;

	private SdCardEvent m_oSDReceiver;
	private CloseActionReceiver	mCloseReceiver;

	private AlertDialog mZoomMenu;

	// 펜 그리기 정보
	protected		View				mFreeDrawBar;
	protected		boolean				mbPenDraw;
	protected		MarkerOptionsView	mFreeDrawOption;
	protected		PenDrawOptionsView	mPenDrawOption;

	private int		mPenType;
	private int		mPenSize;
	private int		mPenColor;

	protected boolean mbIsCloudPrint;			// 클라우드 프린터가 설치된 단말에서 구동을 했는지 여부를 확인..
	/**
	 * 0 is the initial free-draw mode.
	 */
	protected int	mFreeDrawMode					= 0;

	// 인쇄관련
	private AlertDialog 		mPrintPrevDlg;
	private AlertDialog 		mPrintPagePopup;
	private AlertDialog 		mPrintProgressPopup;
	private AlertDialog			mPrintMsg;
	private AlertDialog 		mSendEmailMsg;
	public EvPrintHelper		mEvPrintHelper;
	private TextView 			mPrintProgressText;
	private ProgressBar			mProgress;
	private LinearLayout 		mPrintEditLayout;
	private LinearLayout 		mPrintEditLayoutAcer;
	private RadioButton 		mPrintAll;
	private RadioButton 		mPrintCurrent;
	private RadioButton 		mPrintPage;
	private EditText 			mPrintStartEdit;
	private EditText 			mPrintEndEdit;
	private EditText 			mPrintEdit;
	private EditText 			mPrintEditStart;
	private EditText 			mPrintEditEnd;
	private CheckBox			mPrintFitToPage;
	private boolean				mbPrintFitToPageSheet;
	private String				mPrintFilePath;
	private int					mPrintPageCount;
	private int					mPrintCurPage;
	private int					m_nPrintMaxPage;

	public MainActionBar		mMainActionBar;

	//save as view
	protected boolean			mCheckOriginalKeep			= false;	// 원본 유지 인지 여부

	//Power Save Option.
	private EvPowerSaveOption	mPowerSaveOption;

	private String 			mPrintPath;
	private String			mBookMarkPath;
	private String			mRootPath;
	private boolean			mbNewDocument;
	protected boolean		mbFileWriteErr;

	protected String				mThumbnailPath;
	protected String				mThumbnailFileName;
	protected boolean				mRequestThumbnailOnSave;
	protected int					mnSaveThumbOption;

	protected Handler				mGetPageThumbnailHandler;
	public int mDocType;
	private int m_nPrintStartPage;
	private int m_nPrintEndPage;

	// Thread for Broadcast mode
	private Thread 		 		mBroadcastThread;
	/**
	 * Broadcast mode is off by default, with no attendees and no master or single role.
	 */
	protected int 				m_nBroadcastAttendee	       = 0;
	protected boolean           m_bBroadcastMode               = false;
	protected boolean           m_bBroadcastMaster             = false;
	protected boolean           m_bBroadcastSingle             = false;
	protected boolean           m_bBroadcastOpen               = false;
	protected boolean           m_bBroadcastSave               = false;
	protected boolean           m_bBroadcastSaving             = false;
	protected boolean           m_bBroadcastChange             = false;
	protected boolean           m_bBroadcastMasterEnd          = false;

	private int                 m_nLastPosX;
	private int                 m_nLastPosY;
	private int                 m_nLastWidth;

	// Broadcast Screen Control
	public  int                 m_nEdgeWidth;
	public  int					m_nEdgeHeight;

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
	protected int mSyncFileServiceType;						// 동기화 파일 Service Type
	protected String mSyncFileId;						// fileId
	protected String mSyncFileStorageId;
	protected String mSyncFileTargetId;
	protected String mSyncFileContentSrc;
	protected long mSyncFileSize;				// 파일 사이즈
	protected long mSyncFileUpdatTime;
	protected String mSyncFilePath;
	protected String mSyncAbsolutePath;

	protected			String		mstrSampleDocPath;
	public				int			mAutoSaveTest;				//Auto Save Test.
	/*************************
	 * fast scroller
	 */
	protected			QuickScrollView mQuickScroll;

	private String mFindReplaceText;
	/******************************************************
	 * # Thumbnail Bitmap
	 */
	private Bitmap				mThumbnail;
	public Bitmap[]				mThumbnailChart;

	protected				boolean		bEncryptDoc;

	// dictionary
	protected	DictionaryPanelMain 	m_DictionaryPanel;

	// clipboard
	protected	EvClipboardHelper		mClipBoard;

	protected int				mBroadcastMode;
	private int					mLastMode;
	private int					mLastPage;

	private int					mLastPosX;
	private int					mLastPosY;
	private int					mLastWidth;
	private int					mLastOrientation;

	private int				    mSavedMode;
	// pen draw
	private int                 mSinglePenMode;
	private int                 mSinglePenSize;
	private int                 mSinglePenColor;
	private int                 mSinglePenTransparency;

	// pointer mode
	private LinearLayout		mModeOption;
	private ImageView			mNormalMode;
	private ImageView			mPointerMode;
	private ImageView			mPenDrawMode;

	private	int					mPointerColor;
	private	PointerDrawView		mPointerView;
	private	LinearLayout		mPointerOption;
	private MarkerColorImageView mPointerColor01;
	private MarkerColorImageView mPointerColor02;
	private MarkerColorImageView mPointerColor03;
	private MarkerColorImageView mPointerColor04;
	private MarkerColorImageView mPointerColor05;

	// Broadcast master messages
	private final int			MASTER_MSG_BROADCAST_INFO;
	private final int			MASTER_MSG_BLUETOOTH_STATUS;
	private final int			MASTER_MSG_WIFI_CLOSED;
	private final int			MASTER_MSG_WIFI_CHANGED;
	private Handler				mMasterHandler;
	private AlertDialog			mConnectDialog;
	private ProgressDialog		mProgressDialog;
	private String				mConnectMessage;
	private Handler				mBroadcastHandler;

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
	/**
	 * This has the same value as HANDLE_MODE_PRINT_OPEN (4), so the two cannot be separate cases
	 * in one switch, and a handler cannot tell them apart by the message code alone.
	 */
	protected static final int HANDLE_CLOUD_PRINT = 4;

	// With The BroadCast messages,you can Control Another Activity to Execute.
	private static final int    BROADCAST_MESSAGE_CHANGE_MODE   = 201;
	private static final int    BROADCAST_MESSAGE_SAVED         = 202;

	public static  final int    HANDLE_MODE_DICTIONARY_SEARCH   = 888;

	/**
	 * This is a delay of 800 ms.
	 */
	private static final long RUN_SEARCH_PROGRESS_TIME = (long) 800;

	public  boolean        isLassoMode;

    public     boolean                        mIsContentSearch;
	protected  String                        mContentSearchWord;
   private    boolean                        isOfficeFocused          = false;
	private    boolean                        mIsCheckContainSmartArt  = false;
	protected  boolean                        mIsShowSmartArtAlert     = false;
	private    boolean 						isRunGetPageThumbnail = false ;
	private    boolean 						isRunSaveDocument = false ;

               /**
                * This has package access so that code in the same package can post or remove it.
                */
               Runnable 			RunnableUpdateMainActionBar;

	/**
	 * This is a blank final, so every constructor must assign it exactly once and it can never be
	 * replaced afterwards.
	 */
	public final Handler				messageHandler;

	// 검색 다이얼로그 리스너
	DialogInterface.OnCancelListener	onSearchDlgCancelListener;
	DialogInterface.OnClickListener		onSearchDlgClickListener;
	DialogInterface.OnKeyListener		onSearchDlgKeyListener;

	View.OnTouchListener				mTouchListener;
	PopupWindowDissmissListener			mDismissListener;
	View.OnClickListener				mClickListener;
	TextView.OnEditorActionListener		mEditorActionListener;
	View.OnKeyListener					mFindKeyListener;
	View.OnKeyListener					mReplaceKeyListener;

	private boolean						isErrDismiss;
	private int							mLoadFailStrID;

	View.OnFocusChangeListener			mPrintEditFocusChange;
	TextWatcher							replaceWatcher;
	TextWatcher							findWatcher;
	DialogInterface.OnClickListener		mOnClickListener;

			Toast		mToast;

}
