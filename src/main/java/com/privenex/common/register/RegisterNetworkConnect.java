/*
 * Registers a device with a server in two steps that report through a shared SyncNetworkingStep.
 * The caller fills the setters and passes the syncher. It may first call SyncConnectNetworkCheck,
 * which tries a test connection on the calling thread, sets getConnectNetwork and signals
 * yourTurn. connectNetwork then starts a RegistrWorker thread that posts the fields as a form,
 * maps the first response line to a number in mResult and signals again. The caller waits with
 * waitTurn and reads getResult. Only the worker still current under the object lock may write
 * mResult and signal.
 */
package com.privenex.common.register;

import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RegisterNetworkConnect
{
	private final String LOG_CAT = "RegisterNetworkConnect";

	private RegistrWorker 			mWorker 	= null;
	/**
	 * Written only by ConntectCheck: false from its constructor until a connect succeeds.
	 */
	private boolean 				mConnect	= false;
	private SyncNetworkingStep		mNs			= null;

	private String		mUserName		= null;
	private String		mEmail			= null;
	private String		mLocale			= null;
	private String		mTimezone		= null;
	private String		mIMEI			= null;
	private String		mBrand			= null;
	private String		mDevice			= null;
	private String		mModel			= null;
	private String		mOSVer			= null;

	// Result
	public	int			mResult			= 0;

	public RegisterNetworkConnect()
	{
		Initialize();
	}

	private void Initialize()
	{
		mWorker 	= null;
		mConnect	= false;

		mUserName 		= null;
		mEmail 			= null;
		mLocale 		= null;
		mTimezone 		= null;
		mIMEI			= null;
		mBrand			= null;
		mDevice			= null;
		mModel			= null;
		mOSVer			= null;

		mResult			= 0;
	}

	public void setUserName(String value) { mUserName = value; }
	public void setEmail(String value) { mEmail = value; }
	public void setLocale(String value) { mLocale = value; }
	public void setTimeZone(String value) { mTimezone = value; }
	public void setIMEI(String value) { mIMEI = value; }

	public void setBrand(String value) { mBrand = value; }
	public void setDevice(String value) { mDevice = value; }
	public void setModel(String value) { mModel = value; }
	public void setOSVer(String value) { mOSVer = value; }

	public int getResult() { return mResult; }
	public boolean getConnectNetwork() { return mConnect; }

	/**
	 * Clears the current worker first, so a worker that finishes later fails its isCurrentWorker
	 * check and neither writes mResult nor signals; the yourTurn here wakes the waiter instead.
	 */
	public void Stop()
	{
		stopCurrentWorker();

		mNs.yourTurn( true );	// Stop
	}

	public void setSyncher(SyncNetworkingStep ns)
	{
		mNs = ns;
	}

	/**
	 * ConntectCheck is not a thread; its run executes here on the caller's thread, so this call
	 * blocks until the connect succeeds or fails, with a 10000 ms connect timeout.
	 */
	public void SyncConnectNetworkCheck(String url)
	{
		ConntectCheck worker = new ConntectCheck(url.toString());
		worker.run();
	}

	public synchronized void stopCurrentWorker()
	{
		if(mWorker != null)
		{
			mWorker.interrupt();
			mWorker = null;
		}
	}

	/**
	 * Takes the same lock the worker holds while checking itself and writing mResult, so once a
	 * worker is replaced it cannot write a result.
	 */
	public synchronized void setCurrentWorker(RegistrWorker worker)
	{
		if(mWorker != null)
		{
			mWorker.interrupt();
		}

		mWorker = worker;
	}

	public synchronized boolean isCurrentWorker()
	{
		return (mWorker != null);
	}

	public synchronized boolean isCurrentWorker(RegistrWorker worker)
	{
		return (mWorker == worker);
	}

	public void connectNetwork(String url)
	{
		RegistrWorker worker = new RegistrWorker(url.toString());
		// The worker is made current before start, so its own check at the end already finds
		// itself.
		setCurrentWorker(worker);
		worker.start();
	}

	private class RegistrWorker extends Thread
	{
		private final String mPostUrl;

		public RegistrWorker(String url)
		{
			// Each worker posts to its own URL, so a later connectNetwork cannot redirect it.
			mPostUrl = url;
		}

		@Override
		public void run()
		{
			HttpClient httpClient = null;
			int nResult = 0;
			try
			{
				CMLog.i(LOG_CAT,"[RegisterNetworkConnect] Start");
				// String concatenation turns null fields into "null". For example, brand "A",
				// device "b", model "c" and OS version "12" give
				// "A/brand;b/device;c/model;Android/os;12/os_version".
				String strInfo = mBrand + "/brand;" + mDevice + "/device;" + mModel + "/model;Android/os;" + mOSVer + "/os_version";

				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter("http.protocol.expect-continue", false);
				// Connect and socket timeouts are both 5000 ms; running out of either throws into
				// the catch below, giving 17.
				httpClient.getParams().setParameter("http.connection.timeout", new Integer(5000));
				httpClient.getParams().setParameter("http.socket.timeout", new Integer(5000));
				HttpPost httppost = new HttpPost(mPostUrl);
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("username", mUserName));
				postParameters.add(new BasicNameValuePair("email", mEmail));
				postParameters.add(new BasicNameValuePair("locale", mLocale));
				postParameters.add(new BasicNameValuePair("timezone", mTimezone));
				postParameters.add(new BasicNameValuePair("kfield", mIMEI));
				postParameters.add(new BasicNameValuePair("info", strInfo));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
				httppost.setEntity(formEntity);
				HttpResponse response = httpClient.execute(httppost);
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// Only the first line of the body is read; an empty body gives null and so 16.
				String strResponse = br.readLine();
				br.close();
				CMLog.i(LOG_CAT,"[RegisterNetworkConnect] Result = " + strResponse);

				// Exact matches map to fixed codes: "OK" gives 1, "ERROR=100" to "ERROR=112" give
				// 3 to 7, "ERROR=200" to "ERROR=221" give 8 to 13, "ERROR=300" gives 14 and
				// "ERROR=500" gives 15. For example, "ERROR=201" gives 9, and any other text gives
				// 16.
				if(strResponse == null)
					nResult = 16;
				else if(strResponse.compareTo("OK") == 0)
					nResult = 1;
				else if(strResponse.compareTo("ERROR=100") == 0)
					nResult = 3;
				else if(strResponse.compareTo("ERROR=101") == 0)
					nResult = 4;
				else if(strResponse.compareTo("ERROR=110") == 0)
					nResult = 5;
				else if(strResponse.compareTo("ERROR=111") == 0)
					nResult = 6;
				else if(strResponse.compareTo("ERROR=112") == 0)
					nResult = 7;
				else if(strResponse.compareTo("ERROR=200") == 0)
					nResult = 8;
				else if(strResponse.compareTo("ERROR=201") == 0)
					nResult = 9;
				else if(strResponse.compareTo("ERROR=210") == 0)
					nResult = 10;
				else if(strResponse.compareTo("ERROR=211") == 0)
					nResult = 11;
				else if(strResponse.compareTo("ERROR=220") == 0)
					nResult = 12;
				else if(strResponse.compareTo("ERROR=221") == 0)
					nResult = 13;
				else if(strResponse.compareTo("ERROR=300") == 0)
					nResult = 14;
				else if(strResponse.compareTo("ERROR=500") == 0)
					nResult = 15;
				else
					nResult = 16;
			}
			catch (Exception e)
			{
				String strErr = e.getMessage();
				CMLog.i(LOG_CAT,"[RegisterNetworkConnect] Errer : " + strErr);
				nResult = 17;
			}
			finally
			{
				if(httpClient != null) httpClient.getConnectionManager().shutdown();
			}

			// Signals after success and after failure alike, so a waiter in waitTurn is released
			// either way. A worker replaced by a later connectNetwork or ended by Stop leaves
			// mResult and the waiter alone.
			synchronized( RegisterNetworkConnect.this )
			{
				if( !isCurrentWorker( this ) )
					return;
				mResult = nResult;
			}
			if(mNs != null)
				mNs.yourTurn( true );	// Stop
		}
	}

	class ConntectCheck
	{
		String testUrl = null;

		ConntectCheck(String url)
		{
			mConnect = false;

			testUrl = url;
		}

		public void run()
		{
			try
			{
				CMLog.i(LOG_CAT,"[ConntectCheck] Start!!!!!!!!!!!!");
				URL url = new URL(testUrl);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.connect();
				if(conn instanceof HttpURLConnection)
					((HttpURLConnection) conn).disconnect();

				CMLog.i(LOG_CAT,"[ConntectCheck] Network Connect Success!!!!!!!!!!");
				mConnect = true;
			}
			catch(Exception e)
			{
				CMLog.i(LOG_CAT,"[ConntectCheck] Network Error Fail!!!!!!!!!!!");
				// Code 2 marks a failed reachability check; the worker's codes are 1 and 3 to 17,
				// so getResult tells the two steps apart.
				mResult = 2;
				mConnect = false;
			}

			// Signals after success and failure alike, so waitTurn returns either way; the caller
			// tells them apart through getConnectNetwork.
			if(mNs != null)
			{
				CMLog.i(LOG_CAT,"[ConntectCheck] mNs.yourTurn(true);!!!!!!!!!!!");
				mNs.yourTurn( true );	// Stop
			}
		}
	}
}
