package com.privenex.office.baseframe.gestureproc;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE,
	E.EV_CARET_DIRECTION_TYPE,	E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS  {


	private OBJECT_INFO			mObjectInfo 		= null;
	private OBJECT_TEXT_INFO	mTextInfo 			= null;
	private OBJECT_RECT_INFO	mRectInfo 			= null;
	private OBJECT_LINE_INFO	mLineInfo 			= null;
	private OBJECT_CELL_INFO	mCellInfo 			= null;
	private OBJECT_MULTI_INFO	mMultiInfo 			= null;
	private OBJECT_CARET_INFO	mCaretInfo 			= null;
	private OBJECT_GRAPATT_INFO	mGrapAttInfo		= null;

	private View				mView				= null;
	private Point				mTouchDown 			= new Point (-1, -1);
	private int					mDocType 			= 4;

	//-------------------------------------------------------------------------//
	// Video Button
	//-------------------------------------------------------------------------//
	public Rect rcVideoPlayBtn = null;

	private boolean	mIsCaretDisplay = false;

	private int[]	mSheetAutofilterInfo			= null;
	private int[]	mSheetFormulaRangeInfo			= null;
	private int[]	mSheetFormulaCursorRangeInfo	= null;
	private int[]	mSheetFormulaErrInfoRect		= null;

	/**
	 * Returns true when the touch began on the object, while it is being edited (states 1 to 3),
	 * or while a handle is selected. Otherwise it returns false.
	 */
	public Boolean FlingObjCtrl() {  // 터치 동작이 플링 인가.. 플링 처리.

		if( mObjectInfo.mObjectType != 0 )
		{
			Rect rect = new Rect(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y,
					mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
			// Rect.contains returns false for an inverted or empty rect, so this hit test relies
			// on start being the top-left corner.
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

		int nBaseType = 0;

		// Only the low 12 bits choose the base type, so any higher flag bits are ignored. For
		// example, 0x1009 & 0x000fff = 9 gives base type 4. Codes not listed here give 0.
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
		Point centerPoint  = new Point();

		// Integer division truncates toward zero. For example, 3 and 6 give 4.
		centerPoint.set( (mCellInfo.startSelectPoint.x + mCellInfo.endSelectPoint.x)/2,
				   (mCellInfo.startSelectPoint.y + mCellInfo.endSelectPoint.y)/2 );

		return centerPoint;
	}

	public static PointF getRotatePoint( PointF pt, PointF center, int nAngle)
	{
		float dx = pt.x - center.x;
		float dy = pt.y - center.y;

		// The angle is in degrees. In screen coordinates, with y pointing down, a positive angle
		// turns clockwise. For example, pt (10,0) about (0,0) at 90 gives about (0,10).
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
		EvBaseView eba = (EvBaseView)mView;
		boolean isPopupShow = true;
		if ( mObjectInfo.mObjectType == 31 )
		{
			// 선택 영역 안을 터치했을 때만 팝업을 보이도록 함
			Rect multiRect = getMultiSelectRect();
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
					// With doc type 2 the view's context must be a SheetEditorActivity, or this
					// cast throws.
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
			Point rotatePoint = new Point ( (mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x )/2
					, (mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y )/2 );

			// A touch within 40 pixels of the object's centre, an 80x80 square, suppresses the
			// popup.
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
				// The hit area is the object's range grown by 20 pixels on each side.
				Rect rect = new Rect( mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y - 20,
						mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y + 20 );
				if( rect.contains(nX, nY) )
				{
					if( mObjectInfo.mBaseType == 2 )
					{
						// For base type 2 the touch must also stay within 10 pixels of the
						// touch-down point, so a drag that moved away shows no popup.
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
						if( mObjectInfo.mBaseType == 2 )
						{
							EV.BWP_GRAP_ATTR_INFO attr_info = EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor();

							// These shape types return true without showing the double-tap toast.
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
					// Every touch inside the grown area returns true, whether or not the toast was
					// shown.
					return true;
				}
			}

			// Reached only when the touch missed the object, or the object was not of a tested
			// type. The popup then shows only for doc type 3 with base type 0.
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
					// Each step takes min and max of both corners, so items whose start lies right
					// of or below their end still widen the box correctly. With a single item, its
					// corners are returned as given. The box stays 0,0,0,0 unless base type is 5
					// and at least one item exists.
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
			// Uses the first item's angle, so at least one item must be present.
			nRotate = mMultiInfo.mMultiItems[0].rotateAngle;
		}

		return nRotate;
	}

	public boolean isPointInErrInfo(int nX, int nY )
	{
		boolean onRect = false;
		if( mSheetFormulaErrInfoRect != null )
		{
			Rect errRect = new Rect();

			// The array must hold at least four ints, in the order left, top, right, bottom.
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
		switch( mObjectInfo.mBaseType ) {
		case 1:
			switch( mObjectInfo.mObjectType )
			{
				case 1 :
				case 2 :
				case 11 :
				case 12 :
					// The hit area is widened by halfIconSize on every side, so touches on the
					// corner handles still count as inside.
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
			// Stops at the first item that contains the point.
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

		mObjectInfo.mSelectedImage = 0;
		mRectInfo.mIsMove = false;
	}

	public boolean isMultiShape() {
		boolean isShape = true;

		// An empty multi-selection returns true.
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
		// An empty multi-selection returns true.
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
		if( caretInfo != null )
		{
			mIsCaretDisplay = true;
			if( caretInfo.nDirection == 0 )
			{
				int barHeight = 0;

				barHeight = caretInfo.nWidth+2;

				// The bar is nWidth+2 wide and centred on nX. For example, nWidth=2 gives a
				// 4-pixel bar from nX-2 to nX+2.
				mCaretInfo.barRect.set( caretInfo.nX-barHeight/2,
										caretInfo.nY,
										caretInfo.nX-barHeight/2+barHeight,
										caretInfo.nY+caretInfo.nHeight);

				// The handle is centred on nX, and its top overlaps the bar's bottom edge by
				// mTextInfo.barWidth.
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

				// For non-zero directions the bar is nHeight+2 thick and centred on nY. A
				// direction other than 1 or 2 leaves indicatorRect and the drawable ids from the
				// previous call.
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
			// A null caret hides the caret and also drops any selected handle.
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
		// Both engine actions use the same point, 60 pixels above the touch, so the caret lands
		// above the finger instead of under it. For example, a touch at y=500 drives the caret at
		// y=440. The 1000 is passed only with the first action.
		eif.IHIDAction( 0, nX, nY-60, 1000, 0, 0 );
		eif.IHIDAction( 2, nX, nY-60, 0, 0, 0 );
	}

	public void setSheetAutoFilterInfo( int[] info ){ mSheetAutofilterInfo = info; }

	public void setSheetFormulaRangeRect( int[] info ){ mSheetFormulaRangeInfo = info; }
	public void setSheetFormulaCursorRangeRect( int[] info ){ mSheetFormulaCursorRangeInfo = info; }

}
