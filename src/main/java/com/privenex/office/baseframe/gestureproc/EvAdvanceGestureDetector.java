/*
 * Turns the raw touch events of one view into gesture callbacks on an OnEvGestureListener, adding
 * its own tap, drag, double-tap and long-press logic on top of the platform GestureDetector and
 * ScaleGestureDetector. onTouch passes each event to both platform detectors first. Their
 * callbacks (onDoubleTap, onLongPress, onFling, onScale*) set mTouchState, and the switch in
 * onTouch then reads that state for the same event and later ones to choose between drags, cancels
 * and onDoubleTapConfirmed. A delayed TAP message on a Handler confirms a single tap when no
 * matching second down arrives in time. In pen mode the event goes to onTouchForPenMode, which
 * also forwards pointer-up, cancel and multitouch downs during scaling to EvInterface. After
 * AdvanceGesturefinalize, onTouch stops before reaching the detectors because the event history is
 * null.
 */
package com.privenex.office.baseframe.gestureproc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;

/**
 * @brief Android common SDK 제공 GestureDetector 기능 확장버전!!!
 * 		  Long press 처리를 위해 일정시간 Tap up 되지 않는 상태에서 Long press action 발생합니다.
 * 		  더블탭 상태에서 Tap up 시 일정시간 이내이면 더블탭 확정 신호를 발생합니다.
 * 		  Long press 상태에서 Tap up 시 문서 종류와 접근성 설정에 따라 더블탭 확정 신호를 발생합니다.
 */
