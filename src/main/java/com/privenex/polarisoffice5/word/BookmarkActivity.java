package com.privenex.polarisoffice5.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Bookmark (request 8): the name of a bookmark to insert at the caret. A name starts with a
 * letter and holds letters, digits and underscores (at most 40). Insertion is offered only when
 * the screen allows it ("bookmarkState"). Returns BOOKMARKMODE 1 (insert) and the name as
 * BOOKMAKRNAME.
 */
public class BookmarkActivity extends BaseActivity {

	public static final int BOOKMARK_INSERT = 1;

	private EditText mName;
	private boolean mbInsert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_bookmark);
		mActionTitleBar.setButtonEnabled(false);
		mActionTitleBar.show();

		mbInsert = getIntent().getBooleanExtra("bookmarkState", false);
		mName = (EditText) findViewById(R.id.bookmark_name);
		TextView notice = (TextView) findViewById(R.id.bookmark_notice);
		if (mbInsert) {
			mName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mActionTitleBar.setButtonEnabled(isValidName(s.toString()));
				}
			});
		} else {
			mName.setEnabled(false);
			notice.setText(R.string.bookmark_no_insert);
		}
	}

	static boolean isValidName(String name) {
		return name.matches("\\p{L}[\\p{L}\\p{N}_]{0,39}");
	}

	public void actionTitleBarButtonClick() {
		String name = mName.getText().toString();
		if (!mbInsert || !isValidName(name))
			return;
		Intent intent = new Intent();
		intent.putExtra("BOOKMARKMODE", BOOKMARK_INSERT);
		intent.putExtra("BOOKMAKRNAME", name);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
