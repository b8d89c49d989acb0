package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.polarisoffice5.browser.FileListScreens;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The sheet editor's jobs, on a workbook opened from the launcher and worked with taps, keys and menus. */
@RunWith(RobolectricTestRunner.class)
public class SheetEditorTest
{
    /** The cells' places on the screen: the engine stand-in draws 64 x 20 cells right of 40 pixels of row headers and below 33 of column headers. */
    static final int COL = 64, ROW = 20, LEFT = 40, TOP = 33;

    /** A workbook with two sheets, "Data" and "Sums", as the engine reads its sheet list. */
    public static File makeXlsx() throws Exception
    {
        return makeXlsx("book.xlsx");
    }

    static File makeXlsx(String name) throws Exception
    {
        File f = new File(FileListScreens.externalStorage(), "Documents/" + name);
        f.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("xl/workbook.xml"));
        zip.write(("<workbook><sheets><sheet name=\"Data\" sheetId=\"1\"/><sheet name=\"Sums\" sheetId=\"2\"/>"
                + "</sheets></workbook>").getBytes("UTF-8"));
        zip.close();
        return f;
    }

    /** Opens the file as the file lists do, through OfficeLauncherActivity, for editing, and returns the sheet editor it starts. */
    public static SheetEditorActivity open(File f)
    {
        // The setting that opens documents for editing rather than for viewing.
        RuntimeConfig.getInstance().setBooleanPreference(RuntimeEnvironment.getApplication(), 135, false);
        Intent started = shadowOf(DocScreens.launch(f.getAbsolutePath())).getNextStartedActivity();
        assertEquals(SheetEditorActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SheetEditorActivity> controller = Robolectric.buildActivity(SheetEditorActivity.class, started).setup();
        sOpen.add(controller);
        SheetEditorActivity sheet = controller.get();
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

    private static final ArrayList<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

    /** Closes the workbooks opened: the launcher opens no other while one is open. */
    static void closeAll()
    {
        for (ActivityController<?> c : sOpen)
            DocScreens.destroy(c);
        sOpen.clear();
        idle();
    }

    @After
    public void closeSheets()
    {
        closeAll();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static EvInterface engine()
    {
        return EvInterface.getInterface();
    }

    public static void click(View root, int id)
    {
        Taps.tap(root.findViewById(id));
        idle();
    }

    /** A finger tap on the cell (column, row counted from 0); two quick taps make a double tap, which opens the cell for editing. */
    public static void tap(SheetEditorActivity sheet, int col, int row, int taps)
    {
        touch(sheet, LEFT + col * COL + COL / 2, TOP + row * ROW + ROW / 2, taps);
    }

    static void touch(SheetEditorActivity sheet, float x, float y, int taps)
    {
        View view = sheet.findViewById(R.id.EvBaseView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++, t += 100)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    /** A finger drag from x0, y0 to x1, y1, where it rests before it lifts (no fling). */
    static void drag(SheetEditorActivity sheet, float x0, float y0, float x1, float y1)
    {
        View view = sheet.findViewById(R.id.EvBaseView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * A tap on the selection's handle at x, y opens the popup over it; its More button lists the
     * selection's commands, and the one with the text is picked.
     */
    static void popupCommand(SheetEditorActivity sheet, float x, float y, int command)
    {
        touch(sheet, x, y, 1);
        clickText(sheet.getScreenView().mGestureProc.mPopupMenu.getContentView(), R.string.popup_str_more);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), command);
    }

    static void clickText(View root, int text)
    {
        String s = root.getContext().getString(text);
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (s.contentEquals(((TextView) v).getText()))
            {
                Taps.tap(v);
                idle();
                return;
            }
        fail(s);
    }

    /** What the formula bar shows for the cell once it is tapped. */
    static String cell(SheetEditorActivity sheet, int col, int row)
    {
        tap(sheet, col, row, 1);
        return sheet.getFunctionEdit().getText().toString();
    }

    /** Picks an item of the action bar's menu. */
    static void menu(SheetEditorActivity sheet, int item)
    {
        click(sheet.findViewById(R.id.actionbar_edit_root), R.id.actionbar_menu);
        click(sheet.getMainActionBar().getPopupMenu().getContentView(), item);
    }

    static View itemView(ListView list, int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickItem(ListView list, int position)
    {
        Taps.tapItem(list, position);
        idle();
    }

    /** Starts the screen that the editor asked for with startActivityForResult. */
    public static <T extends Activity> T startedForResult(SheetEditorActivity sheet, Class<T> cls, int requestCode)
    {
        ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        idle();
        return screen;
    }

    /** Hands what the finished screen returned to the editor. */
    static void giveResult(SheetEditorActivity sheet, Activity screen, int requestCode)
    {
        assertTrue(screen.isFinishing());
        ShadowActivity s = shadowOf(screen);
        sheet.onActivityResult(requestCode, s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** Types the value into the cell through the formula bar, with the system keyboard's Done; Back then closes the keypad. */
    static void type(SheetEditorActivity sheet, int col, int row, String value)
    {
        tap(sheet, col, row, 2);
        EditText bar = sheet.getFunctionEdit();
        assertTrue(bar.isShown());
        bar.setText(value);
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        sheet.onBackPressed();
        idle();
    }

    @Test
    public void typeValuesAndFormulasThroughTheKeypadsAndTheFormulaBar() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        tap(sheet, 0, 0, 2);
        assertTrue(sheet.getSheetKeypad().isShowing());

        View ime = sheet.findViewById(R.id.imeArea);
        click(ime, R.id.ibKeyPadNumber);
        click(ime, R.id.keypad_num_4);
        click(ime, R.id.keypad_num_2);
        assertEquals("42", sheet.getFunctionEdit().getText().toString());
        click(ime, R.id.keypad_num_down);
        assertEquals("", sheet.getFunctionEdit().getText().toString());

        // A2: a formula from the formula keypad and the number keypad.
        click(ime, R.id.ibKeyPadText);
        click(ime, R.id.keypad_txt_equal);
        click(ime, R.id.ibKeyPadNumber);
        click(ime, R.id.keypad_num_7);
        click(ime, R.id.ibKeyPadText);
        click(ime, R.id.keypad_txt_op1);
        click(ime, R.id.ibKeyPadNumber);
        click(ime, R.id.keypad_num_1);
        click(ime, R.id.keypad_num_done);

        type(sheet, 0, 2, "pear");

        assertEquals("42", cell(sheet, 0, 0));
        assertEquals("=7+1", cell(sheet, 0, 1));
        assertEquals("pear", cell(sheet, 0, 2));
    }

    @Test
    public void insertFunctionFromTheList() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        tap(sheet, 0, 0, 2);
        click(sheet.getWindow().getDecorView(), R.id.sheet_function_button);

        ListView categories = (ListView) sheet.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
        assertEquals("Math & trigonometry", ((TextView) itemView(categories, 11)).getText().toString());
        clickItem(categories, 11);
        ListView functions = (ListView) sheet.mFunctionListPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
        clickItem(functions, Arrays.asList(SheetEnum.getFunctions(SheetEnum.SHEET_FUNCTION_LIST.SORT_MATH_TRIG)).indexOf("SUM"));

        assertEquals("=SUM()", sheet.getFunctionEdit().getText().toString());
        assertEquals(5, sheet.getFunctionEdit().getSelectionStart());
        assertEquals(SheetKeypad.SheetKeypadStatus.eStatus_Text, sheet.getSheetKeypad().getKeypadStatus());
        assertFalse(sheet.IsFunctionPopupShow());
    }

    /**
     * Picks a quick function of the function button's popup (0 Sum, 1 Average) for the cell and
     * enters it with the keypad's Done; returns what the formula bar showed before Done.
     */
    static String quickFunction(SheetEditorActivity sheet, int col, int row, int item)
    {
        tap(sheet, col, row, 2);
        click(sheet.getWindow().getDecorView(), R.id.sheet_function_button);
        clickItem((ListView) sheet.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list), item);
        String formula = sheet.getFunctionEdit().getText().toString();
        click(sheet.findViewById(R.id.imeArea), R.id.keypad_txt_done);
        return formula;
    }

    /** Selects A1 to row 3 of column lastCol by a drag on A1's bottom right corner handle, and opens the sort screen over it. */
    static SheetSort sortRows1To3(SheetEditorActivity sheet, int lastCol)
    {
        tap(sheet, 0, 0, 1);
        drag(sheet, LEFT + COL - 5, TOP + ROW - 5, LEFT + lastCol * COL + COL / 2, TOP + 2 * ROW + ROW / 2);
        menu(sheet, 37);
        return Robolectric.buildActivity(SheetSort.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
    }

    /** The pixels the cell shows inside its grid lines and the selection's frame. */
    static int[] shown(SheetEditorActivity sheet, int col, int row)
    {
        int[] pixels = new int[(COL - 4) * (ROW - 4)];
        sheet.getScreenView().getPrivateBitmap().getPixels(pixels, 0, COL - 4, LEFT + col * COL + 2, TOP + row * ROW + 2, COL - 4, ROW - 4);
        return pixels;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickFunctionsShowTheirResultsInTheCell() throws Exception
    {
        // Sum in A4 of the numbers above it, in one workbook; the cell shows 18, as a cell typed 18 does.
        SheetEditorActivity sheet = open(makeXlsx("sums.xlsx"));
        type(sheet, 0, 0, "4");
        type(sheet, 0, 1, "5");
        type(sheet, 0, 2, "9");
        assertEquals("=SUM(A1:A3)", quickFunction(sheet, 0, 3, 0));
        type(sheet, 2, 5, "18");
        tap(sheet, 0, 9, 1);
        assertFalse(Arrays.equals(shown(sheet, 3, 9), shown(sheet, 2, 5)));
        assertArrayEquals(shown(sheet, 2, 5), shown(sheet, 0, 3));
        assertEquals("=SUM(A1:A3)", cell(sheet, 0, 3));

        // Average in D2 of the numbers left of it (none above), in another: it shows 7.
        closeAll();
        sheet = open(makeXlsx("averages.xlsx"));
        type(sheet, 0, 1, "6");
        type(sheet, 1, 1, "3");
        type(sheet, 2, 1, "12");
        assertEquals("=AVERAGE(A2:C2)", quickFunction(sheet, 3, 1, 1));
        type(sheet, 1, 5, "7");
        tap(sheet, 0, 9, 1);
        assertArrayEquals(shown(sheet, 1, 5), shown(sheet, 3, 1));
    }

    @Test
    public void sheetTabsAddRenameAndSwitch() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        ViewGroup tabs = (ViewGroup) sheet.findViewById(R.id.sheet_tab_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Data", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        Taps.tap(tabs.getChildAt(1));
        idle();
        assertEquals(1, engine().IGetCurrentSheetIndex());
        assertTrue(tabs.getChildAt(1).isSelected());

        click(sheet.getWindow().getDecorView(), R.id.sheet_tab_add);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(2).isSelected());

        Taps.longPress(tabs.getChildAt(1));
        idle();
        click(sheet.getSheetBar().getTabPopupMenu().getContentView(), R.id.sheet_tab_menu_rename);
        assertTrue(sheet.getSheetBar().IsSheetTabEditMode());
        EditText edit = sheet.getSheetBar().getCurSheetTabEdit();
        edit.setText("Totals");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(sheet.getSheetBar().IsSheetTabEditMode());
        assertEquals("Totals", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void sortFilterAndConditionalFormat() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        type(sheet, 0, 0, "3");
        type(sheet, 0, 1, "1");
        type(sheet, 0, 2, "2");

        // A drag on the bottom right corner handle of A1 selects A1:A3, which the menu can sort.
        SheetSort sort = sortRows1To3(sheet, 0);
        Taps.tap(sort.mActionTitleBar.getButton());
        idle();
        assertEquals("1", cell(sheet, 0, 0));
        assertEquals("3", cell(sheet, 0, 2));

        // The filter on A1: the button at its right lists the values under it, and the rows of
        // the value picked are all that show (A2 goes); off, it shows them all again. With A1
        // alone selected its corner handle reaches over the button; the button wins.
        tap(sheet, 0, 0, 1);
        menu(sheet, 38);
        assertTrue(engine().ISheetFilterIsRunning());
        touch(sheet, LEFT + COL - 5, TOP + ROW / 2, 1);
        assertFalse(sheet.getScreenView().mGestureProc.mPopupMenu.isShowing());
        ArrayList<View> three = new ArrayList<View>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(three, "3", View.FIND_VIEWS_WITH_TEXT);
        Taps.tap((View) three.get(0).getParent());
        idle();
        assertEquals("3", cell(sheet, 0, 1));
        menu(sheet, 38);
        assertFalse(engine().ISheetFilterIsRunning());
        assertEquals("2", cell(sheet, 0, 1));

        // The popup of the active cell A1 (a tap on its corner handle) sets a conditional format.
        tap(sheet, 0, 0, 1);
        popupCommand(sheet, LEFT + COL - 5, TOP + ROW - 5, R.string.dm_conditional_format);
        SheetCFActivity cf = startedForResult(sheet, SheetCFActivity.class, 35);
        ((EditText) cf.findViewById(R.id.sheet_cf_value)).setText("2");
        ViewGroup rules = (ViewGroup) cf.findViewById(R.id.sheet_cf_rules);
        // Group 0's heading, then its rules: "less than" is the second.
        Taps.tap(rules.getChildAt(2));
        giveResult(sheet, cf, 35);
        Object[] told = engine().getToldArgs("ISheetEditCF");
        assertEquals(1, told[1]);
        assertEquals("2", new String((char[]) told[4]));
    }

    /** The order picked for a key still shows after its key list was opened and closed, and the sort uses it. */
    @Test
    public void sortKeepsTheOrderShown() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        type(sheet, 0, 0, "1");
        type(sheet, 0, 1, "3");
        type(sheet, 0, 2, "2");

        // A1:C3, three columns, so all three keys can be used.
        SheetSort sort = sortRows1To3(sheet, 2);
        // The primary key's order buttons: a line, ascending, descending, a line.
        View descending = ((ViewGroup) sort.findViewById(R.id.btn_sort_by1)).getChildAt(2);
        Taps.tap(descending);
        idle();
        click(sort.getWindow().getDecorView(), R.id.btn_sort_key1);
        sort.onBackPressed();
        idle();
        assertTrue(descending.isSelected());
        Taps.tap(sort.mActionTitleBar.getButton());
        idle();
        assertEquals("3", cell(sheet, 0, 0));
        assertEquals("1", cell(sheet, 0, 2));
    }

    /**
     * Find walks the cells that hold the text from the active cell on, row by row, and back; match
     * case narrows it. Replace changes the match in the active cell and goes to the next, Replace
     * all the rest, each cell keeping what did not match.
     */
    @Test
    public void findAndReplaceFromTheActiveCell() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        type(sheet, 0, 1, "lemon cake");
        type(sheet, 0, 3, "Lemon Tart");
        tap(sheet, 0, 0, 1);
        View screen = sheet.getWindow().getDecorView();
        EditText bar = sheet.getFunctionEdit();
        menu(sheet, 4);
        ((EditText) sheet.findViewById(R.id.find_edit)).setText("lemon");
        click(screen, R.id.find_next_button);
        assertEquals("lemon cake", bar.getText().toString());
        click(screen, R.id.find_next_button);
        assertEquals("Lemon Tart", bar.getText().toString());
        click(screen, R.id.find_prev_button);
        assertEquals("lemon cake", bar.getText().toString());

        // With match case A2 holds the only match, so Next comes round to it again.
        click(screen, R.id.find_match_button);
        clickItem((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ListSearchOption), 0);
        click(screen, R.id.find_next_button);
        assertEquals("lemon cake", bar.getText().toString());

        // Match case off again, and the replace bar.
        click(screen, R.id.find_match_button);
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickItem((ListView) options.findViewById(R.id.ListSearchOption), 0);
        click(options, R.id.ListSearchOptionButton);
        ((EditText) sheet.findViewById(R.id.replace_dst_edit)).setText("lime");
        click(screen, R.id.replace_btn);
        assertEquals("Lemon Tart", bar.getText().toString());
        click(screen, R.id.replaceall_btn);
        assertEquals(String.format(sheet.getString(R.string.dm_result_allreplace), 1), ShadowToast.getTextOfLatestToast());
        assertEquals("lime cake", cell(sheet, 0, 1));
        assertEquals("lime Tart", cell(sheet, 0, 3));
    }

    @Test
    public void rowsColumnsAndFreezePanes() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        type(sheet, 0, 0, "pear");
        // A row header selects the row and a column header the column; a tap on the row's height
        // handle or the column's width handle opens their popup.
        touch(sheet, LEFT / 4, TOP + ROW / 2, 1);
        popupCommand(sheet, LEFT / 2, TOP + ROW - 2, R.string.dm_insert_row);
        assertEquals("pear", cell(sheet, 0, 1));
        touch(sheet, LEFT + COL / 2, TOP / 4, 1);
        popupCommand(sheet, LEFT + COL - 2, TOP / 2, R.string.dm_insert_column);
        assertEquals("pear", cell(sheet, 1, 1));

        // Row 1 deleted, B2 moves up to B1.
        touch(sheet, LEFT / 4, TOP + ROW / 2, 1);
        popupCommand(sheet, LEFT / 2, TOP + ROW - 2, R.string.dm_delete_rows);
        popupCommand(sheet, LEFT / 2, TOP + ROW - 2, R.string.dm_row_height);
        enterNumber("30");
        assertEquals(Arrays.asList(0, 30, 0), Arrays.asList(engine().getToldArgs("ISheetSetRowColSize")));
        assertEquals("pear", cell(sheet, 1, 0));

        touch(sheet, LEFT + COL / 2, TOP / 4, 1);
        popupCommand(sheet, LEFT + COL - 2, TOP / 2, R.string.dm_column_width);
        enterNumber("120");
        assertEquals(Arrays.asList(1, 120, 0), Arrays.asList(engine().getToldArgs("ISheetSetRowColSize")));

        assertFalse(sheet.IsFreezeSheet());
        menu(sheet, 35);
        assertTrue(sheet.IsFreezeSheet());
    }

    static void enterNumber(String value)
    {
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.number_input_edit)).setText(value);
        click(input.getContentView(), R.id.number_input_ok);
    }

    @Test
    public void protectAndUnprotectSheet() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        menu(sheet, 34);
        assertTrue(sheet.IsProtectSheet());
        // A protected sheet takes no input: the cell does not open for editing.
        tap(sheet, 0, 0, 2);
        assertFalse(sheet.getSheetKeypad().isShowing());

        menu(sheet, 34);
        assertFalse(sheet.IsProtectSheet());
        tap(sheet, 0, 0, 2);
        assertTrue(sheet.getSheetKeypad().isShowing());
    }

    @Test
    public void saveAndSaveAs() throws Exception
    {
        File book = makeXlsx();
        SheetEditorActivity sheet = open(book);
        type(sheet, 0, 0, "5");
        assertTrue(engine().IDocumentModified_Editor());

        click(sheet.findViewById(R.id.actionbar_edit_root), R.id.actionbar_save);
        click(sheet.getMainActionBar().getPopupMenu().getContentView(), 1);
        assertEquals(book.getAbsolutePath(), engine().getToldArgs("ISaveDocument")[0]);
        assertFalse(engine().IDocumentModified_Editor());

        click(sheet.findViewById(R.id.actionbar_edit_root), R.id.actionbar_save);
        click(sheet.getMainActionBar().getPopupMenu().getContentView(), 3);
        SaveAsActivity saveAs = startedForResult(sheet, SaveAsActivity.class, 12);
        ((EditText) saveAs.findViewById(R.id.saveas_editname)).setText("copy");
        idle();
        Taps.tap(saveAs.mActionTitleBar.getButton());
        giveResult(sheet, saveAs, 12);
        File copy = new File(book.getParentFile(), "copy.xlsx");
        assertEquals(copy.getAbsolutePath(), engine().getToldArgs("ISaveDocument")[0]);
        assertTrue(copy.isFile());
    }

    @Test
    public void formulaErrorsAreShown() throws Exception
    {
        SheetEditorActivity sheet = open(makeXlsx());
        // A formula the engine refuses: the message, and the cell keeps nothing.
        type(sheet, 0, 0, "=SUM(1");
        assertEquals(sheet.getString(R.string.dm_msg_invalid_formula), ShadowToast.getTextOfLatestToast());
        assertEquals("", cell(sheet, 0, 0));

        // A formula the engine takes with an error: a tap on its indicator (a square right of the
        // cell) shows the error information.
        type(sheet, 0, 0, "=FOO(1)");
        touch(sheet, LEFT + COL + ROW / 2, TOP + ROW / 2, 1);
        PopupWindow info = sheet.getFormulaErrPopup();
        assertTrue(info.isShowing());
        assertEquals(sheet.getString(R.string.dm_msg_invalid_formula),
                ((TextView) info.getContentView().findViewById(R.id.formulaerrinfopopup)).getText().toString());
    }

    @Test
    public void csvOpensForViewing() throws Exception
    {
        SheetEditorActivity sheet = open(DocScreens.file("list.csv", "pear,3\napple,1\nfig,2\n"));
        assertTrue(sheet.IsViewerMode());
        assertEquals("1", cell(sheet, 1, 1));
        // Kept in its own format, it offers no edit mode: a double tap opens no cell.
        click(sheet.findViewById(R.id.actionbar_view_root), R.id.actionbar_menu);
        assertNull(sheet.getMainActionBar().getPopupMenu().getContentView().findViewById(280));
        tap(sheet, 0, 0, 2);
        assertFalse(sheet.getSheetKeypad().isShowing());
    }
}
