package com.privenex.broadcast.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One broadcast connection, over Wi-Fi or Bluetooth. The subclasses open the streams; the command
 * managers exchange protocol lines through sendMessage and readMessage. As a thread it serves the
 * subclasses that listen for connections.
 */
public abstract class ConnectedSocket extends Thread {

	protected InputStream mInStream = null;
	protected OutputStream mOutStream = null;
	protected BufferedReader mBufReader = null;
	protected BufferedWriter mBufWriter = null;

	public ConnectedSocket(String name) {
		super(name);
	}

	public abstract boolean connect();

	public abstract void close();

	public abstract boolean isConnected();

	public abstract void setTimeOut(int nSoTimeout);

	public void startServer() {
		start();
	}

	public void stopServer() {
		interrupt();
	}

	/**
	 * Writes one protocol line (it ends with its own line separator). Writers on several threads
	 * take turns. Returns false when the connection is gone.
	 */
	public boolean sendMessage(String line) {
		if (line == null || mBufWriter == null)
			return false;
		synchronized (mBufWriter) {
			try {
				mBufWriter.write(line);
				mBufWriter.flush();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the next protocol line; null at the end of the stream.
	 */
	public String readMessage() throws IOException {
		if (mBufReader == null)
			throw new IOException("not connected");
		return mBufReader.readLine();
	}
}
