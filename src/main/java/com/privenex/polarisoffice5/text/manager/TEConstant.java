/*
 * Shared constants for the text editor, grouped into nested interfaces by kind: string references
 * (charsets, preference keys, intent actions, URL pieces), the local storage root, pixel and count
 * sizes, type selector codes, and state or event flags. Interface fields are implicitly public
 * static final, so the primitive and string-literal values are compile-time constants copied into
 * each class that uses them, and a changed value only takes effect once those classes are
 * recompiled. Codes in different groups reuse small integers such as 0 and 1, so a code is only
 * meaningful when compared against its own group.
 */
package com.privenex.polarisoffice5.text.manager;

import android.os.Environment;

/**
 * @brief
 * constant interface.
 */
public interface TEConstant {

	interface StringReference
	{
		final String SR_DEFAULT_READ_CHARSET = "UTF-8";
		/**
		 * Files are read as UTF-8 by default but edited as UTF-16LE, which stores each UTF-16 code
		 * unit as two bytes, low byte first.
		 */
		final String SR_DEFAULT_EDIT_CHARSET = "UTF-16LE";
		final String SR_ISASCFILE = "UTF-8";
		final String SR_ISCHANGED = "changed";
		final String SR_THEME = "Theme";
		final String SR_ENCODING = "Encoding";
		final String SR_FONTSIZE = "FontSize";
		
		final String SR_POLARISOFFICE_INTENT = "com.privenex.polarisoffice5";
		final String SR_HEADSET_BRAODCAST_INTENT = "android.intent.action.HEADSET_PLUG";
		final String SR_BGM_INTENT = "com.android.music.musicservicecommand";
		
		final String SR_SAMSUNGPRINT_INTENT = "com.sec.android.app.mobileprint.PRINT";
		final String SR_SAMSUNGPRINT = "com.sec.android.app.mobileprint";
		/**
		 * The infix starts with a dot and ends with a slash, so a full address is the prefix, then
		 * a host label, then the infix, then the page term.
		 */
		final String SR_URL_PREFIX_WIKI = "http://";
		final String SR_URL_INFIX_WIKI = ".wikipedia.org/wiki/";
		final String SR_SP_NOT_EXIST = "notexist";
		final String SR_SP_TEXT_INFO = "textinfo";
	}
	
	interface Path
	{
		/**
		 * Not a compile-time constant: this calls Environment when the Path interface is first
		 * initialized, and the result stays fixed for the process even if storage changes later.
		 */
		final String PATH_LOCALROOTPATH = Environment.getExternalStorageDirectory().toString();
	}
	
	interface Size
	{
		final int SIZE_BLOCK						= 3000;
		final int SIZE_BUFFER_HALF					= 3;
		final int SIZE_EDIT_LIMIT					= 5;
		final int SIZE_AUTOSCROLL_GAP				= 90;
		final int SIZE_VELOCITY						= 50;
		final int SIZE_DISTANCE						= 50;
			
		final int SIZE_ENCODING_ROW_HEIGHT			= 65;
		final int SIZE_MIN_EXAMINE_ENCODING			= 104;
		final int SIZE_SELECTIONIMAGE_WIDTH			= 32;
		final int SIZE_SELECTIONIMAGE_HEIGHT		= 55;
		final int SIZE_FLING_RESTRICT_VELOCITY		= 1000;
		final int SIZE_REPLACE_MAX_COUNT			= 100;
		final int SIZE_DISPLAY_THRESHOLD			= 800;
		final int SIZE_STACKCOUNT                   = 10;
		
		/**
		 * Each multiplier is the target DPI divided by 72, rounded to two places; for example 200
		 * / 72 = 2.777… gives 2.78, and 600 / 72 = 8.333… gives 8.33.
		 */
		final float SIZE_DPI_MULTIPLIER_100			= 1.39f;
		final float SIZE_DPI_MULTIPLIER_150			= 2.08f;
		final float SIZE_DPI_MULTIPLIER_200			= 2.78f;
		final float SIZE_DPI_MULTIPLIER_300			= 4.17f;
		final float SIZE_DPI_MULTIPLIER_600			= 8.33f;
		
