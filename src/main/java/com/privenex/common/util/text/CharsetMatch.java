package com.privenex.common.util.text;

/**
 * The charset that CharsetDetector chose.
 */
public class CharsetMatch {

	private final String m_strName;

	CharsetMatch(String name) {
		m_strName = name;
	}

	/**
	 * The charset's canonical name, e.g. "UTF-8", "EUC-KR", "Shift_JIS".
	 */
	public String getName() {
		return m_strName;
	}
}
