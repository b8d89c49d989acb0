package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;

import java.util.Arrays;

/**
 * Holds the selection state of the current edit object, such as ranges, handles, text and cell
 * rectangles, and draws overlays for it.
 */
public class EvObjectProc implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_CARET_DIRECTION_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, E.EV_VIDEO_STATUS {

	private OBJECT_INFO	mObjectInfo = null;
	private OBJECT_RECT_INFO mRectInfo = null;

	private View	mView = null;
	
	/**
	 * Draws a vertical column of animation-order badges beside the selected object. Badges stop at
	 * the object's bottom edge.
	 */
	public void drawAppliedAnimationCount(Canvas canvas, Resources resources)  {
		// A count of -1, the initial and reset value, or 0 draws nothing.
		if(mRectInfo.nAnimationOrderCnt > 0) {
			
			Bitmap AnimtionNormalBitmap = BitmapFactory.decodeResource(resources, mRectInfo.AnimtionOrderNomal);
			Bitmap AnimtionAddBitmap = BitmapFactory.decodeResource(resources, mRectInfo.AnimtionOrderAdd);
			
			Paint	paint2 = new Paint();

			int[]	ntemp = new int[OBJECT_RECT_INFO.MAX_ADJUSTHANDLE_ARRSIZE];

			int nMargine = (int)Utils.dipToPx(mView.getContext(), 11);
			// The badge column sits to the left of the object's left edge: 12.5dp plus one bitmap
			// width.
			int nBarX = mRectInfo.startRangePoint.x- (int)Utils.dipToPx(mView.getContext(), 12.5f) - AnimtionNormalBitmap.getWidth();
			// Vertical stride between badges: one bitmap height plus an 11dp gap.
			int nBarY = AnimtionNormalBitmap.getHeight () +nMargine;
			
			int nText = (int)Utils.dipToPx (mView.getContext(), 12.0f);
			
			Rect rt = new Rect();
			
			paint2.setTextSize (nText);
			paint2.setTextAlign (Paint.Align.CENTER);
			paint2.setColor(0xFF282828);
			
			// Only the first character, "1", is measured. Half its height is added to the badge's
			// centre line to centre the digits vertically.
			paint2.getTextBounds("1234567890", 0, 1, rt);
		
			int rMargine = (rt.bottom - rt.top)/2;

			for ( int i = 0 ; i < mRectInfo.nAnimationOrderCnt ; i ++ ) {
				// Counts how often each order value occurs. Every order value must lie in 0..9,
				// the size of ntemp, or this indexing throws.
				ntemp[mRectInfo.ptAnimationOrder[i]]++;				
			}
			
			for ( int i = 0 ; i < mRectInfo.nAnimationOrderCnt ; i ++ ) {
				
				// Stop when the next badge's bottom, (i+1)*nBarY - nMargine, would pass the
				// object's height. The "add" bitmap then goes in the previous slot (i-1) and the
				// loop ends. Example: bitmap height 30 and margin 11 give nBarY 41. With a height
				// of 100, i=2 gives 112 > 100, so the last badge sits 41px below the top.
				if( ((i + 1) * (nBarY) - ( nMargine )) > (mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y )) {
					canvas.drawBitmap (AnimtionAddBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * (i-1), null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * (i-1) + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
					break;
				}
				
				// An order value shared by several entries is drawn with the "add" bitmap. A value
				// that occurs once is drawn with the normal one.
				if ( ntemp[mRectInfo.ptAnimationOrder[i]] > 1 ) {
					canvas.drawBitmap (AnimtionAddBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * i, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i+1]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * i + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
				} else if ( ntemp[mRectInfo.ptAnimationOrder[i]] == 1 ) {
					canvas.drawBitmap (AnimtionNormalBitmap, nBarX, mRectInfo.startRangePoint.y + (nBarY) * i, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i+1]), nBarX + AnimtionNormalBitmap.getWidth()/2, mRectInfo.startRangePoint.y + (nBarY) * i + AnimtionNormalBitmap.getHeight()/2 + rMargine, paint2);
				}
			}
			
			// Both bitmaps are decoded on every call and used only here, so they are freed at
			// once.
			AnimtionNormalBitmap.recycle();
			AnimtionAddBitmap.recycle();
		}
	}
	
	
	public void drawViewerVideo(Canvas canvas)
	{
		// Only base type 2 draws anything. All other base types leave the canvas untouched.
		switch (mObjectInfo.mBaseType) {
		case 2 :
			drawBaseRectAngle(canvas, mView.getResources());
			break;
		default :
			break;
		}
	}
	
	public class    OBJECT_CARET_INFO     {
		public Point	iconSize	= new Point(0, 0);
		public Rect		barRect = new Rect(0, 0, 0, 0);
		public Rect		indicatorRect = new Rect(0, 0, 0, 0);
		
		public int		normalId;
		public int		pressedId;

		public OBJECT_CARET_INFO() {
			normalId = R.drawable.touch_txtselection_center_bottom_normal;
			pressedId = R.drawable.touch_txtselection_center_bottom_pressed;	
		}

		/**
		 * iconSize is kept across a reset. Only the rectangles and drawable ids are restored.
		 */
		public void SetInit() {
			barRect.set(0, 0, 0, 0);
			indicatorRect.set(0, 0, 0, 0);
			
			normalId = R.drawable.touch_txtselection_center_bottom_normal;
			pressedId = R.drawable.touch_txtselection_center_bottom_pressed;
		}
	}
	
	private class OBJECT_LINE_INFO {
		public static final int		MAX_ADJUSTHANDLE_ARRSIZE = 10;

		public Point	startPoint = new Point(0, 0);
		public Point	endPoint = new Point(0, 0);
		public Point	startEditingPoint = new Point(0, 0);
		public Point	endEditingPoint = new Point(0, 0);
		public int		rotateAngle = 0;
		public int		pointImageSize = 35;
		
		/**
		 * A value of -1 marks the counts and lock flags as unset until they are filled.
		 */
		public int		nAdjustHandleCnt = -1;
		public int		nSmartGuidesCnt = -1;
		
		public int		nConnectionPointCnt = -1;
		
		public int		nIsLineStartPointLock = -1;
		public int		nIsLineEndPointLock = -1;
		
		public int      nOldLockCount = 0;
		
		/**
		 * Every slot is created in the constructor, so elements are never null. Counts say how
		 * many are in use.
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
		 * Layout of the 13 ints: type; range start x,y; range end x,y; edit start x,y; edit end
		 * x,y; rotate angle; edit rotate angle; rotation flag; group flag. mObjectEditInfo is not
		 * filled here. The assert runs only when assertions are enabled. A shorter array throws,
		 * and extra entries are ignored.
		 */
		public void setData(int[] pointarray ) {
			
			assert ( pointarray.length == 13 );
			
		int i = 0;
			
			mObjectType = pointarray[i++];
			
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
		public final int	MAX_OBJECT_MULTIITEM_INFO = 30;
		
		public int nObjectCount = 0;
		/**
		 * All 30 entries are created up front, so setData can write into any valid index.
		 */
		public OBJECT_MULTIITEM_INFO[] mMultiItems = new OBJECT_MULTIITEM_INFO[MAX_OBJECT_MULTIITEM_INFO];
		public int eEditing = 0;

		public OBJECT_MULTI_INFO() {
			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO ; i++ ) {
				mMultiItems[i] = new OBJECT_MULTIITEM_INFO(); 
			}
		}

		/**
		 * All 30 slots are reset, not only the first nObjectCount.
		 */
		public void SetInit() {
			nObjectCount = 0;
			eEditing = 0;
			
			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO ; i++ ) {
				mMultiItems[i].SetInit();
			}
		}
		
		/**
		 * An index outside 0..29 is ignored silently.
		 */
		public void setData( int index, int[] pointarry ) {
			if ( index < 0 || index >= MAX_OBJECT_MULTIITEM_INFO)
				return;
			
			mMultiItems[index].setData(pointarry);
		}
		
		/**
		 * True if any of the first nObjectCount items allows rotation. An empty selection gives
		 * false.
		 */
		public boolean isRotatable() {
			for( int i = 0; i < nObjectCount ; i++) {
				if( mMultiItems[i].bRotationEnabled != 0)
					return true;
			}
			
			return false;
		}

		/**
		 * Grouping needs at least two items, every one group-enabled and none of type 4. Zero or
		 * one item gives false.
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
	
		/**
		 * Ten slots. The Korean note says the eight resize handles and the rotation handle are
		 * stored here.
		 */
		public Point[]  ptControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];									// 8개의 조절점 and  rotation
				
		/**
		 * A count of -1 means "not set". The matching arrays are valid only up to a non-negative
		 * count.
		 */
		public int		nSmartGuidesCnt = -1;
		public int[]	ptSmartGuidesType = new int [MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesStart = new Point[MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesEnd = new Point[MAX_SMART_GUIDES];
		
		public int		nAdjustHandleCnt = -1;
		public int		nAnimationOrderCnt = -1;
		public Point[]	ptAdjustControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];
		public int[]	ptAnimationOrder = new int[MAX_ADJUSTHANDLE_ARRSIZE];
		
		/**
		 * Handle ids start at 1. The value 0 is not used for any handle.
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
		 * Only the counts go back to -1. ptAdjustControls, the smart-guide arrays and
		 * ptAnimationOrder keep their old contents, so readers must rely on the counts.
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
		 * Four shorts per text rectangle, so 300 rectangles take 1200 entries. nTextRectCount says
		 * how many are valid.
		 */
		public short[] mTextRectInfos = new short[MAX_OBJECT_TEXTRECT_COUNT*4];
		public Rect startImageRect = new Rect(0, 0, 0, 0);
		public Rect endImageRect = new Rect(0, 0, 0, 0);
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

		/**
		 * iconSize and barWidth are kept. mIsDrawBar returns to true, its initial value.
		 */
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
		 * Four shorts per cell rectangle, so 600 rectangles take 2400 entries.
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
		
		public int		eEditing = 0;									// 현재 오브젝트의 편집 가능 상태를 저장
		
		/**
		 * The clip points and bClipEnable are not touched by this reset.
		 */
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
