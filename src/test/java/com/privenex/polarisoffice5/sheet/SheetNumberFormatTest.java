/*
 * Checks that a format picked on the number page of a cell's edit panel starts its list screen for
 * a result with request code 46, and that confirming the list's choices leaves them in the
 * engine's format info. Before each test a new workbook is opened through SheetEditorTest, B2 is
 * tapped and the edit panel opened; after each, closeAll shuts it, since the launcher opens no
 * other workbook while one is open. Tests pick a row with pick, choose buttons in the started
 * list, confirm it and then read the values back with format.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number, currency and date format lists, opened from the number page of a cell's edit panel. */
@RunWith(RobolectricTestRunner.class)
public class SheetNumberFormatTest
{
    private SheetEditorActivity mSheet;
    /**
     * The number page's format rows by position; in these tests position n gives the engine's
     * wFormat n (1 number, 2 currency, 4 date, 5 time).
     */
    private ViewGroup mFormats;

    /** A cell tapped, its edit panel opened from the edit bar: the panel's number page lists the formats. */
    @Before
    public void openSheet() throws Exception
    {
        mSheet = SheetEditorTest.open(SheetEditorTest.makeXlsx());
        // One tap only selects B2 (column 1, row 1, counted from 0); two would open it for
        // editing.
        SheetEditorTest.tap(mSheet, 1, 1, 1);
        SheetEditorTest.click(mSheet.findViewById(R.id.actionbar_edit_root), R.id.actionbar_property);
        // Panel 5 of the main panel is the number page that holds the format rows.
        mFormats = (ViewGroup) ((View) mSheet.getMainActionBar().getPanelMain().getPanel(5)).findViewById(R.id.cell_number_formats);
    }

    @After
    public void closeSheet()
    {
        SheetEditorTest.closeAll();
    }

    private void pick(int format)
    {
        Taps.tap(mFormats.getChildAt(format));
        SheetEditorTest.idle();
    }

    private static EV.SHEET_FORMAT_INFO format()
    {
        return EvInterface.getInterface().IGetFormatInfo();
    }

    /**
     * A list not finishing after its title bar button fails the test here.
     */
    private static void confirm(com.privenex.common.baseactivity.BaseActivity list)
    {
        Taps.tap(list.mActionTitleBar.getButton());
        SheetEditorTest.idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void numberFormatWithSeparatorAndNegativeStyle()
    {
        pick(1);
        SheetNumberList list = SheetEditorTest.startedForResult(mSheet, SheetNumberList.class, 46);
        Taps.tap(list.findViewById(R.id.check_seperator));
        // List buttons count from 1 and engine values from 0: button_03 gives wNegative 2, as
        // button_04 gives 3, button_02 gives currency 1 and button_06 gives date 5.
        SheetEditorTest.click(list.findViewById(R.id.sheetNumberList), R.id.button_03);
        assertTrue(list.findViewById(R.id.button_03_check).isSelected());
        confirm(list);

        assertEquals(1, format().wFormat);
        assertEquals(1, format().bSeparate);
        assertEquals(2, format().wNegative);
        // The result hands back the picked format's position as its "type" extra.
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void currencyFormatWithSymbol()
    {
        // Before any pick the panel marks position 0 for the new cell.
        assertTrue(mFormats.getChildAt(0).isSelected());
        pick(2);
        SheetNumberListCurrency list = SheetEditorTest.startedForResult(mSheet, SheetNumberListCurrency.class, 46);
        SheetEditorTest.click(list.findViewById(R.id.sheetNumberSymbolList), R.id.button_02);
        SheetEditorTest.click(list.findViewById(R.id.sheetNumberList_currency), R.id.button_04);
        confirm(list);

        assertEquals(2, format().wFormat);
        assertEquals(1, format().wCurrency);
        assertEquals(3, format().wNegative);
        // The host hands the list's result back: the panel marks the format chosen.
        mSheet.onActivityResult(46, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(mFormats.getChildAt(2).isSelected());
        assertFalse(mFormats.getChildAt(0).isSelected());
    }

    @Test
    public void dateAndTimeFormats()
    {
        pick(4);
        SheetNumberListDate dates = SheetEditorTest.startedForResult(mSheet, SheetNumberListDate.class, 46);
        SheetEditorTest.click(dates.findViewById(R.id.sheetNumberList), R.id.button_06);
        confirm(dates);
        assertEquals(4, format().wFormat);
        assertEquals(5, format().wDate);

        // Times use the same list class as dates; only the picked row differs.
        pick(5);
        SheetNumberListDate times = SheetEditorTest.startedForResult(mSheet, SheetNumberListDate.class, 46);
        SheetEditorTest.click(times.findViewById(R.id.sheetNumberList), R.id.button_02);
        confirm(times);
        assertEquals(5, format().wFormat);
        assertEquals(1, format().wTime);
    }
}
