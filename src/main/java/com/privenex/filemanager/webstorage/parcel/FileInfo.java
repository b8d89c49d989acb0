package com.privenex.filemanager.webstorage.parcel;

/**
 * One entry as a cloud service reports it: id (the service's file id or revision), name, the
 * folder it sits in, size, modification time in milliseconds, and for services that convert
 * documents the content source and export format.
 */
public class FileInfo {
	public String id = null;
	public String name = null;
	public String parentPath = null;
	public boolean isFolder = false;
	public long size = 0;
	public long updateTime = 0;
	public String contentSrc = null;
	public String exportFormat = null;
}
