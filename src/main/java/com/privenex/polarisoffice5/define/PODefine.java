/*
 * Groups shared integer and string constants into nested holder classes inside one interface, so
 * callers refer to them as PODefine.Type.RECENT, PODefine.Request.DIALOG_OPEN_SEARCH and so on.
 * Nothing here runs. Each class is its own numbering space, so the same number means different
 * things in Type, MenuId, DialogType and ActionType, and a value only has meaning together with
 * the class it came from. Request and Result build their codes from a private base plus an offset.
 * Every field is static final with a constant initializer, so Java inlines the values into calling
 * code, and changing one needs its users recompiled.
 */
package com.privenex.polarisoffice5.define;

public interface PODefine
{

	 //*******************************************************************************************
	 // Type 
	 //*******************************************************************************************
	public static class Type
	{
		/**
		 * NONE is -1, below the contiguous run 0 to 7 used by the real types, so it can mark no
		 * type without matching any of them.
		 */
		public static final int NONE			= -1;
		public static final int RECENT			= 0;
		public static final int BROWSER			= 1;
		public static final int CLOUDS			= 2;
		public static final int ALLTYPES		= 3;
		public static final int TYPES			= 4;
		public static final int FAVORITE		= 5;
		public static final int TEMPLATE		= 6;
		/**
		 * BROADCAST is the highest value, 7; a new type keeps the run contiguous only if it takes
		 * 8.
		 */
		public static final int BROADCAST		= 7;
	}
	
	 //*******************************************************************************************
	 // Menu ID 
	 //*******************************************************************************************
	public static class MenuId
	{
		// Main Menu Id의 시작을 알린다.
		public static final int NONE			= -1;
		/**
		 * Main-menu ids run 0 to 13 without gaps. Each later group starts at its own base (20, 28,
		 * 30, 40, 50, 60, 91, 99, 100). Checked case by case, no two ids in this class share a
		 * value, so one switch can tell all of them apart.
		 */
		public static final int NEW_FORM		= 0;
		public static final int NEW_FOLDER		= 1;
		public static final int SEARCH_FILE		= 2;
		public static final int MANAGE_FILE		= 3;
		public static final int UPLOAD			= 4;
		public static final int REFRESH			= 5;
		public static final int SORTBY			= 6;
		public static final int HELP			= 7;
		public static final int SETTINGS		= 8;
		public static final int CUSTOMER_SUPPORT= 9;
		public static final int SYNC_FOLDER		= 10;
		public static final int SYNC_CANCEL		= 11;
		public static final int DEFAULT_VIEW	= 12;
		public static final int AUTO_RECOVERY	= 13;
		
		// New Form Id의 시작을 알린다.
		public static final int NEW_DOC			= 20;
		/**
		 * New-form ids take 20 to 27, leaving 14 to 19 free, so the main-menu block can grow by
		 * six before it reaches NEW_DOC.
		 */
		public static final int NEW_DOCX		= 21;
		public static final int NEW_XLS			= 22;
		public static final int NEW_XLSX		= 23;
		public static final int NEW_PPT			= 24;
		public static final int NEW_PPTX		= 25;
		public static final int NEW_TEXT		= 26;
		public static final int NEW_TEMPLATE	= 27;
		
		// New Account Id의 시작을 알린다.
		public static final int NEW_ACCOUNT		= 28;
		
		// 파일 리스트 정렬
		public static final int SORT_NAME		= 30;
		/**
		 * Sort ids run 30 to 35, directly after NEW_ACCOUNT at 28 with 29 unused.
		 */
		public static final int SORT_DATE		= 31;
		public static final int SORT_SIZE		= 32;
		public static final int SORT_PATH		= 33;
		public static final int SORT_TYPE		= 34;	
		public static final int SORT_RECENT		= 35;		
		
		// Search Menu Id의 시작을 알린다.
		public static final int SEARCH_DOC		= 40;
		/**
		 * Search ids run 40 to 44; CHANGE_CHARSET further down takes 50, between this group and
		 * the action-bar group at 60.
		 */
		public static final int SEARCH_XLS		= 41;
		public static final int SEARCH_PPT		= 42;
		public static final int SEARCH_PDF		= 43;
		public static final int SEARCH_TXT		= 44;
		
		// Main ActionBar
		public static final int MOVE_STORAGE	= 60;
		/**
		 * Action-bar move ids run 60 to 65, so a seventh entry would take 66.
		 */
		public static final int MOVE_LOCAL		= 61;
		public static final int MOVE_CLOUD		= 62;
		public static final int MOVE_ALLTYPES	= 63;
		public static final int MOVE_TYPES		= 64;
		public static final int MOVE_FAVORITE	= 65;

		// Editor 열때 메뉴
		public static final int CHANGE_CHARSET = 50;

		// More Menu
		public static final int MENU_MORE			= 99;
		
		//	Save Test
		public static final int MENU_SAVE_TEST		= 100;
		
