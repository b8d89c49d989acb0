/*
 * Carries one pointer color as a decimal int. convertObjToStr writes the payload and
 * convertStrToObj parses it for getColor.
 */
package com.privenex.broadcast.command.message;

public class PointerOptionMessage extends CommonMessage {

	private int mColor = 0;

	public PointerOptionMessage() {
	}

	public int getColor() {
		return mColor;
	}

	public static String convertObjToStr(int color) {
		return String.valueOf(color);
	}

	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

		String[] attrList = payload.split(SEP);

		// Only a one-field payload sets mColor. Any other count returns false and keeps the
		// previous color.
		if(attrList != null && attrList.length == 1) {
			this.mColor = Integer.parseInt(attrList[0]);
		} else
			parsed = false;

		return parsed;
	}
}
