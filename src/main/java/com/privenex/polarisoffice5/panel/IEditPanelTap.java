package com.privenex.polarisoffice5.panel;

/**
 * A tab of the edit panel that builds its own controls, takes data and refreshes itself on an
 * update of a given type. A tab that shows a list rebuilds it on refreshAdapter.
 */
public interface IEditPanelTap {

	public void initUI();

	public void setData();

	public void updateUI(int type);

	public default void refreshAdapter() {
	}
}
