/*
 * Holds the screen geometry of whatever the editing engine reports as selected, and paints its
 * outlines, its resize, rotation and adjust handles, its mark highlights and the caret onto the
 * document canvas. setObjectInfo maps the engine's object type to a base type, clears stale
 * holders through unsetObjetInfo, and fills OBJECT_INFO plus the one holder that base type uses.
 * The draw methods and the hit tests read those same holders, so they reflect a new selection only
 * after setObjectInfo has run. checkObjectPoint records the grabbed handle in
 * mObjectInfo.mSelectedImage, and every draw routine reads that code to choose pressed or normal
 * icons.
 */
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
import android.graphics.PointF;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import android.graphics.DashPathEffect;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Window;
import android.widget.Toast;
import android.graphics.Matrix;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import java.util.Arrays;

/** 
 * EvObjectProc
 * 객체 관련 처리 담당.
 * 객체 관련 터치 처리 구현. 
 */
/**
 * Draws the outlines, resize handles and rotation controls of edited objects on screen.
 */
public class EvObjectProc
implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS
{

	/**
	 * Shared selection state. Its mBaseType chooses which holder below is current, which draw
	 * routine drawObjectProc calls and how checkObjectPoint hit-tests. Its mSelectedImage carries
	 * the grabbed handle code from hit testing to drawing.
	 */
	private OBJECT_INFO 		mObjectInfo = null;
	/**
	 * Holder for base type 3. It keeps the start and end handle rectangles with their drawables,
	 * and up to 300 mark rectangles fetched from the engine. Its barWidth, measured once in the
	 * constructor, also offsets the caret handle in setCaretInfo.
	 */
	private OBJECT_TEXT_INFO 	mTextInfo = null;
	/**
	 * Holder for base types 2 and 6: nine handle points, rotation, smart guides, adjust handles
	 * and animation order. The line and multi paths also write its smart-guide and animation
	 * arrays. Its iconSize sizes corner icons and hit areas for several other types as well.
	 */
	private OBJECT_RECT_INFO 	mRectInfo = null;
	/**
	 * Holder for base type 4: committed and in-edit end points, adjust handles and connection
	 * points. drawBaseMulti overwrites its end points for every line item it draws, so after a
	 * multi draw it holds the last such item.
	 */
	private OBJECT_LINE_INFO 	mLineInfo = null;
	/**
	 * Holder for base type 1. It keeps the selection corners, the right and bottom handle points,
	 * the two region handles with their autofill flags, and up to 600 mark rectangles.
	 */
	private OBJECT_CELL_INFO 	mCellInfo = null;
	/**
	 * Holder for base types 5 and 7. It keeps up to 30 items, unpacked from the engine one index
	 * at a time.
	 */
	private OBJECT_MULTI_INFO 	mMultiInfo = null;
	/**
	 * Caret bar and handle rectangles. setCaretInfo fills them, and drawCaret draws them while
	 * mIsCaretDisplay is true.
	 */
	private OBJECT_CARET_INFO	mCaretInfo = null;
    /**
     * Graphic attribute flags. They are copied from each non-empty selection snapshot and reset
     * with the rest of the state in unsetObjetInfo.
     */
    private OBJECT_GRAPATT_INFO mGrapAttInfo = null;
	private View				mView = null;
	/**
	 * Obtained by casting the view's context, so the view must live in an EvBaseViewerActivity.
	 * Some methods cast it further to SheetEditorActivity or PPTMainActivity, so those methods
	 * work only inside those activities.
	 */
	EvBaseViewerActivity		mActivity = null;
	
	/**
	 * Receives ActivityMsgProc(2, ...) with the touched handle's rectangle whenever
	 * checkObjectPoint keeps bDraw set.
	 */
	private EvGestureCallback 	mListener = null;
	
	/***************************************************************************
	 * 
	 * Variable
	 * 
	 ***************************************************************************/
	public EvBaseGestureProc mGestureProc = null;
    /**
     * Position of the last touch-down passed to checkObjectPoint, or (-1, -1) after a touch-up.
     * FlingObjCtrl and checkPopupShow compare later points against it.
     */
    private Point				mTouchDown = new Point(-1, -1);
	
	/**
	 * Document kind, set by setDocType and 4 until then. Value 2 enables the SheetEditorActivity
	 * casts. Value 3 makes drawObjectProc reset the video button on each pass. Values 1 and 5
	 * change the long-press and handle rules.
	 */
	private int mDocType = 4;

	//-------------------------------------------------------------------------//
	// Video Button
	//-------------------------------------------------------------------------//
	public Rect rcVideoPlayBtn = null;
	
	/**
	 * True while a caret handle should be drawn and hit-tested. setCaretInfo sets or clears it,
	 * and selecting any object in setObjectInfo clears it.
	 */
	private boolean mIsCaretDisplay = false;
    /**
     * Autofilter button cells as a flat array, four ints per cell in left, top, right, bottom
     * order. checkFilterRect requires this array to be set.
     */
    private int[]				mSheetAutofilterInfo = null;
    /**
     * Formula range rectangles, set from outside. drawObjectProc only checks that this is non-null
     * before drawing the cursor ranges.
     */
    private int[]				mSheetFormulaRangeInfo = null;
    /**
     * Formula cursor ranges, four ints per rectangle. Each rectangle is drawn with one of seven
     * cycling icon pairs.
     */
    private int[]				mSheetFormulaCursorRangeInfo = null;
    /**
     * Error-info icon position. Entries 0 and 1 come from the caller. drawSheetFormulaErrInfo
     * writes entries 2 and 3 from the icon size, and isPointInErrInfo then uses all four for hit
     * testing.
     */
    private int[]				mSheetFormulaErrInfoRect = null;
    private int					m_nSheetFormulaRangeCount = 0;
    private int					m_nSheetFormulaErrInfoType = 0;
    boolean						bPressedFilterBtn = false;
    boolean						bPressedFormulraErrInfoBtn = false;
    /**
     * Screen x of the row-height indicator, latched the first time the indicator is drawn; 0 means
     * not yet latched. The indicator is drawn only while the bottom handle keeps that x. The Y
     * field does the same for the column-width indicator.
     */
    private int					mSheetHegithWdithIndicatorXPosition = 0;
    private int					mSheetHegithWdithIndicatorYPosition = 0;

