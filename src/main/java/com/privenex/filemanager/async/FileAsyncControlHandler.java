/*
 * Translates status messages from background file operations into messages for a UI handler, and
 * handles two results itself with dialogs. Each incoming message carries an operation code in
 * what, a result code in arg1 and an extra value in arg2. handleMessage switches first on the
 * operation, then on the result, and posts a message with a new what code to uiUpdateHandler, with
 * the operation code kept in arg1 of each forwarded message. For copy and move style operations, a
 * -3 result opens an overwrite prompt whose Yes button starts a new FileAsyncController with
 * overwrite on, and that controller reports back to this same handler.
 */
package com.privenex.filemanager.async;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.define.WSError;

/**
 * Built with the implicit no-argument Handler constructor, so handleMessage runs on the Looper of
 * the thread that creates the instance; the dialogs below are also built and shown on that thread.
 */
public class FileAsyncControlHandler extends Handler {
    /**
     * Target passed unchanged to the FileAsyncController that the overwrite prompt starts; nothing
     * else in this class reads it.
     */
    private FileListItem item         = null;
    /**
     * Public because FileAsyncController reads it for a preference, the cloud popup check and an
     * Activity cast; here it supplies dialogs, resources and error text.
     */
    public  Context activityCtx       = null;
    /**
     * Receives every translated message and is dereferenced without a null check in every
     * forwarding branch, so it must be set whenever a handled operation code arrives.
     */
    private Handler uiUpdateHandler   = null;
    String tag = "FileAsyncControlHandler";
    /**
     * Single reusable toast, created lazily by onToastMessage.
     */
    private Toast m_ToastMsg = null;
    public FileAsyncControlHandler(Context aActivityCtx, FileListItem aItem, Handler aUiUpdateHandler) {
        activityCtx = aActivityCtx;
        item = aItem;
        uiUpdateHandler = aUiUpdateHandler;
    }
    @Override
    public void handleMessage(Message msg) {
        // Fields of the incoming message: what is the operation code (FileAsyncController.run sets
        // it to its operation), arg1 the result code, and arg2 an extra value that most branches
        // pass on as arg2.
        int nWhat = msg.what;
        int nFMResult = msg.arg1;
        int nExtValue = msg.arg2;
        Object msgObj = msg.obj;
        Message message = new Message();

        // The same result usually maps to the same outgoing what across groups: for example, a
        // result of 0 becomes what 9 and -7 becomes what 10 in every operation group.
        switch (nWhat) {
            case 0 :	// Copy
            case 1 :	// Move
            case 4 :	// Web Copy
            case 5 :	// Web Move
                // Copy, move and their web variants share one table, so the operation code in arg1
                // is the only thing that lets the receiver tell them apart.
                switch (nFMResult) {
                    case -7:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 0:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 1:   /**< In progress */
                    	message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        // Move operations (1 and 5) get the move progress string, and copy
                        // operations (0 and 4) get the paste one; obj is the boxed resource id,
                        // not resolved text.
                        if(1 == nWhat || 5 == nWhat ){
                        	message.obj  = R.string.fm_msg_progress_move;
                        }else{
                        	message.obj  = R.string.fm_msg_progress_paste;
                        }
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 2:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 2;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 3:
                        message = uiUpdateHandler.obtainMessage();
                        // An extra value of -1 becomes what 3 with arg2 forced to 1; any other
                        // extra value becomes what 4 and keeps it. For example, nExtValue 42 gives
                        // what 4 and arg2 42. obj is passed through in both cases.
                        if(nExtValue==-1)
                        {
                            message.what = 3;
                            message.arg2 = 1;
                        }
                        else
                        {
                            message.what = 4;
                            message.arg2 = nExtValue;
                        }
                        message.arg1 = nWhat;
                        message.obj  = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 4:
                    	message = uiUpdateHandler.obtainMessage();
                        // The obj of the incoming message is forwarded unchanged under what 12.
                        message.what = 12;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        message.obj = msg.obj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 5:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 6:
                        message = uiUpdateHandler.obtainMessage();
                        // Forwarded as what 7 with the incoming obj; by contrast, results 2, 5, 7
                        // and 8 send no obj at all.
                        message.what = 7;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        message.obj  = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 7:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 6;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case 8:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 5;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    case -3:// Target file exists: ask whether to overwrite
                    {
                    	// No message reaches uiUpdateHandler on this path; the operation either
                    	// stops here or is restarted with overwrite, depending on the answer.
                    	AlertDialog.Builder alert = new AlertDialog.Builder(activityCtx, CMModelDefine.I.DIALOG_THEME());
            			alert.setIcon(R.drawable.ico_share);
            			alert.setTitle(R.string.cm_notification_title);
            			// The text is FileError's message for -3 followed by the overwrite
            			// question, joined with a single space.
            			String duplicateMsg = FileError.getErrorMessage(activityCtx, nFMResult) + " " + activityCtx.getResources().getString(R.string.cm_msg_overwrite);
            			alert.setMessage(duplicateMsg);

            			alert.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					// A fresh controller is needed because a Thread can be started
            					// only once. It reuses nWhat, item and this handler, so its
            					// results come back through this same switch. start() is the
            					// overridden one, which goes straight to Thread.start for these
            					// operation codes.
            					FileAsyncController fileAsyncController = new FileAsyncController( activityCtx, nWhat, item, FileAsyncControlHandler.this, true);
            					fileAsyncController.start();
            				}
            			});

            			// A null listener makes No simply dismiss the dialog, and nothing is sent
            			// to the UI handler.
            			alert.setNegativeButton(R.string.cm_btn_no, null);
            			AlertDialog alertDlg = alert.create();
            			// A touch outside the dialog cannot dismiss the prompt by accident.
            			alertDlg.setCanceledOnTouchOutside(false);
            			alertDlg.show();
                    	break;
                    }
                    // Any other result, including unlisted negative codes, becomes what 11 with
                    // FileError's text for that code; arg2 still carries the extra value.
                    default:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = nWhat;
                        message.arg2 = nExtValue;
                        message.obj = FileError.getErrorMessage(activityCtx, nFMResult);
                        uiUpdateHandler.sendMessage(message);
                        break;
                }
                break;
            case 2 :	// Delete
                // Delete uses a smaller table: results 2, 6, 7 and -3 have no branch of their own,
                // so they fall to the default error message.
                switch (nFMResult) {
                case -7:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 10;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 0:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 9;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 1:   /**< In progress */
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    // The delete progress text is fixed because delete is the only operation in
                    // this group.
                    message.obj  = R.string.fm_msg_progress_delete;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 3:
                	message = uiUpdateHandler.obtainMessage();
                    if(nExtValue==-1)
                    {
                        message.what = 3;
                        message.arg2 = 1;
                    }
                    else
                    {
                        message.what = 4;
                        message.arg2 = nExtValue;
                    }
                    message.arg1 = nWhat;
                    message.obj  = msgObj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 4:
                	message = uiUpdateHandler.obtainMessage();
                    message.what = 12;
                   	message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj = msg.obj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 5:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 8;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 8:
                	message = uiUpdateHandler.obtainMessage();
                    message.what = 5;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                // These codes take their text from WSError instead of FileError. In both error
                // branches of delete, arg2 carries the result code itself rather than the extra
                // value, unlike the copy group.
                case -28:
                case -23:
                case -22:
                case -21:
                case -19:
                case -18:
                case -16:
            		message = uiUpdateHandler.obtainMessage();
                    message.what = 11;
                    message.arg1 = nWhat;
                    message.arg2 = nFMResult;
                    message.obj = WSError.getErrorMessage(activityCtx, nFMResult);
                    uiUpdateHandler.sendMessage(message);
                break;
                default:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 11;
                    message.arg1 = nWhat;
                    message.arg2 = nFMResult;
                    message.obj = FileError.getErrorMessage(activityCtx, nFMResult);
                    uiUpdateHandler.sendMessage(message);
                    break;
                }
            break;
            case 10 :	// Web Login
                // Web login reports failures as what 0: the listed codes send only the result code
                // in arg2, while any unlisted code sends the extra value plus an obj.
                switch (nFMResult) {
                case -31:
                case -30:
                case -28:
                case -19:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 0;
                    message.arg1 = nWhat;
                    message.arg2 = nFMResult;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case -7:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 10;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 0:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 9;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 1:   /**< In progress */
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj  = R.string.fm_msg_progress_web_login;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 3:
                    message = uiUpdateHandler.obtainMessage();
                    // Unlike the other groups, login status 3 always maps to what 4 and attaches
                    // resolved text instead of the incoming obj.
                    message.what = 4;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj = activityCtx.getResources().getString(R.string.fm_msg_progress_web_login);
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 5:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 8;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                default:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 0;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                	// obj is whatever Utils.showAlert returns when called with the login-failed
                	// string.
                	message.obj = Utils.showAlert(activityCtx, 0,R.string.fm_err_login_failed);
                    uiUpdateHandler.sendMessage(message);
                    break;
                }
            break;
            case 11 : // Web Upload
            case 12 : // Web Download
                // Upload and download follow the copy table for results 0 to 8, but take error
                // text from WSError for the listed codes and a generic network-failure text for
                // any other code.
                switch (nFMResult) {
                case -7:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 10;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 0:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 9;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 1:   /**< In progress */
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    // The outer case admits only 11 and 12, so one of these two branches always
                    // sets obj.
                    if (nWhat == 12) {
                    	message.obj  = R.string.fm_msg_progress_web_download;
                    } else if (nWhat == 11) {
                        message.obj  = R.string.fm_msg_progress_web_upload;
                    }
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 2:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 2;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 3:
                	message = uiUpdateHandler.obtainMessage();
                    if(nExtValue==-1)
                    {
                        message.what = 3;
                        message.arg2 = 1;
                    }
                    else
                    {
                        message.what = 4;
                        message.arg2 = nExtValue;
                    }
                    message.arg1 = nWhat;
                    message.obj  = msgObj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 4:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 12;
                   	message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj = msg.obj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 5:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 8;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 6:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 7;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj  = msgObj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 7:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 6;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 8:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 5;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case -29:
                case -28:
                case -23:
                case -22:
                case -21:
                case -18:
                case -17:
                	message = uiUpdateHandler.obtainMessage();
                    message.what = 11;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj = WSError.getErrorMessage(activityCtx, nFMResult);
                    uiUpdateHandler.sendMessage(message);
                    break;
                case -19: // show the error and exit the app on confirm
                {
                    // The UI still gets what 11, but with no obj, and it is sent after the dialog
                    // is shown; the error text appears only in the dialog.
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 11;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    String errMsg = WSError.getErrorMessage(activityCtx, nFMResult);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityCtx, CMModelDefine.I.DIALOG_THEME());
                    builder.setTitle("");
                    builder.setMessage(errMsg);
                    builder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming ends the whole process through System.exit, not just the
                            // activity.
                            System.exit(0);
                        }
                    });
                    AlertDialog errDlg = builder.create();
                    // A touch outside the dialog cannot close it, so the exit button is not
                    // skipped that way.
                    errDlg.setCanceledOnTouchOutside(false);
                    errDlg.show();
                    uiUpdateHandler.sendMessage(message);
                    break;
                }
                default:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 11;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    message.obj = activityCtx.getResources().getString(R.string.fm_err_network_fail);
                    uiUpdateHandler.sendMessage(message);
                    break;
                }
                break;

            case 20 :	// Search
                // Search forwards only the listed results; any other code, errors included, is
                // dropped without a message.
                switch (nFMResult) {
                case -7:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 10;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 0:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 9;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 1:   /**< In progress */
                	// No progress text is attached for search.
                	message = uiUpdateHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 3:
                	// Search has no -1 special case: every result 3 becomes what 4 carrying the
                	// extra value.
                	message = uiUpdateHandler.obtainMessage();
                	message.what = 4;
                    message.arg2 = nExtValue;
                    message.arg1 = nWhat;
                    message.obj  = msgObj;
                    uiUpdateHandler.sendMessage(message);
                    break;
                case 5:
                    message = uiUpdateHandler.obtainMessage();
                    message.what = 8;
                    message.arg1 = nWhat;
                    message.arg2 = nExtValue;
                    uiUpdateHandler.sendMessage(message);
                    break;
                default:
                    break;
                }
                break;

            // Operation codes without a group here are ignored.
            default :
                break;
        }
    }

    /**
     * Reuses one Toast, so repeated calls update its text and show it again instead of creating
     * new toasts; the first call fixes the context and the short duration.
     */
    public void onToastMessage(String message){
    	if(m_ToastMsg == null){
    		m_ToastMsg = Toast.makeText(activityCtx, message, Toast.LENGTH_SHORT);
    	}else{
    		m_ToastMsg.setText(message);
    	}
    	m_ToastMsg.show();
    }
}
