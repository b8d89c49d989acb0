package com.privenex.common.util;

import android.content.Context;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.Locale;

/**
 * Lets Myanmar text be typed into a document: before each change the editor tells it the font at
 * the caret, and while the system language is Myanmar ("my") a font without Myanmar glyphs is
 * replaced in the engine by the Myanmar font, so the composed syllables render. Size, attributes
 * and colour at the caret stay as they are.
 */
public class MyanmarWrapper {

	private static final String MYANMAR_LANGUAGE = "my";
	private static final String MYANMAR_FONT = "Noto Sans Myanmar";
	/** Attribute mask bit of the font name in ISetFontAttribute. */
	private static final int MASK_FONT_NAME = 1;

	private String mCurrentFont = null;

	public void setCurrentFont(String fontName) {
		mCurrentFont = fontName;
	}

	public void setEngineFontForMyanmar(Context context, Locale locale) {
		if (locale == null || !MYANMAR_LANGUAGE.equals(locale.getLanguage()))
			return;
		if (mCurrentFont != null && mCurrentFont.toLowerCase(Locale.ROOT).contains("myanmar"))
			return;
		EvInterface evInterface = EvInterface.getInterface();
		if (evInterface == null)
			return;
		EV.FONT_INFO info = evInterface.IGetFontAttInfo_Editor();
		int nFontAtt = info == null ? 0 : info.nFontAtt;
		int nFColor = info == null ? 0 : info.nFColor;
		evInterface.ISetFontAttribute(MYANMAR_FONT, 0, 0, MASK_FONT_NAME, nFontAtt, nFColor, 0, 0, 0, 0, false);
		mCurrentFont = MYANMAR_FONT;
	}
}
