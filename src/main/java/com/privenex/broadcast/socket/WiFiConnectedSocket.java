/*
 * Works either as a TCP listener or as one TCP connection. As a listener, startServer runs this
 * thread. run() opens a ServerSocket on mServerPort and wraps each accepted socket in a new
 * WiFiConnectedSocket that it hands to ServerCommandManager. stopServer closes that ServerSocket
 * and waits for the thread. As a connection, connect(String, int) opens an outgoing socket, or the
 * Socket constructor adopts an accepted one, and either way the inherited stream fields are filled
 * from it. setConnectTimeout and setServerPort apply only when called before connect or
 * startServer.
 */
package com.privenex.broadcast.socket;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.util.BCLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiConnectedSocket extends ConnectedSocket {
    private Socket mSocket = null;
    private int mServerPort = BCDefine.SERVER_PORT;
    /**
     * 0 makes connect() block with no limit, and a positive value is a limit in milliseconds.
     */
    private int mConnectTimeout = 0;
    /**
     * It is volatile because stopServer runs on another thread and must see the socket that run()
     * created.
     */
    private volatile ServerSocket mServSocket = null;
    private String mConnectIP = "";
    private int mConnectPort = 0;

    public WiFiConnectedSocket() {
        super("WiFiConnectedSocket");
    }

    public WiFiConnectedSocket(Socket socket) {
        super("WiFiConnectedSocket");
        mSocket = socket;
        try {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            mBufReader = new BufferedReader(new InputStreamReader(mInStream));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));
        } catch (IOException e) {
            BCLog.e("Command", "TCPConnectedSocket => " + e.toString());
        }
    }

    public void setConnectTimeout(int nTimeout) {
        mConnectTimeout = nTimeout;
    }

    public void setServerPort(int port) {
        mServerPort = port;
    }

    @Override
    public void startServer() {
        super.start();
    }

    @Override
    public void stopServer() {
        // Closing the server socket makes a blocked accept() throw, which ends run(). An interrupt
        // alone does not unblock accept(); it ends a run() that binds only after this, and that
        // run() closes its socket itself. The port is free once run() has ended.
        super.stopServer();
        try {
            if (mServSocket != null)
                mServSocket.close();
            // Blocks the caller until the listener thread ends. An interrupt during the wait is
            // logged, not rethrown.
            join();
        } catch (IOException | InterruptedException e) {
            BCLog.e("Command", " stopServer" + e.toString());
        }
    }

    @Override
    public void run() {
        try {
            mServSocket = new ServerSocket(mServerPort);
            mServSocket.setReuseAddress(true);
            while(true) {
                if (Thread.currentThread().isInterrupted())
                    break;

                Socket accpetSocket = mServSocket.accept();
                ConnectedSocket connectedSocket = new WiFiConnectedSocket(accpetSocket);
                // Accepted connections are passed on only while ServerCommandManager has an
                // instance.
                if (ServerCommandManager.getInstance() != null)
                    ServerCommandManager.getInstance().prepareClientConnect(connectedSocket, null);
            }
            // Reached only after an interrupt. A close from stopServer ends the loop through the
            // IOException below instead.
            mServSocket.close();
        } catch (IOException e) {
            BCLog.e("Command", "Server Run Error " + e.toString());
        }
    }

    @Override
    public boolean connect() {
        // Reconnects to the address saved by the last successful connect(String, int). Before any
        // such success, it returns false without trying.
        return (!mConnectIP.equals("") && mConnectPort != 0) ? connect(mConnectIP, mConnectPort) : false;
    }

    public boolean connect(String strIP, int nPort) {
        boolean bResult = true;

        // connect()를 이용한 생성
        try {
            Socket socket = new Socket();

            socket.setReuseAddress(true);
            // SO_LINGER on with 0 seconds makes close() reset the connection at once, without
            // waiting for unsent data.
            socket.setSoLinger(true, 0);

            SocketAddress addr = new InetSocketAddress(strIP, nPort);
            if (mConnectTimeout > 0)
                socket.connect(addr, mConnectTimeout);
            else
                socket.connect(addr);

            // mSocket, the streams and the saved address change only after a successful connect,
            // so a failed attempt leaves the earlier connection's fields in place.
            mSocket = socket;

            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            mBufReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
            mBufWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));

            mConnectIP = strIP;
            mConnectPort = nPort;
        } catch (UnknownHostException e) {
            BCLog.e("Command", "connect " + e.toString());
            bResult = false;
        } catch (IOException e) {
            BCLog.e("Command", "connect " + e.toString());
            bResult = false;
        }

        return bResult;
    }

    @Override
    public void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                BCLog.e("Command", "TCPConnectedSocket close" + e.toString());
            }
        }
    }

    @Override
    public boolean isConnected() {
        // Socket.isConnected reports whether the socket was ever connected, so it stays true after
        // close().
        return (mSocket == null) ? false : mSocket.isConnected();
    }

    @Override
    public void setTimeOut(int nSoTimeout) {
        try {
            // Sets the read timeout in milliseconds on the current socket, and 0 makes reads wait
            // indefinitely.
            mSocket.setSoTimeout(nSoTimeout);
        } catch (SocketException e) {
            BCLog.e("Command", "setTimeout => " + e.toString());
        }
    }
}
