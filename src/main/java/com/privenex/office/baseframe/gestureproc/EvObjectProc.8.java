package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;

/**
 * Hit-tests touches against the editing handles of the selected object and draws sheet formula and
 * filter overlays. The info fields must be filled before the matching base type is checked.
 */
public class EvObjectProc 
implements E.EV_EDIT_OBJECT_TYPE,
E.EV_EDIT_OBJECT_BASE_TYPE,
E.EV_EDIT_OBJECT_POINT_TYPE,
E.EV_CARET_DIRECTION_TYPE,
E.EV_TEXTMARK_DIRECTION_TYPE,
E.EV_VIDEO_STATUS{
	
	private OBJECT_INFO		mObjectInfo = null;
	private OBJECT_TEXT_INFO mTextInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;
	private OBJECT_LINE_INFO mLineInfo = null;
	private OBJECT_CELL_INFO mCellInfo = null;
	private OBJECT_CARET_INFO mCaretInfo = null;
	
	private View		mView = null;
	EvBaseViewerActivity mActivity = null;
	
	private EvGestureCallback mListener = null;
	private Point mTouchDown = new Point( -1, -1 );
	private int mDocType = 4;
	private boolean mIsCaretDisplay = false;
	private int[] mSheetAutofilterInfo = null;
	private int[] mSheetFormulaCursorRangeInfo = null;
	private int[] mSheetFormulaErrInfoRect = null;
	boolean bPressedFormulraErrInfoBtn = false;
	
	private void drawSheetFormulaCursorRange(Canvas canvas, Resources mResource)
	{
		Bitmap ctrlImage1, ctrlImage2;
		int nNativeArrIndex = 0;
		// Each range takes 4 ints (left, top, right, bottom), so nFormulaIndex equals i. Images
		// cycle every 7 ranges: range 7 reuses touch_fx_01.
		for(int i=0;i<mSheetFormulaCursorRangeInfo.length/4;i++)
		{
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
		// Right and bottom are written back from the bitmap size, so later hit tests on this array
		// match the drawn icon, not the incoming values.
		mSheetFormulaErrInfoRect[2] = mSheetFormulaErrInfoRect[0] + InfoBitmap.getWidth();
		mSheetFormulaErrInfoRect[3] = mSheetFormulaErrInfoRect[1] + InfoBitmap.getHeight();	
		canvas.drawBitmap(InfoBitmap, 	(float)nleft, (float)ntop-2, null);
		InfoBitmap.recycle();
	}
	

	public int getStatusBarHeight()
	{
		Rect rectgle= new Rect();
		Window window= mActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The top of the visible display frame is taken as the status bar height.
		return rectgle.top;
	}
	
	/**
	 * Returns 1 only when the caret is shown and its handle is selected. A down stores the touch
	 * point; an up resets it to (-1, -1).
	 */
	public int checkObjectPoint(int x, int y, Boolean bDown)
	{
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
						// The caret indicator hit box grows by 5 px on every side.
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
				
				// On up, a selected handle is cleared and redrawn once; with none selected nothing
				// is drawn.
				if( 1 > mObjectInfo.mSelectedImage )
				{
					bDraw = false;					
					break;
				}
				
				mObjectInfo.mSelectedImage = 0;
				
				break;

			case 1:
				{
					// Half-width of the hit box: 50x50 px for object type 2, else 40x40.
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
						
						// Checked in this order, so where boxes overlap the right handle wins over
						// bottom, LT and RB.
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
							// Adjust handles map to 10..19. The loop does not stop, so a later
							// overlapping handle overwrites an earlier one.
							mObjectInfo.mSelectedImage = i + 10;
						}
					}

					if( 0 == mObjectInfo.mSelectedImage )
					{
						// Starts at 1 because 0 means nothing selected. These are checked only
						// when no adjust handle was hit.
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
					
					// A touch inside the object range with no handle starts a move and still
					// reaches the draw call, with an empty sDrawRect.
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
					mRectInfo.mIsMove = false;
					mObjectInfo.mSelectedImage = 0;
				}
				break;

			case 3:
				if( bDown )
				{
					// 시작, 끝 핸들의 터치 영역 계산
					Rect sSRect = new Rect(
					mTextInfo.startImageRect.right - mTextInfo.barWidth - 35,
					mTextInfo.startImageRect.bottom - 55,
					mTextInfo.startImageRect.right - mTextInfo.barWidth + 5,
					mTextInfo.startImageRect.bottom
					);
					
					// The start box reaches 55 px up from the start image bottom; the end box
					// reaches 55 px down from the end image top. Both are 40 px wide around the
					// bar.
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
					
					// Start and end points override an adjust handle. If neither is hit, nothing
					// is drawn, even when an adjust handle set mSelectedImage to 10 + i.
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
			// sDrawRect stays (0, 0, 0, 0) for the caret, for rect objects, and when a move
			// starts.
			mListener.ActivityMsgProc(2, 0, 0, 0, 0, sDrawRect);
		}
		
		return ( mIsCaretDisplay && ( mObjectInfo.mSelectedImage == 1 ) ) ? 1 : 0;
	}
		
	/**
	 * Returns the first filter button rect that holds the popup point, or else the last one built.
	 * It returns null when the array has fewer than 4 ints.
	 */
	public Rect checkFilterRect()
	{
		final Resources mResource = mView.getResources();
		int i=0;
		Rect Filterrect = null;
		int nNativeArrIndex = 0;
		int ResNormalID = R.drawable.sheet_btn_filter_more_normal;
		int ResPressedID = R.drawable.sheet_btn_filter_more_pressed;
		for(i=0;i<mSheetAutofilterInfo.length/4;i++)
		{
			// The bitmaps are decoded only to read the button size.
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
				// The button hugs the right edge and is centred vertically: top 100, bottom 140,
				// image 20 high gives 110..130.
				int yMargin = (int)((height-imageheight)/2);				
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
		// Inclusive on all four edges, unlike Rect.contains, which leaves out right and bottom.
		if(a_FilterRect.left <= nX && nX <= a_FilterRect.right
			&& a_FilterRect.top <= nY && nY <= a_FilterRect.bottom)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * True only when the long press falls inside the selected object's bounds. Types not listed
	 * here never match.
	 */
	public Boolean LongPressObjCtrl(int x, int y)
	{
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
			// Type 4 in document type 1 is never accepted. When wrap type is 1, every type except
			// 31 and 4 is refused.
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

	
}
