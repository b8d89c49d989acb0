/*
 * Joined devices reach this class through prepareClientConnect, from the Bluetooth listen thread
 * or the TCP server. Each device then gets a ClientSession thread that reads its request lines and
 * answers them on that thread. Everything that goes to joined devices is handed to the single
 * mSender thread: the send* methods, endServer, sendChangeDocument and the greeting queued by
 * startFollowing. The list of sessions is shared by the session threads, the sender and the
 * callers, and is locked on itself wherever it is read or changed.
 */
package com.privenex.broadcast.command;

import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Base64;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CmdDefine;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.FileInfoMessage;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ScreenDPIMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The presenter's side of a broadcast. Every joined device gets a session that answers its
 * requests (room information, password, document) until it starts following; from then on the
 * presenter's page moves, modes, pointer and pen go out to it as command lines. Commands leave on
 * one sender thread, in the order they were given.
 */
public class ServerCommandManager {

	private static final String TAG = "ServerCommandManager";
	/**
	 * Raw bytes per file chunk before Base64; a full 8192-byte chunk becomes 10924 characters
	 * (2731 groups of 4).
	 */
	private static final int FILE_CHUNK_SIZE = 8192;

	/**
	 * One manager per process, so the Bluetooth listener and the presenter's screens share the
	 * same sessions and room.
	 */
	private static ServerCommandManager mInstance = null;

	private WiFiConnectedSocket mTCPServer = null;
	/**
	 * Session threads read this on every request, and setBroadcastInfo stores a new object here
	 * instead of changing the current one.
	 */
	private BroadcastInfoMessage mBroadcastInfo = new BroadcastInfoMessage();
	/**
	 * Every connected device, joined or not. A session removes itself when its read loop ends.
	 */
	private final ArrayList<ClientSession> mSessions = new ArrayList<ClientSession>();
	/**
	 * A single thread runs the queued tasks one at a time, in the order they were submitted, so
	 * lines reach each device in the order they were given.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

	/**
	 * Synchronized so that the listen thread and the UI, calling for the first time together,
	 * still get one instance.
	 */
	public static synchronized ServerCommandManager getInstance() {
		if (mInstance == null)
			mInstance = new ServerCommandManager();
		return mInstance;
	}

	/**
	 * The room that joining devices see. The password is kept only as its hash.
	 */
	public void setBroadcastInfo(String roomTitle, String password, boolean allowSave, boolean useBluetooth, boolean useWiFi) {
		// The new room is filled completely before it takes the place of the old one.
		BroadcastInfoMessage info = new BroadcastInfoMessage();
		info.createBroadcastSession(roomTitle, password, allowSave, useBluetooth, useWiFi);
		mBroadcastInfo = info;
	}

	public void startTCPServer() {
		// Only one TCP server runs at a time; a second start first closes the previous one.
		stopTCPServer();
		mTCPServer = new WiFiConnectedSocket();
		mTCPServer.startServer();
	}

	private void stopTCPServer() {
		if (mTCPServer != null) {
			mTCPServer.stopServer();
			mTCPServer = null;
		}
	}

	/**
	 * A device connected (over Wi-Fi, or over Bluetooth from the given device): its session reads
	 * its requests from now on.
	 */
	public void prepareClientConnect(ConnectedSocket socket, BluetoothDevice device) {
		// The session is added before its thread starts, so the removal at the end of its run
		// always has an entry to take out.
		ClientSession session = new ClientSession(socket);
		synchronized (mSessions) {
			mSessions.add(session);
		}
		session.start();
	}

	/**
	 * The devices that follow the broadcast, the presenter included.
	 */
	public int getCurrentClientCount() {
		// Starts at 1 for the presenter; two joined devices plus one still downloading give 3.
		int count = 1;
		synchronized (mSessions) {
			for (ClientSession session : mSessions) {
				if (session.mJoined)
					++count;
			}
		}
		return count;
	}

