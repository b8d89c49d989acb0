/*
 * Hands out two kinds of objects: the configuration, quick style and sheet info are single
 * instances created with the holder and returned by reference, so every caller reads and writes
 * the same object, while every other getter builds a new item on each call. The nested types are
 * plain public-field structs. Their nested structs, points and fixed-size arrays are created with
 * each instance, so a caller can write into them without allocating first. Fields of a fresh
 * struct hold Java defaults: zero, false or null.
 */
package com.privenex.office.evengine;

import android.graphics.Point;

/**
 * The document engine's value structs, and the holder object EvInterface.EV() hands out: it keeps
 * the engine's current configuration, quick style and sheet info (which IGetSheetInfo refills), and
 * makes the items callers fill and hand back.
 */
public class EV {
	/**
	 * Final and created once, so a change made through getConfigInfo, getShapeQuickStyleInfo or
	 * getSheetInfo stays visible to every later caller of the same holder.
	 */
	private final CONFIG_INFO mConfigInfo = new CONFIG_INFO();
	private final SHAPE_QUICK_STYLE mShapeQuickStyle = new SHAPE_QUICK_STYLE();
	private final SHEET_INFO mSheetInfo = new SHEET_INFO();

	/**
	 * Each call returns a separate instance, so two callers never share or overwrite each other's
	 * item.
	 */
	public BOOK_CLIP getBookClip() {
		return new BOOK_CLIP();
	}

	public CONFIG_INFO getConfigInfo() {
		return mConfigInfo;
	}

	public PAPER_INFO getPaperInfo() {
		return new PAPER_INFO();
	}

	public PDF_ANNOT_ITEM getPdfAnnotationListItem() {
		return new PDF_ANNOT_ITEM();
	}

	public PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem() {
		return new PDF_BOOKMARK_LIST_ITEM();
	}

	public RANGE getRange() {
		return new RANGE();
	}

	public SHAPE_QUICK_STYLE getShapeQuickStyleInfo() {
		return mShapeQuickStyle;
	}

	public SHEET_AUTOFILTER_CONTEXT getSheetAutoFilterContext() {
		return new SHEET_AUTOFILTER_CONTEXT();
	}

	public SHEET_INFO getSheetInfo() {
		return mSheetInfo;
	}

	/**
	 * Fills every slot with its own OBJECT_POINT, so points(10) gives ten distinct non-null
	 * elements rather than an array of nulls; n of 0 gives an empty array.
	 */
	static OBJECT_POINT[] points(int n) {
		OBJECT_POINT[] a = new OBJECT_POINT[n];
		for (int i = 0; i < n; i++)
			a[i] = new OBJECT_POINT();
		return a;
	}

	/**
	 * Same as points, for plain Point elements.
	 */
	static Point[] points2(int n) {
		Point[] a = new Point[n];
		for (int i = 0; i < n; i++)
			a[i] = new Point();
		return a;
	}

	public static class BOOK_CLIP {
		public String szClipName;
		public String szFilePath;
	}

	public static class BWP_CHART {
		public boolean bExistHideCell;
		public boolean bPlotVisOnly;
		public int nBarType;
		public int nChartType;
		public int nDimension;
		public int nSerialCnt;
	}

	public static class BWP_GRAP_ATTR_INFO {
		public int bReplacementAllowed;
		public int eObjectType;
		public int nFillColor;
		public int nShapeStyle;
		public int nShapeType;
	}

	public static class BWP_OP_INFO {
		public int nCaretMode;
		public int nStatusOP;
	}

	public static class CARET_INFO {
		public int bCaret;
		public int nDirection;
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
	}

	public static class CARET_POS {
		public int nColPos;
		public int nParaPos;
	}

	public static class CONFIG_INFO {
		public int nCurPage;
		public int nFitToWidthZoomValue;
		public int nMaxZoom;
		public int nMinZoom;
		public int nReflowState;
		public int nTotalPages;
		public int nZoomRatio;
	}

