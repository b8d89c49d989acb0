/*
 * Keeps the sheet tab strip in step with the engine: each move, delete or rename goes to
 * EvInterface, and constructSheetbar then rebuilds every tab from IGetSheetNameList, so child i of
 * mTabs stands for sheet i. insertSheet does not rebuild the tabs itself; they are rebuilt when
 * MSG_END_OF_INSERT_SHEET reaches mHandler. Tab edit mode lives in mbTabEditMode and mCurTabEdit,
 * and every rebuild clears both. createView has to run first; until it does, constructSheetbar
 * returns at once.
 */
package com.privenex.polarisoffice5.sheet;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;

/**
 * The sheet tabs under the sheet: one tab per sheet of the workbook, the current one selected, and
 * a button that adds a sheet. A tap on another tab moves to that sheet; a long press (or a tap on
 * the current tab) opens the tab menu: insert, delete, rename. Rename turns the current tab into
 * an edit field (tab edit mode) whose text becomes the sheet's name on done or when it loses focus.
 *
 * The sheet edits go to the engine through ISheetEdit: 0 inserts a sheet (the editor's sheet
 * function 773, as the action bar sends it), 1 deletes the current sheet, 2 renames the sheet
 * whose index follows the name.
 */
public class SheetTabBar
{
    private static final int MSG_END_OF_INSERT_SHEET = -530;

