/*
 * Binds the twenty-four keys of the number keypad layout, in KEY_IDS order, to the KeypadItem at
 * the same index, so the base class sends each click, long click and touch with that item. The
 * unit and percent keys are reached by index to show and read the cell's format as selection
 * state. Cleanup is handed to the base class.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;

import com.privenex.docmaster.R;

/**
 * The number keypad: digits, point, backspace, sign, the confirm arrows and enter, the format keys
 * (currency, percent, comma style, more and fewer decimal places) and done. The currency and
 * percent keys show as selected while the cell has that format.
 */
public class SheetKeypadNumberLayout extends SheetKeypadLayout
{
    /**
     * The base class pairs mKeys[i] with mItems[i], so the item array given to the super
     * constructor must follow this order key for key.
     */
    private static final int[] KEY_IDS = { R.id.keypad_num_0, R.id.keypad_num_1, R.id.keypad_num_2,
            R.id.keypad_num_3, R.id.keypad_num_4, R.id.keypad_num_5, R.id.keypad_num_6, R.id.keypad_num_7,
            R.id.keypad_num_8, R.id.keypad_num_9, R.id.keypad_num_dot, R.id.keypad_num_del, R.id.keypad_num_sign,
            R.id.keypad_num_left, R.id.keypad_num_up, R.id.keypad_num_right, R.id.keypad_num_down,
            R.id.keypad_num_enter, R.id.keypad_num_unit, R.id.keypad_num_percent, R.id.keypad_num_comma,
            R.id.keypad_num_dec_more, R.id.keypad_num_dec_less, R.id.keypad_num_done };

    /**
     * These indexes follow KEY_IDS: keypad_num_unit is entry 18 and keypad_num_percent entry 19,
     * so a key added before them moves both.
     */
    private static final int UNIT_KEY = 18;
    private static final int PERCENT_KEY = 19;

    public SheetKeypadNumberLayout(Context aContext)
    {
        // Unlike the fixed characters, the currency item takes its symbol from a string resource,
        // and that text is what a type 6 key hands on.
        super(aContext, R.layout.sheet_keypad_number, KEY_IDS, new KeypadItem[] { new KeypadItem(0, "0"),
                new KeypadItem(0, "1"), new KeypadItem(0, "2"), new KeypadItem(0, "3"), new KeypadItem(0, "4"),
                new KeypadItem(0, "5"), new KeypadItem(0, "6"), new KeypadItem(0, "7"), new KeypadItem(0, "8"),
                new KeypadItem(0, "9"), new KeypadItem(0, "."), new KeypadItem(1, ""), new KeypadItem(4, "-"),
                new KeypadItem(5, "L"), new KeypadItem(5, "T"), new KeypadItem(5, "R"), new KeypadItem(5, "B"),
                new KeypadItem(5, "N"), new KeypadItem(6, aContext.getString(R.string.dm_sheet_keypad_currency)),
                new KeypadItem(7, "%"), new KeypadItem(8, ","), new KeypadItem(9, ""), new KeypadItem(10, ""),
                new KeypadItem(11, "") });
    }

    /**
     * Only the keys' selected state changes; their items stay the same, so the keys still send the
     * same values.
     */
    public void updateKeySelection(boolean bUnit, boolean bPercent)
    {
        mKeys[UNIT_KEY].setSelected(bUnit);
        mKeys[PERCENT_KEY].setSelected(bPercent);
    }

    /**
     * No field holds this; it reads the view's own selected state, so it reports whatever
     * updateKeySelection last set.
     */
    public boolean isUnitSelected()
    {
        return mKeys[UNIT_KEY].isSelected();
    }

    public boolean isPercentSelected()
    {
        return mKeys[PERCENT_KEY].isSelected();
    }

    public void finalizeSheetKeypadNumberLayout()
    {
        finalizeLayout();
    }
}
