package com.privenex.polarisoffice5.common.keypad;

/**
 * One key of the sheet keypads: what it does (mType) and the text it carries (mValue).
 * Types as SheetKeypad.OnKeyClick and SheetEditorActivity.OnKeypadFormat read them: 0 insert mValue,
 * 1 backspace, 3 toggle a key group ("+" or "&"), 4 sign inverse, 5 confirm towards mValue
 * (L, T, R, B, or N to stay), 6 currency (mValue is the symbol), 7 percent, 8 comma style,
 * 9 one more decimal place, 10 one less, 11 done.
 */
public class KeypadItem
{
    public int mType;
    public String mValue;

    public KeypadItem(int aType, String aValue)
    {
        mType = aType;
        mValue = aValue;
    }
}
