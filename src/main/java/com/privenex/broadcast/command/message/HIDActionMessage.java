/*
 * Carries a single input action (position, time, pressure and an optional zoom) as five or six
 * integers joined by SEP. The receiver parses it with convertStrToObj and then calls one
 * correctResolution overload to map the sender's coordinates onto the local screen. That overload
 * uses either the ClientCommandManager ratios or BCUtils. Only mX and mY are changed by the
 * correction.
 */
package com.privenex.broadcast.command.message;

import android.content.res.Configuration;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class HIDActionMessage extends CommonMessage {
	
	private int mAction		= -1;
	private int mX			= 0;
	private int mY			= 0;
	private int mTime		= 0;
	private int mPressLevel = 0;
	/**
	 * 0 means no zoom was sent, which makes correctResolution(orientation, zoom) fall back to the
	 * orientation ratio.
	 */
	private int mZoom 		= 0;
	
	public HIDActionMessage(){
		
	}
	
	public HIDActionMessage(int EEV_HID_ACTION, int x, int y, int time, int pressLevel) {
		this.mAction 	   = EEV_HID_ACTION;
		this.mX			   = x;
		this.mY			   = y;
		this.mTime		   = time;
		this.mPressLevel   = pressLevel;
	}
	
	public HIDActionMessage(int EEV_HID_ACTION, int x, int y, int time, int pressLevel, int zoom) {
		this.mAction 	   = EEV_HID_ACTION;
		this.mX			   = x;
		this.mY			   = y;
		this.mTime		   = time;
		this.mPressLevel   = pressLevel;
		this.mZoom		   = zoom;
	}
	
	public int getAction()	{
		return mAction;
	}
	
	public int getX() {
		return mX;
	}
	
	public int getY() {
		return mY;
	}
	
	public int getTime() {
		return mTime;
	}
	
	public int getPressLevel() {
		return mPressLevel;
	}
	
	public int getZoom() {
		return mZoom;
	}

	public static String convertObjToStr(int EEV_HID_ACTION, int x, int y, int time, int pressLevel)	{
		
		StringBuilder builder = new StringBuilder();
			builder.append(EEV_HID_ACTION).append(SEP)
					.append(x).append(SEP)
					.append(y).append(SEP)
					.append(time).append(SEP)
					.append(pressLevel);
		
		return builder.toString();
	}
	
	public static String convertObjToStr(int EEV_HID_ACTION, int x, int y, int time, int pressLevel, int zoom)	{
		StringBuilder builder = new StringBuilder();
		builder.append(EEV_HID_ACTION).append(SEP)
				.append(x).append(SEP)
				.append(y).append(SEP)
				.append(time).append(SEP)
				.append(pressLevel).append(SEP)
				.append(zoom);
	
		return builder.toString();
	}
	
	public boolean convertStrToObj(String payload) {
		
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
		
		// Five fields leave mZoom at its previous value; any other count returns false without
		// touching the fields.
		if(attrList != null && attrList.length == 5) {
			this.mAction = Integer.parseInt(attrList[0]);
			this.mX = Integer.parseInt(attrList[1]);
			this.mY = Integer.parseInt(attrList[2]);
			this.mTime = Integer.parseInt(attrList[3]);
			this.mPressLevel = Integer.parseInt(attrList[4]);			
		} else if(attrList != null && attrList.length == 6) {
			this.mAction = Integer.parseInt(attrList[0]);
			this.mX = Integer.parseInt(attrList[1]);
			this.mY = Integer.parseInt(attrList[2]);
			this.mTime = Integer.parseInt(attrList[3]);
			this.mPressLevel = Integer.parseInt(attrList[4]);	
			this.mZoom = Integer.parseInt(attrList[5]);	
		}else
			parsed = false;
		
		return parsed;
	}
	
	/**
	 * When both zoom values are non-zero, the point is rescaled by zoom/mZoom and then by the DPI
	 * ratio. For example, x 500 with mZoom 200 and zoom 100 gives 250, and a ratio of 1.5 makes it
	 * 375. Multiplying before dividing keeps precision, and each step truncates toward zero.
	 */
	public void correctResolution(int orientation, int zoom) {
		
		if(zoom != 0 && mZoom != 0) {
			
			mX = (mX * zoom) / mZoom;
			mY = (mY * zoom) / mZoom;
			
			// Scale further by the DPI ratio
			final float ration = ClientCommandManager.getInstance().getDPIRation();
			if(ration != 1.0f) {
				
				mX = (int)((float)mX * ration);
				mY = (int)((float)mY * ration);
			}
			
		} else 
			correctResolution(orientation);		
	}
	
	/**
	 * Portrait uses the width ratio and every other orientation uses the height ratio; a ratio of
	 * exactly 1 skips the scaling.
	 */
	public void correctResolution(int orientation) {
		
		float ration = 1.0f;
				
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			ration = ClientCommandManager
					.getInstance().getWidthRation();		
		} else {
			
			ration = ClientCommandManager
					.getInstance().getHeightRation();		
		}
		
		if(ration != 1.0f) {
			mX = (int)((float)mX * ration);
			mY = (int)((float)mY * ration);
		}
	}
	
	/**
	 * Hands each axis to BCUtils without applying any ratio from ClientCommandManager.
	 */
	public void correctResolution() {
		mX = BCUtils.getXCoordinate(mX);
		mY = BCUtils.getYCoordinate(mY);
	}
}