	/**
	 * Tells every device that the broadcast ended, closes their connections and stops listening.
	 */
	public void endServer() {
		stopTCPServer();
		BluetoothManager.stopListen();
		// Queued behind every earlier command, so devices get those before the stop line.
		mSender.execute(new Runnable() {
			public void run() {
				String line = CommandMessageResponse.makeResponseMessage(CmdDefine.Message.TP_STOP_SERVER, "", true);
				ArrayList<ClientSession> sessions;
				synchronized (mSessions) {
					// Copied and cleared under the lock, and the network writes run outside it. A
					// session whose socket is closed here later finds nothing to remove.
					sessions = new ArrayList<ClientSession>(mSessions);
					mSessions.clear();
				}
				for (ClientSession session : sessions) {
					// Devices that never joined are only closed, without the stop line.
					if (session.mJoined)
						session.mSocket.sendMessage(line);
					session.mSocket.close();
				}
			}
		});
	}

	/**
	 * The presenter opened another document (BCConfig holds its path). The devices leave their
	 * show and ask for the new document before they follow again.
	 */
	public void sendChangeDocument() {
		final String line = CommandMessageResponse.makeResponseMessage(CmdDefine.Message.TP_CHANGE_DOCUMENT, "", true);
		mSender.execute(new Runnable() {
			public void run() {
				for (ClientSession session : getJoinedSessions()) {
					session.mSocket.sendMessage(line);
					// Cleared on the sender thread, so commands queued before the change still
					// reach this device and none after it. The device gets commands again only
					// after its next TP_START_COMMAND.
					session.mJoined = false;
				}
			}
		});
	}

	public void sendPageMove(int pageNumber) {
		sendCommand(CmdDefine.Message.TP_PAGE_MOVE, PageMoveMessage.convertObjToStr(pageNumber));
	}

	// The devices read page -1 as the next slide and -2 as the previous one.
	public void sendPageNext() {
		sendPageMove(-1);
	}

	public void sendPagePrev() {
		sendPageMove(-2);
	}

	public void sendChangeMode(int mode) {
		sendCommand(CmdDefine.Message.TP_CHANGE_MODE, ChangeModeMessage.convertObjToStr(mode));
	}

	public void sendMarkerOption(int mode, int thickness, int color, int transparency) {
		sendCommand(CmdDefine.Message.TP_MARKER_OPTION, MarkerOptionMessage.convertObjToStr(mode, thickness, color, transparency));
	}

	public void sendHIDAction(int action, int x, int y, int time, int pressLevel) {
		sendCommand(CmdDefine.Message.TP_HID_ACTION, HIDActionMessage.convertObjToStr(action, x, y, time, pressLevel));
	}

	public void sendHIDAction(int action, int x, int y, int time, int pressLevel, int zoom) {
		sendCommand(CmdDefine.Message.TP_HID_ACTION, HIDActionMessage.convertObjToStr(action, x, y, time, pressLevel, zoom));
	}

	public void sendPenPosition(int[] x, int[] y, int[] time, int[] pressLevel, int count) {
		sendCommand(CmdDefine.Message.TP_PEN_POSITION, PenPositionMessage.convertObjToStr(x, y, time, pressLevel, count));
	}

	public void sendPenPosition(int[] x, int[] y, int[] time, int[] pressLevel, int count, int zoom) {
		sendCommand(CmdDefine.Message.TP_PEN_POSITION, PenPositionMessage.convertObjToStr(x, y, time, pressLevel, count, zoom));
	}

	public void sendPointerOption(int color) {
		sendCommand(CmdDefine.Message.TP_POINTER_OPTION, PointerOptionMessage.convertObjToStr(color));
	}

	public void sendPointerEvent(int action, float x, float y, int zoom) {
		sendCommand(CmdDefine.Message.TP_POINTER_EVENT, PointerEventMessage.convertObjToStr(action, x, y, zoom));
	}

