/*
 * Draws a blinking caret for an editor view by painting the caret area of the view's private
 * bitmap with inverted colours. A message-based timer fires every 600 ms and runs DrawCaretTask,
 * which flips the visible phase and notifies the gesture callback. DrawCaret is called with a
 * canvas; it first syncs the timer with the engine's caret flag through CaretOnOff, then paints
 * only in the visible phase. Upright text uses a plain rectangular copy; italic text uses a
 * slanted mesh. CaretTaskfinalize must be the last call, since it nulls the fields the other
 * methods use.
 */
package com.privenex.office.baseframe.gestureproc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

class CaretTask implements E.EV_EDIT_CURSOR_MODE
{
	String					LOG_CAT = "CaretTask";
	
	/*---------------------------------------------------------------------------
	 * declarations and initializations...
     *---------------------------------------------------------------------------
     */
	protected MessageTimer			mCaretTimer;
	/**
	 * Paint whose colour matrix inverts the pixels it draws; see the constructor.
	 */
	protected Paint					mPaint;
    protected EvInterface			mEvInterface;
    protected EvGestureCallback		mCallbackListener;
    
    /**
     * Blink phase toggled by DrawCaretTask; the caret is painted only while this is true, so
     * successive ticks alternate between shown and hidden.
     */
    protected boolean				mbCursor = false;
    
    /**
     * When false, DrawCaret paints nothing, while the timer keeps running and toggling the phase.
     */
    protected boolean				mbManualOnOff = true;
	/*---------------------------------------------------------------------------
	 * constructor/organize
     *---------------------------------------------------------------------------
     */
	CaretTask(EvGestureCallback listener) 
	{
		super();
		
		//create timer
      	mCaretTimer		    = new MessageTimer();
      	mEvInterface		= null;
      	mCallbackListener	= null;
      	mCallbackListener	= listener;
      	
		/*-----inverse color------*/
		mPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);
	    // Each RGB channel becomes 255 minus itself and alpha is kept, so a white pixel (255) is
	    // drawn black (0).
	    ColorMatrix colorMatrix = new ColorMatrix(
	        new float[] {
	            -1.00f, 0.00f, 0.00f, 0.00f, 255.00f,
	            0.00f, -1.00f, 0.00f, 0.00f, 255.00f,
	            0.00f, 0.00f, -1.00f, 0.00f, 255.00f,
	            0.00f, 0.00f, 0.00f, 1.00f, 0.00f
	        }
	    );
	    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
	    mPaint.setColorFilter(colorMatrixColorFilter);
	    
	    mEvInterface = EvInterface.getInterface();
	    
