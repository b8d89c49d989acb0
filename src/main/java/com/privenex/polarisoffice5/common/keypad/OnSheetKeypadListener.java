package com.privenex.polarisoffice5.common.keypad;

/**
 * What SheetKeypad tells the sheet editor: the keypad shown changed, a key asked for an action,
 * the input was confirmed towards a direction, or a format key (currency, percent, comma, decimal
 * places) was pressed.
 */
public interface OnSheetKeypadListener
{
    public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus);

    public void OnKeypadAction(String inputString);

    public void OnKeypadConfirm(String direction);

    public void OnKeypadFormat(KeypadItem item);
}
