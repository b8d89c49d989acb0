/*
 * Groups the integer and string constants that the web storage code shares: login modes, operation
 * states, result codes, broadcast action names and icon kinds. Each set sits in its own nested
 * class, so callers write, for example, State.WS_ERROR.
 */
package com.privenex.filemanager.webstorage.define;

public interface WSDefine
{
	public static final	String	ACCOUNT_KEY_TOKEN	= "<!!>";
	
	// webstorage service type
	public static class ServiceType
	{
		public static final int WS_LOCAL	= -1;
	}
	
	public static class LoginMode
	{
		public static final int	WS_CHECK	= 0;
		public static final int	WS_NORMAL	= 1;
		public static final int	WS_REFRESH	= 2;
	}
	
	public static class State
	{
		public static final int	WS_START	= 0;
		public static final int	WS_PROGRESS	= 1;
		public static final int	WS_CANCEL	= 2;
		public static final int	WS_ERROR	= 3;
		public static final int	WS_END		= 4;
	}
	
	public static class Result
	{
		/**
		 * Failure is 0 and success 1, and the thread codes 2 and 3 share the same int space, so a
		 * result must be compared against a named value rather than treated as a boolean.
		 */
		public static final int	WS_FAILURE	= 0;
		public static final int	WS_SUCCESS	= 1;		
		public static final int	WS_START_THREAD	= 2;
		public static final int	WS_CLEAN_THREAD	= 3;
	}
	
	public static class Action
	{
		/**
		 * Indexed by the TYPE_ values below, so the order must match them: NAME[TYPE_FILE], that
		 * is NAME[2], is the file action string.
		 */
		public static final String[] NAME =
		{
			"com.privenex.filemanager.webstorage.FM_INIT_ACTION",
			"com.privenex.filemanager.webstorage.FM_ACCOUNT_ACTION",
			"com.privenex.filemanager.webstorage.FM_FILE_ACTION",
			"com.privenex.filemanager.webstorage.FM_SYNC_ACTION"
		};
		
		public static final int TYPE_INIT = 0;
		public static final int TYPE_ACCOUNT = 1;
		public static final int TYPE_FILE = 2;
		public static final int TYPE_SYNC = 3;
	}
	
	public static class IconType
	{
		public static final int ICO_FILE = 0;
		public static final int LIST_ICON = 1;
		public static final int BTN_ICON = 2;
		public static final int ICO_ClOUDS_NOMAL = 3;
		public static final int ICO_ClOUDS_SELECTED = 4;
	}
}
