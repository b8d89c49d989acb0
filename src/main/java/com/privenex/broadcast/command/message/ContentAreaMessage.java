/*
 * Carries a content rectangle together with a width and height, as six integers joined by SEP:
 * width, height, left, top, right, bottom. The static convertObjToStr builds the payload, and
 * convertStrToObj fills a new Rect from it.
 */
package com.privenex.broadcast.command.message;

import android.graphics.Rect;

public class ContentAreaMessage extends CommonMessage{

	private int nWidth			= 0;
	private int nHeight			= 0;
	private Rect rectArea 		= null;

	public ContentAreaMessage(){
		
	}

	/**
	 * Leaves width and height at 0, because only convertStrToObj sets them.
	 */
	public ContentAreaMessage(Rect area){
		rectArea = area;
	}
	
	public int getWidth() {
		return nWidth;
	}
	
	public int getHeight(){
		return nHeight;
	}

	public Rect getArea() {
		return rectArea;
	}

	/**
	 * area must be non-null; its four edges are written after the width and height.
	 */
	public static String convertObjToStr(int width, int height, Rect area)	{
		
		StringBuilder builder = new StringBuilder();
			builder.append(String.valueOf(width)).append(SEP)
					.append(height).append(SEP)
					.append(area.left).append(SEP)
					.append(area.top).append(SEP)
					.append(area.right).append(SEP)
					.append(area.bottom);
			
		return builder.toString();
	}
	
	/**
	 * Returns false unless exactly six fields are present. Any existing area is replaced with a
	 * new Rect, not updated in place.
	 */
	public boolean convertStrToObj(String payload) {
		
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
		
		if(attrList != null && attrList.length == 6) {
			
			this.nWidth = Integer.parseInt(attrList[0]);
			this.nHeight = Integer.parseInt(attrList[1]);
			this.rectArea = new Rect();
			this.rectArea.left = Integer.parseInt(attrList[2]);
			this.rectArea.top = Integer.parseInt(attrList[3]);
			this.rectArea.right = Integer.parseInt(attrList[4]);
			this.rectArea.bottom = Integer.parseInt(attrList[5]);
		} else
			parsed = false;
		
		return parsed;
	}
	
}
