/*
 * Runs the slide editor screen: portrait shows a horizontal thumbnail strip and landscape a
 * vertical list, both bound to one shared SlideDragNDropAdapter whose 0-based selection mirrors
 * the engine's 1-based current page. Thumbnails are drawn one page at a time. ThumbnailHandler
 * calls ISlideObjStartEx, the engine asks OnPptGetSlidesBitmap for a target bitmap, and
 * OnPptDrawSlidesBitmap schedules the next request. Engine events arriving in OnDrawBitmap and
 * ActivityMsgProc drive panel visibility, slide note refreshes and screen mode. Slide actions run
 * through popups anchored to the tapped thumbnail, and the slide show runs as a child activity
 * whose result restores listener and screen mode.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.VideoFrameLayout;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.common.marker.ColorPaletteLinearLayout;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowSettingsAdapter;

/**
 * Editor activity for slide documents; it receives engine callbacks as the slide editor listener
 * and scroll callbacks from both thumbnail lists, and owns all popup, note and thumbnail state
 * described below.
 */
public class PPTMainActivity extends EvBaseEditorActivity implements EvListener.PptEditorListener, AbsListView.OnScrollListener, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, E.EV_MOVE_TYPE, E.EV_VIDEO_STATUS
{
	private final String LOG_CAT = "PPTMainActivity";
	/**
	 * Handled by mHandler: saves the note text of the page that was loaded, then loads and shows
	 * the note of the engine's current page.
	 */
	public static final int MSG_UPDATE_SLIDE_NOTE = 1;
	public static final int POPUPMENU_SHOWING_TIME = 2500;
	/**
	 * Handled by mHandler by dismissing mPopupMenu; getPopupInstance and onClickActionBar remove
	 * any pending copy of it.
	 */
	public static final int POPUPMENU_DISMISS = 2;
	/**
	 * Both broadcast actions are listened for only when the vendor check in onCreate passes, and
	 * onDestroy unregisters under the same check.
	 */
	private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	private static final String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";

	// { resolution bit mask, width, height }
	public static final int[][] ExternalDisplayResolution = {{0, 0, 0}, {1, 640, 480}, {2, 720, 480}, {4, 720, 576},
			{8, 1280, 720}, {16, 1920, 1080}, {32, 800, 600}, {64, 1024, 768}, {128, 1152, 864}, {256, 1280, 768},
			{512, 1280, 800}, {1024, 1360, 768}, {2048, 1366, 768}, {4096, 1280, 1024}, {8192, 1400, 1050},
			{16384, 1400, 900}, {32768, 1600, 900}, {65536, 1600, 1200}, {131072, 1680, 1024}, {262144, 1680, 1050},
			{524288, 1920, 1200}, {1048576, 800, 480}, {2097152, 854, 480}, {4194304, 864, 480}, {8388608, 640, 360}};

	// Slide Manage
	private ImageButton mSlideManageOpenCloseBtn = null;
	/**
	 * The user's wish for the portrait panel, kept apart from its actual visibility:
	 * onHidePSlideManage(false) hides the panel but leaves this true so later surface changes can
	 * bring it back.
	 */
	private boolean mbPSlideMangeOpen = true;
	/**
	 * Set when onSurfaceChanged schedules a delayed reshow of the portrait panel; both hide
	 * methods clear it, which cancels that pending reshow when its runnable finally runs.
	 */
	private boolean mbWaitingPSlideManageShow = false;
	private View mPSlideManage = null;
	private LinearLayout mPSlideManageLayout = null;
	private View mLSlideManage = null;
	private HorizontalListView mPSlideList = null;
	private ListView mLSlideList = null;
	private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
	/**
	 * Single slot for whichever small popup is open (slide actions, more, background color, layout
	 * change, slide show start); each dismiss listener sets it back to null, so null means no
	 * popup is open.
	 */
	private PopupWindow mPopupMenu = null;
	/**
	 * Layout picker used to add a new slide; kept separate from mPopupMenu so both can be checked
	 * and dismissed independently.
	 */
	private PopupWindow mPopupLayout = null;
	/**
	 * Anchor of the last slide action popup: onCreatePopupMenu stores the item view, its list
	 * position and its screen coordinates, and the follow-up popups (more, layout, background)
	 * reuse them instead of measuring again.
	 */
	private View mTempItemView = null;
	private int mTempItemPosition = -1;
	private int mItemViewX = 0;
	private int mItemViewY = 0;

	/**
	 * True when a tapped layout template should add a new slide with that layout, false when it
	 * should change the layout of the selected slide; onClickAdd sets it true and the popup's
	 * layout item sets it false.
	 */
	private boolean mbAddSlideAndChangeLayout = true;
	/**
	 * Last engine call id seen in OnDrawBitmap, except id 46, which leaves it unchanged;
	 * canRequestThumbnail reads it to decide whether a thumbnail may be requested.
	 */
	private int mCallPPTBackID = 0xffff;

	// Slide Note
	private View mSlideNote = null;
	/**
	 * View of the "more" popup, kept so onLocaleChange can relabel its buttons while it exists.
	 */
	private View mPopupView = null;
	private FrameLayout mSlideNoteLayout = null;
	private EditText mSlideNoteEditText = null;
	private AlertDialog mSlideShowDialog = null;
	private TextView mSlideNoteTextView = null;

	private TranslateAnimation mShowAnimation = null;
	private TranslateAnimation mHideAnimation = null;
	/**
	 * Quality factor passed to every ISlideObjStartEx thumbnail request.
	 */
	public static float THUMBNAIL_QUALITY = 0.4f;
	/**
	 * Target bitmap for the master slide image: OnPptGetSlidesBitmap allocates it only while
	 * mbMasterSlideImage is true, and the layout template views draw from it.
	 */
	private Bitmap mMasterSlideImage = null;
	/**
	 * Note text as last loaded from the engine, possibly cut to 1024 characters plus "...";
	 * setSlideNoteString compares the editor's text against it to decide whether anything changed.
	 */
	private String mSlideNoteString = null;
	/**
	 * Thumbnail size in pixels (120 by 90 dp, a 4:3 ratio), passed to ISlideObjStartEx and to the
	 * slide show activity.
	 */
	private int mSlideImageWidth = 0;
	private int mSlideImageHeight = 0;

	/**
	 * Set while the last engine call id was 26 (mbScrolling) or 61 (mbFlicking);
	 * canRequestThumbnail refuses to draw while either is true.
	 */
	private boolean mbScrolling = false;
	private boolean mbFlicking = false;
	/**
	 * Position where getHaveToDrawingPageCount resumes scanning the list, so consecutive scans do
	 * not restart at the top.
	 */
	private int mLatestModifyCheckPageIndex = 0;

	private int mMasterSlideImageLeft = 0;
	private int mMasterSlideImageTop = 0;
	private int mMasterSlideImageWidth = 0;
	private int mMasterSlideImageHeight = 0;
	/**
	 * Last scroll state reported by either thumbnail list; thumbnails are requested only while it
	 * is SCROLL_STATE_IDLE.
	 */
	private int mListScrollState = 0;
	/**
	 * 1-based page whose note is in the editor; setSlideNoteString writes to this page even if the
	 * engine has moved on.
	 */
	private int mPageNum = 0;

	/**
	 * Pointer and marker settings sent to the slide show activity and read back from its result,
	 * so they persist between shows.
	 */
	private int mPointerColor = 0;
	private int mMarkerType = 0;
	private int mMarkerThickness = 10;
	private int mMarkerColor = 0;
	/**
	 * Table rows in ExternalDisplayResolution chosen for HDMI and wireless display; 0 means not
	 * connected, and any nonzero value routes slide show starts through the settings dialog.
	 */
	private int mHDMIResolution = 0;
	private int mWIFIDisplayResolution = 0;

	// Variable
	private boolean mbMasterSlideImage = false;
	/**
	 * True from a drag animation's start to its end; thumbnail redraws reported in between are
	 * deferred until onEndAnimation.
	 */
	private boolean mbStartAnimation = false;
	/**
	 * Read in dispatchTouchEvent: while true and mPopupMenu is still showing, the next ACTION_DOWN
	 * is consumed and the flag is cleared.
	 */
	private boolean mbDismissPopup = false;
	/**
	 * Portrait view preference: true is continuous page view (screen mode 0), false is single
	 * slide (screen mode 1); landscape ignores it.
	 */
	private boolean mbContinueMode = true;
	/**
	 * Pending request to re-apply the portrait screen mode on the next surface change (message 5)
	 * or prepareChangeScreen; set when the slide note is shown in landscape or hidden.
	 */
	private boolean mbScreenModeUpdate = false;
	/**
	 * Smart guides state mirrored to the engine by onSmartGuides and shown in the view settings
	 * dialog.
	 */
	private boolean mbSmartGuides = true;

	// PanelView
	private ImageView mSlideShowBtn_portrait = null;
	private ImageView mAddSlideBtn_portrait = null;
	private ImageView mSlideShowBtn_landscape = null;
	private ImageView mAddSlideBtn_landscape = null;

	// Change Slide Layout
	private SlideLayoutImageView templete_1 = null;
	/**
	 * Template views of the add-slide layout picker, cached by onClickAdd so setEnabledLayout can
	 * toggle them together; templates 3, 5, 8 and 9 stay null unless a PPTX picker was built.
	 */
	private SlideLayoutImageView templete_2 = null;
	private SlideLayoutImageView templete_3 = null;
	private SlideLayoutImageView templete_4 = null;
	private SlideLayoutImageView templete_5 = null;
	private SlideLayoutImageView templete_6 = null;
	private SlideLayoutImageView templete_7 = null;
	private SlideLayoutImageView templete_8 = null;
	private SlideLayoutImageView templete_9 = null;
	private SlideLayoutImageView templete_10 = null;
	private SlideLayoutImageView templete_11 = null;

	/**
	 * One thumbnail scheduler for the activity; its queued messages are removed whenever a panel
	 * hides, the slide show starts or the activity is destroyed.
	 */
	public ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();

	private AlertDialog m_SlideShowSettingsDialog = null;

	/**
	 * Becomes true after a copy or cut, which makes the paste item appear in later slide action
	 * popups.
	 */
	private boolean mbPaste = false;

	/**
	 * Note panel heights in pixels for landscape (76 dp) and portrait (175.5 dp), applied by
	 * setSlideNoteBodyHeight.
	 */
	private int mSlideNoteLayoutLandScapeHeight=0;
	private int mSlideNoteLayoutPortraitHeight=0;

	/**
	 * Engine continuous-page state captured before the slide show or transition editor starts;
	 * onActivityResult uses it to decide the screen mode afterwards and then resets it to 0.
	 */
	private int mbeforeSlideShowForScreenMode = 0;
	private int mbeforeSlideShowForZoom = 0;

	/**
	 * Builds the views and both slide panels before calling super.onCreate, and touches mView only
	 * after that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before setContentView, or Android throws.
		getWindow().requestFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		/* Create Portrait Slide Manage */
		mPSlideManage = layoutInflater.inflate(R.layout.slide_manage_portrait, null);
		mPSlideList = (HorizontalListView)mPSlideManage.findViewById(R.id.slide_manage_port_list);

