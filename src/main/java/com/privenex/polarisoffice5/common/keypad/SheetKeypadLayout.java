package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * What the number and text keypads share: the keys of an inflated layout, each bound to the
 * KeypadItem it sends, and the listener (SheetKeypad) that clicks, long clicks and touches go to.
 */
abstract class SheetKeypadLayout extends LinearLayout
{
    OnSheetKeypadActionListener mListener = null;
    View[] mKeys;
    KeypadItem[] mItems;

    SheetKeypadLayout(Context aContext, int aLayoutId, int[] aKeyIds, KeypadItem[] aItems)
    {
        super(aContext);
        setOrientation(VERTICAL);
        LayoutInflater.from(aContext).inflate(aLayoutId, this, true);

        mItems = aItems;
        mKeys = new View[aKeyIds.length];
        for (int i = 0; i < aKeyIds.length; i++)
        {
            final int nIndex = i;
            View key = findViewById(aKeyIds[i]);
            key.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (mListener != null)
                        mListener.OnKeyClick(mItems[nIndex]);
                }
            });
            key.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View v)
                {
                    if (mListener != null)
                        mListener.OnKeyLongClick(mItems[nIndex]);
                    return false;
                }
            });
            // Down and up tell SheetKeypad when a held backspace starts and ends; the click still
            // goes through.
            key.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (mListener != null)
                        mListener.onKeyTouched(mItems[nIndex], event.getAction());
                    return false;
                }
            });
            mKeys[i] = key;
        }
    }

    public void setOnFunctionKeyClickListener(OnSheetKeypadActionListener aListener)
    {
        mListener = aListener;
    }

    public void setBtnEnable(boolean bEnable)
    {
        for (View key : mKeys)
            key.setEnabled(bEnable);
    }

    void finalizeLayout()
    {
        mListener = null;
        removeAllViews();
    }
}
