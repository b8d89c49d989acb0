package com.privenex.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.privenex.common.define.CMDefine;

/**
 * Filters for an e-mail field: at most CMDefine.MaxLength.EMAIL characters, and only the
 * characters an address may hold (letters, digits and @ . _ % + -); others are dropped as typed.
 */
public class MailInputFilter {

	private static final String ALLOWED_SYMBOLS = "@._%+-";

	private final InputFilter[] m_oFilters;

	public MailInputFilter(Context context) {
		m_oFilters = new InputFilter[] {
			new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					StringBuilder kept = new StringBuilder();
					for (int i = start; i < end; i++) {
						char c = source.charAt(i);
						if ((c < 0x80 && Character.isLetterOrDigit(c)) || ALLOWED_SYMBOLS.indexOf(c) >= 0)
							kept.append(c);
					}
					return kept.length() == end - start ? null : kept;
				}
			},
			new InputFilter.LengthFilter(CMDefine.MaxLength.EMAIL)
		};
	}

	public InputFilter[] getFilters() {
		return m_oFilters;
	}
}
