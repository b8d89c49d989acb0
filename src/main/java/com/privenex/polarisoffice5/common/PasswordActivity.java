/*
 * Asks the user for a document password and returns it to the calling activity through the
 * "key_new_file" result extra. When the caller passes REFAIL as true, an incorrect-password notice
 * appears on resume and is hidden again once the user edits the field. The title bar button is
 * enabled only while the field has text. Pressing it hides the keyboard, and after a short delay a
 * handler places the text in the result and closes. Pressing back returns the string "exit" under
 * the same key.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.util.EvUtil;

public class PasswordActivity extends BaseActivity {

	/** Delay before the entered password is returned. */
	private static final int DELAY_TIME = 300;
	
	private EditText mEditText = null;
	private TextView mTextView = null;
	private TextView mMainTextView = null;
	/**
	 * Copied from the REFAIL extra in onCreate; onResume reads it to show the incorrect-password
	 * text.
	 */
	private boolean mbRefail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		
		Intent intent = getIntent();
		intent.getBooleanExtra("REFAIL", false);
		mEditText = (EditText)findViewById(R.id.password_edittext);
		mMainTextView = (TextView)findViewById(R.id.pass_alert_message);
		mTextView = (TextView)findViewById(R.id.incorrect_text);
		mTextView.setTextColor(Color.RED);
		mTextView.setVisibility(View.GONE);
		
		mEditText.addTextChangedListener(mPasswordTextWatcher);

		// The button starts disabled, so an empty password cannot be submitted until the text
		// watcher turns it on.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 70);
		
		mActionTitleBar.setTitle(R.string.cm_hint_password);
		mActionTitleBar.show();
		
		mActionTitleBar.setButtonEnabled(false);
							
		mbRefail = intent.getBooleanExtra("REFAIL", false);
	}
	
	/** Returns the entered password as the result and closes the activity. */
	private Handler mDelayHandler = new Handler(){
		// The field is read when the message arrives, after the delay, not when the button was
		// pressed.
		public void handleMessage(Message msg) { 			
			String szPass = mEditText.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("key_new_file", szPass);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mbRefail)
			mTextView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		
		if (mTextView != null) {
			Utils.unbindDrawables(mTextView.getRootView());
		}
		
		// Clears any pending delayed message so that it cannot set a result or call finish on an
		// activity that is already destroyed.
		mDelayHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Back still completes with RESULT_OK; the caller must check for the "exit" value to tell
		// a cancel apart from a password.
		intent.putExtra("key_new_file", "exit");
		setResult(RESULT_OK, intent);
		
		finish();
		super.onBackPressed();
	}
	
	public void actionTitleBarButtonClick() {
		EvUtil.hideIme(PasswordActivity.this, mEditText.getWindowToken());				
		// Waiting DELAY_TIME gives the keyboard time to close before the activity finishes.
		mDelayHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
	}
	
	@Override
	protected void onPause() {
		EvUtil.hideIme(this, mEditText.getWindowToken());		
		super.onPause();
	}
	
	@Override
	public void onLocaleChange(int nLocale) {
		mMainTextView.setText(getResources().getString(R.string.fm_err_viewmode_password));
	}
	
	private TextWatcher mPasswordTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Any edit hides the incorrect-password message.
			mTextView.setVisibility(View.GONE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mActionTitleBar.setButtonEnabled(true);
			// Enabled for any text, then disabled again if the field is empty, for example after
			// the last character is deleted.
			if ( mEditText.length() <= 0 )
				mActionTitleBar.setButtonEnabled(false);
		}
	};
}
