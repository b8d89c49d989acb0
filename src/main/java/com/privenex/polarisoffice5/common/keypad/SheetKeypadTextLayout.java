/*
 * Builds the nineteen keys of the formula keypad and keeps one counter per operator group, each
 * either 0 or 1, that toggle flips. A flip rewrites the four items and button labels of that group
 * in place, so later clicks send the new symbols through the same KeypadItem objects the base
 * class holds.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;
import android.widget.Button;

import com.privenex.docmaster.R;

/**
 * The formula keypad: "=", brackets and separators, two operator groups, backspace, enter and
 * done. The "+" toggle key switches the arithmetic group between + - * / and ^ % $ !, the "&"
 * toggle key the comparison group between & < > <> and <= >= { }.
 */
public class SheetKeypadTextLayout extends SheetKeypadLayout
{
    /**
     * Keys pair with the constructor's items by index; op1 to op4 sit at 6 to 9 and cmp1 to cmp4
     * at 11 to 14.
     */
    private static final int[] KEY_IDS = { R.id.keypad_txt_equal, R.id.keypad_txt_open, R.id.keypad_txt_close,
            R.id.keypad_txt_comma, R.id.keypad_txt_colon, R.id.keypad_txt_quote, R.id.keypad_txt_op1,
            R.id.keypad_txt_op2, R.id.keypad_txt_op3, R.id.keypad_txt_op4, R.id.keypad_txt_op_toggle,
            R.id.keypad_txt_cmp1, R.id.keypad_txt_cmp2, R.id.keypad_txt_cmp3, R.id.keypad_txt_cmp4,
            R.id.keypad_txt_cmp_toggle, R.id.keypad_txt_del, R.id.keypad_txt_enter, R.id.keypad_txt_done };

    /**
     * Index of keypad_txt_op1 and of keypad_txt_cmp1; each group spans the four keys from there.
     */
    private static final int OP_FIRST = 6;
    private static final int CMP_FIRST = 11;

    /**
     * Row 0 of each table equals the values the constructor gives those items, which matches the
     * counters starting at 0.
     */
    private static final String[][] OP_SETS = { { "+", "-", "*", "/" }, { "^", "%", "$", "!" } };
    private static final String[][] CMP_SETS = { { "&", "<", ">", "<>" }, { "<=", ">=", "{", "}" } };

    private int mOpSet = 0;
    private int mCmpSet = 0;

    public SheetKeypadTextLayout(Context aContext)
    {
        super(aContext, R.layout.sheet_keypad_text, KEY_IDS, new KeypadItem[] { new KeypadItem(0, "="),
                new KeypadItem(0, "("), new KeypadItem(0, ")"), new KeypadItem(0, ","), new KeypadItem(0, ":"),
                new KeypadItem(0, "\""), new KeypadItem(0, "+"), new KeypadItem(0, "-"), new KeypadItem(0, "*"),
                new KeypadItem(0, "/"), new KeypadItem(3, "+"), new KeypadItem(0, "&"), new KeypadItem(0, "<"),
                new KeypadItem(0, ">"), new KeypadItem(0, "<>"), new KeypadItem(3, "&"), new KeypadItem(1, ""),
                new KeypadItem(5, "N"), new KeypadItem(11, "") });
    }

    /** Switches the group of the toggle key that carries aCmd ("+" or "&") to its other set. */
    public void toggle(String aCmd)
    {
        // An aCmd other than "+" or "&" changes nothing.
        if (aCmd.equals("+"))
        {
            // 1 - x swaps 0 and 1: the first press selects set 1 and shows ^ % $ !, the second
            // returns to + - * /.
            mOpSet = 1 - mOpSet;
            showSet(OP_FIRST, OP_SETS[mOpSet]);
        }
        else if (aCmd.equals("&"))
        {
            mCmpSet = 1 - mCmpSet;
            showSet(CMP_FIRST, CMP_SETS[mCmpSet]);
        }
    }

    private void showSet(int nFirst, String[] aValues)
    {
        // Writing mValue in place matters because the click listener reads mItems[nIndex] at click
        // time; the cast takes these keys to be Buttons.
        for (int i = 0; i < aValues.length; i++)
        {
            mItems[nFirst + i].mValue = aValues[i];
            ((Button) mKeys[nFirst + i]).setText(aValues[i]);
        }
    }

    public void finalizeSheetKeypadTextLayout()
    {
        finalizeLayout();
    }
}
