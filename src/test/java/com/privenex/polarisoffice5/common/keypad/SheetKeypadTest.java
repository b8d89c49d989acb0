/*
 * Robolectric tests of the sheet editor's on-screen keypads. Before each test, a workbook made by
 * SheetEditorTest is opened, cell 0,0 is tapped for editing, and the number keypad is chosen in
 * the ime area. Keys then change either the text of the function edit field or the cell format
 * held by the engine. The checks read that field's text and caret, the format info the engine
 * reports, and the keypad's selected flags.
 */
package com.privenex.polarisoffice5.common.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules of the sheet keypads, on a cell opened for editing. */
@RunWith(RobolectricTestRunner.class)
public class SheetKeypadTest
{
    /**
     * Shared by every test and set fresh by openCell.
     */
    private SheetEditorActivity mSheet;
    private View mIme;
    private EditText mEdit;

    @Before
    public void openCell() throws Exception
    {
        mSheet = SheetEditorTest.open(SheetEditorTest.makeXlsx());
        SheetEditorTest.tap(mSheet, 0, 0, 2);
        // mIme and mEdit are looked up after the tap, once the cell is open for editing.
        mIme = mSheet.findViewById(R.id.imeArea);
        mEdit = mSheet.getFunctionEdit();
        SheetEditorTest.click(mIme, R.id.ibKeyPadNumber);
    }

    @Test
    public void keysGoToTheCaretAndReplaceTheSelection()
    {
        mEdit.setText("12345");
        mEdit.setSelection(1, 3);
        // With 1 to 3 selected, 9 replaces 23: 1, then 9, then 45 gives 1945, and the caret sits
        // after the 9, at 2.
        SheetEditorTest.click(mIme, R.id.keypad_num_9);
        assertEquals("1945", mEdit.getText().toString());
        assertEquals(2, mEdit.getSelectionStart());

        // With no selection, delete removes the character before the caret, the 9, giving 145. The
        // selection 0 to 2 is then removed whole, leaving 5. At position 0 nothing lies before the
        // caret, so the text stays.
        SheetEditorTest.click(mIme, R.id.keypad_num_del);
        assertEquals("145", mEdit.getText().toString());
        mEdit.setSelection(0, 2);
        SheetEditorTest.click(mIme, R.id.keypad_num_del);
        assertEquals("5", mEdit.getText().toString());
        mEdit.setSelection(0);
        SheetEditorTest.click(mIme, R.id.keypad_num_del);
        assertEquals("5", mEdit.getText().toString());

        // The sign key works on the first character wherever the caret is.
        SheetEditorTest.click(mIme, R.id.keypad_num_sign);
        assertEquals("-5", mEdit.getText().toString());
        SheetEditorTest.click(mIme, R.id.keypad_num_sign);
        assertEquals("5", mEdit.getText().toString());
    }

    @Test
    public void toggleKeySwitchesTheOperatorGroup()
    {
        SheetEditorTest.click(mIme, R.id.ibKeyPadText);
        mEdit.setText("=2");
        mEdit.setSelection(2);
        // The toggle swaps the operator group on the op keys. After one press op1 reads ^, and
        // after a second press it types +.
        SheetEditorTest.click(mIme, R.id.keypad_txt_op_toggle);
        assertEquals("^", ((Button) mIme.findViewById(R.id.keypad_txt_op1)).getText().toString());
        SheetEditorTest.click(mIme, R.id.keypad_txt_op1);
        assertEquals("=2^", mEdit.getText().toString());
        SheetEditorTest.click(mIme, R.id.keypad_txt_op_toggle);
        SheetEditorTest.click(mIme, R.id.keypad_txt_op1);
        assertEquals("=2^+", mEdit.getText().toString());
    }

    @Test
    public void currencyAndPercentKeysFollowTheCellFormat()
    {
        // The currency key sets format 3 with accounting 2. Percent replaces it with format 6 and
        // clears the currency flag, so the two flags are not left on together here.
        SheetEditorTest.click(mIme, R.id.keypad_num_unit);
        assertEquals(3, EvInterface.getInterface().IGetFormatInfo().wFormat);
        assertEquals(2, EvInterface.getInterface().IGetFormatInfo().wAccounting);
        assertTrue(mSheet.getSheetKeypad().isNumUnitSelected());

        SheetEditorTest.click(mIme, R.id.keypad_num_percent);
        assertEquals(6, EvInterface.getInterface().IGetFormatInfo().wFormat);
        assertTrue(mSheet.getSheetKeypad().isNumPercentSelected());
        assertFalse(mSheet.getSheetKeypad().isNumUnitSelected());

        // Pressed again, the percent key takes the format off.
        SheetEditorTest.click(mIme, R.id.keypad_num_percent);
        assertEquals(0, EvInterface.getInterface().IGetFormatInfo().wFormat);
        assertFalse(mSheet.getSheetKeypad().isNumPercentSelected());
    }
}
