/*
 * Carries a stroke of pen samples as four parallel int arrays (x, y, time, pressure) plus a count
 * and an optional zoom. ArrayToString joins each array with commas, and the parts are then joined
 * by SEP. convertStrToObj splits them back apart with StringToArray. After parsing, one
 * correctResolution overload rescales every x and y in place, following the same rules as
 * HIDActionMessage but for each sample.
 */
package com.privenex.broadcast.command.message;

import android.content.res.Configuration;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class PenPositionMessage extends CommonMessage {

    /**
     * Must differ from SEP, or the array fields could not be told apart when split.
     */
    public static String ARR_SEP = ",";
	
	private int[] mX			= null;
	private int[] mY			= null;
	private int[] mTime			= null;
	private int[] mPressLevel 	= null;
	
	/**
	 * The count is sent and parsed separately, and nothing checks it against the array lengths.
	 */
	private int mCount     		= 0;
	private int mZoom     		= 0;
	
	public PenPositionMessage(){
		
	}
	
	/**
	 * The arrays are stored by reference, so later changes the caller makes to them show up here.
	 */
	public PenPositionMessage(int[] x, int[] y, int[] time, int[] pressLevel, int count) {
		this.mX			   	= x;
		this.mY			   	= y;
		this.mTime		   	= time;
		this.mPressLevel   	= pressLevel;
		this.mCount 	   	= count;
	}
	
	public PenPositionMessage(int[] x, int[] y, int[] time, int[] pressLevel, int count, int zoom) {
		this.mX			   	= x;
		this.mY			   	= y;
		this.mTime		   	= time;
		this.mPressLevel   	= pressLevel;
		this.mCount 	   	= count;
		this.mZoom		   	= zoom;
	}
	
	public int[] getX() {
		return mX;
	}
	
	public int[] getY() {
		return mY;
	}
	
	public int[] getTime() {
		return mTime;
	}
	
	public int[] getPressLevel() {
		return mPressLevel;
	}
	
	public int getCount() {
		return mCount;
	}
	
	public int getZoom() {
		return mZoom;
	}

    /**
     * Example: {3, 14, 15} gives "3,14,15"; an empty array gives an empty string.
     */
    public static String ArrayToString( int[] array )
    {
        StringBuilder sb = new StringBuilder();

        for( int i = 0; i < array.length; i++ )
        {
            if( i != 0 )
            {
                sb.append( ARR_SEP );
            }

            sb.append( array[i] );
        }

        return sb.toString();
    }

    /**
     * An empty string splits into one empty field, and parseInt throws on it, so an empty array
     * cannot make the round trip. split also drops trailing commas.
     */
    public static int[] StringToArray( String str )
    {
        int[] array = null;

        String[] attrList = str.split( ARR_SEP);

        if( attrList.length > 0 )
        {
            array = new int[attrList.length];
            for( int i = 0; i < attrList.length; i++ )
            {
                array[i] = Integer.parseInt( attrList[i] );
            }
        }

        return array;
    }

    /**
     * Fields go in the order convertStrToObj reads them: x, y, time, pressure, count, with zoom
     * appended by the six-argument overload.
     */
    public static String convertObjToStr(int[] x, int[] y, int[] time, int[] pressLevel, int count)
    {

        StringBuilder builder = new StringBuilder();
        builder.append( ArrayToString( x ) ).append(SEP)
                .append( ArrayToString( y ) ).append(SEP)
                .append( ArrayToString( time ) ).append(SEP)
                .append( ArrayToString( pressLevel ) ).append(SEP)
                .append(count);

        String payload = builder.toString();

        return payload;
    }
	
	public static String convertObjToStr(int[] x, int[] y, int[] time, int[] pressLevel, int count, int zoom)
	{
		
		StringBuilder builder = new StringBuilder();
			builder.append( ArrayToString( x ) ).append(SEP)
					.append( ArrayToString( y ) ).append(SEP)
					.append( ArrayToString( time ) ).append(SEP)
					.append( ArrayToString( pressLevel ) ).append(SEP)
					.append(count).append(SEP)
					.append(zoom);
		
		String payload = builder.toString();
		
		return payload;
	}
	
	public boolean convertStrToObj(String payload) {

		boolean parsed = true;

        String[] attrList = payload.split(SEP);

        // Five fields leave mZoom unchanged; any other count returns false.
        if( attrList != null && attrList.length == 5 )
        {
            this.mX = StringToArray( attrList[0] );
            this.mY = StringToArray( attrList[1] );
            this.mTime = StringToArray( attrList[2] );
            this.mPressLevel = StringToArray( attrList[3] );
            this.mCount = Integer.parseInt( attrList[4] );
        }
        else if(attrList != null && attrList.length == 6) {
            this.mX = StringToArray( attrList[0] );
            this.mY = StringToArray( attrList[1] );
            this.mTime = StringToArray( attrList[2] );
            this.mPressLevel = StringToArray( attrList[3] );
            this.mCount = Integer.parseInt( attrList[4] );
            this.mZoom = Integer.parseInt(attrList[5]);
        } else
			parsed = false;

		
		return parsed;
	}
	
	/**
	 * Needs non-null mX and mY, with mY at least as long as mX. Example: x {100, 300} with mZoom
	 * 200 and zoom 100 gives {50, 150} before the DPI ratio is applied.
	 */
	public void correctResolution(int orientation, int zoom) {		
		
		if(zoom != 0 && mZoom != 0) {
			
			// Scale further by the DPI ratio
			final float ration = ClientCommandManager.getInstance().getDPIRation();
			
			for(int i=0; i<mX.length; i++) {

				mX[i] = (mX[i] * zoom) / mZoom;
				mY[i] = (mY[i] * zoom) / mZoom;
				
				if(ration != 1.0f) {
					
					mX[i] = (int)(mX[i] * ration);
					mY[i] = (int)(mY[i] * ration);
				}
			}				
		} else 
			correctResolution(orientation);		
	}
	
	/**
	 * Portrait scales by the width ratio and other orientations by the height ratio; a ratio of 1
	 * leaves the points unchanged.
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
			
			for(int i=0; i<mX.length; i++) {
				mX[i] = (int)(mX[i] * ration);
				mY[i] = (int)(mY[i] * ration);
			}		
		}
	}
	
	/**
	 * Maps each point through BCUtils, one axis at a time.
	 */
	public void correctResolution() {
		
		for(int i=0; i<mX.length; i++){
			mX[i] = BCUtils.getXCoordinate(mX[i]);
			mY[i] = BCUtils.getYCoordinate(mY[i]);
		}			
	}
}
