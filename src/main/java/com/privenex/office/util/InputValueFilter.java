package com.privenex.office.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filters for a page-number field: at most maxLength characters, digits only, and no value
 * above maxValue. An edit that breaks a rule is refused as a whole.
 */
public class InputValueFilter {

	private final InputFilter[] m_oFilters;

	public InputValueFilter(Context context, int maxLength, final int maxValue) {
		m_oFilters = new InputFilter[] {
			new InputFilter.LengthFilter(maxLength),
			new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String result = dest.subSequence(0, dstart).toString()
							+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
					if (result.length() == 0)
						return null;
					for (int i = 0; i < result.length(); i++) {
						if (!Character.isDigit(result.charAt(i)))
							return "";
					}
					try {
						if (Long.parseLong(result) > maxValue)
							return "";
					} catch (NumberFormatException e) {
						return "";
					}
					return null;
				}
			}
		};
	}

	public InputFilter[] getFilters() {
		return m_oFilters;
	}
}
