/*
 * Gathers the app's fixed configuration as static constants and methods: vendor codes, string and
 * integer settings, feature switches grouped in nested classes, extension and MIME lookups, and
 * storage paths. Most switches return constants. Several derive from S.CURRENT_VENDOR(), so that
 * one method decides USE_WEB_VIEW, USE_ANDROID_KEYPAD, USE_MULTI_INSTANCE and others. Diotek keeps
 * static state that caches whether a dictionary service is installed at a compatible version,
 * until initialize() clears it. Paths are read from EnvironmentUtils and
 * CMDefine.OfficeDefaultPath.
 */
package com.privenex.common.define;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.privenex.common.util.EnvironmentUtils;

import java.util.List;

public class CMModelDefine {
	
	public static final String PACKAGE_NAME = "com.privenex.docmaster";
	/**
	 * The authority string is built by appending to PACKAGE_NAME, so it changes if the package
	 * name changes.
	 */
	public static final String PROVIDER_FILE_SHARE = PACKAGE_NAME + ".FileShareProvider";
	public static final String SCHEME_RECENT = "polaris_office_recent://";
	public static final String SCHEME_FAVORITE = "polaris_office_favorite://";
	public static final String CUSTOM_BOOKMARK_PATH = "";
	
	/**
	 * Vendor codes are plain strings that the switches below compare with equals against
	 * S.CURRENT_VENDOR(). Their numbers are not in order and only equality matters.
	 */
	public static final String STANDARD_VENDOR = "FV01";
	public static final String LG_VENDOR = "FV02";
	public static final String SAMSUNG_VENDOR = "FV03";
	public static final String PANTECT_VENDOR = "FV04";
	public static final String HTC_VENDOR = "FV05";
	public static final String ASUS_VENDOR = "FV06";
	public static final String ACER_VENDOR = "FV13";
	public static final String DELL_VENDOR = "FV32";
	public static final String HUAWEI_VENDOR = "FV20";
	public static final String TCL_VENDOR = "FV21";
	public static final String ZTE_VENDOR = "FV23";
	public static final String PANASONIC_VENDOR = "FV14";
	public static final String SKTELESYS_VENDOR = "FV09";
	
    /**
     * String settings are exposed as methods. CURRENT_VENDOR returns HTC_VENDOR, and every
     * vendor-dependent switch in this class follows from that value.
     */
    public static class S {    	
    	public static final String RECV_INTENT_FIND_BY_POS() { return "0"; };
    	public static final String SEND_INTENT_FIND_BY_POS() { return "0"; };
    	public static final String DEFAULT_CHAR_SET() 	{ return "UTF-8"; };
    	public static final String CURRENT_VENDOR() 	{ return HTC_VENDOR; };
    }
    
    /**
     * Returns the directory that EnvironmentUtils reports for the context, converted with
     * toString.
     */
    public static final String INTERNAL_PATH(Context m_Context) {
    	return EnvironmentUtils.getExternalStorageDirectory(m_Context).toString();
    }

    public static boolean isChina() {
    	return false;
    }
    
    public static boolean isIRAN() {
    	return false;
    }
    
    public static boolean isForJapaneseMarket() {
		return false;
    }
    
	public static boolean isATT() {
		return false;
	}
    
    /**
     * Integer settings, each a method that returns a constant.
     */
    public static class I {
    	public static final int MAX_FILE_LENGTH() 		{ return 60; }
    	public static final int MAX_RECENT_COUNT() 		{ return 20; }
    	public static final int MIN_FAST_SCROLL_COUNT()	{ return 30; }
    	public static final int REGISTER_TYPE() 		{ return 1; }
    	public static final int DIALOG_THEME()			{ return 4; }
    }

	/**
	 * With CURRENT_VENDOR returning HTC this is always false. For the Panasonic vendor it checks
	 * whether Build.MODEL appears as a substring of the quoted list, so "SC-02E" matches.
	 */
	public static boolean isEpsonPrinter() {
		if ( !S.CURRENT_VENDOR().equals( PANASONIC_VENDOR ) ) {
        	return false;
        } else if ( "SC-03E SC-02E".contains( Build.MODEL ) ) {
			return true;
		}
        
        return false;
	}
	
