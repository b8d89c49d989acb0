package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE,  E.EV_EDIT_OBJECT_BASE_TYPE,E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS
{
	private OBJECT_INFO mObjectInfo = null;
	private OBJECT_TEXT_INFO mTextInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;
	private OBJECT_CARET_INFO mCaretInfo = null;
	private View mView = null;
	EvBaseViewerActivity mActivity = null;
	public EvBaseGestureProc mGestureProc = null;

	private int mDocType = 4;


	public class OBJECT_CARET_INFO
	{
		public Point iconSize = new Point(0, 0);
		public Rect barRect= new Rect(0, 0, 0, 0);
		public Rect indicatorRect = new Rect(0, 0, 0, 0);
		public int normalId = R.drawable.touch_txtselection_center_bottom_normal;
		public int pressedId = R.drawable.touch_txtselection_center_bottom_pressed;

		/**
		 * iconSize is left unchanged by the reset.
		 */
		public void SetInit()
		{
			barRect.set(0, 0, 0, 0);
			indicatorRect.set(0, 0, 0, 0);
			normalId = R.drawable.touch_txtselection_center_bottom_normal;
			pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
		}
	}



	private int[] mSheetFormulaErrInfoRect = null;
	private int m_nSheetFormulaRangeCount = 0;
	private int m_nSheetFormulaErrInfoType = 0;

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

	boolean bPressedFormulraErrInfoBtn = false;
	public void setPressedFormulaErrInfo(boolean isPressed)
	{
		bPressedFormulraErrInfoBtn = isPressed;
	}
	public boolean isPressedFormulaErrInfo()
	{
		return bPressedFormulraErrInfoBtn;
	}


	/**
	 * The input bitmap is recycled whenever a new one is made, so callers must use only the
	 * returned bitmap. On OutOfMemoryError the original comes back unrotated.
	 */
	public static Bitmap rotate(Bitmap b, int degrees)
    {
        if (degrees != 0 && b != null)
        {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                            (float) b.getHeight() / 2);
            try
            {
            	Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                                                                b.getHeight(), m, true);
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
		// Half of one dip in pixels. At density 2 this is 1.0, so the type 17 box spans 80 px and
		// each type 18 quadrant is 80 px square.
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
			// Quadrants are numbered 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
			// Rect.contains excludes the right and bottom edges, so a point on the centre lines
			// falls to the right or lower quadrant.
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
		// Assumes mActivity is a PPTMainActivity. Returns status 0 when there is no video manager.
		return ( (PPTMainActivity)mActivity ).getVideoManager() != null ? ( (PPTMainActivity)mActivity ).getVideoManager().getVideoStatus() :0;
	}

	public void initVideoInfo(int nStatus)
	{
		// Stops playback only while a play button rect exists. Clearing it stops later touches
		// from hitting a stale button.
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

		int nVideoState = getVideoStatus();
		if(nVideoState == 0)
		{
			drawTransBlueFillRect(canvas, p);

			// True means the caller must stop here, which also skips the play button drawn at the
			// end of this method.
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

				if (mObjectInfo.mSelectedImage >= 5 && mObjectInfo.mSelectedImage <= 8)
					drawResizeVideoMidRcIndicator(canvas, midBitmap2, resources, p);
				else if(mRectInfo.mIsMove)
					drawResizeVideoMidRcIndicator(canvas, midBitmap2, resources, p);
				else
					drawResizeVideoMidRcIndicator(canvas, midBitmap1, resources, p);

				// Both bitmaps were decoded for this frame only and are released once drawn.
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
		int nMaxWidth =  ctrlBitmap1.getWidth() + midBitmap1.getWidth();
		int nMaxHeight = ctrlBitmap1.getHeight() + midBitmap1.getHeight();
		ctrlBitmap1.recycle();
		midBitmap1.recycle();

		int half_x = bitamp.getWidth() / 2;
		int half_y = bitamp.getHeight()/ 2;

		if(rcVideo != null)
		{
			// Mid handles need room for one corner icon plus one mid icon. If neither side exceeds
			// that, none are drawn. If only one side does, only the pair for that side is drawn.
			// Otherwise all four are drawn.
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

		int half_x = (int)(mRectInfo.iconSize.x/2);
		int half_y = (int)(mRectInfo.iconSize.y/2);

		// The pressed corner icon is shown while a corner (1 to 4) is selected or the object is
		// moving.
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

	public Rect rcVideoPlayBtn = null;
	private void drawVideoBtn(Canvas canvas, Resources resources, Point[] p)
	{
		Bitmap oBitmap = null;
		int nStatus = getVideoStatus();
		switch (nStatus)
		{
			// Falls through into default on purpose. Only status 0 loads a bitmap, so status 3 and
			// other unlisted values reach default with a null bitmap and draw nothing.
			case 0:	oBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_play_normal);
			case 3:
			default:
				if( oBitmap != null)
				{
					Rect rcVideo = new Rect();
					int x1=0, x2 = 0, y1 = 0, y2 = 0;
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
							// Both operands are ints, so this is integer division: the test holds
							// only when the vertical span is at least twice the horizontal one (dy
							// 30, dx 20 gives 1, not greater than 1). Equal x coordinates throw
							// ArithmeticException, which the catch below handles.
							if(Math.abs(p[9].y-p[5].y)/Math.abs(p[9].x-p[5].x) >1)
							{
								nVideoWidth  = Math.sqrt(Math.pow(Math.abs(p[5].x - p[7].x), 2) + Math.pow(Math.abs(p[5].y - p[7].y), 2));
								nVideoHeight = Math.sqrt(Math.pow(Math.abs(p[8].x - p[6].x), 2) + Math.pow(Math.abs(p[8].y - p[6].y), 2));
							}
							else 
							{
								nVideoHeight = Math.sqrt(Math.pow(Math.abs(p[5].x - p[7].x), 2) + Math.pow(Math.abs(p[5].y - p[7].y), 2));
								nVideoWidth  = Math.sqrt(Math.pow(Math.abs(p[8].x - p[6].x), 2) + Math.pow(Math.abs(p[8].y - p[6].y), 2));
							}
							// The button's diagonal serves as both dimensions so that it fits at
							// any rotation; a 60x60 bitmap needs about 84.9 in each direction.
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
							

						// A null rcVideoPlayBtn means the play button does not fit inside the
						// video and was not drawn.
						if(nVideoWidth < nBtnWidth)
							rcVideoPlayBtn = null;
						else if(nVideoHeight < nBtnHeight)
							rcVideoPlayBtn = null;
						else if(oBitmap != null)
						{
							// Centres the button on the axis-aligned box of p[1] and p[3]. The hit
							// rect below is in the same canvas coordinates.
							int nPosX = (x2 - x1)/2 + x1 - oBitmap.getWidth()/2;
							int nPosY = (y2 - y1)/2 + y1 - oBitmap.getHeight()/2;
							canvas.drawBitmap(oBitmap, nPosX, nPosY, null);	

							if(rcVideoPlayBtn == null)
								rcVideoPlayBtn = new Rect();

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
		// Cropping mode fills fully transparent. Object type 5 gets a slightly stronger tint
		// (alpha 0x40 rather than 0x30).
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

		// Edges p1-p2 and p3-p4 use one width, p2-p3 and p4-p1 the other, both chosen from the
		// rotation angle.
		int nHorizonWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);
		int nVerticalWidth = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);

		paint1.setStrokeWidth(nHorizonWidth);
		canvas.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, paint1);
		canvas.drawLine(p[3].x, p[3].y, p[4].x, p[4].y, paint1);

		paint1.setStrokeWidth(nVerticalWidth);
		canvas.drawLine(p[2].x, p[2].y, p[3].x, p[3].y, paint1);
		canvas.drawLine(p[4].x, p[4].y, p[1].x, p[1].y, paint1);

		if (mActivity.getMainActionBar().getDrawMode() == 1)
		{
			return true;
		}
		else if (mActivity.IsViewerMode() && mDocType != 5)
		{
			// In viewer mode the play button is drawn here, because the caller returns as soon as
			// this method returns true.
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
		if(mRectInfo.nSmartGuidesCnt >0)
		{
			Paint guidesPaint = new Paint();
			
			// Dashes are 5 on and 2 off, starting 1 unit into the pattern.
			DashPathEffect dashPath = new DashPathEffect(new float[]{5,2}, (float)1);
			guidesPaint.setPathEffect(dashPath);
			guidesPaint.setARGB(255, 208, 138, 120);
			guidesPaint.setStyle(Paint.Style.FILL);
			guidesPaint.setStrokeWidth((float)3);
			guidesPaint.setAntiAlias(true);
			
			// ptSmartGuidesStart and ptSmartGuidesEnd must each hold at least nSmartGuidesCnt
			// points.
			for(int i = 0; i<mRectInfo.nSmartGuidesCnt ; i++)
			{
				canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x, mRectInfo.ptSmartGuidesStart[i].y, mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y, guidesPaint);
			}
		}
	}
}
