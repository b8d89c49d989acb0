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

public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener,
        E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType,
        EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE,
        E.EV_GUI_EVENT {

	private final String     LOG_CAT;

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
	 * MSG_NEXT_PLAY is posted and removed by HandlerLoop on its own queue, apart from mHandler and
	 * mSlideHandler.
	 */
	public static final int MSG_NEXT_PLAY					= 6;

	/**
	 * Static, so one lock and one clicking flag are shared by every instance of this activity in
	 * the process, not held per instance.
	 */
	private static Object       mClickLock = new Object();
	private static boolean      mIsClicking = false;

	private String                  mSyncFilePath;
	private String                  mSyncAbsolutePath;
	private String                  mSyncFileId;
	private String                  mSyncFileTargetId;
	private String                  mSyncFileContentSrc;
	private int                     mSyncFileServiceType;
	private long                    mSyncFileUpdatTime;
	private long                    mSyncFileSize;
	private String                  mSyncFileStorageId;

	private EvInterface mEvInterface;

	private boolean m_bIsUseGLES;
	private SlideShowSurfaceView mSlideImage;
	private SlideShowGLSurfaceView mSlideGLImage;

	private SlideShowGestureProc mGestureProc;
	private SlideShowGestureProc mGLGestureProc;

	// PointerDraw View

	private PointerDrawView     mPointerDraw;

    // ui
	private RelativeLayout      mSlideShowMain;
	private MarkerModeImageView mShowMode;

    private ImageView           mSettings;
    private ImageView           mEraserAllMode;
    private ImageView           mEraserMode;
    private SeekBar             mPreviewSeekBar;
    private FrameLayout         mPreviewImageFrameLayout;
    private SlideDragNDropAdapter   mSlideDragNDropAdapter;
    private Queue<View>         mRemovedViewQueue;
    private Stack<Integer>      mSeekBarMoveHistory;
    private ImageView           mNextPage;
    private ImageView           mPrevPage;
    private ImageView           mClose;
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
    private AlertDialog mErrorAndClosePopup;
    private AlertDialog mConformMsgPopup;
    private int mPointerColor;

    private int     mSlideShowMode;
    private String  mFilePath;
    private String  mTempPath;
    private boolean mbPPSFile;
    private boolean mbSlideShow;
    private int     mInterfaceHandleAddress;
    private int     mEvDocHandle;
    private int     mCmdType;
    private int     mTotalPageNum;
    private int     mSlideShowStartPage;
    private int     mSlideImageWidth;
    private int     mSlideImageHeight;

    private int m_nBroadcastAttendee;
	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastMaster;
	private boolean m_bBroadcastSingle;
	private boolean m_bBroadcastChange;
	private boolean m_bBroadcastMasterEnd;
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
    private Thread   mBroadcastThread;

    private boolean mbSaving;
    private boolean mbSaveAndFinish;
    private boolean mbChangeDocument;
    private int     mLastOrientation;
    private int     mAlonePageNum;
    private int     mAlonePageIndex;
    private int     mAloneSlideMode;
    private int     mSavedSlideMode;
    private boolean m_bIsSeekbarDragging;

    private RelativeLayout m_VideoFrame;
    private ImageView      mVideobtn;
    private VideoView      mVideo;

    private boolean m_bSupportSlideShow;
    private String  mThumbnailPath;
    private String  mThumbnailFileName;
    private boolean m_OrientationPortrait;
    /**
     * Volatile, so a write made on one thread is seen by reads on other threads without taking a
     * lock.
     */
    private volatile boolean m_bChangeScreenForSlideShow;
    private boolean m_bRestart;
    private int     mnPageJump;

    private boolean mbFinishCalled;
	protected int mInternalCmdType;
	private boolean m_bByMultipleLauncher;
	private CloseActionReceiver m_oCloseReceiver;
	private IntentFilter m_oCloseFilter;

	private int m_orientation;

	public boolean mbSlideShowLoadComplete;

    private SurfaceView mLastSlideImage;
    private TextView mSlideShowFinished;

    boolean m_bIsLastSlide;
    boolean m_bDoubleCheckLastSlide;
    boolean m_bCheckAutoSwitchAndMode;
    boolean m_bIsAutoModeSwitch;

    protected LinearLayout mPageInfoLayout;
	protected TextView mTextView;
	private String mSaveFilePath;

	private int mDlgId;
	private Handler mHandler;
	private HandlerLoop mHandlerLoop;

	private final int MASTER_MSG_BROADCAST_INFO;
	private final int MASTER_MSG_BLUETOOTH_STATUS;
	private final int MASTER_MSG_WIFI_CLOSED;
	private final int MASTER_MSG_WIFI_CHANGED;
	private Handler mMasterHandler;

	private CountDownTimer ModeSwitchTimer;
	private CountDownTimer AutoSwitchTimer;

	private AlertDialog mConnectDialog;
	private ProgressDialog mProgressDialog;
	private String mConnectMessage;

	private Handler mSlideHandler;

	private View.OnTouchListener mOnClickListener;
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener;
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener;
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener;
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener;
	private View.OnTouchListener mPreviewSeekbarListener;
	private boolean isTouchCancel;
	private boolean isPenDownNoUp;
	private View.OnTouchListener onLastSlideTouchListener;
	private View.OnTouchListener onModeTouchupListener;
	private View.OnLongClickListener broadcastTootipListener;
	private View.OnLayoutChangeListener mOnLayoutChangeListener;

	/*============================================================================================
     * ----------HandleLoop class
     *-------------------------------------------------------------------------------------------*/
    public class HandlerLoop extends Handler{

        /**
         * Starts at 1, so with a seek bar max of 1, isFinish is already true before any progress
         * is recorded.
         */
        int mLastProgress = 1;
        boolean isDie = false;

        public void startHandlerLoop() {
            if(isDie) return;
            // Posts a single MSG_NEXT_PLAY 400 ms from now rather than a repeating one. Once
            // killHandlerLoop has run this does nothing, so a killed loop can never be restarted.
            this.sendEmptyMessageDelayed(MSG_NEXT_PLAY, 400);
        }

        public void stopHandlerLoop() {
            // Only drops pending MSG_NEXT_PLAY messages. isDie is left as it is, so
            // startHandlerLoop can post again after this.
            this.removeMessages(MSG_NEXT_PLAY);
        }

        public void killHandlerLoop() {
            // One-way switch: nothing resets isDie. It does not remove a message already queued,
            // so call stopHandlerLoop as well to drop a pending MSG_NEXT_PLAY.
            this.isDie = true;
        }

        public boolean isFinish() {
            // Reads mPreviewSeekBar from the enclosing activity, so the seek bar must exist before
            // this is called. For example, with a max of 10 this is true only once mLastProgress
            // is 10.
            return mLastProgress == mPreviewSeekBar.getMax();
        }
    }

    int m_bSlideModeState;
    /**
     * Kept at 201 and 202 so they stay apart from the public MSG_ codes 1 to 11 when they reach
     * the same handler code.
     */
    private static final int SLIDE_MESSAGE_CHANGE_MODE = 201;
	private static final int SLIDE_MESSAGE_FILE_SAVED = 202;

    /**
     * Starts false, so pen data is kept unless something sets this flag.
     */
    private boolean mbDeletePenData = false;

    /*============================================================================================
     * ----------CloseActionReceiver class
     *-------------------------------------------------------------------------------------------*/
    /**
     * 자신이 갖고있는 SlideShowActivity 와 다른데서 올라온 SlideShowActivity Close 메시지 처리
     */
    public class CloseActionReceiver extends BroadcastReceiver {
        /**
         * Every open instance receives the same close broadcast, so each one decides from the
         * command type whether the broadcast is meant for it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() may return null, which the check below handles before comparing.
            final String action = intent.getAction();

            // Both the action and the INTCMD extra must match; a missing extra reads as -1, so it
            // matches only when mInternalCmdType is also -1.
            if(action != null && action.equals("com.privenex.docmaster.CLOSE") && (intent.getIntExtra("INTCMD", -1) == mInternalCmdType) )
            {
                // 전달받은 mInternalCmdType이 동일할 경우, 자신이 생성한 SlideShowActivity임을 인식하고 종료
                finish();
            }
        }
    }

    /**
     * Starts false for each new instance, unlike the static click state above.
     */
    private boolean mbFinish = false;

}
