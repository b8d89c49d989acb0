/*
 * Builds, sizes and shows a popup list for the text editor activity, anchored under one of four
 * action-bar buttons, with the button chosen by the type given at construction. optionPopupwindow
 * closes any earlier popup, fills the item list through addItem (which asks checkEnable whether an
 * item is enabled), measures the text to size the window, wires the key, touch and click
 * listeners, and shows it; item clicks are passed on to the parent's optionPopupItemEvent. update
 * resizes a popup already on screen. setCheckMatchCase and setCheckWholeWord change the first or
 * second item in place, so they need optionPopupwindow to have run first.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.util.ArrayList;

/**
 * One instance serves one popup kind for its whole life, because the kind is fixed in the
 * constructor and each call to optionPopupwindow rebuilds the list and window from scratch.
 */
public class EditOptionMenu implements TEConstant.Flag , TEConstant.StringReference
{
    /**
     * Holds the live window, or null once dismissed; isShowing and update both rely on it being
     * null after dismissal.
     */
    private PopupWindow mPopup = null;

    private TextEditorActivity mParent = null;
    /**
     * Rebuilt on each show; positions in this list match adapter positions, which the click
     * listener and the check setters depend on.
     */
    private ArrayList<MultiListItem> popupitem;

    private boolean isClicked = false;

    private ListView m_listView = null;
    private MultiAdapter m_adapter = null;

    /**
     * Set when a D-pad press lands on the first or last enabled row, so that the next press in the
     * same direction wraps to the other end instead of stopping.
     */
    private boolean m_bNeedMove = false;

    /**
     * Popup kind, taken from the comments in the switch below: 0 menu, 1 format, 2 find option, 3
     * replace option.
     */
    private int m_flag = 0;

    private boolean m_bCheckMatchCase = false;
    private boolean m_bCheckWholeWord = false;
    /**
     * Result of isCheckHTCPrint; only set to true there and never reset in this class, so once
     * true it stays true for this instance.
     */
    private boolean mbHTCPrint = false;

    public EditOptionMenu(TextEditorActivity parent, int type)
    {
        mParent = parent;
        m_flag = type;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }
    /**
     * Returns true only when a popup window existed and was closed, which lets the touch listener
     * consume the touch in that case; it also closes the edit control's alert dialog even when no
     * popup is open.
     */
    public boolean dismissPopupWindow()
    {

        AlertDialog ad = mParent.getEditCtrl().getAlertDialog();

        if(ad != null)
            ad.dismiss();

        if(mPopup != null)
        {
            mPopup.dismiss();
            // Clearing the reference makes isShowing false and keeps update from resizing a
            // dismissed window.
            mPopup = null;

            System.gc();
            return true;
        }
        return false;
    }

