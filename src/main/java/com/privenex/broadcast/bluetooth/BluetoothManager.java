package com.privenex.broadcast.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.BluetoothConnectedSocket;
import com.privenex.broadcast.util.BCLog;
import com.privenex.polarisoffice5.MyApplication;

import java.io.IOException;
import java.util.UUID;

/**
 * The broadcast over the device's Bluetooth adapter: its state, turning it on, being found,
 * finding others, and the presenter's listening for joining devices.
 */
public class BluetoothManager {

	private static final String TAG = "BluetoothManager";
	private static final String SERVICE_NAME = "BroadcastServer";
	private static final UUID SERVICE_UUID = UUID.fromString("6b3c2f6e-4d0a-4f43-9a55-0c1f5e2b8d71");

	private static ListenThread mListenThread = null;

	private static BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 0: the device has no Bluetooth, 1: Bluetooth is off, 2: Bluetooth is on.
	 */
	public static int checkBluetoothState() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return 0;
		return adapter.isEnabled() ? 2 : 1;
	}

	/**
	 * Asks the user to turn Bluetooth on; the answer comes to the activity under requestCode.
	 * False when there is nothing to ask.
	 */
	public static boolean setEnableBluetooth(Activity activity, int requestCode) {
		if (checkBluetoothState() != 1)
			return false;
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
		return true;
	}

	/**
	 * Asks the user to make this device visible for the given seconds; returns them, or 0 without
	 * Bluetooth.
	 */
	public static int setDiscoverableBluetooth(Context context, int duration) {
		if (getAdapter() == null)
			return 0;
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return duration;
	}

	public static boolean isDiscoverable() {
		BluetoothAdapter adapter = getAdapter();
		return adapter != null && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	/**
	 * Starts looking for devices; each one found comes as BluetoothDevice.ACTION_FOUND.
	 */
	public static void startDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return;
		if (adapter.isDiscovering())
			adapter.cancelDiscovery();
		adapter.startDiscovery();
	}

	public static void cancelDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter != null && adapter.isDiscovering())
			adapter.cancelDiscovery();
	}

	/**
	 * The presenter accepts joining devices over Bluetooth until stopListen. The application
	 * watches the adapter meanwhile, so that listening starts again when Bluetooth comes back on.
	 */
	public static synchronized void startListen(Context context) {
		stopListen();
		((MyApplication)context.getApplicationContext()).createBluetoothReceiver();
		mListenThread = new ListenThread();
		mListenThread.start();
	}

	/**
	 * Bluetooth came back on: listening starts again if the presenter was listening.
	 */
	public static synchronized void reStartListen() {
		if (mListenThread != null) {
			mListenThread.cancel();
			mListenThread = new ListenThread();
			mListenThread.start();
		}
	}

	public static synchronized void stopListen() {
		if (mListenThread != null) {
			mListenThread.cancel();
			mListenThread = null;
		}
	}

	/**
	 * Connects to the presenter on the device with the given address; null when that fails.
	 */
	public static BluetoothConnectedSocket connect(String address) {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return null;
		BluetoothDevice device = adapter.getRemoteDevice(address);
		BluetoothSocket socket = openSocket(device);
		return (socket != null) ? new BluetoothConnectedSocket(socket, device) : null;
	}

	/**
	 * Connects the given socket to the device again.
	 */
	public static boolean reConnect(BluetoothDevice device, BluetoothConnectedSocket connectedSocket) {
		BluetoothSocket socket = openSocket(device);
		if (socket == null)
			return false;
		connectedSocket.init(socket, device);
		return true;
	}

	private static BluetoothSocket openSocket(BluetoothDevice device) {
		cancelDiscovery();
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
			socket.connect();
			return socket;
		} catch (IOException e) {
			BCLog.e(TAG, "connect " + e.toString());
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException closeError) {
					BCLog.e(TAG, "close " + closeError.toString());
				}
			}
			return null;
		}
	}

	private static class ListenThread extends Thread {

		private BluetoothServerSocket mServerSocket = null;
		private volatile boolean mCancel = false;

		ListenThread() {
			super("BluetoothListenThread");
		}

		@Override
		public void run() {
			try {
				BluetoothServerSocket serverSocket = getAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
				synchronized (this) {
					mServerSocket = serverSocket;
					if (mCancel) {
						serverSocket.close();
						return;
					}
				}
				while (!mCancel) {
					BluetoothSocket socket = serverSocket.accept();
					BluetoothDevice device = socket.getRemoteDevice();
					ServerCommandManager.getInstance().prepareClientConnect(new BluetoothConnectedSocket(socket, device), device);
				}
			} catch (IOException e) {
				// Closing the server socket in cancel() ends a waiting accept() here.
				BCLog.e(TAG, "listen " + e.toString());
			}
		}

		synchronized void cancel() {
			mCancel = true;
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
					BCLog.e(TAG, "cancel " + e.toString());
				}
			}
		}
	}
}
