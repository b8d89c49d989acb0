package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Slide layout picker. Started by the launcher for a new deck from a template (extras
 * EV_DOCEXTENSION_TYPE, 1 for .ppt/.pot and 19 for .pptx/.potx, and the launcher's own extras):
 * the chosen layout becomes the first slide's, and the deck opens in PPTMainActivity with the
 * same extras and key_ppt_template. Started by the editor (request 9) it returns the chosen
 * layout as key_ppt_template.
 */
public class SlideLayoutActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_layout);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.slide_layout_title);
		mActionTitleBar.show();

		// a .ppt deck knows only seven of the layouts
		int docExtensionType = getIntent().getIntExtra("EV_DOCEXTENSION_TYPE", 19);
		int layout = (docExtensionType == 1) ? R.layout.slide_layout_popup_ppt : R.layout.slide_layout_popup_portrait;
		ViewGroup container = (ViewGroup)findViewById(R.id.slide_layout_container);
		LayoutInflater.from(this).inflate(layout, container, true);
	}

	public void onClickLayout(View v)
	{
		int templateType = ((SlideLayoutImageView)v).getTemplateType();

		if(getIntent().hasExtra("key_filename"))
		{
			Intent intent = new Intent(getIntent());
			intent.setClass(this, PPTMainActivity.class);
			intent.putExtra("key_ppt_template", templateType);
			startActivity(intent);
		}
		else
		{
			Intent data = new Intent();
			data.putExtra("key_ppt_template", templateType);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
	}
}
