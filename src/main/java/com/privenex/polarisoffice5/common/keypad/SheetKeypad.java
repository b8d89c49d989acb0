/*
 * Controls the sheet editor's input panel, which switches one target EditText between three input
 * modes: the system soft keyboard, an in-app number keypad and an in-app text keypad. The selector
 * buttons in the portrait and landscape layouts, and the optional popup, all call changeKeypad.
 * The status pair mStatus/mBeforeStatus decides what requestShow, changeKeypad and requestHide
 * hide and show. Keypads are shown through delayed runnables on one shared Handler, and every show
 * or hide first cancels the runnables still pending. Key presses from both keypad layouts come
 * back through OnSheetKeypadActionListener and either edit the target EditText or are passed on to
 * the listener or the activity.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
 * Both keypad layouts register this object as their function-key listener, so OnKeyClick,
 * OnKeyLongClick and onKeyTouched receive every key they report.
 */
public class SheetKeypad implements OnSheetKeypadActionListener
{
    private static final String LOG_TAG = "Keypad";

    /* Keypad status */
    public static enum SheetKeypadStatus
    {
        /**
         * A status of None means no keypad: showKeypad returns false for it, and hideKeypad falls
         * through its switch without doing anything.
         */
        eStatus_None,
        eStatus_Number, 
        eStatus_Text, 
        eStatus_Android, 
    }

    /**
     * The constructor casts its Activity argument to this type, so passing any other activity
     * throws ClassCastException.
     */
    SheetEditorActivity mActivity = null;
    OnSheetKeypadListener mListener = null;

    /* Base container for layout */
    LinearLayout mContainer = null;

    /* View and adapter */
    /* Portrait mode */
    RelativeLayout mInputLayout = null;
    /**
     * Only the number or text keypad is ever added here, and at most one of them at a time.
     */
    FrameLayout mImeLayout = null; /* SOFT_INPUT or TEXTER_INPUT */
    LinearLayout mIconContainer = null;

    /* Landscape mode */
    RelativeLayout mInputLayout_land = null;
    LinearLayout mIconContainer_land = null;

    EditText mEditText = null;

    /**
     * This is the repeat-delete task started by a backspace long press; clearAllTasks cancels it
     * and drops it.
     */
    DeleteAsyncTask mDelTask = null;

    /* Popup */
    SheetKeypadStatus mStatus = null;
    /**
     * This is the status shown before the last change; requestShow compares it with mStatus to
     * decide whether anything needs redrawing.
     */
    SheetKeypadStatus mBeforeStatus = null;
    /**
     * The popup is created on the first showKeypadSelectPopup call and reused after that, keeping
     * the anchor it was first given.
     */
    SheetKeypadPopupWindow mPopup = null;

    /* Frequently keypad status */
    ImageButton mibKeypadNum = null;
    ImageButton mibKeypadText = null;
    ImageButton mibKeypadKeypad = null;

    /* Frequently keypad status - landscape mode */
    ImageButton mibKeypadNum_land = null;
    ImageButton mibKeypadText_land = null;
    ImageButton mibKeypadKeypad_land = null;

    SheetKeypadNumberLayout mKeyNumberLayout = null;
    SheetKeypadTextLayout mKeyTextLayout = null;

    /**
     * All delayed show runnables go through this one handler, so removeCallbacksAndMessages(null)
     * cancels every pending show at once.
     */
    private Handler m_oKeypadShowHandler = null;
    
    InputMethodManager mImm = null;

    /**
     * This flag is set by ACTION_DOWN and cleared by ACTION_UP in onKeyTouched, and also cleared
     * by changeKeypad; the repeat-delete loop runs only while it is true.
     */
    boolean isLongPressed;
    
    /**
     * Set to true whenever a mode is picked from the selector buttons or the popup; only
     * setMenuSelected clears it.
     */
    boolean bMenuSelected;

    SoftInputResultReceiver mSoftInputResultReceiver = null;
    