		// file select action bar
		public static final int SELECT_ALL		= 91;
		/**
		 * SELECT_ALL and UNSELECT_ALL take 91 and 92, just below MENU_MORE at 99 and
		 * MENU_SAVE_TEST at 100.
		 */
		public static final int UNSELECT_ALL	= 92;
	}
	
	 //*******************************************************************************************
	 // Dialog Type 
	 //*******************************************************************************************
	public static class DialogType
	{
		/**
		 * Values 0 to 8 are contiguous. CREATE_FOLDER, RENAME_FOLDER and RENAME_FILE also appear
		 * in ActionType but with other numbers: CREATE_FOLDER is 7 here and 0 there, so a
		 * DialogType value must not be compared with an ActionType one.
		 */
		public static final int NONE			= -1;
		public static final int DELETE_FILE		= 0;
		public static final int CLEAR_HISTORY	= 1;
		public static final int DELETE_FAVORITE	= 2;
		public static final int REMOVE_ACCOUNT	= 3;
		public static final int SELVAS_SYNC		= 4;
		public static final int RENAME_FILE		= 5;
		public static final int RENAME_FOLDER	= 6;
		public static final int CREATE_FOLDER	= 7;
		public static final int USE_NETWORK		= 8;
	}	

	 //*******************************************************************************************
	 // Action Type 
	 //*******************************************************************************************
	public static class ActionType
	{
		public static final int NONE			= -1;
		public static final int CREATE_FOLDER	= 0;
		public static final int RENAME_FOLDER	= 1;
		public static final int RENAME_FILE		= 2;
		/**
		 * UNZIP_INPUT_PASSWORD, 3, has no same-named entry in DialogType, where 3 is
		 * REMOVE_ACCOUNT.
		 */
		public static final int UNZIP_INPUT_PASSWORD	= 3;
	}			
	
	//*******************************************************************************************
	// Extras Key String
	//*******************************************************************************************
	public static class ExtraKey
	{
		/**
		 * String keys for passing values by name; checked one by one, no two keys share a string,
		 * so values stored under different constants never overwrite each other.
		 */
		public static final String MENU_ID			= "key_menu_id";
		public static final String LIST_TYPE		= "key_list_type";
		public static final String SERVICE_TYPE		= "key_service_type";
		/**
		 * The string for DIALOG_TYPE is key_action_type, so code that stores or reads the dialog
		 * type has to use this constant; a key typed by hand from the constant's name would not
		 * match.
		 */
		public static final String DIALOG_TYPE		= "key_action_type";
		public static final String STORAGE_TYPE		= "key_storage_type";
		public static final String STORAGE_FILE		= "key_storage_file";
		public static final String STORAGE_PATH		= "key_storage_path";
		public static final String CURRENT_TAB		= "key_current_tab";
		public static final String WEB_TITLE		= "key_web_title";
		public static final String WEB_URL			= "key_web_url";
		public static final String SEARCH_KEY		= "key_search_key";
		public static final String SEARCH_TYPE		= "key_search_type";
		public static final String SEARCH_PATH		= "key_search_path";
		public static final String FILELIST_ITEM	= "key_filelist_item";
		public static final String FILE_NAME		= "key_file_name";
		public static final String FILE_ID			= "key_file_id";
		public static final String FILE_PATH		= "key_file_path";	
		public static final String FILE_EXT			= "key_file_ext";
		public static final String ZIP_FILE			= "key_zip_file";
		public static final String ZIP_MOVE			= "key_zip_move";
		public static final String TAB_INDEX		= "key_tab_index";
		public static final String ZIP_CHARSET		= "key_zip_charset";
		public static final String SHOW_TIME		= "key_show_time";
		public static final String IS_ACCOUNT		= "key_is_account";
		public static final String IS_ROOT			= "key_is_root";
		public static final String FILE_WEBEXT		= "key_file_web_ext";
		public static final String ACCOUNT_ID		= "key_account_id";
		public static final String ACCOUNT_TOKEN1	= "key_account_token1";
		public static final String ACCOUNT_TOKEN2	= "key_account_token2";
		public static final String ACCOUNT_NICKNAME	= "key_account_nickname";		
		
	}

