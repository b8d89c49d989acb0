package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad.SheetKeypadStatus;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener
,View.OnClickListener
,E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT
,E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND
,E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS
,E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE
,E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE
,E.EV_AUTOFILTER_START_STATE
{

    private interface SheetHandleMessage
    {
        int REQUEST_OK = 0;
        int CHECK_MENU = 256;
        int GET_PAGE_THUMBNAIL = 512;
    }

    private EditText      chartDataRangeEdit;

    SheetKeypad			mSheetKeyManager;

    Handler			mEventHandler;

    View.OnFocusChangeListener mFocusChangeListener;
    TextView.OnEditorActionListener mEditorActionListener;
    TextView.OnEditorActionListener mEditorActionTextboxListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeTextboxListener;
    TextWatcher mTextListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeListener;
    View.OnClickListener mClickListener_funcEdit;
    View.OnKeyListener keylistener_enter;
    PopupWindow.OnDismissListener mDismissListener;
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener;
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener;

    boolean[]           m_baCheckedItem;
    boolean[]           m_baFixedItem;
    int[]               m_nCellPosArr;

    /**
     * 일반 셀 edittext 상단의 mainfunctionView layout
     */
    protected LinearLayout mSheetFunctionMenu;

    /**
     * 인셀 에디트의 에디트 텍스트
     */
    private ExEditText mCellInlineEdit;

    /**
     * textbox inline edit
     */
    private ExEditText mTextboxInlineEdit;

    /**
     * main edit text
     */
    private ExEditText mMainFunctionEditText;

    /**
     * def edit text
     */
    private ExEditText mDefEditText;

    /**
     * 서식의 카테고리 버튼 (EditText 앞의 함수표시 버튼)
     */
    private ImageButton mFunctionButton;

    /**
     * functionsave 버튼 (edittext 뒤의 저장 버튼)
     */
    private ImageButton mFunctionSaveButton ;
    private ImageButton mFunctionKeypadButton;


    /**
     * functionsaveok 버튼 (edittext 뒤의 키패드접기, 인풋모드 종료)
     */
    private ImageButton mFunctionSaveOkButton ;

    /**
     * 일반 셀의 레이아웃
     */
    protected LinearLayout mSheetCell;



    /**
     * cell의 정보
     */
    EV.SHEET_CELL_INFO m_sCellInfo;

    /**
     * 서식의 정보
     */
    EV.SHEET_FORMAT_INFO m_sFormatInfo;

    /**
     * Equal start and end positions mean a caret with no selected range.
     */
    private int mStartSelPosition;
    private int mEndSelPosition;

    /**
     * 현재 sheet 에디터의 mode
     */
    int m_nEditMode;

    /**
     * 셀 정보를 저장하는 버퍼
     */
    private String mCellText;

    /**
     * dialog popup: msg/edit
     */
    private AlertDialog mMsgPopup;

    /** 함수 팝업 */
    SheetFunctionPopupWindow mFunctionPopup;
    SheetFunctionListPopupWindow mFunctionListPopup;

    /** AutoFilter 팝업 */
    SheetAutoFilterPopupWindow mAutoFilterPopup;

    /** 첨삭 팝업 */
    protected MemoView mMemoView;

    //sheetbar
    private SheetTabBar m_oSheetbar;

    String[] m_sfilter_list_item;

    int m_nTotalCount;
    int m_nFocusedIndex;


    private boolean isFormatCopied;
    private boolean isValueCopied;

    private boolean m_bChangeKeypad;

    private boolean m_bShowFormulaErrInfo;
    private boolean m_bFormulaSelection;
    private boolean m_bHIDACTIONUP;


    private boolean m_bExistPivotTableInDocument;
    private boolean m_bExistPivotTableInCurrentSheet;

    private int m_nPivotSheetIndex;


    private SheetFormulaErrInfoPopupWindow mFEPopup = null;


    private int m_nAutoFilterStart;


    @Override
    protected void onDestroy(){
        if(m_oSheetbar != null)
        {
            m_oSheetbar.destroy();
        }

        if(mMemoView!=null)	{
            mMemoView.finallizeMemoView();
            mMemoView = null;
        }

        //editText 변수 제거
        if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()){
            if(mCellInlineEdit != null){
                mCellInlineEdit.setOnLongClickListener(null);
                mCellInlineEdit = null;
            }

            if(mMainFunctionEditText != null){
                mMainFunctionEditText.setOnLongClickListener(null);
                mMainFunctionEditText.setOnKeyPreImeListener(null);
                mMainFunctionEditText.setOnFocusChangeListener(null);
                mMainFunctionEditText.setOnEditorActionListener(null);
                mMainFunctionEditText.addTextChangedListener(null);
                mMainFunctionEditText.setOnKeyListener(null);
                mMainFunctionEditText.setOnClickListener(null);
                mMainFunctionEditText = null;
            }

            if(mTextboxInlineEdit != null){
                mTextboxInlineEdit.setOnKeyPreImeListener(null);
                mTextboxInlineEdit.setOnEditorActionListener(null);
                mTextboxInlineEdit.setOnKeyListener(null);
                mTextboxInlineEdit = null;
            }

            if(chartDataRangeEdit != null){
                chartDataRangeEdit = null;
            }

            if(mFunctionSaveButton != null){
                mFunctionSaveButton = null;
            }

            if(mFunctionKeypadButton != null){
                mFunctionKeypadButton = null;
            }

            if(mFunctionSaveOkButton != null){
                mFunctionSaveOkButton = null;
            }

            if(mFunctionButton != null){
                mFunctionButton = null;
            }

            if(mFunctionSaveOkButton != null){
                mFunctionSaveOkButton = null;
            }


            //EditText 변수 제거
            if(mDefEditText != null){
                mDefEditText = null;
            }


            if(mMsgPopup != null){
                mMsgPopup = null;
            }

            //리스너 객체들
            if(mKeyPreImeListener != null){
                mKeyPreImeListener = null;
            }
            if(mFocusChangeListener != null){
                mFocusChangeListener = null;
            }
            if(mEditorActionListener != null){
                mEditorActionListener = null;
            }
            if(mEditorActionTextboxListener != null){
                mEditorActionTextboxListener = null;
            }
            if(mKeyPreImeTextboxListener != null){
                mKeyPreImeTextboxListener = null;
            }
            if(mTextListener != null){
                mTextListener = null;
            }
            if(keylistener_enter != null){
                keylistener_enter = null;
            }


            if(mClickListener_funcEdit != null){
                mClickListener_funcEdit = null;
            }

            if(mSheetKeyManager != null){
                mSheetKeyManager.finalizeSheetKeypad();
                mSheetKeyManager = null;
            }

        }

        //핸들러
        if(mEventHandler != null){
            // Clears every pending message, including a GET_PAGE_THUMBNAIL posted with a 500 ms
            // delay, so none is handled after the activity is gone.
            mEventHandler.removeCallbacksAndMessages(null);
        }

        //view 객체
        if(m_oSheetbar != null){
            m_oSheetbar.removeAllMessage();
        }

        // The base class is destroyed last, after this class has released its own objects.
        super.onDestroy();
    }



    public void ShowToast(){
        String strToast = "";
        int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        // nCurPage counts sheets from 1, but the name list is indexed from 0. Current page 1 reads
        // pPageList[0].
        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";
        if(IsProtectSheet())
            strToast += getResources().getString(R.string.dm_sheet_protected);
        else
            strToast += getResources().getString(R.string.dm_sheet_unprotected);

        Toast.makeText(SheetEditorActivity.this, strToast, Toast.LENGTH_SHORT).show();
    }

    public void makeAutoFilterPopup()
    {
        // The cell position array is handed to the screen view on every call, including when the
        // popup already exists.
        getScreenView().OnSheetAutoFilterCellPos(m_nCellPosArr);

        // The popup is built once from the count, focus index and item arrays held at that moment.
        // Later calls only show it again.
        if (mAutoFilterPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mAutoFilterPopup = new SheetAutoFilterPopupWindow( this, mMainFunctionEditText, m_nTotalCount, m_nFocusedIndex, m_sfilter_list_item, m_baFixedItem, m_baCheckedItem );

            mAutoFilterPopup.setOnDismissListener( mDismissListener );
        }

        // keypad가 열리면서 또 다른 View가 붙으면 여러 bug가 생기므로 keypad를 닫음
        mSheetKeyManager.requestHide( getFunctionEdit() );

        // 팝업을 보여줌
        mAutoFilterPopup.show();
    }

    public void makeFunctionFilterBtn()
    {
    }

    public void makeFunctionPopup()
    {
        // The function button is marked selected only when the popup is first created.
        if (mFunctionPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mFunctionPopup = new SheetFunctionPopupWindow(this, mFunctionButton);
            // 리스너 등록
            mFunctionPopup.setOnFunctionPopupWindowListener( mFunctionPopupListener );
            mFunctionPopup.setOnDismissListener( mDismissListener );
            // select 상태로 바꿔줌
            mFunctionButton.setSelected(true);
        }

        // 팝업을 보여줌
        mFunctionPopup.show();
    }

    public void makeSelectedFunctionPopup(int nSortType)
    {
        if (mFunctionListPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mFunctionListPopup = new SheetFunctionListPopupWindow(this, mFunctionButton, nSortType);
            // 리스너 등록
            mFunctionListPopup.setOnFunctionListPopupWindowListener( mFunctionListPopupListener );
            mFunctionListPopup.setOnDismissListener( mDismissListener );
        }

        // 팝업을 보여줌
        mFunctionListPopup.show();
    }

    private void insertFunction(String strFunction)
    {
        // The caret goes one character before the end of strFunction. For "SUM()" the length is 5,
        // so idx is 4 and the caret lands between the brackets. An empty string gives -1, which
        // the setSelection call below rejects.
        int idx;
        int len = strFunction.length();
        idx = len-1;

        // Input 모드로 전환시키 위해 ...
        mMainFunctionEditText.requestFocus();
        mEvInterface.ISheetFocus();

        // text의 시작위치/끝위치 flag의 값 설정
        mStartSelPosition = mEndSelPosition = idx;
        // MainFunction 의 모드 변경
        setEditMode(16);
        // The text must be set first, because setSelection needs positions inside the current
        // text.
        mMainFunctionEditText.setText(strFunction);
        try{
            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);	// 에디트 텍스트의 문자열에 커서 표시
        }catch(Exception e){
            CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage());
        }

        // Kept equal to the edit text so the buffer and field start out matching.
        mCellText = strFunction;	// 셀에 들어갈 text의 buffer
        mFunctionSaveButton.setVisibility(View.GONE);
        mFunctionSaveOkButton.setVisibility(View.VISIBLE);
        // The text status is set before requestShow, so the keypad opens in text mode.
        mSheetKeyManager.setKeypadStatus( SheetKeypadStatus.eStatus_Text );

        mSheetKeyManager.requestShow( mMainFunctionEditText );
    }

    public void SupportUndoAutofilter()
    {
        if(!isFinishing()) {
            if(!mbIsPaused) {
                if(mEvInterface != null) {
                    // The autofilter cell positions are cleared and the view redrawn only when no
                    // filter is running. Nothing happens while finishing, paused, or without an
                    // engine interface.
                    if( mEvInterface.ISheetFilterIsRunning() != true ) {
                        getScreenView().OnSheetAutoFilterCellPos(null);
                        getScreenView().drawAllContents();
                    }
                }
            }
        }
    }

    public boolean setBtInputMode() {

        if( !IsViewerMode() ) {

            // Only object type 1 enters input mode. Type 6 and every other type leave the state
            // unchanged.
            if( mView.mGestureProc.GetObjectInfo().mObjectType == 1) {
                if(GetFunctionStatus()){
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                }
                //Main Actionbar 제거
                getMainActionBar().hide();
                mSheetFunctionMenu.setVisibility(View.VISIBLE);

                // focus를 주어 input 모드로 전환시켜줌
                mMainFunctionEditText.requestFocus();
                mEvInterface.ISheetFocus();
                setEditMode(4);
                makeCellEdit(false);
            } else if( mView.mGestureProc.GetObjectInfo().mObjectType == 6 ) {
            }
        }
        // Always reports true, whichever branch ran.
        return true;
    }

    public void onShowKeypad() {

        if(GetFunctionStatus()){
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);
            // The menu check is posted to the handler rather than run here.
            mEventHandler.sendEmptyMessage(SheetHandleMessage.CHECK_MENU);
        }

        //Main Actionbar 제거
        getMainActionBar().hide();
        mSheetFunctionMenu.setVisibility(View.VISIBLE);

        setEditMode(4);
        // The text keypad is used whenever function input is active and the keypad was not
        // changed. Otherwise the keypad is picked from the cell's format.
        if (GetFunctionStatus() && !isChangeKeypad())
            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Text);
        else
        {
            // The format info is refreshed only when the engine interface exists. Otherwise the
            // last stored value is used, and if that is null the keypad is left as it is.
            if(mEvInterface !=null)
                m_sFormatInfo = mEvInterface.IGetFormatInfo();
            if(m_sFormatInfo !=null)
            {
                switch (m_sFormatInfo.wFormat) {
                    case 0:
                    {
                        setEditMode(4);
                        switch (m_sFormatInfo.dwCellType) {
                            case 0:
                                // The Android keypad is requested only when the sheet keypad is
                                // not already showing, so an open keypad is kept.
                                if( !mSheetKeyManager.isShowing() )
                                    mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;

                            case 1: // 입력값: 숫자
                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Number );
                                break;

                            case 2: // 입력값: 문자열
                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;

                            default:

                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;
                        } break;
                    }
                    // 숫자
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    {
                        setEditMode(4);
                        mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Number );
                        break;
                    }

                    // 문자열
                    case 4:
                    case 5:
                    case 9:
                    {
                        setEditMode(4);
                        mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                        break;
                    }

                    // A format not listed above changes no keypad status. It only shows the keypad
                    // in its current status.
                    default:
                    {
                        setEditMode( 4 );
                        mSheetKeyManager.requestShow( mMainFunctionEditText );
                        break;
                    }
                }//end switch
            }//end if m_sFormatInfo != null
        }
    }

    private void CheckEditBarMenu()
    {
        // If neither condition holds, the action bar and edit bar stay as they are.
        if (GetFunctionStatus() && (isFormulaSelection() == true || IsSelectionFunctionMode()))
        {
            getMainActionBar().hide();
            mSheetFunctionMenu.setVisibility(View.VISIBLE);
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);

        }
        else if(GetFunctionStatus() && isFormulaSelection() != true && !mActionTitleBar.isShow() && !mSheetKeyManager.isShowing())
        {

            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);
            mFunctionSaveButton.setVisibility(View.VISIBLE);
            mFunctionSaveOkButton.setVisibility(View.GONE);
        }

        if(IsProtectSheet() || IsPivotTableInSheet())	// protect, pivottable일 때 disable 상태로
        {
            menuDisable();

            //protect sheet일때는 save ok button이 가능화 되어있어야 한다.
            if(mCellInlineEdit.getSheetIndex() != -1)
            {
                if( mEvInterface.IGetCurrentSheetIndex() != mCellInlineEdit.getSheetIndex())
                {
                    mFunctionSaveOkButton.setEnabled(true);
                }
            }
        }
        else
        {
            menuEnable();
        }
    }

    public void checkFormulaErrInfo(int nCallId)
    {
        // The indicator is set only for an error type above 0 with control type 1. Any other case
        // clears it with type 0 and a null rect.
        if( ( m_sCellInfo.oFormulaErrInfo.nErrorType > 0 )  &&
                ( getScreenView().mGestureProc.GetObjCtrlType() == 1 ) )
        {
            // Rect order passed on is left, top, right, bottom.
            int [] a_aRangeRect = {
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nLeft,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nTop,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nRight,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nBottom
            };

            getScreenView().mGestureProc.setFormulaErrInfoRect(m_sCellInfo.oFormulaErrInfo.nErrorType, a_aRangeRect);
            m_bShowFormulaErrInfo = true;
        }
        else
        {
            getScreenView().mGestureProc.setFormulaErrInfoRect(0, null);
            m_bShowFormulaErrInfo = false;
        }
    }

    public void showFormulaErrInfoPopup(Activity aActivity, int x, int y)
    {
        if( mFEPopup == null )
        {
            mFEPopup = new SheetFormulaErrInfoPopupWindow( aActivity, x, y );
        }
        else
        {
            // This only stores the new position. It takes effect on the next show(), because
            // showAtLocation reads nX and nY.
            mFEPopup.setLocationXY(x, y);
        }

        // Acts as a toggle: a call while the popup is visible dismisses it, whatever x and y are
        // passed.
        if( mFEPopup.isShowing() == true )
        {
            mFEPopup.dismiss();
        }
        else
        {
            mFEPopup.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus resets the edit mode to 1, unless selection-function mode or
        // edit-text mode is active.
        if( !hasFocus && !IsSelectionFunctionMode() && !IsEditTextMode() )
        {
            m_nEditMode = 1;
        }
    }

    public class SheetFormulaErrInfoPopupWindow extends PopupWindow implements E.EV_SHEET_FORMULA_ERR_TYPE
    {
        private SheetEditorActivity mSheetActivity = null;

        TextView errPopup;

        private int	nX = 0;
        private int nY = 0;

        public SheetFormulaErrInfoPopupWindow( Activity aActivity, int x, int y )
        {
            // aActivity must be a SheetEditorActivity, or the cast throws ClassCastException.
            mSheetActivity 	= (SheetEditorActivity)aActivity;

            nX = x;
            nY = y;

            onCreate();
            onCreateView ();
        }

        private void onCreate()
        {
            setWindowLayoutMode( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
            setBackgroundDrawable(mSheetActivity.getResources().getDrawable(R.drawable.transform_bg));
            // With a background set and both focusable and outside-touchable on, a touch outside
            // the popup dismisses it.
            setFocusable( true );
            setTouchable( true );
            setOutsideTouchable( true );
        }

        private void onCreateView ()
        {
            // inflate & get view
            View popupView = ( (LayoutInflater)mSheetActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.sheet_formula_errinfo_popup, null );

            errPopup = (TextView)popupView.findViewById( R.id.formulaerrinfopopup );

            // set contentView
            setContentView( popupView );

        }

        public void preShow()
        {
            errPopup.setSelected(false);
            setErrMsg();
        }

        public void setErrMsg()
        {
            int nType = mSheetActivity.m_sCellInfo.oFormulaErrInfo.nErrorType;
            switch(nType)
            {
                default:
                    break;
            }
        }

        public void show()
        {
            // The text state is refreshed before the popup is placed at nX, nY over the activity's
            // view.
            preShow();
            showAtLocation(mSheetActivity.getmView(), Gravity.NO_GRAVITY, nX, nY);
            update();
        }

        public void setLocationXY(int x, int y)
        {
            nX = x;
            nY = y;
        }
    }



    public boolean isChangeKeypad()
    {
        return m_bChangeKeypad;
    }

    public void setChangeKeypad(boolean bChange)
    {
        m_bChangeKeypad = bChange;
    }

    public boolean isFormatCopied()
    {
        return isFormatCopied;
    }

    public void setFormatCopied(boolean bcopy)
    {
        isFormatCopied = bcopy;
    }

    public boolean isValueCopied()
    {
        return isValueCopied;
    }

    public void setValueCopied(boolean bcopy)
    {
        isValueCopied = bcopy;
    }

    @Override
    public void getPageThumbnail(int nOption)
    {
        // The option travels in arg1, and handling waits 500 ms. Each call posts its own message.
        Message handleMessage = mEventHandler.obtainMessage(SheetHandleMessage.GET_PAGE_THUMBNAIL);
        handleMessage.arg1 = nOption;
        mEventHandler.sendMessageDelayed(handleMessage, 500);
    }

    @Override
    public void getPageThumbnail()
    {
        mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());
        CMLog.d("SheetEditorActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
        // Width and height use the same 212 dp value, so the thumbnail is square.
        EvInterface.getInterface().IGetPageThumbnail(
                1, 1,
                Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212),
                mThumbnailPath, 8);
    }


    
    /************ get & set ***********/
    public Handler getSheetHandler() {
        return mEventHandler;
    }

    @Override
    public SheetKeypad getSheetKeypad() {
        return mSheetKeyManager;
    }

    public boolean isShowFormulaErrInfo()
    {
        return m_bShowFormulaErrInfo;
    }

    public SheetFormulaErrInfoPopupWindow getFormulaErrPopup()
    {
        return mFEPopup;
    }

    public EV.SHEET_CELL_INFO getCellInfo()
    {
        return m_sCellInfo;
    }

    @Override
    public boolean isFormulaSelection()
    {
        return m_bFormulaSelection;
    }

    public void setFormulaSelectionEnabled(boolean bEnable)
    {
        m_bFormulaSelection = bEnable;
    }

    public boolean isHIDActionUP()
    {
        return m_bHIDACTIONUP;
    }

    public void setHIDActionUP(boolean bUP)
    {
        m_bHIDACTIONUP = bUP;
    }


    public ImageButton getFunctionBtn() {
        return mFunctionButton;
    }


    @Override
    public LinearLayout getSheetCellLayout() {
        return mSheetCell;
    }

    public boolean IsPivotTableInDoc()
    {
        return m_bExistPivotTableInDocument;
    }

    public boolean IsPivotTableInSheet()
    {
        return m_bExistPivotTableInCurrentSheet;
    }

    public int getPivotTableSheetIndex() {
        return m_nPivotSheetIndex;
    }

    public int getAutoFilterStartState()
    {
        return m_nAutoFilterStart;
    }

    @Override
    public LinearLayout getSheetFunctionMenuLayout() {
        return mSheetFunctionMenu;
    }

    public boolean IsFunctionPopupShow()
    {
        // This reports whether either popup object exists, not whether it is on screen. A created
        // but dismissed popup still counts.
        if( mFunctionPopup != null || mFunctionListPopup != null )
            return true;

        return false;
    }

    private class SheetBtKeyController
    {
        private View.OnKeyListener onBtKeyListener = new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View a_view, int a_keyCode, KeyEvent a_event )
            {
                boolean result = false;

                // Both key down and key up are forwarded to the gesture processor. Returning false
                // leaves the event unconsumed, so default key handling still runs.
                if(a_event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    mView.mGestureProc.onKeyDown(a_keyCode, a_event);
                }
                else if(a_event.getAction() == KeyEvent.ACTION_UP )
                {
                    mView.mGestureProc.onKeyUp( a_keyCode, a_event );
                    result = false;
                }

                return result;
            }

            private boolean onKeyDown( View a_view, int a_keyCode, KeyEvent a_event )
            {
                boolean isSuccess = false;

                switch(a_keyCode)
                {
                    default :
                        break;
                }

                return isSuccess;
            }

            private boolean onKeyUp( int a_keyCode, KeyEvent a_event )
            {
                return true;
            }
        };

        public SheetBtKeyController()
        {
        }

    }


    /************delay시간*******************/
    private int getDelayTime()
    {
        // Delay in milliseconds, as this method's name implies.
        return 300;
    }

    private int getStdCellPadding()
    {
        return 4;
    }

    private int getSubCellPadding()
    {
        return 2;
    }

}