    public SheetKeypad(Activity aActivity, LinearLayout aContainerLayout)
    {
        mActivity = (SheetEditorActivity) aActivity;
        mContainer = aContainerLayout;
        
        // Field initializers such as softInputHandler have already run at this point, so onCreate
        // can build the SoftInputResultReceiver on a non-null handler.
        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        

        // onCreate must run before the listener wiring below, because it looks up the buttons that
        // this wiring uses.
        onCreate();

        /* keypad status Click EventListener 설정 */
        mibKeypadNum.setOnClickListener(mKeypadClickListener);
        mibKeypadText.setOnClickListener(mKeypadClickListener);
        mibKeypadKeypad.setOnClickListener(mKeypadClickListener);

        /* keypad status Click EventListener 설정 - land mode */
        mibKeypadNum_land.setOnClickListener(mKeypadClickListener);
        mibKeypadText_land.setOnClickListener(mKeypadClickListener);
        mibKeypadKeypad_land.setOnClickListener(mKeypadClickListener);

        /* KeyNumberPad layout Event Lister 등록*/
        mKeyNumberLayout.setOnFunctionKeyClickListener(this);

        /* KeyTextPad layout Event Lister 등록*/
        mKeyTextLayout.setOnFunctionKeyClickListener(this);

        // Both statuses start as None, so the first requestShow falls back to the Android keyboard
        // and sees a change to show.
        mStatus = SheetKeypadStatus.eStatus_None;
        mBeforeStatus = SheetKeypadStatus.eStatus_None;

        // The Handler is bound to the looper of the constructing thread, so the delayed runnables
        // run there.
        m_oKeypadShowHandler = new Handler();

    }

    private void onCreate()
    {
        mInputLayout = (RelativeLayout) mContainer.findViewById(R.id.inputLayout);
        mImeLayout = (FrameLayout) mContainer.findViewById(R.id.imeLayout);
        mIconContainer = (LinearLayout) mContainer.findViewById(R.id.llFuncIconContainer);

        /* Landscape mode */
        mInputLayout_land = (RelativeLayout) mActivity.findViewById(R.id.inputLayout_land);
        mIconContainer_land = (LinearLayout) mInputLayout_land.findViewById(R.id.llFuncIconContainer);

        mibKeypadNum = (ImageButton) mContainer.findViewById(R.id.ibKeyPadNumber);
        mibKeypadText = (ImageButton) mContainer.findViewById(R.id.ibKeyPadText);
        mibKeypadKeypad = (ImageButton) mContainer.findViewById(R.id.ibKeyPadKeypad);

        /* Landscape mode */
        mibKeypadNum_land = (ImageButton) mInputLayout_land.findViewById(R.id.ibKeyPadNumber);
        mibKeypadText_land = (ImageButton) mInputLayout_land.findViewById(R.id.ibKeyPadText);
        mibKeypadKeypad_land = (ImageButton) mInputLayout_land.findViewById(R.id.ibKeyPadKeypad);
        
        mKeyNumberLayout = new SheetKeypadNumberLayout(mActivity);
        mKeyTextLayout = new SheetKeypadTextLayout(mActivity);
        
        mKeyNumberLayout.setOnFunctionKeyClickListener(this);
        mKeyTextLayout.setOnFunctionKeyClickListener(this);
        
        mSoftInputResultReceiver = new SoftInputResultReceiver();
    }
    
    /**
     * This does nothing unless the memory-leak check flag is on. Other methods dereference these
     * fields without null checks, so this should be the last call made on the object; only
     * setKeypadEnable guards against the nulls.
     */
    public void finalizeSheetKeypad()
    {
    	if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
    	{
	    	if(mInputLayout != null)
	    	{
	    		mInputLayout = null;
	    	}
	    	if(mImeLayout != null)
	    	{
	    		mImeLayout = null;;
	    	}
	    	if(mIconContainer != null)
	    	{
	    		mIconContainer = null;
	    	}
	    	if(mInputLayout_land != null)
	    	{
	    		mInputLayout_land = null;
	    	}
	    	if(mIconContainer_land != null)
	    	{
	    		mIconContainer_land = null;
	    	}
	    	
	    	if(mibKeypadNum != null)
	    	{
	    		mibKeypadNum = null;;
	    	}
	    	if(mibKeypadText != null)
	    	{
	    		mibKeypadText = null;
	    	}
	    	if(mKeyTextLayout != null)
	    	{
	    		mKeyTextLayout.finalizeSheetKeypadTextLayout();
	    		mKeyTextLayout = null;
	    	}
	    	if(mKeyNumberLayout != null)
	    	{
	    		mKeyNumberLayout.finalizeSheetKeypadNumberLayout();
	    		mKeyNumberLayout = null;
	    	}
	    	if(m_oKeypadShowHandler != null)
	    	{
	    		// Removing pending runnables keeps a delayed addView or showSoftInput from running
	    		// after the views are released.
	    		m_oKeypadShowHandler.removeCallbacksAndMessages(null);
	    		m_oKeypadShowHandler = null;
	    	}
    	}
    }
    
