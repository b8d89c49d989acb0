package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.ArrayList;

/**
 * Implementing the E.* and SheetEnum interfaces brings their members into scope, so they can be
 * used here without qualification.
 */
public class SheetEditorActivity extends EvBaseEditorActivity
                                    implements EvListener.SheetEditorListener,
                                    View.OnClickListener,
                                    E.EV_SHEET_EDIT,
                                    E.EV_SHEET_SHPW_ROWCOL,
                                    E.EV_SHEET_EDITOR_STATUS,
                                    E.EV_STATUS,
                                    E.EV_SHEET_CELL_TYPE,
                                    E.EV_SHEET_FORMAT,
                                    E.EV_SHEET_CHART_TYPE,
                                    E.EV_SHEET_CHART_SERIES,
                                    E.EV_SHEET_CHART_LEGEND,
                                    E.EV_SHEET_FUNCTION,
                                    E.EV_SHEET_CLEAR,
                                    E.EV_SHEET_INSERT_CELL,
                                    E.EV_SHEERT_CHART_DIMENSIONS,
                                    E.EV_SHEET_COMMENT_EDIT,
                                    SheetEnum.SHEET_FUNCTION_LIST,
                                    E.EV_SHEET_INPUT_CONFIRM,
                                    E.EV_SCROLL_COMMAND_TYPE,
                                    E.EV_SCROLL_FACTOR_TYPE,
                                    E.EV_KEY_TYPE,
                                    E.EV_SHEET_CONDITIONALFORMAT_TYPE,
                                    E.EV_AUTOFILTER_START_STATE
{
    /**
     * The platform line separator is read once when the class loads. On Android this is "\n", not
     * the "\r\n" that Windows uses.
     */
    private static final String endl = System.getProperty("line.separator");
    // assigned in the constructor
    private final String LOG_CAT;

    private ExEditText mDefEditText;

    /** Sheet UI */
    // base header
    protected LinearLayout mSheetFunctionMenu;
    protected LinearLayout mSheetFunctionEdit;
    // cell header
    protected LinearLayout mSheetCell;
    protected LinearLayout mSheetSubCell;
    // txt header
    protected LinearLayout mSheetTextbox;
    protected LinearLayout mSheetSubTextbox;

    private ImageButton mFunctionSaveButton;
    private ImageButton mFunctionKeypadButton;
    private ImageButton mFunctionSaveOkButton;
    private ImageButton mFunctionButton;

    private TextView mTvCheckBox;
    private TextView mTvSymbol;
    private TextView mTxtDecimal;
    private TextView mTxtNagativeNum;
    private TextView mFuncCellFormat;

    private AlertDialog mNumbersPopup;
    private AlertDialog mListPopup;

    private int m_nPopupType;
    private int m_nPopupListType;
    private int m_nErrMsgId;
    private int mStartSelPosition;
    private int mEndSelPosition;

    InputMethodManager mImm;
    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext;
    EV.SHEET_CELL_INFO m_sCellInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    EV.SHEET_INFO m_sSheetInfo;

    int m_nEditMode;
    long m_nEditStatus;
    int m_nDialogType;
    private ExEditText mCellInlineEdit;                                    // Inline Cell 입력창
    EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo;
    private ExEditText mTextboxInlineEdit;                                // Inline Textbox 입력창

    private int m_nFormulaColorTable[];

    private ArrayList<Integer> mLoadedSheetPages;

    protected boolean m_bSheetFormatMerge;
    protected String m_strSheetFormatMerge;

    private String mCellText;
    protected MemoView mMemoView;
    SheetKeypad mSheetKeyManager;
    private ExEditText mMainFunctionEditText;
    Spannable espan;
    private SheetTabBar m_oSheetbar;
    private String strSystemTime;
    private String strSystemDate;

    /**
     * These flags start false, so no enter-key, exit or symbol-insert processing counts as in
     * progress until code sets them.
     */
    private boolean m_bIsProcessingEnterKey = false;
    private boolean m_bCheckEnterKeyTextChanged = false;
    private boolean m_bExitFunctionProcessing = false;
    private boolean m_bIsProcessingSymbolInsert = false;

    int m_nTotalCount;
    int m_nFocusedIndex;

    private int mRequestSheetPage;
    private boolean isFormatCopied = false;
    private boolean isValueCopied = false;
    private boolean m_bChangeKeypad = false;

    int m_nLocaleCode;

    private AlertDialog mMsgPopup;
    Handler mEventHandler;

    private boolean m_bShowFormulaErrInfo = false;

    private SheetFormulaErrInfoPopupWindow mFEPopup;

    private boolean m_bExistPivotTableInCurrentSheet;
    private boolean m_bExistPivotTableInDocument;
    private int m_nPivotSheetIndex;

    private LinearLayout chartDataRangeLinear;
    private EditText     chartDataRangeEdit;

    /**
     * This flag starts false, so chart data range editing does not count as running when the
     * activity is created.
     */
    boolean m_bChartDataRangeRunning = false;

    /**
     * This flag is public and starts false. It stays false until code sets it, so readers outside
     * the class see an unloaded sheet at first.
     */
    public boolean mbSheetLoadComplete = false;

    OnSheetKeypadListener mKeypadListener;
    View.OnFocusChangeListener mFocusChangeListener;
    TextView.OnEditorActionListener mEditorActionListener;
    TextView.OnEditorActionListener mEditorActionTextboxListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeTextboxListener;
    TextWatcher mTextListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeListener;
    View.OnClickListener mClickListener_cellEdit;
    View.OnClickListener mClickListener_funcEdit;
    View.OnClickListener mClickListener_funcButton;
    View.OnClickListener mClickListener_funcSaveBtn;
    View.OnClickListener mClickListener_funcSaveOkBtn;
    View.OnClickListener mClickListener_funcKeypadBtn;
    View.OnKeyListener keylistener_enter;
    PopupWindow.OnDismissListener mDismissListener;
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener;
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener;

    boolean mbFormulaInputByInternalProcess = false;

    private boolean m_bDeleteBackSpace = false;

    private boolean m_bHIDACTIONUP = false;

    /**
     * These arrays stay null until they are assigned. Code reading them must handle null.
     */
    boolean[] m_baCheckedItem = null;
    boolean[] m_baFixedItem = null;
    String[]  m_sfilter_list_item;
    int[]  m_nCellPosArr = null;

    private boolean mbEditBlock = false;
    private boolean m_bFilterPopup;
    private boolean m_bFormulaSelection = false;

    SheetFunctionPopupWindow   mFunctionPopup;
    SheetFunctionListPopupWindow mFunctionListPopup;

    SheetAutoFilterPopupWindow mAutoFilterPopup;
    private int m_nAutoFilterStart;

    private SheetBtKeyController mBtKeyContoller;

    /**
     * All behaviour lives in the anonymous key listener, so building this holder sets up nothing
     * beyond that listener field.
     */
    private class SheetBtKeyController {
        // Forwards hardware key events to the gesture processor; the event is never consumed here
        private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean result = false;
                // Only ACTION_DOWN and ACTION_UP are forwarded. Any other action, such as
                // ACTION_MULTIPLE, reaches neither handler of the gesture processor.
                if(a_event.getAction() == KeyEvent.ACTION_DOWN) {
                    // mView and its gesture processor are used without a null check, so they must
                    // exist before any key event reaches this listener.
                    mView.mGestureProc.onKeyDown(a_keyCode, a_event);
                }
                else if(a_event.getAction() == KeyEvent.ACTION_UP) {
                    mView.mGestureProc.onKeyUp(a_keyCode, a_event);
                }

                // Returning false lets the view's default key handling and the activity's key
                // callbacks still run after the gesture processor has seen the key.
                return result;
            }

            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean isSuccess = false;
                switch(a_keyCode) {
                    default:
                        break;
                }

                return isSuccess;
            }

            private boolean onKeyUp(int a_keyCode, KeyEvent a_event) {
                boolean isSuccess = true;

                return isSuccess;
            }
        };

        public SheetBtKeyController() {
        }
    }
}
