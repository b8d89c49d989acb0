package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
 * Number format tab of a sheet's cell panel: the formats by their engine number (0 general,
 * 1 number, 2 currency, 3 accounting, 4 date, 5 time, 6 percentage, 7 fraction, 8 scientific,
 * 9 text). A tap hands the format to the sheet editor, which applies it or opens its options; the
 * format of the cell, or the one the options screen returned (updateUI), shows selected.
 */
public class EditPanelCellNumber extends EditPanelContentBase implements IEditPanelTap {

	private static final int[] FORMAT_NAMES = { R.string.panel_cell_general, R.string.dm_format_number2,
			R.string.dm_format_currency, R.string.dm_format_accounting, R.string.dm_format_date, R.string.dm_format_time,
			R.string.dm_format_percentage, R.string.dm_fraction, R.string.dm_format_scientific, R.string.panel_cell_text };

	private final LinearLayout mFormats;
	private int mFormat = -1;

	public EditPanelCellNumber(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_cell_number);
		super.setAncherText(R.id.title_cell_number, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.panel_cell_number, 0, 0, 0, 0);
		mFormats = (LinearLayout) findViewById(R.id.cell_number_formats);
		initUI();
	}

	@Override
	public void initUI() {
		mFormats.removeAllViews();
		for (int i = 0; i < FORMAT_NAMES.length; i++) {
			final int format = i;
			Button button = new Button(mEbva);
			button.setText(FORMAT_NAMES[i]);
			button.setBackgroundResource(R.drawable.panel_button_bg);
			button.setTextColor(0xFF202020);
			button.setSelected(i == mFormat);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SheetEditorActivity) mEbva).OnSheetNumbers(format);
					cmdUI();
				}
			});
			mFormats.addView(button);
		}
	}

	/** Reads the active cell's format from the engine. */
	@Override
	public void setData() {
		mFormat = mEbva.mEvInterface.IGetFormatInfo().wFormat;
	}

	/** Shows the format type selected. */
	@Override
	public void updateUI(int type) {
		mFormat = type;
		for (int i = 0; i < mFormats.getChildCount(); i++)
			mFormats.getChildAt(i).setSelected(i == type);
	}

	@Override
	public void refreshAdapter() {
		initUI();
	}

	@Override
	public void cmdUI() {
		setData();
		updateUI(mFormat);
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		initUI();
	}
}
