/*
 * Submits one print job from a background thread. run creates the response buffer, then
 * makeSubmitRequest sends a multipart POST to the cloud print submit endpoint with the token in
 * the Authorization header. The POST carries the printer id, the content type, a copy-count
 * capability, a title and the file, and the reply bytes are collected into the buffer.
 * resultJsonParsing then logs fields from the reply's JSON. makeSubmitRequest writes into the
 * buffer that run creates, so run must create it first. The parsed fields are only logged; the
 * handler, if set, just receives message 1002 when the thread ends, whatever the outcome.
 */
package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterSubmitThread extends Thread {

	private Handler mHandler = null;
	/**
	 * Holds the raw reply bytes; replaced at the start of each run and filled by
	 * makeSubmitRequest.
	 */
	private ByteArrayOutputStream mByteArrayOutputStream;
	private Context mContext;
	
	private String result = null;
	private String Token;
	private String id;
	private String mContentType;
	private String mFileName;
	private int m_nCopy; 
	private final String TAG = "PrinterSubmitThread";
	
	/**
	 * Leaves every field at its default, so the handler is null and run sends no completion
	 * message.
	 */
	public PrinterSubmitThread(){
		
	}
	
	/**
	 * fileName is both the path of the uploaded file and the source of the job title; copy goes
	 * into the capabilities JSON as a decimal.
	 */
	public PrinterSubmitThread(Context context, Handler handler, String token, String id, String contentType, String fileName, int copy){
		this.mContext = context;
		this.mHandler = handler;
		this.Token = token;
		this.id = id;
		this.mContentType = contentType;
		this.mFileName = fileName;
		this.m_nCopy = copy;
	}
	
	@Override
	public void run(){
		
		try {
			// Must come before makeSubmitRequest, which appends the response into this buffer.
			mByteArrayOutputStream = new ByteArrayOutputStream();
			result = makeSubmitRequest();
			resultJsonParsing(result);
			mByteArrayOutputStream.close();
		} catch (Exception e) {
			// Any exception from building, sending or parsing ends up here and is only logged; the
			// finally block still notifies.
			CMLog.d(TAG, e.getMessage());
		} finally{
			CMLog.d(TAG, "finally");
			
			// notify the caller that the submit has finished
			if(mHandler != null){
				Message msg = new Message();
				// 1002 is the only message code this thread sends, and it carries no result data.
				msg.what = 1002;
				mHandler.sendMessage(msg);
			}
		}				
	}
	
	/**
	 * getString on "job" returns the nested object as text, which is then parsed again. Malformed
	 * JSON or a missing key throws JSONException, which is logged and swallowed, so callers never
	 * see a failure.
	 */
	public void resultJsonParsing(String result){
		try {
			JSONObject json = new JSONObject(result);
			result = json.getString("job");
			JSONObject jsIntent = new JSONObject(result);
			String id = jsIntent.getString("id");
			String status = jsIntent.getString("status");
			String Error_code = jsIntent.getString("errorCode");
			String Message = jsIntent.getString("message");
			CMLog.d(TAG, "message = " + id + " " + status + " " + Error_code + " " + Message);
		} catch (JSONException e) {
			CMLog.d(TAG, e.toString());
		}
	}
	
	/**
	 * Returns null without sending anything when mFileName is null; otherwise it returns the whole
	 * response body as a string.
	 */
	public String makeSubmitRequest() throws ClientProtocolException, IOException{
		HttpClient oHttpClient = new DefaultHttpClient();
		HttpPost query = new HttpPost("https://www.google.com/cloudprint/submit?output=json");
		query.setHeader("Authorization", "GoogleLogin auth=" + Token);		
		
		MultipartEntity oEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		
		StringBody strID = new StringBody(id, mContentType, Charset.forName("UTF-8"));
		oEntity.addPart("printerid", strID);
		
		StringBody contentType= new StringBody(mContentType,mContentType, Charset.forName("UTF-8"));
		oEntity.addPart("contentType", contentType);
		
		// number of copies is passed as a capability
		String prefix = "{\"capabilities\":[{\"name\":\"psk:JobCopiesAllDocuments\",\"type\":\"ParameterDef\",\"value\":\"";
		String postfix= "\"}]}";
		// With m_nCopy 3 the part becomes
		// {"capabilities":[{"name":"psk:JobCopiesAllDocuments","type":"ParameterDef","value":"3"}]},
		// with the count sent as a JSON string.
		prefix = prefix + String.format("%d", m_nCopy);
		prefix = prefix + postfix;
		StringBody strCapabilities = new StringBody(prefix, Charset.forName("UTF-8"));
		oEntity.addPart("capabilities", strCapabilities);

		
		StringBody title = new StringBody(FileUtils.getFileName(mFileName),mContentType, Charset.forName("UTF-8"));
		oEntity.addPart("title",title);

		// The null check comes after the other parts are built, but the early return happens
		// before the entity is attached or the request is executed.
		if(mFileName != null){
			File file =new File(mFileName);
			FileBody fileContent = new FileBody(file,mContentType);
			oEntity.addPart("content",fileContent);
		}
		else {
			return null;
		}
		
		query.setEntity(oEntity);
		
		try {
			InputStream oContent = oHttpClient.execute(query).getEntity().getContent();
			try {
				int Read = 0;
				byte[] buffer = new byte[1024];
				
				// Copies the body in 1 KB chunks, writing only the count actually read, until read
				// returns -1.
				while((Read = oContent.read(buffer)) != -1){
					mByteArrayOutputStream.write(buffer, 0, Read);
				}
			} finally {
				oContent.close();
			}
		} finally {
			// Sits in the outer finally so the client's connections are shut down even when
			// execute or reading throws.
			oHttpClient.getConnectionManager().shutdown();
		}
		CMLog.d(TAG, "resultSubmit get input string!!!!!!!!!!!");
		// The reply is decoded as UTF-8, like the request parts.
		String ResultToken = new String(mByteArrayOutputStream.toByteArray(), "UTF-8");
		
		return ResultToken ;
	}
}
