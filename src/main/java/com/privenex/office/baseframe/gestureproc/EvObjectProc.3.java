package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * Draws the editing overlay for the current object (selection frame, handles, caret and sheet
 * formula marks) on top of the document view.
 */
public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS {
	
	private OBJECT_INFO			mObjectInfo 	= null;	
	private OBJECT_RECT_INFO	mRectInfo 		= null;	
	private OBJECT_MULTI_INFO	mMultiInfo 		= null;	

	private View				mView 			= null;
	EvBaseViewerActivity		mActivity		= null;
	public EvBaseGestureProc	mGestureProc 	= null;
	private int					mDocType		= 4;
	private boolean				mIsCaretDisplay	= false;

	private int[] 			mSheetAutofilterInfo = null;
	private int[] 			mSheetFormulaRangeInfo = null;
	private int[] 			mSheetFormulaCursorRangeInfo = null;
	private int[] 			mSheetFormulaErrInfoRect = null;

	/**
	 * Returns without drawing in reflow text mode when either status bit is set, and in
	 * drawing-tool mode. Cases 6 and 7 still draw when only the cursor is being redrawn.
	 */
	public void drawObjectProc(Canvas canvas, EvBaseView ebv )
	{
		if(mActivity instanceof WordEditorActivity)
		{
			WordEditorActivity o_worEditorActivity = (WordEditorActivity)mActivity;
			if(o_worEditorActivity.getReflowText())
			{
				// Both bits are read from a fresh engine query. Either one being set is enough to
				// skip the whole overlay.
				if((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x4000000) == 0x4000000  ||
						(EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x8000000) == 0x8000000)
					return;
			}
		}
		
		// For doc type 3, video info is reset before each draw.
		if(mDocType == 3)initVideoInfo(0);
		
		MainActionBar mab = mActivity.getMainActionBar();
		if ( mab != null && mab.getDrawMode() == 1 ) return;	//DarwingToolBar Draw Mode일때는 Object들을 Draw하지 않는다.		

		// 객체가 바깥으로 나가지 않도록 Clipping 영역 설정
		Rect saveClipRect = null;
		// Keeps the previous clip bounds so they can be applied again after the object and caret
		// are drawn.
		if ( mObjectInfo.bClipEnable )
		{
			saveClipRect = canvas.getClipBounds();
			canvas.clipRect( mObjectInfo.clipStartPoint.x, mObjectInfo.clipStartPoint.y, mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y );
		}
		
		final Resources resources = mView.getResources();
		final boolean bCursorOnly = ebv.mIsCursorDraw;
		if( mGestureProc.getActionMode() == 1 && mActivity.getDocType() == 2 )
		{
			if(mSheetAutofilterInfo != null )
			{
			}
		}
		else
		{
			//DocMaster Spec 1. 그려야할 객체 정보를 얻어온다.
			int baseType = mObjectInfo.mBaseType;
			//DocMaster Spec 2. 객체에 따른 처리를 수행한다.
			switch( baseType )
			{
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
			// The caret is drawn after the object so it stays visible above the selection fill. It
			// needs the office view to have focus.
			if(mIsCaretDisplay && mActivity.getIsOfficeFocused())
			{
				drawCaret(canvas, resources);
			}
			if(saveClipRect!=null)
			{
				canvas.clipRect(saveClipRect);
			}
			if( mSheetFormulaCursorRangeInfo != null && mSheetFormulaRangeInfo != null )
			{
				if( getSheetFormulaRangeCount() > 0 )
				{
					// This cast assumes both formula arrays are only set while a
					// SheetEditorActivity is active. Any other activity would throw
					// ClassCastException here.
					SheetEditorActivity sSheetEditorActivity = (SheetEditorActivity)mActivity;
					if( sSheetEditorActivity.IsSelectionFunctionMode() == true || sSheetEditorActivity.IsEditTextMode() == true )
						drawSheetFormulaCursorRange(canvas, resources);
				}
			}
			if( mSheetFormulaErrInfoRect != null && mActivity.IsViewerMode() == false )
			{
				if( getSheetFormulaErrInfoType() > 0 )
				{
					drawSheetFormulaErrInfo(canvas, resources);
				}
			}
		}
	}

	/**
	 * Draws a frame and four corner handles for each of the first nObjectCount items. mMultiItems
	 * must hold at least that many entries.
	 */
	private void drawInfraPenMulti(Canvas canvas, Resources resources )
	{
		for ( int i=0; i<mMultiInfo.nObjectCount; i++ )
		{
			int nObjectType = mMultiInfo.mMultiItems[i].mObjectType;
			Point startPoint;
			Point endPoint;
			
			// While editing, the item's edit points are drawn instead of its range points.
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
		
			// The four corners come from two points. For start (10,20) and end (110,80), rightTop
			// is (110,20) and leftBottom is (10,80).
			PointF leftTop = new PointF( startPoint.x, startPoint.y );
			PointF rightTop = new PointF( endPoint.x, startPoint.y );
			PointF rightBottom = new PointF( endPoint.x, endPoint.y );
			PointF leftBottom = new PointF( startPoint.x, endPoint.y );
			
			/// 베이스 사각형 그리기 (잉크펜 객체일 경우 배경이 칠해지고 실선이 그어짐)
			if ( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
			{
				Paint border = new Paint();
				border.setStyle( Paint.Style.FILL );
				
				// Type 5 gets a slightly stronger fill: alpha 0x40 (about 25%) against 0x30 (about
				// 19%).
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
				// The white 3dp stroke is drawn first and the blue 2dp stroke over it, leaving a
				// 0.5dp white edge on each side. Swapping the order hides the white.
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
			// Half the icon size centres each handle on its corner. A 40x40 icon is drawn 20px up
			// and 20px left of the corner.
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

			
			// Both bitmaps are decoded again in every iteration, so each must be recycled here
			// before the next decode.
			ctrlBitmap.recycle();
			pressedBitmap.recycle();
		}
	}

}
