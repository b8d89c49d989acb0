/*
 * Draws two strings side by side instead of the TextView's own text, the first at 14 sp and the
 * second at 11 sp. setTextPageInfo stores the pair and invalidates only when one of them changed.
 * draw() measures both widths into fields and sizes the background from them, then onDraw places
 * the text from the same fields, so onDraw depends on draw() running first. The layout's paint
 * size is reset before each measurement and each drawText, so it is left at whichever size was set
 * last.
 */
package com.privenex.common.control.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.privenex.common.util.Utils;

public class PageInfoTextView extends TextView {
	
 	private CharSequence mTextFirst;
 	private CharSequence mTextSecond;
 	
 	/**
 	 * Pixel widths refilled by initTextWidth on every draw; mSpace is nonzero only when the second
 	 * string is non-empty.
 	 */
 	private int mFirstTextWidth;
 	private int mSecondtextWidth;
 	private int mSpace;
 	private final int TEXT_SPACE = 0;
 	
 	private final int TEXT_SECOND_SIZE_SP_1 = 14;
 	private final int TEXT_SECOND_SIZE_SP_2 = 11;
 	
 	private int mTextSpace = Utils.dipToPixel(getContext(), 0);
 	
	public PageInfoTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public PageInfoTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public PageInfoTextView(Context context){
		super(context);
	}

	/**
	 * A string is replaced when it differs ignoring case, and a null argument clears a stored
	 * value; a change in letter case alone is ignored and does not redraw.
	 */
	public void setTextPageInfo (String first, String second) {
		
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
	
	/**
	 * super.draw is not called, so this pass draws only the background and onDraw.
	 */
	@Override
    public void draw(final Canvas canvas) {
		canvas.save();
		
		initTextWidth();
		
		final Drawable background = getBackground();
 		if (background != null) {
 			// Background width is the text width plus horizontal padding, at least getMinWidth();
 			// e.g. 60 + 0 + 30 with padding 10 on each side gives 110.
 			int nBackGroundWidth = mFirstTextWidth + mSpace + mSecondtextWidth;
 			nBackGroundWidth += getPaddingLeft() + getPaddingRight();
 			
 			if(nBackGroundWidth < getMinWidth()) {
 				nBackGroundWidth = getMinWidth();
 			}
 			
 			int x = getLeft();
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
	
		final int nBoxHeight = getHeight() - (getExtendedPaddingTop() + getExtendedPaddingBottom());
		final int textHeight = getLayout().getHeight();
		// Centers the layout's height in the padded box; e.g. box 40 and text 20 give an offset of
		// 10.
		int voffset = (nBoxHeight - textHeight) >> 1;

		canvas.translate(0, getExtendedPaddingTop() + voffset);
		int Textwidth = mFirstTextWidth + mSpace + mSecondtextWidth;
		// Clearing the lowest bit makes the width even, e.g. 91 becomes 90.
		Textwidth &= ~0x01;
		
		
		int nBackGroundWidth = mFirstTextWidth + mSpace + mSecondtextWidth;
		nBackGroundWidth += getPaddingLeft() + getPaddingRight();
		if(nBackGroundWidth < getMinWidth()) {
			nBackGroundWidth = getMinWidth();
		}
		
		// Centers the text within the background that starts at getLeft(); e.g. left 0, background
		// 110 and text 90 give (110 - 90) / 2 = 10.
		final int startPos = (getLeft() + nBackGroundWidth + getLeft() - Textwidth) >> 1 ;
		
		if (mTextFirst != null && mTextFirst.length() > 0)
		{			
			getLayout().getPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SECOND_SIZE_SP_1, getResources().getDisplayMetrics()));
		
			canvas.drawText(mTextFirst, 0, mTextFirst.length(), startPos , lbaseline, getLayout().getPaint());
		}
		
		if (mTextSecond != null && mTextSecond.length() > 0) 
		{			
			getLayout().getPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SECOND_SIZE_SP_2, getResources().getDisplayMetrics()));
		
			// The second string starts after the first string's width plus the gap.
			canvas.drawText(mTextSecond, 0, mTextSecond.length(), startPos + mFirstTextWidth + mSpace, lbaseline, getLayout().getPaint());
		}
		
    }
	
	/**
	 * Each string is measured at the same size it is drawn with, so the widths match what onDraw
	 * prints.
	 */
	private void initTextWidth() {
		mFirstTextWidth = 0;
		mSecondtextWidth = 0;
		mSpace = 0;
		if (mTextFirst != null && mTextFirst.length() > 0)
		{				
			getLayout().getPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SECOND_SIZE_SP_1, getResources().getDisplayMetrics()));
			
			mFirstTextWidth = (int)getLayout().getPaint().measureText(mTextFirst, 0, mTextFirst.length());
		}
		
		if(mTextSecond != null && mTextSecond.length() > 0){			
			getLayout().getPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SECOND_SIZE_SP_2, getResources().getDisplayMetrics()));
			
			mSpace = mTextSpace;
			mSecondtextWidth = (int)getLayout().getPaint().measureText(mTextSecond, 0, mTextSecond.length());
		}	
	}
}
