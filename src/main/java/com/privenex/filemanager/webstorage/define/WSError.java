/*
 * Turns web storage error codes into user-facing messages from the app's string resources. Each
 * WSMessage.Response code has a negative counterpart from -18 to -30. getErrorDefineCode converts
 * a response code into that counterpart, and getErrorMessage accepts either form and yields the
 * same message for both. Codes that neither method knows fall back to -1 and to the network
 * failure message.
 */
package com.privenex.filemanager.webstorage.define;

import android.content.Context;

import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

public class WSError
{
	/**
	 * Both labels of a pair share one branch, so WSMessage.Response._404_NOT_FOUND and -21 give
	 * the same path-not-found text. Switch labels must be distinct constants, so none of the
	 * Response values can equal any of these negative numbers.
	 */
	public static String getErrorMessage(Context context, int nErrorCode)
	{
		String strMessage;
		switch(nErrorCode)
		{
		case WSMessage.Response._400_BAD_REQUEST:
		case -18:
			strMessage = context.getResources().getString(R.string.cm_err_bad_request);
			break;
		case WSMessage.Response._401_UNAUTHORIZED:
		case -19:
			strMessage = context.getResources().getString(R.string.cm_err_account_unauthorized);
			break;
		case WSMessage.Response._403_FORBIDDEN:
		case -20:
			strMessage = context.getResources().getString(R.string.cm_err_forbidden);
			break;
		case WSMessage.Response._404_NOT_FOUND:
		case -21:
			strMessage = context.getResources().getString(R.string.cm_err_path_not_found);
			break;
		case WSMessage.Response._405_METHOD_NOT_ALLOWED:
		case -22:
			strMessage = context.getResources().getString(R.string.cm_err_method_not_allowed);
			break;
		case WSMessage.Response._409_CONFLICT:
		case -23:
			strMessage = context.getResources().getString(R.string.cm_err_conflict);
			break;
		case WSMessage.Response._411_LENGTH_REQUIRED:
		case -24:
			strMessage = context.getResources().getString(R.string.cm_err_length_require);
			break;
		case WSMessage.Response._412_PRECONDITION_FAILED:
		case -25:
			strMessage = context.getResources().getString(R.string.cm_err_precondition);
			break;

		// -16 here and -31 below have no Response counterpart, so getErrorDefineCode never
		// produces them; they are matched only when a caller passes them directly.
		case -16:
			strMessage = context.getResources().getString(R.string.fm_err_folder_not_empty);
			break;
			
		case WSMessage.Response._500_INTERNAL_SERVER_ERROR:
		case -26:
			strMessage = context.getResources().getString(R.string.cm_err_server_error);
			break;
		case WSMessage.Response._502_BAD_GATEWAY:
		case -27:
			strMessage = context.getResources().getString(R.string.cm_err_bad_gateway);
			break;
		case WSMessage.Response._503_SERVICE_UNAVAILABLE:
		case -28:
			strMessage = context.getResources().getString(R.string.cm_err_service_available);
			break;
		case WSMessage.Response._507_INSUFFICIENT_STORAGE:
		case -29:
			strMessage = context.getResources().getString(R.string.cm_err_insufficient_storage);
			break;
		case WSMessage.Response.ACCESS_REFUSED:
		case -30:
			strMessage = context.getResources().getString(R.string.cm_err_access_refused);
			break;	
			
		case -31:
			strMessage = context.getResources().getString(R.string.cm_err_invalid_account);
			break;
		// Every other code shows the network failure message, including the -1 that
		// getErrorDefineCode returns for input it does not map.
		default:
			strMessage = context.getResources().getString(R.string.cm_err_network_fail);
			break;
		}
		return strMessage;
	}
	
	/**
	 * The context argument is not read. Example: _503_SERVICE_UNAVAILABLE maps to -28, which
	 * getErrorMessage turns into the service-unavailable text.
	 */
	public static int getErrorDefineCode(Context context, int nErrorCode)
	{
		int nReturnCode = -1;
		switch(nErrorCode)
		{
		case WSMessage.Response._400_BAD_REQUEST:
			nReturnCode = -18;
			break;
		case WSMessage.Response._401_UNAUTHORIZED:
			nReturnCode = -19;
			break;
		case WSMessage.Response._403_FORBIDDEN:
			nReturnCode = -20;
			break;
		case WSMessage.Response._404_NOT_FOUND:
			nReturnCode = -21;
			break;
		case WSMessage.Response._405_METHOD_NOT_ALLOWED:
			nReturnCode = -22;
			break;
		case WSMessage.Response._409_CONFLICT:
			nReturnCode = -23;
			break;
		case WSMessage.Response._411_LENGTH_REQUIRED:
			nReturnCode = -24;
			break;
		case WSMessage.Response._412_PRECONDITION_FAILED:
			nReturnCode = -25;
			break;

		case WSMessage.Response._500_INTERNAL_SERVER_ERROR:
			nReturnCode = -26;
			break;
		case WSMessage.Response._502_BAD_GATEWAY:
			nReturnCode = -27;
			break;
		case WSMessage.Response._503_SERVICE_UNAVAILABLE:
			nReturnCode = -28;
			break;
		case WSMessage.Response._507_INSUFFICIENT_STORAGE:
			nReturnCode = -29;
			break;
		case WSMessage.Response.ACCESS_REFUSED:
			nReturnCode = -30;
			break;			
		}
		return nReturnCode;
	}
	
}
