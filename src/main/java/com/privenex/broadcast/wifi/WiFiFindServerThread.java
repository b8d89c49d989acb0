/*
 * Searches the local Wi-Fi network for hosts that accept a connection on port 8019 and reports
 * each result to a Handler. The constructor splits the device address into its first two octets,
 * its third octet and its fourth octet, and derives from the netmask how many neighbouring
 * third-octet values to scan. run then calls startSearch for the device's own third octet and for
 * values moving outward on both sides. startSearch starts one ConnectionThread per address. The
 * volatile mIsRunning flag is set by run and cleared by stopThread or terminate, so a scan stops
 * at the next address.
 */
package com.privenex.broadcast.wifi;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;
import com.privenex.broadcast.util.BCUtils;

public class WiFiFindServerThread extends Thread
{
	private Handler mHandler = null;
	private WifiManager mWiFiManager = null;
	
	// thread state.(running, terminate)
	private volatile boolean mIsRunning = false;
	private String mBaseAddress = null;
	private int mBaseMask = 0;
	private int mLocalIP3 = 0;
	private int mLocalIP4 = 0;
	
	public WiFiFindServerThread(Handler handler, WifiManager wifiManager)
	{
		super("WiFiFindServerThread");
		mHandler = handler;
		mWiFiManager = wifiManager;
		
		mBaseMask = getBaseMask();
		String ipAddress = BCUtils.getIPAddress(mWiFiManager);
		if(ipAddress != null)
		{
			int lastIndex = ipAddress.lastIndexOf(".");
			mLocalIP4 = Integer.parseInt(ipAddress.substring(lastIndex+1, ipAddress.length()));
			mBaseAddress = ipAddress.substring(0, lastIndex);
			lastIndex = mBaseAddress.lastIndexOf(".");
			mLocalIP3 = Integer.parseInt(mBaseAddress.substring(lastIndex+1, mBaseAddress.length()));
			mBaseAddress = mBaseAddress.substring(0, lastIndex);
		}
	}

	@Override
    protected void finalize() throws Throwable
    {
		terminate();
    }
	
	public void startSearch(int endIP3, int timeout_millisec)
	{
		if(endIP3 < 0 || endIP3 > 255 )
			return;
		
		for(int ip4 = 1; ip4 <= 255; ++ip4)
		{
			// finish condition
			if(mIsRunning == false)
				break;
			
			// skip own address.
			if(endIP3 == mLocalIP3 && ip4 == mLocalIP4)
				continue;
			
			String serverIP = mBaseAddress + "." + endIP3 + "." + ip4;
			
			ConnectionThread thread = null;
			try
			{
				thread = new ConnectionThread(serverIP, timeout_millisec);
				thread.start();
			}
			catch (OutOfMemoryError oome)
			{
				oome.printStackTrace();
				thread.terminate();
			}
			
			// Every 50 addresses the loop pauses for one timeout, so probes start in batches of 50
			// rather than all 255 back to back.
			if(ip4 % 50 == 0)
			{
				try {
					Thread.sleep(timeout_millisec);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// Waits twice the timeout after the last probe, so threads started late in the loop
			// can report before the next range begins.
			Thread.sleep(timeout_millisec * 2);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void run()
	{
		try
		{
			// from 1 to 255
			if(mLocalIP4 < 1)
			{
				// end thread.
				return;
			}

			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = mBaseMask;
			mHandler.sendMessage(msg);
			mIsRunning = true;
			
			// Scans the device's own third octet first, then alternates below and above it,
			// skipping values outside 0..255. With mBaseMask 0, only the device's own range is
			// scanned.
			startSearch(mLocalIP3, 1000);
			
			for(int i = 1; i <= mBaseMask; ++i)
			{
				if(mIsRunning == false)
					break;
				
				if(mLocalIP3 - i >= 0)
					startSearch(mLocalIP3 - i, 1000);
				
				if(mLocalIP3 + i <= 255)
					startSearch(mLocalIP3 + i, 1000);
			}
			
			msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			// thread terminate.
			terminate();
		}
	}
	
	public void stopThread()
	{
		mIsRunning = false;
	}
	
	private void terminate()
	{
		mIsRunning = false;
	}
	
	private int getBaseMask()
	{
		int mask = 0;
		DhcpInfo d = mWiFiManager.getDhcpInfo();
		
		if(d == null)
			return 0;
		
		mask = ~d.netmask;
		mask = mask >> 16;
		mask = mask & 0xff;
		
		return mask;
	}
	
	public class ConnectionThread extends Thread
	{
		private static final int CONNECTTION_TIMEOUT_MIN = 1000;	// 1 sec
		private static final int CONNECTTION_TIMEOUT_MAX = 3000;	// 3 sec.
		private WiFiConnectedSocket mSocket = null;
		private String mConnectIP = null;
		
		ConnectionThread(String ip)
		{
			super("ConnectionThread");
			mSocket = new WiFiConnectedSocket();
			mSocket.setConnectTimeout(CONNECTTION_TIMEOUT_MAX);
			mConnectIP = ip;
		}
		
		ConnectionThread(String ip, int timeout)
		{
			super("ConnectionThread");
			mSocket = new WiFiConnectedSocket();
			mSocket.setConnectTimeout(timeout);
			mConnectIP = ip;
		}

		@Override
        protected void finalize() throws Throwable
        {
			terminate();
        }
		
		public void run()
		{
			try
			{
				BCLog.d("WiFi Find", "ConnectionThread : " + mConnectIP);
				boolean conRes = mSocket.connect(mConnectIP, 8019);
				// A failed connect reports what 1 and returns; the finally block still closes the
				// socket.
				if(conRes == false)
				{
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
					return;
				}
				
				// get broadcast information
				BroadcastInfoMessage broadcastInfo = ClientCommandManager.getInstance().getBroadcastInfo(mSocket);
				BroadcastData data = new BroadcastData(mConnectIP, broadcastInfo.getSubject(), broadcastInfo.usePassword(), 
													   broadcastInfo.getCreatedDate(), broadcastInfo.getCurrentUserCount());
				
				Message msg = Message.obtain();
				// On success, reports what 0 with the server's BroadcastData in obj.
				msg.what = 0;
				msg.arg1 = 0;
				msg.obj = data;			// broadcast infomation.
				mHandler.sendMessage(msg);
				
				mSocket.close();
			}
			catch(Exception e)
			{
				
			}
			finally
			{
				// thread terminate.
				terminate();
			}
		}
		
		/**
		 * Closes and clears the socket. The null check makes any later call, including the one
		 * from finalize, do nothing.
		 */
		private void terminate()
		{
			if(mSocket != null)
			{
				mSocket.close();
				mSocket = null;
			}
		}
	}
}
