package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.privenex.docmaster.R;

/**
 * The choice list of a cell command: insert table cells (50), insert sheet cells (14), delete
 * sheet cells (19) or clear sheet cells (18). The chosen row goes to the event handler as
 * what = the command, arg1 = the row.
 */
public class CellEventDlg extends EventListDlg {

	public CellEventDlg(Activity activity, int eventType) {
		this(activity, 0, eventType);
	}

	public CellEventDlg(Activity activity, int theme, int eventType) {
		super(activity, theme, eventType);

		int title, items;
		switch (eventType) {
		case 50:
			title = R.string.dm_insert_cell;
			items = R.array.cell_event_table_insert;
			break;
		case 18:
			title = R.string.dm_clear;
			items = R.array.cell_event_sheet_clear;
			break;
		case 19:
			title = R.string.dm_delete_cells;
			items = R.array.cell_event_sheet_delete;
			break;
		default:
			title = R.string.dm_insert_cells;
			items = R.array.cell_event_sheet_insert;
			break;
		}
		setTitle(title);

		setList(activity, new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(items)));
	}
}
