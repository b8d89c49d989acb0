package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * The memo (comment) box at the bottom of the Word and Sheet screens: the memo's text, Delete
 * (empties it) and Close. A sheet reads and writes the cell's comment itself (show/setText,
 * getText on HideMemo). A Word memo is opened by its id: its text comes from the engine's memo at
 * the caret (command 7), and a changed text goes back with command 2 when the box is hidden.
 */
public class MemoView extends LinearLayout {

	private Context mContext;
	private TextView mTitle;
	private EditText mEdit;
	private Button mDelete, mClose;
	private boolean mbModified = false;
	private int mMemoId = -1;

	public MemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context) {
		mContext = context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.memo_view, this, true);
		mTitle = (TextView) findViewById(R.id.memo_view_title);
		mEdit = (EditText) findViewById(R.id.memo_view_edit);
		mDelete = (Button) findViewById(R.id.memo_view_delete);
		mClose = (Button) findViewById(R.id.memo_view_close);

		mEdit.addTextChangedListener(mWatcher);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setText("");
				close();
			}
		});
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private final TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mbModified = true;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** A sheet memo is written back by the screen's HideMemo; a Word memo by hide(). */
	private void close() {
		if (mMemoId == -1 && mContext instanceof EvBaseViewerActivity)
			((EvBaseViewerActivity) mContext).HideMemo();
		else
			hide();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		mEdit.requestFocus();
	}

	public void hide() {
		if (mMemoId != -1) {
			if (mbModified) {
				EvInterface engine = EvInterface.getInterface();
				EV.MEMO_CMD_DATA memo = engine.getMemoCmdData();
				memo.nMemoId = mMemoId;
				memo.strMemo = getText();
				engine.IMemoCommand(2, memo);
			}
			mMemoId = -1;
		}
		mbModified = false;
		setVisibility(View.GONE);
	}

	/** Opens the Word memo with this id, the memo at the caret. */
	public void setActiveMemoId(int id) {
		mMemoId = id;
		EV.MEMO_CMD_DATA memo = EvInterface.getInterface().getMemoCmdData();
		memo.nMemoId = id;
		EvInterface.getInterface().IMemoCommand(7, memo);
		setText(memo.strMemo);
		mbModified = false;
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		mEdit.setText(text == null ? "" : text);
		mEdit.setSelection(mEdit.length());
		mbModified = true;
	}

	public boolean isMemoModified() {
		return mbModified;
	}

	public void setMemoModified(boolean modified) {
		mbModified = modified;
	}

	public void setDeleteEnable(boolean enable) {
		mDelete.setEnabled(enable);
	}

	public void setTextEnabled(boolean enable) {
		mEdit.setEnabled(enable);
		mEdit.setFocusable(enable);
		mEdit.setFocusableInTouchMode(enable);
	}

	public void onLocaleChanged() {
		mTitle.setText(R.string.dm_memo);
		mDelete.setText(R.string.cm_btn_delete);
		mClose.setText(R.string.panel_close);
	}

	public void finallizeMemoView() {
		if (mEdit != null)
			mEdit.removeTextChangedListener(mWatcher);
		removeAllViews();
		mContext = null;
	}
}