	public void sendEraseAll() {
		sendCommand(CmdDefine.Message.TP_ERASE_ALL, "");
	}

	public void sendOrientation(int orientation) {
		sendCommand(CmdDefine.Message.TP_ORIENTATION, OrientationMessage.convertObjToStr(orientation));
	}

	public void sendViewPosition(int posX, int posY, int width) {
		sendCommand(CmdDefine.Message.TP_VIEW_POSITION, ViewPositionMessage.convertObjToStr(posX, posY, width));
	}

	public void sendContentArea(int width, int height, Rect area) {
		sendCommand(CmdDefine.Message.TP_CONTENT_AREA, ContentAreaMessage.convertObjToStr(width, height, area));
	}

	public void sendFilterCommand(int indexedCell, int fixedItem, String commandString) {
		sendCommand(CmdDefine.Message.TP_FILTER_COMMAND, FilterCommandMessage.convertObjToStr(indexedCell, fixedItem, commandString));
	}

	public void sendResolution(int width, int height) {
		sendCommand(CmdDefine.Message.TP_RESOLUTION, ResolutionMessage.convertObjToStr(width, height));
	}

	/**
	 * The line is built on the caller's thread. Which sessions are joined is decided only when the
	 * task runs, in step with the mJoined changes made on the same thread.
	 */
	private void sendCommand(short type, String payload) {
		final String line = CommandMessageResponse.makeResponseMessage(type, payload, true);
		mSender.execute(new Runnable() {
			public void run() {
				for (ClientSession session : getJoinedSessions())
					session.mSocket.sendMessage(line);
			}
		});
	}

	/**
	 * A snapshot taken under the lock, so the sends do not hold mSessions while writing to
	 * sockets.
	 */
	private ArrayList<ClientSession> getJoinedSessions() {
		ArrayList<ClientSession> joined = new ArrayList<ClientSession>();
		synchronized (mSessions) {
			for (ClientSession session : mSessions) {
				if (session.mJoined)
					joined.add(session);
			}
		}
		return joined;
	}

	/**
	 * One connected device. Until it joins it only asks; once it joins it gets the presenter's
	 * view size, screen density and slide area, then every command.
	 */
	private class ClientSession extends Thread {

		private final ConnectedSocket mSocket;
		/**
		 * Read and set only on this session's own thread. Once set, a later wrong password does
		 * not clear it.
		 */
		private boolean mPasswordChecked = false;
		// Set on the sender thread, in order with the commands.
		private volatile boolean mJoined = false;

		ClientSession(ConnectedSocket socket) {
			super("ClientSession");
			mSocket = socket;
		}

		@Override
		public void run() {
			try {
				String line;
				// A null line means the device closed the connection. A read error also ends the
				// loop, and both cases fall through to removal and close.
				while ((line = mSocket.readMessage()) != null) {
					CommandMessageResponse request = new CommandMessageResponse();
					request.convertToObjectLine(line);
					onRequest(request);
				}
			} catch (IOException e) {
				BCLog.e(TAG, "ClientSession " + e.toString());
			}
			synchronized (mSessions) {
				mSessions.remove(this);
			}
			mSocket.close();
		}

		private boolean isAllowed() {
			// A room without a password lets every request through without a check.
			return mPasswordChecked || !mBroadcastInfo.usePassword();
		}

		private void reply(short type, String payload, boolean result) {
			mSocket.sendMessage(CommandMessageResponse.makeResponseMessage(type, payload, result));
		}