	/**
	 * Capacities are fixed when the struct is made: 10 adjust-handle points, 10 animation orders,
	 * 10 connection points, 2 object points and 6 smart guides (start, end and type arrays each),
	 * whatever the count fields beside them hold.
	 */
	public static class EDITOR_OBJECT_POINTARRAY {
		public int bClipEnable;
		public Point clipEnd = new Point();
		public Point clipStart = new Point();
		public int nAdjustHandleCnt;
		public int nAnimationOrderCnt;
		public int nConnectionPointCnt;
		public int nIsLineEndPointLock;
		public int nIsLineStartPointLock;
		public int nMultiObj;
		public int nObjPointCnt;
		public int nSmartGuidesCnt;
		public OBJECT_POINT[] ptAdjustHandlePoint = points(10);
		/**
		 * Animation orders are plain ints, so this array needs no element creation.
		 */
		public int[] ptAnimationOrder = new int[10];
		public OBJECT_POINT[] ptConnectionPoint = points(10);
		public OBJECT_POINT[] ptObjPoint = points(2);
		public EDIT_OBJECT_RANGE ptObjRange = new EDIT_OBJECT_RANGE();
		public Point[] ptSmartGuidesEnd = points2(6);
		public Point[] ptSmartGuidesStart = points2(6);
		public int[] ptSmartGuidesType = new int[6];

		/**
		 * Flags here mix Java booleans with int fields named like flags, which hold numbers rather
		 * than true or false; every Point is pre-created so its x and y can be set directly.
		 */
		public static class EDIT_OBJECT_RANGE {
			public boolean b2007DocxVML;
			public boolean b3D;
			public boolean b3DBevel;
			public boolean bDML;
			public int bGroupEnabled;
			public int bPureImage;
			public int bRotationEnabled;
			public boolean bSupport3D;
			public boolean bSupport3DBevel;
			public int eEditing;
			public Point editingEndPoint = new Point();
			public Point editingStartPoint = new Point();
			public int endMarkDirection;
			public Point endPoint = new Point();
			public int nEditingAngle;
			public int nMarkingRectCount;
			public int nObjectEditInfo;
			public int nObjectType;
			public int nRotateAngle;
			public Point sObjectSize = new Point();
			public int startMarkDirection;
			public Point startPoint = new Point();
			public Point startPointFromPage = new Point();
		}
	}

	public static class FONT_INFO {
		public int nFColor;
		public int nFSize;
		public int nFontAtt;
		public String szFontName;
	}

	public static class FRAME_DETECTION_AREA {
		public double m_dDeviceDIP;
		public int m_nAdjustHandleDetectionMargin;
		public int m_nCtrlBoxMargin;
		public int m_nFrameDetectionMargin;
		public int m_nRotCtrlBoxHeight;
		public int m_nSheetDetectionMargin;
		public int m_nVMLShapeHandlePosMargin;
	}

	public static class GUI_BORDER_EVENT {
		public int nStyleID;
	}

	public static class GUI_SHEET_ALL_CHART_EVENT {
		public boolean bExternData;
		public boolean bPlotVisOnly;
		public int nChartStyle;
		public int nLegend;
		public int nMainType;
		public int nSeriesIn;
		public int nSubType;
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
		/**
		 * Each chart event gets its own RANGE, not one shared with other structs.
		 */
		public RANGE tRange = new RANGE();
	}

	public static class GUI_SHEET_CHART_TITLEINFO_EVENT {
		public boolean bShowChartBorder;
		public boolean bShowPlotBorder;
		public boolean bShowTitle;
		public int nChart;
		public int nChartStyle;
	}

	public static class HeaderFooterOption {
		public boolean a_diffFirstPage;
		public boolean a_diffOddEvenPages;
		public int a_linkToPrevFooter;
		public int a_linkToPrevHeader;
	}

	public static class HYPERLINK_INFO {
		public int bAutoHyper;
		public int bUse;
		public String szHyperLink;
		public String szHyperText;
	}

	public static class MEMO_CMD_DATA {
		public boolean bShow;
		public int nMemoId;
		public String strMemo;

		/**
		 * Restores exactly the values of a newly created instance, so a cleared item matches a
		 * fresh one field by field.
		 */
		public void clear() {
			bShow = false;
			nMemoId = 0;
			strMemo = null;
		}
	}

