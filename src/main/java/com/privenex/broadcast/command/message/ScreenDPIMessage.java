/*
 * Carries one DPI value: convertObjToStr writes it as decimal text and convertStrToObj parses it
 * for getDPI.
 */
package com.privenex.broadcast.command.message;

public class ScreenDPIMessage extends CommonMessage {

	private int mDPI = 0;

	public ScreenDPIMessage() {
	}

	public int getDPI() {
		return mDPI;
	}

	public static String convertObjToStr(int dpi) {
		return String.valueOf(dpi);
	}

	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

		String[] attrList = payload.split(SEP);

		// Accepts only one SEP field. Otherwise false is returned and mDPI keeps its value.
		if(attrList != null && attrList.length == 1) {
			this.mDPI = Integer.parseInt(attrList[0]);
		} else
			parsed = false;

		return parsed;
	}
}
