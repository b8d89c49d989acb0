package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;

public class EvObjectProc
implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS
{

	private OBJECT_INFO 		mObjectInfo = null;
	private OBJECT_TEXT_INFO 	mTextInfo = null;
	private OBJECT_RECT_INFO 	mRectInfo = null;
	private OBJECT_LINE_INFO 	mLineInfo = null;
	private OBJECT_CELL_INFO 	mCellInfo = null;
	private OBJECT_MULTI_INFO 	mMultiInfo = null;
	private OBJECT_CARET_INFO	mCaretInfo = null;
    private OBJECT_GRAPATT_INFO mGrapAttInfo = null;
	private View				mView = null;
	EvBaseViewerActivity		mActivity = null;
	
	private EvGestureCallback 	mListener = null;
    public EvBaseGestureProc	mGestureProc = null;
    private Point				mTouchDown = new Point(-1, -1);
    private int					mDocType = 4;
    public Rect					rcVideoPlayBtn = null;
    private boolean				mIsCaretDisplay = false;
    private int[]				mSheetAutofilterInfo = null;
    private int[]				mSheetFormulaRangeInfo = null;
    private int[]				mSheetFormulaCursorRangeInfo = null;
    private int[]				mSheetFormulaErrInfoRect = null;
    private int					m_nSheetFormulaRangeCount = 0;
    private int					m_nSheetFormulaErrInfoType = 0;
    boolean						bPressedFilterBtn = false;
    boolean						bPressedFormulraErrInfoBtn = false;
    private int					mSheetHegithWdithIndicatorXPosition = 0;
    private int					mSheetHegithWdithIndicatorYPosition = 0;

    EvObjectProc(View view, EvGestureCallback listener, EvBaseGestureProc bgp )
	{
		mView = view;
		// The view's context must be an EvBaseViewerActivity, or this cast throws
		// ClassCastException.
		mActivity = (EvBaseViewerActivity)mView.getContext();
		Resources resources = view.getContext().getResources();
		
		
		mObjectInfo = new OBJECT_INFO();
		
		mTextInfo = new OBJECT_TEXT_INFO();
		// Each bitmap below is decoded only to read its pixel size for handle hit areas, then
		// recycled at once; the object is reassigned and never kept.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_bar);
		mTextInfo.barWidth = bitmap.getWidth();
		bitmap.recycle();
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_top_normal);
        mTextInfo.iconSize.x = bitmap.getWidth();
        mTextInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
        
        
        mRectInfo = new OBJECT_RECT_INFO();
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal);
        mRectInfo.iconSize.x = bitmap.getWidth();
        mRectInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
        
        mLineInfo = new OBJECT_LINE_INFO();
        // Line end-point handles use the same width as the rectangle scale icon, so this must
        // follow the measurement above.
        mLineInfo.pointImageSize = mRectInfo.iconSize.x;
		
        mCellInfo = new OBJECT_CELL_INFO();
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_selection_normal );
        // Integer division rounds down, so an icon 31 pixels wide gives a half size of 15.
        mCellInfo.halfIconSize = bitmap.getWidth() / 2;
        bitmap.recycle();
        
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.sheet_width_normal );
        mCellInfo.halfSheetIconSize = bitmap.getWidth() / 2;
        bitmap.recycle();

        mGrapAttInfo = new OBJECT_GRAPATT_INFO(); 
        
        mMultiInfo = new OBJECT_MULTI_INFO();
        
        mCaretInfo = new OBJECT_CARET_INFO();
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_center_bottom_normal );
        mCaretInfo.iconSize.x = bitmap.getWidth();
        mCaretInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
                
		mListener = listener;
	    mGestureProc = bgp;
	}

	/**
	 * After this runs the cleared references are null, and methods that use them, such as
	 * unsetObjetInfo, throw NullPointerException.
	 */
	public void EvObjectProcfinalize()
	{
		mObjectInfo   = null;
		mTextInfo     = null;
		mRectInfo     = null;
		mLineInfo     = null;
		mCellInfo     = null;
		mGestureProc  = null;		
		mView         = null;
		mListener     = null;
		mSheetAutofilterInfo = null;
		mActivity     = null;
	}
	
	 static final int BLANK_OBJECT_NONE = 0;
     static final int BLANK_OBJECT_IMAGE = 1;
     static final int BLANK_OBJECT_CAMERA = 2;
     static final int BLANK_OBJECT_MOVIE = 3;
     static final int BLANK_OBJECT_VEDIO = 4;

	/**
	 * 오브젝트, 핸들 세팅 리셋
	 **/
    public void unsetObjetInfo()
    {
    	// reset the handle info that belongs to the current base object type
    	switch ( mObjectInfo.mBaseType )
    	{
    	case 1:
    		mCellInfo.SetInit();
    		break;
		case 2:
			mRectInfo.SetInit();
			break;
		case 3:
			mTextInfo.SetInit();
			break;
		case 4:
			mLineInfo.SetInit();
			break;
		case 5:
			mMultiInfo.SetInit();
			break;
		}

    	// The switch above reads mBaseType before mObjectInfo is reset here. Base types other than
    	// 1 to 5 reset no handle set, but caret, object and graph-attribute info are always reset.
    	mCaretInfo.SetInit();
    	mObjectInfo.SetInit();
    	mGrapAttInfo.SetInit();
    }
	
	public class OBJECT_CARET_INFO
	{
		public Point iconSize = new Point(0, 0);
    	public int normalId;
    	public int pressedId;
    	public Rect barRect = new Rect(0, 0, 0, 0 );
    	public Rect indicatorRect = new Rect(0, 0, 0, 0);
    	
    	public OBJECT_CARET_INFO()
    	{
    		normalId = R.drawable.touch_txtselection_center_bottom_normal;
    		pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
    	}
    	
    	/**
    	 * Restores the same drawable ids the constructor sets, so any ids changed since revert to
    	 * the centre-bottom selection handle.
    	 */
    	public void SetInit()
    	{
    		barRect.set(0, 0, 0, 0);
    		indicatorRect.set(0, 0, 0, 0);
    		normalId = R.drawable.touch_txtselection_center_bottom_normal;
    		pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
    	}
	}
	 
	 static final int ACTION_DOWN_TEXT_ONLY = 1000;
	 
}