    private SheetEditorActivity mActivity;
    private View mBar = null;
    private HorizontalScrollView mScroll = null;
    private LinearLayout mTabs = null;
    private View mAddSheetBtn = null;
    private EditText mCurTabEdit = null;
    private PopupWindow mTabPopupMenu = null;
    private boolean mbTabEditMode = false;
    /**
     * Raised by insertSheet before the request goes out; nothing in this class lowers it, which is
     * left to setbEndOfInsertSheet.
     */
    private boolean mbEndOfInsertSheet = false;

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The engine has added the sheet: show the tabs again with the new one in view.
            if (msg.what == MSG_END_OF_INSERT_SHEET)
                constructSheetbar();
        }
    };

    public SheetTabBar(SheetEditorActivity aActivity)
    {
        mActivity = aActivity;
    }

    /** Builds the bar and puts it above the sheet keypad area of the editor's layout. */
    public void createView()
    {
        mBar = LayoutInflater.from(mActivity).inflate(R.layout.sheet_tabbar, null);
        mScroll = (HorizontalScrollView) mBar.findViewById(R.id.sheet_tab_scroll);
        mTabs = (LinearLayout) mBar.findViewById(R.id.sheet_tab_container);
        mAddSheetBtn = mBar.findViewById(R.id.sheet_tab_add);
        mAddSheetBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                insertSheet();
            }
        });

        View imeArea = mActivity.findViewById(R.id.imeArea);
        ViewGroup parent = (ViewGroup) imeArea.getParent();
        // Adding at imeArea's own index puts the bar in that slot and shifts imeArea one place
        // after it.
        parent.addView(mBar, parent.indexOfChild(imeArea), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        constructSheetbar();
    }

    public void show(boolean bShow)
    {
        if (mBar != null)
            mBar.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /** Rebuilds the tabs from the engine's sheet list; this also leaves tab edit mode unrenamed. */
    public void constructSheetbar()
    {
        // Before createView, or while there is no engine interface, no tabs are built.
        if (mTabs == null || EvInterface.getInterface() == null)
            return;

        // Rebuilding throws away any rename field, so edit mode is dropped here and no rename is
        // sent.
        mbTabEditMode = false;
        mCurTabEdit = null;
        mTabs.removeAllViews();

        EvInterface engine = EvInterface.getInterface();
        String[] names = engine.IGetSheetNameList();
        // The old tabs are already removed, so with no name list the strip stays empty.
        if (names == null)
            return;
        int nCurrent = engine.IGetCurrentSheetIndex();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View current = null;
        for (int i = 0; i < names.length; i++)
        {
            // Each listener keeps its own sheet index, and compares it with the engine's current
            // index at click time rather than at build time.
            final int nIndex = i;
            TextView tab = (TextView) inflater.inflate(R.layout.sheet_tab_item, mTabs, false);
            tab.setText(names[i]);
            tab.setSelected(i == nCurrent);
            tab.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (nIndex == EvInterface.getInterface().IGetCurrentSheetIndex())
                        showTabPopupMenu(v);
                    else
                        moveSheet(nIndex);
                }
            });
            tab.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View v)
                {
                    if (nIndex != EvInterface.getInterface().IGetCurrentSheetIndex())
                        moveSheet(nIndex);
                    // moveSheet has already rebuilt the strip, so v is a removed view; the popup
                    // is anchored on the new tab at the same index instead.
                    showTabPopupMenu(mTabs.getChildAt(nIndex));
                    return true;
                }
            });
            mTabs.addView(tab);
            if (i == nCurrent)
                current = tab;
        }

        if (current != null)
        {
            final View tab = current;
            // Posted so the scroll runs after layout, when the tab's width and height are no
            // longer zero.
            mScroll.post(new Runnable()
            {
                public void run()
                {
                    mScroll.requestChildRectangleOnScreen(tab, new android.graphics.Rect(0, 0, tab.getWidth(), tab.getHeight()), false);
                }
            });
        }
    }

    private void moveSheet(int nIndex)
    {
        // The popup's anchor tab is about to be replaced by the rebuild, so the popup is closed
        // first.
        if (mTabPopupMenu != null && mTabPopupMenu.isShowing())
            mTabPopupMenu.dismiss();
        EvInterface.getInterface().IMovePage(6, nIndex + 1);
        // The viewers follow, as after the broadcast results 60 and 61 (one-based sheet number).
        if (mActivity.isBroadcastMaster())
            ServerCommandManager.getInstance().sendPageMove(nIndex + 1);
        // The activity is told of the move first, then the tabs are rebuilt so the selected tab
        // matches the engine's new current index.
        mActivity.afterMoveSheet();
        constructSheetbar();
    }

    private void insertSheet()
    {
        // When the activity's setErrMsg(0) returns true, nothing is sent to the engine.
        if (mActivity.setErrMsg(0))
            return;
        mbEndOfInsertSheet = true;
        mActivity.OnEVSheetFuction(773, 0, 0);
    }

    private void showTabPopupMenu(View aTab)
    {
        // Built once and reused; destroy clears it, so the next call builds a fresh one.
        if (mTabPopupMenu == null)
        {
            View menu = LayoutInflater.from(mActivity).inflate(R.layout.sheet_tab_popup, null);
            View.OnClickListener listener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Closed before the action, since delete and rename replace the tabs the popup
                    // hangs from.
                    mTabPopupMenu.dismiss();
                    if (v.getId() == R.id.sheet_tab_menu_insert)
                        insertSheet();
                    else if (v.getId() == R.id.sheet_tab_menu_delete)
                        deleteSheet();
                    else if (v.getId() == R.id.sheet_tab_menu_rename)
                        startRename();
                }
            };
            menu.findViewById(R.id.sheet_tab_menu_insert).setOnClickListener(listener);
            menu.findViewById(R.id.sheet_tab_menu_delete).setOnClickListener(listener);
            menu.findViewById(R.id.sheet_tab_menu_rename).setOnClickListener(listener);
            mTabPopupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mTabPopupMenu.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));
            mTabPopupMenu.setOutsideTouchable(true);
        }
        // The last sheet of a workbook is not deleted.
        String[] names = EvInterface.getInterface().IGetSheetNameList();
        // For example, a workbook with one sheet, or a null name list, leaves delete disabled;
        // with two or more sheets it is enabled again on each opening.
        mTabPopupMenu.getContentView().findViewById(R.id.sheet_tab_menu_delete).setEnabled(names != null && names.length > 1);
        mTabPopupMenu.showAsDropDown(aTab, 0, 0);
    }

    private void deleteSheet()
    {
        if (mActivity.setErrMsg(0))
            return;
        // Deletes the sheet at the engine's current index; the rebuild then selects whatever index
        // the engine reports as current afterwards.
        EvInterface.getInterface().ISheetEdit(1, null, EvInterface.getInterface().IGetCurrentSheetIndex(), 0, 0, 0);
        constructSheetbar();
    }

    private void startRename()
    {
        if (mActivity.setErrMsg(0))
            return;
        final int nIndex = EvInterface.getInterface().IGetCurrentSheetIndex();
        // Child index equals sheet index, so this is the current tab; it is null if the strip
        // holds fewer tabs, for example before it was built.
        TextView tab = (TextView) mTabs.getChildAt(nIndex);
        if (tab == null)
            return;

        final EditText edit = (EditText) LayoutInflater.from(mActivity).inflate(R.layout.sheet_tab_edit, mTabs, false);
        edit.setText(tab.getText());
        // Puts the caret after the last character of the old name.
        edit.setSelection(edit.getText().length());
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    finishRename(nIndex, edit);
                    return true;
                }
                return false;
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus commits the name just as Done does, including when a rebuild
                // removes the field.
                if (!hasFocus)
                    finishRename(nIndex, edit);
            }
        });
        // The field takes the tab's own slot, so child nIndex still stands for sheet nIndex while
        // renaming.
        mTabs.removeViewAt(nIndex);
        mTabs.addView(edit, nIndex);
        mCurTabEdit = edit;
        mbTabEditMode = true;
        edit.requestFocus();
        mActivity.onChangeImm(false);
    }

    private void finishRename(int nIndex, EditText aEdit)
    {
        // Done followed by the focus loss of the removed field would call this twice; the guard
        // lets only the first call through, and a field from an earlier rename is ignored.
        if (!mbTabEditMode || aEdit != mCurTabEdit)
            return;
        // Lowered before the engine call and the rebuild, so the focus change caused by removing
        // the field returns at the guard.
        mbTabEditMode = false;
        String name = aEdit.getText().toString().trim();
        String[] names = EvInterface.getInterface().IGetSheetNameList();
        // For example, "  Q1 " is sent as "Q1". An empty name, the same name, or an index past the
        // list sends nothing, and the rebuild puts the old tab back.
        if (name.length() > 0 && names != null && nIndex < names.length && !name.equals(names[nIndex]))
            EvInterface.getInterface().ISheetEdit(2, name, nIndex, 0, 0, 0);
        constructSheetbar();
    }

    public View getAddSheetBtn()
    {
        return mAddSheetBtn;
    }

    /** The edit field of the tab being renamed, or null outside tab edit mode. */
    public EditText getCurSheetTabEdit()
    {
        return mCurTabEdit;
    }

    public boolean IsSheetTabEditMode()
    {
        return mbTabEditMode;
    }

    public PopupWindow getTabPopupMenu()
    {
        return mTabPopupMenu;
    }

    public Handler getHandler()
    {
        return mHandler;
    }

    public boolean getbEndOfInsertSheet()
    {
        return mbEndOfInsertSheet;
    }

    public void setbEndOfInsertSheet(boolean bEnd)
    {
        mbEndOfInsertSheet = bEnd;
    }

    /**
     * Drops any pending rebuild message, so no rebuild runs after teardown.
     */
    public void removeAllMessage()
    {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy()
    {
        if (mTabPopupMenu != null && mTabPopupMenu.isShowing())
            mTabPopupMenu.dismiss();
        // Dropping the popup means a later showTabPopupMenu builds a new one.
        mTabPopupMenu = null;
        mCurTabEdit = null;
        if (mTabs != null)
            mTabs.removeAllViews();
    }
}