		// Drag listeners, scroll listener and indicator are attached only when the inflated list
		// is the drag-and-drop subclass.
		if (mPSlideList instanceof SlideDragNDropHorizontalListView)
		{
			mPSlideList.setOnScrollListener(this);
			((SlideDragNDropHorizontalListView)mPSlideList).setParent(this);
			((SlideDragNDropHorizontalListView)mPSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropHorizontalListView)mPSlideList).setSlideIndicatorView(mPSlideManage.findViewById(R.id.slide_manage_indicator));
		}

		mPSlideManageLayout = (LinearLayout)findViewById(R.id.slide_manage);
		// The panel is added to its parent first because a view inflated with a null root has no
		// layout params until then; the params read below come from this addView.
		mPSlideManageLayout.addView(mPSlideManage);

		LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams)mPSlideManage.getLayoutParams();
		pLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		pLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mPSlideManage.setLayoutParams(pLayoutParams);

		/* Create Landscape Slide Manage */
		mLSlideManage = layoutInflater.inflate(R.layout.slide_manage_landscape, null);
		mLSlideList = (ListView)mLSlideManage.findViewById(R.id.slide_manage_land_list);

		if (mLSlideList instanceof SlideDragNDropListView)
		{
			mLSlideList.setOnScrollListener(this);
			((SlideDragNDropListView)mLSlideList).setParent(this);
			((SlideDragNDropListView)mLSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropListView)mLSlideList).setSlideIndicatorView(mLSlideManage.findViewById(R.id.slide_manage_indicator_landscape));
		}

		RelativeLayout llView = (RelativeLayout)findViewById(R.id.docViewLayoutLeft);
		// Index 0 puts the landscape panel before the document view inside the left container.
		llView.addView(mLSlideManage, 0 );

		RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams)mLSlideManage.getLayoutParams();
		// The landscape panel has a fixed width of 130 dp and fills the height.
		lLayoutParams.width = Utils.dipToPixel(this, 130);
		lLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		mLSlideManage.setLayoutParams(lLayoutParams);

		/* == Slide Show Animation ==*/
		mShowAnimation = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,  0.0f);
		// Slide-up from one own height below and slide-down by one own height, each 200 ms.
		mShowAnimation.setDuration(200);

		mHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  1.0f);
		mHideAnimation.setDuration(200);

		mSlideManageOpenCloseBtn = (ImageButton) findViewById(R.id.slide_manage_open_close_btn);
		mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);

		mSlideNoteLayout = (FrameLayout) findViewById( R.id.slide_note_layout);

		/* == Slide Note  == */
		mSlideNote = findViewById(R.id.slide_note);
		mSlideNoteEditText = (EditText)findViewById(R.id.slide_note_edittext);
		mSlideNoteTextView = (TextView)findViewById(R.id.slide_note_text);

		/* == Set Variables ==*/
		mSlideNoteEditText.addTextChangedListener(mSlideNoteTextWatcher);

		// Thumbnail and master-image sizes are converted from dp once here and reused for every
		// request.
		mSlideImageWidth = Utils.dipToPixel(this, 120);
		mSlideImageHeight = Utils.dipToPixel(this, 90);

		mMasterSlideImageLeft = Utils.dipToPixel(this, 0);
		mMasterSlideImageTop = Utils.dipToPixel(this, 0);
		mMasterSlideImageWidth = Utils.dipToPixel(this, 86);
		mMasterSlideImageHeight = Utils.dipToPixel(this, 65);

		// Set Slide Note Body Height
		mSlideNoteLayoutLandScapeHeight =Utils.dipToPixel(this,76);
		mSlideNoteLayoutPortraitHeight =Utils.dipToPixel(this,175.5f);

		// Default pointer and marker colors, replaced by the values returned from the slide show.
		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
		mMarkerColor = getResources().getColor(R.color.marker_color01);

		/* == Find View and Add event ==*/
		// portrait mode - slideshow
		mSlideShowBtn_portrait = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_portrait);
		
		// Each long click shows a tooltip and returns true, so a long press never also triggers
		// the button's click.
		mSlideShowBtn_portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mSlideShowBtn_portrait, R.string.dm_slide_show);
				
				return true;
			}
		});
		
		// portrait mode - add slide
		mAddSlideBtn_portrait = (ImageView) findViewById(R.id.slide_manage_add_btn_portrait);
		
		mAddSlideBtn_portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mAddSlideBtn_portrait, R.string.dm_slide_insert);	
				
				return true;
			}
		});
		
		// landscape mode - slideshow
		mSlideShowBtn_landscape = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_landscape);
		
		mSlideShowBtn_landscape.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mSlideShowBtn_landscape, R.string.dm_slide_show);	
				
				return true;
			}
		});
		
		// landscape mode - add slide
		mAddSlideBtn_landscape = (ImageView) findViewById(R.id.slide_manage_add_btn_landscape);

		mAddSlideBtn_landscape.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mAddSlideBtn_landscape, R.string.dm_slide_insert);		
				
				return true;
			}
		});
		
		// Viewer mode hides both add-slide buttons; setViewerMode shows or hides them again when
		// the mode changes.
		if (IsViewerMode()) {
			mAddSlideBtn_portrait.setVisibility(View.GONE);
			mAddSlideBtn_landscape.setVisibility(View.GONE);
		}

		super.onCreate(savedInstanceState);
		mView.setOnCreateContextMenuListener(this);

		if (mMainLinearLayout != null)
			mMainLinearLayout.setMemoView(this, null, mMainActionBar);

		// The HDMI and wireless display receiver is registered only for this vendor configuration.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_HDMI_PLUGGED);
			filter.addAction(ACTION_WIFI_DISPLAY);
			registerReceiver(mBroadcastReceiver, filter);
		}

		mView.requestFocus();
		// Hides the portrait panel at start; if it was visible, the open flag is cleared too,
		// otherwise the flag keeps its initial true.
		onHidePSlideManage(true);

		// Takes the adapter from SlideDragNDropAdapter.getInstance rather than creating one, so
		// the slide show can hand back the instance stored with keepInstance.
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
	}

	/**
	 * Compares the native interface handle before super.onResume; if the handle no longer matches
	 * the one the engine reports, the slide list is rebuilt after the base class resumes.
	 */
	@Override
	protected void onResume()
	{
		boolean adapterInit = false;
		int interfaceHandleAddress = 0;

		// Prefers the handle held by the view; the engine interface's own native handle is used
		// only when the view has none.
		if( mView.getInterfaceHandleAddress() != 0 ){
			interfaceHandleAddress = mView.getInterfaceHandleAddress();
		}else if( mEvInterface != null && mEvInterface.getNativeInterfaceHandle() != 0 ){
			interfaceHandleAddress = mEvInterface.getNativeInterfaceHandle();
		}

		// the native handle changed, so the slide list has to be rebuilt
		if( interfaceHandleAddress != 0 &&
			mEvInterface != null &&
			interfaceHandleAddress != mEvInterface.getJNIInterfaceHandleValue() )
		{
			adapterInit = true;
		}


		// The rebuild waits for super.onResume because onCreateSlideList reads page counts and
		// handles from the engine.
		super.onResume();

		if (adapterInit) {
			onCreateSlideList();
		}

		// Clears a busy flag that may be left from before the pause, otherwise ThumbnailHandler
		// would keep waiting for a callback that never comes, then schedules a fresh request after
		// 600 ms.
		mbDismissPopup = false;
		if(mThumbnailRequester !=  null){
			mThumbnailRequester.setMakingThumbnail(false);
			mThumbnailRequester.request();
		}


	}

	/**
	 * Closes the slide action popup so it does not stay attached to a paused window.
	 */
	@Override
	protected void onPause()
	{
		if(mPopupMenu != null)
		{
			if(mPopupMenu.isShowing())
			{
				mPopupMenu.dismiss();
			}
		}

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Mirrors the conditional registration in onCreate; unregistering a receiver that was
		// never registered would throw.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
		{
			unregisterReceiver(mBroadcastReceiver);
		}

		// Pending note updates and thumbnail requests are dropped before the views they touch go
		// away.
		if(mHandler != null)
		{
			mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
		}

		if(mThumbnailRequester != null)
		{
			mThumbnailRequester.removeAllMessage();
		}

		mHandler = null;

		// Stops playback and releases the video frame before the base class tears down.
		if(mVideoFrameLayout != null)
		{
			onStopVideo();
			mVideoFrameLayout.onDestroy();
			mVideoFrameLayout = null;
		}

		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
			finalizePPTMainActivity();
		}

		if(mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mThumbnailRequester != null)
		{
			mThumbnailRequester.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	/**
	 * Drops listeners and view references so the activity can be collected; it does work only when
	 * the memory leak check flag is set.
	 */
	protected void finalizePPTMainActivity()
	{
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
			mSlideLayoutTouchListener = null;
			mSlideDragNDropListener = null;

			if( mSlideShowBtn_portrait != null )
			{
				mSlideShowBtn_portrait.setOnLongClickListener(null);
				mSlideShowBtn_portrait = null;
			}

			if( mAddSlideBtn_portrait != null )
			{
				mAddSlideBtn_portrait.setOnLongClickListener(null);
				mAddSlideBtn_portrait = null;
			}

			if( mSlideShowBtn_landscape != null )
			{
				mSlideShowBtn_landscape.setOnLongClickListener(null);
				mSlideShowBtn_landscape = null;
			}

			if( mAddSlideBtn_landscape != null )
			{
				mAddSlideBtn_landscape.setOnLongClickListener(null);
				mAddSlideBtn_landscape = null;
			}

			if( mPSlideList != null )
			{
				((SlideDragNDropHorizontalListView)mPSlideList).finalizeSlideDragNDropHorizontalListView();
				mPSlideList.setOnScrollListener(null);
				((SlideDragNDropHorizontalListView)mPSlideList).setParent(null);
				mPSlideList = null;
			}

			if(mSlideDragNDropAdapter != null)
			{
				mSlideDragNDropAdapter = null;
			}

			if( mSlideNoteEditText != null )
			{
				mSlideNoteEditText = null;
			}

			if( mLSlideList != null )
			{
	            mLSlideList.setOnScrollListener(null);
	            // The root view is taken before the list reference is cleared, then its drawables
	            // are unbound.
	            View view = mLSlideList.getRootView();
				mLSlideList = null;
				Utils.unbindDrawables(view);
			}
		}
	}

	/**
	 * Registers this activity with the engine in three listener slots; onActivityResult makes the
	 * same call again when a child activity returns.
	 */
	@Override public void setEvListener()
	{
		if (mEvInterface != null) {
			mEvInterface.ISetListener( this, this, null, this, null,  null);
		}
	}

	/**
	 * Stops video, ends any drag in the visible list and closes both popups before switching
	 * panels: nType 1 hides the landscape panel, any other value hides the portrait panel and its
	 * button and shows the landscape panel.
	 */
	@Override
    public void onChangeScreen(int nType)
    {
		onStopVideo();

    	AdapterView<ListAdapter> slideListView = getVisibleSlideList();
    	if ( slideListView instanceof SlideDragNDropListView ) {
    		SlideDragNDropListView listView = (SlideDragNDropListView)slideListView;
    		if(listView != null)
				listView.onStopDrag();
    	}
    	else if( slideListView instanceof SlideDragNDropHorizontalListView){

    		SlideDragNDropHorizontalListView listView = (SlideDragNDropHorizontalListView)slideListView;
    		if(listView != null)
				listView.onStopDrag();
    	}
		if(mPopupMenu != null)
		{
			mPopupMenu.dismiss();
			mbDismissPopup = false;
		}

		if(mPopupLayout != null)
		{
			mPopupLayout.dismiss();
			mbDismissPopup = false;
		}

        if(nType == 1)
        {
        	onHideLSlideManage();
        }
        else
        {
        	onHideSlideManageOpenButton();
        	CMLog.i("PPTMainActivity", "***onChangeScreen: "+nType);
            onHidePSlideManage(false);
            onShowLSlideManage();
        }

    	super.onChangeScreen(nType);
    }

	/**
	 * Re-applies localized texts, then pushes the current orientation and view size to the engine
	 * again with IChangeScreen.
	 */
	@Override public void onLocaleChange(int nLocale)
	{
		// Set Slide Note TextView Text
		mSlideNoteEditText.setHint(R.string.dm_view_slide_note);
		mSlideNoteTextView.setText(R.string.dm_view_slide_note);
		// 1 for landscape, 0 otherwise, as IChangeScreen takes it.
		int bLandScape = 0;

		if(mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			bLandScape = 1;


		mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );

		// Set PopupMenu Text
		if(mPopupView != null)
		{
			((Button)mPopupView.findViewById(R.id.slide_manage_popup_hide)).setText(R.string.popup_str_slide_hide);
			((Button)mPopupView.findViewById(R.id.slide_manage_popup_layout)).setText(R.string.dm_layout);
			((Button)mPopupView.findViewById(R.id.slide_manage_popup_background)).setText(R.string.popup_str_slide_background);
		}

		super.onLocaleChange(nLocale);
	}

	/**
	 * Remembers that onBeforeSurfaceChanged hid an open portrait panel, so the delayed reshow in
	 * onSurfaceChanged can restore the open flag.
	 */
	private boolean surfaceBackUp = false;
	/**
	 * Portrait only. When the height shrinks at the same width by more than the open button plus
	 * 100 dp, the button and an open panel are hidden. When the width changes and the uncovered
	 * height is back, both are shown again. Example: height 1700 to 1000 gives a cover of 700; a
	 * 48 px button plus 200 px (100 dp at density 2) is 248, so the panel hides.
	 */
	protected void onBeforeSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight)
	{
		surfaceBackUp = false;
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			// Show/Hide Slide Manage
			if(newWidth == oldWidth && newHeight < oldHeight)
			{
				int coverHeight = oldHeight - newHeight;
				int slideManageHeight = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100);

				if(coverHeight > slideManageHeight)
				{
					onHideSlideManageOpenButton();
					CMLog.i("PPTMainActivity", "***onBeforeSurfaceChanged calling onShowPSlideManage(false)");

					// onHidePSlideManage(true) clears the open flag, so surfaceBackUp records that
					// it was open.
					if(mbPSlideMangeOpen)
					{
						surfaceBackUp = true;
						onHidePSlideManage(true);
					}
				}
			}

			if(newWidth != oldWidth)
			{
				Display display = getWindowManager().getDefaultDisplay();
				Point outSize = new Point();
				display.getSize(outSize);
				int screenheight = outSize.y;

				// Compares against the full display height instead of the old surface height,
				// since the width change means the old height belongs to the other orientation.
				int coverHeight = screenheight - newHeight;
				int slideManageHeight = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100);
				if(coverHeight < slideManageHeight)
				{
					onShowSlideManageOpenButton();
					if(mbPSlideMangeOpen)
					{
						CMLog.i("PPTMainActivity", "***onBeforeSurfaceChanged calling onShowPSlideManage()");
						onShowPSlideManage();
					}
				}
			}
		}
	}

	/**
	 * Schedules the portrait panel to come back 300 ms after a portrait surface change at the same
	 * width, when the space below the document view is less than the button plus 100 dp; the whole
	 * check is skipped when the height grew by exactly 100 dp.
	 */
	protected void onSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight)
	{
		if(newHeight - oldHeight != Utils.dipToPixel(this, 100 ))
		{
			Display display = getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			int screenheight = outSize.y;

			int contentViewHeight = mView.getBottom();
			int slideManageHeight = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100);

			if(getOrientation() == Configuration.ORIENTATION_PORTRAIT && newWidth == oldWidth &&
					screenheight - contentViewHeight < slideManageHeight)

			{
				// The flag lets onHidePSlideManage or onHideSlideManageOpenButton cancel this
				// reshow during the 300 ms wait.
				mbWaitingPSlideManageShow = true;
				mSlideManageOpenCloseBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mbWaitingPSlideManageShow)
						{
							onShowSlideManageOpenButton();
							// restore the open state that was hidden by a preceding surface shrink
							if(surfaceBackUp && mbPSlideMangeOpen == false){
								mbPSlideMangeOpen = true;
								surfaceBackUp = false;
							}
							if(mbPSlideMangeOpen)
							{
								CMLog.i("PPTMainActivity", "***onSurfaceChanged calling onShowPSlideManage()");
								onShowPSlideManage();
							}
						}
					}
				}, 300);
			}
		}
	}

	/**
	 * Forward and backward menu items move the selected object one step with ISetObjPos 1 and 2;
	 * any other item goes to the base class.
	 */
	@Override public boolean onContextItemSelected(MenuItem item)
	{
		boolean bRet = true;

		int id = item.getItemId();

		if (id == R.id.forward_contextmenu) {
			mEvInterface.ISetObjPos( 1 );
		} else if (id == R.id.backward_contextmenu) {
			mEvInterface.ISetObjPos( 2 );
		} else
			bRet = super.onContextItemSelected(item);

		return bRet;
	}

	public PopupWindow getPopupmenu(){
		return mPopupMenu;
	}


	/**
	 * Picks the context menu by the object control type reported by the view: 9 gets the line
	 * menu, 7 and 4 the table menu, 10, 5 and 6 the image menu, and any other type the base menu.
	 */
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater inflater = getMenuInflater();
		switch( mView.GetObjCtrlType() )
		{
			case 9:
				inflater.inflate(R.menu.line_slide_contextmenu, menu);
				break;

			case 7:
			case 4:
	            inflater.inflate(R.menu.table_slide_contextmenu, menu);
	            break;

			case 10:
			case 5:
			case 6:
				inflater.inflate(R.menu.image_slide_contextmenu, menu);
				break;

	        default:
	        	super.onCreateContextMenu(menu, v, menuInfo);
	            break;
		}
	}

	/**
	 * Dialog 39 is removed after each preparation so Android builds it again through
	 * onCreateDialog on the next show.
	 */
	@Override protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == 39)
			removeDialog(id);
	}

	/** Undo / Redo 시 시작 **/
	@Override public void OnUndoOrRedo(boolean bUndo, int nActionType, int nPageIndex, int nLinkedPageIndex)
	{
		// The instanceof test also rejects a null adapter. Engine pages are 1-based and adapter
		// positions 0-based, hence every "- 1" below.
		if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
			switch (nActionType)
			{
				// After an undone or redone insert, the visible list reselects the adapter's
				// selection and a thumbnail request is sent at once, with the draw-all flag
				// cleared.
				case UnRedoActionMode.UNREDO_ACTION_ADD:
					mSlideDragNDropAdapter.onInsertAtLocation(nPageIndex - 1);
					AdapterView<ListAdapter> slideListView = getVisibleSlideList();
					if (slideListView != null) {

						if(slideListView instanceof SlideDragNDropListView)
							((SlideDragNDropListView)slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
						if(slideListView instanceof SlideDragNDropHorizontalListView)
							((SlideDragNDropHorizontalListView)slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());

						mThumbnailRequester.request(0);
						mThumbnailRequester.setDrawAllThumbnail(false);
					}
					break;
				case UnRedoActionMode.UNREDO_ACTION_DELETE:
					mSlideDragNDropAdapter.onDeleteAtLocation(nPageIndex - 1);
					break;
	
				case UnRedoActionMode.UNREDO_ACTION_SLIDE_HIDE	:
					mSlideDragNDropAdapter.onUndoHide(nPageIndex - 1);
					break;
				case UnRedoActionMode.UNREDO_ACTION_MOVE:
					mSlideDragNDropAdapter.onDrop(nPageIndex - 1, nLinkedPageIndex - 1);
					break;
			}
		}
		// The base class is notified for every action type, including ones not mirrored in the
		// list.
		super.OnUndoOrRedo(bUndo, nActionType, nPageIndex, nLinkedPageIndex);
	}
	/** Undo / Redo 시 끝 **/

	@Override public void OnPptSlidenoteStart()
	{
	}

	@Override public void OnPptSlideexInsert()
	{
	}

	@Override public void OnPptSlideMovePrev()
	{
	}

	@Override public void OnPptSlideMoveNext()
	{
	}

	@Override public void OnPptSlideDelete()
	{
	}

	@Override public void OnPptSlideShowEffectEnd(int nSubtype)
	{
	}

	/**
	 * Supplies the bitmap the engine renders into. Zero width or height returns null. While
	 * mbMasterSlideImage is set, the old master image is recycled and a new RGB_565 bitmap is
	 * stored. Otherwise the list item's bitmap is reused when its size matches; an item holding
	 * 240x180 is reused for a 240x180 request but recycled and replaced for 240x181.
	 */
	@Override public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageNum, int w, int h, boolean isHideSlide, String hide_text)
	{

		Bitmap bitmap = null;

		if (w == 0 || h == 0) {
			CMLog.d("PPTMainActivity", "OnPptGetSlidesBitmap 1" + nPageNum);
			return null;
		}

		if (mbMasterSlideImage) 	// masterslide thumbnail
		{
			if (mMasterSlideImage != null) {
				mMasterSlideImage.recycle();
				mMasterSlideImage = null;
				CMLog.d("PPTMainActivity", "OnPptGetSlidesBitmap 2" + nPageNum);
			}

			mMasterSlideImage =  Bitmap.createBitmap(w,	h, Bitmap.Config.RGB_565);
			bitmap = mMasterSlideImage;

		} else if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) //slide thumbnail
		{
			CMLog.d("PPTMainActivity", "OnPptGetSlidesBitmap pageNum:" + nPageNum);
			bitmap = mSlideDragNDropAdapter.getItemImage(nPageNum-1);
			if (bitmap != null && (bitmap.getWidth() != w || bitmap.getHeight() != h))
			{
				bitmap.recycle();
				bitmap = null;
			}

			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(w,	h, Bitmap.Config.RGB_565);
			}

			// A nonzero bBitmapImage tells the adapter the item holds a real image; with the
			// hidden flag it updates the item at 0-based position nPageNum - 1.
			boolean bHaveBitmap = (bBitmapImage == 0) ? false : true;
			mSlideDragNDropAdapter.changeListItems(nPageNum-1, bHaveBitmap, bitmap, isHideSlide);
		}

		return bitmap;
	}

	/**
	 * Called when the engine finishes a thumbnail. During a drag animation the refresh is deferred
	 * through setUpdateThumbnail(true), which onEndAnimation checks; otherwise
	 * notifyDataSetChanged is posted to the main looper. Either way the busy flag is cleared and
	 * the next page is requested 300 ms later, which continues the one-page-at-a-time chain.
	 */
	@Override public void OnPptDrawSlidesBitmap(final int pageNum)
	{
		if(mbStartAnimation)
		{
			mThumbnailRequester.setUpdateThumbnail(true);
			CMLog.d("PPTMainActivity", "OnPptDrawSlidesBitmap animation");
		}
		else
		{
			// Draw Thumbnail
			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() {
				@Override
				public void run()
				{
					mSlideDragNDropAdapter.notifyDataSetChanged();
				}
			});
			CMLog.d("PPTMainActivity", "OnPptDrawSlidesBitmap notifyDataSetChanged = " + pageNum);
		}

		// Page number 0 means the engine cancelled the request; the chain still continues below.
		if(pageNum == 0)
		{
			CMLog.d("ThumbnailRequester", "OnPptDrawSlidesBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
		}

		mThumbnailRequester.setMakingThumbnail(false);
		mThumbnailRequester.request(300);
		CMLog.d("ThumbnailRequester", "ISlideObjStartEx() Callback : " + pageNum );
	}

	@Override public Bitmap OnPptGetSlidenoteBitmap(int w, int h)
	{
		return null;
	}

	@Override public void OnPptOnDrawSlidenote(int pageNum)
	{
	}

	@Override public Bitmap OnPptSlideShowGetBitmap(int w, int h)
	{
		return null;
	}

	@Override public void OnPptSlideShowDrawBitmap()
	{
	}

	/**
	 * Reacts to each engine redraw. A visible note reloads when the current page differs from
	 * mPageNum. Call id 262 marks save-and-finish. Ids 26 and 61 set the scrolling and flicking
	 * flags, and any other id clears them. Ids 262, 292 and 293 drop pending note and thumbnail
	 * work; all others resync the list selection unless find mode is on.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if(mSlideNote.getVisibility() == View.VISIBLE)
		{
			if(mPageNum != mEvInterface.IGetConfig().nCurPage)
			{
				mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
			}
		}

		if(nCallId == 262){

			mbSaveAndFinish = true;
		}
		if(nCallId == 26)
		{
			mbScrolling = true;
		}
		else
		{
			mbScrolling = false;
		}
		if(nCallId == 61)
		{
			mbFlicking = true;
		}
		else
		{
			mbFlicking = false;
		}

		CMLog.d("DEVTRACE", "PPT Main Activity nCallId = " + nCallId + " HexString = " + Integer.toHexString(nCallId));

		// Id 46 is never stored, so canRequestThumbnail keeps seeing the call id that came before
		// it.
		if(46 != nCallId)
			mCallPPTBackID = nCallId;

		if (nCallId == 262 || nCallId == 292 || nCallId == 293)
		{
			mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
			mThumbnailRequester.removeAllMessage();
		}
		else
		{
			if(!isFindMode() && !isFindReplaceMode()) {
				onUpdateSlideListForMovePage();
			}
		}

		super.OnDrawBitmap(nCallId, bShowAutomap);
	}


	/**
	 * After loading, the slide list is built with one item per page. View mode 4 is applied when
	 * preference 14 is true (its default), or otherwise only in landscape when no bookmark exists.
	 */
	@Override
	public void OnLoadComplete(int a_bookmarkExsit){
		super.OnLoadComplete(a_bookmarkExsit);

		if (mMainActionBar != null) {
			mMainActionBar.setOnTotalLoadComplete();
		}

		onCreateSlideList();

		if (RuntimeConfig.getInstance().getBooleanPreference(this, 14, true)) {
			EvInterface.getInterface().ISetViewMode(4);
		} else {
			if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && a_bookmarkExsit == 0) {
				EvInterface.getInterface().ISetViewMode(4);
			}
		}
	}


	/**
	 * Sets both broadcast flags and starts the slide show from page 0 after 500 ms through a
	 * one-off Handler.
	 */
	@Override protected void onStartBroadcast()
	{
		m_bBroadcastMode	= true;
		m_bBroadcastMaster	= true;

		new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				onSlideShowActivity(0);
			}

		}.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Request 11 is the slide show launched by onSlideShowActivity; 40 the full screen video; 21
	 * the color picker; 41 slide transitions; 42 a layout change in two steps; 43 adding slide
	 * animations.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 11)
		{
			// The listener is registered again before any engine call that follows the slide show.
			mEvInterface.ISetListener( this, this, null, this, null,  null);

			if (data != null) {
				Bundle extras = data.getExtras();

				// Returned extras replace the pointer and marker settings so the next show starts
				// with them; without extras the old values stay.
				int color = getResources().getColor(R.color.slideshow_pointer_color01);
				mPointerColor = extras.getInt( "POINTER_COLOR", 	color);
				mMarkerType = extras.getInt("MARKER_TYPE", 0);
				mMarkerThickness = extras.getInt("MARKER_THICKNESS", 10);
				mMarkerColor = extras.getInt("MARKER_COLOR", 	color);
			}

			CMLog.d("PPTMainActivity", "PPTMaintActivity  mView.getWidth() =" +mView.getWidth() +"mView.getHeight() = "+mView.getHeight());

			mEvInterface.ISlideShow( mView.getWidth(), mView.getHeight(), 0, 0, 0, false );

			// If continuous view was on before the show and the engine now reports non-continuous
			// in portrait, mode 0 is set; if it was off and the engine reports continuous, mode 1
			// is set.
			if(mbeforeSlideShowForScreenMode != 0){
				if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT )
					mEvInterface.ISetScreenMode(0);
			}else if(mEvInterface.IIsContinuePageView_Editor() == 1)
				mEvInterface.ISetScreenMode(1);
			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;

			onUpdateSlideListForMovePage();

			mMainActionBar.hideAllToolbarDelay();

			resetTempSaveTimer();

			// A broadcast session opened for the show finishes the activity; otherwise the list is
			// rebuilt when the adapter's data no longer matches the engine handle, and both
			// broadcast flags are reset.
			if( m_bBroadcastMode )
			{
				if( m_bBroadcastOpen )
					finish();

				if(mSlideDragNDropAdapter != null)
				{
					if(!mSlideDragNDropAdapter.hasValidData(mEvInterface.getJNIInterfaceHandleValue()))
						onCreateSlideList();
				}

				m_bBroadcastMode	= false;
				m_bBroadcastMaster	= false;
			}

			// Undoes the input lock set by onSlideShowActivity.
			setDisableInputMode(false);

			// restore the continue mode after the slide show
			if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			{
				if(mbContinueMode)
				{
					mEvInterface.ISetScreenMode( 0 );
					isScroll(true);
				}
				else
				{
					mEvInterface.ISetScreenMode( 1 );
					isScroll(false);
				}
			}
		}else if (requestCode == 40)
		{
			CMLog.d("PPTMAinActivity", "FullScreen resultCode" + resultCode);
			if(resultCode == Activity.RESULT_OK)
			{
				CMLog.d("PPTMainActivity", "MdeiaViedoManager Succcess");
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				// BackPressed
				CMLog.d("PPTMainActivity", "MdeiaViedoManager Canceled & BackPressed");
			}
			else if(resultCode == Activity.RESULT_FIRST_USER)
			{
				CMLog.d("PPTMainActivity", "MdeiaViedoManager RESULT_FIRST_USER");
			}

			// Video status goes back to 0 whatever the result code, so onPlayVideo can start
			// playback again.
			mVideoFrameLayout.setVideoStatus(0);
		}else if (requestCode == 21)
		{
			// Defaults of -1 make a missing result a no-op; only color type 101 changes the
			// background of the selected slide (1-based).
			int color = -1;
			int type = -1;
			if( data != null )
			{
				color = data.getIntExtra("color_value", -1);
				type = data.getIntExtra("color_type", -1);
			}
			if ( type == 101 ){
				mEvInterface.ISetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition()+1, color);
			}
		}else if(requestCode == 41 )
		{
			// Same restore sequence as request 11, but ISlideShow gets true as its last argument
			// and only on RESULT_OK.
			if(resultCode == Activity.RESULT_OK)
			{
				mEvInterface.ISetListener( this, this, null, this, null,  null);
				mEvInterface.ISlideShow( mView.getWidth(), mView.getHeight(), 0, 0, 0, true );

				if(mbeforeSlideShowForScreenMode != 0){
					if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
						mEvInterface.ISetScreenMode(0);
				}else if(mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(1);
				mEvInterface.ISetViewMode(4);
				mbeforeSlideShowForScreenMode = 0;
				onUpdateSlideListForMovePage();
			}
		}
		else if(requestCode == 42)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				mEvInterface.ISetListener( this, this, null, this, null,  null);

				// Reports portrait with the current size and then landscape with width and height
				// swapped, before resyncing the list.
				int bLandScape = 1;
				mEvInterface.IChangeScreen( 0, mView.getWidth(), mView.getHeight() );
				mEvInterface.IChangeScreen( bLandScape, mView.getHeight(), mView.getWidth() );


				onUpdateSlideListForMovePage();
			}
		}
		else if(requestCode == 43)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// After animations were added, the animation list activity opens without waiting
				// for a result.
				mEvInterface.ISetListener( this, this, null, this, null,  null);
				mEvInterface.ISlideShow( mView.getWidth(), mView.getHeight(), 0, 0, 0, true );
				int bLandScape = 1;
				mEvInterface.IChangeScreen( 0, mView.getWidth(), mView.getHeight() );
				mEvInterface.IChangeScreen( bLandScape, mView.getHeight(), mView.getWidth() );

				onSlideAnimationActivity();
			}
		}
	}

	/**
	 * Starts the slide layout screen with request code 9.
	 */
	public void onSlideLayoutActivity()
	{
		Intent intent = new Intent(this, SlideLayoutActivity.class);
		startActivityForResult(intent, 9);
	}


	private void onSlideShowExternalDisplayActivity(int startPageNum)
	{
	}

	/**
	 * Prepares and starts the slide show. Text input is locked, flicking stopped, and note or
	 * thumbnail work cancelled. Pointer, marker, file, handle, start page, thumbnail size and
	 * orientation go in as extras. Broadcast mode adds sync details when a sync service type is
	 * set (not -1). The continuous-page state is saved for onActivityResult, request code 11.
	 */
	private void onSlideShowActivity(int startPageNum)
	{
		setDisableInputMode(true);

		if(mEvInterface != null)
		{
			mEvInterface.IStopFlicking();
		}

		hideDictionaryPanel();

		// no thumbnail or slide note updates while the slide show runs
		mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
		mThumbnailRequester.removeAllMessage();

		Intent intent = new Intent(this, SlideShowActivity.class);

		intent.putExtra("POINTER_COLOR", mPointerColor);
		intent.putExtra("MARKER_TYPE", mMarkerType);
		intent.putExtra("MARKER_THICKNESS", mMarkerThickness);
		intent.putExtra("MARKER_COLOR", mMarkerColor);

		intent.putExtra("PPT_FILEPATH", mstrOpenFilePath );
		intent.putExtra("InterfaceHandleAddress", GetInterfaceHandle());
		intent.putExtra("START_PAGE_NUM", startPageNum );
		intent.putExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", 	mSlideImageWidth );
		intent.putExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", 	mSlideImageHeight );
		intent.putExtra("ORIENTATION", getOrientation() );

		intent.putExtra( "INTERFACE_HANDLE", GetInterfaceHandle() );

		if(m_bBroadcastMode) {
			intent.putExtra( "key_broadcast_mode", 		m_bBroadcastMode );
			intent.putExtra( "key_broadcast_master", 	m_bBroadcastMaster );
			if( mSyncFileServiceType != -1 )
			{
				intent.putExtra( "key_sync_current_file", mSyncAbsolutePath );
				intent.putExtra( "key_sync_file_path", mSyncFilePath );
				intent.putExtra( "key_sync_target_id", mSyncFileTargetId );
				intent.putExtra( "key_sync_file_id", mSyncFileId );
				intent.putExtra( "key_sync_storage_id", mSyncFileStorageId );
				intent.putExtra( "key_contentsrc", mSyncFileContentSrc );
				intent.putExtra( "key_sync_service_type", mSyncFileServiceType );
				intent.putExtra( "key_sync_updatetime", mSyncFileUpdatTime );
				intent.putExtra( "key_sync_size", mSyncFileSize );
			}
		}

		if( mEvInterface != null )
			mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();

		// The temp-save timer is removed here; onActivityResult restarts it with
		// resetTempSaveTimer.
		removeTempSaveMessageHandler();
		// Hands the current adapter to SlideDragNDropAdapter.keepInstance before leaving, so the
		// same instance can be used later.
		SlideDragNDropAdapter.keepInstance(mSlideDragNDropAdapter);

		intent.putExtra( "INTCMD", getInternalCmdType() );

		startActivityForResult( intent, 11 );
	}

	/**
	 * Saves the continuous-page state and stops the temp-save timer like the slide show does; the
	 * result comes back as request code 41.
	 */
	public void onSlideTransitionActivity()
	{
		Intent intent = new Intent(this, SlideTransitionActivity.class);

		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();

		removeTempSaveMessageHandler();

		intent.putExtra("INTCMD", getInternalCmdType() );

		startActivityForResult( intent, 41 );
	}

	public void onSlideAnimationActivity()
	{
		Intent intent = new Intent(this, SlideAnimationActivity.class);
		startActivity( intent );
	}

	/**
	 * Passes the engine's current page and waits for request code 43, after which the animation
	 * list opens.
	 */
	public void onSlideAnimationAddActivity()
	{
		mPageNum = mEvInterface.IGetConfig().nCurPage;
		Intent intent = new Intent(this, SlideAnimationAddActivity.class);
		intent.putExtra("START_PAGE_NUM", mPageNum );
		startActivityForResult(intent, 43);
	}

	/**
	 * Always hides the action bar panel. The rest runs only when the portrait panel is GONE: it
	 * rebinds the list, shows the panel, updates button states, sets the open flag, switches the
	 * button icon and text to "close" and relayouts the parent.
	 */
	public void onShowPSlideManage()
	{
		if(mMainActionBar != null)
		{
			mMainActionBar.hidePanel();
		}

		if(mPSlideManageLayout.getVisibility() == View.GONE)
		{
			onUpdateSlideListForShow(mPSlideList);
			mPSlideManageLayout.setVisibility(View.VISIBLE);
			resetSlideManageButtonEnable();
			mbPSlideMangeOpen = true;
			mSlideManageOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_close_btn_image) );
			mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.dm_slideoff));
			mPSlideManage.getParent().requestLayout();
		}
	}

	public void onShowLSlideManage()
	{
		// The landscape panel is not shown while the main action bar panel is visible.
		if(mLSlideManage.getVisibility() == View.GONE && !getMainActionBar().getPanelMain().isShown()){
 			onUpdateSlideListForShow(mLSlideList);
			mLSlideManage.setVisibility(View.VISIBLE);
			resetSlideManageButtonEnable();
			mLSlideManage.getParent().requestLayout();
		}
	}

	/**
	 * Cancels a pending delayed reshow and all thumbnail requests even when the panel is already
	 * hidden. Returns true only if it actually hid the panel. changeOpenFlag false keeps the
	 * remembered open state for a later restore.
	 */
	public boolean onHidePSlideManage(boolean changeOpenFlag)
	{
		boolean bRet = false;

		mbWaitingPSlideManageShow = false;
		mThumbnailRequester.removeAllMessage();

		if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
		{
			mPSlideManageLayout.setVisibility(View.GONE);
			if(changeOpenFlag)
			{
				mbPSlideMangeOpen = false;
			}
			mSlideManageOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_open_btn_image));
			mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.dm_slideon));
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Disables the slide show and add buttons during find-and-replace and enables them otherwise.
	 * Only visible buttons of the current orientation are touched, so add buttons hidden in viewer
	 * mode stay as they are.
	 */
	public void resetSlideManageButtonEnable(){
		boolean buttonEnable = true;

		if(isFindReplaceMode()){
			buttonEnable = false;
		}

		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			if(mSlideShowBtn_portrait.getVisibility() == View.VISIBLE){
				mSlideShowBtn_portrait.setEnabled(buttonEnable);
			}

			if(mAddSlideBtn_portrait.getVisibility() == View.VISIBLE){
				mAddSlideBtn_portrait.setEnabled(buttonEnable);
			}
		}else{
			if(mSlideShowBtn_landscape.getVisibility() == View.VISIBLE){
				mSlideShowBtn_landscape.setEnabled(buttonEnable);
			}

			if(mAddSlideBtn_landscape.getVisibility() == View.VISIBLE){
				mAddSlideBtn_landscape.setEnabled(buttonEnable);
			}
		}
	}

	/**
	 * Cancels thumbnail requests even when the landscape panel is already hidden.
	 */
	public void onHideLSlideManage()
	{
		mThumbnailRequester.removeAllMessage();

		if(mLSlideManage.getVisibility() == View.VISIBLE)
		{
			mLSlideManage.setVisibility(View.GONE);
			mLSlideManage.getParent().requestLayout();
		}
	}

	/**
	 * Also cancels a pending delayed reshow; returns whether the button was visible before.
	 */
	public boolean onHideSlideManageOpenButton()
	{
		boolean bRet = false;

		mbWaitingPSlideManageShow = false;
		if(mSlideManageOpenCloseBtn.getVisibility() == View.VISIBLE)
		{
			mSlideManageOpenCloseBtn.setVisibility(View.GONE);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Returns whether the button had to be made visible.
	 */
	public boolean onShowSlideManageOpenButton()
	{
		boolean bRet = false;

		if(mSlideManageOpenCloseBtn.getVisibility() != View.VISIBLE)
		{
			mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Rebuilds the adapter from scratch: one empty placeholder item per engine page (12 pages give
	 * positions 0 to 11), bound to the current engine handle and item layout. Images arrive later
	 * through ThumbnailHandler, and the list is bound only to whichever panel is visible,
	 * landscape first.
	 */
	private void onCreateSlideList()
	{
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {

			// the list is rebuilt from scratch, so old items must not remain
			mSlideDragNDropAdapter.onListClear();

			if (mEvInterface != null) {
				int interfaceHandleValue = mEvInterface.getJNIInterfaceHandleValue();
				mSlideDragNDropAdapter.initResources(interfaceHandleValue, R.layout.slide_listitem, new int[]{R.id.slide_listitem, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage});

				int nTotalPageCount = mEvInterface.IGetConfig().nTotalPages;
				for (int i = 0; i < nTotalPageCount; i++) {
					mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
				}

				if (mLSlideManage.getVisibility() == View.VISIBLE) {
					onUpdateSlideListForShow(mLSlideList);
				} else if (mPSlideManageLayout.getVisibility() == View.VISIBLE) {
					onUpdateSlideListForShow(mPSlideList);
				}
			}
		}
	}

	/**
	 * Returns early without a list, adapter, engine or handler. Selects the engine's current page
	 * without notifying, schedules thumbnails after 250 ms, binds the adapter and scrolls the list
	 * to the selection.
	 */
	private void onUpdateSlideListForShow(AdapterView<ListAdapter> slideList)
	{
		if(slideList == null)
			return;

		if(mSlideDragNDropAdapter == null)
			return;

		if(mEvInterface == null)
			return;

		if(mHandler == null)
			return;

		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
			mSlideDragNDropAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage - 1, false);

			mThumbnailRequester.request(250);
			mThumbnailRequester.setDrawAllThumbnail(false);

			slideList.setAdapter(mSlideDragNDropAdapter);

			if(slideList instanceof SlideDragNDropListView) {
				((SlideDragNDropListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
			} else if(slideList instanceof HorizontalListView ) {
				((SlideDragNDropHorizontalListView)slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
			}
		}
	}

	/**
	 * Runs only when the engine page differs from the selection or the current page was modified.
	 * Example: selected position 2 gives previous page 3; with the engine on page 5, position 4 is
	 * selected and both visible lists scroll to it. A modified page also requests its thumbnail at
	 * once.
	 */
	private void onUpdateSlideListForMovePage() {
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
			int nPrevPage = mSlideDragNDropAdapter.getSelectedPosition()+1;
			int nCurPage = mEvInterface.IGetConfig().nCurPage;


			// 페이지 변경이 일어나거나 페이지의 수정이 있을경우에만 진행
			if (nPrevPage != nCurPage || mEvInterface.IPageModified_Editor(nCurPage)) {
				mView.setPageInfoText();
				mSlideDragNDropAdapter.setSelectedPosition(nCurPage - 1, true);
				// Cast assumes the landscape list is the drag-and-drop subclass, as the portrait
				// cast below assumes for its list.
				if (mLSlideManage.getVisibility() == View.VISIBLE) {
					((SlideDragNDropListView) mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				}
				if (mPSlideManageLayout.getVisibility() == View.VISIBLE) {
					((SlideDragNDropHorizontalListView) mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				}

				if (mEvInterface.IPageModified_Editor(nCurPage)) {
					mThumbnailRequester.request(0);
					mThumbnailRequester.setDrawAllThumbnail(false);
				}
			}
		}
	}

	/**
	 * Loads the engine note of the current page into the editor and records that page in mPageNum.
	 * Notes longer than 1024 characters are cut to 1024 plus "...". Example: 1500 characters
	 * become 1027, and the caret is placed at 1024, just before the ellipsis.
	 */
	private void getSlideNoteString()
	{
		mPageNum = mEvInterface.IGetConfig().nCurPage;
		mSlideNoteString = mEvInterface.IGetSlideNoteString_Editor(mPageNum);

		// Delete Listener
		mSlideNoteEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The watcher flag is off while setText runs, so the loaded text is not treated as typing.
		mSlideNoteTextWatcher.isKeyboardInput = false;

		if(mSlideNoteString != null && mSlideNoteString.length() > 1024){
			mSlideNoteString = mSlideNoteString.substring(0, 1024);
			mSlideNoteString = mSlideNoteString+"...";
		}

		mSlideNoteEditText.setText(mSlideNoteString);

		// Set Listener
		mSlideNoteTextWatcher.isKeyboardInput = true;

		if(mSlideNoteString != null && mSlideNoteString.length() > 1024){
			mSlideNoteEditText.setSelection(mSlideNoteEditText.length() - 3);
		}
	}

	/**
	 * Sends the editor text to the engine only when it differs from the loaded text, and always to
	 * mPageNum, the page it was loaded from; a null loaded text counts as empty.
	 */
	private void setSlideNoteString()
	{
		String slideNoteString = mSlideNoteEditText.getText().toString();

		if(mSlideNoteString == null)
		{
			mSlideNoteString = "";
		}

		if(mSlideNoteString != null && mSlideNoteString.compareTo(slideNoteString) != 0)
		{
			if(slideNoteString == null)
			{
				mEvInterface.ISlideNoteInput(mPageNum,  "", 1);
			}
			else
			{
				mEvInterface.ISlideNoteInput(mPageNum,  slideNoteString, slideNoteString.length());
			}
		}
	}

	/**
	 * In edit mode the limit is 1024, so a truncated text of 1027 characters is cut back to 1024
	 * and the caret set at its end. Viewer mode allows 1027, exactly 1024 plus "...", and removes
	 * the key listener to make the field read-only.
	 */
	private void decideSlideNoteEditable()
	{
		if( ( IsViewerMode() == false ) )
		{
			mSlideNoteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1024)});

			if(mSlideNoteString != null && mSlideNoteString.length() > 1024){
				mSlideNoteString = mSlideNoteString.substring(0, 1024);
				mSlideNoteEditText.setText(mSlideNoteString);
				mSlideNoteEditText.setSelection(mSlideNoteEditText.length());
			}

			mSlideNoteEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		else
		{
			mSlideNoteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1027)});
			mSlideNoteEditText.setKeyListener(null);
			mSlideNoteEditText.setText(mSlideNoteString);
		}
	}

	/**
	 * Not available in find modes. Closes the action bar panel and gesture popups and hides the
	 * portrait panel without clearing its open flag. Portrait switches to single slide mode 1 at
	 * once, while landscape defers that through mbScreenModeUpdate. The note is then sized,
	 * loaded, made editable or read-only, and focused.
	 */
	private void onShowSlideNote()
	{
		if(isFindMode() || isFindReplaceMode()) {
			return;
		}

		if(mMainActionBar != null)
		{
			mMainActionBar.hidePanel();
			if(getScreenView().mGestureProc.mPopupMenu.isShowing())
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		CMLog.i("PPTMainActivity", "***eOnShowIme calling onShowPSlideManage(false)");
		onHidePSlideManage(false);
		onHideSlideManageOpenButton();

		Configuration conf = getResources().getConfiguration();
		isScroll(false);

		if(conf.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(mEvInterface!=null) mEvInterface.ISetScreenMode( 1 );
		}else{
			mbScreenModeUpdate = true;
		}
		setSlideNoteBodyHeight(conf.orientation);
		mSlideNote.setVisibility(View.VISIBLE);

		getSlideNoteString();

		decideSlideNoteEditable();
		mSlideNoteEditText.requestFocus();

	}

	/**
	 * Saves the note text, hides the keyboard and marks the screen mode for re-application;
	 * returns true only if the note was visible, which onBackPressed relies on.
	 */
	public boolean onHideSlideNote()
	{
		boolean bRet = false;

		if(mSlideNote != null && mSlideNote.getVisibility() == View.VISIBLE)
		{
			mbScreenModeUpdate = true;
			mSlideNote.setVisibility(View.GONE);
			setSlideNoteString();

			ImmManager imm = new ImmManager(this);
			imm.hideForcedIme();
			bRet = true;
		}

		return bRet;
	}

	/**
	 * A visible note is refreshed through the handler so its editability follows the new mode.
	 */
	@Override
	public void setViewerMode(boolean isViewerMode)
	{
		super.setViewerMode(isViewerMode);

		if(mSlideNote.getVisibility() == View.VISIBLE)
		{
			mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
		}

		if (isViewerMode) {
			mAddSlideBtn_portrait.setVisibility(View.GONE);
			mAddSlideBtn_landscape.setVisibility(View.GONE);
		} else {
			mAddSlideBtn_portrait.setVisibility(View.VISIBLE);
			mAddSlideBtn_landscape.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Landscape always reports single-slide view; the stored preference applies only in portrait.
	 */
	public boolean getContinuMode() {
		if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			return false;

		return mbContinueMode;
	}

	/**
	 * Portrait only: switches between continuous view (mode 0, scrolling on) and single slide
	 * (mode 1, scrolling off) and flips the preference.
	 */
	private void onChangeScreenMode()
	{
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			if(mbContinueMode)
			{
				mEvInterface.ISetScreenMode( 1 );
				mbContinueMode = false;
				isScroll(false);
			}
			else
			{
				mEvInterface.ISetScreenMode( 0 );
				mbContinueMode = true;
				isScroll(true);
			}
		}
	}

	/**
	 * Flips the preference and passes it to the engine as guide type 16.
	 */
	private void onSmartGuides()
	{

		mbSmartGuides = !mbSmartGuides;
		mEvInterface.ISetGuides(16, mbSmartGuides);
	}


	/**
	 * 보기 옵션 다이얼로그를 호출 한다.
	 */
	private void onOpenViewDlg() {
		// The dialog is created with id 48 and shows current values; SINGLE_SLIDE_VIEW is the
		// inverse of getContinuMode. Changes come back as message 48 to mDlgHandler.
		ViewSettEventDlg dialog = DlgFactory.getInstance().createViewSettDlg(this, 48);

		// 현재 설정된 값 정보를 넣은 다음 호출 한다.
		dialog.setDefaultChecked("SINGLE_SLIDE_VIEW", !getContinuMode());
		dialog.setDefaultChecked("SMART_GUIDE", mbSmartGuides);
		dialog.setDefaultChecked("SPELL_CHECK", mbSpellCheck );

		// 이벤트 핸들러 등록
		dialog.setEventHandler(mDlgHandler);
		dialog.show();
	}

	/**
	 * Free-draw options are offset 12 dp in portrait and 147.33 dp in landscape.
	 */
	@Override
	public int getFreeDrawOptionMargin() {
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return (int)dipToPx(12);
		else
			return (int)dipToPx(147.33f);
	}

	/**
	 * Engine messages handled here return 1 after the switch, except message 45, which returns 0
	 * when the adapter reports no data change. Unhandled ids return the base class result.
	 */
	@Override public int ActivityMsgProc(int nMsgID, int param1, int param2, int param3, int param4, Object obj)
	{
		switch( nMsgID )
		{
		case 5:
			// Message 5 reports a surface size change; after the panel check, a pending screen
			// mode is re-applied in portrait, with the same rules as prepareChangeScreen.
			onSurfaceChanged( param1, param2, param3, param4 );

			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
			{
				mbScreenModeUpdate = false;
				if(mSlideNote.getVisibility() == View.VISIBLE)
				{
				    // slide note는 edittext를 사용하고 focus 제거에 따라 editing 주변처리가 복잡해지므로, 한장씩 보기로 제어.
					mEvInterface.ISetScreenMode( 1 );
				}
				else
				{
					if(mbContinueMode)
					{
						mEvInterface.ISetScreenMode( 0 );
						isScroll(true);
					}
					else
					{
						mEvInterface.ISetScreenMode( 1 );
						isScroll(false);
					}
				}
			}

			super.ActivityMsgProc(nMsgID, param1, param2, param3, param4, obj);

			// A visible portrait panel is relaid out after the base class has processed the size
			// change.
			if ( mPSlideManageLayout.getVisibility() == View.VISIBLE )
			{
				mPSlideManageLayout.post(new Runnable() {
					@Override
					public void run()
					{
						mPSlideManageLayout.requestLayout();
					}
				});
			}

			break;
		case 9:
			// Message 9 closes the note (saving its text), hides the portrait panel and its button
			// without clearing the open flag, and closes the action bar panel and gesture popups.
			onHideSlideNote();
			onHideSlideManageOpenButton();
			CMLog.i("PPTMainActivity", "***eOnShowIme calling onShowPSlideManage(false)");
			onHidePSlideManage(false);
			if(mMainActionBar != null)
			{
				// The screen view is told only when hidePanel reports that a panel was actually
				// hidden.
				if(mMainActionBar.hidePanel()) getScreenView().setChangekeyboradtoPanel(true);
				if(getScreenView().mGestureProc.mPopupMenu.isShowing())
					getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
			super.ActivityMsgProc(nMsgID, param1, param2, param3, param4, obj);
			break;

		case 12:
			onBeforeSurfaceChanged( param1, param2, param3, param4 );
			super.ActivityMsgProc(nMsgID, param1, param2, param3, param4, obj);
			break;

		case 41:
			// Message 41 with param1 0 locks drag, select and move on both lists and all four
			// buttons and passes the message on; any other value unlocks them without calling the
			// base class. OnCoreNotify code 7 unlocks them too.
			if( param1 == 0 )
			{
				((SlideDragNDropHorizontalListView)mPSlideList).setDragNDropEnable(false);
				((SlideDragNDropHorizontalListView)mPSlideList).setSlideSelectEnable(false);
				((SlideDragNDropHorizontalListView)mPSlideList).setSlideMoveEnable(false);

				((SlideDragNDropListView)mLSlideList).setDragNDropEnable(false);
				((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(false);
				((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(false);

				mSlideShowBtn_portrait.setEnabled(false);
				mAddSlideBtn_portrait.setEnabled(false);
				mSlideShowBtn_landscape.setEnabled(false);
				mAddSlideBtn_landscape.setEnabled(false);
				super.ActivityMsgProc(nMsgID, param1, param2, param3, param4, obj);
			}
			else
			{
				((SlideDragNDropHorizontalListView)mPSlideList).setDragNDropEnable(true);
				((SlideDragNDropHorizontalListView)mPSlideList).setSlideSelectEnable(true);
				((SlideDragNDropHorizontalListView)mPSlideList).setSlideMoveEnable(true);

				((SlideDragNDropListView)mLSlideList).setDragNDropEnable(true);
				((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(true);
				((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(true);

				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);
			}
			break;

		case 45:
		{
			// Returning 0 here, instead of the usual 1, reports that the slide list has no changed
			// data.
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter){
				if(!mSlideDragNDropAdapter.isChangedDataSet())
				{
					return 0;
				}
			}
			break;
		}
		case 49:
		{
			// Message 49 in portrait moves focus off the document view: to the title bar in
			// free-draw mode, or just clears it when an action bar exists outside
			// find-and-replace.
			if(getOrientation() != Configuration.ORIENTATION_LANDSCAPE )
			{
				if(isFreeDrawMode())
				{
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				}
				else if(isFindReplaceMode() == false)
				{
					if(mMainActionBar != null) {
						mView.requestLayout();
						mView.clearFocus();
					}
				}
			}

			break;
		}

		case 52:
			CMLog.d("DEVTRACE", "PPT MainActivity eOnInfraPenDrawing");

			// Message 52 with param1 1 disables only the add buttons; slide show buttons stay
			// enabled either way.
			if( param1 == 1 )
			{
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(false);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(false);
			}
			else
			{
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);
			}
			break;

		case 53:
			// Opens the add-animation screen when the slide has no animations yet, otherwise the
			// animation list.
			if( mEvInterface.IGetSlideAnimationList_Count() == 0 )
				onSlideAnimationAddActivity();
			else
				onSlideAnimationActivity();
			break;

		default:
			return super.ActivityMsgProc(nMsgID, param1, param2, param3, param4, obj);
		}
		return 1;
	}

	/**
	 * Back closes the first open item in this order: playing video, slide action popup, gesture
	 * popup, layout picker, slide note; only when none applies does the base class handle it.
	 */
	@Override public void onBackPressed()
	{
		if(onVideoBackPressed() == false)
		{
			if(mPopupMenu != null)
			{
				mPopupMenu.dismiss();
				mbDismissPopup = false;
			}
			else if(getScreenView().mGestureProc.mPopupMenu.isShowing())
			{
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
			else if(mPopupLayout != null)
			{
				mPopupLayout.dismiss();
				mbDismissPopup = false;
			}
			else if(onHideSlideNote() == false)
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Any action bar click cancels a pending popup dismiss and note refresh and closes the note,
	 * saving its text.
	 */
	@Override public void onClickActionBar(int nViewId)
	{
		super.onClickActionBar(nViewId);

		mHandler.removeMessages(POPUPMENU_DISMISS);
		mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);

		onHideSlideNote();
	}

	/**
	 * Event 40 toggles the portrait panel according to the remembered open flag; 41 switches the
	 * screen mode; 48 opens the note; 101 is consumed with no action; 114 opens slide transitions;
	 * 119 opens view settings.
	 */
	@Override public void OnActionBarEvent(int nEventId)
	{
		switch (nEventId)
		{
		case 40:
            if(mbPSlideMangeOpen) {
				CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage(true)");
				onHidePSlideManage(true);
			} else {
				CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage()");
				onShowPSlideManage();
            }
			break;

		case 41:
			onChangeScreenMode();
			break;

		case 48:
			onShowSlideNote();
			break;

		case 101:
			break;

		case 114:
			onSlideTransitionActivity();
			break;

		case 119:
			onOpenViewDlg();
			break;

		default:
			super.OnActionBarEvent(nEventId);
			break;
		}
	}

	/**
	 * Lets the user choose where the show starts; nothing is preselected (index -1). Choice 0
	 * starts the local slide show at nPage, any other choice goes to
	 * onSlideShowExternalDisplayActivity, and the dialog is dismissed after either.
	 */
	private void showSlideShowSettingsDialog(final int nPage)
	{
		SlideShowSettingsAdapter slideShowSettingsAdapter = new SlideShowSettingsAdapter(this);

		int index = -1;

		AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());

		builder.setTitle( R.string.dm_slide_show );
		builder.setSingleChoiceItems( slideShowSettingsAdapter, index,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int which)
					{
						if(which == 0)
						{
							onSlideShowActivity(nPage);
						}
						else
						{
							onSlideShowExternalDisplayActivity(nPage);
						}

						m_SlideShowSettingsDialog.dismiss();
					}
				});

		builder.setNegativeButton( R.string.cm_btn_cancel, null );

		m_SlideShowSettingsDialog = builder.create();
		m_SlideShowSettingsDialog.setCanceledOnTouchOutside(false);
		m_SlideShowSettingsDialog.show();
	}


    /**
     * Looks up the video frame on first use and starts playback only when its status is 0.
     */
    public boolean onPlayVideo(int start, int end)
	{
		if(mVideoFrameLayout == null)
			mVideoFrameLayout = (VideoFrameLayout)findViewById(R.id.video_framelayout);

		boolean bRet = false;

		if(mVideoFrameLayout.getVideoStatus() == 0)
			bRet = mVideoFrameLayout.onPlayVideo(start, end);

		return bRet;
	}

	/**
	 * Stops video only for statuses other than 0 and 1 and returns whether it did, so callers can
	 * tell a running video was interrupted.
	 */
	public boolean onStopVideo()
	{
		boolean bRet = false;

		if(mVideoFrameLayout != null)
		{
			CMLog.e("PPTMainActivity", "mVideoFrameLayout.getVideoStatus() "+mVideoFrameLayout.getVideoStatus());
			if(mVideoFrameLayout.getVideoStatus() == 1 ||
					mVideoFrameLayout.getVideoStatus() == 0)
			{
			}
			else
			{
				mVideoFrameLayout.onStopVideo();
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Same status rule as onStopVideo, but pauses instead of stopping.
	 */
	public boolean onOnlyPauseVideo()
	{
		boolean bRet = false;

		if(mVideoFrameLayout != null)
		{
			if(mVideoFrameLayout.getVideoStatus() == 1 ||
					mVideoFrameLayout.getVideoStatus() == 0)
			{
			}
			else
			{
				mVideoFrameLayout.onOnlyPauseVideo();
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * When back stops a video, the document-modified flag saved by the video frame is restored in
	 * the engine, and the back press counts as handled.
	 */
	public boolean onVideoBackPressed()
	{
		boolean bRet = false;

		if(onStopVideo())
		{
			mEvInterface.ISetForceDocumentModified(mVideoFrameLayout.m_bBackupDocModifiedFlag);

			bRet = true;
		}

		return bRet;
	}


	/**
	 * Notify code 7 re-enables both lists and all four buttons, undoing the lock from message 41
	 * with param1 0.
	 */
	@Override public void OnCoreNotify(int nNotifyCode)
	{
		if(nNotifyCode == 7)
		{
			((SlideDragNDropHorizontalListView)mPSlideList).setDragNDropEnable(true);
			((SlideDragNDropHorizontalListView)mPSlideList).setSlideSelectEnable(true);
			((SlideDragNDropHorizontalListView)mPSlideList).setSlideMoveEnable(true);

			((SlideDragNDropListView)mLSlideList).setDragNDropEnable(true);
			((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(true);
			((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(true);

			mSlideShowBtn_portrait.setEnabled(true);
			mAddSlideBtn_portrait.setEnabled(true);
			mSlideShowBtn_landscape.setEnabled(true);
			mAddSlideBtn_landscape.setEnabled(true);
		}
		super.OnCoreNotify(nNotifyCode);
	}

	private void setSlideBtnEnable()
	{
		mSlideShowBtn_portrait.setEnabled(true);
		mAddSlideBtn_portrait.setEnabled(true);
		mSlideShowBtn_landscape.setEnabled(true);
		mAddSlideBtn_landscape.setEnabled(true);
	}
	public void slideBtnEnabled(){
	}

	/**
	 * While mbDismissPopup is set and mPopupMenu is still showing, the touch-down is consumed and
	 * not passed on; other events always pass through.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev){
		boolean result = true;

		if( ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(mbDismissPopup && mPopupMenu != null && mPopupMenu.isShowing()){
				mbDismissPopup = false;
			}
			else{
				result =  super.dispatchTouchEvent(ev);
			}
		}
		else
			result =  super.dispatchTouchEvent(ev);

		return result;
	}

	/**
	 * HDMI sets index 4 when plugged and 0 when unplugged. Wireless display state 1 picks the
	 * widest table row whose bit is in resBitMask, with taller height breaking ties; state 0
	 * resets it. Example: mask 8|16 picks row 5 (1920x1080); the -1 default matches all rows, and
	 * row 20 (1920x1200) wins on height.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
        {
	        String action = intent.getAction();
	        if(ACTION_HDMI_PLUGGED.equals(action))
	        {
	        	boolean state =  intent.getBooleanExtra("state", false);
	        	if(state)
	        	{
	        		// 1280x720
	        		mHDMIResolution = 4;
	        	}
	        	else
	        	{
	        		mHDMIResolution = 0;
	        	}
	        }
	        else if(ACTION_WIFI_DISPLAY.equals(action))
	        {
	        	int state =  intent.getIntExtra("state", -1);

	        	if(state == 1)
	        	{
	        		// Starting at row 0, which is all zeros, lets any matching row replace it.
	        		mWIFIDisplayResolution = 0;

	        		// pick the largest resolution supported by the display
	        		int resBitMask = intent.getIntExtra("resBitMask", -1);
	        		for(int i=1; i<ExternalDisplayResolution.length;i++)
	        		{
	        			if((ExternalDisplayResolution[i][0] & resBitMask) != 0)
	        			{
		        			if(ExternalDisplayResolution[mWIFIDisplayResolution][1] < ExternalDisplayResolution[i][1])
		        			{
		        				mWIFIDisplayResolution = i;
		        			}
		        			else if(ExternalDisplayResolution[mWIFIDisplayResolution][1] == ExternalDisplayResolution[i][1])
		        			{
		        				if(ExternalDisplayResolution[mWIFIDisplayResolution][2] < ExternalDisplayResolution[i][2])
		        				{
		        					mWIFIDisplayResolution = i;
		        				}
		        			}
	        			}
	        		}
	        	}
	        	else if(state == 0)
	        	{
	        		mWIFIDisplayResolution = 0;
	        	}
	        }
        }
    };


	/**
	 * Runs on the main thread and ignores messages once the activity is finishing.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
				return;

			switch( msg.what )
			{
				case MSG_UPDATE_SLIDE_NOTE: {
					if (!isFindMode() && !isFindReplaceMode()) {
						// The old page's edits are written first, because getSlideNoteString
						// overwrites both the editor text and mPageNum with the current page.
						setSlideNoteString();

						// Get String from Editor To Slide Note
						getSlideNoteString();
						decideSlideNoteEditable();
					}
				} break;
				case POPUPMENU_DISMISS: {
					if(mPopupMenu != null) {
						mPopupMenu.dismiss();
					}
				} break;
			}
		}
	};

	/**
	 * When either list stops scrolling, thumbnails are requested after 600 ms.
	 */
	@Override public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		CMLog.d( LOG_CAT, "onScrollStateChanged scrollState:" + scrollState );
		mListScrollState = scrollState;
		if(mListScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			 mThumbnailRequester.request();
		}
	}

	@Override public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
	{
	}

	/**
	 * The portrait panel wins when visible; the landscape list is returned only when it is the
	 * drag-and-drop subclass; otherwise null, which stops thumbnail scans.
	 */
	private AdapterView<ListAdapter> getVisibleSlideList()
	{
		if (mPSlideManageLayout.getVisibility() == View.VISIBLE) {
			return mPSlideList;
		} else if (mLSlideManage.getVisibility() == View.VISIBLE && (mLSlideList instanceof SlideDragNDropListView)) {
			return mLSlideList;
		} else {
			return null;
		}
	}

	/**
	 * return value : page count (start index 1)
	 * return value 0 : No more page
	 */
	private int getHaveToDrawingPageCount()
	{
		// Scans from the remembered index for the first item that lacks an image or whose page is
		// modified, and returns its 1-based page; the next scan starts there again. Example:
		// positions 0 to 9 with position 3 empty return 4. When nothing is found, the index resets
		// to 0 and 0 is returned.
		AdapterView<ListAdapter> slideListView = getVisibleSlideList();
		if (slideListView != null) {
			for (int i = mLatestModifyCheckPageIndex; i < slideListView.getCount(); i++) {
				SlideDragNDropListItem listItem = (SlideDragNDropListItem) slideListView.getItemAtPosition(i);

				if (listItem != null && (!listItem.getExistImage() || mEvInterface.IPageModified_Editor(i + 1))) {
					mLatestModifyCheckPageIndex = i;
					return mLatestModifyCheckPageIndex + 1;
				}
			}
		}

		mLatestModifyCheckPageIndex = 0;
		return 0;
	}

	private int getHaveToDrawingPageCountInViewRect()
	{
		// Same test limited to positions currently on screen, without remembering where it
		// stopped.
		AdapterView<ListAdapter> slideListView = getVisibleSlideList();
		if (slideListView != null) {
			for (int i = slideListView.getFirstVisiblePosition(); i <= slideListView.getLastVisiblePosition(); i++) {
				SlideDragNDropListItem listItem = (SlideDragNDropListItem) slideListView.getItemAtPosition(i);

				if (listItem != null && (!listItem.getExistImage() || mEvInterface.IPageModified_Editor(i + 1))) {
					return i + 1;
				}
			}
		}

		return 0;
	}

	/**
	 * Allows a thumbnail only with an adapter, outside cropping, with no touch, scroll, flick or
	 * list scroll in progress, and only while the engine reports that the screen slides are not
	 * valid. Call ids 538 and 542 start a current-page thumbnail right here and return false; ids
	 * 276 to 279 and content search return false.
	 */
	public boolean canRequestThumbnail() {
		boolean bRet = true;

		if( mSlideDragNDropAdapter == null )
			bRet = false;
		else if(mView.mGestureProc.mIsCroppingMode)
			bRet = false;
		else
		{
			EvBaseGestureProc gesture = mView.mGestureProc;
			if(gesture.getTouchStatus() != 0)
				bRet = false;
			else if(mbScrolling || mbFlicking)
				bRet = false;
			else if(mListScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				bRet = false;
			else if(mEvInterface != null && mEvInterface.IGetIsValidateScreenSlides() == false)
			{
				CMLog.d("DEVTRACE", "mView.mCallBackID " + mCallPPTBackID + " HexString = " + Integer.toHexString(mCallPPTBackID));

				if(mCallPPTBackID == 538 || 542 == mCallPPTBackID) {
					CMLog.d("DEVTRACE", "mView.mCallBackID == eEV_GUI_BWP_INSERT_STRING_EVENT");
					mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, mEvInterface.IGetConfig().nCurPage, true);
					bRet = false;
				}
				else if(mCallPPTBackID == 276 || mCallPPTBackID == 277 ||
						mCallPPTBackID == 278 || mCallPPTBackID == 279)
				{
					bRet = false;
				}
				else if(mIsContentSearch)
				{
					bRet = false;
				}
			}
			else
				bRet = false;
		}
		return bRet;
	}

	/**
	 * Returns 0 when the adapter reports no changed data, so no scan is made.
	 */
	public int getVisibleSlideImage()
	{
		int page = 0;
		if(mSlideDragNDropAdapter.isChangedDataSet())
		{
			page = getHaveToDrawingPageCountInViewRect();
		}

		return page;
	}

	public int getInvisibleSlideImage()
	{
		int page = 0;
		if(mSlideDragNDropAdapter.isChangedDataSet())
		{
			page = getHaveToDrawingPageCount();
		}

		return page;
	}

	/**
	 * Drives thumbnail drawing one page per engine round trip. Requests go in as ADD messages. A
	 * message finding the engine busy is dropped, because the draw callback schedules the next
	 * one. A message arriving while drawing is not allowed is reposted after 600 ms, or 2000 ms
	 * for UPDATE.
	 */
	public class ThumbnailHandler extends Handler
	{
		static public final int MSG_ADD_THUMBNAIL = 0;
		static public final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		static public final int MSG_UPDATE_SLIDE_LIST = 2;

		static public final int mAddDelay = 600;
		static public final int mUpdateDelay = 2000;

		/**
		 * mbDrawAllThumbnail and mbUpdateThumbnail are set when a pass finds nothing left to draw;
		 * callers that change slides clear the draw-all flag, and a draw reported during a drag
		 * animation sets the update flag.
		 */
		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		/**
		 * True from ISlideObjStartEx until OnPptDrawSlidesBitmap, so only one engine request is in
		 * flight.
		 */
		private boolean mbMakingThumbnail = false;

		public void setDrawAllThumbnail(boolean bDrawAll)
		{
			mbDrawAllThumbnail = bDrawAll;
		}

		public boolean getDrawAllThumbnail()
		{
			return mbDrawAllThumbnail;
		}
		
		public void setUpdateThumbnail(boolean bUpdate)
		{
			mbUpdateThumbnail = bUpdate;
		}
		public boolean getUpdateThumbnail()
		{
			return mbUpdateThumbnail;
		}

		public void setMakingThumbnail(boolean bMaking)
		{
			mbMakingThumbnail = bMaking;
		}

		@Override public void handleMessage(Message msg)
		{
			if(msg.what != MSG_ADD_THUMBNAIL &&
			   msg.what != MSG_UPDATE_SLIDE_LIST &&
			   msg.what != MSG_ADD_THUMBNAIL_DELAYED)
				return;

			// 종료중이면 그리지 않도록.
			if(isFinishing())
				return;

			// 만약 그리는 도중이라면 그리기 종료까지 대기.
			if(mbMakingThumbnail)
				return;

			if(canRequestThumbnail() == false)
			{
				// 조건에 맞지 않아도 처리가 되도록 delay 후 한번 더 시도.
				Message nextTryMsg = obtainMessage();
				nextTryMsg.what = msg.what;

				int nDelayed = mAddDelay;
				if(msg.what == MSG_UPDATE_SLIDE_LIST)
				{
					nDelayed = mUpdateDelay;
				}

				sendMessageDelayed(nextTryMsg, nDelayed);

				return;
			}

			// ADD and UPDATE look at visible items first; DELAYED, or a visible scan that finds
			// nothing, falls back to scanning the whole list.
			int pageNum = 0;
			if(msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_SLIDE_LIST)
			{
				pageNum = getVisibleSlideImage();
			}

			if(msg.what == MSG_ADD_THUMBNAIL_DELAYED || pageNum == 0)
			{
				pageNum = getInvisibleSlideImage();
			}

			if (pageNum == 0)
			{
				CMLog.d("ThumbnailRequester", "mbDrawAllThumbnail == true,  mbUpdateThumbnail == true");
				mbDrawAllThumbnail = true;
				mbUpdateThumbnail = true;
			}
			else if( pageNum != 0 )
			{
				mbMakingThumbnail = true;
				CMLog.d("ThumbnailRequester", "ISlideObjStartEx() Call, page num:" + pageNum);
				mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, pageNum, false);
			}
		}

		/**
		 * Replaces any queued message with one ADD after 600 ms, so repeated calls coalesce into
		 * one request.
		 */
		public void request()
		{
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, mAddDelay);
		}

		/**
		 * Same as request() with a caller-chosen delay; 0 queues the ADD without waiting.
		 */
		public void request(int nDelayed)
		{
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelayed);
		}

		public void removeAllMessage()
		{
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}

	/**
	 * Action type values compared in OnUndoOrRedo.
	 */
	public class UnRedoActionMode
	{
		public static final int UNREDO_ACTION_ADD = 1;
		public static final int UNREDO_ACTION_DELETE = 2;
		public static final int UNREDO_ACTION_MOVE = 3;
		public static final int UNREDO_ACTION_NONE = 0;
		public static final int UNREDO_ACTION_SLIDE_BACKGROUND = 4;
		public static final int UNREDO_ACTION_SLIDE_HIDE = 5;
		public static final int UNREDO_ACTION_SLIDE_LAYOUT = 6;
	}

	/**
	 * Shared by both lists: it keeps the adapter selection and the engine page in step during
	 * drags, taps and keyboard moves, using move type 6 with 1-based pages.
	 */
	private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener()
	{
		@Override public void onStartAnimation()
		{
			CMLog.d("PPTMainActivity", "SlideDragNDropListener.onStartAnimation");
			mbStartAnimation = true;
		}

		// index -1 means the drag ended without a new selection; a thumbnail update deferred
		// during the animation is then applied. The deferral flags are cleared in both cases.
		@Override public void onEndAnimation(int index)
		{
			CMLog.d("PPTMainActivity", "SlideDragNDropListener.onEndAnimation");

			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {

				if (index != -1) {
					mSlideDragNDropAdapter.setSelectedPosition(index, true);
					if (mEvInterface != null)
						mEvInterface.IMovePage(6, index + 1);
				} else {
					if (mThumbnailRequester.getUpdateThumbnail()) {
						mSlideDragNDropAdapter.notifyDataSetChanged();
						CMLog.d("PPTMainActivity", "notifyDataSetChanged");
					}
				}
			}
			mbStartAnimation = false;
			mThumbnailRequester.setUpdateThumbnail(false);
		}

		// The adapter is reordered first, then the engine moves the slide one position per call.
		// Example: from 5 to 2 (0-based) calls ISlideAddMove(4, i, 7) for i = 6, 5, 4, taking page
		// 6 up to page 3; from 1 to 4 calls ISlideAddMove(3, i, 7) for i = 2, 3, 4.
		@Override public void onDrop(int from, int to)
		{
			CMLog.d("PPTMainActivity", "SlideDragNDropListener.onDrop from:"+from +", to:"+to);

			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				mSlideDragNDropAdapter.onDrop(from, to);

				// move the slide one step at a time
				if(to < from)
				{
					for(int i=from+1; i>to+1; i--)
					{
						if(mEvInterface != null)
							mEvInterface.ISlideAddMove(4, i, 7);
					}
				}
				else if(to > from)
				{
					for(int i=from+1; i<to+1; i++)
					{
						if(mEvInterface != null)
							mEvInterface.ISlideAddMove(3, i, 7);
					}
				}
			}
		}

		// Tapping the already selected slide opens its action popup (not for encrypted documents);
		// tapping another slide selects it and moves the engine there.
		@Override public void onSelect(View itemView, int index)
		{
			CMLog.d("PPTMainActivity", "SlideDragNDropListener.onSelect index:"+index);

			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
				if (mSlideDragNDropAdapter.getSelectedPosition() == index) {
					if (getIsEncryptDoc() == false) {
						onCreatePopupMenu(itemView, index);
					}
				} else {
					mSlideDragNDropAdapter.setSelectedPosition(index, true);
					if (mEvInterface != null)
						mEvInterface.IMovePage(6, index + 1);
				}
			}
		}

		// Stops at the last slide: with 10 items and position 9 selected, nothing moves.
		@Override public void onMoveNext()
		{
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
				if (mSlideDragNDropAdapter.getCount() - 1 > mSlideDragNDropAdapter.getSelectedPosition()) {
					mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() + 1, true);
					if (mEvInterface != null)
						mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
				}
			}
		}

		// Stops at the first slide; an empty adapter is also rejected.
		@Override public void onMovePrevious()
		{
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
				if (mSlideDragNDropAdapter.getCount() > 0 && mSlideDragNDropAdapter.getSelectedPosition() > 0) {
					mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() - 1, true);
					if (mEvInterface != null)
						mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
				}
			}
		}
	};

	/**
	 * Hiding first tells the engine the document area grew by the panel height, then hides the
	 * panel 200 ms later. Showing puts a copy of the current page bitmap in a placeholder image,
	 * taken under the view's lock so it cannot be recycled mid-copy. The panel is then shown on
	 * the next handler turn, and the placeholder is hidden and its copy recycled.
	 */
	public void onClickSlideManageOpenCloseBtn(View v)
	{
		onStopVideo();
		if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
		{
			CMLog.i("PPTMainActivity", "***onClickSlideManageOpenCloseBtn calling onShowPSlideManage(true)");
			// resize the document view first so the panel hides without flicker
			int bLandScape = 0;

			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
				bLandScape = 1;

			int nWidth = ((EvBaseView)getmView()).getBitmapWidth();
			int nHeight = ((EvBaseView)getmView()).getBitmapHeight();

			// Example: a 1000 px bitmap height and a 300 px panel give 1300 px for the engine.
			nHeight += mPSlideManageLayout.getHeight();

			if( mEvInterface != null ) {
				mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onHidePSlideManage(true);

				}
			}, 200);
		}
		else
		{
			CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage()");

			ImageView dummyView = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
			Bitmap oBitmap = null;

			synchronized (mView.mSyncObject)
			{
				Bitmap tmp = mView.getPrivateBitmap();
				if( tmp != null && !tmp.isRecycled() )
					oBitmap = Bitmap.createBitmap(tmp);
			}

			final Bitmap postBitmap = oBitmap;
			if(postBitmap != null)
			{
				dummyView.setImageBitmap(postBitmap);
				dummyView.setScaleType(ImageView.ScaleType.MATRIX);
				dummyView.setVisibility(View.VISIBLE);
			}

			mHandler.post(new Runnable()
			{
				@Override public void run()
				{
					onShowPSlideManage();

					ImageView dummyView = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
					if(dummyView != null)
						dummyView.setVisibility(View.GONE);
					if(postBitmap != null)
						postBitmap.recycle();
				}
			});
		}
	}

	/**
	 * Ends free draw and stops video first. Closing the find bar only brings back the action bar,
	 * and a showing popup is closed. Otherwise it builds the start-page popup, sized to the
	 * measured content plus the background padding (300x160 content with 10 px padding on each
	 * side gives 320x180).
	 */
	public void onClickSlideShow(View v)
	{
		OnEndFreeDraw();
		onStopVideo();
		if(FindBarClose()) mMainActionBar.show();
		else if(mPopupMenu != null && mPopupMenu.isShowing())
		{
			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = true;
		}
		else
		{
			Utils.dipToPixel(this, 160);
			Utils.dipToPixel(this, 85.5f);

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.slide_show_start_page_popup, null);

			Configuration config = getResources().getConfiguration();

			mPopupMenu = new PopupWindow(popupView);

			switch (config.orientation)
			{
			case Configuration.ORIENTATION_PORTRAIT:
				mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_04));
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_02));
				break;
			}

			mPopupMenu.setFocusable(true);
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					mSlideShowBtn_landscape.setSelected(false);
					mSlideShowBtn_portrait.setSelected(false);

					mPopupMenu = null;
					mbDismissPopup = true;
				}
			});

			Button startFirstPage = (Button)popupView.findViewById(R.id.slide_show_start_first_page);
			Button startCurrentPage = (Button)popupView.findViewById(R.id.slide_show_start_current_page);

			startFirstPage.setSingleLine();
			startCurrentPage.setSingleLine();

			popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			int popupWidth = popupView.getMeasuredWidth();
			int popupHeight =  popupView.getMeasuredHeight();

			Rect padding = new Rect();
			mPopupMenu.getBackground().getPadding(padding);
			mPopupMenu.setWidth(padding.left+popupWidth+padding.right);
			mPopupMenu.setHeight(padding.top+popupHeight+padding.bottom);

			startFirstPage.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View arg0)
				{
					mPopupMenu.dismiss();

					// With external display support and a connected display, the settings dialog
					// decides where the show runs; page 0 starts at the beginning.
					if(CMModelDefine.B.USE_EXTERNAL_DISPLAY() &&
							(mHDMIResolution != 0 || mWIFIDisplayResolution != 0))
					{
						showSlideShowSettingsDialog(0);
					}
					else
					{
						onSlideShowActivity(0);
					}
				}
			});

			startCurrentPage.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View arg0)
				{
					mPopupMenu.dismiss();

					if(CMModelDefine.B.USE_EXTERNAL_DISPLAY() &&
							(mHDMIResolution != 0 || mWIFIDisplayResolution != 0))
					{
						// Passes the engine's current page as the start page.
						showSlideShowSettingsDialog(mEvInterface.IGetConfig().nCurPage);
					}
					else
					{
						onSlideShowActivity(mEvInterface.IGetConfig().nCurPage);
					}
				}
			});

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Portrait places the popup above the button, right edges aligned; landscape places it
			// to the right of the button, bottom edges aligned.
			if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			{
				mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, location[0]+v.getWidth()-popupWidth, location[1]-popupHeight);
				mSlideShowBtn_portrait.setSelected(true);
			}
			else
			{
				mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, location[0]+v.getWidth(), location[1]+v.getHeight()-popupHeight);
				mSlideShowBtn_landscape.setSelected(true);
			}
		}
	}

	/**
	 * Toggles the add-slide layout picker for PPTX (type 19) and PPT (type 1) documents; encrypted
	 * documents get a toast. PPTX pickers have eleven templates and PPT pickers seven, and every
	 * template draws from the master image and locks its siblings on touch.
	 */
	public void onClickAdd(View v)
	{
		onStopVideo();
		if(EvUtil.isActiveKeyboard( this, getScreenView().getHeight() ))
		{
			EvUtil.hideIme( this, mView.getWindowToken());
		}

		if(mPopupLayout != null && mPopupLayout.isShowing())
		{
			mPopupLayout.dismiss();
			mPopupLayout = null;

			mbDismissPopup = true;
		}
		else if(mPopupLayout == null)
		{
			boolean isPPTX = (getDocExtensionType() == 19);
			boolean isPPT = (getDocExtensionType() == 1);

			if(isPPTX || isPPT)
			{
				if(getIsEncryptDoc())
				{
					Toast.makeText(this, getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
				}
				else if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = null;

					if (isPPTX) {
						popupView = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
						mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284), Utils.dipToPixel(this, 289.5f));
					} else if (isPPT) {
						popupView = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
						mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284), Utils.dipToPixel(this, 219));
					}

					// While this flag is set, OnPptGetSlidesBitmap puts the engine's bitmap in
					// mMasterSlideImage instead of a list item; it is cleared right after, so
					// thumbnail callbacks go to the list again.
					mbMasterSlideImage = true;

					if( mEvInterface != null ) {
						mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
					}
					if(mMasterSlideImage != null)
					{
						templete_1= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template01);
						templete_2= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template02);
						templete_4= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template04);
						templete_6= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template06);
						templete_7= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template07);
						templete_10= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template10);
						templete_11= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template11);

						templete_1.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_2.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_4.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_6.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_7.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_10.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						templete_11.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);

						templete_1.setOnTouchListener(mSlideLayoutTouchListener);
						templete_2.setOnTouchListener(mSlideLayoutTouchListener);
						templete_4.setOnTouchListener(mSlideLayoutTouchListener);
						templete_6.setOnTouchListener(mSlideLayoutTouchListener);
						templete_7.setOnTouchListener(mSlideLayoutTouchListener);
						templete_10.setOnTouchListener(mSlideLayoutTouchListener);
						templete_11.setOnTouchListener(mSlideLayoutTouchListener);

						if(isPPTX)
						{
							templete_3= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template03);
							templete_5= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template05);
							templete_8= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template08);
							templete_9= (SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template09);

							templete_3.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_5.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_8.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_9.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);

							templete_3.setOnTouchListener(mSlideLayoutTouchListener);
							templete_5.setOnTouchListener(mSlideLayoutTouchListener);
							templete_8.setOnTouchListener(mSlideLayoutTouchListener);
							templete_9.setOnTouchListener(mSlideLayoutTouchListener);
						}
					}
					mbMasterSlideImage = false;

					mPopupLayout.setBackgroundDrawable(new BitmapDrawable());
					mPopupLayout.setOutsideTouchable(true);
					mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							mAddSlideBtn_landscape.setSelected(false);
							mAddSlideBtn_portrait.setSelected(false);

							mPopupLayout = null;

							mbDismissPopup = true;
						}
					});

					// Tapped templates from this picker add a new slide instead of changing a
					// layout.
					mbAddSlideAndChangeLayout = true;

					// Landscape anchors the picker 64 dp from the bottom left; portrait anchors it
					// 100 dp above the bottom right.
					if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					{
						mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM|Gravity.LEFT, Utils.dipToPixel(this, 64), Utils.dipToPixel(this, 0));
						mAddSlideBtn_landscape.setSelected(true);
					}
					else
					{
						mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM|Gravity.RIGHT, Utils.dipToPixel(this, 0), Utils.dipToPixel(this, 100));
						mAddSlideBtn_portrait.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Skips templates never created, such as the PPTX-only ones in a PPT picker.
	 */
	private void setEnabledLayout(boolean set)
	{
		if(templete_1 != null) templete_1.setEnable(set);
		if(templete_2 != null) templete_2.setEnable(set);
		if(templete_3 != null) templete_3.setEnable(set);
		if(templete_4 != null) templete_4.setEnable(set);
		if(templete_5 != null) templete_5.setEnable(set);
		if(templete_6 != null) templete_6.setEnable(set);
		if(templete_7 != null) templete_7.setEnable(set);
		if(templete_8 != null) templete_8.setEnable(set);
		if(templete_9 != null) templete_9.setEnable(set);
		if(templete_10 != null) templete_10.setEnable(set);
		if(templete_11 != null) templete_11.setEnable(set);
	}

	// Layout Touch Event
	private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {

			// Touch-down disables every template except the one touched, and lifting outside it
			// enables them all again; returning false lets the click still reach onClickLayout.
			if(arg1.getAction() == MotionEvent.ACTION_DOWN)
			{
				setEnabledLayout(false);
				arg0.setEnabled(true);
			}
			else if(arg1.getAction() == MotionEvent.ACTION_UP)
			{
				Rect r = new Rect();
				arg0.getDrawingRect(r);

				boolean result = r.contains((int)arg1.getX(), (int)arg1.getY());
				if(result == false)
				{
					setEnabledLayout(true);
				}
			}

			return false;
		}
	};

	/**
	 * Maps the tapped template to layout 1 to 11 (0 for an unknown view). In add mode the adapter
	 * duplicates the selection to make a slot, the engine adds a slide with that layout after it
	 * and moves there, and thumbnails are requested. Otherwise the selected slide's layout is
	 * changed. Both popups close afterwards.
	 */
	public void onClickLayout(View v)
	{
		int templateType = 0;
		int id = v.getId();
		if(id == R.id.slide_layout_template01) {
			templateType = 1;
		} else if(id == R.id.slide_layout_template02) {
			templateType = 2;
		} else if(id == R.id.slide_layout_template03) {
			templateType = 3;
		} else if(id == R.id.slide_layout_template04) {
			templateType = 4;
		} else if(id == R.id.slide_layout_template05) {
			templateType = 5;
		} else if(id == R.id.slide_layout_template06) {
			templateType = 6;
		} else if(id == R.id.slide_layout_template07) {
			templateType = 7;
		} else if(id == R.id.slide_layout_template08) {
			templateType = 8;
		} else if(id == R.id.slide_layout_template09) {
			templateType = 9;
		} else if(id == R.id.slide_layout_template10) {
			templateType = 10;
		} else if(id == R.id.slide_layout_template11) {
			templateType = 11;
		}

		if(mbAddSlideAndChangeLayout) {
			int selectedPosition = mSlideDragNDropAdapter.onDuplicate();
			mEvInterface.ISlideAddMove(1, selectedPosition + 1, templateType);
			mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);

			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
				mThumbnailRequester.setDrawAllThumbnail(false);
				mThumbnailRequester.request();

				AdapterView<ListAdapter> slideListView = getVisibleSlideList();
				if (slideListView != null) {
					if (slideListView instanceof SlideDragNDropListView) {
						((SlideDragNDropListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					}
					else if(slideListView instanceof  SlideDragNDropHorizontalListView)
					{
						((SlideDragNDropHorizontalListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					}
				}
			}
		} else {
			mEvInterface.ISetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition() + 1, templateType);
		}

		if(mPopupLayout != null && mPopupLayout.isShowing())
		{
			mPopupLayout.dismiss();
		}

		if(mPopupMenu != null && mPopupMenu.isShowing())
		{
			mPopupMenu.dismiss();
		}

		mbDismissPopup = false;
	}

	/**
	 * Handles the slide action popup. Each edit changes the adapter first and then the engine at
	 * the returned position + 1. Layout and More open follow-up popups and keep the anchor; the
	 * other actions close the popup, and all of them except paste clear the anchor.
	 */
	public void onClickPopupMenu(View v)
	{
		int id = v.getId();

		if (id == R.id.slide_manage_popup_background)
		{
			onCreatePopupBackgroundColor();
		}
		else
		{
			int selectedPosition;

			if(id == R.id.slide_manage_popup_cut) {
				CMLog.d("PPTMainActivity", "Copy : " + (mSlideDragNDropAdapter.getSelectedPosition()+1));
				selectedPosition = mSlideDragNDropAdapter.onDelete();
				// Cut and copy enable the paste item for later popups.
				mEvInterface.ISlideCut(selectedPosition + 1);
				mbPaste = true;
			}
			else if(id == R.id.slide_manage_popup_copy) {
				CMLog.d("PPTMainActivity", "Copy : " + (mSlideDragNDropAdapter.getSelectedPosition()+1));
				mEvInterface.ISlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
				mbPaste = true;
			}
			else if(id == R.id.slide_manage_popup_paste) {
				CMLog.d("PPTMainActivity", "Paste : " + (mSlideDragNDropAdapter.getSelectedPosition()+1));
				mSlideDragNDropAdapter.onInsert();
				mEvInterface.ISlidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1);
			}
			else if(id == R.id.slide_manage_popup_delete) {
				selectedPosition = mSlideDragNDropAdapter.onDelete();
				mEvInterface.ISlideAddMove(2, selectedPosition + 1, 7);
				mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);

				if(mSlideNote.getVisibility() == View.VISIBLE)
				{
					mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
				}
			}
			else if(id == R.id.slide_manage_popup_duplicate) {
				selectedPosition = mSlideDragNDropAdapter.onDuplicate();
				mEvInterface.ISlideAddMove(0, selectedPosition + 1, 7);
				mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);

				mThumbnailRequester.request(0);
				mThumbnailRequester.setDrawAllThumbnail(false);
			}
			else if(id == R.id.slide_manage_popup_hide) {
				// onHide toggles the item, and its new hidden state is then sent to the engine.
				selectedPosition = mSlideDragNDropAdapter.onHide();
				boolean isHide =  mSlideDragNDropAdapter.getItem(selectedPosition).isHideSlide();
				mEvInterface.ISetSlideHide(selectedPosition + 1, isHide);

				mMainActionBar.updateMainActionBar();

				mThumbnailRequester.request(0);
				mThumbnailRequester.setDrawAllThumbnail(false);
			}
			else if (id == R.id.slide_manage_popup_layout)
			{
				mbAddSlideAndChangeLayout = false;

				onCreatePopupLayout();

				return;
			}
			else if (id == R.id.slide_manage_popup_more)
			{
				onCreatePopupMoreMenu();
				return;
			}

			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = false;

			int id2 = v.getId();
			if (id2 == R.id.slide_manage_popup_cut || id2 == R.id.slide_manage_popup_copy ||
					id2 == R.id.slide_manage_popup_delete || id2 == R.id.slide_manage_popup_duplicate ||
					id2 == R.id.slide_manage_popup_hide) {
				tempVariableInit();
			}
		}
	}

	/**
	 * Opens only if no popup is open and the document is neither encrypted nor in viewer mode.
	 * Each hidden item removes 55.5 dp from the 327 dp width; a single slide with nothing to paste
	 * loses cut, delete and paste, leaving 160.5 dp.
	 */
	public void onCreatePopupMenu(View itemView, int position)
	{
		if(itemView != null && mPopupMenu == null && getIsEncryptDoc() == false && IsViewerMode() == false)
		{
			mTempItemView = itemView;
			mTempItemPosition = position;

			int[] itemViewLocation = new int[2];
			itemView.getLocationOnScreen(itemViewLocation);

			mItemViewX = itemViewLocation[0];
			mItemViewY = itemViewLocation[1];

			int popupWidth = Utils.dipToPixel(this, 327);
			int popupHeight = Utils.dipToPixel(this, 41);

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.slide_manage_popup, null);

			// the last remaining slide can be neither cut nor deleted
			if(mSlideDragNDropAdapter.getCount() == 1)
			{
				popupView.findViewById(R.id.slide_manage_popup_cut).setVisibility(View.GONE);
				popupView.findViewById(R.id.slide_manage_popup_seperator_line01).setVisibility(View.GONE);
				popupWidth -= Utils.dipToPixel(this, 55.5f);

				popupView.findViewById(R.id.slide_manage_popup_delete).setVisibility(View.GONE);
				popupView.findViewById(R.id.slide_manage_popup_seperator_line04).setVisibility(View.GONE);
				popupWidth -= Utils.dipToPixel(this, 55.5f);

			}

			if(mbPaste == false)
			{
				popupView.findViewById(R.id.slide_manage_popup_paste).setVisibility(View.GONE);
				popupView.findViewById(R.id.slide_manage_popup_seperator_line03).setVisibility(View.GONE);
				popupWidth -= Utils.dipToPixel(this, 55.5f);
			}

			mPopupMenu = getPopupInstance(popupView, popupWidth, popupHeight);

			int[] location = new int[2];
			getPopupLocationOnScreen(location, itemView, popupWidth, popupHeight, 0);
			mPopupMenu.showAtLocation(itemView, Gravity.TOP|Gravity.LEFT, location[0], location[1]);
		}
	}

	/**
	 * Replaces the action popup with the "more" popup at the saved anchor; the hide button reads
	 * "cancel hide" when the slide is already hidden.
	 */
	public void onCreatePopupMoreMenu()
	{

		View itemView = mTempItemView;
		int position = mTempItemPosition;

		if(mPopupMenu != null)
		{
			mPopupMenu.dismiss();
		}

		int popupWidth = Utils.dipToPixel(this, 110);
		int popupHeight = Utils.dipToPixel(this, 129.5f);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.slide_manage_more_popup, null);

		if( mSlideDragNDropAdapter.getItem(position).isHideSlide()) ((Button)mPopupView.findViewById(R.id.slide_manage_popup_hide)).setText( getResources().getString( R.string.popup_str_slide_hide_cancel));

		mPopupMenu = getPopupInstance(mPopupView, popupWidth, popupHeight);

		int[] location = new int[2];
		getPopupLocationOnScreen(location, itemView, popupWidth, popupHeight, 0);
		mPopupMenu.showAtLocation(itemView, Gravity.TOP|Gravity.LEFT, location[0], location[1]);
	}

	/**
	 * Opens a color palette preselected with the slide's current background and positions it with
	 * the type 2 rule.
	 */
	public void onCreatePopupBackgroundColor()
	{
		View itemView = mTempItemView;
		int mTempItemPosition = this.mTempItemPosition;

		if(mPopupMenu != null)
		{
			mPopupMenu.dismiss();
		}

		int popupWidth = Utils.dipToPixel(this, 257);
		int popupHeight = Utils.dipToPixel(this, 96);

		ColorPaletteLinearLayout popupView = new ColorPaletteLinearLayout(this);
		popupView.setOnClickListener(mOnClickColorPalette);
		int color = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition()+1);
		popupView.setSelectedColor(color);
		mPopupMenu = getPopupInstance(popupView, popupWidth, popupHeight);

		int[] location = new int[2];
		getPopupLocationOnScreen(location, itemView, popupWidth, popupHeight, 2);
		mPopupMenu.showAtLocation(itemView, Gravity.TOP|Gravity.LEFT, location[0], location[1]);
	}

	private ColorPaletteLinearLayout.OnClickListener mOnClickColorPalette = new ColorPaletteLinearLayout.OnClickListener() {

		@Override
		public void onClick(int index, int color) {
			// Palette index 11 opens the full color picker with type 101, the same value
			// onActivityResult checks for color_type; any other index applies the color directly.
			if( index == 11 ) { // more colors..
				int currentColor = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition()+1);
				OnColorPickerActivity(101, currentColor);
			} else {
				mEvInterface.ISetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition()+1, color);
			}
			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = false;
		}
	};

	/**
	 * Replaces the action popup with a layout picker for the selected slide, marking its current
	 * layout. Layout 0 maps to no view, so nothing is marked. Templates draw from the master
	 * image, and the popup is positioned with the type 3 rule.
	 */
	public void onCreatePopupLayout()
	{
		View itemView = mTempItemView;
		int mTempItemPosition = this.mTempItemPosition;

		if(mPopupMenu != null)
		{
			mPopupMenu.dismiss();
		}

		boolean isPPTX = (getDocExtensionType() == 19);
		boolean isPPT = (getDocExtensionType() == 1);

		if(isPPTX || isPPT)
		{
			int popupWidth = 0;
			int popupHeight = 0;

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = null;

			if(isPPTX)
			{
				popupView = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
				popupWidth = Utils.dipToPixel(this, 284);
				popupHeight = Utils.dipToPixel(this, 289.5f);
				mPopupMenu = getPopupInstance(popupView, popupWidth, popupHeight);
			}
			else if(isPPT)
			{
				popupView = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
				popupWidth = Utils.dipToPixel(this, 284);
				popupHeight = Utils.dipToPixel(this, 219);
				mPopupMenu = getPopupInstance(popupView, popupWidth, popupHeight);
			}

			int currentLayout = mEvInterface.IGetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition()+1);
			int selectedResId = 0;
			switch(currentLayout)
			{
				case 0: selectedResId = 0;break;
				case 1: selectedResId = R.id.slide_layout_template01;break;
				case 2: selectedResId = R.id.slide_layout_template02;break;
				case 3: selectedResId = R.id.slide_layout_template03;break;
				case 4: selectedResId = R.id.slide_layout_template04;break;
				case 5: selectedResId = R.id.slide_layout_template05;break;
				case 6: selectedResId = R.id.slide_layout_template06;break;
				case 7: selectedResId = R.id.slide_layout_template07;break;
				case 8: selectedResId = R.id.slide_layout_template08;break;
				case 9: selectedResId = R.id.slide_layout_template09;break;
				case 10: selectedResId = R.id.slide_layout_template10;break;
				case 11: selectedResId = R.id.slide_layout_template11;break;
			}

			if(popupView != null)
			{
				SlideLayoutImageView imageView = (SlideLayoutImageView)popupView.findViewById(selectedResId);
				if(imageView != null)
				{
					imageView.setSelected(true);
				}
			}

			mbMasterSlideImage = true;

			mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
			if(mMasterSlideImage != null)
			{
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template01)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template02)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template04)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template06)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template07)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template10)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template11)).setMasterImage(
						mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);

				if(isPPTX)
				{
					((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template03)).setMasterImage(
							mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template05)).setMasterImage(
							mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template08)).setMasterImage(
							mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template09)).setMasterImage(
							mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				}
			}
			mbMasterSlideImage = false;

			int[] location = new int[2];
			getPopupLocationOnScreen(location, itemView, popupWidth, popupHeight, 3);
			mPopupMenu.showAtLocation(itemView, Gravity.TOP|Gravity.LEFT, location[0], location[1]);
		}
	}

	/**
	 * Clears the anchor saved by onCreatePopupMenu.
	 */
	public void tempVariableInit()
	{
		mTempItemView = null;
		mTempItemPosition = -1;
		mItemViewX = 0;
		mItemViewY = 0;
	}

	/**
	 * Creates a non-focusable popup that closes on outside touch; dismissal empties mPopupMenu,
	 * and an outside touch also clears the saved anchor. A queued auto-dismiss message is removed
	 * so it cannot close the new popup.
	 */
	public PopupWindow getPopupInstance(View popupView, int popupWidth, int popupHeight)
	{
		PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);

		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override public void onDismiss()
			{
				mPopupMenu = null;

				mbDismissPopup = false;
			}
		});
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_OUTSIDE){
					mPopupMenu.dismiss();

					tempVariableInit();
				}
				return false;
			}
		});


		mHandler.removeMessages(POPUPMENU_DISMISS);

		return popupWindow;
	}

	/**
	 * Positions from the coordinates saved in mItemViewX/Y, not the anchor's current location.
	 * Portrait puts the popup above the item and keeps it 2.5 dp inside the screen sides.
	 * Landscape puts it right of the item, inside the list's top and bottom. Types other than 0, 2
	 * and 3 leave location untouched.
	 */
	public void getPopupLocationOnScreen(int[] location, View itemView, int popupWidth, int popupHeight, int type)
	{
		if(itemView != null)
		{
			int[] itemViewLocation = {mItemViewX, mItemViewY};
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

			if(type == 0)
			{
				if(mPSlideList.isShown())
				{
					int margin = Utils.dipToPixel(this, 5);
					int leftBoundary = Utils.dipToPixel(this, 2.5f);
					int rightBoundary = screenWidth - Utils.dipToPixel(this, 2.5f);

					location[0] = itemViewLocation[0];
					location[1] = itemViewLocation[1] - popupHeight - margin;

					// Example: screen 1080, popup 654, item x 600: the right edge 1254 passes the
					// boundary 1075, so x becomes 421.
					if(location[0] < leftBoundary)
					{
						location[0] = leftBoundary;
					}
					else if(location[0] + popupWidth > rightBoundary)
					{
						location[0] = rightBoundary - popupWidth;
					}
				}
				else if(mLSlideList.isShown())
				{
					int margin = Utils.dipToPixel(this, 5);
					int[] listViewLocation = new int[2];
					mLSlideList.getLocationOnScreen(listViewLocation);

					int upperBoundary = listViewLocation[1];
					int lowerBoundary = listViewLocation[1]+mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);

					location[0] = itemViewLocation[0] + itemView.getWidth() + margin;
					location[1] = itemViewLocation[1];

					if(location[1] + popupHeight > lowerBoundary)
					{
						location[1] = lowerBoundary - popupHeight;
					}
					else if(location[1] < upperBoundary)
					{
						location[1] = upperBoundary;
					}
				}
			}
			else if(type == 2 || type == 3)
			{
				if(mPSlideList.isShown())
				{
					int margin = Utils.dipToPixel(this, 7.5f);
					int leftBoundary = Utils.dipToPixel(this, 2.5f);
					int rightBoundary = screenWidth - Utils.dipToPixel(this, 2.5f);

					location[0] = itemViewLocation[0];
					location[1] = itemViewLocation[1] - popupHeight - margin;

					if(location[0] < leftBoundary)
					{
						location[0] = leftBoundary;
					}
					else if(location[0] + popupWidth > rightBoundary)
					{
						location[0] = rightBoundary - popupWidth;
					}
				}
				else if(mLSlideList.isShown())
				{
					int margin = Utils.dipToPixel(this, 5);
					int[] listViewLocation = new int[2];
					mLSlideList.getLocationOnScreen(listViewLocation);

					int upperBoundary = listViewLocation[1];
					int lowerBoundary = listViewLocation[1]+mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);

					location[0] = itemViewLocation[0] + itemView.getWidth() + margin;
					location[1] = itemViewLocation[1];

					if(location[1] < upperBoundary)
					{
						location[1] = upperBoundary;
					}
					else if(location[1] + popupHeight > lowerBoundary)
					{
						location[1] = lowerBoundary - popupHeight;
					}
				}
			}
		}
	}

	/**
	 * A visible note panel is resized to the new orientation's height.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(mSlideNote.getVisibility() == View.VISIBLE)
		{
			setSlideNoteBodyHeight(newConfig.orientation);
		}
	}

	/**
	 * Changes the height in the existing layout params of the note body.
	 */
	private void setSlideNoteBodyHeight(int orientation){
		// Set Slide Note Body Height
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSlideNoteLayout.getLayoutParams();
			lp.height = mSlideNoteLayoutPortraitHeight;
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSlideNoteLayout.getLayoutParams();
			lp.height = mSlideNoteLayoutLandScapeHeight;
		}
	}

	/**
	 * Copies the selected slide (1-based) and enables paste, like the popup's copy item.
	 */
	public void copyCurrentSlideByShorcut()
	{
		mEvInterface.ISlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
		mbPaste = true;
	}

	/**
	 * view mode를 orientation에 따라 한장씩/continue 보기로 전환.
	 */
	public void prepareChangeScreen(){
		// Same re-application as message 5 in ActivityMsgProc: runs only in portrait with a
		// pending update, keeps single slide while the note is open, and otherwise restores the
		// continuous-view preference.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
		{
			mbScreenModeUpdate = false;
			if(mSlideNote.getVisibility() == View.VISIBLE)
			{
			    // slide note는 edittext를 사용하고 focus 제거에 따라 editing 주변처리가 복잡해지므로, 한장씩 보기로 제어.
				mEvInterface.ISetScreenMode( 1 );
			}
			else
			{
				if(mbContinueMode)
				{
					mEvInterface.ISetScreenMode( 0 );
					isScroll(true);
				}
				else
				{
					mEvInterface.ISetScreenMode( 1 );
					isScroll(false);
				}
			}
		}
	}

	/**
	 * Meta bit 1 is SHIFT and 0x1000 CTRL; the CTRL test has no effect. D copies the slide, M
	 * opens the new-slide picker, F5 starts the show at page 0, and Shift+F5 starts it at the
	 * selected slide.
	 */
	@Override public void functionOfShortcuts(KeyEvent event) {
		if((event.getMetaState() & 0x1000) != 0){
			//CTRL
		}

		boolean bShift = false;
		if((event.getMetaState() & 1) != 0){
			//SHIFT
			bShift = true;
		}

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_D:
			copyCurrentSlideByShorcut();
			break;
		case KeyEvent.KEYCODE_M:
			inputNewSlideByShortcut();
			break;
		case KeyEvent.KEYCODE_F5:
			if(!bShift)
				onSlideShowActivity(0);
			else
				onSlideShowActivity(mSlideDragNDropAdapter.getSelectedPosition()+1);
			break;
		}
	}

	/**
	 * Same layout picker as onClickAdd, but it does not hide the keyboard, cache template fields
	 * or attach the template touch listener.
	 */
	public void inputNewSlideByShortcut() {
		onStopVideo();

		if(mPopupLayout != null && mPopupLayout.isShowing())
		{
			mPopupLayout.dismiss();
			mPopupLayout = null;

			mbDismissPopup = true;
		}
		else if(mPopupLayout == null)
		{
			boolean isPPTX = (getDocExtensionType() == 19);
			boolean isPPT = (getDocExtensionType() == 1);

			if(isPPTX || isPPT)
			{
				if(getIsEncryptDoc())
				{
					Toast.makeText(this, getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
				}
				else if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = null;

					if (isPPTX) {
						popupView = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
						mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284), Utils.dipToPixel(this, 289.5f));
					} else if (isPPT) {
						popupView = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
						mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284), Utils.dipToPixel(this, 219));
					}

					mbMasterSlideImage = true;

					mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
					if(mMasterSlideImage != null)
					{
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template01)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template02)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template04)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template06)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template07)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template10)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template11)).setMasterImage(
								mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);

						if(isPPTX)
						{
							((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template03)).setMasterImage(
									mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template05)).setMasterImage(
									mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template08)).setMasterImage(
									mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)popupView.findViewById(R.id.slide_layout_template09)).setMasterImage(
									mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
						}
					}
					mbMasterSlideImage = false;

					mPopupLayout.setBackgroundDrawable(new BitmapDrawable());
					mPopupLayout.setOutsideTouchable(true);
					mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							mAddSlideBtn_landscape.setSelected(false);
							mAddSlideBtn_portrait.setSelected(false);

							mPopupLayout = null;

							mbDismissPopup = true;
						}
					});

					mbAddSlideAndChangeLayout = true;

					if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					{
						mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM|Gravity.LEFT, Utils.dipToPixel(this, 64), Utils.dipToPixel(this, 0));
						mAddSlideBtn_landscape.setSelected(true);
					}
					else
					{
						mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM|Gravity.RIGHT, Utils.dipToPixel(this, 0), Utils.dipToPixel(this, 100));
						mAddSlideBtn_portrait.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Shows a maximum-length warning whenever the text reaches 1024 characters in edit mode;
	 * isKeyboardInput is switched off by getSlideNoteString while it sets the text.
	 */
	public class SlideNoteTextWatcher implements TextWatcher
	{
		public boolean isKeyboardInput = true;
		boolean showToastOnce = false;

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(s.length() >=1024 && IsViewerMode() == false){
				onToastMessage(R.string.dm_slide_note_maxlength_warning, Gravity.CENTER);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!isKeyboardInput){

			}
		}
	}
	SlideNoteTextWatcher mSlideNoteTextWatcher = new SlideNoteTextWatcher();

	public void removeHanderMessage()
	{
		mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
	}

	/**
	 * Stops the temp-save runnable only when both the handler and the runnable exist.
	 */
	private void removeTempSaveMessageHandler()
	{
		if(tempSaveMessageHandler != null && mTempSaveTimerRun != null)
		{
			// remove tempsave
			tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
		}
	}

	/**
	 * Blocks or allows text input in the document view; set while the slide show runs.
	 */
	private void setDisableInputMode(boolean set){

		mView.setDisableTextInput(set);
	}

	/**
	 * In portrait, content search hides the panel but keeps its open flag.
	 */
	@Override
	protected void onContentSearchStart()
	{
		if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
			onHidePSlideManage(false);
	}

	/**
	 * Receives view setting results for dialog id 48. A missing key leaves that option unchanged,
	 * and each option is toggled only when it differs from the current state.
	 */
	private Handler mDlgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 48:
			{
				Bundle bundle = msg.getData();

				Boolean isSingleSlideViewChecked = (Boolean)bundle.get( "SINGLE_SLIDE_VIEW" );
				boolean isContinueModeChecked = false;

				// The checkbox means single-slide view, so its value is inverted to compare with
				// mbContinueMode.
				if ( isSingleSlideViewChecked != null ) {
					if ( ! isSingleSlideViewChecked.booleanValue() )
						isContinueModeChecked = true;
					else isContinueModeChecked = false;
				}

				Boolean isSmartGuideChecked = (Boolean)bundle.get( "SMART_GUIDE" );
				Boolean isSpellChecked = (Boolean)bundle.get( "SPELL_CHECK" );

				if ( isSingleSlideViewChecked != null && mbContinueMode != isContinueModeChecked )
					onChangeScreenMode();

				if ( isSmartGuideChecked != null && mbSmartGuides != isSmartGuideChecked.booleanValue() )
					onSmartGuides();

				if ( isSpellChecked != null && mbSpellCheck != isSpellChecked.booleanValue() )
					onSpellCheck();
			}
			break;
			default:
				break;
			}
		}
	};
}
