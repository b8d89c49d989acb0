/*
 * DeleteImageButton is one listener: it adds this watcher to its field and shows or hides itself
 * on each reported text.
 */
package com.privenex.common.control.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that reports each change of an EditText's text, as a whole string, to a listener.
 */
public class TextWatcherAdapter implements TextWatcher {

	public interface TextWatcherListener {
		void onTextChanged(EditText view, String text);
	}

	private final EditText m_oView;
	private final TextWatcherListener m_oListener;

	public TextWatcherAdapter(EditText editText, TextWatcherListener listener) {
		m_oView = editText;
		m_oListener = listener;
	}

	/**
	 * The EditText calls this after each edit, and s holds the field's whole new text, so the
	 * listener gets the full string rather than only the changed range.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		m_oListener.onTextChanged(m_oView, s.toString());
	}

	/**
	 * Left empty, like afterTextChanged, because only the text after the change is reported.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
