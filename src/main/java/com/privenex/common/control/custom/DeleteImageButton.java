package com.privenex.common.control.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * "Clear text" button placed beside an EditText (layouts name this class). After init it is shown
 * only while the field holds text, and a tap empties the field and gives it the focus.
 */
public class DeleteImageButton extends ImageButton implements TextWatcherAdapter.TextWatcherListener {

	private EditText m_oEditText = null;

	public DeleteImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(EditText editText) {
		m_oEditText = editText;
		m_oEditText.addTextChangedListener(new TextWatcherAdapter(editText, this));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_oEditText.setText("");
				m_oEditText.requestFocus();
			}
		});
		onTextChanged(editText, editText.getText().toString());
	}

	@Override
	public void onTextChanged(EditText view, String text) {
		setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
