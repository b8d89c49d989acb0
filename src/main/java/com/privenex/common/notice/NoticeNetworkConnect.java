/*
 * Fetches a notice document with an HTTP form POST on a background thread and saves the response
 * body to a file, and separately offers a blocking reachability check of a URL. The setters supply
 * the form fields and target directory, which the worker reads only when it runs, so they must be
 * set before connectNetwork. Only the worker held in mWorker may publish mResult; a replaced or
 * stopped worker discards its outcome. Completion of either operation is signalled through
 * mNs.yourTurn(true), and callers then read getResult or getConnectNetwork.
 */
package com.privenex.common.notice;

import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NoticeNetworkConnect
{
	/**
	 * Latest fetch thread, guarded by this object's monitor; null means no fetch is current.
	 */
	private NoticeWorker mWorker;
	private boolean mConnect;
	private SyncNetworkingStep mNs;

	private String mDevice_type;
	private String mProduct_code;
	private String mModel;
	private String mLanguage;

	private String mUrl;
	private String mFilePath;
	/**
	 * Appended directly to mFilePath, so mFilePath must already end with a path separator, e.g.
	 * "/sdcard/notice/" gives "/sdcard/notice/OfficeNotice.xml".
	 */
	private final String FILE_NAME = "OfficeNotice.xml";
	// 1 = notice received, 2 = no notice, 3 = connection check failed, 6 = request error
	public int mResult;

	public NoticeNetworkConnect()
	{
		mWorker		= null;
		mNs			= null;
		mConnect	= false;
		mDevice_type= null;
		mProduct_code= null;
		mModel		= null;
		mLanguage	= null;
		mUrl		= null;
		mFilePath	= null;
		mResult 	= 0;
		initialize();
	}

	private void initialize()
	{
		mWorker 	= null;
		mConnect 	= false;
		mDevice_type= null;
		mProduct_code= null;
		mModel		= null;
		mLanguage 	= null;
		mResult 	= 0;
	}

	public void setFilePath( String value )
	{
		mFilePath = value;
	}
	
	public void setDevice_Type( String value )
	{
		mDevice_type = value;
	}

	public void setProduct_code( String value )
	{
		mProduct_code = value;
	}

	public void setLanguage( String value )
	{
		mLanguage = value;
	}

	public void setModel( String value )
	{
		mModel = value;
	}

	public int getResult()
	{
		return mResult;
	}

	public boolean getConnectNetwork()
	{
		return mConnect;
	}

	/**
	 * Calls mNs without a null check, so setSyncher must have been called first; it signals the
	 * synchronizer because the interrupted worker will no longer do so.
	 */
	public void Stop()
	{
		stopCurrentWorker();
		mNs.yourTurn(true);
	}

	public void setSyncher( SyncNetworkingStep ns)
	{
		mNs = ns;
	}

	/**
	 * Runs the check on the calling thread, blocking for up to the 10 second connect timeout.
	 */
	public void SyncConnectNetworkCheck( String url )
	{
		ConntectCheck worker = new ConntectCheck( url.toString() );
		worker.run();
	}

	public synchronized void stopCurrentWorker()
	{
		if( mWorker != null )
		{
			mWorker.interrupt();
			mWorker = null;
		}
	}

	/**
	 * Interrupting the previous worker does not stop a blocking HTTP call, so the run method's
	 * isCurrentWorker checks are what keep the old worker from writing a result.
	 */
	public synchronized void setCurrentWorker(NoticeWorker worker)
	{
		if( mWorker != null )
		{
			mWorker.interrupt();
		}
		mWorker = worker;
	}

	public synchronized boolean isCurrentWorker()
	{
		return (mWorker != null);
	}

	public synchronized boolean isCurrentWorker(NoticeWorker worker)
	{
		return mWorker == worker;
	}

	public void connectNetwork( String url )
	{
		NoticeWorker worker = new NoticeWorker( url.toString() );
		setCurrentWorker( worker );
		worker.start();
	}

	private class NoticeWorker extends Thread
	{
		/**
		 * Stores the URL in the shared outer field, so a newer worker overwrites the value that
		 * any not-yet-run worker will read.
		 */
		public NoticeWorker( String url )
		{
			mUrl = url;
		}
		public void run()
		{
			HttpResponse response = null;
			HttpClient httpclient = null;
			int nResult = 0;
			try
			{
				CMLog.i( "NoticeNetworkConnect", "[RegisterNetworkConnect] Start" );
				httpclient = new DefaultHttpClient();

				httpclient.getParams().setParameter("http.protocol.expect-continue", false);
				httpclient.getParams().setParameter("http.connection.timeout", new Integer(5000));
				httpclient.getParams().setParameter("http.socket.timeout", new Integer(5000));

				httpclient.getConnectionManager().closeIdleConnections(30, TimeUnit.SECONDS);

				HttpPost httppost = new HttpPost( mUrl );

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add( new BasicNameValuePair("device_type", mDevice_type) );
				postParameters.add( new BasicNameValuePair("product_code", mProduct_code) );
				postParameters.add( new BasicNameValuePair("model", mModel) );
				postParameters.add( new BasicNameValuePair("lang", mLanguage) );

				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
				httppost.setEntity( formEntity );

				response = httpclient.execute( httppost );
				// Integer division keeps only the status class, so 200 or 204 pass, while 301 or
				// 404 throw and end as result 6.
				if( response.getStatusLine().getStatusCode() / 100 != 2 )
					throw new Exception( "HTTP status " + response.getStatusLine().getStatusCode() );
				// A superseded worker returns before touching the file, and also skips the
				// yourTurn signal.
				if( !isCurrentWorker( this ) )
					return;

				String result = "";
				BufferedReader reader = null;
				OutputStreamWriter writer = null;
				try
				{
					reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					String line = null;
					File file = new File( mFilePath + FILE_NAME );
					writer = new OutputStreamWriter( new FileOutputStream(file), "UTF-8" );
					// readLine drops line terminators, so each line is rejoined with "\n"; a body
					// of "a\r\nb" is saved as "a\nb\n".
					while ((line = reader.readLine()) != null)
						result += line + "\n";

					writer.write( result );
					CMLog.i( "NoticeNetworkConnect", "[RegisterNetworkConnect] Result = " + result);
				}
				catch( Exception e )
				{
					CMLog.d( "NoticeNetworkConnect", "File Excpetion! : " + e.toString() );
					// Rethrown so the outer handler reports 6 rather than treating a partial read
					// as a notice.
					throw e;
				}
				finally
				{
					if(reader != null) reader.close();
					if(writer != null) writer.close();
				}

				// A read or write failure is reported as 6, so an empty result here means no notice.
				if(result.equals("") == true)
				{
					CMLog.d( "NoticeNetworkConnect", "NO NOTICE");
					nResult = 2;
				}
				else
				{
					nResult = 1;
				}
			}
			catch(Exception e)
			{
				String strErr = e.getMessage();
				CMLog.i( "NoticeNetworkConnect", "[RegisterNetworkConnect] Errer : " + strErr);
				nResult = 6;
			}
			finally
			{
				// Releases the client's connections on success, error and early return alike.
				if(httpclient != null) httpclient.getConnectionManager().shutdown();
			}
			
			// Same monitor as setCurrentWorker, so replacement cannot happen between the check and
			// the write of mResult.
			synchronized( NoticeNetworkConnect.this )
			{
				if( !isCurrentWorker( this ) )
					return;
				mResult = nResult;
			}
			// Reached only by the current worker, so each accepted fetch signals exactly once.
			if(mNs != null)
				mNs.yourTurn(true);
		}
	}

	/**
	 * Not a thread; run executes on whichever thread calls it.
	 */
	class ConntectCheck
	{
		String testUrl = null;
		ConntectCheck( String url )
		{
			mConnect = false;
			testUrl = url;
		}

		public void run()
		{
			try
			{
				CMLog.i( "NoticeNetworkConnect", "[ConntectCheck] Start!!!!!!!!!!!!" );
				URL UrlClient = new URL( testUrl );
				URLConnection urlconnection = UrlClient.openConnection();
				urlconnection.setConnectTimeout(10 * 1000);
				// Only an opened connection counts as success; no request is sent and no response
				// code is checked.
				urlconnection.connect();
				if( urlconnection instanceof HttpURLConnection )
					((HttpURLConnection) urlconnection).disconnect();
				CMLog.i( "NoticeNetworkConnect", "[ConntectCheck] Network Connect Success!!!!!!!!!!" );

				mConnect = true;
			}
			catch( Exception e )
			{
				CMLog.i( "NoticeNetworkConnect", "[ConntectCheck] Network Error Fail!!!!!!!!!!!" );
				// On success mResult keeps its previous value; only failure sets it, to 3.
				mResult = 3;
				mConnect = false;
			}

			if(mNs != null)
			{
				CMLog.i( "NoticeNetworkConnect", "[ConntectCheck] mNs.yourTurn(true);!!!!!!!!!!!" );
				mNs.yourTurn(true);
			}
		}
	}
}
