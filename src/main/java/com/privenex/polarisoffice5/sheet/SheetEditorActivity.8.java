package com.privenex.polarisoffice5.sheet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener, 
E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, 
E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, 
E.EV_SHEET_FUNCTION ,E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, 
E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, 
E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {
    
    protected LinearLayout mSheetFunctionMenu;
    private ExEditText mMainFunctionEditText;

    protected LinearLayout mSheetCell;
    private ExEditText mCellInlineEdit;
    protected LinearLayout mSheetSubCell;
    
    protected LinearLayout mSheetTextbox;
    private ExEditText mTextboxInlineEdit;
    protected LinearLayout mSheetSubTextbox;
    
    private TextView mFuncCellFormat;

    SheetKeypad mSheetKeyManager;

    EV.SHEET_CELL_INFO m_sCellInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    EV.SHEET_INFO m_sSheetInfo;

    EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo;

    private int mStartSelPosition = 0;
    private int mEndSelPosition = 0;
    private String mCellText;

    private ArrayList<Integer>  mLoadedSheetPages;

    protected MemoView mMemoView;
    private boolean m_bFilterPopup = false;
    private boolean mbEditBlock;
    private SheetTabBar m_oSheetbar;
    private int mRequestSheetPage;
    boolean m_bChartDataRangeRunning;
    
    public void TextboxInlineEditStyle() {
        if (mTextboxInlineEdit != null) {
            try {
                m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();
                
                // Clears every paint flag, anti-aliasing included, so the style is rebuilt from
                // nothing on each call. The flags are OR-ed back below and anti-aliasing is
                // restored last.
                mTextboxInlineEdit.setPaintFlags(0);
                mTextboxInlineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
            
                mTextboxInlineEdit.setImeOptions(mTextboxInlineEdit.getImeOptions());
                            
                // Font 
                EV.FONT_INFO info = mEvInterface.IGetFontAttInfo_Editor();
                
                int objFontSize = info.nFSize;
                int objFontColor = info.nFColor;
                // A colour of 0 is treated as unset and shown as black rather than as fully
                // transparent.
                if (objFontColor == 0)
                    objFontColor = Color.BLACK;
                    
                int objFontAttr = info.nFontAtt;
                
                // Attribute bits as mapped here: 0x0200 italic, 0x0400 bold, 0x0100 underline,
                // 0x0080 strike-through.
                if ((objFontAttr & 0x0200) != 0) {
                    mTextboxInlineEdit.setTypeface(mTextboxInlineEdit.getTypeface(), Typeface.ITALIC);
                } else {
                    mTextboxInlineEdit.setTypeface(null, Typeface.NORMAL);
                }
                
                if((objFontAttr & 0x0400) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }
                
                if((objFontAttr & 0x0100) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                
                if((objFontAttr & 0x0080) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                
                mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        
                mTextboxInlineEdit.setTextColor(objFontColor);
                
                // Set Font Size...
                int dZoom = mEvInterface.IGetConfig().nZoomRatio / 100;
                
                // Converts the engine font size to a text size in integer steps, truncating each
                // time. With size 11 and dZoom 100: 11*20*100*200 = 4,400,000, divided by 144000
                // gives 30; at density 2.0 that becomes 15, and the +1 below makes 16.
                int nFontSize = objFontSize * 20 * dZoom * 200 / 144000;
                nFontSize = (int)(nFontSize / getResources().getDisplayMetrics().density) + 1;
                mTextboxInlineEdit.setTextSize(nFontSize);
                
                
                // fill color
                int objFillColor = Color.WHITE;
                mTextboxInlineEdit.setBackgroundColor(objFillColor);
                
                // Runs after the white fill above and ends by setting a transparent background, so
                // the textbox editor ends up transparent.
                makeTextboxRect();
                
            } catch(NullPointerException e) {
                CMLog.w("SheetEditorActivity","NullPointerException");
                e.printStackTrace();
            }
        }
    }
    
    
    public void makeTextboxRect() { 
        LinearLayout.LayoutParams pTextboxLayoutParams = (LinearLayout.LayoutParams) mTextboxInlineEdit.getLayoutParams();
        
        int[] nRect = new int[4];
        mEvInterface.IGetSheetTextboxRectInfo(nRect);

        setTextboxTextAlign();
        
        // The editor sits 4 px right and 3 px below the engine rect and is 8 px smaller each way.
        // Rect (100,50,300,150) gives margins 104,53, width 192 and height 92.
        pTextboxLayoutParams.setMargins(nRect[0] + 4, nRect[1] + 3, 0, 0);
        mTextboxInlineEdit.setPadding(10, 0, 0, 1);
        int nWidth = nRect[2] - nRect[0] - 8;
        int nHeight = nRect[3] - nRect[1] - 8;

        mTextboxInlineEdit.setWidth(nWidth);
        mTextboxInlineEdit.setHeight(nHeight);
        mTextboxInlineEdit.setSingleLine(false);
        mTextboxInlineEdit.setLayoutParams(pTextboxLayoutParams);
        mTextboxInlineEdit.setBackgroundColor(Color.TRANSPARENT);
    }
    
    private void moveTextboxInlineEdit() {
        if (IsEditInTextboxMode()) {
            m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();
            
            makeTextboxRect();
            mTextboxInlineEdit.requestFocus();
            
            // Visibility is decided only after the delay. If focus moved away in the meantime, the
            // textbox layer stays as it was.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mTextboxInlineEdit.isFocused() == true) {
                        mSheetTextbox.setVisibility(View.VISIBLE);
                    }
                }
            }, getDelayTime());

            mSheetSubTextbox.invalidate();
        }
    }
    
    public void setTextboxTextAlign() {
        EV.SET_PARAATT_INFO paraAtt_info = mEvInterface.IGetParaAttInfo_Editor();
        
        int nHAlign = paraAtt_info.nHAlignType;
        // Types 0 and 3, and any unknown value, align left; 1 aligns right and 2 centres.
        switch(nHAlign){
    
            case 0:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
            case 1:
                mTextboxInlineEdit.setGravity(Gravity.RIGHT);
                break;
            case 2:
                mTextboxInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
            default:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
        }
    
        // Keeps only the horizontal bits from the switch above, so the vertical switch below
        // replaces just the vertical part.
        int gTextbox = mTextboxInlineEdit.getGravity();
        
        int nVAlign = paraAtt_info.nVAlignType;
        switch(nVAlign)
        {
            case 4:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.TOP));
                break;
            case 5:
                // CENTER also carries the horizontal-centre bit, but that bit is already part of
                // LEFT and RIGHT, so those alignments are unchanged.
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.CENTER));
                break;
            case 6:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.BOTTOM));
                break;
            default:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.TOP));
                break;
        }
    }
    
    public void EnableFuncFormatText() {
        ViewGroup.LayoutParams p = mFuncCellFormat.getLayoutParams();
        int nWidth = p.width;
        mFuncCellFormat.setVisibility(View.VISIBLE);
        // Left padding equals the format label's width so typed text starts after the label.
        // Without the label a fixed 23 px is used.
        mMainFunctionEditText.setPadding(nWidth, 0, 6, 0);
    }

    public void DisableFuncFormatText() {
        mFuncCellFormat.setVisibility(View.GONE);
        mMainFunctionEditText.setPadding(23, 0, 6, 0);
    }
    
    public void setFuncFormatText() {
        // Accounting takes priority over format 6. Only these two formats get a label.
        if (m_sFormatInfo.wAccounting > 0) {
            mFuncCellFormat.setText(R.string.dm_sheet_keypad_currency);
            
        } else if (m_sFormatInfo.wFormat == 6) {
            mFuncCellFormat.setText("%");
        }
    }

    public void setInlineCellFormatText() {
        if (m_sFormatInfo.wAccounting > 0) {
            // Currency is shown as a prefix and percent as a suffix around the function-bar text.
            mCellInlineEdit.setText(getText(R.string.dm_sheet_keypad_currency) + mMainFunctionEditText.getText().toString());
            
        } else if (m_sFormatInfo.wFormat == 6) {
            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString() + "%");
        }
    }
    
    protected void makeCellEdit(Boolean isCell) {
        // No inline editor while a formula range is being picked, while the function bar holds a
        // formula, or while the function menu is hidden.
        if( true == isFormulaSelection() ||                                
                (getFunctionEdit().isShown() == true && true == GetFunctionStatus()) ||
                (mSheetFunctionMenu.getVisibility() == View.GONE) ){  
           return;
        }
        // Disable the add-sheet button while a cell is being edited
        if(m_oSheetbar!=null && m_oSheetbar.getAddSheetBtn() != null){
            m_oSheetbar.getAddSheetBtn().setEnabled(false);
        }
        // Styling must come first: it refreshes m_sCellInfo and sizes the editor before the text
        // is filled in.
        cellInlineEditStyle();
        
        if (m_sFormatInfo.wAccounting > 0 || m_sFormatInfo.wFormat == 6){
              EnableFuncFormatText();
              setFuncFormatText();
              setInlineCellFormatText();
          } else {
              DisableFuncFormatText();
              mCellInlineEdit.setText(mCellText);
          }
        
        mMainFunctionEditText.requestFocus();
        // Decided after the delay: the editor shows only if one of the two edits still has focus,
        // and it is hidden while flicking.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true) {
                    if (isFlicking() == true) {
                        mSheetCell.setVisibility(View.GONE);
                    } else {
                        mSheetCell.setVisibility(View.VISIBLE);
                    }
                }
                else 
                    mSheetCell.setVisibility(View.GONE);
            }
        }, getDelayTime());
        
        mSheetSubCell.invalidate();
    }
    
    protected void cellInlineEditStyle() {
        // Does nothing until m_sCellInfo has been fetched at least once; after that it is
        // refreshed here.
        if( m_sCellInfo != null){
            if(mCellInlineEdit != null) {
                try {
                    m_sCellInfo = mEvInterface.IGetCellInfo();
                    
                    mCellInlineEdit.setSheetIndex(mEvInterface.IGetCurrentSheetIndex());
                    //remove Underline              
                    mCellInlineEdit.setPaintFlags(0);
            
                    mCellInlineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
                    mCellInlineEdit.setImeOptions(mCellInlineEdit.getImeOptions());
            
                    // Font style             
                    if (m_sFormatInfo.bItalic > 0) {
                        mCellInlineEdit.setTypeface(mCellInlineEdit.getTypeface(), Typeface.ITALIC);
                    } else if (m_sFormatInfo.bItalic == 0) {
                        mCellInlineEdit.setTypeface(null, Typeface.NORMAL);
                    }
                    
                    if (m_sFormatInfo.bBold > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    }
                    
                    if (m_sFormatInfo.bUnderLine > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }

                    if (m_sFormatInfo.bStrikeout > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                    
                    //Font Color
                    mCellInlineEdit.setTextColor(m_sFormatInfo.dwFontColor);
                    
                    // A fill of 0 is treated as no fill and drawn white.
                    if (m_sFormatInfo.dwFillColor == 0) {
                        mCellInlineEdit.setBackgroundColor(Color.WHITE);
                    } else {
                        mCellInlineEdit.setBackgroundColor(m_sFormatInfo.dwFillColor);
                    }
                
                    makeCellRect();
                    
                    //Set Cell Location                
                    SetCellLocation();
                
                    mCellInlineEdit.setPadding(5, 0, 0, 1);
                } catch(NullPointerException e) {
                    CMLog.w("SheetEditorActivity","NullPointerException");
                    e.printStackTrace();
                }
            }
        }
    }

    protected void makeCellRect() {
        //Set Font Size...
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int dZoom = mEvInterface.IGetConfig().nZoomRatio / 100;
                
        // Same conversion as the textbox editor. The result is at least 1 for a non-negative size,
        // which keeps the divisor in the max-lines step above zero.
        int nFontSize = m_sFormatInfo.nFontSize * 20 * dZoom * 200 / 144000;
        nFontSize = (int)(nFontSize / getResources().getDisplayMetrics().density) + 1;
        this.mCellInlineEdit.setTextSize(nFontSize);
                
        int nCellWidthDifference = 2;
        int nCellHeightDifference = 5;
        // Width and height come from the active range plus 2 and 5 px of slack; a left of 100 and
        // right of 180 gives 82. When the edit text runs past the cell, the width follows the text
        // range instead.
        int cellWidth = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + nCellWidthDifference;
        int cellHeight = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + nCellHeightDifference;
        if (m_sCellInfo.tEditTextRange.nRight > m_sCellInfo.tActiveRange.nRight){
            cellWidth = (m_sCellInfo.tEditTextRange.nRight - m_sCellInfo.tEditTextRange.nLeft + nCellWidthDifference);    
        }
                    
        if (cellWidth < 0) {
            cellWidth = 0;
        }
                    
        if (cellHeight < 0) {
            cellHeight = 0;
        }

        this.mCellInlineEdit.setMaxHeight(cellHeight);
        // Lets the editor grow from the cell's left edge to the display's right edge, plus the 2
        // px slack.
        this.mCellInlineEdit.setMaxWidth( display.getWidth() - m_sCellInfo.tActiveRange.nLeft + nCellWidthDifference);
        this.mCellInlineEdit.setWidth(cellWidth);
        this.mCellInlineEdit.setHeight(cellHeight);
        this.mCellInlineEdit.setSingleLine(false);
        // dZoom/1000 is 0 unless dZoom reaches 1000, so this is usually cellHeight / nFontSize.
        // For example, 40 / 16 gives 2 lines. A zero result falls back to one line.
        int newCellHeight = (cellHeight / (dZoom / 1000 + nFontSize));
        this.mCellInlineEdit.setMaxLines( newCellHeight > 0 ? newCellHeight : 1);
        this.mCellInlineEdit.setVisibility(View.VISIBLE);
    }

    private void moveCellInlineEdit() {
        if (mSheetFunctionMenu.getVisibility() != View.GONE && !isFormulaSelection() &&
                (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true)) {
            
            // Disable the add-sheet button while a cell is being edited
            if(m_oSheetbar!=null && m_oSheetbar.getAddSheetBtn() != null){
                m_oSheetbar.getAddSheetBtn().setEnabled(false);
            }
            m_sCellInfo =  mEvInterface.IGetCellInfo();
            makeCellRect();
            SetCellLocation();
        
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true) {
                        if (isFlicking() == true) {
                            mSheetCell.setVisibility(View.GONE);
                        } else {
                            mSheetCell.setVisibility(View.VISIBLE);
                        }
                    } else 
                        mSheetCell.setVisibility(View.GONE);
                }
            }, getDelayTime());
            
            mSheetSubCell.invalidate();
        }
    }

    public void SetCellLocation(){
        int nLeft;
        int nTop;
        
        // The edit-text range is used unless the active range starts at 1 or less on either axis;
        // then the selected range is used.
        if (m_sCellInfo.tActiveRange.nLeft > 1 && m_sCellInfo.tActiveRange.nTop > 1) {
            nLeft = m_sCellInfo.tEditTextRange.nLeft;
            nTop = m_sCellInfo.tEditTextRange.nTop;
        } else {
            nLeft = m_sCellInfo.tSelectedRange.nLeft;
            nTop = m_sCellInfo.tSelectedRange.nTop;
        }
        
        // Shift the cell editor back by the standard padding where there is room for it
        int nPadding = getStdCellPadding();
        // Subtracts only when strictly greater, so the offset stays positive. With padding 3, a
        // left of 10 becomes 7 and a left of 3 stays 3.
        if (nLeft > nPadding) {
            nLeft -= nPadding;
        }
        if (nTop > nPadding) {
            nTop -= nPadding;
        }
        mSheetCell.setPadding(nLeft, nTop, 0, 0);
        
        nPadding = getSubCellPadding();
        mSheetSubCell.setPadding(nPadding, nPadding, nPadding, nPadding);
    }

    @Override
    public void setSheetCellLayout(int nRetData)
    {
        if( getSheetFunctionMenuLayout().isShown() )
        {
            // 2 shows the inline editor if it is hidden; 1 hides it. Nothing happens unless the
            // function menu is shown.
            if (nRetData == 2) 
            {
                if (!getSheetCellLayout().isShown())
                    moveCellInlineEdit();
            }   
            else if (nRetData == 1) 
            {
                if (getSheetCellLayout().isShown())
                    getSheetCellLayout().setVisibility(View.GONE);
            }
        }
    }

    public void checkMainFunctionEditFocus() {
        if(getSheetKeypad().isShowing() && !IsViewerMode()) {
            // Object type 1 moves focus to the function bar. Types other than 0 and 1 hide the
            // keypad, and type 0 leaves it as is.
            if(!isFormulaSelection() && getScreenView().GetObjectInfo().mObjectType == 1) {
                getFunctionEdit().requestFocus();
                onShowKeypad();
            }
            else if(getScreenView().GetObjectInfo().mObjectType != 1 && getScreenView().GetObjectInfo().mObjectType != 0) {
                getSheetKeypad().requestHide(getFunctionEdit());
            }
        }
    }

    @Override
    public boolean IsPaintedCellRect() {
        if( m_sCellInfo != null ){
            // Any non-zero edge counts as a painted rect; all four at zero means none.
            if( m_sCellInfo.tActiveRange.nLeft > 0 || 
                m_sCellInfo.tActiveRange.nTop > 0 || 
                m_sCellInfo.tActiveRange.nRight > 0 || 
                m_sCellInfo.tActiveRange.nBottom > 0 ){
                return  true;
            }    
        }
        return false;
    }

    public boolean IsSameCellSelected(int nOldRow, int nOldCol) {
        // Only a single or single merged cell is compared, by its top-left row and column; ranges
        // always return false.
        if(IsSingleCell() || IsSingleMergeCell()) {
            if(getCellInfo().tSelectedRange.nRow1 == nOldRow && getCellInfo().tSelectedRange.nCol1 == nOldCol) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    @Override
    public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount){
        CMLog.d("SheetEditorActivity", "OnSearchMode nReuslt = " + nResult);
        super.OnSearchMode(nResult, nCurrentPage, nTotalPage, nReplaceAllCount);
    }
    
    @Override
    public void OnFindDialog(){

    }

    public void functionMenuShow(boolean bShow) {
        if (bShow) {
            // Only switches between GONE and VISIBLE; an INVISIBLE menu is left as it is.
            if (mSheetFunctionMenu.getVisibility() == View.GONE) {
                mSheetFunctionMenu.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSheetFunctionMenu.getVisibility() == View.VISIBLE) {
                mSheetFunctionMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClickActionBar(int nViewId) {
        super.onClickActionBar(nViewId);
        // Any action-bar click also closes an open memo.
        if(mMemoView.isShown() == true){
            HideMemo();
        }
    }
    
    public void onSetEditSelection(ExEditText edit) {
        if(edit != null ){
            // Negative stored positions skip selection. End is clamped to the text length but
            // start is not, so an out-of-range start resets both to 0.
            if( mEndSelPosition >= 0 && mStartSelPosition >= 0){
                if(edit != null && edit.length() < mEndSelPosition)
                    mEndSelPosition = edit.length();
               try{
                edit.setSelection(mStartSelPosition, mEndSelPosition);
               } catch (IllegalAccessError |  IndexOutOfBoundsException e) {
                   mEndSelPosition = 0;
                   mStartSelPosition = 0;
               }catch (Throwable e) {
                   throw e;
               }
            }
        }
    }
    public void OnSheetEditTextBox() {
        // Also aborts when setErrMsg(0) returns true.
        if(IsSheetTextBox() == false || setErrMsg(0)){
            return;
        }

        if (mSheetKeyManager != null && mSheetKeyManager.isShowing()) { //soft keyboard가 올라와 있으면 내려줘야 함.
            mSheetKeyManager.requestHide(getFunctionEdit());
        }

        makeTextboxEdit(true);
        
        String strText = mEvInterface.ISheetGetTextBoxText();
        // A null engine text gives an empty editor; otherwise the cursor goes to the end.
        if(strText != null) {
            getTextboxInlineEdit().setText(strText);
            getTextboxInlineEdit().setSelection(strText.length());
        } else {
            getTextboxInlineEdit().setText("");
        }
        
        getTextboxInlineEdit().requestFocus();
        mSheetTextbox.setVisibility(View.VISIBLE);
        
        if(getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown()){
            getMainActionBar().getPanelMain().hidePanel();
        }

        if( isShowMemo() ){
            HideMemo();
        }
        
    }
    
    public boolean IsSheetTextBox(){
        return mEvInterface.ISheetIsTextBox();
    }
    
    public boolean GetFunctionStatus() {
        boolean bStatus = false;
        
        if (mEvInterface != null) {
            // Side effect: refreshes m_sFormatInfo, which the cell-edit code reads afterwards.
            m_sFormatInfo =  mEvInterface.IGetFormatInfo();
            
            // Formula status means text starting with '=' while the cell format is not 9.
            if((mMainFunctionEditText.getText().toString().length() != 0) && mMainFunctionEditText.getText().toString().charAt(0) == '=' && m_sFormatInfo.wFormat != 9) {
                bStatus = true;
            }
        }
        
        return bStatus;
    }

    public ExEditText getFunctionEdit() {
        return mMainFunctionEditText;
    }

    public ExEditText getInlineEdit() {
        return mCellInlineEdit;
    }
    
    public ExEditText getTextboxInlineEdit() {
        return mTextboxInlineEdit;
    }

    public SheetTabBar getSheetBar(){
        return m_oSheetbar;
    }
    
    public boolean getFilterProcessing(){
        return m_bFilterPopup;
    }

    SheetAutoFilterPopupWindow mAutoFilterPopup;
    
    public void dismissFilterPopup(){
        if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing()){
            mAutoFilterPopup.dismiss();
        }
    }
    
    public boolean isSheetPageLoaded(int aReqPage){
        // A null list means page tracking is off, and every page counts as loaded.
        return (mLoadedSheetPages==null)?true:mLoadedSheetPages.contains(aReqPage);
    }
    public void requestSheetPageIndex(int aReqPage) {
    	this.mRequestSheetPage = aReqPage;
    }
    
    public EV.SHEET_INFO getCurrentSheetInfo(){
        if(mEvInterface == null) {
            // Fetches the interface lazily if it has not been set.
            mEvInterface = EvInterface.getInterface();
        }
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        
        String szTempName = null;
        // The old name must be saved first, because IGetSheetInfo refills this same object.
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();
        if(m_sSheetInfo.szSheetName != null){
            szTempName = m_sSheetInfo.szSheetName;
        }
        
        mEvInterface.IGetSheetInfo(m_sSheetInfo, currentSheetIndex);
        
        // The tab bar is rebuilt only when both names are known and differ.
        if( szTempName != null && m_sSheetInfo.szSheetName != null && !szTempName.equals(m_sSheetInfo.szSheetName)){
            if( getSheetBar() != null ){
                getSheetBar().constructSheetbar();
            }
        }
        
        return m_sSheetInfo;
    }
    
    public String getCellText(){
        return mCellText;
    }
    
    public boolean isSheetEditBlock(){
        return mbEditBlock;
    }
    
    public boolean getbChartDataRangeRunning(){
        return m_bChartDataRangeRunning;
    }

}
