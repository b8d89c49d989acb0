package com.privenex.broadcast.command;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Base64;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CmdDefine;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.CommonMessage;
import com.privenex.broadcast.command.message.FileInfoMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * The joined device's side of a broadcast: it connects to the presenter, asks for the room and
 * checks the password, receives the document, then queues the presenter's commands for the show
 * that follows them (Action.COMMAND tells that show's handler to take them with getCommand). It
 * also maps the presenter's coordinates to this screen.
 */
public class ClientCommandManager {

	private static final String TAG = "ClientCommandManager";

	public static final int RESULT_FAIL = -1;
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL_PASSWORD = 1;

	private static final int CONNECT_TIMEOUT = 3000;
	private static final int RESPONSE_TIMEOUT = 10000;

	private static ClientCommandManager mInstance = null;

	private Context mContext = null;
	private ConnectedSocket mSocket = null;
	private volatile Thread mReader = null;
	private Handler mHandler = null;
	private String mHashedPassword = "";
	private volatile short mState = CmdDefine.ProcessState.PS_END;
	private final LinkedList<CommandMessageResponse> mCommands = new LinkedList<CommandMessageResponse>();

	private int mServerWidth = 0;
	private int mServerHeight = 0;
	private int mClientWidth = 0;
	private int mClientHeight = 0;
	private int mServerDPI = 0;
	private int mClientDPI = 0;
	private Rect mServerArea = null;
	private Rect mClientArea = null;

	public static synchronized ClientCommandManager getInstance() {
		if (mInstance == null)
			mInstance = new ClientCommandManager();
		return mInstance;
	}

	// -------------------------------------------------------------------------------------------
	// Joining
	// -------------------------------------------------------------------------------------------

	/**
	 * Connects on its own thread to a presenter at the Wi-Fi address or Bluetooth device address
	 * given, and reports Action.CONNECT_SUCCESS with the socket or Action.CONNECT_FAIL.
	 */
	public void connectSocket(final int networkType, final String accessInfo, final Handler handler) {
		new Thread("ConnectSocket") {
			public void run() {
				ConnectedSocket socket = null;
				if (networkType == BCDefine.NetworkType.WIFI) {
					WiFiConnectedSocket wifiSocket = new WiFiConnectedSocket();
					wifiSocket.setConnectTimeout(CONNECT_TIMEOUT);
					if (wifiSocket.connect(accessInfo, BCDefine.SERVER_PORT))
						socket = wifiSocket;
				} else {
					socket = BluetoothManager.connect(accessInfo);
				}

				if (socket != null)
					handler.sendMessage(handler.obtainMessage(BCDefine.Action.CONNECT_SUCCESS, socket));
				else
					handler.sendEmptyMessage(BCDefine.Action.CONNECT_FAIL);
			}
		}.start();
	}

	/**
	 * Asks the presenter for its room; null when it does not answer as one.
	 */
	public BroadcastInfoMessage getBroadcastInfo(ConnectedSocket socket) {
		return (BroadcastInfoMessage)request(socket, CmdDefine.Message.TP_BROADCAST_INFO, "");
	}

	/**
	 * Sends the password's hash. RESULT_SUCCESS lets the device receive the document,
	 * RESULT_FAIL_PASSWORD means another password, RESULT_FAIL that the presenter did not answer.
	 */
	public int checkBroadcastPassword(ConnectedSocket socket, String password) {
		String hashedPassword = BroadcastInfoMessage.MD(password);
		CommonMessage answer = request(socket, CmdDefine.Message.TP_CHECK_PASSWORD, hashedPassword);
		if (answer == null)
			return RESULT_FAIL;

		int result;
		try {
			result = Integer.parseInt(answer.getRawValue());
		} catch (NumberFormatException e) {
			return RESULT_FAIL;
		}
		// Kept to pass the check again when the connection is made anew.
		if (result == RESULT_SUCCESS)
			mHashedPassword = hashedPassword;
		return result;
	}

	/**
	 * Starts following the presenter on the connected socket: the room is taken over into
	 * BroadcastInfo, then the document comes over (see recvBroadcastFile).
	 */
	public void startClient(Context context, final Handler handler, final ConnectedSocket socket, int width, int height) {
		mContext = context.getApplicationContext();
		mSocket = socket;
		synchronized (mCommands) {
			mCommands.clear();
		}
		mClientWidth = width;
		mClientHeight = height;
		mClientDPI = context.getResources().getDisplayMetrics().densityDpi;
		mServerWidth = mServerHeight = mServerDPI = 0;
		mServerArea = mClientArea = null;
		mState = CmdDefine.ProcessState.PS_RUNNING;

		new Thread("StartClient") {
			public void run() {
				BroadcastInfoMessage info = getBroadcastInfo(socket);
				if (info != null) {
					BroadcastInfo room = BroadcastInfo.getInstance();
					room.initInfo();
					room.setRoomTitle(info.getSubject());
					room.setAllowSave(info.isEnableSaving());
					room.setUseWiFi(info.isEnableWifi());
					room.setUseBluetooth(info.isEnableBluetooth());
				}
				recvBroadcastFile(handler);
			}
		}.start();
	}

	/**
	 * Receives the presenter's current document into the cache and reports Action.DOWNLOAD_DONE
	 * with its path (null when it failed); then the device follows the presenter again, and the
	 * commands wait for the show's handler.
	 */
	public void recvBroadcastFile(Handler handler) {
		mHandler = null;
		ConnectedSocket socket = mSocket;
		String path = (socket != null) ? downloadFile(socket) : null;
		if (path != null && startCommand(socket)) {
			mState = CmdDefine.ProcessState.PS_RUNNING;
		} else if (path != null) {
			path = null;
		}
		if (path == null)
			endClient();
		handler.sendMessage(handler.obtainMessage(BCDefine.Action.DOWNLOAD_DONE, path));
	}

	private String downloadFile(ConnectedSocket socket) {
		FileInfoMessage fileInfo = (FileInfoMessage)request(socket, CmdDefine.Message.TP_FILE_INFO, "");
		if (fileInfo == null)
			return null;

		File dir = new File(mContext.getCacheDir(), "broadcast");
		dir.mkdirs();
		File file = new File(dir, new File(fileInfo.getFileName()).getName());
		long received = 0;
		socket.setTimeOut(RESPONSE_TIMEOUT);
		try {
			socket.sendMessage(CommandMessageResponse.makeResponseMessage(CmdDefine.Message.TP_FILE_DOWN, "", true));
			OutputStream out = new FileOutputStream(file);
			try {
				while (true) {
					String line = socket.readMessage();
					if (line == null)
						return null;
					CommandMessageResponse chunk = new CommandMessageResponse();
					chunk.convertToObjectLine(line);
					if (chunk.getCommandType() != CmdDefine.Message.TP_FILE_DOWN)
						return null;
					byte[] data = Base64.decode(chunk.getCommandValueString(), Base64.NO_WRAP);
					out.write(data);
					received += data.length;
					// The last line says no more follow.
					if (chunk.getResult())
						break;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			BCLog.e(TAG, "downloadFile " + e.toString());
			return null;
		} finally {
			socket.setTimeOut(0);
		}
		return (received == fileInfo.getFileSize()) ? file.getPath() : null;
	}

	/**
	 * Tells the presenter to send commands from now on, and reads them on a new thread.
	 */
	private boolean startCommand(final ConnectedSocket socket) {
		if (request(socket, CmdDefine.Message.TP_START_COMMAND, "") == null)
			return false;

		mReader = new Thread("ClientCommandReader") {
			public void run() {
				readCommands(socket, this);
			}
		};
		mReader.start();
		return true;
	}

	private void readCommands(ConnectedSocket socket, Thread reader) {
		try {
			String line;
			while ((line = socket.readMessage()) != null) {
				CommandMessageResponse command = new CommandMessageResponse();
				command.convertToObjectLine(line);
				if (command.getCommandType() == CmdDefine.Message.TP_NONE)
					continue;

				synchronized (mCommands) {
					mCommands.add(command);
				}
				notifyCommand();

				// The presenter ended: nothing more comes.
				if (command.getCommandType() == CmdDefine.Message.TP_STOP_SERVER)
					return;
				// The presenter changed the document: the connection waits for recvBroadcastFile.
				if (command.getCommandType() == CmdDefine.Message.TP_CHANGE_DOCUMENT) {
					Handler handler = mHandler;
					if (handler != null)
						handler.sendEmptyMessage(BCDefine.Action.CHANGE);
					return;
				}
			}
		} catch (IOException e) {
			BCLog.e(TAG, "readCommands " + e.toString());
		}

		// The connection broke while this reader was the current one and the client still runs.
		Handler handler = mHandler;
		if (mReader == reader && mState != CmdDefine.ProcessState.PS_END && handler != null)
			handler.sendEmptyMessage(BCDefine.Action.CLOSED);
	}

	private void notifyCommand() {
		Handler handler = mHandler;
		if (mState == CmdDefine.ProcessState.PS_RUNNING && handler != null)
			handler.sendEmptyMessage(BCDefine.Action.COMMAND);
	}

	/**
	 * Sends one request and reads its answer; null when there is none or it is a refusal.
	 */
	private CommonMessage request(ConnectedSocket socket, short type, String payload) {
		socket.setTimeOut(RESPONSE_TIMEOUT);
		try {
			if (!socket.sendMessage(CommandMessageResponse.makeResponseMessage(type, payload, true)))
				return null;
			String line = socket.readMessage();
			return (line != null) ? CommandMessageResponse.parseResponseMessage(line, type) : null;
		} catch (IOException e) {
			BCLog.e(TAG, "request " + type + " " + e.toString());
			return null;
		} finally {
			socket.setTimeOut(0);
		}
	}

	// -------------------------------------------------------------------------------------------
	// Following
	// -------------------------------------------------------------------------------------------

	public void setBroadcastHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The next waiting command, or null.
	 */
	public CommandMessageResponse getCommand() {
		synchronized (mCommands) {
			return mCommands.poll();
		}
	}

	public boolean isRunning() {
		return mState == CmdDefine.ProcessState.PS_RUNNING;
	}

	public boolean isPause() {
		return mState == CmdDefine.ProcessState.PS_PAUSE;
	}

	/**
	 * The show left for a change of document; the device stays connected for the next one.
	 */
	public void pauseClient() {
		mState = CmdDefine.ProcessState.PS_PAUSE;
	}

	/**
	 * The show is ready: the commands that waited for it are handed on.
	 */
	public void resumeClient() {
		if (mState == CmdDefine.ProcessState.PS_END)
			return;
		mState = CmdDefine.ProcessState.PS_RUNNING;
		boolean waiting;
		synchronized (mCommands) {
			waiting = !mCommands.isEmpty();
		}
		if (waiting)
			notifyCommand();
	}

	/**
	 * Connects to the presenter again after the connection broke, and reports
	 * Action.CONNECT_SUCCESS or Action.CONNECT_FAIL to the show's handler.
	 */
	public void reconnectSocket() {
		final ConnectedSocket socket = mSocket;
		new Thread("ReconnectSocket") {
			public void run() {
				boolean connected = false;
				if (socket != null) {
					// The old reader ends with the old connection without reporting it.
					mReader = null;
					socket.close();
					connected = socket.connect()
							&& (mHashedPassword.length() == 0 || checkHashedPassword(socket))
							&& startCommand(socket);
				}
				Handler handler = mHandler;
				if (handler != null)
					handler.sendEmptyMessage(connected ? BCDefine.Action.CONNECT_SUCCESS : BCDefine.Action.CONNECT_FAIL);
			}
		}.start();
	}

	private boolean checkHashedPassword(ConnectedSocket socket) {
		CommonMessage answer = request(socket, CmdDefine.Message.TP_CHECK_PASSWORD, mHashedPassword);
		return answer != null && String.valueOf(RESULT_SUCCESS).equals(answer.getRawValue());
	}

	public void endClient() {
		mState = CmdDefine.ProcessState.PS_END;
		mHandler = null;
		mReader = null;
		mHashedPassword = "";
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
		synchronized (mCommands) {
			mCommands.clear();
		}
	}

	// -------------------------------------------------------------------------------------------
	// Resolution
	// -------------------------------------------------------------------------------------------

	public void setClientResolution(int width, int height) {
		mClientWidth = width;
		mClientHeight = height;
	}

	public void setServerResolution(int width, int height) {
		mServerWidth = width;
		mServerHeight = height;
	}

	public void setServerDPI(int dpi) {
		mServerDPI = dpi;
	}

	public void setServerArea(int width, int height, Rect area) {
		setServerResolution(width, height);
		mServerArea = area;
	}

	public void setClientArea(int width, int height, Rect area) {
		setClientResolution(width, height);
		mClientArea = area;
	}

	public int getServerWidth() {
		return mServerWidth;
	}

	public Rect getServerArea() {
		return mServerArea;
	}

	public Rect getClientArea() {
		return mClientArea;
	}

	/**
	 * True once both the presenter's and this device's slide areas are known.
	 */
	public boolean useContentArea() {
		return mServerArea != null && mClientArea != null;
	}

	/**
	 * This device's width over the presenter's (of the slide areas when known); 1 while either is
	 * unknown.
	 */
	public float getWidthRation() {
		if (useContentArea())
			return ration(mClientArea.width(), mServerArea.width());
		return ration(mClientWidth, mServerWidth);
	}

	public float getHeightRation() {
		if (useContentArea())
			return ration(mClientArea.height(), mServerArea.height());
		return ration(mClientHeight, mServerHeight);
	}

	public float getDPIRation() {
		return ration(mClientDPI, mServerDPI);
	}

	private static float ration(int client, int server) {
		return (client > 0 && server > 0) ? (float)client / server : 1.0f;
	}
}
