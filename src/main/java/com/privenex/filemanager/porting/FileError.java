/*
 * Turns a file operation's negative error code into a localized message for the user. Each message
 * is read from the app's string resources through the given Context, and one message is filled in
 * with the file name length limit.
 */
package com.privenex.filemanager.porting;

import android.content.Context;

import com.privenex.docmaster.R;
import com.privenex.filemanager.define.FMDefine;

public class FileError
{
	public static String getErrorMessage(Context aContext, int aErrCode)
	{
		String strErrMsg = "";

		// Codes -3 and -32 both report an existing file but use different strings. Any code not
		// listed, including 0 or a positive value, falls to the generic unknown-error message, so
		// the initial empty string is always replaced.
		switch(aErrCode)
		{
			case -3:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_already_exist);
				break;
			case -29:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_insufficient_memory);
				break;
			case -7:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_canceled_by_user);
				break;
			case -5:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_src_not_defined);
				break;
			case -4:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_src_removed);
				break;
			case -2:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_same_folder);
				break;
			case -10:
	        	// The only message with a parameter: its format string receives
	        	// FMDefine.MAX_FILENAME_LENGTH, so the text can state the allowed length.
	        	String strFormat = aContext.getResources().getString(R.string.fm_err_invalid_filelength);
	        	strErrMsg = String.format(strFormat, FMDefine.MAX_FILENAME_LENGTH);
	        	break;
			case -9:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_invalid_filename);
				break;
			case -11:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_recursive_folder);
				break;
			case -32:
				strErrMsg =	aContext.getResources().getString(R.string.po_err_file_already_exists);
				break;

			case -12:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_webstorage_busy);
				break;

			case -14:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_delete_hidden_file);
				break;

			case -15:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_move_hidden_file);
				break;

			default:
				strErrMsg = aContext.getResources().getString(R.string.fm_err_unknown);
				break;
		}

		return strErrMsg;
	}
}