    /**
     * Records the current status as the previous one before switching, so requestShow redraws only
     * when aChangeStatus differs from the current status. The View must be an EditText, or the
     * cast throws.
     */
    public void ChangeWithoutTextChanged( View v, SheetKeypadStatus aChangeStatus )
    {
    	setKeypadBeforeStatus( getKeypadStatus() );
		setKeypadStatus( aChangeStatus );
		requestShow((EditText) v);
    }

    /**
     * 현재 사용자가 요청하는 Keypad 변경
     * 
     * 현재 Keypad를 hide 한후, 변경할 Keypad 를 show 한다.
     */
    public void changeKeypad(SheetKeypadStatus aChangeStatus)
    {
        if (mPopup != null && mPopup.isShowing())
        {
            mPopup.dismiss();
        }

        // When the status is unchanged, nothing is hidden and mBeforeStatus keeps its value, but
        // the keypad is still shown again and the listener is still notified.
        if (mStatus != aChangeStatus)
        { /* Status 가 변경된 경우만 진행 */
            hideKeypad(mStatus);
            mBeforeStatus = mStatus;
            mStatus = aChangeStatus;
        }

        // Clearing the flag ends any running repeat-delete loop, because that loop checks only
        // this flag.
        isLongPressed = false;
        showKeypad(mStatus);

        if (mListener != null)
        {
            mListener.OnKeypadChanged(mStatus);
        }
    }

    public void updateNumberKeypad(boolean unit, boolean percent)
    {
        // The layout is replaced by a new instance on every showKeypad through invalidate(), so
        // this affects only the instance that currently exists.
        mKeyNumberLayout.updateKeySelection(unit, percent);
    }

    public boolean isNumUnitSelected()
    {
        return mKeyNumberLayout.isUnitSelected();
    }

    public boolean isNumPercentSelected()
    {
        return mKeyNumberLayout.isPercentSelected();
    }

    public void clearSelection()
    {
        /* Portrait */
        mibKeypadNum.setSelected(false);
        mibKeypadText.setSelected(false);
        mibKeypadKeypad.setSelected(false);

        /* Landscape */
        mibKeypadNum_land.setSelected(false);
        mibKeypadText_land.setSelected(false);
        mibKeypadKeypad_land.setSelected(false);
    }

    public void setSelection(SheetKeypadStatus aStatus)
    {
        ImageButton imgBtn = null;
        // Any orientation other than portrait, including undefined, picks the landscape button
        // set.
        int nOrienTation = mActivity.getOrientation();
        switch (aStatus)
        {
        case eStatus_Android:
            if (nOrienTation == Configuration.ORIENTATION_PORTRAIT)
            {
                imgBtn = mibKeypadKeypad;
            }
            else
            {
                imgBtn = mibKeypadKeypad_land;
            }
            break;
        case eStatus_Number:
            if (nOrienTation == Configuration.ORIENTATION_PORTRAIT)
            {
                imgBtn = mibKeypadNum;
            }
            else
            {
                imgBtn = mibKeypadNum_land;
            }
            break;
        case eStatus_Text:
            if (nOrienTation == Configuration.ORIENTATION_PORTRAIT)
            {
                imgBtn = mibKeypadText;
            }
            else
            {
                imgBtn = mibKeypadText_land;
            }
            break;
        }

        // For eStatus_None no button is chosen, so every button stays cleared.
        if (imgBtn != null)
        {
            imgBtn.setSelected(true);
        }
    }

    public void setVisibility(int aVisibility)
    {
        mContainer.setVisibility(aVisibility);
    }

    public void setOnSheetKeypadListener(OnSheetKeypadListener aListener)
    {
        mListener = aListener;
    }

    public void setEditText(EditText aEditText)
    {
        mEditText = aEditText;

        // Changing the target cancels any repeat-delete task, so a held backspace does not
        // continue on the new field.
        clearAllTasks();
    }

    public boolean isShowing()
    {
        // This reports only the container's visibility, not whether the popup or the system
        // keyboard is on screen.
        return mContainer.getVisibility() == View.VISIBLE;
    }

    public void setKeypadBeforeStatus(SheetKeypadStatus aStatus)
    {
        mBeforeStatus = aStatus;
    }

    public void setKeypadStatus(SheetKeypadStatus aStatus)
    {
        mStatus = aStatus;
    }

    public SheetKeypadStatus getBeforeKeypadStatus()
    {
        return mBeforeStatus;
    }

    public SheetKeypadStatus getKeypadStatus()
    {
        return mStatus;
    }

