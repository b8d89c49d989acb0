/*
 * Builds, on first use, a panel docked at the bottom of the activity's content frame. It holds a
 * header with a close button, the picked word, and a button that sends the word to the dictionary
 * app as a search intent. Construction tries to bind the first service the dictionary package
 * declares. The ServiceConnection callbacks set and clear the shared load-complete flag in
 * CMModelDefine, and stopDictionaryService clears it as well. setSearchKeyword creates the panel
 * lazily, and onLocaleChange drops it so the next show rebuilds it. Its height is recomputed from
 * the screen height and the action bar height.
 */
package com.privenex.polarisoffice5.panel;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;

/**
 * Dictionary panel over the lower part of a document screen. It shows the word that was picked
 * and hands it to the installed dictionary app (the dictionary service package that
 * CMModelDefine.Diotek looks for). While the app's service is bound, the screens offer the
 * dictionary in their search menu (Diotek.isLoadComplete()).
 *
 * Stand-in: the dictionary app's own lookup protocol is not available here, so the panel shows the
 * word and opens the app to look it up (ACTION_SEARCH with the word as the query).
 */
public class DictionaryPanelMain {

	/**
	 * The package that both the service binding and the search intent target.
	 */
	public static final String	DICTIONARY_PACKAGE	= "com.diotek.diodict3.service";

