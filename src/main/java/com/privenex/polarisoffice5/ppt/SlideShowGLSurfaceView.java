package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.privenex.office.evengine.EvInterface;

/**
 * The slide show's surface for transitions and animations, drawn by SlideShowGLRenderer when
 * asked (requestRender).
 */
public class SlideShowGLSurfaceView extends GLSurfaceView
{
	/**
	 * Reports the surface like SlideShowSurfaceView does.
	 */
	public interface SlideShowGLSurfaceViewListener extends SlideShowSurfaceView.SlideShowSurfaceViewListener
	{
	}

	public SlideShowGLRenderer myRenderer;
	private SlideShowGLSurfaceViewListener mListener = null;

	public SlideShowGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		myRenderer = new SlideShowGLRenderer();
		setRenderer(myRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setEvInterface(EvInterface evInterface)
	{
		myRenderer.setEvInterface(evInterface);
	}

	public void setSlideShowSurfaceViewListener(SlideShowGLSurfaceViewListener listener)
	{
		mListener = listener;
	}

	/**
	 * Shows the engine's last drawing on this surface.
	 */
	public void drawAllContents()
	{
		requestRender();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.surfaceChanged(holder, format, width, height);
		if(mListener != null)
			mListener.onSurfaceChanged(width, height);
	}
}
