/*
 * Holds one orientation number. convertObjToStr writes it as decimal text, and convertStrToObj
 * parses that text back for getOrientation.
 */
package com.privenex.broadcast.command.message;

public class OrientationMessage extends CommonMessage {

	private int mOrientation = 0;

	public OrientationMessage() {
	}

	public int getOrientation() {
		return mOrientation;
	}

	public static String convertObjToStr(int orientation) {
		return String.valueOf(orientation);
	}

	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

		String[] attrList = payload.split(SEP);

		// The payload must split into a single SEP field. Otherwise the result is false and
		// mOrientation stays as it was.
		if(attrList != null && attrList.length == 1) {
			this.mOrientation = Integer.parseInt(attrList[0]);
		} else
			parsed = false;

		return parsed;
	}
}