	/**
	 * Compares ext case-insensitively with template, show and csv extensions, so "DOTX" matches.
	 * ext must not be null, because equalsIgnoreCase is called on it.
	 */
	public static boolean isSupportDocument(String ext) {
		String documentList[] = {"dot", "dotx", "xlt", "xltx", "pot", "potx", "pps", "ppsx", "csv"};

		for (int i=0; i<documentList.length; i++) {
			if (ext.equalsIgnoreCase(documentList[i])) {
				return true;
			}
		}
		
		// "hwp" counts only while USE_HWP_EDIT_SUPPORT is true. It returns false here, so "hwp"
		// yields false.
		if (B.USE_HWP_EDIT_SUPPORT()) {
			if (ext.equalsIgnoreCase("hwp")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Case-insensitive match against the listed document and presentation extensions. An extension
	 * such as "csv" returns false.
	 */
	public static boolean isSupportBroadcast(String ext) {
		String documentList[] = {"doc", "docx", "xls", "xlsx", "pdf", "ppt", "pptx", "pps", "ppsx"};

		for (int i=0; i<documentList.length; i++) {
			if (ext.equalsIgnoreCase(documentList[i])) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * On API 11 and later this returns the MediaStore Files URI for the "external" volume. Older
	 * releases get null, which callers have to handle.
	 */
	public static Uri getDocumentURI() {
		if (Build.VERSION.SDK_INT >= 11) {
			return MediaStore.Files.getContentUri("external");
		} else {
			return null;
		}
	}

	/**
	 * Returns true for any non-null MIME type, including an empty string.
	 */
	public static boolean isDocumentsFile(String strFileMimeType) {
		if (strFileMimeType == null)
			return false;

		return true;
	}
	
	/**
	 * The two arrays are parallel, so index i of extList maps to index i of mimeList. For example,
	 * "AAC" matches index 1 and returns "audio/x-aac". Taking the smaller length keeps the loop
	 * inside both arrays. An extension that is not listed returns null.
	 */
	public static String getExtraMimeType(String ext) {
		String extList[] = {"mp2", "aac", "mkv", "flv", "snb", "3gp"};
		String mimeList[] = {"audio/mpeg", "audio/x-aac", "video/mkv", "video/flv", "application/snb", "video/3gp"};
		
		int nCount = Math.min(extList.length, mimeList.length);
		
		for (int i=0; i<nCount; i++) {
			if (ext.equalsIgnoreCase(extList[i])) {
				return mimeList[i];
			}
		}
				
		return null;
	}

	/**
	 * Null returns false. Otherwise the type is matched case-insensitively against the three
	 * listed types. Any exception is swallowed and the result is false.
	 */
	public static boolean isParticularFile(String strFileMimeType) {
		try {
			if (strFileMimeType == null)
				return false;
			
			String mimeType[] = {"audio/x-pn-realaudio", "video/flv", "video/x-msvideo"};
			int nCount = mimeType.length;
			
			for (int i=0; i<nCount; i++) {
				if (strFileMimeType.equalsIgnoreCase(mimeType[i])) {
					return true;
				}
			} 
		} catch (Exception e) {
		}
		
		return false;
	}

	/**
	 * These Kk and touch switches all return false whatever their input.
	 */
	public static boolean isKkExternalFile(String strFileMimeType) {
		return false;
	}
	
	public static boolean isKkDisuseExternal() {
		return false;
	}
	
	public static boolean isKkViewMode() {
		return false;
	}

    public static boolean isTouchSkip() {
        return false;
    }

    /**
     * Caches whether a compatible dictionary service is installed, plus a separate load-complete
     * flag, all in static fields shared by every caller.
     */
    public static class Diotek {

		/**
		 * Set only through setLoadComplete and cleared by initialize. It is independent of the
		 * package check.
		 */
		private static boolean m_loadComplete = false;
		
    	/**
    	 * Once true, USE_DICTIONARY_SEARCH skips the package scan and returns the cached
    	 * m_installed.
    	 */
    	private static boolean m_initialized = false;
		private static boolean m_installed = false;

		/**
		 * Uses the encoding described inside USE_DICTIONARY_SEARCH, so 40000 means version 4.0.0.
		 */
		private static final int COMPATIBLE_DIOTEK_DIC_SERVICE_VERSION = 40000;
		
		/**
		 * The first call scans the installed packages and stores the result. Later calls return
		 * the cached value until initialize() runs. The flag is set before scanning, so a scan
		 * that throws is not retried.
		 */
		public static final boolean USE_DICTIONARY_SEARCH(Context context) {
			if(m_initialized == false) {
				m_initialized = true;
				
				// Only packages that are currently installed are listed.
				List<PackageInfo> appInfoList = context.getPackageManager().getInstalledPackages(0);
				final int count = appInfoList.size();
				// Stops at the first package with the service name. Its parsed version alone
				// decides the result.
				for(int i=0;i<count;i++) {
					PackageInfo packageInfo = appInfoList.get(i);
					if(packageInfo.packageName.equals("com.diotek.diodict3.service")) {
						// The version is read as major, minor and patch, two digits each (a missing
						// part is 0), so "4.0.1" becomes 40001 and "4.1" 40100 and pass the 40000
						// threshold (4.0.0), while "3.9.9" becomes 30909 and fails. A versionName
						// that is missing or not numeric counts as not installed.
						String[] versionParts = (packageInfo.versionName + ".0.0").split("\\.");
						try {
							int version = Integer.parseInt(versionParts[0]) * 10000 + Integer.parseInt(versionParts[1]) * 100 + Integer.parseInt(versionParts[2]);
							if(version >= COMPATIBLE_DIOTEK_DIC_SERVICE_VERSION)
								m_installed = true;
							else
								m_installed = false;
						} catch (Exception e) {
							e.printStackTrace();
							m_installed = false;
						}
						
						return m_installed;
					}
				}
				
				// No matching package was found, so m_installed keeps the value it had, which is
				// false after initialize().
				return m_installed;
			}
			
			return m_installed;
		}

		/**
		 * Clearing all three flags makes the next USE_DICTIONARY_SEARCH rescan the installed
		 * packages.
		 */
		public static void initialize() {
			m_initialized = false;
			m_installed = false;
			m_loadComplete = false;
		}
		
		public static void setLoadComplete(boolean load) {
			m_loadComplete= load; 
		}
		
		public static boolean isLoadComplete() { 
			return m_loadComplete;
		}
		
		/**
		 * Always returns false. The context is not read.
		 */
		public static boolean isSendTextFileAsExtraText(Context context) {
			boolean ret = false;
			
			return ret;
		}
		
		/**
		 * Key name for the extra-text flag, returned as a constant.
		 */
		public static String getExtraTextKey() {
			return "isSendToText";
		}
		
		public static String getExtraAppName() {
			return "fromAppName";
		}

    }
 
	/**
	 * Every Samsung-specific switch here returns false.
	 */
	public static class SAMSUNG {

		public static final boolean IS_KOREA() {
			return false;
		}
		
		public static final boolean USE_LONG_PRESS() {
			return false;
		}
		
		public static final boolean USE_SBEAM() {
			return false;
		}
		
		public static final boolean USE_DEVICE_CLOUD() {
			return false;
		}
		
	}
	
    /**
     * Boolean feature switches. Most are constants and a few depend on the vendor, the market flag
     * or the API level.
     */
    public static class B {
    	
    	public static final boolean SAVE_2007()					{ return true; }
    	public static final boolean HAS_EDITOR() 				{ return true; }
    	public static final boolean USE_PRINT()					{ return true; }
    	public static final boolean USE_ONLINE_UPDATE() 		{ return false; }
    	public static final boolean USE_LIVE_UPDATE() 			{ return false; }
    	public static final boolean USE_EMAIL_DATABASE() 		{ return false; }
    	public static final boolean USE_EMAIL_FILTER()			{ return true; }  	
    	public static final boolean USE_AUDIO_ONESHOT() 		{ return true; }
    	public static final boolean USE_BUBBLE_POPUP() 			{ return true; }
    	public static final boolean USE_DEFAULT_FORMAT() 		{ return false; }
    	public static final boolean USE_TEXTMARK_REVERSE() 		{ return false; }
    	public static final boolean USE_HYPERLINK() 			{ return true; }
    	public static final boolean USE_SETTING_AUTOFIT() 		{ return false; }
    	public static final boolean USE_HWP_EDIT_SUPPORT() 		{ return false; }
    	public static final boolean USE_EMOJI_FONT() 			{ return true; }
    	/**
    	 * True only when the vendor is none of the seven listed and the market is not Japanese.
    	 * That leaves Pantech, Huawei, TCL, ZTE, Panasonic and SK Telesys. With HTC as the vendor
    	 * this is false.
    	 */
    	public static final boolean USE_WEB_VIEW() 				{ return (!S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) && !S.CURRENT_VENDOR().equals(HTC_VENDOR) && !S.CURRENT_VENDOR().equals(ACER_VENDOR) && !S.CURRENT_VENDOR().equals(ASUS_VENDOR) && !S.CURRENT_VENDOR().equals(DELL_VENDOR) && !S.CURRENT_VENDOR().equals(LG_VENDOR) && !S.CURRENT_VENDOR().equals(STANDARD_VENDOR) && !isForJapaneseMarket()); }
    	public static final boolean USE_STANDARD_UI() 			{ return true; }
    	public static final boolean USE_FILE_MANAGER()			{ return true; }
    	public static final boolean USE_WEB_LOAD() 				{ return true; }
    	public static final boolean USE_FINISH_BACKKEY() 		{ return true; }
    	public static final boolean USE_USER_REGISTER()			{ return false; }
    	public static final boolean USE_PAGE_ANIMATION()		{ return true; }
    	/**
    	 * True only for HTC, so it is currently true.
    	 */
    	public static final boolean USE_PAGE_NUMBER_IN_SLIDESHOW(){ return (S.CURRENT_VENDOR().equals(HTC_VENDOR)); }
    	public static final boolean USE_EXTERNAL_DISPLAY()		{ return false; }
    	public static final boolean USE_EXIF_INFO()				{ return true; }
    	public static final boolean SHOW_LAND_INDICATOR()		{ return true; }
    	public static final boolean SHOW_SUCCESS_RESULT()		{ return false; }
    	public static final boolean SHOW_RESUME_KEYPAD()		{ return false; }
    	public static final boolean SHOW_FILE_PATH()			{ return true; }
    	public static final boolean SHOW_SORT_PATH()			{ return false; }
    	public static final boolean SHOW_FILE_LIST_DIALOG()		{ return true; }
    	/**
    	 * True for the Samsung or HTC vendor, so it is currently true.
    	 */
    	public static final boolean SHOW_ONLY_SUPPORT_DOCUMENT()	{ return (S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) || S.CURRENT_VENDOR().equals(HTC_VENDOR)); }
    	/**
    	 * Follows HOME.USE_CLOUDS(), which returns true.
    	 */
    	public static final boolean SHOW_USE_NETWORK_POPUP()		{ return HOME.USE_CLOUDS(); }
    	public static final boolean SHOW_USE_SETTING_NETWORK()		{ return false; }
    	public static final boolean HIDE_INDICATOR_BAR()			{ return false; }
    	public static final boolean USE_FUNCTION_POPUP()			{ return true; }
    	public static final boolean USE_TAB_VIEW_LIST() 			{ return true; }
    	public static final boolean USE_TWO_LINE_EDIT()				{ return true; }
    	public static final boolean USE_MULTI_LINE_VIEW()			{ return false; }
    	public static final boolean USE_WEBDAV() 					{ return true; }
    	public static final boolean USE_DOCUMENT_CHANGE() 			{ return true; }
    	public static final boolean USE_BLUETOOTH() 				{ return false; }
    	public static final boolean USE_EXT_CHANGE() 				{ return false; }
    	public static final boolean USE_MENU_OPTION() 				{ return false; }
    	public static final boolean USE_LOW_STORAGE_CHECK() 		{ return true; }
    	public static final boolean USE_CHECK_LOWUPPERCASE() 		{ return false; }
    	public static final boolean USE_CHECK_MEMORYLEAK() 		{ return true; }
    	public static final boolean USE_CLOUD_BROADCAST() 			{ return false; }
    	/**
    	 * True for six vendors including HTC. Unlike USE_WEB_VIEW, LG is not in this list.
    	 */
    	public static final boolean USE_ANDROID_KEYPAD() 			{ return (CMModelDefine.S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) || S.CURRENT_VENDOR().equals(HTC_VENDOR) || S.CURRENT_VENDOR().equals(ACER_VENDOR) || S.CURRENT_VENDOR().equals(ASUS_VENDOR) || S.CURRENT_VENDOR().equals(DELL_VENDOR) || S.CURRENT_VENDOR().equals(STANDARD_VENDOR)); }
    	public static final boolean USE_EVENT_MACRO()				{ return false; }
    	public static final boolean USE_SPELL_CHECK() 				{ return false; }
    	public static final boolean USE_POLARIS_PRINT() 			{ return false; }
    	/**
    	 * Depends on the running device, true on API 19 and later.
    	 */
    	public static final boolean USE_GOOGLE_PRINT() 				{ return Build.VERSION.SDK_INT >= 19; }
    	/**
    	 * True only for HTC, which is the current vendor.
    	 */
    	public static final boolean USE_MULTI_INSTANCE() 			{ return (S.CURRENT_VENDOR().equals(HTC_VENDOR)); }
    	public static boolean USE_THUMBNAILOFSLIDESHOW() 			{ return false; }
    	public static final boolean USE_ENGINE_AUTOFILTER_BUTTON() 	{ return true; }
    	public static final boolean USE_CUSTOMER_SUPPORT() 	{ return false; }
    	
    }
 
	/**
	 * Home-screen settings: a count limit and section switches.
	 */
	public static class HOME {
		
		public static final int MAX_HOME_COUNT() 			{ return 4; }
		public static final boolean USE_BROWSER() 			{ return true; }	
		public static final boolean USE_CLOUDS() 			{ return true; }
		public static final boolean USE_ALLTYPES()			{ return false; }
		public static final boolean USE_TYPES()				{ return true; }		
		public static final boolean USE_FAVORITE()			{ return true; }
		/**
		 * False only for HTC in China. Because isChina returns false, this currently returns true,
		 * and the context is not read.
		 */
		public static final boolean USE_BROADCAST(Context context){
			if (S.CURRENT_VENDOR().equals(HTC_VENDOR) && isChina())
				return false;
			return true;
		}	
		
	}
   
	/**
	 * Asks the OfficeDefaultPath instance for the context for its temporary-file directory.
	 */
	public static final String CUSTOM_TEMP_PATH(Context m_Context)
	{
		CMDefine.OfficeDefaultPath odp = CMDefine.OfficeDefaultPath.getInstance(m_Context);
		return odp.TEMP_PATH();
	}
	
	/**
	 * Same lookup as CUSTOM_TEMP_PATH, but returns the print directory.
	 */
	public static final String CUSTOM_PRINT_PATH(Context m_Context)
	{
		CMDefine.OfficeDefaultPath odp = CMDefine.OfficeDefaultPath.getInstance(m_Context);
		return odp.PRINT_PATH();
	}
	
} // end of CMModelDefine
