package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;

public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS {

	private OBJECT_INFO mObjectInfo = null;
	private OBJECT_TEXT_INFO mTextInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;

	EvBaseViewerActivity mActivity = null;

	private int		mDocType	= 4;


	/**
	 * Handle points: 1 to 4 are corners, 5 to 8 are edge midpoints, 9 is the rotation handle. The
	 * selected image values follow the same groups, with 10 to 20 for adjust handles.
	 */
	private void drawBaseInfraPen(Canvas canvas, Resources resource) {
		Point[] ptHandle = mRectInfo.ptControls;

		// RECT 전체를 채움
		if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false)
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			// Object type 5 gets a slightly denser fill, alpha 0x40 against 0x30.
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
			// In reverse mode a wide white stroke is drawn first and a narrower blue stroke over
			// it, so the outline keeps a white rim on any background.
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

		// Half the icon size centers each bitmap on its handle point; an icon size of 40 shifts it
		// by 20.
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
		// Bitmaps are recycled right after drawing and must not be drawn again afterwards.
		control.recycle();
		controlFoucs.recycle();

		int resId = 0;

		// 각 코너 라인 중앙에 DotImage 출력
		resId = R.drawable.touch_scale_oneway_normal;
		control = BitmapFactory.decodeResource( resource, resId );
		// Edge arrows are turned by the object's angle so they line up with the rotated sides.
		if( mRectInfo.rotateAngle != 0 ) {
			control = rotate( control, mRectInfo.rotateAngle );
		}

		resId = R.drawable.touch_scale_oneway_pressed;
		controlFoucs = BitmapFactory.decodeResource( resource, resId );
		if( mRectInfo.rotateAngle != 0 ) {
			controlFoucs = rotate( controlFoucs, mRectInfo.rotateAngle );
		}

		// Half sizes come from the decoded, possibly rotated bitmap, because rotation changes its
		// bounds.
		int midWidthHalf 	= control.getWidth()/2;
		int midHeightHalf	= control.getHeight()/2;

		// DPI별 컨트롤러 간격
		int iDiffHint = Utils.dipToPixel(mActivity, 25.5f);

		// Document type 5 never shows edge midpoint handles.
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
			// Guides are dashed, with 5 on and 2 off.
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

			// The half sizes are reused for the adjust bitmap; the rotation handle that used the
			// earlier values is already drawn.
			iconWidthHalf 	= adjustControls.getWidth()/2;
			iconHeightHalf	= adjustControls.getHeight()/2;

			for(int i=0; i < 10; i++)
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

	/**
	 * Draws text selection rectangles, either as a translucent fill or as an inverted copy of the
	 * page, then the start and end bar handles.
	 */
	private void drawBaseTextMark(Canvas canvas, Resources resource, EvBaseView ebv) {
		Paint mainPaint = null;

		if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false) {
			mainPaint = new Paint();

			// With the bar shown the fill is lighter, alpha 0x4D against 0x7F.
			if (mTextInfo.mIsDrawBar)
				mainPaint.setARGB(0x4D, 0x00, 0x8F, 0xE1);
			else
				mainPaint.setARGB(0x7F, 0x00, 0x8F, 0xE1);
			mainPaint.setStyle( Paint.Style.FILL);
		} else {
			mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG );
			// Inverts RGB and keeps alpha: each channel becomes 255 minus itself, so a pixel of
			// (0x20, 0x80, 0xFF) draws as (0xDF, 0x7F, 0x00). Marked text shows as a negative of
			// the page.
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

			// Rectangles are packed four shorts each as left, top, right, bottom, so rectangle 2
			// sits at indices 8 to 11.
			short sLeft = mTextInfo.mTextRectInfos[i * 4 + 0];
			short sTop = mTextInfo.mTextRectInfos[i * 4 + 1];
			short sRight = mTextInfo.mTextRectInfos[i * 4 + 2];
			short sBottom = mTextInfo.mTextRectInfos[i * 4 + 3];

			if (CMModelDefine.B.USE_TEXTMARK_REVERSE() == false) {
				canvas.drawRect(sLeft, sTop, sRight, sBottom, mainPaint);
			} else {
				Bitmap bm;
				// The view's private bitmap is read and copied under the view's sync object so it
				// cannot change mid-copy.
				synchronized (ebv.mSyncObject) {
					int bRecycle = 0;
					bm = ebv.getPrivateBitmap();
					if( bm != null ) {
						// Clips each mark rectangle to the view bitmap so createBitmap is never
						// asked for pixels outside it.
						final Rect rect = new Rect( 0, 0, bm.getWidth() - 1, bm.getHeight() - 1 );
						if( rect.intersect(sLeft, sTop, sRight, sBottom) ) {
							if( rect.width() > 0 && rect.height() > 0 ) {
								try {
									Bitmap copyBitmap = Bitmap.createBitmap(bm, rect.left, rect.top, rect.width(), rect.height() );
									// createBitmap can hand back the source bitmap itself; the
									// flag stops the view's own bitmap from being recycled below.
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
			// Selected image 1 or 2 means a bar handle is being dragged, so both handles switch to
			// their pressed images.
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
}
