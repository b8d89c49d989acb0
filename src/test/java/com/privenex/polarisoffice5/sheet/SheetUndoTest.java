package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;

import com.privenex.docmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sheet's confirmed cell edits undone and redone with the edit bar's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SheetUndoTest
{
    @After
    public void closeSheets()
    {
        SheetEditorTest.closeAll();
    }

    private static void bar(SheetEditorActivity sheet, int button)
    {
        SheetEditorTest.click(sheet.findViewById(R.id.actionbar_edit_root), button);
    }

    @Test
    public void undoesAndRedoesCellEditsFromTheBar() throws Exception
    {
        // A new value in an empty cell: undo empties it, redo puts the value back.
        SheetEditorActivity sheet = SheetEditorTest.open(SheetEditorTest.makeXlsx("undo.xlsx"));
        SheetEditorTest.type(sheet, 0, 0, "pear");
        bar(sheet, R.id.actionbar_undo);
        assertEquals("", SheetEditorTest.cell(sheet, 0, 0));
        bar(sheet, R.id.actionbar_redo);
        assertEquals("pear", SheetEditorTest.cell(sheet, 0, 0));

        // In another workbook a value typed over another: each undo gives the one before.
        SheetEditorTest.closeAll();
        sheet = SheetEditorTest.open(SheetEditorTest.makeXlsx("redo.xlsx"));
        SheetEditorTest.type(sheet, 1, 1, "7");
        SheetEditorTest.type(sheet, 1, 1, "8");
        bar(sheet, R.id.actionbar_undo);
        assertEquals("7", SheetEditorTest.cell(sheet, 1, 1));
        bar(sheet, R.id.actionbar_undo);
        assertEquals("", SheetEditorTest.cell(sheet, 1, 1));
        bar(sheet, R.id.actionbar_redo);
        assertEquals("7", SheetEditorTest.cell(sheet, 1, 1));
    }
}
