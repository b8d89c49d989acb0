package com.privenex.filemanager.webstorage.objects;

/**
 * Folder and file counts and total size of a web storage item, as the service's property reply
 * (request 1010) reports them. entryNo echoes the caller's entry number.
 */
public class WebFileProperty {
	public int entryNo = 0;
	public int fileCount = 0;
	public int folderCount = 0;
	public long size = 0;
}
