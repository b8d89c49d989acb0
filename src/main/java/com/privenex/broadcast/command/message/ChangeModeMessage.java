/*
 * Carries one mode number: convertObjToStr writes it as a decimal payload and convertStrToObj
 * reads it back for getMode.
 */
package com.privenex.broadcast.command.message;

public class ChangeModeMessage extends CommonMessage {

	private int mMode = 0;

	public ChangeModeMessage() {
	}

	public int getMode() {
		return mMode;
	}

	public static String convertObjToStr(int mode) {
		return String.valueOf(mode);
	}

	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

		String[] attrList = payload.split(SEP);

		// Exactly one SEP field is accepted. More fields return false and keep the old mode.
		if(attrList != null && attrList.length == 1) {
			this.mMode = Integer.parseInt(attrList[0]);
		} else
			parsed = false;

		return parsed;
	}
}