    public void requestShow(EditText focusedEditText)
    {
        setEditText(focusedEditText);

        // A first show after a reset defaults to the system keyboard.
        if (mStatus == SheetKeypadStatus.eStatus_None)
        {
            mStatus = SheetKeypadStatus.eStatus_Android;
        }

        // Example: after requestHide both statuses are None; this call sets mStatus to Android,
        // hides None (which does nothing) and shows Android. If both are already Android, only the
        // target EditText changes.
        if (mStatus != mBeforeStatus)
        { /* Status 가 변경된 경우만 진행 */
            hideKeypad(mBeforeStatus);
            showKeypad(mStatus);
        }
    }

    public void requestHide(EditText focusedEditText)
    {
        if (mInputLayout.getVisibility() == View.VISIBLE)
        {
            mInputLayout.setVisibility(View.GONE);
        }

        if (mInputLayout_land.getVisibility() == View.VISIBLE)
        {
            mInputLayout_land.setVisibility(View.GONE);
        }
        
        // The action bar and the add-sheet button are restored only when no function popup is
        // open.
        if( false == mActivity.IsFunctionPopupShow() )
        {
		    mActivity.getMainActionBar().show();	
	        mActivity.functionMenuShow(false);
	        
	        if( mActivity.getSheetBar() != null && mActivity.getSheetBar().getAddSheetBtn() != null )
	        {
	        	mActivity.getSheetBar().getAddSheetBtn().setEnabled( true );
	        }
        }	        		

        // This must run before mStatus is reset below, because hideKeypad decides what to hide
        // from the status it is given.
        hideKeypad(mStatus);

        if (mPopup != null && mPopup.isShowing())
        {
            mPopup.dismiss();
        }

        setEditText(focusedEditText);

        // Resetting both statuses to None makes the next requestShow always see a change.
        mBeforeStatus = SheetKeypadStatus.eStatus_None;
        mStatus = SheetKeypadStatus.eStatus_None;

        setVisibility(View.GONE);
    }

