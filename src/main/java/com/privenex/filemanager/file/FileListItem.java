/*
 * Holds one file-list entry (file, folder or storage heading) as public fields, and derives
 * display names, real names and absolute paths from path, name, ext and webExt. setName splits a
 * short extension off a file name. setWebName instead keeps a separate webExt, which
 * getFullFileName and isSupported prefer over ext while getRealFileName prefers ext. equal matches
 * items by type and absolute path, which is how FileSelectedList finds entries to remove. The two
 * Bitmap fields are transient and are dropped when an item is serialized.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;

import java.io.Serializable;

public class FileListItem implements Serializable{

	private static final long serialVersionUID = -4601406543156323623L;
	
	public int 		type = 1;
	/**
	 * -1 marks a normal item; FileSelectedList.isFileSendSelect refuses any item whose value is
	 * above -1.
	 */
	public int     	serviceType = -1; // normal : -1
	public boolean 	isFolder = true;
	public boolean 	isSelect = false;
	public boolean	isSDCard = false;
	public boolean	isStorageTitle = false;
	public int 		storageTitleType = -1;
	public boolean	isSyncFolder = false; // 클라우드용 폴더 아이콘
	public int	syncFolderIconId = 0; // 클라우드용 폴더 아이콘
    public String 	path = "";
    public String 	name = "";
    public String 	ext = "";
    public long   	updateTime = 0;
    public long   	size = 0;
    public long     accessTime = 0;
    public int 		recentPkey = 0;
    public boolean 	isFavorite = false;
    public boolean 	isFormTypeImpossibility = false;
    public transient Bitmap  icon = null;					// Serializable 시 제외
    public transient Bitmap  thumbnail = null;				// Serializable 시 제외
    public String 	fileId = "";
    public String 	parentFileId = "";
    public String 	contentSrc = "";
    public String 	webExt = "";
    public String 	accountId = "";
    
    public FileListItem(){	}
	
    /**
     * Shallow copy: the new item shares the same String and Bitmap objects rather than duplicating
     * them.
     */
    public FileListItem   cloneItem()
    {
    	FileListItem clone = new FileListItem();
    	
    	clone.type = type;
    	clone.serviceType = serviceType;
    	clone.isFolder = isFolder;
    	clone.isSelect = isSelect;
    	clone.isSDCard = isSDCard;
    	clone.isStorageTitle = isStorageTitle;
    	clone.storageTitleType = storageTitleType;
    	clone.isSyncFolder = isSyncFolder;
    	clone.syncFolderIconId = syncFolderIconId;
    	clone.path = path;
    	clone.name = name;
    	clone.ext = ext;
    	clone.updateTime = updateTime;
    	clone.size = size;
    	clone.accessTime = accessTime;
    	clone.recentPkey = recentPkey;
    	clone.isFavorite = isFavorite;
    	clone.icon = icon;
    	clone.thumbnail = thumbnail;
    	clone.fileId = fileId;
    	clone.parentFileId = parentFileId;
    	clone.contentSrc = contentSrc;
    	clone.webExt = webExt;
    	clone.accountId = accountId;
    	clone.isFormTypeImpossibility = isFormTypeImpossibility;
    	
    	return clone;
    }
      
    /**
     * Matches on type, serviceType and absolute path; a null fileId on this side skips the id
     * check, while a null on the other side only matches a null here.
     */
    public boolean equal( Context oContext, FileListItem compareItem )
	{
		return type == compareItem.type && serviceType == compareItem.serviceType
				&& getAbsolutePath(oContext).equals(compareItem.getAbsolutePath(oContext))
				&& (fileId == null || fileId.equals(compareItem.fileId));
	}

	/**
	 * Compares paths ignoring case, unlike the other overload, and ignores serviceType and fileId.
	 */
	public boolean equal( Context oContext, int type, String filePath )
	{
		return this.type == type && getAbsolutePath(oContext).compareToIgnoreCase(filePath) == 0;
	}
	
    /** 
     * 파일이름을 set한다. 
     */
    public void setName( String fileName )
    {
    	// E.g. "report.docx": the dot is at 6, 6 > 11-6 and is not the last char, so name
    	// "report", ext "docx". A dot at index 0 (".profile") or an extension longer than five
    	// chars keeps the whole string as name, and ext keeps its previous value.
    	int nIndex = fileName.lastIndexOf( '.');
    	if (nIndex > 0)
    	{
    		if (nIndex > fileName.length() - 6 && nIndex != fileName.length() - 1)
    		{
    			// 확장자 슬롯의 최대크기는 5개로
        		this.name = fileName.substring(0, nIndex);
        		this.ext  = fileName.substring(nIndex + 1);
    		}
    		else 
    		{
    			// 위의 조건식을 만족시키지 못하면 이름만 set
        		this.name = fileName;				
    		}
    	}
    	else 
    	{
    		// 마지막 .의 인덱스가 0 이하이면 이름만 set
    		this.name = fileName;
    	}
    }
    
    /**
     * 웹파일의 파일이름을 set한다. 
     */
    public void setWebName( String fileName, String ext )
    {
    	// With a web extension the whole fileName becomes name and ext is cleared, so both
    	// getFullFileName and getRealFileName fall through to webExt.
    	if (ext == null || ext.length() == 0)
    		setName(fileName);
    	else
    	{
    		this.name = fileName;
    		this.ext = "";
    		this.webExt = ext;
    	}
    }
    
    public String getAbsolutePath(Context oContext)
    {
    	// For SD-card items, a path equal to the SD root or outside it is returned through
    	// getPath, without the name appended.
    	if( isSDCard )
    	{
    		String sdPath = EnvironmentUtils.getExternalStorageDirectory(oContext).toString(); 
    		
    		// SD카드 루트이거나 SD카드 하위 경로가 아닌 경우 경로만 반환
    		if (path.equals(sdPath) || !path.startsWith(sdPath + "/"))
    			return getPath();
    	}
    	
    	// The root "/" is blanked so joining gives "/a.txt" rather than "//a.txt"; with no name
    	// either, the result becomes "/" again. E.g. path "/docs", name "a", ext "txt" gives
    	// "/docs/a.txt".
    	String strParentPath = path.equals("/") ? "" : path;
    	String name = getFullFileName();
    	
    	if( null == name || name.length() == 0){
    		if(strParentPath.equals(""))
    			strParentPath = "/";
    	}else{
    		strParentPath += ( "/" + name );
    	}
    	return strParentPath;
    }
    
    public String getFullFileName()
    {
    	if (webExt != null && webExt.length() != 0)
    		return name + "." + webExt;
    	else if (ext != null && ext.length() != 0)
    		return name + "." + ext;
    	else
    		return name;
    }
    
    public String getRealFileName()
    {
    	if (ext != null && ext.length() != 0)
    		return name + "." + ext;
    	else if (webExt != null && webExt.length() != 0)
    		return name + "." + webExt;
    	else
    		return name;
    }
    
    /**
     * Always appends "/" plus the real name, even when that name is empty, giving a trailing
     * slash.
     */
    public String getRealPath()
    {
    	String strParentPath = path.equals("/") ? "" : path;
    	strParentPath += ("/" + getRealFileName());
    	return strParentPath;
    }
    
    public String getPath()
    {
    	// Single pass over non-overlapping pairs, so "///" becomes "//"; a root "/" maps to "" to
    	// match getAbsolutePath.
    	String strPath = path.replace("//", "/");
    	return strPath.equals("/") ? "" : strPath;
    }
    
    public boolean isSupported()
    {
    	// Folders and items with neither extension are never supported.
    	if (isFolder)
    		return false;
    	
		String strExt;
		
		if (webExt != null && webExt.length() != 0)
			strExt = webExt;
		else if (ext != null && ext.length() != 0)
			strExt = ext;
		else 
			return false;
		
		return FileUtils.isSupported(strExt);
    }

}
