/*
 * Shows one web page inside the app, with a title bar and a loading spinner managed here. onCreate
 * reads a title resource id and a URL from the launching intent. It loads the URL, or finishes
 * when the URL is null or empty, and then sizes the title bar. WebViewClient callbacks only post
 * messages; m_oHandler turns them into spinner visibility changes and an error toast.
 * Configuration changes resize the title bar, and on a locale change they reset the title and
 * reload the EULA.
 */
package com.privenex.polarisoffice5;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseWebView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;

public class OfficeWebView extends BaseWebView {

	/**
	 * Message codes for m_oHandler: the first two show or hide the spinner, and the third carries
	 * an error description in obj.
	 */
	private static final int WEB_PROGRESS_START = 0;
	private static final int WEB_PROGRESS_END = 1;
	private static final int WEB_PROGRESS_ERROR = 99;
	
	// external parameters
	private int m_nTitleId = 0;
	private String m_strUrl = null;
	
	// internal fields
	private int	m_nLocaleCode;				// current locale code
	private int	m_nOrientation;				// current value of display mode (landscape vs portrait)
	
	// view positions
	private ProgressBar m_pvLoading;
	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;
	
	// handler caller
	private Handler m_oHandler = new Handler()
	{		
		// Runs on the thread that created the Handler, so the WebView callbacks only post messages
		// and all view changes happen here.
		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null)
			{
				switch(msg.what)
				{
				case WEB_PROGRESS_START:
					if(m_pvLoading != null)
						m_pvLoading.setVisibility(View.VISIBLE);
					break;
				case WEB_PROGRESS_END:
					if(m_pvLoading != null)
						m_pvLoading.setVisibility(View.GONE);
					break;
				case WEB_PROGRESS_ERROR:
					// Only a String payload is shown; errorCode is passed in arg1 but is not read
					// here.
					if(msg.obj != null && msg.obj instanceof String)
					{
						// One Toast is created and then reused with new text, so repeated errors
						// replace the visible message instead of queuing.
						if(m_oToastMsg == null)
							m_oToastMsg = Toast.makeText(OfficeWebView.this, (String)msg.obj, Toast.LENGTH_SHORT);
						else
							m_oToastMsg.setText((String)msg.obj);
						m_oToastMsg.show();
					}
					break;
				}
			}
		}
	};
	
	private Toast m_oToastMsg = null;
	
	private class OfficeWebViewClient extends WebViewClient {
        /**
         * Every navigation loads into this same WebView, and returning true marks the URL as
         * handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	m_oHandler.sendEmptyMessage(WEB_PROGRESS_START);
			super.onPageStarted(view, url, favicon);
		}
        
        @Override
		public void onPageFinished(WebView view, String url) {
        	m_oHandler.sendEmptyMessage(WEB_PROGRESS_END);
			super.onPageFinished(view, url);
		}
        
        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	if(m_oHandler != null)
        	{
        		Message msg = m_oHandler.obtainMessage(WEB_PROGRESS_ERROR, errorCode, 0, description);
        		m_oHandler.sendMessage(msg);
        	}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
    }
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
	
		// init webview
		m_oWebView.setWebViewClient(new OfficeWebViewClient());
		
		// base controls
		m_pvLoading = (ProgressBar)findViewById(R.id.cm_title_progress);
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		
		// set title
		m_nTitleId = getIntent().getIntExtra("key_web_title", 0);	
		
		// init controls
		TextView tvTitle = (TextView)findViewById(R.id.cm_title_text);
		
		// A title id of 0 means the intent carried none, so the layout's own title text stays.
		if (m_nTitleId > 0 && tvTitle != null) {
			tvTitle.setText(m_nTitleId);
		}
		
		// set link
		m_strUrl = getIntent().getStringExtra("key_web_url");
		// finish() does not return from onCreate, so the locale and orientation setup below still
		// runs.
		if(m_strUrl == null || m_strUrl.length() == 0)
		{
			finish();
		}
		else
		{
			// load defaut link
			m_oWebView.loadUrl(m_strUrl);
		}
		
		// get current locale
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		// screen configuration
		onOrientationChanged();
	}
	
	/**
	 * Back closes the activity at once instead of stepping back through the WebView's history, and
	 * the key is consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// check orientation
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		
		// check by locale
		if (m_nLocaleCode != nlocale) {
			m_nLocaleCode = nlocale;
			
			TextView tvTitle = (TextView)findViewById(R.id.cm_title_text);
			if (m_nTitleId > 0 && tvTitle != null) {
				tvTitle.setText(m_nTitleId);
			}
			
			// reload EULA in the corresponding language
			if(m_nTitleId == R.string.po_web_title_eula)
			{
				String url = getString(R.string.po_url_eula);
				m_oWebView.loadUrl(url);
			}
		}
		
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
	 * m_tvTitle and m_layoutTitle are used without checks, so this must run after onCreate assigns
	 * them. It sets a 13 dp title margin and a bar height of 48 dp in portrait or 40 dp otherwise.
	 */
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);

		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending progress and error messages so none reach the views after destruction.
		if(m_oHandler != null)
			m_oHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
	
}
