package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;

/**
 * Insert-shape panel: lines, shapes and freeform shapes in three grids. A tap on a line or a
 * shape inserts it; a freeform shape (110 curve, 111 freeform, 112 scribble) is drawn on the
 * page with the next touch.
 */
public class EditPanelInsertShape extends EditPanelContentBase {

	static final int SHAPE_LINE = 20;

	// Engine shape types of the shapes grid, in the order of R.array.panel_insert_shape_names.
	static final int[] SHAPE_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	// Line style of each entry of the lines grid (plain, arrow at the end, arrows at both ends).
	static final int[] LINE_STYLE_IDS = { 0, 1, 2 };
	static final int[] FREEFORM_IDS = { 110, 111, 112 };

	private static final int COLUMN_COUNT_PORT = 4;
	private static final int COLUMN_COUNT_LAND = 8;

	private GridView[] mGridViews;
	private int mShapeID = SHAPE_IDS[0];
	private int mLineStyleID = 0;

	public EditPanelInsertShape(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_insert_shape);
		super.setAncherText(R.id.title_shape_line, R.id.title_shape_basic, R.id.title_shape_freeform, 0, 0);
		super.setAncherTextRes(R.string.dm_line, R.string.dm_shape, R.string.panel_shape_freeform, 0, 0);

		mGridViews = new GridView[3];
		mGridViews[0] = setGrid(R.id.grid_shape_line, R.array.panel_insert_line_names);
		mGridViews[1] = setGrid(R.id.grid_shape_basic, R.array.panel_insert_shape_names);
		mGridViews[2] = setGrid(R.id.grid_shape_freeform, R.array.panel_insert_freeform_names);
		setColumns();

		mEditScrollView.addSubTitle(findViewById(R.id.title_shape_line));
		mEditScrollView.addSubTitle(findViewById(R.id.title_shape_basic));
		mEditScrollView.addSubTitle(findViewById(R.id.title_shape_freeform));
	}

	private GridView setGrid(int id, int names) {
		GridView grid = (GridView) findViewById(id);
		grid.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.panel_shape_grid_item,
				getResources().getStringArray(names)));
		grid.setOnItemClickListener(mShapeClick);
		return grid;
	}

	private final AdapterView.OnItemClickListener mShapeClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mGridViews[0]) {
				mShapeID = SHAPE_LINE;
				mLineStyleID = LINE_STYLE_IDS[position];
			} else if (parent == mGridViews[1]) {
				mShapeID = SHAPE_IDS[position];
				mLineStyleID = 0;
			} else {
				mShapeID = FREEFORM_IDS[position];
				mLineStyleID = 0;
			}
			insertShape();
		}
	};

	private void insertShape() {
		mEbva.getMainActionBar().getPanelMain().hidePanel();
		if (mShapeID == 110 || mShapeID == 111 || mShapeID == 112) {
			// The shape is drawn with the next touch on the page.
			mEbva.ActivityMsgProc(57, mShapeID, 0, 0, 0, null);
		} else {
			mEbva.mEvInterface.IInsertShapeStyle(mShapeID, mLineStyleID);
		}
	}

	public int getCurrentSelectedShapeID() {
		return mShapeID;
	}

	public int getCurrentSelectedLineStyleID() {
		return mLineStyleID;
	}

	public GridView[] getGridViewArray() {
		return mGridViews;
	}

	public void setColumns() {
		int columns = mEbva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? COLUMN_COUNT_LAND : COLUMN_COUNT_PORT;
		for (GridView grid : mGridViews)
			grid.setNumColumns(columns);
	}

	@Override
	public void cmdUI() {
	}
}
