package com.privenex.polarisoffice5.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.WebStorageAPI;

/**
 * Sign-up for a cloud service that registers its users in the app (AddAccountActivity, request
 * 260). The service's own registration is not part of this app: the screen takes the id and
 * password to use and hands them back as key_signup_id and key_login_password.
 */
public class SignUpActivity extends Activity {

	private EditText m_etId = null;
	private EditText m_etPassword = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_signup);

		int serviceType = getIntent().getIntExtra("key_service_type", -1);
		if(serviceType >= 0 && serviceType < WebStorageAPI.WSConfigDataList.size())
			((TextView)findViewById(R.id.po_signup_service)).setText(WebStorageAPI.WSConfigDataList.get(serviceType).WSName);

		m_etId = (EditText)findViewById(R.id.po_signup_id);
		m_etPassword = (EditText)findViewById(R.id.po_signup_password);

		((Button)findViewById(R.id.po_signup_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("key_signup_id", m_etId.getText().toString().trim());
				result.putExtra("key_login_password", m_etPassword.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