public class EvAdvanceGestureDetector implements View.OnTouchListener, 
												 GestureDetector.OnGestureListener,
												 GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener
{
	protected static final String LOG_CAT = "EvAdvanceGestureDetector";
	/**
	 * Message code of the delayed single-tap confirmation that GestureHandler handles.
	 */
	private static final int TAP = 3;
	/**
	 * Used both as the delay before a single tap is confirmed and as the longest allowed gap
	 * between the first up and the second down in isConsideredDoubleTap.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	
    /**
     * Gesture states. The platform callbacks set them, every ACTION_UP and onScaleEnd reset them,
     * and DOUBLETAP or LONGPRESS also drop back to NONE on any action other than down, up or move.
     */
    protected static final int STATUS_NONE = 0;
	protected static final int STATUS_DOUBLETAP = 1;
	protected static final int STATUS_FLING = 2;
	protected static final int STATUS_LONGPRESS = 3;
	protected static final int STATUS_SCALE = 4;
	protected static final int STATUS_SCALE_DOWN = 5;
	
	protected int mTouchState = STATUS_NONE;
	/**
	 * Event time recorded by onDoubleTap. ACTION_UP compares the time elapsed since then against
	 * 350 ms.
	 */
	protected long mDoubleTapBeginTime = 0;
	
    protected GestureDetector mDetector;
    protected ScaleGestureDetector mScaleDetector;
    /**
     * Squared touch slop, so distances can be compared as squared pixel sums without a square
     * root.
     */
    private int mTouchSlopSquare;

    /**
     * Fixed 20 px radius, squared. Once a down's pointer goes beyond it, the next down can no
     * longer count as a double tap.
     */
    private int mBiggerTouchSlopSquare = 20*20;
    private int mDoubleTapSlopSquare;
    
	/**
	 * When true, the platform detectors are not fed, and every ACTION_MOVE is reported as a drag
	 * from the last point.
	 */
	private boolean mAlwaysInMoveRegion = false;
	
	private boolean mPenMode = false;
	
	/**
	 * Receives every gesture. The results of onTouchDown, onTouchUp and onTouchDrag become the
	 * return value of onTouch.
	 */
	public interface OnEvGestureListener
	{
		public boolean onTouchDown(MotionEvent e);
		public boolean onTouchDrag (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
		public boolean onTouchUp(MotionEvent e);
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
		public void onLongPress(MotionEvent e);
		public boolean onDoubleTap(MotionEvent e);
		public boolean onDoubleTapConfirmed(MotionEvent e);
		public boolean onSingleTapConfirmed(MotionEvent e);
		public void onCancel(MotionEvent e);
		public boolean onScale(ScaleGestureDetector scaleGestureDetector);
		public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector);
		public void onScaleEnd(ScaleGestureDetector scaleGestureDetector);
	}
	
    /**
     * Created during construction with the default Handler constructor, so TAP messages run on the
     * looper of the thread that built this object.
     */
    private final Handler mHandler = new GestureHandler();
    protected OnEvGestureListener mListener = null;
    
	/** true when the user is still touching the screen */	
	private boolean mStillDown;
	
	/** 최근 motion 정보 (0번이 가장 최근) */
	protected MotionEvent[] mPrevMotionEvents = new MotionEvent[5];
	
	/** the MotionEvent for the tap or double-tap of the current gesture down action */
	private MotionEvent mCurrentDownEvent;
	
	/** the last up MotionEvent for prev instance */
    private MotionEvent mPreviousUpEvent;
    
    /**
     * True until a touch moves more than the touch slop.
     */
    private boolean mAlwaysInTapRegion;

    /**
     * Cleared once a pointer that stayed in the tap region moves past mBiggerTouchSlopSquare; read
     * by isConsideredDoubleTap.
     */
    private boolean mAlwaysInBiggerTapRegion;
    
    /** last motion point X */
    private float mLastMotionX;
    private float mLastMotionY;
    
    protected View mView;

    /**
     * Cast from the constructor's context, so that context must be an EvBaseViewerActivity or the
     * cast throws ClassCastException.
     */
    private EvBaseViewerActivity mActivity = null;//응용프로그램 접근을 위한 객체

	/**
	 * Registers this object as the gesture, double-tap and scale listener of its own detectors, so
	 * the platform callbacks below run from inside onTouch.
	 */
	public EvAdvanceGestureDetector(Context context, View forView, OnEvGestureListener gestureListener) 
	{
		if (gestureListener == null)
			throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		
		mActivity = (EvBaseViewerActivity) context;
		mView = forView;
		mDetector = new GestureDetector(context, this);
		mScaleDetector = new ScaleGestureDetector(context, this);
		mDetector.setOnDoubleTapListener(this);
		mListener = gestureListener;
		
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		// Slops are squared once here because every distance check below compares squared values.
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;

		for (int i = 0; i < mPrevMotionEvents.length; i++)
			mPrevMotionEvents[i] = null;
		
		// setQuickScaleEnabled does not exist on older platforms. There the NoSuchMethodError is
		// caught and printed, and the detector keeps its default.
		try
		{
			//quick scale 기능을 disable 합니다 (지원하지 않는 플랫폼에서는 NoSuchMethodError)
			if (mScaleDetector != null)
			{			
				mScaleDetector.setQuickScaleEnabled(false);
			}
		}
		catch (NoSuchMethodError e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Recycles the held history events and drops the view, detector and listener. After this,
	 * onTouch returns false once the activity check passes, and the pending TAP message finds a
	 * null listener.
	 */
	public void AdvanceGesturefinalize() 
	{
		if (mDetector != null) mDetector.setOnDoubleTapListener(null);
		
		for (int i=0; i<mPrevMotionEvents.length; i++)
        	if (mPrevMotionEvents[i] != null)
        		mPrevMotionEvents[i].recycle();
		mPrevMotionEvents = null;
		mView = null;
		mDetector = null;
		mListener = null;

	}
	
	/**
	 * When long press is disabled, onLongPress never runs, so STATUS_LONGPRESS is never entered.
	 */
	public void setIsLongpressEnabled (boolean isLongpressEnabled)
	{
		if (mDetector != null)
		{
			mDetector.setIsLongpressEnabled(isLongpressEnabled);
		}
	}
	
	public void SetAlwaysInMoveRegion(boolean bAlwaysInMoveRegion)
	{
		mAlwaysInMoveRegion = bAlwaysInMoveRegion;
	}
	
	public void SetPenMode(boolean bPenMode)
	{
		mPenMode = bPenMode;
	}

	public boolean isPenMode()
	{
		return mPenMode;
	}
	
	public float getLastMotionX()
	{
		return mLastMotionX;
	}
	
	public float getLastMotionY()
	{
		return mLastMotionY;
	}
	
	/**
	 * Reached only from onTouch after the detectors were fed. Because onFling, onLongPress,
	 * onScroll and onDoubleTap return early in pen mode, only onScale* can change mTouchState on
	 * this path.
	 */
	public final boolean onTouchForPenMode(View v, MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
        final int action = event.getAction();
        
        CMLog.d(LOG_CAT, "e.getY() = " + event.getY() + "e.getX() = " + event.getX() + " action = " + (action & MotionEvent.ACTION_MASK));
        
        // A leftover DOUBLETAP or LONGPRESS state is dropped when a pointer-down, pointer-up or
        // cancel arrives, so it cannot leak into the next gesture.
        if (mTouchState == STATUS_DOUBLETAP || mTouchState == STATUS_LONGPRESS)
        {
        	switch (action & MotionEvent.ACTION_MASK)
        	{
	        	case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_MOVE:
		        	break;
		        default:
		        	CMLog.d(LOG_CAT, "Oops!! mTouchState = " + mTouchState);
		        	mTouchState = STATUS_NONE;
		            break;
        	}
        }
        
        switch (action & MotionEvent.ACTION_MASK) 
        {
	        case MotionEvent.ACTION_DOWN:
	        {        	
        		// If a TAP is still pending and this down is close in time and space to the last
        		// tap, no new TAP is scheduled, so the second tap of a double tap never confirms a
        		// single tap. Example: last up at 1000 ms, this down at 1200 ms, timeout 300 ms,
        		// both within slop, so no TAP.
        		final boolean hadTapMessage = mHandler.hasMessages(TAP);
	        	if (hadTapMessage) mHandler.removeMessages(TAP);
        		if (!((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage &&
                        isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)))
        		{
        			//single tap 확정 메시지를 예약합니다
        			mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
        		}

        		mLastMotionX = x;
                mLastMotionY = y;
                if (mCurrentDownEvent != null)
                    mCurrentDownEvent.recycle();
                // A copy is kept because the framework reuses the passed event, and the previous
                // copy is recycled first.
                mCurrentDownEvent = MotionEvent.obtain(event);
                mAlwaysInTapRegion = true;
                mAlwaysInBiggerTapRegion = true;
                mStillDown = true;
        	    
        		if (mListener != null) return mListener.onTouchDown(event);
				break;
	        }
	        
	        // During scaling, a second finger going down is sent to the engine with action code 0
	        // and its pressure. Otherwise it only cancels the pending tap.
	        case MotionEvent.ACTION_POINTER_DOWN:
	        {	
	        	//다중 touch 동작중엔 종전처럼 적용하지 않음...
	        	if (mTouchState == STATUS_SCALE || mTouchState == STATUS_SCALE_DOWN) {		        		
        			EvInterface.getInterface().IHIDAction(0, (int)x, (int)y, 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
	        	}
	        	else
	        		cancel();
	            break;
	        
	        }
	            
	        case MotionEvent.ACTION_POINTER_UP:
	        {	
	        	mStillDown = false;
	        	// Every pointer-up is forwarded to the engine with action code 2, whatever the
	        	// state.
	        	EvInterface.getInterface().IHIDAction(2, (int)x, (int)y, 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
                break;
	        }
	            
	        case MotionEvent.ACTION_MOVE:
	        {
	        	final float scrollX = mLastMotionX - x;
                final float scrollY = mLastMotionY - y;
                // Only single-pointer moves become drags. The delta is last point minus current
                // point: last x 100, now 90 gives scrollX 10.
                if (event.getPointerCount() == 1)  {
                	
	                mLastMotionX = x;
	                mLastMotionY = y;
	                return mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
                }
                break;
	        }
	            
	        case MotionEvent.ACTION_UP: {

	        	mStillDown = false;
	            MotionEvent currentUpEvent = MotionEvent.obtain(event);
		        boolean ret = false;
		        
	        	if (mListener != null) ret = mListener.onTouchUp(event);
	        	
	        	if(mTouchState == STATUS_DOUBLETAP) {
	        		
		        	mHandler.removeMessages(TAP);
		        	// The double tap is confirmed only if this up comes less than 350 ms after the
		        	// time recorded in onDoubleTap. Example: recorded 5000, up at 5300 gives 300,
		        	// confirmed; up at 5400 is only logged.
		        	if ( (event.getEventTime() - mDoubleTapBeginTime) < 350) {
	        		
		        		if (mListener != null) 
		        			mListener.onDoubleTapConfirmed(event);
	        		}
	        		else
	        		{
	        			CMLog.d(LOG_CAT, "Double tap canceled, endTime - startTime = " + (event.getEventTime() - mDoubleTapBeginTime));
	        		}
	        	}
	        	
	        	mTouchState = STATUS_NONE;
	        	// The new up copy replaces the old one and becomes mPreviousUpEvent, which the
	        	// next down's double-tap check uses.
	        	if (mPreviousUpEvent != null)
	        		mPreviousUpEvent.recycle();
	        	
	                // Hold the event we obtained above - listeners may have changed the original.
	                mPreviousUpEvent = currentUpEvent;
	        	return ret;
	        }    
	            
	        case MotionEvent.ACTION_CANCEL: {
	        	mStillDown = false;
	        	
	        	// Cancel is forwarded to the engine as code 2 before the pending tap is cleared.
	        	// Unlike onTouch, this path does not call the listener's onCancel.
	        	EvInterface.getInterface().IHIDAction(2, (int)x, (int)y, 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
	        	this.cancel();
	        	
	        	break;
	        }
	        case MotionEvent.ACTION_OUTSIDE: {
	        	break;
	        }
	        default:
	        	break;
        }
        
        return false;
	}

	/**
	 * While the document is still loading or being saved, every event is consumed with true and
	 * reaches neither the history nor the detectors.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{	
		if(mActivity != null && (mActivity.isLoadComplete() == false || mActivity.getIsRunSaveDocument())) {
			return true;
		}
		
		if (mPrevMotionEvents == null) return false;

		//최근 motion 정보를 한 칸씩 밀고 현재 event 를 보관합니다
		for (int ei=mPrevMotionEvents.length-1; ei>0; ei--)
		{
			// Only the oldest slot is recycled, since every other event moves up one slot and
			// stays referenced. Slot 0 then receives a fresh copy.
			if (ei == mPrevMotionEvents.length-1 && mPrevMotionEvents[ei] != null)
				mPrevMotionEvents[ei].recycle();
			
			mPrevMotionEvents[ei] = mPrevMotionEvents[ei-1];
		}
		mPrevMotionEvents[0] = MotionEvent.obtain(event);

		// TalkBack counts as on only when accessibility and touch exploration are both enabled. It
		// is read only on ACTION_UP after a long press.
		AccessibilityManager tmpAccessibilityManager = (AccessibilityManager) mActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean isAccessibiltyEnabled = tmpAccessibilityManager.isEnabled();
		boolean isExploreByTouchEnabled = tmpAccessibilityManager.isTouchExplorationEnabled();
		boolean bTalkback=false;
		if(isAccessibiltyEnabled && isExploreByTouchEnabled)
			bTalkback = true;

		// Events for any other view are still kept in the history but are not handled.
		if (v != mView || mDetector == null) return false;
		
		// The detectors run before the switch below, so a double tap or long press they detect is
		// already in mTouchState when this same event is handled.
		if (!mAlwaysInMoveRegion)
		{
			mDetector.onTouchEvent(event);
			mScaleDetector.onTouchEvent(event);	//For pinch zoom
		}
		
		if (mPenMode)
		{
			return onTouchForPenMode(v, event);
		}
		
		float y = event.getY();
		float x = event.getX();
        final int action = event.getAction();
        if (mTouchState == STATUS_DOUBLETAP || mTouchState == STATUS_LONGPRESS)
        {
        	switch (action & MotionEvent.ACTION_MASK)
        	{
	        	case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_MOVE:
		        	break;
		        default:
		        	CMLog.d(LOG_CAT, "Oops!! mTouchState = " + mTouchState);
		        	mTouchState = STATUS_NONE;
		            break;
        	}
        }
        
        switch (action & MotionEvent.ACTION_MASK) 
        {
	        case MotionEvent.ACTION_DOWN:
	        {        	
        		final boolean hadTapMessage = mHandler.hasMessages(TAP);
	        	if (hadTapMessage) mHandler.removeMessages(TAP);
        		if (!((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage &&
                        isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)))
        		{
        			//single tap 확정 메시지를 예약합니다
        			mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
        		}

        		mLastMotionX = x;
                mLastMotionY = y;
                if (mCurrentDownEvent != null)
                    mCurrentDownEvent.recycle();
                mCurrentDownEvent = MotionEvent.obtain(event);
                mAlwaysInTapRegion = true;
                mAlwaysInBiggerTapRegion = true;
                mStillDown = true;
        	    
        		if (mListener != null) return mListener.onTouchDown(event);
				break;
	        }
	        
	        // A second finger cancels the pending single-tap confirmation.
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	cancel();
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	
	        	final float scrollX = mLastMotionX - x;
                final float scrollY = mLastMotionY - y;
                if (mAlwaysInMoveRegion) {
                	
	                mLastMotionX = x;
	                mLastMotionY = y;
	                return mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
                }
                
                // Moves are handled here only for two pointers, or for one pointer after a double
                // tap or long press. A plain one-finger scroll reaches the listener through
                // onScroll instead.
                if ((event.getPointerCount() == 2) || ((event.getPointerCount() == 1)
                		&& ((mTouchState == STATUS_DOUBLETAP) || (mTouchState == STATUS_LONGPRESS)))) {
                	
                	if (mAlwaysInTapRegion) {
                		
		                // Squared distance from the down point. Example: down (100,100), move
		                // (103,104) gives 9+16=25, which stays in the tap region if the touch slop
		                // is 8 (64).
		                final int deltaX = (int) (x - mCurrentDownEvent.getX());
		                final int deltaY = (int) (y - mCurrentDownEvent.getY());
		                int distance= deltaX*deltaX + deltaY*deltaY;
		                if(distance > mTouchSlopSquare) { 
	                		mLastMotionX = x;
	                		mLastMotionY = y;
		                    mAlwaysInTapRegion = false;
		                    mHandler.removeMessages(TAP);
		                    // Two-pointer moves update the tap-region flags and cancel the tap but
		                    // never produce a drag here, leaving them to the scale detector.
		                    if ((mListener != null) && event.getPointerCount() != 2)
		                    	return mListener.onTouchDrag(mCurrentDownEvent, event, scrollX, scrollY);
		                }
		                // Checked only while still in the tap region, so mAlwaysInBiggerTapRegion
		                // reflects how far the pointer went before it left that region.
		                if (distance > mBiggerTouchSlopSquare) {
		                    mAlwaysInBiggerTapRegion = false;
		                }
                	}
                	else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
		            	// Moves under 1 px are ignored without advancing the last point, so small
		            	// moves add up until they reach 1 px and are then reported together.
		            	mLastMotionX = x;
		                mLastMotionY = y;
		            	
		                if ((mListener != null) && event.getPointerCount() != 2)
		                	return mListener.onTouchDrag(mCurrentDownEvent,	event, scrollX, scrollY);
                	}
                }
                else {
	                // For an ordinary one-finger move, leaving the touch slop only cancels the
	                // pending single tap. Drag reporting is left to onScroll.
	                if (mAlwaysInTapRegion) {
	                	
		                final int deltaX = (int) (x - mCurrentDownEvent.getX());
		                final int deltaY = (int) (y - mCurrentDownEvent.getY());
		                int distance= deltaX*deltaX + deltaY*deltaY;
		                if(distance > mTouchSlopSquare) { 
		                    mAlwaysInTapRegion = false;
		                    cancel();
		                }
	                }
                
                }
	            break;
	            
	        case MotionEvent.ACTION_UP: {

	        	mStillDown = false;
	            MotionEvent currentUpEvent = MotionEvent.obtain(event);
		        boolean ret = false;
		        
	        	if (mListener != null) ret = mListener.onTouchUp(event);
	        	
	        	if(mTouchState == STATUS_DOUBLETAP) {
	        		
		        	mHandler.removeMessages(TAP);
		        	if ( (event.getEventTime() - mDoubleTapBeginTime) < 350) {
	        		
		        		if (mListener != null) 
		        			mListener.onDoubleTapConfirmed(event);
	        		}
	        		else
	        		{
	        			CMLog.d(LOG_CAT, "Double tap canceled, endTime - startTime = " + (event.getEventTime() - mDoubleTapBeginTime));
	        		}
	        	}

	        	else if ( mTouchState == STATUS_LONGPRESS) {
					// After a long press, the up confirms a double tap unless the document type is
					// 2 with TalkBack off. Document type 6 never confirms.
					if( mActivity.getDocType() != 2 || bTalkback ) {
						if(mActivity.getDocType() != 6){
							if (mListener != null) {
								mListener.onDoubleTapConfirmed(event);
							}
						}
					}
	        	}
	        	
	        	// Every up resets the state, so the DOUBLETAP and LONGPRESS branches above can
	        	// fire at most once per gesture.
	        	mTouchState = STATUS_NONE;
	        	if (mPreviousUpEvent != null)
	        		mPreviousUpEvent.recycle();
	        	
	                // Hold the event we obtained above - listeners may have changed the original.
	                mPreviousUpEvent = currentUpEvent;
	        	return ret;
	        }    
	            
	        // Besides clearing the pending tap, the listener is told about the cancel so it can
	        // drop any drag in progress.
	        case MotionEvent.ACTION_CANCEL: {
	        	this.cancel();
	        	if (mListener != null)
	        		mListener.onCancel(event);
	        	
	        	break;
	        }
	        case MotionEvent.ACTION_OUTSIDE: {
	        	break;
	        }
	        default:
	        	break;
        }
        
        return false;
	}
	
    /**
     * Cancels the pending single tap confirmation.
     */
    public void cancel() {
        mHandler.removeMessages(TAP);
        mStillDown = false;
    }

    /**
     * All three conditions must hold: the first tap stayed within 20 px, the gap from its up to
     * this down is at most DOUBLE_TAP_TIMEOUT, and the down points are within the double-tap slop.
     * Example: downs at (100,100) and (110,105) give 125.
     */
    protected boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (!mAlwaysInBiggerTapRegion) return false;

        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) return false;
        
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
    }
	
    /**
     * Down handling lives in onTouch, and onTouch ignores the detector's result, so this value has
     * no effect.
     */
    @Override
    public final boolean onDown(MotionEvent e) 
    {
    	return false;
    }
    
	/**
	 * Fling moves the state away from DOUBLETAP or LONGPRESS, so the following up confirms
	 * nothing.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if (mPenMode) return false;
		
		mTouchState = STATUS_FLING;
		if (mListener != null) 
			return mListener.onFling(e1, e2, velocityX, velocityY);
		else 
			return false;
	}
	
	/**
	 * Removing TAP means no single tap is confirmed after a long press. A long press during a
	 * double tap is ignored so that the double-tap state survives.
	 */
	@Override
	public final void onLongPress(MotionEvent e) 
	{	
		if (mPenMode) return;
		
		mHandler.removeMessages(TAP);
		if (mListener != null && mTouchState != STATUS_DOUBLETAP){
			mTouchState = STATUS_LONGPRESS;
			mListener.onLongPress(e);
		}
	}

	/**
	 * The only source of drag callbacks for plain one-finger scrolls outside pen mode and
	 * move-region mode.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{	
		if (mPenMode) return false;
		
		if (mListener != null) return mListener.onTouchDrag(e1, e2, distanceX, distanceY);
		else return false;
	}  

	@Override
	public final boolean onDoubleTap(MotionEvent e) 
	{
		boolean bRet = false;
		
		CMLog.d(LOG_CAT, "mTouchState = STATUS_DOUBLETAP");
		if (mPenMode) return bRet;
		
		// The state and start time set here are read by the ACTION_UP handling to confirm the
		// double tap.
		mTouchState = STATUS_DOUBLETAP;
		mDoubleTapBeginTime = e.getEventTime();

		if (mListener != null) {
			bRet = mListener.onDoubleTap(e);
		}
		return bRet;
	}
	
	@Override
	public final void onShowPress(MotionEvent e) 
	{
		//Nothing
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	/**
	 * Logs the action and the pointers (id, x, y) of an event.
	 */
	protected void dumpEvent(MotionEvent event) {
		// Labels indexed by the masked action code. For pointer actions the bits above
		// ACTION_POINTER_ID_SHIFT give the pointer index.
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append( ")");
		}
		sb.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append( ")=").append((int) event.getX(i));
			sb.append( "," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append( ";" );
		}
		sb.append("]" );
		CMLog.d("Event dump", sb.toString());
	}
	
	/**
	 * Single-tap confirmation comes from the TAP message, not from the platform detector, so both
	 * callbacks do nothing.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return false;
	}
		
	
	/**
	 * Runs the delayed TAP message that onTouch schedules on each down that does not start a
	 * double tap.
	 */
	private class GestureHandler extends Handler
	{
	    GestureHandler() 
	    {
	        super();
	    }

	    GestureHandler( Handler handler ) 
	    {
	        super(handler.getLooper());
	    }

	    @Override
	    public void handleMessage( Message msg ) 
	    {
	        switch (msg.what) 
	        {
	        	case TAP:
	        		// Fires only if the finger is already up, and it reports the stored down
	        		// event, not the up.
	        		if (mListener != null && !mStillDown) 
	        		{
	        		    mListener.onSingleTapConfirmed(mCurrentDownEvent);
	
	        		}
	            break;
	        }
	    }
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		CMLog.d(LOG_CAT, "onScale");
		// While SCALE or SCALE_DOWN is set, pen-mode pointer downs are forwarded to the engine
		// instead of cancelling the tap.
		mTouchState = STATUS_SCALE;
		if (mListener != null) 
			return mListener.onScale(detector);
		else 
			return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		CMLog.d(LOG_CAT, "onScaleBegin");
		mTouchState = STATUS_SCALE_DOWN; 
		if (mListener != null) 
			return mListener.onScaleBegin(detector);
		else 
			return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		CMLog.d(LOG_CAT, "onScaleEnd");
		// Ending the pinch resets the state, so pen-mode pointer downs go back to cancelling the
		// pending tap.
		mTouchState = STATUS_NONE;
		if (mListener != null) 
			mListener.onScaleEnd(detector);
	}

	/**
	 * True only in pen mode between a down and the next up, pointer-up, cancel or cancel() call.
	 */
	public boolean isPenDrawing()
	{
		return isPenMode() && mStillDown;
	}
}
