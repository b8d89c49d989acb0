/*
 * Converts the Wi-Fi IPv4 address to dotted text, and maps server-side x and y coordinates into
 * client coordinates using the ratios and content areas held by the ClientCommandManager
 * singleton.
 */
package com.privenex.broadcast.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.privenex.broadcast.command.ClientCommandManager;

import java.util.Locale;

public class BCUtils
{
	/**
	 * Returns null when there is no connection info or the address is 0. The int carries the first
	 * octet in its low byte, so 0x6401A8C0 formats as 192.168.1.100.
	 */
	static public String getIPAddress(WifiManager wifiManager)
	{
		String ipAddr = null;
		int ipInt = 0;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) 
		{
			ipInt = wifiInfo.getIpAddress();
			if (ipInt != 0) 
			{
				ipAddr = String.format(Locale.ENGLISH, "%d.%d.%d.%d", ipInt & 0x00ff,
							(ipInt >> 8) & 0x00ff, (ipInt >> 16) & 0x00ff, (ipInt >> 24) & 0x00ff); 
			}
		}
		return ipAddr;
	}
	
	static public int getXCoordinate(int x)
	{
		int notNull = x;
		ClientCommandManager vcm = ClientCommandManager.getInstance();

		float convertWidth = vcm.getWidthRation();
		
		// map the server content area onto the client content area
		if(vcm.useContentArea())
		{
			int Sx = vcm.getServerArea().left;
			int Cx = vcm.getClientArea().left;
			// Example: with server left 100, client left 0, ratio 0.5 and x 300, the result is 0 +
			// (int)(200 * 0.5) = 100.
			notNull = Cx + (int) ((x-Sx) * convertWidth);
		}
		else
		{
			if (convertWidth != 1.0f)
				notNull = (int)(x * convertWidth);
			else
				notNull = x;
		}

		return notNull;
	}
	
	static public int getYCoordinate(int y)
	{
		int notNull = y;
		ClientCommandManager vcm = ClientCommandManager.getInstance();

		float convertHeight = vcm.getHeightRation();
		
		// map the server content area onto the client content area
		if(vcm.useContentArea())
		{
			int Sy = vcm.getServerArea().top;
			int Cy = vcm.getClientArea().top;
			notNull = Cy + (int) ((y-Sy) * convertHeight);
		}
		else
		{
			if (convertHeight != 1.0f)
				notNull = (int)(y * convertHeight);
			else
				notNull = y;
		}
		
		return notNull;
	}
}
