package com.privenex.polarisoffice5.common.keypad;

/**
 * Told by the number and text keypad layouts when one of their keys is clicked, long-clicked or
 * touched (aAction is the MotionEvent action). SheetKeypad implements it.
 */
public interface OnSheetKeypadActionListener
{
    public void OnKeyClick(KeypadItem item);

    public void OnKeyLongClick(KeypadItem item);

    public void onKeyTouched(KeypadItem item, int aAction);
}
