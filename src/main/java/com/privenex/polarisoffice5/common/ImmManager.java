/*
 * Shows and hides the soft keyboard for whichever view has focus, either in a dialog when one was
 * given or else in the activity. The instance methods share one Handler and one Runnable, and the
 * Runnable calls showForcedIme. onResume and showDelayedIme post it after DELAY_TIME. onPause
 * cancels it and then hides the keyboard, so the owner should forward its lifecycle calls. The
 * static pair does the same one time for any activity without keeping state.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.define.CMModelDefine;

public class ImmManager
{
	/**
	 * Delay in milliseconds, as used by postDelayed, before the keyboard is shown. It gives the
	 * focused view time to settle.
	 */
	private final static int DELAY_TIME = 300;

	private Activity mActivity;
	private InputMethodManager mInputMethodManager;
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;
	private AlertDialog mDiaglog;
	/**
	 * Set to SHOW_FORCED in init; showForcedIme() uses it, and the overload takes its own flag
	 * instead.
	 */
	private int mInputFlag;
	
	
	public static void showDisposableIme(final Activity a_activity)
	{
		final Activity activity = a_activity;

		Runnable delayHandleTask = new Runnable()
		{
			@Override
			public void run()
			{
				View view = activity.getCurrentFocus();
				if(view != null)
				{
					((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT );
				}
			}
		};
		
		// The Handler is created on the calling thread, so this must run on a thread with a
		// Looper, normally the UI thread.
		new Handler().postDelayed(delayHandleTask, DELAY_TIME);
	}
	
	public static void hideDisposableIme(Activity a_activity)
	{
		View view = a_activity.getCurrentFocus();
		if(view != null && view.getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager)a_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0 );
		}
	}
	
	public ImmManager(Activity a_activity)
	{
		mActivity = a_activity;
		
		init();
	}
	
	public ImmManager(Activity a_activity, AlertDialog a_dialog)
	{
		mActivity = a_activity;
		mDiaglog = a_dialog;
		
		init();
	}
	
	/**
	 * Both constructors call this after storing the activity, because getSystemService needs
	 * mActivity set.
	 */
	private void init()
	{
		mDelayHandler = new Handler();
		mDelayHandleTask = new Runnable()
		{
			@Override
			public void run()
			{
				showForcedIme();
			}
		};
		mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputFlag = InputMethodManager.SHOW_FORCED;
	}
	
	public void onPause()
	{
		// Cancelling first stops a still-pending delayed show from reopening the keyboard after
		// the hide below.
		removeKeyboardCallback();
		hideForcedIme();
		
	}
	
	public void onResume()
	{
		// The keyboard reappears on resume only when the model flag allows it.
		if(CMModelDefine.B.SHOW_RESUME_KEYPAD())
		{
			mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
		}		
	}
	
	public void showForcedIme()
	{
		View view = null;
		
		if (mDiaglog == null)
		{
			view = mActivity.getCurrentFocus();
		}
		else
		{
			view = mDiaglog.getCurrentFocus();
		}
		
		if (view != null)
		{
			mInputMethodManager.showSoftInput(view, mInputFlag);
		}
	}
	public void showForcedIme(int InputFlag)
	{
		View view = null;
		
		if (mDiaglog == null)
		{
			view = mActivity.getCurrentFocus();
		}
		else
		{
			view = mDiaglog.getCurrentFocus();
		}
		
		if (view != null)
		{
			mInputMethodManager.showSoftInput(view, InputFlag);
		}
	}

	
	public void showDelayedIme()
	{
		mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
	}
	
	public void removeKeyboardCallback()
	{
		if(mDelayHandler.hasMessages(0))
		{
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		}
	}
	
	public void hideForcedIme()
	{
		View view = null;
		
		if (mDiaglog == null)
		{
			view = mActivity.getCurrentFocus();
		}
		else
		{
			view = mDiaglog.getCurrentFocus();
		}
		
		// Hiding needs a window token, so a focused view that is not yet attached is skipped.
		if (view != null && view.getWindowToken() != null)
		{
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0 );
		}
	}
}
