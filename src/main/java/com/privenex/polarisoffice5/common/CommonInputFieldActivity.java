/*
 * Shows one text field and returns its contents. The field type from the intent is echoed back
 * unchanged, so the caller can tell which field the text belongs to.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * One-line text input (request 22) for a panel field: the title is the key_title_text string,
 * the field starts with key_filed_get_value. Returns key_filed_type unchanged and the text as
 * key_filed_set_value.
 */
public class CommonInputFieldActivity extends BaseActivity {

	private EditText mEdit;
	private int mFieldType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_input_field);

		mFieldType = getIntent().getIntExtra("key_filed_type", 0);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		int title = getIntent().getIntExtra("key_title_text", 0);
		// A title id of 0 means no title was passed, and the title bar keeps its default.
		if (title != 0)
			mActionTitleBar.setTitle(title);
		mActionTitleBar.show();

		mEdit = (EditText) findViewById(R.id.common_input_field_edit);
		String value = getIntent().getStringExtra("key_filed_get_value");
		if (value != null) {
			mEdit.setText(value);
			// Puts the caret after the existing text so typing appends to it.
			mEdit.setSelection(value.length());
		}
	}

	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		// Taken from mFieldType, read once in onCreate, and returned as is.
		intent.putExtra("key_filed_type", mFieldType);
		intent.putExtra("key_filed_set_value", mEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
