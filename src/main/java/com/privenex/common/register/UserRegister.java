package com.privenex.common.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;

import java.util.Locale;
import java.util.TimeZone;

/**
 * User registration, shown after the logo when the model uses it (USE_USER_REGISTER, register
 * type 1). Register sends the name, e-mail and device details through RegisterNetworkConnect and,
 * once the server answers OK, records "UserRegisterSuccess"; Later records the time, so the home
 * screen asks again a week after. The home screen reads both from the "PolarisDocumentMaster"
 * preferences.
 */
public class UserRegister extends Activity {

	private static final String	CHECK_URL		= "http://www.google.com";
	private static final String	REGISTER_URL	= "https://usermgr1.register.example/api/UserRegister.aspx";

	private EditText			m_etName		= null;
	private EditText			m_etEmail		= null;
	private ProgressDialog		m_oProgress		= null;

	/** Gets RegisterNetworkConnect's result code on the main thread. */
	private Handler m_oHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_oProgress != null) {
				m_oProgress.dismiss();
				m_oProgress = null;
			}

			if (msg.what == 1) {
				getPreferences().edit().putBoolean("UserRegisterSuccess", true).commit();
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 2 || msg.what == 17) {
				Toast.makeText(UserRegister.this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UserRegister.this, R.string.cm_err_register_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_user_register);

		m_etName = (EditText)findViewById(R.id.cm_register_name);
		m_etEmail = (EditText)findViewById(R.id.cm_register_email);

		findViewById(R.id.cm_register_btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegister();
			}
		});

		findViewById(R.id.cm_register_btn_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPreferences().edit()
					.putBoolean("UserRegisterShowAfterWeek", true)
					.putString("UserRegisterCurTime", String.valueOf(System.currentTimeMillis()))
					.commit();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		m_oHandler.removeCallbacksAndMessages(null);
		if (m_oProgress != null)
			m_oProgress.dismiss();
		super.onDestroy();
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences("PolarisDocumentMaster", MODE_PRIVATE);
	}

	private void onRegister() {
		final String strName = m_etName.getText().toString().trim();
		final String strEmail = m_etEmail.getText().toString().trim();
		if (strName.length() == 0 || strEmail.length() == 0) {
			Toast.makeText(this, R.string.cm_err_register_input, Toast.LENGTH_SHORT).show();
			return;
		}

		final String strDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		m_oProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
		m_oProgress.setMessage(getString(R.string.fm_msg_progress_progress));
		m_oProgress.setCancelable(false);
		m_oProgress.show();

		// The connection check and the post both block, so they run on their own thread; each
		// signals the step when done.
		new Thread(new Runnable() {
			public void run() {
				SyncNetworkingStep netSync = new SyncNetworkingStep();
				RegisterNetworkConnect network = new RegisterNetworkConnect();
				network.setSyncher(netSync);
				network.SyncConnectNetworkCheck(CHECK_URL);
				netSync.waitTurn();

				if (network.getConnectNetwork()) {
					network.setUserName(strName);
					network.setEmail(strEmail);
					network.setLocale(Locale.getDefault().toString());
					network.setTimeZone(TimeZone.getDefault().getID());
					network.setIMEI(strDeviceId);
					network.setBrand(Build.BRAND);
					network.setDevice(Build.DEVICE);
					network.setModel(Build.MODEL);
					network.setOSVer(Build.VERSION.RELEASE);
					network.connectNetwork(REGISTER_URL);
					netSync.waitTurn();
				}
				m_oHandler.sendEmptyMessage(network.getResult());
			}
		}).start();
	}
}
