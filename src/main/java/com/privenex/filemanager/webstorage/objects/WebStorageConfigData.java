package com.privenex.filemanager.webstorage.objects;

import android.graphics.Bitmap;

/**
 * One cloud service plug-in as it registered itself (MyApplication, reply to the CONNECTION
 * broadcast). Its index in WebStorageAPI.WSConfigDataList is the service type.
 */
public class WebStorageConfigData {
	public String WSName = null;
	public String WSVersion = null;
	/** Action of the service that carries the requests (WebStorageData.GetIntent). */
	public String WSAction = null;

	public Bitmap WSIcon1 = null;	// list icon
	public Bitmap WSIcon2 = null;	// button icon, normal
	public Bitmap WSIcon3 = null;	// button icon, pressed
	public Bitmap WSIcon4 = null;
	public Bitmap WSIcon5 = null;

	public boolean WSNoSize = false;
	public boolean WSNoOverWrite = false;
	public boolean WSIsWebDAV = false;
	public boolean WSGetProgress = false;
	public boolean WSPutProgress = false;
	public boolean WSUseOauth = false;

	public String WSUrlSignup = "";
	public String WSUrlTerms = "";
}
