package com.privenex.filemanager.file;

/**
 * One crumb of the path list: its depth from the storage root, its label, and for the root crumb
 * the real path that the label "$Root" stands for.
 */
public class FilePathItem
{
	public int		depth		= 0;
	public String	name		= "";
	public boolean	isRoot		= false;
	public String	rootPath	= "";
}
