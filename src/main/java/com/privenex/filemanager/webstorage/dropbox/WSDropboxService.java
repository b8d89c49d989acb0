/*
 * Runs as an Android service that turns incoming intents into Dropbox operations and answers each
 * one with a broadcast. Each intent gets its own worker thread, which reads a numeric request code
 * and its parameters from extras, builds a DropboxServiceOperation (with an API key list when one
 * is supplied) and dispatches on the code. Most operations first install the two auth tokens sent
 * with the intent and end by logging out and clearing them, so a caller must resend its tokens
 * with every request after login. Replies are built by getResponse from a ResponseMessage that
 * echoes the request code and carries the result, and the worker ends with stopSelf.
 */
package com.privenex.filemanager.webstorage.dropbox;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

import java.util.ArrayList;

public class WSDropboxService extends IntentService{
	
	/**
	 * Set in onCreate so the worker threads can hand the service itself to DropboxServiceOperation
	 * as its Context.
	 */
	private Context context;
	/**
	 * Replaced by each new request, so it refers only to the most recently started worker.
	 */
	private Thread runningThread = null;
	
	/**
	 * Collects what a reply needs: the request code being answered, the result code, and the
	 * caller's package, action, service id and login id copied from the request.
	 */
	private class ResponseMessage {
		String packageName;
		String action;
		int request;
		int result;
		int service;
		String loginId;

		public ResponseMessage( int request, int result) {
			this.request = request;
			this.result  = result ;
		}
	}

	/**
	 * Builds the reply broadcast: the four values travel as extras, and the package and action
	 * from the request decide which receiver gets it; callers may add more extras afterwards.
	 */
	private Intent getResponse(ResponseMessage msg) {
		Intent response = new Intent();

		response.putExtra("com.privenex.filemanager.webstorage.REQUEST"		, msg.request);
		response.putExtra("com.privenex.filemanager.webstorage.RESPONSE"		, msg.result);
		response.putExtra("com.privenex.filemanager.webstorage.SERVICE"		, msg.service);
		response.putExtra("com.privenex.filemanager.webstorage.LOGINID"		, msg.loginId);

		response.setPackage( msg.packageName );
		response.setAction( msg.action );

		return response;
	}

