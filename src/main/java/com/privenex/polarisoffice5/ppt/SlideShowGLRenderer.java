package com.privenex.polarisoffice5.ppt;

import android.opengl.GLSurfaceView;

import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the slide show's effect surface. A page move with a transition is handed to the
 * engine on the GL thread, where the engine draws the effect's frames; the engine reports the
 * effect's end through OnPptSlideShowEffectEnd.
 */
public class SlideShowGLRenderer implements GLSurfaceView.Renderer
{
	public interface SlideShowGLRendererListener
	{
		/** The GL surface works, so effects can be played; called on the GL thread. */
		void onSurfaceCreated();
	}

	private EvInterface mEvInterface = null;
	private SlideShowGLRendererListener mListener = null;

	/** Play type waiting for the next frame (1 previous, 2 next, 5 page), 0 for none. */
	private int mPlayType = 0;
	private int mPlayPage = 0;
	private boolean mbGlsync = false;

	public void setEvInterface(EvInterface evInterface)
	{
		mEvInterface = evInterface;
	}

	public void setSlideShowGLRendererListener(SlideShowGLRendererListener listener)
	{
		mListener = listener;
	}

	/**
	 * Plays the move on the next frame; page counts only for type 5.
	 */
	public synchronized void onPlaySlideShow(int type, int page)
	{
		mPlayType = type;
		mPlayPage = page;
	}

	/**
	 * Asks for the engine's GL state to be synchronised on the next frame.
	 */
	public synchronized void setGlsync(boolean bSync)
	{
		mbGlsync = bSync;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if(mListener != null)
			mListener.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		int type;
		int page;
		boolean bSync;
		synchronized(this)
		{
			type = mPlayType;
			page = mPlayPage;
			bSync = mbGlsync;
			mPlayType = 0;
			mbGlsync = false;
		}

		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		if(mEvInterface == null)
			return;
		if(bSync)
			mEvInterface.ISetPPTSlideGLSync();

		if(type == 5)
			mEvInterface.ISlideShowPlay(5, page, -1);
		else if(type != 0)
			mEvInterface.ISlideShowPlay(type);
	}
}