		private void onRequest(CommandMessageResponse request) {
			final short type = request.getCommandType();
			switch (type) {
			case CmdDefine.Message.TP_BROADCAST_INFO:
				BroadcastInfoMessage info = mBroadcastInfo;
				info.setCurrentUserCount((short)getCurrentClientCount());
				reply(type, info.convertObjToStr(), true);
				break;
			case CmdDefine.Message.TP_CHECK_PASSWORD:
				// Compares the stored hash with the hash the device sent; the plain password never
				// arrives here.
				if (mBroadcastInfo.getHashedPassword().equals(request.getCommandValueString()))
					mPasswordChecked = true;
				// The result goes as decimal text, "0" for allowed or "1" for a wrong password,
				// which ClientCommandManager parses with Integer.parseInt.
				reply(type, String.valueOf(isAllowed() ? ClientCommandManager.RESULT_SUCCESS : ClientCommandManager.RESULT_FAIL_PASSWORD), true);
				break;
			case CmdDefine.Message.TP_FILE_INFO:
				// The name and size sent here are what the device later checks the number of
				// received bytes against.
				File file = (BCConfig.getFilePath() != null) ? new File(BCConfig.getFilePath()) : null;
				if (isAllowed() && file != null && file.isFile())
					reply(type, FileInfoMessage.convertObjToStr(file.getName(), file.length(), file.lastModified()), true);
				else
					reply(type, "", false);
				break;
			case CmdDefine.Message.TP_FILE_DOWN:
				if (isAllowed() && BCConfig.getFilePath() != null)
					sendFile(new File(BCConfig.getFilePath()));
				else
					reply(type, "", false);
				break;
			case CmdDefine.Message.TP_START_COMMAND:
				if (isAllowed())
					startFollowing();
				else
					reply(type, "", false);
				break;
			}
		}

		/**
		 * The document goes as Base64 lines numbered from 0; every line but the last says more
		 * follow.
		 */
		private void sendFile(File file) {
			int index = 0;
			try {
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[FILE_CHUNK_SIZE];
					int read;
					// A 20000-byte file goes as chunks of 8192, 8192 and 3616 bytes with indices
					// 0, 1 and 2, then the empty closing line with index 3.
					while ((read = in.read(buffer)) > 0) {
						CommandMessageResponse chunk = new CommandMessageResponse(CmdDefine.Message.TP_FILE_DOWN, Base64.encodeToString(buffer, 0, read, Base64.NO_WRAP), false);
						chunk.setCommandIndex(index++);
						// When a write fails, no closing line is sent.
						if (!mSocket.sendMessage(chunk.convertToBytesLine()))
							return;
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				BCLog.e(TAG, "sendFile " + e.toString());
			}
			// Sent even after a read error, so the device leaves its receive loop. The device then
			// finds the received size short of the announced size.
			CommandMessageResponse last = new CommandMessageResponse(CmdDefine.Message.TP_FILE_DOWN, "", true);
			last.setCommandIndex(index);
			mSocket.sendMessage(last.convertToBytesLine());
		}

		private void startFollowing() {
			// The whole greeting runs on the sender thread. The TP_START_COMMAND reply comes first
			// because the device's request() reads it as its answer. Resolution, density and slide
			// area follow, and mJoined is set last, so no command can arrive before them.
			mSender.execute(new Runnable() {
				public void run() {
					reply(CmdDefine.Message.TP_START_COMMAND, "", true);
					if (BCConfig.getWidth() > 0 && BCConfig.getHeight() > 0)
						reply(CmdDefine.Message.TP_RESOLUTION, ResolutionMessage.convertObjToStr(BCConfig.getWidth(), BCConfig.getHeight()), true);
					// The density of this device's screen, which the device divides its own by in
					// getDPIRation.
					reply(CmdDefine.Message.TP_SCREEN_DPI, ScreenDPIMessage.convertObjToStr(Resources.getSystem().getDisplayMetrics().densityDpi), true);
					if (BCConfig.getArea() != null)
						reply(CmdDefine.Message.TP_CONTENT_AREA, ContentAreaMessage.convertObjToStr(BCConfig.getWidth(), BCConfig.getHeight(), BCConfig.getArea()), true);
					mJoined = true;
				}
			});
		}
	}
}
