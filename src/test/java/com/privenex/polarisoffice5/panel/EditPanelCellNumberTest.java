package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorTest;
import com.privenex.polarisoffice5.sheet.SheetNumberListCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The number format tab of a sheet's cell panel. */
@RunWith(RobolectricTestRunner.class)
public class EditPanelCellNumberTest {

	@Test
	public void setsTheFormatChosenWithItsOptions() throws Exception {
		SheetEditorActivity sheet = SheetEditorTest.open(SheetEditorTest.makeXlsx());
		SheetEditorTest.tap(sheet, 1, 1, 1);
		SheetEditorTest.click(sheet.findViewById(R.id.actionbar_edit_root), R.id.actionbar_property);
		EditPanelCellNumber formats = (EditPanelCellNumber) sheet.getMainActionBar().getPanelMain().getPanel(5);
		ViewGroup list = (ViewGroup) formats.findViewById(R.id.cell_number_formats);
		assertTrue(list.getChildAt(0).isSelected());

		Taps.tap(list.getChildAt(2));
		SheetNumberListCurrency currency = SheetEditorTest.startedForResult(sheet, SheetNumberListCurrency.class, 46);
		Taps.tap(currency.mActionTitleBar.getButton());
		ShadowActivity result = Shadows.shadowOf(currency);
		sheet.onActivityResult(46, result.getResultCode(), result.getResultIntent());

		assertEquals(2, EvInterface.getInterface().IGetFormatInfo().wFormat);
		assertTrue(list.getChildAt(2).isSelected());
		assertFalse(list.getChildAt(0).isSelected());
	}
}
