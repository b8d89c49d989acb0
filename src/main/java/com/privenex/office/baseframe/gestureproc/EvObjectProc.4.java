package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
 * Draws the outlines, resize handles and rotation controls of edited objects on screen.
 */
public class EvObjectProc implements
		E.EV_EDIT_OBJECT_TYPE,
		E.EV_EDIT_OBJECT_BASE_TYPE,
		E.EV_EDIT_OBJECT_POINT_TYPE,
		E.EV_CARET_DIRECTION_TYPE,
		E.EV_TEXTMARK_DIRECTION_TYPE,
		E.EV_VIDEO_STATUS
	{
	private OBJECT_INFO mObjectInfo	 = null;
	private OBJECT_RECT_INFO mRectInfo = null;
	private OBJECT_LINE_INFO mLineInfo = null;
	private OBJECT_MULTI_INFO mMultiInfo = null;
	EvBaseViewerActivity mActivity = null;
	
   /**
    * Draws each item of a multi-selection. Line items (type 9) go through drawBaseLine. Other
    * items get a rectangle, corner and side handles, and an optional rotation control.
    * nObjectCount must not exceed the length of mMultiItems.
    */
   private void drawBaseMulti(Canvas c, Resources res)
	{
		for(int i = 0; i<mMultiInfo.nObjectCount; i++)
		{
			Point pt_start, pt_end;
			int nRotate;

			// object type 9 is drawn as a line
			if(mMultiInfo.mMultiItems[i].mObjectType == 9)
			{
				// drawBaseLine reads mLineInfo and chooses range or editing points by
				// mObjectInfo.eEditing, not by mMultiInfo.eEditing, so both point pairs are copied
				// here.
				mLineInfo.startPoint.set(mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y);
				mLineInfo.endPoint.set(mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y);
				mLineInfo.startEditingPoint.set(mMultiInfo.mMultiItems[i].editStartPoint.x, mMultiInfo.mMultiItems[i].editStartPoint.y);
				mLineInfo.endEditingPoint.set(mMultiInfo.mMultiItems[i].editEndPoint.x, mMultiInfo.mMultiItems[i].editEndPoint.y);

				drawBaseLine(c, res);
			}
			else
			{
				// eEditing 1 or 2 shows the in-progress editing rectangle; any other value shows
				// the committed range.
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
				// Only eEditing 3 uses the angle being edited, so the outline follows the rotation
				// gesture.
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

				// The rotation handle sits 55 px above the top edge, or 110 px at 480 dpi. It is
				// placed before rotation so it turns with the box.
				if(Utils.getDensityDpi(mActivity) == 480)
					ptRotate = new PointF( (ptLT.x+ptRT.x)/2, ptLT.y - 110);
				else
					ptRotate = new PointF( (ptLT.x+ptRT.x)/2, ptLT.y - 55);


				float  mid_x, mid_y;
				mid_x = (ptLT.x+ptRT.x)/2;
				mid_y = (ptLT.y+ptLD.y)/2;

				// Corners and the handle rotate about the centre of the unrotated rectangle. The
				// edge midpoints below are taken afterwards, so they stay on the rotated edges.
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

					// Type 5 gets a slightly stronger fill (alpha 0x40 instead of 0x30).
					if(nObjectType == 5)
						pt.setARGB(0x40, 0x77, 0xB5, 0xf0);
					else
						pt.setARGB(0x30, 0x77, 0xB5, 0xf0);

					// Don't use drawRect Function...
					Path path = new Path();
					path.setFillType(Path.FillType.WINDING);

					// The path follows the four rotated corners. An axis-aligned rectangle could
					// not show a rotated box.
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
			    	// The white pass is drawn first and is wider than the blue pass, so white
			    	// shows as a border. At a density of 3.0, the strokes are 9 px and 6 px.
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

				// This return leaves the whole method, not just this item, so in viewer mode later
				// items in mMultiInfo are not drawn.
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

				// Corner handles are centred using mRectInfo.iconSize, not the decoded bitmap's
				// size.
				int nOneX_TagHalf = mRectInfo.iconSize.x / 2;
				int nOneY_TagHalf = mRectInfo.iconSize.y / 2;

				// Picture Size Tag Handler..

				bitMapTouch = BitmapFactory.decodeResource(res, R.drawable.touch_scale_normal);

				Bitmap bitMapTouchPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_pressed);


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

				// Bitmaps are decoded on every draw and recycled at once; they must not be used
				// after this point.
				bitMapTouch.recycle();
				bitMapTouchPress.recycle();


				// Y Side TagHandler...
				bitMapTouchArrow = BitmapFactory.decodeResource(res, R.drawable.touch_scale_oneway_normal);
				if(nRotate != 0)
				{
					bitMapTouchArrow = rotate(bitMapTouchArrow,  nRotate);
				}

				Bitmap bitMapTouchArrowPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_oneway_pressed);
				if(nRotate != 0)
				{
					bitMapTouchArrowPress = rotate(bitMapTouchArrowPress,  nRotate);
				}

				// Side handles are centred on the rotated bitmap's own size, because rotating can
				// change a bitmap's bounds.
				int one__tag_y_half = bitMapTouchArrow.getWidth()/2;
				int one__tag_y_half2 = bitMapTouchArrow.getHeight()/2;

				if(mMultiInfo.eEditing == 1)
				{
					c.drawBitmap(bitMapTouchArrowPress, ptTopPoint.x 	 - one__tag_y_half , ptTopPoint.y 	- one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrowPress, ptRightPoint.x 	 - one__tag_y_half , ptRightPoint.y - one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrowPress, ptBottomPoint.x  - one__tag_y_half , ptBottomPoint.y - one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrowPress, ptLeftPoint.x 	 - one__tag_y_half , ptLeftPoint.y 	 - one__tag_y_half2 , null);
				}
				else
				{
					c.drawBitmap(bitMapTouchArrow, ptTopPoint.x   - one__tag_y_half , ptTopPoint.y 	  - one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrow, ptRightPoint.x - one__tag_y_half , ptRightPoint.y  - one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrow, ptBottomPoint.x- one__tag_y_half , ptBottomPoint.y - one__tag_y_half2 , null);
					c.drawBitmap(bitMapTouchArrow, ptLeftPoint.x  - one__tag_y_half , ptLeftPoint.y   - one__tag_y_half2 , null);
				}
				bitMapTouchArrow.recycle();
				bitMapTouchArrowPress.recycle();


				// Rotate Handler..
				if(mMultiInfo.mMultiItems[i].bRotationEnabled != 0 && nObjectType != 8 && nObjectType != 4)
				{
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

	/**
	 * Draws a line object's end handles, adjust handles and connection points from mLineInfo.
	 */
	private void drawBaseLine(Canvas c, Resources res)
	{
		Bitmap bitMapTouch = BitmapFactory.decodeResource(res, R.drawable.touch_scale_normal);
		Bitmap bitMapTouchPress = BitmapFactory.decodeResource(res, R.drawable.touch_scale_pressed);
		Bitmap bitConnectionSucc = BitmapFactory.decodeResource(res, R.drawable.img_magnetic);

		Point pt_sta = new Point();
		Point pt_end = new Point();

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
			c.drawBitmap(bitConnectionSucc, pt_sta.x - (mLineInfo.pointImageSize/2), pt_sta.y - (mLineInfo.pointImageSize/2), null);
		}
		else
		{
			// mSelectedImage 1 marks the start point as pressed and 2 marks the end point.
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
				bitHandle = rotate(bitHandle, mRectInfo.rotateAngle);
				bitHandlePres = rotate(bitHandlePres, mRectInfo.rotateAngle);
			}

			int nHalfWidth = bitHandle.getWidth() /2;
			int nHalfHeight = bitHandle.getHeight() /2;

			// When mSelectedImage is 10 to 20, every adjust handle is drawn pressed, not only the
			// selected one.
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
				// Connection points show pressed when more ends are locked now than were counted
				// in nOldLockCount. For example, with an old count of 0 and the start now locked,
				// 1 > 0.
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
			if(mLineInfo.nIsLineStartPointLock > 0)
				mLineInfo.nOldLockCount++;
			if(mLineInfo.nIsLineEndPointLock > 0)
				mLineInfo.nOldLockCount++;
		}
	}

	/**
	 * Returns 2 for an angle within 15 degrees of horizontal when bVertical is false, or within 15
	 * degrees of vertical when bVertical is true. Otherwise it returns 1. Exact 0, 90, 180 and 270
	 * return 1, as do values outside 0 to 359. For example, 10 with bVertical false gives 2, and
	 * 100 with bVertical true gives 2.
	 */
	public static int	getOnePixelStrokeWidth(int nAngle, boolean bVertical)
	{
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
}
