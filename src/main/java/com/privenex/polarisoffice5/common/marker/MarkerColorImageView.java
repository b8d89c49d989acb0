/*
 * Draws one palette swatch as either a solid color square with a thin border or a scaled bitmap.
 * An outline goes on top when idle, and a pressed overlay when the swatch is selected or touched.
 * One of the two initResource variants must run before the first draw, since onDraw uses the
 * nine-patches they load. Touch events and setSelected only change state and request a redraw;
 * onDraw reads that state.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.docmaster.R;

public class MarkerColorImageView extends ImageView {

	/**
	 * mPaint and mIcon exclude each other: the color variant sets mPaint and clears mIcon, the
	 * bitmap variant does the reverse, so onDraw draws at most one of them.
	 */
	private Paint mPaint = null;
	private BitmapDrawable mIcon = null;
	/**
	 * Selection key read by the palette; the bitmap variant leaves it untouched, so it stays 0
	 * unless setColor ran.
	 */
	private int mColor = 0;
	/**
	 * True while a finger is down inside the view; onDraw gives it the same overlay as selection.
	 */
	private boolean mbPress = false;
	private NinePatchDrawable mForegroundNinePatch = null;
	private NinePatchDrawable mOutLine = null;
	private Paint mBorderPaint = null;
	
	private int mBorderThick = 0;
	
	public static final int UPDATE_STATE = 1;
	
	public MarkerColorImageView(Context context) 
	{
		super(context);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initResource(int color)
	{
		mForegroundNinePatch = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_pressed);
		mOutLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_outline);
		// 0.5 dp truncated to whole pixels: at density 2.0 that is 1 px, while at density 1.0 it
		// is 0, which means no inset and a hairline stroke.
		mBorderThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0.5, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mColor = color;
		
		mIcon = null;
	}
	
	public void initResource(BitmapDrawable bitmap)
	{
		mIcon = bitmap;
		mForegroundNinePatch = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_pressed);
		mOutLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_outline);
		mBorderThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0.5, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		mPaint = null;
	}
	
	public void setColor(int color)
	{
		mColor = color;
	}
		
	public int getColor()
	{
		return mColor;
	}
	
	/**
	 * The redraw goes through the handler as a queued message, so it happens on the handler's
	 * looper after this call returns.
	 */
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		mHandler.sendEmptyMessage(UPDATE_STATE);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
	    // Only mbPress changes here; super still gets every event, so the framework's click
	    // handling is kept.
	    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mbPress = true;
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mbPress = false;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving outside the bounds drops the pressed look, for example a finger at x = -3;
            // moving back inside does not restore it.
            Rect viewRect = new Rect(0, 0, getWidth(), getHeight());

            if (!viewRect.contains((int) event.getX(), (int) event.getY())) {
                mbPress = false;
                invalidate();
                break;
            }
        }
        return super.onTouchEvent(event);
    }
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The fill is inset by the border width. Example: a 40x40 view with a 1 px border fills 1
		// to 39 on each axis, and the border rectangle spans 0 to 39.
		Rect fillRect = new Rect(mBorderThick, mBorderThick, getWidth()-mBorderThick, getHeight()-mBorderThick);
				
		if(mIcon != null && mPaint == null)
		{	
			canvas.drawBitmap(mIcon.getBitmap(), null, fillRect, null);
		}
		
		if(mPaint != null && mIcon == null)
		{
			canvas.drawRect(fillRect, mPaint);
			canvas.drawRect(0, 0, getWidth()-mBorderThick, getHeight()-mBorderThick, mBorderPaint);
		}
		
		// The overlay is drawn last so it covers the fill; the pressed overlay replaces the
		// outline rather than being added to it.
		if (isSelected() == false && mbPress == false)
		{
			mOutLine.setBounds(0, 0, getWidth(), getHeight());
			mOutLine.draw(canvas);
		}
		else
		{
			mForegroundNinePatch.setBounds(0, 0, getWidth(), getHeight());
			mForegroundNinePatch.draw(canvas);
		}
	}
		
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == UPDATE_STATE)
			{
				invalidate();
			}
		}		
	};
	
	
	/**
	 * Drops every pending message and callback on this view's handler, including queued
	 * UPDATE_STATE redraws.
	 */
	public void removeAllMessage() {
	    
	    if( mHandler != null )
	        mHandler.removeCallbacksAndMessages(null);
	}
	
}
