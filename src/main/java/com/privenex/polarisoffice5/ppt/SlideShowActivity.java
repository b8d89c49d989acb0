/*
 * Runs a full-screen slide show for a document that EvInterface holds. The engine plays pages and
 * effects. The activity swaps between a plain surface and a GL surface for transitions, draws a
 * pointer or pen marks in several modes, and handles keys, touches and a thumbnail seek bar.
 * mSlideShowMode (named in SlideShowMode) picks which controls are visible through the
 * SlideShowStatus tables. Engine callbacks such as OnDrawBitmap, OnPptSlideShowEffectEnd,
 * OnCoreNotify and OnSaveDoc post to mHandler or mSlideHandler, so the work they cause runs on the
 * main thread. In broadcast mode a master sends each page move, mode change and pen change through
 * ServerCommandManager, and a slave replays the commands queued in ClientCommandManager. Closing
 * goes through onCloseSlideShow, which may ask to save pen marks, and ends in onFinish, which runs
 * once and releases the engine document of a PPS file.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import java.util.Queue;
import java.util.Stack;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.MyApplication;
import java.util.LinkedList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import android.os.Message;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import java.io.File;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Slide show activity: result handling, key and touch input, lifecycle
 * callbacks, and the save and close flows.
 */
public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener,
        E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType,
        EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE,
        E.EV_GUI_EVENT {

	private final String     LOG_CAT = "SlideShowActivity";

	/**
	 * Codes for mHandler. Engine callbacks that arrive off the main thread post these codes so the
	 * view work happens in handleMessage.
	 */
	public static final int MSG_SHOW_NORMAL_VIEW = 1;
	public static final int MSG_SHOW_GL_VIEW     = 2;
	public static final int MSG_NORMAL_VIEW_MODE = 3;
	public static final int MSG_GL_VIEW_MODE     = 4;
	public static final int MSG_SET_ERASE        = 5;
	public static final int MSG_GET_THUMBNAIL_FROM_ENGINE	= 6;
	public static final int MSG_CHANGE_MODE				 	= 7;
	public static final int MSG_SLIDE_END					= 8;
	public static final int MSG_THUMBNAIL_PAGE				= 9;
	public static final int MSG_CLOSE						= 10;
	public static final int MSG_STOP_AUTO_SWITCH			= 11;
	/**
	 * Used only as the message code of mHandlerLoop. That is a separate Handler with its own
	 * messages, so sharing the value 6 with MSG_GET_THUMBNAIL_FROM_ENGINE does not mix the two.
	 */
	public static final int MSG_NEXT_PLAY					= 6;

	// Guards the slide GL sync in changeScreenForSlideShow().
	private static Object       mClickLock = new Object();
	/**
	 * Set while onClickPlayNext or onClickPlayPrev is running. A second call that arrives
	 * meanwhile, for example from an AutoSwitchTimer tick or a gesture, returns at once. Every
	 * exit path of those methods resets it. It is static, so all instances share it.
	 */
	private static boolean      mIsClicking = false;

	private String                  mSyncFilePath;
	// sync file information
	///////////////////////////////////////////////////////////////////////////
	// Sync File Info
	///////////////////////////////////////////////////////////////////////////
	private String mSyncAbsolutePath;
	/**
	 * These sync fields start from the launching intent. Results for request codes 12, 61 and 50
	 * replace them. They are passed on to FileSelectActivity, FileSyncActivity, the thumbnail
	 * database and, on a broadcast document change, to the relaunched master. mSyncFileServiceType
	 * of -1 marks a file that is not synced, and every sync branch tests for that value.
	 */
	private String                  mSyncFileId;
	private String                  mSyncFileTargetId;
	private String                  mSyncFileContentSrc;

	// 문서 동기화용.
	private int mSyncFileServiceType;
	private long                    mSyncFileUpdatTime;
	private long                    mSyncFileSize;
	private String                  mSyncFileStorageId;

	/**
	 * The engine singleton. Its calls act on the document whose handle was last passed to
	 * SetInterfaceHandleAddress, so onCreate, onResume and onWindowFocusChanged set the handle and
	 * listener again before the engine is used.
	 */
	private EvInterface mEvInterface;
	/**
	 * True while the GL surface is showing a transition. Only setViewMode changes it. Page info,
	 * the close button and the effect stops in onPause and onClickClose all depend on it.
	 */
	private boolean m_bIsUseGLES = false;
	/**
	 * Plain surface that shows the current slide when no transition is running.
	 */
	private SlideShowSurfaceView mSlideImage;
	/**
	 * GL surface whose renderer plays transitions. It sits above the plain surface (media overlay
	 * order), and setViewMode shows one surface or the other.
	 */
	private SlideShowGLSurfaceView mSlideGLImage;

	/**
	 * Two gesture processors share one listener and the same views; they differ only in the last
	 * constructor flag. onChangeMode and onChangeBroadcastView give both the current mode.
	 * videoStop resets the isPlay field of mGLGestureProc.
	 */
	private SlideShowGestureProc mGestureProc;
	private SlideShowGestureProc mGLGestureProc;

	// PointerDraw View

	private PointerDrawView     mPointerDraw;

	/***************************************************************************
	 * VIEW
	 **************************************************************************/
    // ui
	private RelativeLayout      mSlideShowMain;
	private MarkerModeImageView mShowMode;

    private ImageView           mSettings;
    private ImageView           mEraserAllMode;
    private ImageView           mEraserMode;
    private SeekBar             mPreviewSeekBar;
    private FrameLayout         mPreviewImageFrameLayout;
    private SlideDragNDropAdapter   mSlideDragNDropAdapter;
    /**
     * Recycles the preview thumbnail view. addViewToPreviewIamgeLayout queues the child it removes
     * and polls it back as the convert view for the adapter, so dragging does not build a new view
     * for each move.
     */
    private Queue<View>         mRemovedViewQueue;
    /**
     * Pages where the seek bar was released, newest on top. saveSeekBarHistroy keeps at most 10
     * entries and no duplicates.
     */
    private Stack<Integer>      mSeekBarMoveHistory;
    private ImageView           mNextPage;
    private ImageView           mPrevPage;

	///////////////////////////////////////////////////////////////////////////
	// Slideshow Views
	///////////////////////////////////////////////////////////////////////////
	private ImageView		mClose;
    private LinearLayout        mModeOption;
    private ImageView           mSlideMode;
    private ImageView           mPointerMode;
    private ImageView           mMarkerMode;
    private LinearLayout        mPointerOption;
    private MarkerColorImageView mPointerColor01;
    private MarkerColorImageView mPointerColor02;
    private MarkerColorImageView mPointerColor03;
    private MarkerColorImageView mPointerColor04;
    private MarkerColorImageView mPointerColor05;
    private MarkerOptionsView    mMarkerOption;

	// error and close alert popup
	private AlertDialog	mErrorAndClosePopup;

	// confirm message popup
	private AlertDialog	mConformMsgPopup;
    /**
     * Current pointer color as an ARGB int. onGetPointerColor maps it to whichever of the five
     * swatches has the same color, and showModeButtonUpdate picks the mode icon from it.
     */
    private int mPointerColor;
	/***************************************************************************
	 * DATA
	 **************************************************************************/
	// 1: slide, 2: pointer, 3: pointer option, 4: marker, 5: marker option, 6: eraser, 7: mode select, 8: show end
	private int mSlideShowMode;
    private String  mFilePath;
    private String  mTempPath;
    private boolean mbPPSFile;
    private boolean mbSlideShow;
    /**
     * Engine interface handle from the intent. 0 means none was passed, and onCreate then asks the
     * engine for a new one.
     */
    private int     mInterfaceHandleAddress;
    private int     mEvDocHandle;
    /**
     * The INTCMD extra. -1 means the activity keeps its own handle in mInterfaceHandleAddress. Any
     * other value means the handle lives in the engine's native handle (see getInterfaceHandle).
     */
    private int     mCmdType;
    /**
     * Page count from the engine config. OnLoadComplete reads it again for a PPS file, because
     * that file is opened only after onCreate.
     */
    private int     mTotalPageNum;
    /**
     * Page to start on. It is 0 when the intent has none, and MSG_SHOW_GL_VIEW treats anything not
     * above 0 as page 1.
     */
    private int     mSlideShowStartPage;
    private int     mSlideImageWidth;
    private int     mSlideImageHeight;

    /**
     * Last client count reported by the broadcast thread. setBroadcastInfo shows one less than
     * this, and onLocaleChange redraws the text from it.
     */
    private int m_nBroadcastAttendee;

	///////////////////////////////////////////////////////////////////////////
	// Broadcast
	///////////////////////////////////////////////////////////////////////////
	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastMaster;
	/**
	 * True while a slave has switched to viewing on its own. Commands from the master are not
	 * applied then, and page buttons act locally.
	 */
	private boolean m_bBroadcastSingle;
	/**
	 * True while the document is being changed. A master sets it when the user asks to change, a
	 * slave when command 108 arrives. It decides whether onFinish relaunches with the new file and
	 * whether the connection is kept.
	 */
	private boolean m_bBroadcastChange = false;
	/**
	 * Set when the master connection ends or the user gives up reconnecting. Once set, no more
	 * commands are applied and the reconnect dialog is not shown again.
	 */
	private boolean m_bBroadcastMasterEnd;
	/**
	 * Path chosen in the file picker (request 61). onFinish starts a new master show with it.
	 */
	private String  m_strBroadcastChangeFile;

    private LinearLayout mTitleBar;
    private LinearLayout mTitleInfo;
    private MarkerModeImageView mImageMode;
    private LinearLayout mLayoutImageMode;
    private ImageView mImageSettings;
    private ImageView mImageEraser;
    private ImageView mImageEraseAll;
    private ImageButton mBtnBluetooth;
    private ImageButton mBtnChange;
    private ImageButton mBtnSave;
    private ImageButton mBtnAlone;
    private ImageButton mBtnClose;
    private TextView mTextTitleInfo;
    /**
     * Master-only polling thread started in onCreate. It stops once the activity is finishing.
     */
    private Thread   mBroadcastThread;

    /**
     * True from onSaveDocument until OnSaveDoc. Message 100 applies no remote commands while it is
     * set.
     */
    private boolean mbSaving;
    /**
     * When true, OnSaveDoc finishes the activity after the save instead of returning to the mode
     * that was active before it.
     */
    private boolean mbSaveAndFinish;
    /**
     * Pen marks have changed since the last save. Remote pen commands set it, and so does onCreate
     * for a slave that may save. onCloseSlideShow asks a slave to save when it is set, and
     * OnSaveDoc clears it.
     */
    private boolean mbChangeDocument;
    /**
     * mLastOrientation, mAlonePageNum, mAlonePageIndex and mAloneSlideMode are saved when
     * changeSingleMode enters single mode and restored when it leaves.
     */
    private int     mLastOrientation;
    private int     mAlonePageNum;
    private int     mAlonePageIndex;
    private int     mAloneSlideMode;
    /**
     * Mode before a save. OnSaveDoc sends it back with SLIDE_MESSAGE_CHANGE_MODE when the activity
     * stays open.
     */
    private int     mSavedSlideMode;
    private boolean m_bIsSeekbarDragging;

	/***************************************************************************
	 * VIDEO
	 **************************************************************************/
    private RelativeLayout m_VideoFrame;
    private ImageView      mVideobtn;
    private VideoView      mVideo;

    /**
     * True once the GL renderer has a surface, except on a broadcast slave, which onCreate sets to
     * false. While false, every page move plays without a transition.
     */
    private boolean m_bSupportSlideShow;
    /**
     * Folder set by getPageThumbnail. OnDrawGetPageThumbnail reads the thumbnail from this folder
     * joined with mThumbnailFileName.
     */
    private String  mThumbnailPath;
    private String  mThumbnailFileName;
    /**
     * Refreshed in onCreate, onResume and onConfigurationChanged. It picks the layout of the
     * buttons and option panels and the tooltip placement.
     */
    private boolean m_OrientationPortrait;
    // For Video
    private volatile boolean m_bChangeScreenForSlideShow;
    private boolean m_bRestart;
	
	/**
	 * Page number typed on number keys. ENTER jumps to it and resets it to 0.
	 */
	private int mnPageJump = 0;

    /**
     * Set by finish(). onDestroy then does not clear the application's current show and open info
     * a second time.
     */
    private boolean mbFinishCalled;

	/***************************************************************************
	 * Broadcast로 Activity 종료
	 **************************************************************************/
	protected int mInternalCmdType;
	/**
	 * Set by fisnishbyMultipleLauncher. finish() then keeps the files directory of a PPS show.
	 */
	private boolean m_bByMultipleLauncher = false;
	private CloseActionReceiver m_oCloseReceiver;
	private IntentFilter m_oCloseFilter;

	/***************************************************************************
	 * mPageInfoLayout
	 **************************************************************************/
	private int m_orientation;
   	
   	/**
   	 * Set by processLoadComplete on the first GetBitmap after the show starts. Until then
   	 * onKeyDown handles only ESCAPE and OnTouchTheScreen always lets a touch advance.
   	 */
   	public boolean mbSlideShowLoadComplete = false;

	/***************************************************************************
	 * LAST SLIDE IMAGE
	 **************************************************************************/
	private SurfaceView mLastSlideImage;
    private TextView mSlideShowFinished;
	/**
	 * True while the end screen is showing. setLastSlideVisibility sets it and setSlideVisibility
	 * clears it.
	 */
	boolean m_bIsLastSlide = false;
	/**
	 * Set by OnCoreNotify(14) and cleared by a page move from the master. MSG_SLIDE_END shows the
	 * end screen only if it is still set, so a move that arrived in between wins.
	 */
	boolean m_bDoubleCheckLastSlide = false;

	/**
	 * Set when a GL transition starts on an auto-advance slide outside slide mode. The next
	 * OnDrawBitmap then stops the auto-advance timer 3 s later.
	 */
	boolean m_bCheckAutoSwitchAndMode = false;
	/**
	 * True only while ModeSwitchTimer.onFinish changes the mode, so onChangeMode then leaves a
	 * running effect alone.
	 */
	boolean m_bIsAutoModeSwitch = false;

    protected LinearLayout mPageInfoLayout;
	protected TextView mTextView;
	/**
	 * Target path of the save in progress. OnSaveDoc makes it the document path when it differs.
	 */
	private String mSaveFilePath;

	/**
	 * Last dialog id built by onCreateDialog. onLocaleChange uses it to relabel that dialog.
	 */
	private int mDlgId;

	// ( event - handler )
	private Handler			mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
				return;

			switch(msg.what)
			{
			case MSG_SHOW_NORMAL_VIEW:
				// the effect is over and the plain surface takes the slide again
				setViewMode(false);
				break;
			case MSG_SHOW_GL_VIEW:
			{
				// The show starts at START_PAGE_NUM (0 for the first slide), with the slide's
				// transition when there is one and effects can be played.
				if(mbSlideShow)
					break;
				mbSlideShow = true;

				int nPage = mSlideShowStartPage > 0 ? mSlideShowStartPage : 1;
				if(isSupportSlideShow() && !mEvInterface.IIsNoneEffect(5, nPage)) {
					mSlideGLImage.myRenderer.onPlaySlideShow(5, nPage);
					setViewMode(true);
					mSlideGLImage.requestRender();
				} else {
					// No effect to play: the plain surface takes the page. A PPS file's GL surface
					// was set GONE in onCreate and keeps that state.
					mSlideImage.setVisibility(View.VISIBLE);
					if(!mbPPSFile)
						mSlideGLImage.setVisibility(View.INVISIBLE);
					// The trailing -1 and false come from the same call pattern as
					// onClickPlayPage's path without effect support. The effect is stopped at
					// once, so only the final page is drawn.
					mEvInterface.ISlideShowPlay(5, nPage, -1, false);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();
				}
				break;
			}
			case MSG_NORMAL_VIEW_MODE:
				// The plain surface is already visible, so it only needs a full redraw for the new
				// page.
				mSlideImage.drawAllContents();
				setPageInfo();
				break;
			case MSG_SET_ERASE:
				// the page or its pen data may have changed
				setEnableEraser();
				break;
			case MSG_SLIDE_END:
				// A page move that came in after the engine's notice cleared the flag.
				if(m_bDoubleCheckLastSlide) {
					m_bDoubleCheckLastSlide = false;
					setLastSlideVisibility();
				}
				break;
			case MSG_THUMBNAIL_PAGE:
				getPageThumbnail();
				break;
			case MSG_STOP_AUTO_SWITCH:
				AutoSwitchTimer.cancel();
				break;
			}
		}
	};
	private HandlerLoop mHandlerLoop = new HandlerLoop();

	private final int MASTER_MSG_BROADCAST_INFO = 0;
	private final int MASTER_MSG_BLUETOOTH_STATUS = 1;
	private final int MASTER_MSG_WIFI_CLOSED = 2;
	private final int MASTER_MSG_WIFI_CHANGED = 3;

	/***************************************************************************
	 * UI Handler
	 **************************************************************************/
	private Handler mMasterHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MASTER_MSG_BROADCAST_INFO:
				setBroadcastInfo(msg.arg1);
				break;
			case MASTER_MSG_BLUETOOTH_STATUS:
				// arg1 of 1 means the device is discoverable. The button's selected state shows
				// this, and onButtonClick asks for discovery only while it is not selected.
				mBtnBluetooth.setSelected(msg.arg1 == 1);
				break;
			case MASTER_MSG_WIFI_CHANGED:
				Toast.makeText(SlideShowActivity.this, R.string.bc_msg_info_ip_changed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


	///////////////////////////////////////////////////////////////////////////
	// Auto Switch Timers
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Closes the mode menu (mode 7) after 3 s and goes back to the mode it was opened from, slide
	 * mode when none; an effect under way plays on.
	 */
	private CountDownTimer ModeSwitchTimer = new CountDownTimer(3000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
			// A mode picked in the meantime already closed the menu, so nothing is left to do.
			if(mSlideShowMode != 7)
				return;

			m_bIsAutoModeSwitch = true;
			// The selected button in the menu marks the mode it was opened from; onChangeMode case
			// 7 sets that selection.
			if(mEraserMode.isSelected())
				onChangeMode(6);
			else if(mPointerMode.isSelected())
				onChangeMode(2);
			else if(mMarkerMode.isSelected())
				onChangeMode(4);
			else
				onChangeMode(1);
			m_bIsAutoModeSwitch = false;
		}
	};
	/**
	 * Goes to the next slide once the current one has been shown for its advance time
	 * (SLIDE_TRANSITION_INFO.nAdvTime, in ms) since the timer started.
	 */
	private CountDownTimer AutoSwitchTimer = new CountDownTimer(AUTO_SWITCH_SPAN, 100)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mEvInterface.IGetConfig().nCurPage );
			// Elapsed time is AUTO_SWITCH_SPAN minus the time left. With nAdvTime 5000 and a tick
			// every 100 ms, the first tick at 5000 ms or later advances. Slides without timed
			// advance (bAdvTime not 1) are never advanced here.
			if( slideShowEffect.bAdvTime != 1 || AUTO_SWITCH_SPAN - millisUntilFinished < slideShowEffect.nAdvTime )
				return;

			onClickPlayNext();
			// the next slide counts its own time
			if( mEvInterface.IIsNextEffect() && IsAutoSwitch() ) {
				// onClickPlayNext has just cancelled this timer. The restart is posted so it runs
				// after this tick returns, and the new slide's count starts again from zero.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						AutoSwitchTimer.start();
					}
				});
			}
		}

		@Override
		public void onFinish()
		{
		}
	};

	/**
	 * Connection dialog, progress dialog and message for a broadcast slave. The message is built
	 * by mSlideHandler codes 11 and 40.
	 */
	private AlertDialog mConnectDialog;
	private ProgressDialog mProgressDialog;
	private String mConnectMessage;

	/**
	 * Broadcast client events and the steps after a save: 100 applies the commands the master
	 * sent, 201 goes back to the mode before the save (arg1), 202 follows the save.
	 */
	private Handler mSlideHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 10 ends the connect progress. 11 and 40 end it too, and then offer to reconnect
			// unless the master has already ended.
			case 10:
				stopProgress();
				break;
			case 11:
				stopProgress();
				if(m_bBroadcastMasterEnd == false) {
					mConnectMessage = getString(R.string.bc_err_connection_fail) + "\n" + getString(R.string.bc_msg_connect_retry);
					showConnectDialog();
				}
				break;
			case 40:
				stopProgress();
				if(m_bBroadcastMasterEnd == false) {
					mConnectMessage = getString(R.string.bc_err_connection_except) + "\n" + getString(R.string.bc_msg_connect_retry);
					showConnectDialog();
				}
				break;
			case 100:
				// Nothing is applied while a slave is leaving, in single mode, or during a save;
				// 202 asks again afterwards.
				if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
					return;
				if(isBroadcastSingle())
					return;
				if(mbSaving)
					return;
				// Applies every queued command in one pass; see applyRemoteCommands.
				applyRemoteCommands();
				break;
			case SLIDE_MESSAGE_CHANGE_MODE:
				onChangeMode(msg.arg1);
				break;
			case SLIDE_MESSAGE_FILE_SAVED:
				// After a save: a master changing documents opens the file picker, a slave that is
				// leaving finishes, and anyone else goes back to applying the master's commands,
				// unless the save was meant to end the show.
				if(isBroadcastMaster() && m_bBroadcastChange) {
					m_bBroadcastChange = false;
					onChangeDocument();
				}
				else if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
					onFinish();
				}
				else if(!mbSaveAndFinish) {
					mSlideHandler.sendEmptyMessage(100);
				}
				break;
			default:
				break;
			}
		}
	};

	/***************************************************************************
	 * LISTENERS
	 **************************************************************************/
	/**
	 * The page buttons look pressed while held; the click goes to onClickPage.
	 */
	private View.OnTouchListener mOnClickListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getActionMasked();
			if(action == MotionEvent.ACTION_DOWN)
				v.setSelected(true);
			else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				v.setSelected(false);
			// Returning false lets the click still reach onClickPage.
			return false;
		}
	};
	/**
	 * The first surface starts the show; a PPS file starts once it has loaded
	 * (OnTotalLoadComplete).
	 */
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceChanged(int width, int height)
		{
			// Called on every size change. The guard keeps the show from being started twice, and
			// a PPS file waits for OnTotalLoadComplete.
			if(!mbSlideShow && !mbPPSFile)
				mHandler.sendEmptyMessage(MSG_SHOW_GL_VIEW);
		}
	};
	/**
	 * The plain surface shares the GL listener, so whichever surface gets its size first starts
	 * the show.
	 */
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = mSlideShowGLSurfaceViewListener;
	/**
	 * Effects are played once GL works; a broadcast slave plays none.
	 */
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onSurfaceCreated()
		{
			// The renderer calls back on the GL thread, so the flag is set on the UI thread, where
			// the page methods read it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isBroadcastSlave())
						setSupportSlideShow(true);
				}
			});
		}
	};
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowGestureProc.SlideShowGestureProcListener()
	{
		/**
		 * Brings the mode menu back over a slide.
		 */
		@Override
		public void onDoubleTapConfirmed()
		{
			// Only from plain slide mode. Other modes use the double tap for their own drawing.
			if(mSlideShowMode == 1)
				onChangeMode(7);
		}

		@Override
		public void onTouchPlayNext()
		{
			onClickPlayNext();
		}

		@Override
		public void onTouchPlayPrev()
		{
			onClickPlayPrev();
		}
	};
	/**
	 * While the seek bar is dragged, the slide under the thumb is previewed above it; letting go
	 * jumps there.
	 */
	private View.OnTouchListener mPreviewSeekbarListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				m_bIsSeekbarDragging = true;
				mPreviewImageFrameLayout.setVisibility(View.VISIBLE);
				// On ACTION_DOWN the page comes from the touch x. On ACTION_MOVE it comes from the
				// seek bar progress; see addViewToPreviewIamgeLayout.
				addViewToPreviewIamgeLayout(event);
				positionPreviewImage(event);
				break;
			case MotionEvent.ACTION_MOVE:
				addViewToPreviewIamgeLayout(event);
				positionPreviewImage(event);
				break;
			case MotionEvent.ACTION_UP:
				m_bIsSeekbarDragging = false;
				mPreviewImageFrameLayout.setVisibility(View.INVISIBLE);
				// the seek bar takes the last position after this listener
				v.post(new Runnable() {
					@Override
					public void run() {
						saveSeekBarHistroy();
						onClickPlayPage(getPageFromCurrentProgress());
					}
				});
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag only hides the preview; no jump is made.
				m_bIsSeekbarDragging = false;
				mPreviewImageFrameLayout.setVisibility(View.INVISIBLE);
				break;
			}
			return false;
		}
	};
	/**
	 * isTouchCancel is set when the orientation changes during a touch. isPenDownNoUp is only
	 * stored here and read back through the accessors.
	 */
	private boolean isTouchCancel;
	private boolean isPenDownNoUp;
	/**
	 * A tap on the end screen ends the show, as Next does there.
	 */
	private View.OnTouchListener onLastSlideTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getActionMasked() == MotionEvent.ACTION_UP)
				onClickPlayNext();
			// The end screen consumes every event, so no touch reaches the views below it.
			return true;
		}
	};
	/**
	 * The mode menu stays while one of its buttons is held, and counts down again when it is let
	 * go without a choice.
	 */
	private View.OnTouchListener onModeTouchupListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getActionMasked();
			if(action == MotionEvent.ACTION_DOWN)
				cancelModeSwitchTimer();
			else if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSlideShowMode == 7)
				ModeSwitchTimer.start();
			return false;
		}
	};
	/**
	 * Title-bar tooltips for broadcast mode. The eraser buttons have fixed texts. The settings
	 * button says pen or pointer depending on whether the mode is a marker mode (4 or 5).
	 */
	private View.OnLongClickListener broadcastTootipListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			int nStringId;
			if(v == mImageEraser)
				nStringId = R.string.slide_show_tooltip_erase;
			else if(v == mImageEraseAll)
				nStringId = R.string.slide_show_tooltip_erase_all;
			else if(mSlideShowMode == 4 || mSlideShowMode == 5)
				nStringId = R.string.slide_show_tooltip_pen_setting;
			else
				nStringId = R.string.slide_show_tooltip_pointer_setting;
			Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, v, nStringId);
			return true;
		}
	};
	/**
	 * The option panels are placed by the mode button, whose size is known only after layout.
	 */
	private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			// Only a size change matters, because the panel margins come from mShowMode's width or
			// height.
			if(right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
				setOptionPosition(mModeOption);
				setOptionPosition(mPointerOption);
				setOptionPosition(mMarkerOption);
			}
		}
	};

	/*============================================================================================
     * ----------HandleLoop class
     *-------------------------------------------------------------------------------------------*/
	/*****************************************************
	 * broadcast
	 ******************************************************/
	public class HandlerLoop extends Handler
	{

        /**
         * isFinish is true while mLastProgress equals the seek bar's max. saveSeekBarHistroy
         * stores no page then.
         */
        int mLastProgress = 1;
        /**
         * Set by killHandlerLoop in onDestroy. After that startHandlerLoop posts nothing more.
         */
        boolean isDie = false;

        public void startHandlerLoop() {
            if(isDie) return;
            // Posts MSG_NEXT_PLAY to this handler 400 ms later. OnDrawBitmap calls it after each
            // plain-surface draw, and the page methods remove it with stopHandlerLoop.
            this.sendEmptyMessageDelayed(MSG_NEXT_PLAY, 400);
        }

        public void stopHandlerLoop() {
            this.removeMessages(MSG_NEXT_PLAY);
        }

        public void killHandlerLoop() {
            this.isDie = true;
        }

        public boolean isFinish() {
            return mLastProgress == mPreviewSeekBar.getMax();
        }
	}

    int m_bSlideModeState;
    private static final int SLIDE_MESSAGE_CHANGE_MODE = 201;
	private static final int SLIDE_MESSAGE_FILE_SAVED = 202;
	/** Span of AutoSwitchTimer: a day, far longer than any slide's advance time. */
	private static final long AUTO_SWITCH_SPAN = 24 * 60 * 60 * 1000;

    /**
     * Set by the No button of dialog 37 and cleared by Yes. onFinish deletes the show's pen data
     * when it is set.
     */
    private boolean mbDeletePenData = false;

    /*============================================================================================
     * ----------CloseActionReceiver class
     *-------------------------------------------------------------------------------------------*/
    /**
     * 자신이 갖고있는 SlideShowActivity 와 다른데서 올라온 SlideShowActivity Close 메시지 처리
     */
	public class CloseActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The INTCMD extra must equal this activity's own mInternalCmdType; -1 is read when
            // the extra is missing.
            if(action != null && action.equals("com.privenex.docmaster.CLOSE") && (intent.getIntExtra("INTCMD", -1) == mInternalCmdType) )
            {
                // 전달받은 mInternalCmdType이 동일할 경우, 자신이 생성한 SlideShowActivity임을 인식하고 종료
                finish();
            }
        }
    }

    /**
     * Makes onFinish run its cleanup once, even if several close paths reach it.
     */
    private boolean mbFinish = false;

	public HandlerLoop getHandlerLoop() {
		return mHandlerLoop;
	}

	/**
	 * Clears m_bIsAutoModeSwitch too, so a later mode change stops effects again.
	 */
	private void cancelModeSwitchTimer() {
		m_bIsAutoModeSwitch = false;
		ModeSwitchTimer.cancel();
	}

	public CountDownTimer getAutoSwitchTimer() {
		return AutoSwitchTimer;
	}

	/**
	 * OK asks the client to reconnect and shows progress. Cancel marks the master as ended and
	 * closes. The dialog cannot be dismissed in any other way.
	 */
	private void showConnectDialog() {
		mConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setMessage(mConnectMessage).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ClientCommandManager.getInstance().reconnectSocket();
				startProgress();
			}
		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}
		}).setCancelable(false).create();
		mConnectDialog.setCanceledOnTouchOutside(false);
		mConnectDialog.show();
	}

	private void startProgress() {
		// Cancelable with back. Cancelling ends the session the same way as Cancel in
		// showConnectDialog.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}
		});
		mProgressDialog.show();
	}

	private void stopProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when it was not showing, so a later stopProgress does nothing.
		mProgressDialog = null;
	}

	/**
	 * Drains the client's command queue until it is empty or a document change or master end is
	 * flagged; a command can set those flags itself. Types: 10 page move, 11 mode, 12 marker
	 * options, 13 HID action, 14 pen position, 15 pointer color, 16 pointer event, 17 erase all,
	 * 18 orientation, 20 content area, 106 and 107 connection ended, 108 document change.
	 */
	public void applyRemoteCommands() {

		while (true) {
			CommandMessageResponse cmdMesg = ClientCommandManager.getInstance().getCommand();
			if (cmdMesg == null || m_bBroadcastChange || m_bBroadcastMasterEnd) {
				return;
			}
			switch (cmdMesg.getCommandType()) {
			case 11:
				ChangeModeMessage changeModeMessage = new ChangeModeMessage();
				changeModeMessage.convertStrToObj(cmdMesg.getCommandValueString());
				onChangeMode(changeModeMessage.getMode());
				break;
			case 10:
				// A page move overrides a pending end-of-show notice, and the end screen is left
				// first if it is showing.
				m_bDoubleCheckLastSlide = false;
				if (m_bIsLastSlide) {
					setSlideVisibility();
				}
				// Resyncs the GL slide after a rotation before the engine draws the new page.
				changeScreenForSlideShow();

				PageMoveMessage pageMoveMessage = new PageMoveMessage();
				pageMoveMessage.convertStrToObj(cmdMesg.getCommandValueString());

				// -1 moves to the next slide, -2 to the previous one, anything else is a page number
				switch (pageMoveMessage.getPageNumber()) {
				case -1:
					mEvInterface.ISlideShowPlay(2);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();
					break;
				case -2:
					mEvInterface.ISlideShowPlay(1);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();
					break;
				default:

					mEvInterface.ISlideShowPlay(5, pageMoveMessage.getPageNumber(), -1);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();

					break;
				}

				break;
			case 12:
				MarkerOptionMessage markerOptionMessage = new MarkerOptionMessage();
				markerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());

				// Sets mode 5 first so that onChangeMode(4) is not skipped when the mode is
				// already 4; onChangeMarker then applies the new options.
				mSlideShowMode = 5;
				mMarkerOption.initOptions(markerOptionMessage.getMode(), markerOptionMessage.getThickness(), markerOptionMessage.getColor());
				onChangeMode(4);

				break;
			case 14:
				PenPositionMessage penPositionMessage = new PenPositionMessage();
				penPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				penPositionMessage.correctResolution();

				mEvInterface.ISetPenPosition(penPositionMessage.getX(), penPositionMessage.getY(), penPositionMessage.getTime(), penPositionMessage.getPressLevel(),
						penPositionMessage.getCount());
				// Remote pen strokes count as changes, so closing offers to save them.
				mbChangeDocument = true;
				break;
			case 13:
				HIDActionMessage hidActionMessage = new HIDActionMessage();
				hidActionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				hidActionMessage.correctResolution();

				mEvInterface.IHIDAction(hidActionMessage.getAction(), hidActionMessage.getX(), hidActionMessage.getY(), 0, hidActionMessage.getTime(),
						hidActionMessage.getPressLevel());
				mbChangeDocument = true;
				break;
			case 16:
				PointerEventMessage pointerEventMessage = new PointerEventMessage();
				pointerEventMessage.convertStrToObj(cmdMesg.getCommandValueString());
				pointerEventMessage.correctResolution();

				// Builds an event at the received point for the pointer view; down and event times
				// are 0.
				MotionEvent moveEvent = MotionEvent.obtain(0, 0, pointerEventMessage.getAction(), pointerEventMessage.getX(), pointerEventMessage.getY(), 0);
				moveEvent.setAction(pointerEventMessage.getAction());
				moveEvent.setLocation(pointerEventMessage.getX(), pointerEventMessage.getY());

				mPointerDraw.onTouch(moveEvent);

				break;
			case 15:
				PointerOptionMessage pointerOptionMessage = new PointerOptionMessage();
				pointerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());

				mPointerDraw.setColor(pointerOptionMessage.getColor());

				break;
			case 17:

				// Same as the local erase-all: eraser off, marker mode, all pen marks cleared.
				if (mEraserMode != null)
					mEraserMode.setSelected(false);
				onChangeMode(4);
				mEvInterface.ISetClearAllPen();

				break;
			case 106:

				// Only while the client still runs, so a later copy of this message does not close
				// twice.
				if (ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}

				break;
			case 20: // 해상도 변경
				ContentAreaMessage contentAreaMessage = new ContentAreaMessage();
				contentAreaMessage.convertStrToObj(cmdMesg.getCommandValueString());

				// Stores the master's screen size and slide area for the client.
				ClientCommandManager.getInstance().setServerArea(contentAreaMessage.getWidth(), contentAreaMessage.getHeight(), contentAreaMessage.getArea());
				break;
			case 18:
				// 방향 전환
				OrientationMessage orientationMessage = new OrientationMessage();
				orientationMessage.convertStrToObj(cmdMesg.getCommandValueString());

				setOrientation(orientationMessage.getOrientation());
				break;
			case 107:
				if (ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}
				break;
			case 108:
				if (ClientCommandManager.getInstance().isRunning()) {
					// The client pauses instead of ending, and onCloseSlideShow tells the user the
					// document is changing.
					m_bBroadcastChange = true;
					ClientCommandManager.getInstance().pauseClient();
					onCloseSlideShow();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Values follow Configuration.ORIENTATION_*: 2 (landscape) locks to sensor landscape, 0
	 * (undefined) frees rotation, and 1 or anything else locks portrait.
	 */
	private void setOrientation(int nOrientation) {
		switch (nOrientation) {
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/**
	 * The method monitor and mClickLock are both held for the whole step. mIsClicking turns away a
	 * second call made while one is still running. Effect, handler loop, auto-advance and video
	 * are stopped before any page move.
	 */
	public synchronized void onClickPlayNext() {
		synchronized (mClickLock) {

			if (mIsClicking) {
				return;
			}
			mIsClicking = true;

			mEvInterface.IStopSlideEffect();
			mHandlerLoop.stopHandlerLoop();
			AutoSwitchTimer.cancel();
			videoStop();
			// A slave that follows the master does not move on its own; it only stops what is
			// running.
			if (isBroadcastSlave() && !isBroadcastSingle()) {
				mIsClicking = false;
				return;
			}

			// On the end screen Next closes the show. While GL is in use and the engine is still
			// waiting, the tap is ignored.
			if (mSlideShowMode == 8) {
				if (!m_bIsUseGLES || !mEvInterface.IIsWaitingFlag()) {
					onCloseSlideShow();
				}

				mIsClicking = false;
				return;
			}

			if (isSupportSlideShow()) {
				// IIsNoneEffect(2, 0) true means the next slide has no transition, so it is drawn
				// directly. Otherwise the renderer plays the transition and the GL surface is
				// shown.
				if (mEvInterface.IIsNoneEffect(2, 0)) {
					CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in OnclickPlayNext");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(2);
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
			} else {
				// Without effect support the move always goes straight to the page.
				mEvInterface.ISlideShowPlay(2, false);
				mEvInterface.IStopSlideEffect();
				updateSeekBarPos();
				setPageInfo();
			}
			// Clients are told only after the local move has started.
			if (isBroadcastMaster())
				ServerCommandManager.getInstance().sendPageNext();

			mIsClicking = false;
		}
	}

	public synchronized void onClickPlayPrev() {
		synchronized (mClickLock) {

			if (mIsClicking) {
				return;
			}
			mIsClicking = true;

			mHandlerLoop.stopHandlerLoop();
			AutoSwitchTimer.cancel();
			videoStop();
			if (isBroadcastSlave() && !isBroadcastSingle()) {
				mIsClicking = false;
				return;
			}

			// Prev on the end screen returns to the last slide. A master resends the current page
			// so clients leave their end screen too. A single-mode slave jumps to the last page.
			if (mSlideShowMode == 8 && (!m_bIsUseGLES || !mEvInterface.IIsWaitingFlag())) {
				setSlideVisibility();

				if (isBroadcastMaster())
					broadcastPlayPage(mEvInterface.IGetConfig().nCurPage);
				else if (isBroadcastSingle())
					onClickPlayPage(mEvInterface.IGetConfig().nTotalPages);

				mIsClicking = false;
				return;
			}

			// Page 1 (or none) has nothing before it.
			if (mEvInterface.IGetConfig().nCurPage < 2) {
				mIsClicking = false;
				return;
			}

			if (isSupportSlideShow()) {
				if (mEvInterface.IIsNoneEffect(1, 0)) {
					CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in onClickPlayPrev");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(1);
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(1, 0);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
			} else {
				mEvInterface.ISlideShowPlay(1, false);
				mEvInterface.IStopSlideEffect();
				updateSeekBarPos();
				setPageInfo();
			}
			if (isBroadcastMaster())
				ServerCommandManager.getInstance().sendPagePrev();

			mIsClicking = false;
		}
	}

	/**
	 * Like onClickPlayNext but with no re-entry guard. nPage is 1-based and goes to the engine as
	 * a move of type 5.
	 */
	public void onClickPlayPage(int nPage) {

		mHandlerLoop.stopHandlerLoop();
		AutoSwitchTimer.cancel();
		videoStop();
		if (isBroadcastSlave() && !isBroadcastSingle())
			return;

		if (isSupportSlideShow()) {

			if (mEvInterface.IIsNoneEffect(5, nPage)) {
				CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in onClickPlayPage");
				changeScreenForSlideShow();
				mEvInterface.ISlideShowPlay(5, nPage, -1);

				updateSeekBarPos();
				setPageInfo();
			} else {
				CMLog.d("SlideShowActivity", "onClickPlayPage 1 ");
				mSlideGLImage.myRenderer.onPlaySlideShow(5, nPage);
				setViewMode(true);
				mSlideGLImage.requestRender();

			}
		} else {
			CMLog.d("SlideShowActivity", "onClickPlayPage no Support 1 ");
			mEvInterface.ISlideShowPlay(5, nPage, -1, false);

			mEvInterface.IStopSlideEffect();
			updateSeekBarPos();
			setPageInfo();
		}

		// A master sends the absolute page number, which clients apply in command 10.
		if (isBroadcastMaster())
			broadcastPlayPage(nPage);
	}

	public void broadcastPlayPage(int page) {

		ServerCommandManager.getInstance().sendPageMove(page);
	}

	/**
	 * Modes 3, 5 and 7 are panels and the menu, which only matter locally, so they are not sent.
	 */
	public void broadcastChangeMode(int nMode) {
		switch (nMode) {
		case 5:
		case 3:
		case 7:
			break;
		default:
			ServerCommandManager.getInstance().sendChangeMode(nMode);
		}
	}

	public void broadcastPointerOption(int nOption) {
		ServerCommandManager.getInstance().sendPointerOption(nOption);
	}

	public void broadcastMarkerOption(int nMode, int nThickness, int nColor, int nTransparency) {
		ServerCommandManager.getInstance().sendMarkerOption(nMode, nThickness, nColor, nTransparency);
	}

	/**
	 * A master stores its size and slide area in BCConfig and sends them to clients. A client
	 * records them as its own area.
	 */
	private void broadcastChangeResolution(int nWidth, int nHeight) {
		Rect rect = new Rect();
		mEvInterface.IGetSlideAreaForSlideShow(rect);

		if (isBroadcastMaster()) {
			BCConfig.setWidth(nWidth);
			BCConfig.setHeight(nHeight);
			BCConfig.setArea(rect);
			ServerCommandManager.getInstance().sendContentArea(nWidth, nHeight, rect);
		} else {
			ClientCommandManager.getInstance().setClientArea(nWidth, nHeight, rect);
		}
	}
	
	public void broadcastEraseAll() {
		if (isBroadcastMaster())
			ServerCommandManager.getInstance().sendEraseAll();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        // Taken before super.onCreate so later configuration changes can be compared with it.
        m_orientation = getResources().getConfiguration().orientation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_show);
		CMLog.d("SlideShowActivity", "onCreate");
		mEvInterface = EvInterface.getInterface();
		if(mEvInterface == null)
        {
			finish();
		}
        else
        {
			Intent intent = getIntent();
			mbPPSFile = intent.getBooleanExtra("key_pps_file", false);
			mFilePath = intent.getStringExtra("PPT_FILEPATH");
			mInterfaceHandleAddress = intent.getIntExtra("InterfaceHandleAddress", 0);
			mSlideShowStartPage = intent.getIntExtra("START_PAGE_NUM", 0);
			// Thumbnail size defaults to 120 x 90 dp, converted to pixels.
			mSlideImageWidth = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", Utils.dipToPixel(this, 120));
			mSlideImageHeight = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", Utils.dipToPixel(this, 90));
			mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
			mSyncFilePath = intent.getStringExtra("key_sync_file_path");
			mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
			mSyncFileId = intent.getStringExtra("key_sync_file_id");
			mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
			mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
			mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
			mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
			mSyncFileSize = intent.getLongExtra("key_sync_size", 0);

			// Read again as mCmdType at 1206; both hold the same INTCMD value.
			mInternalCmdType = intent.getIntExtra("INTCMD", -1);
			m_oCloseReceiver = new CloseActionReceiver();
        	m_oCloseFilter = new IntentFilter();
        	m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        	// Unregistered in onDestroy.
        	registerReceiver(m_oCloseReceiver, m_oCloseFilter);

			// 가로형 화면시 전체 화면
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                m_OrientationPortrait=true;
            }
            else
            {
                m_OrientationPortrait=false;
                getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
			CMLog.d("SlideShowActivity", "onCreate m_OrientationPortrait = " + m_OrientationPortrait);
			mCmdType = intent.getIntExtra("INTCMD", -1);
			// No handle passed in: a new one is made. With INTCMD -1 the activity keeps it,
			// otherwise the engine keeps it as its native handle.
			if(mInterfaceHandleAddress == 0){
				int tmpHandle = mEvInterface.IInitInterfaceHandleAddress();
				if(mCmdType == -1)
					mInterfaceHandleAddress = tmpHandle;
				else
					mEvInterface.setNativeInterfaceHandle(tmpHandle);
			}
			mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
			mEvDocHandle = getInterfaceHandle();

			mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			if(mEvInterface.IGetConfig().nCurPage <= 0 && !mbPPSFile) {
				// There is no slide
				finish();
			}
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
			mEvInterface.ISetListener(this, this, null, this, null, null);

			mSlideShowMain = (RelativeLayout) findViewById(R.id.slide_show_main);
			mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_show_gl_image);
			// Keeps the GL surface above the plain surface while both are visible.
			mSlideGLImage.setZOrderMediaOverlay(true);
			mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_show_image);
			mPointerDraw = (PointerDrawView) findViewById(R.id.slide_show_pointer_draw);
			mShowMode = (MarkerModeImageView) findViewById(R.id.slide_show_mode);
			mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);
			mPreviewSeekBar = (SeekBar)findViewById(R.id.slide_show_preview_seekbar);
			mPreviewSeekBar.setOnTouchListener(mPreviewSeekbarListener);
			mPreviewImageFrameLayout = (FrameLayout)findViewById(R.id.slide_show_preview_image);
			if(!CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()){
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
			}
			mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);
			mClose = (ImageView)findViewById(R.id.slide_show_close);
			mClose.setVisibility(View.GONE);

            mPageInfoLayout = (LinearLayout)findViewById(R.id.pageinfo);
            mTextView = (TextView)findViewById(R.id.pageinfo_text);
            mTextView.setVisibility(View.VISIBLE);

            mShowMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(v != null)
                        Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mShowMode, R.string.slide_show_tooltip_change_mode, m_OrientationPortrait);
                    return true;
                }
            });
            mPrevPage.setOnTouchListener(mOnClickListener);
			mNextPage.setOnTouchListener(mOnClickListener);
			mPrevPage.setEnabled(true);
			mNextPage.setEnabled(true);
			mSettings = (ImageView)findViewById(R.id.slide_show_settings);
			mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
			mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);

            m_VideoFrame = (RelativeLayout) findViewById(R.id.videoframelayout);
            mVideobtn = (ImageView)findViewById(R.id.slide_video_btn);
            mVideo = (VideoView)findViewById(R.id.videoview);
            // Keeps video playback above both slide surfaces.
            mVideo.setZOrderOnTop(true);

			mGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, true);
			mSlideGLImage.setEvInterface(mEvInterface);
			mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
			mGLGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, false);
			mSlideImage.setEvInterface(mEvInterface);
			mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);

			mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
			
			mLastSlideImage = (SurfaceView) findViewById(R.id.last_slide_show_image);
			mSlideShowFinished = (TextView) findViewById(R.id.slide_show_finished);

			mLastSlideImage.setOnTouchListener(onLastSlideTouchListener);
			
			mSlideShowFinished.setText(R.string.dm_slideshow_finished);
			// The plain surface stays hidden until MSG_SHOW_GL_VIEW or setViewMode(false) shows
			// it.
			mSlideImage.setVisibility(View.INVISIBLE);

            mRemovedViewQueue = new LinkedList<View>();
            mSeekBarMoveHistory = new Stack<Integer>();

            mSettings.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(mSlideShowMode == 4) {
                        Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pen_setting, m_OrientationPortrait);
                    } else if(mSlideShowMode == 2) {
                        Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pointer_setting, m_OrientationPortrait);
                    }
                    return true;
                }
            });

            mEraserMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mEraserMode, R.string.slide_show_tooltip_erase, m_OrientationPortrait);
                    return true;
                }
            });

            mEraserAllMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mEraserAllMode, R.string.slide_show_tooltip_erase_all, m_OrientationPortrait);
                    return true;
                }
            });

            // Broadcasting Init
			if(CMModelDefine.HOME.USE_BROADCAST(getApplicationContext())) {
				m_bBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
				m_bBroadcastMaster = intent.getBooleanExtra("key_broadcast_master", false);

				if(m_bBroadcastMode) {
					mTitleBar = (LinearLayout) findViewById(R.id.bc_title_bar);
					mTitleInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);

                    LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
					// Title bar is 40 dp tall in broadcast mode.
					ipTitle.height = Utils.dipToPixel(SlideShowActivity.this, 40);

					mLayoutImageMode = (LinearLayout) findViewById(R.id.title_menu_mode_layout);
					mImageMode = (MarkerModeImageView) findViewById(R.id.title_menu_mode);
					mImageSettings = (ImageView) findViewById(R.id.title_menu_settings);
					mImageEraser = (ImageView) findViewById(R.id.title_menu_eraser);
					mImageEraseAll = (ImageView) findViewById(R.id.title_menu_eraseall);
					mBtnBluetooth = (ImageButton) findViewById(R.id.title_menu_bluetooth);
					mBtnChange = (ImageButton) findViewById(R.id.title_menu_change);
					mBtnSave = (ImageButton) findViewById(R.id.title_menu_save);
					mBtnAlone = (ImageButton) findViewById(R.id.title_menu_alone);
					mBtnClose = (ImageButton) findViewById(R.id.title_menu_close);

					mImageSettings.setOnLongClickListener(broadcastTootipListener);
					mImageEraser.setOnLongClickListener(broadcastTootipListener);
					mImageEraseAll.setOnLongClickListener(broadcastTootipListener);
                    mLayoutImageMode.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mLayoutImageMode, R.string.slide_show_tooltip_change_mode);
                            return true;
                        }
                    });
                    mBtnBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnBluetooth, R.string.bc_tooltip_room_search);
                            return true;
                        }
                    });
                    mBtnChange.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnChange, R.string.bc_tooltip_change_document);
                            return true;
                        }
                    });
                    mBtnSave.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnSave, R.string.bc_tooltip_save);
                            return true;
                        }
                    });
                    mBtnAlone.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if(m_bBroadcastSingle)
                                Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_off);
                            else
                                Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_on);
                            return true;
                        }
                    });
                    mBtnClose.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnClose, R.string.bc_tooltip_close);
                            return true;
                        }
                    });

					mTextTitleInfo = (TextView) findViewById(R.id.po_broadcast_info_text);

					mTitleBar.setVisibility(View.VISIBLE);
					mBtnClose.setVisibility(View.VISIBLE);

					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					if(isBroadcastMaster()) {
						// Master's slide surfaces and pointer layer move down 30 dp to clear the
						// title info.
						RelativeLayout.LayoutParams lpSlide = (RelativeLayout.LayoutParams) mSlideGLImage.getLayoutParams();
						lpSlide.topMargin = Utils.dipToPixel(SlideShowActivity.this, 30);
						RelativeLayout.LayoutParams lpSlide1 = (RelativeLayout.LayoutParams) mSlideImage.getLayoutParams();
						lpSlide1.topMargin = Utils.dipToPixel(SlideShowActivity.this, 30);
						RelativeLayout.LayoutParams lpSlide2 = (RelativeLayout.LayoutParams) mPointerDraw.getLayoutParams();
						lpSlide2.topMargin = Utils.dipToPixel(SlideShowActivity.this, 30);
						mTitleInfo.setVisibility(View.VISIBLE);

						if(CMModelDefine.B.USE_DOCUMENT_CHANGE())
							mBtnChange.setVisibility(View.VISIBLE);

						if(BroadcastInfo.getInstance().useBluetooth())
							mBtnBluetooth.setVisibility(View.VISIBLE);
					} else {
						// A slave that may save starts as changed, so leaving always offers to
						// save.
						if(BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
							mbChangeDocument = true;
							mBtnSave.setVisibility(View.VISIBLE);
						}
						mBtnAlone.setVisibility(View.VISIBLE);
					}
				}
			}

			setChangescreenbtn();
			onInitModeOption();
			onInitPointerOption();
			onInitMarkerOption();

			// In broadcast mode the title bar replaces the local controls, and the mode buttons
			// get focus for D-pad use.
			if(m_bBroadcastMode) {
				mShowMode.setVisibility(View.GONE);
				mClose.setVisibility(View.GONE);
				mSettings.setVisibility(View.GONE);
				mEraserAllMode.setVisibility(View.GONE);
				mEraserMode.setVisibility(View.GONE);
				mPrevPage.setVisibility(View.GONE);
				mNextPage.setVisibility(View.GONE);
				mPreviewSeekBar.setVisibility(View.GONE);
				mModeOption.setVisibility(View.GONE);
				mPointerOption.setVisibility(View.GONE);
				mMarkerOption.setVisibility(View.GONE);

				mSlideMode.setFocusable(true);
				mPointerMode.setFocusable(true);
				mMarkerMode.setFocusable(true);

				if(BroadcastInfo.getInstance().useBluetooth() && isBroadcastMaster()) {
					// Listens for bluetooth clients and asks once for discoverable mode if the
					// device is not already.
					BluetoothManager.startListen(this);

                    if(!BluetoothManager.isDiscoverable()){
                        setDiscoverableBluetooth();
                    }
				}

				if(isBroadcastMaster()) {
					// Polls attendee count, bluetooth visibility and IP address and reports changes to mMasterHandler
					mBroadcastThread = new Thread() {
						// Poll period of 5 s. An interrupt is only logged and the loop goes on
						// until the activity is finishing.
						private final int CHECK_CYCLE = 5000;
						private int mAttendeeCount = 0;

						@Override
						public void run() {
							while(!isFinishing()) {
								int attendeeCount = ServerCommandManager.getInstance().getCurrentClientCount();

								// Sends only changes; the first report goes out when the count is
								// no longer 0.
								if(mAttendeeCount != attendeeCount) {
									mAttendeeCount = attendeeCount;
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BROADCAST_INFO, attendeeCount, 0));
								}

								if(BroadcastInfo.getInstance().useBluetooth())
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BLUETOOTH_STATUS, BluetoothManager.isDiscoverable() ? 1 : 0, 0));

								if(BroadcastInfo.getInstance().useWiFi()) {
									WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
									String address = BCUtils.getIPAddress(wifiManager);
									if(address == null)
										mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CLOSED));
									else if(!address.equals(BCConfig.getIPAddress())) {
										BCConfig.setIPAddress(address);		// 기기 IP address 설정
										mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CHANGED));
									}
								}

								try {
									Thread.sleep(CHECK_CYCLE);
								} catch(InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					};
					mBroadcastThread.start();

					mLayoutImageMode.setVisibility(View.VISIBLE);
					mImageMode.setVisibility(View.VISIBLE);

					// Sends the master's orientation to clients and sets full screen for it.
					onChangeScreen(getOrientation());
				} else
					setSupportSlideShow(false);
			}

			// Opens in the mode menu, which starts ModeSwitchTimer. The initial mode is 0, so this
			// change is never skipped.
			onChangeMode(7);
			initSeekBarPos();
			setPageInfo();

			// A PPS file is opened here instead of by the caller. Its temp folder is the custom
			// path if set, otherwise a fixed folder, then the default temp path, then the SD root.
			if(mbPPSFile) {
				mSlideGLImage.setVisibility(View.GONE);
				int locale = Utils.getCurrentLocaleType(getResources());
				mFilePath = intent.getStringExtra("key_pps_file_path");
				if(CMModelDefine.CUSTOM_TEMP_PATH(this).length() > 0) {
					mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this), true, this);
				}
				if(mTempPath == null) {
					if((mTempPath = FileUtils.makeDirectory("polarisTemp", false, this)) == null)
						if((mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), true, this)) == null)
							mTempPath = CMDefine.OfficeDefaultPath.getInstance(this).SDROOT_PATH();
				}
				mTempPath = FileUtils.addPathDelemeter(mTempPath);
				// A sub-folder per interface handle keeps each show's temp files apart. onFinish
				// deletes it.
				mTempPath += getInterfaceHandle() + "/";
				FileUtils.makeDirectory( mTempPath, true, this );
				String bookmarkPath = null;
				mEvInterface.IInitialize(display.getWidth(), display.getHeight());
				// The engine answers with OnLoadComplete and OnTotalLoadComplete, or OnLoadFail.
				mEvInterface.IOpen(mFilePath, display.getWidth(), display.getHeight(), 32, locale, 1, mTempPath, bookmarkPath);
			}

			// Clients get the master's file path and screen size from BCConfig.
			if(m_bBroadcastMode && isBroadcastMaster()) {
				BCConfig.setFilePath(mFilePath);
				BCConfig.setWidth(display.getWidth());
				BCConfig.setHeight(display.getHeight());
				m_bBroadcastChange = false;
			}

			if(mbPPSFile) {
				// Registers the show with the application. finish() and onDestroy clear this
				// again.
				MyApplication.getInstance().setCurrentSlideShow(this);
				MyApplication.getInstance().setOpeninfoItem(getInterfaceHandle(), mInternalCmdType, null, null, this);
			}

			// Panels depend on the mode button's size, which is known only after layout.
			mSlideShowMain.addOnLayoutChangeListener(mOnLayoutChangeListener);
		}
	}
	
	/**
	 * Local mode only: in portrait the settings and eraser buttons form a row to the right of the
	 * mode button, in landscape a column below it.
	 */
	private void setChangescreenbtn(){
		
		if(!m_bBroadcastMode)
		{
			if (m_OrientationPortrait) {
				RelativeLayout.LayoutParams lsettings = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserAllMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lsettings.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_mode);
				lsettings.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_mode);

				leraserMode.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				leraserMode.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);

				leraserAllMode.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_eraser);
				leraserAllMode.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_eraser);

				mSettings.setLayoutParams(lsettings);
				mEraserMode.setLayoutParams(leraserMode);
				mEraserAllMode.setLayoutParams(leraserAllMode);
			} else {
				RelativeLayout.LayoutParams lsettings = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserAllMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lsettings.addRule(RelativeLayout.BELOW, R.id.slide_show_mode);
				lsettings.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_mode);

				leraserMode.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				leraserMode.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);

				leraserAllMode.addRule(RelativeLayout.BELOW, R.id.slide_show_eraser);
				leraserAllMode.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_eraser);

				mSettings.setLayoutParams(lsettings);
				mEraserMode.setLayoutParams(leraserMode);
				mEraserAllMode.setLayoutParams(leraserAllMode);
			}
			mSettings.requestLayout();
			mEraserMode.requestLayout();
			mEraserAllMode.requestLayout();
		}
	}
	
	private int getInterfaceHandle()
	{
		// Handle of this document in the engine. It follows the mCmdType choice made in onCreate.
		return mCmdType == -1 ? mInterfaceHandleAddress : mEvInterface.getNativeInterfaceHandle();
	}
	
	public int getTitleInfoHeight()
	{
		return mTitleInfo != null ? mTitleInfo.getHeight() : 0;
	}
	
	public boolean isTitleInfoVisible()
	{
		return mTitleInfo != null && mTitleInfo.getVisibility() == View.VISIBLE ? true : false;
	}
	
	public boolean isSupportSlideShow()
	{
		return m_bSupportSlideShow;
	}
	
	public void setSupportSlideShow(boolean bSupportSlideShow)
	{
		m_bSupportSlideShow = bSupportSlideShow;
	}
	
	/**
	 * Example: nAttendee 3 shows a count of 2. The colored span covers only the count text after
	 * the title.
	 */
	private void setBroadcastInfo(int nAttendee) 
	{		
		m_nBroadcastAttendee = nAttendee;
		
		String title = getResources().getString(R.string.bc_msg_attendee);
		String key = getResources().getString(R.string.bc_msg_attendee_count);
		
		String attendee = title + String.format(key, nAttendee - 1);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(attendee);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), title.length(), attendee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTextTitleInfo.setText(ssb);
	}
	
	public boolean isBroadcastMaster()
	{
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSlave()
	{
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	/**
	 * True means a left or right key should move focus inside the title bar, so onKeyDown does not
	 * turn the page.
	 */
	public boolean isBroadcastActionBarFocus(int nKeyCode)
	{
		boolean bReturn = false;
		if(m_bBroadcastMode)
		{
			// the leftmost (mode) and rightmost (close) items let the key leave the action bar
			if(nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if(mBtnChange.isFocused() || mBtnClose.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused() || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused())
					bReturn = true;
			}
			else if(nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				if(mBtnChange.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused() || mLayoutImageMode.isFocused() || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused())
					bReturn = true;
			}
		}
		
		return bReturn;
	}
	public boolean isTouchCancel() 
	{
		return isTouchCancel;
	}
	
	public void setTouchCancel(boolean cancel)
	{
		isTouchCancel = cancel;
	}	
	public boolean isPenDownNoUp() 
	{
		return isPenDownNoUp;
	}
	
	public void setPenDownNoUp(boolean nopenup)
	{
		isPenDownNoUp = nopenup;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// A real rotation cancels the gesture in progress and flags it for the gesture code.
		if(m_orientation != getResources().getConfiguration().orientation)
		{
			m_orientation = getResources().getConfiguration().orientation;
			mGestureProc.onTouchCancel();
			isTouchCancel = true;
		}
		mEvInterface.IStopSlideEffect();
		// Passing 0 runs the normal end-of-effect path, which returns to the plain surface.
		OnPptSlideShowEffectEnd(0);
		mNextPage.setSelected(false);
		mPrevPage.setSelected(false);
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
		mPreviewImageFrameLayout.setVisibility(View.INVISIBLE);
		mSlideShowFinished.setText(R.string.dm_slideshow_finished);
		videoStop();

		super.onConfigurationChanged(newConfig);
		
		CMLog.d("SlideShowActivity" , "onConfigurationChanged m_OrientationPortrait = " + m_OrientationPortrait);
		CMLog.d("SlideShowActivity" , "onConfigurationChanged getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
		
		// remember whether the screen switched between portrait and landscape
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (!m_OrientationPortrait)
			{
				m_bChangeScreenForSlideShow = true;
				CMLog.d("SlideShowActivity", "Configuration m_bChangeScreenForSlideShow = " + m_bChangeScreenForSlideShow);
			}
			m_OrientationPortrait = true;
		} else
		{
			if (m_OrientationPortrait)
			{
				m_bChangeScreenForSlideShow = true;
			}
			m_OrientationPortrait = false;
		}
		
		setOptionPosition(mModeOption);
		setOptionPosition(mPointerOption);
		setOptionPosition(mMarkerOption);
		setChangescreenbtn();
		
	}
	
	@Override
	public void onChangeScreen(int orientation)
	{
		if(isBroadcastMaster())
		{
			ServerCommandManager.getInstance().sendOrientation(orientation);
		}
		
		// With the indicator bar shown, portrait keeps the status bar and landscape hides it.
		if(!CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			if( orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
		}
	}
	
	public boolean isBroadcastSingle()
	{
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	/**
	 * Toggles single mode for a slave. Going in saves the page, play index, mode and orientation
	 * and frees rotation. Coming out restores them and then replays the commands the master queued
	 * meanwhile. The state is read before m_bBroadcastSingle flips.
	 */
	public void changeSingleMode()
	{
		if(isBroadcastSingle()) 
		{
			if(mAloneSlideMode == 8)
				setLastSlideVisibility();
			else
			{
				if(m_bIsLastSlide)
					setSlideVisibility();
				
				mEvInterface.ISlideShowPlay(5, mAlonePageNum, mAlonePageIndex);
				
			    mEvInterface.IStopSlideEffect();
			    updateSeekBarPos();
			}
			setOrientation(mLastOrientation);
		} 
		else 
		{
			mAlonePageNum = mEvInterface.IGetConfig().nCurPage;
			// Engine play index within the page; ISlideShowPlay gets it back when single mode
			// ends.
			mAlonePageIndex = mEvInterface.IGetSlideShowPlay(0, 0);
			mAloneSlideMode = mSlideShowMode;

			mLastOrientation = getResources().getConfiguration().orientation;
			setOrientation(Configuration.ORIENTATION_UNDEFINED);
		}
		
		m_bBroadcastSingle = !m_bBroadcastSingle;
		
		if(m_bBroadcastSingle)
		{
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));
			
			// Reset to 0 so onChangeMode is never skipped as a change to the same mode. Mode 9
			// (single) has no case in onChangeMode, and broadcast visibility comes from
			// onChangeBroadcastView.
			mSlideShowMode = 0;
			onChangeMode( 9);
			
			if(m_bIsLastSlide)
				setLastSlideVisibility();
		}
		else
		{
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));
			
			mSlideShowMode = 0;
			onChangeMode(mAloneSlideMode);
			// Message 100 applies the commands that piled up while the slave was alone.
			mSlideHandler.sendEmptyMessage( 100);
		}
	}
		
	/**
	 * Title-bar buttons in broadcast mode. Any button stops a playing video first.
	 */
	public void onButtonClick(View view) {
		videoStop();
		
		if( view == mLayoutImageMode ) {
			onChangeMode( 7);
		}
		else if( view == mImageSettings ) {
			// Same mapping as the settings button in onClickMode: open the menu, open the pointer
			// or marker panel, or leave the eraser.
			if( mSlideShowMode == 1 ) {
				onChangeMode( 7);
			}
			else if( mSlideShowMode == 2 ) {
				onChangeMode( 3);
			}
			else if( mSlideShowMode == 4 ) {
				onChangeMode( 5);
			}
			else if( mSlideShowMode == 6 ) {
				onChangeMode( 4);
			}
		}
		else if( view == mImageEraser ) {
			if( mImageEraser.isSelected() )
				onChangeMode( 4);
			else
				onChangeMode( 6);
		}
		else if( view == mImageEraseAll ) {
			if( mImageEraser != null ){
				mImageEraser.setSelected(false);
			}
			
			mEvInterface.ISetClearAllPen();
			// Mode 6 is set first so onChangeMode(4) runs even from mode 4 and checks the eraser
			// buttons again.
			mSlideShowMode = 6;
			onChangeMode(4);
			
			if(isBroadcastMaster()){
				broadcastEraseAll();
			}
		}
		else if( view == mBtnBluetooth){
			if(!mBtnBluetooth.isSelected())
				setDiscoverableBluetooth();
		}
		else if( view == mBtnChange ){
			// Without pen marks the file picker opens at once. Otherwise the save question comes
			// first, and m_bBroadcastChange makes its answers continue with onChangeDocument.
			if (mEvInterface.IIsPenDataForSlideShow() == 0) {
				onChangeDocument();
			}
			else {
				m_bBroadcastChange = true;
				if(mbPPSFile){
					showDialog(38);
				}
				else {
					showDialog(37);
				}			
			}
		}
		else if(view == mBtnSave){
			onSave();
		}
		else if( view == mBtnAlone ) {
			changeSingleMode();
		}
		else if( view == mBtnClose ) {
			// Closing by this button finishes after any save.
			mbSaveAndFinish = true;
			onCloseSlideShow();
		}
	}
	
	private int setDiscoverableBluetooth(){
		// Requests bluetooth discoverable mode for 300 seconds.
		return BluetoothManager.setDiscoverableBluetooth( this, 300);
	}
	
	private void onInitModeOption() 
	{
		mModeOption = (LinearLayout)findViewById( R.id.slide_show_mode_option);
		
		mSlideMode = (ImageView)findViewById( R.id.slide_show_mode_slide);
		mPointerMode = (ImageView)findViewById( R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView)findViewById( R.id.slide_show_mode_marker);
		
		mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this,mSlideShowMain, mSlideMode, R.string.string_free_drawing_scroll_mode , m_OrientationPortrait);
                return true;
            }
            
        });
        
        mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this,mSlideShowMain,mMarkerMode,R.string.freedraw_mode_pen, m_OrientationPortrait);
                return true;
            }
        });
        
        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mPointerMode, R.string.slide_show_tooltip_Pointer, m_OrientationPortrait);
                return true;
            }
        });
        
        mSlideMode.setOnTouchListener(onModeTouchupListener);
        mMarkerMode.setOnTouchListener(onModeTouchupListener);
        mPointerMode.setOnTouchListener(onModeTouchupListener);
        
		setOptionPosition( mModeOption);
	}
	
	private void onInitPointerOption() {
		mPointerOption = (LinearLayout)findViewById( R.id.slide_show_pointer_option);
		mPointerColor01 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color05);
		
		mPointerColor01.initResource( getResources().getColor( R.color.slideshow_pointer_color01));
		mPointerColor02.initResource( getResources().getColor( R.color.slideshow_pointer_color02));
		mPointerColor03.initResource( getResources().getColor( R.color.slideshow_pointer_color03));
		mPointerColor04.initResource( getResources().getColor( R.color.slideshow_pointer_color04));
		mPointerColor05.initResource( getResources().getColor( R.color.slideshow_pointer_color05));
		
		Bundle bundle = getIntent().getExtras();
		// Starts with the color passed by the caller, default first swatch, and selects the swatch
		// with that color.
		mPointerColor = bundle.getInt("POINTER_COLOR", getResources().getColor( R.color.slideshow_pointer_color01) );
		onGetPointerColor().setSelected( true);
		
		setOptionPosition( mPointerOption);
	}
	
	private void onInitMarkerOption() {
		mMarkerOption = (MarkerOptionsView)findViewById( R.id.slide_show_marker_option);
		
		Bundle bundle = getIntent().getExtras();
		int nPenType = bundle.getInt("MARKER_TYPE", 0);
		// Defaults: type 0, thickness 10, first marker color.
		int nThickness = bundle.getInt("MARKER_THICKNESS", 10);
		int nColor = bundle.getInt("MARKER_COLOR", getResources().getColor( R.color.marker_color01) );
		
		mMarkerOption.initOptions(nPenType, nThickness, nColor);

		setOptionPosition( mMarkerOption);
	}
	
	/**
	 * A master puts panels at fixed spots under the title bar. Local mode puts them next to the
	 * settings button, offset by the mode button's size, which is 0 before layout; the layout
	 * listener calls this again then. The mode menu moves only for a master.
	 */
	private void setOptionPosition( Object object) 
	{
		if(object instanceof LinearLayout && mModeOption == (LinearLayout)object) 
		{
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 182), Utils.dipToPixel(this, 45));
				params.leftMargin = Utils.dipToPixel(this, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mModeOption.setLayoutParams(params);
			}
			
		}
		else if( object instanceof LinearLayout && mPointerOption == (LinearLayout)object) 
		{
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = Utils.dipToPixel(this, 61);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mPointerOption.setLayoutParams(params);
			}
			else if(!m_OrientationPortrait)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				params.topMargin = mShowMode.getHeight();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
				mPointerOption.setLayoutParams(params);
			}
			else
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				params.leftMargin = mShowMode.getWidth();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
				mPointerOption.setLayoutParams(params);
			}
		}
		else if( object instanceof MarkerOptionsView && mMarkerOption == (MarkerOptionsView)object) 
		{
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.leftMargin = Utils.dipToPixel(this, 61);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mMarkerOption.setLayoutParams(params);
			}
			else if(!m_OrientationPortrait)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				params.topMargin = mShowMode.getHeight();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
				mMarkerOption.setLayoutParams(params);
			}
			else 
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.leftMargin = mShowMode.getWidth();
				params.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
				mMarkerOption.setLayoutParams(params);
			}
		}
	}
	
	private MarkerColorImageView onGetPointerColor() {
		// Returns null when the color matches none of the five swatches.
		return 	  mPointerColor == mPointerColor01.getColor() ?  mPointerColor01
				: mPointerColor == mPointerColor02.getColor() ?  mPointerColor02
				: mPointerColor == mPointerColor03.getColor() ?  mPointerColor03
				: mPointerColor == mPointerColor04.getColor() ?  mPointerColor04
				: mPointerColor == mPointerColor05.getColor() ?  mPointerColor05 : null;
	}

	/**
	 * Each array gives the visibility of seven control groups: 0 mode button (and close outside
	 * GL), 1 settings, 2 both eraser buttons, 3 page buttons, 4 mode menu, 5 pointer panel, 6
	 * marker panel. Example: POINTER_OPTION_STATUS shows the mode button, settings, page buttons
	 * and pointer panel.
	 */
	public static class SlideShowStatus
	{
		public static final int[] SLIDE_STATUS				= {					View.VISIBLE,		View.GONE,		View.GONE,			View.GONE,		View.GONE,			View.GONE,						View.GONE };
		public static final int[] POINTER_STATUS			= {					View.VISIBLE,		View.VISIBLE,	View.GONE,			View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] POINTER_OPTION_STATUS		= {					View.VISIBLE,		View.VISIBLE,	View.GONE,			View.VISIBLE,	View.GONE,			View.VISIBLE,					View.GONE };
		public static final int[] MARKER_STATUS				= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] MARKER_OPTION_STATUS		= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.VISIBLE };
		public static final int[] ERASER_STATUS				= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] SELECT_STATUS				= {					View.VISIBLE,		View.GONE,		View.GONE,			View.VISIBLE,	View.VISIBLE,		View.GONE,						View.GONE };
		public static final int[] SHOW_END_STATUS			= {					View.INVISIBLE,		View.INVISIBLE,	View.INVISIBLE,		View.INVISIBLE,	View.INVISIBLE,		View.INVISIBLE,		 	View.INVISIBLE };
	};
	
	
	/**
	 * 현재 포인터 색상에 맞는 아이콘으로 모드 버튼 이미지를 갱신한다.
	 */
	private void showModeButtonUpdate()
	{
		if (mPointerColor == mPointerColor02.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
		else if (mPointerColor == mPointerColor03.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_green);
		else if (mPointerColor == mPointerColor04.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_blue);
		else if (mPointerColor == mPointerColor05.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_violet);
		else
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
		
		// The title-bar mode icon follows the same color choice.
		if(m_bBroadcastMode)
		{
			if (mPointerColor == mPointerColor02.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
			else if (mPointerColor == mPointerColor03.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
			else if (mPointerColor == mPointerColor04.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
			else if (mPointerColor == mPointerColor05.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
			else
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
		}
	}
	
	/**
	 * Sets the mode icon: slide for 1, pointer (colored by showModeButtonUpdate) for 2 and 3, and
	 * pen tinted with the marker color for 4 to 6. Other modes keep the old icon.
	 */
	private void onChangeShowMode(final int nMode)
	{
		switch(nMode)
		{
		case 1:
			mShowMode.setImageResource(R.drawable.slide_ico_slide);
			break;
		case 2:
		case 3:
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
			showModeButtonUpdate();
			break;
		case 4:
		case 5:
		case 6:
			mShowMode.setColor(mMarkerOption.getColor());
			mShowMode.setImageResource(R.drawable.slide_ico_pen);
			break;
		}
		
		if(m_bBroadcastMode)
		{
			switch(nMode)
			{
			case 1:
				mImageMode.setImageResource(R.drawable.slide_ico_slide);
				break;
			case 2:
			case 3:
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
				showModeButtonUpdate();
				break;
			case 4:
			case 5:
			case 6:
				mImageMode.setColor(mMarkerOption.getColor());
				mImageMode.setImageResource(R.drawable.slide_ico_pen);
				break;
			}
		}
	}
	
	private void onChangeMarker() 
	{		
		// Thickness is scaled by 72/10 in integer math: 10 gives 72, 5 gives 36.
		int nThickness = (mMarkerOption.getThickness() * 72)/10;
		mEvInterface.ISetPenMode(1, false);
		mEvInterface.ISetPenSize(nThickness);
		mEvInterface.ISetPenColor(mMarkerOption.getColor());
		mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());
		
		// 브로드 캐스팅 마커 옵션을 전송
		if(isBroadcastMaster())
			broadcastMarkerOption(mMarkerOption.getType(), mMarkerOption.getThickness(), mMarkerOption.getColor(), mMarkerOption.getTransparency());
		// Redraws the page bitmap under the new pen settings.
		mEvInterface.IEditPageRedrawBitmap();
	}
	
	/**
	 * Central mode switch. A change to the same mode is ignored. It updates icons, broadcasts,
	 * timers and engine pen mode, then stores the mode and shows the controls for it, either
	 * locally or through onChangeBroadcastView.
	 */
	public void onChangeMode( final int nMode )
	{
		if ( mSlideShowMode == nMode )
			return;
		
		/* Select View에서 다른 모드 Select 시 Setting&&Eraser 일 때 클릭처리 해제 */
		mSettings.setSelected(false);
		mEraserMode.setSelected(false);
		
		onChangeShowMode(nMode);
		// Broadcast Master에서만 전송.
		if(isBroadcastMaster())
			broadcastChangeMode(nMode);
		
		// 3D Slide Effect Animation 중이면 정지.
		if ( isUseGLES() && !m_bIsAutoModeSwitch)
			mEvInterface.IStopSlideEffect();

		// Modes without a case (0, 1, 9) keep slide visibility.
		int[] nVisibility = SlideShowStatus.SLIDE_STATUS;
		
		switch( nMode )
		{
		case 7:
			
			// The menu closes itself 3 s later, and auto-advance pauses while it is open.
			ModeSwitchTimer.start();
			
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			
			nVisibility = SlideShowStatus.SELECT_STATUS;

			mSlideMode.setSelected(false);
			mPointerMode.setSelected(false);
			mMarkerMode.setSelected(false);
			
			// The mode before this change is still in mSlideShowMode here. Its button is selected
			// so the timer and the back key can return to it.
			if ( mSlideShowMode == 1 )
				mSlideMode.setSelected(true);
			else if ( mSlideShowMode == 2 )
				mPointerMode.setSelected(true);
			else if ( mSlideShowMode == 4 || mSlideShowMode == 6 )
				mMarkerMode.setSelected(true);
			
			break;
		case 1:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.start();
			break;
		case 2:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			nVisibility = SlideShowStatus.POINTER_STATUS;
			mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
			mPointerDraw.setColor( mPointerColor );
			break;
		case 3:
			nVisibility = SlideShowStatus.POINTER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case 4:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			
			// 해당 페이지에 펜 데이터가 있는지 검색
			int nCurrentPage = mEvInterface.IGetConfig().nCurPage;
			int nEraseCheck = mEvInterface.IIsPenDataForSlideShow( nCurrentPage );
			// With no pen marks on the page, both eraser buttons are disabled.
			if ( nEraseCheck == 0 )
			{
				mEraserMode.setEnabled(false);
				mEraserAllMode.setEnabled(false);
			}
			else
			{
				mEraserMode.setEnabled( true );
				mEraserAllMode.setEnabled( true );
			}

			nVisibility = SlideShowStatus.MARKER_STATUS;
			mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
			onChangeMarker();
			break;
		case 5:
			nVisibility = SlideShowStatus.MARKER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case 6:
			nVisibility = SlideShowStatus.ERASER_STATUS;
			mEraserMode.setSelected(true);
			// Switches the engine pen to the eraser setting.
			mEvInterface.ISetPenMode(9, false);
			break;
		case 8:
			
			cancelModeSwitchTimer();
			nVisibility = SlideShowStatus.SHOW_END_STATUS;
			// Slide End -> Normal View Change.
			setViewMode(false);
			break;
		}
		
		
		if ( m_bBroadcastMode )
		{
			mImageSettings.setSelected(mSettings.isSelected());
			mImageEraser.setSelected(mEraserMode.isSelected());
			mImageEraser.setEnabled(mEraserMode.isEnabled());
			mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
		}
		// Stored only after the switch, so the cases above still see the previous mode.
		mSlideShowMode = nMode;
		
		// BroadCast Mode 인 경우, Bar Visible Setting.
		if (CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode)
		{
			onChangeBroadcastView();
		}
		else
		{
			mGestureProc.setSlideShowMode( mSlideShowMode );
			mGLGestureProc.setSlideShowMode( mSlideShowMode );

			mShowMode.setVisibility(nVisibility[0]);
			
			// GLES 모드가 아닐 때만 mClose 버튼 표시 상태를 변경
			if(!isUseGLES())
				mClose.setVisibility(nVisibility[0]);
			
			mSettings.setVisibility(nVisibility[1]);
			mEraserAllMode.setVisibility(nVisibility[2]);
			mEraserMode.setVisibility(nVisibility[2]);
			mPrevPage.setVisibility(nVisibility[3]);
			mNextPage.setVisibility(nVisibility[3]);
			mModeOption.setVisibility(nVisibility[4]);
			mPointerOption.setVisibility(nVisibility[5]);
			mMarkerOption.setVisibility(nVisibility[6]);
			
			// The pointer layer shows in modes 2 and 3. It keeps its state in mode 7, so the
			// pointer stays visible under the menu.
			if(mSlideShowMode == 2 || mSlideShowMode == 3)
				mPointerDraw.setVisibility(View.VISIBLE);
			else if(mSlideShowMode != 7)
				mPointerDraw.setVisibility(View.GONE);

			// SlideShow 중 End Show 처리
			if(mSlideShowMode == 8)
			{			
				mClose.setVisibility(View.VISIBLE);
				mPrevPage.setVisibility(View.VISIBLE);
				mNextPage.setVisibility(View.VISIBLE);
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
			}
			else if(mSlideShowMode == 1)
			{
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
				mClose.setVisibility(View.GONE);
			}
			else
			{
				if(CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW())
					mPreviewSeekBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Broadcast visibility. A master or single-mode slave gets page buttons except in slide mode,
	 * and the seek bar only in working modes; a following slave gets neither. A master also gets
	 * title-bar buttons and panels by mode.
	 */
	public void onChangeBroadcastView()
	{
		if(isBroadcastMaster() || isBroadcastSingle())
		{
			// 모드에 따른 페이지 이동 버튼 처리
			if(mSlideShowMode == 8 || mSlideShowMode == 1)
			{
				if(mSlideShowMode == 8)
				{			
					mPrevPage.setVisibility(View.VISIBLE);
					mNextPage.setVisibility(View.VISIBLE);
				}
				else
				{			
					mPrevPage.setVisibility(View.INVISIBLE);
					mNextPage.setVisibility(View.INVISIBLE);
				}
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
			}
			else
			{
				mPrevPage.setVisibility(View.VISIBLE);
				mNextPage.setVisibility(View.VISIBLE);
				if(!CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW())
					mPreviewSeekBar.setVisibility(View.INVISIBLE);
				else
					mPreviewSeekBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{			
			mPrevPage.setVisibility(View.GONE);
			mNextPage.setVisibility(View.GONE);
			mPreviewSeekBar.setVisibility(View.INVISIBLE);
		}
			
		mGestureProc.setSlideShowMode( mSlideShowMode );
		mGLGestureProc.setSlideShowMode( mSlideShowMode );
		
		if(isBroadcastMaster())
		{
			mModeOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mMarkerOption.setVisibility(View.GONE);
			
			switch(mSlideShowMode)
			{	
			case 7:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mModeOption.setVisibility(View.VISIBLE);
				break;
			case 2:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case 3:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mPointerOption.setVisibility(View.VISIBLE);
				break;
			case 4:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				break;
			case 5:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				mMarkerOption.setVisibility(View.VISIBLE);
				break;
			case 8:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case 1:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			}
		}

		if(mSlideShowMode == 2 || mSlideShowMode == 3)
			mPointerDraw.setVisibility(View.VISIBLE);
		else if(mSlideShowMode != 7)
			mPointerDraw.setVisibility(View.GONE);
	}
	
	public void onClickMode(View v)
	{
		// Any mode button stops video and cancels the menu countdown first.
		this.videoStop();
		
		cancelModeSwitchTimer();
		if(v == mShowMode)
		{
			onChangeMode(7);
		}
		else if(v == mSettings)
		{
			// 이전 OptionView 유지 처리.
			if(mSlideShowMode == 1)
				onChangeMode(7);
			else if(mSlideShowMode == 2)
				onChangeMode(3);
			else if(mSlideShowMode == 4)
				onChangeMode(5);
			else if(mSlideShowMode == 6)
				onChangeMode(4);
			
			// Panels are placed again in case the layout changed while they were hidden.
			setOptionPosition(mModeOption);
			setOptionPosition(mPointerOption);
			setOptionPosition(mMarkerOption);
		}
		else if(v == mEraserMode)
		{
			if(mEraserMode.isSelected())
				onChangeMode(4);
			else
				onChangeMode(6);
		}
		else if(v == mSlideMode)
		{
			onChangeMode(1);
		}
		else if(v == mPointerMode)
		{
			onChangeMode(2);
		}
		else if(v == mMarkerMode)
		{
			onChangeMode(4);
		}
	}
	
	/**
	 * Same as title-bar erase-all. broadcastEraseAll sends only from a master.
	 */
	public void onClickEraserAll(View v)
	{
		if(mEraserMode != null)
			mEraserMode.setSelected(false);
		
		mEvInterface.ISetClearAllPen();
		mSlideShowMode = 6;
		onChangeMode(4);
		// 브로드 캐스팅 Erase ALL 전송
		broadcastEraseAll();
	}
	
	public void onClickPage(View v)
	{
		cancelModeSwitchTimer();
		// A page button used from the menu restarts its 3 s countdown.
		if(mSlideShowMode == 7)
			ModeSwitchTimer.start();
		
		if ( v == mPrevPage )
			onClickPlayPrev();
		else if ( v == mNextPage )
			onClickPlayNext();
		
		// Both buttons are enabled again whatever the move did.
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
	}

	public void onClickClose(View v)
	{
		// Cancels engine work in progress before closing.
		mEvInterface.ICancel();
		cancelModeSwitchTimer();
		AutoSwitchTimer.cancel();
		
		if ( isUseGLES() )
			mEvInterface.IStopSlideEffect();
		
		onCloseSlideShow();
		
	}
	
	public void onClickColor(View v)
	{
		// The old swatch is found before mPointerColor changes so it can be deselected.
		View colorView = onGetPointerColor();
		mPointerColor = ((MarkerColorImageView)v).getColor();
		showModeButtonUpdate();
		onChangeMode(2);
		
		colorView.setSelected(false);
		v.setSelected(true);
		
		if(isBroadcastMaster())
			broadcastPointerOption(mPointerColor);
	}
	
	public void onClickColorPicker(View v)
	{
		Intent i = new Intent(this, ColorPickerActivity.class);
		i.putExtra("color_value", mMarkerOption.getColor());
		
		i.putExtra("INTCMD", mInternalCmdType);
		// Result comes back as request 21 in onActivityResult.
		startActivityForResult(i, 21);
	}
	
	public void setEnablePage(boolean bEnable)
	{
		mPrevPage.setEnabled(bEnable);
		mNextPage.setEnabled(bEnable);
	}
	
	/**
	 * Run after each draw through MSG_SET_ERASE. In marker or eraser mode, a page without pen
	 * marks disables both eraser buttons, and onClickMode(mMarkerMode) leaves eraser mode.
	 */
	public void setEnableEraser()
	{
		if(mSlideShowMode == 4 || mSlideShowMode == 6)
		{
			// 해당 페이지에 펜 데이터가 있는지 검색
			int nCurrentPage = mEvInterface.IGetConfig().nCurPage;
			int nEraseCheck = mEvInterface.IIsPenDataForSlideShow( nCurrentPage );
			if ( nEraseCheck == 0 )
			{
				mEraserMode.setEnabled(false);
				mEraserAllMode.setEnabled(false);
				onClickMode(mMarkerMode);
			}
			else
			{
				mEraserMode.setEnabled( true );
				mEraserAllMode.setEnabled( true );
			}
			
			if ( m_bBroadcastMode )
			{
				mImageEraser.setSelected(mEraserMode.isSelected());
				mImageEraser.setEnabled(mEraserMode.isEnabled());
				mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes: 21 color picker, 30 password, 12 save-as, 61 broadcast document change,
		// 50 file sync.
		switch(requestCode)
		{	
			case 21:	// color picker
			{
				if(resultCode == RESULT_OK)
				{
					int argb = data.getIntExtra("color_value", getResources().getColor(R.color.marker_color01));
					mMarkerOption.setOtherColor(argb);
				}
			}
			break;
			
			case 30:	// password
				if(resultCode == RESULT_OK)
					onResultPassWordActivity(data);
				break;
			case 12:	// save check
				if(resultCode == RESULT_OK)
				{
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					// The new save target may be synced or local. A local one clears every sync
					// field so later saves do not sync.
					if (mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
						mSyncFilePath = data.getStringExtra("key_sync_file_path");
						mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
						mSyncFileId = data.getStringExtra("key_sync_file_id");
						mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
						mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					}
					else
					{
						mSyncAbsolutePath = null;
						mSyncFilePath = null;
						mSyncFileServiceType = -1;
						mSyncFileStorageId = null;
						mSyncFileTargetId = null;
						mSyncFileId = null;
					}
					onSaveDocument(data.getStringExtra("key_new_file"));	// 문서 저장
				}
				else
				{					
					// A cancelled save keeps the show open, except for a slave that is leaving,
					// which finishes unsaved.
					mbSaveAndFinish = false;
					// 저장하지 않고 종료.
					if( isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd) )
						onFinish();
				}
				break;	
				
			case 61:	// broadcast change document
				if(resultCode == RESULT_OK)
				{
					String strPath = data.getStringExtra("key_broadcast_file_path");
					BCConfig.setFilePath(strPath);
					// Clients hear of the change first; onFinish then starts a master show of
					// strPath.
					ServerCommandManager.getInstance().sendChangeDocument();
					m_bBroadcastChange = true;
					m_strBroadcastChangeFile = strPath;
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					if (mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
						mSyncFilePath = data.getStringExtra("key_sync_file_path");
						mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
						mSyncFileId = data.getStringExtra("key_sync_file_id");
						mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
						mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
						
						mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
						mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0L);
						mSyncFileSize = data.getLongExtra("key_sync_size", 0L);
						
					}
					onFinish();	// 문서 파일 변경
				}
				break;
			
			case 50:	// web storage
				resultWebStorage(resultCode, data);
				break;
		}
	}

	/**
	 * Sync result: success takes the new sync details, refreshes the thumbnail and records the
	 * file in recent files. Cancel and failure show a toast.
	 */
	private void resultWebStorage(int resultCode, Intent data){
		int nID = 0;

		switch(resultCode) {
		case PODefine.Result.RESULT_FILE_SYNC_OK:
			mSyncFileServiceType 	= data.getIntExtra("key_sync_service_type", -1);
			mSyncFileUpdatTime 		= data.getLongExtra("key_sync_updatetime", 0);
			mSyncAbsolutePath		= data.getStringExtra("key_sync_current_file");
			mSyncFilePath			= data.getStringExtra("key_sync_file_path");
			mSyncFileStorageId		= data.getStringExtra("key_sync_storage_id");
			mSyncFileTargetId		= data.getStringExtra("key_sync_target_id");
			mSyncFileId				= data.getStringExtra("key_sync_file_id");
			
			getPageThumbnail();

			RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath, 0, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, "");
			break;
		case PODefine.Result.RESULT_FILE_SYNC_CANCEL:
			nID = R.string.fm_err_canceled_by_user;
			break;
		case PODefine.Result.RESULT_FILE_SYNC_FAIL:
			nID = R.string.fm_err_unknown;
			break;
		default:
			break;
		}

		if( nID > 0 )
		{
			Toast.makeText( this, nID, Toast.LENGTH_SHORT ).show();
		}
	}

	private void onResultPassWordActivity(Intent intent){
		String pass = intent.getStringExtra("key_new_file");
		// The password screen returns "exit" when the user gives up.
		if(pass.equals("exit")){ 
			finish();
		}else {
			// reload with the entered password
			mEvInterface.IOpenEx(mFilePath, pass, mTempPath);
		}
	}	
	
	/**
	 * Opens the file picker at the document's folder, or at stored preference 15 when there is no
	 * parent. A synced file opens in its storage folder instead. The choice returns as request 61.
	 */
	private void onChangeDocument() {
		String FilePath = new File(mFilePath).getParent();
		if (FilePath == null)
			FilePath = RuntimeConfig.getInstance().getStringPreference(this, 15, FilePath);
		Intent fileSelectIntent = new Intent(this, FileSelectActivity.class);
		fileSelectIntent.putExtra("key_interanl_mode", 17);
		fileSelectIntent.putExtra( "key_current_folder", FilePath );
		fileSelectIntent.putExtra("key_broadcast_file_path", mFilePath);
		if (mSyncFileServiceType != -1) {
			fileSelectIntent.putExtra("key_service_type", mSyncFileServiceType);
			fileSelectIntent.putExtra("key_storage_type", 2);
			fileSelectIntent.putExtra("key_current_folder", mSyncFilePath);
			fileSelectIntent.putExtra("key_file_id", mSyncFileTargetId);
			fileSelectIntent.putExtra("key_account_id", mSyncFileStorageId);
		}
		startActivityForResult(fileSelectIntent, 61);		
	}
	/**
	 * Shows progress dialog 11 and remembers the mode. Mode 0 then hides the working controls, and
	 * the engine saves, answering with OnSaveDoc. Saving to another path removes the old path from
	 * the engine's open list.
	 */
	public void onSaveDocument( String mSaveFilePath ) {
		showDialog(11);
		this.mSaveFilePath = mSaveFilePath;
		mbSaving = true;
		mSavedSlideMode = mSlideShowMode;		
		onChangeMode(0);		
		mEvInterface.ISaveDocument(mSaveFilePath);
		if(!this.mSaveFilePath.equals(mFilePath)){
    		mEvInterface.DeleteOpenedFileList(mFilePath);
    	}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// a touch outside an open option panel closes the panel
		if( ev.getAction() == MotionEvent.ACTION_DOWN ){
			boolean bOption = false;
			Rect rt = new Rect();

			View v = null;
			if( mPointerOption.getVisibility() == View.VISIBLE ){
				v = (View)mPointerOption;
			}else if( mMarkerOption.getVisibility() == View.VISIBLE ){
				v = (View)mMarkerOption;
			}
			
			if( v != null ){
				v.getGlobalVisibleRect(rt);
				if( rt.contains( (int)ev.getX(), (int)ev.getY() ) ){
					bOption = false;
				}else{
					if( mSlideShowMode == 3 ){
						onChangeMode(2);
					}else if( mSlideShowMode == 5 ){
						onChangeMode(4);
					}
					
					bOption = true;
				}
			}
			
			if( bOption )
				return true;
		}

		return super.dispatchTouchEvent(ev);
	}

    public boolean isUseGLES()
    {
        return m_bIsUseGLES;
    }

	/**
	 * Swaps surfaces. GL mode shows the GL surface and hides page info, and it decides whether
	 * auto-advance must stop after the transition. Plain mode redraws the plain surface and hides
	 * the GL one. Calls that do not change the mode do nothing.
	 */
	protected void setViewMode(boolean isGL)
	{
			if (m_bIsUseGLES == isGL)
			{
				return;
			}
			else
			{
				m_bIsUseGLES = isGL;
				CMLog.d("SlideShowActivity", "m_bIsUseGLES = "+ m_bIsUseGLES);
			}
			if (m_bIsUseGLES)
			{
				mTextView.setVisibility(View.GONE);
				mSlideGLImage.setVisibility(View.VISIBLE);
				if (IsAutoSwitch()) {
					Message msg = mHandler.obtainMessage(MSG_STOP_AUTO_SWITCH);
					if (msg != null) {
						// Drops any pending stop so the check starts over for this transition.
						mHandler.removeMessages(MSG_STOP_AUTO_SWITCH);							
					}			
					
					if (mSlideShowMode != 1) {
						m_bCheckAutoSwitchAndMode = true;
					} else {
						m_bCheckAutoSwitchAndMode = false;			
					}
				}
			}
			else {
				mSlideImage.setVisibility(View.VISIBLE);
				
				CMLog.d("SlideShowActivity", "mSlideImage.getWidth() = " + mSlideImage.getWidth() +
				"mSlideImage.getHeight() =" + mSlideImage.getHeight());				
				
				mSlideImage.drawAllContents();
				mSlideGLImage.setVisibility(View.INVISIBLE);
				setPageInfo();
			}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean bHandled = true;

		// in case of Slide show load is done or Escape key
		if(mbSlideShowLoadComplete || keyCode == KeyEvent.KEYCODE_ESCAPE){
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// Digits build a number: 1 then 2 gives 0*10+1 = 1, then 1*10+2 = 12.
				mnPageJump = mnPageJump * 10 + keyCode - KeyEvent.KEYCODE_0;
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if( !isBroadcastActionBarFocus(keyCode) )
					onClickPage(mPrevPage);
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if( !isBroadcastActionBarFocus(keyCode) )
					onClickPage(mNextPage);
				break;

			case KeyEvent.KEYCODE_ENTER:
				if (mnPageJump == 0) {
					onClickPage(mNextPage);
					break;
				} else {
					// A typed number above the slide count is clamped to the last slide. With no
					// digits typed, ENTER only advances one slide.
					if (mnPageJump > mTotalPageNum)
						mnPageJump = mTotalPageNum;
				}
				// Same no-effect or GL choice as onClickPlayPage, made here without the re-entry
				// guard.
				if (mEvInterface.IIsNoneEffect(5, mnPageJump))
				{
	                CMLog.d( "SlideShowActivity", "changeScreenForSlideShow() in onKeyDown");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(5, mnPageJump, -1 );
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(5, mnPageJump);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
				if (isBroadcastMaster())
					broadcastPlayPage(mnPageJump);
				mnPageJump = 0;
				break;

			case KeyEvent.KEYCODE_PAGE_UP:
				onClickPage(mPrevPage);
				break;

			case KeyEvent.KEYCODE_PAGE_DOWN:
				onClickPage(mNextPage);
				break;

			case KeyEvent.KEYCODE_ESCAPE:
				onFinish();
				break;
			default:
				break;
			}
			// After the handling above the key still goes to the base class. Before the first
			// slide is drawn, every key other than ESCAPE is reported handled and never reaches
			// it.
			bHandled = super.onKeyDown(keyCode, keyEvent);
		}
		return bHandled;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Another activity may have used the engine meanwhile, so the handle and listener are set
		// again.
		if(mEvInterface != null) {
			mEvInterface.SetInterfaceHandleAddress( getInterfaceHandle() );
			mEvInterface.ISetListener(this, this, null, this, null, null);
		}

		Configuration config = getResources().getConfiguration();
		if ( config.orientation == Configuration.ORIENTATION_PORTRAIT )
			m_OrientationPortrait = true;
		else
			m_OrientationPortrait = false;
		
		// On the plain surface a timed slide starts its count again; onPause cancelled it.
		if (!m_bIsUseGLES) {
			if(mEvInterface !=null && mEvInterface.IIsNextEffect() && IsAutoSwitch()) {
	            AutoSwitchTimer.start();
			}
		}
		CMLog.d("SlideShowActivity", "onResume m_OrientationPortrait = "+ m_OrientationPortrait);
	}
	
	@Override
	protected void onPause() {
		AutoSwitchTimer.cancel();
		// A transition would go on drawing while the screen is away, so it is stopped.
		if (isUseGLES()){
			if( mEvInterface != null )
				mEvInterface.IStopSlideEffect();
		}
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {		
		
	    if( mHandlerLoop != null ) {
			mHandlerLoop.stopHandlerLoop();
	    }
	    
		if (AutoSwitchTimer != null) {
			AutoSwitchTimer.cancel();
		}
		
		if (mSlideGLImage != null && mSlideGLImage.myRenderer != null) {
			// Passes true to the renderer's setGlsync before the screen goes away.
			mSlideGLImage.myRenderer.setGlsync(true);
		}	
			
		if (mEvInterface != null)
			mEvInterface.IStopSlideEffect();
		
		super.onStop();
	}	

	@Override
	public void finish() {
		mbFinishCalled = true;
		
		// A PPS show not closed by the multiple launcher clears the app's files directory.
		if (!m_bByMultipleLauncher && mbPPSFile)
			FileUtils.deleteDirectory(getFilesDir(), false);
		
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		if (mbPPSFile)
			MyApplication.getInstance().setCurrentSlideShow(null);
		super.finish();
	}
	/**
	 * For a normal document, sends the close broadcast with the given INTCMD; any show registered
	 * with that value finishes. Then this show finishes after any save.
	 */
	public void fisnishbyMultipleLauncher( int internalcmdType )
	{
		if (!mbPPSFile)
		{
			Intent cmd = new Intent();
			cmd.setAction("com.privenex.docmaster.CLOSE");
			cmd.putExtra("INTCMD",internalcmdType);
			sendBroadcast(cmd);
		}
		m_bByMultipleLauncher = true;
		mbSaveAndFinish = true;
		onFinish();
	}
	
	@Override
	protected void onDestroy() {	
		
		CMLog.d("SlideShowActivity", "onDestory");
		
		cancelModeSwitchTimer();
		
		if(mSlideShowMain != null){
			mSlideShowMain.removeOnLayoutChangeListener( mOnLayoutChangeListener );
		}

		if( m_oCloseReceiver != null )
			unregisterReceiver(m_oCloseReceiver);
									
		// Removes the touch listener of whichever surface was last active.
		if (m_bIsUseGLES) {
			if(mSlideGLImage != null) {
				mSlideGLImage.setOnTouchListener(null);
			}
		} else {
			if(mSlideImage != null){
				mSlideImage.setOnTouchListener(null);
			}			
		}
		mVideo = null;

		mHandlerLoop.removeMessages(MSG_NEXT_PLAY);
		mHandlerLoop.killHandlerLoop();
		
		// A PPS show owns its document: it closes it unless in broadcast mode, and drops its own
		// handle and open-list entry.
		if(mbPPSFile){
			if(m_bBroadcastMode == false)
			{
		 		mSlideDragNDropAdapter.onClear();
		 		mSlideDragNDropAdapter = null;
			}

			if (!m_bBroadcastMode)
				mEvInterface.IClose();
	
			if (mInterfaceHandleAddress != 0) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
				if( !mEvInterface.CheckOpenedFileList(mFilePath)){
					mEvInterface.DeleteOpenedFileList(mFilePath);
				}
			}
		}		

		if ( mSlideGLImage != null )
		{
			// Unbinds drawables of the whole window tree.
			Utils.unbindDrawables(mSlideGLImage.getRootView());
		}
		
		if ( mHandler!= null )
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		if ( mPointerDraw != null )
			mPointerDraw.removeAllMessage();
		if ( mSlideImage != null )
			mSlideImage.removeAllMessage();
		if ( mPointerColor01!= null)
			mPointerColor01.removeAllMessage();
		if ( mPointerColor02!= null)
			mPointerColor02.removeAllMessage();
		if ( mPointerColor03!= null)
			mPointerColor03.removeAllMessage();
		if ( mPointerColor04!= null)
			mPointerColor04.removeAllMessage();
		if ( mPointerColor05!= null)
			mPointerColor05.removeAllMessage();

		super.onDestroy();
		
		// Runs after super.onDestroy, only when finish() has not already cleared the application
		// state.
		if(mbPPSFile && !mbFinishCalled )
			MyApplication.getInstance().setCurrentSlideShow(null);
		if (!mbFinishCalled)
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		
	}
	
	@Override
	protected void onRestart() {
		
		CMLog.d("SlideShowActivity", "onRestart");
		
		if(mEvInterface != null) {
			// Tells the engine the screen size again. It uses the plain surface when laid out,
			// else the display.
			if(mSlideImage != null && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0){
				mEvInterface.IChangeScreen(0, mSlideImage.getWidth(), mSlideImage.getHeight());
			}
			else
			{
				Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				mEvInterface.IChangeScreen(0, display.getWidth(), display.getHeight());
			}
		}
		m_bRestart = true;
		super.onRestart();
	}
	
	@Override
	public void onBackPressed(){		
		mEvInterface.ICancel();

		// In the menu, back returns to the mode the menu came from (same order as ModeSwitchTimer,
		// plus slide mode). With none selected the show closes. Option panels go back to their
		// mode.
		if(mSlideShowMode == 7){
			if(mEraserMode.isSelected())
				onChangeMode(6);
			else if(mSlideMode.isSelected())
				onChangeMode(1);
			else if(mPointerMode.isSelected())
				onChangeMode(2);
			else if(mMarkerMode.isSelected())
				onChangeMode(4);
			else
				onCloseSlideShow();
		}
		else if( mSlideShowMode == 3  ){
			onChangeMode(2);
			return;
		} else if( mSlideShowMode == 5  ){
			onChangeMode(4);
			return;
		}else {
			// Any other mode closes, and a save made now ends the show.
			mbSaveAndFinish = true;			
			onCloseSlideShow();
		}
	}
	
	public void onSave() {
		// A local file in a folder that cannot be written goes through Save As; anything else is
		// saved in place.
		if (!FileUtils.isSavableDirectory(this, mFilePath) && mSyncFileServiceType == -1)
		{
			onSaveAsActivity();
		}
		else {
			onSaveDocument(mFilePath);
		}		
	}	
	public void onSaveAsActivity() {
		int contentID = mEvInterface.getDocFileExtentionType(mFilePath);
		int contentType = CheckSaveDocType(contentID);
		
		int mode = contentType + 0;
		
		String externalStorage = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		// Default folder is preference 15, else external storage; a stored "/" also falls back to
		// external storage.
		String filePath = RuntimeConfig.getInstance().getStringPreference(this, 15, externalStorage);
		if(filePath.equals("/")){
			filePath = externalStorage;
		}
		
		// A slave names the copy after the room title with the type's extension; others reuse the
		// file name.
		if (isBroadcastSlave()) {
			filePath += "/";
			filePath += BroadcastInfo.getInstance().getRoomTitle();
			filePath += FileUtils.getFileExtension(contentType, true);
		}
		else {
			filePath += "/";
			filePath += FileUtils.getFileName(mFilePath);
		}
		

		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		// The key names and values mirror what SaveAsActivity reads; the result comes back as
		// request 12.
		saveAsIntent.putExtra("key_filename", contentID);
		saveAsIntent.putExtra("key_current_file", filePath);
		saveAsIntent.putExtra("key_content_mode", mode);
		saveAsIntent.putExtra("key_save_menu", 0);
		saveAsIntent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		saveAsIntent.putExtra("INTCMD", mInternalCmdType);
		startActivityForResult(saveAsIntent, 12);
	}

	/**
	 * A slave asks to save only if it may and its marks changed; otherwise it finishes, with a
	 * toast on a document change. Everyone else finishes at once without pen marks, or is asked
	 * first: save for PPS (38) or keep marks (37).
	 */
	public void onCloseSlideShow() {
		if(isUseGLES()){
			mEvInterface.IStopSlideEffect();		
		}
		if(isBroadcastSlave())
		{
			if (BroadcastInfo.getInstance().allowSave() && mbChangeDocument)
				showDialog(38);
			else
			{
				if(m_bBroadcastChange)
					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
				
				onFinish();
			}
		}
		else
		{
			if( mEvInterface.IIsPenDataForSlideShow( ) == 0 ){
				onFinish();
			}else{
				if (mbPPSFile)
					showDialog( 38 );
				else
					showDialog( 37 );
			}
		}
	}

	public int CheckSaveDocType(int docExtensionType)
	{
		int saveDocType = 0;
		// without 2007 saving, the newer types fall through to the older type below them
	    switch( docExtensionType)
		{
			// Example: type 19 gives 5 with SAVE_2007 on; with it off it drops into case 1 and
			// gives 2.
			case 19:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 5;
					break;
				}
			case 1:
				saveDocType = 2;
				break;
			case 18:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 4;
					break;
				}
			case 2:
				saveDocType = 1;
				break;
			case 20:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 6;
					break;
				}
			case 5:
				saveDocType = 3;
				break;
			case 40:
				if( CMModelDefine.B.SAVE_2007() ) {
					saveDocType = 13;
					break;
				}
			case 39:
				saveDocType = 12;
				break;
			default:
				break;
		}
	    return saveDocType;
	}

	@Override
	protected Dialog onCreateDialog(int dlgID, Bundle args)
	{
		Dialog dlg = null;
		// Remembered so onLocaleChange can relabel the dialog that is open.
		mDlgId = dlgID;
		switch (dlgID)
		{
		default:
			dlg = super.onCreateDialog(dlgID, args);
			break;

		case 38:
			String message = getString(R.string.dm_slide_show_save_conform);
			// A slave that may save gets texts for a save on leave or on a document change.
			if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave()) {
				if (m_bBroadcastChange) {
					message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
				} else {
					message = getString(R.string.bc_msg_save_confirm);
				}
			}
			mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(R.string.dm_save)
					.setMessage(message)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							onSave();
							// A master changing documents stays open, so SLIDE_MESSAGE_FILE_SAVED
							// can open the picker after the save. Any other save ends the show.
							if (isBroadcastMaster() && m_bBroadcastChange) {
								mbSaveAndFinish = false;
							} else {
								mbSaveAndFinish = true;
							}
						}
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Not saving still goes on with the document change, or finishes.
							if (isBroadcastMaster() && m_bBroadcastChange) {
								m_bBroadcastChange = false;
								onChangeDocument();
							} else {
								onFinish();
							}
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling drops a master's pending change. A slave that is leaving
							// finishes anyway.
							if (isBroadcastMaster() && m_bBroadcastChange) {
								m_bBroadcastChange = false;
							}
							if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
								onFinish();
							}
						}
					}).create();
			mConformMsgPopup.setCanceledOnTouchOutside(false);
			// A slave that must leave has to choose Yes or No.
			if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
				mConformMsgPopup.setCancelable(false);
			}
			dlg = mConformMsgPopup;
			break;

			case 37:
				mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setMessage(getString(R.string.dm_slide_show_draw_conform))
						.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Yes keeps the marks. No sets mbDeletePenData so onFinish removes
								// them.
								mbDeletePenData = false;
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
									onChangeDocument();
								} else {
									onFinish();
								}
							}
						})
						.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								mbDeletePenData = true;
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
									onChangeDocument();
								} else {
									onFinish();
								}
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
								}
							}
						}).setTitle(R.string.dm_slide_show_marker_annotation).create();
				mConformMsgPopup.setCanceledOnTouchOutside(false);
				dlg = mConformMsgPopup;
				break;

		case 11:
			dlg = DlgFactory.getInstance().createSaveProgressDlg(this);
			break;
		}
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int dlgID, Dialog dlg)
	{
		super.onPrepareDialog(dlgID, dlg);
		switch (dlgID)
		{
		case 37:
		case 38:
			// Removed once shown, so the next showDialog builds it again with the current texts
			// and flags.
			removeDialog(dlgID);
			break;
		}
	}
	
	private void onFinish() {
		CMLog.d("SlideShowActivity", "onFinish");
		
		// The effect is stopped on every call; the cleanup below runs only on the first.
		mEvInterface.IStopSlideEffect();
		if (!mbFinish) {
			mbFinish = true;

			if (mVideo != null && mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			mVideo = null;

			if (mbDeletePenData) {
				mEvInterface.IDeletePenDataForSlideShow();
			}

			// The engine pen is turned off before leaving.
			mEvInterface.ISetPenMode(0, false);

			if (mbPPSFile) {
				if (mTempPath != CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH()) {
					FileUtils.deleteDirectory(mTempPath, true);
				}
				mEvInterface.DeleteOpenedFileList(mFilePath);
				mEvInterface.IClose();
			}

			// 0xffffffff is -1 as an int, so this is the case where the activity owns the handle.
			if (mCmdType == 0xffffffff && mbPPSFile) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
			}

			// A normal document hands the pointer and marker settings back to the caller, which
			// can pass them in next time.
			if (!mbPPSFile) {
				Intent intent = getIntent();
				intent.putExtra("POINTER_COLOR", mPointerColor);
				intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
				intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
				
				// slidemarker option
				intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());

				setResult(RESULT_OK, intent);
			}

			// A master changing documents frees the old file and starts a new master show with the
			// chosen file and its sync details.
			if (isBroadcastMaster() && m_bBroadcastChange && m_strBroadcastChangeFile != null) {
				if (!mEvInterface.CheckOpenedFileList(mFilePath)) {
					mEvInterface.DeleteOpenedFileList(mFilePath);
				}
				Intent intent = new Intent(this, OfficeLauncherActivity.class);
				intent.putExtra("key_filename", m_strBroadcastChangeFile);
				intent.putExtra("key_broadcast_mode", true); // 브로드 캐스팅 플래그 TRUE 셋팅
				intent.putExtra("key_broadcast_master", true); // 마스터 활성화 플래그 셋팅

				// 동기화 관련 전달 인자들.
				if (mSyncFileServiceType != -1) {
					intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
					intent.putExtra("key_sync_file_path", mSyncFilePath);
					intent.putExtra("key_sync_target_id", mSyncFileTargetId);
					intent.putExtra("key_sync_file_id", mSyncFileId);
					intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
					intent.putExtra("key_contentsrc", mSyncFileContentSrc);
					intent.putExtra("key_sync_service_type", mSyncFileServiceType);
					intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
					intent.putExtra("key_sync_size", mSyncFileSize);
				}

				startActivity(intent);
			}
			
			if (m_bBroadcastMode) {
				this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			
			// The server or client is ended only without a document change, so a change keeps the
			// session for the next document.
			if (isBroadcastMaster()) {
				if (!m_bBroadcastChange) {
					ServerCommandManager.getInstance().endServer();
					((MyApplication)getApplication()).destoryBluetoothReceiver();
				}
			} else if (isBroadcastSlave()) {
				if (!m_bBroadcastChange) {
					ClientCommandManager.getInstance().endClient();
				}
			}
			
			System.gc();
			
			SlideShowActivity.this.finish();
		}
	}

	/**
	 * Progress runs 0 to 100 and pages map linearly. Page 1 or no pages gives 0, the last page
	 * gives 100, and others go through getProgressFromPage.
	 */
	public void initSeekBarPos() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			if (mSlideShowStartPage == 1 || mTotalPageNum == 0) {
				this.mPreviewSeekBar.setProgress(0);
			} else {
				if (mSlideShowStartPage == mTotalPageNum) {
					this.mPreviewSeekBar.setProgress(100);
				} else {
					int progress = getProgressFromPage(mSlideShowStartPage);
					this.mPreviewSeekBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * Same mapping as initSeekBarPos, using the engine's current page.
	 */
	public void updateSeekBarPos() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			int page = mEvInterface.IGetConfig().nCurPage;

			if (page == 1) {
				this.mPreviewSeekBar.setProgress(0);
			} else if (page == mTotalPageNum) {
				this.mPreviewSeekBar.setProgress(100);
			} else {
				int progress = getProgressFromPage(page);
				this.mPreviewSeekBar.setProgress(progress);
			}
		}
	}

	/**
	 * Centers the preview over the thumb. The x is the usable track width times progress/max,
	 * shifted by the bar's left edge and padding. A touch left or right of the bar pins the
	 * preview to that end.
	 */
	public void positionPreviewImage(MotionEvent event) {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			int xPos;
			int width = mPreviewSeekBar.getWidth()
					- mPreviewSeekBar.getPaddingLeft()
					- mPreviewSeekBar.getPaddingRight();
			Drawable d = mPreviewSeekBar.getProgressDrawable();
			int thumbWidth = d.getIntrinsicWidth() / 2;

			width = width - thumbWidth;
			xPos = (int) ((width + mPreviewSeekBar.getThumbOffset() * 2)
					* mPreviewSeekBar.getScaleX() * mPreviewSeekBar.getProgress() / mPreviewSeekBar.getMax()
					+ mPreviewSeekBar.getLeft()
					+ mPreviewSeekBar.getPaddingLeft() + thumbWidth / 2);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewImageFrameLayout
					.getLayoutParams();

			if (event.getX() >= 0 && event.getX() <= mPreviewSeekBar.getWidth()) {
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2;
			} else if (event.getX() < 0) {
				xPos = mPreviewSeekBar.getLeft();
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
						+ mPreviewSeekBar.getPaddingLeft() + thumbWidth / 2;
			} else {
				xPos = mPreviewSeekBar.getRight();
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
						- mPreviewSeekBar.getPaddingRight() - thumbWidth / 2;
			}

			mPreviewImageFrameLayout.setLayoutParams(lp);
		}
	}

	/**
	 * Rebuilds the preview for the page under the thumb. The old child is queued for reuse.
	 * Example: progress 50, 10 pages, max 100 gives index 5, which is slide 6; 100 would give 10
	 * and is clamped to 9.
	 */
	public void addViewToPreviewIamgeLayout(MotionEvent event) {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			View child = mPreviewImageFrameLayout.getChildAt(0);// 이전에 있는 뷰 삭제
			mRemovedViewQueue.offer(child);
			mPreviewImageFrameLayout.removeAllViewsInLayout();

			int pageNum;
			int progress;
			int totalPageNum = mEvInterface.IGetConfig().nTotalPages;
			int offset;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				offset = mPreviewSeekBar.getWidth() - mPreviewSeekBar.getPaddingLeft() - mPreviewSeekBar.getPaddingRight();
				Drawable d = mPreviewSeekBar.getProgressDrawable();
				int thumbWidth = d.getIntrinsicWidth() / 2;

				offset = offset - thumbWidth;
				offset = offset + mPreviewSeekBar.getThumbOffset() * 2;

				progress = (int) (event.getX() / offset * mPreviewSeekBar.getScaleX() * 100);
			} else {
				progress = mPreviewSeekBar.getProgress();// 현재 progress에 따른 뷰 생성
			}

			pageNum = progress * totalPageNum / mPreviewSeekBar.getMax();
			if (pageNum >= totalPageNum) {
				pageNum = totalPageNum - 1;
			} else if (pageNum < 0) {
				pageNum = 0;
			}
			child = mSlideDragNDropAdapter.getView(pageNum, mRemovedViewQueue.poll(), mPreviewImageFrameLayout);
			if (child != null) {
				mPreviewImageFrameLayout.addView(child);
			}
		}
	}

	/**
	 * Example: 5 pages, page 3 gives 100/4 * 2 = 50. Callers send page 1 and the last page through
	 * their own branches.
	 */
	public int getProgressFromPage(int page) {
		final float fHundred = 100F;
		float progress = fHundred / (mTotalPageNum - 1);
		return (int) (progress * (page - 1));
	}

	/**
	 * Inverse used on release. Example: 10 pages at progress 50 gives 0.5*10+1 = 6. Progress 100
	 * gives 11, clamped to 10.
	 */
	public int getPageFromCurrentProgress() {
		final float fHundred = 100F;
		int page = 0;
		float _progress = mPreviewSeekBar.getProgress() / fHundred;

		page = (int) (mTotalPageNum * _progress) + 1;
		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageNum) {
			page = mTotalPageNum;
		}

		return page;
	}

	/**
	 * Same mapping as getPageFromCurrentProgress for a given progress value.
	 */
	public int getPageFromProgress(int progress) {
		final float fHundred = 100F;
		int page = 0;
		float _progress = progress / fHundred;

		page = (int) (mTotalPageNum * _progress) + 1;
		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageNum) {
			page = mTotalPageNum;
		}
		return page;
	}

	/**
	 * Moves the page to the top of the stack. Past 10 entries the oldest, at index 0, is dropped.
	 */
	public void saveSeekBarHistroy() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			if (!mHandlerLoop.isFinish()) {
				int page = getPageFromCurrentProgress();
				if (mSeekBarMoveHistory.isEmpty()) {
					mSeekBarMoveHistory.push(page);
				} else if (mSeekBarMoveHistory.contains(page)) {
					mSeekBarMoveHistory.remove(Integer.valueOf(page));
					mSeekBarMoveHistory.push(page);
				} else {
					mSeekBarMoveHistory.push(page);
				}

				if (mSeekBarMoveHistory.size() > 10)
					mSeekBarMoveHistory.remove(0);
			}
		}
	}
	
	private void changeScreenForSlideShow()
	{
		CMLog.d("SlideShowActivity", "changeScreenForSlideShow()");

		if (m_bChangeScreenForSlideShow)
		{
			// Callers from onClickPlayNext and onClickPlayPrev already hold mClickLock. Java
			// monitors are reentrant, so they do not block here.
			synchronized (mClickLock)
			{
				mEvInterface.ISetPPTSlideGLSync();
				m_bChangeScreenForSlideShow = false;
			}
		}
	}

	/**
	 * Stops playback and hides the video frame, button and view, and resets the GL gesture's play
	 * state. It does nothing once onDestroy or onFinish has set mVideo to null.
	 */
	public void videoStop() {
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			if (mVideobtn.getVisibility() == View.VISIBLE) {
				mGLGestureProc.isPlay = 0;

				m_VideoFrame.setVisibility(View.GONE);
				mVideobtn.setVisibility(View.GONE);
				mVideo.setVisibility(View.GONE);
			}
			if (mVideo.getVisibility() == View.VISIBLE) {
				mGLGestureProc.isPlay = 0;

				m_VideoFrame.setVisibility(View.GONE);
				mVideobtn.setVisibility(View.GONE);
				mVideo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideDelete() {
	}

	/**
	 * Engine asks for a thumbnail bitmap to draw into; nPageNum is 1-based. A cached bitmap of
	 * another size is recycled and replaced by a new RGB_565 one, and the adapter stores it.
	 * Without the thumbnail option or with a zero size it returns null.
	 */
	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageNum, int w, int h, boolean ishideslide, String strSlideTitle) {
		Bitmap bitmap = null;
		
		if (w != 0 && h != 0 && CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
					CMLog.d("SlideShowActivity", "OnPptGetSlidesBitmap pageNum:"+nPageNum);
					bitmap = mSlideDragNDropAdapter.getItemImage(nPageNum - 1);
					if (bitmap != null){
						if(bitmap.getWidth() != w || bitmap.getHeight() != h){
							bitmap.recycle();
							bitmap = null;
						}
					}
					if (bitmap == null){
						bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					}
					mSlideDragNDropAdapter.changeListItems(nPageNum-1, (bBitmapImage == 0) ? false : true, bitmap, ishideslide);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int w, int h) {
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int w, int h) {
		return null;
	}
	
	@Override
	public void OnPptSlideShowDrawBitmap() {
	}
	
	@Override
	public void OnPptOnDrawSlidenote(int nPageNum) {
	}
	
	@Override
	public void OnLoadComplete(int isBookmark) {
		// For a PPS file the adapter is rebuilt with one empty item per page, now that the page
		// count is known.
		if (mbPPSFile) {
			mSlideDragNDropAdapter.onClear();
			if (mEvInterface != null) {
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			} else {
				mEvInterface = EvInterface.getInterface();
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			}

			initSeekBarPos();

			int handleValue = 0;
			if (mEvInterface != null) {
				handleValue = mEvInterface.getJNIInterfaceHandleValue();
			}

			mSlideDragNDropAdapter.initResources(
							handleValue,
							R.layout.slide_listitem,
							new int[] {
									R.id.slide_listitem,
									R.id.slide_listitem_image,
									R.id.slide_listitem_pagenum,
									R.id.slide_listitem_ishidepage
																	});
			for (int i = 0; i < mTotalPageNum; i++) {
				mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
			}
		}

		// A slave hands mSlideHandler to the client and resumes it 1 s later, so queued commands
		// start arriving as message 100.
		if (isBroadcastSlave()) {
			new Handler(){				
				@Override
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mSlideHandler);
					ClientCommandManager.getInstance().resumeClient();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void OnTotalLoadComplete() {
		if (mbPPSFile) {
			// Starts the show 300 ms after loading. A thumbnail is made only for files that can be
			// saved back or are synced.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_GL_VIEW, 300);

			if (FileUtils.isSavableDirectory(this, mFilePath) || mSyncFileServiceType != -1) {
				getPageThumbnail();
			}
		}	
	}

	public void getPageThumbnail() {
		mThumbnailPath = FileUtils.makeThumbnailDir(this, getInterfaceHandle());
		CMLog.d("SlideShowActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
		// Asks the engine for a 212 dp square thumbnail of page 1; OnDrawGetPageThumbnail follows.
		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, 1);
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		if( hasFocus == true )
		{
			// On focus the engine is pointed back at this document and given the plain surface
			// size.
			mEvInterface.SetInterfaceHandleAddress( mEvDocHandle );
			mEvInterface.ISetListener( this, this, null, this, null, null );
			mEvInterface.IChangeScreen( 1, mSlideImage.getWidth(), mSlideImage.getHeight() );
		}

		super.onWindowFocusChanged( hasFocus );
	}

	@Override
	public void onLocaleChange( int nLocale )
	{
		// Redraws the attendee text and, for an open dialog 37 or 38, its title, message and
		// buttons in the new language.
		if( isBroadcastMaster() == true )
		{
		    setBroadcastInfo(m_nBroadcastAttendee);
		}
		switch( mDlgId )
		{
		case 37:
			mConformMsgPopup.setTitle( R.string.dm_slide_show_marker_annotation );
			mConformMsgPopup.setMessage( getString( R.string.dm_slide_show_draw_conform ) );
			Button positiveBtn1 = mConformMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE );
			positiveBtn1.setText( R.string.cm_btn_yes );
			Button negativeBtn1 = mConformMsgPopup.getButton( AlertDialog.BUTTON_NEGATIVE );
			negativeBtn1.setText( R.string.cm_btn_no );
			break;
		case 38:
			mConformMsgPopup.setMessage( getString( R.string.dm_slide_show_save_conform ) );
			Button positiveBtn = mConformMsgPopup.getButton( AlertDialog.BUTTON_POSITIVE );
			positiveBtn.setText( R.string.cm_btn_yes );
			Button negativeBtn = mConformMsgPopup.getButton( AlertDialog.BUTTON_NEGATIVE );
			negativeBtn.setText( R.string.cm_btn_no );
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFail( int nErrorCode )
	{
		cancelModeSwitchTimer();
		
		// -5 opens the password screen and -22 opens it with REFAIL set. Other codes pick a
		// message and close after the alert.
		if( nErrorCode == -5 || -22 == nErrorCode )
		{
			if( -22 == nErrorCode )
			{// v5 표준
				OnPassWordActivity( true );
			}
			else
			{
				OnPassWordActivity( false );
			}
		}
		else
		{
			int nStrID = R.string.dm_file_open_err;

			switch( nErrorCode )
			{
				case -3:
				case -2:
					// 지원하지 않는 EScript 파일 형식입니다.
					nStrID = R.string.dm_file_open_err_unsupport_file;
					break;
				case -5:
					// 입력한 암호가 일치하지 않습니다.
					nStrID = R.string.dm_open_password_error;
					break;
				case -1:
					// 메모리가 부족합니다.
					if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) == true ){
						nStrID = R.string.cm_not_enough_memory_htc;
					} else {
						nStrID = R.string.dm_file_open_err;
					}
					break;
				case -7:
					nStrID = R.string.dm_document_edit_protect;
					break;
				case -33:
					nStrID = R.string.po_already_open;
					break;
			}
			AlertErrorAndCloseDlg( nStrID );
		}
	}

	/**
	 * Every way of leaving the alert (OK, back, cancel) ends the show. A first press of the search
	 * key is swallowed.
	 */
	protected void AlertErrorAndCloseDlg( int contentStringId )
	{
		String content = getResources().getString( contentStringId );
		AlertDialog.Builder ab = new AlertDialog.Builder( SlideShowActivity.this, CMModelDefine.I.DIALOG_THEME() );
		ab.setMessage( content );
		ab.setCancelable( true );
		ab.setPositiveButton( getResources().getString( R.string.cm_btn_ok ), new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which )
			{
				onFinish();
			}
		} );
		ab.setOnCancelListener( new DialogInterface.OnCancelListener() {
			public void onCancel( DialogInterface dialog )
			{
				onFinish();
			}
		} );
		ab.setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				if( keyCode == KeyEvent.KEYCODE_SEARCH )
				{
					if( event.getRepeatCount() == 0 )
					{
						return true;
					}
				}
				return false;
			}
		} );

		mErrorAndClosePopup = ab.create();
		mErrorAndClosePopup.setCanceledOnTouchOutside( false );
		mErrorAndClosePopup.show();

	}

	protected void OnPassWordActivity( boolean bReFail )
	{
		// password 설정 화면으로 이동
		Intent intent = new Intent( this, PasswordActivity.class );
		intent.putExtra( "REFAIL", bReFail );
		// Result comes back as request 30.
		startActivityForResult( intent, 30 );
	}

	@Override
	public void OnCloseDoc()
	{

	}

	@Override
	public void OnPageMove( int nCurrentPage, int nTotalPage, int nErrorCode )
	{

	}

	@Override
	public void OnProgressStart( int EV_PROGRESS_TYPE )
	{

	}

	@Override
	public void OnProgress( int EV_PROGRESS_TYPE, int nProgressValue )
	{

	}

	@Override
	public void OnTerminate()
	{
		// The engine has ended, so the activity finishes without onFinish's cleanup.
		finish();
	}

	@Override
	public void OnSearchMode( int EEV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount )
	{

	}

	@Override
	public Bitmap GetThumbnailBitmap( int nPageNum, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap( int nPageNum )
	{

	}

	@Override
	public Bitmap GetPageThumbnailBitmap( int nPageNum, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail( int nPageNum )
	{
		// DB index 하도록 한다.
		CMLog.d( "SlideShowActivity", "OnDrawGetPageThumbnail()" );
		// Nothing to store until getPageThumbnail has set the folder.
		if( mThumbnailPath == null || mThumbnailPath.length() == 0 )
		{
			return;
		}

		FileInputStream fileInputStream = null;

		// 썸네일(임시파일)을 읽어온다.
		try
		{
			fileInputStream = new FileInputStream( mThumbnailPath + mThumbnailFileName );
		}
		catch( FileNotFoundException e )
		{
			e.printStackTrace();
			CMLog.w( "SlideShowActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"" );

			return;
		}

		int numberBytes;
		try
		{
			// available() gives the size to read in one go.
			numberBytes = fileInputStream.available();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			try
			{
				if( null != fileInputStream )
					fileInputStream.close();
			}
			catch( IOException e1 )
			{
				e1.printStackTrace();
			}
			return;
		}

		// 읽기
		byte[] byteArray = new byte[numberBytes];
		try
		{
			fileInputStream.read( byteArray );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			// fileInputStream.close 먼저 해주고 에러 발생시 return
			try
			{
				fileInputStream.close();
			}
			catch( IOException e1 )
			{
				e1.printStackTrace();
			}
			return;
		}

		// close
		try
		{
			fileInputStream.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		// db에 정보 저장
		EV.SUMMARY_DATA mSummarydata = mEvInterface.IGetSummaryData();

		String title = mSummarydata.szTitle; // 문서 title
		String author = mSummarydata.szAuthor; // 문서 작성자
		String last_editor = mSummarydata.szModifiedBy; // 문서 최신 저장자
		int page = mSummarydata.nPage;
		int word = mSummarydata.nWords;

		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance( this );

		// A synced file is stored under its synced path and service details, any other under
		// mFilePath.
		if( mSyncFileServiceType != -1 )
		{
			thumbnailMgr.InsertFileInfoToDB( mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, byteArray, title, author, last_editor, page, word );
		}
		else
		{
			thumbnailMgr.InsertFileInfoToDB( mFilePath, byteArray, title, author, last_editor, page, word );
		}

		return;
	}
	/**
	 * The engine asks for the plain surface's bitmap to draw into. The first request after the
	 * show starts marks loading done. It returns null before that.
	 */
	@Override
	public Bitmap GetBitmap( int w, int h, boolean isNotUsedSmoothRender )
	{
		Bitmap bitmap = null;
		
		if( mbSlideShow == true )
		{
			processLoadComplete();

			CMLog.d( "SlideShowActivity", "GetBitmap =  width = " + w + " height= " + h );

			bitmap = mSlideImage.getBitmap( w, h );

		}
		return bitmap;
	}
	
	@Override
	public void OnDrawBitmap( int nCallId, int bShowAutomap )
	{
		CMLog.d( "SlideShowActivity", "OnDrawBitmap = " + nCallId + " mbSlideShow = " + mbSlideShow + " m_bIsUseGLES = " + m_bIsUseGLES );
		
		// The seek bar follows the engine page on every draw.
		updateSeekBarPos();
		if( mbSlideShow == true )
		{
			if( m_bIsUseGLES == true )
			{
				mSlideGLImage.drawAllContents();
				// Three seconds after a GL transition drawn outside slide mode, auto-advance is
				// stopped.
				if( IsAutoSwitch() && m_bCheckAutoSwitchAndMode)
				{
					mHandler.sendEmptyMessageDelayed( MSG_STOP_AUTO_SWITCH, 3000 );
					m_bCheckAutoSwitchAndMode = false;
				}
			}
			else
			{
				mSlideImage.drawAllContents();
				// Plain surface: the 400 ms handler loop is posted after each draw.
				mHandlerLoop.startHandlerLoop();
			}
			// The eraser buttons are checked again for the page just drawn.
			mHandler.sendEmptyMessage( MSG_SET_ERASE );
		}
	}
	
	@Override
	public void OnPptSlideShowEffectEnd( int nSubType )
	{
		CMLog.d( "SlideShowActivity", "OnPptSlideShowEffectEnd  = " + mSlideImage.getVisibility() );
		
		// Only subtype 0 is handled. If the plain surface is already showing it is just redrawn;
		// otherwise the view goes back to it 150 ms later.
		if( nSubType == 0 )
		{
			if( mSlideImage.getVisibility() == View.VISIBLE )
			{
				mHandler.sendEmptyMessage( MSG_NORMAL_VIEW_MODE );
			}
			else
			{
				mHandler.sendEmptyMessageDelayed( MSG_SHOW_NORMAL_VIEW, 150 );
			}
			
			mHandler.sendEmptyMessage( MSG_SET_ERASE );
		}
	}

	@Override
	public void OnPrintMode( String strPrintFile )
	{

	}

	@Override
	public void OnPrintedCount( int nTotalCount )
	{

	}

	@Override
	public void OnTextToSpeachString( String strTTS )
	{

	}

	@Override
	public String OnGetResID( int nStrID )
	{
		return "";
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY setValue )
	{

	}

	@Override
	public Bitmap GetPrintBitmap( int w, int h )
	{
		return null;
	}

	@Override
	public void OnPrintCompleted( int zoomScale )
	{

	}

	@Override
	public void OnBFinalDrawBitmap( int nReserved )
	{

	}
	
	@Override
	public void OnEditCopyCut( int caller, int nType, int nResult, String text, String data, int nMode )
	{
	}

	@Override
	public void OnSaveDoc( int bOk )
	{
		// Closes the save progress and clears the save flags. A new path becomes the document path
		// and a recent entry. Then a thumbnail is made for a writable folder, the mode comes back
		// unless finishing, a sync upload starts for synced files, and the media scanner is told.
		CMLog.e( "SlideShowActivity", "OnSaveDoc - POPUP_DIALOG_SAVE_PROGRESS" );
		
		DlgFactory.getInstance().dismisProgress( this, 11 );
		
		mbSaving = false;
		mbChangeDocument = false;
		
		if( mSaveFilePath != null )
		{
			if( !mSaveFilePath.equals( mFilePath ) )
			{
				mFilePath = mSaveFilePath;
				RecentFileManager recent = RecentFileManager.getInstance();
				recent.InsertFileInfoToDB( this, mFilePath );
			}
		}
		if( FileUtils.isSavableDirectory( this, mFilePath ) )
		{
			mHandler.sendEmptyMessage( MSG_THUMBNAIL_PAGE );
		}
		if (!mbSaveAndFinish) {
			// Goes back to the mode held in mSavedSlideMode only when the show stays open.
			mSlideHandler.sendMessage( mSlideHandler.obtainMessage( SLIDE_MESSAGE_CHANGE_MODE, mSavedSlideMode, 0 ) );
		}
		// SLIDE_MESSAGE_FILE_SAVED then decides whether to change documents, finish a slave or
		// resume remote commands.
		mSlideHandler.sendEmptyMessage( SLIDE_MESSAGE_FILE_SAVED );
		// Sync 파일 저장인경우.
		if( mSyncFileServiceType != -1 )
		{
			Intent saveAsIntent = new Intent( this, FileSyncActivity.class );
			saveAsIntent.putExtra( "key_current_file", mFilePath );
			saveAsIntent.putExtra( "key_sync_file_path", mSyncFilePath );
			saveAsIntent.putExtra( "key_sync_file_id", mSyncFileId );
			saveAsIntent.putExtra( "key_sync_target_id", mSyncFileTargetId );
			saveAsIntent.putExtra( "key_sync_storage_id", mSyncFileStorageId );
			saveAsIntent.putExtra( "key_sync_service_type", mSyncFileServiceType );
			
			startActivityForResult( saveAsIntent, 50 );
		}
		onMediaDBBroadCast(mFilePath);
		
		if (mbSaveAndFinish) {
			// Posted to the main looper, so it runs after the messages queued above.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onFinish();
				}
			});
		}
	}

	@Override
	public void OnBookMarkEditorMode()
	{

	}

	@Override
	public void OnEditOrViewMode( int bEditMode, int EV_EDITMODETYPE )
	{
		
	}

	@Override
	public void OnNewDoc( int bOk )
	{

	}

	@Override
	public void OnHidAction( int EEV_HID_ACTION )
	{

	}

	@Override
	public void OnInsertTableMode()
	{

	}

	@Override
	public void OnIMEInsertMode()
	{

	}

	@Override
	public void OnUndoOrRedo( boolean bUndo, int nAction, int nPage1, int nPage2 )
	{

	}

	@Override
	public void OnCoreNotify( int nNotifyCode )
	{
		// Code 14 stops any effect and posts MSG_SLIDE_END. A page move that arrives before it
		// runs clears the flag and keeps the slide.
		if( nNotifyCode == 14 ) 
		{
			m_bDoubleCheckLastSlide = true;
			mEvInterface.IStopSlideEffect();

			mHandler.sendEmptyMessage( MSG_SLIDE_END );
		}
	}

	@Override
	public void OnCoreNotify2( int nNotifyCode, int nData )
	{

	}
	
	@Override
	public void OnSpellCheck( String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex )
	{
		
	}

	@Override
	public void OnPptDrawSlidesBitmap( int pageNum )
	{
		// A new slide bitmap is ready, so the adapter and the preview showing it are refreshed.
		if( CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW() )
		{
			CMLog.d( "SlideShowActivity", "notifyDataSetChanged" );
			mSlideDragNDropAdapter.notifyDataSetChanged();
			View child = mPreviewImageFrameLayout.getChildAt( 0 );
			if( child != null )
			{
				child.invalidate();
			}
		}
	}

	@Override
	public Bitmap GetChartThumbnailBitmap( int index, int w, int h )
	{
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail( int index )
	{

	}

	@Override
	public void OnInsertFreeformShapes()
	{

	}

	@Override
	public void OnFlick( int nRetData )
	{

	}

	@Override
	public void OnPptInsertchart( int nPPTChartStatus )
	{

	}

	/**
	 * Before loading finishes any touch advances. After that only a slide with click advance
	 * (bAdvClick 1) does.
	 */
	public boolean OnTouchTheScreen()
	{
		boolean bGoNext = !mbSlideShowLoadComplete;
		
		if( mbSlideShowLoadComplete == true )
		{
			EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mEvInterface.IGetConfig().nCurPage );
	
			if( slideShowEffect.bAdvClick == 1 )
			{
				bGoNext = true;
			}
		}
		return bGoNext;
	}
	
	/**
	 * True when the current slide advances on a timer (bAdvTime 1).
	 */
	public boolean IsAutoSwitch()
	{
		boolean bAutoSwitch = false;

		EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mEvInterface.IGetConfig().nCurPage );

		if( slideShowEffect.bAdvTime == 1 )
		{
			bAutoSwitch = true;
		}

		return bAutoSwitch;
	}

	//슬라이드 시작 
	public boolean getTranstionInfo()
	{
		// Same test as IsAutoSwitch, but for mSlideShowStartPage, which is 0 when no start page
		// was given.
		boolean autoSwitch = false;

		EV.SLIDE_TRANSITION_INFO slideShowEffect = mEvInterface.IGetSlideShowEffect( mSlideShowStartPage );
		
		CMLog.d( "SlideShowActivity", "getTranstionInfo Start : " + slideShowEffect.nAdvTime );

		if( slideShowEffect.bAdvTime == 1 )
			autoSwitch = true;

		return autoSwitch;
	}

	/**
	 * Leaves the end screen and returns to the mode saved by setLastSlideVisibility. A master gets
	 * its title-bar mode button back.
	 */
	private void setSlideVisibility()
	{
		mSlideImage.setVisibility( View.VISIBLE );
		mSlideShowFinished.setVisibility( View.GONE );
		mLastSlideImage.setVisibility( View.GONE );
		mTextView.setVisibility( View.VISIBLE );
		onChangeMode( m_bSlideModeState );
		m_bIsLastSlide = false;
		// When going back would play a transition, the current page is replayed after the GL sync,
		// with the last argument true.
		if( !mEvInterface.IIsNoneEffect( 1, 0 ) )
		{
			CMLog.d( "SlideShowActivity", "changeScreenForSlideShow() in setSlideVisibility nonEffect" );
			changeScreenForSlideShow();
			mEvInterface.ISlideShowPlay( 5, mEvInterface.IGetConfig().nCurPage, -1, true );
		}

		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility( View.VISIBLE );
		}
	}
	
	private void setLastSlideVisibility()
	{
		mSlideImage.setVisibility( View.GONE );
		mSlideShowFinished.setVisibility( View.VISIBLE );
		mLastSlideImage.setVisibility( View.VISIBLE );
		mTextView.setVisibility( View.GONE );

		// The current mode is kept so setSlideVisibility can restore it after mode 8.
		m_bSlideModeState = mSlideShowMode;
		onChangeMode(SlideShowMode.SHOW_END_MODE);
		m_bIsLastSlide = true;

		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility( View.GONE );
		}
	}

	public String getOpenFilePath()
	{
		return mFilePath;
	}
	
	public boolean isEngineOccupied()
	{
		// True while the engine's active handle is this document's.
		return ( mEvInterface.getJNIInterfaceHandleValue() == mEvDocHandle );
	}
	
	public void ppsOnSave()
	{
		onSave();
		// Set after onSave returns, so OnSaveDoc finishes the show.
		mbSaveAndFinish = true;
	}
	
	/**
	 * Shows "current / total", for example "3 / 12", on the plain surface only. It is skipped in
	 * GL mode, when the option is off, or before the engine has pages.
	 */
	public void setPageInfo()
	{
		if( CMModelDefine.B.USE_PAGE_NUMBER_IN_SLIDESHOW() == false )
			return;

		if( mEvInterface == null || mTextView == null )
			return;

		if( isUseGLES() == true ) // for opengl
			return;
	
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
	
		int nCurPage = info.nCurPage;
		int nToatlPage = info.nTotalPages;
	
		if( nCurPage <= 0 || nToatlPage <= 0 )
			return;
	
		String pageInfo = Integer.toString(nCurPage) + " / " + Integer.toString(nToatlPage);
	
		if( mTextView.getVisibility() == View.GONE || mTextView.getVisibility() == View.INVISIBLE )
		{
			mTextView.setVisibility( View.VISIBLE );
		}
	
		mTextView.setText( pageInfo );
	}
	public void processLoadComplete()
	{
		if( mbSlideShowLoadComplete == false )
		{
			mbSlideShowLoadComplete = true;
		}
	}

	// asks the media scanner to pick up the saved file
	public void onMediaDBBroadCast( String fileName )
	{
		Context context = getApplicationContext();
		context.sendBroadcast( new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile( new File( fileName ) ) ) );
	}

	/**
	 * Names for the values of mSlideShowMode. The SlideShowStatus tables and the switches above
	 * use the numbers directly, and 9 is used when a slave views alone.
	 */
	public class SlideShowMode
	{
		public static final int 	NONE_MODE				= 0;
		public static final int 	SLIDE_MODE 				= NONE_MODE+1;
		public static final int 	POINTER_MODE 			= NONE_MODE+2;
		public static final int 	POINTER_OPTION_MODE		= NONE_MODE+3;
		public static final int 	MARKER_MODE 			= NONE_MODE+4;
		public static final int 	MARKER_OPTION_MODE		= NONE_MODE+5;
		public static final int 	ERASER_MODE 			= NONE_MODE+6;
		public static final int 	SELECT_MODE 			= NONE_MODE+7;
		public static final int 	SHOW_END_MODE			= NONE_MODE+8;
		public static final int 	SINGLE_MODE 			= NONE_MODE+9;
	};
}
