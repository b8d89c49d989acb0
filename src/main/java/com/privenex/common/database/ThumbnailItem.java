/*
 * Holds one file's folder path, name split from its extension, update time, thumbnail bitmap and
 * document metadata. It rebuilds the full name and absolute path from those parts, and treats a
 * root path of "/" as empty so no double slash appears.
 */
package com.privenex.common.database;

import android.graphics.Bitmap;

public class ThumbnailItem {
    public String path = "";
    public String name = "";
    public String ext = "";
    public long updateTime = 0;
    public Bitmap thumbnail = null;
    public String docTitle = "";
    public String docAuthor = "";
    public String docLastEditor = "";
    public int docPage = 0;
    public int docWord = 0;
    
	public void setName(String strFullName) {
		int nIndex = strFullName.lastIndexOf('.');
		// The name splits only when the dot is not first, not last, and within the last six
		// characters. "report.docx" gives "report" and "docx", but ".hidden" and "a.b.verylong"
		// stay whole. When the name stays whole, ext keeps its earlier value.
		if (nIndex > 0 && nIndex >= strFullName.length() - 6 && nIndex != strFullName.length() - 1) {
			name = strFullName.substring(0, nIndex);						
			ext = strFullName.substring(nIndex+1);
		} else {
			name = strFullName;
		}
	}
	
    public String getAbsolutePath() {
    	String strPath;
    	
		if (path.equals("/") == true)
			strPath = "";
		else
			strPath = path;
		
		return (strPath + "/" + getFullFileName());
    }
    
    public String getFullFileName() {
    	String strFullName;
    	
		if (ext == null || ext.length() == 0)
			strFullName = name;
		else
			strFullName = name + "." + ext;
		
		return strFullName;
    }
    
	public String getPath() {
		String strPath = path.replace("//", "/");
		if (strPath.equals("/"))
			strPath = "";
		
		return strPath;
	}
}
