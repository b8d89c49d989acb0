package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.RulerView;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;
import com.privenex.polarisoffice5.common.VideoFrameLayout;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.util.Locale;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener,
		E.EV_BORDER_STYLE,
		E.EV_BORDER_TYPE,
		E.EV_MASK_ATT,
		E.EV_EDIT_OBJECT_TYPE,
		E.EV_WORD_CELL_MERGE_SEP,
		E.EV_CELL_INSERT_DELETE,
		E.EV_CELL_INSERT_MODE,
		E.EV_CELL_DELETE_MODE,
		E.EV_CARET_MARK,
		E.EV_BULLETNUMBER_TYPE,
		E.EV_BULLET_NUMBERING,
		E.EV_PARAGRAPH_ALIGN,
		E.EV_INDENTATION,
		E.EV_REPLACE_TYPE,
		E.EV_ERROR_CODE,
		E.EV_STATUS,
		E.EV_EDIT_CURSOR_MODE,
		E.EV_CLIPBOARD_MODE,
		E.EV_REDO_UNDO,
		E.EV_PARAGRAPH_MASK,
		E.EV_CHART_BAR_TYPE,
		E.EV_SHEET_CHART_SERIES,
		E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_CHART_AXIS,
		E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_STYLE,
		E.EV_IMAGE_MASK,
		E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
		E.EV_ROTATE_TYPE,
		E.EV_PEN_MODE,
		E.EV_SELECT_CELL_MODE,
		E.EV_DOC_TYPE,
		E.EV_FLICK_MODE,
		E.EV_SAVE_OPTION {
	private static final String DUPLICATE_PREFIX = "(%d)";
	private static final int MAX_IMAGESIZE = 1024;
	private static final int MAX_OBJECTSIZE = 558;
	private static final int MAX_SHEET_IMAGESIZE = 640;
	private static final int MIN_IMAGESIZE = 1;
	private static final int MIN_OBJECTSIZE = 2;

	// 디버깅
	private final String LOG_CAT = "EvBaseEditorActivity";
	private final int SKIP_EVENT_TIME = 2 * 1000;

	public static final int MSG_UPDATE_INSERT_IMAGE				= 1;
	public static final int MSG_UPDATE_REPLACE_IMAGE			= 2;
	public static final int MSG_UPDATE_REPLACE_IMAGE_SHEET		= 3;
	public static final int MSG_UPDATE_INSERT_VIDEO				= 5;

	protected Locale mCurrentLocale;
	private String mFilename;
	private int mTempTimerMax;

	private int m_nPopupType = 0;
	private int m_nErrMsgId = 0;
	private AlertDialog mMsgPopup = null;

	boolean mIsDifType = false;
	
	boolean mIsBackPressSave = false;

	private Toast m_ToastMsg = null;

	protected boolean mBShowIMEAfterScreenChanged = false;

	private boolean mbSaveAs = false;

	private boolean mbPdfExport = false; // PDF로 저장하기 위해 사용하는 변수.
	private int mSaveMenu = 0;

	public SpellCheckPopupWindow mWordSpellPopupMenu = null; // 워드 스펠체크 메뉴 관련
	public TouchTableMenuWindow mTocuhTableMenu = null;
	SpellCheckThread sc = null;
	public boolean mTempSaveMode = false;
	protected Runnable mTempSaveTimerRun = null;
	private Handler mTempSaveDelayDialogHandler = null;
	private Runnable mTempSaveDelayDialogRunnable = null;
	private Handler mNewOpenHandler = null;
	private String mFileSaveAs = null;
	RelativeLayout docView = null;
	private EV.PAPER_INFO mpPaper = null;
	private int mPaperMask = 0;
	private int mStyle_num = 1;

	public int getCurrentShapeStyleNum() {
		return mStyle_num;
	}

	public VideoFrameLayout mVideoFrameLayout = null;
	int mOriginalWidth = 0;
	int mOriginalHeight = 0;
	String setFieldValue = null;
	public Handler m_oHandler = null;
	private FrameLayout mShapeDrawingLayout = null;
	private ShapeDrawingView mShapeDrawingView = null;

	protected boolean mSaveWebStorage = false;
	protected boolean mSaveAsWebStorage = false;

	public static final int MEDIA_TYPE_VIDEO = 1;
	private Uri mCameraImageUri;
	private Uri mCameraVideofileUri;
	private String mstrVideoFilePath;
	private int mImageOrientation = 0;

	protected final int METAKEY_CTRL_ON = 0x1000;

	private String mDownloadImageFilename = null;
	private AlertDialog mProgressDialog = null;
	private Intent mImageDataIntent = null;

	public boolean mbSpellCheck = false;

	public boolean mbTTScheck = false;

	// Ruler
	public RulerView mRulerView = null;

	private Handler mExternalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				boolean bLinekd = false;
				switch (msg.what) {
				case MSG_UPDATE_INSERT_IMAGE:
					// The bitmap is recycled right after the engine call and must not be used
					// again. Messages that arrive while finishing are ignored.
					mEvInterface.IImageInsert(null, mInsertBitmap, msg.arg1, msg.arg2, false);
					mInsertBitmap.recycle();
					break;
				case MSG_UPDATE_REPLACE_IMAGE:
				case MSG_UPDATE_REPLACE_IMAGE_SHEET:
					mEvInterface.IImageInsert(null, mInsertBitmap, msg.arg1, msg.arg2, true);
					mInsertBitmap.recycle();
					break;
				case MSG_UPDATE_INSERT_VIDEO:
					// A non-zero arg1 means the video is inserted as linked.
					if (msg.arg1 != 0) {
						bLinekd = true;
					}
					mEvInterface.IVideoInsert(null, mInsertBitmap, 0, 0, mIsReplace, mstrVideoFilePath, bLinekd);
					mInsertBitmap.recycle();
					mCameraVideofileUri = null;
					break;
				default:
					break;
				}
			}
		}
	};

	boolean mSetForceDocumentModifiedOnNextSaveAs = false;
	Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 셀 삽입 이벤트
			case 50:
				// arg1 values 0 to 3 are passed through as the second argument; any other value is
				// ignored.
				switch (msg.arg1) {
				case 0:
					mEvInterface.ICellInsertDelete(0, 0);
					break;
				case 1:
					mEvInterface.ICellInsertDelete(0, 1);
					break;
				case 2:
					mEvInterface.ICellInsertDelete(0, 2);
					break;
				case 3:
					mEvInterface.ICellInsertDelete(0, 3);
					break;
				}
				break;
			}
		}
	};

	boolean mIsImageReplace = false;

	// 0: 갤러리, 1: 카메라
	DialogInterface.OnClickListener mOnReplaceImageListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				triggerInsertGallery(mIsReplace);
				break;
			case 1:
				insertCamera();
				break;
			default:
				break;
			}
		}
	};

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message triggers the resize, but only once a download file name is set.
			if (mDownloadImageFilename != null) {
				OnResizeImage(mDownloadImageFilename, true);
			}
		}
	};

	private Point mImageSize = new Point();
	private Bitmap mInsertBitmap = null;
	public boolean mIsReplace = false;

	// 임시저장 요청 처리
	public final Handler tempSaveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While a save is running the request is dropped, not queued.
			if (!mbSaveing) {
				msg.getData();
				int index = mstrOpenFilePath.lastIndexOf('/');
				// The substring keeps the leading '/', so appending it to TEMP_SAVE_PATH() yields
				// a full file path. The open path must contain a '/'; otherwise the index is -1
				// and substring throws.
				String saveString = mstrOpenFilePath.substring(index, mstrOpenFilePath.length());
				File path = new File(CMDefine.OfficeDefaultPath.getInstance(EvBaseEditorActivity.this).TEMP_SAVE_PATH());
				path.mkdirs();
				mTempFilePath = CMDefine.OfficeDefaultPath.getInstance(EvBaseEditorActivity.this).TEMP_SAVE_PATH() + saveString;
				mTempSaveMode = true;
				try {
					// If the window is already gone, this returns before the engine is asked to
					// save. mTempSaveMode and mTempFilePath have already been set by then.
					showDialog(11);
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
					return;
				}
				if (mEvInterface != null) {
					mEvInterface.ITempSaveDocument(mTempFilePath);
				}
				mTempSaveDelayDialogHandler = new Handler();
				mTempSaveDelayDialogRunnable = new Runnable() {
					@Override
					public void run() {
						if (mTempSaveMode) {
							messageHandler.sendMessage(fillMsg(3, EvBaseViewerActivity.dialogId, 11, null, 0));
							try {
								showDialog(56);
							} catch (WindowManager.BadTokenException e) {
								e.printStackTrace();
							}
						}
					}
				};
				// After 10 000 ms, if mTempSaveMode is still set, dialog 11 is dismissed and
				// dialog 56 is shown. OnSaveDoc clears mTempSaveMode only for results 1 and -19,
				// and it always dismisses both dialogs.
				mTempSaveDelayDialogHandler.postDelayed(mTempSaveDelayDialogRunnable, 10000L);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Both values are set before super.onCreate, so they are in place while the base class
		// initializes.
		mCurrentLocale = Locale.getDefault();
		
		mEV_VIEW_MODE = 0;

		super.onCreate(savedInstanceState);

		mRulerView = (RulerView) findViewById(R.id.ruler_view);// Ruler 생성
		if(mRulerView != null)
			mRulerView.Init(this, getScreenView());
		tempSaveForNewDoc();
		checkTempFileOpen();
	}
	
	@Override
	protected void onDestroy() {
		// Pending messages and the ruler are released before the base class tears down.
		if(mRulerView != null){
			mRulerView.RulerViewFinalize();
			mRulerView = null;
		}
		if (m_oHandler != null)
			m_oHandler.removeCallbacksAndMessages(null);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (mTocuhTableMenu != null)
			mTocuhTableMenu.removeAllMessage(); // 테이블 메세지 삭제

		super.onDestroy();
	}
	
	@Override
	public void onChangeScreen(int nType) {
		super.onChangeScreen(nType);
		OnInitFreeDrawOption(); // 자유곡선 설정
		OnInitPenDrawOption(); // pen, highlighter option set
		// 회전 후 이 동작 모드에서는 임의의 TouchUp 이벤트를 보낸다.
		if (mView.getActionMode() == 5) {
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();
			MotionEvent up_event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
			mView.dispatchTouchEvent(up_event);
		} else if (mView.getActionMode() == 8
				|| mView.getActionMode() == 11) {
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();
			MotionEvent up_event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
			mView.dispatchTouchEvent(up_event);
		}
	}

	protected void TemplateDocumetMode() // 템플릿 New 닥 모드
	{
		if(!mbIsPaused)	setDeviceResolution();
	}

	protected void NewDocumentMode() // 뉴 닥 모드
	{
		if(!mbIsPaused)	setDeviceResolution();
	}

	@Override
	public void OnSaveDoc(int bOk) {
		// Dialogs 11, 51 and 56 are dismissed first, whatever the result and whichever branch
		// follows.
		messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 51, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 56, null, 0));
		
		// An export result is handed to mFileSharer, and none of the save state below is reset.
		if (mFileSharer.isExporting()) {			
			mFileSharer.onResultPDFExport(bOk);
		} else {
			if (mbIsCloudPrint && NativePdfExportPrintAdapter.isPrinting()) {

				mNativePdfExportPrintAdapter.makePdf();

			} else {
				mbSaveing = false;			
				if (mbPdfExport == false) {
					mbSaveCheck = true;
				}
				
				unlockScreenOrientation();
				onAfterSaved();

				switch (bOk) {
				case 1:
				// -19 is handled exactly like success (1).
				case -19:
					if (mInternalCmdType == 2 || 
							mInternalCmdType == 1 || 
							mInternalCmdType == 3) {
						// Command types 1 to 3 are cleared only after a plain save, not after a
						// PDF export or a temp save.
						if (mbPdfExport == false && mTempSaveMode == false)
							mInternalCmdType = 0;
					}
					
					if (mSaveWebStorage != false) {
						uploadWebStorage();
					}

					mCheckOriginalKeep = false;
					mstrRequestThumbnailPath = mstrOpenFilePath;
					
					// After save-as the thumbnail is taken from the new file, not the open one.
					if ( mbIsSavedAs == true ) {			
						CMLog.d(LOG_CAT, "mFileSaveAs = " + mFileSaveAs);		
						mstrRequestThumbnailPath = mFileSaveAs;
					}
					
					if (mbSaveAndFinish != true && !mbPdfExport) {
						CMLog.w(LOG_CAT, "OnSaveDoc : set to call getPageThumbnail()");
						mRequestThumbnailOnSave = true;			
					}
					
					// Only the written file is announced: the PDF target, the save-as target, or
					// else the open path.
					if (Build.VERSION.SDK_INT >= 11) {
						if (mbPdfExport) {
							onMediaDBBroadCast(mstrPdfExportFilePath);
						} else if (mbIsSavedAs) {
							onMediaDBBroadCast(mFileSaveAs);
						} else {
							onMediaDBBroadCast(mstrOpenFilePath);
						}
					}

					// Reset only here, after the thumbnail path and the broadcast above have read
					// it.
					mbIsSavedAs = false;
					mMainActionBar.showFileName(true);
					TitleRename();
					
	        		// Recent and favorite lists are updated only for local files
	        		// (mSyncFileServiceType == -1) and never for a PDF export.
	        		if (mstrOpenFilePath != null && mSyncFileServiceType == -1 && !mbPdfExport) {
	        			RecentFileManager recent = RecentFileManager.getInstance();
	        			recent.InsertFileInfoToDB(this, mstrOpenFilePath);
	        			
	        	        FavoriteListManager favorite = FavoriteListManager.getInstance(this);
	        	        favorite.UpdateFileInfoToDB(mstrOpenFilePath);
	        		}
	        		
					CMLog.d(LOG_CAT, "EV_PROCESS_SUCCESS | EV_FILE_NOT_MODEFIED = ");	
	        		
					if (mTempSaveMode == false && mbPdfExport == false) {
						mView.SetOpenType(0);
					}
					
					m_nErrMsgId = 0;
					
					// A back-press save requests a thumbnail; OnDrawGetPageThumbnail then finishes
					// the activity. The non-short-circuit & gives the same result as && here.
					if (mIsBackPressSave & mSaveWebStorage != true) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								getPageThumbnail(mnSaveThumbOption);
							}
						});
					}
					
					if (mTempSaveMode == true) {
						CMLog.d("hizoa", "TempSave Complete");
						// Maps the temp file to the document it was saved from. Clearing
						// mTempSaveMode also stops the delayed runnable from showing dialog 56.
						RuntimeConfig.getInstance().setStringPreference(EvBaseEditorActivity.this, mTempFilePath, mstrOpenFilePath);
						mTempSaveMode = false;
					}						

					break;
				case 32:
					CMLog.d(LOG_CAT, "EV_DOCUMENT_TRUNCATED = ");
					m_nErrMsgId = R.string.dm_open_document_truncated;
					break;
				case -1:
					CMLog.d(LOG_CAT, "EV_MEMORY_ERROR = ");
					m_nErrMsgId = R.string.cm_not_enough_memory;
					break;
				case -16:
					CMLog.d(LOG_CAT, "EV_FILE_CREATE_ERROR = ");
					m_nErrMsgId = R.string.dm_storage_not_enough;
					break;
				case -17:
					CMLog.d(LOG_CAT, "EV_FILE_WRITE_ERROR = ");
					m_nErrMsgId = R.string.cm_err_file_write;
					mbFileWriteErr = true;
					break;
				case -18:
					CMLog.d(LOG_CAT, "EV_FILE_STORAGE_ERROR = ");
					m_nErrMsgId = R.string.dm_storage_not_enough;
					break;
				case 48:
					CMLog.d(LOG_CAT, "EV_REPAIRED_PAGE = ");
					// A repaired page counts as no error, so no toast is shown.
					m_nErrMsgId = 0;
					break;
				default:
					CMLog.d(LOG_CAT, "EV_INTERNAL_ERROR = ");
					m_nErrMsgId = R.string.fm_err_unknown;
					break;
				}

				// Zero means no message, so success and code 48 stay silent.
				if (m_nErrMsgId > 0) {
					onToastMessage(m_nErrMsgId);
				}
				if (mAutoSaveTest == 4) {
					finishAutoTest();
				}

				// One-shot: the handler is dropped after a single notification.
				if (mNewOpenHandler != null) {
					mNewOpenHandler.sendEmptyMessage(1);
					mNewOpenHandler = null;
				}
				
				if(this instanceof WordEditorActivity) {
					WordEditorActivity worEditorActivity = (WordEditorActivity)this;
					if(worEditorActivity.getReflowText()) {
						worEditorActivity.onReflowText();
					}
				}
				
				// After saving in viewer mode, the view switches back. Doc type 2 and PDF exports
				// are excluded.
				if (IsViewerMode() && mDocType != 2 && mbPdfExport != true) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ChangeViewMode(1);
						}
					});
				}

				// Cleared last, because every branch above reads it.
				mbPdfExport = false;
				setIsRunSaveDocument(false);
				if (FileUtils.isDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this)) == false) {
				    FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this), true, getApplicationContext());
				}
			}
		}
	}

	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {
		super.OnDrawGetPageThumbnail(nPageNum);

		if (mIsBackPressSave) {
			// Cleared before finishing, so a later thumbnail callback does not finish again.
			mIsBackPressSave = false;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	public void OnBookMarkEditorMode() {
	}
	
	// 편집/뷰어모드가 바뀔시 호출
	@Override
	public void OnEditOrViewMode(int bEditMode, int mode_type) {
		mView.setModeType(this, this, getDocExtensionType(), mode_type);
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		getScreenView().OnObjectPoints(param);
	}

	@Override
	public void OnHidAction(int eev_hid_action) {
	}

	@Override
	public void OnIMEInsertMode() {
	}

	@Override
	public void OnNewDoc(int bOk) {
		OnLoadComplete(0);
	}

	@Override
	public void OnInsertTableMode() {
	}

	@Override
	public void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2) {
		// Redraws the shape overlay only while it is visible.
		if (mShapeDrawingLayout != null && mShapeDrawingView != null && mShapeDrawingView.isShown())
			mShapeDrawingView.invalidate();
	}
}
