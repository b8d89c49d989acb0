/*
 * Carries a page number as a one-field payload. convertObjToStr builds the decimal text, and
 * convertStrToObj parses it back for getPageNumber.
 */
package com.privenex.broadcast.command.message;

public class PageMoveMessage extends CommonMessage {

	private int mPageNumber = 0;

	public PageMoveMessage() {
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public static String convertObjToStr(int pageNumber) {
		return String.valueOf(pageNumber);
	}

	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

		String[] attrList = payload.split(SEP);

		// String.split drops trailing empty fields, so "7" followed by SEP still gives one field
		// and page 7. A middle SEP gives two fields and false.
		if(attrList != null && attrList.length == 1) {
			this.mPageNumber = Integer.parseInt(attrList[0]);
		} else
			parsed = false;

		return parsed;
	}
}
