/*
 * Builds a palette of twelve swatch views from a layout chosen by screen orientation, tracks which
 * swatch is selected, and reports taps to one listener. The constructor inflates the layout and
 * wires every swatch to a single shared click handler. It gives the first eleven swatches a
 * resource color and the twelfth a picker bitmap. Selection state lives in mColor:
 * setSelectedColor sets it from outside, the click handler updates it on taps, and
 * getCurrentSelectedColorView maps it back to a swatch by comparing colors.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;

public class ColorPaletteLinearLayout extends LinearLayout {

	/**
	 * Swatches in layout order; the first eleven hold fixed resource colors, while the twelfth
	 * shows the picker image and reports COLOR_PICKER_BUTTON instead of a color.
	 */
	private MarkerColorImageView mColor01 = null;
	private MarkerColorImageView mColor02 = null;
	private MarkerColorImageView mColor03 = null;
	private MarkerColorImageView mColor04 = null;
	private MarkerColorImageView mColor05 = null;
	private MarkerColorImageView mColor06 = null;
	private MarkerColorImageView mColor07 = null;
	private MarkerColorImageView mColor08 = null;
	private MarkerColorImageView mColor09 = null;
	private MarkerColorImageView mColor10 = null;
	private MarkerColorImageView mColor11 = null;
	private MarkerColorImageView mColor12 = null;

	/**
	 * Color of the selected swatch, used as the key to find that swatch again; -1 until a
	 * selection is made, and setSelectedColor replaces -1 with swatch seven's real color.
	 */
	private int mColor = -1;

	/**
	 * Position reported for the twelfth swatch; it equals that swatch's zero-based index, so
	 * positions 0 to 11 map one to one onto the swatches.
	 */
	public static final int COLOR_PICKER_BUTTON = 11;
	/**
	 * Receives the position (0 to 10 for color swatches, COLOR_PICKER_BUTTON for the picker) and,
	 * in category, the tapped swatch's color, or 0 for the picker.
	 */
	public interface OnClickListener {
		void onClick(int position, int category);
	}

	private OnClickListener mClickListener = null;

	public ColorPaletteLinearLayout(Context context) {
		super(context);
		
		LinearLayout layout = null;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		Configuration config = getResources().getConfiguration();
		
	    // Portrait and landscape use different layout resources; for any other orientation value
	    // nothing is inflated and every swatch field stays null.
	    switch(config.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        	// With a null root the inflated view gets no layout params from its parent, so addView
        	// below applies this LinearLayout's default params.
        	layout = (LinearLayout) inflater.inflate(R.layout.marker_colorpalette, null);
        	break;
        case Configuration.ORIENTATION_LANDSCAPE:
        	layout = (LinearLayout) inflater.inflate(R.layout.marker_colorpalette_land, null);
        	break;
        default:
        	break;
	    }
	    
		this.addView(layout);
		
		if(layout != null)
		{	
			
			// Every swatch gets the same listener, which tells swatches apart by identity, so
			// adding a swatch also needs a branch in mColorClickListener.
			mColor01 = (MarkerColorImageView) layout.findViewById(R.id.marker_color01);
			mColor01.setOnClickListener(mColorClickListener);
			
			mColor02 = (MarkerColorImageView) layout.findViewById(R.id.marker_color02);
			mColor02.setOnClickListener(mColorClickListener);
			
			mColor03 = (MarkerColorImageView) layout.findViewById(R.id.marker_color03);
			mColor03.setOnClickListener(mColorClickListener);
			
			mColor04 = (MarkerColorImageView) layout.findViewById(R.id.marker_color04);
			mColor04.setOnClickListener(mColorClickListener);
			
			mColor05 = (MarkerColorImageView) layout.findViewById(R.id.marker_color05);
			mColor05.setOnClickListener(mColorClickListener);
			
			mColor06 = (MarkerColorImageView) layout.findViewById(R.id.marker_color06);
			mColor06.setOnClickListener(mColorClickListener);
			
			mColor07 = (MarkerColorImageView) layout.findViewById(R.id.marker_color07);
			mColor07.setOnClickListener(mColorClickListener);
			
			mColor08 = (MarkerColorImageView) layout.findViewById(R.id.marker_color08);
			mColor08.setOnClickListener(mColorClickListener);
			
			mColor09 = (MarkerColorImageView) layout.findViewById(R.id.marker_color09);
			mColor09.setOnClickListener(mColorClickListener);
			
			mColor10 = (MarkerColorImageView) layout.findViewById(R.id.marker_color10);
			mColor10.setOnClickListener(mColorClickListener);
			
			mColor11 = (MarkerColorImageView) layout.findViewById(R.id.marker_color11);
			mColor11.setOnClickListener(mColorClickListener);

			mColor12 = (MarkerColorImageView) layout.findViewById(R.id.marker_color12);
			mColor12.setOnClickListener(mColorClickListener);
		}
		
		// The color variant stores the color used both for drawing and for selection matching; the
		// twelfth swatch gets the bitmap variant, so no color is set for it here.
		if(mColor01!=null)	mColor01.initResource(getResources().getColor(R.color.marker_color01));
		if(mColor02!=null)	mColor02.initResource(getResources().getColor(R.color.marker_color02));
		if(mColor03!=null)	mColor03.initResource(getResources().getColor(R.color.marker_color03));
		if(mColor04!=null)	mColor04.initResource(getResources().getColor(R.color.marker_color04));
		if(mColor05!=null)	mColor05.initResource(getResources().getColor(R.color.marker_color05));
		if(mColor06!=null)	mColor06.initResource(getResources().getColor(R.color.marker_color06));
		if(mColor07!=null)	mColor07.initResource(getResources().getColor(R.color.marker_color07));
		if(mColor08!=null)	mColor08.initResource(getResources().getColor(R.color.marker_color08));
		if(mColor09!=null)	mColor09.initResource(getResources().getColor(R.color.marker_color09));
		if(mColor10!=null)	mColor10.initResource(getResources().getColor(R.color.marker_color10));
		if(mColor11!=null)	mColor11.initResource(getResources().getColor(R.color.marker_color11));
		if(mColor12!=null)	mColor12.initResource((BitmapDrawable)getResources().getDrawable(R.drawable.img_color_picker));
	}
	
	public void setOnClickListener(OnClickListener l)
	{
		mClickListener = l;   
	}
	
	/**
	 * Clears all twelve swatches, then selects one by color. Matching runs in swatch order, so if
	 * two swatches share a color the earlier one wins. Example: passing swatch three's resource
	 * color selects mColor03 and keeps mColor as given.
	 */
	public void setSelectedColor(int color)
	{
		mColor01.setSelected(false);
		mColor02.setSelected(false);
		mColor03.setSelected(false);
		mColor04.setSelected(false);
		mColor05.setSelected(false);
		mColor06.setSelected(false);
		mColor07.setSelected(false);
		mColor08.setSelected(false);
		mColor09.setSelected(false);
		mColor10.setSelected(false);
		mColor11.setSelected(false);
		mColor12.setSelected(false);
		mColor = color;
		
		// -1 means no color yet: swatch seven becomes the default, and mColor takes its real color
		// so that later lookups by color find it.
		if ( color == -1)
		{
		    mColor07.setSelected(true);
		    mColor = mColor07.getColor();
		}
		else if(color == mColor01.getColor())
		{
			mColor01.setSelected(true);
		}
		else if(color == mColor02.getColor())
		{
			mColor02.setSelected(true);
		}
		else if(color == mColor03.getColor())
		{
			mColor03.setSelected(true);
		}
		else if(color == mColor04.getColor())
		{
			mColor04.setSelected(true);
		}
		else if(color == mColor05.getColor())
		{
			mColor05.setSelected(true);
		}
		else if(color == mColor06.getColor())
		{
			mColor06.setSelected(true);
		}
		else if(color == mColor07.getColor())
		{
			mColor07.setSelected(true);
		}
		else if(color == mColor08.getColor())
		{
			mColor08.setSelected(true);
		}
		else if(color == mColor09.getColor())
		{
			mColor09.setSelected(true);
		}
		else if(color == mColor10.getColor())
		{
			mColor10.setSelected(true);
		}
		else if(color == mColor11.getColor())
		{
			mColor11.setSelected(true);
		}
		else
		{
			// Any color outside the fixed set selects the picker swatch. mColor then becomes that
			// swatch's color, not the color passed in, and that color stays 0 unless setColor
			// changed it.
			mColor12.setSelected(true);
			mColor = mColor12.getColor();
		}
	}

	
	/**
	 * Shared tap handler that deselects the previous swatch, selects the tapped one, stores its
	 * color and then reports the tap to mClickListener, if one is set.
	 */
	private View.OnClickListener mColorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    // This must run before mColor is overwritten below, because the previous swatch is
		    // found by the old color; if no swatch matches, nothing is deselected.
		    MarkerColorImageView   currentView = getCurrentSelectedColorView();
		    if( currentView != null )
		        currentView.setSelected(false);
			v.setSelected(true);	
			mColor = ((MarkerColorImageView)v).getColor();
			
			if(mClickListener != null)
			{
				// Identity checks choose the reported position; for example, tapping mColor05
				// reports (4, its color).
				if(v.equals(mColor01))
				{
					mClickListener.onClick(0, mColor);
				}
				else if(v.equals(mColor02))
				{
					mClickListener.onClick(1, mColor);
					
				}
				else if(v.equals(mColor03))
				{
					mClickListener.onClick(2, mColor);
					
				}
				else if(v.equals(mColor04))
				{
					mClickListener.onClick(3, mColor);
					
				}
				else if(v.equals(mColor05))
				{
					mClickListener.onClick(4, mColor);
					
				}
				else if(v.equals(mColor06))
				{
					mClickListener.onClick(5, mColor);
					
				}
				else if(v.equals(mColor07))
				{
					mClickListener.onClick(6, mColor);
					
				}
				else if(v.equals(mColor08))
				{
					mClickListener.onClick(7, mColor);
					
				}
				else if(v.equals(mColor09))
				{
					mClickListener.onClick(8, mColor);
					
				}
				else if(v.equals(mColor10))
				{
					mClickListener.onClick(9, mColor);
					
				}
				else if(v.equals(mColor11))
				{
					mClickListener.onClick(10, mColor);
					
				}
				else if(v.equals(mColor12))
				{
					// The picker reports 0 instead of a color, even though mColor has already
					// become the picker swatch's color.
					mClickListener.onClick(COLOR_PICKER_BUTTON, 0);
			
				}	
			}
		}
	};
	
	/**
	 * Returns the first swatch, in order, whose color equals mColor, or null when no swatch holds
	 * that color.
	 */
	private MarkerColorImageView  getCurrentSelectedColorView(){
	    
	    if( mColor == mColor01.getColor() )
	        return  mColor01;
	    else if( mColor == mColor02.getColor() )
	        return  mColor02;
	    else if( mColor == mColor03.getColor() )
	        return  mColor03;
	    else if( mColor == mColor04.getColor() )
	        return  mColor04;
	    else if( mColor == mColor05.getColor() )
	        return  mColor05;
	    else if( mColor == mColor06.getColor() )
	        return  mColor06;
	    else if( mColor == mColor07.getColor() )
	        return  mColor07;
	    else if( mColor == mColor08.getColor() )
	        return  mColor08;
	    else if( mColor == mColor09.getColor() )
	        return  mColor09;
	    else if( mColor == mColor10.getColor() )
            return  mColor10;
	    else if( mColor == mColor11.getColor() )
            return  mColor11;
	    else if( mColor == mColor12.getColor() )
            return  mColor12;
	    else
	        return null;
	}
	
	
	
}
