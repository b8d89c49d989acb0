/*
 * Stand-in for the native text printing engine: it renders text lines to image files.
 */
package com.privenex.polarisoffice5.text.nativeinterface;

public class TextInterface {
	public static TextInterface getInterface() { return null; }
	public boolean ISetInitializeInfo(String path, int dpi, int maxLine) { return false; }
	public int IMakeImage(String text) { return 0; }
	public void IStopPrint() { }
}
