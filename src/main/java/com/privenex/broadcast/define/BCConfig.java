package com.privenex.broadcast.define;

import android.graphics.Rect;

/**
 * Values of the running broadcast that the presenter's screens publish and the server hands to
 * joining devices: the device address, the document, the view size and the slide area.
 */
public class BCConfig {

	private static String mIPAddress = null;
	private static String mFilePath = null;
	private static int mWidth = 0;
	private static int mHeight = 0;
	private static Rect mArea = null;

	public static String getIPAddress() {
		return mIPAddress;
	}

	public static void setIPAddress(String ipAddress) {
		mIPAddress = ipAddress;
	}

	public static String getFilePath() {
		return mFilePath;
	}

	public static void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public static int getWidth() {
		return mWidth;
	}

	public static void setWidth(int width) {
		mWidth = width;
	}

	public static int getHeight() {
		return mHeight;
	}

	public static void setHeight(int height) {
		mHeight = height;
	}

	public static Rect getArea() {
		return mArea;
	}

	public static void setArea(Rect area) {
		mArea = area;
	}
}
