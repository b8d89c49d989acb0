/*
 * Wraps an already-connected Bluetooth socket as a ConnectedSocket. init takes the socket's
 * streams and wraps them in a buffered text reader and writer. connect asks BluetoothManager to
 * reconnect the stored device on behalf of this object. close and isConnected share the isClose
 * flag, so once close has run, the object reports itself disconnected whatever the socket says.
 */
package com.privenex.broadcast.socket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class BluetoothConnectedSocket extends ConnectedSocket {

    private BluetoothSocket mSocket;
    private BluetoothDevice mDevice;
    private Boolean isClose;

    public BluetoothConnectedSocket(BluetoothSocket socket, BluetoothDevice device) {
        super("BluetoothConnectedSocket");
        init(socket, device);
    }

    public void init(BluetoothSocket socket, BluetoothDevice device) {
        mSocket = socket;
        // Reset here so that a socket given to init again counts as open.
        isClose = false;
        mDevice = device;

        try {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            mBufReader = new BufferedReader(new InputStreamReader(mInStream));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));
        } catch (IOException e) {
            CMLog.e("Command", "BluetoothConnectedSocket => " + e.toString());
        }
    }

    @Override
    public void run() {

    }

    @Override
    public boolean connect() {
        return BluetoothManager.reConnect(mDevice, this);
    }

    // 연결되어 있으면 소켓을 닫는다.
    @Override
    public void close() {
        synchronized (this) {
            // Only a connection still counted as open is closed, so a second call does nothing.
            if (isConnected()) {
                isClose = true;
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // blutooth 소켓이 연결되었는지 확인한다.
    @Override
    public boolean isConnected() {
        return (mSocket == null || true == isClose) ? false : mSocket.isConnected();
    }

    // blutooth는 timeout을 지원하지 않는다.
    @Override
    public void setTimeOut(int nSoTimeout) { }

    public Boolean isBluetoothSocket(BluetoothSocket mSocket) {
        // This compares identity, not device address.
        return (this.mSocket == mSocket) ? true : false;
    }
}
