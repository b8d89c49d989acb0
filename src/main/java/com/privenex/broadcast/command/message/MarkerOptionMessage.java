/*
 * Carries drawing-marker settings (mode, thickness, color and transparency) as four integers
 * joined by SEP. convertObjToStr builds the payload from raw values, and convertStrToObj reads the
 * same order back into the fields.
 */
package com.privenex.broadcast.command.message;

public class MarkerOptionMessage extends CommonMessage {
	
	private int mMode			= 0;
	private int mThickness		= 0;
	private int mColor			= 0;
	private int mTransparency   = 0;
	
	public MarkerOptionMessage(){
		
	}
	
	public MarkerOptionMessage(int mode, int thickness, int color, int transparency) {
		this.mMode 			= mode;
		this.mThickness	    = thickness;
		this.mColor			= color;
		this.mTransparency  = transparency;
		
	}
	
	public int getMode() {
		return mMode;
	}
	
	public int getThickness() {
		return mThickness;
	}
	
	public int getColor() {
		return mColor;
	}

	public int getTransparency()	{
		return mTransparency;
	}
	
	/**
	 * Color is written in decimal, so a negative ARGB int stays negative and parseInt reads it
	 * back unchanged.
	 */
	public static String convertObjToStr(int mode, int thickness, int color, int transparency) {
		
		StringBuilder builder = new StringBuilder();
			builder.append(mode).append(SEP)
					.append(thickness).append(SEP)
					.append(color).append(SEP)
					.append(transparency);
		
		return builder.toString();
	}
	
	public boolean convertStrToObj(String payload) {
		
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
		
		// Returns false unless exactly four fields are present; a non-numeric field throws
		// NumberFormatException instead of returning false.
		if(attrList != null && attrList.length == 4) {
			this.mMode = Integer.parseInt(attrList[0]);
			this.mThickness = Integer.parseInt(attrList[1]);
			this.mColor = Integer.parseInt(attrList[2]);
			this.mTransparency = Integer.parseInt(attrList[3]);		
		} else
			parsed = false;
		
		return parsed;
	}

}