    public boolean showKeypad(SheetKeypadStatus aStatus)
    {
        boolean isShowKeypad = false;

        if (aStatus == SheetKeypadStatus.eStatus_None)
        {
            return false;
        }

        //기존 Task 예약이 있을 경우 pending 해제
        if (m_oKeypadShowHandler != null) {
            // Cancelling here means only the latest show wins. Example: choosing Number and then
            // Text within 250 ms cancels the Number runnable, so only the text keypad is added.
            m_oKeypadShowHandler.removeCallbacksAndMessages(null);
        }
        
        
        if (mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
        { /* 현재 Portrait 인 경우 */
            mInputLayout.setVisibility(View.VISIBLE);
            mInputLayout_land.setVisibility(View.GONE);
        }
        else
        { /* 현재 Landscape 인 경우 */
            mInputLayout.setVisibility(View.GONE);
            mInputLayout_land.setVisibility(View.VISIBLE);
        }

        mActivity.getMainActionBar().hide(); /* Function hide */
        
        mActivity.functionMenuShow(true);
        // The container is made visible at once; the in-app keypad content appears only after the
        // delayed runnable runs.
        setVisibility(View.VISIBLE); /* keyquad show*/

        clearSelection();
        // The selection follows mStatus, not aStatus; every caller in this class passes mStatus or
        // sets it first.
        setSelection(mStatus);

        // This dismisses the popup and builds new keypad instances, so any state held by the old
        // instances is not carried over.
        invalidate();

        switch (aStatus)
        {
        case eStatus_Android:

            isShowKeypad = true;

            // Focus is requested first, so the soft-input request posted below targets a focused
            // view.
            if (!mEditText.isFocused())
            {
                mEditText.requestFocus();
            }

            /* Show the soft input after a short delay */
            if (m_oKeypadShowHandler != null) {
                // The request runs 50 ms later, and any show or hide in the meantime cancels it.
                m_oKeypadShowHandler.postDelayed (new Runnable()
                {
                    public void run()
                    {
                        mImm.showSoftInput(mEditText, 0);
                    }
                }, 50);
            }
            break;

        case eStatus_Number:
            if (m_oKeypadShowHandler != null) {
                m_oKeypadShowHandler.postDelayed (new Runnable()
                {
                    public void run()
                    {
                        // The layout is read when the runnable runs, so it adds the instance
                        // created by invalidate(). Any earlier keypad is removed first, so
                        // mImeLayout holds one keypad at most.
                        if(mImeLayout.getChildCount() > 0)
                        {
                            mImeLayout.removeAllViews();
                        }
                        mImeLayout.addView(mKeyNumberLayout);
                    }
                }, 250);
            }

            isShowKeypad = true;
            break;

        case eStatus_Text:
            if (m_oKeypadShowHandler != null) {
                m_oKeypadShowHandler.postDelayed (new Runnable()
                {
                    public void run()
                    {
                        // As in the number case, the text layout is read when the runnable runs,
                        // and any earlier keypad is removed first.
                        if(mImeLayout.getChildCount() > 0)
                        {
                            mImeLayout.removeAllViews();
                        }
                        mImeLayout.addView(mKeyTextLayout);
                    }
                }, 250);
            }

            isShowKeypad = true;
            break;
        }

        return isShowKeypad;
    }


    public boolean hideKeypad(SheetKeypadStatus aStatus)
    {
        boolean isHideKeypad = false;

        // Cancelling pending shows here keeps a keypad from being added after it has been hidden,
        // even when the hide comes within the 250 ms delay.
        if (m_oKeypadShowHandler != null) {
            m_oKeypadShowHandler.removeCallbacksAndMessages(null);
        }

        switch (aStatus)
        {
        case eStatus_Android:
            // The window token comes from the EditText, so without a target nothing is hidden and
            // false is returned.
            if (mEditText != null)
            {
                mImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                isHideKeypad = true;
            }
            break;
        case eStatus_Number:
        case eStatus_Text:
            
            // The number and text modes share mImeLayout, so clearing all of its children hides
            // either one.
            if(mImeLayout.getChildCount()>0)
            {
                mImeLayout.removeAllViews();
            }
            isHideKeypad = true;
            
            break;
        }
        return isHideKeypad;
    }

    public void invalidate()
    {
        /* Dismiss the popup and recreate the keypad layouts */
        if (mPopup != null && mPopup.isShowing())
        {
            mPopup.dismiss();
        }

        // Each layout is rebuilt only if it still exists, so after finalizeSheetKeypad has nulled
        // them none are recreated.
        if (mKeyNumberLayout != null)
        {
            mKeyNumberLayout = null;
            mKeyNumberLayout = new SheetKeypadNumberLayout(mActivity);
            mKeyNumberLayout.setOnFunctionKeyClickListener(this);
        }

        if (mKeyTextLayout != null)
        {
        	mKeyTextLayout = null;
        	mKeyTextLayout = new SheetKeypadTextLayout(mActivity);
        	mKeyTextLayout.setOnFunctionKeyClickListener(this);
        }
    }

    /*
     * Keypad button click event
     */
    View.OnClickListener mKeypadClickListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // Selector presses are ignored until a target EditText has been set.
            if (mEditText == null)
            {
                return;
            }

            clearSelection(); /* Clear current selected program */
            v.setSelected(true);

            SheetKeypadStatus aChangeStatus = SheetKeypadStatus.eStatus_None;
            bMenuSelected = true;
            // The portrait and landscape buttons map to the same status, so either orientation
            // gives the same result.
            if (v.equals(mibKeypadNum) || v.equals(mibKeypadNum_land))
            {
                aChangeStatus = SheetKeypadStatus.eStatus_Number;
            }
            else if (v.equals(mibKeypadText) || v.equals(mibKeypadText_land))
            {
                aChangeStatus = SheetKeypadStatus.eStatus_Text;
            }
            else if (v.equals(mibKeypadKeypad) || v.equals(mibKeypadKeypad_land))
            {
                aChangeStatus = SheetKeypadStatus.eStatus_Android;
            }
            else
            {
                // Only the six selector buttons carry this listener, so this branch is reached
                // only if the listener is attached to some other view.
                throw new IllegalStateException("CurStatus is : " + mStatus + ", but not exist status call !");
            }

            changeKeypad(aChangeStatus);
            
        }
    };

    public class SheetKeypadPopupWindow extends PopupWindow
    {
        /* Parent Object */
        private Activity mActivity = null;
        private View mAnchor = null;
        /**
         * This field hides the outer mStatus; it holds only the status passed to setCurrentStatus,
         * which preShow uses to pick the highlighted button.
         */
        private SheetKeypadStatus mStatus = SheetKeypadStatus.eStatus_None;

        /* button */
        ImageButton mibNum;
        ImageButton mibText;
        ImageButton mibKeypad;

        public SheetKeypadPopupWindow(Activity aActivity, View aAnchor)
        {
            mActivity = aActivity;
            mAnchor = aAnchor;

            onCreate();
            onCreateView();
        }

        private void onCreate()
        {
            setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));

            // A focusable popup that accepts outside touches, with a background drawable set, is
            // dismissed by touching outside it.
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);
        }

        private void onCreateView()
        {
            /* inflate view and Initialize button */
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.keypad_popup, null);

            mibNum = (ImageButton) popupView.findViewById(R.id.ibKeyPadNumber);
            mibText = (ImageButton) popupView.findViewById(R.id.ibKeyPadText);
            mibKeypad = (ImageButton) popupView.findViewById(R.id.ibKeyPadKeypad);

            mibNum.setOnClickListener(mClickListener);
            mibText.setOnClickListener(mClickListener);
            mibKeypad.setOnClickListener(mClickListener);

            setContentView(popupView);
        }

        public void setCurrentStatus(SheetKeypadStatus aStatus)
        {
            mStatus = aStatus;
        }

        /**
         * All three buttons are cleared first, so exactly one is highlighted for Android, Number
         * or Text and none for None.
         */
        public void preShow()
        {
            mibKeypad.setSelected(false);
            mibNum.setSelected(false);
            mibText.setSelected(false);

            switch (mStatus)
            {
            case eStatus_Android:
                mibKeypad.setSelected(true);
                break;
            case eStatus_Number:
                mibNum.setSelected(true);
                break;
            case eStatus_Text:
                mibText.setSelected(true);
                break;
            }
        }

        public void show()
        {
            preShow();
            // The popup drops below the anchor with no offset, and update() applies the focus and
            // touch flags set in onCreate.
            showAsDropDown(mAnchor, 0, 0);
            update();
        }

        View.OnClickListener mClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The popup closes before the mode changes, and changeKeypad then runs on the
                // outer keypad.
                if (isShowing())
                {
                    dismiss();
                }

                bMenuSelected = true;
                SheetKeypadStatus aChangeStatus = SheetKeypadStatus.eStatus_None;

                if (v.equals(mibNum))
                {
                    aChangeStatus = SheetKeypadStatus.eStatus_Number;
                }
                else if (v.equals(mibText))
                {
                    aChangeStatus = SheetKeypadStatus.eStatus_Text;
                }
                else if (v.equals(mibKeypad))
                {
                    aChangeStatus = SheetKeypadStatus.eStatus_Android;
                }
                else
                {
                    // Here mStatus is the popup's own copy of the status, not the outer keypad's.
                    throw new IllegalStateException("CurStatus is : " + mStatus + ", but not exist status call !");
                }

                changeKeypad(aChangeStatus);

            }
        };
    }

    /**
     * OnSheetKeypadActionListener
     */


    @Override
    public void OnKeyClick(KeypadItem item)
    {
        // Every key is ignored while there is no target EditText.
        if(mEditText == null)
        {
            return;
        }

        // Types handled are 0 insert, 1 backspace, 3 toggle, 4 sign, 5 confirm, 6, 7, 9 and 10
        // format, and 11 done; any other type falls to default and is ignored.
        switch(item.mType)
        {
        case 0: /* insert value */
            // Main action bar 가 보이는 경우 Function 입력창과 inline 입력창의 Content는 삭제한다.
            if (mActivity.getMainActionBar().isVisible())
            {
                mActivity.getFunctionEdit().setText("");
                mActivity.getInlineEdit().setText("");
            }
            
            onClickInsertKey(item.mValue);
            break;

        case 1: /* backspace */
            onClickDeleteKey();
            break;

        case 3: /* toggle */
        {
            String cmd = item.mValue; 
            // Only the "+" and "&" commands toggle the text keypad; any other value is ignored.
            if(cmd.equals("+")|| cmd.equals("&"))
            {
                if( mKeyTextLayout != null )
                {
                    mKeyTextLayout.toggle(cmd);
                }
            }
        }
            break;

        case 4: /* sign inverse */
        {
            // The sign change applies to the whole text, not at the cursor. Example: "12" becomes
            // "-12" and "-12" becomes "12"; empty text is left as it is.
            if(mEditText.getText().length() != 0)
            {
                // '-' 문자열을 check한다.
                boolean bFirstCharacterIsMinus = false;
                char cFirstCharacter = mEditText.getText().charAt(0);
                if(cFirstCharacter == '-')
                {
                    bFirstCharacterIsMinus = true;
                }

                // If a minus character('-') exists, it will be deleted.
                if(bFirstCharacterIsMinus)
                {
                    Editable edit = mEditText.getText();
                    edit.delete(0, 1);
                }
                else // A minus character('-') isn't found.
                {
                    Editable edit = mEditText.getText();
                    edit.insert(0, "-");
                }
            }
        }
            break;

        case 6:
        case 7:
        case 9:
        case 10:
            if( mListener != null )
            {
                mListener.OnKeypadFormat( item );
            }
            break;
        case 5: /* confirm */
        {
            String nDirection = item.mValue;
            // Formula selection is turned off before the listener hears the confirm; the value
            // string is passed on unchanged as the direction.
            mActivity.setFormulaSelectionEnabled(false);
            // Direction Confirm되었음을 통지한다.
            if( mListener != null )
            {
                mListener.OnKeypadConfirm(nDirection);
            }
        }
            break;

        case 11: /* done */
            mActivity.SheetKeypadFunctionDone();
            break;

        default:
            break;
        }
    }

    @Override
    public void OnKeyLongClick( KeypadItem item )
    {
        CMLog.d( LOG_TAG, "onKeyLongClick : type : " + item.mType + " , mValue = " + item.mValue );

        if( mEditText == null )
            return;

        switch( item.mType )
        {
            case 1: /* backspace: repeat delete while pressed */
                // The repeat task starts only while the key is still held. Any earlier task is
                // cancelled first, so one task at most is tracked.
                if( isLongPressed )
                {
                    if( mDelTask != null )
                        clearAllTasks();

                    mDelTask = new DeleteAsyncTask();
                    mDelTask.execute();
                }
                break;
        }
    }
    
    public void setKeypadEnable( boolean bEnable )
    {
        if (mibKeypadNum != null)
            mibKeypadNum.setEnabled(bEnable);
        if (mibKeypadText != null)
            mibKeypadText.setEnabled(bEnable);
        if (mibKeypadKeypad != null)
            mibKeypadKeypad.setEnabled(bEnable);
        if (mibKeypadNum_land != null)
            mibKeypadNum_land.setEnabled(bEnable);
        if (mibKeypadText_land != null)
            mibKeypadText_land.setEnabled(bEnable);
        if (mibKeypadKeypad_land != null)
            mibKeypadKeypad_land.setEnabled(bEnable);
        
        // Each reference is null-checked, so this can run even after finalizeSheetKeypad has
        // released the views.
        if( mImeLayout != null )
            mImeLayout.setEnabled(bEnable);
        if (mKeyNumberLayout != null)
            mKeyNumberLayout.setBtnEnable(bEnable);
        if (mKeyTextLayout != null)
            mKeyTextLayout.setBtnEnable(bEnable);
    }

    @Override
    public void onKeyTouched( KeypadItem item, final int aAction )
    {
        // Only ACTION_DOWN and ACTION_UP change the flag; other actions such as MOVE leave it as
        // it is.
        if( aAction == MotionEvent.ACTION_UP )
            isLongPressed = false;
        else if( aAction == MotionEvent.ACTION_DOWN )
            isLongPressed = true;
    }

    /**
     * function
     */
    public void onClickInsertKey(String value)
    {
        if (mEditText == null)
        {
            return;
        }

        /* Keypad_Insert */
        String inputText;
        String left;
        String right;
        String total;

        int nPos = 0;
        inputText = mEditText.getText().toString();

        // Without focus the selection start is not used: the value goes at the end of the text.
        if (mEditText.hasFocus() == true)
        {
            nPos = mEditText.getSelectionStart();
        }
        else
        {
            nPos = mEditText.length();
        }

        int nPosEnd = mEditText.getSelectionEnd();

        // With a block selected, the text goes through SheetKeypadUtil.getSelectRemoveString and
        // the value is placed at the start of the range.
        if ((nPosEnd - nPos) > 0)
        { /* Block 지정인 경우 */
            inputText = SheetKeypadUtil.getSelectRemoveString(inputText, nPos, nPosEnd);
        }
        else if(mActivity.GetFunctionStatus() && ( mStatus == SheetKeypadStatus.eStatus_Text ) && mEditText.hasFocus() == false && nPos > 0 )
        {	// inline edittext안에 ")"가 커서 이전 위치에 있다면 ")" 전에 넣도록
        	char cFront = mEditText.getText().charAt(nPos-1);
        	if( cFront == ')' )
        		nPos --;
        }

        left = inputText.substring(0, nPos); /* 현재 커서 앞의 String */
        right = inputText.substring(nPos, inputText.length()); /* 현재 커서 뒤의 String */

        total = left + value + right;

        mEditText.requestFocus();
        mEditText.setText(total);

        // When the new text is under 1024 characters the cursor moves past the value (nPos 3 plus
        // "AB" gives 5); otherwise it stays at the insert point.
        if (mEditText.getText().length() < 1024) 
        {
            nPos = nPos + value.length();
            mEditText.setSelection(nPos);
        }
        else
        {
            mEditText.setSelection(nPos);
        }
    }

    public void onClickDeleteKey()
    {
        if (mEditText == null || mEditText.getText().length() == 0)
        {
            return;
        }

        mEditText.requestFocus();

        int nPos = mEditText.getSelectionStart();
        int nPosEnd = mEditText.getSelectionEnd();

        // Text known to be empty has already returned above, so this branch in practice handles a
        // non-empty selection.
        if (mEditText.getText().length() == 0 || !(nPos == nPosEnd))
        { /* block 지정인 경우 */
            String inputText = mEditText.getText().toString();

            if ((nPosEnd - nPos) > 0)
            { /* Block 지정인 경우 */
                inputText = SheetKeypadUtil.getSelectRemoveString(inputText, nPos, nPosEnd);
            }
            
            mEditText.setText(inputText);
            // After a block delete the cursor is left at the start of the former selection.
            mEditText.setSelection(nPos);
        }
        else
        { /* 일반적인 구문 삭제인 경우 */
            if (nPos == 0)
            { /* Cursor 가 첫번째 Position 면 Delete 종료 */
                return;
            }

            // This deletes the character before the cursor. Example: "abc" with the cursor at 2
            // becomes "ac", with the cursor at 1.
            mEditText.getText().delete(nPos - 1, nPos);
        }
    }

    /**
     * Long Click DeleteAsyncTask
     */
    public class DeleteAsyncTask extends AsyncTask<Void, Void, String>
    {
        private static final int DELAY_TIME = 70;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            // The loop stops only when isLongPressed turns false; at 70 ms per step it deletes
            // about 14 characters per second.
            while(isLongPressed)
            {
                // publishProgress hands each step to onProgressUpdate on the UI thread, so the
                // EditText is never touched from the background thread.
                publishProgress();

                SystemClock.sleep(DELAY_TIME);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            /*
             * Progress update 를 long press 시에 발생하는 delay time 마다 호출
             * Keypad Delete 정상 동작 만큼 반복 호출
             */
            onClickDeleteKey();
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }

    }

    private void clearAllTasks()
    {
        if (mDelTask != null)
        {
            // Only a running task is cancelled; a task in any other state is just dropped.
            if (mDelTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                mDelTask.cancel(true);
            }
            mDelTask = null;
        }
    }

    /* getter & setter */
    public boolean isMenuSelected()
    {
        return bMenuSelected;
    }
    
    public void setMenuSelected(boolean a_bSelected)
    {
        bMenuSelected = a_bSelected;
    }

    public LinearLayout getNumberKeypadLayout()
    {
        return mKeyNumberLayout;
    }
    
    public LinearLayout getFunctionKeypadLayout()
    {
        return mKeyTextLayout;
    }

    public RelativeLayout getInputSelectorLayout()
    {
        if (mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            return mInputLayout;
        else
            return mInputLayout_land;
    }

    /* popup operation */
    public void showKeypadSelectPopup(Activity aActivity, View aAnchor)
    {
        // The popup is built once with the first anchor, and later calls reuse it with that
        // anchor.
        if (mPopup == null)
        {
            mPopup = new SheetKeypadPopupWindow(aActivity, aAnchor);
        }

        // Calling this again while the popup is open closes it, so the selector button works as a
        // toggle.
        if (mPopup.isShowing())
        {
            mPopup.dismiss();
        }
        else
        {
            // The current status is copied in just before showing, so the highlighted button
            // matches the mode shown at that moment.
            mPopup.setCurrentStatus(mStatus);
            mPopup.show();
        }
    }
    
    // Logs the result codes of soft input requests
    public class SoftInputResultReceiver extends ResultReceiver
    {
        public SoftInputResultReceiver()
        {
            // Results are delivered through softInputHandler, which the field initializer has
            // already created by the time onCreate builds this receiver.
            super(softInputHandler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            // Each of the four InputMethodManager result codes is logged; any other code is
            // ignored.
            switch (resultCode)
            {
            case InputMethodManager.RESULT_SHOWN:
                CMLog.d("jaesun", "[SheetKeypad] InputMethodManager.RESULT_SHOWN");
                break;
            case InputMethodManager.RESULT_HIDDEN:
                CMLog.d("jaesun", "[SheetKeypad] InputMethodManager.RESULT_HIDDEN");
                break;
            case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                CMLog.d("jaesun", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_HIDDEN");
                break;
            case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                CMLog.d("jaesun", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_SHOWN");
                break;
            }
        }
    }

    // Create a Handler object for the ResultReceiver
    private Handler softInputHandler = new Handler()
    {
        // Messages are ignored; the Handler only fixes the thread on which the receiver gets its
        // results.
        public void handleMessage(Message message)
        {
        }
    };
}
