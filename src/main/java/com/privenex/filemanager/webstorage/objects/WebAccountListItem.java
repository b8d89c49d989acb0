package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

/**
 * A cloud account row. name is the account id the service knows (for OAuth services
 * "display name<!!>uid", for WebDAV "id<>url"), nickName the label shown, cloudName the service
 * name and serviceType its index in WebStorageAPI.WSConfigDataList. isAccount is false for the
 * rows that only stand for a service without an account yet (type 0, name = service name).
 */
public class WebAccountListItem extends FileListItem implements Cloneable {

	private static final long serialVersionUID = 1L;

	public String nickName = "";
	public String cloudName = "";
	public String authToken1 = null;
	public String authToken2 = null;
	public boolean isAccount = false;

	/**
	 * The name of the account's service: the registered service at serviceType, else the stored
	 * cloud name.
	 */
	public String getServiceName() {
		if(serviceType >= 0 && serviceType < WebStorageAPI.WSConfigDataList.size())
			return WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		return cloudName;
	}

	/**
	 * Field by field copy; bitmaps and strings are shared.
	 */
	@Override
	public WebAccountListItem clone() {
		try {
			return (WebAccountListItem)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