	public static class OBJECT_POINT {
		public int nObjectType;
		/**
		 * Created with the struct, so point is non-null until something assigns over it.
		 */
		public Point point = new Point();
	}

	public static class PAGE_DISPLAY_INFO {
		public int nPageFooterBoundaryHeight;
		public int nPageHeaderBoundaryHeight;
		public int nPageHeight;
		public int nPageNum;
		public int nPageWidth;
		public int nScreenPagePosX;
		public int nScreenPagePosY;

		/**
		 * Requires page number, width and height all above zero; a fresh instance, all zeros, is
		 * invalid, and so is one with page 3 and width 0.
		 */
		public boolean isValidInfo() {
			return nPageNum > 0 && nPageWidth > 0 && nPageHeight > 0;
		}
	}

	public static class PAPER_INFO {
		public int a_Bottom;
		public int a_Column;
		public int a_Left;
		public int a_MarginType;
		public int a_OrientationType;
		public int a_Right;
		public int a_SizeType;
		public int a_Top;
		public int a_bAllPage;
	}

	public static class PDF_ANNOT_ITEM {
		public int AnnotItem;
		public int nType;
		public int nPageNum;
		public String pText;
	}

	public static class PDF_BOOKMARK_LIST_ITEM {
		/**
		 * Held as a long, unlike the int fields of the other structs.
		 */
		public long item;
		public String szTitle;
		public String szUrl;
		public int nBookmarkType;
		public boolean bHasChild;
	}

	public static class PROPERTIES {
		public int byPageEdgeWidth;
		public int dwBgColor;
		public int dwEdgeColor;
		public int dwOutlineColor;
		public int nMakeThumbnailPages;
	}

	public static class RANGE {
		public int nBottom;
		public int nCol1;
		public int nCol2;
		public int nLeft;
		public int nRight;
		public int nRow1;
		public int nRow2;
		public int nTop;
	}

	public static class SCREEN_INFO {
		public int nWidth;
		public int nX;
		public int nY;
	}

	public static class SCROLLINFO_EDITOR {
		public int nCurPosX;
		public int nCurPosY;
		public int nHeight;
		public int nWidth;
	}

	public static class SECTION_INFO {
		public boolean bSectionEvenPage;
		public boolean bSectionFirstPage;
		public boolean bSectionOddPage;
		public int nSectionNum;
		public int nTotalSectionNum;
	}

	public static class SET_PARAATT_INFO {
		public int nHAlignType;
		public int nVAlignType;
	}

	public static class SHAPE_3D_FORMAT {
		public int nBackDepth;
		public int nBevelTopType;
	}

	public static class SHAPE_3D_ROTATION {
		public int nPreset;
		public int nXRotation;
		public int nYRotation;
		public int nZRotation;
	}

	public static class SHAPE_CROPPING {
		public int nCropSelector;
		public int nShape;
	}

	public static class SHAPE_FILL {
		public int nFillSelector;
		public int nPictureTransparency;
		public int nSolidColor;
		public int nSolidTransparency;
	}

	public static class SHAPE_GLOW {
		public int nColor;
		public int nPreset;
		public int nSize;
		public int nTransparency;
	}

	public static class SHAPE_LINE_ARROW {
		public int nBeginSize;
		public int nBeginType;
		public int nEndSize;
		public int nEndType;
	}

	public static class SHAPE_LINE_COLOR {
		public int nLineColorSelector;
		public int nSolidColor;
		public int nSolidTransparency;
	}

	public static class SHAPE_LINE_STYLE {
		public int nCompoundType;
		public int nDashType;
		public int nWidth;
		/**
		 * The arrow settings are created with each line style, so stArrow can be filled without
		 * allocating.
		 */
		public SHAPE_LINE_ARROW stArrow = new SHAPE_LINE_ARROW();
	}

	public static class SHAPE_PICTURE_CORRECTION {
		public int nBrightness;
		public int nContrast;
	}

	public static class SHAPE_QUICK_STYLE {
		public int nLinePreset;
		public int nPicturePreset;
		public int nQuickStyleFrameType;
		public int nShapePreset;
	}

