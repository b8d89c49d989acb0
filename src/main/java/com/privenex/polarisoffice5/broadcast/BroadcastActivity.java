/*
 * Lets the user find broadcast hosts over Wi-Fi or Bluetooth, join one, receive its document, or
 * create a room and open a file as the host. Scan results, connection results and download results
 * reach the main thread as numbered messages on mBroadcastHandler, which updates two separate
 * result lists shown through one adapter. mProgressStatus and mProgressDialogId are shared by the
 * handler, the dialogs and stopProgress. Once progress is stopped or cancelled, late scan results
 * are dropped and late sockets are closed. A join runs connect (10), then the room info query,
 * then an optional password (20/21), then startClient (30), then the downloaded file (31), which
 * is opened by OfficeLauncherActivity.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.wifi.WiFiFindServerThread;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.RootActivity;

import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

public class BroadcastActivity extends RootActivity
{
	private final static String TAG = "BroadcastActivity";

	private LinearLayout mListLayout = null;
	private LinearLayout mDisconnectedLayout = null;
	private LinearLayout mLayoutTitle = null;
	private LinearLayout mLayoutButton = null;

	/**
	 * Defaults to 1 when the launching intent has no storage type, and is passed on unchanged to
	 * CreateRoomActivity.
	 */
	private int m_nStorageType = 1;
	/**
	 * -1 means no service; only a value above -1 makes the room button also forward the account
	 * and folder ids.
	 */
	private int m_nServiceType = -1;
	/**
	 * 0 selects Wi-Fi and 1 selects Bluetooth in every switch below. It stays at the int default 0
	 * until setNetworkType runs after the network check is accepted.
	 */
	private int mNetworkType;
	private String m_strCurrentPath = null;
	private String m_strFolderId = null;
	private String m_strAccountId = null;
	/**
	 * Orientation last applied by onOrientationChanged, compared against each new configuration so
	 * layout heights are recomputed only on a real change.
	 */
	private int m_nOrientation;
	private int m_nLocaleCode = 0;
	private Display mDisplay = null;

	/**
	 * FIND_WIFI and FIND_BLUETOOTH show the small title-bar spinner. ENABLE_BLUETOOTH, DOWNLOAD
	 * and CONNECT show a modal ProgressDialog. stopProgress relies on this split to decide what to
	 * tear down.
	 */
	private int mProgressDialogId = -1;
	private static final int DIALOG_ID_NONE = -1;
	private static final int DIALOG_ID_FIND_WIFI = 0;
	private static final int DIALOG_ID_FIND_BLUETOOTH = 1;
	private static final int DIALOG_ID_ENABLE_BLUETOOTH = 2;
	private static final int DIALOG_ID_DOWNLOAD = 3;
	private static final int DIALOG_ID_CONNECT = 4;

	/**
	 * The handler checks for NONE to tell that the user cancelled. In that case scan results are
	 * ignored, and a socket or download that arrives late is closed instead of used.
	 */
	private int mProgressStatus = 0;
	private static final int PROGRESS_STATUS_NONE = 0;
	private static final int PROGRESS_STATUS_START = 1;

	private ListView mBroadcastListView = null;
	private TextView mBroadcastEmptyView = null;
	/**
	 * Wi-Fi and Bluetooth results are kept in separate lists, so switching tabs shows each list's
	 * last results without rescanning.
	 */
	private ArrayList<BroadcastData> mWiFiList;
	private ArrayList<BroadcastData> mBluetoothList;
	private BroadcastListAdapter mBroadcastListAdapter = null;
	private ProgressDialog mProgressDialog = null;
	private ProgressBar mFindProgress;

	private ImageButton mRefreshButton = null;
	private ImageButton mRoomButton = null;
	private Button mWiFiButton = null;
	private Button mBluetoothButton = null;
	private Button mSettingButton = null;
	private AlertDialog mPasswordDialog = null;

	private WiFiFindServerThread mWiFIFindServerThread = null;
	private WifiManager mWiFiManager = null;
	/**
	 * Set when a scan starts and cleared only in stopProgress, so repeated refresh taps cannot
	 * start a second concurrent scan.
	 */
	private boolean mIsFindWiFi = false;
	private boolean mIsFindBluetooth = false;
	/**
	 * Counts Wi-Fi replies and Wi-Fi non-replies alike. When it reaches mWiFiResponseTotal, the
	 * Wi-Fi scan is treated as finished.
	 */
	private int mWiFiResponseCount = 0;
	/**
	 * Default 254. Message 4 replaces it with (arg1+1)*255-1, so arg1 = 0 gives 254 and arg1 = 1
	 * gives 509.
	 */
	private int mWiFiResponseTotal = 254;

	/**
	 * Access string of the tapped list entry, handed to connectSocket with the network type.
	 */
	private String mAccessInfo = null;
	/**
	 * Written on a worker thread from the room info before message 20 is sent, so it is set when
	 * the password dialog reads it as its title.
	 */
	private String mRoomTitle = null;
	/**
	 * Updated on every keystroke in the password dialog and read by the worker thread that checks
	 * the password.
	 */
	private String mPassword = null;
	/**
	 * Set by message 10. It is closed when the password dialog is cancelled, or when progress was
	 * already stopped as a connection or download completes.
	 */
	private ConnectedSocket mConnectedSocket = null;
	private int mSelectedItem = -1;

	// Sync file information
	private String mSyncAbsolutePath = null;
	/**
	 * Sync metadata copied from the create-room result into the launcher intent and the
	 * recent-file record. It is used only when the sync service type is not -1.
	 */
	private String mSyncFilePath = null;
	private String mSyncFileTargetId = null;
	private String mSyncFileId = null;
	private String mSyncFileStorageId = null;
	private String mSyncFileContentSrc = null;
	private int mSyncFileServiceType = -1;
	private long mSyncFileUpdatTime = 0;
	private long mSyncFileSize = 0;

	/**
	 * Set in onCreate and cleared in onDestroy. The handler returns at once while it is null, so
	 * messages that arrive after destruction do nothing.
	 */
	private Activity mContext = null;
	//==========================================================================================//
	// Handler
	//==========================================================================================//
	Handler mBroadcastHandler = new Handler()
	{
		// Runs on the main thread. Background threads post here, so every UI change driven by
		// networking goes through this switch.
		public void handleMessage(Message msg)
		{
			if (mContext == null)
			{
				return;
			}
			switch( msg.what )
			{
			case 0:	// server response found
				// A scan result that arrives after the user stopped searching is discarded, so the
				// list does not refill.
				if (mProgressStatus == PROGRESS_STATUS_NONE)
				{
					break;
				}
				// arg1 0 marks a Wi-Fi result, which also counts toward the scan total. Bluetooth
				// results are added only when arg2 is 1.
				if (msg.arg1 == 0)
				{
					mWiFiList.add((BroadcastData)msg.obj);
					++mWiFiResponseCount;
				}
				else if (msg.arg2 == 1)
				{
					mBluetoothList.add((BroadcastData) msg.obj);
				}
				mBroadcastListAdapter.notifyDataSetChanged();
				break;
			case 1:	// no response from a host
				if (mProgressStatus == PROGRESS_STATUS_NONE)
				{
					break;
				}
				// Only Wi-Fi non-replies advance the counter; other arg1 values are ignored.
				if (msg.arg1 == 0)
				{
					++mWiFiResponseCount;
				}
				break;
			case 4:	// total number of hosts to scan
				// Recomputes the number of replies expected before the Wi-Fi scan counts as done;
				// see the worked values on mWiFiResponseTotal.
				mWiFiResponseTotal = (msg.arg1+1)*255-1;
				break;
			case 10:	// connected to server
				mConnectedSocket = (ConnectedSocket)msg.obj;
				// NONE here means the connect dialog was cancelled while connecting, so the socket
				// is closed rather than used.
				if ( mProgressStatus == PROGRESS_STATUS_NONE )
				{
					mConnectedSocket.close();
				}
				else
				{
					// Get BroadcastInfo
					Thread t = new Thread()
					{
						public void run()
						{
							BroadcastInfoMessage broadcastInfoMessage = ClientCommandManager.getInstance().getBroadcastInfo(mConnectedSocket);
							if ( broadcastInfoMessage == null )
							{
								mBroadcastHandler.sendEmptyMessage(11);
							}
							else
							{
								mRoomTitle = broadcastInfoMessage.getSubject();
								if ( broadcastInfoMessage.isRequiredPassword() )
								{
									mBroadcastHandler.sendEmptyMessage(20);
								}
								else
								{
									mBroadcastHandler.sendEmptyMessage(30);
								}
							}
						}
					};
					t.start();
				}
				break;
			case 11:	// connection failed
				// Dismisses the connect dialog before showing the failure alert, which only has an
				// OK button.
				stopProgress();
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(BroadcastActivity.this, CMModelDefine.I.DIALOG_THEME());
				alertDlg.setTitle(R.string.bc_title_network);
				alertDlg.setMessage(R.string.bc_err_connection_fail);
				alertDlg.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();
				alertDlg.show();
				break;
			case 20:	// password required
				showPasswordDialog();
				break;
			case 21:	// wrong password
				// A wrong password reopens a fresh dialog and shows the error as a toast on top of
				// it.
				showPasswordDialog();
				String errorMessage = getResources().getString(R.string.bc_err_different_password);
				errorMessage += "\n" + getResources().getString(R.string.bc_msg_retry_password);
				Toast.makeText(BroadcastActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				break;
			case 30:	// start client
				// The display size is passed to startClient together with this handler and the
				// connected socket.
				ClientCommandManager.getInstance().startClient(BroadcastActivity.this, mBroadcastHandler, mConnectedSocket, mDisplay.getWidth(), mDisplay.getHeight());
				break;
			case 31:	// file download completed
				// If the user cancelled the download dialog, the finished transfer is discarded
				// and the socket closed.
				if ( mProgressStatus == PROGRESS_STATUS_NONE )
				{
					mConnectedSocket.close();
				}
				else
				{
					stopProgress();

					// A null result means the download failed. Returning here also skips the
					// scan-completion check below, which does not matter for this message.
					if (msg.obj == null)
					{
						String errMsg = getResources().getString(R.string.bc_err_download_fail);
						Toast.makeText(BroadcastActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						return;
					}

					// Opens the received file in broadcast mode. The request code brings control
					// back to onActivityResult, which resumes downloading or rescans.
					Intent intent = new Intent(BroadcastActivity.this, OfficeLauncherActivity.class);
					intent.putExtra("INTCMD", 0);
					intent.putExtra("key_filename", msg.obj.toString());
					intent.putExtra("key_broadcast_mode", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, PODefine.Request.DIALOG_ENTER_BROADCAST);
				}
				break;
			}
			// Runs after every message. With the default total, the 254th Wi-Fi reply resets the
			// counter and stops the spinner, but only if a Wi-Fi scan is still the active
			// progress.
			if (mWiFiResponseCount >= mWiFiResponseTotal)
			{
				mWiFiResponseCount = 0;
				if (mProgressDialogId == DIALOG_ID_FIND_WIFI)
				{
					stopProgress();
				}
			}
		}
	};

	// show Password Dialog
	private void showPasswordDialog()
	{
		// A new dialog is built on each call. Done stays disabled until the field is non-empty, so
		// an empty password is never sent.
		final View passwordView = LayoutInflater.from(this).inflate(R.layout.bc_input_password_dialog, null);
		final EditText passwordEdit = (EditText) passwordView.findViewById(R.id.bc_popup_password_text);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		builder.setView(passwordView);
		builder.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface dialog, int id)
				{
					// The password check does network I/O on a worker thread. Success posts 30, a
					// wrong password posts 21, and any other result posts 11.
					Thread t = new Thread()
					{
						public void run()
						{
							int result = ClientCommandManager.getInstance().checkBroadcastPassword(mConnectedSocket, mPassword);
							if ( result == ClientCommandManager.RESULT_SUCCESS )
							{
								mBroadcastHandler.sendEmptyMessage(30);
							}
							else if ( result == ClientCommandManager.RESULT_FAIL_PASSWORD )
							{
								mBroadcastHandler.sendEmptyMessage(21);
							}
							else
							{
								mBroadcastHandler.sendEmptyMessage(11);
							}
						}
					};
					t.start();
				}
		});
		builder.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface dialog, int id)
				{
					// Cancel and back both end the connect progress and close the socket, so the
					// pending join is abandoned in either case.
					stopProgress();
					mConnectedSocket.close();
				}
		});
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
				public void onCancel(DialogInterface dialog)
				{
					stopProgress();
					mConnectedSocket.close();
				}
		});

		builder.setTitle(mRoomTitle);
		mPasswordDialog = builder.create();
		mPasswordDialog.setMessage(getResources().getString(R.string.bc_msg_input_password));
		mPasswordDialog.show();

		// Show the soft input window.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 150);

		// getButton only returns a button after show() has run, which is why this follows show().
		mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		passwordEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps mPassword current and enables Done only while text is present.
				mPassword = s.toString();
				if (mPassword == null || mPassword.length() == 0)
					mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				else
					mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}
	//==========================================================================================//
	// Lifecycle
	//==========================================================================================//
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Reads the launch extras with defaults, binds views, creates the adapter on the Wi-Fi
		// list and registers the Bluetooth discovery receiver. The first scan starts only when the
		// network check calls onAgree; onCancel finishes the activity.
		super.onCreate(savedInstanceState);
		if (CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}

		setContentView(R.layout.bc_select_broadcast_type_view);

		mContext = this;

		// get information
		m_strCurrentPath = this.getIntent().getStringExtra("key_current_folder");
		m_nStorageType = this.getIntent().getIntExtra("key_storage_type", 1);
		m_nServiceType = this.getIntent().getIntExtra("key_service_type", -1);
		m_strAccountId = this.getIntent().getStringExtra("key_account_id");
		m_strFolderId = this.getIntent().getStringExtra("key_file_id");
		m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());

		mDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		mWiFiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		mListLayout = (LinearLayout) findViewById(R.id.bc_list);
		mDisconnectedLayout = (LinearLayout) findViewById(R.id.bc_not_connected);
		mLayoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		mLayoutButton = (LinearLayout) findViewById(R.id.bc_ll_button);
		TextView tv = (TextView) findViewById(R.id.cm_title_text);
		tv.setText(R.string.bc_title_broadcast);
		tv.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);
		mFindProgress = (ProgressBar) findViewById(R.id.cm_title_progress);
		mFindProgress.setVisibility(View.GONE);
		mRefreshButton = (ImageButton) findViewById(R.id.title_menu_refresh);
		mRefreshButton.setVisibility(View.GONE);
		mRefreshButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRefreshButton,  R.string.bc_tooltip_refresh);
				return true;
			}
		});
		mRoomButton = (ImageButton) findViewById(R.id.title_menu_room);
		mRoomButton.setVisibility(View.VISIBLE);
		mRoomButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRoomButton,  R.string.bc_tooltip_create_room);
				return true;
			}
		});
		mWiFiButton = (Button) findViewById(R.id.bc_wifi_selection_button);
		if(CMModelDefine.isChina())
		{
			mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
		}
		else
		{
			mWiFiButton.setText(R.string.bc_network_mode_wifi);
		}
		
		mBluetoothButton = (Button) findViewById(R.id.bc_bluetooth_selection_button);
		mSettingButton = (Button) findViewById(R.id.bc_setting_button);
		mWiFiList = new ArrayList<BroadcastData>();
		mBluetoothList = new ArrayList<BroadcastData>();
		// mNetworkType is still its default 0 here, so the adapter starts in Wi-Fi mode.
		mBroadcastListAdapter = new BroadcastListAdapter(this, mWiFiList, mNetworkType);

		mBroadcastListView = (ListView) findViewById(R.id.bc_list_view);
		mBroadcastListView.setOnItemClickListener(mItemClickListener);
		mBroadcastListView.setAdapter(mBroadcastListAdapter);
		mBroadcastEmptyView = (TextView) findViewById(R.id.bc_empty_text);

		mListLayout.setVisibility(View.VISIBLE);
		mDisconnectedLayout.setVisibility(View.GONE);
		mBroadcastListView.setVisibility(View.VISIBLE);
		mBroadcastEmptyView.setVisibility(View.GONE);

		// checkBluetoothState returning 0 hides the Wi-Fi/Bluetooth/setting button bar. Elsewhere
		// 0 and 1 mean not connected and 2 means connected.
		if (BluetoothManager.checkBluetoothState() == 0)
			mLayoutButton.setVisibility(View.GONE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// This receiver must be unregistered in onDestroy; both actions feed the Bluetooth scan.
		registerReceiver(mReceiver, filter);

		// Placed after the button bar's visibility is decided, because onOrientationChanged
		// resizes that bar only when it is visible.
		onOrientationChanged();
		new ChinaNetworkCheck(this).onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner()
		{
			@Override
			public void onCancel()
			{
				finish();
			}
			
			@Override
			public void onAgree()
			{
				setNetworkType(0);
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen ends any scan or progress dialog. Status becomes NONE, so late
		// results are ignored when the user returns.
		stopProgress();
		if(mPasswordDialog!=null)
		{
			if(mPasswordDialog.isShowing())
			{
				mPasswordDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mListLayout != null)
		{
			Utils.unbindDrawables(mListLayout.getRootView());
		}

		if (mBroadcastHandler != null)
		{
			// Pending messages are removed, and mContext is then cleared so that any message
			// posted later returns early.
			mBroadcastHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
		mContext = null;
		// close progress
		stopProgress();
		unregisterReceiver(mReceiver);
		Utils.unbindDrawables(findViewById(R.id.bc_root_view));

	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// The activity handles configuration changes itself, so a locale change re-applies strings
		// and an orientation change recomputes bar heights.
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if( m_nLocaleCode != nLocale )
		{
			m_nLocaleCode = nLocale;
			onLocaleChanged();
		}
		if (m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
		}
		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Returning from Wi-Fi settings, or the Bluetooth settings request, rescans if the
		// selected network is now available.
		case PODefine.Request.DIALOG_SETTING_WIFI :	// WiFi settings
		case PODefine.Request.DIALOG_SETTING_BLUTHOOTH :
			if (checkNetworkStatus() == true)
			{
				findNetworkServer();
			}
			break;
		case PODefine.Request.DIALOG_CREATE_ROOM :	// create room
			// A successful room creation opens the chosen file as broadcast master. A missing or
			// empty path aborts without launching.
			if (resultCode == Activity.RESULT_OK)
			{
				// open selected file and start BroadcastServer
				String filePath = data.getStringExtra("key_broadcast_file_path");
				// Read early only to decide whether the sync extras are present; it is read again
				// with the same key below.
				mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
				if (filePath == null || filePath.length() == 0)
					return;
				
				Intent intent = new Intent(this, OfficeLauncherActivity.class);
				intent.putExtra("INTCMD", 0);
				intent.putExtra("key_filename", filePath);
				intent.putExtra("key_broadcast_mode", true);
				intent.putExtra("key_broadcast_master", true);
				
				if (mSyncFileServiceType != -1)
				{
					mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
					mSyncFilePath = data.getStringExtra("key_sync_file_path");
					mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
					mSyncFileId = data.getStringExtra("key_sync_file_id");
					mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
					mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0);
					mSyncFileSize = data.getLongExtra("key_sync_size", 0);
					
					intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
					intent.putExtra("key_sync_file_path", mSyncFilePath);
					intent.putExtra("key_sync_target_id", mSyncFileTargetId);
					intent.putExtra("key_sync_file_id", mSyncFileId);
					intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
					intent.putExtra("key_contentsrc", mSyncFileContentSrc);
					intent.putExtra("key_sync_service_type", mSyncFileServiceType);
					intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
					intent.putExtra("key_sync_size", mSyncFileSize);
				}
				
				// add to the recent file list
				if (FileUtils.isSavableDirectory(this, filePath) && mSyncFileServiceType == -1)
				{
					RecentFileManager.getInstance().InsertFileInfoToDB(this, filePath);
				}
				else if(mSyncFileServiceType != -1)
				{
					RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath, mSyncFileSize, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);
				}
				startActivity(intent);
			}
			break;
		case PODefine.Request.DIALOG_ENTER_BROADCAST :	// receiving file
			// When the client reports isPause, the broadcast is still running, so the next file is
			// downloaded on a worker thread behind the download dialog. Otherwise the list is
			// refreshed after 1000 ms.
			if( ClientCommandManager.getInstance().isPause() )
			{
				startProgress(DIALOG_ID_DOWNLOAD);
				Thread t = new Thread()
				{
					public void run()
					{
						ClientCommandManager.getInstance().recvBroadcastFile(mBroadcastHandler);
					}
				};
				t.start();
			}
			else
			{
				// 잠시 delay 시킨다.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						if ( checkNetworkStatus() == true )
						{
							findNetworkServer();
						}
					}
				}, 1000);
			}
			break;
		case PODefine.Request.REQUEST_BLUETOOTH_ENABLE :	// enable Bluetooth
			// Dismisses the enabling-Bluetooth dialog whatever the user chose, then scans if
			// Bluetooth is now connected.
			stopProgress();
			if (checkNetworkStatus() == true)
			{
				findNetworkServer();
			}
			break;
		}
	}

	/**
	 * Dispatches on the clicked view's id to switch tabs, open settings, refresh, or create a
	 * room.
	 */
	public void onButtonClick(View target)
	{
		if (target.getId() == R.id.bc_wifi_selection_button)
		{
			// A tab switch only acts on an actual change. stopProgress first ends the other
			// network's scan; setNetworkType then reassigns the adapter and rescans.
			if (mNetworkType != 0)
			{
				stopProgress();
				mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
				setNetworkType(0);
			}
		}
		else if (target.getId() == R.id.bc_bluetooth_selection_button)
		{
			if (mNetworkType != 1)
			{
				stopProgress();
				mBroadcastListAdapter.setNetworkType(mBluetoothList, 0);
				setNetworkType(1);
			}
		}
		else if (target.getId() == R.id.bc_setting_button)
		{
			stopProgress();
			// Wi-Fi opens the system Wi-Fi settings and silently ignores devices without that
			// screen. Bluetooth shows the enabling dialog only when setEnableBluetooth returns
			// true.
			switch (mNetworkType)
			{
			case 0 :
				try
				{
					// WiFi 설정 화면 실행
					startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), PODefine.Request.DIALOG_SETTING_WIFI);
				}
				catch (ActivityNotFoundException ane)
				{
					// no WiFi settings screen available
				}
				break;
			case 1 :
				if( BluetoothManager.setEnableBluetooth(this, PODefine.Request.REQUEST_BLUETOOTH_ENABLE) )
				{
					startProgress(DIALOG_ID_ENABLE_BLUETOOTH);
				}
				break;
			}
		}
		else if (target.getId() == R.id.title_menu_refresh)
		{
			stopProgress();
			if(checkNetworkStatus() == true)
			{
				findNetworkServer();
			}
			else
			{
				// checkNetworkStatus has already switched to the not-connected layout; this call
				// repeats it explicitly for the refresh path.
				showNotConnectedLayout(false);
			}
		}
		else if (target.getId() == R.id.title_menu_room)
		{
			stopProgress();
			Intent intent = new Intent(this, CreateRoomActivity.class);
			intent.putExtra("key_storage_type", m_nStorageType);
			intent.putExtra("key_current_folder", m_strCurrentPath);
			// Service, account and folder ids are forwarded only for a real service type; -1 sends
			// none of them.
			if (m_nServiceType > -1)
			{
				intent.putExtra("key_service_type", m_nServiceType);
				intent.putExtra("key_account_id", m_strAccountId);
				intent.putExtra("key_file_id", m_strFolderId);
			}
			startActivityForResult(intent, PODefine.Request.DIALOG_CREATE_ROOM);
		}
	}

	/**
	 * Selects the tab button, points the adapter at that network's list and scans if connected.
	 * Otherwise it picks between the empty text and the old results. In that case
	 * checkNetworkStatus has already hidden the list layout behind the not-connected view.
	 */
	private void setNetworkType(int _networkType)
	{
		mNetworkType = _networkType;
		switch (mNetworkType)
		{
		case 0 :
			mWiFiButton.setSelected(true);
			mBluetoothButton.setSelected(false);
			mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
			mBroadcastListAdapter.notifyDataSetChanged();
			if (checkNetworkStatus() == true)
			{
				findNetworkServer();
			}
			else if (mWiFiList.size() == 0)
			{
				showEmptyLayout(true);
			}
			else
			{
				showEmptyLayout(false);
			}
			break;
		case 1 :
			mWiFiButton.setSelected(false);
			mBluetoothButton.setSelected(true);
			mBroadcastListAdapter.setNetworkType(mBluetoothList, 1);
			mBroadcastListAdapter.notifyDataSetChanged();
			if (checkNetworkStatus() == true)
			{
				findNetworkServer();
			}
			else if (mBluetoothList.size() == 0)
			{
				showEmptyLayout(true);
			}
			else
			{
				showEmptyLayout(false);
			}
			break;
		}
	}

	/**
	 * Values of mNetworkType other than 0 or 1 start nothing.
	 */
	private void findNetworkServer()
	{
		switch (mNetworkType)
		{
		case 0 :
			findWiFiServer();
			break;
		case 1 :
			findBluetoothDevice();
			break;
		}
	}

	private void findWiFiServer()
	{
		// The guard ensures one Wi-Fi scan at a time. The list is cleared and the counter reset
		// before the thread starts, so each scan counts from zero.
		if (mIsFindWiFi == false)
		{
			mIsFindWiFi = true;
			mWiFiList.clear();
			mBroadcastListAdapter.notifyDataSetChanged();
			showEmptyLayout(false);
			try
			{
				mWiFiResponseCount = 0;
				mWiFIFindServerThread = new WiFiFindServerThread(mBroadcastHandler, mWiFiManager);
				mWiFIFindServerThread.start();
				startProgress(DIALOG_ID_FIND_WIFI);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				System.gc();
			}
		}
	}

	/**
	 * Discovery results arrive through mReceiver, not the handler. ACTION_DISCOVERY_FINISHED ends
	 * the spinner.
	 */
	private void findBluetoothDevice()
	{
		if (mIsFindBluetooth == false)
		{
			mIsFindBluetooth = true;
			mBluetoothList.clear();
			mBroadcastListAdapter.notifyDataSetChanged();
			showEmptyLayout(false);
			BluetoothManager.startDiscovery();
			startProgress(DIALOG_ID_FIND_BLUETOOTH);
		}
	}

	/**
	 * True replaces the list with the network-specific empty message; false restores the list.
	 */
	private void showEmptyLayout(boolean isEmpty)
	{
		if (isEmpty == true)
		{
			mBroadcastListView.setVisibility(View.GONE);
			mBroadcastEmptyView.setVisibility(View.VISIBLE);
			switch (mNetworkType)
			{
			case 0 :
				mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
				break;
			case 1 :
				mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);
				break;
			}
		}
		else
		{
			mBroadcastListView.setVisibility(View.VISIBLE);
			mBroadcastEmptyView.setVisibility(View.GONE);
		}
	}

	// -------------------------------------------------------------------------------------------
	// Network status
	// -------------------------------------------------------------------------------------------
	private void showNotConnectedLayout(boolean isConnected)
	{
		// True shows the list and the refresh button. False hides both and shows the disconnected
		// message for the current network.
		if (isConnected == true)
		{
			mListLayout.setVisibility(View.VISIBLE);
			mRefreshButton.setVisibility(View.VISIBLE);
			mDisconnectedLayout.setVisibility(View.GONE);
		}
		else
		{
			mListLayout.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.GONE);
			mDisconnectedLayout.setVisibility(View.VISIBLE);
			setTextOnDisconnectedTextView();
		}
	}

	private void setTextOnDisconnectedTextView()
	{
		TextView notConnectedTextView = (TextView)findViewById(R.id.bc_not_connected_text);
		switch (mNetworkType)
		{
		case 0 :
			if(CMModelDefine.isChina())
			{
				notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected_china);
			}
			else
			{
				notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected);
			}
			break;
		case 1 :
			notConnectedTextView.setText(R.string.bc_msg_bluetooth_not_connected);
			break;
		}
	}

	/**
	 * Besides returning the state, this also switches between the list and the disconnected
	 * layout. Any type other than 0 or 1 returns false without touching the layout.
	 */
	private boolean checkNetworkStatus()
	{
		boolean isConnected = false;
		switch (mNetworkType)
		{
		case 0 :
			isConnected = checkWiFiStatus();
			break;
		case 1 :
			isConnected = checkBluetoothStatus();
			break;
		}
		return isConnected;
	}

	private boolean checkWiFiStatus()
	{
		boolean isConnected = Utils.isWiFiConnected(this);
		showNotConnectedLayout(isConnected);
		return isConnected;
	}

	private boolean checkBluetoothStatus()
	{
		boolean isConnected = false;
		// Only state 2 counts as connected; 0 and 1 both show the disconnected layout.
		switch (BluetoothManager.checkBluetoothState())
		{
		case 0 :
		case 1 :
			isConnected = false;
			break;
		case 2 :
			isConnected = true;
			break;
		}
		showNotConnectedLayout(isConnected);
		return isConnected;
	}

	// -------------------------------------------------------------------------------------------
	// Screen changed callbacks
	// -------------------------------------------------------------------------------------------
	private void onLocaleChanged()
	{
		// Re-applies every visible string, because the activity is not recreated on a locale
		// change.
		if (mDisconnectedLayout.getVisibility() == View.VISIBLE)
		{
			setTextOnDisconnectedTextView();
		}
		if(CMModelDefine.isChina())
		{
			mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
		}
		else
		{
			mWiFiButton.setText(R.string.bc_network_mode_wifi);
		}
		mBluetoothButton.setText(R.string.bc_network_mode_bluetooth);
		mSettingButton.setText(R.string.cm_btn_setting);
		if (mNetworkType == 0)
		{
			mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
		}
		else if (mNetworkType == 1)
		{
			mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);
		}
		((TextView)findViewById(R.id.cm_title_text)).setText(R.string.bc_title_broadcast);
	}

	private void onOrientationChanged()
	{
		// Title and button bars are 48 dp tall in portrait and 40 dp otherwise. The button bar is
		// resized only while it is visible.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 48);
			mLayoutTitle.setLayoutParams(layoutParam);
			if (mLayoutButton.getVisibility() == View.VISIBLE)
			{
				LinearLayout.LayoutParams layoutParam1 = (LinearLayout.LayoutParams)mLayoutButton.getLayoutParams();
				layoutParam1.height = Utils.dipToPixel(this, 48);
				mLayoutButton.setLayoutParams(layoutParam1);
			}

		}
		else
		{
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 40);
			mLayoutTitle.setLayoutParams(layoutParam);
			if (mLayoutButton.getVisibility() == View.VISIBLE)
			{
				LinearLayout.LayoutParams layoutParam1 = (LinearLayout.LayoutParams)mLayoutButton.getLayoutParams();
				layoutParam1.height = Utils.dipToPixel(this, 40);
				mLayoutButton.setLayoutParams(layoutParam1);
			}
		}
	}

	// -------------------------------------------------------------------------------------------
	// Progress
	// -------------------------------------------------------------------------------------------
	private void startProgress(int id)
	{
		// The two search ids use the title-bar spinner and return early. Tapping the spinner stops
		// the search.
		if ( (id == DIALOG_ID_FIND_WIFI) || (id == DIALOG_ID_FIND_BLUETOOTH) )
		{
			mFindProgress.setVisibility(View.VISIBLE);
			mRefreshButton.setVisibility(View.GONE);
			mProgressDialogId = id;
			mProgressStatus = PROGRESS_STATUS_START;
			mFindProgress.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					stopProgress();
				}
			});
			return;
		}

		// Any id not listed below leaves mProgressDialogId set but shows no dialog.
		mProgressDialogId = id;
		String strTitle;
		String strMessage;
		switch (mProgressDialogId)
		{
		case DIALOG_ID_ENABLE_BLUETOOTH :
			strTitle = getString(R.string.bc_network_mode_bluetooth);
			strMessage = getString(R.string.bc_msg_progress_bluetooth_on);
			break;
		case DIALOG_ID_DOWNLOAD :
			strTitle = getString(R.string.bc_title_progress_download);
			strMessage = getString(R.string.bc_msg_progress_download);
			break;
		case DIALOG_ID_CONNECT :
			strTitle = getString(R.string.bc_title_progress_connect);
			strMessage = getString(R.string.bc_msg_progress_connect);
			break;
		default :
			return;
		}

		mProgressDialog = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
		mProgressDialog.setTitle(strTitle);
		mProgressDialog.setMessage(strMessage);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cm_btn_cancel),
				new DialogInterface.OnClickListener()
				{
					// Cancelling only drops the dialog reference and sets status to NONE, leaving
					// mProgressDialogId as it was. The handler then discards the result in flight.
					public void onClick(DialogInterface dialog, int which)
					{
						mProgressDialog = null;
						mProgressStatus = PROGRESS_STATUS_NONE;
					}
				});
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				mProgressDialog = null;
				mProgressStatus = PROGRESS_STATUS_NONE;
			}
		});
		mProgressStatus = PROGRESS_STATUS_START;
		mProgressDialog.show();
	}

	private void stopProgress()
	{
		// Search progress stops the Wi-Fi thread or Bluetooth discovery, shows the empty text if
		// the adapter has no rows, and clears the matching search flag. Dialog progress just
		// dismisses the dialog if it is showing.
		if ( (mProgressDialogId == DIALOG_ID_FIND_WIFI) || (mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH) )
		{
			mFindProgress.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);

			switch (mProgressDialogId)
			{
			case DIALOG_ID_FIND_WIFI :
				if (mWiFIFindServerThread != null)
				{
					mWiFIFindServerThread.stopThread();
					mWiFIFindServerThread = null;
				}
				if (mBroadcastListAdapter.getCount() == 0)
				{
					showEmptyLayout(true);
				}
				mIsFindWiFi = false;
				break;
			case DIALOG_ID_FIND_BLUETOOTH :
				BluetoothManager.cancelDiscovery();
				if (mBroadcastListAdapter.getCount() == 0)
				{
					showEmptyLayout(true);
				}
				mIsFindBluetooth = false;
				break;
			}
			mProgressDialogId = DIALOG_ID_NONE;
			mProgressStatus = PROGRESS_STATUS_NONE;
			return;
		}

		if ((mProgressDialog != null) && (mProgressDialog.isShowing()) )
		{
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		mProgressDialogId = DIALOG_ID_NONE;
		mProgressStatus = PROGRESS_STATUS_NONE;
	}

	// -------------------------------------------------------------------------------------------
	// Client
	// -------------------------------------------------------------------------------------------
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			CMLog.d(TAG, "BroadcastListItem(" + Integer.toString(position) + "): Clicked");
			// Tapping a host stops any running search, shows the connect dialog, and hands the
			// access string and this handler to connectSocket.
			mSelectedItem = position;
			switch (mNetworkType)
			{
			case 0 :
				mAccessInfo = mWiFiList.get(mSelectedItem).getAccessInfo();
				if (mAccessInfo != null)
				{
					stopProgress();
					startProgress(DIALOG_ID_CONNECT);
					ClientCommandManager.getInstance().connectSocket(0, mAccessInfo, mBroadcastHandler);
				}
				break;
			case 1 :
				// Discovery is cancelled before reading the tapped entry, so the Bluetooth search
				// does not keep running during the connection.
				BluetoothManager.cancelDiscovery();
				mAccessInfo = mBluetoothList.get(mSelectedItem).getAccessInfo();
				if (mAccessInfo != null)
				{
					stopProgress();
					startProgress(DIALOG_ID_CONNECT);
					ClientCommandManager.getInstance().connectSocket(1, mAccessInfo, mBroadcastHandler);
				}
				break;
			}
		}
	};

	// -------------------------------------------------------------------------------------------
	// BroadcastReceiver
	// -------------------------------------------------------------------------------------------
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				// When discovery finds a device
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Desktop and laptop classes are skipped. Phone classes are stored with type 1 and
				// every other class with type 2.
				int classDevice = device.getBluetoothClass().getDeviceClass();

				// desktop and laptop computers are skipped
				if (classDevice != BluetoothClass.Device.COMPUTER_DESKTOP
					&& classDevice != BluetoothClass.Device.COMPUTER_LAPTOP)
				{
					BroadcastData item;

					if (classDevice == BluetoothClass.Device.PHONE_CELLULAR
						|| classDevice == BluetoothClass.Device.PHONE_CORDLESS
						|| classDevice == BluetoothClass.Device.PHONE_ISDN
						|| classDevice == BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY
						|| classDevice == BluetoothClass.Device.PHONE_SMART
						|| classDevice == BluetoothClass.Device.PHONE_UNCATEGORIZED)
					{
						item = new BroadcastData(device.getAddress(), 1, device.getName());
					}
					else
					{
						item = new BroadcastData(device.getAddress(), 2, device.getName());
					}

					// Devices found again during one discovery are matched by address and added
					// only once.
					if (!isAlreadyRegistered(device))
					{
						mBluetoothList.add(item);
						mBroadcastListAdapter.notifyDataSetChanged();
					}
				}
			}
			// When discovery is finished, stop the search progress
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				// Stops the spinner only if a Bluetooth search is still the active progress, so a
				// finish broadcast cannot cancel other progress.
				if (mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH)
				{
					stopProgress();
				}
			}
		}
	};

	/**
	 * Compares the device address with each stored access string in a linear scan. It returns true
	 * for a null list or device, so nothing is added in that case.
	 */
	public boolean isAlreadyRegistered(BluetoothDevice device)
	{
		if (mBluetoothList == null || device == null)
			return true;

		for (int i = 0; i < mBluetoothList.size(); i++)
		{
			if (device.getAddress().equals(mBluetoothList.get(i).getAccessInfo()))
			{
				return true;
			}
		}
		return false;
	}
}
