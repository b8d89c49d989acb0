package com.privenex.filemanager.webstorage.define;

import android.content.Context;

import com.privenex.docmaster.R;

public class WSError
{
	/**
	 * Accepts either a server code (6001-6015) or its negative define (-18 to -31) and returns the
	 * same message for both. Any other code, including 6009 and 6010, falls back to the network
	 * failure message.
	 */
	public static String getErrorMessage(Context context, int nErrorCode)
	{
		String strMessage;
		switch(nErrorCode)
		{
		case 6001:
		case -18:
			strMessage = context.getResources().getString(R.string.cm_err_bad_request);
			break;
		case 6002:
		case -19:
			strMessage = context.getResources().getString(R.string.cm_err_account_unauthorized);
			break;
		case 6003:
		case -20:
			strMessage = context.getResources().getString(R.string.cm_err_forbidden);
			break;
		case 6004:
		case -21:
			strMessage = context.getResources().getString(R.string.cm_err_path_not_found);
			break;
		case 6005:
		case -22:
			strMessage = context.getResources().getString(R.string.cm_err_method_not_allowed);
			break;
		case 6006:
		case -23:
			strMessage = context.getResources().getString(R.string.cm_err_conflict);
			break;
		case 6007:
		case -24:
			strMessage = context.getResources().getString(R.string.cm_err_length_require);
			break;
		case 6008:
		case -25:
			strMessage = context.getResources().getString(R.string.cm_err_precondition);
			break;

		// -16 and -31 have no server-code counterpart, so they can only arrive here as define
		// codes.
		case -16:
			strMessage = context.getResources().getString(R.string.fm_err_folder_not_empty);
			break;
			
		case 6011:
		case -26:
			strMessage = context.getResources().getString(R.string.cm_err_server_error);
			break;
		case 6012:
		case -27:
			strMessage = context.getResources().getString(R.string.cm_err_bad_gateway);
			break;
		case 6013:
		case -28:
			strMessage = context.getResources().getString(R.string.cm_err_service_available);
			break;
		case 6014:
		case -29:
			strMessage = context.getResources().getString(R.string.cm_err_insufficient_storage);
			break;
		case 6015:
		case -30:
			strMessage = context.getResources().getString(R.string.cm_err_access_refused);
			break;	
			
		case -31:
			strMessage = context.getResources().getString(R.string.cm_err_invalid_account);
			break;
		default:
			strMessage = context.getResources().getString(R.string.cm_err_network_fail);
			break;
		}
		return strMessage;
	}
	
	/**
	 * Converts a server code to its define code, e.g. 6004 becomes -21. Codes not listed,
	 * including codes that are already negative, return -1.
	 */
	public static int getErrorDefineCode(Context context, int nErrorCode)
	{
		int nReturnCode = -1;
		switch(nErrorCode)
		{
		case 6001:
			nReturnCode = -18;
			break;
		case 6002:
			nReturnCode = -19;
			break;
		case 6003:
			nReturnCode = -20;
			break;
		case 6004:
			nReturnCode = -21;
			break;
		case 6005:
			nReturnCode = -22;
			break;
		case 6006:
			nReturnCode = -23;
			break;
		case 6007:
			nReturnCode = -24;
			break;
		case 6008:
			nReturnCode = -25;
			break;

		case 6011:
			nReturnCode = -26;
			break;
		case 6012:
			nReturnCode = -27;
			break;
		case 6013:
			nReturnCode = -28;
			break;
		case 6014:
			nReturnCode = -29;
			break;
		case 6015:
			nReturnCode = -30;
			break;			
		}
		return nReturnCode;
	}
	
}
