/*
 * Editing layer of the document screen, built on the viewer activity. It turns menu, shortcut,
 * touch and engine events into engine calls. It opens helper screens such as save-as, PDF export,
 * print, hyperlink, table, chart, color, resize and rotate, and applies their results by request
 * code in onActivityResult. Saves run asynchronously: SaveDocument, OnSaveAsDocument, the PDF
 * export result and print() call ISaveDocument, and OnSaveDoc handles every result. A recovery
 * timer, restarted on each touch, writes a temp copy of a modified document and records its
 * original path. Images and video frames are prepared, often on worker threads, and inserted
 * through mExternalHandler.
 */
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
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.StatFs;
import android.view.Gravity;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelInsertSymbol;
import com.privenex.polarisoffice5.panel.EditPanelShapeReplace;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.provider.BaseColumns;
import android.view.View;
import java.io.InputStream;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.LinearLayout;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import com.privenex.office.actionbar.ActionTitleBar;
import java.io.FileWriter;
import java.util.List;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Document를 Edit 작업을 진행 하는 화면을 구성한다.<br>
 * Edit 작업에 필요한 각종 동작등에 대해서 실제 처리 부분들이 있다.<br>
 * EditorListener를 구현한 부분이다.<br>
 */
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
	/**
	 * Format for a numbered "(n)" suffix; backUpFileLengthCheck builds the same suffix from an
	 * equal literal.
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";
	/**
	 * These limits match the literals used elsewhere: 1024 px for the long side of a non-sheet
	 * image and 640 px in type 2 documents (OnResizeImage, getSampleSize), and 558 mm for an
	 * inserted object's longest side (OnResizeImage, OnResizeObjActivity).
	 */
	private static final int MAX_IMAGESIZE = 1024;
	private static final int MAX_OBJECTSIZE = 558;
	private static final int MAX_SHEET_IMAGESIZE = 640;
	private static final int MIN_IMAGESIZE = 1;
	private static final int MIN_OBJECTSIZE = 2;

	// 디버깅
	private final String LOG_CAT = "EvBaseEditorActivity";
	/**
	 * Two seconds, the same window that dispatchKeyEvent and dispatchTouchEvent write as a literal
	 * when dropping stale input.
	 */
	private final int SKIP_EVENT_TIME = 2 * 1000;

	/**
	 * Message codes for mExternalHandler: insert an image, replace an image, replace an image in a
	 * type 2 document (handled like 2), and insert a video. OnResizeImage and
	 * getVideoDataThumbnailImage send them with a 300 ms delay.
	 */
	public static final int MSG_UPDATE_INSERT_IMAGE				= 1;
	public static final int MSG_UPDATE_REPLACE_IMAGE			= 2;
	public static final int MSG_UPDATE_REPLACE_IMAGE_SHEET		= 3;
	public static final int MSG_UPDATE_INSERT_VIDEO				= 5;

	/**
	 * Locale seen at creation. onConfigurationChanged compares the new locale against it, calls
	 * onLocaleChanged only when they differ, and then keeps the new value.
	 */
	protected Locale mCurrentLocale;
	private String mFilename;
	// Temp save timer interval
	private int mTempTimerMax;			// Second	
	// Popup Message Dialog
	private int m_nPopupType;
	/**
	 * String resource id of the last save or sync error. Zero means nothing to show; any positive
	 * id is shown as a toast at the end of OnSaveDoc and of resultWebStorage.
	 */
	private int m_nErrMsgId = 0;
	/**
	 * Single holder for the save popups built by onCreateMsgPopup and for the image-source chooser
	 * built by OnInsertImage. m_nPopupType says which one it holds, so onLocaleChanged knows which
	 * texts to reload.
	 */
	private AlertDialog		mMsgPopup			= null;	// 메시지 팝업

	/**
	 * Set by onCheckTypeSave for extension types 18, 19 and 20. When the newer-format save option
	 * is off, it sends OnSave and OnSaveAs to the conversion warning popup 25 instead of saving.
	 */
	boolean mIsDifType = false;

    /**
     * True while a save started from the back key is pending. OnSaveDoc or resultWebStorage then
     * requests a page thumbnail, and OnDrawGetPageThumbnail finishes the activity once it is
     * drawn. Cancelling the save popup, or cancelling the save-as screen, clears it.
     */
    boolean mIsBackPressSave = false;

	/**
	 * One reused toast, so a new message replaces the text already on screen instead of queueing
	 * another toast.
	 */
	private Toast m_ToastMsg = null;

	/**
	 * When set, the next activity message 5 shows the soft keyboard if the caret mode is 1, 2 or
	 * 3, then clears the flag and returns 0.
	 */
	protected boolean mBShowIMEAfterScreenChanged = false;

	/**
	 * Records whether popup 31 came from OnSaveAs (true) or OnSave (false). Its Save button then
	 * either opens the save-as screen or saves in place.
	 */
	private boolean mbSaveAs = false;

	/**
	 * Set for a PDF export or a cloud print. While it is set, OnSaveDoc leaves mbSaveCheck alone,
	 * broadcasts the PDF path instead of the document, skips the recent-file update and the
	 * open-type reset, and clears the flag at the end.
	 */
	private boolean mbPdfExport = false; // PDF로 저장하기 위해 사용하는 변수.
	/**
	 * Passed to the save-as screen as key_save_menu. OnActionBarEvent sets 1 for a plain save and
	 * 0 for save-as before calling OnSave or OnSaveAs.
	 */
	private int mSaveMenu = 0;

	// Spell Check
	public SpellCheckPopupWindow mWordSpellPopupMenu = null; // 워드 스펠체크 메뉴 관련
	/**
	 * Touch table popup created by showTouchTableMenu. onDestroy asks it to drop its pending
	 * messages.
	 */
	public TouchTableMenuWindow mTocuhTableMenu = null;
	/**
	 * Spell-check worker that OnSpellCheck creates for each reported word. showSpellPopup closes
	 * it once the suggestion popup is up.
	 */
	SpellCheckThread sc = null;
	/**
	 * True from the moment tempSaveMessageHandler starts a recovery save until OnSaveDoc sees it
	 * succeed. While it is true, OnSaveDoc skips the recent-file update, the media scan and the
	 * open-type reset, and the ten-second runnable may show the auto-save dialog.
	 */
	public boolean mTempSaveMode = false;
	/**
	 * Runnable posted by startTempSaveTimer. It is kept so that resetTempSaveTimer, onPause and
	 * finish can remove and re-post this exact instance.
	 */
	protected Runnable mTempSaveTimerRun = null;
	/**
	 * Handler and runnable for the delayed dialog of a recovery save. onPause and finish remove
	 * the runnable so it cannot fire afterwards.
	 */
	private Handler mTempSaveDelayDialogHandler = null;
	private Runnable mTempSaveDelayDialogRunnable = null;
	/**
	 * Handler given by the caller of OnSave or setResultSaves. OnSaveDoc sends it message 1 after
	 * handling the save result and then drops it, so it is notified at most once.
	 */
	private Handler mNewOpenHandler = null;
	/**
	 * Target path of a save-as in progress. After success, TitleRename moves it into
	 * mstrOpenFilePath and clears it.
	 */
	private String mFileSaveAs = null;
	RelativeLayout docView = null;
	/**
	 * Page setup waiting to be applied. OnResultPageLayout fills it; changePageLayout applies it
	 * and then nulls it, so it is applied once.
	 */
	private EV.PAPER_INFO mpPaper = null;
	private int mPaperMask = 0;
	/**
	 * Shape style number passed to ShapeDrawingView.initShapeDrawing when the drawing view is
	 * reused.
	 */
	private int mStyle_num = 1;

	public int getCurrentShapeStyleNum() {
		return mStyle_num;
	}

    /*************************************************************************
     *
     *  Video Insert
     *
     **************************************************************************/
    public VideoFrameLayout mVideoFrameLayout;
	/**
	 * Object size in millimetres, capped at 558. OnResizeObjActivity sends it to the resize screen
	 * and OnResultResizeObjActivity compares the result against it; OnResizeImage sets it for each
	 * new image.
	 */
	int mOriginalWidth = 0;
	int mOriginalHeight = 0;
    /**
     * Text returned by the common input screen. It becomes the new chart title or axis label, and
     * is passed to the panel update.
     */
    String	setFieldValue ;
	/**
	 * Public handler whose queued callbacks and messages onDestroy removes.
	 */
	public Handler m_oHandler = null;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Shape Drawing
	
	private FrameLayout mShapeDrawingLayout;
	/**
	 * Created lazily by InsertShapeDrawing and added to mShapeDrawingLayout. The back key, event
	 * 80 and endShapeDrawing take it out of the layout but keep the instance for reuse.
	 */
	private ShapeDrawingView mShapeDrawingView = null;

	/**
	 * Set when the current save must be uploaded to synced storage afterwards. OnSaveDoc starts
	 * the upload on success, and uploadWebStorage clears the flag unless the save came from the
	 * back key.
	 */
	protected boolean mSaveWebStorage = false;
	/**
	 * Set when the upload should use the save-as target path. uploadWebStorage reads it for the
	 * path and for the key_saveas extra, then always clears it.
	 */
	protected boolean mSaveAsWebStorage = false;

	public static final int MEDIA_TYPE_VIDEO = 1;
	/**
	 * Media-store entry that insertCamera creates for the camera app to write into.
	 * onResultCameraActivity reads the file path back from it.
	 */
	private Uri mCameraImageUri;
	/**
	 * Output file URI given to the video camera below API 24. It is used as the fallback source
	 * when the result intent has no supported video type, and is cleared after a video is
	 * inserted.
	 */
	private Uri mCameraVideofileUri;
	/**
	 * Absolute path of the video being inserted. getVideoDataThumbnailImage sets it and
	 * mExternalHandler reads it for message 5.
	 */
	private String mstrVideoFilePath;
	/**
	 * EXIF rotation in degrees of the image being inserted. A value of 90 or 270 swaps width and
	 * height in OnResizeImage, and the decoded bitmap is rotated by it. When EXIF reading is off,
	 * it keeps its last value.
	 */
	private int mImageOrientation = 0;

	protected final int METAKEY_CTRL_ON = 0x1000;

	/**
	 * Local path of an image fetched from a web URI on a worker thread. handler reads it to insert
	 * the image and delete the download.
	 */
	private String mDownloadImageFilename = null;
	/**
	 * Download progress dialog 46. The worker thread posts to handler only while this dialog is
	 * showing, so closing it with Back abandons the insert.
	 */
	private AlertDialog mProgressDialog = null;
	/**
	 * Result intent kept so the download thread can read the image URI.
	 */
	private Intent mImageDataIntent = null;

	/**
	 * Whether screen spell checking is on. onSpellCheck toggles it, and OnSpellCheck starts a
	 * worker only while it is true.
	 */
	public boolean mbSpellCheck = false;

	/**
	 * Ctrl+W toggle. When false, the shortcut sends action bar event 7 and sets it; when true, it
	 * sends event 65 and clears it.
	 */
	public boolean mbTTScheck = false;

	// Ruler
	public RulerView mRulerView = null;

	/**
	 * Inserts prepared media into the document. It is created with the default Handler constructor
	 * during construction, so worker threads that prepare bitmaps can post here and the engine
	 * call runs on the thread that built the activity. It does nothing once the activity is
	 * finishing.
	 */
	private Handler mExternalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				boolean bLinekd = false;
				switch (msg.what) {
				case MSG_UPDATE_INSERT_IMAGE:
					// Message 1 carries the target width and height in pixels in arg1 and arg2.
					// The bitmap is recycled as soon as the engine call returns.
					mEvInterface.IImageInsert(null, mInsertBitmap, msg.arg1, msg.arg2, false);
					mInsertBitmap.recycle();
					break;
				case MSG_UPDATE_REPLACE_IMAGE:
				case MSG_UPDATE_REPLACE_IMAGE_SHEET:
					// Messages 2 and 3 pass true as the last argument, which is what makes this a
					// replacement of the selected image rather than a new insert.
					mEvInterface.IImageInsert(null, mInsertBitmap, msg.arg1, msg.arg2, true);
					mInsertBitmap.recycle();
					break;
				case MSG_UPDATE_INSERT_VIDEO:
					// arg1 is 1 when checkSupportLinkedVideo allowed a linked video. The video
					// goes in at size 0 by 0, with the frame bitmap as its preview.
					if (msg.arg1 != 0) {
						bLinekd = true;
					}
					mEvInterface.IVideoInsert(null, mInsertBitmap, 0, 0, mIsReplace, mstrVideoFilePath, bLinekd);
					if (mInsertBitmap != null)
						mInsertBitmap.recycle();
					// Cleared so that a later capture result cannot fall back to this already
					// inserted file.
					mCameraVideofileUri = null;
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * This class only ever sets it to true. So, of all the save-as calls in this activity, only
	 * the very first skips forcing the engine's modified flag.
	 */
	boolean mSetForceDocumentModifiedOnNextSaveAs = false;
	//========================================================================================
	// Insert Cells
	//========================================================================================
	Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles the cell dialog that OnInsertCells builds with event id 50. arg1 is the
			// chosen row, 0 to 3, and is passed unchanged as the mode; the first argument 0 means
			// insertion, while OnDeleteCells passes 1.
			switch (msg.what) {
			// 셀 삽입 이벤트
			case 50:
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

	//========================================================================================
    // Insert Media(Picture, Camera, Capture)
    //========================================================================================
	boolean mIsImageReplace = false;

	// 0: 갤러리, 1: 카메라
	DialogInterface.OnClickListener mOnReplaceImageListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// OnInsertImage set mIsReplace before this chooser opened. The gallery row forwards
			// it, and the camera path reads it later in OnResizeImage.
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

	/**
	 * Runs on the main thread after the web download thread ends. It inserts the downloaded image
	 * and deletes the downloaded copy, and does nothing when the download produced no file.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			// Skipped while any save runs. The temp copy takes the open file's name: for
			// /docs/a.docx the part from the last slash is "/a.docx", so the copy is
			// TEMP_SAVE_PATH + "/a.docx".
			if (!mbSaveing) {
				msg.getData();
				int index = mstrOpenFilePath.lastIndexOf('/');
				String saveString = mstrOpenFilePath.substring(index, mstrOpenFilePath.length());
				File path = new File(CMDefine.OfficeDefaultPath.getInstance(EvBaseEditorActivity.this).TEMP_SAVE_PATH());
				// Creates the temp-save folder in case it is missing.
				path.mkdirs();
				mTempFilePath = CMDefine.OfficeDefaultPath.getInstance(EvBaseEditorActivity.this).TEMP_SAVE_PATH() + saveString;
				// Must be set before the engine save starts, because OnSaveDoc reads it to store
				// the temp-to-original path mapping and to skip the normal post-save bookkeeping.
				mTempSaveMode = true;
				try {
					// If the window is already gone, this returns before the engine is asked to
					// save. mTempFilePath has already been set by then; mTempSaveMode is cleared.
					showDialog(11);
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
					mTempSaveMode = false;
					return;
				}
				// The result of this recovery save comes back through OnSaveDoc, which clears
				// mTempSaveMode on success.
				if (mEvInterface != null) {
					mEvInterface.ITempSaveDocument(mTempFilePath);
				}
				// If the recovery save is still running 10000 ms later, message 3 for dialog 11
				// goes to the base handler and the auto-save dialog 56 is shown. That dialog's
				// Cancel button calls ICancel on the engine.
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
				mTempSaveDelayDialogHandler.postDelayed(mTempSaveDelayDialogRunnable, 10000L);
			}
		}
	};

	/**
	 * Order matters. The locale and view mode are set before the base onCreate, and the ruler is
	 * bound to the screen view the base class created. checkTempFileOpen runs last and
	 * dereferences mstrOpenFilePath, so the base onCreate must already have set it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mCurrentLocale = Locale.getDefault();
		
		mEV_VIEW_MODE = 0;

		super.onCreate(savedInstanceState);

		// A layout without a ruler leaves this null; every later use of the ruler checks for that.
		mRulerView = (RulerView) findViewById(R.id.ruler_view);// Ruler 생성
		if(mRulerView != null)
			mRulerView.Init(this, getScreenView());
		// An intent carrying INTCMD 1 starts the recovery timer here, without waiting for
		// OnTotalLoadComplete.
		tempSaveForNewDoc();
		checkTempFileOpen();
	}
	
	/**
	 * Releases the ruler and drops work queued on handler, m_oHandler and the table menu before
	 * the base teardown, so none of it runs against a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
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
	
	/**
	 * After a screen change, the free-draw and pen options are reinitialised. In action modes 5, 8
	 * and 11 (11 is the lasso mode set by onStartLASSO), a synthetic ACTION_UP at 0,0 closes the
	 * gesture left open.
	 */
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

	/**
	 * Called for activity message 10. Like NewDocumentMode (message 8), it sets the device
	 * resolution only while the activity is not paused.
	 */
	protected void TemplateDocumetMode() // 템플릿 New 닥 모드
	{
		if(!mbIsPaused)	setDeviceResolution();
	}

	protected void NewDocumentMode() // 뉴 닥 모드
	{
		if(!mbIsPaused)	setDeviceResolution();
	}

	/**
	 * Engine callback that ends every save started here: plain save, save-as, recovery save, PDF
	 * export and cloud print. It first sends message 3 to the base handler for dialogs 11, 51 and
	 * 56 (save, PDF export and auto-save progress), then routes exports and cloud print away from
	 * the normal path.
	 */
	@Override
	public void OnSaveDoc(int bOk) {
		messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 51, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 56, null, 0));
		
		// A PDF export driven by the file sharer takes the result; none of the save bookkeeping
		// below runs.
		if (mFileSharer.isExporting()) {			
			mFileSharer.onResultPDFExport(bOk);
		} else {
			// For cloud print, the written PDF goes to the print adapter; mbSaveing and the other
			// flags stay as they were.
			if (mbIsCloudPrint && NativePdfExportPrintAdapter.isPrinting()) {

				mNativePdfExportPrintAdapter.makePdf();

			} else {
				// Clearing mbSaveing lets tempSaveMessageHandler run again. mbSaveCheck is set for
				// every finished non-PDF save, failed ones included.
				mbSaveing = false;			
				if (mbPdfExport == false) {
					mbSaveCheck = true;
				}
				
				// Releases the orientation lock taken by SaveDocument or OnSaveAsDocument.
				unlockScreenOrientation();
				onAfterSaved();

				// Each result code is named by its log text. 1 and -19 (success and file not
				// modified) share the success path.
				switch (bOk) {
				case 1:
				case -19:
					// Internal command types 1 to 3 are reset to 0 after an ordinary save, but
					// kept for a PDF export or a recovery save.
					if (mInternalCmdType == 2 || 
							mInternalCmdType == 1 || 
							mInternalCmdType == 3) {
						if (mbPdfExport == false && mTempSaveMode == false)
							mInternalCmdType = 0;
					}
					
					// A save that targets synced storage continues with the sync screen; its
					// result comes back as request 50.
					if (mSaveWebStorage != false) {
						uploadWebStorage();
					}

					// The thumbnail is requested for the file just written: the open path, or the
					// save-as target when this was a save-as.
					mCheckOriginalKeep = false;
					mstrRequestThumbnailPath = mstrOpenFilePath;
					
					if ( mbIsSavedAs == true ) {			
						CMLog.d(LOG_CAT, "mFileSaveAs = " + mFileSaveAs);		
						mstrRequestThumbnailPath = mFileSaveAs;
					}
					
					// The thumbnail request flag is not set when the activity finishes after
					// saving, nor for a PDF export.
					if (mbSaveAndFinish != true && !mbPdfExport) {
						CMLog.w(LOG_CAT, "OnSaveDoc : set to call getPageThumbnail()");
						mRequestThumbnailOnSave = true;			
					}
					
					// From API 11 the written file is announced to the media scanner: the PDF path
					// for an export, the new path for a save-as, otherwise the open path. Recovery
					// saves are not announced.
					if (Build.VERSION.SDK_INT >= 11 && !mTempSaveMode) {
						if (mbPdfExport) {
							onMediaDBBroadCast(mstrPdfExportFilePath);
						} else if (mbIsSavedAs) {
							onMediaDBBroadCast(mFileSaveAs);
						} else {
							onMediaDBBroadCast(mstrOpenFilePath);
						}
					}

					// TitleRename clears mFileSaveAs, so it must run after the media broadcast
					// above has read it.
					mbIsSavedAs = false;
					mMainActionBar.showFileName(true);
					TitleRename();
					
	        		// Recent and favourite entries are updated only for a local file (service type
	        		// -1) after a real document save.
	        		if (mstrOpenFilePath != null && mSyncFileServiceType == -1 && !mbPdfExport && !mTempSaveMode) {
	        			RecentFileManager recent = RecentFileManager.getInstance();
	        			recent.InsertFileInfoToDB(this, mstrOpenFilePath);
	        			
	        	        FavoriteListManager favorite = FavoriteListManager.getInstance(this);
	        	        favorite.UpdateFileInfoToDB(mstrOpenFilePath);
	        		}
	        		
					CMLog.d(LOG_CAT, "EV_PROCESS_SUCCESS | EV_FILE_NOT_MODEFIED = ");	
	        		
					// Open type 0 marks the file as saved in place, so a later OnSave writes
					// directly instead of going to save-as.
					if (mTempSaveMode == false && mbPdfExport == false) {
						mView.SetOpenType(0);
					}
					
					m_nErrMsgId = 0;
					
					// Back-key save: the thumbnail is requested on the main looper and
					// OnDrawGetPageThumbnail finishes the activity. When an upload is pending,
					// resultWebStorage does this instead.
					if (mIsBackPressSave & mSaveWebStorage != true) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								getPageThumbnail(mnSaveThumbOption);
							}
						});
					}
					
					// Stores temp path to original path in a preference. checkTempFileOpen reads
					// this mapping when the temp copy is opened later.
					if (mTempSaveMode == true) {
						CMLog.d("hizoa", "TempSave Complete");
						RuntimeConfig.getInstance().setStringPreference(EvBaseEditorActivity.this, mTempFilePath, mstrOpenFilePath);
						mTempSaveMode = false;
					}						

					break;
				// Failure codes only choose the toast text. -16 and -18 share the storage message,
				// and -17 also sets mbFileWriteErr.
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
					m_nErrMsgId = 0;
					break;
				// Any code not listed gets the generic unknown-error message; 48 and the success
				// path leave the id at 0, so no toast.
				default:
					CMLog.d(LOG_CAT, "EV_INTERNAL_ERROR = ");
					m_nErrMsgId = R.string.fm_err_unknown;
					break;
				}

				if (m_nErrMsgId > 0) {
					onToastMessage(m_nErrMsgId);
				}
				// Auto-save test mode 4 closes the activity after every save result.
				if (mAutoSaveTest == 4) {
					finishAutoTest();
				}

				// The waiting caller is notified once, whether or not the save succeeded.
				if (mNewOpenHandler != null) {
					mNewOpenHandler.sendEmptyMessage(1);
					mNewOpenHandler = null;
				}
				
				// The word editor re-applies its reflow text mode after saving.
				if(this instanceof WordEditorActivity) {
					WordEditorActivity worEditorActivity = (WordEditorActivity)this;
					if(worEditorActivity.getReflowText()) {
						worEditorActivity.onReflowText();
					}
				}
				
				// A document saved in viewer mode is switched back to view mode on the next
				// main-loop pass, except in type 2 documents and for PDF exports.
				if (IsViewerMode() && mDocType != 2 && mbPdfExport != true) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ChangeViewMode(1);
						}
					});
				}

				// Reset last so every branch above still sees whether this was a PDF export.
				mbPdfExport = false;
				setIsRunSaveDocument(false);
				// Recreates the custom temp folder if it is missing.
				if (FileUtils.isDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this)) == false) {
				    FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this), true, getApplicationContext());
				}
			}
		}
	}

	/**
	 * After the thumbnail of a back-key save is drawn, the flag is cleared and finish is posted,
	 * so the activity closes only after the thumbnail exists.
	 */
	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {
		super.OnDrawGetPageThumbnail(nPageNum);

		if (mIsBackPressSave) {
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
		// Passes the new mode type and the extension type to the screen view.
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

	/**
	 * A new document goes through the load-complete path with 0; OnLoadComplete is empty in this
	 * class.
	 */
	@Override
	public void OnNewDoc(int bOk) {
		OnLoadComplete(0);
	}

	@Override
	public void OnInsertTableMode() {
	}

	/**
	 * Repaints the shape drawing overlay when it is on screen, since undo or redo changes the
	 * document under it.
	 */
	@Override
	public void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2) {
		if (mShapeDrawingLayout != null && mShapeDrawingView != null && mShapeDrawingView.isShown())
			mShapeDrawingView.invalidate();
	}
	
	/**
	 * Engine notices. 1 shows the selection-limit toast; 3 and 4 set the password style; 5 and 6
	 * switch gestures to single or multi-select, in edit mode only; 7 leaves cropping and restores
	 * the main bar; 11 to 13 show unsupported-effect or header/footer toasts. Other codes are
	 * ignored.
	 */
	@Override
	public void OnCoreNotify(int nNotifyCode)
	{
		CMLog.v("OnCoreNotify", "code = " + nNotifyCode);
		switch (nNotifyCode)
		{
			case 1:
				Toast.makeText(this, R.string.multi_selection_limit_message, Toast.LENGTH_SHORT).show();
				break;
			case 3:
			case 4:
				mMainActionBar.setPassWordStyle();
				break;
			case 5:
				if (!mIsViewerMode) {
					Toast.makeText(this, R.string.toastpopup_single_select, Toast.LENGTH_SHORT).show();
					mView.mGestureProc.mIsMultiSelectionMode = false;
				}
				break;
			case 6:
				if (!mIsViewerMode) {
					Toast.makeText(this, R.string.toastpopup_multi_select, Toast.LENGTH_SHORT).show();
					mView.mGestureProc.mIsMultiSelectionMode = true;
				}
				break;
			case 7:
				if (mView.mGestureProc.mIsCroppingMode) {
					mView.mGestureProc.mIsCroppingMode = false;
					if (mActionTitleBar.isShow())
						mActionTitleBar.hide();
					if (mMainActionBar != null)
						mMainActionBar.show();
				}
				break;
			case 11:
				Toast.makeText(this, R.string.dm_not_support_3drotation_and_3dbevel, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(this, R.string.dm_not_support_3dbevel, Toast.LENGTH_SHORT).show();
				break;

			case 13:
				Toast.makeText(this, R.string.header_footer_textover_message, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void OnCoreNotify2(int nNotifyCode, int nData)
	{
	}
	
	/**
	 * Returns false when the document is not synced, so OnSave continues locally. Otherwise it
	 * returns true whether or not the network is up; only with a connection does it save (save-as
	 * when the open type is not 0) and mark the save for upload.
	 */
	private boolean checkWebStorage() {
		if (mSyncFilePath == null || mSyncFileStorageId == null)
			return false;
		else if(!Utils.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.cm_err_network_connect), Toast.LENGTH_SHORT).show();
		} else {
			if (mView.GetOpenType() != 0) {
				OnSaveAs();
			} else {
				SaveDocument(mstrOpenFilePath);
			}
			mSaveWebStorage = true;
		}
		return true;
	}

	/**
	 * Opens the file sync screen for the file just written: the exported PDF if any, else the
	 * save-as target when mSaveAsWebStorage is set, else the open file. The result arrives as
	 * request 50.
	 */
	private void uploadWebStorage() {
		final Intent saveAsIntent = new Intent(this, FileSyncActivity.class);

		String path = "";
		if (mSaveAsWebStorage)
			path = mFileSaveAs;
		else
			path = mstrOpenFilePath;

		if (mbPdfExport) {
			path = mstrPdfExportFilePath;
		}
		saveAsIntent.putExtra("key_current_file", path);
		saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
		saveAsIntent.putExtra("key_sync_file_id", mSyncFileId);
		saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
		saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
		saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
		saveAsIntent.putExtra("key_saveas", mSaveAsWebStorage);

		startActivityForResult(saveAsIntent, 50);
		
		// During a back-key save mSaveWebStorage stays set, so OnSaveDoc skips its own thumbnail
		// request and resultWebStorage handles closing.
		if (!mIsBackPressSave) {
			mSaveWebStorage = false;
		}
		
		mSaveAsWebStorage = false;
	}
	
	/**
	 * Applies the sync screen's result. On success it takes the returned cloud identifiers,
	 * refreshes the thumbnail and the recent entry, updates the favourite entry only when the
	 * service name matches the first configured cloud service, and for vendor FV05 marks the
	 * upload in a multi-process preference.
	 */
	private void resultWebStorage(int resultCode, Intent intent) {
		switch (resultCode) {
			case PODefine.Result.RESULT_FILE_SYNC_OK:
				mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
				mSyncFilePath = intent.getStringExtra("key_sync_file_path");
				mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
				mSyncFileId = intent.getStringExtra("key_sync_file_id");
				mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
				mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
				mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
				mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
				mSyncFileSize = intent.getLongExtra("key_sync_size", 0);
				getPageThumbnail();
				RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath,
						mSyncFileSize,
						mSyncFileUpdatTime,
						mSyncFileServiceType, 
						mSyncFileStorageId,
						mSyncFileId,
						mSyncFileTargetId,
						mSyncFileContentSrc);
				if ((WebStorageAPI.WSConfigDataList.get(mSyncFileServiceType).WSName)
						.equalsIgnoreCase(MyApplication.CLOUD_SERVICE_NAME[0])) {
					FavoriteListManager favorite = FavoriteListManager.getInstance(this);
					favorite.UpdateFileInfoToDB(mSyncAbsolutePath,
							mSyncFileSize,
							mSyncFileUpdatTime,
							mSyncFileServiceType, 
							mSyncFileStorageId,
							mSyncFileId, 
							mSyncFileTargetId, 
							mSyncFileContentSrc);
				}
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("key_is_uploaded_file", true);
					edit.commit();
				}
				m_nErrMsgId = 0;
				break;
			// Cancel shows the canceled message, a failure the unknown-error message, and a
			// refresh failure no toast.
			case PODefine.Result.RESULT_FILE_SYNC_CANCEL:
				m_nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			case PODefine.Result.RESULT_FILE_SYNC_FAIL:
				m_nErrMsgId = R.string.fm_err_unknown;
				break;
			case PODefine.Result.RESULT_FILE_SYNC_FAIL_REFRESH:
				m_nErrMsgId = 0;
				break;
		}
		
		if (m_nErrMsgId > 0) {
			onToastMessage(m_nErrMsgId);
		}
		
		// Back-key flow: the posted thumbnail request leads to OnDrawGetPageThumbnail, which
		// finishes the activity.
		if(mIsBackPressSave) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getPageThumbnail();
				}
			});
		}
	}


	
	// 저장하기 
	public void OnSave(Handler newOpenHandler) {
		//new 생성자로 넘어온 Handler를 Member 변수에 넣는다.
		mNewOpenHandler = newOpenHandler;
		
		// Plain save entry; newOpenHandler is stored before any early return. Local FV13 files
		// with low storage are refused, and synced files go to checkWebStorage. Files that cannot
		// be written in place go to save-as, and format conversion or column loss is warned about
		// first. Otherwise the file is saved to the open path.
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && 
				mSyncFileServiceType == -1 && 
				!FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
			return;
		} 
		else if (checkWebStorage())
			return;
		
		// Uses resize mode with the keyboard hidden while saving.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Goes to save-as instead of writing in place when the open type is not 0, the folder is
		// not writable, the original must be kept, or the document is encrypted.
		if (mView.GetOpenType() != 0
				|| !FileUtils.isSavableDirectory(this, mstrOpenFilePath)
				|| mCheckOriginalKeep || bEncryptDoc ) {
			OnSaveAs();
			return;
		}
		
		onCheckTypeSave();
		
		// When the newer-format save option is off, flagged types get popup 25. When it is on,
		// vendor FV03 gets popup 31 if a complex column layout would be lost.
		if (!CMModelDefine.B.SAVE_2007()) {
			if(mIsDifType) {
				if(mMsgPopup != null && mMsgPopup.isShowing()) {
					mMsgPopup.dismiss();
				}
				showDialog(25);
				return;
			}
		} else {
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && !mIsDifType && mEvInterface.IIsComplexColumn()) {
				// Tells popup 31 to save in place rather than open save-as.
				mbSaveAs = false;
				showDialog(31);
				return;
			}
		}
		
		SaveDocument(mstrOpenFilePath);
	}
	
	/**
	 * On a locale change, any open popup gets new texts. The insert panels then recompute their
	 * grid columns for the new configuration before the base class handles it.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ){
		
		if (!mCurrentLocale.equals(newConfig.locale)) {
			mCurrentLocale = newConfig.locale;
			onLocaleChanged();
		}		
		
		{
			// Panels 16, 17 and 19 are cast to the symbol, shape and shape-replace panels, and
			// each is adjusted only once its grid exists.
			EditPanelInsertSymbol symbolPanel = (EditPanelInsertSymbol)mMainActionBar.mPanelEditMain.getPanel(16);
			if(symbolPanel != null && symbolPanel.getGridViewArray() != null)
				symbolPanel.setColumns();
			
			EditPanelInsertShape shapePanel = (EditPanelInsertShape)mMainActionBar.mPanelEditMain.getPanel(17);
			if(shapePanel != null && shapePanel.getGridViewArray() != null)
				shapePanel.setColumns();
			
			EditPanelShapeReplace replacePanel = (EditPanelShapeReplace)mMainActionBar.mPanelEditMain.getPanel(19);
			if(replacePanel != null && replacePanel.getGridViewArray() != null)
				replacePanel.setColumns();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Re-texts the open popup in place. 24, 25 and 31 get their message. 59 gets its message and
	 * two buttons and returns early. The rest below share the save title and three button labels.
	 */
	private void onLocaleChanged() {
		if (mMsgPopup != null && mMsgPopup.isShowing()) {
			switch (m_nPopupType) {
				case 24:
					mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));
					break;
				case 25:
					mMsgPopup.setMessage(getString(R.string.dm_save_officex_to_office));
					break;
				case 31:
					mMsgPopup.setMessage(getString(R.string.dm_lose_column_information));
					break;
				case 59:
					mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform_error));
					mMsgPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText(R.string.cm_btn_cancel);
					mMsgPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText(R.string.cm_btn_done);
					return;
				default:
					break;
			}
			
			mMsgPopup.setTitle(R.string.cm_btn_save);
			mMsgPopup.getButton( DialogInterface.BUTTON_NEGATIVE ).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton( DialogInterface.BUTTON_NEUTRAL ).setText(R.string.dm_discard);
			mMsgPopup.getButton( DialogInterface.BUTTON_POSITIVE ).setText(R.string.cm_btn_ok);
			
			// A broadcast slave's save confirmation depends on whether the master changed the
			// document.
			if (m_nPopupType == 24 && isBroadcastSlave()) {
				String strMessage = "";
				if (m_bBroadcastChange)
					strMessage = getString(R.string.bc_msg_change_document) + 
								"\n" + getString(R.string.bc_msg_change_document_save);
				else
					strMessage = getString(R.string.bc_msg_save_confirm);
				mMsgPopup.setMessage(strMessage);
			}

			// Popup 52 is closed and cleared, and the send-mail action is run again from scratch.
			if (m_nPopupType == 52) {
				mMsgPopup.dismiss();
				mMsgPopup = null;
				m_nPopupType = 0;
				
				//! Resend ActionSendMail()
				onActionSendMail();
			} else if (m_nPopupType == 54) {
				// Popup 54 is the image-source chooser from OnInsertImage. Its adapter reloads the
				// row texts in notifyDataSetChanged.
				mMsgPopup.setTitle(R.string.popup_str_search);
				
				if (mMsgPopup.getListView() != null) {
					if (mMsgPopup.getListView().getAdapter() instanceof ImageInsertAdapter) {
						ImageInsertAdapter adapter = (ImageInsertAdapter)mMsgPopup.getListView().getAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Picks the backup path. "report.docx" becomes "report_backup.docx" in the same folder. If
	 * that exists or the name is too long, suffixes "(1)" to "(999)" are tried and the first free
	 * name is returned, or "" when all are taken. filePath must contain a dot, which SaveDocument
	 * checks first.
	 */
	private String backUpFileLengthCheck(final String filePath){
		
		int nIndex = filePath.lastIndexOf('.');	//확장자 검사위해서...
		String tempName = filePath.substring(0, nIndex);
		String tempExt = filePath.substring(nIndex+1);
		String filename = tempName + "_backup." + tempExt;
		File tempFile = new File(filename);

		int nIndexSeparator = filename.lastIndexOf('/'); 		//절대게경에 Directory의 위치를 확인한다.
		// Length of the name part, including its leading slash. It is compared with the maximum
		// plus 5 to leave room for a "(n)" suffix.
		int fileNameLength = filename.length() - nIndexSeparator; 			//짤라내야할 파일 길이 
		int nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH+5;  		// 전체 길이 비교위해서 나의 길이에 5를 더해준다. ("( 5 ).pptx" )
		
		/**
		 * 	해당파일이름이 기 존재하거나 최대 길이보다 클 경우 
		 */
		if (tempFile.exists()  || fileNameLength >= nMAX_LENGTH ) {
			for (int i = 1; i < 1000; i++) { // 존재하지 않는 파일 이름을 찾는다
				// 기존파일이있으면 현재 숫자를 붙여서 새로만든다.
				String preFix = String.format("(%d)", i);
				String fileName = tempFile.getName();
				String fileExt = "";
				nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH+5;
				
				if (!tempFile.isDirectory()) {
					int index = fileName.lastIndexOf('.');
					if (index > 0 || fileName.length() - index <= 5) {
						fileExt = fileName.substring(index);
						fileName = fileName.substring(0, index);
					}//if
				}else{
					nMAX_LENGTH = FMDefine.MAX_FILENAME_LENGTH;
				}//if
				
				// When base name plus suffix plus extension exceeds the limit, the base name is
				// cut so that all three fit exactly.
				int nOverSize = nMAX_LENGTH - (fileName + preFix + fileExt).length();

				// 파일이름의 길이가 최대 길이보다 큰 경우
				if(nOverSize < 0){
					//GetMaxTest --> "( ).ext"
					fileName = fileName.substring(0, nMAX_LENGTH -  (preFix + fileExt).length());
				}//if
				
				File tempTestFile = new File(tempFile.getParent() + "/" + fileName+ preFix + fileExt);
				if (tempTestFile.exists())
					continue;
				
				return tempTestFile.getAbsolutePath();// 존재하지 않는 파일 이름으로 반환
			}//for
			return "";
		}else{
			return tempFile.getAbsolutePath();
		}		
	}
	
	/**
	 * Starts an in-place save whose result arrives in OnSaveDoc. It shows save progress 11 and
	 * locks orientation, may write a backup of the original file, and only then asks the engine to
	 * save with option 2.
	 */
	protected void SaveDocument( String strSaveFile){
		/*
		 * 1. SaveDocument()고 했을때!
		 * 		- 최초에 열었을때 원본을 복사해서 원본복사 파일로 만든다
		 * 
		 */
		showDialog(11);
		
		lockScreenOrientation();
		
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}
		
		// The backup is made only for open types 0 and 4, only when backup preference 12 is on,
		// and never for files that CMModelDefine.isKkExternalFile reports.
		if((mView.GetOpenType() == 0 || mView.GetOpenType() == 4)
			&& RuntimeConfig.getInstance().getBooleanPreference(this, 12, false)
			&& !CMModelDefine.isKkExternalFile(mstrOpenFilePath)
			) {
			final File sourceFile = new File(mstrOpenFilePath);
			
			String targetFileName = null;
			//파일길이 체크
			int nIndex = mstrOpenFilePath.lastIndexOf('.');	//확장자 검사위해서...
			//파일명 길이가 확장자를 벗어나거나..
			if (nIndex > 0 && (nIndex > (mstrOpenFilePath.length()-6)) && nIndex != mstrOpenFilePath.length()-1) {
				targetFileName = backUpFileLengthCheck(mstrOpenFilePath);
			}
			else targetFileName = mstrOpenFilePath + ".bak";
			
			final File targetFile = new File(targetFileName);
			copyFile(sourceFile, targetFile);
		}
		
		// An empty target sends the dialog message, unlocks orientation and reports that nothing
		// can be saved; any backup above has already been written.
		if (strSaveFile == null || strSaveFile.length() == 0) {
			Message msg = fillMsg( 3, dialogId, 11, null, 0 );
			messageHandler.sendMessage(msg);
			
			unlockScreenOrientation();
			
			onToastMessage(R.string.fm_property_no_save);
			return;
		}
		
		// The flags go up just before the engine call, so OnSaveDoc and the recovery handler see a
		// save in progress.
		mbSaveing = true;
		setIsRunSaveDocument(true);
		onBeforeSave();
		mEvInterface.ISaveDocument(strSaveFile, 2);
	}
	
	/**
	 * Copies sourceFile to targetFile through file channels in 64 KB transfers, after checking
	 * free space on the target volume. It returns false if the volume cannot be queried, space is
	 * short, copying throws or closing fails; the first and third cases also toast. On success the
	 * copy is announced to the media scanner.
	 */
	private boolean copyFile(File sourceFile, File targetFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcIn = null;
		FileChannel fcOut = null;
		
		int freeBlock;
		int blockSize;
		final int CHANNEL_BUFFER_SIZE = 64 * 1024;
		final int HUGE_FILE_SIZE = 5 * 1024 * 1024;
		boolean bCloseFailed = false;
		
		try {
			StatFs sf = new StatFs(targetFile.getParent());
			freeBlock = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
		} catch (IllegalArgumentException e) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}

		try {
			fis = new FileInputStream(sourceFile);
			fcIn = fis.getChannel();

			long inLen = fcIn.size();
			
			fos = new FileOutputStream(targetFile);
			fcOut = fos.getChannel();
			// Required space is the file size plus half of it, but the extra is capped at 2.5 MB.
			// A 2 MB file needs 3 MB; a 10 MB file needs 12.5 MB.
			long realSize = inLen > HUGE_FILE_SIZE ? inLen + HUGE_FILE_SIZE / 2 : inLen + inLen/2;
			
			// Space is compared in blocks: with 4096-byte blocks, 3 MB needs 768 free blocks.
			if (freeBlock < (realSize/blockSize)) {
				targetFile.delete();
				return false;
			}
			
			// Write channel to byte buffer
	        	
	        	long nIdx = 0;
	        	long nPart = 0;
	        	// transferTo may move fewer bytes than asked, so the position advances by what it
	        	// returns until the whole length is copied.
	        	while (nIdx < inLen) {
	        		nIdx += fcIn.transferTo(nIdx, CHANNEL_BUFFER_SIZE, fcOut);
	        		nPart++;
	        	}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			try {
				if (fcIn != null)
					fcIn.close();
				if (fis != null)
					fis.close();
				if (fcOut != null)
					fcOut.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				bCloseFailed = true;
			}
		}
		
		// A failed close counts as a failed copy, even when every byte was transferred.
		if (bCloseFailed)
			return false;
		
		if(Build.VERSION.SDK_INT >= 11) {
			onMediaDBBroadCast(targetFile.toString());
		}
		
		return true;
	}
	
	// Shows the saved-as file name in the title bar.
	private void TitleRename()
	{
		// After a successful save-as, the new path becomes the open path and its extension type is
		// read from the engine. Without a save-as, the standard UI shows the title only when no
		// unsaved changes remain.
		if (mFileSaveAs != null) {
			mMainActionBar.setTitle( FileUtils.getFileName(mFileSaveAs) );
			mstrOpenFilePath = mFileSaveAs;
			
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mMainActionBar.showTitle(true);
			mFileSaveAs = null;
		} else if (CMModelDefine.B.USE_STANDARD_UI() && !mEvInterface.IDocumentModified_Editor()) {
			mMainActionBar.showTitle(true);
		}
	}
	
	/**
	 * Starts a save-as to newPath. The engine writes with option 2 when pen drawing is kept and 0
	 * otherwise, and OnSaveDoc finishes the job using mbIsSavedAs and mFileSaveAs.
	 */
	public void OnSaveAsDocument( String newPath, boolean bSavePendraw )
	{
		// The SAVE_AS flag makes onCreateDialog give the save progress dialog the save-as title
		// when it builds it.
		Bundle isSaveAs = new Bundle();
		isSaveAs.putBoolean("SAVE_AS", true);
		showDialog(11, isSaveAs);
		lockScreenOrientation();
		mbSaveing = true;
		mbIsSavedAs = true;
		mFileSaveAs = newPath;

		onBeforeSave();
		
		// Forces the modified flag, except on the first save-as after the flag was cleared.
		if (mSetForceDocumentModifiedOnNextSaveAs) 
			mEvInterface.ISetForceDocumentModified(true);
		else 
			mSetForceDocumentModifiedOnNextSaveAs = true;
		
		setIsRunSaveDocument(true);
		
		if (bSavePendraw) {
			mEvInterface.ISaveDocument(newPath, 2);
		} else{
			mEvInterface.ISaveDocument(newPath, 0);
		}
		
		// The engine's opened-file list now names the new path, with the same temp path as before.
		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface.AddOpendFileList(newPath, mTempPath);

	}
	//========================================================================================
	// Save
	//========================================================================================

	/**
	 * 새이름으로 저장하기 : Activity 호출
	 */
	public void OnSaveAs()
	{
		// Save-as entry with the same storage and format checks as OnSave. When they pass, it
		// hides the keyboard and opens the save-as screen instead of writing.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
		}
		else {

			onCheckTypeSave();

			if(!CMModelDefine.B.SAVE_2007()) {
				if(mIsDifType){
					if(mMsgPopup != null && mMsgPopup.isShowing()) {
						mMsgPopup.dismiss();
					}
					showDialog(25);
					return;
				}
			} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && mIsDifType == false && mEvInterface.IIsComplexColumn() == true){
				// Popup 31's Save button reads this and opens the save-as screen.
				mbSaveAs = true;
				showDialog(31);
				return;
			}

			EvUtil.hideIme(this, mView.getWindowToken());

			OnSaveAsActivity();
		}
	}

	/**
	 * 새이름으로 저장하기 : Activity 실행
	 */
	public void OnSaveAsActivity() {
		// Builds the save-as request. The content mode is the save type from CheckSaveDocType,
		// plus 65536 when the file has open type 0 in a writable folder: save type 2 becomes
		// 65538.
		int nContentType = CheckSaveDocType();
		int nContentMode = 0;
		if (mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath)){
			nContentMode = 65536 + nContentType;
		} else {
			nContentMode = nContentType;
		}

		Intent oIntent = new Intent(this, SaveAsActivity.class);

		// Without the newer-format option, types 4 to 6 are mapped to 1 to 3. This runs after
		// nContentMode was set, so it affects only the extension of a broadcast slave's file name
		// below.
		if( CMModelDefine.B.SAVE_2007() == false )
		{
			if(nContentType == 4)
			{
				nContentType = 1;
			}
			else if(nContentType == 5)
			{
				nContentType = 2;
			}
			else if(nContentType == 6)
			{
				nContentType = 3;
			}
		}

		String path = new String(mstrOpenFilePath);

		// For a folder that cannot be written, the suggested path is rebuilt from the last-folder
		// preference 15. It falls back to the external storage root when the preference is missing
		// or equals "/".
		if( !FileUtils.isSavableDirectory(this, mstrOpenFilePath) ){
			String tmpPath = EnvironmentUtils.getExternalStorageDirectory(this).toString();

			path = RuntimeConfig.getInstance().getStringPreference(this, 15, tmpPath);
			if(path.equals("/")) {
				path = tmpPath;
			}

			// A broadcast slave names the file after the room title plus the save type's
			// extension; otherwise the open file's name is kept.
			if(isBroadcastSlave()) {
				path += "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(nContentType, true);
			} else {
				path += "/" + FileUtils.getFileName(mstrOpenFilePath);
			}
		}

		oIntent.putExtra("key_filename", mDocExtensionType);
		oIntent.putExtra("key_current_file", path);	// 경로의 위치를 수정해서 넘겨줌
		oIntent.putExtra("key_content_mode", nContentMode);
		oIntent.putExtra("key_save_menu", mSaveMenu);
		oIntent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		oIntent.putExtra("INTCMD", getInternalCmdType() );
        // Sync identifiers are passed only for a synced document.
        if(mSyncFileServiceType != -1){
            oIntent.putExtra("key_sync_file_path", mSyncFilePath);
            oIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
            oIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
            oIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
        }
		startActivityForResult(oIntent, 12);
	}

	//========================================================================================
	// Export To Pdf
	//========================================================================================

	/**
	 * PDF 내보내기
	 */
	public void OnExportToPdf()
	{
		// Opens the PDF export screen; its result (request 29) starts the engine save. The word
		// editor's reflow text mode (IsWebMode 1) is refused with a toast.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
		}
		else {

			if((this instanceof WordEditorActivity) && mEvInterface.IsWebMode() == 1)
			{
                onToastMessage(R.string.toastpopup_cannot_pdf_export_for_reflow_text);
				return;
			}

			int nContentType = CheckSaveDocType();
			int nContentMode = 0;

			nContentMode = nContentType;
			Intent oIntent = new Intent(this, ExportToPdf.class);

			String path = new String(mstrOpenFilePath);

			// The path is moved to the external storage root only when the folder cannot be
			// written and FileUtils.isSdcard is false.
			if (!FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !FileUtils.isSdcard(this))
			{
				String LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
				path = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(mstrOpenFilePath);
			}

			oIntent.putExtra("key_filename", mDocExtensionType);
			oIntent.putExtra("key_current_file", path);
			oIntent.putExtra("key_content_mode", nContentMode);
			oIntent.putExtra("INTCMD", getInternalCmdType());
			startActivityForResult(oIntent, 29);
		}
	}

	//========================================================================================
	// Print
	//========================================================================================
	/**
	 * File Print
	 */
	public void OnPrintActivity()
	{
		// Printing starts from the file on disk. When the open path does not exist, a notice
		// dialog is shown instead.
		File file = new File(mstrOpenFilePath);

		if(!file.exists())
		{
			final AlertDialog m_oMsgDialog  = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(getString(R.string.cm_notification_title))
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
			m_oMsgDialog.setCanceledOnTouchOutside(false);
			m_oMsgDialog.show();
		}
		else
		{
			Intent oIntent = new Intent(this, PrintActivity.class);
			oIntent.putExtra("key_filename", mstrOpenFilePath);
			startActivityForResult(oIntent, 15);
		}
	}

    /**
     * Opens the resize screen with the selected object's size, capped at 558, and a type tag
     * chosen by control type: 4 is table (with column and row counts), 5 and 13 are image, 9 is
     * line, 31 is multi, anything else is etc.
     */
    private void OnResizeObjActivity() {
        mOriginalWidth = Math.min(558, mView.GetObjCtrlSize().x);
        mOriginalHeight = Math.min(558, mView.GetObjCtrlSize().y);
        Intent insert_obj = new Intent(this, ResizeImageActivity.class);
        insert_obj.putExtra("width", mOriginalWidth);
        insert_obj.putExtra("height", mOriginalHeight);

        switch (getScreenView().GetObjCtrlType()) {
            case 4:
                int arrTableMaxRowColInfo[] = new int[2];
                mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(arrTableMaxRowColInfo);
                int nCol = arrTableMaxRowColInfo[0];
                int nRow = arrTableMaxRowColInfo[1];
                insert_obj.putExtra("col", nCol);
                insert_obj.putExtra("row", nRow);
                insert_obj.putExtra("type", "table");
                break;
            case 5:
            case 13:
                insert_obj.putExtra("type", "image");
                break;
            case 9:
                insert_obj.putExtra("type", "line");
                break;
            case 31:
                insert_obj.putExtra("type", "multi");
                break;
            default:
                insert_obj.putExtra("type", "etc");
                break;
        }
        insert_obj.putExtra("INTCMD", getInternalCmdType());
        startActivityForResult(insert_obj, 27);
    }

    /**
     * Tables are resized directly by the engine. Other objects change only when a dimension
     * differs from what was sent; then the shape size record for selector 16384 is edited and
     * written back, and a missing record throws.
     */
    private void OnResultResizeObjActivity(Intent data) {
        int new_width = data.getIntExtra("width", 0);
        int new_height = data.getIntExtra("height", 0);
        String objType = data.getStringExtra("type");
        CMLog.d("####", "OnResultResizeObjActivity : result type : " + objType);
        if (objType.equals("table")) {
            mEvInterface.ISetObjResize(new_width, new_height);
        } else if (mOriginalWidth != new_width || mOriginalHeight != new_height) {
            int nSelector = 16384;
            Hashtable<Integer, Object> shapeInfo = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);
            EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE)shapeInfo.get(nSelector);
            if (null == pSize){
                throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
            }
            pSize.nWidth =  new_width;
            pSize.nHeight = new_height;
            EvShapeInterfaceUtil.setShapeInfo(mEvInterface, shapeInfo);
        }
    }

    //========================================================================================
    // Insert Table
    //========================================================================================
    public void OnInsertTableActivity()
    {
        // Opens the table insert screen with the current border style. Style ids outside 1 to 6
        // fall back to 1.
        Intent insert_table	= new Intent(this, InsertTableActivity.class);
        EV.GUI_BORDER_EVENT data	= mEvInterface.IGetBorderProperty();
        int style = data.nStyleID;
        if( style < 1 || style > 6 )
            style = 1;
        insert_table.putExtra("style_num", style);
        startActivityForResult(insert_table, 5);
    }

    //========================================================================================
    // Insert Hyperlink
    //========================================================================================

    public void OnInsertHyperlinkActivity(String eHyperInfo)
    {
        // Fills the hyperlink screen from the current selection. It returns without opening the
        // screen when the selection cannot carry a link.
        boolean bHyperlinkExist = false;
        Intent insert_URL	= new Intent(this, InsertHyperlinkActivity.class);
        int ObjType = getScreenView().GetObjCtrlType();

        // Document type 2, which is cast to SheetEditorActivity below. Objects 5 to 8, 17 and 18
        // get type 1, or 4 with the existing link. Object 1 gets type 0 with the cell text, or 3
        // with the existing link.
        if(mDocType == 2)
        {
            EV.SHEET_HYPERLINK_INFO hyperlinkinfo	= mEvInterface.IGetSheetHyperLinkInfo();
            if(hyperlinkinfo != null && hyperlinkinfo.nType != 0)
                bHyperlinkExist = true;

            if( ( 5 == ObjType )	||
                    ( 7 == ObjType )	||
                    ( 6 == ObjType )	||
                    ( 18 == ObjType )	||
                    ( 17 == ObjType )  ||
                    ( 8 == ObjType )	) {
                int nHyperlinkType = 1;
                if(bHyperlinkExist) {
                    nHyperlinkType = 4;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                    insert_URL.putExtra("hyper_text", hyperlinkinfo.szHyperText);
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else if(1 == ObjType )
            {
                int nHyperlinkType = 0;

                if(bHyperlinkExist) {
                    nHyperlinkType = 3;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                    insert_URL.putExtra("hyper_text", hyperlinkinfo.szHyperText);
                }
                else {
                    insert_URL.putExtra("hyper_text", ((SheetEditorActivity)this).getCellText().toString());
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else
            {
                return;
            }
        }
        else
        {
            // Other documents: objects 5 to 8, 10, 17 and 18 get type 1, or 4 with the URL when a
            // link is set. Objects 0 and 3 require caret mode 1, 2 or 3.
            EV.HYPERLINK_INFO hyperlinkinfo	= mEvInterface.IGetHyperLinkInfo_Editor();
            int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
            if( ( 5 == ObjType )	||
                    ( 7 == ObjType )	||
                    ( 6 == ObjType )	||
                    ( 18 == ObjType )	||
                    ( 17 == ObjType ) ||
                    ( 8 == ObjType ) ||
                    ( 10 == ObjType )	) {

                int nHyperlinkType = 1;
                //if hyperlink, set url
                if(hyperlinkinfo != null && hyperlinkinfo.bUse == 1)
                {
                    nHyperlinkType = 4;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else if( ( ObjType == 0 ) || (3 == ObjType )	)
            {
                if(nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2)
                    return;
                String strText ="";
                //if hyperlink is exist
                if(hyperlinkinfo != null && hyperlinkinfo.bUse == 1)
                {
                    //set already exist hyperlink infomation
                    strText = hyperlinkinfo.szHyperText;
                    String strUrl = hyperlinkinfo.szHyperLink;

                    // An existing link that is empty or starts with tel: sends no extras, so the
                    // screen opens with its defaults.
                    if(strUrl != null && strUrl.length() > 0 && !strUrl.startsWith("tel:"))
                    {
                        insert_URL.putExtra("hyper_url", strUrl);
                        insert_URL.putExtra("hyper_text", strText);
                        insert_URL.putExtra("hyper_type", 3);

                        if(hyperlinkinfo.bAutoHyper == 1) {
                            insert_URL.putExtra("hyper_auto", true);
                        } else {
                            insert_URL.putExtra("hyper_auto", false);
                        }
                    }
                }
                else
                {
                    //if selected text is exist, set selected text
                    strText = EvInterface.getInterface().IGetMarkString();
                    // Without a link, the marked text becomes the link text with type 0.
                    insert_URL.putExtra("hyper_text", strText);
                    int nHyperlinkType = 0;
                    insert_URL.putExtra("hyper_type", nHyperlinkType);
                }
            }
            else
            {
                return;
            }
        }

        if(m_DictionaryPanel!=null&&m_DictionaryPanel.isShown())
        {
            m_DictionaryPanel.hidePanel();
        }

        startActivityForResult(insert_URL, 20);
    }

    //========================================================================================
    // Insert Color
    //========================================================================================
    public void OnColorPickerActivity(int color_type, int m_nSelectColor)
    {
        // The result comes back as request 21 and is handled by OnResultColorPickerActivity.
        Intent colorpicker	= new Intent(this, ColorPickerActivity.class);
        colorpicker.putExtra("color_type", color_type);
        colorpicker.putExtra("color_value", m_nSelectColor);

        startActivityForResult(colorpicker, 21);
    }

    private void OnInsertCells()
    {
        // The choice comes back through mEventHandler as message 50.
        DlgFactory.getInstance().createCellEventDlg(this, 50).setEventHandler(mEventHandler).show();
    }

	public void triggerInsertGallery(boolean isReplace) {

		// Remembers the replace flag so onEnableImagePicker can retry with it after the permission
		// result (request 63).
		mIsImageReplace = isReplace;
		if (Utils.isImagePickEnable(this)) {
			insertGallery(mIsImageReplace);
		}
	}

	/**
	 * Called for request 63 whatever its result; it opens the gallery only when
	 * Utils.isImagePickEnable now allows it.
	 */
	private void onEnableImagePicker() {
		if (Utils.isImagePickEnable(this)) {
			insertGallery(mIsImageReplace);
		}
	}

	public void insertGallery(boolean isReplace) {
		// Gallery pick, request 17. The title tells insert from replace, and mIsReplace is set
		// here for OnResizeImage. With no app to handle the pick, the request is dropped silently.
		Intent insertimageIntent = new Intent(Intent.ACTION_PICK);
		insertimageIntent.setType("image/*");

		if(!isReplace)
		{
			mIsReplace = false;
			insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_insert_image));
		}
		else{
			mIsReplace = true;
			insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_replace_image));
		}
		try
		{
			startActivityForResult(insertimageIntent, 17);
		}
		catch(ActivityNotFoundException e) {	return;	}
	}

	public  Uri getOutputMediaFileUri(int type){
		// Returns a file URI for a new MP4 in Movies/SMW_VIDEO, named VID_ plus a timestamp. It
		// returns null when the storage state is null, the folder cannot be made, or type is not
		// 1.
		Uri uri = null;
		if(EnvironmentUtils.getExternalStorageState(this) != null) {
			// check directory
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MOVIES), "SMW_VIDEO");
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				CMLog.d("EvBaseEditorActivity", "failed to create directory");
			}else{
				// create media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				if(type == 1){
					File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
					uri = Uri.fromFile(mediaFile);
				}
			}
		}
		return uri;

	}

	public void insertVideoCapture() {
		// Below API 24 the camera writes to a file URI chosen here; from 24 on no output is given
		// and the result intent carries the video. Quality extra 1 asks for high quality.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if(Build.VERSION.SDK_INT < 24){
			mCameraVideofileUri = getOutputMediaFileUri(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraVideofileUri);
		}
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try {
			startActivityForResult(intent, 37);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void insertVideoFile(){
		// Picks a local video file; request 38 is handled by OnResultRecordingActivity.
		Intent oIntent = new Intent(Intent.ACTION_PICK);
		oIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		oIntent.setType("video/*");
		startActivityForResult(oIntent, 38);
	}



	public void insertCamera()
	{
		// Inserts a media-store row whose data path is tmp_<millis>.jpg in the external storage
		// root, and asks the camera to write through that content URI. The result is request 18.
		String strUrl	= "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		File cameraFile	= new File(EnvironmentUtils.getExternalStorageDirectory(this), strUrl);

		ContentValues values	= new ContentValues();
		values.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
		mCameraImageUri	= getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent oIntent	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		oIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);	// extra data는 MediaStore.EXTRA_OUTPUT로만 사용해야 한다.

		startActivityForResult(oIntent, 18);
	}

	/**
	 * insert image routine
	 *
	 * @param strReplaceMode string tag ("replace", "blank")
	 */
	public void OnInsertImage(final String strReplaceMode)
	{
		// Shows the gallery/camera chooser as popup 54 in mMsgPopup. A tag of exactly "replace" or
		// "blank" selects replace mode; any other tag selects insert mode. This is set before the
		// user picks.
		ArrayList<String> _inList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));
		ImageInsertAdapter _Insert_adapter = new ImageInsertAdapter(this, R.layout.insert_image_list_item, _inList);

		AlertDialog.Builder _image_dialog;
    	if(Build.VERSION.SDK_INT >= 14) {
    		_image_dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    	} else {
    		_image_dialog = new AlertDialog.Builder(this);
    	}

    	Integer _titleId = null;
    	if(strReplaceMode.matches("replace") || strReplaceMode.matches("blank")){
    		_titleId = R.string.dm_replace_image;
    		mIsReplace = true;
    	}
    	else{
    		_titleId = R.string.dm_insert_image;
    		mIsReplace = false;
    	}
    	_image_dialog.setTitle(_titleId);
    	_image_dialog.setAdapter(_Insert_adapter, mOnReplaceImageListener);
    	m_nPopupType	= 54;
    	mMsgPopup = _image_dialog.create();
    	ListView lv = mMsgPopup.getListView();
    	lv.setDivider(new ColorDrawable(Color.parseColor(getResources().getString(R.color.dlg_divideline_color))));
    	lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
    	lv.setSelector(R.drawable.list_selector_cell_event);

    	// The title resource id is kept as the list's tag.
    	lv.setTag(_titleId);
    	mMsgPopup.setCanceledOnTouchOutside(false);
    	mMsgPopup.show();
	}

    //========================================================================================
    // Delete Cells
    //========================================================================================
    public void OnDeleteCells()
    {
        // Deletes cells with mode 0 or 1, matching the chosen row.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        builder.setTitle(R.string.dm_delete_cells);
        builder.setItems(R.array.deletecell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                case 0:
                    mEvInterface.ICellInsertDelete(1, 0);
                    break;
                case 1:
                    mEvInterface.ICellInsertDelete(1, 1);
                    break;
                }
            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

	//========================================================================================
    // Select Cells
    //========================================================================================
    public void OnSelectCells()
    {
        // The chosen row index becomes the second argument of ICaretMark(3, ...).
        AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        builder.setTitle(R.string.dm_select_cells);
        builder.setItems(R.array.selectcell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mEvInterface.ICaretMark(3, which);
            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

	//========================================================================================
    // Merge Cells
    //========================================================================================
    public void OnMergeCells()
    {
        mEvInterface.ICellMergeSeparate(0, 0, 0);
    }

	//========================================================================================
    // Split Cells
    //========================================================================================
    public void OnSplitCellsActivity()
    {
        // The split result comes back as request 25 and is read by OnResultSplitCellActivity.
        Intent intent	= new Intent(this, SplitCellActivity.class);
        startActivityForResult(intent, 25);
    }

	//========================================================================================
    // Setting
    //========================================================================================
    public void onSettingActivity()
    {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        settingIntent.putExtra("key_interanl_mode", true);
        startActivityForResult(settingIntent, 13);
    }

	/**
	 * Dispatches helper results by request code after the base class. Most cases act only on
	 * RESULT_OK. Request 12 also handles cancel, request 50 only non-OK results, and request 63
	 * retries the image picker after the switch for any result.
	 */
	@Override
	protected void onActivityResult( int a_requestCode, int a_resultCode, Intent a_data ) {
		super.onActivityResult( a_requestCode, a_resultCode, a_data );
		
		switch( a_requestCode ) {
			case 4: {
				if( a_resultCode == RESULT_OK ) {
					OnResultInsertImageActivity( a_data );
				}
			}
			break;

			// 갤러리 등에서 선택한 이미지 또는 동영상
			case 17: {
				if( a_resultCode == RESULT_OK ) {
					// The gallery can return images or videos. The MIME type comes from the
					// intent, or failing that from the data string, and videos must also pass
					// checkSupportInsertVideo.
					String mimeType = a_data.resolveType( this );
					if( mimeType == null ) {
						CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo( this, a_data.getDataString() );
						mimeType = mimeInfo.mimeType;
					}
					if( mimeType != null ) {
						if( mimeType.startsWith( "image" ) ) {
							OnResultInsertImageActivity( a_data );
						} else if( mimeType.startsWith( "video" ) && checkSupportInsertVideo( a_data.resolveType( this ) ) ) {
							onResultVideoActivity( a_data );
						}
					}
				}
			}
			break;
			
			case 37: {
				// Video capture result. From API 24 the result intent is used. Before that, an
				// intent of a supported type wins; otherwise the file URI given to the camera is
				// used.
				if( a_resultCode == RESULT_OK )
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					onResultVideoActivity(a_data);
				}else{
					if(null != a_data && checkSupportInsertVideo(a_data.resolveType(this))){
						/*
							intent의 resolveType을 통해 video 형식인지 확인.
						*/
						onResultVideoActivity(a_data);
					}else{
						OnResultVideoActivity( mCameraVideofileUri );
					}
				}
			}
			break;

			// Camera photo result; the URI saved by insertCamera is read in
			// onResultCameraActivity.
			case 18: {
				if( a_resultCode == RESULT_OK )
					onResultCameraActivity();
			}
			break;
			
			case 5: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertInsertTableActivity( a_data );
			}
			break;
			
			case 20: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertHyperlinkActivity( a_data );
			}
			break;
			
			case 21: {
				if( a_resultCode == RESULT_OK )
					OnResultColorPickerActivity( a_data );
			}
			break;
			
			case 22: {
				if( a_resultCode == RESULT_OK )
					OnResultCommonInputFieldActivity( a_data );
			}
			break;
			
			case 23: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertChartActivitry( a_data );
			}
			break;

			case 24: {
				if( a_resultCode == RESULT_OK )
					OnResultChartDataActivity( a_data );
			}
			break;
			
			case 25: {
				if( a_resultCode == RESULT_OK )
					OnResultSplitCellActivity( a_data );
			}
			break;
			
			case 32: {
				if( a_resultCode == RESULT_OK )
					OnResultManual_resize( a_data );
			}
			break;
			
			case 27: {
				if( a_resultCode == RESULT_OK )
					OnResultResizeObjActivity( a_data );
			}
			break;
			
			case 28: {
				if( a_resultCode == RESULT_OK )
					OnResultRotateObjeActivity( a_data );
			}
			break;
			
			case 31: {
				if( a_resultCode == RESULT_OK )
					onResultWheelButtonActivity( a_data );
			}
			break;
			
			case 33: {
				if( a_resultCode == RESULT_OK )
					OnResultPageLayout( a_data );
			}
			break;

			case 36: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertSymbol( a_data );
			}
			break;
			
			// 저장
			case 12:
				// Save-as result (12). For local FV13 files with low storage the save is
				// abandoned; otherwise setResultSaves starts it. Cancel ends a pending back-key
				// save and closes a broadcast slave whose master changed or ended.
				if( a_resultCode == RESULT_OK ) {
					//저장 공간 부족시 save & finish 하지 않도록 예외처리
					if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) && mSyncFileServiceType == -1
							&& !FileUtils.isSufficientStorage( this, mstrOpenFilePath ) ) {
						mbSaveAndFinish = false;
						onToastMessage( R.string.dm_storage_not_enough, Gravity.CENTER );
						return;
					}
					
					setResultSaves( a_data, null );
				} else {
					mIsBackPressSave = false;
					if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
						finish();
					}
				}
				break;

			case 50:
				if( a_resultCode != RESULT_OK ) {
					resultWebStorage( a_resultCode, a_data );
				}
				break;
			
			// 다른 이름으로 저장
			case 29:
				// PDF export result (29). Sync identifiers are taken when the target is synced,
				// and the save is flagged as a PDF export. The engine then writes key_new_file
				// with option 2 when pen drawing is included, 0 otherwise.
				if( a_resultCode == RESULT_OK ) {
					if( a_data.getStringExtra( "key_sync_file_path" ) != null ) {
						mSyncAbsolutePath 		= a_data.getStringExtra( "key_sync_current_file" );
						mSyncFilePath 			= a_data.getStringExtra( "key_sync_file_path" );
						mSyncFileTargetId 		= a_data.getStringExtra( "key_sync_target_id" );
						mSyncFileId 			= a_data.getStringExtra( "key_sync_file_id" );
						mSyncFileStorageId	= a_data.getStringExtra( "key_sync_storage_id" );
						mSyncFileServiceType 	= a_data.getIntExtra( "key_sync_service_type", -1 );
						
						// SAVE AS 성공 시 추가적으로 필요한 작업.
						mSaveWebStorage 	= true;
						mSaveAsWebStorage 	= true;
					}
					
					mbSaveing = true;
					mbPdfExport = true;
					setIsRunSaveDocument( true );
					
					if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
						SharedPreferences preferences = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("key_is_saved_as_file", true);
						editor.commit();
					}
					
					onBeforeSave();
					
					// Read before showDialog(51), whose text names this file.
					mstrPdfExportFilePath = a_data.getStringExtra( "key_new_file" );
					showDialog( 51 );
					
					boolean savePendraw = a_data.getBooleanExtra("key_save_include_pendraw", false);
		    		if (savePendraw) {
		    			mEvInterface.ISaveDocument( mstrPdfExportFilePath, 2 );
		    		} else {
		    			mEvInterface.ISaveDocument( mstrPdfExportFilePath, 0 );
		    		}
				}
				break;

			case 38: {
				if (a_resultCode == RESULT_OK)
					OnResultRecordingActivity( a_data );
			}
                
		}

		// 이미지 권한 요청 결과
		if(63 == a_requestCode) {
			// Permission-request result for the image picker.
			onEnableImagePicker();
		}
	}

	/**
	 * Symbols are inserted as a character code, outside type 2 documents only.
	 */
	private void OnResultInsertSymbol(Intent a_data) {

		if ( mDocType != 2 ) {
			int wCod = a_data.getIntExtra("wCode", 0);
			mEvInterface.ICharInsert(0 , wCod, 0);
		}
	}

	/**
	 * Copies the chosen page setup into the engine's paper info and keeps it with its mask. The
	 * setup is applied later by changePageLayout, after progress dialog 44 is up and page layout
	 * change mode is on.
	 */
	private void OnResultPageLayout( Intent a_data ) {
			mpPaper = mEvInterface.EV().getPaperInfo();
			
					mpPaper.a_Bottom = a_data.getIntExtra("PAPER_BOTTOM", 0);
					mpPaper.a_Column = a_data.getIntExtra("PAPER_COLUMN", 0);
					mpPaper.a_Left = a_data.getIntExtra("PAPER_LEFT",0);
					mpPaper.a_MarginType = a_data.getIntExtra("PAPER_MARGINTYPE", 0);
					mpPaper.a_OrientationType = a_data.getIntExtra("PAPER_ORIENTATIONTYPE", 0);
					mpPaper.a_Right = a_data.getIntExtra("PAPER_RIGHT", 0);
					mpPaper.a_SizeType = a_data.getIntExtra("PAPER_SIZETYPE", 0);
					mpPaper.a_Top = a_data.getIntExtra("PAPER_TOP", 0);
					mpPaper.a_bAllPage = a_data.getIntExtra("PAPER_ALLPAGE", 0);

			mPaperMask = a_data.getIntExtra("MASK",0);
		    
			showDialog(44);
	    	mView.setPageLayoutChangeMode(true);
	}
	
	/**
	 * Leaves change mode, then applies the stored layout once, 300 ms later.
	 */
	public void changePageLayout() {
		mView.setPageLayoutChangeMode(false);
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if( mpPaper != null ) {
					mEvInterface.ISetPaperInfo(mPaperMask, mpPaper);
					mpPaper = null;
				}
			}
		},  300);
	}

	/**
	 * Applies the rotate screen's result to shape record 16384. flip toggles bFlip; otherwise
	 * mirror toggles bMirror, so one result never toggles both. Angle and preset are always
	 * written.
	 */
	private void OnResultRotateObjeActivity( Intent a_data )
	{
		int degree = a_data.getIntExtra("angle", 0);
		Boolean flip = a_data.getBooleanExtra("flip", false);
		Boolean mirror = a_data.getBooleanExtra("mirror", false);
		int preset = a_data.getIntExtra("preset", 0);
		
		int nSelector = 16384;
		Hashtable<Integer,Object> shape_list = EvShapeInterfaceUtil.getShapeInfo(mEvInterface,nSelector);
		EV.SHAPE_SIZE shape = (EV.SHAPE_SIZE) shape_list.get(16384);

		if( shape == null )
		{
			throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
		}

		if(flip != null && flip) shape.bFlip = (shape.bFlip?false:true);
		else if(mirror != null && mirror) shape.bMirror = (shape.bMirror?false:true);

		shape.nRotation = degree;
		
		shape.nRotationPreset = preset;
		
		EvShapeInterfaceUtil.setShapeInfo(mEvInterface, shape_list);
	}
	
	/**
	 * Sends the current angle. bMulti is true for more than one selected object, false when there
	 * is no multi-selection info, and absent for a single object.
	 */
	private void OnRotateObjActivity()
	{
		Intent iIntent = new Intent( this, RotateObjActivity.class );
		iIntent.putExtra( "angle", ((EvEditGestureProc)mView.mGestureProc).getRotateAngle());
		
		EvObjectProc.OBJECT_MULTI_INFO multiInfo = ((EvEditGestureProc)mView.mGestureProc).GetMultiInfo();

		if(multiInfo != null)
		{
			if (multiInfo.nObjectCount > 1) {
				// 개체가 여러개 선택 된 경우
				iIntent.putExtra("bMulti", true);
			}
		}
		else
		{
			iIntent.putExtra("bMulti", false);
		}

		startActivityForResult( iIntent, 28 );
	}
	
	/**
	 * Splits into the given rows and columns; text that is not a number makes parseInt throw.
	 */
	private void OnResultSplitCellActivity( Intent a_data ) {
		String rowString = a_data.getStringExtra( "rows" );
		String colString = a_data.getStringExtra( "cols" );
		mEvInterface.ICellMergeSeparate( 1, Integer.parseInt(rowString), Integer.parseInt(colString) );
	}

	/**
	 * Power-of-two decode factor found by halving until the value fits: 640 in type 2 documents,
	 * else 1024. 3000 px gives 4 (3000, 1500, 750) outside sheets and 8 in a sheet.
	 */
	private int getSampleSize( int a_nValue ) {
		int nSize = 1;
		
		if( getDocType() == 2 ) {
			while( a_nValue > 640 )
			{
				a_nValue /= 2;
				nSize *= 2;
			}
		} else {
			while( a_nValue > 1024 )
			{
				a_nValue /= 2;
				nSize *= 2;
			}
		}
		
		return nSize;
	}
	
	/**
	 * Turns a gallery result into a local file path and inserts it. File URIs are used directly,
	 * content URIs are resolved through the DATA column, and http(s) paths are downloaded first.
	 * Other schemes and a null scheme are ignored.
	 */
	private void OnResultInsertImageActivity( final Intent a_data )
	{
		if( a_data != null )
		{
			Uri imageFileUri = a_data.getData();

			if( imageFileUri != null )
			{
				String strFilePath = "";

				if( imageFileUri.getScheme() == null )
					return;
				
				if( imageFileUri.getScheme().equals( "file" ) )
				{
					// 파일로 부터 받을 때.
					String strFileUri = Uri.decode( imageFileUri.toString() );
					strFilePath = strFileUri.substring( 7 );
				}
				else if( imageFileUri.getScheme().equals( "content" ) )
				{
					// contentProvider로 부터 받을 때.
					Cursor cursor = null;
					
					try
					{
						String[] projection = { MediaStore.Images.Media.DATA };
						cursor = getContentResolver().query( imageFileUri, projection, null, null, null );
						
						if( cursor != null )
						{
							int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
							if( column_index != -1 )
							{
								cursor.moveToFirst( );
								strFilePath	 = cursor.getString( column_index );
							}
							cursor.close( );
						}
						else
						{
							return;
						}
					}
					catch( Exception e )
					{
						if( cursor != null && !cursor.isClosed() )
							cursor.close();
					}
					finally
					{
						if( cursor != null && !cursor.isClosed() )
							cursor.close();
					}
				}
				else
				{
					return;
				}
				
				// 파일 이름이 .wbmp인 파일들은 모두 지원 되지 않는 상태
				// 파일 확장자를 검사해서 .wbmp이면 Alert을 표시하고 동작을 하지 않도록
				if( strFilePath != null && strFilePath.endsWith( ".wbmp" ) ) {
					// WBMP files are refused with a toast.
					Toast.makeText( this,  getResources().getString( R.string.dm_file_open_err_unsupport_file ), Toast.LENGTH_LONG ).show( );
				} else {
					
					if (strFilePath != null && !(strFilePath.contains("https://") || strFilePath.contains("http://"))) {
						OnResizeImage(strFilePath,false);
					} else  {

						if( Utils.isNetworkConnected( this )){
							mImageDataIntent = null;
							mImageDataIntent = a_data;
							showDialog(46);
							// The download runs off the main thread; the insert happens through
							// handler only while the progress dialog is still showing.
							new  Thread(new Runnable() {
								public void run() {
									mDownloadImageFilename = getImageFileFromWeb(mImageDataIntent);							
								
									if( mProgressDialog != null && mProgressDialog.isShowing() ){
										mProgressDialog.dismiss();

										Message msg = handler.obtainMessage();
										handler.sendMessage(msg);												
									}
								}
							}).start();
						}else if( !Utils.isNetworkConnected( this ) ){
							Toast.makeText( this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT ).show();
						}
					}
				}
			}
		}
	}
	/**
	 * Decodes an image for insertion. It reads the bounds, applies the EXIF rotation, and for
	 * large images downsamples and scales to 1024 px on the long side (640 in type 2). It then
	 * queues an insert (1) or replace (2 or 3) on mExternalHandler with a 300 ms delay; deleteFile
	 * removes the source after queueing.
	 */
	private void OnResizeImage(String filename, Boolean deleteFile) {
		// 사용자가 선택한 이미지의 사이즈를 가져오는 부분.
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);

		if( CMModelDefine.B.USE_EXIF_INFO() )
			mImageOrientation = Utils.getExifOrientation( filename );
		
		int nWidth, nHeight;
		
		// An EXIF rotation of 90 or 270 degrees swaps width and height.
		if (mImageOrientation == 0 || mImageOrientation == 180) {
			nWidth = opts.outWidth;
			nHeight = opts.outHeight;
		} else {
			nWidth = opts.outHeight;
			nHeight = opts.outWidth;			
		}
		
		// A file that cannot be decoded reports no size and is ignored.
		if (opts.outWidth < 1 || opts.outHeight < 1)
			return;
		
		// Sizes are kept in millimetres at 200 px per inch, so a 4000 x 3000 photo becomes 508 x
		// 381 mm.
		mImageSize.set(ConvertPxToMm(nWidth), ConvertPxToMm(nHeight));

		Point resizeImageSize = new Point( mImageSize );
		
		if( ( opts.outWidth <= 1024 && opts.outHeight <= 1024 ) || getDocType() == 2 )
		{
			/*
			 * 시트 문서는 640으로 변경됨.
			 */
			if( ( opts.outWidth > 640 || opts.outHeight > 640 ) && getDocType() == 2 )
			{
				if( resizeImageSize.x >= resizeImageSize.y )
					resizeImageSize.set( ConvertPxToMm( 640 ), 
							ConvertPxToMm( opts.outHeight * 640 / opts.outWidth ) );
				else
					resizeImageSize.set( ConvertPxToMm( opts.outWidth * 640 / opts.outHeight ), 
							ConvertPxToMm( 640 ) );
			}
		}
		else
		{
			/*
			 * 1024로 resize되는 이미지에 대한 처리.
			 */
			if( resizeImageSize.x >= resizeImageSize.y )
				resizeImageSize.set( ConvertPxToMm( 1024 ), 
						ConvertPxToMm( opts.outHeight * 1024 / opts.outWidth ) );
			else
				resizeImageSize.set( ConvertPxToMm( opts.outWidth * 1024 / opts.outHeight ), 
						ConvertPxToMm( 1024 ) );
		}
		
		Bitmap bitmap = null;
		
		// Replacement outside type 2 documents uses a 640 mm square, which converts to 5039 x 5039
		// pixels.
		String strWidth = "640";
		String strHeight = "640";
		
		Point size = new Point( ConvertMmToPx( Integer.parseInt( strWidth ) ), ConvertMmToPx( Integer.parseInt( strHeight ) ) );
		// Converts back to pixels: 508 x 381 mm gives 4000 x 3000 again. Other sizes may lose a
		// pixel to truncation.
		Point realSize = new Point( ConvertMmToPx( mImageSize.x ), ConvertMmToPx( mImageSize.y ) );
		Point resBitmapSize = new Point( realSize );
		
		BitmapFactory.Options sampleOpt = new BitmapFactory.Options();
		sampleOpt.inPurgeable = true;
		sampleOpt.inDither = true;

		// Images within the limit are decoded at full size without sampling.
		if( ( ( realSize.x <= 1024 && realSize.y <= 1024 ) && getDocType() != 2 ) ||
				( ( realSize.x <= 640 && realSize.y <= 640 ) && getDocType() == 2 ) )
		{
			try
			{
				bitmap = BitmapFactory.decodeFile( filename, sampleOpt );
			}
			catch (OutOfMemoryError e)
			{ 
				Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
			}
		}
		else
		{
			int sampleSize;
			sampleOpt.inJustDecodeBounds = false;
			
			
			 // The rotation swap applies outside type 2 documents, or for any replacement.
			 if ( ( mImageOrientation == 90 || mImageOrientation == 270 ) && ( getDocType() != 2 || mIsReplace == true ))
			 {
				 // 이미지 회전정보
				 resBitmapSize.x = realSize.y;
				 resBitmapSize.y = realSize.x;
			 }
			
			
			// For 4000 x 3000 outside sheets, the sample size is 4, so about 1000 x 750 is
			// decoded, and the target is 1024 x 768; the scaling step brings the bitmap to exactly
			// that size.
			if( resBitmapSize.x >= resBitmapSize.y )
			{
				CMLog.e("camera",String.format("x: %d > y: %d", resBitmapSize.x, resBitmapSize.y));
				
				sampleSize = getSampleSize( resBitmapSize.x );

				if( getDocType() == 2 )
					resBitmapSize.set( 640, resBitmapSize.y * 640 / resBitmapSize.x );
				else
					resBitmapSize.set( 1024, resBitmapSize.y * 1024 / resBitmapSize.x );
			}
			else
			{
				CMLog.e("camera",String.format("x: %d < y: %d", resBitmapSize.x, resBitmapSize.y));

				sampleSize = getSampleSize( resBitmapSize.y );
				if( getDocType() == 2 )
					resBitmapSize.set( resBitmapSize.x * 640 / resBitmapSize.y, 640 );
				else
					resBitmapSize.set( resBitmapSize.x * 1024 / resBitmapSize.y, 1024 );
			}
			
			sampleOpt.inSampleSize = sampleSize;
			CMLog.e("size",String.format("%d", sampleSize));
			try
			{
				bitmap = BitmapFactory.decodeFile( filename, sampleOpt );
			}
			catch (OutOfMemoryError e)
			{ 
				Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
			}
			
			if( bitmap != null )
			{
				Bitmap scaledBitmap = null;
				try
				{
					scaledBitmap = Bitmap.createScaledBitmap( bitmap, resBitmapSize.x, resBitmapSize.y, true );
				}
				catch (OutOfMemoryError e)
				{ 
					Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
				}
				
				// createScaledBitmap can return the same bitmap; only a distinct result lets the
				// original be recycled.
				if( scaledBitmap != null && bitmap.hashCode() != scaledBitmap.hashCode() )
				{
					try
					{
						bitmap.recycle();
					}
					catch( Exception e )
					{
						e.getStackTrace();
					}
				}
				
				bitmap = scaledBitmap;
			}
		}
		// Any decode or scale failure ends here, with the toast posted to the UI thread because
		// the camera path calls this from a worker thread.
		if( bitmap == null )
		{
			runOnUiThread( new Runnable( ) {
				public void run( ) { Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); }
			} );
			return;
		}
		
		// Gif 파일은 RGB_565로 변환한다.
		if( sampleOpt != null && sampleOpt.outMimeType != null && sampleOpt.outMimeType.equalsIgnoreCase( "image/gif" ) &&
				bitmap.getConfig( ) != Bitmap.Config.RGB_565 )
		{
			// GIF results are copied to RGB_565. If that copy runs out of memory, the bitmap
			// becomes null.
			try
			{
				Bitmap temp = bitmap.copy( Bitmap.Config.RGB_565, true );
				bitmap.recycle( );
				bitmap = temp;
			}
			catch( OutOfMemoryError e )
			{
				bitmap.recycle( );
				bitmap = null;
			}
		}
		
		// The rotated bitmap is what mExternalHandler inserts and then recycles.
		mInsertBitmap = Utils.getRotatedBitmap( bitmap, mImageOrientation );
		
		
		
		if( !mIsReplace )
		{
			mFilename = filename;
			
			int originalW = 0;
			int originalH = 0;
			
			// For a new image the millimetre size is capped at 558 on the long side, keeping the
			// aspect ratio: 6000 x 4000 px (762 x 508 mm) becomes 558 x 372 mm. Large images in
			// type 2 start from the scaled size instead.
			if( getDocType() == 2 && ( realSize.x > 640 || realSize.y > 640 ) )
			{
				originalW = ConvertPxToMm( resBitmapSize.x );
				originalH = ConvertPxToMm( resBitmapSize.y ); 
			}
			else
			{
				originalW = ConvertPxToMm( realSize.x );
				originalH = ConvertPxToMm( realSize.y );	
			}
			
			if (originalH > originalW) { // 세로가 긴 사진
				mOriginalWidth = (int)(((float)(originalW * Math.min( 558, originalH ))) / originalH );
				mOriginalHeight = Math.min( 558, originalH );
			} else {
				mOriginalHeight = (int)(((float)(originalH * Math.min( 558, originalW ))) / originalW );
				mOriginalWidth = Math.min( 558, originalW );
			}
			
			// The message carries pixels again: 558 x 372 mm becomes 4393 x 2929.
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = ConvertMmToPx( mOriginalWidth );
			msg.arg2 = ConvertMmToPx( mOriginalHeight );
			mExternalHandler.sendMessageDelayed( msg, 300 );
			
			if( deleteFile )
				new File(filename).delete();
		}
		else
		{
			Message msg = new Message();
			
			// A replacement in type 2 sends the original pixel size with message 3; elsewhere it
			// sends the fixed 640 mm square with message 2.
			if( mDocType == 2)
			{
				msg.what = 3;
				msg.arg1 = realSize.x;
				msg.arg2 = realSize.y;
			}
			else
			{
				msg.what = 2;
				msg.arg1 = size.x;
				msg.arg2 = size.y;
			}
			
			mExternalHandler.sendMessageDelayed( msg, 300 );
			
			if( deleteFile )
				new File(filename).delete();	
		}
	}

	/**
	 * Inserts the pending bitmap at the size chosen on the manual resize screen (request 32),
	 * converting millimetres to pixels, then recycles it.
	 */
	private void OnResultManual_resize(Intent a_data) {
		int a_width = a_data.getIntExtra("width", 0) ;
		int a_height = a_data.getIntExtra("height", 0) ;
		mEvInterface.IImageInsert(null, mInsertBitmap, ConvertMmToPx( a_width ), ConvertMmToPx( a_height ), false);		
		mInsertBitmap.recycle();
	}


    /**
     * 카메라로 찍은 이미지를 Resize 및 삽입 동작
     * @return  void
     */
    private void onResultCameraActivity() {
        // The media-store lookup and the decoding run on a worker thread. The photo file is
        // deleted once it is queued for insertion.
        if ( null == mCameraImageUri ) {
            return;
        }


        new Thread(new Runnable() {

            @Override
            public void run() {

                final String[] strProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(mCameraImageUri, strProjection, null, null, null);
                cursor.moveToFirst();
                String strPhotoFileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();

                OnResizeImage(strPhotoFileName, true);

            }
        }).start();
    }

    /**
     * Asks the video layout whether the video can be linked, given the size of the current
     * document file. The layout is looked up on first use.
     */
    public boolean checkSupportLinkedVideo (String strVideoPath)
    {
        boolean bRetSupportLinkedVideo = false;

        File docfile = new File(mstrOpenFilePath);

        if (docfile == null) {
            return bRetSupportLinkedVideo;
        }

        long lDocSize = docfile.length();

        if (mVideoFrameLayout == null) {
            mVideoFrameLayout = (VideoFrameLayout) findViewById(R.id.video_framelayout);
        }

        bRetSupportLinkedVideo = mVideoFrameLayout.supportLinkedVideo(lDocSize, strVideoPath);

        return bRetSupportLinkedVideo;
    }

    /**
     * Accepts a file name or MIME type by its ending, case-insensitively, against a fixed list of
     * video suffixes; "video/mp4" and "clip.MP4" pass. An unmatched value posts an
     * unsupported-file toast on the UI thread and returns false. null returns false with no toast.
     */
    public boolean checkSupportInsertVideo(String strFileExt) {
        boolean bRetSupportLinkedVideo = false;

        if (strFileExt != null) {
            String lowerCaseString = strFileExt.toLowerCase();

            if (lowerCaseString.endsWith("avi"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-msvideo"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("vnd.dlna.mpeg-tts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("ts"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("mts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("m2ts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp4v"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp4"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gp2"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("3gpp2"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gp"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gpp"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp2ts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-matroska"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("x-ms-wmv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-ms-wvx"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("m2t"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3g2"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("tts"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("wmx"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mkv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("wmv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("avi"))
                bRetSupportLinkedVideo = true;
            else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EvBaseEditorActivity.this, getString(R.string.dm_file_open_err_unsupport_file), Toast.LENGTH_SHORT).show();
                    }
                });
        }
        return bRetSupportLinkedVideo;
    }

    /**
     * Video 파일 경로 및 ThumbnailImage 생성
     * @param   a_uri : Video URI
     * @return  void
     */
    private void getVideoDataThumbnailImage(Uri a_uri)
    {
        // Runs on a worker thread. It finds the video's path and a preview frame: the media-store
        // thumbnail for content URIs, a frame from MediaMetadataRetriever for file URIs. It queues
        // message 5 only when the file name passes checkSupportInsertVideo.
        String strUri = a_uri.toString();

        if(strUri.contains("content://"))
        {
            String[] proj = { BaseColumns._ID, MediaStore.MediaColumns.DATA };

            Cursor cursor = getContentResolver().query(a_uri, proj, null, null, null);
            if (cursor == null)
            {
                return;
            }
            else
            {
                cursor.moveToFirst();
                // An empty query result ends here without inserting.
                if (cursor.getCount() == 0)
                {
                    cursor.close();
                    return;
                }
            }

            int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
            long nId = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            mstrVideoFilePath = cursor.getString(columnIndex);

            cursor.close();

            mInsertBitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), nId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        else if(strUri.contains("file:/")) {
            MediaMetadataRetriever retriever = null;
            try
            {
                mstrVideoFilePath = a_uri.getPath();
                retriever = new MediaMetadataRetriever();

                retriever.setDataSource(mstrVideoFilePath);

                mInsertBitmap = retriever.getFrameAtTime(); // bitmap은 NULL일수 있음.
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (retriever != null) {
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                }
            }

        }

        // A missing path becomes empty, which fails the suffix check and only shows the
        // unsupported toast.
        if (mstrVideoFilePath == null) mstrVideoFilePath = new String();

        int nIdx = mstrVideoFilePath.lastIndexOf('/') ;
        String VideoFileName = mstrVideoFilePath.substring(nIdx+1);

        boolean isSupport = checkSupportInsertVideo(VideoFileName);

        if(isSupport)
        {
            boolean isLinkedVideo = checkSupportLinkedVideo(mstrVideoFilePath);

            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = (isLinkedVideo)?1:0;
            mExternalHandler.sendMessageDelayed(msg,300);
        }
    }

    /**
     * Both video entry points hand the URI to getVideoDataThumbnailImage on a new thread. A null
     * intent or URI does nothing.
     */
    private void onResultVideoActivity(Intent a_data) {
        if (a_data != null) {
            final Uri uri = a_data.getData();
            if (uri != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getVideoDataThumbnailImage(uri);
                    }
                }).start();
            }
        }
    }

    public void OnResultVideoActivity(final Uri uri)
    {
        if( uri != null )
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getVideoDataThumbnailImage(uri);
                }
            }).start();
        }
    }

    /**
     * 녹화 데이터 핸들링 및 삽입 동작
     * @param   oData : recoding Data
     * @return  void
     */
    private void OnResultRecordingActivity( Intent oData )
    {
        // Handles the video picker result on the calling thread. It resolves the path and id, then
        // takes a frame: from the retriever on API 23 and above, from the media-store thumbnail
        // below. It inserts directly when the frame is non-empty and the name is supported, and
        // recycles the frame after the engine call.
        if( oData != null )
        {
            Uri oUri = oData.getData();
            if( oUri != null )
            {
                Cursor oCursor = getContentResolver().query( oUri, new String[] {
                    BaseColumns._ID, MediaStore.MediaColumns.DATA }, null, null, null );
                if( oCursor == null )
                {
                    return;
                }
                else
                {
                    oCursor.moveToFirst();
                    if( oCursor.getCount() == 0 )
                    {
                        oCursor.close();
                        return;
                    }
                }

                int nIdx = oCursor.getColumnIndex( BaseColumns._ID );
                long nId = oCursor.getLong( nIdx );

                nIdx = oCursor.getColumnIndex( MediaStore.MediaColumns.DATA );
                String szFilePath = oCursor.getString( nIdx );

                oCursor.close();

                Bitmap bitmap;
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    MediaMetadataRetriever oRetriever = new MediaMetadataRetriever();
                    try {
                        oRetriever.setDataSource( szFilePath );
                        bitmap = oRetriever.getFrameAtTime();
                    } finally {
                        try { oRetriever.release(); } catch (Exception e) { e.printStackTrace(); }
                    }
                }
                else
                {
                    ContentResolver cr = getContentResolver();
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail( cr, nId, MediaStore.Video.Thumbnails.MINI_KIND , null );
                }
                if ( bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 )
                {
                    int nStart = szFilePath.lastIndexOf( '/' );

                    String VideoFileName = szFilePath.substring( nStart + 1 );
                    CMLog.d("EvBaseEditorActivity", "VideoPath " + szFilePath);

                    boolean bSupport = checkSupportInsertVideo(VideoFileName);

                    if ( bSupport )
                    {
                        boolean bLinked = checkSupportLinkedVideo( szFilePath );

                        mEvInterface.IVideoInsert(null, bitmap, 0, 0, mIsReplace, szFilePath, bLinked);
                    }
                    bitmap.recycle();
                }
                else
                {
                    if( bitmap != null ) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public VideoFrameLayout getVideoManager() {
        return mVideoFrameLayout;
    }

    /**
     * Intent의 이미지를 외부 저장소로 받아 온다
     * @param   intent : Intent값
     * @return  String 파일 경로
     */
    protected String getImageFileFromWeb(Intent intent) {
        // Copies the image behind a content URI into the external storage root under its display
        // name and returns that path. It returns null when the name is missing, resolves outside
        // the folder, or the copy fails.
        String tempFilePath = null;

        if (intent != null) {
            Uri aUri = intent.getData();

            if (aUri != null) {
                String fileName = getImageFileName(intent);

                if (fileName != null) {
                    String szDownloadFolder = EnvironmentUtils.getExternalStorageDirectory(this).getAbsolutePath();
                    File file = new File(szDownloadFolder, fileName);
                    // Rejects display names such as "../x.jpg" that would resolve outside the
                    // download folder.
                    if (isFileInFolder(new File(szDownloadFolder), file)) {
                        boolean isSuccess = downloadImageFile(aUri, file);
                        if (isSuccess) {
                            tempFilePath = file.getAbsolutePath();
                        }
                    } else {
                        CMLog.e("EvBaseEditorActivity", "[getImageFileFromWeb] invalid file name!");
                    }
                }
            }
        }

        return tempFilePath;
    }

    /**
     * Compares canonical paths. The trailing separator stops /a/bc from matching the folder /a/b.
     */
    private static boolean isFileInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Intent에 포함된 이미지 파일명을 리턴
     * @param   intent : Intent값
     * @return  String 파일 이름
     */
    protected String getImageFileName(Intent intent) {
        // Reads DISPLAY_NAME from the first row of the URI's query. It returns null when the
        // cursor or the column is missing.
        String attachment_name = null;
        Cursor c = getContentResolver().query(intent.getData(), null, null, null, null);
        if (c == null)
        {
            CMLog.e("EvBaseEditorActivity", "[getImageFileName] cursor from ContentResolver is NULL!!!");
        }
        else
        {
            c.moveToFirst();
            int fileNameColumnId = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME); // get file name.
            if (fileNameColumnId >= 0)
            {
                attachment_name = c.getString(fileNameColumnId);
                c.close();
            }
            else
            {
                CMLog.e("EvBaseEditorActivity", "[getImageFileName] Attachment name cannot be found!!!");
                c.close();
            }
        }
        return attachment_name;
    }

    /**
     * 이미지 다운로드
     * @param   aUri : 이미지 URI
     * @param   attachment_name : 저장할 파일
     * @return  boolean(성공여부)
     */
    protected boolean downloadImageFile(Uri aUri, File attachment_name) {
        // Copies the stream in 1 KB chunks until read reports no more data. It returns true only
        // after both streams are closed.
        FileOutputStream out = null;
        InputStream stream = null;

        try {
            stream = getContentResolver().openInputStream(aUri);
            if (stream != null)
            {
                out = new FileOutputStream(attachment_name);
                byte buf[] = new byte[1024];
                while (true)
                {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    out.write(buf, 0, numread);
                }
                stream.close();
                out.close();
                return true;
            }
            else
            {
                CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] stream is NULL!");
            }
        } catch (IOException e) {
            CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] IOException error! Status:" + EnvironmentUtils.getExternalStorageState(this));
            if( out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }


    /*************************************************************************
     *
     *  pixel and mm 계산
     *
     **************************************************************************/
    // mm unit으로 변환
    private int ConvertPxToMm( int px )
    {
        // 최소값 1 보정
        return Math.max((int) ( px * 25.4 / 200.0 ), 1);
    }

    // pixel unit으로 변환
    private int ConvertMmToPx( int mm )
    {
        // Both conversions assume 200 px per inch and 25.4 mm per inch, and truncate. 1024 px
        // gives 130 mm, and 130 mm gives back 1023 px. ConvertPxToMm never returns less than 1.
        return (int) ( mm * 200 / 25.4 );
    }

    /*************************************************************************
     *
     *  EditorListener
     *
     **************************************************************************/
    public void OnResultInsertInsertTableActivity( Intent data )
    {
        // Zero rows or zero columns means nothing is inserted. The table text is opaque black.
        int nRow = data.getIntExtra( "id_inserttable_row", 0 );
        int nCol = data.getIntExtra( "id_inserttable_col", 0 );
        int nStlyeNum = data.getIntExtra( "id_inserttable_style", 0 );

        if ( nRow == 0 || nCol == 0 )
            return;

        int textColor = 0xff000000;

        mEvInterface.ICreateTable(nRow, nCol, textColor, nStlyeNum);
    }

    public void OnResultInsertHyperlinkActivity( Intent data )
    {
        // In type 2 documents the current sheet link record is overwritten with type 3 and the new
        // URL and text. Elsewhere, empty text is passed as null.
        String hyper_url =  data.getStringExtra("hyper_url");
        String hyper_text = data.getStringExtra("hyper_text");


        if (mDocType == 2) {

            EV.SHEET_HYPERLINK_INFO a_hyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
            a_hyperlinkInfo.nType = 3;
            a_hyperlinkInfo.szHyperLink = hyper_url;
            a_hyperlinkInfo.szHyperText = hyper_text;

            mEvInterface.ISetSheetHyperLinkInfo(a_hyperlinkInfo);

        } else {
            if ( hyper_text != null && hyper_text.length() > 0 ) {
                mEvInterface.IHyperlinkEditor(hyper_text, hyper_url);
            }
            else
            {
                mEvInterface.IHyperlinkEditor(null, hyper_url);
            }
        }
    }
    public void OnResultCommonInputFieldActivity( Intent data )
    {
        // For extension types 5 and 20 the whole chart is sent again with one field replaced
        // (title, X-axis or Y-axis label), chosen by the field's view id. The panel is updated for
        // every type.
        int	nFieldType  = data.getIntExtra("key_filed_type", 0);
        setFieldValue = data.getStringExtra("key_filed_set_value");

        if(   mDocExtensionType == 5
           || mDocExtensionType == 20)
        {
            EV.GUI_SHEET_ALL_CHART_EVENT	m_sChartInfo = mEvInterface.IGetAllChartInfo();
            mEvInterface.IGetCellInfo() ;

            if( nFieldType == R.id.slide_text_label )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        setFieldValue, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

            else if( nFieldType == R.id.slide_text_label_x )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        m_sChartInfo.szTitle, setFieldValue, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

            else if( nFieldType == R.id.slide_text_label_y )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        m_sChartInfo.szTitle, m_sChartInfo.szXAxis, setFieldValue, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

        }

        mMainActionBar.getPanelMain().updatePanel(nFieldType, setFieldValue);
    }


    public void OnResultChartDataActivity(Intent data) {

        // Series names are the columns and item names the rows; their lengths give the row and
        // column counts sent with mask 896.
        String[] SerialName = data.getStringArrayExtra("Serial Name"); //칼럼(범례)
        String[] ItemName = data.getStringArrayExtra("Item Name"); //항목

        String[] SerialData = data.getStringArrayExtra("Serial Data"); // 데이터

        int nMask = 896;

        mEvInterface.ISetBwpChart(nMask, 0, SerialData, SerialName, ItemName, ItemName.length, SerialName.length, 0, null, null, null, 0, 0, 0, 0);
    }

    public void OnResultInsertChartActivitry(Intent data) {

        // Only results flagged PPT_CHART insert a chart here, with default data.
        boolean bPPT = data.getBooleanExtra("PPT_CHART", false);

        if (bPPT) {
            int nChartType = data.getIntExtra("ChartType", 0);
            int nDimention = data.getIntExtra("nDimention", 0);
            int nBarType = data.getIntExtra("barType", 0);
            int nStyleID = data.getIntExtra("StyleID", 0);
            DefalutBWPChartInsert(nChartType, nDimention,nBarType, nStyleID);
        }
    }

    public void DefalutBWPChartInsert (int nChartType, int nDimention,int nBarType, int nStyleID) {

        // Inserts a chart with sample data. Type 8 gets 3 items by 3 series holding the values 1
        // to 9; every other type gets 4 items by 3 series holding 1 to 12.
        CMLog.d("EvBaseEditorActivity", "nStyleID = " + nStyleID);
        if (nChartType == 8) {

            String[] serialDataArray = new String[9];

            for (int i = 0; i < 9; i++)
            {
                serialDataArray[i] = Integer.toString(i + 1);
            }

            String []serialNameArray = { "Col1", "Col2", "Col3" };
            String []itemNameArray = { "Item1", "Item2", "Item3" };

            mEvInterface.ISetBwpChart(0,nChartType, serialDataArray, serialNameArray, itemNameArray, 3, 3, 0, null, null, null, 3,nDimention,nBarType, nStyleID);
        }
        else {
            // 기본 차트 데이터 셋팅
            String[] serialDataArray = new String[12];
            for (int i = 0; i < 12; i++)
            {
                serialDataArray[i] = Integer.toString(i + 1);
            }

            String []serialNameArray = { "Col1", "Col2", "Col3" };
            String []itemNameArray = { "Item1", "Item2", "Item3", "Item4" };
            mEvInterface.ISetBwpChart(0,nChartType, serialDataArray, serialNameArray, itemNameArray, 4, 3, 0, null, null, null, 3,nDimention,nBarType, nStyleID);
        }

    }

    public void OnResultColorPickerActivity( Intent data )
    {
        // In free-draw mode 2 the color goes to the pen or free-draw options, in broadcast mode 5
        // to the pen, and otherwise to the edit panel with its color type.
        int color_type = data.getIntExtra("color_type", 0);
        int color_value = data.getIntExtra("color_value", 0);

        if( mFreeDrawMode == 2 )
        {
            if( mbPenDraw )
            {
                mPenDrawOption.setOtherColor(color_value);
            }
            else
            {
                mFreeDrawOption.setOtherColor(color_value);
            }
        }
        else
        {
            if( mBroadcastMode == 5 )
            {
                mPenDrawOption.setOtherColor(color_value);
            }
            else
            {
                mMainActionBar.mPanelEditMain.onChangeColorPicker( color_type, color_value );
            }
        }

    }

    /*************************************************************************
     *
     *  Override Method
     *
     **************************************************************************/

    @Override
    public void onBackPressed()
    {
        // Back works through layers in order and stops at the first it closes: draw-mode overlay
        // and toolbars, draw options, toolbars, cropping, multi-select, panels, dictionary, menus,
        // replace and find bars, header/footer editing, clipboard, then the save prompt. The
        // activity closes only when none of them applies. A broadcast master re-enables text input
        // and closes at once.
        if (mShapeDrawingView != null && mShapeDrawingView.isShown())
            mShapeDrawingView.dismissPopup();

        if( isBroadcastMaster() == true)
        {
            mView.setDisableTextInput(false);

            super.onBackPressed();
        }
        else
        {
            if( mMainActionBar != null )
            {
                if( 1 == mMainActionBar.getDrawMode() )
                {
                    if (mShapeDrawingView != null && mShapeDrawingView.isShown())
                    {
                        // A shape insert in progress is cancelled with ICharInsert(0x02, 0x08, 0)
                        // and the overlay stays. Otherwise the overlay is removed and the view
                        // returns to action mode 0.
                        if (mShapeDrawingView.isInsertShape())
                        {
                            mEvInterface.ICharInsert(0x02, 0x08, 0);
                            mShapeDrawingView.resetInsertShapeState();
                        }
                        else
                        {
                            if (mShapeDrawingLayout != null)
                            {
                                mShapeDrawingLayout.removeView(mShapeDrawingView);
                                mShapeDrawingLayout.setVisibility(View.GONE);
                            }
                            mView.setActionMode(0);
                            mView.drawAllContents();
                        }
                    }

                    if( mMainActionBar.hideAllToolbarDelay() )
                    {
                        return;
                    }
                }
            }

            if( mMainActionBar != null && mMainActionBar.drawMode_hideOption() )
                {
                    return;
                }
            else if( mMainActionBar != null && mMainActionBar.hideAllToolbar() )
            {
                return;
            }
            else if( mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsCroppingMode )
            {
                mView.mGestureProc.mIsCroppingMode = false;
                mEvInterface.ISetCroppingMode( 0, 0 );

                if( mActionTitleBar.isShow() )
                    mActionTitleBar.hide();
                if( mMainActionBar != null )
                    mMainActionBar.show();
            }
            else
            {
                // Leaving multi-select ends the back handling here, unless the main panel is open;
                // in that case the panel is closed too.
                if (mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect( 0 );
                    mView.mGestureProc.mIsMultiSelectionMode = false;

                    if( mMainActionBar.getPanelMain() != null && !mMainActionBar.getPanelMain().isShown() )
                    {
                        return;
                    }
                }

                if (getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
                    getScreenView().mGestureProc.mPopupMenu.dismissAll();

                if( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown())
                {
                    // Closing the panel brings the keyboard back when the caret is in mode 1,
                    // outside type 2 documents.
                    boolean checkCaretMode = false;
                    if(getDocType() != 2)
                    {
                        int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
                        if ( nCaretMode == 1 )
                            checkCaretMode = true;
                    }
                    mMainActionBar.getPanelMain().hidePanel();
                    if( (checkCaretMode ) )
                    {
                        mView.initEditable();
                        ShowIme( );
                    }
                }
                else if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
                {
                    m_DictionaryPanel.hidePanel();
                }
                else if( mMainActionBar != null && (mMainActionBar.dismissMenuPopup() || mMainActionBar.hidePanel()) )
                {
                    // 메뉴 팝업 또는 패널이 닫힘
                }
                else if( ReplaceBarClose() )
                {
                    mMainActionBar.show();
                    mMainActionBar.delayTitle();
                }
                else if( FindBarClose() )
                {
                    mMainActionBar.show();
                }
                else if( IsViewerMode() == false && mMainActionBar != null && mMainActionBar.getOnEdit() != 0 )
                {
                    // Header/footer editing is left through ISetHeaderFooterNavigation(2) when the
                    // action bar reports an edit state.
                    mEvInterface.ISetHeaderFooterNavigation( 2 );
                }
                else if( getScreenView().mbShowClipboard)
                {
                    getScreenView().mbShowClipboard = false;
                }
                else if (!mMainActionBar.isPasswordDocument() && mMainActionBar.getTotalLoadState() && mFreeDrawMode == 0 && !m_bBroadcastMode  && OnSaveConform() )
                {
                    // OnSaveConform showed popup 24 for a modified document, and this flag makes
                    // the save result finish after its thumbnail. Without changes, the activity
                    // closes through the base class.
                    mIsBackPressSave = true;

                }
                else
                {
                    super.onBackPressed();
                }
            }
        }
    }

	////////////////////////////////////////////////////////////////////////////////////////
	// Dialog Create
	////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle)
	{
		// Builds the managed dialogs: 11 save progress, 24/25/31/59 save popups, 51 PDF export
		// progress naming the file, 56 cancelable auto-save progress, 44 page layout progress and
		// 46 web download progress. Other ids go to the base class.
		Dialog dialog = null;
		ProgressDialog pd = null;
		switch(id)
		{
			case 11:
				pd = DlgFactory.getInstance().createSaveProgressDlg(this);
				// The title is chosen when the dialog is first built, from the SAVE_AS flag in the
				// bundle.
				if(bundle != null && bundle.getBoolean("SAVE_AS") == true)
					pd.setTitle(getResources().getString(R.string.dm_save_as));
				else
					pd.setTitle(getResources().getString(R.string.dm_save));
				
				dialog = pd;
				break;
			case 24:
			case 25:
			case 31:
			case 59:
				dialog = onCreateMsgPopup(id);
				break;
			case 51:
				pd = DlgFactory.getInstance().createExportToPdfDlg(this);
				String dlgText = new String();
				String fileName;
				
				if(mstrPdfExportFilePath != null)
					fileName = mstrPdfExportFilePath;
				else
					fileName = mstrOpenFilePath;
				
				fileName = FileUtils.getFileName(fileName);
				
				dlgText += fileName;
				dlgText += getResources().getString(R.string.dm_progress_pdf_exporting);

				pd.setTitle(getResources().getString(R.string.dm_export_to_pdf));
				pd.setMessage(dlgText);
				
				dialog = pd;
				break;
			case 56:
				pd = DlgFactory.getInstance().createAutoSaveProgressDlg(this);
				// Cancel aborts the engine's current operation.
				pd.setButton(getResources().getString(R.string.cm_btn_cancel), new Dialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						EvInterface.getInterface().ICancel();
					}
				});
				dialog = pd;
				break;
			case 44: // Page Layout 적용 시 progress dialog 메시지가 나온다
				pd = DlgFactory.getInstance().createPageLayoutProgressDlg(this);
				dialog = pd;
				break;
			case 46:
				View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.print_progress_popup, null);
				TextView msg = (TextView)view.findViewById(R.id.tv_printing);

				msg.setText(getResources().getString(R.string.fm_msg_progress_web_download));

				mProgressDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_insert_image))
				.setView(view)
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					// 팝업 메뉴가 보여질시 키보드 입력을 막는다.
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
					{
						// Search and D-pad center are swallowed. Back closes the dialog, which
						// also keeps the download from inserting.
						boolean done = false;

						switch(keyCode)
						{
							case KeyEvent.KEYCODE_SEARCH:
							case KeyEvent.KEYCODE_DPAD_CENTER:
								done = true;
								break;
							case KeyEvent.KEYCODE_BACK:
								done = true;
								mProgressDialog.dismiss();
								break;
						}

						return done;
					}
				})
				.create();

				mProgressDialog.setCanceledOnTouchOutside(false);

				dialog = mProgressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id, bundle);
				break;
		}
		return dialog;
	}
	
	/**
	 * 문서가 수정되었으면 저장 확인 팝업을 띄운다.
	 * 
	 * @return 팝업을 띄웠으면 true
	 */
    public Boolean OnSaveConform()
    {
    	// Shows popup 24 only when the engine reports unsaved changes, so Back closes an
    	// unmodified document directly.
    	Boolean result = false;
    	
    	if(mEvInterface != null)
    	{
    		if(mEvInterface.IDocumentModified_Editor() == true)
    		{
    			showDialog(24);
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
   
 	/**
 	 * 저장시 document 타입을 확인
 	 * 
 	 * @return
 	 */
 	   public int CheckSaveDocType()
 	   {
 	       // Maps extension type to save type: 1 gives 2, 2 gives 1, 3 gives 9, 5 gives 3. 18, 19
 	       // and 20 give 4, 5 and 6 with the newer-format option, or 1, 2 and 3 without it.
 	       // Anything else gives 0.
 	       int mcheck = 0;

 	       switch(mDocExtensionType) {
 	           case 1:
 	               mcheck = 2;
 	               break;
 	           case 19:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 5;
 	               } else {
 	                   mcheck = 2;
 	               }
 	               break;
 	           case 2:
 	               mcheck = 1;
 	               break;
 	           case 18:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 4;
 	               } else {
 	                   mcheck = 1;
 	               }
 	               break;
 	           case 3:
 	               mcheck = 9;
 	               break;
 	           case 5:
 	          	 mcheck = 3;
 	               break;
 	           case 20:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 6;
 	               } else {
 	                   mcheck = 3;
 	               }
 	               break;
 	       }

 	       return mcheck;
 	   }
    
    /**
	 * short keys 처리
	 * 
	 * @param event
	 */
    protected void processShortCut(KeyEvent event)
    {
	    	// Keyboard shortcuts decoded from the meta state. Most require Ctrl, and several are
	    	// blocked in viewer mode or limited to one document type.
	    	boolean isCtrl = false;
	    	boolean bShift = false, bIsAlt = false;

	    if((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
	    	isCtrl = true;

	    if((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) 
	    	bShift = true;

	    if((event.getMetaState() & KeyEvent.META_ALT_ON) != 0)
	    	bIsAlt = true;

	    int keyCode;
	    keyCode = event.getKeyCode();

	    switch(keyCode)
	    {
	    	case KeyEvent.KEYCODE_1:
	    		if(isCtrl == true)
	    			OnActionBarEvent(119);
	    		break;
	    	case KeyEvent.KEYCODE_2:
	    		if(isCtrl == true && IsViewerMode() == false && mDocType == 1)
	    			OnActionBarEvent(9);
	    		break;
	    	case KeyEvent.KEYCODE_3:	// header / footer
	    		if(isCtrl == true && IsViewerMode() == false && mDocType == 1)
	    			((WordEditorActivity)this).onHeaderFooter();
	    		break;
			case KeyEvent.KEYCODE_A:	// select all(전체선택)
				if(isCtrl == true)
					mEvInterface.ISelectAll();
				break;
			case KeyEvent.KEYCODE_C:
				if(isCtrl == true)
					mEvInterface.IEditDocument(1, 0, null);
				break;
			case KeyEvent.KEYCODE_D:
				// Ctrl+D on object types 6, 7, 9 and 15 calls IEditDocument(5). Other objects in
				// type 3 documents go to functionOfShortcuts.
				if(isCtrl == true && IsViewerMode() == false)
				{
					switch(getScreenView().mGestureProc.GetObjCtrlType())
					{
						case 6:
						case 7:
						case 9:
						case 15:
							mEvInterface.IEditDocument(5, 0, null);
							break;
						default:
							if(mDocType == 3)
							{
								functionOfShortcuts(event);
							}
							break;
					}
				}
				break;
	    	case KeyEvent.KEYCODE_F:	// find
	    		if(isCtrl == true)
	    		{
	    			if(this instanceof PPTMainActivity)
	    			{
	    				((PPTMainActivity)this).onHideSlideNote();
	    			}
	    			mMainActionBar.actionFindProc();
	    		}	
	    		break;
	    	case KeyEvent.KEYCODE_G:
	    		// Ctrl+Shift+G on control type 31 goes through activity message 38,
	    		// ISetFrameGroup(1). Ctrl+Shift+H on type 10 goes through 39.
	    		if(	isCtrl == true &&	bShift == true && bIsAlt == false &&
	    			getScreenView().mGestureProc.GetObjCtrlType() == 31)
	    			ActivityMsgProc(38, 0, 0,  0, 0, 0);
	    		break;
	    	case KeyEvent.KEYCODE_H:	// find / replace
	    		// Ctrl+H opens the find bar. A worker then polls every 50 ms until the bar is
	    		// visible and signals a main-thread handler to switch it to replace mode.
	    		if(isCtrl == true && bIsAlt == false && bShift == false)
	    		{
	    			if(IsViewerMode() == false)
	    			{
		    			if(this instanceof PPTMainActivity)
		    			{
		    				((PPTMainActivity)this).onHideSlideNote();
		    			}
		    			mMainActionBar.actionFindProc();
		    			
		    			// Find/Replace bar가 보이면 replace 모드로 전환
		    			Handler tempHandler = new Handler() {
		    	    		public void handleMessage(Message msg) {
		    					changeFindReplaceMode();
		    					super.handleMessage(msg);
		    				}
		    			};
		    			
		    			Thread workbarThread = new Thread(new Runnable(){
		    				public void run() {
		    					// The loop has no other exit, so it keeps polling until the find
		    					// bar is visible.
		    					while(true){
		    						try{
		    							Thread.sleep(50);
		    							if(	getFindBar() != null )
		    								if(getFindBar().getVisibility() == View.VISIBLE){
		    									break;
		    								}
		    						} catch (InterruptedException ie) {};
		    					}
		    					
		    					tempHandler.sendEmptyMessage(1);				
		    				}					
		    			});
		    			workbarThread.start();
	    			}
	    		}
	    		else if(isCtrl == true && bIsAlt == false && bShift == true &&
	    				getScreenView().mGestureProc.GetObjCtrlType() == 10)
	    			ActivityMsgProc(39, 0, 0,  0, 0, 0);
	    		break;
	    	case KeyEvent.KEYCODE_K:	// hyperlink
	    		if(isCtrl == true && bShift == false && bIsAlt == false)
	    		{
	    			// Ctrl+K in types 1 and 3 opens an existing link whose lowercased URL starts
	    			// with http, mailto:, sms:, smsto:, tel: or telto:. When no link is set, it
	    			// opens the hyperlink screen through event 16.
	    			int doc_type = getDocType();
	    			
	    			if(doc_type == 1 || doc_type == 3)
	    			{
	    				EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
	    				
	    				if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
	    				{
	    					String hyperLink = hyperlinkInfo.szHyperLink;
	    				
		    				if(hyperLink != null)
		    				{
		    					hyperLink = hyperLink.toLowerCase();
		    					
		    					if(	hyperLink.startsWith("http") || 
		    						hyperLink.startsWith("mailto:") ||
		    						hyperLink.startsWith("sms:") ||
		    						hyperLink.startsWith("smsto:") || 
		    						hyperLink.startsWith("tel:") ||
		    						hyperLink.startsWith("telto:") )
		    					{
		    						ExternalCallManager.runHyperlink(EvBaseEditorActivity.this, hyperLink);
		    					}
		    				}
	    				}
	    				else
	    					OnActionBarEvent(16);
	    			}
	    		}
	    		break;		    			
			case KeyEvent.KEYCODE_M:
				if(isCtrl == true && IsViewerMode() == false && mDocType == 3)
					functionOfShortcuts(event);
				break;
			case KeyEvent.KEYCODE_N:
				if(isCtrl == true)
					mMainActionBar.setModeChange();
				break;
			case KeyEvent.KEYCODE_P:
				if(isCtrl == true)
					OnActionBarEvent(81);
				break;
	    	case KeyEvent.KEYCODE_S:	// save
	    		if(isCtrl == true)
	    		{
	    			// Ctrl+S saves only while bit 0x10 of the engine's status word is set.
	    			if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 16)
	    				OnSave(null);
	    		}
	    		break;
			case KeyEvent.KEYCODE_V:
				if(isCtrl == true)
					mEvInterface.IEditDocument(2, 0, null);
				break;
			case KeyEvent.KEYCODE_W:
				if(isCtrl == true && IsViewerMode() == false)
				{
					if(mbTTScheck == false)
					{
						OnActionBarEvent(7);
						mbTTScheck = true;
					}
					else
					{
						OnActionBarEvent(65);
						mbTTScheck = false;
					}
				}
				break;
			case KeyEvent.KEYCODE_X:
				if(isCtrl == true)
					mEvInterface.IEditDocument(0, 0, null);
				break;
			case KeyEvent.KEYCODE_Y:
				// Ctrl+Y calls IRedoUndo(0) and Ctrl+Z calls IRedoUndo(1).
				if(isCtrl == true)
					mEvInterface.IRedoUndo(0);
				break;
			case KeyEvent.KEYCODE_Z:
				if(isCtrl == true)
					mEvInterface.IRedoUndo(1);
				break;
			case KeyEvent.KEYCODE_F1:	// help
				onHelp();
				break;
			case KeyEvent.KEYCODE_F2:	// simulate a touch on the selected object
				{
					// F2 sends a HID action at the object: the midpoint of its range for object
					// types 2, 7 and 15, or one pixel inside the start corner for type 4.
					EvObjectProc.OBJECT_INFO mOBinfo = getScreenView().GetObjectInfo();
					if(mOBinfo.mObjectType == 2 || mOBinfo.mObjectType == 7 || mOBinfo.mObjectType == 15)
					{
						int mRect_x = (mOBinfo.startRangePoint.x + mOBinfo.endRangePoint.x) / 2;
						int mRect_y = (mOBinfo.startRangePoint.y + mOBinfo.endRangePoint.y) / 2;
						mEvInterface.IHIDAction(3, mRect_x, mRect_y, 0, 100, 1);
					}
					else if(mOBinfo.mObjectType == 4)
					{
						mEvInterface.IHIDAction(3, mOBinfo.startRangePoint.x + 1, mOBinfo.startRangePoint.y + 1, 0, 100, 1);
					}
				}
				break;
			case KeyEvent.KEYCODE_F5:
				if(mDocType == 3)
					functionOfShortcuts(event);
				break;
			case KeyEvent.KEYCODE_F10:	// context popup menu
				// Shift+F10 opens the context menu outside viewer mode. F12 opens save-as with no
				// modifier check.
				if(bShift == true && bIsAlt == false && isCtrl == false && !IsViewerMode())
				{
					getScreenView().mGestureProc.mPopupMenu.show();
				}
				break;
			case KeyEvent.KEYCODE_F12:	// save as
				OnSaveAs();
				break;
	    	default:
	    		break;
	    }
	}
    
    /**
	 * EVBaseViewActivity로 부터 ActivityMsg 를 받아 EVEditorActivity에서 handling
	 */
    @Override
	public int ActivityMsgProc(int nMsg, int nParam1, int nParam2,  int nParam3, int nParam4, Object obj) {

		// Handles editor-specific activity messages, forwarding many to the base class afterwards.
		// It returns 1 when handled, 0 when message 5 showed the keyboard, and the base result for
		// messages it does not know.
		int	nResult = 1;

		switch( nMsg )
		{
			case 3:
				mView.requestFocus();
				break;
			case 5:
				// The dictionary panel is created once, when the model supports dictionary search.
				if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && m_DictionaryPanel == null)
				{
					if(m_DictionaryPanel == null)
						m_DictionaryPanel = new DictionaryPanelMain(this);
					if(mMainActionBar != null)
						m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
				}
				if(mBShowIMEAfterScreenChanged)
				{
					int bShow = mEvInterface.IGetCaretInfo_Editor().bCaret;
					
					if( bShow == 1 ||
						bShow == 3 ||
						bShow == 2 )
					{
						ShowIme();
					}
					
					mBShowIMEAfterScreenChanged = false;
					return 0;
				}
				break;
			case 8:
				NewDocumentMode();
				break;
				
			case 9:
				{
					MainActionBar mab = getMainActionBar();
					if(mab != null)
						mab.hidePanel();
					if(getScreenView().mGestureProc.mPopupMenu != null)
					{
						if(getScreenView().mGestureProc.mPopupMenu.isShowing()==true)
							getScreenView().mGestureProc.mPopupMenu.dismissAll();
					}
					if(m_DictionaryPanel != null)
						m_DictionaryPanel.hidePanel();
					break;
				}
				
			case 10:
				TemplateDocumetMode();
				break;
			case 11:
				break;
			case 12:
				onEndInsertFreeformShape();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 13:
				onToastMessage(R.string.toastpopup_doubletap_chart);
				break;
			case 14:
				OnDataChart();
				break;
			case 16:
				{
					// Form copy (16) and paste (17) confirm with a toast.
					mEvInterface.ISetFormCopyPaste(0);
					Toast popup = Toast.makeText(this, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT);
					popup.show();
					break;
				}
			case 17:
				{
					mEvInterface.ISetFormCopyPaste(1);
					Toast popup = Toast.makeText(this, getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT);
					popup.show();
					break;
				}
			case 25:
				mEvInterface.ICellMergeSeparate(0,0,0);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 26:
				mEvInterface.ICellEqualWidthHeight(1); 
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 27:
				mEvInterface.ICellEqualWidthHeight(2);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 28:
				mEvInterface.ICaretMark(3, 4);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 29:
				OnSplitCellsActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 31:
				mEvInterface.ICaretMark(3, 2);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 32:
				mEvInterface.ICaretMark(3, 1);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 33:
				OnInsertImage("replace");
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 34:
				OnResizeObjActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 37:
				OnRotateObjActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;	
			case 38:
				mEvInterface.ISetFrameGroup(1);
				break;
			case 39:
				mEvInterface.ISetFrameGroup(2);
				break;
			case 40:
				OnInsertCells();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 41:			
				OnMaskImage();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 43:
				OnMultiSelection();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 48:
				// Message 48 carries the KeyEvent in obj.
				processShortCut((KeyEvent)obj);
				break;
			case 52:
				CMLog.d("DEVLOG", "EVBaseEditorActivity eOnInfraPenDrawing");
				break;
			case 55:
				// Message 55 disarms a pending freeform insert and ends one in progress. Message
				// 57 arms it for shape ids 110 to 112, so the next touch in the document starts
				// it.
				mbInsertFreeformShapeReady = false;
				onEndInsertFreeformShape();
				break;
			case 57:
				if( nParam1 == 110 || 
					nParam1 == 111 || 
					nParam1 == 112 ) {
				
					mbInsertFreeformShapeReady = true;					
				}
				break;
			default:
				return super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
		}
		return nResult;
	}


	/**
	 * [Tablet] 사진 다중 선택
	 */
	private void OnMultiSelection() {
		
	}
	
	/**
	 * [Tablet] 이미지 마스크 기능
	 */
	private void OnMaskImage()
	{
		
		// Starts cropping: hides the toolbars, flags cropping in the gestures and tells the
		// engine. Event 69, setEndCropMode and Back end it.
		mMainActionBar.hideAllToolbar();
		mView.mGestureProc.mIsCroppingMode = true;
	    mEvInterface.ISetCroppingMode(1, 0);
	    
	    docView = (RelativeLayout)findViewById(R.id.docViewLayout);
		
	}
	
	private AlertDialog onCreateMsgPopup( int nType )
	{
		// Builds popup nType and keeps it in mMsgPopup. m_nPopupType is set first, so the button
		// handlers and onLocaleChanged know which popup this is.
		m_nPopupType = nType;
		int nMsgId = 0;
		switch( nType )
		{
		case 24:
			nMsgId = R.string.dm_save_changes_conform;
			break;
			
		case 25:
			nMsgId = R.string.dm_save_officex_to_office;
			break;

		case 31:
			nMsgId = R.string.dm_lose_column_information;
			break;
			
		// Popup 59 has Done, which finishes the activity, and a Cancel that does nothing.
		case 59:
			mMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setMessage(R.string.dm_save_changes_conform_error)
            .setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            })
            .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {                    
                }
            })
            .create();
			
			return mMsgPopup;

		default:
			break;
		}		
		
		mMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
		.setMessage(nMsgId)
		.setTitle(getResources().getString(R.string.cm_btn_save))
		.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

                CMLog.w( "EvBaseEditorActivity", "OnSave and Finish : set to call getPageThumbnail()" );
				// Save button. 24 sets save-and-finish and either warns with 25 first or saves. 25
				// saves in place only for open type 0 with a type that needs no conversion,
				// otherwise opens save-as. 31 saves in place or opens save-as according to
				// mbSaveAs.
				switch( m_nPopupType )
				{
				case 24:
					mbSaveAndFinish = true;
					if( !CMModelDefine.B.SAVE_2007() ) {
						onCheckTypeSave();
						if( mIsDifType )
						{
							if( mMsgPopup != null && mMsgPopup.isShowing() )
								mMsgPopup.dismiss();
							
							showDialog( 25 );
						}
						else {
							OnSave(null);
						}
					} else {
						OnSave(null);
					}
					break;

				case 25:
					mbSaveAndFinish = true;
					
						if( mView.GetOpenType() == 0 && mIsDifType == false )
						{
							OnSave(null);
						}
						else
						{
							OnSaveAsActivity();
						}
					break;
					
				case 31:
					if( mbSaveAs )
						OnSaveAsActivity();
					else
						SaveDocument( mstrOpenFilePath );
					break;
				}
			}
		})
		.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
			// Discard closes the activity, except a broadcast master whose document changed, which
			// moves on to the new document.
			public void onClick(DialogInterface dialog, int whichButton) {
				
                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                    onChangeDocument();
                } else {
                    finish();
                }
			}
		})
		.create();
		
		// Broadcast slave closed by the master's document change or end: the popup cannot be cancelled
		if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
			// A broadcast slave whose master changed or ended gets no Cancel button and cannot
			// dismiss the popup with Back.
			mMsgPopup.setCancelable(false);
		}
		else {
		// Cancel and Back both end a pending back-key save, clear a broadcast master's change
		// flag, and close a slave whose master changed or ended.
		mMsgPopup.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mIsBackPressSave = false;				

                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                }
                if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
                	finish();
                }
			}
		});
		
		mMsgPopup.setOnCancelListener( new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsBackPressSave = false;

                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                }
                if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
                    finish();
                }
			}
		});
		}
		
		mMsgPopup.setCanceledOnTouchOutside( false );
		
		// Broadcast slave: use the broadcast-specific save confirm message
		if( nType == 24 && isBroadcastSlave() ) {
			// Broadcast slaves get a message that depends on whether the master changed the
			// document.
			String strSave = m_bBroadcastChange ? getString( R.string.bc_msg_change_document ) + "\n" + getString( R.string.bc_msg_change_document_save ) : getString( R.string.bc_msg_save_confirm );
			mMsgPopup.setMessage( strSave );
		}
		
		return mMsgPopup;
	}
	
	protected void onCheckTypeSave(){
		// Marks extension types 18, 19 and 20 as needing a format decision before saving; each
		// call resets the flag first.
		mIsDifType = false;
		switch( getDocExtensionType() )
		{
		case 18 :
		case 19 : 
		case 20 : 
			mIsDifType = true;
			break;
		default : 
			break;
		}
	}
	
	@Override
	protected void onPrepareDialog( int id, Dialog dialog ) 
	{
		// Moves focus to the button bar of an alert, preferring negative, then neutral, then
		// positive, and routes every focus direction to that button. Dialogs that are not alerts
		// throw a ClassCastException, which is caught.
		super.onPrepareDialog( id, dialog );
		// Focus the button bar and route every focus direction to the first available button
		try
		{
			View btn = null;
			if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEGATIVE ) != null )
			{
				btn = ((AlertDialog)dialog).getButton( AlertDialog.BUTTON_NEGATIVE );
			}
			else if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEUTRAL ) != null )
			{
				btn = ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEUTRAL );
			}
			else if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_POSITIVE ) != null )
			{
				btn = ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_POSITIVE );
			}
			
			if( btn != null )
			{
				View sv = (View)btn.getParent();
				if( sv != null )
				{
					int nextResId = btn.getId();
			        sv.setFocusable( true );
			        sv.requestFocus();
			        sv.setNextFocusDownId( nextResId );
			        sv.setNextFocusForwardId( nextResId );
			        sv.setNextFocusLeftId( nextResId );
			        sv.setNextFocusRightId( nextResId );
			        sv.setNextFocusUpId( nextResId );
				}
			}
		}
		catch( Exception e ) {}
		
		// Removing the save popups here means each later showDialog builds them afresh, with the
		// current popup type and broadcast message.
		switch( id )
		{
			case 24:
			case 25:
			case 31:
			case 59:
				removeDialog( id );
				break;
		}
	}

	/**
	 * Both overloads reuse one toast so messages replace each other. A gravity set by the second
	 * overload stays on the shared toast for later calls.
	 */
	protected void onToastMessage(int stringID) {

		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getBaseContext(), stringID, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(stringID);

		m_ToastMsg.show();
	}
	
	protected void onToastMessage(int stringID, int gravity) {

		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getBaseContext(), stringID, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(stringID);

		m_ToastMsg.setGravity(gravity, 0, 0);
		m_ToastMsg.show();
	}
	
	public AlertDialog GetMsgPopup() {
		return mMsgPopup;
	}

	public boolean IsDifType() {
		return mIsDifType;
	}
	
	public void OnDataChart() {
		// Chart data screen, request 24. Extension types 1 and 19 open it in edit mode with
		// PPT_CHART.
		Intent chartIntent = new Intent(EvBaseEditorActivity.this, ChartDataActivity.class);
		if (mDocExtensionType == 19 || mDocExtensionType == 1) {
			chartIntent.putExtra("edit_chart", true);
			chartIntent.putExtra("PPT_CHART", true);
		}
		startActivityForResult(chartIntent, 24);
	}
	
	public void OnInsertChart() {
		// Chart list, request 23. PPT_CHART is set for extension types 1, 2, 3, 18 and 19.
		Intent chartIntent = new Intent(EvBaseEditorActivity.this, ChartListActivity.class);
		if (mDocExtensionType == 19 || mDocExtensionType == 1 || mDocExtensionType == 18
				|| mDocExtensionType == 2 || mDocExtensionType == 3) {
			chartIntent.putExtra("PPT_CHART", true);
		}
		startActivityForResult(chartIntent, 23);
	}
	
	/**
	 * A visible download progress dialog is closed and shown again through showDialog(46).
	 */
	@Override
	public void onLocaleChange(int nLocale) {

		super.onLocaleChange(nLocale);
		
		if(true==mMainActionBar.isVisible())
			mMainActionBar.onLocaleChanged();
		
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();		
			showDialog(46);
		}
	}	
	
	/**************************************************************************
	 * Table Draw Mode Set / Reset
	 **************************************************************************/
	public void onStartTableDraw(boolean updateMode) {
		// Table draw and table erase share action mode 9 and both block text input. nTableEditMode
		// is 1 for draw, 2 for erase and 0 once ended.
		mView.setActionMode(9);
		nTableEditMode = 1;
		mEvInterface.ISetTableDrawMode();
		setTableDrawMode(true);
		
		if(updateMode)
			mView.drawAllContents();
	}

	/**************************************************************************
	 * onStartLASSO
	 **************************************************************************/
	public void onStartLASSO(boolean bStart) {
		// Lasso uses action mode 11 and pen mode 8 on start, and pen mode 0 with action mode 0 on
		// stop. If no engine interface can be obtained, the activity finishes and nothing else
		// runs.
		isLassoMode = bStart;
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
			if (mEvInterface == null) {
				finish();
			}
		}

		if (mView == null || mEvInterface == null)
			return;

		if (bStart) {
			mView.setActionMode(11);
			mEvInterface.ISetPenMode(8,true);
		} else {
			mEvInterface.ISetPenMode(0,true);
			mView.setActionMode(0);
		}
	}

	/** *************************************************************************
	 * Table Eraser Mode Set / Reset
	 ************************************************************************** */
	public void onStartTableErease(boolean updateMode) {
		mView.setActionMode(9);
		nTableEditMode = 2;
		mEvInterface.ISetTableEreaseMode();
		setTableDrawMode(true);
		
		if(updateMode)
			mView.drawAllContents();
	}

	public void onEndTableDraw(boolean updateMode) {
		// Here updateMode only controls resetting the action mode; when starting, it controls the
		// redraw.
		if (mEvInterface != null) {
			nTableEditMode = 0;
			
			if(updateMode)
				mView.setActionMode(0);
			
			mEvInterface.ISetTableCancleMode();
			setTableDrawMode(false);
		}
	}

	public boolean isInsertFreeformShapeReadyState()
	{
		return mbInsertFreeformShapeReady;
	}
	
	public void onStartInsertFreeformShape()
	{
		// Only freeform shapes 110 to 112 from the shape panel start action mode 15.
		EditPanelInsertShape panelShape = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
		int nShapeType = panelShape.getCurrentSelectedShapeID();
		int nLineStyle = panelShape.getCurrentSelectedLineStyleID();
		
		if (nShapeType == 110 || nShapeType == 111 || nShapeType == 112) {
			mEvInterface.IInsertShapeStyle(nShapeType, nLineStyle);
			mView.mGestureProc.setActionMode(15);
		}		
	}

	public void onEndInsertFreeformShape()
	{
		// Ending mode 15 releases the gesture at the last motion point: HID action 3 for shapes
		// 110 and 111, action 2 for 112.
		if (mView.getActionMode()==15) {
			mView.mGestureProc.setActionMode(0);
			
			EditPanelInsertShape panelShape = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
			int nShapeType = panelShape.getCurrentSelectedShapeID();
			PointF lastPoint = mView.mGestureProc.getLastMotionPoint();
			
			if (nShapeType == 110 || nShapeType == 111) {
				mEvInterface.IHIDAction(3, (int)lastPoint.x, (int)lastPoint.y, 0, 1, 1);
			} else if (nShapeType == 112) {
				mEvInterface.IHIDAction(2, (int)lastPoint.x, (int)lastPoint.y, 0, 1, 1);
			}			
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Color Picker Wheel Button
	
	public void onClickColorPicker(View v){
		// Prefills the picker with the pen or free-draw color; the result comes back as request
		// 21.
		Intent intent = new Intent( EvBaseEditorActivity.this, ColorPickerActivity.class);
		if(mbPenDraw)
			intent.putExtra("color_value",mPenDrawOption.getColor());
		else
			intent.putExtra("color_value",mFreeDrawOption.getColor());
		
		startActivityForResult(intent, 21);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Touch Event
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Drop stale events older than two seconds
		if( CMModelDefine.isTouchSkip() && ( ( SystemClock.uptimeMillis() - event.getEventTime() ) > 2 * 1000) ) {
			// Consumes the event and puts the engine's timer to sleep; this only applies when the
			// model enables touch skipping.
			if( mEvInterface != null ) {
				mEvInterface.ITimerSleep();
			}
			return true;
		}
		else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Drop stale events older than two seconds
		if( CMModelDefine.isTouchSkip() && ( ( SystemClock.uptimeMillis() - ev.getEventTime() ) > 2 * 1000) ) {
			if( mEvInterface != null ) {
				mEvInterface.ITimerSleep();
			}
			return true;
		}
		else {
			// Every fresh touch restarts the recovery countdown, so the temp save fires only after
			// a full interval without touches.
			resetTempSaveTimer();
			// An armed freeform insert starts on the first touch inside the document view. A touch
			// outside it during mode 15 ends the insert.
			if(mbInsertFreeformShapeReady) {
				Rect outRect = new Rect();
				mView.getGlobalVisibleRect(outRect);
				if (outRect.contains((int)ev.getX(), (int)ev.getY())) {
					mbInsertFreeformShapeReady = false;
					onStartInsertFreeformShape();
				}
			}
			
			if(mView.getActionMode() == 15) {
				Rect outRect = new Rect();
				mView.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int)ev.getX(), (int)ev.getY())) {
					onEndInsertFreeformShape();
				}
			}	
		}		
		
		return super.dispatchTouchEvent(ev);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Action Bar Event
	
	@Override
	public void OnActionBarEvent(int eEventType) {
		// Action bar events handled here. Events 1 and 3 record which save menu started the save;
		// 81 and unknown events go to the base class.
		switch (eEventType) {
			case 1: {
				mSaveMenu = 1;
				OnSave(null);
				break;
			}
			case 3: {
				mSaveMenu = 0;
				OnSaveAs();
				break;
			}
			case 2:
				OnExportToPdf();
				break;
			case 81:
				super.OnActionBarEvent(eEventType);			
				break;	
			case 83:
				mActionTitleBar.hide();
				
				// Both orientations show the main bar; multi-select is then turned off in the
				// engine and in the gestures.
				if(getResources().getConfiguration().orientation == 1){ // portrait				
					if(mMainActionBar!=null) mMainActionBar.show();					
				}else{ // Landscape				

					if(mDocType==2){
						if(mMainActionBar!=null) mMainActionBar.show();
					}else{
						if(mMainActionBar!=null) mMainActionBar.show();
					}
				}				

				mEvInterface.ISetMultiSelect(0);
				mView.mGestureProc.mIsMultiSelectionMode = false;
				break;	
			case 16:
				if( CMModelDefine.B.USE_HYPERLINK() )
				{
					OnInsertHyperlinkActivity("insert");
				}	
				break;	
			case 258:
				onSpellCheck();
				break;
			case 105:
				onStartTableDraw(true);
				break;
				
			// Shape drawing leaves lasso view mode first, then shows the overlay and a hint toast.
			case 73:
				if(mEvInterface.IsLassoViewMode_Editor()){
					mEvInterface.ISetPenMode(0,true);
				}
				
				InsertShapeDrawing();				
				onToastMessage(R.string.toastpopup_shapedrawing_info);
				
				break;
			case 80:
				if(mShapeDrawingLayout!=null){
					mShapeDrawingLayout.removeView(mShapeDrawingView);
					mShapeDrawingLayout.setVisibility(View.GONE);
				}
				mView.setActionMode(0);
				mView.drawAllContents();
				break;
			case 113:
				onStartTableErease(true);
				break;
			case 121:
				onStartLASSO(true);
				break;
				
			case 112:
				onEndTableDraw(true);
				break;
				
			// Inserts a text box (false for events 25 and 116, true for 117) and shows the
			// keyboard and caret 300 ms later. In type 2 documents the sheet's text box editor is
			// shown as well.
			case 25:
			case 116:
				mEvInterface.IInsertTextBox(false);
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						EvBaseEditorActivity.this.mView.onShowIme(true);
						EvBaseEditorActivity.this.mView.updateCaretPos();
					}
				}, 300);
				
				if(getDocType() == 2){
					SheetEditorActivity sSheetEditorActivity = ((SheetEditorActivity)EvBaseEditorActivity.this);
					
					LinearLayout TextboxEditorView= (LinearLayout)findViewById(R.id.sheetTextboxEdit);
					TextboxEditorView.setVisibility(View.VISIBLE);
					
					sSheetEditorActivity.makeTextboxEdit(true);
					
				}
				
				break;
				
			case 117:
				mEvInterface.IInsertTextBox(true);
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						EvBaseEditorActivity.this.mView.onShowIme(true);
						EvBaseEditorActivity.this.mView.updateCaretPos();
					}
				}, 300);
				
				break;

			case 69:
			{				
				// Event 69 runs message 41 (OnMaskImage and base handling), then ends cropping
				// with ISetCroppingMode(0, 1) instead of the (0, 0) used by setEndCropMode and
				// Back.
				ActivityMsgProc(41, 69, 0, 0, 0, 0);
				mView.mGestureProc.mIsCroppingMode = false;
				mEvInterface.ISetCroppingMode(0, 1);
				
				mActionTitleBar.hide();
				if(mMainActionBar!=null) mMainActionBar.show();
				break;
			}
				
			// Control type 31 sends message 38, and type 10 sends message 39.
			case 145:
				if(getScreenView().mGestureProc.GetObjCtrlType() == 31) {
					ActivityMsgProc(38, 0, 0, 0, 0, 0);
					break;
				}
				if(getScreenView().mGestureProc.GetObjCtrlType() == 10) {
					ActivityMsgProc(39, 0, 0, 0, 0, 0);
				}
				break;
				
			default:
				super.OnActionBarEvent(eEventType);
				break;
		}
	}
	
	private void InsertShapeDrawing(){
		// The overlay is added only when it is not already shown. A view is created the first
		// time; later ones are reset with mStyle_num.
		if(mShapeDrawingView==null || !mShapeDrawingView.isShown() ){
			docView = (RelativeLayout)findViewById(R.id.docViewLayout);			
			
			if(mShapeDrawingView==null){
				mShapeDrawingLayout = (FrameLayout)findViewById(R.id.shape_drawing_layout);
				mShapeDrawingView = new ShapeDrawingView(this);							
			}else{
				mShapeDrawingView.initShapeDrawing(mStyle_num);
			}
			
			mShapeDrawingLayout.addView(mShapeDrawingView);			
			mShapeDrawingLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	public void endShapeDrawing(boolean updateMode){
		// Removes the overlay and returns to action mode 0, redrawing only when asked.
		if(mShapeDrawingLayout!=null){
			mShapeDrawingLayout.removeView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.GONE);
		}			
		
		mView.setActionMode(0);
		
		if(updateMode)
			mView.drawAllContents();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Color Picker
	
	public void OpenColorPicker(int color_mode, int fontColor)
	{
		OnColorPickerActivity(color_mode, fontColor);
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Common TextField
	
	public void OpenCommonTextInput(int nType, int nTitle, String nValue)
	{
		// Common input screen, request 22, read by OnResultCommonInputFieldActivity.
		Intent InputField = new Intent(EvBaseEditorActivity.this, CommonInputFieldActivity.class);
		InputField.putExtra("key_filed_type",nType);
		InputField.putExtra("key_title_text", nTitle);
		
		InputField.putExtra("key_filed_get_value", nValue);
		InputField.putExtra("docType", mDocType);
		
		startActivityForResult(InputField, 22);
	}
	
	@Override
	protected void OnPassWordActivity(boolean bReFail) {
		super.OnPassWordActivity(bReFail);
	}
	
	@Override
	public void setEvListener() {
	}

	private void onResultWheelButtonActivity( final Intent rIntent ) {

        // Passes the wheel type and value to the edit panel.
        int wheel_type = rIntent.getIntExtra("key_wheel_type", 0);
        int wheel_value = rIntent.getIntExtra("key_value",0);
        CMLog.d("#####", "onResultWheelButtonActivity: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
        mMainActionBar.mPanelEditMain.onChangeWheelButton(wheel_type, wheel_value);			
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Redraws the document on resume while the shape overlay is visible.
		if(mShapeDrawingView != null && mShapeDrawingView.isShown())
			mView.drawAllContents();
		
		// Restart the recovery timer once the document has been loaded
		if(mbLoadComplete)
		{
			// Preference 16 (default on) enables recovery saves. In broadcast mode and for synced
			// documents the timer is never started.
			boolean recoveryUse = RuntimeConfig.getInstance().getBooleanPreference(this, 16, true);
			if( recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1)
				startTempSaveTimer();
		}
	}
		
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Timer Cancel
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );
		
		// Removes both pending runnables, so no recovery save or delayed dialog runs while paused.
		if ( mTempSaveDelayDialogHandler != null && mTempSaveDelayDialogRunnable != null )
			mTempSaveDelayDialogHandler.removeCallbacks( mTempSaveDelayDialogRunnable );
	}
	
	/**
	 * 문서를 MediaScanner DB에 추가 
	 * @param fileName
	 */
	public void onMediaDBBroadCast(String fileName)
	{
		// Asks the media scanner to index the file.
		Context context = getApplicationContext();
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
	}
	
	public boolean isFreeDrawMode()
	{
		return mActionTitleBar.isFreeDrawMode();
	}
	
	public boolean isTableDrawMode()
	{
		return mActionTitleBar.isTableDrawMode();
	}
	
	private void setTableDrawMode(boolean set)
	{
		// Table drawing blocks text input in the view.
		mView.setDisableTextInput(set);
	}
	
    public ActionTitleBar getActionTitlebar()
    {
   		return mActionTitleBar;
    }
    
    @Override
	public void showSpellPopup(Rect mRect, String worngSpell, String[] mCandidateWordList)
	{
		// An empty first suggestion means the dictionary has none. Otherwise the popup is shown
		// and the spell-check worker is closed.
		super.showSpellPopup(mRect, worngSpell, mCandidateWordList);
		
		if(mCandidateWordList[0].length() == 0) // 단어 사전에 추천 단어가 없을 때
		{
			Toast.makeText(this, R.string.dm_spell_no_sugestions, Toast.LENGTH_SHORT).show();
		}
		else{
    		mWordSpellPopupMenu = new SpellCheckPopupWindow(this);
    		mWordSpellPopupMenu.show(mRect, worngSpell, mCandidateWordList);
    		
    		sc.closeSpellCheckThread();
		}
	}
    
    public void showTouchTableMenu(View anchor, int x, int y , boolean plus) {
    	
    	// Centres the menu on point (x, y) of the anchor: left edge = anchor left + x - half the
    	// menu width.
    	Rect rc = new Rect();
    	anchor.getGlobalVisibleRect(rc);
    
    	mTocuhTableMenu = new TouchTableMenuWindow( this );
        Point pt = mTocuhTableMenu.calcSize();
        
        mTocuhTableMenu.showAtLocation( anchor, Gravity.NO_GRAVITY, rc.left + x - pt.x/2, rc.top + y - pt.y/2 );
	}

    public void onSpellCheck()
	{
		// The hint toast is shown before the toggle, so it appears only when checking is being
		// turned on.
		if(!mbSpellCheck)
		{
			Toast.makeText(this, R.string.dm_spell_check_noti, Toast.LENGTH_SHORT).show();
		}
		
		mbSpellCheck = !mbSpellCheck;

		if(mbSpellCheck)
			mEvInterface.ISpellCheckScreen(true);
		else
			mEvInterface.ISpellCheckScreen(false);
	}
    
	@Override
	public void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex) 
	{
		// Starts a new worker for each reported word while checking is on.
		if(mbSpellCheck)
		{
	        sc = new SpellCheckThread(this);
	        sc.setWord(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex);
	        sc.runSpellCheckThread(0);
		}
	}
	
	@Override
	public void OnInsertFreeformShapes() 
	{
		// Once the engine has inserted the freeform shape, the gesture mode returns to 0.
		if( mView.getActionMode() == 15 )
		{
			mView.mGestureProc.setActionMode( 0 );
		}
	}

	@Override
	public void OnFlick(int nRetData) 
	{
		// 2 turns flicking off and 1 turns it on. In type 2 edit mode the cell layout is updated
		// with the same value.
		if ( nRetData == 2 )
			setFlick( false );
		else if ( nRetData == 1 )
			setFlick( true );
		
		
		if( getDocType() == 2 && !IsViewerMode() )
			setSheetCellLayout( nRetData );
	}
	
	@Override
	public void OnPptInsertchart(int nPPTChartStatus) 
	{
		// Status -1 shows the chart-surface toast centred and clears the chart type shown in the
		// panel.
		if(nPPTChartStatus == -1)
		{
			Toast toastMsg = Toast.makeText( EvBaseEditorActivity.this, getResources().getString(R.string.toastpopup_chart_surface), Toast.LENGTH_SHORT );
			toastMsg.setGravity( Gravity.CENTER, 0, 0 );
			toastMsg.show();
        	mMainActionBar.getPanelMain().updatePanel(R.id.anchor_chart_type, "");
		}
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		// In type 1 documents the visible ruler is updated on draws where bShowAutomap is 0.
		if ( bShowAutomap == 0 && mDocType == 1 && mRulerView != null && mRulerView.isShown() )
			mRulerView.updateFromEngine();
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}
	
	public void setEndCropMode()
	{
		// Same steps for ending a crop as the back key uses.
		mView.mGestureProc.mIsCroppingMode = false;
		mEvInterface.ISetCroppingMode( 0, 0 );
		if ( mActionTitleBar.isShow() )
			mActionTitleBar.hide();
		if ( mMainActionBar != null )
			mMainActionBar.show();
	}
	

    public void startTempSaveTimer()
    {
		// Interval preference 17 is in minutes, default 2, and is kept in seconds: 2 becomes 120
		// s, posted as 120000 ms. The runnable saves only a modified document and does not repost
		// itself; resetTempSaveTimer and onResume post it again.
		mTempTimerMax = RuntimeConfig.getInstance().getIntPreference(this, 17, 2) * 60;
		
		mTempSaveTimerRun = new Runnable()
		{
			@Override
			public void run()
			{
				if ( mEvInterface != null && mEvInterface.IDocumentModified_Editor() )
					tempSaveMessageHandler.sendEmptyMessage(0);
			}
		};
		tempSaveMessageHandler.postDelayed(mTempSaveTimerRun, mTempTimerMax * 1000);
    }
    
    @Override
    public void OnTotalLoadComplete()
    {
		// The recovery timer starts when the document has fully loaded, under the same conditions
		// as in onResume.
		super.OnTotalLoadComplete();
		boolean recoveryUse = RuntimeConfig.getInstance().getBooleanPreference(this, 16, true);
		if( recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1)
			startTempSaveTimer();
		
		// Test mode 4 starts an automatic save.
		if ( mAutoSaveTest == 4 )
		{
			autoSaveStart();
		}
    }
    
    /**
     * 자동 저장 테스트 시작
     */
    private void autoSaveStart()
    {
    	// Forces the modified flag so the save writes, then saves the open file one second later,
    	// logging each step. Document type 0 cannot be saved and ends the test.
    	if ( mAutoSaveTest == 4 )
    	{

    		mEvInterface.ISetForceDocumentModified( true );
    		
    		Handler handler = new Handler();
    		handler.postDelayed(new Runnable()
    		{
				@Override
				public void run()
				{
					autoSaveLog( "[Open-End]");
					if ( mAutoSaveTest == 4 )
					{
						autoSaveLog( "[Save-Start]");
						// save start
						if( mMainActionBar.getDocType() == 0 )
						{
							autoSaveLog( "[Can't save document type]" );
							finishAutoTest();
						}
						else
						{
							SaveDocument( mstrOpenFilePath );
							autoSaveLog( "[Save-Close]");
						}
					}
				}
			}, 1000);
    		 
    	}
    }
    
    /**
     * 자동 저장 테스트 중 로그 남기기
     * @param LOG
     */
    private void autoSaveLog( String LOG )
    {
    	// Appends to AutoSaveLOG.txt in the document's folder; each line includes the file name
    	// with its leading slash.
    	int index = mstrOpenFilePath.lastIndexOf( '/' );
    	String pathString = mstrOpenFilePath.substring(0, index);
    	String saveString = mstrOpenFilePath.substring( index, mstrOpenFilePath.length());
    	FileWriter writer = null;
    	
    	try {
    		writer = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
    		writer.append("[AutoSave][" + saveString + "]" + LOG + "\n");
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (writer != null) {
    			try {
    				writer.close();
    		    } catch (IOException e) {
    		    	e.printStackTrace();
    		    }
    		}
    	}
    }
    
    /**
     * 자동 저장 테스트 마무리
     */
    private void finishAutoTest()
    {
		// Sets preference 214 to 1, then finishes one second later.
		RuntimeConfig.getInstance().setIntPreference(this, 214, 1);
    	Handler h_test = new Handler();
    	Runnable h_run = new Runnable()
    	{
			@Override
			public void run()
			{
				CMLog.d("EvBaseEditorActivity", "AutoSaveTest End");
				finish();
			}
		};
		h_test.postDelayed( h_run, 1000);
    }
    
	@Override
	public void finish()
	{
		// Remove the temp file that was opened in place of the original document
		if(mTempFilePath != null)
		{
			// This also covers a recovery copy written by tempSaveMessageHandler; its preference
			// mapping is cleared too.
			File tempFile = new File(mTempFilePath);
			if( tempFile.exists() )
			{
				tempFile.delete();
				RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, null);
			}
		}
		
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );
		
		if ( mTempSaveDelayDialogHandler != null && mTempSaveDelayDialogRunnable != null )
			mTempSaveDelayDialogHandler.removeCallbacks( mTempSaveDelayDialogRunnable );
		
		// Empties the whole temp-save folder, so recovery copies survive only until the activity
		// finishes.
		FileUtils.deleteAllFilesInDirectory( CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() + ""); // 이전에 있었던 TempSaveFile을 지운다.
		
		super.finish();
	}


	public void resetTempSaveTimer()
	{
		// Restarts the full interval. Before startTempSaveTimer has created the runnable, it does
		// nothing.
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
		{
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );			
			tempSaveMessageHandler.postDelayed( mTempSaveTimerRun , mTempTimerMax * 1000);
		}
	}
	
	protected void tempSaveForNewDoc()
	{
		// Intent extra INTCMD 1 starts the recovery timer at creation.
		if( getIntent().getIntExtra("INTCMD", -1) == 1 )
			startTempSaveTimer();
		
	}
	
	protected void checkTempFileOpen()
	{
		// A file opened from the temp-save folder that has a recorded original is edited as the
		// original: saves go to the original path, and finish deletes the temp copy.
		if( mstrOpenFilePath.contains( CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() ) )
		{
			// 임시저장 파일은 origin path에 대한 정보를 preference에 가지고 있음.
			String originalPath  = RuntimeConfig.getInstance().getStringPreference(this, mstrOpenFilePath, null);
			if( originalPath != null )
			{
				mTempFilePath = mstrOpenFilePath;
				mstrOpenFilePath = originalPath; 
			}
		}
	}
	
	/**
	 * Empty here. processShortCut routes Ctrl+D, Ctrl+M and F5 in type 3 documents to it.
	 */
	public void functionOfShortcuts(KeyEvent event)
	{
		
	}
	
	public boolean getSpellcheckstate(){
		return mbSpellCheck;
	}
	
	public void setResultSaves( Intent data, Handler newOpenHandler )
	{
		// Save-as result. Without pen drawing, all pen strokes are erased before saving. Sync info
		// is taken over or cleared, and vendor FV05 gets a preference mark. Then OnSaveAsDocument
		// writes key_new_file.
		mNewOpenHandler = newOpenHandler;
		
		boolean savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
		
		if( !savePendraw ) 
			mEvInterface.IInfraPenAllErase();
		
		mSyncFileServiceType = data.getIntExtra( "key_sync_service_type", -1);
		
		// A synced target also sets both upload flags, so OnSaveDoc uploads the new file as a
		// save-as.
		if( mSyncFileServiceType != -1 )
		{
			mSyncFilePath = data.getStringExtra("key_sync_file_path");
			mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
			mSyncFileStorageId =  data.getStringExtra( "key_sync_storage_id" );
			mSyncFileServiceType =  data.getIntExtra( "key_sync_service_type", -1);
			mSaveWebStorage = true;
			mSaveAsWebStorage = true;
		}
		else
		{
			mSyncAbsolutePath = null;
			mSyncFilePath = null;
			mSyncFileTargetId = null;
			mSyncFileId = null;
			mSyncFileStorageId = null;
			mSyncFileServiceType = -1;
		}
		
        if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) )
        {
        	SharedPreferences pref = this.getSharedPreferences("PolarisOffice5_HTC", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        	SharedPreferences.Editor edit = pref.edit();
        	edit.putBoolean("key_is_saved_as_file", true); 
        	edit.commit();
       	}
        
        
		final String newFilePath = data.getStringExtra("key_new_file");
		OnSaveAsDocument(newFilePath, savePendraw);
	}
	
	public void setMbPdfExport(  boolean mbPdfExport )
	{
		this.mbPdfExport = mbPdfExport;
	}
	
	/**
	 * Views of one chooser row, kept in the row's tag so the row can be reused.
	 */
	class ImageInsertViewHolder {
		ImageView ivImage;
		TextView tvMenuItem;
	}

	/**
	 * Chooser adapter. Each row's text comes from insert_image_list and its icon from the drawable
	 * named at the same index in insert_image_list_ico, so both arrays need the same length.
	 */
	class ImageInsertAdapter extends ArrayAdapter<String> {
		private Context mContext;
		private List<String> mDataList;
		private final int resId;
		private List<String> mPics;

		public ImageInsertAdapter(Context context, int textViewResourceId,
				List<String> items) {
			super(context, textViewResourceId, items);
			this.mContext = context;
			this.mDataList = items;
			this.resId = textViewResourceId;
			mPics = new ArrayList<String>(Arrays.asList(getResources()
					.getStringArray(R.array.insert_image_list_ico)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ImageInsertViewHolder holder;
			// Rows are inflated once and reused through the view holder.
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);

				holder = new ImageInsertViewHolder();
				holder.ivImage = (ImageView) row
						.findViewById(R.id.insert_image_list_item_icon);
				holder.tvMenuItem = (TextView) row
						.findViewById(R.id.insert_image_list_item_tv);

			
				row.setTag(holder);
			} else {
				holder = (ImageInsertViewHolder) row.getTag();
			}

			String to = mDataList.get(position);
			if (to != null) {
				int drawableId = getResources().getIdentifier(
						mPics.get(position), "drawable",
						mContext.getPackageName());

				CMLog.d("HHHH", "drawableId = " + drawableId);
				CMLog.d("HHHH", "mPics.get(position) = " + mPics.get(position));
				CMLog.d("HHHH", "mContext.getPackageName()= "
						+ mContext.getPackageName());
				holder.ivImage.setImageResource(drawableId);
				holder.tvMenuItem.setText(to);
				// Before API 14 the row text is set to black explicitly.
				if (Build.VERSION.SDK_INT < 14) {
					holder.tvMenuItem.setTextColor(Color.BLACK);
				}

			}

			return row;
		}

		@Override
		public void notifyDataSetChanged() {
			// Reloads the row texts from resources so a locale change shows new labels; the icon
			// names stay as they were.
			ArrayList<String> alItems = new ArrayList<String>(
					Arrays.asList(getResources().getStringArray(
							R.array.insert_image_list)));

			this.mDataList = alItems;
			super.notifyDataSetChanged();
		}

	}
	
	public void print()
	{
		// Cloud print: saves the document as a PDF to CloudPrint/printFile.pdf in the temp folder
		// with option 2. OnSaveDoc then hands it to the print adapter while printing.
		java.io.File defaultDir = new java.io.File( CMDefine.OfficeDefaultPath.getInstance(
                this ).TEMP_PATH() );
		File cloudPrinterFile = new File(defaultDir.getAbsolutePath() + "/CloudPrint");

        FileUtils.makeDirectories(cloudPrinterFile.getAbsolutePath());
		
		mbIsCloudPrint = true;
		
		String tempSavePath = cloudPrinterFile.getAbsolutePath() + "/printFile.pdf";

		String strActal = tempSavePath;
		
		mstrPdfExportFilePath = strActal;
		
		showDialog(51);
		
		mEvInterface.ISaveDocument( mstrPdfExportFilePath, 2);
		
		mbPdfExport = true;
		mbSaveing = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Request 1: when granted, the current hyperlink is called through
		// ExternalCallManager.runCall. A denial does nothing.
		switch(requestCode)
		{
		case 1:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				EV.HYPERLINK_INFO strCurrentHyperLink = EvInterface.getInterface().IGetHyperLinkInfo_Editor();
				
				if( strCurrentHyperLink.szHyperLink != null )
					ExternalCallManager.runCall(this, strCurrentHyperLink.szHyperLink);
			}
			break;
			
		default :
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Empty here; OnNewDoc calls it with 0.
	 */
	@Override
	public void OnLoadComplete(int bBookmarkExist)
	{
	}
}
