/*
 * Runs the Dropbox sign-in flow in its own activity and stores the resulting access token key and
 * secret in static fields of DropboxServiceOperation. onCreate builds a session, reusing the
 * stored tokens when both exist, and starts authentication. The second onResume reads the outcome
 * and closes the activity. onDestroy then tells the shared listener to reload its data.
 */
package com.privenex.filemanager.webstorage.dropbox;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

public class DropboxActivity extends Activity
{
	private final String LOG_CAT = "DropboxActivity";
	
	private DropboxAPI<AndroidAuthSession> mDBApi;
	/**
	 * False until the first onResume, which comes straight after onCreate; only later resumes,
	 * after authentication returns, inspect the result.
	 */
	private boolean						m_bResume = false;
	private String						serviceType = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppKeyPair appKeys = new AppKeyPair(DropboxServiceOperation.DROPBOX_API_KEY, DropboxServiceOperation.DROPBOX_API_SECRET);
		AndroidAuthSession session;
		
		if(DropboxServiceOperation.authToken1 != null && DropboxServiceOperation.authToken2 != null)
		{
			AccessTokenPair accessToken = new AccessTokenPair(DropboxServiceOperation.authToken1, DropboxServiceOperation.authToken2);
			session = new AndroidAuthSession(appKeys, Session.AccessType.DROPBOX, accessToken);
		}
		else
		{
			session = new AndroidAuthSession(appKeys, Session.AccessType.DROPBOX);
		}
		mDBApi = new DropboxAPI<AndroidAuthSession>(session);
		mDBApi.getSession().startAuthentication(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		AndroidAuthSession sessionComplete = mDBApi.getSession();
		if(m_bResume)
		{
			if (sessionComplete.authenticationSuccessful())
			{
				try
				{
					// finishAuthentication must run before getAccessTokenPair. If it throws
					// IllegalStateException, the stored tokens stay unchanged and the activity
					// just closes.
					sessionComplete.finishAuthentication();
					TokenPair tokens = sessionComplete.getAccessTokenPair();

					DropboxServiceOperation.authToken1 = tokens.key;
					DropboxServiceOperation.authToken2 = tokens.secret;
					finish();
				}
				catch(IllegalStateException e)
				{
					finish();
				}
			}
		}
		
		// Closes on any later resume even when authentication did not succeed, so a cancelled
		// sign-in still leaves this activity.
		if(m_bResume)
			finish();
			
		m_bResume = true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Runs on every destroy, so the listener is also notified after a failed or cancelled
		// sign-in.
		if (DropboxServiceOperation.wsListener != null)
			DropboxServiceOperation.wsListener.resumeWebStorageData();
	}
}
