/*
 * Builds a popup list of context commands for the current selection in a document editor or
 * viewer, and runs the one the user taps. preProcess reads the selection's object type and its
 * hyperlink, cell and edit status from the engine interface. It queues command ids through
 * AddButton into parallel arrays of at most fifteen entries, then makes one button per id, using
 * the id as the view id. A tap reaches Excute, which turns the id into an activity message, engine
 * call or external action, then closes this popup and the paired PopupMenuWindow. Every dismiss
 * empties the list, so preProcess must run before each showing.
 */
package com.privenex.polarisoffice5.common;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

public class PopupMoreWindow extends PopupWindow implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE {

    static final int LASSO_MODE = 5;

    /**
     * Each command id is used in several places: AddButton queues it, preProcess sets it as the
     * button's view id, and Excute, getResString and checkEncryptDocCmd match on it. Values must
     * therefore stay distinct across the whole list. They are not sorted by value: 74 to 80 are
     * declared after 87.
     */
    final static int MORE_CMDID_FORMAT_COPY          = 20;
    final static int MORE_CMDID_FORMAT_PASTE         = 21;
    final static int MORE_CMDID_EDIT_MEMO            = 22;
    final static int MORE_CMDID_RUN_HYPERLINK        = 23;
    final static int MORE_CMDID_EDIT_HYPERLINK       = 24;
    final static int MORE_CMDID_REMOVE_HYPERLINK     = 25;
    final static int MORE_CMDID_CALL                 = 26;
    final static int MORE_CMDID_SMS                  = 27;
    final static int MORE_CMDID_ADD_CONTACT          = 28;
    final static int MORE_CMDID_TTS                  = 29;
    final static int MORE_CMDID_SHARE                = 30;
    final static int MORE_CMDID_GOOGLE_SEARCH        = 31;
    final static int MORE_CMDID_WIKI_SEARCH          = 32;
    final static int MORE_CMDID_REPLACE              = 33;
    final static int MORE_CMDID_RESIZE               = 34;
    final static int MORE_CMDID_ROTATE               = 35;
    final static int MORE_CMDID_MASK                 = 36;

    final static int MORE_CMDID_DISTRIBUTE_ROWS      = 37;
    final static int MORE_CMDID_DISTRIBUTE_COLUMNS   = 38;
    final static int MORE_CMDID_SELECT_ALL_CELLS     = 39;
    final static int MORE_CMDID_INSERT               = 40;
    final static int MORE_CMDID_SPLIT                = 41;
    final static int MORE_CMDID_SELECT_ROWS          = 42;
    final static int MORE_CMDID_SELECT_COLUMNS       = 43;
    final static int MORE_CMDID_MERGE                = 44;
    final static int MORE_CMDID_GROUP                = 45;
    final static int MORE_CMDID_UNGROUP              = 46;
    final static int MORE_CMDID_PASTE_VALUE          = 47;
    final static int MORE_CMDID_PASTE_FORMAT         = 48;
    final static int MORE_CMDID_FILTER               = 49;
    final static int MORE_CMDID_DELETE               = 50;
    final static int MORE_CMDID_CLEAR                = 51;
    final static int MORE_CMDID_HIDE_COLUMNS         = 52;
    final static int MORE_CMDID_AUTOFIT_COLUMNS_WIDTH= 53;
    final static int MORE_CMDID_COLUMN_WIDTH         = 54;
    final static int MORE_CMDID_HIDE_ROWS            = 55;
    final static int MORE_CMDID_AUTOFIT_ROW_HEIGHT   = 56;
    final static int MORE_CMDID_ROW_HEIGHT           = 57;
    final static int MORE_CMDID_UNHIDE_COLUMNS       = 58;
    final static int MORE_CMDID_UNHIDE_ROWS          = 59;
    final static int MORE_CMDID_MULTI_SELECTION      = 60;
    final static int MORE_CMDID_DICTIONARY_SEARCH    = 61;
    final static int MORE_CMDID_RUN_SHEET_HYPERLINK  = 62;
    final static int MORE_CMDID_CREATE_HIGHLIGHT     = 63;
    final static int MORE_CMDID_CREATE_UNDERLINE     = 64;
    final static int MORE_CMDID_CONDITIONAL_FORMAT   = 65;
    final static int MORE_CMDID_CREATE_STRIKEOUT     = 66;
    final static int MORE_CMDID_COPY_FORMAT          = 67;
    final static int MORE_CMDID_SPELL_CHECK          = 68;

    final static int MORE_CMDID_DATASHEET            = 70; //datasheet;
    final static int MORE_CMDID_ANIMATION            = 71; // animation;

    final static int MORE_CMDID_CHART_DATA_RANGE     = 81;

    final static int MORE_CMDID_EDIT_ANNOT           = 82;
    final static int MORE_CMDID_PROPERTIES_ANNOT     = 83;

    final static int MORE_CMDID_DELETE_ROWS          = 84;
    final static int MORE_CMDID_DELETE_COLUMNS       = 85;

    /**
     * Despite its prefix, this id takes the same path as the others: addButtonofText queues it,
     * getResString labels it and Excute handles it with a caret-mark engine call.
     */
    final static int POPUP_CMDID_CELLMARK            = 86;
    final static int MORE_CMDID_VIEW_MEMO            = 87;

    final static int MORE_CMDID_INSERT_ROW           = 75;
    final static int MORE_CMDID_INSERT_COL           = 76;
    final static int MORE_CMDID_DELETE_ROW           = 77;
    final static int MORE_CMDID_DELETE_COL           = 78;
    final static int MORE_CMDID_INSERT_MEMO          = 79;
    final static int MORE_CMDID_SEARCH_MENU          = 80;

    final static int MORE_CMDID_PASTE_FORMULA        = 74;

    static final int INLINEPOPUP_GAB = 10;

    /**
     * Parallel arrays indexed from 0 to mItemSize - 1: mCmdArray holds the queued command ids in
     * display order, and mDisableArray holds whether each button is shown greyed out. Their length
     * of 15 matches INLINEPOPUP_MAX_ITEM_SIZE, which AddButton checks before writing, so the index
     * never runs past the end.
     */
    int[] mCmdArray = new int[15];
    boolean[] mDisableArray = new boolean[15];
    /**
     * Buttons built by preProcess, stored at the same index as their command; entries at or beyond
     * mItemSize are left from an earlier showing.
     */
    View[] mViewArray = new View[15];

    /**
     * Null only after finalizePopupMoreWindow; preProcess checks it and then builds nothing.
     */
    EvBaseViewerActivity mActivity = null;
    /**
     * Left null for doc type 5, which the constructor skips; the three sheet paste commands in
     * Excute test it for null before use.
     */
    EvClipboardHelper mClipboard = null;
    EvInterface mInterface = null;
    FrameLayout mRootFrame = null;
    LinearLayout mLinearLayout = null;
    ScrollView mScrollView = null;

    /**
     * The owning activity, set in the constructor; most commands in Excute become an
     * ActivityMsgProc call with a numeric code and zero arguments.
     */
    protected EvGestureCallback mCallbackListener = null;

    /**
     * Touch rectangle taken from the activity in preProcess; its left and top give the point at
     * which the engine is asked for a misspelled word.
     */
    private Rect motionEventRect;
    /**
     * Whether the current selection carries a hyperlink. preProcess computes it from
     * hyperlinkInfo.bUse == 1 for non-sheet documents, or from sheetHyperlinkInfo.nType != 0 for
     * sheets, and several branches force it to true after a re-query. Excute's hyperlink commands
     * do nothing while it is false.
     */
    private boolean isHyperlink = false;
    ExternalCallManager mExteranlCall = null;
    /**
     * Hyperlink details fetched by preProcess and kept for Excute: the non-sheet form drives the
     * run, call, SMS and contact actions, and the sheet form is dispatched by its nType in
     * excuteHyperlinkButton.
     */
    EV.HYPERLINK_INFO hyperlinkInfo = null;
    EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;

    /**
     * Number of queued commands; InitItem resets it to zero, so every dismiss discards the queue.
     */
    int mItemSize = 0;

    static final int INLINEPOPUP_MAX_ITEM_SIZE = 15;
    static final int INLINEPOPUP_SHOWING_TIME = 10000;
    static final int INLINEPOPUP_WAIT_TIME = 300;

    Context context =null;
    private EvObjectProc mObjectProc = null;
    private PopupMenuWindow mPopupMenu;
    /**
     * Read once from the activity in the constructor. A value of 2 selects the sheet paths (the
     * constructor casts to SheetEditorActivity), 5 selects the paths that cast to
     * PDFViewerActivity, and 37 is the only value isOnlyView accepts.
     */
    private int mDocType;

    /**
     * Set only when the doc type is 2; the sheet branches of preProcess and Excute use it for the
     * copied-value and copied-format flags.
     */
    SheetEditorActivity mSheetEditorActivity = null;

    /**
     * Spell-check worker, created anew each time the spell-check command runs.
     */
    private SpellCheckThread sc = null;
    /**
     * Misspelled word found under the touch point during preProcess; the spell-check command hands
     * it to the worker and then clears it.
     */
    private String mWrongSpell = null;

    /**
     * Flags set by checkLowerUpperCase from the marked text; they keep their previous values when
     * that text is empty or null.
     */
    private boolean mExistUpperCase = false;
    private boolean mExistLowerCase = false;

