package com.privenex.polarisoffice5.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;

/**
 * Bookmark (request 8): the name of a bookmark to insert at the caret. A name starts with a
 * letter and holds letters, digits and underscores (at most 40). Insertion is offered only when
 * the screen allows it ("bookmarkState"). Returns BOOKMARKMODE 1 (insert) and the name as
 * BOOKMAKRNAME. Without insertion it lists the document's bookmarks, and the engine goes to the
 * one tapped.
 */
public class BookmarkActivity extends BaseActivity {

	public static final int BOOKMARK_INSERT = 1;
	/** IBookmarkEditor's mode that goes to the bookmark. */
	public static final int BOOKMARK_GOTO = 2;

	private EditText mName;
	private boolean mbInsert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbInsert = getIntent().getBooleanExtra("bookmarkState", false);
		setContentView(mbInsert ? R.layout.bookmark : R.layout.bookmark_list);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_bookmark);
		mActionTitleBar.setButtonEnabled(false);
		mActionTitleBar.show();

		if (mbInsert) {
			mName = (EditText) findViewById(R.id.bookmark_name);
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
			final String[] names = EvInterface.getInterface().IGetBookmarkList_Editor();
			ListView list = (ListView) findViewById(R.id.bookmark_list);
			list.setEmptyView(findViewById(R.id.bookmark_notice));
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EvInterface.getInterface().IBookmarkEditor(BOOKMARK_GOTO, names[position]);
					finish();
				}
			});
		}
	}

	static boolean isValidName(String name) {
		return name.matches("\\p{L}[\\p{L}\\p{N}_]{0,39}");
	}

	public void actionTitleBarButtonClick() {
		if (!mbInsert)
			return;
		String name = mName.getText().toString();
		if (!isValidName(name))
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