	/**
	 * The name is the one IntentService gives its own worker thread.
	 */
	public WSDropboxService() {
		super("WSDropboxService");
	}
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	context = this;
    }

	/**
	 * Does not call super, so IntentService's queue is bypassed and the intent is handled at once
	 * on the calling thread, which then starts its own worker.
	 */
	@Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
		onHandleIntent(intent);
		// With START_STICKY the system may restart the service after killing it and pass a null
		// intent, which onHandleIntent answers with a failure.
		return START_STICKY;
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		
		// With no intent there is no request code to echo, so the failure reply carries request
		// -1.
		if (intent == null ) {
			Intent response = getResponse( new ResponseMessage(-1, WSMessage.Response.FAILURE) );
			sendBroadcast(response);
		} else {
			final Intent currentIntent = intent;
			// One thread per intent, so several requests can run at the same time.
			runningThread = new Thread( new Runnable() {
				@Override
				public void run() {
					
					// The result starts as FAILURE and the request code defaults to 0 when absent,
					// so an intent without a REQUEST extra falls to the default branch and gets a
					// failure reply for request 0.
					Intent response = null;
					// 4001: unknown failure, until the operation reports otherwise
					ResponseMessage message = new ResponseMessage( currentIntent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", 0)
															, WSMessage.Response.FAILURE );
																												
					// The package and action name the caller's receiver; they are also passed to
					// download and upload.
					message.packageName	= currentIntent.getStringExtra("com.privenex.filemanager.webstorage.FM_PACKAGE");		// response addition
					message.action		= currentIntent.getStringExtra("com.privenex.filemanager.webstorage.FM_ACTION");		// response addition
					// Echoed back as-is so the caller can match the reply; -1 when the request had
					// none.
					message.service		= currentIntent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
					message.loginId     = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
					// When an API key list is sent, the operation is built with it; otherwise the
					// no-key constructor is used.
					ArrayList<String> newKey = currentIntent.getStringArrayListExtra( "com.privenex.filemanager.webstorage.API_KEY" );
					DropboxServiceOperation dropboxOperation = null;
					
					try {
						if(newKey != null) {
							dropboxOperation = new DropboxServiceOperation(newKey, context);
						} else {
							dropboxOperation = new DropboxServiceOperation(context);
						}
					} catch( VerifyError e ) {
						e.printStackTrace();
						
						// Reports the failure and stops before the switch, so no operation runs
						// when building the operation object fails with a VerifyError.
						message.result = WSMessage.Response.FAILURE;
						response = getResponse(message);
							
						if(response != null) {
							sendBroadcast(response);
						}
						stopSelf();
						return;
					}
					// Each branch stores its outcome in message.result before getResponse copies
					// it, so cleanup done later in a finally block cannot change the reported
					// result.
					switch ( message.request ) {
						case 1000:	// login
							try {
								// Login takes no tokens from the intent; it produces them.
								message.result = dropboxOperation.login();
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								// The LOGINID extra set by getResponse is replaced here by the
								// account id, because putExtra overwrites an existing key.
								response = getResponse(message);
								
								if (dropboxOperation != null) {
									response.putExtra("com.privenex.filemanager.webstorage.LOGINID"		, dropboxOperation.getAccountId() );
									response.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"	, dropboxOperation.getAuthToken1());
									response.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"	, dropboxOperation.getAuthToken2());
									// Tokens are cleared only after they were copied into the
									// reply, so the caller now holds the only copy and must send
									// them back on later requests.
									dropboxOperation.clearToken();
								} else {
									response.putExtra("com.privenex.filemanager.webstorage.LOGINID"		, "Dropbox");
									response.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"	, "");
									response.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"	, "");
								}
							}
							break;
						case 1001:	// logout
							try {
								// Logout needs the caller's tokens installed first; its own return
								// value becomes the result.
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								message.result = dropboxOperation.logout();
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								if (dropboxOperation != null) {
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1002:	// file list
							// Created before the try so the list can be attached even on failure,
							// in which case it may be empty or partly filled.
							ArrayList<FileInfoParcel> fileList = new ArrayList<FileInfoParcel>();

							try {	
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								message.result = dropboxOperation.getFileList( path, fileList);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								// Attach the collected list to the response.
								response.putExtra( "com.privenex.filemanager.webstorage.FILE_LIST", fileList);
									
								// Every request after login ends its session here; the logout
								// return value is ignored because the result was already taken.
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1003:	// create folder
							// Filled by createFolder and sent back under the webstroage.FILE_INFO
							// key, the same key upload, copy and move use.
							FileInfoParcel fileInfoParcel = new FileInfoParcel();
							
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path1 = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								String path2 = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH2" );
								// PATH and PATH2 are both passed through unchanged; how they
								// combine is up to createFolder.
								message.result = dropboxOperation.createFolder( path1, path2, fileInfoParcel );
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								// Attach the created folder's info to the response.
								response.putExtra( "com.privenex.filemanager.webstroage.FILE_INFO", fileInfoParcel);
									
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1004:	// delete
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								// A request without ISFOLDER is treated as a file delete.
								boolean	isFolder = currentIntent.getBooleanExtra( "com.privenex.filemanager.webstorage.ISFOLDER", false);
								message.result = dropboxOperation.delete( path, isFolder);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1005:	// download
							// Here the tokens are read and installed before the try, unlike in the
							// other branches.
							String downloadToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
							String downloadToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
							dropboxOperation.setAuthToken(downloadToken1, downloadToken2);
							try {
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );						
								String filePath = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.FILE_PATH");
								// The remote path comes from PATH and the local file path from
								// FILE_PATH.
								message.result = dropboxOperation.download(path, filePath, message.packageName, message.action);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1006:	// upload
							// Holds the uploaded file's info and is attached whatever the result,
							// so on failure the receiver gets an unfilled parcel.
							FileInfoParcel deltaInfo = new FileInfoParcel();
							String uploadToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
							String uploadToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
							dropboxOperation.setAuthToken(uploadToken1, uploadToken2);
								
							try {
								String fileName			= currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.FILE_PATH" );
								String upLoadPath		= currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								// The arguments are in the other order from download: FILE_PATH
								// goes first, then PATH.
								message.result = dropboxOperation.upload(fileName, upLoadPath, deltaInfo, message.packageName, message.action);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								// 4006: file is over the upload size limit
								if (message.result == WSMessage.Response.UPLOAD_LIMIT)	{
									response = getResponse(message);
									// The size limit is sent as the string "150", not a number, so
									// receivers must read it with getStringExtra.
									response.putExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE", "150" );
								} else {
									response = getResponse(message);
								}
									
								// Attach the uploaded file's info to the response.
								response.putExtra( "com.privenex.filemanager.webstroage.FILE_INFO", deltaInfo);
								// Cleanup runs after the reply is built, as in the other branches.
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1007:	// rename
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								String changeName = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH2" );
								message.result = dropboxOperation.rename( path, changeName);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						// The operation object is built but not used, and response stays null, so
						// the broadcast check below skips it while stopSelf still runs.
						case 1008:	// no response is sent for this request
							break;
						case 1014:	// copy
							// Copies PATH to PATH2 and returns the new entry's info in copyInfo,
							// attached even on failure.
							FileInfoParcel copyInfo = new FileInfoParcel();
							
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String targetPath = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
                                String toPath = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH2" );
								message.result = dropboxOperation.copy( targetPath, toPath, copyInfo );
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								// Attach the copied file's info to the response.
								response.putExtra( "com.privenex.filemanager.webstroage.FILE_INFO", copyInfo);
									
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1015:	// move
							// Same flow as copy, but calls move; moveInfo is attached whatever the
							// result.
							FileInfoParcel moveInfo = new FileInfoParcel();
							
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String targetPath = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
                                String toPath = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH2" );
								message.result = dropboxOperation.move( targetPath, toPath, moveInfo );
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								// Attach the moved file's info to the response.
								response.putExtra( "com.privenex.filemanager.webstroage.FILE_INFO", moveInfo);
									
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1010:	// property
							// The request's ENTRY_NO is only passed in; the reply's ENTRY_NO is
							// read from fileProperty afterwards.
							int entryNo = 0;
							WebFileProperty fileProperty = new WebFileProperty();
							
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								entryNo = currentIntent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
								message.result = dropboxOperation.getProperty( path, entryNo, fileProperty);
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								// These fields are sent even on failure, so the receiver then gets
								// whatever a fresh WebFileProperty holds.
								response.putExtra( "com.privenex.filemanager.webstorage.FOLDER_COUNT"	, fileProperty.folderCount);
								response.putExtra( "com.privenex.filemanager.webstorage.FILE_COUNT"	, fileProperty.fileCount);
								response.putExtra( "com.privenex.filemanager.webstorage.SIZE"			, fileProperty.size );
								response.putExtra( "com.privenex.filemanager.webstorage.ENTRY_NO"		, fileProperty.entryNo );
									
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1009:	// is empty
							try {
								String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
								String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
								dropboxOperation.setAuthToken(authToken1, authToken2);
								String path = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
								// The isEmpty return value is itself the reply code; no extra
								// carries a separate answer.
								message.result = dropboxOperation.isEmpty( path );
							} catch( Exception e ) {
								message.result = WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
								
								if (dropboxOperation != null) {
									dropboxOperation.logout();
									dropboxOperation.clearToken();
								}
							}
							break;
						case 1012:	// upload cancel
							try {
								// Without a PATH there is nothing to cancel, so the reply is
								// SUCCESS without contacting the operation; with one, ISDELETE
								// defaults to false.
								if (currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" ) != null) {
		    						String authToken1 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
									String authToken2 = currentIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
									dropboxOperation.setAuthToken(authToken1, authToken2);
		    						String cancelPath = currentIntent.getStringExtra( "com.privenex.filemanager.webstorage.PATH" );
		    						boolean isDeletion = currentIntent.getBooleanExtra( "com.privenex.filemanager.webstorage.ISDELETE", false);
		    						message.result  = dropboxOperation.uploadCancel( cancelPath, isDeletion);
								} else {
		    						message.result = WSMessage.Response.SUCCESS;
								}
							} catch( Exception e ){
								message.result  =	WSMessage.Response.FAILURE;
							} finally {
								response = getResponse(message);
							}
							break;
						// Unknown request codes get a reply that echoes the code with the initial
						// FAILURE result.
						default:
							response = getResponse(message);

							if (dropboxOperation != null) {
								dropboxOperation.logout();
								dropboxOperation.clearToken();
							}
							break;
					}
					
					// Only null for request 1008; every other branch, including default, sets a
					// response.
					if (response != null) {
						sendBroadcast(response);
					}
					// Stops the service once this request's reply is sent.
					stopSelf();
				}
			} );
			// onHandleIntent returns right after starting the worker, so the reply always arrives
			// after that return.
			runningThread.start();
		}
	}
}
