package com.privenex.office.baseframe.gestureproc;

import android.graphics.PointF;
import android.view.View;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/** 
 * EvObjectProc
 * 객체 관련 처리 담당.
 * 객체 관련 터치 처리 구현. 
 */ 
public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS {

	private OBJECT_INFO		mObjectInfo = null;
	private OBJECT_TEXT_INFO mTextInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;
	private OBJECT_LINE_INFO mLineInfo = null;
	private OBJECT_CELL_INFO mCellInfo = null;
	private OBJECT_MULTI_INFO mMultiInfo = null;
	private OBJECT_GRAPATT_INFO mGrapAttInfo = null;

	private View mView = null;
	EvBaseViewerActivity mActivity = null;
	
	public EvBaseGestureProc mGestureProc = null;
	
	/**
	 * 2 marks a sheet document, and only then is the sheet selection mode checked.
	 */
	private int mDocType = 4;
	
	/**
	 * While this is set and an image is marked selected (mSelectedImage 1), a selection with base
	 * type 0 keeps the caret instead of clearing object state.
	 */
	private boolean mIsCaretDisplay = false;

	/** 
	 * setObjectInfo
	 * @brief 객체정보를 설정한다.
	 * @param obj_info
	 */
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY obj_info) {

		int object_type = 0;
		int object_base_type = 0;
		
		SheetEditorActivity sSheetEditorActivity = null;
		// Only doc type 2 is treated as a sheet. The cast relies on mActivity being a
		// SheetEditorActivity for that type.
		if(mDocType == 2)
		{
			sSheetEditorActivity = (SheetEditorActivity) mActivity;
		}

		// A null obj_info clears everything. In a sheet, selection-function mode also clears
		// everything, whatever the engine reports.
		if (obj_info == null || (sSheetEditorActivity != null && sSheetEditorActivity.IsSelectionFunctionMode() == true))
		{
			unsetObjetInfo();
		} 
		else
		{
			// Only the low twelve bits select the object type. The 0x1000 flag is read again later
			// from the raw nObjectType, in the cell branch, so it must not be taken from
			// object_type.
			object_type = obj_info.ptObjRange.nObjectType & 0x0fff;
			object_base_type = GetObjectBaseType(object_type);

			mObjectInfo.mObjectEditInfo = obj_info.ptObjRange.nObjectEditInfo;
			
			// More than one selected object turns the selection into a multi-selection, unless the
			// type is 1. A base type of 6 becomes 7 and any other becomes 5, and the type becomes
			// 31, so the switch below takes the 5/7 branch.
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
				// The base type is saved before the reset below, so that the panel is closed only
				// when an object was really selected before.
				int nBackuptype = mObjectInfo.mBaseType;
				
				// The caret is kept only while it is shown and mSelectedImage is 1. Otherwise all
				// object state and the caret are cleared.
				if (mIsCaretDisplay == true && mObjectInfo.mSelectedImage == 1) {
					EV.CARET_INFO c_info = EvInterface.getInterface().IGetCaretInfo_Editor();
					setCaretInfo(c_info);
				} else {
					unsetObjetInfo();
					setCaretInfo(null);
				}
				
				// This is written again after the reset above, so the value from obj_info holds
				// whichever branch ran.
				mObjectInfo.mObjectEditInfo = obj_info.ptObjRange.nObjectEditInfo;
				// 객체 선택이 해제되면 열려 있는 패널을 닫는다.
				if( nBackuptype != 0
					&& mView != null )
				{	
					EvBaseViewerActivity baseActivity = mActivity;
					MainActionBar actionBar = baseActivity.getMainActionBar();
					if( actionBar != null ){					
						// The panel stays open in action mode 15 and for panel types 16 and 17.
						if (mGestureProc.getActionMode() != 15 && actionBar.getPanelMain().getPanelType() != 16 
								&& actionBar.getPanelMain().getPanelType() != 17)
						actionBar.getPanelMain().hidePanel();
					}
				}
			}
			else
			{
				mIsCaretDisplay = false;
				// Object 종류가 변경되는 경우에 그 전에 설정되어 있던 객체정보를 초기화 한다.
				if( mObjectInfo.mBaseType != object_base_type )
					unsetObjetInfo();
				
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
				mObjectInfo.bClipEnable = obj_info.bClipEnable !=0 ? true : false;
				mObjectInfo.bGroupEnabled = obj_info.ptObjRange.bGroupEnabled;
				
				mGrapAttInfo.setDML(obj_info.ptObjRange.bDML);
				mGrapAttInfo.setSupport3D(obj_info.ptObjRange.bSupport3D);
				mGrapAttInfo.set2007DocxVML(obj_info.ptObjRange.b2007DocxVML);
				mGrapAttInfo.setSupport3DBevel(obj_info.ptObjRange.bSupport3DBevel);
				mGrapAttInfo.set3D(obj_info.ptObjRange.b3D);
				mGrapAttInfo.set3DBevel(obj_info.ptObjRange.b3DBevel);
				
				switch( mObjectInfo.mBaseType )
				{
				case 1:
					mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
					switch( mObjectInfo.mObjectType )
					{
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
						// This switch runs after the first one, so where both points set the same
						// corner, the second point wins. A type 0 on either point clears both
						// corners.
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
						
						// Auto-fill is turned on for both corners if either point has type 4.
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
						
					case 11:
						mCellInfo.BottomPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						break;
					case 12:
						mCellInfo.RightPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						break;
					case 2:
						mCellInfo.LTRegionPoint.set(mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y);
						// With no points, the right and bottom handles are parked at -100, -100,
						// off the visible area.
						if( obj_info.nObjPointCnt != 0 )
							mCellInfo.RightPoint.set(obj_info.ptObjPoint[0].point.x, obj_info.ptObjPoint[0].point.y);
						else
							mCellInfo.RightPoint.set(-100, -100);
						if( obj_info.nObjPointCnt != 0 )
							mCellInfo.BottomPoint.set(obj_info.ptObjPoint[1].point.x, obj_info.ptObjPoint[1].point.y);
						else
							mCellInfo.BottomPoint.set(-100, -100);
						
						// This flag is taken from the unmasked type, because it lies above the
						// twelve bits kept in object_type.
						if ((obj_info.ptObjRange.nObjectType & 0x1000) != 0) {
			        		mObjectInfo.mSelectedImage = 3;
			        	}
						
						if( obj_info.ptObjRange.nMarkingRectCount > 0 ) {
							int nRectCount = obj_info.ptObjRange.nMarkingRectCount;
							// 최대 마킹 영역 개수로 제한
							if(nRectCount > 600) {
								nRectCount = 600;
							}
				        	// Four values are requested per rectangle, e.g. 600 rectangles ask for
				        	// 2400 values. The count stored is whatever the call returns, not
				        	// nRectCount.
				        	mCellInfo.nCellRectCount = EvInterface.getInterface().IGetCellMarkRectInfo( mCellInfo.mCellRectInfos, nRectCount * 4 );
						} else {
							mCellInfo.nCellRectCount = 0;
						}
						break;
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
					int nX = obj_info.ptObjRange.startPoint.x;
					int nY = obj_info.ptObjRange.startPoint.y;
					int nMarkDirection = obj_info.ptObjRange.startMarkDirection;
					// The start handle is placed by its mark direction. iconSize.x and iconSize.y
					// swap roles between the vertical and horizontal icons, and barWidth lines the
					// icon up with the selection bar. Any other direction uses the top icon.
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
					// The end handle uses its own direction codes. Anything other than 2, 3 or 5
					// falls back to the bottom icon.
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

					// The bar is only ever switched off here, never back on. A type 0 first point
					// leaves it off until something else resets it.
					if (obj_info.ptObjPoint[0].nObjectType == 0) {
						mTextInfo.mIsDrawBar = false;
					}
					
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
					// These logs run before the update below, so they print the previous start
					// point.
					CMLog.d("EvObjectProc", "eEV_OBJECT_INFRA_PEN ");
					CMLog.d("EvObjectProc", "X = " + mRectInfo.startRangePoint.x + "   Y = " + mRectInfo.startRangePoint.y);
					mRectInfo.bRotationEnabled = 0;
					// An eEditing value other than 0, 1 or 2 leaves the previous rectangle and
					// angle in place.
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

					PointF	startPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
					// This is the top-right corner: end x with start y. ptControls 1 to 4 run
					// clockwise from the top-left corner, and 5 to 8 are the top, right, bottom
					// and left midpoints.
					PointF	endPoint = new PointF(mRectInfo.endRangePoint.x,  mRectInfo.startRangePoint.y);
					PointF	bottomRightPoint = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
					PointF	bottomLeftPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
					
					PointF topMidPoint = new PointF((startPoint.x+endPoint.x)/2,(startPoint.y+endPoint.y)/2);
					PointF rightMidPoint = new PointF((endPoint.x+bottomRightPoint.x)/2,(endPoint.y+bottomRightPoint.y)/2);
					PointF bottomMidPoint = new PointF((bottomRightPoint.x+bottomLeftPoint.x)/2,(bottomRightPoint.y+bottomLeftPoint.y)/2);
					PointF leftMidPoint = new PointF((bottomLeftPoint.x+startPoint.x)/2,(bottomLeftPoint.y+startPoint.y)/2);
					
					// The +0.5f rounds half up only for non-negative values. A negative value
					// truncates toward zero, e.g. -1.2f + 0.5f = -0.7f becomes 0.
					mRectInfo.ptControls[1].set(		(int)(startPoint.x+0.5f),		(int)(startPoint.y+0.5f));
					mRectInfo.ptControls[2].set((int)(endPoint.x+0.5f), 		(int)(endPoint.y+0.5f));
					mRectInfo.ptControls[3].set((int)(bottomRightPoint.x+0.5f), (int)(bottomRightPoint.y+0.5f));
					mRectInfo.ptControls[4].set((int)(bottomLeftPoint.x+0.5f), 	(int)(bottomLeftPoint.y+0.5f));
					mRectInfo.ptControls[5].set((int)(topMidPoint.x+0.5f), 		(int)(topMidPoint.y+0.5f));
					mRectInfo.ptControls[6].set((int)(rightMidPoint.x+0.5f), 	(int)(rightMidPoint.y+0.5f));
					mRectInfo.ptControls[7].set((int)(bottomMidPoint.x+0.5f),	(int)(bottomMidPoint.y+0.5f));
					mRectInfo.ptControls[8].set((int)(leftMidPoint.x+0.5f),		(int)(leftMidPoint.y+0.5f));
		
					mRectInfo.nSmartGuidesCnt = obj_info.nSmartGuidesCnt;
					// All 6 slots are copied whatever nSmartGuidesCnt says, so both arrays need at
					// least 6 entries.
					for (int nIndex = 0; nIndex<6; nIndex++)
					{
						mRectInfo.ptSmartGuidesType[nIndex] = obj_info.ptSmartGuidesType[nIndex];
						mRectInfo.ptSmartGuidesStart[nIndex].x = obj_info.ptSmartGuidesStart[nIndex].x;
						mRectInfo.ptSmartGuidesStart[nIndex].y = obj_info.ptSmartGuidesStart[nIndex].y;
						mRectInfo.ptSmartGuidesEnd[nIndex].x = obj_info.ptSmartGuidesEnd[nIndex].x;
						mRectInfo.ptSmartGuidesEnd[nIndex].y = obj_info.ptSmartGuidesEnd[nIndex].y;
					}
		
					mRectInfo.nAdjustHandleCnt = obj_info.nAdjustHandleCnt;
					// All 10 adjust and animation slots are copied regardless of their counts.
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
					
					int densityDpi = Utils.getDensityDpi(mActivity);
					PointF rotateHandler;
					
					// 회전 핸들은 객체 위쪽에 둔다.
					if( densityDpi == 480 )
					{
						// startPoint was already captured above, so this upward shift by 55 does
						// not move the corner or edge handles. Only the rotation handle is drawn
						// 110 above, twice the usual 55.
						mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y-55);
						rotateHandler = new PointF((startPoint.x+endPoint.x)/2, startPoint.y-110.0f);
					}
					else
					{
						rotateHandler = new PointF(((startPoint.x+endPoint.x)/2),(startPoint.y-55.0f));
					}
						
					if( mRectInfo.rotateAngle != 0 )
					{
						// All corners and the rotation handle turn around the centre of the
						// unrotated rectangle. The midpoints below are taken afterwards, so they
						// stay on the rotated edges.
						PointF rotateCenter = new PointF((startPoint.x + endPoint.x) / 2, (endPoint.y + bottomRightPoint.y) / 2);
						startPoint			= getRotatePoint( startPoint, rotateCenter, mRectInfo.rotateAngle );
						endPoint 			= getRotatePoint( endPoint, rotateCenter, mRectInfo.rotateAngle );
						bottomRightPoint 	= getRotatePoint( bottomRightPoint, rotateCenter, mRectInfo.rotateAngle );
						bottomLeftPoint 	= getRotatePoint( bottomLeftPoint, rotateCenter, mRectInfo.rotateAngle );
						rotateHandler 		= getRotatePoint( rotateHandler, rotateCenter, mRectInfo.rotateAngle );
					}
					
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
						// A count of -1, not 0, marks adjust handles and animation order as hidden
						// while editing.
						mRectInfo.nAdjustHandleCnt = -1;
						mRectInfo.nAnimationOrderCnt = -1;
					}
					break;
				}
					
				case 4:
				{
					mLineInfo.rotateAngle = obj_info.ptObjRange.nRotateAngle;

			        // The bounding box is normalised with min/max, so startRangePoint is always
			        // the top-left corner whatever the line direction. For example, start (50,10)
			        // and end (20,40) give a range of (20,10) to (50,40).
			        float fLeft = Math.min(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.endPoint.x);
			        float fRight = Math.max(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.endPoint.x);
			        float fTop = Math.min(obj_info.ptObjRange.startPoint.y, obj_info.ptObjRange.endPoint.y);
			        float fBottom = Math.max(obj_info.ptObjRange.startPoint.y, obj_info.ptObjRange.endPoint.y);
		
					PointF startPoint = new PointF(obj_info.ptObjRange.startPoint.x, obj_info.ptObjRange.startPoint.y);
					PointF endPoint = new PointF(obj_info.ptObjRange.endPoint.x, obj_info.ptObjRange.endPoint.y);
					
					PointF c = new PointF((float)((fLeft + fRight)/2), (float)((fTop + fBottom)/2));
					
					// The line's own end points keep their original order. Only the range is
					// normalised.
					mLineInfo.startPoint.set((int)startPoint.x, (int)startPoint.y);
					mLineInfo.endPoint.set((int)endPoint.x, (int)endPoint.y);
		
					mObjectInfo.startRangePoint.set((int)(fLeft), (int)(fTop));
					mObjectInfo.endRangePoint.set((int)(fRight), (int)(fBottom));
		
					fLeft = Math.min(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingEndPoint.x);
					fRight = Math.max(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingEndPoint.x);
					fTop = Math.min(obj_info.ptObjRange.editingStartPoint.y, obj_info.ptObjRange.editingEndPoint.y);
					fBottom = Math.max(obj_info.ptObjRange.editingStartPoint.y, obj_info.ptObjRange.editingEndPoint.y);
		
					startPoint = new PointF(obj_info.ptObjRange.editingStartPoint.x, obj_info.ptObjRange.editingStartPoint.y);
					endPoint = new PointF(obj_info.ptObjRange.editingEndPoint.x, obj_info.ptObjRange.editingEndPoint.y);
					
					c = new PointF((float)((fLeft + fRight)/2), (float)((fTop + fBottom)/2));
					
					mLineInfo.startEditingPoint.set((int)startPoint.x, (int)startPoint.y);
					mLineInfo.endEditingPoint.set((int)endPoint.x, (int)endPoint.y);
		
					// For a line, smart guides and animation order go into mRectInfo, while adjust
					// handles and connection points go into mLineInfo.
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
		
					mLineInfo.nIsLineEndPointLock = obj_info.nIsLineEndPointLock;
					mLineInfo.nIsLineStartPointLock = obj_info.nIsLineStartPointLock;
		
					break;
				}
					
				case 5:
				case 7:
				{
					mMultiInfo.nObjectCount = obj_info.nMultiObj;
					mMultiInfo.eEditing = obj_info.ptObjRange.eEditing;
					// 최대 다중 선택 개수로 제한
					if( mMultiInfo.nObjectCount > 30 )
						mMultiInfo.nObjectCount = 30;
					
					// The same 13-value array is refilled for every object, so setData must copy
					// the values rather than keep the array.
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
	
}
