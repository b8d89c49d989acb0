package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeService;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;

/**
 * Splash screen. Shows the logo for key_show_time ms, then returns RESULT_OK with an intent to the
 * home screen, which closes itself on any other result (Back during the logo gives
 * RESULT_CANCELED). The notice service starts with it, so a notice fetched while the logo shows
 * is there when the home screen resumes; the home screen stops the service when it is destroyed.
 */
public class OfficeMainLogo extends Activity {

	private Handler m_oHandler = new Handler();

	private Runnable m_runFinish = new Runnable() {
		public void run() {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);

		setContentView(R.layout.po_main_logo);

		startService(new Intent(this, NoticeService.class));

		m_oHandler.postDelayed(m_runFinish, getIntent().getIntExtra("key_show_time", 0));
	}

	@Override
	protected void onDestroy() {
		m_oHandler.removeCallbacks(m_runFinish);
		super.onDestroy();
	}
}
