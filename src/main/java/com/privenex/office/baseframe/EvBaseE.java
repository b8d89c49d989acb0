package com.privenex.office.baseframe;

/**
 * The base frame's enumerations (action bar events, dialogs, ...). The callers write every value as a
 * literal, so each nested interface is only named in an implements clause and holds no constant.
 */
public interface EvBaseE {
	interface BaseActivityEventType {}
	interface EV_ACTIONBAR_EVENT {}
	interface EV_ACTIONBAR_TOOLBAR {}
	interface EV_ETC_TYPE {}
	interface EV_TABLE_DRAW {}
	interface EV_WHEEL_BUTTON_TYPE {}
	interface PopupDialogEventType {}
}
