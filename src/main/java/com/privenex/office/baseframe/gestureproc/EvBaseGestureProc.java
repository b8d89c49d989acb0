/*
 * Provides the shared touch, key and overlay logic that concrete gesture processors extend for a
 * document view. The constructor installs an EvAdvanceGestureDetector as the view's touch
 * listener. Gesture callbacks such as fling, tilt and touch-down become calls on the engine
 * interface or numbered messages to the EvGestureCallback. Scroll-related callback IDs start a
 * Timer-driven PageInfoTask that shows the page or zoom overlay and the scroll bars, then fades
 * the bars out through a Handler, while onDraw paints them with the shared mScrollBarAlpha.
 * TransformInfoLayout turns object editing ranges into size, position or angle labels, and
 * Gesturefinalize detaches the listeners and nulls the shared references at teardown.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privenex.common.control.custom.PageInfoTextView;
import com.privenex.common.control.custom.TransformInfoTextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.porting.EvAdvanceMotionDetector;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the constant interfaces lets subclasses use their constants unqualified. Subclasses
 * must supply the abstract touch handlers and the two-argument getScrollBarRect.
 */
public abstract class EvBaseGestureProc implements EvAdvanceGestureDetector.OnEvGestureListener, EvAdvanceMotionDetector.OnEvMotionListener, 
				E, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_SCROLL_COMMAND_TYPE,
				E.EV_SCROLL_FACTOR_TYPE, E.EV_HID_ACTION, EvBaseE.EV_TABLE_DRAW, E.EV_CHAR_INPUT, E.EV_VKEYS, E.EDVA_PAGE_INFO_TYPE, 
				E.EV_GUI_EVENT, EvGestureCallback.msg, E.EV_PDF_SMOOTH_DEBUG {
	
	/**************************************************************************
	* protected member variable
	**************************************************************************/
	protected EvBaseViewerActivity 			mActivity 			= null; 
	/**
	 * Receives numbered activity messages: 2 from the fade task and the page-info hide step, 3 on
	 * touch-down, 12 and 5 around surface changes, and 8, 10 and 44 for the document events.
	 */
	protected EvGestureCallback				mCallbackListener 	= null;
	protected View 							mView 				= null;
	/**
	 * 0 hides the page overlay, 1 shows the page number, and any other non-zero value shows the
	 * zoom ratio; see getPageInfoType and PageInfoLayout.setText.
	 */
	protected int							mPageInfoType 		= 0;
	protected EvAdvanceGestureDetector 		mAdvGestureDetector = null;
	protected EvAdvanceMotionDetector 		mAdvMotionDetector 	= null;
	/**
	 * Non-null only while a PageInfoTask is scheduled; every path that starts a new task cancels
	 * and nulls the previous timer first, so at most one fade runs at a time.
	 */
	protected Timer							mPageInfoTimer 		= null;
	protected PageInfoLayout				mPageInfo 			= null;
	/**
	 * Fully opaque start value for the bars; PageInfoTask resets mScrollBarAlpha to this each time
	 * it is constructed.
	 */
	protected final int 	mInitialScrollBarAlpha = 230;
	/**
	 * Written by the fade task and read by drawScrollBar, so the fade progresses on each repaint.
	 */
	protected int 			mScrollBarAlpha = mInitialScrollBarAlpha;
	/**
	 * Set by setPageInfoTimer and cleared when the fade task ends; onDraw draws bars only while it
	 * is true.
	 */
	protected boolean 		mbScrollbar = false; 
	
	/**
	 * Bar width in pixels; also subtracted from the outlines in getScrollBarRect so the two bars
	 * do not overlap in the corner.
	 */
	protected final float	mScrollBarThickness 		= 10.f; 
	/**
	 * Lower limit on a bar's length in pixels, so a very long document still gives a grabbable
	 * bar.
	 */
	protected final float	mScrollBarMinSize 			= 30.f; 
	protected final float	mScrollBarMargin 			= 4.f; 
	protected TransformInfoLayout			mTransformInfo 		= null;
	
	protected EvObjectProc  				mEvObjectProc		= null;
	
	/**************************************************************************
	* member variable
	**************************************************************************/
	public PopupMenuWindow					mPopupMenu			= null;
	public SpellCheckPopupWindow			mSpellPopupMenu			= null;
	public TouchTableMenuWindow				mTouchTableMenuWindow			= null;
	/**
	 * Shared by all instances; computed once as 14 dip in OnSurfaceChanged, where it is the height
	 * threshold below which resize requests are ignored.
	 */
	static int								SHEET_COLUMN_LINE_HEIGHT = 0;	// 시트 컬럼 열 높이
	/**
	 * Centre of the pinch gesture, used by onMotionTilt as the zoom anchor.
	 */
	protected PointF	mScaleTouchPreCenter		= new PointF(0.f, 0.f);
	protected float		mScaleTouchPreSpace 		= 1.f;				// previous space
	/**
	 * onMotionTilt rebases both begin values after each tilt step so a pinch continuing afterwards
	 * starts from the tilted scale.
	 */
	protected float		mScaleTouchBeginSpace 		= 1.f;				// begin scale-touch space 
	protected int		mScaleTouchBeginScale 		= 0;				// begin scale-touch scale
	protected int		mGyroTiltCurrentValue 		= 0;
	/**
	 * Tilt values with magnitude of 5 or less are ignored in onMotionTilt.
	 */
	protected final int	GYRO_TILT_THRESHOLD 		= 5;
	protected long 		mGyroPreviousTime 			= 0;

	/**
	 * Values for mTouchStatus; subclasses set them as gestures progress and OnSurfaceChanged
	 * resets to GESTURE_NONE after ending a pen stroke.
	 */
	public final int	GESTURE_NONE = 0;
	public final int	GESTURE_DOWN = 1;
	public final int	GESTURE_DRAG = 2;
	public final int	GESTURE_PINCH_ZOOM = 3; // pinch zoom
	public final int	GESTURE_FLING = 4;
	public final int	GESTURE_LATE_DRAG = 5;	// delay drag
	public final int	GESTURE_DOUBLE_TAP = 6;
	public final int	GESTURE_LONG_PRESS = 7;
	public final int	GESTURE_CHANGE_SCALE_DOWN = 8;
	public final int	GESTURE_MULTI_TOUCH_MOVE = 9;
	public final int	GESTURE_PEN_PANNING = 10;
	public final int	GESTURE_PEN_SCALE = 11;
	public final int	GESTURE_CHANGE_SCALE = 12;
	public final int	GESTURE_CHANGE_SCALE_END = 13;
	
	protected int mTouchStatus = GESTURE_NONE;
	
	/**
	 * Values for mActionMode; setActionMode derives pen mode, flick and scale-touch flags from
	 * them.
	 */
	public static final int		NORMAL_MODE = 0;
	public static final int 	FIND_MODE = 1;
	public static final int 	WORD_MEMO_MODE = 2;
	public static final int 	WORD_TTS_MODE = 3;
	public static final int 	FREE_SHAPE_DRAWING_MODE = 4;
	public static final int 	FREEDRAW_MARK_MODE = 5;
	public static final int 	FREEDRAW_MARK_OPTION_MODE = 6;
	public static final int 	FREEDRAW_PANNING_MODE = 7;
	public static final int 	FREEDRAW_ERASER_MODE = 8;
	public static final int 	TABLE_DRAW_MODE = 9;
	public static final int 	RULERBAR_MODE = 10;
	public static final int		LASSO_MODE = 11;
	public static final int		INFRAPENDRAW_PEN_MODE = 12;
	public static final int		INFRAPENDRAW_LASSO_MODE = 13;
	public static final int		INFRAPENDRAW_ERASE_MODE = 14;
	public static final int		INSERT_FREEFORM_SHAPES_MODE = 15;
	public static final int		POINTER_DRAW_MODE = 16;
	public static final int		PANNING_MODE = 17;
	
	protected int mActionMode = NORMAL_MODE;
	/**
	 * Both flags are reset to true by setActionMode and cleared only for
	 * INSERT_FREEFORM_SHAPES_MODE; onFling checks mbFlickEnable before flicking.
	 */
	protected boolean mbFlickEnable = true;
	protected boolean mbScaleTouchEnable = true;
	public boolean mIsMultiSelectionMode = false;
	public boolean mIsCroppingMode = false;
	protected PointerDrawView mPointerView = null;
	
	/**
	 * Runs on the Timer's own thread every 50 ms and posts the real work to mPageInfoHandler, so
	 * alpha changes and callbacks happen on the thread that created that Handler.
	 */
	class PageInfoTask extends TimerTask {
		
		/**
		 * Timing is measured from mStartTime: before 650 ms nothing changes, 650 to 850 ms the
		 * bars fade, up to 1500 ms they stay invisible, and from 1500 ms the task stops and hides
		 * the page overlay.
		 */
		protected final long	mInfoInterval = 1500L;
		protected final long	mScrollBarInterval = 650L;
		protected final long	mAnimInterval = 200L; // 0.2
		/**
		 * Alpha lost per millisecond of fade: 230 / 200 = 1.15, so the bars reach 0 exactly 200 ms
		 * after the fade starts.
		 */
		protected final float	mMinusRatio   = ( mInitialScrollBarAlpha - 0 ) / ( (float) mAnimInterval  );

		long mStartTime = 0;

		PageInfoTask( long startTime )
		{
			mStartTime = startTime;
			// Restarting a task makes the bars fully visible again even if a previous fade had
			// dimmed them.
			mScrollBarAlpha = mInitialScrollBarAlpha;
		}
		
		@Override
		public void run() {
			// Clears pending posts before adding a new one, so a slow handler does not pile up
			// several runnables from successive ticks.
			if ( mPageInfoHandler.hasMessages( 0 ) )
			{
				mPageInfoHandler.removeCallbacksAndMessages( null );
			}
			mPageInfoHandler.post(new Runnable() {
				@Override
				public void run() {
					long diffTime = System.currentTimeMillis() - mStartTime;
					if ( diffTime >= mScrollBarInterval )
					{
						if ( diffTime < mInfoInterval )
						{
							// fade the scroll bar out
							if ( diffTime > mScrollBarInterval && diffTime < mAnimInterval + mScrollBarInterval )
							{
								// Example: at diffTime 750 the alpha is 230 - (750 - 650) * 1.15 =
								// 115.
								mScrollBarAlpha = (int)(  mInitialScrollBarAlpha - ( ( diffTime - mScrollBarInterval ) * mMinusRatio ) );
								try
								{
									// A NullPointerException here, such as after Gesturefinalize
									// nulled the callback, is taken as a sign to stop the timer
									// instead of letting the task keep firing.
									mCallbackListener.ActivityMsgProc( 2, 0, 0, 0, 0, null);
								}
								catch ( NullPointerException e )
								{
									if ( mPageInfoTimer != null )
									{
										mPageInfoTimer.cancel();
										mPageInfoTimer = null;
									}
								}

							}
							else
							{
								// Past the fade window the alpha is pinned to 0 but the callback
								// is still notified on each tick until 1500 ms.
								mScrollBarAlpha = 0;
								try
								{
									mCallbackListener.ActivityMsgProc( 2, 0, 0, 0, 0, null);
								}
								catch ( NullPointerException ex )
								{
									if ( mPageInfoTimer != null )
									{
										mPageInfoTimer.cancel();
										mPageInfoTimer = null;
									}
								}
							}
						}
						else
						{
							// End of the sequence: the timer cancels itself, bars stop being
							// drawn, and setPageInfoType(0) queues the overlay hide.
							mScrollBarAlpha = 0;
							if ( mPageInfoTimer != null )
							{
								mPageInfoTimer.cancel();
								mPageInfoTimer = null;
							}
							mbScrollbar = false;
							setPageInfoType(0);
						}
					}
				}
			} );
		}
	}
	
	/**
	 * Re-measures the action bar popup menu's height if it is currently showing; any exception
	 * during the lookup is swallowed.
	 */
	Handler mMenuPopupRefresher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try
			{
				if ( mActivity != null && 
						mActivity.getMainActionBar() != null )
				{
					if ( mActivity.getMainActionBar().getPopupMenu() != null )
					{
						if ( mActivity.getMainActionBar().getPopupMenu().isShowing() )
						{
							mActivity.getMainActionBar().getPopupMenu().refreshHeight();
						}
					}
				}
			}
			catch ( Exception e )
			{
			}
		}
	};	
	
	/**
	 * Bound to the looper of the thread that constructs this object; PageInfoTask relies on it to
	 * get off the Timer thread.
	 */
	Handler mPageInfoHandler = new Handler();
	protected EvInterface mEvInterface = EvInterface.getInterface();
	
	/**
	 * Fills horRect and verRect with the bars to draw; implementations can delegate to the final
	 * six-argument overload below.
	 */
	protected abstract void getScrollBarRect( RectF horRect, RectF verRect );
	
	protected View getView() {
		return mView;
	};
	
	public int getTouchStatus() {
		return mTouchStatus;
	}
	
	public EvObjectProc getObjectProc() {
		return mEvObjectProc;	
	}
	
	/**
	 * Detaches the touch and key listeners first so no events reach this object while its helpers
	 * are finalized, then nulls the references so the activity and view can be released.
	 */
	public void Gesturefinalize() {
		mView.setOnTouchListener( null );
		mView.setOnKeyListener( null );
		if ( mAdvMotionDetector != null ) {
        	mAdvMotionDetector.Motionfinalize();
        }
		if ( mAdvGestureDetector != null ) {
			mAdvGestureDetector.AdvanceGesturefinalize();
		}
		if ( mPageInfo != null ) {
			mPageInfo.PageInfofinalize();
		}
		if ( mTransformInfo != null ) {
			mTransformInfo.TransformInfofinalize();
		}
		if ( mEvObjectProc != null ) {
			mEvObjectProc.EvObjectProcfinalize();
			mEvObjectProc = null;
		}
		if ( mPopupMenu != null ) {
			mPopupMenu.finalizePopupMenuWindow();
			mPopupMenu = null;
		}
		
		mAdvMotionDetector = null;
		mAdvGestureDetector = null;
		mEvInterface = null;
		mCallbackListener = null;
		mView = null;
		mPageInfo = null;
		mTransformInfo = null;
		mActivity = null;
	}
	
	/**
	 * Page-number or zoom-percentage overlay inflated into the activity's pageinfo frame;
	 * visibility changes go through mHandler so callers on any thread are serialized on its
	 * looper.
	 */
	public class PageInfoLayout {

		protected static final int			PAGEINFO_INVISIBLE 	= 0;
		protected static final int			PAGEINFO_VISIBLE 	= 1;
		protected static final int			PAGEINFO_SETTEXT 	= 2;

		protected Activity 					mActivity = null;
		protected FrameLayout 				mPageInfoLayout = null;
		protected PageInfoTextView 			mPageInfoTextView = null;
		protected LinearLayout 				mPageInfoPage = null;
			
		/**
		 * Message 0 hides the overlay and notifies the callback with message 2, 1 shows it, and 2
		 * refreshes the text only.
		 */
		protected Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PAGEINFO_INVISIBLE:
					if ( mPageInfo != null ) {
						mPageInfo.setVisibility(View.GONE);
					}
					if ( mCallbackListener != null ) {
						mCallbackListener.ActivityMsgProc( 2, 0, 0, 0, 0, null );
					}
					break;
				case PAGEINFO_VISIBLE:
					if ( mPageInfo != null ) {
						mPageInfo.setVisibility(View.VISIBLE);
					}
					break;
				case PAGEINFO_SETTEXT:
					if ( mPageInfo != null ) {
						mPageInfo.setText();
					}
				default:
					break;
				}
			}		
			};	
		
		/**
		 * The activity must already contain the pageinfo frame, since the layout is inflated
		 * straight into it.
		 */
		public PageInfoLayout( Activity activity ) {
			mActivity = activity;
			
			mPageInfoLayout = (FrameLayout)activity.findViewById(R.id.pageinfo);
			mActivity.getLayoutInflater().inflate(R.layout.page_zoom_info, mPageInfoLayout);
			
			mPageInfoTextView = (PageInfoTextView) mPageInfoLayout.findViewById(R.id.page_info_textview);
			mPageInfoPage = (LinearLayout) mPageInfoLayout.findViewById(R.id.page_info);
		};	
			
		/**
		 * Removes pending messages so no queued show, hide or text update touches the emptied
		 * layout.
		 */
		public void PageInfofinalize() {
			mActivity = null;
			mPageInfoLayout.removeAllViews();
			mPageInfoLayout = null;
			
			if ( mHandler != null ) {
				mHandler.removeCallbacksAndMessages( null );
			}
		};

		private void setText( ) {
			if ( mEvInterface != null )
			{
				EV.CONFIG_INFO configInfo = mEvInterface.IGetConfig();
				int nCurPage = configInfo.nCurPage;
				int nTotalPage = configInfo.nTotalPages;
				// Leaves the previous text in place when the engine reports no current or total
				// page.
				if ( nCurPage <= 0 || nTotalPage <= 0 ) return;
				// 1 : page info, otherwise zoom ratio
				if ( mPageInfoType == 1 )
				{
					String curPage = Integer.toString(nCurPage);
					curPage += "/";
					mPageInfoTextView.setTextPageInfo(curPage , Integer.toString(nTotalPage));
		            
					mPageInfoTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					// Zoom ratio is divided by 100 for display; for example nZoomRatio 15000 shows
					// "150%".
					mPageInfoTextView.setTextPageInfo(Integer.toString(configInfo.nZoomRatio / 100) + "%", null); 
					mPageInfoTextView.setVisibility(View.VISIBLE);
				}
			}
		};	
			
		/**
		 * Value 0 is View.VISIBLE, so the text is refreshed just before the overlay appears.
		 */
		private void setVisibility( int visibility ) {
			if (visibility == 0)
				setText();
			
			if (mPageInfoLayout != null)
				mPageInfoLayout.setVisibility( visibility );
		};
	};
	
	/**
	 * Overlay that shows object dimensions, position or rotation while an object is being edited.
	 */
	public class TransformInfoLayout implements E.EV_OBJECT_EDITING_TYPE {

		protected static final int			TRANSFORMINFO_INVISIBLE = 0;
		protected static final int			TRANSFORMINFO_VISIBLE 	= 1;
		protected static final int			TRANSFORMINFO_SETTEXT 	= 2;

		protected Activity 					mActivity = null;
		protected FrameLayout 				mTransformInfoLayout = null;
		protected TransformInfoTextView 	mTransformInfoTextView = null;
		
		public final static int TRANSFORMINFO_WIDTH        = 1;
		public final static int TRANSFORMINFO_HEIGHT       = 2;
		public final static int TRANSFORMINFO_WIDTHHEIGHT  = 3;
		public final static int TRANSFORMINFO_ROTATE       = 4;

		// display type (WIDTH/HEIGHT/WIDTH and HEIGHT)
		protected int mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
		
		/**
		 * Same message scheme as PageInfoLayout, except hiding uses INVISIBLE and sends no
		 * callback.
		 */
		protected Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TRANSFORMINFO_INVISIBLE:
					if ( mTransformInfo != null ) {
						mTransformInfo.setVisibility(View.INVISIBLE);
					}
					break;
				case TRANSFORMINFO_VISIBLE:
					if ( mTransformInfo != null ) {
						mTransformInfo.setVisibility(View.VISIBLE);
					}
					break;
				case TRANSFORMINFO_SETTEXT:
					if ( mTransformInfo != null ) {
						mTransformInfo.setText();
					}
				default:
					break;
				}
			}		
			};	
		
		public TransformInfoLayout( Activity activity ) {
			mActivity = activity;
			
			mTransformInfoLayout = (FrameLayout)activity.findViewById(R.id.transform_info);
			mActivity.getLayoutInflater().inflate(R.layout.transform_info_layout, mTransformInfoLayout);
						
			mTransformInfoTextView = (TransformInfoTextView) mTransformInfoLayout.findViewById(R.id.transform_info_textview);
		};	
			
		public void TransformInfofinalize() {
			mActivity = null;
			mTransformInfoLayout.removeAllViews();
			mTransformInfoLayout = null;
			
			if ( mHandler != null ) 
				mHandler.removeCallbacksAndMessages( null );
		};
	
		// display strings (WIDTH and HEIGHT)
		private String mString1;
		private String mString2;
		/**
		 * Each known type makes the text view visible before setting its text; mString2 is shown
		 * only for the width-and-height type, and unknown types hide the text view.
		 */
		private void setText( ) {
			switch (mTransformInfoType) {
			case TRANSFORMINFO_WIDTH: 
				if (mTransformInfoTextView.getVisibility() != View.VISIBLE)
					mTransformInfoTextView.setVisibility(View.VISIBLE);
				mTransformInfoTextView.setTextTransform(mString1, null);
				break;
			case TRANSFORMINFO_HEIGHT: 
				if (mTransformInfoTextView.getVisibility() != View.VISIBLE)
					mTransformInfoTextView.setVisibility(View.VISIBLE);
				mTransformInfoTextView.setTextTransform(mString1, null);
				break;
			case TRANSFORMINFO_WIDTHHEIGHT: 
				if (mTransformInfoTextView.getVisibility() != View.VISIBLE)
					mTransformInfoTextView.setVisibility(View.VISIBLE);
				mTransformInfoTextView.setTextTransform(mString1, mString2);
				break;
			case TRANSFORMINFO_ROTATE: 
				if (mTransformInfoTextView.getVisibility() != View.VISIBLE)
					mTransformInfoTextView.setVisibility(View.VISIBLE);
				mTransformInfoTextView.setTextTransform(mString1, null);
				break;
			default :
				if (mTransformInfoTextView.getVisibility() != View.GONE)
					mTransformInfoTextView.setVisibility(View.GONE);
				break;
			}
		};	
			
		/**
		 * Value 0 is View.VISIBLE, so the label text is rebuilt before the layout is shown.
		 */
		private void setVisibility( int visibility ) {
			if (visibility == 0)
				setText();
			if (mTransformInfoLayout != null)
				mTransformInfoLayout.setVisibility( visibility );
		};
		
		/* set EDIT_OBJECT_RANGE for PDF */
		public void setPDFParam(EV.EDITOR_OBJECT_POINTARRAY param) {
			// Uses startPointFromPage directly as tenths of a centimetre, without the
			// screen-to-size scaling that setParam applies.
			EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE r = param.ptObjRange;

					
			switch (r.eEditing) {
			case 1:
				mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
				
				int temp_i = r.startPointFromPage.x;
				// Example: x 125 becomes 12.5 and shows "X : 12.5cm".
				String temp_s = Float.toString((float) temp_i / 10);	
				mString1 = "X : " + temp_s + "cm";
				
				
				temp_s = Float.toString((float) r.startPointFromPage.y / 10);
				mString2 = "Y : " + temp_s + "cm";
								
				break;
			default:
				mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
				
				temp_i = r.startPointFromPage.x;
				temp_s = Float.toString((float) temp_i / 10);	
				mString1 = "W : " + temp_s + "cm";
				
				
				temp_s = Float.toString((float) r.startPointFromPage.y / 10);
				mString2 = "H : " + temp_s + "cm";
				
				break;
					
			}
			
			// eEditing 0 hides the overlay; any other state shows it with the strings just built.
			if (r.eEditing == 0)
				setVisibility(View.GONE);
			else
			setVisibility( View.VISIBLE );
			
		}
		
		
		/* set EDIT_OBJECT_RANGE */
		public void setParam(EV.EDITOR_OBJECT_POINTARRAY param) {
			// Converts the engine's object range into label strings, chooses the label type from
			// the editing state and object type, then shows or hides the overlay.
			EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE r = param.ptObjRange;
		
			// object ending point
			Point endPoint   = r.endPoint;
			// object starting point
			Point staPoint   = r.startPoint;
			// object type 
			int type         = r.nObjectType;
			// Read here but not used by the branches below.
			int nObjectEditInfo         = r.nObjectEditInfo;
			
			// object Size
			Point oSize      = r.sObjectSize;
			// object current point
			Point fromPagePoint  = r.startPointFromPage;
			// object editStart point
			Point editingStart    = r.editingStartPoint;
			// object editEnd point
			Point editingEnd    = r.editingEndPoint;
			// object rotate angle
			int rotate     = param.ptObjRange.nEditingAngle;
			
			// eEditing condition display start
			boolean bShow = true;
			
			// screen pixels per object size unit
			float unit = ((float)(endPoint.x - staPoint.x)) / oSize.x;
			
			/** eEditing
			 * 0 : not editing
			 * 1 : moving
			 * 2 : scaling
			 * 3 : rotating
			 */
			switch (r.eEditing) {
			// Moving: position is the page point scaled to pixels, shifted by the drag offset
			// editingStart minus startPoint, and scaled back. Example: unit 2, page x 50, start x
			// 300, editing start x 340 gives (100 - 300 + 340) / 2 = 70, shown as "X : 7.0cm".
			case 1:
				mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
				
				// Adding 0.5 before the int cast rounds positive values to the nearest unit.
				int temp_i = (int) ((fromPagePoint.x * unit - staPoint.x + editingStart.x)/unit + 0.5);
				String temp_s = Float.toString((float) temp_i / 10);	
				mString1 = "X : " + temp_s + "cm";
				
				temp_i = (int) ((fromPagePoint.y * unit - staPoint.y + editingStart.y)/unit + 0.5);
				temp_s = Float.toString((float) temp_i / 10);
				mString2 = "Y : " + temp_s + "cm";
								
				break;
				
			// Scaling: the label depends on the object type, checked in the nested switch.
			case 2:
				switch(type) {
				// Type 9 shows the Euclidean length of the edit span. Example: spans 30 and 40
				// give 50; with unit 2 that is 25, shown as "L : 2.5cm".
				case 9:
					// line length
					
					int y_len = (editingEnd.y - editingStart.y);
					int x_len = (editingEnd.x - editingStart.x);
					
					double temp_d = Math.pow(x_len, 2) + Math.pow(y_len, 2);
					double line_len = Math.pow(temp_d, 0.5);
					
					mTransformInfoType = TRANSFORMINFO_WIDTH;
					
					temp_i = (int) ((line_len/unit + 0.5));
					temp_s = Float.toString((float) temp_i / 10);
					mString1 = "L : " + temp_s + "cm";
					
					break;
				// Type 11 shows only the vertical span and type 12 only the horizontal span, each
				// made positive so dragging up or left still gives a length.
				case 11:
					// vertical line
					
					mTransformInfoType = TRANSFORMINFO_WIDTH;
					
					temp_i = (int) (((editingEnd.y - editingStart.y)/unit + 0.5));
					if(temp_i < 0) temp_i = temp_i * -1;
					temp_s = Float.toString((float) temp_i / 10);
					mString1 = "H : " + temp_s + "cm";
					
					break;
				case 12:
					// horizontal line

					mTransformInfoType = TRANSFORMINFO_WIDTH;
					
					temp_i = (int) (((editingEnd.x - editingStart.x)/unit + 0.5));
					if(temp_i < 0) temp_i = temp_i * -1;
					temp_s = Float.toString((float) temp_i / 10);
					mString1 = "W : " + temp_s + "cm";
					
					break;
				default:
					// For type 2 the label is shown only when exactly one marking rectangle
					// exists; otherwise bShow stays false and the overlay is hidden.
					if ( type == 2 && r.nMarkingRectCount != 1 )
					{
						bShow = false;
						break;
					}
					
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;
					
					// Width and height each come from the edit span divided by unit, rounded and
					// made positive, then shown in tenths as centimetres.
					temp_i = (int) (((editingEnd.x - editingStart.x)/unit + 0.5));
					if(temp_i < 0) temp_i = temp_i * -1;
					temp_s = Float.toString((float) temp_i / 10);
					
					mString1 = "W : " + temp_s + "cm";
										
					temp_i = (int) (((editingEnd.y - editingStart.y)/unit + 0.5));
					if(temp_i < 0) temp_i = temp_i * -1;
					temp_s = Float.toString((float) temp_i / 10);
					mString2 = "H : " + temp_s + "cm";
					
					break;
				}
				break;
			// Rotating: shows the engine's angle as an integer followed by a degree sign.
			case 3:
				mTransformInfoType = TRANSFORMINFO_ROTATE;
				
				mString1 = Integer.toString(rotate) + 'º';
				
				break;
			case 0:
				break;
			}
			
			if (r.eEditing == 0 || bShow == false)
				setVisibility(View.GONE);
			else
				setVisibility( View.VISIBLE );
			
		};
	};
	
	/**
	 * Maps engine callback IDs to the overlay kind: 1 for page info, 2 for zoom ratio, 0 for
	 * anything else; setPageInfoTimer and dismissPageInfoTimer branch on that result.
	 */
	protected int getPageInfoType( int nCallBackID )
	{
		int infoId = 0;
		switch( nCallBackID )
		{				
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 27:
		case 61:
		case 284:
			// page info
			infoId = 1;
			break;
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
			// zoom ratio
			infoId = 2;
			break;
		default:
			break;
		}
		
		return infoId;
	}
	
	/**
	 * Default popup anchor; subclasses can return a real position.
	 */
	public int getXforPopup() {
		return 0;
	};
	
	public int getYforPopup() {
		return 0;
	};

	public abstract void onLongPress( MotionEvent e );
	public void onMotionTwoTapping() {};
	public void onMotionPanningGyro( final int x, final int y ){};
	public void cancelGesture(){
		if ( mAdvGestureDetector != null ) {
			mAdvGestureDetector.cancel();
		}
	}
	public boolean onBackPressed() {
		return false;
	};
	
	/**************************************************************************
	* OnMotionListener event
	**************************************************************************/
	public void onMotionTilt(final int nTilt) {
		// Tilt zoom only acts while a pinch is in progress, so tilting alone never changes the
		// zoom.
		if ( mTouchStatus == GESTURE_PINCH_ZOOM )
		{
			long gyroCurrentTime = System.currentTimeMillis();
			// Limits updates to one every 15 ms or more and ignores tilts within the threshold.
			if ( gyroCurrentTime - mGyroPreviousTime >= 15 && Math.abs( nTilt ) > GYRO_TILT_THRESHOLD ) {
				int nScale;
				EV.CONFIG_INFO info = getConfigInfo();
				// Example: nTilt 10 gives tilt 14, so zoom ratio 10000 becomes 10014 before
				// clamping to the engine's min and max zoom.
				int tilt = (int) (nTilt * 1.425f);

				nScale = info.nZoomRatio + tilt;
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);

				CMLog.d("EvBaseGestureProc", "tilt = " + tilt + " nScale = " + nScale );
				// Skips the engine call when clamping left the zoom unchanged, such as when
				// already at the limit.
				if (getConfigInfo().nZoomRatio != nScale) {
					mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)mScaleTouchPreCenter.x, (int)mScaleTouchPreCenter.y);
				}
				mGyroPreviousTime = System.currentTimeMillis();
				// change current space and scale
				mScaleTouchBeginSpace = mScaleTouchPreSpace;
				mScaleTouchBeginScale = nScale;
			}
		}
	};
	
	@Override
	public boolean onTouchDown(MotionEvent e) {
		
		// In find mode any disposable soft keyboard is hidden as soon as the user touches the
		// document.
		if ( mActivity != null && getActionMode() == FIND_MODE )
		{
			ImmManager.hideDisposableIme( mActivity );
		}
		
		mCallbackListener.ActivityMsgProc( 3, 0, 0, 0, 0, null);
		
		return true;
	}	
	
	public abstract boolean onTouchUp(MotionEvent e );
	public abstract boolean onDoubleTap(MotionEvent e );
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Marks the gesture as a fling even when flicking is disabled, so subclasses see the
		// status either way.
		mTouchStatus = GESTURE_FLING;
		
		// Velocity is inverted and scaled down before reaching the engine; example: velocityX 2200
		// gives vx -100.
		final int vx = (int) (velocityX * -1.f / 22.f);
		final int vy = (int) (velocityY * -1.f / 22.f);
		if ( mbFlickEnable )
		{
			mEvInterface.IFlick(vx, vy);
		}
		return true;
	}
	
	public abstract boolean onSingleTapConfirmed(MotionEvent e);
	public abstract boolean onDoubleTapConfirmed(MotionEvent e);
	
	/*
	 * e1  : first down event
	 * e2  : current move event
	 */
	public abstract boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY );
	public abstract void onCancel( MotionEvent e );
	/**************************************************************************
	* OnMotionListener event end
	**************************************************************************/
	
	public PointF getLastMotionPoint() 
	{
		// Reads the detector's last recorded coordinates, so it needs the detector to be set up,
		// which the constructor does.
		PointF pointF = new PointF();
		pointF.x = mAdvGestureDetector.getLastMotionX();
		pointF.y = mAdvGestureDetector.getLastMotionY();
		
		return pointF;
	}
	
	public EV.CONFIG_INFO getConfigInfo() {
		return mEvInterface.EV().getConfigInfo();
	}
	
	/**
	 * Removes pending show or hide messages before sending the new one, so only the latest request
	 * takes effect; a NullPointerException when mPageInfo is null is ignored.
	 */
	protected void setPageInfoType( int pageInfoType )
	{
		mPageInfoType = pageInfoType;
		
		try
		{
			mPageInfo.mHandler.removeMessages( PageInfoLayout.PAGEINFO_INVISIBLE );
			mPageInfo.mHandler.removeMessages( PageInfoLayout.PAGEINFO_VISIBLE );
			if ( mPageInfoType != 0 ) {
				mPageInfo.mHandler.sendEmptyMessage( PageInfoLayout.PAGEINFO_VISIBLE );
			}
			else {
				mPageInfo.mHandler.sendEmptyMessage( PageInfoLayout.PAGEINFO_INVISIBLE );
			}
		}
		catch ( NullPointerException e )
		{
		}

	}
	
	/**
	 * Places scroll bars inside a margin-inset outline, with start proportional to the scroll
	 * offset and length proportional to the visible fraction of the document. A rectangle of
	 * (-1,-1,-1,-1) marks a bar that is not needed.
	 */
	protected final void getScrollBarRect( RectF h, RectF v, float x, float y, float docWidth, float docHeight )
	{
		// Screen size comes from the view, so this must run after layout gives the view its size.
		RectF screenRect = new RectF( 0, 0, getView().getWidth(), getView().getHeight() );
		EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		
		// horizontal bar, not shown in reflow mode
		if ( docWidth > screenRect.width() && info.nReflowState == 0 )
		{
			// The horizontal outline stops one bar thickness short on the right, leaving room for
			// the vertical bar.
			RectF scrollBarHOutline = new RectF( mScrollBarMargin, mScrollBarMargin, screenRect.right - mScrollBarMargin - mScrollBarThickness, screenRect.bottom - mScrollBarMargin );
			float horizentalSx = scrollBarHOutline.left + scrollBarHOutline.width() * x / docWidth;
			float horizentalSy = scrollBarHOutline.bottom - mScrollBarThickness;
			float horizentalWidth = scrollBarHOutline.width() * screenRect.width() / docWidth;
			// Short bars are lengthened to 30 px, and the start is pulled back when start plus 30
			// would pass the outline's end.
			if ( horizentalWidth < mScrollBarMinSize )
				horizentalWidth = mScrollBarMinSize;
			if ( mScrollBarMinSize + horizentalSx > scrollBarHOutline.right )
				horizentalSx = scrollBarHOutline.right - mScrollBarMinSize;
			h.set( horizentalSx, horizentalSy, horizentalSx + horizentalWidth, mScrollBarThickness + horizentalSy );
		}
		else
		{
			h.set( -1, -1, -1, -1 );
		}
		
		// vertical bar
		if ( docHeight > screenRect.height() )
		{
			// Example: view 1000x2000, document height 4000, y 1000 gives outline height 1982, top
			// 4 + 1982 * 1000 / 4000 = 499.5, length 991, and x from 986 to 996.
			RectF scrollBarVOutline = new RectF( mScrollBarMargin, mScrollBarMargin, screenRect.right - mScrollBarMargin, screenRect.bottom - mScrollBarMargin - mScrollBarThickness );
			float verticalSx = scrollBarVOutline.right - mScrollBarThickness;
			float verticalSy = scrollBarVOutline.top + scrollBarVOutline.height() * y / docHeight;
			float verticalHeight = scrollBarVOutline.height() * screenRect.height() / docHeight;
			if ( verticalHeight < mScrollBarMinSize )
				verticalHeight = mScrollBarMinSize;
			if ( mScrollBarMinSize + verticalSy > scrollBarVOutline.bottom )
				verticalSy = scrollBarVOutline.bottom - mScrollBarMinSize;
			v.set( verticalSx, verticalSy, mScrollBarThickness + verticalSx, verticalSy + verticalHeight );
		}
		else
		{
			v.set( -1, -1, -1, -1 );
		}
	}
	
	/**
	 * Forwards resizes to the engine and notifies the callback with message 12 before the engine
	 * change and 5 in every case at the end.
	 */
	public void OnSurfaceChanged(int oldw, int oldh, final int w, final int h)
	{
		final boolean isLand = mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		 
		// Computed on first use because it needs an activity to convert dip to pixels.
		if ( SHEET_COLUMN_LINE_HEIGHT == 0 ) {
			SHEET_COLUMN_LINE_HEIGHT = Utils.dipToPixel( mActivity, 14.f );
		}
		
		// 시트 문서 편집 시 비정상적으로 작은 높이가 넘어오면 변경 요청하지 않도록 한다.
	    if( h > 1 && ( mActivity.getDocType() != 2 || mActivity.IsViewerMode() || h > SHEET_COLUMN_LINE_HEIGHT || oldw != w ) ) 
		{
			// Defaults to the configuration's orientation; in TTS mode the new surface size
			// overrides it when the two disagree.
			boolean bLandScape = isLand;
			
			// decide orientation from the new surface size
			if ( getActionMode() == EvBaseGestureProc.WORD_TTS_MODE )
			{
				if ( isLand == true && w < h ) bLandScape = false; 
				if ( isLand == false && w > h ) bLandScape = true;
			}
			
			// Message 12 goes out before the engine resizes, while message 5 is sent even when the
			// resize itself is skipped.
			mCallbackListener.ActivityMsgProc( 12, oldw, oldh, w, h, null );
						
			mEvInterface.setUseExtBitmap( false );
					
			// finish a stroke that was being drawn
			if ( mActionMode == INFRAPENDRAW_PEN_MODE && mTouchStatus == GESTURE_DRAG && mAdvGestureDetector.isPenDrawing() )
			{
				// Ends an in-progress pen stroke at the last touch point and cancels the detector,
				// so the rest of the drag is not applied to the resized screen. Erase drags are
				// ended the same way below.
				mEvInterface.IHIDAction( 2, (int)mAdvGestureDetector.getLastMotionX(), (int)mAdvGestureDetector.getLastMotionY(), 0, 1, 1 );
				mTouchStatus = GESTURE_NONE;
				mAdvGestureDetector.cancel();	
			}
			else if ( mActionMode == INFRAPENDRAW_ERASE_MODE && mTouchStatus == GESTURE_DRAG )
			{
				mEvInterface.IHIDAction( 2, (int)mAdvGestureDetector.getLastMotionX(), (int)mAdvGestureDetector.getLastMotionY(), 0, 1, 1 );
				mTouchStatus = GESTURE_NONE;
				mAdvGestureDetector.cancel();	
			}

			// Passes 1 for landscape and 0 for portrait along with the new size.
			mEvInterface.IChangeScreen( bLandScape ? 1 : 0, w, h );
			
			// 현재 메뉴가 떠 있으면 높이를 재조정한다.
			if (mPopupMenu.isShowing()) {
				mPopupMenu.refresh();
			}
		}
		
		// Sent whether or not the engine was resized, so the callback always learns of the new
		// size.
		mCallbackListener.ActivityMsgProc( 5, oldw, oldh, w, h, null );
	};
	
	public void OnNewDocument() {
		
		mCallbackListener.ActivityMsgProc( 8, 0, 0, 0, 0, null );
	};
	
	public void OnTemplateDocument() {
		mCallbackListener.ActivityMsgProc( 10, 0, 0, 0, 0, null );
	};
	
	public void OnLoadComplete() {
		mCallbackListener.ActivityMsgProc( 44, 0, 0, 0, 0, null );
	};
	
	/**
	 * Queues a text refresh, removing any pending one first so several draws in a row update the
	 * page overlay once.
	 */
	public void onDraw( final Canvas canvas, final EvBaseView ebv ) {
		mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_SETTEXT);
		mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_SETTEXT);
		
		boolean bQuickShown = false;
		
		// Scroll bars are not drawn while the quick-scroll control is visible.
		if ( mActivity.getQuickScroll() != null )
		{
			bQuickShown = mActivity.getQuickScroll().isShown();
		}
		
		if ( mbScrollbar && !bQuickShown )
		{
			RectF hor = new RectF(), ver = new RectF();
			getScrollBarRect( hor, ver );
			drawScrollBar( canvas, hor, ver );			
		}
	};
	
	void DrawCaret( final Canvas canvas, final EvBaseView ebv ) {};
	void DrawCaretOnNative( final Canvas canvas, final EvBaseView ebv ) {};
	
	public void OnObjectPoints( final EV.EDITOR_OBJECT_POINTARRAY ptArray ) {};
	public int GetObjCtrlType() { return 0; }
	public int GetObjCtrlEditInfo() { return 0; }
	/**
	 * Base versions return neutral values or do nothing; subclasses that edit objects override
	 * them.
	 */
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() { return null; }
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() { return null; }
	/**
	 * Unlike its neighbours this reads from mEvObjectProc, so it needs the object processor that
	 * the constructor creates and Gesturefinalize nulls.
	 */
	public EvObjectProc.OBJECT_INFO GetObjectInfo() {return mEvObjectProc.getObjectInfo(); }
	public Point GetObjCtrlSize() { return new Point(); }
	public int GetObjCtrlSelIndex() { return 0; }
	public void OnSheetAutoFilterCellPos(int[] nCellPos){};
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {};
	public void setFormulaErrInfoRect(int nType, int[] a_aRangeRect){};
	
	public void onTextChanged( boolean bComposing, CharSequence s, int start, int before, int count ) {};
	
	
	// return false : default key 처리 
	// return true : key 처리 완료
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events are handled; true tells the caller the key was consumed.
		boolean result = false;
		if ( event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(event.isCtrlPressed())
			{
				switch(keyCode)
				{
				// Ctrl with D-pad up moves focus to the main action bar.
				case KeyEvent.KEYCODE_DPAD_UP:
					mActivity.getMainActionBar().setActionBarFocus(true);
					result = true;
					break;
				}
			}
			
			 
			switch (keyCode) {
			case KeyEvent.KEYCODE_PAGE_UP:
				// Page up and page down call IScroll with first argument 0 and 1 respectively, and
				// both return true.
				mEvInterface.IScroll( 0, -2, 0, 0, 0);
				result = true;
				break;
				
			case KeyEvent.KEYCODE_PAGE_DOWN:
				mEvInterface.IScroll( 1, -2, 0, 0, 0);
				result = true;
				break;
			}
		}
		
		return result;
	};
	
	public boolean onKeyUp(int keyCode, KeyEvent event) { return false;};
	public void updateCaretPos( boolean bSoftCommit, boolean bHardCommit ){};
	public boolean finishComposingText() { return false; };
	public boolean onShowIme( boolean bShow ) { return true; };
	public void setPrevText( CharSequence text ){};
	public void onUpdateSelection( int nPos ){};
	public boolean beginBatchEdit() { return false; };
	public boolean endBatchEdit() { return false; };
	/**
	 * Distance between the first two pointers, so the event must have at least two; example: (0,0)
	 * and (3,4) give 5.
	 */
	protected float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
	
	/**
	 * Midpoint of the first two pointers; example: (0,0) and (3,4) give (1.5, 2).
	 */
	protected PointF midPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}
	
	/** * 값의 범위를 min~max로 제한한다. */
	protected int minMax(int val, int min, int max) {
		// Example: with min 10 and max 20, 5 becomes 10, 25 becomes 20 and 15 is kept.
		if (val >= min) {
			if (val > max) {
				val = max;
			}
		} else {
			val = min;
		}
		return val;
	}

	/**
	 * Stops the fade task without touching alpha or overlay state, so bars stay as they were at
	 * that moment.
	 */
	public void killPageInfoTimer()
	{
		 if ( mPageInfoTimer != null )
		 {
			 mPageInfoTimer.cancel();
			 mPageInfoTimer = null;
		 }	
	}
	
	/**
	 * Acts only for callback IDs that map to no overlay: cancels any timer, hides the page overlay
	 * and starts a fresh fade task from full alpha; mbScrollbar is left as it is.
	 */
	public void dismissPageInfoTimer( int nCallBackID )
	{
		int infoId = getPageInfoType( nCallBackID );
		if ( infoId == 0 )
		{
			if ( mPageInfoTimer != null )
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;
			}
			
			setPageInfoType( infoId );
			
			if( mPageInfoTimer == null ) 
			{
				mPageInfoTimer = new Timer();
				mPageInfoTimer.schedule(new PageInfoTask( System.currentTimeMillis() ), 0, 50);
			}	
		}
	}
	
	/**
	 * For page or zoom callback IDs, turns bars on, shows the matching overlay and restarts the
	 * fade so it begins again from full alpha.
	 */
	public void setPageInfoTimer( int nCallBackID )
	{
		int infoId = getPageInfoType( nCallBackID );
		
		if( infoId != 0 )
		{
			if ( mPageInfoTimer != null )
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;
			}
			
			mbScrollbar = true;
			setPageInfoType( infoId );
			
			if( mPageInfoTimer == null ) 
			{
				mPageInfoTimer = new Timer();
				try
				{
					// An IllegalStateException from scheduling is ignored, leaving the new timer
					// without a task.
					mPageInfoTimer.schedule(new PageInfoTask( System.currentTimeMillis() ), 0, 50);					
				}
				catch( IllegalStateException e )
				{
				}
			}	
		}
	}
	
	protected void drawScrollBar( Canvas canvas, RectF horRect, RectF verRect )
	{
		// Both bars use one dark gray paint whose alpha follows the fade task.
		Paint	ScrollbarBackgroundPaint;
		ScrollbarBackgroundPaint = new Paint();
		ScrollbarBackgroundPaint.setColor(Color.DKGRAY);
		ScrollbarBackgroundPaint.setAlpha(mScrollBarAlpha);
		
		canvas.drawRoundRect(horRect, 5, 5, ScrollbarBackgroundPaint);
		canvas.drawRoundRect(verRect, 5, 5, ScrollbarBackgroundPaint);	
	}
	
	/**
	 * Pen mode and the flick and scale flags are reset first, so each mode starts from the
	 * defaults and only enables what it needs.
	 */
	public void setActionMode( int nMode )
	{
		mActionMode = nMode;
		mAdvGestureDetector.SetPenMode( false );
		mbFlickEnable = true;
		mbScaleTouchEnable = true;
		
		// Free-draw mark mode keeps the detector always in its move region; pen, lasso, erase and
		// table-draw modes turn on pen mode instead.
		if ( mActionMode == FREEDRAW_MARK_MODE )
		{
			mAdvGestureDetector.SetAlwaysInMoveRegion( true );
		}
		else if ( mActionMode == INFRAPENDRAW_PEN_MODE ||
					mActionMode == INFRAPENDRAW_LASSO_MODE ||
					mActionMode == INFRAPENDRAW_ERASE_MODE ||	// InfraPenDraw 지우기 모드
					mActionMode == TABLE_DRAW_MODE )
		{
			mAdvGestureDetector.SetPenMode( true );
		}
		else if( mActionMode == INSERT_FREEFORM_SHAPES_MODE ) // 자유형 도형 그리기 중에는 flick, 확대기능 disable 시킴
		{
			mbFlickEnable = false;
			mbScaleTouchEnable = false;
		}
		else
		{
			mAdvGestureDetector.SetAlwaysInMoveRegion( false );
		}
	}
	
	public int getActionMode()
	{
		return mActionMode;
	}
	
	public void setPointerView( PointerDrawView pointerView )
	{
		mPointerView = pointerView;
	}
	
	/**
	 * Installs or removes the gesture detector as the view's touch listener; key handling is not
	 * affected.
	 */
	public void setEnableGesture( boolean isEnable )
	{
		if( isEnable )
		{
			mView.setOnTouchListener( mAdvGestureDetector );
		}
		else
		{
			mView.setOnTouchListener( null );
		}
	}
	public void setPageInfoText()
	{
		if ( mPageInfo != null ) {
			mPageInfo.setText( );
		}
	}
	
	/**
	 * Order matters: the overlays need the activity's frame views, the detector and object
	 * processor need the view and listener, and the popup needs mEvObjectProc.
	 */
	EvBaseGestureProc(Activity activity, View view, EvGestureCallback listener) {
		mCallbackListener = listener;
		mView = view;
		mPageInfo = new PageInfoLayout( activity );
		mTransformInfo = new TransformInfoLayout( activity );
		
		/* Advance Gesture Listener */
		mAdvGestureDetector = new EvAdvanceGestureDetector(activity, view, this);
		view.setOnTouchListener(mAdvGestureDetector);
		
		// The motion detector for tilt input is created only for one vendor code; otherwise it
		// stays null and the tilt and finalize paths skip it.
		if(CMModelDefine.S.CURRENT_VENDOR().equals( "FV03" ) ) {
			mAdvMotionDetector = new EvAdvanceMotionDetector( activity, this );
		}
		/* Object Property Control */
		mEvObjectProc = new EvObjectProc(view, listener, this );
		
		// mActivity stays null for other activity types, in which case no popup menu is created
		// and the doc type is not set.
		if ( activity instanceof EvBaseViewerActivity )
			mActivity = (EvBaseViewerActivity) activity;
		
		if ( mActivity != null )
		{
			mPopupMenu = new PopupMenuWindow( mActivity, view, mEvObjectProc );
			mEvObjectProc.setDocType( mActivity.getDocType() );
			
			// A broadcast slave starts with touch gestures disabled.
			if ( mActivity.isBroadcastSlave() )
				setEnableGesture( false );
		}
	}
}
