/*
 * Shared protocol constants. The process-state codes are what CommandMessageResponse writes as its
 * result field. The separators and message-type codes tag each command line and decide which
 * payload class parseResponseMessage builds.
 */
package com.privenex.broadcast.command.message;

public class CmdDefine {
	
	public class ProcessState {
		
		/**
		 * CommandMessageResponse writes PS_END for a successful result and PS_PAUSE otherwise; it
		 * does not produce PS_RUNNING.
		 */
		public static final short PS_END              = 0;
		public static final short PS_PAUSE            = 1;
		public static final short PS_RUNNING          = 2;
	}
	
	public class Message {
		
		/**
		 * Joins the fields inside one payload; String.split treats it as a regex, and as a regex
		 * it matches literally.
		 */
		public static final String SEP 				 	= ">";      //separator
		/**
		 * Joins the four fields of a CommandMessageResponse line.
		 */
		public static final String PROTO_SEP 			= "::::";   //protocol message separator
		
		/**
		 * Marks a response as empty: convertToBytesLine returns null for this type, and a parse
		 * failure resets the type to it.
		 */
		public static final short TP_NONE 			 		= 0;		
		/**
		 * parseResponseMessage turns type 10 into a PageMoveMessage.
		 */
		public static final short TP_PAGE_MOVE 			 	= 10;

		public static final short TP_BROADCAST_MESSAGE  	= 10;
		public static final short TP_CHANGE_MODE        	= 11;
		public static final short TP_MARKER_OPTION      	= 12;
		public static final short TP_HID_ACTION			 	= 13;
		public static final short TP_PEN_POSITION			= 14;
		public static final short TP_POINTER_OPTION			= 15;
		public static final short TP_POINTER_EVENT			= 16;
		public static final short TP_ERASE_ALL			 	= 17;
		public static final short TP_ORIENTATION			= 18;
		public static final short TP_VIEW_POSITION			= 19;
		public static final short TP_CONTENT_AREA			= 20;
		public static final short TP_FILTER_COMMAND			= 21;
        public static final short TP_SCREEN_DPI             = 22;

		/**
		 * parseResponseMessage turns type 100 into a BroadcastInfoMessage.
		 */
		public static final short TP_BROADCAST_INFO     	= 100;
		public static final short TP_BROADCAST_INFO_MESSAGE = 100;
		public static final short TP_CHECK_PASSWORD     	= 101;
		public static final short TP_FILE_INFO          	= 102;
		public static final short TP_FILE_DOWN          	= 103;
		public static final short TP_RESOLUTION				= 104;
		public static final short TP_START_COMMAND      	= 105;
		public static final short TP_STOP_SERVER        	= 106;
		public static final short TP_EXCEPT_SERVER      	= 107;
		public static final short TP_CHANGE_DOCUMENT    	= 108;
		public static final short TP_CHECK_CONNECT      	= 109;
	}

}
