/*
 * Collects the settings for a new broadcast room and hands them on: the file to broadcast, a room
 * title, an optional password, Bluetooth and Wi-Fi transports, and whether listeners may save the
 * file. onCreate binds the views and sets their defaults. It then runs a network check whose agree
 * callback either opens a file picker or takes the title from a file path passed in. Every edit or
 * toggle calls checkCreateRoomButton, so the title-bar OK button is enabled only while the form is
 * complete. On OK, startBroadcast validates the password, fills the BroadcastInfo singleton and
 * ServerCommandManager, and finishes with RESULT_OK carrying the file path plus any sync extras.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.define.PODefine;

public class CreateRoomActivity extends RootActivity {

	private ImageButton m_btnTitleCreateRoom;
	private LinearLayout m_layoutTitleBar;
	private TextView m_tvTitle;
	
	/**
	 * Resource id of the title string, kept so onLocaleChanged can set it again.
	 */
	private int m_nTitleId = 0;
	private TextView m_tvRoomTitle;
	private TextView m_tvAllowSave;
	private TextView m_tvUsePassword;
	private TextView m_tvWifi;
	private TextView m_tvPasswordError;
	
	private CheckBox m_cbBluetooth;
	private CheckBox m_cbWiFi;
	private CheckBox m_cbSaveFile;
	private CheckBox m_cbUsePassword;	
	
	private LinearLayout m_layoutNetworkDivider;
	private RelativeLayout m_layoutNetworkSelect;
	
	private EditText m_etSubject;
	private EditText m_etPassword;
	private EditText m_etPasswordConfirm;
	private LinearLayout m_layoutPasswordError;
	
	private AlertDialog m_oConfirmDialog;
	private String m_strCurrentPath;
	/**
	 * Starts as the path passed in the launching intent and is replaced by the picker result;
	 * while it is null or empty the OK button stays disabled.
	 */
	private String m_strBroadcastFilePath;
	
	/**
	 * Last locale type seen in onConfigurationChanged; starts at 0, so the first change to a
	 * non-zero locale type reapplies the texts.
	 */
	private int m_nLocaleCode = 0;
	/**
	 * Assigned only in onOrientationChanged, so it starts at 0 and the first configuration change
	 * with a defined orientation always resizes the title bar.
	 */
	private int m_nOrientation;
	
	private String m_strFolderId = null;
	private String m_strAccountId = null;
	private int m_nStorageType = 1;
	private int m_nServiceType = -1;
	
	/**
	 * Sync details copied from the picker result; they are read there and forwarded in
	 * startBroadcast only when mSyncFileServiceType is not -1.
	 */
	private String mSyncAbsolutePath;
	private String mSyncFilePath;
	private String mSyncFileTargetId;
	private String mSyncFileId;
	private String mSyncFileStorageId;
	private String mSyncFileContentSrc;
	private int mSyncFileServiceType = -1;
	private long mSyncFileUpdatTime;
	private long mSyncFileSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}
		setContentView(R.layout.bc_create_broadcast_room);

		Intent intent = getIntent();
		if (intent != null) {
			m_strCurrentPath = intent.getStringExtra("key_current_folder");
			m_strBroadcastFilePath = intent.getStringExtra("key_broadcast_file_path");
			
			// Defaults apply when the caller omits an extra: storage type 1 and service type -1.
			m_nStorageType = intent.getIntExtra("key_storage_type", 1);
			m_nServiceType = intent.getIntExtra("key_service_type", -1);
			m_strAccountId = intent.getStringExtra("key_account_id");
			m_strFolderId = intent.getStringExtra("key_file_id");
		}
		
		m_layoutTitleBar	= (LinearLayout)findViewById(R.id.create_room_ll_title);
		m_btnTitleCreateRoom = (ImageButton)findViewById(R.id.title_menu_ok);
		// A long press shows a tooltip with the OK label instead of starting the broadcast.
		m_btnTitleCreateRoom.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(CreateRoomActivity.this, m_layoutTitleBar, m_btnTitleCreateRoom, R.string.cm_btn_ok);
				return true;
			}
		});
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		m_btnTitleCreateRoom.setVisibility(View.VISIBLE);
		
		m_layoutNetworkSelect = (RelativeLayout)findViewById(R.id.network_select_ll);
		m_layoutNetworkDivider = (LinearLayout)findViewById(R.id.network_select_divider);
		m_cbBluetooth = (CheckBox)findViewById(R.id.bc_bluetooth_cb);
		m_cbWiFi  = (CheckBox)findViewById(R.id.bc_wifi_cb);
		m_cbSaveFile  = (CheckBox)findViewById(R.id.bc_allow_file_save_cb);
		m_cbUsePassword = (CheckBox)findViewById(R.id.bc_use_password_cb);
		m_etSubject = (EditText)findViewById(R.id.bc_room_title);
		m_etPassword = (EditText)findViewById(R.id.bc_password);
		m_etPasswordConfirm = (EditText)findViewById(R.id.bc_password_confirm);
		m_layoutPasswordError = (LinearLayout)findViewById(R.id.bc_password_confirm_error);
		m_tvPasswordError = (TextView)findViewById(R.id.bc_password_confirm_error_text);
		
		m_tvWifi = (TextView)findViewById(R.id.bc_wifi_tv);
		if(CMModelDefine.isChina()) {
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		} else {
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		}
		
		m_tvRoomTitle = (TextView)findViewById(R.id.bc_room_title_name);
		m_tvAllowSave = (TextView)findViewById(R.id.bc_allow_file_save_tv);
		m_tvUsePassword = (TextView)findViewById(R.id.bc_use_password_tv);
		
		// 0: bluetooth not available, 2: bluetooth on
		if (BluetoothManager.checkBluetoothState() == 0) {
			// With the network row hidden, checkCreateRoomButton skips its transport check and
			// startBroadcast instead requires a live Wi-Fi connection.
			m_layoutNetworkSelect.setVisibility(View.GONE);
			m_layoutNetworkDivider.setVisibility(View.GONE);
		}
		else if (BluetoothManager.checkBluetoothState() == 2) {
			m_cbBluetooth.setChecked(true);
		}
		
		if (Utils.isWiFiConnected(this)) {
			m_cbWiFi.setChecked(true);
		}
		
		// Both options start checked; usePassword below must run after this so the password fields
		// match the checkbox state.
		m_cbSaveFile.setChecked(true);
		m_cbUsePassword.setChecked(true);
		
		m_nTitleId = R.string.bc_title_create_room;
		m_tvTitle.setText(m_nTitleId);

		m_etSubject.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etSubject.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				
				// When no password is used, the Next action is consumed so focus stays on the
				// subject instead of moving to the disabled password fields.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (!m_cbUsePassword.isChecked()) {
						return true;
					}
				}
				return false;
			}
		});
		
		m_etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Focus moves to the confirm field as soon as the password text is exactly four
				// characters long.
				if (m_etPassword.getText().toString().length() == 4) {
					m_etPasswordConfirm.requestFocus();
				}
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Runs once before any input so the OK button starts disabled when no file path was
		// passed.
		checkCreateRoomButton();
		usePassword(m_cbUsePassword.isChecked());
		m_tvTitle.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);
		
		ChinaNetworkCheck oChinaNetworkCheck = new ChinaNetworkCheck(CreateRoomActivity.this);
		// Cancelling the network check closes the activity. Agreeing either picks a file or, if a
		// path was already given, fills in the title from it.
		oChinaNetworkCheck.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
			
			@Override
			public void onCancel() {
				CreateRoomActivity.this.finish();
			}
			
			@Override
			public void onAgree() {
				if (m_strBroadcastFilePath == null) {
					String currentPath = m_strCurrentPath;
					if (currentPath == null) {
						// With no folder in the intent, the picker starts in the folder stored in
						// runtime preferences, with null as the default.
						currentPath = RuntimeConfig.getInstance().getStringPreference(CreateRoomActivity.this, 15, currentPath);
					}

					Intent intent = new Intent(CreateRoomActivity.this, FileSelectActivity.class);
					intent.putExtra("key_interanl_mode", 17);
					intent.putExtra("key_current_folder", currentPath);
					intent.putExtra("key_storage_type", m_nStorageType);
					intent.putExtra("key_service_type", m_nServiceType);

					// Only storage type 2 forwards the folder id and account id to the picker.
					if (m_nStorageType == 2) {
						intent.putExtra("key_file_id", m_strFolderId);
						intent.putExtra("key_account_id", m_strAccountId);
					}

					CreateRoomActivity.this.startActivityForResult(intent, PODefine.Request.DIALOG_SELECT_FILE);
				}
				else {
					// Takes the text between the last slash and the last dot as the default title;
					// for example, "/sdcard/docs/report.pptx" gives "report".
					String fileName = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.'));
					m_etSubject.setText(fileName);
					m_etSubject.requestFocus();

					ImmManager oImmManager = new ImmManager(CreateRoomActivity.this);
					oImmManager.showDelayedIme();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.bc_room_view));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PODefine.Request.DIALOG_SELECT_FILE:
			if (resultCode == RESULT_OK) {
				// The picker's path replaces any earlier one. Setting the subject below fires its
				// TextWatcher, which re-runs checkCreateRoomButton with the new path.
				m_strBroadcastFilePath = data.getStringExtra("key_broadcast_file_path");
				mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
				
				if(mSyncFileServiceType != -1){
					mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
					mSyncFilePath = data.getStringExtra("key_sync_file_path");
					mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
					mSyncFileId = data.getStringExtra("key_sync_file_id");
					mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
					mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0);
					mSyncFileSize = data.getLongExtra("key_sync_size", 0);
				}
				
				String fileName = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.'));
				m_etSubject.setText(fileName);
				m_etSubject.requestFocus();

				ImmManager oImmManager = new ImmManager(this);
				oImmManager.showDelayedIme();
			} else {
				// Cancelling the picker cancels the whole activity, because a room cannot be
				// created without a file.
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			break;
		case PODefine.Request.DIALOG_SETTING_WIFI:
			// Returning from the Wi-Fi settings screen re-reads connectivity, so the Wi-Fi box
			// ends up checked only if a connection now exists.
			if (Utils.isWiFiConnected(this)) {
				m_cbWiFi.setChecked(true);
			} else {
				m_cbWiFi.setChecked(false);
			}
			
			checkCreateRoomButton();
			break;
			
		case 4217:
			finish();
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The locale and orientation are handled here without recreating the activity, so texts
		// and title-bar height are refreshed by hand.
		final int nLocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocaleCode != nLocale) {
			m_nLocaleCode = nLocale;
			onLocaleChanged();
		}
		
		if (m_nOrientation != newConfig.orientation) {
			onOrientationChanged();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Enables OK only when every check passes, in this order: a non-empty file path, at least one
	 * transport checked while the network row is visible, a non-empty subject, and both password
	 * fields non-empty when a password is used. Whether the two passwords match is checked only in
	 * startBroadcast.
	 */
	private void checkCreateRoomButton() {
		if (m_strBroadcastFilePath == null || m_strBroadcastFilePath.length() == 0) {
			m_btnTitleCreateRoom.setEnabled(false);
			return;
		}
		
		if (m_layoutNetworkSelect.getVisibility() == View.VISIBLE && (m_cbBluetooth.isChecked() == false && m_cbWiFi.isChecked() == false)) {
			m_btnTitleCreateRoom.setEnabled(false);
			return;
		}
		
		final String strSubject = m_etSubject.getText().toString();
		if (strSubject == null || strSubject.length() == 0) {
			m_btnTitleCreateRoom.setEnabled(false);
			return;
		}
		
		final String strPass = m_etPassword.getText().toString();
		final String strPassConfirm = m_etPasswordConfirm.getText().toString();

		if (m_cbUsePassword.isChecked() == true &&
			(strPass == null || strPass.length() == 0 || strPassConfirm == null || strPassConfirm.length() == 0)) {
			m_btnTitleCreateRoom.setEnabled(false);
			return;
		}
		
		m_btnTitleCreateRoom.setEnabled(true);
	}
	
	/**
	 * Tapping a label toggles its checkbox in code. A click on the checkbox itself arrives after
	 * the box has already toggled, so those branches only react to the new state.
	 */
	public void onButtonClick(View v) {
		final int id = v.getId();

		if (id == R.id.bc_bluetooth_tv) {
			m_cbBluetooth.setChecked(m_cbBluetooth.isChecked() ? false : true);
			checkCreateRoomButton();
		} else if (id == R.id.bc_bluetooth_cb) {
			checkCreateRoomButton();
		} else if (id == R.id.bc_wifi_tv) {
			m_cbWiFi.setChecked(m_cbWiFi.isChecked() ? false : true);	
			// Checking Wi-Fi while disconnected offers the settings screen; declining or
			// cancelling that dialog unchecks the box again.
			if (m_cbWiFi.isChecked() && !Utils.isWiFiConnected(this)) {
				showWiFiDialog();
			}
			checkCreateRoomButton();
		} else if (id == R.id.bc_wifi_cb) {
			if (m_cbWiFi.isChecked() && !Utils.isWiFiConnected(this)) {
				showWiFiDialog();
			}
			checkCreateRoomButton();
		} else if (id == R.id.bc_allow_file_save_tv) {
			m_cbSaveFile.setChecked(m_cbSaveFile.isChecked() ? false : true);
		} else if (id == R.id.bc_allow_file_save_cb) {
		} else if (id == R.id.bc_use_password_tv) {
			m_cbUsePassword.setChecked(m_cbUsePassword.isChecked() ? false : true);	
			usePassword(m_cbUsePassword.isChecked());
			checkCreateRoomButton();
		} else if (id == R.id.bc_use_password_cb) {
			usePassword(m_cbUsePassword.isChecked());
			checkCreateRoomButton();
		} else if (id == R.id.title_menu_ok) {
			startBroadcast();
		}
	}
	
	/**
	 * Chooses the regional message text and builds a dialog that cannot be dismissed by tapping
	 * outside it; the back key still cancels, which unchecks Wi-Fi.
	 */
	private void showWiFiDialog() {

		int wifimsgId = R.string.bc_msg_wifi_not_connected;
		if(CMModelDefine.isChina()){
			wifimsgId = R.string.bc_msg_wifi_not_connected_china;
		}
		
		m_oConfirmDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setMessage(wifimsgId)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Started for a result so that onActivityResult can re-check the
							// connection when the user comes back.
							startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), PODefine.Request.DIALOG_SETTING_WIFI);
						} catch (ActivityNotFoundException e) {
							// no Wi-Fi settings screen on this device
						}
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int witch) {
						m_cbWiFi.setChecked(false);
						checkCreateRoomButton();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						m_cbWiFi.setChecked(false);
						checkCreateRoomButton();
					}
				})
				.create();

		m_oConfirmDialog.setCanceledOnTouchOutside(false);
		m_oConfirmDialog.show();
	}

	/**
	 * Turns the password fields on or off, including focusability, so a disabled field cannot take
	 * focus. Turning them off also clears both texts, which fires their watchers, and hides the
	 * mismatch error.
	 */
	private void usePassword(boolean nUse) {
		m_etPassword.setEnabled(nUse);
		m_etPasswordConfirm.setEnabled(nUse);
		m_etPassword.setFocusableInTouchMode(nUse);
		m_etPasswordConfirm.setFocusableInTouchMode(nUse);
		m_etPassword.setFocusable(nUse);
		m_etPasswordConfirm.setFocusable(nUse);
		
		if (!nUse) {
			m_etPassword.setText("");
			m_etPasswordConfirm.setText("");
			m_layoutPasswordError.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the keyboard, then validates before changing any shared state, except that
	 * BroadcastInfo is reset before the password checks, so a mismatch leaves the singleton reset
	 * but unfilled.
	 */
	private void startBroadcast() {
		ImmManager oImmManager = new ImmManager(this);
		oImmManager.hideForcedIme();
		
		// A hidden network row means Bluetooth is not available, so Wi-Fi must be connected before
		// a room can start.
		if (m_layoutNetworkSelect.getVisibility() == View.GONE && Utils.isWiFiConnected(this) == false) {
			showWiFiDialog();
			return;							
		}
		BroadcastInfo bcInfo = BroadcastInfo.getInstance();
		// The singleton is reset first so that no value from an earlier room, such as an old
		// password, carries over; setPassword below runs only when a password is used.
		bcInfo.initInfo();
		
		boolean bUsePassword = m_cbUsePassword.isChecked();
		if (bUsePassword) {
			String strPassword = m_etPassword.getText().toString();
			String strPasswordConfirm = m_etPasswordConfirm.getText().toString();
			
			// A mismatch is reported before an empty password. Because OK is disabled while either
			// field is empty, the empty case is reached only if both are empty.
			if (!strPassword.equals(strPasswordConfirm)) {
				m_layoutPasswordError.setVisibility(View.VISIBLE);
				m_tvPasswordError.setText(R.string.bc_err_different_password);
				return;
			} else if (strPassword.length() == 0) {
				Toast.makeText(this, R.string.bc_msg_input_password, Toast.LENGTH_SHORT).show();
				return;
			}
			
			bcInfo.setPassword(strPassword);
		}
		
		if (m_cbWiFi.isChecked()) {
			// Wi-Fi rooms start the TCP server and record this device's Wi-Fi IP address;
			// otherwise the stored address is cleared to null.
			ServerCommandManager.getInstance().startTCPServer();
			
			WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
			String ipAddress = BCUtils.getIPAddress(wifiMgr);
			BCConfig.setIPAddress(ipAddress);
		} else {
			BCConfig.setIPAddress(null);
		}
		
		m_layoutPasswordError.setVisibility(View.GONE);
		
		bcInfo.setAllowSave(m_cbSaveFile.isChecked());
		bcInfo.setRoomTitle(m_etSubject.getText().toString());
		bcInfo.setUsePassword(m_cbUsePassword.isChecked());
		bcInfo.setFilePath(m_strBroadcastFilePath);
		bcInfo.setUseWiFi(m_cbWiFi.isChecked());
		bcInfo.setUseBluetooth(m_cbBluetooth.isChecked());
		
		// The server manager receives the values read back from bcInfo, so its password is
		// whatever bcInfo holds after the reset and the optional setPassword.
		ServerCommandManager.getInstance().setBroadcastInfo(bcInfo.getRoomTitle(), bcInfo.getPassword(), bcInfo.allowSave(), bcInfo.useBluetooth(), bcInfo.useWiFi());
		
		Intent oIntent = new Intent();
		oIntent.putExtra("key_broadcast_file_path", m_strBroadcastFilePath);
		
		// The sync extras are forwarded only when the picker reported a sync service type, under
		// the same keys it used.
		if(mSyncFileServiceType != -1){
			oIntent.putExtra("key_sync_current_file", mSyncAbsolutePath);
			oIntent.putExtra("key_sync_file_path", mSyncFilePath);
			oIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
			oIntent.putExtra("key_sync_file_id", mSyncFileId);
			oIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
			oIntent.putExtra("key_contentsrc", mSyncFileContentSrc);
			oIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
			oIntent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
			oIntent.putExtra("key_sync_size", mSyncFileSize);
		}
		
		setResult(RESULT_OK, oIntent);
		finish();
	}
	
	/**
	 * Reads the orientation from the current resources rather than the incoming config and sets
	 * the title bar height to 48dp in portrait or 40dp otherwise.
	 */
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitleBar.setLayoutParams(layoutParam);
		}
		else {
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitleBar.setLayoutParams(layoutParam);
		}
	}
	
	/**
	 * Reapplies every string this screen shows, including the region-specific Wi-Fi label, without
	 * recreating the layout.
	 */
	private void onLocaleChanged() {
		if(CMModelDefine.isChina()) {
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		} else {
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		}
		
		m_tvRoomTitle.setText(R.string.bc_room_title);
		m_tvAllowSave.setText(R.string.bc_room_file_save);
		m_tvUsePassword.setText(R.string.bc_room_use_password);
		m_etPassword.setHint(R.string.cm_hint_password);
		m_etPasswordConfirm.setHint(R.string.cm_hint_confirm_password);
		m_tvPasswordError.setText(R.string.bc_err_different_password);
		
		m_tvTitle.setText(m_nTitleId);
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard before the pause completes so it does not stay open over the next
		// screen.
		ImmManager oImmManager = new ImmManager(this);
		oImmManager.hideForcedIme();
		super.onPause();
	}
}