	 //*******************************************************************************************
	 // Request
	 //*******************************************************************************************
	public static class Request
	{
		/**
		 * Base for every request code: 0x00001000 is 4096, so DIALOG_SHOW_LOGO is 4096 and
		 * DIALOG_MAIN_BROWSER is 4106. Offsets are all distinct but not listed in numeric order;
		 * DIALOG_MANAGE_FILES (+30) appears ahead of the +20 group.
		 */
		private static final int PORequest		= 0x00001000;	
		public static final int DIALOG_SHOW_LOGO				= PORequest + 0;
		public static final int DIALOG_USER_REGIST				= PORequest + 1;
		public static final int DIALOG_ADD_ACCOUNT				= PORequest + 2;
		public static final int DIALOG_AUTO_RECOVERY			= PORequest + 3;		
		// Main - 1 Depth Dialog
		public static final int DIALOG_MAIN_BROWSER				= PORequest + 10;
		public static final int DIALOG_MAIN_CLOUDS				= PORequest + 11;
		public static final int DIALOG_MAIN_TYPES				= PORequest + 12;
		public static final int DIALOG_MAIN_ALLTYPES			= PORequest + 13;
		public static final int DIALOG_MAIN_FAVORITE			= PORequest + 14;
		public static final int DIALOG_MAIN_BROADCAST			= PORequest + 15;
		// Main - 2 Depth Dialog
		public static final int DIALOG_MANAGE_FILES				= PORequest + 30;
		public static final int DIALOG_OPEN_DOCUMENT			= PORequest + 20;
		public static final int DIALOG_OPEN_SETTINGS			= PORequest + 21;
		public static final int DIALOG_OPEN_EXTRACT				= PORequest + 22;
		public static final int DIALOG_OPEN_SEARCH				= PORequest + 23;
		// Main - 3 Depth Dialog
		public static final int DIALOG_COPY_FOLDER				= PORequest + 31;
		public static final int DIALOG_MOVE_FOLDER				= PORequest + 32;
		public static final int DIALOG_DOWNLOAD_FOLDER			= PORequest + 33;
		public static final int DIALOG_UPLOAD_FILE				= PORequest + 34;
		public static final int DIALOG_RENAME_FILE				= PORequest + 41;
		/**
		 * DIALOG_CREATE_FOLDER (+40) is listed after DIALOG_RENAME_FILE (+41), and
		 * DIALOG_START_FOLDER (+80) before DIALOG_INSTALL_SERVICE (+70). Search the whole class
		 * for a free offset before adding a code, since the listing order does not follow the
		 * numbers.
		 */
		public static final int DIALOG_CREATE_FOLDER			= PORequest + 40;
		// Main - 4 Depth Dialog
		public static final int DIALOG_INPUT_PASSWORD			= PORequest + 42;
		public static final int DIALOG_MENU_NEW_FORM			= PORequest + 50;
		public static final int DIALOG_MENU_SORTBY				= PORequest + 51;
		public static final int DIALOG_MENU_CHARSET				= PORequest + 52;
		public static final int DIALOG_TEMPLATE_LIST 			= PORequest + 60;
		public static final int DIALOG_START_FOLDER				= PORequest + 80;
		public static final int DIALOG_INSTALL_SERVICE			= PORequest + 70;
		
		//Setting Resume
		public static final int DIALOG_SETTING_WIFI				= PORequest + 100;
		public static final int DIALOG_SETTING_BLUTHOOTH		= PORequest + 101;
		
		//Broadcast
		public static final int DIALOG_SELECT_FILE 				= PORequest + 102;
		public static final int DIALOG_CREATE_ROOM 				= PORequest + 103;			
		public static final int DIALOG_ENTER_BROADCAST 			= PORequest + 104;	
		public static final int REQUEST_BLUETOOTH_ENABLE 		= PORequest + 120;
		public static final int REQUEST_BROADCAST_START 		= PORequest + 121;
		public static final int REQUEST_BROADCAST_SLIDESHOW 	= PORequest + 122;
		
		/**
		 * POPUP_CONFIRM_PASSWORD, +110 or 4206, sits in the gap between the broadcast dialogs
		 * ending at +104 and the broadcast requests starting at +120.
		 */
		public static final int POPUP_CONFIRM_PASSWORD			= PORequest + 110;
		
		//Auto Save
		public static final int REQ_ACTION_SAVE_FOR_RESTART_OFFICE = PORequest + 131;
		/**
		 * The auto-save codes take +130 to +132: AUTO_SAVE_TEST below is +130, then this group has
		 * +131 and +132.
		 */
		public static final int REQUEST_SAVE_PEMISSION_SETTING = PORequest + 132;
		// Test Auto save
		public static final int AUTO_SAVE_TEST = PORequest + 130;
	}

	 //*******************************************************************************************
	 // Result
	 //*******************************************************************************************
	public static class Result
	{
		/**
		 * Uses the same 0x00001000 base as Request, so RESULT_MOVE_STORAGE is 4096 and
		 * RESULT_CHANGE_DOCUMENT is 4196; offsets 7 to 99 are unused.
		 */
		private static final int POResult		= 0x00001000;
		public static final int RESULT_MOVE_STORAGE			= POResult + 0;
		public static final int RESULT_GOTO_FOLDER			= POResult + 1;
		public static final int RESULT_FILE_SYNC_OK			= POResult + 2;
		public static final int RESULT_FILE_SYNC_CANCEL		= POResult + 3;
		public static final int RESULT_FILE_SYNC_FAIL		= POResult + 4;
		public static final int RESULT_FILE_SYNC_FAIL_REFRESH = POResult + 5;
		public static final int RESULT_ADD_DEVICE_CLOUD		= POResult + 6;
		
		public static final int RESULT_CHANGE_DOCUMENT		= POResult + 100;
	}
}
