/*
 * Declares six callback interfaces, one per area the engine reports on: shared viewing, editing,
 * Word, slides, sheets and PDF. Being nested in an interface, each is implicitly public and
 * static, and every method is public and abstract. Most methods are void notifications; the ones
 * returning Bitmap take a width and height, and a few Sheet and Viewer methods return a String or
 * int[] instead. A screen implements only the interfaces it needs, but no method has a default
 * body, so a concrete implementer must supply every member of each interface it takes.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;

/** The callbacks the document engine makes to the screens that drive it. */
public interface EvListener {
	/**
	 * Bitmap getters here pair by argument with void On calls: GetThumbnailBitmap and
	 * OnDrawThumbnailBitmap both take a page number, and GetChartThumbnailBitmap and
	 * OnDrawGetChartThumbnail both take an index.
	 */
	interface ViewerListener {
		Bitmap GetBitmap(int w, int h, boolean isNotUsedSmoothRender);
		Bitmap GetChartThumbnailBitmap(int index, int width, int height);
		Bitmap GetPageThumbnailBitmap(int pagenum, int width, int height);
		Bitmap GetPrintBitmap(int w, int h);
		Bitmap GetThumbnailBitmap(int pagenum, int width, int height);
		void OnBFinalDrawBitmap(int nReserved);
		void OnCloseDoc();
		/**
		 * bShowAutomap, like bBookmarkExist and bOk below, is an int rather than a boolean, so an
		 * implementer must compare it against a value instead of testing it directly.
		 */
		void OnDrawBitmap(int nCallId, int bShowAutomap);
		void OnDrawGetChartThumbnail(int index);
		void OnDrawGetPageThumbnail(int page);
		void OnDrawThumbnailBitmap(int pageNum);
		/**
		 * Differs from PdfViewerListener.OnEditCopyCut by the extra result argument; a class
		 * implementing both interfaces gets two overloads, one per signature.
		 */
		void OnEditCopyCut(int caller, int nType, int result, String text, String data, int nMode);
		String OnGetResID(int strId);
		void OnLoadComplete(int bBookmarkExist);
		void OnLoadFail(int errCode);
		void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param);
		void OnPageMove(int arg0, int arg1, int arg2);
		void OnPrintCompleted(int zoomScale);
		void OnPrintMode(String strPrintFile);
		void OnPrintedCount(int nTotalCount);
		void OnProgress(int progress, int param);
		void OnProgressStart(int param);
		void OnSaveDoc(int bOk);
		void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount);
		void OnTerminate();
		void OnTextToSpeachString(String strTTS);
		void OnTotalLoadComplete();
	}

	interface EditorListener {
		void OnBookMarkEditorMode();
		void OnCoreNotify(int nNotifyCode);
		void OnCoreNotify2(int nNotifyCode, int nData);
		void OnEditOrViewMode(int bEditMode, int mode_type);
		void OnFlick(int nRetData);
		void OnHidAction(int eev_hid_action);
		void OnIMEInsertMode();
		void OnInsertFreeformShapes();
		void OnInsertTableMode();
		void OnNewDoc(int bOk);
		void OnPptInsertchart(int nPPTChartStatus);
		void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex);
		void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2);
	}

	interface WordEditorListener {
		Bitmap OnGetRulerbarBitmap(int w, int h);
		void OnPaperLayoutMode();
		void OnRefNote(int nRefType);
		void OnWordCellDeleteMode();
		void OnWordCellInsertMode();
		void OnWordInsertStringMode();
		void OnWordMemoViewMode(String strMemo, int nExistDirection);
		void OnWordMultiSelectCellMode();
		void OnWordOneSelectCellMode();
		void OnWordPageLayout();
	}

	interface PptEditorListener {
		void OnPptDrawSlidesBitmap(int pageNum);
		Bitmap OnPptGetSlidenoteBitmap(int w, int h);
		Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageNum, int w, int h, boolean isHideSlide, String hide_text);
		void OnPptOnDrawSlidenote(int pageNum);
		void OnPptSlideDelete();
		void OnPptSlideMoveNext();
		void OnPptSlideMovePrev();
		void OnPptSlideShowDrawBitmap();
		void OnPptSlideShowEffectEnd(int nSubtype);
		Bitmap OnPptSlideShowGetBitmap(int w, int h);
		void OnPptSlideexInsert();
		void OnPptSlidenoteStart();
	}

	interface SheetEditorListener {
		/**
		 * Three getters sit beside setters: formula text, formula selection and scroll info, the
		 * last set through five ints (value, min, max, size, type) and read back as an int[].
		 */
		int[] OnGetFormulaFieldSelection();
		String OnGetFormulaFieldText();
		int[] OnGetSheetScrollIInfo();
		String OnGetSystemDate(int nYear, int nMonth, int nDay);
		/**
		 * Seconds arrive as a double, unlike the int hour and minute.
		 */
		String OnGetSystemTime(int nHour, int nMin, double dSec);
		void OnSetDataRange(int nRow1, int nCol1, int nRow2, int nCol2);
		void OnSetFormulaFieldSelection(int nStartPos, int nEndPos);
		void OnSetFormulaFieldText(String str);
		void OnSetFormulaSelectionEnabled(int nEnabled);
		void OnSetNameBoxText(String string);
		void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int nScrollType);
		void OnSheetAutoFilterContext(int[] nFilterRange, int[] nIndexRange, int[] nDataRange, int[] nStartRange);
		void OnSheetAutoFilterIndexCellRect(int[] nRect);
		/**
		 * Takes parallel arrays of titles, fixed flags and checked flags together with nItemCount,
		 * while OnSheetAutoFilterMenuEx carries the menu as one EV.SHEET_AUTOFILTER_MENU_INFO
		 * struct.
		 */
		void OnSheetAutoFilterMenu(int nFocusIndex, String[] aItemTitle, boolean[] aIsFixedInfo, boolean[] aIsCheckedInfo, int nItemCount, int[] aCellPositionInfo);
		void OnSheetAutoFilterMenuEx(EV.SHEET_AUTOFILTER_MENU_INFO sAutofilterMenuInfo);
		void OnSheetAutoFilterStartStateCallBack(int nStart);
		void OnSheetAutoFilterStatusChanged(int nAutoFilterResult);
		void OnSheetChart(int nStatus);
		void OnSheetCircularReferenceWarning();
		void OnSheetDynamicLoading(int progress);
		void OnSheetEdit(int nEdit, int nResult);
		void OnSheetEditBlock();
		void OnSheetFocus();
		void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect);
		void OnSheetFunction(int nStatus, int nError, int nErrorCode);
		void OnSheetInputField(int nResult, int nInputFieldResult);
		void OnSheetMemoNavigate(int nStatus);
		void OnSheetPartialLoad(int nLoadPage);
		void OnSheetPivotTableInDocument(boolean bInDocument, boolean bInCurrentSheet, int nSheetIndex);
		void OnSheetProtection(int nResult);
		void OnSheetSort(int nResult);
	}

	interface PdfViewerListener {
		void OnEditCopyCut(int caller, int nType, String text, String data, int nMode);
		void OnPDFGotoLocation(int nPageNum);
		void OnPDFHyperLink(String hyperlink, int x, int y, int cx, int cy);
		void OnPDFIdleStatus();
		void OnPDFPageRendered(int nPageNum);
		void OnReceiveAnnot();
		/**
		 * The OnReceive Annot pair passes strString before the rectangle and has no fillColor,
		 * while the OnSet Annot methods below pass the rectangle first and add fillColor, so
		 * arguments must be matched by position for each method.
		 */
		void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness);
		void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness);
		/**
		 * The selection rectangle is in ints here, whereas the annotation rectangles elsewhere in
		 * this interface are floats.
		 */
		void OnSelectAnnots(int left, int top, int right, int bottom);
		void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnSetNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnSetPrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnSingleTap(int posX, int posY);
		void printAnnot();
	}
}
