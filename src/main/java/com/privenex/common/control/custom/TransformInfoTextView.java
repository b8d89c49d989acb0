/*
 * Draws two strings side by side, centered between the view's left and right edges, using the
 * layout's paint at its current size for both. setTextTransform stores them and redraws only on a
 * change that is not just letter case. draw() measures the widths into fields and draws a
 * background sized to the text plus padding and centered the same way. onDraw then uses those
 * fields to place the text.
 */
package com.privenex.common.control.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privenex.common.util.Utils;

public class TransformInfoTextView extends TextView {

 	private CharSequence mTextFirst;
 	private CharSequence mTextSecond;
 	
 	private int mFirstTextWidth;
 	private int mSecondtextWidth;
 	private int mSpace;
 	private final int TEXT_SPACE = 11;
 	/**
 	 * Gap of 11 dp in pixels, placed between the strings only when the second one is non-empty.
 	 */
 	private int mTextSpace = Utils.dipToPixel(getContext(), TEXT_SPACE);
 	
	public TransformInfoTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public TransformInfoTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public TransformInfoTextView(Context context){
		super(context);
	}

	/**
	 * A string is replaced when it differs ignoring case, and a null argument clears a stored
	 * value; changes in letter case alone do not redraw.
	 */
	public void setTextTransform (String first, String second) {
		
		boolean isUpdate = false;
		
		if(!((mTextFirst == null) && (first == null))) {
			if(mTextFirst == null || !mTextFirst.toString().equalsIgnoreCase(first)) {
				mTextFirst = first;
				isUpdate = true;
			}
		}
		
		if(!((mTextSecond == null) && (second == null))) {
			if(mTextSecond == null || !mTextSecond.toString().equalsIgnoreCase(second)) {
				mTextSecond = second;
				isUpdate = true;
			}
		}
		
		if( isUpdate ) {
			invalidate();
		}
	}
	
	@Override
    public void draw(final Canvas canvas) {
		canvas.save();
		
		initTextWidth();
		
		final Drawable background = getBackground();
 		if (background != null) {
 			int nBackGroundWidth = mFirstTextWidth + mSpace + mSecondtextWidth;
 			nBackGroundWidth += getPaddingLeft() + getPaddingRight();
 			
 			// Centers the background on the midpoint of getLeft and getRight; e.g. left 0, right
 			// 200 and width 110 give x = 45.
 			int x = (getRight() + getLeft() - nBackGroundWidth) >> 1 ;
 			background.setBounds(x, 0, x + nBackGroundWidth, getBottom() - getTop() );
			background.draw(canvas);
		}
 		onDraw(canvas);
 		canvas.restore();
    }
    
	
	@Override
    protected void onDraw(final Canvas canvas) {
		
		final int lbottom = getLayout().getLineTop(1);
		final int lbaseline = lbottom - getLayout().getLineDescent(1);
	
		final int nBoxHeight = getHeight() - ( getExtendedPaddingTop() + getExtendedPaddingBottom() );
		final int textHeight = getLayout().getHeight();
		int voffset = (nBoxHeight - textHeight) >> 1;

		canvas.translate(0, getExtendedPaddingTop() + voffset);
		int Textwidth = mFirstTextWidth + mSpace + mSecondtextWidth;
		// Making the width even before centering gives, for left 0, right 200 and text 91, a width
		// of 90 and a start of 55.
		Textwidth &= ~0x01;
		
		final int startPos = (getRight() + getLeft() - Textwidth) >> 1 ;
		
		if ( mTextFirst != null && mTextFirst.length() > 0)
		{			
			canvas.drawText(mTextFirst, 0, mTextFirst.length(), startPos , lbaseline, getLayout().getPaint());
		}
		
		if ( mTextSecond != null && mTextSecond.length() > 0 ) 
		{			
			// The second string starts after the first string's width plus the gap.
			canvas.drawText(mTextSecond, 0, mTextSecond.length(), startPos + mFirstTextWidth + mSpace, lbaseline, getLayout().getPaint());
		}
		
    }
	
	/**
	 * Widths are measured with the paint at whatever size it currently has, the same paint onDraw
	 * uses.
	 */
	private void initTextWidth() {
		mFirstTextWidth = 0;
		mSecondtextWidth = 0;
		mSpace = 0;
		if ( mTextFirst != null && mTextFirst.length() > 0) {			
			mFirstTextWidth = (int)getLayout().getPaint().measureText(mTextFirst,0,mTextFirst.length());
		}
		
		if ( mTextSecond != null && mTextSecond.length() > 0 ) {			
			mSpace = mTextSpace;
			mSecondtextWidth = (int)getLayout().getPaint().measureText(mTextSecond,0,mTextSecond.length());
		}	
	}
}
