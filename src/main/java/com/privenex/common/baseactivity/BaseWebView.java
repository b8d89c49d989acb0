/*
 * Shows a WebView with JavaScript enabled that keeps link navigation inside itself and uses the
 * back key for page history.
 */
package com.privenex.common.baseactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;

public class BaseWebView extends RootActivity
{
	public WebView			m_oWebView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		setContentView(R.layout.cm_base_web_view);
		// 웹뷰 설정.. 
		m_oWebView = ( WebView )findViewById(R.id.cm_base_web_view );
		m_oWebView.getSettings().setJavaScriptEnabled(true);
		m_oWebView.setWebViewClient(new BaseWebViewClient());
	}
	
	private class BaseWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			// Loading the URL here and returning true keeps links in this WebView instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (m_oWebView.canGoBack())
				{
					m_oWebView.goBack();
				}
				// Back is always consumed, so with no history it does nothing and the activity
				// stays open.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
}
