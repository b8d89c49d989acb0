package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.office.evengine.EvInterface;

/**
 * The slide show's drawing surface without effects. The engine draws each slide into the bitmap
 * it gets from getBitmap; drawAllContents then copies that bitmap onto the surface, on the UI
 * thread. A new surface size goes to the engine first, then to the listener.
 */
public class SlideShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Reports the surface of the view; the show starts and follows its size from here.
	 */
	public interface SlideShowSurfaceViewListener
	{
		void onSurfaceChanged(int width, int height);
	}

	private static final int MSG_DRAW = 1;

	private EvInterface mEvInterface = null;
	private SlideShowSurfaceViewListener mListener = null;
	private Bitmap mBitmap = null;
	private final Object mBitmapLock = new Object();

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_DRAW)
				drawSurface();
		}
	};

	public SlideShowSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setEvInterface(EvInterface evInterface)
	{
		mEvInterface = evInterface;
	}

	public void setSlideShowSurfaceViewListener(SlideShowSurfaceViewListener listener)
	{
		mListener = listener;
	}

	/**
	 * The bitmap the engine draws the slide into, made again when the size changes.
	 */
	public Bitmap getBitmap(int width, int height)
	{
		synchronized(mBitmapLock)
		{
			if(mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != width || mBitmap.getHeight() != height)
				mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			return mBitmap;
		}
	}

	/**
	 * Shows the engine's last drawing; may be called from any thread.
	 */
	public void drawAllContents()
	{
		mHandler.removeMessages(MSG_DRAW);
		mHandler.sendEmptyMessage(MSG_DRAW);
	}

	public void removeAllMessage()
	{
		mHandler.removeCallbacksAndMessages(null);
	}

	private void drawSurface()
	{
		SurfaceHolder holder = getHolder();
		// No canvas while the surface is not there; the next surfaceChanged draws again.
		Canvas canvas = holder.lockCanvas();
		if(canvas == null)
			return;

		try
		{
			canvas.drawColor(Color.BLACK);
			synchronized(mBitmapLock)
			{
				if(mBitmap != null && !mBitmap.isRecycled())
					canvas.drawBitmap(mBitmap, 0, 0, null);
			}
		}
		finally
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// the engine lays the slide out for the surface's size and the screen's orientation
		if(mEvInterface != null)
			mEvInterface.IChangeScreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0, width, height);
		if(mListener != null)
			mListener.onSurfaceChanged(width, height);
		drawAllContents();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		mHandler.removeMessages(MSG_DRAW);
	}
}
