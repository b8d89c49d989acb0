package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;

/**
 * Renders the selection frame and its handles from the object and rect info. The engine constant
 * interfaces are implemented so their names can be used unqualified.
 */
public class EvObjectProc implements
		E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE,
		E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE,
		E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS {
	
	/***************************************************************************
	 * 
	 * Variable
	 * 
	 ***************************************************************************/
	public EvBaseGestureProc mGestureProc = null;
	
	private OBJECT_INFO mObjectInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;
	
	EvBaseViewerActivity mActivity = null;
	
	/**
	 * Starts at 4. The handle block below also draws in viewer mode when this value is 5.
	 */
	private int mDocType = 4;
	
	/***************************************************************************
	 * 
	 * Invalidate
	 * 
	 ***************************************************************************/
	private void drawBaseRectAngle(Canvas canvas, Resources resources) {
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

				// The path goes through the four corners in order, so a rotated frame is still
				// filled as one quadrilateral. An axis-aligned Rect could not hold the rotation.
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

        	// Edges 1-2 and 3-4 use the first width and edges 2-3 and 4-1 use the second. Each
        	// width depends on the rotation angle.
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
				// A value of 1dp in pixels. The corner dots have a 1dp radius and a 2dp stroke,
				// and the frame lines share that 2dp stroke.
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

        	// Handles are drawn only when the action bar draw mode is not 1 and the document is
        	// either being edited or mDocType is 5.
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
					Paint paintGuide = new Paint();
					DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
					paintGuide.setPathEffect(dashPath);
					paintGuide.setARGB(0xFF, 0xD0, 0x8A, 0x78);
					paintGuide.setStyle(Paint.Style.FILL);
					paintGuide.setStrokeWidth(3);
					paintGuide.setAntiAlias(true);

					// The guide end sits horizontally centred in the range and 120 px below its
					// bottom. When the object is rotated, this point is turned about a centre at
					// the same x, halfway between p[1].y and p[3].y.
					PointF ptGuide = new PointF((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x)/2, mRectInfo.endRangePoint.y + 120);
					if(mRectInfo.rotateAngle != 0)
					{
						PointF ptCenter = new PointF(ptGuide.x, (p[1].y + p[3].y)/2);
						PointF pt = getRotatePoint(ptGuide, ptCenter, mRectInfo.rotateAngle);
						ptGuide = pt;
					}
					// Adding 0.5 before the cast rounds to the nearest pixel for non-negative
					// coordinates.
					canvas.drawLine(p[5].x, p[5].y, (int)(ptGuide.x+0.5), (int)(ptGuide.y+0.5), paintGuide);
				}
				
				// touch_scale_normal
		        int iconHWidth = mRectInfo.iconSize.x/2;
		        int iconHHeight = mRectInfo.iconSize.y/2;

				// Handle bitmaps are decoded on every draw and recycled right after use. Do not
				// keep a reference past the recycle calls.
				Bitmap bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_normal );
				Bitmap bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_pressed );

				// Selected image 1-4 means a corner handle is held. While the object moves, all
				// corners are drawn pressed.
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
				
				// Both scale bitmaps are released before the variables are reused for the one-way
				// icons.
				bmpNormal.recycle();
				bmpPress.recycle();
						
				
				bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_normal );				
		        // The rotated bitmap replaces the decoded one. Half sizes are read after rotation
		        // because rotating enlarges the bounding box.
		        if(mRectInfo.rotateAngle != 0)
		        	bmpNormal = rotate(bmpNormal, mRectInfo.rotateAngle);
				bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_scale_oneway_pressed );
		        if(mRectInfo.rotateAngle != 0)
		        	bmpPress = rotate(bmpPress, mRectInfo.rotateAngle);
		        
		        int midHWidth = bmpNormal.getWidth()/2;
		        int midHHeight = bmpNormal.getHeight()/2;

		        // Edge handles are hidden when the range is 25.5dp or less in that direction,
		        // which is about 51 px at density 2. Math.abs makes the test independent of drag
		        // direction.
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

			        if( mObjectInfo.mSelectedImage == 9 ) {

						// rotation icon is placed using the scale icon size
						bmpPress = BitmapFactory.decodeResource(resources, R.drawable.touch_rotation_pressed );
						// Placed with the half size of iconSize, not the bitmap's own size, so
						// this must run before iconHWidth is overwritten below.
						canvas.drawBitmap(bmpPress, p[9].x-iconHWidth, p[9].y-iconHHeight, null);
						bmpPress.recycle();

			        } else {

						bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.touch_rotation_normal );
						canvas.drawBitmap(bmpNormal, p[9].x-iconHWidth, p[9].y-iconHHeight, null);
						bmpNormal.recycle();
			        }
		            
				}
					
				if(mRectInfo.nSmartGuidesCnt > 0) {
					Paint pGuide = new Paint();
					DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
					pGuide.setPathEffect(dashPath);
					pGuide.setARGB(0xFF, 0xD0, 0x8A, 0x78);
					pGuide.setStyle(Paint.Style.FILL);
					pGuide.setStrokeWidth(3);
					pGuide.setAntiAlias(true);

					// ptSmartGuidesStart and ptSmartGuidesEnd must each hold at least
					// nSmartGuidesCnt points.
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
		            
		            // Reuses iconHWidth and iconHHeight with the transform bitmap's half size.
		            // Every later use of these two values refers to this bitmap.
		            iconHWidth = bmpNormal.getWidth()/2;
		            iconHHeight = bmpNormal.getHeight()/2;
		            for(int i=0; i<mRectInfo.nAdjustHandleCnt; i++) {
		            	// Any selection from 10 to 20 draws every adjust handle pressed, not just
		            	// the one at index i.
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
			// In crop mode the frame is grey with no fill, and no rotation line, rotation icon,
			// smart guides or adjust handles are drawn.
			Paint paint = new Paint();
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
		        
		        // The left-top bitmap's half size offsets all four corner bitmaps, so they are
		        // expected to share one size.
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
			        
			        // The middle-top bitmap's half size offsets all four edge bitmaps.
			        iconHWidth = bmp.getWidth()/2;
			        iconHHeight = bmp.getHeight()/2;
			        
				        // There is no Math.abs here, so a range whose end lies before its start
				        // hides these handles.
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
	
}