		final int SIZE_DEFAULT_ENGINE_DPI			= 200;
		/**
		 * 1440 twips per inch is 20 twips per typographic point.
		 */
		final int SIZE_DEFAULT_TWIP_PER_INCH		= 1440;
		/**
		 * 595 × 842 is an A4 page measured at 72 units per inch (210 mm and 297 mm divided by
		 * 25.4, times 72); scaled by SIZE_DPI_MULTIPLIER_200 it becomes about 1654 × 2341.
		 */
		final int SIZE_PRINT_STANDARDWIDTH			= 595;
		final int SIZE_PRINT_STANDARDHEIGHT			= 842;
		
		final int SIZE_TOASTPOPUP_BUTTON_WIDTH		= 90;
		final int SIZE_TOASTPOPUP_BUTTON_HEIGHT		= 100;
		final int SIZE_TOUCH_SELECTION_IMAGE_SIZE	= 42;
		final int SIZE_TOUCH_SELECTION_BAR_WIDTH	= 3;
		final int SIZE_TOUCH_SELECTION_MARGIN		= 15;
		final int SIZE_TOUCH_OVERSCOPE_V			= 40;
		final int SIZE_TOUCH_OVERSCOPE_H			= 60;
		
		final int SIZE_FONTSIZE_8					= 8;
		final int SIZE_FONTSIZE_9					= 9;
		final int SIZE_FONTSIZE_10					= 10;
		final int SIZE_FONTSIZE_11					= 11;
		final int SIZE_FONTSIZE_12					= 12;
		final int SIZE_FONTSIZE_16					= 16;
		final int SIZE_FONTSIZE_20					= 20;
		
		final int SIZE_FONT_PORT_WIDTH_CENTER		= 88;
		final int SIZE_FONT_LAND_WIDTH_CENTER		= 152;
		final int SIZE_FONT_PORT_WIDTH_SIDE			= 89;
		final int SIZE_FONT_LAND_WIDTH_SIDE			= 154;
		
		final int SIZE_FIND_EDIT_PORT_WIDTH			= 221;
		final int SIZE_FIND_EDIT_LAND_WIDTH			= 541;
		final int SIZE_REPLACE_EDIT_PORT_WIDTH		= 233;
		final int SIZE_REPLACE_EDIT_LAND_WIDTH		= 553;
	}
	
	interface Type
	{
		/**
		 * These indexes follow the same DPI order as the SIZE_DPI_MULTIPLIER values, with index 0
		 * being the 72 DPI base that needs no multiplier.
		 */
		final int TYPE_DPIINFO_A4_72				= 0;
		final int TYPE_DPIINFO_A4_100				= 1;
		final int TYPE_DPIINFO_A4_150				= 2;
		final int TYPE_DPIINFO_A4_200				= 3;
		final int TYPE_DPIINFO_A4_300				= 4;
		final int TYPE_DPIINFO_A4_600				= 5;
		
		final int TYPE_DISPLAYINFO_WIDTH			= 0;
		final int TYPE_DISPLAYINFO_HEIGHT			= 1;  
		/**
		 * HDPI and XHDPI reuse 0 and 1, the same values as WIDTH and HEIGHT above, so the two
		 * pairs must not be mixed in one comparison.
		 */
		final int TYPE_DISPLAYINFO_HDPI				= 0;
		final int TYPE_DISPLAYINFO_XHDPI			= 1;
		
		final int TYPE_POPUPWINDOW_TOAST			= 0;
		final int TYPE_POPUPWINDOW_FINDREPLACE		= 1;
		final int TYPE_POPUPWINDOW_MOREPOPUP		= 2;
		
		final int TYPE_TOASTPOPUP_LONG				= 0;
		final int TYPE_TOASTPOPUP_SHORT				= 1;
		/**
		 * Placement codes restart at 0 and overlap the LONG and SHORT duration codes.
		 */
		final int TYPE_TOASTPOPUP_UP_LEFT			= 0;
		final int TYPE_TOASTPOPUP_UP_CENTER			= 1;
		final int TYPE_TOASTPOPUP_UP_RIGHT			= 2;
		final int TYPE_TOASTPOPUP_DOWN_LEFT			= 3;
		final int TYPE_TOASTPOPUP_DOWN_CENTER		= 4;
		final int TYPE_TOASTPOPUP_DOWN_RIGHT		= 5;
		final int TYPE_TOASTPOPUP_MORE				= 6;
		
		final int TYPE_DEFAULT_FONT_SIZE			= 0;
		
