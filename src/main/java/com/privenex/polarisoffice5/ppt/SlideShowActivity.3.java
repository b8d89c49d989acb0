package com.privenex.polarisoffice5.ppt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener,
    EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType,
    EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT
{
	/***************************************************************************
	 * VIEW
	 **************************************************************************/
	private RelativeLayout mSlideShowMain;

	private EvInterface mEvInterface;

	private SlideShowGestureProc mGestureProc;
	private SlideShowGestureProc mGLGestureProc;

	private SlideShowGLSurfaceView mSlideGLImage;
	private SlideShowSurfaceView mSlideImage;

	private PointerDrawView mPointerDraw;

	private MarkerModeImageView mShowMode;

	private ImageView mPrevPage;
	private ImageView mNextPage;
	private ImageView mSettings;
	private ImageView mEraserMode;
	private ImageView mEraserAllMode;
	private ImageView mClose;

	private SeekBar mPreviewSeekBar;
	private FrameLayout mPreviewImageFrameLayout;
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	private Queue<View> mRemovedViewQueue;
	private Stack<Integer> mSeekBarMoveHistory;

	private LinearLayout mModeOption;
	private ImageView mSlideMode;
	private ImageView mPointerMode;
	private ImageView mMarkerMode;
	private LinearLayout mPointerOption;
	private MarkerOptionsView mMarkerOption;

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

	/***************************************************************************
	 * DATA
	 **************************************************************************/
	private int mSlideShowMode;
	private String mFilePath;
	private String mTempPath;
	private boolean mbPPSFile;
	private int mInterfaceHandleAddress;
	private int mEvDocHandle;
	private int mCmdType;
	private int mTotalPageNum;
	private int mSlideShowStartPage;
	private int mSlideImageWidth;
	private int mSlideImageHeight;
	private String mSyncAbsolutePath;
	private String mSyncFilePath;
	private String mSyncFileId;
	private String mSyncFileTargetId;
	private String mSyncFileStorageId;
	private String mSyncFileContentSrc;
	private int mSyncFileServiceType;
	private long mSyncFileUpdatTime;
	private long mSyncFileSize;

	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastMaster;
	private boolean m_bBroadcastSingle;
	private boolean m_bBroadcastChange;

	private Thread mBroadcastThread;

	private boolean mbChangeDocument;

	/***************************************************************************
	 * VIDEO
	 **************************************************************************/
    private RelativeLayout m_VideoFrame;
    private ImageView mVideobtn;
    private VideoView mVideo;
    private boolean m_OrientationPortrait;

	/***************************************************************************
	 * LAST SLIDE IMAGE
	 **************************************************************************/
	private SurfaceView mLastSlideImage;
	private TextView mSlideShowFinished;

	/***************************************************************************
	 * Broadcast로 Activity 종료
	 **************************************************************************/
	protected int mInternalCmdType;
	private CloseActionReceiver m_oCloseReceiver;
	private IntentFilter m_oCloseFilter;

	/***************************************************************************
	 * mPageInfoLayout
	 **************************************************************************/
	private int m_orientation;
	protected LinearLayout mPageInfoLayout;
	protected TextView mTextView;

	/***************************************************************************
	 * UI Handler
	 **************************************************************************/
	private Handler mMasterHandler;

	/***************************************************************************
	 * LISTENERS
	 **************************************************************************/
	private View.OnTouchListener mOnClickListener;
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener;
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener;
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener;
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener;
	private View.OnTouchListener mPreviewSeekbarListener;
	private View.OnTouchListener onLastSlideTouchListener;
	private View.OnLongClickListener broadcastTootipListener;
	private View.OnLayoutChangeListener mOnLayoutChangeListener;

	/**
	 * Closes this activity only when the broadcast's INTCMD extra equals mInternalCmdType. A
	 * missing extra reads as -1, so an activity started without INTCMD is also closed by a CLOSE
	 * broadcast that carries no INTCMD.
	 */
	public class CloseActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) 
    	{
            String action = intent.getAction();
            if(action != null && action.equals("com.privenex.docmaster.CLOSE")){
            	int intCmd = intent.getIntExtra("INTCMD", -1);
            	if(intCmd == mInternalCmdType)
            		finish();
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        // Orientation is captured before super.onCreate and before any layout is inflated.
        m_orientation = getResources().getConfiguration().orientation;
		// Window features must be requested before setContentView adds content, so this call stays
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_show);
		CMLog.d("SlideShowActivity", "onCreate");
		mEvInterface = EvInterface.getInterface();
		// finish() does not return. All remaining setup lives in the else branch so nothing
		// touches a null interface.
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

			// mInternalCmdType and mCmdType are read from the same INTCMD extra, with -1 when it
			// is absent.
			mInternalCmdType = intent.getIntExtra("INTCMD", -1);
			m_oCloseReceiver = new CloseActionReceiver();
        	m_oCloseFilter = new IntentFilter();
        	m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        	// The receiver is registered only on this branch, that is, only when the engine
        	// interface exists.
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
			// When no handle address was passed in, a new one is created. Without INTCMD (-1) it
			// becomes this activity's own address. Otherwise it is handed to the native side and
			// mInterfaceHandleAddress stays 0.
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
			// PPS files are exempt because their document is opened only further down this method.
			// finish() does not stop onCreate, so the setup below still runs before the activity
			// closes.
			if(mEvInterface.IGetConfig().nCurPage <= 0 && !mbPPSFile) {
				// There is no slide
				finish();
			}
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
			// The listener is set before any view is bound to the interface.
			mEvInterface.ISetListener(this, this, null, this, null, null);

			mSlideShowMain = (RelativeLayout) findViewById(R.id.slide_show_main);
			mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_show_gl_image);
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
            mVideo.setZOrderOnTop(true);

			// Both gesture processors share the same listener and views and differ only in the
			// final flag.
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
			// The GL view starts visible and the plain surface starts hidden.
			mSlideImage.setVisibility(View.INVISIBLE);

            mRemovedViewQueue = new LinkedList<View>();
            mSeekBarMoveHistory = new Stack<Integer>();

            mSettings.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only modes 4 and 2 have a settings tooltip. Other modes show nothing but
                    // still consume the long click.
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
				// These extras are read only when broadcasting is enabled for the app. Otherwise
				// m_bBroadcastMode stays false and every broadcast branch below is skipped.
				m_bBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
				m_bBroadcastMaster = intent.getBooleanExtra("key_broadcast_master", false);

				if(m_bBroadcastMode) {
					mTitleBar = (LinearLayout) findViewById(R.id.bc_title_bar);
					mTitleInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);

                    LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
					// The params are edited in place without setLayoutParams. This takes effect
					// because the first layout pass has not run yet.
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
                            // The tooltip describes the action the button would take, based on the
                            // current single state.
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

					// The screen is kept on for the whole broadcast session.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					if(isBroadcastMaster()) {
						// On the master, the slide, GL and pointer views are pushed down 30dp to
						// clear the title bar.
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
						// Save is offered only to a slave that the broadcast allows to save.
						// mbChangeDocument marks that case.
						if(BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
							mbChangeDocument = true;
							mBtnSave.setVisibility(View.VISIBLE);
						}
						mBtnAlone.setVisibility(View.VISIBLE);
					}
				}
			}

			// The broadcast block below uses mModeOption, mPointerOption, mMarkerOption and the
			// mode images. None of these is assigned earlier in onCreate, so these init calls must
			// stay ahead of it.
			setChangescreenbtn();
			onInitModeOption();
			onInitPointerOption();
			onInitMarkerOption();

			// In broadcast mode every on-slide control is hidden. The title-bar buttons set up
			// above take their place.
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

				// Only a master that uses Bluetooth listens for connections, and it requests
				// discoverability if not already discoverable.
				if(BroadcastInfo.getInstance().useBluetooth() && isBroadcastMaster()) {
					BluetoothManager.startListen(this);

                    if(!BluetoothManager.isDiscoverable()){
                        setDiscoverableBluetooth();
                    }
				}

				if(isBroadcastMaster()) {
					// Polls attendee count, bluetooth visibility and IP address and reports changes to mMasterHandler
					mBroadcastThread = new Thread() {
						private final int CHECK_CYCLE = 5000;
						// The count starts at 0, so no message is sent until at least one attendee
						// is present.
						private int mAttendeeCount = 0;

						@Override
						public void run() {
							// The loop ends only once the activity is finishing. An interrupt is
							// logged and the loop carries on, so stopping can lag by up to one
							// 5000 ms cycle.
							while(!isFinishing()) {
								int attendeeCount = ServerCommandManager.getInstance().getCurrentClientCount();

								if(mAttendeeCount != attendeeCount) {
									mAttendeeCount = attendeeCount;
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(0, attendeeCount, 0));
								}

								if(BroadcastInfo.getInstance().useBluetooth())
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(1, BluetoothManager.isDiscoverable() ? 1 : 0, 0));

								if(BroadcastInfo.getInstance().useWiFi()) {
									WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
									String address = BCUtils.getIPAddress(wifiManager);
									if(address == null)
										mMasterHandler.sendMessage(mMasterHandler.obtainMessage(2));
									else if(!address.equals(BCConfig.getIPAddress())) {
										// The new address is stored before message 3 is sent, so
										// the handler sees the updated value.
										BCConfig.setIPAddress(address);		// 기기 IP address 설정
										mMasterHandler.sendMessage(mMasterHandler.obtainMessage(3));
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

					// The title-bar layout is applied for the current orientation on the master
					// only.
					onChangeScreen(getOrientation());
				} else
					setSupportSlideShow(false);
			}

			// This runs after every option view and the broadcast visibility are set up.
			onChangeMode(7);
			initSeekBarPos();
			setPageInfo();

			// For PPS the GL view is removed. The path from key_pps_file_path replaces the
			// PPT_FILEPATH value read earlier.
			if(mbPPSFile) {
				mSlideGLImage.setVisibility(View.GONE);
				int locale = Utils.getCurrentLocaleType(getResources());
				mFilePath = intent.getStringExtra("key_pps_file_path");
				// The temp folder is chosen by fallback, each step used only if the one before
				// yields null. The order is: the custom temp path (if non-empty), then
				// "polarisTemp", then the default TEMP_PATH, then the SD root.
				if(CMModelDefine.CUSTOM_TEMP_PATH(this).length() > 0) {
					mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH(this), true, this);
				}
				if(mTempPath == null) {
					if((mTempPath = FileUtils.makeDirectory("polarisTemp", false, this)) == null)
						if((mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), true, this)) == null)
							mTempPath = CMDefine.OfficeDefaultPath.getInstance(this).SDROOT_PATH();
				}
				mTempPath = FileUtils.addPathDelemeter(mTempPath);
				// Each interface handle gets its own subfolder. For example, handle 1234 yields
				// <temp>/1234/.
				mTempPath += getInterfaceHandle() + "/";
				FileUtils.makeDirectory( mTempPath, true, this );
				String bookmarkPath = null;
				// The engine is initialized with the display size before the file is opened at
				// that same size.
				mEvInterface.IInitialize(display.getWidth(), display.getHeight());
				mEvInterface.IOpen(mFilePath, display.getWidth(), display.getHeight(), 32, locale, 1, mTempPath, bookmarkPath);
			}

			// This must stay after the PPS branch so BCConfig receives the final mFilePath
			// together with the display size.
			if(m_bBroadcastMode && isBroadcastMaster()) {
				BCConfig.setFilePath(mFilePath);
				BCConfig.setWidth(display.getWidth());
				BCConfig.setHeight(display.getHeight());
				m_bBroadcastChange = false;
			}

			// Only PPS shows register themselves as the current slide show with the application,
			// keyed by this activity's handle.
			if(mbPPSFile) {
				MyApplication.getInstance().setCurrentSlideShow(this);
				MyApplication.getInstance().setOpeninfoItem(getInterfaceHandle(), mInternalCmdType, null, null, this);
			}

			// The layout listener is attached last, once every view and mode above is configured.
			mSlideShowMain.addOnLayoutChangeListener(mOnLayoutChangeListener);
		}
	}
}
