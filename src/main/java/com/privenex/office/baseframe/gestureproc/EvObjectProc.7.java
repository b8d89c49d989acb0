package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
 * Draws the editing overlays onto a view canvas: cell and range handles, text marks, sheet resize
 * arrows, line marks, the caret and sheet autofilter buttons. It reads the current state from
 * mObjectInfo, mCellInfo and mCaretInfo.
 */
public class EvObjectProc implements	E.EV_EDIT_OBJECT_TYPE,
										E.EV_EDIT_OBJECT_BASE_TYPE,
										E.EV_EDIT_OBJECT_POINT_TYPE,
										E.EV_CARET_DIRECTION_TYPE,
										E.EV_TEXTMARK_DIRECTION_TYPE,
										E.EV_VIDEO_STATUS
{
	private OBJECT_INFO			mObjectInfo = null;
	
	private OBJECT_CELL_INFO	mCellInfo = null;
	
	private OBJECT_CARET_INFO mCaretInfo = null;
	
	private View mView = null;
	EvBaseViewerActivity mActivity = null;

	private int mDocType = 4;	
	
	/**
	 * Chooses what to draw from mObjectInfo.mObjectType, and an unlisted type draws nothing. Each
	 * bitmap is decoded on every call and recycled once its last draw is done.
	 */
	private void drawBaseCell(Canvas canvas, Resources resources, EvBaseView baseView )
	{		
		Bitmap cellBmp = null;
				
		switch( mObjectInfo.mObjectType )
		{
			case 1		:  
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
					if( mCellInfo.LTRegionPoint.x > 40 && mCellInfo.LTRegionPoint.y > 33 )
					{
						if (mActivity.IsPaintedCellRect() && !mActivity.isFormulaSelection())
						{
							if (mCellInfo.bLTAutoFill == false)
							{
								// In the sheet editor the left/top icon is hidden while the
								// function edit is shown and the function status is set.
								if((!(mActivity instanceof SheetEditorActivity) || (!((SheetEditorActivity)mActivity).getFunctionEdit().isShown() || !((SheetEditorActivity)mActivity).GetFunctionStatus()))){
									canvas.drawBitmap(cellBmp, mCellInfo.LTRegionPoint.x-mCellInfo.halfIconSize
															, mCellInfo.LTRegionPoint.y-mCellInfo.halfIconSize,null);
								}
							}
						}
							
					}
					
					if( mCellInfo.RBRegionPoint.x > 40 && mCellInfo.RBRegionPoint.y > 33  && !mActivity.isFormulaSelection() )
						canvas.drawBitmap(cellBmp, mCellInfo.RBRegionPoint.x-mCellInfo.halfIconSize
												, mCellInfo.RBRegionPoint.y-mCellInfo.halfIconSize,null);
						
					// The same bitmap may be drawn at both corners, so it is recycled only after
					// both draws.
					cellBmp.recycle();
				}
				break;
				
			case 2		:
				{
					Paint textMarkPainter;
					// Without reverse mode, marks are a translucent fill with alpha 77 of 255. In
					// reverse mode they are an inverted copy of the pixels already drawn under
					// them.
					if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					{
						textMarkPainter = new Paint();
						textMarkPainter.setARGB(77, 0, 143, 225);
						textMarkPainter.setStyle( Paint.Style.FILL );
					}
					else
					{
						textMarkPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
						// This matrix inverts each colour channel to 255 minus its value and
						// leaves alpha alone, so (0,143,225) becomes (255,112,30).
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
						// mCellRectInfos packs four shorts per rectangle (left, top, right,
						// bottom), so it must hold at least nCellRectCount*4 entries.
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
							// The view's private bitmap is read, sliced and drawn all while
							// baseView.mSyncObject is held.
							synchronized (baseView.mSyncObject) {
								Bitmap private_bitmap = baseView.getPrivateBitmap();
								if(private_bitmap != null) {
									// The rect ends one pixel short of the bitmap size. intersect
									// clips the mark to it, so a 100x50 bitmap gives (0,0,99,49)
									// and a mark (90,40,120,60) becomes a 9x9 slice.
									Rect src = new Rect(0,0,private_bitmap.getWidth()-1, private_bitmap.getHeight()-1);
									if(src.intersect(left, top, right, bottom)) {
										if(src.width() > 0 && src.height() > 0) {
											try {
												Bitmap slice = Bitmap.createBitmap(private_bitmap, src.left, src.top, src.width(), src.height());
												// createBitmap can hand back the source bitmap
												// itself. Recycling it then would destroy the view's
												// bitmap, so only a distinct slice is recycled.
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
				
				// mSelectedImage says which handle is pressed. Values 3, 4 and any other value
				// leave rbPointIcon null, so the one left/top icon is used at both points.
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
						
				if(!mActivity.IsViewerMode()) {
					canvas.drawBitmap(ltPointIcon, mCellInfo.RightPoint.x-mCellInfo.halfIconSize
							, mCellInfo.RightPoint.y-mCellInfo.halfIconSize,null);
					// The left/top icon is recycled here only when a separate bottom icon exists.
					// Otherwise it is still needed for the second draw below.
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

				// When endImage exists, the start and end images are drawn in turn at
				// endSelectPoint and startSelectPoint. Otherwise the one startImage is drawn at
				// both points and recycled only after the second draw.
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
				// When BottomPoint.y is 33 or less, nothing is decoded, cellBmp stays null and no
				// arrow is drawn.
				if( mCellInfo.BottomPoint.y > 33 )
					if( mObjectInfo.mSelectedImage == 2 )
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_height_pressed );
					else
						cellBmp = BitmapFactory.decodeResource( resources, R.drawable.sheet_height_normal );		
				
				if(mDocType == 2)
	        	{
					// When mDocType is 2, the view's context is cast to SheetEditorActivity. On a
					// protected sheet the arrow is released and not drawn.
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
					// Zero means no position has been latched yet. The first arrow fixes it, and
					// later arrows draw only at the same x.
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
					// This is the width arrow's counterpart. Zero means unset, and only a matching
					// y is drawn.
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
						// The line is translucent with alpha 77 normally and opaque in reverse
						// mode. The memo and selection-change lines below follow the same rule.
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

	/**
	 * Draws nothing in viewer mode. Otherwise it fills the caret bar and then draws the pressed
	 * indicator for mSelectedImage 1 or 2, and the normal one for any other value.
	 */
	public void drawCaret(Canvas canvas, Resources resources) 
	{ 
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

	private int []mSheetAutofilterInfo = null;	
	boolean bPressedFilterBtn = false;
	private int mSheetHegithWdithIndicatorXPosition = 0;
	private int mSheetHegithWdithIndicatorYPosition = 0;
	
	private void drawSheetAutoFilter(Canvas canvas, Resources resources)
	{
		int filterMoreResourceN=R.drawable.sheet_btn_filter_more_normal;
		int filterMoreResourceP=R.drawable.sheet_btn_filter_more_pressed;
		Bitmap filterMoreN = null;
		Bitmap filterMoreP = null;
		Rect sRect = null;
		int drawTop,drawRight,drawBottom;
		
		int nNativeArrIndex = 0;
		// Each button takes four ints (left, top, right, bottom). Any trailing ints short of a
		// full group of four are ignored.
		for( int i =0; i < this.mSheetAutofilterInfo.length/4; i++ )
		{
			// Both button bitmaps are decoded on every pass and recycled at the end of that pass,
			// even though only one of them is drawn.
			filterMoreN = BitmapFactory.decodeResource( resources, filterMoreResourceN );
			filterMoreP = BitmapFactory.decodeResource( resources, filterMoreResourceP );
			// Only the right edge places the button horizontally, so the button is right-aligned
			// inside its cell.
			nNativeArrIndex++;	// left is not used
			drawTop		 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			drawRight	 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			drawBottom	 = this.mSheetAutofilterInfo[ nNativeArrIndex++ ];
			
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
}