		final int TYPE_FIND_NEXT_PROGRESS			= 0;
		final int TYPE_FIND_PREV_PROGRESS			= 1;
		final int TYPE_REPLACE_FIND_PROGRESS		= 2;
		// Dict & Google & Wiki
		final int TYPE_SEARCH_BY_GOOGLE				= 0;
		final int TYPE_SEARCH_BY_WIKI				= 1;
		final int TYPE_SEARCH_BY_DICTIONARY			= 2;
		
		/**
		 * Show modes start at 1, not 0, and their values do not follow declaration order: title is
		 * 1, find 2, replace 3, speech 4.
		 */
		final int TYPE_SHOW_FIND_MODE				= 2;
		final int TYPE_SHOW_TITLE_MODE				= 1;
		final int TYPE_SHOW_REPLACE_MODE			= 3;
		final int TYPE_SHOW_TTS_MODE				= 4;
		
		final int TYPE_THEME_YELLOW					= 0;
		final int TYPE_THEME_LIGHTGRAY				= 1;
		final int TYPE_THEME_BLACK					= 2;
	}
	
	interface Flag
	{
		/**
		 * -99 sits outside every other flag range here, so it cannot collide with a valid code.
		 */
		final int FLAG_INVALID						= -99;
		
		final int FLAG_PRINT_FAILED					= -1;
		
		final int FLAG_EDITMODE						= 0;
		final int FLAG_VIEWERMODE					= 1;
		final int FLAG_VIEWERINEDITMODE				= 2;
		
		final int FLAG_REQUEST_PREFERENCE			= 1;
		
        /**
         * Update kinds start at 1, leaving 0 unassigned in this group.
         */
        final int FLAG_SP_UPDATE_DELETE             = 1;
        final int FLAG_SP_UPDATE_COPY               = 2;
        final int FLAG_SP_UPDATE_MOVE               = 3;
		
		final int FLAG_ANIMATION_TOLEFT				= 0;
		final int FLAG_ANIMATION_TORIGHT			= 1;
		
		final int FLAG_ACTIONBAR_SAVE_EVENT			= 0;
		final int FLAG_ACTIONBAR_SAVEAS_EVENT		= 1;
		final int FLAG_ACTIONBAR_TTS_EVENT			= 2;
		final int FLAG_ACTIONBAR_PRINT_EVENT		= 3;
		final int FLAG_ACTIONBAR_SENDFILE			= 4;
		final int FLAG_ACTIONBAR_NOT_INSTALLED		= 5;
		final int FLAG_ACTIONBAR_INSTALLED			= 6;
		final int FLAG_ACTIONBAR_HELP				= 7;
		final int FLAG_ACTIONBAR_INFO				= 8;
		final int FLAG_ACTIONBAR_FINDOPMATCHCASE	= 9;
		final int FLAG_ACTIONBAR_REPLACEOPMATCHCASE = 10;
		final int FLAG_ACTIONBAR_FINDOPWHOLEWORD	= 11;
		final int FLAG_ACTIONBAR_REPLACEOPWHOLEWORD	= 12;
		final int FLAG_ACTIONBAR_FINDOPBTN			= 13;
		final int FLAG_ACTIONBAR_REPLACEOPBTN		= 14;
		
		/**
		 * Popup codes 0 to 3 overlap the action bar event codes 0 to 3 above.
		 */
		final int FLAG_ACTIONBAR_POPUP_MENU					= 0;
		final int FLAG_ACTIONBAR_POPUP_FORMATICON			= 1;
		final int FLAG_ACTIONBAR_POPUP_FIND					= 2;
		final int FLAG_ACTIONBAR_POPUP_REPLACE				= 3;
		
		final int FLAG_ADAPTER_ENCODING			= 0;
		
		final int FLAG_TTSMODE_WHOLE							= 0;
		final int FLAG_TTSMODE_SELECTED							= 1;
		final int FLAG_CLIPBOARD_DEFAULT	= 0;
			
		final int FLAG_CLIPBOARD_SAMSUNG	= 1;
		
		/**
		 * Save variants are 0 to 3.
		 */
		final int FLAG_SAVE							= 0;
		final int FLAG_SAVE_N_FINISH						= 1;
		final int FLAG_SAVE_TEMP							= 2;
		final int FLAG_SAVE_EMAIL				= 3;
	}
}