    /**
     * Builds the fixed view tree once; preProcess fills in the list contents later. When the
     * activity's doc type is 2 it must be a SheetEditorActivity, or the cast below throws
     * ClassCastException.
     */
    public PopupMoreWindow(EvBaseViewerActivity activity, PopupMenuWindow popupMenu) {
        super(activity);

        mPopupMenu = popupMenu;
        mDocType = activity.getDocType();

        mActivity = activity;
        if(mDocType == 2) {
            mSheetEditorActivity = (SheetEditorActivity)mActivity;
        }
        mCallbackListener = activity;
        if(mDocType != 5)
            mClipboard = activity.getClipboardhelper();
        mInterface = EvInterface.getInterface();

        // Focusable so that the popup window takes key input for mOnKeyListener.
        setOutsideTouchable(true);
        setFocusable(true);

        context = activity;

        // Views nest as mRootFrame, then mScrollView, then mLinearLayout; the scroll view lets a
        // list taller than the popup scroll, with its scroll bar hidden.
        mScrollView = new ScrollView(activity);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mLinearLayout = new LinearLayout(activity);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mRootFrame = new FrameLayout(activity);
        mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Dismisses the popup on a press that lands outside its own width and height, measured
        // from the root frame's top-left corner.
        mRootFrame.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    // For a popup sized 300 by 400, a press at (-5, 10) or (310, 20) dismisses it,
                    // while (150, 200) does not. Here getWidth and getHeight resolve to the
                    // PopupWindow's own size, set in preProcess.
                    if(x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                        dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the buttons inside still receive
                // presses that fall within bounds.
                return false;
            }});
        mRootFrame.addView(mScrollView);

        mScrollView.addView(mLinearLayout);
        // The visible frame comes from this background; any padding it gives the scroll view is
        // added to the popup size in preProcess.
        mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg);

        setOutsideTouchable(true);
        // The popup window itself has no background, so only the scroll view's background is
        // drawn.
        setBackgroundDrawable(null);
        setContentView(mRootFrame);

        // The list must hold focus from touch so that key events reach mOnKeyListener before any
        // button has been focused.
        mLinearLayout.setFocusableInTouchMode(true);
        mLinearLayout.requestFocusFromTouch();
        mLinearLayout.setOnKeyListener(mOnKeyListener);
    }

    /**
     * Detaches the view tree and drops the references to the activity, engine interface and
     * helpers. Afterwards preProcess only zeroes the size, because its body runs only while
     * mActivity is non-null.
     */
    public void finalizePopupMoreWindow() {
        mScrollView.removeAllViews();
        mRootFrame.removeAllViews();

        mLinearLayout = null;
        mScrollView = null;
        mRootFrame = null;

        mActivity = null;
        mClipboard = null;
        mInterface = null;
        mCmdArray = null;
        mObjectProc = null;
        mOnKeyListener = null;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {super.showAsDropDown(anchor, xoff, yoff);}

    // Collects the commands for the current object and builds the popup buttons
    public void preProcess(EvObjectProc objproc, int pdfAnnotType){
        // Size is zeroed first so that, if no command is queued, the early return below leaves an
        // empty popup rather than the previous showing's size.
        setWidth(0);
        setHeight(0);

        if (mActivity != null) {
            // Kept for the switch below and for the grouping, rotation and rect checks, which all
            // go through this object and its gesture processor.
            mObjectProc = objproc;
            // Calls the overridden dismiss, which also clears any previous items; InitItem then
            // clears them again before the new pass.
            if (isShowing())
                dismiss();

            InitItem();

            // Hyperlink state is refreshed on every pass. Sheets use the sheet hyperlink query and
            // count as linked when nType is non-zero. Other documents use the editor query and
            // count as linked when bUse is 1. A null result leaves isHyperlink false.
            if(mDocType != 2) {
                hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
                if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                    isHyperlink = true;
                } else {
                    isHyperlink = false;
                }
            } else {
                sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                if( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0 ){
                    isHyperlink = true;
                } else {
                    isHyperlink = false;
                }
            }

            // Graphic attributes are read once here and are consulted only by the replace check
            // for object type 5.
            EV.BWP_GRAP_ATTR_INFO graphicAtt=mInterface.IGetBWPGrapAttrInfo_Editor();
            int cellStatus = 0;

            // Chooses commands by the object control type the gesture processor reports; each case
            // adds buttons in the order they will appear. Types not listed add nothing here,
            // though the PDF annotation commands after the switch may still be added.
            switch (mObjectProc.mGestureProc.GetObjCtrlType())
            {
                case 0:
                    // In a sheet this case offers only share and search. It does so only when the
                    // action mode is 1, a single cell is selected and its text is not empty, and
                    // it breaks before the text and hyperlink checks.
                    if( mDocType == 2 ){
                        int mode = mActivity.getScreenView().mGestureProc.getActionMode();
                        EvBaseGestureProc mBaseGestureProc = mActivity.getScreenView().mGestureProc;
                        if( mode == 1){
                            if( ((SheetEditorActivity)mActivity).IsSingleCell() ){
                                if( ((SheetEditorActivity)mActivity).getCellText().length() > 0 ) {
                                    AddButton(MORE_CMDID_SHARE);
                                    if(!CMModelDefine.isChina()) {
                                        AddButton(MORE_CMDID_SEARCH_MENU);
                                    }
                                }
                            }
                        }
                        break;
                    } else if (mDocType != 5) {
                        // Doc type 5 gets no text commands; addButtonofText itself also returns at
                        // once for types 2 and 5.
                        addButtonofText();
                    }
                    mObjectProc.getRectInfo();
                    // When spell checking is enabled, the engine is asked for a misspelled word at
                    // the last touch point. A non-null answer is stored in mWrongSpell for Excute
                    // and adds the spell-check command.
                    if(CMModelDefine.B.USE_SPELL_CHECK()){
                        motionEventRect = mActivity.getMotionEventRect();
                        if( motionEventRect != null ) {
                            mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
                            if(mWrongSpell != null) {
                                AddButton(MORE_CMDID_SPELL_CHECK);
                            }
                        }
                    }
                    // A null hyperlinkInfo is queried once more. isHyperlink is set true even if
                    // the second query is also null, but the check below still needs bUse == 1
                    // before adding anything.
                    if(hyperlinkInfo == null){
                        hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
                        isHyperlink = true;
                    }
                    if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1){
                        if(hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0) {
                            // Prefix matching here is case-sensitive and limited to the spellings
                            // listed, so a link starting with "hTTp" adds no run command. Edit is
                            // also offered when the document is editable and bAutoHyper is not 1.
                            if(hyperlinkInfo.szHyperLink.startsWith("http") ||
                                    hyperlinkInfo.szHyperLink.startsWith("Http") ||
                                    hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
                                    hyperlinkInfo.szHyperLink.startsWith("mailto:")) {
                                AddButton(MORE_CMDID_RUN_HYPERLINK);
                                if (!mActivity.IsViewerMode()) {
                                    if(hyperlinkInfo.bAutoHyper != 1) {
                                        AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                    }
                                }
                            } else if(hyperlinkInfo.szHyperLink.startsWith("tel:")) {
                                // A tel: link instead offers call, SMS and add-contact, and never
                                // edit.
                                AddButton(MORE_CMDID_CALL);
                                AddButton(MORE_CMDID_SMS);
                                AddButton(MORE_CMDID_ADD_CONTACT);
                            }
                        }
                    }
                    break;

                case 1:
                    if(mDocType == 2) {
                        // Sheet cell commands are offered only when the sheet is unprotected,
                        // editable and holds no pivot table; otherwise this branch adds nothing.
                        if( ((SheetEditorActivity)mActivity).IsProtectSheet() == false &&
                                mActivity.IsViewerMode() == false &&
                                ((SheetEditorActivity)mActivity).IsPivotTableInSheet() == false) {

                            AddButton(MORE_CMDID_COPY_FORMAT);
                            if( mSheetEditorActivity.isValueCopied() ) {
                                AddButton(MORE_CMDID_PASTE_VALUE);
                            }
                            if( mSheetEditorActivity.isFormatCopied() ) {
                                AddButton(MORE_CMDID_PASTE_FORMAT);
                            }
                            AddButton(MORE_CMDID_INSERT);
                            AddButton(MORE_CMDID_DELETE);
                            AddButton(MORE_CMDID_CLEAR);

                            // Split is offered for merged cells and merge for unmerged ones, in
                            // both cases only when IsCanMergeCell is true.
                            if (((SheetEditorActivity)mActivity).IsMergeCells()) {
                                if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                    AddButton(MORE_CMDID_SPLIT);
                                }
                            } else {
                                if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                    AddButton(MORE_CMDID_MERGE);
                                }
                            }

                            AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
                            AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);

                            if(mActivity.getDocExtensionType() != 5) {
                                AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
                            }

                            // A single selected cell gets edit-memo if it already has a memo,
                            // otherwise insert-memo; multi-cell selections get neither.
                            if (((SheetEditorActivity)mActivity).IsMemo() && ((SheetEditorActivity)mActivity).IsSingleCell()) {
                                AddButton(MORE_CMDID_EDIT_MEMO);
                            } else if( !((SheetEditorActivity)mActivity).IsMemo() && ((SheetEditorActivity)mActivity).IsSingleCell() ) {
                                AddButton(MORE_CMDID_INSERT_MEMO);
                            }
                            // Run and edit hyperlink are offered together, and only when the sheet
                            // link type is non-zero.
                            if(isHyperlink) {
                                if( sheetHyperlinkInfo == null ){
                                    sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                                    isHyperlink = true;
                                }
                                if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0) {
                                    AddButton(MORE_CMDID_RUN_HYPERLINK);
                                    AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                }
                            }
                            // This branch can queue at most fifteen commands, which exactly fills
                            // the cap: copy format, two pastes, insert, delete, clear, split or
                            // merge, two autofits, conditional format, one memo command, run and
                            // edit hyperlink, share and search.
                            if((((SheetEditorActivity)mActivity).IsSingleCell() ||
                                    ((SheetEditorActivity)mActivity).IsSingleMergeCell()) &&
                                    !((SheetEditorActivity)mActivity).getCellText().equals("")) {
                                AddButton(MORE_CMDID_SHARE);
                                if(!CMModelDefine.isChina()) {
                                    AddButton(MORE_CMDID_SEARCH_MENU);
                                }
                            }
                        } else {
                            if(isHyperlink) {
                                if(sheetHyperlinkInfo == null) {
                                    sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                                    isHyperlink = true;
                                }
                            }
                            if((((SheetEditorActivity)mActivity).IsSingleCell() ||
                                    ((SheetEditorActivity)mActivity).IsSingleMergeCell()) &&
                                    !((SheetEditorActivity)mActivity).getCellText().equals("")) {
                            }
                        }
                    } else {
                        // Non-sheet documents decide from engine cell-status bits. Nothing is
                        // added unless bit 0x20 is set; then insert and split come first, followed
                        // by each of the three select commands whose bit is set.
                        cellStatus = mInterface.IGetBWPCellStatusInfo();
                        if((cellStatus & 0x20)  != 0)
                        {
                            AddButton(MORE_CMDID_INSERT);
                            AddButton(MORE_CMDID_SPLIT);
                            if((cellStatus & 0x20000000) != 0)
                                AddButton(MORE_CMDID_SELECT_ROWS);
                            if((cellStatus & 0x40000000) != 0)
                                AddButton(MORE_CMDID_SELECT_COLUMNS);
                            if((cellStatus & 0x400) != 0)
                                AddButton(MORE_CMDID_SELECT_ALL_CELLS);
                        }
                    }
                    break;

                case 2:
                    if(mDocType == 2) {
                        // Unlike type 1, this sheet list is added without protection, viewer or
                        // pivot-table checks. Apart from the two conditional paste commands, every
                        // command is added, fourteen in all at most.
                        AddButton(MORE_CMDID_COPY_FORMAT);
                        if( mSheetEditorActivity.isValueCopied() ) {
                            AddButton(MORE_CMDID_PASTE_VALUE);
                        }
                        if( mSheetEditorActivity.isFormatCopied() ) {
                            AddButton(MORE_CMDID_PASTE_FORMAT);
                        }
                        AddButton(MORE_CMDID_SPLIT);
                        AddButton(MORE_CMDID_DELETE);
                        AddButton(MORE_CMDID_CLEAR);

                        AddButton(MORE_CMDID_HIDE_COLUMNS);
                        AddButton(MORE_CMDID_UNHIDE_COLUMNS);

                        AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
                        AddButton(MORE_CMDID_COLUMN_WIDTH);
                        AddButton(MORE_CMDID_HIDE_ROWS);
                        AddButton(MORE_CMDID_UNHIDE_ROWS);
                        AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
                        AddButton(MORE_CMDID_ROW_HEIGHT);
                    } else {
                        // For doc type 37 only the select commands are offered, each gated by its
                        // own cell-status bit.
                        if(isOnlyView(mDocType)) {
                            cellStatus = mInterface.IGetBWPCellStatusInfo();

                            if((cellStatus & 0x20000000) != 0)
                                AddButton(MORE_CMDID_SELECT_ROWS);
                            if((cellStatus & 0x40000000) != 0)
                                AddButton(MORE_CMDID_SELECT_COLUMNS);
                            if((cellStatus & 0x400) != 0)
                                AddButton(MORE_CMDID_SELECT_ALL_CELLS);
                        }
                        else {
                            // Editable non-sheet tables get, in order: the distribute commands for
                            // bits 0x2000 and 0x4000, and insert always. Next comes merge when bit
                            // 0x100 is set or split when it is clear. Then delete rows and delete
                            // columns for bits 0x80 and 0x40, and finally the select commands.
                            cellStatus = mInterface.IGetBWPCellStatusInfo();
                            if((cellStatus & 0x2000) != 0)
                                AddButton(MORE_CMDID_DISTRIBUTE_COLUMNS);
                            if((cellStatus & 0x4000) != 0)
                                AddButton(MORE_CMDID_DISTRIBUTE_ROWS);
                            AddButton(MORE_CMDID_INSERT);
                            if((cellStatus & 0x100) != 0)
                                AddButton(MORE_CMDID_MERGE);
                            else
                                AddButton(MORE_CMDID_SPLIT);

                            if((cellStatus & 0x80) != 0)
                                AddButton(MORE_CMDID_DELETE_ROWS);
                            if((cellStatus & 0x40) != 0)
                                AddButton(MORE_CMDID_DELETE_COLUMNS);

                            if((cellStatus & 0x20000000) != 0)
                                AddButton(MORE_CMDID_SELECT_ROWS);
                            if((cellStatus & 0x40000000) != 0)
                                AddButton(MORE_CMDID_SELECT_COLUMNS);
                            if((cellStatus & 0x400) != 0)
                                AddButton(MORE_CMDID_SELECT_ALL_CELLS);
                        }
                    }
                    break;

                case 3:
                    // With action mode 1, only share, search and spell check (for doc types 1 and
                    // 3 in edit mode) are offered, and the case stops before the text and
                    // hyperlink commands.
                    if(mObjectProc.mGestureProc.getActionMode() == 1){
                        AddButton(MORE_CMDID_SHARE);
                        if(!CMModelDefine.isChina())
                            AddButton(MORE_CMDID_SEARCH_MENU);

                        if(CMModelDefine.B.USE_SPELL_CHECK() && !mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3)) {
                            motionEventRect = mActivity.getMotionEventRect();
                            if( motionEventRect != null ) {
                                mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
                                if (mWrongSpell != null) {
                                    AddButton(MORE_CMDID_SPELL_CHECK);
                                }
                            }
                        }
                        break;
                    }

                    if(mDocType != 5)
                        addButtonofText();

                    if(isHyperlink){
                        if(hyperlinkInfo == null) {
                            hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
                            isHyperlink = true;
                        }
                        if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                            // Here the link is lowercased before matching, so "TEL:" and "HTTP:"
                            // are both recognised, unlike the case-sensitive checks in the other
                            // cases.
                            String checkHyperlink = hyperlinkInfo.szHyperLink.toLowerCase();

                            if(checkHyperlink.startsWith("tel:")) {
                                AddButton(MORE_CMDID_CALL);
                                AddButton(MORE_CMDID_SMS);
                                AddButton(MORE_CMDID_ADD_CONTACT);
                            } else if (checkHyperlink.length() > 0) {
                                // Run is offered only for the four listed schemes. Edit is offered
                                // for any non-empty, non-tel link when the document is editable,
                                // the link is not auto-detected and the doc type is not 5.
                                if(checkHyperlink.startsWith("http:") || checkHyperlink.startsWith("https:")
                                        || checkHyperlink.startsWith("file:") || checkHyperlink.startsWith("mailto:")) {
                                    AddButton(MORE_CMDID_RUN_HYPERLINK);
                                }
                                if (!mActivity.IsViewerMode()) {
                                    if (hyperlinkInfo.bAutoHyper != 1 && mDocType != 5) {
                                        AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                    }
                                }
                            }
                        }
                    }

                    // Doc types 1 and 3 offer share and search only when the engine reports
                    // non-empty marked text; doc type 5 and the rest offer them whatever is
                    // marked, subject to the vendor check.
                    if(mDocType == 1  || mDocType == 3) {
                        String strText = EvInterface.getInterface().IGetMarkString();
                        if(strText != null && strText.length() > 0) {
                            if(mDocType == 1) {
                                if(!Utils.isKnoxMode(mActivity.getApplicationContext()) &&
                                        !CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                                    // focus TTS support is queried, but the item is added regardless
                                    supportFocusTTS();
                                    AddButton(MORE_CMDID_TTS);
                                }
                            }

                            AddButton(MORE_CMDID_SHARE);
                            if(!CMModelDefine.isChina())
                                AddButton(MORE_CMDID_SEARCH_MENU);
                        }
                    } else if(mDocType == 5) {
                        // For vendor FV05, doc type 5 hides both share and search, while the final
                        // branch keeps share and hides only search.
                        if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                            AddButton(MORE_CMDID_SHARE);
                            AddButton(MORE_CMDID_SEARCH_MENU);
                        }
                    } else {
                        AddButton(MORE_CMDID_SHARE);
                        if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                            AddButton(MORE_CMDID_SEARCH_MENU);
                        }
                    }

                    // The same misspelled-word lookup as type 0, reached only when the action mode
                    // is not 1, and without the edit-mode and doc-type limits of the path above.
                    if(CMModelDefine.B.USE_SPELL_CHECK()) {
                        motionEventRect = mActivity.getMotionEventRect();
                        if( motionEventRect != null ) {
                            mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
                            if (mWrongSpell != null) {
                                AddButton(MORE_CMDID_SPELL_CHECK);
                            }
                        }
                    }
                    break;

                case 4:
                    // Multi-selection is offered unless the document is a sheet, doc type 1 or the
                    // view-only type, or multi-selection is already on.
                    if( mDocType != 2 && !mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                        boolean bMultiSelect = true;
                        if(mDocType == 1 || isOnlyView(mDocType))
                            bMultiSelect = false;
                        if( bMultiSelect )
                            AddButton(MORE_CMDID_MULTI_SELECTION);
                    }
                    if( mDocType == 3 )
                        AddButton(MORE_CMDID_ANIMATION);
                    if (!isOnlyView(mDocType))
                        AddButton(MORE_CMDID_RESIZE);
                    // Select-all reads a fresh cell status, because cellStatus is still 0 at this
                    // point.
                    cellStatus = mInterface.IGetBWPCellStatusInfo();
                    if((cellStatus & 0x400) != 0)
                        AddButton(MORE_CMDID_SELECT_ALL_CELLS);
                    break;

                case 5:
                    // For non-sheet documents, multi-selection is withheld when it is already
                    // active, or when doc type 1 or the view-only type reports text wrap type 1.
                    if(mDocType != 2) {
                        if( !mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                            boolean bMultiSelect = true;
                            if(mDocType == 1 || isOnlyView(mDocType)) {
                                int wraptype = mInterface.IGetTextWrapType();
                                if(wraptype == 1)
                                    bMultiSelect = false;
                            }
                            if( bMultiSelect )
                                AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                        if( mDocType == 3 )
                            AddButton(MORE_CMDID_ANIMATION);

                        if(isHyperlink) {
                            if(hyperlinkInfo == null) {
                                hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
                                isHyperlink = true;
                            }
                            if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                                if(hyperlinkInfo.szHyperLink.startsWith("http") ||
                                        hyperlinkInfo.szHyperLink.startsWith("Http") ||
                                        hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
                                        hyperlinkInfo.szHyperLink.startsWith("mailto:")) {
                                    AddButton(MORE_CMDID_RUN_HYPERLINK);
                                    if (!mActivity.IsViewerMode()) {
                                        if(hyperlinkInfo.bAutoHyper != 1) {
                                            AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                        }
                                    }
                                }
                            }
                        }

                        // Replace depends on the engine's bReplacementAllowed attribute for the
                        // selected graphic, and never appears for the view-only type.
                        if( graphicAtt.bReplacementAllowed != 0 ) {
                            if (!isOnlyView(mDocType)) {
                                AddButton(MORE_CMDID_REPLACE);
                            }
                        }
                    } else {
                        // Sheet objects of this type get multi-selection and replace whenever the
                        // sheet is editable, with no attribute check.
                        if(mActivity.IsViewerMode() == false ) {
                            AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                        if(isHyperlink) {
                            if(sheetHyperlinkInfo == null ){
                                sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                                isHyperlink = true;
                            }
                            if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0) {
                                AddButton(MORE_CMDID_RUN_HYPERLINK);
                                if (!mActivity.IsViewerMode()) {
                                    AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                }
                            }
                        }
                        if(mActivity.IsViewerMode() == false ) {
                            AddButton(MORE_CMDID_REPLACE);
                        }
                    }

                    // Shared by both branches: editable documents get resize, rotate when the
                    // selection's rect info allows rotation, and mask.
                    if(mActivity.IsViewerMode() == false )
                    {
                        AddButton(MORE_CMDID_RESIZE);
                        if( mObjectProc.getRectInfo().bRotationEnabled != 0 ) {
                            AddButton(MORE_CMDID_ROTATE);
                        }
                        AddButton(MORE_CMDID_MASK);
                    }
                    break;

                case 6:
                case 7:
                case 9:
                case 17:
                case 18:
                case 96: {
                    // Sheet objects of these types get multi-selection, then run and edit
                    // hyperlink only when the sheet is editable and nType is non-zero, then resize
                    // and an optional rotate.
                    if(mDocType == 2) {

                        if(mActivity.IsViewerMode() == false ) {
                            AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                        if(isHyperlink) {
                            if(sheetHyperlinkInfo == null ){
                                sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                                isHyperlink = true;
                            }
                            if(mActivity.IsViewerMode() == false && sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0) {
                                AddButton(MORE_CMDID_RUN_HYPERLINK);
                                if (!mActivity.IsViewerMode()) {
                                    AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                }
                            }
                        }
                        if(mActivity.IsViewerMode() == false ){
                            AddButton(MORE_CMDID_RESIZE);
                            if(mObjectProc.getRectInfo().bRotationEnabled != 0) {
                                AddButton(MORE_CMDID_ROTATE);
                            }
                        }
                    } else if(mDocType != 5) {
                        if( mDocType != 2 && !mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                            boolean bMultiSelect = true;
                            if(mDocType == 1) {
                                int wraptype = mInterface.IGetTextWrapType();
                                if(wraptype == 1)
                                    bMultiSelect = false;
                            }
                            if( bMultiSelect )
                                AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                        if( mDocType == 3)
                            AddButton(MORE_CMDID_ANIMATION);

                        if(isHyperlink) {
                            if(hyperlinkInfo == null ){
                                hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
                                isHyperlink = true;
                            }
                            if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                                if(hyperlinkInfo.szHyperLink.startsWith("http") ||
                                        hyperlinkInfo.szHyperLink.startsWith("Http") ||
                                        hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
                                        hyperlinkInfo.szHyperLink.startsWith("mailto:")) {
                                    AddButton(MORE_CMDID_RUN_HYPERLINK);
                                    if (!mActivity.IsViewerMode()) {
                                        if(hyperlinkInfo.bAutoHyper != 1) {
                                            AddButton(MORE_CMDID_EDIT_HYPERLINK);
                                        }
                                    }
                                }
                            }
                        }
                        if(mActivity.IsViewerMode() == false) {
                            // Resize is skipped when the screen view's object control type is 9,
                            // and in doc type 1 also while the engine's auto-resize flag is on.
                            if( mActivity.getScreenView().GetObjCtrlType() != 9 ) {
                                if(mDocType == 1) {
                                    if( !mInterface.IGetAutoResizeFlag() ) {
                                        AddButton(MORE_CMDID_RESIZE);
                                    }
                                }
                                else
                                    AddButton(MORE_CMDID_RESIZE);
                            }
                            // cellStatus is reused here to hold the rotation flag from the
                            // selection's rect info.
                            cellStatus = mObjectProc.getRectInfo().bRotationEnabled;
                            if( cellStatus != 0 ) {
                                AddButton(MORE_CMDID_ROTATE);
                            }
                        }
                    }
                }
                    break;

                case 8:
                    if(mDocType == 2) {
                        // In sheets, multi-selection for this type needs an editable sheet; it is
                        // never offered in doc type 1, and in every case it is withheld while
                        // already active.
                        if(mActivity.IsViewerMode() == false && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode == false) {
                            AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                    } else if( mDocType != 1 && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode == false ) {
                        AddButton(MORE_CMDID_MULTI_SELECTION);
                    }
                    if( mDocType == 2  && mActivity.IsViewerMode() == false) {
                        AddButton(MORE_CMDID_CHART_DATA_RANGE);
                    }
                    if( mDocType == 3 )
                        AddButton(MORE_CMDID_ANIMATION);
                    // Data sheet is offered for doc types 1 and 3 regardless of viewer mode, while
                    // resize below needs edit mode.
                    if( mDocType == 1 || mDocType== 3 )
                        AddButton(MORE_CMDID_DATASHEET);
                    if(mDocType == 2) {
                        if(isHyperlink) {
                            if( sheetHyperlinkInfo == null ){
                                sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                                isHyperlink = true;
                            }
                            if( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0 ) {
                                AddButton(MORE_CMDID_RUN_HYPERLINK);
                            }
                        }
                    } else {
                        // Outside sheets, only doc type 3 offers run hyperlink here, and without
                        // the scheme check used by other cases.
                        if( mDocType == 3 && isHyperlink && hyperlinkInfo != null && hyperlinkInfo.bUse == 1 ) {
                            AddButton(MORE_CMDID_RUN_HYPERLINK);
                        }
                    }
                    if (!mActivity.IsViewerMode())
                        AddButton(MORE_CMDID_RESIZE);

                    break;

                case 10:
                    if(mDocType != 2) {
                        if( !mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                            boolean bMultiSelect = true;
                            if(mDocType == 1 || isOnlyView(mDocType)) {
                                int wraptype = mInterface.IGetTextWrapType();
                                if(wraptype == 1)
                                    bMultiSelect = false;
                            }
                            if( bMultiSelect )
                                AddButton(MORE_CMDID_MULTI_SELECTION);
                        }
                        // Ungroup appears for a group, or for a selection inside a multi-selection
                        // group, except when text wrap type is 1; the whole block is skipped for
                        // sheets.
                        if(mInterface.IGetTextWrapType() != 1) {
                            if(mObjectProc.isGroupInMulti()) {
                                AddButton(MORE_CMDID_UNGROUP);
                            } else if( mObjectProc.isGroup() ) {
                                AddButton(MORE_CMDID_UNGROUP);
                            }
                        }
                    }
                    if( mDocType == 3)
                        AddButton(MORE_CMDID_ANIMATION);
                    // Run hyperlink here depends only on isHyperlink as computed at the top of
                    // preProcess.
                    if(isHyperlink)
                        AddButton(MORE_CMDID_RUN_HYPERLINK);
                    break;

                case 11:
                    // The casts assume a SheetEditorActivity. The row commands need an editable,
                    // unprotected sheet without a pivot table. Hide is added only when a cell is
                    // selected, and unhide only when a hidden row exists.
                    if(mActivity.IsViewerMode() == false && ((SheetEditorActivity)mActivity).IsProtectSheet() == false && ((SheetEditorActivity)mActivity).IsPivotTableInSheet() == false) {

                        AddButton(MORE_CMDID_COPY_FORMAT);
                        if( mSheetEditorActivity.isValueCopied() ) {
                            AddButton(MORE_CMDID_PASTE_VALUE);
                        }
                        if( mSheetEditorActivity.isFormatCopied() ) {
                            AddButton(MORE_CMDID_PASTE_FORMAT);
                        }

                        AddButton(MORE_CMDID_INSERT_ROW);
                        AddButton(MORE_CMDID_DELETE_ROW);
                        AddButton(MORE_CMDID_CLEAR);

                        if (((SheetEditorActivity)mActivity).IsMergeCells()) {
                            if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                AddButton(MORE_CMDID_SPLIT);
                            }
                        } else {
                            if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                AddButton(MORE_CMDID_MERGE);
                            }
                        }

                        AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);

                        if( ((SheetEditorActivity)mActivity).IsCellSelected() ) {
                            AddButton(MORE_CMDID_HIDE_ROWS);
                        }
                        if( ((SheetEditorActivity)mActivity).IsHiddenRow() ) {
                            AddButton(MORE_CMDID_UNHIDE_ROWS);
                        }
                        AddButton(MORE_CMDID_ROW_HEIGHT);

                        if(mActivity.getDocExtensionType() != 5) {
                            AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
                        }
                    }
                    break;

                case 12:
                    // Column counterpart of case 11: the same checks in the same order, with
                    // column insert, delete, autofit, hide, unhide and width commands.
                    if(mActivity.IsViewerMode() == false && ((SheetEditorActivity)mActivity).IsProtectSheet() == false && ((SheetEditorActivity)mActivity).IsPivotTableInSheet() == false) {

                        AddButton(MORE_CMDID_COPY_FORMAT);
                        if( mSheetEditorActivity.isValueCopied() ) {
                            AddButton(MORE_CMDID_PASTE_VALUE);
                        }
                        if( mSheetEditorActivity.isFormatCopied() ) {
                            AddButton(MORE_CMDID_PASTE_FORMAT);
                        }

                        AddButton(MORE_CMDID_INSERT_COL);
                        AddButton(MORE_CMDID_DELETE_COL);
                        AddButton(MORE_CMDID_CLEAR);

                        if (((SheetEditorActivity)mActivity).IsMergeCells()) {
                            if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                AddButton(MORE_CMDID_SPLIT);
                            }
                        } else {
                            if( ((SheetEditorActivity)mActivity).IsCanMergeCell() ) {
                                AddButton(MORE_CMDID_MERGE);
                            }
                        }

                        AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);

                        if( ((SheetEditorActivity)mActivity).IsCellSelected() ) {
                            AddButton(MORE_CMDID_HIDE_COLUMNS);
                        }
                        if( ((SheetEditorActivity)mActivity).IsHiddenCol() ) {
                            AddButton(MORE_CMDID_UNHIDE_COLUMNS);
                        }
                        AddButton(MORE_CMDID_COLUMN_WIDTH);

                        if(mActivity.getDocExtensionType() != 5) {
                            AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
                        }
                    }
                    break;

                case 13: {
                    if(mDocType == 3)
                        AddButton(MORE_CMDID_ANIMATION);
                    if(!mActivity.IsViewerMode())
                        AddButton(MORE_CMDID_RESIZE);
                    break;
                }

                case 14: {
                    // Resize is added here even in viewer mode, unlike cases 13 and 15.
                    AddButton(MORE_CMDID_RESIZE);
                    break;
                }

                case 15:
                    if( mDocType != 2 && !mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                        boolean bMultiSelect = true;
                        if(mDocType == 1){
                            int wraptype = mInterface.IGetTextWrapType();
                            if(wraptype == 1)
                                bMultiSelect = false;
                        }
                        if( bMultiSelect )
                            AddButton(MORE_CMDID_MULTI_SELECTION);
                    }
                    if( mDocType == 3)
                        AddButton(MORE_CMDID_ANIMATION);
                    if( !mActivity.IsViewerMode() ){
                        AddButton(MORE_CMDID_RESIZE);
                        if( mObjectProc.getRectInfo().bRotationEnabled != 0 ) {
                            AddButton(MORE_CMDID_ROTATE);
                        }
                    }
                    break;

                case 16:
                    AddButton(MORE_CMDID_MULTI_SELECTION);
                    if( mDocType == 3)
                        AddButton(MORE_CMDID_ANIMATION);
                    AddButton(MORE_CMDID_RESIZE);
                    break;

                case 31: {
                    if( mDocType != 2 ) {
                        // Group needs isGroupEnable. Ungroup is added once, whether the selection
                        // is a group or contains one in a multi-selection.
                        if(mObjectProc.isGroupEnable())
                            AddButton(MORE_CMDID_GROUP);
                        if(mObjectProc.isGroupInMulti()) {
                            AddButton(MORE_CMDID_UNGROUP);
                        } else if( mObjectProc.isGroup() ) {
                            AddButton(MORE_CMDID_UNGROUP);
                        }
                    }
                    break;
                }
                default:
                    break;
            } // end switch
            // PDF annotation commands follow whatever the switch added: annotation type 1 gives
            // edit, 2 gives edit and properties, 3 gives properties, and any other value adds
            // nothing.
            if(mDocType == 5) {
                if(pdfAnnotType == 1) {
                    AddButton(MORE_CMDID_EDIT_ANNOT);
                } else if(pdfAnnotType == 2) {
                    AddButton(MORE_CMDID_EDIT_ANNOT);
                    AddButton(MORE_CMDID_PROPERTIES_ANNOT);
                } else if(pdfAnnotType == 3) {
                    AddButton(MORE_CMDID_PROPERTIES_ANNOT);
                }
            }

            // build the buttons that were collected
            if( mItemSize == 0 ){
                // With nothing queued, the popup keeps the zero size set at the top and no views
                // are built.
                return ;
            }

            Context ctx = mActivity;
            // Sizes scale from a 720-pixel reference width. In landscape the display height is
            // used as the base, so portrait and landscape on the same device get the same base
            // when width and height swap.
            int max_popup_width_phone = mActivity.getResources().getDisplayMetrics().widthPixels;

            if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                max_popup_width_phone = mActivity.getResources().getDisplayMetrics().heightPixels;
            // On a base of 1080 pixels this gives a maximum button width of 436 * 1080 / 720 = 654
            // pixels; below, 18 and 24 become side and vertical padding of 27 and 36.
            int max_popup_width = resizePixelByWidth(max_popup_width_phone, 436);
            int padding = resizePixelByWidth(max_popup_width_phone, 84);
            resizePixelByWidth(max_popup_width_phone, 120);
            int	MORE_POPUP_MAXWIDTH = max_popup_width;

            int ITEM_PADDING_LR = resizePixelByWidth(max_popup_width_phone, 18);
            int ITEM_PADDING_TB = resizePixelByWidth(max_popup_width_phone, 24);

            for (int i=0; i < mItemSize; i++) {
                // A half-dip separator line precedes each button except the first, so child 0 of
                // the list is always the first button, which mOnKeyListener relies on.
                if (i> 0) {
                    // Draw a separator
                    View iv = new View(ctx);
                    iv.setBackgroundColor(0xff414853);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(mActivity, 0.5f)));

                    mLinearLayout.addView(iv);
                }

                // Draw a select
                String str = getResString(mCmdArray[i]);
                // The button is stored in mViewArray at the same index as its command.
                Button b = new Button(mActivity);
                mViewArray[i] = b;

                b.setText(str);
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                // The command id becomes the view id, which the click listener hands back to
                // Excute; this is why the ids must stay unique.
                b.setId(mCmdArray[i]);
                b.setEnabled(true);
                b.setBackgroundResource(R.drawable.bg_pressed_selector);
                b.setTextColor(0xffffffff);

                // Entries queued through the two-argument AddButton with bDisable true are shown
                // disabled and grey.
                if( mDisableArray[i] ){
                    b.setEnabled(false);
                    b.setTextColor(0xff888888);
                }
                b.setSingleLine(false);
                b.setPadding(ITEM_PADDING_LR, ITEM_PADDING_TB, ITEM_PADDING_LR, ITEM_PADDING_TB);
                // Text wraps onto more lines instead of widening the button past the scaled
                // maximum width.
                b.setMaxWidth(MORE_POPUP_MAXWIDTH);
                b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                b.setClickable(true);
                b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                b.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Excute(v.getId());
                    }
                });
                // Each button shares the list's key listener, so keys other than D-pad up and down
                // dismiss the popup even while a button has focus.
                b.setOnKeyListener(mOnKeyListener);

                // Add a view to a LinearLayout
                mLinearLayout.addView(b);
            }

            // Measuring with spec 0 (unspecified mode, no size limit) yields the list's natural
            // size, which then fixes the popup size.
            mLinearLayout.measure(0, 0);
            int linear_width = mLinearLayout.getMeasuredWidth();
            int linear_height = mLinearLayout.getMeasuredHeight();

            // The scroll view's padding is added so the content fits inside the frame. For a list
            // measured at 500 by 600 with 10 pixels of padding on each side, the popup becomes 520
            // by 620.
            int s_padding_width = mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
            int s_padding_height = mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();

            int popup_width = linear_width + s_padding_width;
            int popup_height = linear_height + s_padding_height;

            setWidth(popup_width);
            setHeight(popup_height);

            if(mItemSize==0)	{
                setHeight(0);
                setWidth(0);
            }
        }
    }


    /**
     * Decides whether text-to-speech can start from the current focus by combining engine queries:
     * edit status, operation status, engine support and the document summary.
     */
    public boolean supportFocusTTS(){

        long nEditStatusInfo = mInterface.IGetEditStauts_Editor();

        // Starts true and is cleared when edit-status bit 0x10000000 or 0x80000000 is set, so the
        // final check passes only when at least one of those bits is set.
        boolean bNoteEditMode = true;

        // 메모 편집 상태
        if( (nEditStatusInfo & 0x10000000L) != 0 )
            bNoteEditMode =  false;

        if( (nEditStatusInfo & 0x80000000) != 0 )
            bNoteEditMode =  false;

        EV.BWP_OP_INFO mBWP_OP_Info = mInterface.IGetBWPOpInfo_Editor();

        boolean bHeaderFooterEditMode = false;

        // Either operation-status bit 0x4000000 or 0x8000000 blocks the result.
        long bOpStatus = mBWP_OP_Info.nStatusOP;
        if((bOpStatus & 0x4000000L)== 0x4000000L ||
            (bOpStatus & 0x8000000L) == 0x8000000L )
            bHeaderFooterEditMode = true;

        EV.SUMMARY_DATA summaryData = mInterface.IGetSummaryData();

        boolean bSupportFocusTTSFlag = false;
        //엔진에서 제공하는 문서에 대한 포커스 TTS 지원 여부
        boolean bSupport = mInterface.IIsSupportFocusTextToSpeach();

        // All four conditions must hold; a document whose summary reports zero words never
        // qualifies.
        if( !bNoteEditMode && bSupport
                && !bHeaderFooterEditMode
                && summaryData.nWords != 0 )
            bSupportFocusTTSFlag = true;

        return bSupportFocusTTSFlag;
    }


    /**
     * Acts only for sheet documents with a hyperlink, dispatching the link by its nType. Any other
     * type, or a non-sheet document, does nothing.
     */
    private void excuteHyperlinkButton(){

        if( mDocType == 2 && isHyperlink ) {
            switch(sheetHyperlinkInfo.nType) {
                case 3:
                    ExternalCallManager.runHyperlink(mActivity, sheetHyperlinkInfo.szHyperLink);
                    break;
                case 15:
                    ExternalCallManager.runEmail(mActivity, sheetHyperlinkInfo.szHyperLink);
                    break;
                case 31:
                    ExternalCallManager.runSMS(mActivity, sheetHyperlinkInfo.szHyperLink);
                    break;
                case 32:
                    // Type 32 is not opened externally; it is passed to the activity as message
                    // 46, with the whole hyperlink info as the last argument.
                    mCallbackListener.ActivityMsgProc(46, 0, 0, 0, 0, sheetHyperlinkInfo);
                    break;
            }
        }
    }

    /**
     * For an encrypted document, returns false for each listed editing command, which makes
     * AddButton drop it. Commands such as run hyperlink, call, share and search stay allowed, and
     * every command is allowed for an unencrypted document.
     */
    private boolean checkEncryptDocCmd(int cmd_id) {
        if(mActivity.getIsEncryptDoc()) {
            switch(cmd_id) {
                case MORE_CMDID_FORMAT_PASTE:
                case MORE_CMDID_EDIT_MEMO:
                case MORE_CMDID_EDIT_HYPERLINK:
                case MORE_CMDID_REMOVE_HYPERLINK:
                case MORE_CMDID_REPLACE:
                case MORE_CMDID_RESIZE:
                case MORE_CMDID_ROTATE:
                case MORE_CMDID_MASK:

                case MORE_CMDID_DISTRIBUTE_ROWS:
                case MORE_CMDID_DISTRIBUTE_COLUMNS:
                case MORE_CMDID_INSERT:
                case MORE_CMDID_SPLIT:
                case MORE_CMDID_MERGE:
                case MORE_CMDID_GROUP:
                case MORE_CMDID_UNGROUP:
                case MORE_CMDID_PASTE_VALUE:
                case MORE_CMDID_PASTE_FORMAT:
                case MORE_CMDID_FILTER:
                case MORE_CMDID_DELETE:
                case MORE_CMDID_CLEAR:
                case MORE_CMDID_HIDE_COLUMNS:
                case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
                case MORE_CMDID_COLUMN_WIDTH:
                case MORE_CMDID_HIDE_ROWS:
                case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
                case MORE_CMDID_ROW_HEIGHT:
                case MORE_CMDID_UNHIDE_COLUMNS:
                case MORE_CMDID_UNHIDE_ROWS:
                case MORE_CMDID_MULTI_SELECTION:
                case MORE_CMDID_RUN_SHEET_HYPERLINK:
                case MORE_CMDID_COPY_FORMAT:
                case MORE_CMDID_PASTE_FORMULA:
                case MORE_CMDID_INSERT_ROW:
                case MORE_CMDID_INSERT_COL:
                case MORE_CMDID_DELETE_ROW:
                case MORE_CMDID_DELETE_COL:
                case MORE_CMDID_INSERT_MEMO:
                case MORE_CMDID_VIEW_MEMO:
                    return false;
                default:
                    return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Filters in this order before queueing: search menu while Utils.isKnoxMode is true,
     * animation, hyperlink commands when hyperlinks are disabled, multi-selection in lasso view,
     * encrypted-document commands, the fifteen-item cap, and search during two main action bar
     * edit states. A command that passes is queued enabled; duplicates are not filtered.
     */
    public void AddButton(int cmd_id) {
        if(cmd_id == MORE_CMDID_SEARCH_MENU && Utils.isKnoxMode(context.getApplicationContext())) {
            return;
        }
        if( cmd_id == MORE_CMDID_ANIMATION )
            return;
        if( !CMModelDefine.B.USE_HYPERLINK() &&
                (cmd_id == MORE_CMDID_EDIT_HYPERLINK ||
                    cmd_id == MORE_CMDID_RUN_HYPERLINK || cmd_id == MORE_CMDID_REMOVE_HYPERLINK)) {
            return;
        }
        if( mInterface.IsLassoViewMode_Editor() ) {
            if( cmd_id == MORE_CMDID_MULTI_SELECTION)
                return;
        }

        if( !checkEncryptDocCmd(cmd_id) ) {
            return;
        }

        // Once fifteen commands are queued, further calls are silently ignored, so commands added
        // late in a preProcess case are the first to be lost.
        if( mItemSize == INLINEPOPUP_MAX_ITEM_SIZE )
            return;

        // Search is also dropped while the main action bar reports edit state 0x4000000 or
        // 0x8000000; a null action bar skips this check.
        if( mActivity.getMainActionBar() != null && (mActivity.getMainActionBar().getOnEdit() == 0x4000000 || mActivity.getMainActionBar().getOnEdit() == 0x8000000 ) ){
            if( cmd_id == MORE_CMDID_SEARCH_MENU )
                return;
        }

        mCmdArray[mItemSize]     = cmd_id;
        mDisableArray[mItemSize] = false;
        mItemSize++;
    }

    /**
     * Variant that can queue a disabled entry; it applies only the encryption check and the cap,
     * not the other filters of the one-argument form.
     */
    public void AddButton(int cmd_id, boolean bDisable) {
        if( !checkEncryptDocCmd(cmd_id) ) {
            return;
        }
        if( mItemSize == INLINEPOPUP_MAX_ITEM_SIZE )
            return;

        mCmdArray[mItemSize] = cmd_id;
        mDisableArray[mItemSize] = bDisable;
        mItemSize++;
    }

    /**
     * Empties the queue and removes every view from the list, separators included, so the next
     * preProcess starts from an empty list.
     */
    public void InitItem() {
        mItemSize = 0;
        mLinearLayout.removeAllViews();
    }

    /**
     * Runs the command behind a tapped button, then always clears the list and closes this popup,
     * and the paired menu popup if it is showing. It relies on state left by the last preProcess,
     * such as the hyperlink info and the misspelled word.
     */
    protected void Excute(int cmd_id)
    {

        // Before any command in an editable document of type 1, 2 or 3, an active multi-selection
        // is switched off in both the engine and the gesture processor; the multi-selection
        // command below turns it back on.
        if( mActivity != null )
            if( mActivity.IsViewerMode() == false &&( mDocType == 1 || mDocType == 3 || mDocType == 2 ) )
            if( mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode ) {
                mInterface.ISetMultiSelect(0);
                mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
            }

        switch (cmd_id)
        {
            case MORE_CMDID_FORMAT_COPY:
                mCallbackListener.ActivityMsgProc(16, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_FORMAT_PASTE:
                mCallbackListener.ActivityMsgProc(17, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_EDIT_MEMO:
            case MORE_CMDID_VIEW_MEMO:
                mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_RUN_HYPERLINK: {

                // Does nothing without a hyperlink. Sheets go through excuteHyperlinkButton; other
                // documents lowercase the scheme prefix before opening the link.
                if(isHyperlink == false || mActivity == null) {
                    break;
                } else if( mDocType == 2) {
                    excuteHyperlinkButton();
                } else {
                    String hyperLink = hyperlinkInfo.szHyperLink;
                    String lowstring = hyperLink.toLowerCase();
                    if(lowstring.startsWith("http:"))
                        hyperLink = "http" + hyperLink.substring(4);
                    else if(lowstring.startsWith("https:"))
                        hyperLink = "https" + hyperLink.substring(5);
                    else if(lowstring.startsWith("mailto://"))
                        hyperLink = "mailto:" + hyperLink.substring(9);
                    else if(lowstring.startsWith("mailto:"))
                        hyperLink = "mailto" + hyperLink.substring(6);
                    else if(lowstring.startsWith("file:"))
                        hyperLink = "file" + hyperLink.substring(4);

                    ExternalCallManager.runHyperlink(mActivity, hyperLink);
                }
                break;
            }
            case MORE_CMDID_EDIT_HYPERLINK: {
                if( mActivity != null )
                    ExternalCallManager.editHyperlink(mActivity);
                break;
            }
            case MORE_CMDID_REMOVE_HYPERLINK: {

                if(isHyperlink && mActivity != null)
                    ExternalCallManager.removeHyperlink(hyperlinkInfo);
                break;
            }
            case MORE_CMDID_CALL:
                if (isHyperlink && mActivity != null) {
                    // In sheets, the call, SMS and contact commands all go through
                    // excuteHyperlinkButton, which picks the action from the link's nType rather
                    // than from the command.
                    if( mDocType == 2 ) {
                        excuteHyperlinkButton();

                    } else {
                        // Calling needs the CALL_PHONE permission. Without it, the permission is
                        // requested with request code 1 and no call is placed during this tap.
                        if (((EvBaseEditorActivity) mActivity).checkGrantedPermission(Manifest.permission.CALL_PHONE)) {
                            ExternalCallManager.runCall((EvBaseEditorActivity) mActivity, hyperlinkInfo.szHyperLink);
                        } else {
                            mActivity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                    }
                }
                break;

            case MORE_CMDID_SMS:
                if (isHyperlink && mActivity != null) {
                    if( mDocType == 2) {
                        excuteHyperlinkButton();
                    } else {
                        ExternalCallManager.runSMS(mActivity, hyperlinkInfo.szHyperLink);
                    }
                }
                break;

            case MORE_CMDID_ADD_CONTACT: {
                if (isHyperlink && mActivity != null) {
                    if( mDocType == 2) {
                        excuteHyperlinkButton();
                    } else {
                        ExternalCallManager.run_addContact(mActivity, hyperlinkInfo.szHyperLink);
                    }
                }
                break;
            }
            case MORE_CMDID_TTS:
                mCallbackListener.ActivityMsgProc(42, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_DICTIONARY_SEARCH: {
                if( mDocType == 5 && mActivity != null ) {
                    ((PDFViewerActivity)mActivity).runDictionarySearch();
                } else {
                    if (mActivity != null) {
                        // The text looked up is the cell text in sheets and the engine's marked
                        // string elsewhere; it is sent to the activity's handler as message 888.
                        String select = "";
                        if (mActivity.getDocType() == 2) {
                            SheetEditorActivity sheetActivity = (SheetEditorActivity) mActivity;
                            select = sheetActivity.getCellText();
                        } else {
                            select = EvInterface.getInterface().IGetMarkString();
                        }
                        Message msg = mActivity.messageHandler.obtainMessage();
                        msg.what = 888;
                        msg.obj = select;
                        mActivity.messageHandler.sendMessage(msg);
                    }
                }
                break;
            }
            case MORE_CMDID_SHARE:
                // PDF documents use the viewer's own share; the other doc types use
                // ExternalCallManager.
                if( mDocType == 5 && mActivity != null ) {
                    ((PDFViewerActivity)mActivity).runShare();
                } else {
                    if( mActivity != null )
                        ExternalCallManager.runShare(mActivity);
                }
                break;

            case MORE_CMDID_GOOGLE_SEARCH:
                // The PDF viewer's own search is used only when CMModelDefine.isChina is false;
                // otherwise, and for other doc types, ExternalCallManager runs the search.
                if(!CMModelDefine.isChina() && mDocType == 5 && mActivity != null) {
                    ((PDFViewerActivity)mActivity).runGoogleSearch();
                }else {
                    if( mActivity != null )
                        ExternalCallManager.runGoogleSearch(mActivity);
                }
                break;
            case MORE_CMDID_WIKI_SEARCH:
                if(!CMModelDefine.isChina() && mDocType == 5 && mActivity != null) {
                    ((PDFViewerActivity) mActivity).runWikipediaSearch();
                } else {
                    if (mActivity != null)
                        ExternalCallManager.runWikipediaSearch(mActivity);
                }
                break;

            case MORE_CMDID_CREATE_HIGHLIGHT:
                if(mDocType == 5 && mActivity != null) {
                    ((PDFViewerActivity)mActivity).runCreateHighLight();
                    break;
                }
                // falls through
            case MORE_CMDID_CREATE_UNDERLINE:
                if(mDocType == 5 && mActivity != null) {
                    ((PDFViewerActivity)mActivity).runCreateUnderline();
                    break;
                }
                // falls through
            case MORE_CMDID_CREATE_STRIKEOUT:
                if(mDocType == 5 && mActivity != null) {
                    ((PDFViewerActivity)mActivity).runCreateStrikeout();
                    break;
                }
                // falls through
            case MORE_CMDID_REPLACE:
                mCallbackListener.ActivityMsgProc(33, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_RESIZE:
                // Each of these commands is forwarded as its own message code with zero arguments,
                // and the activity does the work.
                mCallbackListener.ActivityMsgProc(34, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_ROTATE:
                mCallbackListener.ActivityMsgProc(37, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_MASK:
                mCallbackListener.ActivityMsgProc(41, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_DISTRIBUTE_ROWS:
                mCallbackListener.ActivityMsgProc(26, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_DISTRIBUTE_COLUMNS:
                mCallbackListener.ActivityMsgProc(27, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_SELECT_ALL_CELLS:
                mCallbackListener.ActivityMsgProc(28, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_INSERT:
                // Sheets insert cells through the sheet activity with argument 1; other documents
                // send message 40.
                if(mDocType == 2) {
                    ((SheetEditorActivity)mActivity).OnInsertDeleteCell(1);
                } else {
                    mCallbackListener.ActivityMsgProc(40, 0, 0, 0, 0, 0);
                }
                break;
            case MORE_CMDID_SPLIT:
                mCallbackListener.ActivityMsgProc(29, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_SELECT_ROWS:
                mCallbackListener.ActivityMsgProc(32, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_SELECT_COLUMNS:
                mCallbackListener.ActivityMsgProc(31, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_MERGE:
                mCallbackListener.ActivityMsgProc(25, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_GROUP:
                mCallbackListener.ActivityMsgProc(38, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_UNGROUP:
                mCallbackListener.ActivityMsgProc(39, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_PASTE_VALUE:
                // Paste commands act only in sheets that have a clipboard helper. The edit panel
                // is hidden first if it is showing. The paste mode (3 for value, 4 for format, 6
                // for formula) then goes straight to the engine for vendor FV03, or through the
                // clipboard helper otherwise.
                if(mDocType == 2 && mClipboard != null) {
                    if( mActivity.getMainActionBar().mPanelEditMain.isShown() ) {
                        mActivity.getMainActionBar().mPanelEditMain.hidePanel();
                    }
                    // Paste value also requires isValueCopied; paste format and paste formula do
                    // not re-check a copied flag here.
                    if( mSheetEditorActivity.isValueCopied() ) {
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
                            mInterface.IEditDocument(3, 0, null);
                        else
                            mClipboard.doPaste(mInterface, mActivity.getDocType(), 3);
                    }
                }
                break;
            case MORE_CMDID_PASTE_FORMAT:
                if(mDocType == 2 && mClipboard != null) {
                    if( mActivity.getMainActionBar().mPanelEditMain.isShown() ) {
                        mActivity.getMainActionBar().mPanelEditMain.hidePanel();
                    }
                    if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
                        mInterface.IEditDocument(4, 0, null);
                    else
                        mClipboard.doPaste(mInterface, mActivity.getDocType(), 4);
                }
                break;
            case MORE_CMDID_PASTE_FORMULA:
                if(mDocType == 2 && mClipboard != null) {
                    if( mActivity.getMainActionBar().mPanelEditMain.isShown() ) {
                        mActivity.getMainActionBar().mPanelEditMain.hidePanel();
                    }
                    if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
                        mInterface.IEditDocument(6, 0, null);
                    else
                        mClipboard.doPaste(mInterface, mActivity.getDocType(), 6);
                }
                break;

            // Deleting cells, rows or columns all send the same message 18 with identical
            // arguments.
            case MORE_CMDID_DELETE:
            case MORE_CMDID_DELETE_ROW:
            case MORE_CMDID_DELETE_COL:
                mCallbackListener.ActivityMsgProc(18, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_CLEAR:
                mCallbackListener.ActivityMsgProc(30, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_HIDE_COLUMNS:
                mCallbackListener.ActivityMsgProc(23, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
                mCallbackListener.ActivityMsgProc(21, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_COLUMN_WIDTH:
                mCallbackListener.ActivityMsgProc(20, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_HIDE_ROWS:
                mCallbackListener.ActivityMsgProc(24, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
                mCallbackListener.ActivityMsgProc(22, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_ROW_HEIGHT:
                mCallbackListener.ActivityMsgProc(19, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_UNHIDE_COLUMNS:
                mCallbackListener.ActivityMsgProc(35, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_UNHIDE_ROWS:
                mCallbackListener.ActivityMsgProc(36, 0, 0, 0, 0, 0);
                break;

            // Turns multi-selection on in the engine and records it in the gesture processor,
            // whose flag the multi-selection checks in preProcess read.
            case MORE_CMDID_MULTI_SELECTION:
                mInterface.ISetMultiSelect(1);
                mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = true;
                break;
            case MORE_CMDID_DATASHEET:
                ((EvBaseEditorActivity)mActivity).OnDataChart();
                break;
            case MORE_CMDID_ANIMATION:
                mCallbackListener.ActivityMsgProc(53, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_CHART_DATA_RANGE:
                mCallbackListener.ActivityMsgProc(56, 0, 0, 0, 0, 0);
                break;

            case MORE_CMDID_RUN_SHEET_HYPERLINK:
                excuteHyperlinkButton();
                break;
            case MORE_CMDID_CONDITIONAL_FORMAT:
                mCallbackListener.ActivityMsgProc(50,0, 0,0, 0, 0);
                break;
            case MORE_CMDID_COPY_FORMAT:
                // Copy format acts only in sheets: the engine copies the format and the sheet
                // activity is marked as having a copied format. A later preProcess offers paste
                // format only when isFormatCopied is true.
                if( mDocType == 2 ) {
                    mInterface.IEditDocument( 1, 0, null);
                    mSheetEditorActivity.setFormatCopied(true);
                }
                break;
            case MORE_CMDID_SPELL_CHECK:
                // A new worker is created on each use, with the word stored by preProcess and the
                // current touch rect. Clearing mWrongSpell afterwards stops a later tap from
                // reusing a stale word.
                sc = new SpellCheckThread((EvBaseEditorActivity)mActivity);
                sc.setWord(mWrongSpell, 0, 0, 0, 0, 0, 0, 0);
                sc.setRect(mActivity.getMotionEventRect());
                sc.runSpellCheckThread(1);
                mWrongSpell = null;
                break;

            case MORE_CMDID_SEARCH_MENU:
                mActivity.OnSearchMenu();
                break;
            case MORE_CMDID_INSERT_ROW:
                ((SheetEditorActivity)mActivity).OnEVSheetFuction( 778, 1, 1);
                break;
            case MORE_CMDID_INSERT_COL:
                ((SheetEditorActivity)mActivity).OnEVSheetFuction( 779, 1, 1);
                break;
            case MORE_CMDID_INSERT_MEMO:
                // In doc type 1, memos are shown (command 1), memo view mode is flagged on the
                // word activity, and an empty memo is started (command 2). Every doc type then
                // sends message 15, the same code as edit memo.
                if( mActivity.getDocType() == 1 ) {
                    if (mActivity.isShownDictionaryPanel()) {
                        mActivity.hideDictionaryPanel();
                    }
                    EV.MEMO_CMD_DATA mData = mInterface.getMemoCmdData();
                    mData.bShow = true;
                    mInterface.IMemoCommand(1, mData);
                    ((WordEditorActivity) mActivity).mIsMemoViewMode = true;
                    mData.strMemo = "";
                    mInterface.IMemoCommand(2, mData);
                }
                mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
                break;
            case MORE_CMDID_EDIT_ANNOT: {
                // Annotation commands dismiss first, clearing the list before the PDF viewer opens
                // its own UI; the common dismissal after the switch still runs.
                dismiss();
                ((PDFViewerActivity)mActivity).printAnnot();
                break;
            }
            case MORE_CMDID_PROPERTIES_ANNOT: {
                dismiss();
                ((PDFViewerActivity)mActivity).annotProperties();
                break;
            }
            // Row and column deletion call the engine directly, with second argument 0 for rows
            // and 1 for columns.
            case MORE_CMDID_DELETE_ROWS: {
                mInterface.ICellInsertDelete(1, 0);
                break;
            }
            case MORE_CMDID_DELETE_COLUMNS: {
                mInterface.ICellInsertDelete(1, 1);
                break;
            }
            case POPUP_CMDID_CELLMARK: {
                // Marks the cell through the engine, and hides the soft keyboard when some view
                // holds focus.
                mInterface.ICaretMark( 2, 0);
                if( mActivity.getCurrentFocus() != null )
                    EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
                break;
            }
        }

        // Clears the list and calls the base dismiss directly, since the overridden dismiss would
        // clear it a second time.
        InitItem();
        super.dismiss();

        // The paired menu popup is closed too, so a command never leaves either popup open.
        if( mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal, whether by touch, key or command, clears the queued items and views, so
        // reopening needs a new preProcess.
        InitItem();
        super.dismiss();
    }

    /**
     * Records whether the marked text holds ASCII uppercase and lowercase letters, stopping once
     * both are found: for "Ab1", both flags are true after two characters. Null or empty text
     * leaves both flags as they were.
     */
    private void checkLowerUpperCase() {
        String strText = EvInterface.getInterface().IGetMarkString();
        if(!TextUtils.isEmpty(strText)) {
            int nStrLen = strText.length();
            mExistUpperCase = false;
            mExistLowerCase = false;

            char ch;
            for(int i = 0; i < nStrLen; ++i) {
                ch = strText.charAt(i);
                if(ch >= 'A' && ch <= 'Z') {
                    mExistUpperCase = true;
                    if(mExistLowerCase)
                        break;
                } else if(ch >= 'a' && ch <= 'z') {
                    mExistLowerCase = true;
                    if(mExistUpperCase)
                        break;
                }
            }
        }
    }

    /**
     * Adds the commands tied to text or caret state in non-sheet, non-PDF documents, based on the
     * engine's operation-status bits, cell status and memo data.
     */
    private void addButtonofText() {
        if(mDocType == 5 || mDocType == 2)
            return;

        EV.BWP_OP_INFO boi = mInterface.IGetBWPOpInfo_Editor();
        int nStatus = boi.nStatusOP;

        // Bit 0x20 of the cell status adds the cell-select command; the same bit gates insert and
        // split for non-sheet tables in preProcess.
        int cellStatus = mInterface.IGetBWPCellStatusInfo();
        if((cellStatus & 0x20)  != 0) {
            AddButton(POPUP_CMDID_CELLMARK);
        }

        // Format copy needs op bit 0x8000, edit mode and no reflow text. Format paste needs bit
        // 0x10000 and no reflow, but is also allowed in viewer mode.
        if( ( nStatus & 0x8000 ) == 0x8000 && !mActivity.IsViewerMode() && !mActivity.getReflowText()) {
            AddButton(MORE_CMDID_FORMAT_COPY);
        }
        if( ( nStatus & 0x10000 ) == 0x10000 && !mActivity.getReflowText()) {
            AddButton(MORE_CMDID_FORMAT_PASTE);
        }
        // Memo commands are limited to editable doc types 1 and 6. Command 0 fills mData. Insert
        // memo needs bit 0x40000 and no reflow. Edit memo needs memos shown and, after command 7,
        // a memo id other than -1.
        if( ( mDocType == 1 || mDocType == 6 ) && !mActivity.IsViewerMode() ) {
            EV.MEMO_CMD_DATA mData = mInterface.getMemoCmdData();
            mInterface.IMemoCommand(0, mData);
            boolean show_memo = mData.bShow;
            if(!mActivity.getReflowText() && ( nStatus & 0x40000 ) == 0x40000 ) {
                AddButton(MORE_CMDID_INSERT_MEMO);
            }
            if(show_memo) {
                mInterface.IMemoCommand(7, mData);
                if(mData.nMemoId != -1) {
                    AddButton(MORE_CMDID_EDIT_MEMO);
                }
            }
            mData.clear();
        }
        // TTS is added only for doc type 1 with Utils.isKnoxMode false and a vendor other than
        // FV05. It also needs op bit 0x400000 clear, caret mode 1 and supportFocusTTS returning
        // true. Doc types 3 and 6 pass the outer test but add nothing.
        if((mDocType == 1 || mDocType == 3 || mDocType == 6) && (0x400000 & nStatus) == 0 && boi.nCaretMode == 1) {
            if(mDocType == 1 && !Utils.isKnoxMode(mActivity.getApplicationContext()) &&
                    !CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                boolean bSupportFocus = supportFocusTTS();
                if (bSupportFocus)
                    AddButton(MORE_CMDID_TTS);
            }
        }
    }

    /**
     * Maps a command id to its button label from string resources. The three PDF markup commands
     * use fixed English text, run sheet hyperlink shares the run hyperlink label, and an unlisted
     * id gives an empty label.
     */
    private String getResString(int cmd_id) {
        String str = "";
        Resources r = mActivity.getResources();
        switch(cmd_id) {
            case MORE_CMDID_FORMAT_COPY: str = r.getString(R.string.dm_format_copy); break;
            case MORE_CMDID_FORMAT_PASTE: str = r.getString(R.string.dm_format_paste); break;
            case MORE_CMDID_EDIT_MEMO: str = r.getString(R.string.dm_memo); break;
            case MORE_CMDID_RUN_HYPERLINK: str = r.getString(R.string.dm_run_hyperlink); break;
            case MORE_CMDID_EDIT_HYPERLINK: str = r.getString(R.string.dm_edit_hyperlink); break;
            case MORE_CMDID_REMOVE_HYPERLINK: str = r.getString(R.string.dm_remove_hyperlink); break;
            case MORE_CMDID_CALL: str = r.getString(R.string.dm_call); break;
            case MORE_CMDID_SMS: str = r.getString(R.string.dm_sms); break;
            case MORE_CMDID_ADD_CONTACT: str = r.getString(R.string.dm_add_contact); break;
            case MORE_CMDID_TTS: str = r.getString(R.string.te_tts_title_selected); break;
            case MORE_CMDID_SHARE: str = r.getString(R.string.dm_share); break;
            case MORE_CMDID_GOOGLE_SEARCH: str = r.getString(R.string.dm_google_search); break;
            case MORE_CMDID_WIKI_SEARCH: str = r.getString(R.string.dm_wikipedia_search); break;
            case MORE_CMDID_REPLACE: str = r.getString(R.string.dm_replace); break;
            case MORE_CMDID_RESIZE: str = r.getString(R.string.dm_resize); break;
            case MORE_CMDID_ROTATE: str = r.getString(R.string.dm_rotate); break;
            case MORE_CMDID_MASK: str = r.getString(R.string.dm_mask); break;
            case MORE_CMDID_DISTRIBUTE_ROWS: str = r.getString(R.string.dm_distribute_rows); break;
            case MORE_CMDID_DISTRIBUTE_COLUMNS: str = r.getString(R.string.dm_distribute_columns); break;
            case MORE_CMDID_SELECT_ALL_CELLS: str = r.getString(R.string.dm_select_all_cells); break;
            case MORE_CMDID_INSERT: str = r.getString(R.string.dm_insert); break;
            case MORE_CMDID_SPLIT: str = r.getString(R.string.dm_split); break;
            case MORE_CMDID_SELECT_ROWS: str = r.getString(R.string.dm_select_rows); break;
            case MORE_CMDID_SELECT_COLUMNS: str = r.getString(R.string.dm_select_columns); break;
            case MORE_CMDID_MERGE: str = r.getString(R.string.dm_merge); break;
            case MORE_CMDID_GROUP: str = r.getString(R.string.dm_group); break;
            case MORE_CMDID_UNGROUP: str = r.getString(R.string.dm_ungroup); break;
            case MORE_CMDID_PASTE_VALUE: str = r.getString(R.string.dm_paste_value); break;
            case MORE_CMDID_PASTE_FORMAT: str = r.getString(R.string.dm_paste_format); break;
            case MORE_CMDID_PASTE_FORMULA: str = r.getString(R.string.dm_paste_formula); break;
            case MORE_CMDID_FILTER: str = r.getString(R.string.dm_filter); break;
            case MORE_CMDID_DELETE: str = r.getString(R.string.dm_delete_cells); break;
            case MORE_CMDID_DELETE_ROW: str = r.getString(R.string.dm_delete_rows); break;
            case MORE_CMDID_DELETE_COL: str = r.getString(R.string.dm_delete_columns); break;
            case MORE_CMDID_CLEAR: str = r.getString(R.string.dm_clear); break;
            case MORE_CMDID_HIDE_COLUMNS: str = r.getString(R.string.dm_hide_columns); break;
            case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH: str = r.getString(R.string.dm_autofit_columns_width); break;
            case MORE_CMDID_COLUMN_WIDTH: str = r.getString(R.string.dm_column_width); break;
            case MORE_CMDID_HIDE_ROWS: str = r.getString(R.string.dm_hide_rows); break;
            case MORE_CMDID_AUTOFIT_ROW_HEIGHT: str = r.getString(R.string.dm_autofit_rows_height); break;
            case MORE_CMDID_ROW_HEIGHT: str = r.getString(R.string.dm_row_height); break;
            case MORE_CMDID_UNHIDE_COLUMNS: str = r.getString(R.string.dm_unhide_columns); break;
            case MORE_CMDID_UNHIDE_ROWS: str = r.getString(R.string.dm_unhide_rows); break;
            case MORE_CMDID_MULTI_SELECTION: str = r.getString(R.string.dm_multi_selection); break;
            case MORE_CMDID_DICTIONARY_SEARCH: str = r.getString(R.string.dm_dictionary_search); break;
            case MORE_CMDID_RUN_SHEET_HYPERLINK: str = r.getString(R.string.dm_run_hyperlink); break;
            case MORE_CMDID_ANIMATION: str = r.getString(R.string.dm_annimation); break;
            case MORE_CMDID_DATASHEET:  str = r.getString(R.string.dm_data_sheet); break;
            case MORE_CMDID_CHART_DATA_RANGE:  str = r.getString(R.string.dm_chart_data_range); break;
            case MORE_CMDID_CONDITIONAL_FORMAT: str = r.getString(R.string.dm_conditional_format); break;
            case MORE_CMDID_CREATE_HIGHLIGHT: str = "Highlight"; break;
            case MORE_CMDID_CREATE_UNDERLINE: str = "Underline"; break;
            case MORE_CMDID_CREATE_STRIKEOUT: str = "Strikeout"; break;
            case MORE_CMDID_COPY_FORMAT: str = r.getString(R.string.dm_copy_format); break;
            case MORE_CMDID_SPELL_CHECK: str = r.getString(R.string.dm_spell_sugestions); break;
            case MORE_CMDID_INSERT_ROW: str = r.getString(R.string.dm_insert_row); break;
            case MORE_CMDID_INSERT_COL: str = r.getString(R.string.dm_insert_column); break;
            case MORE_CMDID_DELETE_ROWS: str = r.getString(R.string.popup_str_delete_rows); break;
            case MORE_CMDID_DELETE_COLUMNS: str = r.getString(R.string.popup_str_delete_columns); break;
            case MORE_CMDID_INSERT_MEMO: str = r.getString(R.string.dm_memo_insert); break;
            case MORE_CMDID_VIEW_MEMO: str = r.getString(R.string.dm_memo_on); break;
            case MORE_CMDID_SEARCH_MENU: str = r.getString(R.string.popup_str_search); break;
            case MORE_CMDID_EDIT_ANNOT : str = r.getString(R.string.popup_str_pdf_edit_annotation); break;
            case MORE_CMDID_PROPERTIES_ANNOT: str = r.getString(R.string.popup_str_pdf_annotation_property); break;
            case POPUP_CMDID_CELLMARK: str = r.getString(R.string.popup_str_select_cell); break;
        }
        return str;
    }

    /**
     * Scales a size given against a 720-pixel reference width to the actual base width; integer
     * division truncates, so 18 on a 1024-pixel base gives 25 rather than 25.6.
     */
    private int resizePixelByWidth(int width, int pixel) {
        return pixel * width / 720;
    }

    /**
     * Only doc type 37 counts as view-only; branches in preProcess use it to hide editing
     * commands.
     */
    private boolean isOnlyView(int docType) {
        if(docType == 37)
            return true;
        else
            return false;
    }

    /**
     * Handles keys on the list and on every button. D-pad up or down pressed on the list itself
     * moves focus to the first button; back, escape and every other key dismiss the popup.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            switch( keyCode )
            {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Comparing with MotionEvent.ACTION_DOWN works because it has the same value,
                    // 0, as KeyEvent.ACTION_DOWN. A D-pad key on a button, or its release, falls
                    // through to the final return false, so normal focus movement runs.
                    if( event.getAction() == MotionEvent.ACTION_DOWN && v == mLinearLayout ) {
                        View focusv = mLinearLayout.getChildAt(0);
                        if(focusv != null)
                            focusv.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    dismiss();
                    return true;
                // Any other key, on press or release, closes the popup and is consumed.
                default:
                    dismiss();
                    return true;
            }
            return false;
        }
    };
}