	    // Starts the blink timer at once if the engine already reports a visible caret.
	    CaretOnOff(mEvInterface.IGetCaretInfo_Editor());	// cursor task on
	}
	  
	protected void TimerOn()
	{
      	// The first tick comes after 600 ms and then every 600 ms, so one full on/off blink cycle
      	// takes 1.2 s.
      	mCaretTimer.schedule( new DrawCaretTask(), 200 * 3, 200 * 3 );
	}

	protected void TimerOff()
	{
		mCaretTimer.cancel();
	}
	
	boolean getManualOnOff()
	{
		return mbManualOnOff;
	}
	
	void setManualOnOff(boolean bOnOff)
	{
		mbManualOnOff = bOnOff;
	}
	
	/**
	 * Keeps the timer in step with the engine flag and returns whether a caret should be shown: a
	 * stopped timer starts when bCaret is 1, a running one stops when bCaret is not 1, and the
	 * result is true only when bCaret is 1.
	 */
	boolean CaretOnOff(EV.CARET_INFO caretInfo)
	{	
		if (mCaretTimer.isRunning() == false)
        {
	    	if(caretInfo.bCaret == 1)
	    	{
	    		TimerOn();
	    		return true;
	   		}
        }
		else
		{
			if(caretInfo.bCaret == 1)
	    	{
	    		return true;
	   		}
			TimerOff();
		}
		return false;
	}
	
	public void CaretTaskfinalize() 
	{
		// Cancelling first removes any pending tick, so no DrawCaretTask runs after the fields
		// below are cleared.
		mCaretTimer.cancel();		
		mCaretTimer = null;
		mEvInterface = null;
		mCallbackListener = null;
	}

	public void DrawCaret(Canvas canvas, final EvBaseView ebv)
	{
  	  	EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
  	  	
  	  	// Polls the engine on each paint, so a caret that was hidden since the last paint also
  	  	// stops the timer here.
  	  	if ( CaretOnOff(caretInfo) == false )
  	  		return;
  	  	
  	  	if(mbCursor == false || mbManualOnOff==false)
  	  		return;
  	  	
		try
		{
	    	// 커서 영역을 반전 색상으로 그린다
	    	if ( mEvInterface.IIsItalicAttr() == 0 )
	    	{
		    	Rect 	rtDest 	= null;
		    	Bitmap 	bitmap 	= null;
		    	Bitmap	crop	= null;
		    	
		    	// The view's bitmap is read under its lock so it cannot be swapped or changed
		    	// while being copied.
		    	synchronized(ebv.mSyncObject)
				{
		    	    bitmap = ebv.getPrivateBitmap(); 
		    	    if(bitmap != null)
		    	    {
		    	    	rtDest = new Rect(0, 0, bitmap.getWidth()-1, bitmap.getHeight()-1);
		    	    	
		    	        // Clips the caret rectangle to the bitmap; intersect also replaces rtDest
		    	        // with the overlap, so only the visible part is copied.
		    	        if (rtDest.intersect(caretInfo.nX,
		                               caretInfo.nY,
		                               caretInfo.nX+caretInfo.nWidth,
		                               caretInfo.nY+caretInfo.nHeight) && 
		    	        	rtDest.width()>0 && rtDest.height()>0
		    	        	)
		            {
		    	        	boolean bReused = false;
			                
			                try 
			                {
			                	crop = Bitmap.createBitmap( bitmap, rtDest.left, rtDest.top, rtDest.width(), rtDest.height() );
			                	// createBitmap may return the source bitmap itself when the region
			                	// covers all of it; recycling it then would destroy the view's
			                	// bitmap, hence the flag.
			                	if ( crop == bitmap )
			                		bReused = true;
			                }
			                catch ( OutOfMemoryError e )
			                {
			                }
			                try 
			                {
			                	if ( crop != null )
			                	{
				                	// Drawing the copy back at the same spot through the inverting
				                	// paint makes the caret show as a reversed-colour block.
				                	canvas.drawBitmap( crop, rtDest.left, rtDest.top, mPaint );
				                	if ( bReused == false )
				                		crop.recycle();
			                	}
			                }
			                catch ( OutOfMemoryError e )
			                {
			                }
			                
		            }
		    	    }
				}    	
	    	}
	    	else
	    	{
	    		// Italic시는 Mesh로 그려준다
				float[] verts = new float[8];	// 4 = 4 * 2
				verts[0] = verts[1] = verts[2] = verts[3] = 0;
				verts[4] = verts[5] = verts[6] = verts[7] = 0;
		    	
		    	Rect 	rtDest 	= null;
		    	Bitmap 	bitmap  = null;
		    	Bitmap	crop	= null;
		    	
				// The top edge is shifted right by nHeight / tan(75°), e.g. a 20 px tall caret
				// gives about 5.36 px, so the quad leans like italic glyphs; vertex order is
				// top-left, top-right, bottom-left, bottom-right.
				verts[0] = (float)(caretInfo.nX
						+ caretInfo.nHeight/ Math.tan(Math.toRadians(75.0)));
				verts[2] = verts[0] + caretInfo.nWidth;
				verts[4] = caretInfo.nX;
				verts[6] = caretInfo.nX+caretInfo.nWidth;
				verts[1] = verts[3] = caretInfo.nY;
				verts[5] = verts[7] = caretInfo.nY+caretInfo.nHeight;
				
				synchronized(ebv.mSyncObject)
				{
		    	    bitmap = ebv.getPrivateBitmap(); 
		    	    if(bitmap != null)
		    	    {
		    	    	rtDest = new Rect(0, 0, bitmap.getWidth()-1, bitmap.getHeight()-1);
		    	    	
		    	        // The width used for clipping is that slant offset plus nWidth, so the
		    	        // copied area covers the whole leaning quad.
		    	        if (rtDest.intersect(caretInfo.nX,
		                               caretInfo.nY,
		                               caretInfo.nX + (int)(verts[2] - verts[4]),
		                               caretInfo.nY + caretInfo.nHeight) && 
		    	        	rtDest.width()>0 && rtDest.height()>0
		    	        	)
		            {	    
		                boolean bReused = false;
		                
		                try 
		                {
		                	crop = Bitmap.createBitmap( bitmap, rtDest.left, rtDest.top, rtDest.width(), rtDest.height() );
		                	if ( crop == bitmap )
		                		bReused = true;
		                	if ( crop != null )
		                	{
			                	// A 1x1 mesh maps the crop's four corners onto the four slanted
			                	// vertices.
			                	canvas.drawBitmapMesh(crop, 1, 1, verts, 0, null, 0, mPaint);
			                	if ( bReused == false )
			                		crop.recycle();
		                	}
		                }
		                catch ( OutOfMemoryError e )
		                {
		                }
		            }
		    	    }
				}
	    	}
		}
		catch(IllegalArgumentException e)
		{
			// Logged and swallowed so that a failed caret paint does not stop the rest of the
			// view's drawing.
			CMLog.d(LOG_CAT, "IllegalArgumentException : No caret within the content area");
		}
		catch(Exception e)
		{
			CMLog.d(LOG_CAT, "Exception : " + e.getMessage());
		}
	}

	/*---------------------------------------------------------------------------
	 * timer for caret blinking
     *---------------------------------------------------------------------------
     */
	class MessageTimer
	{
	    private final int	TIMER_EXPIRED	= 0;
	    protected long mPeriod = 0;

	    DrawCaretTask	mTimerTask;
		/**
		 * Created without a Looper argument, so this handler uses the constructing thread's looper
		 * and ticks run on that thread.
		 */
		protected final Handler	messageHandler = new Handler() 
		{
	    	@Override
	        public void handleMessage(Message msg) 
	    	{
	            switch(msg.what) 
	            {
		            case TIMER_EXPIRED:
		            {
		            	// Drops any duplicate pending tick so that only one repeating chain exists
		            	// at a time.
		            	removeMessages( TIMER_EXPIRED );
		            	if (mTimerTask != null)
			            	mTimerTask.run();
		            	// Reposts itself after each tick; the chain ends only when cancel removes
		            	// the pending message.
		            	messageHandler.sendEmptyMessageDelayed(TIMER_EXPIRED, mPeriod);	// repeat !!!
		            	break;
		           	}
	            }
	        }
	    };
	    
	    MessageTimer()
	    {
	    	mPeriod = 0;
	    }
	    
		void schedule(DrawCaretTask task, long delay, long period)
		{
			mTimerTask	= task;
			mPeriod		= period;
	
			messageHandler.removeMessages( TIMER_EXPIRED );
			messageHandler.sendEmptyMessageDelayed(TIMER_EXPIRED, delay);
		}
		
		boolean isRunning()
		{
	    	// "Running" means a tick message is pending in the queue.
	    	return messageHandler.hasMessages( TIMER_EXPIRED );
		}
		
		void cancel()
		{
			messageHandler.removeMessages( TIMER_EXPIRED );
			mTimerTask	= null;
		}
	};
	
	class DrawCaretTask 
	{
		public void run() 
		{
			EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
			if( mCallbackListener != null && caretInfo.bCaret ==1)
			{
				// Alternates the visible phase on each tick while the engine reports a caret, then
				// passes the fixed code 59 to the callback.
				mbCursor = (mbCursor)?false:true; 
				mCallbackListener.ActivityMsgProc(59, 0, 0, 0, 0, null);
			}
		}
	}
}
