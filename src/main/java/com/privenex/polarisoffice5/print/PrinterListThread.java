/*
 * Runs in the background to fetch a cloud print account's printer list and hand the raw response
 * to a Handler. When mCount is "1" it first blocks on AccountManager for an auth token for the
 * account at selectAccount; otherwise it reuses the token it was given. It then POSTs to the
 * Google Cloud Print search endpoint with that token and reads the whole body into a string. In
 * the finally block it posts message 1000 carrying the token and the body, which is null if any
 * step failed.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PrinterListThread extends Thread {
	
	private final String TAG ="PrinterListThread";
	private Activity mContext;
	private Account[] mAccountArray;
	private AccountManager mAccountManager;
	private String Token;
	private Handler mHandler = null;
	private HttpURLConnection conn;
	private ByteArrayOutputStream mByteArrayOutputStream;
	private InputStream mInputStream;
	private String mCount = "1";
	private int selectAccount = 0;
	
	public PrinterListThread(){
		super();
	}
	
	/**
	 * This overload chooses which account in accountArray is used and leaves mCount at "1", so a
	 * token is fetched.
	 */
	public PrinterListThread(Activity context,AccountManager accountManager, Account[] accountArray,	
								Handler handler, String token, int count){
		this.mContext = context;
		this.mAccountManager = accountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = token;
		this.selectAccount = count;
	}
	/**
	 * This overload sets mCount; any value other than "1" skips the token request and sends the
	 * given token, with account index 0.
	 */
	public PrinterListThread(Activity context,AccountManager accountManager, Account[] accountArray,	
								Handler handler, String token, String _count){
		this.mContext = context;
		this.mAccountManager = accountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = token;
		this.mCount = _count;
	}
	
	/**
	 * Uses account index 0 and fetches a new token.
	 */
	public PrinterListThread(Activity context,AccountManager accountManager, Account[] accountArray,	
								Handler handler, String token){
		this.mContext = context;
		this.mAccountManager = accountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = token;
		
	}
	
	public void run(){
		super.run();
		String a_strResult = null;
		try{
			this.mByteArrayOutputStream = new ByteArrayOutputStream();

			URL url;
			url = new URL("https://www.google.com/cloudprint/search");

			// Fetch a token only on the first printer lookup for the selected account
			if(mCount.equals("1")){
				// getResult blocks until the account manager answers, so this must stay off the
				// main thread; it throws if the user cancels or authentication fails.
				AccountManagerFuture<Bundle> result = mAccountManager.getAuthToken(mAccountArray[selectAccount], "cloudprint", null, mContext, new GetAuthTokenCallback(), null);
				Bundle b = result.getResult();
				this.Token = b.get(AccountManager.KEY_AUTHTOKEN).toString();
			}
			// Query the printer list with the token
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Authorization", "GoogleLogin auth=" + Token);
			conn.setRequestMethod("POST");
			// Both connecting and reading give up after 5 seconds, which ends in the IOException
			// branch.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			this.mInputStream = conn.getInputStream();

			byte[] rbb = new byte[1024];
			int read = 0;
			while((read = mInputStream.read(rbb)) != -1){
				mByteArrayOutputStream.write(rbb,0,read);
			}

			mByteArrayOutputStream.flush();
			// The body is decoded with the platform default charset.
			a_strResult = new String(mByteArrayOutputStream.toByteArray());
		}catch(MalformedURLException e){
			CMLog.e(TAG, e.toString());
		}catch(IOException e){
			CMLog.e(TAG, e.toString());
		}catch(OperationCanceledException e){
			e.printStackTrace();
		}catch(AuthenticatorException e){
			e.printStackTrace();
		}
		finally{
			if(mInputStream != null){
				try{
					mInputStream.close();
				}catch(IOException e){
					CMLog.e(TAG, e.toString());
				}
			}
			if(conn != null){
				conn.disconnect();
			}
			try{
				mByteArrayOutputStream.close();
				// The message is sent whether or not the request worked; receivers can tell a
				// failure by a null jsonData.
				Bundle bundle = new Bundle();
				bundle.putString("token", Token);
				bundle.putString("jsonData", a_strResult);
				
				if(mHandler != null){
					Message msg = new Message();
					msg.what= 1000;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}catch(IOException e){
				CMLog.e(TAG, e.toString());
				Toast.makeText(mContext, mContext.getString(R.string.cm_err_network_connect), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Completion callback passed to getAuthToken; it reads the result bundle and prints any
	 * exception, while the token itself is taken from the future in run.
	 */
	private class GetAuthTokenCallback implements AccountManagerCallback<Bundle>{

		public void run(AccountManagerFuture<Bundle> result) {
			try{
				Bundle bundle = result.getResult();
				Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
				
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
