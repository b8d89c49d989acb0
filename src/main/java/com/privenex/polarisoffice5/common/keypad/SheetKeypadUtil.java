package com.privenex.polarisoffice5.common.keypad;

/**
 * Text helpers for the sheet keypad.
 */
public class SheetKeypadUtil
{
    /**
     * The text without the selected characters from aStart up to aEnd (exclusive); "12345" with
     * 1 and 3 gives "145".
     */
    public static String getSelectRemoveString(String aText, int aStart, int aEnd)
    {
        return aText.substring(0, aStart) + aText.substring(aEnd);
    }
}