    public void optionPopupwindow()
    {

        // Closes any earlier window before mPopup is replaced, so two popups from this instance
        // are never on screen together.
        dismissPopupWindow();

        LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The item set depends on both the parent's view mode and m_flag; the adapter below takes
        // this new list.
        addItem(mParent.getViewMode());

        m_adapter = new MultiAdapter(mParent, popupitem);

        View popupView = inflater.inflate(R.layout.te_actionbar_popup, null);
        popupView.setOnTouchListener(mTouchListener);

        m_listView = (ListView)popupView.findViewById(R.id.actionList);
        m_listView.setAdapter(m_adapter);

        Drawable selector = mParent.getResources().getDrawable(R.drawable.cm_bg_pressed_selector);
        m_listView.setSelector(selector);
        // KeyListener를 생성한다.
        m_listView.setOnKeyListener(new View.OnKeyListener() {
            // Returning false in every case lets the ListView still move the selection normally;
            // this listener only adds wrapping at the ends.
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch(keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Wrap example: with enabled rows 0 to 2 and row 0 selected, the first UP
                        // only sets the flag, and the second UP jumps to row 2.
                        if( m_bNeedMove )
                        {
                            m_listView.setSelection( getEnabledBottomPosition() );
                            m_bNeedMove = false;
                        } else if( getEnabledTopPosition() != -1 && m_listView.getSelectedItemPosition() == getEnabledTopPosition() )
                        {
                            m_bNeedMove = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if( m_bNeedMove )
                        {
                            m_listView.setSelection( getEnabledTopPosition() );
                            m_bNeedMove = false;
                        } else if( getEnabledBottomPosition() != -1 && m_listView.getSelectedItemPosition() == getEnabledBottomPosition() )
                        {
                            m_bNeedMove = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT :

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT :

                        break;
                }
                return false;
            }
        });

        // Measuring with unspecified specs gives the list's natural width, which includes the
        // first row's text plus its icon and padding.
        m_listView.measure(0, 0);
        int exceptTextSize = m_listView.getMeasuredWidth();

        int itemTotalNumber = popupitem.size();
        int x_wid;
        int popupWindowWidth=0;
        float fontNumber = 14;

        TextView tempText = new TextView(mParent);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontNumber);

        for(int start = 0 ; start < itemTotalNumber ; start ++ )
        {
            x_wid = (int)tempText.getPaint().measureText(popupitem.get(start).getText1());

            // Subtracting the first row's text width leaves the non-text part of a row. Example:
            // measured width 200, first text 80, widest text 120, and 10dip as 15px give 200 - 80
            // = 120, then 120 + 120 + 15 = 255 as the popup width.
            if(start == 0) exceptTextSize -= x_wid;

            if( x_wid > popupWindowWidth )
                popupWindowWidth = x_wid;
        }

        popupWindowWidth += exceptTextSize + Utils.dipToPx(mParent, 10.0F);

        int screenWidth  = Utils.getScreenWidthPixels(mParent);
        int screenHeight = Utils.getScreenHightPixels(mParent);

        // Keeps the popup 10px narrower than the screen; in the example above, a 240px screen
        // clamps 255 to 230.
        if( (screenWidth - 10) < popupWindowWidth )
            popupWindowWidth = screenWidth - 10;

        int popupWindowHeight = 0;
        // The measured list height is used as one row height. Example: rows of 48px, a 1px
        // divider, three items and 2dip as 3px give 49 * 3 + 3 = 150. With no items the height
        // stays 0.
        if(popupitem.size() != 0)
            popupWindowHeight = ((m_listView.getMeasuredHeight() + m_listView.getDividerHeight()) * popupitem.size())+ Utils.dipToPixel(mParent, 2.0F);

        View btnMenuView = mParent.findViewById(R.id.btnMenu);
        Rect rect = new Rect();

        btnMenuView.getGlobalVisibleRect(rect);
        int y = rect.bottom;

        // Limits the height to the space below the menu button. Example: a screen of 800 and a
        // button bottom of 700 clamp 150 to 100.
        if( (screenHeight - y) <= popupWindowHeight )
            popupWindowHeight = screenHeight - y;

        // Highlights the button for this popup kind; the dismiss listener below clears all four
        // highlights, whichever was set.
        switch(m_flag)
        {
            case 0 : // menu
                mParent.setMenuButtonSelected(true);
            break;

            case 1 : // format
                mParent.setFormatIconSelected(true);
            break;

            case 2 : // find option
                mParent.setFindOptionIconSelected(true);
            break;

            case 3 : // replace option
                mParent.setReplaceOptionIconSelected(true);
            break;
        }

        if( m_flag==0 )
            mPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
        else if ( m_flag==1 )
            mPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
        else
            mPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);

        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mParent.setMenuButtonSelected(false);
                mParent.setFormatIconSelected(false);
                mParent.setFindOptionIconSelected(false);
                mParent.setReplaceOptionIconSelected(false);
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Guards against positions beyond the item list. Ids 0 to 5 and 7 to 14 are
                // forwarded to the parent; any other id does nothing.
                if (position < popupitem.size())
                {
                    int itemId = popupitem.get(position).getItemId();
                    switch(itemId)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        {
                            isClicked = true;
                            mParent.optionPopupItemEvent(itemId, view);
                        }
                        break;
                    }
                }
            }
        });

        Drawable background = mParent.getResources().getDrawable(R.drawable.popover_bg);

        // A background drawable is set here alongside outside-touchable, so touches outside the
        // window can close the popup.
        mPopup.setBackgroundDrawable(background);
        mPopup.setFocusable(true);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        // Lets the content view take key focus, so the key listener below receives MENU and D-pad
        // keys before the list has focus.
        mPopup.getContentView().setFocusableInTouchMode(true);
        mPopup.getContentView().setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keycode, KeyEvent event)
            {
                switch(keycode)
                {
                    // Closes the popup and drops action-bar focus, but returns false so the MENU
                    // key is still passed on.
                    case KeyEvent.KEYCODE_MENU:
                        dismissPopupWindow();
                        mParent.setActionbarFocus( false );
                        return false;

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // LEFT and RIGHT close the popup and are consumed.
                        dismissPopupWindow();
                        return true;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // DOWN moves focus from the popup root into the list and selects the first
                        // enabled row; if no row is enabled, -1 is passed as the selection.
                        m_listView.requestFocus();
                        m_listView.setSelection( getEnabledTopPosition() );
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;

                }
                return false;
            }
        });

        LinearLayout actionBar  = mParent.getTextEditorActionBar();

        switch ( m_flag )
        {
            case 0:
            {
                ImageButton ibMenu = (ImageButton)mParent.findViewById(R.id.btnMenu);
                int[] nMenuButtonPos = new int[2];
                ibMenu.getLocationInWindow(nMenuButtonPos);

                // When the parent returns no action bar, no popup is shown, even though mPopup has
                // been created.
                if(actionBar != null)
                {
                    actionBar.measure( 0, 0 );
                    // The y offset is the button's window y plus the action bar's measured height,
                    // so the popup opens just below the bar; the menu popup is aligned to the
                    // right edge and the others to the left.
                    mPopup.showAtLocation(ibMenu, Gravity.TOP | Gravity.RIGHT, 0, nMenuButtonPos[1] + actionBar.getMeasuredHeight());
                }
            }
            break;

            case 1:
            {
                ImageButton ibFormat = (ImageButton)mParent.findViewById(R.id.tvFormatIcon);

                int[] formatButtonPos = new int[2];
                ibFormat.getLocationInWindow(formatButtonPos);

                if(actionBar != null)
                {
                    actionBar.measure( 0, 0 );
                    mPopup.showAtLocation(ibFormat, Gravity.TOP | Gravity.LEFT, 0, formatButtonPos[1] + actionBar.getMeasuredHeight());
                }
            }
            break;

            case 2:
            {
                ImageButton ibFindOption = (ImageButton)mParent.findViewById(R.id.btnFindOption);
                int[] findOptionButtonPos = new int[2];
                ibFindOption.getLocationInWindow(findOptionButtonPos);

                if(actionBar != null)
                {
                    actionBar.measure( 0, 0 );
                    mPopup.showAtLocation(ibFindOption, Gravity.TOP | Gravity.LEFT, 0,  findOptionButtonPos[1] + actionBar.getMeasuredHeight());
                }
            }
            break;

            case 3:
            {
                ImageButton ibReplaceOption = (ImageButton)mParent.findViewById(R.id.btnReplaceOption);
                int[] findOfReplaceButtonPos = new int[2];
                ibReplaceOption.getLocationInWindow(findOfReplaceButtonPos);

                if(actionBar != null)
                {
                    actionBar.measure( 0, 0 );
                    mPopup.showAtLocation(ibReplaceOption, Gravity.TOP | Gravity.LEFT, 0, findOfReplaceButtonPos[1] + actionBar.getMeasuredHeight());
                }

                // Hides the soft keyboard 500 ms after the replace-option popup opens.
                Handler hd = new Handler();
                hd.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        new ImmManager(mParent).hideForcedIme();
                    }
                }, 500);
            }
            break;
        }

        isClicked = false;
    }

    /**
     * Any touch on the popup's root view closes it, and the touch is consumed only if a window was
     * actually open.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return dismissPopupWindow();
        }
    };

    /**
     * Index of the first row the adapter reports as enabled, or -1 when the list is empty or every
     * row is disabled.
     */
    private int getEnabledTopPosition()
    {
        int pos = -1;
        int i;

        for( i=0; i<m_adapter.getCount(); ++i )
        {
            if( m_adapter.isEnabled(i) )
            {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Scans the whole adapter and keeps the last enabled index, giving the bottom wrap target, or
     * -1 if none is enabled.
     */
    private int getEnabledBottomPosition()
    {
        int pos = -1;
        int i;

        for( i=0; i<m_adapter.getCount(); ++i )
        {
            if( m_adapter.isEnabled(i) )
            {
                pos = i;
            }
        }

        return pos;
    }

    private void addItem(int nDocMode)
    {
        if (popupitem != null)
            popupitem = null;

        popupitem = new ArrayList<MultiListItem>();

        // Item ids here are the same values that checkEnable switches on and that the click
        // listener forwards: save 0, save as 1, TTS 2, print 3, send 4, help 7, info 8, find
        // options 9, 11 and 13, and replace options 10, 12 and 14.
        MultiListItem saveItem = new MultiListItem(2, R.drawable.popover_ico_save, mParent.getResources().getString(R.string.cm_btn_save), 0, checkEnable(0));
        MultiListItem saveasItem = new MultiListItem(2, R.drawable.popover_ico_saveas, mParent.getResources().getString(R.string.fm_saveas_title), 1);
        MultiListItem ttsItem = new MultiListItem(2, R.drawable.menu_icon_tts, mParent.getResources().getString(R.string.dm_tts), 2, checkEnable(2));
        MultiListItem sendfileItem = new MultiListItem(2,R.drawable.popover_ico_email, mParent.getResources().getString(R.string.te_sendEmail), 4);
        MultiListItem printItem = new MultiListItem(2, R.drawable.popover_ico_print, mParent.getResources().getString(R.string.dm_print), 3, checkEnable(3));
        MultiListItem infoItem = new MultiListItem(2, R.drawable.menu_icon_info, mParent.getResources().getString(R.string.te_menuInfo), 8, checkEnable(8));
        MultiListItem helpItem = new MultiListItem(2, R.drawable.menu_icon_help, mParent.getResources().getString(R.string.te_menuHelp), 7);

        MultiListItem findmatchcaseItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_matchcase), 9, true);
        MultiListItem findwholewordItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_matchwholeword), 11, true);
        MultiListItem findchangemodeItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_replacemode), 13, true);

        MultiListItem replacematchcaseItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_matchcase), 10, true);
        MultiListItem replacewholewordItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_matchwholeword), 12, true);
        MultiListItem replacechangemodeItem = new MultiListItem(8, R.drawable.btn_check, mParent.getResources().getString(R.string.te_findop_findmode), 14, true);

        switch(nDocMode)
        {
            case 0 :
                switch( m_flag )
                {
                    case 0 :
                        // View mode 0 is the only mode that adds the save item and the third,
                        // mode-switching option to the find and replace lists; modes 1 and 2 build
                        // the same lists as each other.
                        if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
                            popupitem.add(ttsItem);
                        popupitem.add(infoItem);
                        popupitem.add(helpItem);
                    break;

                    case 1 :
                        popupitem.add(saveItem);
                        popupitem.add(saveasItem);
                        popupitem.add(sendfileItem);
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && EvPrintHelper.isSupportPrint(mParent))
                        {
                            popupitem.add(printItem);
                        }
                        else if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && !CMModelDefine.isChina() ||
                        		CMModelDefine.B.USE_GOOGLE_PRINT() == true)
                        {
                            popupitem.add(printItem);
                        }
                    break;

                    case 2 :
                        popupitem.add(findmatchcaseItem);
                        popupitem.add(findwholewordItem);
                        popupitem.add(findchangemodeItem);
                    break;

                    case 3 :
                        popupitem.add(replacematchcaseItem);
                        popupitem.add(replacewholewordItem);
                        popupitem.add(replacechangemodeItem);
                    break;
                }
            break;

            case 1 :
                switch( m_flag )
                {
                    case 0 :
                        if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
                            popupitem.add(ttsItem);
                        popupitem.add(infoItem);
                        popupitem.add(helpItem);
                    break;

                    case 1 :
                        popupitem.add(saveasItem);
                        popupitem.add(sendfileItem);
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && EvPrintHelper.isSupportPrint(mParent))
                        {
                            popupitem.add(printItem);
                        }
                        else if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && !CMModelDefine.isChina())
                        {
                            popupitem.add(printItem);
                        }
                    break;

                    case 2 :
                        popupitem.add(findmatchcaseItem);
                        popupitem.add(findwholewordItem);
                    break;

                    case 3 :
                        popupitem.add(replacematchcaseItem);
                        popupitem.add(replacewholewordItem);
                    break;
                }
            break;

            case 2 :
                switch( m_flag )
                {
                    case 0 :
                        if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
                            popupitem.add(ttsItem);
                        popupitem.add(infoItem);
                        popupitem.add(helpItem);
                    break;

                    case 1 :
                        popupitem.add(saveasItem);
                        popupitem.add(sendfileItem);
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && EvPrintHelper.isSupportPrint(mParent))
                        {
                            popupitem.add(printItem);
                        }
                        else if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && !CMModelDefine.isChina())
                        {
                            popupitem.add(printItem);
                        }
                    break;

                    case 2 :
                        popupitem.add(findmatchcaseItem);
                        popupitem.add(findwholewordItem);
                    break;

                    case 3 :
                        popupitem.add(replacematchcaseItem);
                        popupitem.add(replacewholewordItem);
                    break;
                }
            break;
        }
    }

    /**
     * Returns whether an item starts enabled; ids with no case here, such as save as and help, are
     * always enabled.
     */
    private boolean checkEnable(int nFlag)
    {
        boolean bEnable = true;
        switch(nFlag)
        {
            case 0 : // save
                // Save is disabled when the text has no unsaved changes, and also for files that
                // isKkExternalFile matches, even when they have changes.
                if( !mParent.getEditCtrl().isChanged() )
                    bEnable = false;

                if( CMModelDefine.isKkExternalFile( mParent.getOpenFilePath()) )
                    bEnable = false;
                break;

            case 2 : // TTS
                // TTS is disabled when the text is empty or only whitespace.
                if( mParent.getEditCtrl().getText().toString().trim().equals( "" ) )
                    bEnable = false;
                break;

            case 3 : // print

            	// Must run before the test below, because that test reads mbHTCPrint, which this
            	// call may set.
            	isCheckHTCPrint();

                if( mParent.getEditCtrl().isNewFile() )
                    bEnable = false;

                // Print needs a file that is already saved with no pending changes, plus either
                // mbHTCPrint or USE_GOOGLE_PRINT.
                if( mParent.getEditCtrl().isChanged() )
                    bEnable = false;

                if( mbHTCPrint == false && CMModelDefine.B.USE_GOOGLE_PRINT() == false )
                    bEnable = false;

                break;

            case 8: // info
                if( mParent.getEditCtrl().isNewFile() )
                    bEnable = false;
                break;
        }

        return bEnable;
    }

    public boolean isCheckMatchCase()
    {
        return m_bCheckMatchCase;
    }

    /**
     * Sets mbHTCPrint when the named package's version, split on dots, is above a threshold.
     * Examples: 7.0 passes at the major part; 6.3.0 passes at the middle part since 6 >= 6 and 3 >
     * 2; 6.2.1600 passes at the third part since 1600 > 1500; 6.2.100 does not set the flag.
     */
    public void isCheckHTCPrint()
    {
        try {

            String versionName = mParent.getPackageManager().getPackageInfo("com.westtek.jcp", 0).versionName;

            if(versionName != null) {
                String[] temp = versionName.split("\\.");

                for(int i = 0; i < temp.length; i++)
                    //CHECK version major
                    if(i == 0) {
                        if(Integer.parseInt(temp[i]) > 6) {
                            mbHTCPrint = true; break;
                        }
                    }

                    //CHECK version middle
                    else if(i == 1) {
                        // The middle part counts only when the major part is at least 6; a lower
                        // major part leaves the flag unchanged.
                        if(Integer.parseInt(temp[i-1]) >= 6) {
                            if(Integer.parseInt(temp[i]) > 2) {
                                mbHTCPrint = true; break;
                            }
                        }
                    }

                    //CHECK version subbody
                    else if(i == 2) {
                        if(Integer.parseInt(temp[i-2]) >= 6 && Integer.parseInt(temp[i-1]) >= 2) {
                            if(Integer.parseInt(temp[i]) > 1500) {
                                mbHTCPrint = true; break;
                            }
                        }
                    }
            }

        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the match-case row in both the find and replace lists, so this needs popupitem to
     * be built and non-empty.
     */
    public void setCheckMatchCase(boolean bMatchCase)
    {
        m_bCheckMatchCase = bMatchCase;

        final int TRUE = 1;
        final int FALSE = 0;

        if( bMatchCase )
            popupitem.get(0).setRightBtnState(TRUE);
        else
            popupitem.get(0).setRightBtnState(FALSE);

        // The adapter refresh is posted to the UI thread, so callers on other threads can use this
        // setter.
        mParent.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean isCheckWholeWord()
    {
        return m_bCheckWholeWord;
    }

    /**
     * Index 1 is the whole-word row in both the find and replace lists, so it needs at least two
     * items.
     */
    public void setCheckWholeWord(boolean bWholeWord)
    {
        m_bCheckWholeWord = bWholeWord;

        final int TRUE = 1;
        final int FALSE = 0;

        if( bWholeWord )
            popupitem.get(1).setRightBtnState(TRUE);
        else
            popupitem.get(1).setRightBtnState(FALSE);

        mParent.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Repeats the width and height calculation from optionPopupwindow, but caps the height at the
     * space between the menu button and the bottom of the window's decor view instead of the
     * screen height.
     */
    public void update()
    {

        // m_listView is created only in optionPopupwindow, so this method needs that call first.
        m_listView.measure(0, 0);
        int exceptTextSize = m_listView.getMeasuredWidth();

        int itemTotalNumber = popupitem.size();
        int x_wid;
        int popupWindowWidth= 0;
        float fontNumber = 14;

        TextView tempText = new TextView(mParent);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontNumber);

        for(int start = 0 ; start < itemTotalNumber ; start ++ )
        {
            x_wid = (int)tempText.getPaint().measureText(popupitem.get(start).getText1());

            if(start == 0) exceptTextSize -= x_wid;

            if( x_wid > popupWindowWidth )
                popupWindowWidth = x_wid;
        }

        popupWindowWidth += exceptTextSize + Utils.dipToPx(mParent, 10.0F);

        int screenWidth  = Utils.getScreenWidthPixels(mParent);

        if( (screenWidth - 10) < popupWindowWidth )
            popupWindowWidth = screenWidth - 10;

        int popupWindowHeight = 0;
        if(popupitem.size() != 0)
            popupWindowHeight = ((m_listView.getMeasuredHeight() + m_listView.getDividerHeight()) * popupitem.size())+ Utils.dipToPixel(mParent, 2.0F);

        View btnMenuView = mParent.findViewById(R.id.btnMenu);
        Rect rect = new Rect();

        btnMenuView.getGlobalVisibleRect(rect);
        int y = rect.bottom;

        View deco = mParent.getWindow().getDecorView();
        if( (deco.getBottom() - y) <= popupWindowHeight )
            popupWindowHeight = deco.getBottom() - y;

        // Applies the new size only to a popup that is still on screen; after dismissal it only
        // recalculates and changes nothing.
        if(mPopup != null && isShowing())
            mPopup.update(popupWindowWidth, popupWindowHeight);
    }
}