	public static class SHAPE_REFLECTION {
		public int nBlur;
		public int nDistance;
		public int nPreset;
		public int nSize;
		public int nTransparency;
	}

	public static class SHAPE_SHADOW {
		public int nPreset;
	}

	public static class SHAPE_SIZE {
		public boolean bFlip;
		public boolean bMirror;
		public int nHeight;
		public int nRotation;
		public int nRotationPreset;
		public int nWidth;
	}

	public static class SHEET_AUTOFILTER_CONTEXT {
		/**
		 * Four separate RANGE objects, so changing one range never changes another.
		 */
		public RANGE tDataRange = new RANGE();
		public RANGE tFilterRange = new RANGE();
		public RANGE tIndexRange = new RANGE();
		public RANGE tStartRange = new RANGE();
	}

	public static class SHEET_AUTOFILTER_MENU_INFO {
		/**
		 * Unlike the other arrays in this class, these start null and must be assigned before use;
		 * nItemCount is a separate field, not derived from their lengths.
		 */
		public int[] aCellPositionInfo;
		public boolean[] aIsCheckedInfo;
		public boolean[] aIsFixedInfo;
		public String[] aItemTitle;
		public int nFocusIndex;
		public int nItemCount;
	}

	public static class SHEET_CELL_INFO {
		/**
		 * The error info and three ranges are created with each cell info, so two instances share
		 * none of them unless a field is reassigned.
		 */
		public SHEET_FORMULA_ERR_INFO oFormulaErrInfo = new SHEET_FORMULA_ERR_INFO();
		public RANGE tActiveRange = new RANGE();
		public RANGE tEditTextRange = new RANGE();
		public RANGE tSelectedRange = new RANGE();
		public int wColWidth;
		public int wRowHeight;
	}

	public static class SHEET_CF_INFO {
		/**
		 * Declared float, so it can hold a fractional value.
		 */
		public float nAverageValue;
		public int nRuleType;
		public RANGE tCFRuleRange = new RANGE();
	}

	public static class SHEET_FORMAT_INFO {
		public int bBold;
		public int bItalic;
		public int bSeparate;
		public int bStrikeout;
		public int bUnderLine;
		public int dwCellType;
		public int dwFillColor;
		public int dwFontColor;
		public int nFontSize;
		public String szFontName;
		public int wAccounting;
		public int wCurrency;
		public int wDate;
		public int wDecimalPlaces;
		public int wFormat;
		public int wFraction;
		public int wHorizontalAlignment;
		public int wNegative;
		public int wTime;
		public int wVerticalAlignment;
	}

	public static class SHEET_FORMULA_ERR_INFO {
		public int nErrorType;
		public RANGE tIndicatorPos = new RANGE();
	}

	public static class SHEET_HYPERLINK_INFO {
		public int nType;
		public String szHyperLink;
		public String szHyperText;
	}

	/**
	 * getSheetInfo returns the holder's single instance, so values refilled into it replace
	 * whatever a caller read earlier.
	 */
	public static class SHEET_INFO {
		public int bArabic;
		public int bFreeze;
		public int bProtectSheet;
		public String szSheetName;
	}

	public static class SLIDE_ANIMATION_INFO {
		public String szFrameId;
		public int nEffectType;
		public int nOrder;
	}

	public static class SLIDE_TRANSITION_INFO {
		public int nEffectType;
		public int bAdvClick;
		public int bAdvTime;
		public int nAdvTime;
	}

	public static class SUMMARY_DATA {
		public int nPage;
		public int nWords;
		public String szAuthor;
		public String szModifiedBy;
		public String szTitle;
	}

	/**
	 * The guide coordinates are floats, unlike the int positions used elsewhere in this class.
	 */
	public static class TABLE_GUIDES {
		public float a_col_bottom;
		public float a_col_left;
		public float a_col_right;
		public float a_col_top;
		public float a_row_bottom;
		public float a_row_left;
		public float a_row_right;
		public float a_row_top;
	}

	public static class TABLE_STYLE_INFO {
		public int nID;
		public int nOption;
	}
}
