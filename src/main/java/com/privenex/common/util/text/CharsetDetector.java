package com.privenex.common.util.text;

import android.content.Context;

import com.ibm.icu.lang.UScript;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Guesses the charset of a text file's bytes. Bytes that hold a byte of 0x80 or more and decode as
 * strict UTF-8 are UTF-8 (ICU ranks Latin-1 above UTF-8 for a short text with a few accents).
 * Otherwise ICU4J's detector decides: among the matches that share
 * the highest confidence, the one for the default language (the system locale's language, e.g.
 * "ko") wins; otherwise ICU's first choice stands. ICU gives its floor confidence (10) to any
 * bytes that merely parse, so a match with no more than that stands only in the default language
 * (windows-1252 otherwise). As ICU gives a short Korean text in EUC-KR no more than that, the
 * default language's multi-byte match (e.g. EUC-KR) also wins over another language's single-byte
 * match that is not clear (see CLEAR), where its decoding holds a letter of that language's own
 * script (see holdsOwnScript), so "Ações" in windows-1252 does not read as EUC-KR on a Korean locale.
 * ISO-8859-1 and ISO-8859-9 are read as windows-1252 and windows-1254, which decode their bytes
 * the same and also hold "€" and "–", so such a character typed into the text is saved.
 * ISO-8859-8-I (ICU's name for Hebrew in logical order, which Java cannot decode) is read as
 * windows-1255, which decodes its Hebrew letters the same.
 */
public class CharsetDetector {

	/** ICU's multi-byte charsets that name a language; ICU names none for UTF-8, UTF-16 and UTF-32, and the rest are single-byte. */
	private static final List<String> MULTI_BYTE = Arrays.asList("EUC-KR", "Shift_JIS", "EUC-JP", "GB18030", "Big5",
			"ISO-2022-JP", "ISO-2022-KR", "ISO-2022-CN");
	/**
	 * ICU's confidence in a clear single-byte match. ICU gives 300 times the share of the text's letter triples
	 * that are common in the language (98 above a third): "Привет\n" in windows-1251 gets 75, "Ação" 98, and the
	 * Greek, Arabic, Cyrillic and Latin readings of short Korean texts in EUC-KR 60 at most.
	 */
	private static final int CLEAR = 75;

	private final com.ibm.icu.text.CharsetDetector m_oDetector = new com.ibm.icu.text.CharsetDetector();
	private String m_strDefaultLanguage = null;
	private byte[] m_Bytes;

	public CharsetDetector(Context context) {
	}

	public void setText(byte[] bytes) {
		m_Bytes = bytes;
		m_oDetector.setText(bytes);
	}

	public void setDefaultLanguage(String language) {
		m_strDefaultLanguage = language;
	}

	/**
	 * Never null. ICU offers UTF-16 for any bytes; it is taken only for bytes that hold a 0x00 (as
	 * any Latin letter, space or line end in UTF-16 does) or start with a byte order mark. Bytes
	 * that no other recognizer accepts (ICU takes any ASCII, even no bytes, for UTF-8), such as a
	 * short Latin text, read as windows-1252, one character a byte, where UTF-8 would lose them.
	 */
	public CharsetMatch detect() {
		if (isUtf8(m_Bytes))
			return new CharsetMatch("UTF-8");
		boolean utf16 = hasZeroOrBom(m_Bytes);
		List<com.ibm.icu.text.CharsetMatch> matches = new ArrayList<com.ibm.icu.text.CharsetMatch>();
		for (com.ibm.icu.text.CharsetMatch match : m_oDetector.detectAll())
			if (utf16 || !match.getName().startsWith("UTF-16"))
				matches.add(match);
		if (matches.isEmpty())
			return new CharsetMatch("windows-1252");

		com.ibm.icu.text.CharsetMatch best = matches.get(0);
		boolean unclear = best.getLanguage() != null && !MULTI_BYTE.contains(best.getName()) && best.getConfidence() < CLEAR;
		if (m_strDefaultLanguage != null) {
			for (com.ibm.icu.text.CharsetMatch match : matches) {
				if (match.getConfidence() < best.getConfidence() && !(unclear && MULTI_BYTE.contains(match.getName()) && holdsOwnScript(match)))
					continue;
				if (m_strDefaultLanguage.equalsIgnoreCase(match.getLanguage())) {
					best = match;
					break;
				}
			}
		}
		String name = best.getName();
		if (name.equals("ISO-8859-1")
				|| best.getConfidence() <= 10 && !String.valueOf(best.getLanguage()).equalsIgnoreCase(m_strDefaultLanguage))
			return new CharsetMatch("windows-1252");
		return new CharsetMatch(name.equals("ISO-8859-9") ? "windows-1254" : name.equals("ISO-8859-8-I") ? "windows-1255" : name);
	}

	/**
	 * True when the match is in the default language and its decoding holds a letter of that language's own
	 * script: Hangul for "ko", Hiragana or Katakana for "ja", Han for "zh" (the languages of MULTI_BYTE).
	 * ICU's UScript, as java.lang.Character.UnicodeScript is not on Android before API 24.
	 */
	private boolean holdsOwnScript(com.ibm.icu.text.CharsetMatch match) {
		if (!m_strDefaultLanguage.equalsIgnoreCase(match.getLanguage()))
			return false;
		String text;
		try {
			text = match.getString();
		} catch (IOException e) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			int script = UScript.getScript(text.charAt(i));
			if (m_strDefaultLanguage.equalsIgnoreCase("ko") ? script == UScript.HANGUL
					: m_strDefaultLanguage.equalsIgnoreCase("ja") ? script == UScript.HIRAGANA || script == UScript.KATAKANA
					: script == UScript.HAN)
				return true;
		}
		return false;
	}

	/**
	 * True when the bytes hold a byte of 0x80 or more and decode as strict UTF-8; a sequence cut by
	 * the end of the bytes (a sample's end) is allowed.
	 */
	private static boolean isUtf8(byte[] bytes) {
		int i = 0;
		while (i < bytes.length && bytes[i] >= 0)
			i++;
		if (i == bytes.length)
			return false;
		return !StandardCharsets.UTF_8.newDecoder()
				.decode(ByteBuffer.wrap(bytes), CharBuffer.allocate(bytes.length), false).isError();
	}

	private static boolean hasZeroOrBom(byte[] bytes) {
		if (bytes.length >= 2 && (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF
				|| bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))
			return true;
		for (byte b : bytes)
			if (b == 0)
				return true;
		return false;
	}

	public static String[] getAllDetectableCharsets() {
		return com.ibm.icu.text.CharsetDetector.getAllDetectableCharsets();
	}
}
