package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;

/**
 * Invisible step activity that applies macro intent extras to the static flags below and finishes;
 * only a bind request stays open, behind a progress dialog, until the worker ends.
 */
public class OfficeEventMacro extends Activity {

	private static final int MSG_BIND_START = 0;
	private static final int MSG_BIND_END = 1;

	public static boolean isRecording = false;
	public static volatile boolean isBinding = false;
	public static boolean isRecordAfterBind = false;
	
	public static String macroFilePath = "";
	public static String bindFilePath = "";
	
	private boolean isBindStart = false;
	
	private ProgressDialog m_oProgress = null;
	private Handler m_oHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BIND_START: {
				bindMacro();
				break;
			}
			case MSG_BIND_END:
				// MSG_BIND_END is only sent by the bindMacro worker, so m_oProgress has been set
				// by then, unless onDestroy has already released it.
				if(m_oProgress != null) {
					m_oProgress.dismiss();
					m_oProgress = null;
				}
				if(isRecordAfterBind) {
					isRecordAfterBind = false;
					startRecord();
				}
				finish();
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}

		Intent intent = getIntent();
		boolean bindStart = intent.getBooleanExtra("eventmacro_binding", false); //Macro Bind Start
		
		// A bind request that arrives while a bind is already running falls through and is treated
		// as a record or stop request.
		if( bindStart==true && isBinding==false ) {
			isBindStart = true;
		}
		else {
			boolean isRecordStart = intent.getBooleanExtra("eventmacro_recording", false); //Macro Rec
			macroFilePath = intent.getStringExtra("eventmacro_macro"); //Saved Macro File Path
			bindFilePath = intent.getStringExtra("eventmacro_bind"); //Macro Bind File
			
			
			if(isBinding == false) {
				if(isRecordStart)
					startRecord();
				else
					stopRecord();
			}
			else {
				// While binding, record and stop requests are not applied; the current recording
				// state is saved and restored when the bind ends.
				isRecordAfterBind = isRecording;
			}
			
			finish();
		}
			
	}
	
	public void onResume() {
		super.onResume();
		
		// Posted through the handler so bindMacro runs on the main thread after onResume has
		// returned.
		if( isBindStart == true ) {
			isBindStart = false;
			m_oHandler.sendEmptyMessage(MSG_BIND_START);
		}
	}
	
	protected void onDestroy() {
		if( m_oProgress != null ) {
			m_oProgress.dismiss();
			m_oProgress = null;
		}
		super.onDestroy();
	}
	
	private void startRecord() {
	
		isRecording = true;
			
	}
	
	private void stopRecord() {
	
		if( isRecording == true ) {
			isRecording = false;
		}
		
	}
	

	private void bindMacro() 
	{
		m_oProgress = ProgressDialog.show(this, "Bind Macro", bindFilePath);
		// Set before the worker starts, so it stays true for the 10 second delay and clears only
		// after MSG_BIND_END is queued.
		isBinding = true;
		// Binding is represented by a fixed delay on a worker thread
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				m_oHandler.sendEmptyMessage(MSG_BIND_END);
				isBinding = false;
			}
		}).start();
	}
}