    /**
     * Decodes each handle drawable once, only to record its size, then recycles it, so later
     * layout and hit-test math needs no decoding. The view's context must be an
     * EvBaseViewerActivity, or the first cast throws ClassCastException.
     */
    EvObjectProc(View view, EvGestureCallback listener, EvBaseGestureProc bgp )
	{
		mView = view;
		mActivity = (EvBaseViewerActivity)mView.getContext();
		Resources resources = view.getContext().getResources();
		
		
		mObjectInfo = new OBJECT_INFO();
		
		mTextInfo = new OBJECT_TEXT_INFO();
		// barWidth is the width of the selection bar drawable. Text-mark handle rectangles,
		// text-mark touch boxes and the caret handle are all offset by it.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_bar);
		mTextInfo.barWidth = bitmap.getWidth();
		bitmap.recycle();
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_top_normal);
        // iconSize keeps the top handle's width and height. setObjectInfo swaps x and y for the
        // sideways handle directions.
        mTextInfo.iconSize.x = bitmap.getWidth();
        mTextInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
        
        
        mRectInfo = new OBJECT_RECT_INFO();
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal);
        mRectInfo.iconSize.x = bitmap.getWidth();
        mRectInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
        
        mLineInfo = new OBJECT_LINE_INFO();
        // Line end handles reuse the scale icon's width, so the line hit boxes in checkObjectPoint
        // reach pointImageSize / 2 + 5 pixels around each end.
        mLineInfo.pointImageSize = mRectInfo.iconSize.x;
		
        mCellInfo = new OBJECT_CELL_INFO();
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_selection_normal );
        // Integer halving, so a 45-pixel icon gives 22. Icons are centred by subtracting this
        // value from the handle point.
        mCellInfo.halfIconSize = bitmap.getWidth() / 2;
        bitmap.recycle();
        
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.sheet_width_normal );
        // Separate half size for the row-height and column-width indicators drawn by drawBaseCell
        // in cases 11 and 12.
        mCellInfo.halfSheetIconSize = bitmap.getWidth() / 2;
        bitmap.recycle();

        mGrapAttInfo = new OBJECT_GRAPATT_INFO(); 
        
        mMultiInfo = new OBJECT_MULTI_INFO();
        
        mCaretInfo = new OBJECT_CARET_INFO();
        // Caret handle size. setCaretInfo uses x as the handle width below a vertical caret and
        // swaps the two values for sideways carets.
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.touch_txtselection_center_bottom_normal );
        mCaretInfo.iconSize.x = bitmap.getWidth();
        mCaretInfo.iconSize.y = bitmap.getHeight();
        bitmap.recycle();
                
		mListener = listener;
	    mGestureProc = bgp;
	}

	/**
	 * Drops the held references. Any draw or hit-test call made afterwards dereferences these
	 * fields and throws NullPointerException, so this must be the last call on the instance.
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
    	// Cases 1 to 5 clear the cell, rect, text, line and multi holders. Other base types,
    	// including 6 and 7, clear only the shared holders below.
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

    	// mObjectInfo is reset after the switch because the switch reads mBaseType; resetting it
    	// first would send every call to the no-op default branch.
    	mCaretInfo.SetInit();
    	mObjectInfo.SetInit();
    	mGrapAttInfo.SetInit();
    }
	
	/**
	 * barRect is the caret line itself and indicatorRect is the draggable handle below or beside
	 * it. setCaretInfo switches normalId and pressedId by caret direction, and SetInit resets them
	 * to the bottom handle.
	 */
	public class OBJECT_CARET_INFO
	{
		public Point iconSize = new Point(0, 0);
		public int normalId = R.drawable.touch_txtselection_center_bottom_normal;
		public int pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
    	public Rect barRect = new Rect(0, 0, 0, 0 );
    	public Rect indicatorRect = new Rect(0, 0, 0, 0);
    	
    	public OBJECT_CARET_INFO()
    	{
    		normalId = R.drawable.touch_txtselection_center_bottom_normal;
    		pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
    	}
    	
    	public void SetInit()
    	{
    		barRect.set(0, 0, 0, 0);
    		indicatorRect.set(0, 0, 0, 0);
    		normalId = R.drawable.touch_txtselection_center_bottom_normal;
    		pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
    	}
	}
	 
	 static final int ACTION_DOWN_TEXT_ONLY = 1000;

	/** 
	 * setObjectInfo
	 * @brief 객체정보를 설정한다.
	 * @param obj_info
	 */
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY obj_info) {

		// Converts one engine snapshot into holder state. A null snapshot, or sheet
		// selection-function mode, clears everything. Otherwise the base type decides the path.
		// Base type 0 keeps or drops the caret and may hide the open panel. Any other base type
		// copies ranges, editing state, clip and attribute flags, and then a per-type switch lays
		// out the handles.
		int object_type = 0;
		int object_base_type = 0;
		
		// The cast happens only for mDocType 2, so other document kinds never attempt it.
		SheetEditorActivity sSheetEditorActivity = null;
		if(mDocType == 2)
		{
			sSheetEditorActivity = (SheetEditorActivity) mActivity;
		}

		if (obj_info == null || (sSheetEditorActivity != null && sSheetEditorActivity.IsSelectionFunctionMode() == true))
		{
			unsetObjetInfo();
		} 
		else
		{
			// Only the low 12 bits carry the type. Bit 0x1000 is tested separately for cell type 2
			// further down. For 0x1002 the type is 2, and that bit sets mSelectedImage to 3.
			object_type = obj_info.ptObjRange.nObjectType & 0x0fff;
			object_base_type = GetObjectBaseType(object_type);

			mObjectInfo.mObjectEditInfo = obj_info.ptObjRange.nObjectEditInfo;
			
			// Two or more objects, unless the type is 1, become a multi-selection of type 31. A
			// range type that maps to base 6 gives base 7, and any other gives base 5. For
			// example, a range type of 19 gives base 7 and a range type of 5 gives base 5.
			if(obj_info.nMultiObj > 1 
				&& object_type != 1)
			{// TYPE을 MULTISEL로 바꾼다...
				if(object_base_type == 6)	
					object_base_type = 7;
				else
					object_base_type = 5;
				object_type = 31;
			}
				
			if (object_base_type == 0)
			{
				// Saved because unsetObjetInfo below zeroes mBaseType, and the panel check needs
				// to know whether an object was selected before.
				int nBackuptype = mObjectInfo.mBaseType;
				
				// The caret is kept only while it is shown and its handle is held (mSelectedImage
				// 1, set by checkObjectPoint). In that case it is re-read from the engine, so a
				// caret drag survives the update. Otherwise all state and the caret are cleared.
				if (mIsCaretDisplay == true && mObjectInfo.mSelectedImage == 1) {
					EV.CARET_INFO c_info = EvInterface.getInterface().IGetCaretInfo_Editor();
					setCaretInfo(c_info);
				} else {
					unsetObjetInfo();
					setCaretInfo(null);
				}
				
				// Re-applied because unsetObjetInfo, if it ran, zeroed it.
				mObjectInfo.mObjectEditInfo = obj_info.ptObjRange.nObjectEditInfo;
				// 객체 선택이 해제되면 열려 있는 패널을 닫는다.
				if( nBackuptype != 0
					&& mView != null )
				{	
					// Leaving a selection hides the main action bar panel, unless the gesture
					// processor is in action mode 15 or the panel type is 16 or 17.
					EvBaseViewerActivity baseActivity = mActivity;
					MainActionBar actionBar = baseActivity.getMainActionBar();
					if( actionBar != null ){					
						if (mGestureProc.getActionMode() != 15 && actionBar.getPanelMain().getPanelType() != 16 
								&& actionBar.getPanelMain().getPanelType() != 17)
						actionBar.getPanelMain().hidePanel();
					}
				}
			}
			else
			{
				// Selecting an object hides the caret, so drawObjectProc then skips drawCaret.
				mIsCaretDisplay = false;
				// Object 종류가 변경되는 경우에 그 전에 설정되어 있던 객체정보를 초기화 한다.
				if( mObjectInfo.mBaseType != object_base_type )
					unsetObjetInfo();
				
				// The holders were cleared only if the base type changed. Repeated updates of the
				// same object during a drag therefore keep mSelectedImage, mIsMove and the other
				// holder fields.
				mObjectInfo.mObjectType = object_type;
				mObjectInfo.mBaseType = object_base_type;
				
				mObjectInfo.startRangePoint.set(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.startPoint.y);
				mObjectInfo.endRangePoint.set(obj_info.ptObjRange.endPoint.x, obj_info.ptObjRange.endPoint.y);
				mObjectInfo.sObjectSize.set(obj_info.ptObjRange.sObjectSize.x, obj_info.ptObjRange.sObjectSize.y);
				mObjectInfo.eEditing = obj_info.ptObjRange.eEditing;
				mObjectInfo.editStartPoint.set(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingStartPoint.y);
				mObjectInfo.editEndPoint.set(obj_info.ptObjRange.editingEndPoint.x, obj_info.ptObjRange.editingEndPoint.y);
				mObjectInfo.clipStartPoint.set(obj_info.clipStart.x, obj_info.clipStart.y);
				mObjectInfo.clipEndPoint.set(obj_info.clipEnd.x, obj_info.clipEnd.y);
				// The snapshot stores the clip flag as an int. While it is true, drawObjectProc
				// clips the canvas to clipStartPoint and clipEndPoint.
				mObjectInfo.bClipEnable = obj_info.bClipEnable !=0 ? true : false;
				mObjectInfo.bGroupEnabled = obj_info.ptObjRange.bGroupEnabled;
				
				// These six flags are replaced on every non-empty snapshot; getGrapAttInfo hands
				// the holder out as is.
				mGrapAttInfo.setDML(obj_info.ptObjRange.bDML);
				mGrapAttInfo.setSupport3D(obj_info.ptObjRange.bSupport3D);
				mGrapAttInfo.set2007DocxVML(obj_info.ptObjRange.b2007DocxVML);
				mGrapAttInfo.setSupport3DBevel(obj_info.ptObjRange.bSupport3DBevel);
				mGrapAttInfo.set3D(obj_info.ptObjRange.b3D);
				mGrapAttInfo.set3DBevel(obj_info.ptObjRange.b3DBevel);
				
				switch( mObjectInfo.mBaseType )
				{
				case 1:
					// Every cell type starts from the same selection corners, and the cases below
					// add the handle points that type uses.
					mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
					switch( mObjectInfo.mObjectType )
					{
					// Type 1 reads two point entries whose kinds place the region handles: 0
					// clears both, 6 sets the LT point, and 4 and 7 set the RB point. A default
					// kind zeroes the region that the other entry does not supply. Entry 1 is
					// applied second, so when both entries set the same point, entry 1 wins.
					case 1:
						switch( obj_info.ptObjPoint[0].nObjectType )
						{
						case 0:
							mCellInfo.LTRegionPoint.set(0, 0);
							mCellInfo.RBRegionPoint.set(0, 0);
							break;
						case 4:
							mCellInfo.RBRegionPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
							break;
						case 6:
							mCellInfo.LTRegionPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
							break;
						case 7:
							mCellInfo.RBRegionPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
							break;
						default:
							if( obj_info.ptObjPoint[1].nObjectType == 6 )
							{
								mCellInfo.RBRegionPoint.set(0,0);
							}
							else if( obj_info.ptObjPoint[1].nObjectType == 7 )
							{
								mCellInfo.LTRegionPoint.set(0,0);
							}
						}
						switch( obj_info.ptObjPoint[1].nObjectType )
						{
						case 0:
							mCellInfo.LTRegionPoint.set(0, 0);
							mCellInfo.RBRegionPoint.set(0, 0);
							break;
						case 4:
							mCellInfo.RBRegionPoint.set(obj_info.ptObjPoint[1].point.x, obj_info.ptObjPoint[1].point.y);
							break;
						case 6:
							mCellInfo.LTRegionPoint.set(obj_info.ptObjPoint[1].point.x, obj_info.ptObjPoint[1].point.y);
							break;
						case 7:
							mCellInfo.RBRegionPoint.set(obj_info.ptObjPoint[1].point.x, obj_info.ptObjPoint[1].point.y);
							break;
						default:
							if( obj_info.ptObjPoint[0].nObjectType == 6 )
							{
								mCellInfo.RBRegionPoint.set(0,0);
							}
							else if( obj_info.ptObjPoint[0].nObjectType == 7 )
							{
								mCellInfo.LTRegionPoint.set(0,0);
							}
						}
						
						// An entry of kind 4 in either slot marks both regions as autofill.
						// drawBaseCell then uses the autofill icons and skips the LT handle.
						if(obj_info.ptObjPoint[0].nObjectType == 4 
							|| obj_info.ptObjPoint[1].nObjectType == 4 )
						{
							mCellInfo.bLTAutoFill = true;
							mCellInfo.bRBAutoFill = true;
						}
						else
						{
							mCellInfo.bLTAutoFill = false;
							mCellInfo.bRBAutoFill = false;
						}
						break;
						
					// Types 11 and 12 carry one handle point each, stored as the bottom point and
					// the right point. checkObjectPoint maps hits on them to mSelectedImage 2 and
					// 1.
					case 11:
						mCellInfo.BottomPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						break;
					case 12:
						mCellInfo.RightPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						break;
					// The LT region point is put on the selection's end corner. With no point
					// entries, the right and bottom handles are parked at (-100, -100). Even with
					// the 25-pixel hit margin their boxes stay at negative coordinates, for
					// example (-125, -125, -75, -75).
					case 2:
						mCellInfo.LTRegionPoint.set(mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y);
						if( obj_info.nObjPointCnt != 0 )
							mCellInfo.RightPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						else
							mCellInfo.RightPoint.set(-100, -100);
						if( obj_info.nObjPointCnt != 0 )
							mCellInfo.BottomPoint.set(obj_info.ptObjPoint[1].point.x, obj_info.ptObjPoint[1].point.y);
						else
							mCellInfo.BottomPoint.set(-100, -100);
						
						if ((obj_info.ptObjRange.nObjectType & 0x1000) != 0) {
			        		mObjectInfo.mSelectedImage = 3;
			        	}
						
						// The count is capped at 600, the capacity of mCellRectInfos, and the
						// engine is asked for four shorts per rectangle. For 750 marks the request
						// is 2400 shorts. The count actually stored is what the engine returns.
						if( obj_info.ptObjRange.nMarkingRectCount > 0 ) {
							int nRectCount = obj_info.ptObjRange.nMarkingRectCount;
							// 최대 마킹 영역 개수로 제한
							if(nRectCount > 600) {
								nRectCount = 600;
							}
				        	mCellInfo.nCellRectCount = EvInterface.getInterface().IGetCellMarkRectInfo( mCellInfo.mCellRectInfos, nRectCount * 4 );
						} else {
							mCellInfo.nCellRectCount = 0;
						}
						break;
					// These types use only the selection corners already copied above.
					case 32:
					case 80:
						mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
						mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
						break;
					
					case 48:
					case 64:
						// 폭이나 높이가 0인 영역은 조금 옮긴다.
						if( mObjectInfo.startRangePoint.x == mObjectInfo.endRangePoint.x )
						{
							// A zero-width range from (100, 50) to (100, 90) becomes (98, 50) to
							// (98, 90): both ends shift 2 pixels left. drawBaseCell draws types 48
							// and 64 as a line between these corners.
							mObjectInfo.startRangePoint.x -=2	;
							mObjectInfo.endRangePoint.x -=2	;
						}
						if( mObjectInfo.startRangePoint.y == mObjectInfo.endRangePoint.y )
						{
							mObjectInfo.startRangePoint.y -=2	;
							mObjectInfo.endRangePoint.y -=2	;
						}

						mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
						mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
						break;
					default:
					}
					break;
				case 3:
				{
					// Places the start handle by mark direction. Directions 2, 3 and 4 use the
					// icon with width and height exchanged; any other direction puts the top
					// handle above the start point. For start (200, 300), a 30x40 icon and
					// barWidth 4, the default rectangle is (174, 260, 204, 300), with its right
					// edge barWidth past the point.
					int nX = obj_info.ptObjRange.startPoint.x;
					int nY = obj_info.ptObjRange.startPoint.y;
					int nMarkDirection = obj_info.ptObjRange.startMarkDirection;
					if(nMarkDirection == 3)
					{
						mTextInfo.startImageRect.set(nX, nY - mTextInfo.iconSize.x + mTextInfo.barWidth,
									mTextInfo.iconSize.y + nX, mTextInfo.barWidth + nY);
						mTextInfo.startNormalId = R.drawable.touch_txtselection_right_top_normal;
						mTextInfo.startPressedId = R.drawable.touch_txtselection_right_top_pressedl;
					}
					else if(nMarkDirection == 2)
					{
						mTextInfo.startImageRect.set(nX - mTextInfo.iconSize.y, nY - mTextInfo.barWidth,
								nX, nY - mTextInfo.barWidth + mTextInfo.iconSize.x);
						mTextInfo.startNormalId = R.drawable.touch_txtselection_left_bottom_normal;
						mTextInfo.startPressedId = R.drawable.touch_txtselection_left_bottom_pressed;
					}
					else if(nMarkDirection == 4)
					{
						mTextInfo.startImageRect.set(nX - mTextInfo.iconSize.y, nY - mTextInfo.iconSize.x + mTextInfo.barWidth,
								nX, mTextInfo.barWidth + nY);
						mTextInfo.startNormalId = R.drawable.touch_txtselection_left_top_normal;
						mTextInfo.startPressedId = R.drawable.touch_txtselection_left_top_pressed;
					}
					else
					{
						mTextInfo.startImageRect.set(nX - mTextInfo.iconSize.x + mTextInfo.barWidth, nY - mTextInfo.iconSize.y,
								mTextInfo.barWidth + nX, nY);
						mTextInfo.startNormalId = R.drawable.touch_txtselection_top_normal;
						mTextInfo.startPressedId = R.drawable.touch_txtselection_top_pressed;
					}

					nX = obj_info.ptObjRange.endPoint.x;
					nY = obj_info.ptObjRange.endPoint.y;
					// End handle placement mirrors the start. The default puts the bottom handle
					// below the end point, so end (400, 320) with the same sizes gives (396, 320,
					// 426, 360).
					nMarkDirection = obj_info.ptObjRange.endMarkDirection;
					if(nMarkDirection == 2)
					{
						mTextInfo.endImageRect.set(nX - mTextInfo.iconSize.y, nY - mTextInfo.barWidth,
								nX, nY - mTextInfo.barWidth + mTextInfo.iconSize.x);
						mTextInfo.endNormalId = R.drawable.touch_txtselection_left_bottom_normal;
						mTextInfo.endPressedId = R.drawable.touch_txtselection_left_bottom_pressed;
					}
					else if(nMarkDirection == 3)
					{
						mTextInfo.endImageRect.set(nX, nY - mTextInfo.iconSize.x + mTextInfo.barWidth,
								mTextInfo.iconSize.y + nX, mTextInfo.barWidth + nY);
						mTextInfo.endNormalId = R.drawable.touch_txtselection_right_top_normal;
						mTextInfo.endPressedId = R.drawable.touch_txtselection_right_top_pressedl;
					}
					else if(nMarkDirection == 5)
					{
						mTextInfo.endImageRect.set(nX, nY - mTextInfo.barWidth,
								mTextInfo.iconSize.y + nX, nY - mTextInfo.barWidth + mTextInfo.iconSize.x);
						mTextInfo.endNormalId = R.drawable.touch_txtselection_right_bottom_normal;
						mTextInfo.endPressedId = R.drawable.touch_txtselection_right_bottom_pressed;

					}
					else
					{
						mTextInfo.endImageRect.set(nX - mTextInfo.barWidth, nY,
								nX - mTextInfo.barWidth + mTextInfo.iconSize.x, mTextInfo.iconSize.y + nY);
						mTextInfo.endNormalId = R.drawable.touch_txtselection_bottom_normal;
						mTextInfo.endPressedId = R.drawable.touch_txtselection_bottom_pressed;
					}

					// A first point entry of kind 0 hides the handles and makes drawBaseTextMark
					// use the denser fill. The flag returns to true only through SetInit.
					if (obj_info.ptObjPoint[0].nObjectType == 0) {
						mTextInfo.mIsDrawBar = false;
					}
					
					// Capped at 300, the capacity of mTextRectInfos, before the engine is asked
					// for four shorts per rectangle.
					if( obj_info.ptObjRange.nMarkingRectCount > 0 ) {
						int nRectCount = obj_info.ptObjRange.nMarkingRectCount;
						// 최대 마킹 영역 개수로 제한
						if(nRectCount > 300) {
							nRectCount = 300;
						}
			        	mTextInfo.nTextRectCount = EvInterface.getInterface().IGetTextMarkRectInfo( mTextInfo.mTextRectInfos, nRectCount * 4 );
					} else {
						mTextInfo.nTextRectCount = 0;
					}
					
					break;
				}
				case 6:
				{
					CMLog.d("EvObjectProc", "eEV_OBJECT_INFRA_PEN ");
					CMLog.d("EvObjectProc", "X = " + mRectInfo.startRangePoint.x + "   Y = " + mRectInfo.startRangePoint.y);
					// Base 6 never gets a rotation handle. Its rotation angle is stored, but
					// unlike base 2 the handle points are laid out unrotated. Editing states 1 and
					// 2 use the in-edit rectangle and state 0 the committed one; any other state
					// keeps the previous rectangle.
					mRectInfo.bRotationEnabled = 0;
					if( mObjectInfo.eEditing == 0) {
						mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					} else if( mObjectInfo.eEditing == 1) {
						mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					} else if( mObjectInfo.eEditing == 2) {
						mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					}

					// endPoint here is the top-right corner (end x, start y). Midpoints average
					// neighbouring corners, and +0.5f rounds to nearest for positive values: for
					// (10, 20)-(111, 80) the top midpoint x of 60.5 becomes 61.
					PointF	startPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
					PointF	endPoint = new PointF(mRectInfo.endRangePoint.x,  mRectInfo.startRangePoint.y);
					PointF	bottomRightPoint = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
					PointF	bottomLeftPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
					
					PointF topMidPoint = new PointF((startPoint.x+endPoint.x)/2,(startPoint.y+endPoint.y)/2);
					PointF rightMidPoint = new PointF((endPoint.x+bottomRightPoint.x)/2,(endPoint.y+bottomRightPoint.y)/2);
					PointF bottomMidPoint = new PointF((bottomRightPoint.x+bottomLeftPoint.x)/2,(bottomRightPoint.y+bottomLeftPoint.y)/2);
					PointF leftMidPoint = new PointF((bottomLeftPoint.x+startPoint.x)/2,(bottomLeftPoint.y+startPoint.y)/2);
					
					mRectInfo.ptControls[1].set(		(int)(startPoint.x+0.5f),		(int)(startPoint.y+0.5f));
					mRectInfo.ptControls[2].set((int)(endPoint.x+0.5f), 		(int)(endPoint.y+0.5f));
					mRectInfo.ptControls[3].set((int)(bottomRightPoint.x+0.5f), (int)(bottomRightPoint.y+0.5f));
					mRectInfo.ptControls[4].set((int)(bottomLeftPoint.x+0.5f), 	(int)(bottomLeftPoint.y+0.5f));
					mRectInfo.ptControls[5].set((int)(topMidPoint.x+0.5f), 		(int)(topMidPoint.y+0.5f));
					mRectInfo.ptControls[6].set((int)(rightMidPoint.x+0.5f), 	(int)(rightMidPoint.y+0.5f));
					mRectInfo.ptControls[7].set((int)(bottomMidPoint.x+0.5f),	(int)(bottomMidPoint.y+0.5f));
					mRectInfo.ptControls[8].set((int)(leftMidPoint.x+0.5f),		(int)(leftMidPoint.y+0.5f));
		
					// The fixed loop bounds (6 guides, 10 adjust handles, 10 animation entries)
					// copy whole arrays regardless of the counts, so the snapshot arrays must be
					// at least that long.
					mRectInfo.nSmartGuidesCnt = obj_info.nSmartGuidesCnt;
					for (int nIndex = 0; nIndex<6; nIndex++)
					{
						mRectInfo.ptSmartGuidesType[nIndex] = obj_info.ptSmartGuidesType[nIndex];
						mRectInfo.ptSmartGuidesStart[nIndex].x = obj_info.ptSmartGuidesStart[nIndex].x;
						mRectInfo.ptSmartGuidesStart[nIndex].y = obj_info.ptSmartGuidesStart[nIndex].y;
						mRectInfo.ptSmartGuidesEnd[nIndex].x = obj_info.ptSmartGuidesEnd[nIndex].x;
						mRectInfo.ptSmartGuidesEnd[nIndex].y = obj_info.ptSmartGuidesEnd[nIndex].y;
					}
		
					mRectInfo.nAdjustHandleCnt = obj_info.nAdjustHandleCnt;
					for (int nIndex = 0; nIndex<10; nIndex++)
					{
						mRectInfo.ptAdjustControls[nIndex].x = obj_info.ptAdjustHandlePoint[nIndex].point.x;
						mRectInfo.ptAdjustControls[nIndex].y = obj_info.ptAdjustHandlePoint[nIndex].point.y;
					}
		
					mRectInfo.nAnimationOrderCnt = obj_info.nAnimationOrderCnt;
					for (int nIndex = 0; nIndex<10; nIndex++)
					{
						mRectInfo.ptAnimationOrder[nIndex] = obj_info.ptAnimationOrder[nIndex];
					}
					break;
				}
				case 2:
				{
					mRectInfo.bRotationEnabled = obj_info.ptObjRange.bRotationEnabled;
					mRectInfo.bPureImage = obj_info.ptObjRange.bPureImage;
					// State 3 keeps the committed rectangle but takes nEditingAngle instead of
					// nRotateAngle, so the drawn outline follows the editing angle at a fixed
					// size. States 1 and 2 use the in-edit rectangle.
					if( mObjectInfo.eEditing == 0) {
						mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					} else if( mObjectInfo.eEditing == 1) {
						mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					} else if( mObjectInfo.eEditing == 2) {
						mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;
					} else if( mObjectInfo.eEditing == 3) {
						mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
						mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
						mRectInfo.rotateAngle = obj_info.ptObjRange.nEditingAngle;
					}
					PointF	startPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
					PointF	endPoint = new PointF(mRectInfo.endRangePoint.x,  mRectInfo.startRangePoint.y);
					
					PointF	bottomRightPoint = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
					PointF	bottomLeftPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
					
					// The rotation handle sits 55 pixels above the middle of the top edge, or 110
					// pixels at a density of 480. In the 480 case the holder's startRangePoint is
					// also raised by 55 after the PointF copies were taken. The handle points
					// therefore still use the original top, while later readers of
					// startRangePoint, such as the move hit box and the side-handle size checks,
					// see the raised one.
					int densityDpi = Utils.getDensityDpi(mActivity);
					PointF rotateHandler;
					
					// 회전 핸들은 객체 위쪽에 둔다.
					if( densityDpi == 480 )
					{
						mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y-55);
						rotateHandler = new PointF((startPoint.x+endPoint.x)/2, startPoint.y-110.0f);
					}
					else
					{
						rotateHandler = new PointF(((startPoint.x+endPoint.x)/2),(startPoint.y-55.0f));
					}
						
					// Corners and the rotation handle turn around the centre of the unrotated box.
					// For (0, 0)-(100, 60) at 90 degrees the centre is (50, 30), and the top-left
					// corner maps to (80, -20).
					if( mRectInfo.rotateAngle != 0 )
					{
						PointF rotateCenter = new PointF((startPoint.x + endPoint.x) / 2, (endPoint.y + bottomRightPoint.y) / 2);
						startPoint			= getRotatePoint( startPoint, rotateCenter, mRectInfo.rotateAngle );
						endPoint 			= getRotatePoint( endPoint, rotateCenter, mRectInfo.rotateAngle );
						bottomRightPoint 	= getRotatePoint( bottomRightPoint, rotateCenter, mRectInfo.rotateAngle );
						bottomLeftPoint 	= getRotatePoint( bottomLeftPoint, rotateCenter, mRectInfo.rotateAngle );
						rotateHandler 		= getRotatePoint( rotateHandler, rotateCenter, mRectInfo.rotateAngle );
					}
					
					// Midpoints are taken after rotation, so the side handles lie on the rotated
					// edges.
					PointF topMidPoint = new PointF((startPoint.x+endPoint.x)/2,(startPoint.y+endPoint.y)/2);
					PointF rightMidPoint = new PointF((endPoint.x+bottomRightPoint.x)/2,(endPoint.y+bottomRightPoint.y)/2);
					PointF bottomMidPoint = new PointF((bottomRightPoint.x+bottomLeftPoint.x)/2,(bottomRightPoint.y+bottomLeftPoint.y)/2);
					PointF leftMidPoint = new PointF((bottomLeftPoint.x+startPoint.x)/2,(bottomLeftPoint.y+startPoint.y)/2);
					
					mRectInfo.ptControls[1].set(		(int)(startPoint.x+0.5f),		(int)(startPoint.y+0.5f));
					mRectInfo.ptControls[2].set((int)(endPoint.x+0.5f), 		(int)(endPoint.y+0.5f));
					mRectInfo.ptControls[3].set((int)(bottomRightPoint.x+0.5f), (int)(bottomRightPoint.y+0.5f));
					mRectInfo.ptControls[4].set((int)(bottomLeftPoint.x+0.5f), 	(int)(bottomLeftPoint.y+0.5f));
					mRectInfo.ptControls[5].set((int)(topMidPoint.x+0.5f), 		(int)(topMidPoint.y+0.5f));
					mRectInfo.ptControls[6].set((int)(rightMidPoint.x+0.5f), 	(int)(rightMidPoint.y+0.5f));
					mRectInfo.ptControls[7].set((int)(bottomMidPoint.x+0.5f),	(int)(bottomMidPoint.y+0.5f));
					mRectInfo.ptControls[8].set((int)(leftMidPoint.x+0.5f),		(int)(leftMidPoint.y+0.5f));
					// Slot 9 holds the rotation handle. Slot 0 is never filled; the PT_ constants
					// start at 1.
					mRectInfo.ptControls[9].set((int)(rotateHandler.x+0.5f), 	(int)(rotateHandler.y+0.5f));
		
					mRectInfo.nSmartGuidesCnt = obj_info.nSmartGuidesCnt;
					for (int nIndex = 0; nIndex<6; nIndex++)
					{
						mRectInfo.ptSmartGuidesType[nIndex] = obj_info.ptSmartGuidesType[nIndex];
						mRectInfo.ptSmartGuidesStart[nIndex].x = obj_info.ptSmartGuidesStart[nIndex].x;
						mRectInfo.ptSmartGuidesStart[nIndex].y = obj_info.ptSmartGuidesStart[nIndex].y;
						mRectInfo.ptSmartGuidesEnd[nIndex].x = obj_info.ptSmartGuidesEnd[nIndex].x;
						mRectInfo.ptSmartGuidesEnd[nIndex].y = obj_info.ptSmartGuidesEnd[nIndex].y;
					}
		
					mRectInfo.nAdjustHandleCnt = obj_info.nAdjustHandleCnt;
					for (int nIndex = 0; nIndex<10; nIndex++)
					{
						mRectInfo.ptAdjustControls[nIndex].x = obj_info.ptAdjustHandlePoint[nIndex].point.x;
						mRectInfo.ptAdjustControls[nIndex].y = obj_info.ptAdjustHandlePoint[nIndex].point.y;
					}
		
					mRectInfo.nAnimationOrderCnt = obj_info.nAnimationOrderCnt;
					for (int nIndex = 0; nIndex<10; nIndex++)
					{
						mRectInfo.ptAnimationOrder[nIndex] = obj_info.ptAnimationOrder[nIndex];
					}
		
					// 편집 중에는 조절 핸들과 애니메이션 순서를 표시하지 않는다.
					if (mObjectInfo.eEditing !=0)
					{
						// -1 is the same empty value SetInit uses. The draw code tests these
						// counts for values above 0.
						mRectInfo.nAdjustHandleCnt = -1;
						mRectInfo.nAnimationOrderCnt = -1;
					}
					break;
				}
					
				case 4:
				{
					mLineInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;

			        // The bounding box is normalised with min and max, so startRangePoint is the
			        // top-left even when the line runs right to left. Start (300, 50) and end
			        // (100, 200) give the range (100, 50)-(300, 200), while the line keeps its own
			        // start and end for handle drawing.
			        float fLeft = Math.min(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.endPoint.x);
			        float fRight = Math.max(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.endPoint.x);
			        float fTop = Math.min(obj_info.ptObjRange.startPoint.y, obj_info.ptObjRange.endPoint.y);
			        float fBottom = Math.max(obj_info.ptObjRange.startPoint.y, obj_info.ptObjRange.endPoint.y);
		
					PointF startPoint = new PointF(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.startPoint.y);
					PointF endPoint = new PointF(obj_info.ptObjRange.endPoint.x, obj_info.ptObjRange.endPoint.y);
					
					PointF c = new PointF((fLeft + fRight)/2, (fTop + fBottom)/2);
					
					mLineInfo.startPoint.set((int)startPoint.x, (int)startPoint.y);
					mLineInfo.endPoint.set((int)endPoint.x, (int)endPoint.y);
		
					mObjectInfo.startRangePoint.set((int)(fLeft), (int)(fTop));
					mObjectInfo.endRangePoint.set((int)(fRight), (int)(fBottom));
		
					// The in-edit end points get the same treatment. drawBaseLine uses them
					// whenever eEditing is not 0.
					fLeft = Math.min(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingEndPoint.x);
					fRight = Math.max(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingEndPoint.x);
					fTop = Math.min(obj_info.ptObjRange.editingStartPoint.y, obj_info.ptObjRange.editingEndPoint.y);
					fBottom = Math.max(obj_info.ptObjRange.editingStartPoint.y, obj_info.ptObjRange.editingEndPoint.y);
		
					startPoint = new PointF(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingStartPoint.y);
					endPoint = new PointF(obj_info.ptObjRange.editingEndPoint.x, obj_info.ptObjRange.editingEndPoint.y);
					
					c = new PointF((fLeft + fRight)/2, (fTop + fBottom)/2);
					
					mLineInfo.startEditingPoint.set((int)startPoint.x, (int)startPoint.y);
					mLineInfo.endEditingPoint.set((int)endPoint.x, (int)endPoint.y);
		
					// A line's smart guides and animation order are stored in the rect holder, not
					// the line holder.
					mRectInfo.nSmartGuidesCnt = obj_info.nSmartGuidesCnt;
					for (int nIndex = 0; nIndex < 6; nIndex++)
					{
						mRectInfo.ptSmartGuidesType[nIndex] = obj_info.ptSmartGuidesType[nIndex];
						mRectInfo.ptSmartGuidesStart[nIndex].x = obj_info.ptSmartGuidesStart[nIndex].x;
						mRectInfo.ptSmartGuidesStart[nIndex].y = obj_info.ptSmartGuidesStart[nIndex].y;
						mRectInfo.ptSmartGuidesEnd[nIndex].x = obj_info.ptSmartGuidesEnd[nIndex].x;
						mRectInfo.ptSmartGuidesEnd[nIndex].y = obj_info.ptSmartGuidesEnd[nIndex].y;
					}
		
					mLineInfo.nAdjustHandleCnt = obj_info.nAdjustHandleCnt;
					for (int nIndex = 0; nIndex < 10; nIndex++)
					{
						mLineInfo.ptAdjustControls[nIndex].x = obj_info.ptAdjustHandlePoint[nIndex].point.x;
						mLineInfo.ptAdjustControls[nIndex].y = obj_info.ptAdjustHandlePoint[nIndex].point.y;
					}
		
					mRectInfo.nAnimationOrderCnt = obj_info.nAnimationOrderCnt;
					for (int nIndex = 0; nIndex < 10; nIndex++)
					{
						mRectInfo.ptAnimationOrder[nIndex] = obj_info.ptAnimationOrder[nIndex];
					}
		
					mLineInfo.nConnectionPointCnt = obj_info.nConnectionPointCnt;
					for (int nIndex = 0; nIndex < 10; nIndex++)
					{
						mLineInfo.ptConnectionPoint[nIndex].x = obj_info.ptConnectionPoint[nIndex].point.x;
						mLineInfo.ptConnectionPoint[nIndex].y = obj_info.ptConnectionPoint[nIndex].point.y;
					}
		
					// Positive lock values make drawBaseLine draw the connection bitmap at that
					// end instead of a scale handle.
					mLineInfo.nIsLineEndPointLock = obj_info.nIsLineEndPointLock;
					mLineInfo.nIsLineStartPointLock = obj_info.nIsLineStartPointLock;
		
					break;
				}
					
				case 5:
				case 7:
				{
					// Capped at 30, the size of mMultiItems. Any objects the engine reports beyond
					// that are not kept.
					mMultiInfo.nObjectCount = obj_info.nMultiObj;
					mMultiInfo.eEditing = obj_info.ptObjRange.eEditing;
					// 최대 다중 선택 개수로 제한
					if( mMultiInfo.nObjectCount > 30 )
						mMultiInfo.nObjectCount = 30;
					
					// One 13-int buffer is reused for every index. setData copies its values into
					// fields before the next fetch overwrites it.
					int[] pointarray = new int[13];
					for(int i = 0; i<mMultiInfo.nObjectCount; i++)
					{
						EvInterface.getInterface().IGetMultiSelectPointInfo(i, pointarray);
						mMultiInfo.setData(i, pointarray);
					}
					
					break;
				}
				default:
					break;
				}//switch
			}
		}
	}

	public void drawObjectProc(Canvas canvas, EvBaseView ebv )
	{
		// In a WordEditorActivity with reflow text on, nothing is drawn while either of two status
		// bits is set in the engine's operation info.
		if(mActivity instanceof WordEditorActivity)
		{
			WordEditorActivity o_worEditorActivity = (WordEditorActivity)mActivity;
			if(o_worEditorActivity.getReflowText())
			{
				if((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x4000000) == 0x4000000  ||
						(EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x8000000) == 0x8000000)
					return;
			}
		}
		
		// For mDocType 3, each draw pass calls initVideoInfo(0). If a play button rectangle was
		// recorded, this stops the video and forgets the rectangle. drawVideoBtn records the
		// rectangle again when it next draws the button.
		if(mDocType == 3)initVideoInfo(0);
		
		MainActionBar mab = mActivity.getMainActionBar();
		if ( mab != null && mab.getDrawMode() == 1 ) return;	//DarwingToolBar Draw Mode일때는 Object들을 Draw하지 않는다.		

		// 객체가 바깥으로 나가지 않도록 Clipping 영역 설정
		Rect saveClipRect = null;
		// Saves the canvas state so the previous clip can be restored after the object and caret
		// are drawn.
		if ( mObjectInfo.bClipEnable )
		{
			// saveClipRect serves only as a flag that canvas.save() ran. Each branch below
			// restores exactly once when it is set, which also undoes the clip.
			saveClipRect = canvas.getClipBounds();
			canvas.save();
			canvas.clipRect( mObjectInfo.clipStartPoint.x, mObjectInfo.clipStartPoint.y, mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y );
		}
		
		final Resources resources = mView.getResources();
		final boolean bCursorOnly = ebv.mIsCursorDraw;
		// In action mode 1 on a sheet document no selection is drawn; only the clip is restored.
		if( mGestureProc.getActionMode() == 1 && mActivity.getDocType() == 2 )
		{
			if(mSheetAutofilterInfo != null )
			{
			}
			if(saveClipRect!=null)
				canvas.restore();
		}
		else
		{
			//DocMaster Spec 1. 그려야할 객체 정보를 얻어온다.
			int baseType = mObjectInfo.mBaseType;
			//DocMaster Spec 2. 객체에 따른 처리를 수행한다.
			switch( baseType )
			{
				// bCursorOnly skips base types 1 to 5, but base 6 and 7 outlines are drawn even in
				// cursor-only passes.
				case 3	:
					if ( bCursorOnly == false ) drawBaseTextMark( canvas, resources, ebv );	break;

				case 4		:
					if ( bCursorOnly == false ) drawBaseLine( canvas, resources );		break;

				case 2		:
					if ( bCursorOnly == false ) drawBaseRectAngle( canvas, resources );	break;

				case 5		:
					if ( bCursorOnly == false ) drawBaseMulti( canvas, resources );		break;

				case 1		:
					if ( bCursorOnly == false ) drawBaseCell( canvas, resources, ebv );	break;

				case 6	:
					drawBaseInfraPen( canvas, resources );		break;

				case 7	:
					drawInfraPenMulti( canvas, resources );			break;

				default :	break;
			}
			// The caret is drawn inside the clip, and only while the office view has focus.
			if(mIsCaretDisplay && mActivity.getIsOfficeFocused())
			{
				drawCaret(canvas, resources);
			}
			// Restored before the formula overlays, so those are drawn without the object clip.
			if(saveClipRect!=null)
			{
				canvas.restore();
			}
			if( mSheetFormulaCursorRangeInfo != null && mSheetFormulaRangeInfo != null )
			{
				// The cursor ranges are drawn only in the sheet's selection-function or edit-text
				// mode. The cast assumes these arrays are set only inside a SheetEditorActivity.
				if( getSheetFormulaRangeCount() > 0 )
				{
					SheetEditorActivity sSheetEditorActivity = (SheetEditorActivity)mActivity;
					if( sSheetEditorActivity.IsSelectionFunctionMode() == true || sSheetEditorActivity.IsEditTextMode() == true )
						drawSheetFormulaCursorRange(canvas, resources);
				}
			}
			// The error-info icon is hidden in viewer mode and when the error type is 0 or
			// negative.
			if( mSheetFormulaErrInfoRect != null && mActivity.IsViewerMode() == false )
			{
				if( getSheetFormulaErrInfoType() > 0 )
				{
					drawSheetFormulaErrInfo(canvas, resources);
				}
			}
		}
	}

	private void drawInfraPenMulti(Canvas canvas, Resources resources )
	{
		// Each item is drawn as an axis-aligned box with no rotation, using the in-edit corners
		// when eEditing is 1 and the committed corners otherwise.
		for ( int i=0; i<mMultiInfo.nObjectCount; i++ )
		{
			int nObjectType = mMultiInfo.mMultiItems[i].mObjectType;
			Point startPoint;
			Point endPoint;
			
			if ( mMultiInfo.eEditing == 1 )
			{
				startPoint = mMultiInfo.mMultiItems[i].editStartPoint;
				endPoint = mMultiInfo.mMultiItems[i].editEndPoint;
			}
			else
			{
				startPoint = mMultiInfo.mMultiItems[i].startRangePoint;
				endPoint = mMultiInfo.mMultiItems[i].endRangePoint;
			}
		
			PointF leftTop = new PointF( startPoint.x, startPoint.y );
			PointF rightTop = new PointF( endPoint.x, startPoint.y );
			PointF rightBottom = new PointF( endPoint.x, endPoint.y );
			PointF leftBottom = new PointF( startPoint.x, endPoint.y );
			
			/// 베이스 사각형 그리기 (잉크펜 객체일 경우 배경이 칠해지고 실선이 그어짐)
			if ( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
			{
				Paint border = new Paint();
				border.setStyle( Paint.Style.FILL );
				
				// Item type 5 gets a slightly stronger fill (alpha 0x40) than other items (0x30).
				if ( nObjectType == 5 )
					border.setARGB( 0x40, 0x77, 0xB5, 0xF0 );
				else
					border.setARGB( 0x30, 0x77, 0xB5, 0xF0 );
					
				Path path = new Path();
				path.setFillType( Path.FillType.WINDING );
				path.moveTo		( leftTop.x, leftTop.y );
				path.lineTo		( rightTop.x, rightTop.y );
				path.lineTo		( rightBottom.x, rightBottom.y );
				path.lineTo		( leftBottom.x, leftBottom.y );
				path.lineTo		( leftTop.x, leftTop.y );
				path.close();
				canvas.drawPath( path, border );
			}
			
			Paint paint = new Paint();
			
			if ( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
			{
				paint.setColor	( 0xFF1B80C7 );	//하늘색
				paint.setStrokeWidth ( 1 );
				canvas.drawLine( leftTop.x, leftTop.y, rightTop.x, rightTop.y, paint );
				canvas.drawLine( rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y, paint );
				canvas.drawLine( rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, paint );
				canvas.drawLine( leftBottom.x, leftBottom.y, leftTop.x, leftTop.y, paint );
			}
			else
			{
				// The reverse style draws each corner dot and edge twice: a 3 dp white pass first
				// and a 2 dp blue pass over it, leaving a white rim around the blue outline.
				final float ONE_DIP = Utils.dipToPx( mActivity, 1.0f );
				
				paint.setColor		( 0xFFFFFFFF );
				paint.setStrokeWidth( 3.0f * ONE_DIP );
				canvas.drawCircle( leftTop.x, leftTop.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( rightTop.x, rightTop.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( rightBottom.x, rightBottom.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( leftBottom.x, leftBottom.y, ( 1.5f * ONE_DIP ), paint );
				
				canvas.drawLine( leftTop.x, leftTop.y, rightTop.x, rightTop.y, paint );
				canvas.drawLine( rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y, paint );
				canvas.drawLine( rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, paint );
				canvas.drawLine( leftBottom.x, leftBottom.y, leftTop.x, leftTop.y, paint );

				paint.setColor		( 0xFF3172BB );	//파란색
				paint.setStrokeWidth( 2.0f * ONE_DIP );
				canvas.drawCircle( leftTop.x, leftTop.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( rightTop.x, rightTop.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( rightBottom.x, rightBottom.y, ( 1.5f * ONE_DIP ), paint );
				canvas.drawCircle( leftBottom.x, leftBottom.y, ( 1.5f * ONE_DIP ), paint );
				
				canvas.drawLine( leftTop.x, leftTop.y, rightTop.x, rightTop.y, paint );
				canvas.drawLine( rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y, paint );
				canvas.drawLine( rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, paint );
				canvas.drawLine( leftBottom.x, leftBottom.y, leftTop.x, leftTop.y, paint );
			}
			
			/// 베이스 사각형 그리기 끝
			
			///// 컨트롤 버튼이미지 그리기 /////
			int half_x = mRectInfo.iconSize.x / 2;
			// Corner icons are centred with half the scale icon size measured in the constructor,
			// not with the decoded bitmap's size.
			int half_y = mRectInfo.iconSize.y / 2;
			Bitmap ctrlBitmap;
			Bitmap pressedBitmap;
			
            ctrlBitmap = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_normal);
			pressedBitmap = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_pressed);

			//좌상
			canvas.drawBitmap( ctrlBitmap, leftTop.x	- half_x, leftTop.y	- half_y, null);
			//우상
			canvas.drawBitmap( ctrlBitmap, rightTop.x	- half_x, rightTop.y	- half_y, null);
			//우하
			canvas.drawBitmap( ctrlBitmap, rightBottom.x	- half_x, rightBottom.y	- half_y, null);
			//좌하
			canvas.drawBitmap( ctrlBitmap, leftBottom.x	- half_x, leftBottom.y	- half_y, null);

			
			ctrlBitmap.recycle();
			pressedBitmap.recycle();
		}
	}
	
   private void drawBaseMulti(Canvas c, Resources res)
	{
		// Items of type 9 are drawn as lines: their points are loaded into mLineInfo and
		// drawBaseLine is called. drawBaseLine picks committed or in-edit points from
		// mObjectInfo.eEditing, not from the multi holder's state. Other items get a rotated box
		// with handles.
		for(int i = 0; i<mMultiInfo.nObjectCount; i++)
		{
			Point pt_start, pt_end;
			int nRotate;

			// object type 9 is drawn as a line
			if(mMultiInfo.mMultiItems[i].mObjectType == 9)
			{
				mLineInfo.startPoint.set(mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y);
				mLineInfo.endPoint.set(mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y);
				mLineInfo.startEditingPoint.set(mMultiInfo.mMultiItems[i].editStartPoint.x, mMultiInfo.mMultiItems[i].editStartPoint.y);
				mLineInfo.endEditingPoint.set(mMultiInfo.mMultiItems[i].editEndPoint.x, mMultiInfo.mMultiItems[i].editEndPoint.y);

				drawBaseLine(c, res);
			}
			else
			{
				// States 1 and 2 use each item's in-edit rectangle. State 3 keeps the committed
				// rectangle but turns it by the item's in-edit angle.
				if(mMultiInfo.eEditing == 1 || mMultiInfo.eEditing == 2)
				{
					pt_start = mMultiInfo.mMultiItems[i].editStartPoint;
					pt_end = mMultiInfo.mMultiItems[i].editEndPoint;
				}
				else
				{
					pt_start = mMultiInfo.mMultiItems[i].startRangePoint;
					pt_end = mMultiInfo.mMultiItems[i].endRangePoint;				

				}
				if(mMultiInfo.eEditing == 3)
				{
					nRotate = mMultiInfo.mMultiItems[i].editRotateAngle;
				} else {
					nRotate = mMultiInfo.mMultiItems[i].rotateAngle;

				}
				int nObjectType = mMultiInfo.mMultiItems[i].mObjectType;

				PointF ptLT = new PointF(pt_start.x, pt_start.y);
				PointF ptRT = new PointF(pt_end.x, pt_start.y);
				PointF ptRD = new PointF(pt_end.x, pt_end.y);
				PointF ptLD = new PointF(pt_start.x, pt_end.y);

				PointF ptRotate;

				// The rotation handle sits 110 pixels above the top edge at a density of 480 and
				// 55 pixels otherwise, matching the single-object layout.
				if(Utils.getDensityDpi(mActivity) == 480)
					ptRotate = new PointF( (ptLT.x+ptRT.x)/2, ptLT.y - 110);
				else
					ptRotate = new PointF( (ptLT.x+ptRT.x)/2, ptLT.y - 55);


				float  mid_x, mid_y;
				mid_x = (ptLT.x+ptRT.x)/2;
				// The rotation centre is the middle of the unrotated box. The corners and the
				// rotation handle turn around it.
				mid_y = (ptLT.y+ptLD.y)/2;

				if(nRotate != 0)
				{
					PointF ptCenter = new PointF(mid_x, mid_y);

					ptLT = getRotatePoint(ptLT, ptCenter, nRotate);
					ptRT = getRotatePoint(ptRT, ptCenter, nRotate);
					ptRD = getRotatePoint(ptRD, ptCenter, nRotate);
					ptLD = getRotatePoint(ptLD, ptCenter, nRotate);

					ptRotate = getRotatePoint(ptRotate, ptCenter, nRotate);
				}

				PointF ptTopPoint 	= new PointF((ptLT.x + ptRT.x)/2, (ptLT.y + ptRT.y)/2);
				PointF ptRightPoint 	= new PointF((ptRT.x + ptRD.x)/2, (ptRT.y + ptRD.y)/2);
				PointF ptBottomPoint 	= new PointF((ptRD.x + ptLD.x)/2, (ptRD.y + ptLD.y)/2);
				PointF ptLeftPoint 		= new PointF((ptLD.x + ptLT.x)/2, (ptLD.y + ptLT.y)/2);

				// 1. Draw Rect Links
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
				{
					Paint pt = new Paint();
					pt.setStyle(Paint.Style.FILL);

					if(nObjectType == 5)
						pt.setARGB(0x40, 0x77, 0xB5, 0xf0);
					else
						pt.setARGB(0x30, 0x77, 0xB5, 0xf0);

					// Don't use drawRect Function...
					Path path = new Path();
					path.setFillType(Path.FillType.WINDING);

					path.moveTo(ptLT.x, ptLT.y);
					path.lineTo(ptRT.x, ptRT.y);
					path.lineTo(ptRD.x, ptRD.y);
					path.lineTo(ptLD.x, ptLD.y);
					path.lineTo(ptLT.x, ptLT.y);
					path.close();

					c.drawPath(path, pt);

				}
				Paint pt2 = new Paint();

				// 2. Draw Rect Base Area
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
				{
					pt2.setColor(0xff878787);
					pt2.setStrokeWidth(1);
					c.drawLine(ptLT.x, ptLT.y, ptRT.x, ptRT.y, pt2);
					c.drawLine(ptRT.x, ptRT.y, ptRD.x, ptRD.y, pt2);
					c.drawLine(ptRD.x, ptRD.y, ptLD.x, ptLD.y, pt2);
					c.drawLine(ptLD.x, ptLD.y, ptLT.x, ptLT.y, pt2);
				}
				else
				{
			    	float dridth_dpi = Utils.dipToPx(mActivity, 1.0f);

					// outline draw.

					pt2.setColor(0xFFFFFFFF);
					pt2.setStrokeWidth(3 * dridth_dpi);
					c.drawCircle(ptLT.x, ptLT.y,  1.5f* dridth_dpi, pt2);
					c.drawCircle(ptRT.x, ptRT.y,  1.5f* dridth_dpi, pt2);
					c.drawCircle(ptRD.x, ptRD.y,  1.5f* dridth_dpi, pt2);
					c.drawCircle(ptLD.x, ptLD.y,  1.5f* dridth_dpi, pt2);

					c.drawLine(ptLT.x, ptLT.y, ptRT.x, ptRT.y, pt2);
					c.drawLine(ptRD.x, ptRD.y, ptLD.x, ptLD.y, pt2);
					c.drawLine(ptRT.x, ptRT.y, ptRD.x, ptRD.y, pt2);
					c.drawLine(ptLD.x, ptLD.y, ptLT.x, ptLT.y, pt2);

					// main  draw.

					pt2.setColor(0xFF3172BB);
					pt2.setStrokeWidth(2 * dridth_dpi);

					c.drawCircle(ptLT.x, ptLT.y,  dridth_dpi, pt2);
					c.drawCircle(ptRT.x, ptRT.y,  dridth_dpi, pt2);
					c.drawCircle(ptRD.x, ptRD.y,  dridth_dpi, pt2);
					c.drawCircle(ptLD.x, ptLD.y,  dridth_dpi, pt2);

					c.drawLine(ptLT.x, ptLT.y, ptRT.x, ptRT.y, pt2);
					c.drawLine(ptRD.x, ptRD.y, ptLD.x, ptLD.y, pt2);
					c.drawLine(ptRT.x, ptRT.y, ptRD.x, ptRD.y, pt2);
					c.drawLine(ptLD.x, ptLD.y, ptLT.x, ptLT.y, pt2);
				}

				// In viewer mode the method returns here. After the first non-line item's outline,
				// no handles are drawn and later items are not drawn at all.
				if(mActivity.IsViewerMode())	///< Viewer mode , not draw.
					return;

				// 3. Draw RotateLink Handler

				if(mMultiInfo.mMultiItems[i].bRotationEnabled != 0 && nObjectType != 8 && nObjectType != 4)
				{
					pt2.setColor(0xff878787);
					pt2.setStrokeWidth(1);

					c.drawLine(ptTopPoint.x, ptTopPoint.y, ptRotate.x, ptRotate.y, pt2);
				}


				Bitmap bitMapTouch 			= null; // TagHandler
				Bitmap bitMapTouchArrow 	= null; // TagHandlerSub
				Bitmap bitMapTouchRotation	= null; // Rotate Handler ( Top Rotate TagHandler )

				int nOneX_TagHalf = mRectInfo.iconSize.x / 2;
				int nOneY_TagHalf = mRectInfo.iconSize.y / 2;

				// Picture Size Tag Handler..

				bitMapTouch = BitmapFactory.decodeResource(res, R.drawable.touch_scale_normal);

				Bitmap bitMapTouchPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_pressed);


				// While the selection is in editing state 1, all four corners show the pressed
				// icon. Multi items have no per-handle selection.
				if(mMultiInfo.eEditing == 1)
				{
					c.drawBitmap(bitMapTouchPress, ptLT.x - nOneX_TagHalf, ptLT.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouchPress, ptRT.x - nOneX_TagHalf, ptRT.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouchPress, ptRD.x - nOneX_TagHalf, ptRD.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouchPress, ptLD.x - nOneX_TagHalf, ptLD.y - nOneY_TagHalf, null);
				}
				else
				{
					c.drawBitmap(bitMapTouch, ptLT.x - nOneX_TagHalf, ptLT.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouch, ptRT.x - nOneX_TagHalf, ptRT.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouch, ptRD.x - nOneX_TagHalf, ptRD.y - nOneY_TagHalf, null);
					c.drawBitmap(bitMapTouch, ptLD.x - nOneX_TagHalf, ptLD.y - nOneY_TagHalf, null);
				}

				bitMapTouch.recycle();
				bitMapTouchPress.recycle();


				// Y Side TagHandler...
				bitMapTouchArrow = BitmapFactory.decodeResource(res, R.drawable.touch_scale_oneway_normal);
				if(nRotate != 0)
				{
					// Side icons turn with the item. rotate recycles the decoded bitmap when it
					// returns a new one, so only the returned reference is used afterwards.
					bitMapTouchArrow = rotate(bitMapTouchArrow,  nRotate);
				}

				Bitmap bitMapTouchArrowPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_oneway_pressed);
				if(nRotate != 0)
				{
					bitMapTouchArrowPress = rotate(bitMapTouchArrowPress,  nRotate);
				}

				// Half sizes come from the rotated bitmap, whose bounds change with rotation. A
				// 40x20 icon turned 90 degrees is 20x40, and it is still centred on the midpoint.
				int nHalfWidth = bitMapTouchArrow.getWidth()/2;
				int nHalfHeight = bitMapTouchArrow.getHeight()/2;

				if(mMultiInfo.eEditing == 1)
				{
					c.drawBitmap(bitMapTouchArrowPress, ptTopPoint.x 	 - nHalfWidth , ptTopPoint.y 	- nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrowPress, ptRightPoint.x 	 - nHalfWidth , ptRightPoint.y - nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrowPress, ptBottomPoint.x  - nHalfWidth , ptBottomPoint.y - nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrowPress, ptLeftPoint.x 	 - nHalfWidth , ptLeftPoint.y 	 - nHalfHeight , null);
				}
				else
				{
					c.drawBitmap(bitMapTouchArrow, ptTopPoint.x   - nHalfWidth , ptTopPoint.y 	  - nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrow, ptRightPoint.x - nHalfWidth , ptRightPoint.y  - nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrow, ptBottomPoint.x- nHalfWidth , ptBottomPoint.y - nHalfHeight , null);
					c.drawBitmap(bitMapTouchArrow, ptLeftPoint.x  - nHalfWidth , ptLeftPoint.y   - nHalfHeight , null);
				}
				bitMapTouchArrow.recycle();
				bitMapTouchArrowPress.recycle();


				// Rotate Handler..
				if(mMultiInfo.mMultiItems[i].bRotationEnabled != 0 && nObjectType != 8 && nObjectType != 4)
				{
					// The rotation icon is centred with the scale icon's half size, not its own.
					if(mMultiInfo.eEditing == 3)
					{
						bitMapTouchRotation = BitmapFactory.decodeResource(res, R.drawable.touch_rotation_pressed);
						c.drawBitmap(bitMapTouchRotation, ptRotate.x - nOneX_TagHalf, ptRotate.y - nOneY_TagHalf, null);
						bitMapTouchRotation.recycle();
					}
					else
					{
						bitMapTouchRotation = BitmapFactory.decodeResource(res, R.drawable.touch_rotation_normal);
						c.drawBitmap(bitMapTouchRotation, ptRotate.x - nOneX_TagHalf, ptRotate.y - nOneY_TagHalf, null);
						bitMapTouchRotation.recycle();
					}
				}
			}
		}
	}

	private void drawBaseLine(Canvas c, Resources res)
	{
		// Three bitmaps are decoded per call and recycled after the end handles are drawn. The
		// adjust and connection icons are decoded separately below.
		Bitmap bitMapTouch = BitmapFactory.decodeResource(res, R.drawable.touch_scale_normal);
		Bitmap bitMapTouchPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_pressed);
		Bitmap bitConnectionSucc = BitmapFactory.decodeResource(res, R.drawable.img_magnetic);

		Point pt_sta = new Point();
		Point pt_end = new Point();

		// Any editing state other than 0 shows the in-edit end points.
		if(mObjectInfo.eEditing == 0)
		{
			pt_sta.set(mLineInfo.startPoint.x, mLineInfo.startPoint.y);
			pt_end.set(mLineInfo.endPoint.x, mLineInfo.endPoint.y);
		}
		else
		{
			pt_sta.set(mLineInfo.startEditingPoint.x, mLineInfo.startEditingPoint.y);
			pt_end.set(mLineInfo.endEditingPoint.x, mLineInfo.endEditingPoint.y);
		}

		// draw line start point
		if(mLineInfo.nIsLineStartPointLock > 0)
		{
			// A locked end shows the connection bitmap in place of its scale handle, whether or
			// not that end is held.
			c.drawBitmap(bitConnectionSucc, pt_sta.x - (mLineInfo.pointImageSize/2), pt_sta.y - (mLineInfo.pointImageSize/2), null);
		}
		else
		{
			// mSelectedImage codes 1 and 2 are the start and end handles, as set by
			// checkObjectPoint for base type 4.
			if(mObjectInfo.mSelectedImage == 1)
				c.drawBitmap(bitMapTouchPress, pt_sta.x - (mLineInfo.pointImageSize/2), pt_sta.y - (mLineInfo.pointImageSize/2), null);
			else
				c.drawBitmap(bitMapTouch, pt_sta.x - (mLineInfo.pointImageSize/2), pt_sta.y - (mLineInfo.pointImageSize/2), null);
		}

		// draw line end point
		if(mLineInfo.nIsLineEndPointLock > 0)
		{
			c.drawBitmap(bitConnectionSucc, pt_end.x - (mLineInfo.pointImageSize/2), pt_end.y - (mLineInfo.pointImageSize/2), null);
		}
		else
		{
			if(mObjectInfo.mSelectedImage == 2)
				c.drawBitmap(bitMapTouchPress, pt_end.x - (mLineInfo.pointImageSize/2), pt_end.y - (mLineInfo.pointImageSize/2), null);
			else
				c.drawBitmap(bitMapTouch, pt_end.x - (mLineInfo.pointImageSize/2), pt_end.y - (mLineInfo.pointImageSize/2), null);
		}

		bitMapTouch.recycle();
		bitMapTouchPress.recycle();
		bitConnectionSucc.recycle();

		if(mLineInfo.nAdjustHandleCnt > 0)
		{
			Bitmap bitHandle = BitmapFactory.decodeResource(res, R.drawable.touch_transform_normal);
			Bitmap bitHandlePres = BitmapFactory.decodeResource(res, R.drawable.touch_transform_pressed);
			if(mLineInfo.rotateAngle != 0)
			{
				// Adjust icons turn with the line's rotation angle, and their half sizes come from
				// the rotated bitmap.
				bitHandle = rotate(bitHandle, mLineInfo.rotateAngle);
				bitHandlePres = rotate(bitHandlePres, mLineInfo.rotateAngle);
			}

			int nHalfWidth = bitHandle.getWidth() /2;
			int nHalfHeight = bitHandle.getHeight() /2;

			// The range test does not involve i, so holding any adjust handle (codes 10 to 20)
			// draws all of them pressed.
			for(int i = 0; i < mLineInfo.nAdjustHandleCnt; i++)
			{
				// selected images 10 to 20 are adjust handles
				if(mObjectInfo.mSelectedImage < 10 || mObjectInfo.mSelectedImage > 20 )
					c.drawBitmap(bitHandle, mLineInfo.ptAdjustControls[i].x - nHalfWidth, mLineInfo.ptAdjustControls[i].y - nHalfHeight, null);
				else
					c.drawBitmap(bitHandlePres, mLineInfo.ptAdjustControls[i].x - nHalfWidth, mLineInfo.ptAdjustControls[i].y - nHalfHeight, null);
			}

			bitHandle.recycle();
			bitHandlePres.recycle();
		}
		// connection point
		if(mLineInfo.nConnectionPointCnt > 0)
		{
			// Connection points show the pressed icon when more ends are locked now than the
			// nOldLockCount recorded on the last pass without connection points. If that pass had
			// only the start locked (1) and now both ends are locked (2), they show pressed.
			int nConnectionCount=0;
			if(mLineInfo.nIsLineStartPointLock > 0)
				nConnectionCount++;
			if(mLineInfo.nIsLineEndPointLock > 0)
				nConnectionCount++;

			Bitmap bitPoint = BitmapFactory.decodeResource(res, R.drawable.guide_magnetic);
			Bitmap bitPointPres = BitmapFactory.decodeResource(res, R.drawable.guide_magnetic_pressed);

			int nHalfWidth = bitPoint.getWidth() /2;
			int nHalfHeight = bitPoint.getHeight() /2;

			for(int i = 0; i < mLineInfo.nConnectionPointCnt; i++)
			{
				if(mLineInfo.nOldLockCount < nConnectionCount)
				{
					c.drawBitmap(bitPointPres, mLineInfo.ptConnectionPoint[i].x - nHalfWidth, mLineInfo.ptConnectionPoint[i].y - nHalfHeight, null);
				}
				else
				{
					c.drawBitmap(bitPoint, mLineInfo.ptConnectionPoint[i].x - nHalfWidth, mLineInfo.ptConnectionPoint[i].y - nHalfHeight, null);
				}
			}
			bitPoint.recycle();
			bitPointPres.recycle();
		}
		else
		{
			// line start or end point lock.
			mLineInfo.nOldLockCount = 0;
			// With no connection points to draw, the current number of locked ends is remembered
			// for the comparison above.
			if(mLineInfo.nIsLineStartPointLock > 0)
				mLineInfo.nOldLockCount++;
			if(mLineInfo.nIsLineEndPointLock > 0)
				mLineInfo.nOldLockCount++;
		}
	}

	public static int	getOnePixelStrokeWidth(int nAngle, boolean bVertical)
	{
		// Returns 2 for the horizontal edges when the angle lies within 15 degrees of 0 or 180,
		// and 2 for the vertical edges within 15 degrees of 90 or 270. Exact multiples of 90,
		// angles outside those bands and angles outside 0 to 359 give 1. For 10 degrees, the top
		// and bottom get 2 and the sides get 1.
		int nStrokeWidth = 1;

		if(  (nAngle > 345 && nAngle < 360) ||	//test	345 ~ 360
			((nAngle > 0) && (nAngle < 15)) ||	//test	 0 ~  15
			((nAngle > 165) && (nAngle < 180)) || //test 165 ~ 180
			((nAngle > 180) && (nAngle < 195)) )	//test 180 ~ 195
		{

			if(bVertical == false)	//horizonal..
				nStrokeWidth = 2;
		}
		else if( ((nAngle > 75)  && (nAngle < 90)) ||		//test 75  ~ 90
				 ((nAngle > 90)  && (nAngle < 105)) ||		//test 90  ~ 105
				 ((nAngle > 255) && (nAngle < 270)) ||		//test 255 ~ 270
				 ((nAngle > 270) && (nAngle < 285))
				 )
		{
			if(bVertical == true)
				nStrokeWidth = 2;
		}
		return nStrokeWidth;
	}
	
	/***************************************************************************
	 * 
	 * Invalidate
	 * 
	 ***************************************************************************/
	private void drawBaseRectAngle(Canvas canvas, Resources resources) {
		// Crop mode replaces the translucent fill, the blue outline and the scale icons with a
		// grey outline plus crop corner and side icons. Both variants use handle points 1 to 9
		// from setObjectInfo.
		boolean bCrop = mGestureProc.mIsCroppingMode;
		Point[] p = mRectInfo.ptControls;
		
		if(!bCrop)
		{
		    //Rect
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);

				if(mGestureProc.mIsCroppingMode )
            	    paint.setARGB(0x00, 0x00, 0x00, 0x00);				// 투명
				
                else if(mObjectInfo.mObjectType == 5)
                    paint.setARGB(0x40, 0x77, 0xB5, 0xF0);				// 하늘색 옥색
                
                else
                	paint.setARGB(0x30, 0x77, 0xB5, 0xF0);				// 하늘색 옥색

				Path path = new Path();
				path.setFillType(Path.FillType.WINDING);
				path.moveTo(p[1].x, p[1].y);
				path.lineTo(p[2].x, p[2].y);
				path.lineTo(p[3].x, p[3].y);
				path.lineTo(p[4].x, p[4].y);
				path.lineTo(p[1].x, p[1].y);
				path.close();

				canvas.drawPath(path, paint);
			}

			//Rectangle
			Paint rectPaint = new Paint();

        	// Top and bottom edges get the horizontal stroke width, and left and right edges the
        	// vertical one. A slightly tilted box therefore has its near-horizontal edges drawn 2
        	// pixels wide.
        	int strokLineWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);	//HORI
        	int strokLineWidth2 = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);

        	if(!CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
				rectPaint.setColor(0xff1b80c7);

				rectPaint.setStrokeWidth(strokLineWidth);
	        	canvas.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, rectPaint);
				canvas.drawLine(p[3].x, p[3].y, p[4].x, p[4].y, rectPaint);

	        	rectPaint.setStrokeWidth(strokLineWidth2);
				canvas.drawLine(p[2].x, p[2].y, p[3].x, p[3].y, rectPaint);
				canvas.drawLine(p[4].x, p[4].y, p[1].x, p[1].y, rectPaint);

			} else {
				float dipValue = Utils.dipToPx(mActivity, 1.0f);

				rectPaint.setColor(0xff3172bb);

				rectPaint.setStrokeWidth(dipValue * 2);
				canvas.drawCircle(p[1].x, p[1].y, dipValue, rectPaint);	// left-top
				canvas.drawCircle(p[2].x, p[2].y, dipValue, rectPaint);	// right-top
				canvas.drawCircle(p[3].x, p[3].y, dipValue, rectPaint);	// right-bottom
				canvas.drawCircle(p[4].x, p[4].y, dipValue, rectPaint);	// left-bottom

				//Rectangle
				canvas.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, rectPaint);			// top
				canvas.drawLine(p[3].x, p[3].y, p[4].x, p[4].y, rectPaint);			// bottom

				canvas.drawLine(p[2].x, p[2].y, p[3].x, p[3].y, rectPaint);			// right
				canvas.drawLine(p[4].x, p[4].y, p[1].x, p[1].y, rectPaint);			// left
			}

        	// Handles appear only outside drawing mode 1, and in viewer mode only when mDocType is
        	// 5.
        	if( (mActivity.getMainActionBar().getDrawMode() != 1) &&
        		(mActivity.IsViewerMode() == false || mDocType == 5) )
        	{

				if(mRectInfo.bRotationEnabled != 0)
				{
					rectPaint.setColor(0xff878787);
					rectPaint.setStrokeWidth(strokLineWidth2);

					canvas.drawLine(p[5].x, p[5].y, p[9].x, p[9].y, rectPaint);
				}
	
				//rotation Guide
				if(  mRectInfo.bRotationEnabled != 0 && (mObjectInfo.mSelectedImage == 9)
						&& (mRectInfo.rotateAngle % 10 == 0 || mRectInfo.rotateAngle % 45 == 0) )
				{
					// While the rotation handle is held (code 9) and the angle is a multiple of 10
					// or 45, a dashed guide is drawn. It runs from the top side handle to a point
					// 120 pixels below the bottom edge, turned by the angle around the box's
					// middle. An angle of 30 shows the guide; 35 does not.
					Paint paintGuide = new Paint();
					DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
					paintGuide.setPathEffect(dashPath);
					paintGuide.setARGB(0xFF, 0xD0, 0x8A, 0x78);
					paintGuide.setStyle(Paint.Style.FILL);
					paintGuide.setStrokeWidth(3);
					paintGuide.setAntiAlias(true);

					PointF ptGuide = new PointF((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x)/2, mRectInfo.endRangePoint.y + 120);
					if(mRectInfo.rotateAngle != 0)
					{
						PointF ptCenter = new PointF(ptGuide.x, (p[1].y + p[3].y)/2);
						PointF pt = getRotatePoint(ptGuide, ptCenter, mRectInfo.rotateAngle);
						ptGuide = pt;
					}
					canvas.drawLine(p[5].x, p[5].y, (int)(ptGuide.x+0.5), (int)(ptGuide.y+0.5), paintGuide);
				}
				
				// touch_scale_normal
		        int iconHWidth = mRectInfo.iconSize.x/2;
		        int iconHHeight = mRectInfo.iconSize.y/2;

				Bitmap bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal );
				Bitmap bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_pressed );

				// Corner icons show pressed while a corner is held (codes 1 to 4) or the whole
				// object is being moved.
				if  (	(mObjectInfo.mSelectedImage >= 1
							&& 	mObjectInfo.mSelectedImage <= 4)
						|| (mRectInfo.mIsMove)
					)
				{
					// 누른 상태 그림
					canvas.drawBitmap(bmpPress, p[1].x-iconHWidth, p[1].y-iconHHeight, null);
					canvas.drawBitmap(bmpPress, p[2].x-iconHWidth, p[2].y-iconHHeight, null);
					canvas.drawBitmap(bmpPress, p[3].x-iconHWidth, p[3].y-iconHHeight, null);
					canvas.drawBitmap(bmpPress, p[4].x-iconHWidth, p[4].y-iconHHeight, null);
				} else {
					// 일반상태 그림
					canvas.drawBitmap(bmpNormal, p[1].x-iconHWidth, p[1].y-iconHHeight, null);
					canvas.drawBitmap(bmpNormal, p[2].x-iconHWidth, p[2].y-iconHHeight, null);
					canvas.drawBitmap(bmpNormal, p[3].x-iconHWidth, p[3].y-iconHHeight, null);
					canvas.drawBitmap(bmpNormal, p[4].x-iconHWidth, p[4].y-iconHHeight, null);
				}
				
				bmpNormal.recycle();
				bmpPress.recycle();
						
				
				bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_normal );				
		        if(mRectInfo.rotateAngle != 0)
		        	bmpNormal = rotate(bmpNormal, mRectInfo.rotateAngle);
				bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_pressed );
		        if(mRectInfo.rotateAngle != 0)
		        	bmpPress = rotate(bmpPress, mRectInfo.rotateAngle);
		        
		        int midHWidth = bmpNormal.getWidth()/2;
		        int midHHeight = bmpNormal.getHeight()/2;

		        // Side icons appear only when the box side exceeds the pixel value of 25.5 dp. The
		        // width gates the top and bottom icons (slots 5 and 7), and the height gates the
		        // left and right ones (6 and 8). If the value converts to 51 pixels, a box 40
		        // pixels wide shows no top or bottom icon.
		        int drawCondition = Utils.dipToPixel(mActivity, 25.5f);
		        
		        if( ( mObjectInfo.mSelectedImage >= 5
		        		&& mObjectInfo.mSelectedImage <= 8 )
		        		|| (mRectInfo.mIsMove)
		        )
		        {
					if(Math.abs(mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x) > drawCondition)
					{
						canvas.drawBitmap(bmpPress, p[5].x-midHWidth, p[5].y-midHHeight, null);
						canvas.drawBitmap(bmpPress, p[7].x-midHWidth, p[7].y-midHHeight, null);
					}
					if(Math.abs(mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y) > drawCondition)
					{
						canvas.drawBitmap(bmpPress, p[6].x-midHWidth, p[6].y-midHHeight, null);
						canvas.drawBitmap(bmpPress, p[8].x-midHWidth, p[8].y-midHHeight, null);
					}
		        } else {
					if(Math.abs(mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x) > drawCondition)
					{
						canvas.drawBitmap(bmpNormal, p[5].x-midHWidth, p[5].y-midHHeight, null);
						canvas.drawBitmap(bmpNormal, p[7].x-midHWidth, p[7].y-midHHeight, null);
					}
					if(Math.abs(mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y) > drawCondition)
					{
						canvas.drawBitmap(bmpNormal, p[6].x-midHWidth, p[6].y-midHHeight, null);
						canvas.drawBitmap(bmpNormal, p[8].x-midHWidth, p[8].y-midHHeight, null);
					}		        	
		        }
				bmpNormal.recycle();
				bmpPress.recycle();
				
				if( mRectInfo.bRotationEnabled != 0) {

			        // The rotation icon is centred with the scale icon's half size.
			        if( mObjectInfo.mSelectedImage == 9 ) {

						// rotation icon is placed using the scale icon size
						bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_rotation_pressed );
						canvas.drawBitmap(bmpPress, p[9].x-iconHWidth, p[9].y-iconHHeight, null);
						bmpPress.recycle();

			        } else {

						bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_rotation_normal );
						canvas.drawBitmap(bmpNormal, p[9].x-iconHWidth, p[9].y-iconHHeight, null);
						bmpNormal.recycle();
			        }
		            
				}
					
				// Smart guides are drawn dashed (5 on, 2 off) with a 3-pixel stroke, one per
				// reported guide.
				if(mRectInfo.nSmartGuidesCnt > 0) {
					Paint pGuide = new Paint();
					DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
					pGuide.setPathEffect(dashPath);
					pGuide.setARGB(0xFF, 0xD0, 0x8A, 0x78);
					pGuide.setStyle(Paint.Style.FILL);
					pGuide.setStrokeWidth(3);
					pGuide.setAntiAlias(true);

					for (int i = 0; i < mRectInfo.nSmartGuidesCnt; i++) {
						canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x, mRectInfo.ptSmartGuidesStart[i].y,
								mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y, pGuide);
					}
				}
	
				/** adjust handle **************************************/
				if(mRectInfo.nAdjustHandleCnt > 0) {
					bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_transform_normal);
					bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_transform_pressed);
		            if(mRectInfo.rotateAngle != 0) {
		            	bmpNormal = rotate(bmpNormal, mRectInfo.rotateAngle);
		            	bmpPress = rotate(bmpPress, mRectInfo.rotateAngle );
		            }
		            
		            // Adjust icons are centred with the rotated bitmap's half size. All of them
		            // show pressed while any adjust handle (codes 10 to 20) is held.
		            iconHWidth = bmpNormal.getWidth()/2;
		            iconHHeight = bmpNormal.getHeight()/2;
		            for(int i=0; i<mRectInfo.nAdjustHandleCnt; i++) {
		            	if((mObjectInfo.mSelectedImage >= 10) &&
		            			(mObjectInfo.mSelectedImage <= 20)) {
		            		canvas.drawBitmap(bmpPress, mRectInfo.ptAdjustControls[i].x-iconHWidth, mRectInfo.ptAdjustControls[i].y-iconHHeight, null);
		            	}else {
		            		canvas.drawBitmap(bmpNormal, mRectInfo.ptAdjustControls[i].x-iconHWidth, mRectInfo.ptAdjustControls[i].y-iconHHeight, null);
		            	}
		            }
		            
					bmpNormal.recycle();
					bmpPress.recycle();
				}
			}
		}
		else
		{
			Paint paint = new Paint();
			// The crop mode outline is grey, with the same per-edge stroke widths as the normal
			// outline.
			int strokLineWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);	//HORI
        	int strokLineWidth2 = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);	//VERTI
        	
			paint.setColor(0xff878787);

			paint.setStrokeWidth(strokLineWidth);
        	canvas.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, paint);
			canvas.drawLine(p[3].x, p[3].y, p[4].x, p[4].y, paint);
        	paint.setStrokeWidth(strokLineWidth2);
			canvas.drawLine(p[2].x, p[2].y, p[3].x, p[3].y, paint);
			canvas.drawLine(p[4].x, p[4].y, p[1].x, p[1].y, paint);			
			
	        //스케일 컨드롤 그리기
			// touch_crop_left_top_n
			// touch_crop_left_top_p
	        int iconHWidth = 0;
	        int iconHHeight = 0;

			Bitmap bmp = null;
			Bitmap bmp2 = null;
	        
			//crop_condition

	        int drawCondition = Utils.dipToPixel(mActivity, (25.5f + 7f));	//33

			// Crop corner icons show pressed under the same rule as scale icons. The crop side
			// icons use a larger threshold (25.5 + 7 dp) and compare signed differences, so a
			// range whose end lies before its start never shows them.
			if (    (mObjectInfo.mSelectedImage >= 1
                            && mObjectInfo.mSelectedImage <= 4)
                        || (mRectInfo.mIsMove)
                    )
            {
				bmp = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_top_p);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp = rotate(bmp, mRectInfo.rotateAngle);

				bmp2 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_top_p);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp2 = rotate(bmp2, mRectInfo.rotateAngle);
				
				Bitmap bmp3 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_bottom_p);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp3 = rotate(bmp3, mRectInfo.rotateAngle);
		        
				Bitmap bmp4 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_bottom_p);

				
		        if(mRectInfo.rotateAngle != 0)
		        	bmp4 = rotate(bmp4, mRectInfo.rotateAngle);
		        
		        // All four corner icons are centred with the first icon's rotated half size.
		        iconHWidth = bmp.getWidth()/2;
		        iconHHeight = bmp.getHeight()/2;
				canvas.drawBitmap(bmp, p[1].x-iconHWidth, p[1].y-iconHHeight, null);

				canvas.drawBitmap(bmp3, p[3].x-iconHWidth, p[3].y-iconHHeight, null);
				canvas.drawBitmap(bmp2, p[2].x-iconHWidth, p[2].y-iconHHeight, null);
				canvas.drawBitmap(bmp4, p[4].x-iconHWidth, p[4].y-iconHHeight, null);	
				bmp.recycle();
				bmp2.recycle();
				bmp3.recycle();
				bmp4.recycle();
								
			} else {
				bmp = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_top_n);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp = rotate(bmp, mRectInfo.rotateAngle);

				bmp2 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_top_n);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp2 = rotate(bmp2, mRectInfo.rotateAngle);
				
				Bitmap bmp3 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_bottom_n);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp3 = rotate(bmp3, mRectInfo.rotateAngle);
		        
				Bitmap bmp4 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_bottom_n);

		        if(mRectInfo.rotateAngle != 0)
		        	bmp4 = rotate(bmp4, mRectInfo.rotateAngle);
		        
		        iconHWidth = bmp.getWidth()/2;
		        iconHHeight = bmp.getHeight()/2;
				canvas.drawBitmap(bmp, p[1].x-iconHWidth, p[1].y-iconHHeight, null);	
				canvas.drawBitmap(bmp2, p[2].x-iconHWidth, p[2].y-iconHHeight, null);	
				canvas.drawBitmap(bmp3, p[3].x-iconHWidth, p[3].y-iconHHeight, null);	
				canvas.drawBitmap(bmp4, p[4].x-iconHWidth, p[4].y-iconHHeight, null);	
				bmp.recycle();
				bmp2.recycle();
				bmp3.recycle();
				bmp4.recycle();				
			}

			if  (	(mObjectInfo.mSelectedImage >= 5
                     && mObjectInfo.mSelectedImage <= 8)
                        || (mRectInfo.mIsMove)
                    )
			{				
				{

					bmp = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_middle_top_p);

			        if(mRectInfo.rotateAngle != 0)
			        	bmp = rotate(bmp, mRectInfo.rotateAngle);

					bmp2 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_middle_p);

			        if(mRectInfo.rotateAngle != 0)
			        	bmp2 = rotate(bmp2, mRectInfo.rotateAngle);
					
					Bitmap bmp3 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_middle_bottom_p);

			        if(mRectInfo.rotateAngle != 0)
			        	bmp3 = rotate(bmp3, mRectInfo.rotateAngle);
			        
					Bitmap bmp4 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_middle_p);

					
			        if(mRectInfo.rotateAngle != 0)
			        	bmp4 = rotate(bmp4, mRectInfo.rotateAngle);
			        
			        iconHWidth = bmp.getWidth()/2;
			        iconHHeight = bmp.getHeight()/2;
			        
				        if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) > drawCondition)
				        {
							canvas.drawBitmap(bmp, p[5].x-iconHWidth, p[5].y-iconHHeight, null);
							canvas.drawBitmap(bmp3, p[7].x-iconHWidth, p[7].y-iconHHeight, null);
						}
				        if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) > drawCondition)
				        {
							canvas.drawBitmap(bmp2, p[6].x-iconHWidth, p[6].y-iconHHeight, null);							
							canvas.drawBitmap(bmp4, p[8].x-iconHWidth, p[8].y-iconHHeight, null);
						}
					bmp.recycle();
					bmp2.recycle();
					bmp3.recycle();
					bmp4.recycle();
			        
				}
			} else {
				{
					bmp = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_middle_top_n);

			        if(mRectInfo.rotateAngle != 0)
			        	bmp = rotate(bmp, mRectInfo.rotateAngle);

					bmp2 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_right_middle_n);

			        if(mRectInfo.rotateAngle != 0)
			        	bmp2 = rotate(bmp2, mRectInfo.rotateAngle);
					
					Bitmap bmp3 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_middle_bottom_n);
			        if(mRectInfo.rotateAngle != 0)
			        	bmp3 = rotate(bmp3, mRectInfo.rotateAngle);
			        
					Bitmap bmp4 = BitmapFactory.decodeResource(resources, R.drawable.touch_crop_left_middle_n);
					
			        if(mRectInfo.rotateAngle != 0)
			        	bmp4 = rotate(bmp4, mRectInfo.rotateAngle);
			        
			        iconHWidth = bmp.getWidth()/2;
			        iconHHeight = bmp.getHeight()/2;

			        if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) > drawCondition)
			        {
						canvas.drawBitmap(bmp, p[5].x-iconHWidth, p[5].y-iconHHeight, null);
						canvas.drawBitmap(bmp3, p[7].x-iconHWidth, p[7].y-iconHHeight, null);
			        }
			        if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) > drawCondition)
			        {
						canvas.drawBitmap(bmp2, p[6].x - iconHWidth, p[6].y - iconHHeight, null);
						canvas.drawBitmap(bmp4, p[8].x-iconHWidth, p[8].y-iconHHeight, null);
			        }
				bmp.recycle();
				bmp2.recycle();
				bmp3.recycle();
				bmp4.recycle();
				}
			}
		}   // end of else   
	}	


	private void drawBaseInfraPen(Canvas canvas, Resources resource) {
		// Uses the same handle layout as drawBaseRectAngle, with no crop mode and no viewer or
		// drawing-mode checks.
		Point[] ptHandle = mRectInfo.ptControls;

		// RECT 전체를 채움
		if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false)
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			if(mObjectInfo.mObjectType == 5)
				paint.setARGB(0x40, 0x77, 0xB5, 0xF0);
			else
				paint.setARGB(0x30, 0x77, 0xB5, 0xF0);
			Path path = new Path();
			path.setFillType(Path.FillType.WINDING);
			path.moveTo(ptHandle[1].x, ptHandle[1].y);
			path.lineTo(ptHandle[2].x, ptHandle[2].y);
			path.lineTo(ptHandle[3].x, ptHandle[3].y);
			path.lineTo(ptHandle[4].x, ptHandle[4].y);
			path.lineTo(ptHandle[1].x, ptHandle[1].y);
			path.close();
			canvas.drawPath(path, paint);
		}

		Paint mainPaint = new Paint();

		if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false)
		{
			// RECT 외곽선을 그림
			mainPaint.setColor(0xFF1B80C7);
			mainPaint.setStrokeWidth(1.0f);
			canvas.drawLine(ptHandle[1].x, ptHandle[1].y, ptHandle[2].x, ptHandle[2].y, mainPaint);
			canvas.drawLine(ptHandle[3].x, ptHandle[3].y, ptHandle[4].x, ptHandle[4].y, mainPaint);

			mainPaint.setStrokeWidth(1.0f);
			canvas.drawLine(ptHandle[2].x, ptHandle[2].y, ptHandle[3].x, ptHandle[3].y, mainPaint);
			canvas.drawLine(ptHandle[4].x, ptHandle[4].y, ptHandle[1].x, ptHandle[1].y, mainPaint);
		}
		else
		{
			float stroke = Utils.dipToPx(mActivity, 1.0f);
			mainPaint.setColor(0xFFFFFFFF);
			mainPaint.setStrokeWidth(stroke * 3.0f);
			canvas.drawCircle(ptHandle[1].x, ptHandle[1].y, stroke * 1.5f, mainPaint);
			canvas.drawCircle(ptHandle[2].x, ptHandle[2].y, stroke * 1.5f, mainPaint);
			canvas.drawCircle(ptHandle[3].x, ptHandle[3].y, stroke * 1.5f, mainPaint);
			canvas.drawCircle(ptHandle[4].x, ptHandle[4].y, stroke * 1.5f, mainPaint);
			canvas.drawLine(ptHandle[1].x, ptHandle[1].y, ptHandle[2].x, ptHandle[2].y, mainPaint);
			canvas.drawLine(ptHandle[3].x, ptHandle[3].y, ptHandle[4].x, ptHandle[4].y, mainPaint);
			canvas.drawLine(ptHandle[2].x, ptHandle[2].y, ptHandle[3].x, ptHandle[3].y, mainPaint);
			canvas.drawLine(ptHandle[4].x, ptHandle[4].y, ptHandle[1].x, ptHandle[1].y, mainPaint);

			mainPaint.setColor(0xFF3172BB);
			mainPaint.setStrokeWidth(stroke * 2.0f);
			canvas.drawCircle(ptHandle[1].x, ptHandle[1].y, stroke, mainPaint);
			canvas.drawCircle(ptHandle[2].x, ptHandle[2].y, stroke, mainPaint);
			canvas.drawCircle(ptHandle[3].x, ptHandle[3].y, stroke, mainPaint);
			canvas.drawCircle(ptHandle[4].x, ptHandle[4].y, stroke, mainPaint);
			canvas.drawLine(ptHandle[1].x, ptHandle[1].y, ptHandle[2].x, ptHandle[2].y, mainPaint);
			canvas.drawLine(ptHandle[3].x, ptHandle[3].y, ptHandle[4].x, ptHandle[4].y, mainPaint);
			canvas.drawLine(ptHandle[2].x, ptHandle[2].y, ptHandle[3].x, ptHandle[3].y, mainPaint);
			canvas.drawLine(ptHandle[4].x, ptHandle[4].y, ptHandle[1].x, ptHandle[1].y, mainPaint);
		}

		if (mRectInfo.bRotationEnabled != 0)
		{
			mainPaint.setColor(0xFF5A767C);
			mainPaint.setStrokeWidth(1.0f);
			canvas.drawLine(ptHandle[5].x, ptHandle[5].y, ptHandle[9].x, ptHandle[9].y, mainPaint);
		}

		Bitmap control;

		int iconWidthHalf 	= mRectInfo.iconSize.x/2;
		int iconHeightHalf	= mRectInfo.iconSize.y/2;

		// 각 꼭지점에 DotImage 출력
		control = BitmapFactory.decodeResource(resource,
				R.drawable.touch_scale_normal);
		Bitmap controlFoucs = BitmapFactory.decodeResource(
				resource, R.drawable.touch_scale_pressed);

		// 각 꼭지점에 DotImage 출력
		if((mObjectInfo.mSelectedImage >= 1 &&
				mObjectInfo.mSelectedImage <= 4) || mRectInfo.mIsMove ) {
			canvas.drawBitmap(controlFoucs, ptHandle[1].x - iconWidthHalf,	ptHandle[1].y - iconHeightHalf,	null);
			canvas.drawBitmap(controlFoucs, ptHandle[2].x - iconWidthHalf,	ptHandle[2].y - iconHeightHalf,	null);
			canvas.drawBitmap(controlFoucs, ptHandle[3].x - iconWidthHalf,	ptHandle[3].y - iconHeightHalf,	null);
			canvas.drawBitmap(controlFoucs, ptHandle[4].x - iconWidthHalf,	ptHandle[4].y - iconHeightHalf,	null);
		} else {
			canvas.drawBitmap(control, ptHandle[1].x - iconWidthHalf,	ptHandle[1].y - iconHeightHalf,	null);
			canvas.drawBitmap(control, ptHandle[2].x - iconWidthHalf,	ptHandle[2].y - iconHeightHalf,	null);
			canvas.drawBitmap(control, ptHandle[3].x - iconWidthHalf,	ptHandle[3].y - iconHeightHalf,	null);
			canvas.drawBitmap(control, ptHandle[4].x - iconWidthHalf,	ptHandle[4].y - iconHeightHalf,	null);
		}
		control.recycle();
		controlFoucs.recycle();

		int resId = 0;

		// 각 코너 라인 중앙에 DotImage 출력
		resId = R.drawable.touch_scale_oneway_normal;
		control = BitmapFactory.decodeResource( resource, resId );
		if( mRectInfo.rotateAngle != 0 ) {
			control = rotate( control, mRectInfo.rotateAngle );
		}

		resId = R.drawable.touch_scale_oneway_pressed;
		controlFoucs = BitmapFactory.decodeResource( resource, resId );
		if( mRectInfo.rotateAngle != 0 ) {
			controlFoucs = rotate( controlFoucs, mRectInfo.rotateAngle );
		}

		int midWidthHalf 	= control.getWidth()/2;
		int midHeightHalf	= control.getHeight()/2;

		// DPI별 컨트롤러 간격
		int iDiffHint = Utils.dipToPixel(mActivity, 25.5f);

		// Side handles are left out entirely when mDocType is 5. Otherwise each pair needs its
		// side to exceed the pixel value of 25.5 dp, compared as signed differences.
		if( mDocType != 5 )
		{
			// 변 중앙 핸들이 선택되었거나 이동 중이면
			if( (mObjectInfo.mSelectedImage >= 5 &&
					mObjectInfo.mSelectedImage <= 8) || mRectInfo.mIsMove )
			{
				// 상하
				if( mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x > iDiffHint )
				{
					canvas.drawBitmap(controlFoucs, ptHandle[5].x - midWidthHalf,	ptHandle[5].y - midHeightHalf, null);
					canvas.drawBitmap(controlFoucs, ptHandle[7].x - midWidthHalf,	ptHandle[7].y - midHeightHalf, null);
				}
				// 좌우
				if( mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y > iDiffHint )
				{
					canvas.drawBitmap(controlFoucs, ptHandle[6].x - midWidthHalf,	ptHandle[6].y - midHeightHalf, null);
					canvas.drawBitmap(controlFoucs, ptHandle[8].x - midWidthHalf,	ptHandle[8].y - midHeightHalf, null);
				}
			}
			else
			{
				// 상하
				if( mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x > iDiffHint )
				{
					canvas.drawBitmap(control, ptHandle[5].x - midWidthHalf, ptHandle[5].y - midHeightHalf, null);
					canvas.drawBitmap(control, ptHandle[7].x - midWidthHalf, ptHandle[7].y - midHeightHalf, null);
				}
				// 좌우
				if( mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y > iDiffHint )
				{
					canvas.drawBitmap(control, ptHandle[6].x - midWidthHalf, ptHandle[6].y - midHeightHalf, null);
					canvas.drawBitmap(control, ptHandle[8].x - midWidthHalf, ptHandle[8].y - midHeightHalf, null);
				}
			}
		}

		control.recycle();
		controlFoucs.recycle();

		if (mRectInfo.bRotationEnabled != 0)
		{
			// rotate
			if(mObjectInfo.mSelectedImage==9)
			{
				control = BitmapFactory.decodeResource( resource,
						R.drawable.touch_rotation_pressed );
				canvas.drawBitmap(control, ptHandle[9].x - iconWidthHalf, ptHandle[9].y - iconHeightHalf, null);
				control.recycle();
			}
			else
			{
				control = BitmapFactory.decodeResource( resource,
						R.drawable.touch_rotation_normal );
				canvas.drawBitmap(control, ptHandle[9].x - iconWidthHalf,	ptHandle[9].y - iconHeightHalf,	null);
				control.recycle();
			}
		}

		if (mRectInfo.nSmartGuidesCnt > 0)
		{
			Paint mainPaint2 = new Paint();
			DashPathEffect effect = new DashPathEffect(new float[] { 5, 2, }, 1);

			mainPaint2.setPathEffect(effect);
			mainPaint2.setARGB(255, 208, 138, 120);
			mainPaint2.setStyle(Paint.Style.FILL);
			mainPaint2.setStrokeWidth(3f);
			mainPaint2.setAntiAlias(true);

			for (int i = 0; i < mRectInfo.nSmartGuidesCnt; i++)
				canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x,	mRectInfo.ptSmartGuidesStart[i].y,mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y,	mainPaint2);
		}

		if(mRectInfo.nAdjustHandleCnt > 0)
		{
			Bitmap adjustControls = BitmapFactory.decodeResource(resource, R.drawable.touch_transform_normal);
			Bitmap adjustControlsPressed = BitmapFactory.decodeResource(resource, R.drawable.touch_transform_pressed);
			if( mRectInfo.rotateAngle != 0 )
			{
				adjustControls = rotate( adjustControls, mRectInfo.rotateAngle );
				adjustControlsPressed = rotate( adjustControlsPressed, mRectInfo.rotateAngle );
			}

			iconWidthHalf 	= adjustControls.getWidth()/2;
			iconHeightHalf	= adjustControls.getHeight()/2;

			for(int i=0; i < mRectInfo.nAdjustHandleCnt; i++)
			{
				if(mObjectInfo.mSelectedImage >= 10 && mObjectInfo.mSelectedImage <= 20 ) {
					canvas.drawBitmap(adjustControlsPressed, mRectInfo.ptAdjustControls[i].x - iconWidthHalf, mRectInfo.ptAdjustControls[i].y - iconHeightHalf, null);
				} else {
					canvas.drawBitmap(	adjustControls, mRectInfo.ptAdjustControls[i].x	- iconWidthHalf, mRectInfo.ptAdjustControls[i].y - iconHeightHalf, null);
				}
			}
			adjustControls.recycle();
			adjustControlsPressed.recycle();
		}
	}

	private void drawBaseTextMark(Canvas canvas, Resources resource, EvBaseView ebv) {
		Paint mainPaint = null;

		if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false) {
			mainPaint = new Paint();

			// With the handles hidden the fill is denser (alpha 0x7F instead of 0x4D).
			if (mTextInfo.mIsDrawBar)
				mainPaint.setARGB(0x4D, 0x00, 0x8F, 0xE1);
			else
				mainPaint.setARGB(0x7F, 0x00, 0x8F, 0xE1);
			mainPaint.setStyle( Paint.Style.FILL);
		} else {
			mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG );
			// This matrix maps each colour channel c to 255 - c and keeps alpha, so drawing the
			// view's own pixels through it inverts them. For example, (200, 100, 0) becomes (55,
			// 155, 255).
			float[] mat =
			{
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0
			};
			ColorMatrix cm = new ColorMatrix(mat);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
			mainPaint.setColorFilter(filter);
		}


		for(int i = 0; i < mTextInfo.nTextRectCount; i ++) {

			// Each mark rectangle takes four shorts (left, top, right, bottom), as filled by
			// IGetTextMarkRectInfo.
			short sLeft = mTextInfo.mTextRectInfos[i * 4 + 0];
			short sTop = mTextInfo.mTextRectInfos[i * 4 + 1];
			short sRight = mTextInfo.mTextRectInfos[i * 4 + 2];
			short sBottom = mTextInfo.mTextRectInfos[i * 4 + 3];

			if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false) {
				canvas.drawRect(sLeft, sTop, sRight, sBottom, mainPaint);
			} else {
				Bitmap bm;
				synchronized (ebv.mSyncObject) {
					int bRecycle = 0;
					bm = ebv.getPrivateBitmap();
					if( bm != null ) {
						// The source rectangle starts one pixel inside the bitmap's bounds, and
						// intersect clips the mark to it. A mark wholly outside the bitmap makes
						// intersect return false and is skipped.
						final Rect rect = new Rect( 0, 0, bm.getWidth() - 1, bm.getHeight() - 1 );
						if( rect.intersect(sLeft, sTop, sRight, sBottom) ) {
							if( rect.width() > 0 && rect.height() > 0 ) {
								try {
									Bitmap copyBitmap = Bitmap.createBitmap(bm, rect.left, rect.top, rect.width(), rect.height() );
									// createBitmap can return the source bitmap itself; bRecycle
									// records that case so the view's own bitmap is not recycled.
									// An out-of-memory error while copying skips just that mark.
									bRecycle = bm == copyBitmap ? 1 : 0;
									bm = copyBitmap;
									if( bm != null ) {
										canvas.drawBitmap(bm, rect.left, rect.top, mainPaint);
										if( bRecycle == 0 ) {
											bm.recycle();
										}
									}
								} catch( OutOfMemoryError e ) {
								}
							}
						}
					}
				}
			}
		}

		Bitmap envelope = null;
		if (mTextInfo.mIsDrawBar) {
			// Both handles show pressed when either one is held (code 1 or 2).
			if ((mObjectInfo.mSelectedImage == 1)
					|| (mObjectInfo.mSelectedImage == 2)) {
				envelope = BitmapFactory.decodeResource(resource, mTextInfo.startPressedId);
				canvas.drawBitmap(envelope, mTextInfo.startImageRect.left, mTextInfo.startImageRect.top, null);
				envelope.recycle();

				envelope = BitmapFactory.decodeResource(resource, mTextInfo.endPressedId);
				canvas.drawBitmap(envelope, mTextInfo.endImageRect.left, mTextInfo.endImageRect.top, null);
				envelope.recycle();
			} else {
				envelope = BitmapFactory.decodeResource(resource, mTextInfo.startNormalId);
				canvas.drawBitmap(envelope, mTextInfo.startImageRect.left,
						mTextInfo.startImageRect.top, null);
				envelope.recycle();

				envelope = BitmapFactory.decodeResource(resource, mTextInfo.endNormalId);
				canvas.drawBitmap(envelope, mTextInfo.endImageRect.left, mTextInfo.endImageRect.top, null);
				envelope.recycle();
			}
		}
	}
	
	private void drawBaseCell(Canvas canvas, Resources resources, EvBaseView baseView )
	{		
		Bitmap cellBmp = null;
				
		switch( mObjectInfo.mObjectType )
		{
			case 1		:  
				// Region handles show pressed while either region handle is held (codes 3 and 4).
				// The autofill icons replace the scale icons when either autofill flag is set.
				if( mObjectInfo.mSelectedImage==3 || mObjectInfo.mSelectedImage==4)
				{
					if (mCellInfo.bLTAutoFill || mCellInfo.bRBAutoFill)
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.touch_autofill_pressed );
					else
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_pressed );
				}
				else
				{
					if (mCellInfo.bLTAutoFill || mCellInfo.bRBAutoFill)
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.touch_autofill_normal );
					else
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_normal );
				}
				
				if( cellBmp != null )
				{
					// A handle whose point has x up to 40 or y up to 33 is not drawn. The LT
					// handle also needs a painted cell rectangle, no formula selection and no
					// autofill. In a SheetEditorActivity it additionally needs the function edit
					// hidden or the function status off.
					if( mCellInfo.LTRegionPoint.x > 40 && mCellInfo.LTRegionPoint.y > 33 )
					{
						if (mActivity.IsPaintedCellRect() && !mActivity.isFormulaSelection())
						{
							if (mCellInfo.bLTAutoFill == false)
							{
								if((!(mActivity instanceof SheetEditorActivity) || (!((SheetEditorActivity)mActivity).getFunctionEdit().isShown() || !((SheetEditorActivity)mActivity).GetFunctionStatus()))){
									canvas.drawBitmap(cellBmp, mCellInfo.LTRegionPoint.x-mCellInfo.halfIconSize
															, mCellInfo.LTRegionPoint.y-mCellInfo.halfIconSize,null);
								}
							}
						}
							
					}
					
					// The RB handle needs only the same position thresholds and no formula
					// selection.
					if( mCellInfo.RBRegionPoint.x > 40 && mCellInfo.RBRegionPoint.y > 33  && !mActivity.isFormulaSelection() )
						canvas.drawBitmap(cellBmp, mCellInfo.RBRegionPoint.x-mCellInfo.halfIconSize
												, mCellInfo.RBRegionPoint.y-mCellInfo.halfIconSize,null);
						
					cellBmp.recycle();
				}
				break;
				
			case 2		:
				{
					Paint textMarkPainter;
					if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					{
						textMarkPainter = new Paint();
						// Mark rectangles are drawn exactly like text marks: a translucent fill,
						// or in reverse mode the inverted pixels of the view's private bitmap.
						textMarkPainter.setARGB(77, 0, 143, 225);
						textMarkPainter.setStyle( Paint.Style.FILL );
					}
					else
					{
						textMarkPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
						float[] reverseArr = {
								-1, 0, 0, 0,255,	//R
								0, -1, 0, 0,255,	//G
								0, 0, -1, 0,255,	//B
								0, 0, 0, 1, 0};		//A
						ColorMatrix reverseMatrix = new ColorMatrix(reverseArr);
						textMarkPainter.setColorFilter(new ColorMatrixColorFilter(reverseMatrix));
					}
					
					for( int i = 0; i < mCellInfo.nCellRectCount; i++ )
					{
						short left = mCellInfo.mCellRectInfos[i * 4 + 0];
						short top = mCellInfo.mCellRectInfos[i * 4 + 1];
						short right = mCellInfo.mCellRectInfos[i * 4 + 2];
						short bottom = mCellInfo.mCellRectInfos[i * 4 + 3];
						if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
						{
							canvas.drawRect( left, top, right, bottom, textMarkPainter);
						}
						else
						{
							synchronized (baseView.mSyncObject) {
								Bitmap private_bitmap = baseView.getPrivateBitmap();
								if(private_bitmap != null) {
									Rect src = new Rect(0,0,private_bitmap.getWidth()-1, private_bitmap.getHeight()-1);
									if(src.intersect(left, top, right, bottom)) {
										if(src.width() > 0 && src.height() > 0) {
											try {
												Bitmap slice = Bitmap.createBitmap(private_bitmap, src.left, src.top, src.width(), src.height());
												boolean same = (slice==private_bitmap);
												if(slice != null) {
													canvas.drawBitmap(slice, src.left, src.top, textMarkPainter);
													if(!same) slice.recycle();
												}
											} catch(OutOfMemoryError e) {}
										}
									}
								}
							}
						}
					}
				}
				
				Bitmap ltPointIcon = null;
				Bitmap rbPointIcon = null;
				Bitmap startImage = null;
				Bitmap endImage = null;
				
				// Icon choice by held handle: code 1 presses the icon at the right point, code 2
				// the one at the bottom point, and codes 3 and 4 press one selection-corner icon.
				// In every other case all icons are normal.
				if(mObjectInfo.mSelectedImage == 1)
				{
					ltPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_pressed );
					rbPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_normal );
					startImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_normal);
				}
				else if(mObjectInfo.mSelectedImage == 2)
				{
					ltPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_normal );
					rbPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_pressed );
					startImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_normal);
				}
				else if(mObjectInfo.mSelectedImage == 3)
				{
					ltPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_normal );
					rbPointIcon = null;
					startImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_pressed );
					endImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_normal );
				}
				else if(mObjectInfo.mSelectedImage == 4)
				{
					ltPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_normal );
					rbPointIcon = null;
					startImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_normal );
					endImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_pressed );
				}
				else
				{
					ltPointIcon = BitmapFactory.decodeResource( resources, R.drawable.touch_scale_oneway_normal );
					rbPointIcon = null;
					startImage	= BitmapFactory.decodeResource( resources, R.drawable.touch_selection_normal);
				}
						
				// The side icons are hidden in viewer mode. Without a separate bottom icon, the
				// same bitmap is drawn at both points before it is recycled.
				if(!mActivity.IsViewerMode()) {
					canvas.drawBitmap(ltPointIcon, mCellInfo.RightPoint.x-mCellInfo.halfIconSize
							, mCellInfo.RightPoint.y-mCellInfo.halfIconSize,null);
					if(rbPointIcon != null)
					{
						ltPointIcon.recycle();
						canvas.drawBitmap(rbPointIcon,mCellInfo.BottomPoint.x-mCellInfo.halfIconSize
								, mCellInfo.BottomPoint.y-mCellInfo.halfIconSize,null);
						rbPointIcon.recycle();
					}
					else
					{
						canvas.drawBitmap(ltPointIcon,mCellInfo.BottomPoint.x-mCellInfo.halfIconSize
								, mCellInfo.BottomPoint.y-mCellInfo.halfIconSize,null);
						ltPointIcon.recycle();
					}
				}

				// When a corner is held, startImage goes at the end corner and endImage at the
				// start corner. Code 3 therefore presses the icon at endSelectPoint, and code 4
				// the one at startSelectPoint.
				if(endImage != null)
				{
					canvas.drawBitmap(startImage, mCellInfo.endSelectPoint.x-mCellInfo.halfIconSize
											, mCellInfo.endSelectPoint.y-mCellInfo.halfIconSize,null);
					startImage.recycle();
					canvas.drawBitmap(endImage, mCellInfo.startSelectPoint.x-mCellInfo.halfIconSize
							, mCellInfo.startSelectPoint.y-mCellInfo.halfIconSize,null);
					endImage.recycle();
				}
				else
				{
					canvas.drawBitmap(startImage, mCellInfo.endSelectPoint.x-mCellInfo.halfIconSize
							, mCellInfo.endSelectPoint.y-mCellInfo.halfIconSize,null);
					canvas.drawBitmap(startImage, mCellInfo.startSelectPoint.x-mCellInfo.halfIconSize
							, mCellInfo.startSelectPoint.y-mCellInfo.halfIconSize,null);
					startImage.recycle();
				}
				break;
			// 시트 Height 조절 화살표 그리기
			case 11:
				// The row-height indicator is loaded only when the bottom point lies below y 33.
				// Otherwise cellBmp stays null and nothing is drawn.
				if( mCellInfo.BottomPoint.y > 33 )
					if( mObjectInfo.mSelectedImage == 2 )
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_height_pressed );
					else
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_height_normal );		
				
				// On a protected sheet the indicator is never drawn, and the decoded bitmap is
				// recycled before leaving the case.
				if(mDocType == 2)
	        	{
					EV.SHEET_INFO m_sSheetInfo = ((SheetEditorActivity)((EvBaseView)mView).getContext()).getCurrentSheetInfo();
					if(m_sSheetInfo.bProtectSheet > 0)
					{
						if( cellBmp != null )
							cellBmp.recycle();
						break;
					}
	        	}
		        		
				if( cellBmp != null )
				{
					// The first drawn x is latched (0 means unset), and the icon is drawn only
					// while the bottom point keeps that x. Nothing else in this class assigns the
					// field.
					if(mSheetHegithWdithIndicatorXPosition == 0)
						mSheetHegithWdithIndicatorXPosition = mCellInfo.BottomPoint.x;
					if( mSheetHegithWdithIndicatorXPosition ==  mCellInfo.BottomPoint.x)
						canvas.drawBitmap(cellBmp, mCellInfo.BottomPoint.x-mCellInfo.halfSheetIconSize
												, mCellInfo.BottomPoint.y-mCellInfo.halfSheetIconSize,null);
					
					cellBmp.recycle();	
				}
				break;
			// 시트 Width 조절 화살표 그리기
			case 12:
				// Same pattern as case 11, here for the column-width indicator. It is loaded only
				// when the right point lies right of x 40, and it is latched on y.
				if(mCellInfo.RightPoint.x > 40)
					if( mObjectInfo.mSelectedImage == 1 )
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_width_pressed );
					else
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_width_normal );			
				
				if(mDocType == 2)
	        	{
					EV.SHEET_INFO m_sSheetInfo = ((SheetEditorActivity)((EvBaseView)mView).getContext()).getCurrentSheetInfo();
					if(m_sSheetInfo.bProtectSheet > 0)
					{
						if( cellBmp != null )
							cellBmp.recycle();
						break;
					}
	        	}
		        		
				if( cellBmp != null )
				{
					if(mSheetHegithWdithIndicatorYPosition == 0)
						mSheetHegithWdithIndicatorYPosition = mCellInfo.RightPoint.y;
					if( mSheetHegithWdithIndicatorYPosition ==  mCellInfo.RightPoint.y)
						canvas.drawBitmap(cellBmp, mCellInfo.RightPoint.x-mCellInfo.halfSheetIconSize
											, mCellInfo.RightPoint.y-mCellInfo.halfSheetIconSize,null);
					
					cellBmp.recycle();	
				}
				break;
			case 32:
				{
					Paint paintLine = new Paint();
					if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					{
						// Types 32, 48 and 64 draw a single line between the selection corners:
						// translucent (alpha 77) normally and opaque in reverse mode, with widths
						// 5, 10 and 5.
						paintLine.setARGB(77, 40, 130, 206);
					}
					else
					{
						paintLine.setARGB(255, 40, 130, 206);
					}
					paintLine.setStyle( Paint.Style.FILL );
					paintLine.setStrokeWidth( 5 );
					paintLine.setAntiAlias(true);
					canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x
															 , mCellInfo.endSelectPoint.y, paintLine);
				}
		        break;
			case 48:
				{
					Paint paintMemo = new Paint();
					if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					{
						paintMemo.setARGB(77, 206, 40, 46);
					}
					else
					{
						paintMemo.setARGB(255, 206, 40, 46);
					} 
					paintMemo.setStyle( Paint.Style.FILL );
					paintMemo.setStrokeWidth( 10 );	
					paintMemo.setAntiAlias(true);
					canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x
											 , mCellInfo.endSelectPoint.y, paintMemo);
				}
				break;
			case 64:
				{
					Paint paintSelChange = new Paint();
					if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					{
						paintSelChange.setARGB(77, 192, 192, 192);
					}
					else
					{
						paintSelChange.setARGB(255, 192, 192, 192);
					}
					paintSelChange.setStyle( Paint.Style.FILL );
					paintSelChange.setStrokeWidth( 5 );	
					paintSelChange.setAntiAlias(true);
					canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x
											 , mCellInfo.endSelectPoint.y, paintSelChange);
				}
				break;
			case 80:
				// Type 80 outlines the selection rectangle with a 7-pixel stroke.
				Paint paintTableDraw = new Paint();
				if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
				{
					paintTableDraw.setARGB(77, 40, 130, 206);
				}
				else
				{
					paintTableDraw.setARGB(255, 40, 130, 206);
				}
				paintTableDraw.setStrokeWidth( 7 );
				paintTableDraw.setAntiAlias(true);
				paintTableDraw.setStyle( Paint.Style.STROKE );
				canvas.drawRect(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x
						 , mCellInfo.endSelectPoint.y, paintTableDraw);				
				break;
		}
	}

	public void drawCaret(Canvas canvas, Resources resources) 
	{ 
		// Nothing is drawn in viewer mode. The bar is filled solid, and the handle shows pressed
		// while the caret handle is held (code 1 or 2).
		if(!mActivity.IsViewerMode()) {
			Paint caretPaint = new Paint();
			caretPaint.setARGB(255, 89, 152, 207);
			caretPaint.setStyle( Paint.Style.FILL );			
			canvas.drawRect(mCaretInfo.barRect, caretPaint);
			// pressed indicator while the caret handle is selected
			if (mObjectInfo.mSelectedImage == 1 || mObjectInfo.mSelectedImage == 2)
			{
				Bitmap pressedBitmap = BitmapFactory.decodeResource(resources, mCaretInfo.pressedId);
				canvas.drawBitmap(pressedBitmap, mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
				pressedBitmap.recycle();
			}
			else
			{
				Bitmap normalBitmap = BitmapFactory.decodeResource(resources, mCaretInfo.normalId);
				canvas.drawBitmap(normalBitmap, mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
				normalBitmap.recycle();
			}
		}
	}
	
	private void drawSheetAutoFilter(Canvas canvas, Resources resources)
	{
		int filterMoreResourceN=R.drawable.sheet_btn_filter_more_normal;
		int filterMoreResourceP=R.drawable.sheet_btn_filter_more_pressed;
		Bitmap filterMoreN = null;
		Bitmap filterMoreP = null;
		Rect sRect = null;
		int drawTop,drawRight,drawBottom;
		
		int nNativeArrIndex = 0;
		// Each group of four ints is one cell. The index skips the left value because the button
		// is right-aligned to the cell.
		for( int i =0; i < this.mSheetAutofilterInfo.length/4; i++ )
		{
			filterMoreN = BitmapFactory.decodeResource( resources, filterMoreResourceN );
			filterMoreP = BitmapFactory.decodeResource( resources, filterMoreResourceP );
			nNativeArrIndex++;	// left is not used
			drawTop		 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			drawRight	 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			drawBottom	 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			
			// A cell shorter than the button gets the button scaled into the cell's height. A
			// taller cell gets it at natural size, centred vertically: for a 30-pixel cell and a
			// 24-pixel button the offset is (30 - 24) / 2 = 3.
			int rectHeight	=	drawBottom-drawTop;
			int btnHeight	=	filterMoreN.getHeight();
			//Height 길이에 맞춰 2D포인트 길이가 더크다면.
			if( rectHeight < btnHeight )
			{
				// 선택이 되었을때 
				if (bPressedFilterBtn)
				{
					sRect = new Rect(drawRight-filterMoreN.getWidth(), drawTop, drawRight, drawBottom);
					canvas.drawBitmap( filterMoreP, null, sRect, null);
				}
				else
					canvas.drawBitmap( filterMoreN, null, new Rect(drawRight-filterMoreN.getWidth(), drawTop, drawRight, drawBottom), null);
			}
			// 크기가 작다면....
			else
			{
				int adjustBtnY = (rectHeight-btnHeight)/2;
				
				if (bPressedFilterBtn)
					canvas.drawBitmap( filterMoreP, drawRight-filterMoreN.getWidth()
					, drawTop+adjustBtnY, null);
				else
					canvas.drawBitmap( filterMoreN, drawRight-filterMoreN.getWidth()
					, drawTop+adjustBtnY, null);
			}
			filterMoreN.recycle();
			filterMoreP.recycle();
		}
	}
	
	private void drawSheetFormulaCursorRange(Canvas canvas, Resources mResource)
	{
		Bitmap ctrlImage1, ctrlImage2;
		int nNativeArrIndex = 0;
		for(int i=0;i<mSheetFormulaCursorRangeInfo.length/4;i++)
		{
			// nFormulaIndex equals i, so icon pairs cycle through seven drawables by rectangle
			// index. The eighth rectangle (index 7) uses the first pair again, since 7 % 7 = 0.
			int nFormulaIndex = nNativeArrIndex/4;
			switch(nFormulaIndex%7)
			{
				case 0:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_01_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_01_pressed);
					break;
				case 1:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_02_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_02_pressed);
					break;
				case 2:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_03_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_03_pressed);
					break;
				case 3:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_04_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_04_pressed);
					break;
				case 4:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_05_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_05_pressed);
					break;
				case 5:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_06_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_06_pressed);
					break;
				case 6:
					ctrlImage1 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_07_normal);
					ctrlImage2 = BitmapFactory.decodeResource(mResource, R.drawable.touch_fx_07_pressed);
					break;
				default:
					return;
			}

			int nleft = mSheetFormulaCursorRangeInfo[nNativeArrIndex++];
			int ntop = mSheetFormulaCursorRangeInfo[nNativeArrIndex++];
			int nright = mSheetFormulaCursorRangeInfo[nNativeArrIndex++];
			int nbottom = mSheetFormulaCursorRangeInfo[nNativeArrIndex++];
			int width  = (nright-nleft);
			int height = (nbottom-ntop);
			// The icon is drawn up and to the left of the rectangle's top-left corner by a quarter
			// of the rectangle's size. The 40 and 33 thresholds are tested against the point a
			// quarter inside. For (100, 60)-(140, 100) the icon lands at (90, 50).
			if(width/4 + nleft > 40 && height/4 + ntop > 33)
				canvas.drawBitmap(ctrlImage1, (float)nleft-width/4, (float)ntop-height/4, null);
			
			ctrlImage1.recycle();
			ctrlImage2.recycle();		
		
		}

	}
	
	void drawSheetFormulaErrInfo(Canvas canvas, Resources mResource)
	{
		Bitmap InfoBitmap;
		if(bPressedFormulraErrInfoBtn)
			InfoBitmap = BitmapFactory.decodeResource(mResource, R.drawable.ico_error_more_pressed);
		else
			InfoBitmap = BitmapFactory.decodeResource(mResource, R.drawable.ico_error_more_normal);

		int nleft = mSheetFormulaErrInfoRect[0];
		int ntop = mSheetFormulaErrInfoRect[1];
		// The right and bottom entries are written back from the icon size, so isPointInErrInfo
		// can hit-test the icon. Before the first draw those entries hold whatever the caller
		// supplied. The icon itself is drawn 2 pixels above the stored top.
		mSheetFormulaErrInfoRect[2] = mSheetFormulaErrInfoRect[0] + InfoBitmap.getWidth();
		mSheetFormulaErrInfoRect[3] = mSheetFormulaErrInfoRect[1] + InfoBitmap.getHeight();	
		canvas.drawBitmap(InfoBitmap, 	(float)nleft, (float)ntop-2, null);
		InfoBitmap.recycle();
	}
	

	public int getStatusBarHeight()
	{
		// Measured as the top edge of the decor view's visible display frame.
		Rect rectgle= new Rect();
		Window window= mActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.top;
	}
	
	public int checkObjectPoint(int x, int y, Boolean bDown)
	{
		// Called with bDown true on touch-down and false on touch-up. A down hit-tests the current
		// base type's handles and stores the hit code in mSelectedImage; an up clears the code.
		// The listener then gets a redraw request unless the case cleared bDraw, which most cases
		// do when nothing was hit or held. Returns 1 only when the caret is shown and its handle
		// is held.
		if( bDown )
		{
			mTouchDown.set( x, y );
		}
		else
		{
			mTouchDown.set( -1, -1 );
		}
		
		switch( mObjectInfo.mBaseType )
		{
			case 0:
				mObjectInfo.mSelectedImage = 0;
				break;
			default:
		}
		
		// Stays empty for hits that do not set it (the caret, the rect body and the rect handles),
		// so the listener then receives an empty rectangle.
		Rect sDrawRect = new Rect( 0, 0, 0, 0 );
		Boolean bDraw = true;
		
		switch( mObjectInfo.mBaseType )
		{		
			case 0:// 텍스트 origin
				mObjectInfo.mSelectedImage = 0;
				if( bDown )
				{
					if( mIsCaretDisplay )
					{
						// The caret handle's touch box is its indicator rectangle grown by 5
						// pixels on every side.
						Rect rect = new Rect( 
							mCaretInfo.indicatorRect.left - 5, mCaretInfo.indicatorRect.top - 5,
							mCaretInfo.indicatorRect.right + 5, mCaretInfo.indicatorRect.bottom + 5 );

						if( rect.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = 1;
						}
					}
					
					if( 0 == mObjectInfo.mSelectedImage )
						bDraw = false;
					
					break;
				}
				
				// On touch-up a held code is cleared and a redraw is requested. With nothing held,
				// no redraw is requested.
				if( 1 > mObjectInfo.mSelectedImage )
				{
					bDraw = false;					
					break;
				}
				
				mObjectInfo.mSelectedImage = 0;
				
				break;

			case 1:
				{
					// Type 2 uses a 25-pixel margin and other cell types 20. Boxes are tested in
					// the order right, bottom, LT, RB, and the first hit wins. With the right
					// point at (200, 100) and margin 20, a touch at (215, 85) falls in (180, 80,
					// 220, 120) and gives code 1.
					int sensivity = (mObjectInfo.mObjectType == 2) ? 25 : 20;
					
					if( bDown )
					{
						Rect sRightCell = new Rect(
								mCellInfo.RightPoint.x - sensivity,
								mCellInfo.RightPoint.y - sensivity,
								mCellInfo.RightPoint.x + sensivity,
								mCellInfo.RightPoint.y + sensivity );
						
						Rect sBottomCell = new Rect(
								mCellInfo.BottomPoint.x - sensivity,
								mCellInfo.BottomPoint.y - sensivity,
								mCellInfo.BottomPoint.x + sensivity,
								mCellInfo.BottomPoint.y + sensivity );
						
						Rect sLTRegionCell = new Rect(
								mCellInfo.LTRegionPoint.x - sensivity,
								mCellInfo.LTRegionPoint.y - sensivity,
								mCellInfo.LTRegionPoint.x + sensivity,
								mCellInfo.LTRegionPoint.y + sensivity );
						
						Rect sRBRegionCell = new Rect(
								mCellInfo.RBRegionPoint.x - sensivity,
								mCellInfo.RBRegionPoint.y - sensivity,
								mCellInfo.RBRegionPoint.x + sensivity,
								mCellInfo.RBRegionPoint.y + sensivity );
						
						if( sRightCell.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = 1;
							sDrawRect.set( sRightCell );
						}
						else if( sBottomCell.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = 2;
							sDrawRect.set( sBottomCell );
						}
						else if( sLTRegionCell.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = 3;
							sDrawRect.set( sLTRegionCell );
						}
						else if( sRBRegionCell.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = 4;
							sDrawRect.set( sRBRegionCell );
						}
						
						else
						{
							bDraw = false;
							break;
						}
					
					}
					else
					{
						if( 1 > mObjectInfo.mSelectedImage )
						{
							bDraw = false;
							break;
						}
						mObjectInfo.mSelectedImage = 0;
					}
				}
				break;
			
			case 2:
			case 6:
				// 오브젝트의 아이콘 포인트안의 좌표 결정
				int sensitive = mRectInfo.iconSize.x / 2 + 5;
				// The hit margin is half the scale icon plus 5 pixels, so a 40-pixel icon gives
				// 25. All ten adjust slots are tested whatever nAdjustHandleCnt is, later slots
				// overriding earlier ones, giving codes 10 to 19.
				if( bDown )
				{
					mObjectInfo.mSelectedImage = 0;
					int i = 0;

					for( i = 0; i < 10; i++ )
					{
						Rect rect = new Rect(
							mRectInfo.ptAdjustControls[i].x - sensitive,
							mRectInfo.ptAdjustControls[i].y - sensitive,
							mRectInfo.ptAdjustControls[i].x + sensitive,
							mRectInfo.ptAdjustControls[i].y + sensitive
							);
						
						if( rect.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = i + 10;
						}
					}

					if( 0 == mObjectInfo.mSelectedImage )
					{
						// Handles 1 to 9 are tested only if no adjust handle was hit. A later
						// index overrides an earlier one, so where the rotation box overlaps the
						// top side box the rotation handle (9) wins.
						for( i = 1; i < 10; i++ )
						{
							Rect rect = new Rect(
								mRectInfo.ptControls[i].x - sensitive,
								mRectInfo.ptControls[i].y - sensitive,
								mRectInfo.ptControls[i].x + sensitive,
								mRectInfo.ptControls[i].y + sensitive
								);
							
							if( rect.contains( x, y ) )
							{
								mObjectInfo.mSelectedImage = i;
							}
						}
					}

					// 회전 불가 오브젝트
					if( ( mRectInfo.bRotationEnabled == 0 ) 
						&& ( mObjectInfo.mSelectedImage == 9 ) )
						mObjectInfo.mSelectedImage = 0;
					
					// A touch that hits no handle but lands inside the body starts a move, and
					// mIsMove makes the corner and side icons show pressed. A touch outside the
					// body neither selects nor redraws.
					if( 0 == mObjectInfo.mSelectedImage )
					{
						Rect sCenterRect = new Rect(
							mRectInfo.startRangePoint.x,
							mRectInfo.startRangePoint.y,
							mRectInfo.endRangePoint.x,
							mRectInfo.endRangePoint.y
							);
						if( sCenterRect.contains( x, y ) )
						{
							mRectInfo.mIsMove = true;
							break;
						}
						
						bDraw = false;
						break;
					}
					
				}
				else
				{
					// Touch-up always ends a move and clears the code, and it still requests a
					// redraw.
					mRectInfo.mIsMove = false;
					mObjectInfo.mSelectedImage = 0;
				}
				break;

			case 3:
				// Text-mark touch boxes are 40 by 55 pixels. The start box ends at the start
				// handle's bottom, reaching 5 pixels past the bar; the end box starts at the end
				// handle's top. For a start rectangle (174, 260, 204, 300) with barWidth 4, the
				// box is (165, 245, 205, 300).
				if( bDown )
				{
					// 시작, 끝 핸들의 터치 영역 계산
					Rect sSRect = new Rect(
					mTextInfo.startImageRect.right - mTextInfo.barWidth - 35,
					mTextInfo.startImageRect.bottom - 55,
					mTextInfo.startImageRect.right - mTextInfo.barWidth + 5,
					mTextInfo.startImageRect.bottom
					);
					
					Rect sERect = new Rect(
					mTextInfo.endImageRect.left + mTextInfo.barWidth - 5,
					mTextInfo.endImageRect.top,
					mTextInfo.endImageRect.left + mTextInfo.barWidth + 35,
					mTextInfo.endImageRect.top + 55
					);
					
					if( sSRect.contains( x, y ) )
					{
						mObjectInfo.mSelectedImage = 1;						
						sDrawRect.set( sSRect );
					}
					else if( sERect.contains( x, y ) )
					{
						mObjectInfo.mSelectedImage = 2;						
						sDrawRect.set( sERect );
					}
					else
					{
						bDraw = false;
						break;
					}
				}
				else
				{
					if( 1 > mObjectInfo.mSelectedImage )
					{
						bDraw = false;
						break;
					}
					
					mObjectInfo.mSelectedImage = 0;
				}
				
				break;

			case 4:
				// Adjust handles are tested first, and then the end points override them. If
				// neither end point is hit, the redraw is skipped even when an adjust handle set
				// code 10 or above.
				sensitive = mLineInfo.pointImageSize / 2 + 5;
				if( bDown )
				{
					int i = 0;
					for( i = 0; i < mLineInfo.nAdjustHandleCnt; i++ )
					{
						Rect rect = new Rect(
							mLineInfo.ptAdjustControls[i].x - sensitive,
							mLineInfo.ptAdjustControls[i].y - sensitive,
							mLineInfo.ptAdjustControls[i].x + sensitive,
							mLineInfo.ptAdjustControls[i].y + sensitive
							);
						
						if( rect.contains( x, y ) )
						{
							mObjectInfo.mSelectedImage = i + 10;
						}
					}
					
					// 선의 시작점, 끝점 터치 영역 계산
					Rect sSRect = new Rect(
						mLineInfo.startPoint.x - sensitive, mLineInfo.startPoint.y - sensitive,
						mLineInfo.startPoint.x + sensitive, mLineInfo.startPoint.y + sensitive
					);
					Rect sERect = new Rect(
						mLineInfo.endPoint.x - sensitive, mLineInfo.endPoint.y - sensitive,
						mLineInfo.endPoint.x + sensitive, mLineInfo.endPoint.y + sensitive
					);
					
					if( sSRect.contains( x, y ) )
					{
						mObjectInfo.mSelectedImage = 1;						
						sDrawRect.set( sSRect );
					}
					else if( sERect.contains( x, y ) )
					{
						mObjectInfo.mSelectedImage = 2;						
						sDrawRect.set( sERect );
					}
					else
					{
						bDraw = false;
						break;
					}
				}
				else
				{
					if( 1 > mObjectInfo.mSelectedImage )
					{
						bDraw = false;
						break;
					}
					mObjectInfo.mSelectedImage = 0;
				}
				break;
			
			default:
				break;
		}
		
		if( bDraw )
		{ // 레이아웃에 출력함
			mListener.ActivityMsgProc(2, 0, 0, 0, 0, sDrawRect);
		}
		
		return ( mIsCaretDisplay && ( mObjectInfo.mSelectedImage == 1 ) ) ? 1 : 0;
	}
		
	public Rect checkFilterRect()
	{
		// Walks the autofilter cells and builds each button rectangle the way drawSheetAutoFilter
		// lays it out, except that a tall cell's rectangle is trimmed by the same margin at top
		// and bottom. Returns the first rectangle that contains the gesture processor's popup
		// point. With no match it returns the last rectangle built, and null only when the array
		// holds fewer than four ints. mSheetAutofilterInfo must be set.
		final Resources mResource = mView.getResources();
		int i=0;
		Rect Filterrect = null;
		int nNativeArrIndex = 0;
		int ResNormalID = R.drawable.sheet_btn_filter_more_normal;
		int ResPressedID = R.drawable.sheet_btn_filter_more_pressed;
		for(i=0;i<mSheetAutofilterInfo.length/4;i++)
		{
			Bitmap ctrlImage1 = BitmapFactory.decodeResource(mResource, ResNormalID);
			Bitmap ctrlImage2 = BitmapFactory.decodeResource(mResource, ResPressedID);
			int nleft = mSheetAutofilterInfo[nNativeArrIndex++];
			int ntop = mSheetAutofilterInfo[nNativeArrIndex++];
			int nright = mSheetAutofilterInfo[nNativeArrIndex++];
			int nbottom = mSheetAutofilterInfo[nNativeArrIndex++];
			int imagewidth = ctrlImage1.getWidth();
			int imageheight = ctrlImage1.getHeight();
			int height  = (nbottom-ntop);
						
			if(height < imageheight)
				Filterrect = new Rect(nright-imagewidth, ntop, nright, nbottom);
			else
			{
				int yMargin = (height-imageheight)/2;				
				Filterrect = new Rect(nright-imagewidth, ntop+yMargin, nright, nbottom-yMargin);
			}	

			ctrlImage1.recycle();
			ctrlImage2.recycle();
			
			if(IsInFilterRect(Filterrect, mActivity.getScreenView().mGestureProc.getXforPopup(), mActivity.getScreenView().mGestureProc.getYforPopup()))
				break;
		}
		return Filterrect;
	}
	
	public boolean IsInFilterRect(Rect a_FilterRect, int nX, int nY)
	{
		// All edges are inclusive, unlike Rect.contains, which excludes the right and bottom
		// edges.
		if(a_FilterRect.left <= nX && nX <= a_FilterRect.right
			&& a_FilterRect.top <= nY && nY <= a_FilterRect.bottom)
		{
			return true;
		}
		else
			return false;
	}
	
	public Boolean LongPressObjCtrl(int x, int y)
	{
		// Picks the rectangle a long press must land in: the rect holder's range for rect-type
		// objects, the line's normalised range for type 9, and the union of items for type 31.
		// Other types return false.
		Rect Objectrect = null;
		
		switch( mObjectInfo.mObjectType )
		{
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 96:
				Objectrect = new Rect(0, 0, 0, 0);
				Objectrect.set(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y, mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
				break;
						
			case 9:
				Objectrect = new Rect(0, 0, 0, 0);
				Objectrect.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y, mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
				break;
			
			case 31:
				Objectrect = getMultiSelectRect();
				break;
			
			default:
				break;
		}	
		
		if(Objectrect!= null)
		{
			// Document kind 1 with type 4 never accepts. Any single object other than type 4 never
			// accepts while the engine reports text-wrap type 1.
			if(mDocType == 1 
					&& mObjectInfo.mObjectType == 4)
				return false;
			else if(mObjectInfo.mObjectType != 31 && mObjectInfo.mObjectType != 4 
				&& 1 == mActivity.mEvInterface.IGetTextWrapType())
				return false;
			else
			{
				if(Objectrect.contains(x, y))
					return true;
			}
		}
		
		return false;
	}

	public Boolean FlingObjCtrl() {  // 터치 동작이 플링 인가.. 플링 처리.

		// Returns true when the down point lay inside the selected object's range, the object is
		// in editing state 1, 2 or 3, or a handle is held. With no object, only a held handle
		// counts. mTouchDown is (-1, -1) after touch-up, which fails the range test for ranges
		// with non-negative coordinates.
		if( mObjectInfo.mObjectType != 0 )
		{
			Rect rect = new Rect(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y,
					mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
			if( rect.contains(mTouchDown.x,  mTouchDown.y) )	// touchdown이 개체 영역 안에 있을 경우
				return true;

			// 편집 중인 상태에서는 플링 안되게
			if( mObjectInfo.eEditing == 2
			 || mObjectInfo.eEditing == 1
			 || mObjectInfo.eEditing == 3) {
			 	return true;
			}

			if( mObjectInfo.mSelectedImage > 0 )
			{
				return true;
			}
		}
		else
		{
			if( mObjectInfo.mSelectedImage > 0 )
			{
				return true;
			}
		}

		return false;
	}

	private int GetObjectBaseType(int nType) {

		// Maps an object type to its base type. Types 1, 2, 11, 12, 32, 48, 64 and 80 give 1; type
		// 3 gives 3; type 9 gives 4; type 19 gives 6; and the other listed types give 2. Anything
		// else, including 31, gives 0, because setObjectInfo assigns multi-selection base types
		// itself.
		int nBaseType = 0;

		switch(nType & 0x000fff)
		{
			case 1:
			case 2:
			case 11:
			case 12:
			case 32:
			case 48:
			case 64:
			case 80:
				nBaseType = 1;
				break;
			case 3:
				nBaseType = 3;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 96:
				nBaseType = 2;
				break;
			case 9:
				nBaseType = 4;
				break;
			case 19:
				nBaseType = 6;
				break;
			default:
				break;
		}

		return nBaseType;
	}

	public boolean isCellObjMarkArea( int nX, int nY )
	{
		// Only the four cell types with a selection rectangle are tested. The test uses the raw
		// selection corners, without the icon margin that isPointInObject adds.
		boolean bMarkArea = false;

		switch( mObjectInfo.mObjectType )
		{
		case 1 :
		case 2 :
		case 11 :
		case 12 :
			Rect sRect = new Rect(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y);
			if( sRect.contains(nX, nY) )
				bMarkArea = true;
			break;
		default :
			break;
		};
		return bMarkArea;
	}

	public Rect getVideoPlayBtnRc() {
		if ( rcVideoPlayBtn == null ) return null;
		return rcVideoPlayBtn;
	}

	public OBJECT_GRAPATT_INFO getGrapAttInfo() { return mGrapAttInfo; };
	public int getObjectType() { return mObjectInfo.mObjectType; }
	public int getObjectEditInfo() { return mObjectInfo.mObjectEditInfo; }

	public Point getObjectSize() { return mObjectInfo.sObjectSize; }
	public Point getObecjtCenter() {
		// Always averages the cell holder's selection corners, whatever the current base type:
		// (10, 20) and (30, 60) give (20, 40).
		Point centerPoint  = new Point();

		centerPoint.set( (mCellInfo.startSelectPoint.x + mCellInfo.endSelectPoint.x)/2,
				   (mCellInfo.startSelectPoint.y + mCellInfo.endSelectPoint.y)/2 );

		return centerPoint;
	}

	public static PointF getRotatePoint( PointF pt, PointF center, int nAngle)
	{
		// Rotates pt about center. Because y grows downward on screen, a positive angle turns
		// clockwise: (60, 0) about (0, 0) by 90 degrees gives about (0, 60).
		float dx = pt.x - center.x;
		float dy = pt.y - center.y;

		double nRadian = Math.PI  * nAngle  / 180.0f;
		PointF p = new PointF();

		p.x = (float)(center.x + (dx * Math.cos( nRadian ) - dy * Math.sin( nRadian )));
		p.y = (float)(center.y + (dx * Math.sin( nRadian ) + dy * Math.cos( nRadian )));

		return p;
	}

	public OBJECT_INFO getObjectInfo() {
		return mObjectInfo;
	}

	// document Type
	public void setDocType(int nEditModeType) {

		mDocType = nEditModeType;

	}

	public boolean checkPopupShow(int nX, int nY, boolean enableMultipleSelect)
	{
		// Branches are tried in this order: multi-selection, sheet size indicators, held handle,
		// the type 17 centre, then a touch near the object. Early returns of true or false bypass
		// isPopupShow.
		EvBaseView eba = (EvBaseView)mView;
		boolean isPopupShow = true;
		if ( mObjectInfo.mObjectType == 31 )
		{
			// 선택 영역 안을 터치했을 때만 팝업을 보이도록 함
			Rect multiRect = getMultiSelectRect();
			// For a multi-selection, the popup shows only for touches inside the union rectangle.
			if ( multiRect != null && multiRect.contains( nX, nY ) == true )
				isPopupShow = true;
			else
				isPopupShow = false;
		}
		else if ( mObjectInfo.mSelectedImage == 0 && mDocType == 2  &&
				mObjectInfo.mObjectType != 1 &&
				(mObjectInfo.mObjectType == 11 || mObjectInfo.mObjectType == 12 ) )
		{
			isPopupShow = false;
		}
		else if ( mObjectInfo.mSelectedImage != 0 )
		{
			// With a handle held, sheet size indicators show the popup and rect-type objects do
			// not. In a sheet, the popup is also refused while a function is active outside
			// edit-view mode.
			if ( mDocType == 2 && (mObjectInfo.mObjectType == 11 || mObjectInfo.mObjectType == 12 ) )
			{
				isPopupShow = true;
			}
			else if( mObjectInfo.mBaseType == 2 )
			{
					isPopupShow = false;
			}
			else
			{
				if ( mDocType == 2 )
				{
					SheetEditorActivity ebva = (SheetEditorActivity)(eba.getContext());
					if (ebva.GetFunctionStatus() && !ebva.IsEditViewMode() ) {
						return false;
					}
				}
				isPopupShow = true;
			}
		}
		else if (mObjectInfo.mObjectType == 17 )
		{
			// Type 17 suppresses the popup for touches inside the 80-pixel square around the rect
			// holder's centre.
			Point rotatePoint = new Point ( (mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x )/2
					, (mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y )/2 );

			Rect rotateRect = new Rect( rotatePoint.x - 40 , rotatePoint.y - 40 ,
					rotatePoint.x + 40 , rotatePoint.y + 40 );

			if ( rotateRect.contains(nX, nY) )
				isPopupShow = false;
			else
				isPopupShow = true;
		}
		else
		{
			if( mObjectInfo.mBaseType == 2 || mObjectInfo.mObjectType == 2
					|| mObjectInfo.mBaseType == 4)
			{
				// The object area is widened by 20 pixels each way. For rect types the touch must
				// also stay within 10 pixels of the recorded down point, or the popup is refused.
				Rect rect = new Rect( mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y - 20,
						mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y + 20 );
				if( rect.contains(nX, nY) )
				{
					if( mObjectInfo.mBaseType == 2 )
					{
						rect.set( mTouchDown.x - 10, mTouchDown.y - 10, mTouchDown.x + 10, mTouchDown.y + 10 );
						if( rect.contains(nX, nY) == false )
						{
							return false;
						}
					}

					if( mObjectInfo.mBaseType != 4
							&& mObjectInfo.mObjectType != 8
							&& mObjectInfo.mObjectType != 5
							&& mObjectInfo.mObjectType != 17
							&& mObjectInfo.mObjectType != 18
							&& mObjectInfo.mObjectType != 13
							&& mObjectInfo.mObjectType != 10
							&& mDocType != 2 )
					{
						// Shapes the engine reports as type 112, as type 201 with style 0, or as
						// type 0 return true before any toast.
						if( mObjectInfo.mBaseType == 2 )
						{
							EV.BWP_GRAP_ATTR_INFO attr_info = EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor();

							if( attr_info.nShapeType == 112 )
								return true;
							if( attr_info.nShapeType == 201 && attr_info.nShapeStyle == 0 )
								return true;
							if( attr_info.nShapeType == 0 )
								return true;
						}

						// 뷰어 모드, 암호화 문서 및 일부 개체에서는 안내 토스트 메세지를 띄우지 않음
						if ( !enableMultipleSelect )
						{
							// The toast is skipped in viewer mode, for encrypted documents, and
							// for types 96 and 15.
							EvBaseViewerActivity ebva = (EvBaseViewerActivity)(eba.getContext());
							boolean IsPopupCheck = true;
							if ( ebva.IsViewerMode() )
								IsPopupCheck = false;
							if ( ebva.getIsEncryptDoc() )
								IsPopupCheck = false;
							if( mObjectInfo.mObjectType == 96 ||
								mObjectInfo.mObjectType == 15)
								IsPopupCheck = false;
							if(IsPopupCheck)
								Toast.makeText(mView.getContext(), R.string.toastpopup_doubletap_shape, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
			}

			// Outside all these cases, the popup shows only for mDocType 3 with no object
			// selected.
			isPopupShow = mDocType == 3 && mObjectInfo.mBaseType == 0;
		}

		return isPopupShow;
	}

	public OBJECT_RECT_INFO getRectInfo() {
		return mRectInfo;
	}

	public OBJECT_MULTI_INFO getMultiInfo() {
		return mMultiInfo;
	}

	public Rect getMultiSelectRect()
	{
		// Builds the union of item ranges. The first item's range is used as given, and each later
		// item is merged with min and max, so the result is normalised from the second item on.
		// Items (10, 10)-(50, 40) and (30, 5)-(90, 20) give (10, 5, 90, 40). Outside base type 5,
		// or with no items, the result is the empty rectangle.
		Rect rect = new Rect( 0, 0 ,0 ,0 );
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		if( mObjectInfo.mBaseType == 5 )
		{
			for( int i=0 ; i<mMultiInfo.nObjectCount ; i++)
			{
				if( i == 0 )
				{
					rect.set( mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y,
							  mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y );
				}
				else
				{
					left = Math.min(
							Math.min(rect.left, rect.right),
							Math.min(
									mMultiInfo.mMultiItems[i].startRangePoint.x,
									mMultiInfo.mMultiItems[i].endRangePoint.x) );
					right = Math.max(
							Math.max(rect.left, rect.right),
							Math.max(
									mMultiInfo.mMultiItems[i].startRangePoint.x,
									mMultiInfo.mMultiItems[i].endRangePoint.x) );
					top= Math.min(
							Math.min(rect.top,  rect.bottom),
							Math.min(
									mMultiInfo.mMultiItems[i].startRangePoint.y,
									mMultiInfo.mMultiItems[i].endRangePoint.y));
					bottom= Math.max(
							Math.max(rect.top,  rect.bottom),
							Math.max(
									mMultiInfo.mMultiItems[i].startRangePoint.y,
									mMultiInfo.mMultiItems[i].endRangePoint.y));
							rect.set( left, top, right, bottom);
				}
			}
		}

		return rect;
	}

	public int getRotateAngle()
	{
		// Base 5 reports only the first item's committed angle. Base types other than 2, 4 and 5
		// give 0.
		int nRotate = 0;
		if( mObjectInfo.mBaseType == 2 )
		{
			nRotate = mRectInfo.rotateAngle;
		}
		else if( mObjectInfo.mBaseType == 4 )
		{
			nRotate = mLineInfo.rotateAngle;
		}
		else if( mObjectInfo.mBaseType == 5 )
		{
			nRotate = mMultiInfo.mMultiItems[0].rotateAngle;
		}

		return nRotate;
	}

	public boolean isPointInErrInfo(int nX, int nY )
	{
		boolean onRect = false;
		// Relies on drawSheetFormulaErrInfo having filled entries 2 and 3.
		if( mSheetFormulaErrInfoRect != null )
		{
			Rect errRect = new Rect();

			errRect.set(mSheetFormulaErrInfoRect[0], mSheetFormulaErrInfoRect[1], mSheetFormulaErrInfoRect[2], mSheetFormulaErrInfoRect[3] );
			onRect = errRect.contains( nX, nY );
		}
		return onRect;
	}

	public boolean isPointInObject(Point pt)
	{
		return isPointInObject( pt.x, pt.y );
	}

	public boolean isPointInObject( int nX, int nY )
	{
		boolean isPoint = false;
		int selTop = 0, selBottom = 0;
		Rect rect = new Rect();
		// Cell selections include the half-icon margin around their corners, and other base types
		// test their range as is. A multi-selection is hit if any item's range contains the point.
		// Base types 6 and 7 always return false.
		switch( mObjectInfo.mBaseType ) {
		case 1:
			switch( mObjectInfo.mObjectType )
			{
				case 1 :
				case 2 :
				case 11 :
				case 12 :
					rect.set( mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize, mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize,
							mCellInfo.endSelectPoint.x + mCellInfo.halfIconSize, mCellInfo.endSelectPoint.y + mCellInfo.halfIconSize );
					if( rect.contains(nX, nY) )
						isPoint = true;
					break;
			}
			break;
		case 2:
			rect.set( mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y, mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y );
			if( rect.contains(nX, nY) )
				isPoint = true;
			break;
		case 3:
			selTop = mObjectInfo.startRangePoint.y;
			selBottom = mObjectInfo.endRangePoint.y;

			rect.set( mObjectInfo.startRangePoint.x, selTop, mObjectInfo.endRangePoint.x, selBottom );
			if( rect.contains(nX, nY) )
				isPoint = true;
			break;
		case 4:
			rect.set( mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y, mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y );
			if( rect.contains(nX, nY) )
				isPoint = true;
			break;
		case 5:
			for( int i=0 ; i<mMultiInfo.nObjectCount ; i++)
			{
				rect.set( mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y,
						  mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y );
				if( rect.contains(nX, nY) )
				{
					isPoint = true;
					break;
				}
			}
			break;
		}

		return isPoint;
	}

	public void  setFastMoveAction(){

		// Drops the held handle and the move flag, so the next draw shows normal icons.
		mObjectInfo.mSelectedImage = 0;
		mRectInfo.mIsMove = false;
	}

	public boolean isMultiShape() {
		boolean isShape = true;

		// Returns true only if every item is type 6 or 7, and true when there are no items.
		for( int i = 0; i < mMultiInfo.nObjectCount; i++ )
		{
			if( (mMultiInfo.mMultiItems[i].mObjectType != 6 ) && (mMultiInfo.mMultiItems[i].mObjectType != 7) )
			{
				isShape = false;
				return isShape;
			}
		}

		return isShape;
	}

	public boolean isMultiLine() {
		boolean isLine = true;
		// Returns true only if every item is type 9, and true when there are no items.
		for( int i = 0; i < mMultiInfo.nObjectCount; i++ )
		{
			if( (mMultiInfo.mMultiItems[i].mObjectType != 9) )
			{
				isLine = false;
				return isLine;
			}
		}
		return isLine;
	}

	public boolean isGroupInMulti()
	{
		boolean  isGroup = false;
			// Multiple-selection 안에 그룹 개체가 있는지 검사
		if( mObjectInfo.mObjectType == 31 )
		{
			for( int i=0; i<mMultiInfo.nObjectCount; i++ )
			{
				if( mMultiInfo.mMultiItems[i].mObjectType == 10 )
				{
					isGroup = true;
					break;
				}
			}
		}

		return isGroup;
	}

	public boolean isGroup()
	{
		boolean isGroup = false;

		if ( mObjectInfo.mObjectType == 10 )
		{
			isGroup = true;
		}
		return isGroup;
	}

	public boolean isGroupEnable()
	{
		return mMultiInfo.isGroupEnable();
	}

	public boolean isImageInMulti() {

		boolean  isImage = false;
			// Multiple-selection 안에 이미지 개체가 있는지 검사
		if( mObjectInfo.mObjectType == 31 )
		{
			for( int i=0; i<mMultiInfo.nObjectCount; i++ )
			{
				if( mMultiInfo.mMultiItems[i].mObjectType == 5 )
				{
					isImage = true;
					break;
				}
			}
		}

		return isImage;
	}

	public void setCaretInfo( EV.CARET_INFO caretInfo) {
		// A non-null caret turns caret display on and lays out the bar and handle according to the
		// caret's direction. Null turns caret display off and drops any held handle.
		if( caretInfo != null )
		{
			mIsCaretDisplay = true;
			if( caretInfo.nDirection == 0 )
			{
				int barHeight = 0;

				// For direction 0 the bar is the caret width plus 2 pixels, centred on nX: for nX
				// 100 and nWidth 2 it spans x 98 to 102. The handle is centred under the caret and
				// overlaps its bottom by barWidth.
				barHeight = caretInfo.nWidth+2;

				mCaretInfo.barRect.set( caretInfo.nX-barHeight/2,
										caretInfo.nY,
										caretInfo.nX-barHeight/2+barHeight,
										caretInfo.nY+caretInfo.nHeight);

				mCaretInfo.indicatorRect.set( caretInfo.nX-mCaretInfo.iconSize.x/2,
										   caretInfo.nY+caretInfo.nHeight-mTextInfo.barWidth,
										   caretInfo.nX-mCaretInfo.iconSize.x/2+mCaretInfo.iconSize.x,
										   caretInfo.nY+caretInfo.nHeight-mTextInfo.barWidth+mCaretInfo.iconSize.y);

				mCaretInfo.normalId = R.drawable.touch_txtselection_center_bottom_normal;
				mCaretInfo.pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
			}
			else
			{
				int barWidth = 0;

				// Other directions lay the bar horizontally, its thickness the caret height plus
				// 2, centred on nY. Direction 1 puts the handle to the left of nX and direction 2
				// to the right of the caret's end. Any further direction leaves the previous
				// handle rectangle and drawables in place.
				barWidth = caretInfo.nHeight+2;

				mCaretInfo.barRect.set( caretInfo.nX,
										caretInfo.nY-barWidth/2,
										caretInfo.nX+caretInfo.nWidth,
										caretInfo.nY-barWidth/2+barWidth);

				if( caretInfo.nDirection == 1 )
				{
					mCaretInfo.indicatorRect.set( caretInfo.nX-mCaretInfo.iconSize.y+mTextInfo.barWidth,
										   caretInfo.nY-mCaretInfo.iconSize.x/2,
										   caretInfo.nX+mTextInfo.barWidth,
										   caretInfo.nY-mCaretInfo.iconSize.x/2+mCaretInfo.iconSize.x);

					mCaretInfo.normalId = R.drawable.touch_txtselection_center_left_normal;
					mCaretInfo.pressedId = R.drawable.touch_txtselection_center_left_pressed;
				}
				else if( caretInfo.nDirection == 2 )
				{
					mCaretInfo.indicatorRect.set( caretInfo.nX+caretInfo.nWidth-mTextInfo.barWidth,
											   caretInfo.nY-mCaretInfo.iconSize.x/2,
											   caretInfo.nX+caretInfo.nWidth-mTextInfo.barWidth+mCaretInfo.iconSize.y,
											   caretInfo.nY-mCaretInfo.iconSize.x/2+mCaretInfo.iconSize.x);

					mCaretInfo.normalId = R.drawable.touch_txtselection_center_right_normal;
					mCaretInfo.pressedId = R.drawable.touch_txtselection_center_right_pressed;
				}
			}

		}
		else
		{
			mIsCaretDisplay = false;
			mObjectInfo.mSelectedImage = 0;
		}
	}

	public boolean isCaretDisplay()
	{
		return mIsCaretDisplay;
	}

	// 터치 위치보다 위쪽으로 caret 을 이동 (down 후 move)
	public void moveCaret( EvInterface eif, int nX, int nY)
	{
		// Both actions use the same point, so the caret is sent 60 pixels above the finger: a
		// touch at (200, 500) targets (200, 440).
		eif.IHIDAction( 0, nX, nY-60, 1000, 0, 0 );
		eif.IHIDAction( 2, nX, nY-60, 0, 0, 0 );
	}

	public void setSheetAutoFilterInfo( int[] info ){ mSheetAutofilterInfo = info; }

	public void setSheetFormulaRangeRect( int[] info ){ mSheetFormulaRangeInfo = info; }
	public void setSheetFormulaCursorRangeRect( int[] info ){ mSheetFormulaCursorRangeInfo = info; }

	public void setSheetFormulaRangeCount(int a_nCount)
	{
		m_nSheetFormulaRangeCount = a_nCount;
	}
	public int getSheetFormulaRangeCount()
	{
		return m_nSheetFormulaRangeCount;
	}
	public void setSheetFormulaErrInfoRect(int[] info)
	{
		mSheetFormulaErrInfoRect = info;
	}
	public int[] getSheetFormulaErrInfoRect()
	{
		return mSheetFormulaErrInfoRect;
	}

	public void setSheetFormulaErrInfoType(int nType)
	{
		m_nSheetFormulaErrInfoType = nType;
	}
	public int getSheetFormulaErrInfoType()
	{
		return m_nSheetFormulaErrInfoType;
	}
	public void setPressedFormulaErrInfo(boolean isPressed)
	{
		bPressedFormulraErrInfoBtn = isPressed;
	}
	public boolean isPressedFormulaErrInfo()
	{
		return bPressedFormulraErrInfoBtn;
	}


	public static Bitmap rotate(Bitmap b, int degrees)
    {
        // Returns the input unchanged when degrees is 0, when the bitmap is null, or when memory
        // runs out. Otherwise it returns a new rotated bitmap and recycles the input, so callers
        // must use only the returned reference. The rotated bounds change to fit: a 40x20 bitmap
        // turned 90 degrees comes back 20x40.
        if (degrees != 0 && b != null)
        {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                            (float) b.getHeight() / 2);
            try
            {
            	Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                                                                b.getHeight(), m, true);
                // createBitmap can return the source itself, and recycling it then would destroy
                // the result.
                if (b != b2)
                {
                    b.recycle();
                    b = b2;
                }
            }
            catch (OutOfMemoryError ex)
            {
                // keep the unrotated bitmap when memory runs out
            }
        }
        return b;
    }

	// Returns the placeholder icon (1 to 4) that contains the point, or 0 when none does.
	public int getPlaceHolderIcon(int x, int y)
	{
		// ratio is half of one dp in pixels, so the box sizes scale with density. Where 1 dp is 3
		// pixels, ratio is 1.5 and the type 17 box reaches 60 pixels from the centre.
		double ratio = Utils.dipToPx(mActivity, 1.0f) / 2.0;
		Point center = new Point((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x)/2, (mRectInfo.startRangePoint.y+mRectInfo.endRangePoint.y)/2);
		if(mObjectInfo.mObjectType == 17)
		{
			Rect rect = new Rect(center.x - (int)(40 * ratio), center.y - (int)(40 * ratio), center.x + (int)(40 * ratio), center.y + (int)(40 * ratio));
			if(rect.contains(x, y))
				return 1;
		}
		else if(mObjectInfo.mObjectType == 18)
		{
			// Type 18 splits an 80 * ratio square on each side of the centre into four quadrants,
			// numbered 1 to 4 left to right, then top to bottom. Rect.contains excludes the right
			// and bottom edges, so a point on a centre line belongs to the quadrant to its right
			// or below it.
			Rect rect = new Rect(center.x - (int)(80 * ratio), center.y - (int)(80 * ratio), center.x, center.y);
			if(rect.contains(x, y))
				return 1;
			rect.set(center.x, center.y - (int)(80 * ratio), center.x + (int)(80 * ratio), center.y);
			if(rect.contains(x, y))
				return 2;
			rect.set(center.x - (int)(80 * ratio), center.y, center.x, center.y + (int)(80 * ratio));
			if(rect.contains(x, y))
				return 3;
			rect.set(center.x, center.y, center.x + (int)(80 * ratio), center.y + (int)(80 * ratio));
			if(rect.contains(x, y))
				return 4;
		}
		return 0;
	}

	public OBJECT_TEXT_INFO getTextMarkInfo_for_popup()
	{
		return mTextInfo;
	}
	public OBJECT_CARET_INFO getCaretInfo_for_popup()
	{
		return mCaretInfo;
	}


	public int getVideoStatus()
	{
		// Casts the activity to PPTMainActivity, so it may be called only there. Without a video
		// manager the status is 0.
		return ( (PPTMainActivity)mActivity ).getVideoManager() != null ? ( (PPTMainActivity)mActivity ).getVideoManager().getVideoStatus() :0;
	}

	public void initVideoInfo(int nStatus)
	{
		// Acts only for status 0, and only when a play button rectangle was recorded: it stops the
		// video and forgets the rectangle.
		if(nStatus == 0 && rcVideoPlayBtn != null)
		{
			( (PPTMainActivity)mActivity ).onStopVideo();
			rcVideoPlayBtn.setEmpty();
			rcVideoPlayBtn = null;
		}

	}

	public void drawVideo(Canvas canvas, boolean bMultiSelectionMode)
	{
		switch (mObjectInfo.mBaseType)
		{
			case 2:
				drawBaseRectAngleVideo(canvas, bMultiSelectionMode);
				break;
			default:
				break;
		}
	}

	public void drawBaseRectAngleVideo(Canvas canvas, boolean bMultiSelectionMode)
	{
		Resources resources = mView.getResources();

		Point[] p = mRectInfo.ptControls;

		// Status 0 draws the video frame like a selected rectangle, plus corner and side handles
		// and smart guides outside viewer mode. If drawTransBlueEdgeLine asks to stop, everything
		// else is skipped, including the play button; in viewer mode that method draws the button
		// itself for type 16. Otherwise the play button is drawn unless in multi-selection mode.
		int nVideoState = getVideoStatus();
		if(nVideoState == 0)
		{
			drawTransBlueFillRect(canvas, p);

			boolean bPass = drawTransBlueEdgeLine(canvas, resources, p);
			if ( bPass ) return;

			if(!mActivity.IsViewerMode())
			{
				drawVideoCircleIndicator(canvas, resources, p);

				Bitmap midBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_normal);
				if(mRectInfo.rotateAngle != 0)
					midBitmap1 = rotate(midBitmap1, mRectInfo.rotateAngle);
				Bitmap midBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_pressed);
				if(mRectInfo.rotateAngle != 0)
					midBitmap2 = rotate(midBitmap2, mRectInfo.rotateAngle);

				// Side icons show pressed while a side handle is held (codes 5 to 8) or the object
				// is moving.
				if (mObjectInfo.mSelectedImage >= 5 && mObjectInfo.mSelectedImage <= 8)
					drawResizeVideoMidRcIndicator(canvas, midBitmap2, resources, p);
				else if(mRectInfo.mIsMove)
					drawResizeVideoMidRcIndicator(canvas, midBitmap2, resources, p);
				else
					drawResizeVideoMidRcIndicator(canvas, midBitmap1, resources, p);

				midBitmap1.recycle();
				midBitmap2.recycle();

				drawSmartGuides(canvas);
			}
		}

		if(!bMultiSelectionMode)
			drawVideoBtn(canvas, resources, p);
	}

	public void drawResizeVideoMidRcIndicator(Canvas canvas, Bitmap bitamp, Resources resources, Point[] p)
	{
	    Rect rcVideo = new Rect();
	    rcVideo.set(p[1].x, p[1].y, p[3].x, p[3].y);

		int nVideoWidth  = rcVideo.width();
		int nVideoHeight = rcVideo.height();

		Bitmap ctrlBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal);
		Bitmap midBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_normal);
		// The limit is the corner icon size plus the side icon size. If the video box is within
		// the limit in both directions, no side icon is drawn. If only the width is small, only
		// the left and right icons (slots 6 and 8) are drawn; if only the height is small, the top
		// and bottom ones (5 and 7). Otherwise all four are drawn.
		int nMaxWidth =  ctrlBitmap1.getWidth() + midBitmap1.getWidth();
		int nMaxHeight = ctrlBitmap1.getHeight() + midBitmap1.getHeight();
		ctrlBitmap1.recycle();
		midBitmap1.recycle();

		int half_x = bitamp.getWidth() / 2;
		int half_y = bitamp.getHeight()/ 2;

		if(rcVideo != null)
		{
			if(nVideoWidth > nMaxWidth || nVideoHeight > nMaxHeight)
			{
				if(nVideoWidth <= nMaxWidth)
				{
					canvas.drawBitmap(bitamp, p[6].x - half_x, p[6].y - half_y, null);
					canvas.drawBitmap(bitamp, p[8].x - half_x, p[8].y - half_y, null);
					return;
				}
				else if(nVideoHeight <= nMaxHeight)
				{
					canvas.drawBitmap(bitamp, p[5].x - half_x, p[5].y - half_y, null);
					canvas.drawBitmap(bitamp, p[7].x - half_x, p[7].y - half_y, null);
					return;
				}	
			}
			else
				return;
		}

		canvas.drawBitmap(bitamp, p[5].x - half_x, p[5].y - half_y, null);
		canvas.drawBitmap(bitamp, p[6].x - half_x, p[6].y - half_y, null);
		canvas.drawBitmap(bitamp, p[7].x - half_x, p[7].y - half_y, null);
		canvas.drawBitmap(bitamp, p[8].x - half_x, p[8].y - half_y, null);
	}

	private void drawVideoCircleIndicator(Canvas canvas, Resources resources, Point[] p)
	{
		Bitmap ctrlBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal);
		Bitmap ctrlBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_pressed);

		int half_x = mRectInfo.iconSize.x/2;
		int half_y = mRectInfo.iconSize.y/2;

		if (mObjectInfo.mSelectedImage >= 1 && mObjectInfo.mSelectedImage <= 4 || mRectInfo.mIsMove) {
			canvas.drawBitmap(ctrlBitmap2, p[1].x - half_x, p[1].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap2, p[2].x - half_x, p[2].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap2, p[3].x - half_x, p[3].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap2, p[4].x - half_x, p[4].y - half_y, null);
		} else
		{
			canvas.drawBitmap(ctrlBitmap1, p[1].x - half_x, p[1].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap1, p[2].x - half_x, p[2].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap1, p[3].x - half_x, p[3].y - half_y, null);
			canvas.drawBitmap(ctrlBitmap1, p[4].x - half_x, p[4].y - half_y, null);
		}
		ctrlBitmap1.recycle();
		ctrlBitmap2.recycle();
	}
	private void drawVideoBtn(Canvas canvas, Resources resources, Point[] p)
	{
		Bitmap oBitmap = null;
		int nStatus = getVideoStatus();
		switch (nStatus)
		{
			// Only status 0 loads the play bitmap and then falls through to the default branch.
			// Other statuses reaching the default branch have no bitmap and draw nothing, and
			// statuses 1, 2, 4, 5 and 6 leave at once.
			case 0:	oBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_play_normal);
			case 3:
			default:
				if( oBitmap != null)
				{
					Rect rcVideo = new Rect();
					int x1=0, x2 = 0, y1 = 0, y2 = 0;
					// The corners are sorted so rcVideo is normalised even when rotation has
					// swapped their order.
					if(p[1].x > p[3].x)
					{
						x2 = p[1].x;
						x1 = p[3].x;
					}
					else
					{
						x1 = p[1].x;
						x2 = p[3].x;
					}
					if(p[1].y > p[3].y)
					{
						y2 = p[1].y;
						y1 = p[3].y;
					}
					else
					{
						y1 = p[1].y;
						y2 = p[3].y;
					}
					rcVideo.set(x1, y1, x2, y2);
					
					{
						double nVideoWidth  = 0;
						double nVideoHeight = 0;
						double nBtnWidth = 0;
						double nBtnHeight = 0;
						try
						{
							double w = oBitmap.getWidth();
							double h = oBitmap.getHeight();
							// The slope test divides ints, so it compares whole quotients: a rise
							// of 110 over 60 gives 1 and takes the else branch. Equal x values
							// throw ArithmeticException and take the catch branch.
							if(Math.abs(p[9].y-p[5].y)/Math.abs(p[9].x-p[5].x) >1)
							{
								// In the first branch, the value compared with the button width is
								// the distance between the top and bottom side handles, and the
								// height is the distance between the right and left ones. The else
								// branch swaps the two.
								nVideoWidth  = Math.sqrt(Math.pow(Math.abs(p[5].x - p[7].x), 2) + Math.pow(Math.abs(p[5].y - p[7].y), 2));
								nVideoHeight = Math.sqrt(Math.pow(Math.abs(p[8].x - p[6].x), 2) + Math.pow(Math.abs(p[8].y - p[6].y), 2));
							}
							else 
							{
								nVideoHeight = Math.sqrt(Math.pow(Math.abs(p[5].x - p[7].x), 2) + Math.pow(Math.abs(p[5].y - p[7].y), 2));
								nVideoWidth  = Math.sqrt(Math.pow(Math.abs(p[8].x - p[6].x), 2) + Math.pow(Math.abs(p[8].y - p[6].y), 2));
							}
							// The button needs room for its diagonal in both directions, so a
							// 60x60 bitmap needs about 84.9 pixels. The catch branch uses the
							// plain width and height instead.
							nBtnWidth  = Math.sqrt(Math.pow(oBitmap.getWidth(), 2) + Math.pow(oBitmap.getHeight(), 2));
							nBtnHeight = nBtnWidth;
						}
						catch (ArithmeticException e)
						{
							// Divide by zero
							nVideoWidth  = Math.sqrt(Math.pow(Math.abs(p[5].x - p[7].x), 2) + Math.pow(Math.abs(p[5].y - p[7].y), 2));
							nVideoHeight = Math.sqrt(Math.pow(Math.abs(p[8].x - p[6].x), 2) + Math.pow(Math.abs(p[8].y - p[6].y), 2));
							nBtnWidth  = oBitmap.getWidth();
							nBtnHeight = oBitmap.getHeight();
						}	
							

						// When the box is too small, the recorded rectangle is dropped, so taps no
						// longer find a play button.
						if(nVideoWidth < nBtnWidth)
							rcVideoPlayBtn = null;
						else if(nVideoHeight < nBtnHeight)
							rcVideoPlayBtn = null;
						else if(oBitmap != null)
						{
							// The button is centred on the normalised box: for x from 100 to 300
							// and a 60-pixel bitmap, nPosX is 100 + 100 - 30 = 170.
							int nPosX = (x2 - x1)/2 + x1 - oBitmap.getWidth()/2;
							int nPosY = (y2 - y1)/2 + y1 - oBitmap.getHeight()/2;
							canvas.drawBitmap(oBitmap, nPosX, nPosY, null);	

							if(rcVideoPlayBtn == null)
								rcVideoPlayBtn = new Rect();

							// The recorded rectangle is what getVideoPlayBtnRc returns for tap
							// tests.
							rcVideoPlayBtn.set(nPosX, nPosY, nPosX + oBitmap.getWidth(), nPosY + oBitmap.getHeight());
							oBitmap.recycle();
						}
					}
				}
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:	break;
		}
	}

	public void drawTransBlueFillRect(Canvas canvas, Point[] p)
	{
		Paint paintFill = new Paint();
		paintFill.setStyle(Paint.Style.FILL);
		// In cropping mode the fill is fully transparent; otherwise type 5 gets alpha 0x40 and
		// other types 0x30.
		if (mGestureProc.mIsCroppingMode)
			paintFill.setARGB(0x00, 0x00, 0x00, 0x00);
		else
			if (mObjectInfo.mObjectType == 5)
				paintFill.setARGB(0x40, 0x77, 0xB5, 0xF0);
			else
				paintFill.setARGB(0x30, 0x77, 0xB5, 0xF0);

		Path fillPath = new Path();
		fillPath.setFillType(Path.FillType.WINDING);
		fillPath.moveTo(p[1].x,p[1].y);
		fillPath.lineTo(p[2].x,p[2].y);
		fillPath.lineTo(p[3].x,p[3].y);
		fillPath.lineTo(p[4].x,p[4].y);
		fillPath.lineTo(p[1].x,p[1].y);

		fillPath.close();

		canvas.drawPath(fillPath, paintFill);
	}

	public boolean drawTransBlueEdgeLine(Canvas canvas, Resources resources, Point[] p)
	{
		Paint paint1 = new Paint();
		paint1.setColor(0xFF1B80C7);

		int nHorizonWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);
		int nVerticalWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);

		paint1.setStrokeWidth(nHorizonWidth);
		canvas.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, paint1);
		canvas.drawLine(p[3].x, p[3].y, p[4].x, p[4].y, paint1);

		paint1.setStrokeWidth(nVerticalWidth);
		canvas.drawLine(p[2].x, p[2].y, p[3].x, p[3].y, paint1);
		canvas.drawLine(p[4].x, p[4].y, p[1].x, p[1].y, paint1);

		// Returns true to tell the caller to stop after the outline. This happens in drawing mode
		// 1, or in viewer mode unless mDocType is 5; in the viewer case, type 16 also gets its
		// play button here.
		if (mActivity.getMainActionBar().getDrawMode() == 1)
		{
			return true;
		}
		else if (mActivity.IsViewerMode() && mDocType != 5)
		{
			if( mObjectInfo.mObjectType == 16 ) drawVideoBtn(canvas, resources, p);
			return true;
		}
		else
		{
			return false;
		}
	}

	public void drawSmartGuides(Canvas canvas)
	{
		// Uses the same dashed style as the guides in drawBaseRectAngle: a 3-pixel stroke, 5 on
		// and 2 off.
		if(mRectInfo.nSmartGuidesCnt >0)
		{
			Paint guidesPaint = new Paint();
			
			DashPathEffect dashPath = new DashPathEffect(new float[]{5,2}, (float)1);
			guidesPaint.setPathEffect(dashPath);
			guidesPaint.setARGB(255, 208, 138, 120);
			guidesPaint.setStyle(Paint.Style.FILL);
			guidesPaint.setStrokeWidth((float)3);
			guidesPaint.setAntiAlias(true);
			
			for(int i = 0; i<mRectInfo.nSmartGuidesCnt ; i++)
			{
				canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x, mRectInfo.ptSmartGuidesStart[i].y, mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y, guidesPaint);
			}
		}
	}
	
	public void drawAppliedAnimationCount(Canvas canvas, Resources resources)  {
		if(mRectInfo.nAnimationOrderCnt > 0) {
			
			Bitmap AnimtionNormalBitmap = BitmapFactory.decodeResource(resources, mRectInfo.AnimtionOrderNomal);
			Bitmap AnimtionAddBitmap = BitmapFactory.decodeResource(resources, mRectInfo.AnimtionOrderAdd);
			
			Paint	paint2 = new Paint();

			// ntemp counts how often each order value occurs among the entries, so order values
			// must stay below 10.
			int[]	ntemp = new int[OBJECT_RECT_INFO.MAX_ADJUSTHANDLE_ARRSIZE];

			// Badges stack down the left side of the object, 12.5 dp left of its start x, spaced
			// one badge height plus 11 dp apart.
			int nMargine = (int)Utils.dipToPx(mView.getContext(), 11);
			int nBarX = mRectInfo.startRangePoint.x- (int)Utils.dipToPx(mView.getContext(), 12.5f) - AnimtionNormalBitmap.getWidth();
			int nBarY = AnimtionNormalBitmap.getHeight () +nMargine;
			
			int nText = (int)Utils.dipToPx (mView.getContext(), 12.0f);
			
			Rect rt = new Rect();
			
			paint2.setTextSize (nText);
			paint2.setTextAlign (Paint.Align.CENTER);
			paint2.setColor(0xFF282828);
			
			// The bounds of the first character give the digit height, and half of it centres the
			// number vertically on the badge.
			paint2.getTextBounds("1234567890", 0, 1, rt);
		
			int rMargine = (rt.bottom - rt.top)/2;

			for ( int i = 0 ; i < mRectInfo.nAnimationOrderCnt ; i ++ ) {
				ntemp[mRectInfo.ptAnimationOrder[i]]++;				
			}
			
			for ( int i = 0 ; i < mRectInfo.nAnimationOrderCnt ; i ++ ) {
				
				// When the next badge would run past the object's height, the last-badge icon is
				// drawn over the previous slot with the current number, and the loop stops. With
				// slot spacing 52, margin 22 and object height 100, slot 0 needs 30 and slot 1
				// needs 82. Slot 2 needs 134, which exceeds 100, so slot 1 is overdrawn.
				if( ((i + 1) * (nBarY) - ( nMargine )) > (mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y )) {
					canvas.drawBitmap (AnimtionAddBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * (i-1), null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * (i-1) + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
					break;
				}
				
				// An order value that occurs more than once uses the last-badge icon, and a unique
				// one uses the normal icon.
				if ( ntemp[mRectInfo.ptAnimationOrder[i]] > 1 ) {
					canvas.drawBitmap (AnimtionAddBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * i, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * i + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
				} else if ( ntemp[mRectInfo.ptAnimationOrder[i]] == 1 ) {
					canvas.drawBitmap (AnimtionNormalBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * i, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * i + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
				}
			}
			
			AnimtionNormalBitmap.recycle();
			AnimtionAddBitmap.recycle();
		}
	}
	
	
	public void drawViewerVideo(Canvas canvas)
	{
		// Draws the plain rectangle selection for base type 2 only. drawBaseRectAngle itself hides
		// the handles in viewer mode unless mDocType is 5.
		switch (mObjectInfo.mBaseType) {
		case 2 :
			drawBaseRectAngle(canvas, mView.getResources());
			break;
		default :
			break;
		}
	}
	
	private class OBJECT_LINE_INFO {
		/**
		 * Counts use -1 for none, and the draw loops test for counts above 0.
		 */
		public static final int		MAX_ADJUSTHANDLE_ARRSIZE = 10;

		public Point	startPoint = new Point(0, 0);
		public Point	endPoint = new Point(0, 0);
		public Point	startEditingPoint = new Point(0, 0);
		public Point	endEditingPoint = new Point(0, 0);
		public int		rotateAngle = 0;
		/**
		 * 35 is only the initial value; the constructor replaces it with the scale icon width.
		 */
		public int		pointImageSize = 35;
		
		public int		nAdjustHandleCnt = -1;
		public int		nSmartGuidesCnt = -1;
		
		public int		nConnectionPointCnt = -1;
		
		public int		nIsLineStartPointLock = -1;
		public int		nIsLineEndPointLock = -1;
		
		/**
		 * Lock count remembered by drawBaseLine. SetInit does not reset it, so it carries across
		 * selections.
		 */
		public int      nOldLockCount = 0;
		
		/**
		 * Ten slots each for adjust handles and connection points, matching the fixed copy loops
		 * in setObjectInfo.
		 */
		public Point[]  ptAdjustControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];
	
		public Point[]	ptConnectionPoint = new Point[MAX_ADJUSTHANDLE_ARRSIZE];

		public OBJECT_LINE_INFO() {
			for(int i = 0 ; i < MAX_ADJUSTHANDLE_ARRSIZE;i++) {
				ptAdjustControls[i] = new Point(0,0);
				ptConnectionPoint[i] = new Point(0,0);
			}
		}

		public void SetInit() {
			startPoint.set(0, 0);
			endPoint.set(0, 0);
			startEditingPoint.set(0, 0);
			endEditingPoint.set(0, 0);
			rotateAngle = 0;
			
			nAdjustHandleCnt = -1;
			nSmartGuidesCnt = -1;
			
			nConnectionPointCnt = -1;
			
			nIsLineStartPointLock = -1;
			nIsLineEndPointLock = -1;
		}
	}
	
	public class OBJECT_MULTIITEM_INFO {
		public int		mObjectType = 0;
		public int		mObjectEditInfo = 0;
		
		public Point	startRangePoint = new Point(0,0);
		public Point	endRangePoint = new Point(0,0);
		
		public Point	editStartPoint = new Point(0,0);
		public Point	editEndPoint = new Point(0,0);
		
		public int		rotateAngle = 0;
		public int		editRotateAngle = 0;
		
		public int		bRotationEnabled = 0;
		public int		bGroupEnabled = 0;


		public void SetInit() {
			mObjectType = 0;
			mObjectEditInfo = 0;
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);
			editStartPoint.set(0, 0);
			editEndPoint.set(0, 0);
			rotateAngle = 0;
			editRotateAngle = 0;
			bRotationEnabled = 0;
			bGroupEnabled = 0;
		}
		
		/**
		 * Unpacks the 13 ints from IGetMultiSelectPointInfo in this order: type, start x and y,
		 * end x and y, in-edit start and end (four ints), angle, in-edit angle, rotation flag and
		 * group flag. mObjectEditInfo is not part of the layout.
		 */
		public void setData(int[] pointarray ) {
			
			// The assert runs only with assertions enabled. Otherwise a shorter array fails with
			// ArrayIndexOutOfBoundsException on the reads below.
			assert ( pointarray.length == 13 );
			
		int i = 0;
			
			mObjectType = pointarray[i++];
			
			// Java evaluates arguments left to right, so each pair of i++ reads x and then y.
			startRangePoint.set(pointarray[i++],pointarray[i++]);
			endRangePoint.set(pointarray[i++],pointarray[i++]);

			editStartPoint.set(pointarray[i++],pointarray[i++]);
			editEndPoint.set(pointarray[i++],pointarray[i++]);
			
			rotateAngle = pointarray[i++];
			editRotateAngle = pointarray[i++];
			
			bRotationEnabled = pointarray[i++];
			bGroupEnabled = pointarray[i++];
			

		}
	}
	
	public class OBJECT_MULTI_INFO {
		/**
		 * The capacity matches the cap that setObjectInfo applies to nObjectCount.
		 */
		public final int	MAX_OBJECT_MULTIITEM_INFO = 30;
		
		public int nObjectCount = 0;
		public OBJECT_MULTIITEM_INFO[] mMultiItems = new OBJECT_MULTIITEM_INFO[MAX_OBJECT_MULTIITEM_INFO];
		public int eEditing = 0;

		public OBJECT_MULTI_INFO() {
			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO ; i++ ) {
				mMultiItems[i] = new OBJECT_MULTIITEM_INFO(); 
			}
		}

		public void SetInit() {
			nObjectCount = 0;
			eEditing = 0;
			
			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO ; i++ ) {
				mMultiItems[i].SetInit();
			}
		}
		
		public void setData( int index, int[] pointarry ) {
			// Out-of-range indexes are ignored silently.
			if ( index < 0 || index >= MAX_OBJECT_MULTIITEM_INFO)
				return;
			
			mMultiItems[index].setData(pointarry);
		}
		
		public boolean isRotatable() {
			for( int i = 0; i < nObjectCount ; i++) {
				if( mMultiItems[i].bRotationEnabled != 0)
					return true;
			}
			
			return false;
		}

		/**
		 * Grouping needs at least two items, all of which allow grouping and none of which is type
		 * 4.
		 */
		public boolean isGroupEnable() {
			for( int i = 0; i < nObjectCount ; i++) {
				if( mMultiItems[i].bGroupEnabled == 0 ||
				    mMultiItems[i].mObjectType == 4) {
					return false;
				}
			}
			
			return nObjectCount > 1 ;
		}
	}

	
	public class    OBJECT_RECT_INFO     {
		public static final int		MAX_ADJUSTHANDLE_ARRSIZE = 10;
		public static final int		MAX_SMART_GUIDES = 6;

		public Point	startRangePoint = new Point(0, 0);
		public Point	endRangePoint = new Point(0, 0);
		public int      rotateAngle = 0;
	
		public Point[]  ptControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];									// 8개의 조절점 and  rotation
				
		public int		nSmartGuidesCnt = -1;
		public int[]	ptSmartGuidesType = new int [MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesStart = new Point[MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesEnd = new Point[MAX_SMART_GUIDES];
		
		public int		nAdjustHandleCnt = -1;
		public int		nAnimationOrderCnt = -1;
		public Point[]	ptAdjustControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];
		public int[]	ptAnimationOrder = new int[MAX_ADJUSTHANDLE_ARRSIZE];
		
		/**
		 * Slot indexes into ptControls. They match the handle codes 1 to 9 that checkObjectPoint
		 * stores in mSelectedImage.
		 */
		public final int PT_LeftTop = 1;
		public final int PT_RightTop = 2;
		public final int PT_RightBottom = 3;
		public final int PT_LeftBottom = 4;
		public final int PT_TopSide = 5;
		public final int PT_RightSide = 6;
		public final int PT_BottomSide = 7;
		public final int PT_LeftSide = 8;
		public final int PT_Rotate = 9;
		
	
		public int bPureImage = 0;
		public int	bRotationEnabled = 0;
		public boolean mIsMove = false;
	
		public Point	iconSize = new Point(0, 0);
		
		public final int	edgeImageNormal = R.drawable.touch_scale_normal; 
		public final int	edgeImagePress = R.drawable.touch_scale_pressed;
		
		public final int	midImageNormal = R.drawable.touch_scale_oneway_normal; 
		public final int	midImagePress = R.drawable.touch_scale_oneway_pressed;
		
		public final int	rotateImageNormal = R.drawable.touch_rotation_normal;
		public final int	rotateImagePress = R.drawable.touch_rotation_pressed;
		
		public final int	adjustImageNormal = R.drawable.touch_transform_normal;
		public final int	adjustImagePress = R.drawable.touch_transform_pressed;
		
		public final int	AnimtionOrderNomal = R.drawable.ico_ani_sequence;
		public final int	AnimtionOrderAdd = R.drawable.ico_ani_sequence_last;
		
		public final int    connectionImageGuide = R.drawable.guide_magnetic;
		public final int    connectionPressedImageGuide = R.drawable.guide_magnetic_pressed;
		
		public final int	crop1_n = R.drawable.touch_crop_left_top_n;
		public final int	crop1_p = R.drawable.touch_crop_left_top_p;
		public final int	crop2_n = R.drawable.touch_crop_right_top_n;
		public final int	crop2_p = R.drawable.touch_crop_right_top_p;
		public final int	crop3_n = R.drawable.touch_crop_right_bottom_n;
		public final int	crop3_p = R.drawable.touch_crop_right_bottom_p;
		public final int	crop4_n = R.drawable.touch_crop_left_bottom_n;
		public final int	crop4_p = R.drawable.touch_crop_left_bottom_p;
		public final int	crop5_n = R.drawable.touch_crop_middle_top_n;
		public final int	crop5_p = R.drawable.touch_crop_middle_top_p;
		public final int	crop6_n = R.drawable.touch_crop_right_middle_n;
		public final int	crop6_p = R.drawable.touch_crop_right_middle_p;
		public final int	crop7_n = R.drawable.touch_crop_middle_bottom_n;
		public final int	crop7_p = R.drawable.touch_crop_middle_bottom_p;
		public final int	crop8_n = R.drawable.touch_crop_left_middle_n;
		public final int	crop8_p = R.drawable.touch_crop_left_middle_p;

		public OBJECT_RECT_INFO() {
			for( int i = 0 ; i < MAX_ADJUSTHANDLE_ARRSIZE ; i ++) {
				ptControls[i] = new Point(0,0);
			}
			
			for( int i = 0; i < MAX_ADJUSTHANDLE_ARRSIZE; i ++) {
				ptAdjustControls[i] = new Point(0,0);
			}
			
			for( int i = 0 ; i < MAX_SMART_GUIDES ; i ++ ) {
				ptSmartGuidesStart[i] = new Point(0,0);
				ptSmartGuidesEnd[i] = new Point(0,0);
			}
		}

		/**
		 * Leaves the adjust, smart-guide and animation arrays as they were; only their counts are
		 * reset to -1.
		 */
		public void SetInit() {
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);
			rotateAngle = 0;
			
			bPureImage = 0;
			bRotationEnabled = 0;
			mIsMove = false;

			for ( int i = 0; i < OBJECT_RECT_INFO.MAX_ADJUSTHANDLE_ARRSIZE; i ++ ) {
				ptControls[i].set(0, 0); 		
			}
			nAnimationOrderCnt = -1;
			nAdjustHandleCnt = -1;
			nSmartGuidesCnt = -1;
		}
	}
	
	public class   OBJECT_GRAPATT_INFO {
		
		/**
		 * Plain flags, copied from the snapshot on every non-empty selection and cleared by
		 * SetInit.
		 */
		public boolean	bDML;
		public boolean	b2007DocxVML;
		public boolean	bSupport3D;
		public boolean	bSupport3DBevel;
		public boolean	b3D;
		public boolean	b3DBevel;



	
		
		public void SetInit() {
			bDML = false;
			b2007DocxVML = false;
			bSupport3D = false;
			bSupport3DBevel = false;
			b3D = false;
			b3DBevel = false;
		}

		public void setDML(boolean enable) {
			bDML = enable;
		}

		public void setSupport3D( boolean enable) {
			bSupport3D = enable;
		}

		public void set2007DocxVML( boolean enable) {
			b2007DocxVML = enable;
		}
		
		public void setSupport3DBevel( boolean enable) {
			bSupport3DBevel = enable;
		}

		public void set3D(boolean enable) {
			b3D = enable;
		}

		public void set3DBevel(boolean enable) {
			b3DBevel = enable;
		}

		public boolean isSupport3D() {
			return bSupport3D;
		}
		
		public boolean isSupport3DBevel() {
			return bSupport3DBevel;
		}
		
		public boolean is3D() {
			return b3D;
		}
		
		public boolean is3DBevel() {
			return b3DBevel;
		}
		
		public boolean isDML() {
			return bDML;
		}
		
		public boolean is2007DocxVML() {
			return b2007DocxVML;
		}
	}

	
	
	public class OBJECT_TEXT_INFO {
		public final int	MAX_OBJECT_TEXTRECT_COUNT = 300;
		public int nTextRectCount = 0;
		/**
		 * Shorts hold the coordinates, four per rectangle, for up to 300 rectangles.
		 */
		public short[] mTextRectInfos = new short[MAX_OBJECT_TEXTRECT_COUNT*4];
		public Rect startImageRect = new Rect(0, 0, 0, 0);
		public Rect endImageRect = new Rect(0, 0, 0, 0);
		/**
		 * True draws the handles. setObjectInfo clears it, and SetInit restores it.
		 */
		public boolean  mIsDrawBar = true;
		public int      barWidth = 0;

		public Point	iconSize = new Point(0, 0);
		public int		startNormalId;
		public int		startPressedId;
		public int		endNormalId;
		public int		endPressedId;

		public OBJECT_TEXT_INFO() {
			startNormalId = R.drawable.touch_txtselection_top_normal;
			startPressedId = R.drawable.touch_txtselection_top_pressed;
			endNormalId = R.drawable.touch_txtselection_bottom_normal;
			endPressedId = R.drawable.touch_txtselection_bottom_pressed;					
		}

		public void SetInit() {
			startImageRect.set(0, 0, 0, 0);
			endImageRect.set(0, 0, 0, 0);

			nTextRectCount = 0;
			Arrays.fill(mTextRectInfos, (short)0);
			mIsDrawBar = true;
			startNormalId = R.drawable.touch_txtselection_top_normal;
			startPressedId = R.drawable.touch_txtselection_top_pressed;
			endNormalId = R.drawable.touch_txtselection_bottom_normal;
			endPressedId = R.drawable.touch_txtselection_bottom_pressed;
		}
	}
	
	private class OBJECT_CELL_INFO {
		public Point	startSelectPoint = new Point(0, 0);
		public Point	endSelectPoint = new Point(0, 0);
		public Point	BottomPoint = new Point(0, 0);
		public Point	RightPoint = new Point(0, 0);
		
		public Point	LTRegionPoint = new Point(0, 0);
		public boolean	bLTChangeSelection = false;
		public boolean	bLTAutoFill = false;
		
		public Point	RBRegionPoint = new Point(0, 0);
		public boolean	bRBAutoFill = false;
		public boolean	bRBChangeSelection = false;
		
		public int 		halfIconSize = 0;
		public int 		halfSheetIconSize = 0;
		
		public final int		MAX_OBJECT_CELLRECT_COUNT = 600;
		public int nCellRectCount = 0;
		/**
		 * Four shorts per rectangle for up to 600 rectangles, filled by IGetCellMarkRectInfo.
		 */
		public short[] mCellRectInfos = new short[MAX_OBJECT_CELLRECT_COUNT*4];

		public void SetInit() {
			startSelectPoint.set(0, 0);
			endSelectPoint.set(0, 0);
			RightPoint.set(0, 0);
			BottomPoint.set(0, 0);
			
			LTRegionPoint.set(0, 0);
			bLTAutoFill = false;
			bLTChangeSelection = false;
			
			RBRegionPoint.set(0, 0);
			bRBAutoFill = false;
			bRBChangeSelection = false;
			
			nCellRectCount = 0;
			Arrays.fill(mCellRectInfos, (short)0);
		}
	}
	
	public class  OBJECT_INFO {
		/**
		 * Codes in mSelectedImage: 0 is none, 1 to 9 are the handle slots of the current base
		 * type, and adjust handles start at this value.
		 */
		public static final int		mSelectedImageAdjustHandle0 = 10;
		
		public int      mObjectType = 0;								// 현재 선택된 객체 타입 저장
		public int      mObjectEditInfo = 0;							// 현재 선택된 객체 편집 가능유무
		public int      mBaseType = 0;
		public int		mSelectedImage = 0;
	
		public Point	startRangePoint = new Point(0, 0);
		public Point	endRangePoint = new Point(0, 0);
		
		public Point	sObjectSize= new Point(0, 0);
	
		public Point	editStartPoint = new Point();
		public Point	editEndPoint = new Point();
		
		public Point	clipStartPoint = new Point();
		public Point	clipEndPoint = new Point();
	
		public boolean  bClipEnable = false;
		
		public int		bGroupEnabled = 0;								// 그룹인지 아닌지를 판단한다.
		
		/**
		 * 0 means not being edited. States 1 and 2 make rect, line and multi drawing use the
		 * in-edit points, and state 3 uses the in-edit angle.
		 */
		public int		eEditing = 0;									// 현재 오브젝트의 편집 가능 상태를 저장
		
		public void	    SetInit() {
			mObjectType = 0;
			mObjectEditInfo = 0;
			mBaseType = 0;
			mSelectedImage = 0;
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);
		
			sObjectSize.set(0, 0);
			
			editStartPoint.set(0, 0);
			editEndPoint.set(0, 0);
			
			eEditing = 0;
			bGroupEnabled = 0;
		}
	}
}