	/**
	 * The constructor casts its Context, so this class needs an Activity.
	 */
	private Activity		mActivity			= null;
	private LinearLayout	mPanel				= null;
	private TextView		mKeywordView		= null;
	private String			mKeyword			= null;
	private int				mActionbarHeight	= 0;
	/**
	 * True only after bindService returned true; it prevents binding twice and unbinding a
	 * connection that was never made.
	 */
	private boolean			mbBound				= false;
	/**
	 * onConfigurationChanged posts resizes here; removeAllMessage clears them.
	 */
	private final Handler	mHandler			= new Handler();

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Only the flag changes; the binder itself is not kept.
			CMModelDefine.Diotek.setLoadComplete(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			CMModelDefine.Diotek.setLoadComplete(false);
		}
	};

	public DictionaryPanelMain(Context context) {
		mActivity = (Activity)context;
		startService(mActivity);
	}

	public int dipToPx(float dp) {
		// Rounds to the nearest pixel: (int)(3 * 1.5 + 0.5) = 5, so 4.5 rounds up.
		return (int)(dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Binds the dictionary app's service; the search menu offers the dictionary once it is bound. */
	public void startService(Activity activity) {
		if (mbBound)
			return;
		try {
			// GET_SERVICES fills info.services; a package that is not installed throws
			// NameNotFoundException, which is caught below.
			PackageInfo info = activity.getPackageManager().getPackageInfo(DICTIONARY_PACKAGE, PackageManager.GET_SERVICES);
			if (info.services == null || info.services.length == 0)
				return;
			Intent intent = new Intent();
			// Targets the first declared service by its explicit class name.
			intent.setClassName(DICTIONARY_PACKAGE, info.services[0].name);
			// Binds through the application context, so the binding belongs to the application
			// rather than to the activity; the result of bindService is kept.
			mbBound = activity.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (PackageManager.NameNotFoundException e) {
			mbBound = false;
		}
	}

	public void stopDictionaryService() {
		if (mbBound) {
			// Unbinds through the same application context that bound it.
			mActivity.getApplicationContext().unbindService(mConnection);
			mbBound = false;
		}
		// Cleared even when never bound, so the search menu stops offering the dictionary in
		// either case.
		CMModelDefine.Diotek.setLoadComplete(false);
	}

	public void setActionbarHeight(int height) {
		mActionbarHeight = height;
		// Resizes only a panel that already exists; createPanel applies the stored action bar
		// height when it builds one.
		if (mPanel != null)
			setPanelDefaultSize();
	}

	/** The panel covers the screen below the action bar's height, down to its lower half. */
	public void setPanelDefaultSize() {
		if (mPanel == null)
			return;
		int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mPanel.getLayoutParams();
		// Half the screen, but at least 120 dp; e.g. 1920 px at density 3 gives max(960, 360) =
		// 960.
		lp.height = Math.max(screenHeight / 2, dipToPx(120));
		lp.topMargin = 0;
		// The panel shrinks if it would leave less than the action bar height above it: a 400 px
		// screen at density 3 gives 360 px, and 400 - 360 = 40 < 56, so the height becomes 344.
		if (screenHeight - lp.height < mActionbarHeight)
			lp.height = screenHeight - mActionbarHeight;
		mPanel.setLayoutParams(lp);
	}

	/** Shows the panel with the word; null shows it with the word it had. */
	public void setSearchKeyword(String keyword) {
		if (keyword != null)
			mKeyword = keyword.trim();
		if (mPanel == null)
			createPanel();
		// A first call with null shows an empty word.
		mKeywordView.setText(mKeyword != null ? mKeyword : "");
		mPanel.setVisibility(View.VISIBLE);
	}

	private void createPanel() {
		mPanel = new LinearLayout(mActivity);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setBackgroundColor(Color.WHITE);
		// Clickable, so taps on the panel are consumed and do not reach the document beneath it.
		mPanel.setClickable(true);

		LinearLayout header = new LinearLayout(mActivity);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(Color.rgb(0x2B, 0x57, 0x9A));
		TextView title = new TextView(mActivity);
		title.setText(R.string.cm_dictionary_title);
		title.setTextColor(Color.WHITE);
		title.setPadding(dipToPx(12), 0, dipToPx(12), 0);
		// Zero width with weight 1 lets the title take the rest of the row and pushes the close
		// button to the right edge.
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		Button close = new Button(mActivity);
		close.setText(R.string.cm_btn_cancel);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		header.addView(close);
		mPanel.addView(header);

		mKeywordView = new TextView(mActivity);
		mKeywordView.setTextColor(Color.BLACK);
		mKeywordView.setTextSize(20);
		mKeywordView.setPadding(dipToPx(12), dipToPx(8), dipToPx(12), dipToPx(8));
		mPanel.addView(mKeywordView);

		Button lookUp = new Button(mActivity);
		lookUp.setText(R.string.cm_btn_open);
		lookUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInDictionary();
			}
		});
		mPanel.addView(lookUp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The height starts as WRAP_CONTENT until setPanelDefaultSize below replaces it; BOTTOM
		// gravity keeps the panel at the bottom of the content frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup)mActivity.findViewById(android.R.id.content)).addView(mPanel, lp);
		setPanelDefaultSize();
	}

	private void openInDictionary() {
		// Prefers the app's launch intent; without one, an intent limited to the package lets the
		// system pick a matching activity in it.
		Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(DICTIONARY_PACKAGE);
		if (intent == null)
			intent = new Intent().setPackage(DICTIONARY_PACKAGE);
		// Replaces the launch intent's action, so the activity is asked to search for the word.
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, mKeyword);
		try {
			mActivity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			android.widget.Toast.makeText(mActivity, R.string.toastpopup_err_no_available_apps, android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isShown() {
		return mPanel != null && mPanel.getVisibility() == View.VISIBLE;
	}

	public void hidePanel() {
		if (mPanel != null)
			mPanel.setVisibility(View.GONE);
	}

	public void onPause() {
		// Pausing hides the panel but keeps the word for the next setSearchKeyword(null).
		hidePanel();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Deferred through the handler, so the new size is taken after the current configuration
		// callback returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setPanelDefaultSize();
			}
		});
	}

	public void onLocaleChange() {
		if (mPanel != null) {
			((ViewGroup)mActivity.findViewById(android.R.id.content)).removeView(mPanel);
			// With null here, the next setSearchKeyword builds the panel again with the new
			// locale's strings; the keyword is kept.
			mPanel = null;
		}
	}

	public void removeAllMessage() {
		// Drops the pending resize runnables posted by onConfigurationChanged.
		mHandler.removeCallbacksAndMessages(null);
	}
}
