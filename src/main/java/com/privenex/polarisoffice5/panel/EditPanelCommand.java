/*
 * Applies text, paragraph, table, object, chart and shape-format edits from an editing panel to
 * the document engine reached through the activity's `mEvInterface`. Every engine call first
 * creates that interface on the activity if it is still null, so later calls reuse it. Shape edits
 * follow one cycle: fetch a `Hashtable` of shape structs for a selector, change the struct stored
 * under that selector's key, put it back, then hand the whole table to
 * `EvShapeInterfaceUtil.setShapeInfo`. Many setters pass a boolean to the engine computed by
 * `IsUndoCondition`, which compares the incoming command code with the last one stored in `mCmd`.
 */
package com.privenex.polarisoffice5.panel;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

/**
 * Maps panel command codes to engine calls. Its only state is the owning activity and the last
 * command code recorded by `IsUndoCondition`.
 */
public class EditPanelCommand 
implements E.EV_SHAPE_EFFECT_MASK, E.EV_SHAPE_FILL_SELECTOR, 
E.EV_SHAPE_LINE_COLOR_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR, 
E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_3DROTATION_PRESET,
E.EV_SHAPE_CROPPING_SELECTOR
{

	/**
	 * When this is null, every setter returns without doing anything, and `GetShapeShapeOpacity`
	 * returns 0.
	 */
	private EvBaseViewerActivity mActivity = null;	
	/**
	 * Holds the last command code passed to `IsUndoCondition`. The value -1 means no code has been
	 * recorded since construction or `Reset`.
	 */
	int mCmd;
	
	public EditPanelCommand( EvBaseViewerActivity activity )
	{
		mActivity = activity;
		mCmd = -1;
	}
	
	/**
	 * After this call, the next `IsUndoCondition` returns true for any code other than -1, so the
	 * following edit is flagged as a fresh command.
	 */
	public void Reset() { mCmd = -1; }
	
	/**
	 * Always passes true as the final engine flag and never reads or updates `mCmd`. `a_nWidth`
	 * and `a_nHeight` are only logged; the engine receives 0 for both.
	 */
	public void SetFontNewCmd( int newCmd, String a_pszFont, int a_nFSize, int a_nUNum,
			int a_nMaskAtt, int a_nFontAtt, int a_nFColor, int a_nBColor,
			int a_nUColor, int a_nWidth, int a_nHeight )
	{
		CMLog.d("#####","[SetFontNewCmd]:\n" + 
				"a_nFSize:" + a_nFSize + "\n" +
				"a_nUNum:" + a_nUNum + "\n" +
				"a_nMaskAtt:" + a_nMaskAtt + "\n" +
				"a_nFontAtt:" + a_nFontAtt + "\n" +
				"a_nFColor:" + a_nFColor + "\n" +
				"a_nBColor:" + a_nBColor + "\n" +
				"a_nUColor:" + a_nUColor + "\n" +
				"a_nWidth:" + a_nWidth + "\n" +
				"a_nHeight:" + a_nHeight );
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				// Creates the engine interface on first use and caches it on the activity, so
				// every later setter, in this class or elsewhere, reuses the same instance.
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			mActivity.mEvInterface.ISetFontAttribute( a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt, a_nFColor, a_nBColor, a_nUColor, 0, 0, true );
		}
	}
	
	/**
	 * Same engine call as `SetFontNewCmd`, but the final flag comes from `IsUndoCondition`. It is
	 * true on the first call with a given code and false on direct repeats of that code.
	 */
	public void SetFont( int newCmd, String a_pszFont, int a_nFSize, int a_nUNum, 
			int a_nMaskAtt, int a_nFontAtt, int a_nFColor, int a_nBColor, int a_nUColor,
			int a_nWidth, int a_nHeight )
	{
		CMLog.d("#####","[SetFont]:\n" + 
				"a_nFSize:" + a_nFSize + "\n" +
				"a_nUNum:" + a_nUNum + "\n" +
				"a_nMaskAtt:" + a_nMaskAtt + "\n" +
				"a_nFontAtt:" + a_nFontAtt + "\n" +
				"a_nFColor:" + a_nFColor + "\n" +
				"a_nBColor:" + a_nBColor + "\n" +
				"a_nUColor:" + a_nUColor + "\n" +
				"a_nWidth:" + a_nWidth + "\n" +
				"a_nHeight:" + a_nHeight );
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			// Example: with `mCmd` at -1, two calls of `SetFont(4, ...)` pass true then false; a
			// later `SetFont(5, ...)` passes true again.
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.ISetFontAttribute( a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt, a_nFColor, a_nBColor, a_nUColor, 0, 0, true );
			}
			else
			{
				mActivity.mEvInterface.ISetFontAttribute( a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt, a_nFColor, a_nBColor, a_nUColor, 0, 0, false );
			}
		}
	}
	
	/**
	 * Passes every paragraph value straight through. The trailing flag is true only when `newCmd`
	 * differs from the previously recorded code.
	 */
	public void SetParaMask( int newCmd, int a_nMask, int a_VAlign, int a_HAlign, 
			int a_nLeftMargineValue, int a_nRightMarginValue, int a_nFirstLineType,
			int a_nFirstLineValue, int a_nLineSpace, int a_nLineSpaceValue,
			int a_nParaTopValue, int a_nParaBottomValue, int a_nParaBidi, int a_nTextFlow )
	{
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.ISetParaAttributeMask( a_nMask, a_VAlign, a_HAlign, a_nLeftMargineValue, a_nRightMarginValue, a_nFirstLineType, a_nFirstLineValue, a_nLineSpace, a_nLineSpaceValue, a_nParaTopValue, a_nParaBottomValue, a_nParaBidi, a_nTextFlow, true );
			}
			else
			{
				mActivity.mEvInterface.ISetParaAttributeMask( a_nMask, a_VAlign, a_HAlign, a_nLeftMargineValue, a_nRightMarginValue, a_nFirstLineType, a_nFirstLineValue, a_nLineSpace, a_nLineSpaceValue, a_nParaTopValue, a_nParaBottomValue, a_nParaBidi, a_nTextFlow, false );
			}
		}
	}
	
	/**
	 * Both branches make the same engine call. The check still records `newCmd` in `mCmd`, which
	 * changes the flag the next command computes.
	 */
	public void SetParaAlign( int newCmd, int EEV_PARAGRAPH_ALIGN )
	{
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.IParagraphAlign( EEV_PARAGRAPH_ALIGN );
			}
			else
			{
				mActivity.mEvInterface.IParagraphAlign( EEV_PARAGRAPH_ALIGN );
			}
		}
	}
	
	/**
	 * Like `SetParaAlign`, the condition only updates `mCmd`; the indentation call itself does not
	 * depend on it.
	 */
	public void SetParaIndentation( int newCmd, int EEV_IDENTATION )
	{
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.IIndentation( EEV_IDENTATION );
			}
			else
			{
				mActivity.mEvInterface.IIndentation( EEV_IDENTATION );
			}
		}
	}
	
	/**
	 * The undo check only records `newCmd`; `ISetFontStyle` is called the same way in both
	 * branches.
	 */
	public void SetFontStyle( int newCmd, int value )
	{
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.ISetFontStyle( value );
			}
			else
			{
				mActivity.mEvInterface.ISetFontStyle( value );
			}
		}
	}
	
	/**
	 * The undo check runs before the null check, so `mCmd` is updated even when there is no
	 * activity. Its result is not used. Only codes 4, 34 and 48 reach the engine.
	 */
	public void SetStyle( int newCmd, int value, int value2 )
	{
		IsUndoCondition(newCmd);
		
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			
			switch (newCmd)
			{
				case 4 :
				{
					mActivity.mEvInterface.ISetFontStyle( value );
					break;
				}
				case 34 :
				{
					mActivity.mEvInterface.ISetShadowStyle( value );
					break;
				}
				case 48 :
				{
					int nSelector = 1;
					// Quick-style data is fetched with selector 1 and read back from key 1. A
					// missing entry raises a `NullPointerException` naming the selector.
					Hashtable<Integer, Object> nQuickStyleInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
					EV.SHAPE_QUICK_STYLE pQuickStyle = (EV.SHAPE_QUICK_STYLE) nQuickStyleInfo.get(1);
					if (pQuickStyle == null)
					{
						throw new NullPointerException("QuickStyle Info is NULL, request Selector = " + nSelector);
					}
					// `value2` chooses which preset field receives `value`. Example: `value2` 1
					// and `value` 5 set `nLinePreset` to 5. For any other frame type only the type
					// itself is stored.
					pQuickStyle.nQuickStyleFrameType = value2;
					// Frame type 0: shape, 1: line, 2: picture
					if (pQuickStyle.nQuickStyleFrameType == 0)
					{
						pQuickStyle.nShapePreset = value;
					}
					else if (pQuickStyle.nQuickStyleFrameType == 1)
					{
						pQuickStyle.nLinePreset = value;
					}
					else if (pQuickStyle.nQuickStyleFrameType == 2)
					{
						pQuickStyle.nPicturePreset = value;
					}
					// The struct is stored back under its key before the whole table is sent, so
					// the engine receives the edited values.
					nQuickStyleInfo.put(1, pQuickStyle);
					EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nQuickStyleInfo);
					break;
				}
				
			}
		}
	}
	
	/**
	 * Only code 52 reaches the engine; any other code just updates `mCmd`.
	 */
	public void SetTableStyle( int newCmd, int mask, int styleNumber, int option )
	{
		IsUndoCondition(newCmd);
		
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			
			switch (newCmd)
			{
				case 52 :
				{
					mActivity.mEvInterface.ISetTableStyleInfo( mask, styleNumber, option );
					break;
				}
			}
		}
	}
	
	/**
	 * Logs the values, then passes them through. The final flag is true on a new command code and
	 * false when the same code repeats.
	 */
	public void SetTableProperty( int newCmd, int nMask, int nBorderMask, int nBorderStyle, 
								 int nBorderThickness, int nBorderColor, int nFillColor )
	{
		CMLog.d("#####", "[SetTableProperty] " + "TABLE" + ">>SetTableProperty:" + "\n"
	                + nMask + ":"
	                + nBorderMask + ":"
	                + nBorderStyle + ":"
	                + nBorderThickness + ":"
	                + nBorderColor + ":"
	                + nFillColor );

		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.ISetTableProperty( nMask, nBorderMask, nBorderStyle, nBorderThickness, nBorderColor, nFillColor, true );
			}
			else
			{
				mActivity.mEvInterface.ISetTableProperty( nMask, nBorderMask, nBorderStyle, nBorderThickness, nBorderColor, nFillColor, false );
			}
		}
	}
	
	/**
	 * Same flag rule as `SetTableProperty`, applied to the selected cells' properties.
	 */
	public void SetCellProperty( int newCmd, int nMask, int nBorderStyle, 
								int nBorderThickness, int nBorderColor, int nFillColor )
	{
		if( mActivity != null )
		{
			if( mActivity.mEvInterface == null )
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if( IsUndoCondition(newCmd) )
			{
				mActivity.mEvInterface.ISetCellProperty( nMask, nBorderStyle, nBorderThickness, nBorderColor, nFillColor, true );
			}
			else
			{
				mActivity.mEvInterface.ISetCellProperty( nMask, nBorderStyle, nBorderThickness, nBorderColor, nFillColor, false );
			}
		}
	}
	
	/**
	 * The undo check records `newCmd`; both branches pass `aValue` unchanged to `ISetObjPos`.
	 */
	public void SetObjPos(int newCmd, int aValue)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if (IsUndoCondition(newCmd)) {
				mActivity.mEvInterface.ISetObjPos(aValue);
			} else {
				mActivity.mEvInterface.ISetObjPos(aValue);
			}
		}
	}
	
	/**
	 * Both branches call `ISetTextWrapType` the same way; only `mCmd` is affected by the check.
	 */
	public void SetTextWrapType(int newCmd, int aValue)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if (IsUndoCondition(newCmd)) {
				mActivity.mEvInterface.ISetTextWrapType(aValue);
			} else {
				mActivity.mEvInterface.ISetTextWrapType(aValue);
			}
		}
	}
	
	/**
	 * Same pattern: the check updates `mCmd` and the alignment value goes straight through.
	 */
	public void SetMultiObjectAlign(int newCmd, int aValue) 
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if (IsUndoCondition(newCmd)) {
				mActivity.mEvInterface.ISetMultiObjectAlign(aValue);
			} else {
				mActivity.mEvInterface.ISetMultiObjectAlign(aValue);
			}
		}
	}
	
	/**
	 * `angle` is passed through unchanged on both branches.
	 */
	public void SetRotateFrame(int newCmd, int angle)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			if (IsUndoCondition(newCmd)) {
				mActivity.mEvInterface.IRotateFrame(angle);
			} else {
				mActivity.mEvInterface.IRotateFrame(angle);
			}
		}
	}
	
	/**
	 * This and the next two chart setters ignore `newCmd` and never touch `mCmd`.
	 */
	public void SetChartFontInfo(int newCmd, String a_fName, float a_Ratio)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			mActivity.mEvInterface.IChartFontInfo(a_fName, a_Ratio);
		}
	}
	
	public void SetChartTitleInfo(int newCmd, int a_nChartType, int a_nChartStyle,
								  boolean a_bShowTitle, boolean a_bShowPlotBorder, 
								  boolean a_bPlotVisOnly, boolean a_bShowChartBorder)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			mActivity.mEvInterface.IChartTitleInfo(a_nChartType, a_nChartStyle, a_bShowTitle,
												   a_bShowPlotBorder, a_bPlotVisOnly, a_bShowChartBorder);
		}
	}
	
	public void SetChartDataLabelInfo(int newCmd, int a_nChartType, int a_nFlag, 
									  int a_nLabelPos, int a_bEnableNumFmt, 
									  int a_nDecPlaces, int a_nNegativeType)
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}
			mActivity.mEvInterface.IChartDataLabelInfo(a_nChartType, a_nFlag, a_nLabelPos, a_bEnableNumFmt,
													   a_nDecPlaces, a_nNegativeType);
		}
	}
	
	/**
	 * A color of 0 sets fill selector 0; any other value sets selector 1 with that solid color.
	 * Transparency is reset to 0 either way. Example: `nColor` 0x80ff0000 sets selector 1 and
	 * stores that color at transparency 0.
	 */
	public void SetShapeFill(int nCMD, int nColor) 
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 2;
			Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_FILL pFill = (EV.SHAPE_FILL) nFillInfo.get(2);
			
			if (pFill == null)
			{
				throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
			}

			if (nColor == 0)
			{
				pFill.nFillSelector = 0;
				pFill.nSolidColor = nColor;
				pFill.nSolidTransparency = 0;
			}
			else
			{
				pFill.nFillSelector = 1;
				pFill.nSolidColor = nColor;
				pFill.nSolidTransparency = 0;
			}
			nFillInfo.put(2, pFill);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nFillInfo);
		}
	}
	
	/**
	 * Selector 6 asks for both the fill (key 2) and line color (key 4) structs. Both must be
	 * present, or a `NullPointerException` is thrown before anything is changed.
	 */
	public void SetShapeShapeOpacity(int nCMD, int nOpacity) 
	{
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			// Fill (2) and line color (4)
			int nSelector = 6;
			Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_FILL pFill = (EV.SHAPE_FILL) nFillInfo.get(2);
			if (pFill == null)
			{
				throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
			}
			EV.SHAPE_LINE_COLOR pLineColor = (EV.SHAPE_LINE_COLOR) nFillInfo.get(4);
			if (pLineColor == null)
			{
				throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
			}

			// Chooses where the opacity goes from the current fill selector. Selector 0 becomes
			// solid fill with color 0xff000000, selector 1 keeps its color, and selector 3 stores
			// a picture transparency. Any other selector leaves the fill unchanged.
			switch (pFill.nFillSelector)
			{
				case 0:
					pFill.nFillSelector = 1;
					pFill.nSolidColor = 0xff000000;
					pFill.nSolidTransparency = nOpacity;
					break;
				case 1:
					pFill.nFillSelector = 1;
					pFill.nSolidTransparency = nOpacity;
					break;
				case 3:
					pFill.nFillSelector = 3;
					pFill.nPictureTransparency = nOpacity;
					break;
			}
			// The line color transparency is set on every path, whatever the fill selector was.
			pLineColor.nSolidTransparency = nOpacity;
			
			nFillInfo.put(2, pFill);
			nFillInfo.put(4, pLineColor);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nFillInfo);
		}
	}
	
	/**
	 * Reads the value written by `SetShapeShapeOpacity`: solid transparency for fill selectors 0
	 * and 1, picture transparency for 3. Any other selector, or a null activity, returns 0.
	 */
	public int GetShapeShapeOpacity() 
	{
		int nOpacity = 0;
		if (mActivity != null) {
			if (mActivity.mEvInterface == null) {
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 6;
			Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_FILL pFill = (EV.SHAPE_FILL) nFillInfo.get(2);
			if (pFill == null)
			{
				throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
			}

			switch (pFill.nFillSelector)
			{
				case 0:
					nOpacity = pFill.nSolidTransparency;
					break;
				case 1:
					nOpacity = pFill.nSolidTransparency;
					break;
				case 3:
					nOpacity = pFill.nPictureTransparency;
					break;
			}
		}
		
		return nOpacity;
	}
	
	/**
	 * Picture-correction data uses selector and key 1024. With `bReset` true, brightness and
	 * contrast become 0 and both value arguments are ignored.
	 */
	public void setImgEffect(int nBrightValue, int nContrastValue, boolean bReset)
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 1024;
			Hashtable<Integer, Object> nPictureCorrection = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_PICTURE_CORRECTION pPictureCorrection = (EV.SHAPE_PICTURE_CORRECTION) nPictureCorrection.get(1024);
			if (pPictureCorrection == null)
			{
				throw new NullPointerException("Picture Correction is NULL, request Selector = " + nSelector);
			}

			if (bReset == true)
			{
				pPictureCorrection.nBrightness = 0;
				pPictureCorrection.nContrast = 0;
			}
			else
			{
				pPictureCorrection.nBrightness = nBrightValue;
				pPictureCorrection.nContrast = nContrastValue;
			}
			nPictureCorrection.put(1024, pPictureCorrection);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nPictureCorrection);
		}
	}

	/**
	 * Ignores `nCMD` and forwards as command 45, so `nOpacity` ends up as the line color's
	 * `nSolidTransparency`.
	 */
	public void SetShapeImageOpacity(int nCMD, int nOpacity) 
	{
		SetShapeLineColor(45, nOpacity);
	}
	
	/**
	 * Selector 12 fetches the line color (key 4) and line style (key 8). Both must exist, or a
	 * `NullPointerException` is thrown.
	 */
	public void SetShapeLineStyle(int nCMD, int nValue)
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			// Line color (4) and line style (8)
			int nSelector = 12;
			Hashtable<Integer, Object> nLineStyleInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_LINE_STYLE pLineStyle = (EV.SHAPE_LINE_STYLE) nLineStyleInfo.get(8);
			EV.SHAPE_LINE_COLOR pLineColor = (EV.SHAPE_LINE_COLOR) nLineStyleInfo.get(4);
			if (pLineStyle == null)
			{
				throw new NullPointerException("LineStyle Info is NULL, request Selector = " + nSelector);
			}
			if (pLineColor == null)
			{
				throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
			}

			// A line with color selector 0 is first given solid color 0xff000000, width 20, dash
			// type 1 and compound type 1. The requested change is then applied on top of these
			// values.
			if (pLineColor.nLineColorSelector == 0)
			{
				pLineColor.nLineColorSelector = 1;
				pLineColor.nSolidColor = 0xff000000;
				pLineStyle.nWidth = 20;
				pLineStyle.nDashType = 1;
				pLineStyle.nCompoundType = 1;

				// The line color entry is stored back only in this branch. The line style entry is
				// stored back below on every path.
				nLineStyleInfo.put(4, pLineColor);
			}

			switch (nCMD)
			{
				case 40:
				{
					// `nValue` is a percentage of base width 20, truncated toward zero. Example:
					// 150 gives 1.5 and width 30; 33 gives 6.6 and width 6.
					float fWidth = (float)nValue/100.0f;
					pLineStyle.nWidth = (int) (20 * fWidth);
					break;
				}
				case 41:
					pLineStyle.nDashType = nValue;
					break;
				case 43:
					// If the begin arrow was type 0 with a size below 1, its size is raised to 1
					// before the new type is set, so a newly enabled arrow has a size. Choosing
					// type 0 then forces the size back to 0.
					if (pLineStyle.stArrow.nBeginType == 0)
					{
						if (pLineStyle.stArrow.nBeginSize < 1)
						{
							pLineStyle.stArrow.nBeginSize = 1;
						}
					}
					pLineStyle.stArrow.nBeginType = nValue;
					if (pLineStyle.stArrow.nBeginType == 0)
					{
						pLineStyle.stArrow.nBeginSize = 0;
					}
					break;
				case 44:
					// End-arrow version of the same rule. Example: type 0 and size 0 with `nValue`
					// 2 give type 2 and size 1.
					if (pLineStyle.stArrow.nEndType == 0)
					{
						if (pLineStyle.stArrow.nEndSize < 1)
						{
							pLineStyle.stArrow.nEndSize = 1;
						}
					}
					pLineStyle.stArrow.nEndType = nValue;
					if (pLineStyle.stArrow.nEndType == 0)
					{
						pLineStyle.stArrow.nEndSize = 0;
					}
					break;
			}
			nLineStyleInfo.put(8, pLineStyle);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nLineStyleInfo);
		}
	}
	
	public void SetShapeLineColor(int nCMD, int nValue)
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 4;
			Hashtable<Integer, Object> nLineColorInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_LINE_COLOR pLineColor = (EV.SHAPE_LINE_COLOR) nLineColorInfo.get(4);
			if (pLineColor == null)
			{
				throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
			}

			// With code 42, a value of 0 sets color selector 0 and transparency 0; any other value
			// sets selector 1 and that color. Code 45 sets only the transparency. Other codes
			// store the struct back unchanged.
			switch (nCMD)
			{
				case 42:
					if (nValue == 0)
					{
						pLineColor.nLineColorSelector = 0;
						pLineColor.nSolidTransparency = 0;
					}
					else
					{
						pLineColor.nLineColorSelector = 1;
						pLineColor.nSolidColor = nValue;
					}
					break;
				case 45:
					pLineColor.nSolidTransparency = nValue;
					break;
			}
			nLineColorInfo.put(4, pLineColor);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nLineColorInfo);
		}
	}
	
	/**
	 * Codes 40, 41, 43 and 44 go to the line style path; 42 and 45 go to the line color path. Only
	 * `a_nValue1` is passed on, and other codes do nothing.
	 */
	public void SetShapeLine(int newCmd, int a_nValue1, int a_nValue2) 
	{
		switch( newCmd )
		{
		case 40:
		case 41:
		case 43:
		case 44:
			SetShapeLineStyle(newCmd, a_nValue1);
			break;
		case 42:
		case 45:
			SetShapeLineColor(newCmd, a_nValue1);
			break;
		}
	}
	
	/**
	 * Code 33 routes to the image path, which writes line color transparency. Code 47 writes fill
	 * and line transparency together. Code 45 writes line transparency directly.
	 */
	public void SetObjOpacity( int newCmd, int a_nValue1, int a_nValue2 )
	{
		switch( newCmd )
		{
		case 33:
			SetShapeImageOpacity( newCmd, a_nValue1 );
			break;
		case 47:
			SetShapeShapeOpacity( newCmd, a_nValue1 );
			break;
		case 45:
			SetShapeLineColor( newCmd, a_nValue1 );
		}
	}
	
	/**
	 * `EvShapeInterfaceUtil.getShadowInfo` builds the shadow settings for `nPreset`. The struct it
	 * returns is the one stored and sent, replacing the fetched one.
	 */
	public void SetShapeEffectShadow(int nPreset)
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 16;
			Hashtable<Integer, Object> nShadowInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_SHADOW pShadow = (EV.SHAPE_SHADOW) nShadowInfo.get(16);
			if (pShadow == null)
			{
				throw new NullPointerException("Shadow Info is NULL, request Selector = " + nSelector);
			}

			pShadow = EvShapeInterfaceUtil.getShadowInfo(pShadow, nPreset);
			nShadowInfo.put(16, pShadow);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nShadowInfo);
		}
	}
	
	public void SetShapeEffectReflection(int nCMD, int nValue)
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 32;
			Hashtable<Integer, Object> nReflectionInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION) nReflectionInfo.get(32);
			if (pReflection == null)
			{
				throw new NullPointerException("Reflection Info is NULL, request Selector = " + nSelector);
			}
			// The preset is forced to 1 before the switch, so every code except 101 leaves
			// reflection on. Code 101 clears the preset and every value; code 104 loads fixed
			// values 0, 65, 4 and 0.
			pReflection.nPreset = 1;
			switch (nCMD)
			{
				case 101:
					pReflection.nPreset = 0;
					pReflection.nBlur = 0;
					pReflection.nDistance = 0;
					pReflection.nSize = 0;
					pReflection.nTransparency = 0;
					break;
				case 102:
					pReflection.nTransparency = nValue;
					break;
				case 103:
					pReflection.nSize = nValue;
					break;
				case 104:
					pReflection.nPreset = 1;
					pReflection.nTransparency = 0;
					pReflection.nSize = 65;
					pReflection.nDistance = 4;
					pReflection.nBlur = 0;
					break;
			}
			nReflectionInfo.put(32, pReflection);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nReflectionInfo);
		}
	}
	
	public void SetShapeEffectGlow(int nCMD, int nValue) 
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 64;
			Hashtable<Integer, Object> nGlowInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_GLOW pGlow = (EV.SHAPE_GLOW) nGlowInfo.get(64);
			if (pGlow == null)
			{
				throw new NullPointerException("Glow Info is NULL, request Selector = " + nSelector);
			}
			// Any glow edit leaves the preset at 1, including code 105, which zeroes color, size
			// and transparency. Code 108 loads the fixed color, size 10 and transparency 60.
			pGlow.nPreset = 1;
			switch (nCMD)
			{
				case 105:
					pGlow.nColor = 0;
					pGlow.nSize = 0;
					pGlow.nTransparency = 0;
					break;
				case 106:
					pGlow.nColor = nValue;
					break;
				case 107:
					pGlow.nSize = nValue;
					break;
				case 108:
					pGlow.nPreset = 1;
					pGlow.nColor = 0xff0000ff;
					pGlow.nSize = 10;
					pGlow.nTransparency = 60;
					break;
			}
			nGlowInfo.put(64, pGlow);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nGlowInfo);
		}
	}
	
	public void SetShapeEffect3DFormat(int nCMD, int nValue) 
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 256;
			Hashtable<Integer, Object> n3DFormat = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT) n3DFormat.get(256);
			if (p3DFormat == null)
			{
				throw new NullPointerException("3DFormat Info is NULL, request Selector = " + nSelector);
			}
			// For code 110, a nonzero bevel type fills the remaining fields from
			// `getDefault3DFormat`, and type 0 zeroes the back depth. Code 112 sets only the back
			// depth.
			switch (nCMD)
			{
				case 110:
					p3DFormat.nBevelTopType = nValue;
					if (nValue != 0)
					{
						p3DFormat = EvShapeInterfaceUtil.getDefault3DFormat(p3DFormat, nValue);
					}
					else
					{
						p3DFormat.nBackDepth = 0;
					}
					break;
				case 112:
					p3DFormat.nBackDepth = nValue;
					break;
			}
			n3DFormat.put(256, p3DFormat);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, n3DFormat);
		}
	}
	
	public void SetShapeEffect3DRotation(int nPreset) 
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 512;
			Hashtable<Integer, Object> n3DRotation = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_3D_ROTATION p3DRotation = (EV.SHAPE_3D_ROTATION) n3DRotation.get(512);
			if (p3DRotation == null)
			{
				throw new NullPointerException("3DRotation Info is NULL, request Selector = " + nSelector);
			}
			// Preset 0 zeroes all three rotation angles. Any other preset takes its angles from
			// `getDefault3DRotation`, and the struct it returns is the one stored.
			p3DRotation.nPreset = nPreset;
			if (nPreset == 0)
			{
				p3DRotation.nXRotation = 0;
				p3DRotation.nYRotation = 0;
				p3DRotation.nZRotation = 0;
			}
			else
			{
				p3DRotation = EvShapeInterfaceUtil.getDefault3DRotation(p3DRotation, nPreset);
			}
			n3DRotation.put(512, p3DRotation);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, n3DRotation);
		}
	}

	public void SetShapeCropping(int nCMD, int value) 
	{
		if (mActivity != null)
		{
			if (mActivity.mEvInterface == null)
			{
				mActivity.mEvInterface = EvInterface.getInterface();
			}

			int nSelector = 8192;
			Hashtable<Integer, Object> nShapeCropping = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			EV.SHAPE_CROPPING pShapeCropping = (EV.SHAPE_CROPPING) nShapeCropping.get(8192);
			if (pShapeCropping == null)
			{
				throw new NullPointerException("ShapeCropping Info is NULL, request Selector = " + nSelector);
			}
			
			// `nCMD` is not read. The crop selector is always set to 2 and `value` becomes the
			// crop shape.
			pShapeCropping.nCropSelector = 2;
			pShapeCropping.nShape = value;

			nShapeCropping.put(8192, pShapeCropping);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nShapeCropping);
		}
	}
	
	/**
	 * Records `newCmd` in `mCmd` and discards the result. The code is then routed to one effect
	 * setter, where `a_nValue1` is a preset or a value. Codes outside 100 to 113 only update
	 * `mCmd`.
	 */
	public void SetShapeEffect(int newCmd, int a_nValue1, int a_nValue2) 
	{
		IsUndoCondition(newCmd);

		switch( newCmd )
		{
		case 100:
			SetShapeEffectShadow(a_nValue1);
			break;
		case 101:
		case 104:
		case 103:
		case 102:
			SetShapeEffectReflection(newCmd, a_nValue1);
			break;
		case 105:
		case 106:
		case 107:
		case 108:
			SetShapeEffectGlow(newCmd, a_nValue1);
			break;
		case 110:
		case 112:
			SetShapeEffect3DFormat(newCmd, a_nValue1);
			break;
		case 111:
			SetShapeEffect3DRotation(a_nValue1);
			break;
		case 113:
			SetShapeCropping(newCmd, a_nValue1);
			break;
		}
	}
	
	// Returns true when the command differs from the previous one
	private boolean IsUndoCondition( int newCmd )
	{
		// Starts at true, but both branches assign the result explicitly. Example: `mCmd` -1 and
		// code 40 give true and store 40; a second 40 gives false; then 41 gives true again.
		boolean bUndo = true;
		
		if( mCmd != newCmd )
		{	
			mCmd = newCmd;
			bUndo = true;
		}
		else
		{
			mCmd = newCmd;
			bUndo = false;
		}
	
		return bUndo;
	}
}
