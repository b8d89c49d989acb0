package com.privenex.common.util.text;

import android.content.Context;

/**
 * Guesses the charset of a text file's bytes with ICU4J's detector. Among the matches that share
 * the highest confidence, the one for the default language (the system locale's language, e.g.
 * "ko") wins; otherwise ICU's first choice stands.
 */
public class CharsetDetector {

	private final com.ibm.icu.text.CharsetDetector m_oDetector = new com.ibm.icu.text.CharsetDetector();
	private String m_strDefaultLanguage = null;

	public CharsetDetector(Context context) {
	}

	public void setText(byte[] bytes) {
		m_oDetector.setText(bytes);
	}

	public void setDefaultLanguage(String language) {
		m_strDefaultLanguage = language;
	}

	/**
	 * Never null: input that no recognizer accepts (e.g. no bytes at all) gives UTF-8.
	 */
	public CharsetMatch detect() {
		com.ibm.icu.text.CharsetMatch[] matches = m_oDetector.detectAll();
		if (matches == null || matches.length == 0)
			return new CharsetMatch("UTF-8");

		com.ibm.icu.text.CharsetMatch best = matches[0];
		if (m_strDefaultLanguage != null) {
			for (com.ibm.icu.text.CharsetMatch match : matches) {
				if (match.getConfidence() < best.getConfidence())
					break;
				if (m_strDefaultLanguage.equalsIgnoreCase(match.getLanguage())) {
					best = match;
					break;
				}
			}
		}
		return new CharsetMatch(best.getName());
	}

	public static String[] getAllDetectableCharsets() {
		return com.ibm.icu.text.CharsetDetector.getAllDetectableCharsets();
	}
}
