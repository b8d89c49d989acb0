package com.privenex.polarisoffice5.word;

import android.os.Bundle;
import android.view.View;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;

/**
 * Header and footer (request 39): the choice moves the caret into the page header (navigation 0)
 * or footer (1) for editing; the Word screen then shows the keyboard. Leaving header and footer
 * editing (navigation 2) is the action bar's.
 */
public class HeaderFooterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_footer);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.header_footer_title);
		mActionTitleBar.show();

		findViewById(R.id.header_footer_header).setOnClickListener(this);
		findViewById(R.id.header_footer_footer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		EvInterface.getInterface().ISetHeaderFooterNavigation(v.getId() == R.id.header_footer_header ? 0 : 1);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
