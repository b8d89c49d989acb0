package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SheetEditorTest
{
    /** A workbook with two sheets, "Data" and "Sums", as the engine reads its sheet list. */
    public static File makeXlsx() throws Exception
    {
        File f = new File(Environment.getExternalStorageDirectory(), "Documents/book.xlsx");
        f.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("xl/workbook.xml"));
        zip.write(("<workbook><sheets><sheet name=\"Data\" sheetId=\"1\"/><sheet name=\"Sums\" sheetId=\"2\"/>"
                + "</sheets></workbook>").getBytes("UTF-8"));
        zip.close();
        return f;
    }

    public static File makeCsv() throws Exception
    {
        File f = new File(Environment.getExternalStorageDirectory(), "Documents/list.csv");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write("pear,3\napple,1\nfig,2\n".getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Opens the file as the file lists do, through OfficeLauncherActivity, and returns the sheet editor it starts. */
    public static SheetEditorActivity open(File f)
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The setting that opens documents for editing rather than for viewing.
        RuntimeConfig.getInstance().setBooleanPreference(app, 135, false);
        Intent launch = new Intent(app, OfficeLauncherActivity.class).putExtra("key_filename", f.getAbsolutePath());
        Robolectric.buildActivity(OfficeLauncherActivity.class, launch).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SheetEditorActivity.class.getName(), started.getComponent().getClassName());
        SheetEditorActivity sheet = Robolectric.buildActivity(SheetEditorActivity.class, started).setup().get();
        // The system hands the document view its surface; the view opens the document then.
        SurfaceView view = (SurfaceView) sheet.findViewById(R.id.EvBaseView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        idle();
        return sheet;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static EvInterface engine()
    {
        return EvInterface.getInterface();
    }

    /** The formula bar's text once the engine has gone back to cell A1 of the sheet. */
    static String cellA1(SheetEditorActivity sheet)
    {
        engine().ISetSheetScreenFirstSelection();
        idle();
        return sheet.getFunctionEdit().getText().toString();
    }

    public static void click(View root, int id)
    {
        root.findViewById(id).performClick();
        idle();
    }

    @Test
    public void typeValueAndFormulaThroughKeypads() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        sheet.ActivityMsgProc(1, 0, 0, 0, 0, null);
        idle();
        assertTrue(sheet.getSheetKeypad().isShowing());

        View imeArea = sheet.findViewById(R.id.imeArea);
        click(imeArea, R.id.ibKeyPadNumber);
        click(imeArea, R.id.keypad_num_4);
        click(imeArea, R.id.keypad_num_2);
        assertEquals("42", sheet.getFunctionEdit().getText().toString());
        click(imeArea, R.id.keypad_num_down);
        assertEquals("", sheet.getFunctionEdit().getText().toString());

        // A2: a formula from the formula keypad and the number keypad.
        click(imeArea, R.id.ibKeyPadText);
        click(imeArea, R.id.keypad_txt_equal);
        click(imeArea, R.id.ibKeyPadNumber);
        click(imeArea, R.id.keypad_num_7);
        click(imeArea, R.id.ibKeyPadText);
        click(imeArea, R.id.keypad_txt_op1);
        click(imeArea, R.id.keypad_txt_enter);
        assertEquals("=7+", sheet.getFunctionEdit().getText().toString());

        assertEquals("42", cellA1(sheet));
    }

    @Test
    public void insertFunctionFromTheList() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        sheet.ActivityMsgProc(1, 0, 0, 0, 0, null);
        idle();
        click(sheet.getWindow().getDecorView(), R.id.sheet_function_button);

        ListView categories = (ListView) sheet.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
        assertEquals("Math & trigonometry", ((TextView) itemView(categories, 11)).getText().toString());
        clickItem(categories, 11);
        ListView functions = (ListView) sheet.mFunctionListPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
        int sum = java.util.Arrays.asList(SheetEnum.getFunctions(SheetEnum.SHEET_FUNCTION_LIST.SORT_MATH_TRIG)).indexOf("SUM");
        clickItem(functions, sum);

        assertEquals("=SUM()", sheet.getFunctionEdit().getText().toString());
        assertEquals(5, sheet.getFunctionEdit().getSelectionStart());
        assertEquals(SheetKeypad.SheetKeypadStatus.eStatus_Text, sheet.getSheetKeypad().getKeypadStatus());
        assertFalse(sheet.IsFunctionPopupShow());

        // A quick function goes to the engine as an auto formula.
        click(sheet.getWindow().getDecorView(), R.id.sheet_function_button);
        clickItem((ListView) sheet.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list), 1);
        assertEquals(3, engine().getToldArgs("ISheetSetAutoFormula")[0]);
    }

    @Test
    public void insertFunctionScreenAnswersRequestZero() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        Intent request = new Intent(sheet, SheetInsertFunctionList.class).putExtra("INTCMD", 0);
        SheetInsertFunctionList screen = Robolectric.buildActivity(SheetInsertFunctionList.class, request).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.sheet_function_list);
        clickItem(list, java.util.Arrays.asList(SheetEnum.getFunctions(SheetEnum.SHEET_FUNCTION_LIST.SORT_ALL)).indexOf("VLOOKUP"));
        giveResult(sheet, screen, 0);

        assertEquals("=VLOOKUP(", sheet.getFunctionEdit().getText().toString());
        assertEquals(9, sheet.getFunctionEdit().getSelectionStart());
    }

    @Test
    public void formulaErrorShowsTheErrorInformation() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        // The engine answers a formula it cannot take.
        sheet.OnSheetFunction(16, 1, 7);
        idle();
        assertEquals(sheet.getString(R.string.dm_msg_invalid_formula), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        sheet.showFormulaErrInfoPopup(sheet, 10, 20);
        assertTrue(sheet.getFormulaErrPopup().isShowing());
        TextView info = (TextView) sheet.getFormulaErrPopup().getContentView().findViewById(R.id.formulaerrinfopopup);
        assertEquals(sheet.getString(R.string.dm_msg_invalid_formula), info.getText().toString());
        sheet.showFormulaErrInfoPopup(sheet, 10, 20);
        assertFalse(sheet.getFormulaErrPopup().isShowing());
    }

    static View itemView(ListView list, int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickItem(ListView list, int position)
    {
        list.performItemClick(itemView(list, position), position, position);
        idle();
    }

    @Test
    public void sheetTabsAddRenameAndSwitch() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        ViewGroup tabs = (ViewGroup) sheet.findViewById(R.id.sheet_tab_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Data", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, engine().IGetCurrentSheetIndex());
        assertTrue(tabs.getChildAt(1).isSelected());

        click(sheet.getWindow().getDecorView(), R.id.sheet_tab_add);
        assertEquals(0, engine().getToldArgs("ISheetEdit")[0]);

        tabs.getChildAt(1).performLongClick();
        idle();
        click(sheet.getSheetBar().getTabPopupMenu().getContentView(), R.id.sheet_tab_menu_rename);
        assertTrue(sheet.getSheetBar().IsSheetTabEditMode());
        EditText edit = sheet.getSheetBar().getCurSheetTabEdit();
        edit.setText("Totals");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        Object[] told = engine().getToldArgs("ISheetEdit");
        assertEquals(2, told[0]);
        assertEquals("Totals", told[1]);
        assertEquals(1, told[2]);
        assertFalse(sheet.getSheetBar().IsSheetTabEditMode());
    }

    /** Starts the screen that the editor asked for with startActivityForResult. */
    public static <T extends android.app.Activity> T startedForResult(SheetEditorActivity sheet, Class<T> cls, int requestCode)
    {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        idle();
        return screen;
    }

    static void giveResult(SheetEditorActivity sheet, android.app.Activity screen, int requestCode)
    {
        assertTrue(screen.isFinishing());
        org.robolectric.shadows.ShadowActivity s = shadowOf(screen);
        sheet.onActivityResult(requestCode, s.getResultCode(), s.getResultIntent());
        idle();
    }

    @Test
    public void sortFilterAndConditionalFormatOnCsv() throws Exception
    {
        SheetEditorActivity sheet = open(makeCsv());
        assertEquals("pear", cellA1(sheet));

        sheet.sheetSort();
        Intent sortIntent = shadowOf(sheet).getNextStartedActivity();
        SheetSort sort = Robolectric.buildActivity(SheetSort.class, sortIntent).setup().get();
        sort.mActionTitleBar.getButton().performClick();
        idle();
        assertEquals("apple", cellA1(sheet));

        sheet.sheetFilter();
        assertTrue(engine().ISheetFilterIsRunning());
        sheet.sheetFilter();
        assertFalse(engine().ISheetFilterIsRunning());

        sheet.ActivityMsgProc(50, 0, 0, 0, 0, null);
        SheetCFActivity cf = startedForResult(sheet, SheetCFActivity.class, 35);
        ((EditText) cf.findViewById(R.id.sheet_cf_value)).setText("2");
        ViewGroup rules = (ViewGroup) cf.findViewById(R.id.sheet_cf_rules);
        // Group 0's heading, then its rules: "less than" is the second.
        rules.getChildAt(2).performClick();
        giveResult(sheet, cf, 35);
        Object[] told = engine().getToldArgs("ISheetEditCF");
        assertEquals(1, told[1]);
        assertEquals("2", new String((char[]) told[4]));
    }

    @Test
    public void rowsColumnsAndFreezePanes() throws Exception
    {
        SheetEditorActivity sheet = open(makeCsv());
        cellA1(sheet);
        sheet.OnEVSheetFuction(778, 1, 1);
        idle();
        assertEquals("", cellA1(sheet));
        sheet.OnEVSheetFuction(778, 0, 1);
        idle();
        assertEquals("pear", cellA1(sheet));

        sheet.OnEVSheetFuction(779, 1, 1);
        idle();
        assertEquals("", cellA1(sheet));

        sheet.OnEVSheetFuction(783, 120, 0);
        assertEquals(java.util.Arrays.asList(1, 120, 0), java.util.Arrays.asList(engine().getToldArgs("ISheetSetRowColSize")));

        assertFalse(sheet.IsFreezeSheet());
        sheet.OnEVSheetFuction(774, 0, 0);
        idle();
        assertTrue(sheet.IsFreezeSheet());
    }

    @Test
    public void protectAndUnprotectSheet() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        sheet.OnEVSheetFuction(776, 0, 0);
        idle();
        assertTrue(sheet.IsProtectSheet());
        // A protected sheet takes no input: the cell does not open for editing.
        assertTrue(sheet.setErrMsg(0));
        sheet.ActivityMsgProc(1, 0, 0, 0, 0, null);
        idle();
        assertFalse(sheet.getSheetKeypad().isShowing());

        sheet.OnEVSheetFuction(776, 0, 0);
        idle();
        assertFalse(sheet.IsProtectSheet());
        assertFalse(sheet.setErrMsg(0));
    }

    @Test
    public void saveAndSaveAs() throws Exception
    {
        File book = makeXlsx();
        SheetEditorActivity sheet = open(book);
        sheet.ActivityMsgProc(1, 0, 0, 0, 0, null);
        idle();
        sheet.getFunctionEdit().setText("5");
        sheet.SheetFunctionDone();
        idle();
        assertTrue(engine().IDocumentModified_Editor());

        sheet.OnSave(null);
        idle();
        assertEquals(book.getAbsolutePath(), engine().getToldArgs("ISaveDocument")[0]);

        File copy = new File(book.getParentFile(), "copy.xlsx");
        sheet.OnSaveAsDocument(copy.getAbsolutePath(), false);
        idle();
        assertTrue(copy.exists());
    }
}
