package com.privenex.polarisoffice5.panel;

import android.view.View;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;

/**
 * Replace-shape panel: the shapes grid of the insert-shape panel; the chosen shape is given to
 * the engine while the shape to replace is selected.
 */
public class EditPanelShapeReplace extends EditPanelInsertShape {

	public EditPanelShapeReplace(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		findViewById(R.id.title_shape_line).setVisibility(View.GONE);
		findViewById(R.id.grid_shape_line).setVisibility(View.GONE);
		findViewById(R.id.title_shape_freeform).setVisibility(View.GONE);
		findViewById(R.id.grid_shape_freeform).setVisibility(View.GONE);
		super.setAncherText(R.id.title_shape_basic, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_shape, 0, 0, 0, 0);
	}
}
