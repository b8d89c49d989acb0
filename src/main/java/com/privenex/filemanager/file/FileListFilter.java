/*
 * Decides which directory entries a file listing shows, according to a FilterType chosen at
 * construction. accept rejects names starting with '.', then keeps entries by filter type:
 * directories, non-directories, image extensions, or extensions FileUtils supports (in general or
 * for broadcast). The entry is resolved against the path given to setPath rather than the dir
 * argument, so setPath must be called with the listed folder before the filter is used.
 */
package com.privenex.filemanager.file;

import android.content.Context;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.define.FMDefine.FilterType;
import com.privenex.filemanager.manager.IconManager;

import java.io.File;
import java.io.FilenameFilter;

public class FileListFilter implements FilenameFilter {
	private Context m_oContext = null;
	private String m_strPath = "";
	private int m_nFilterType = 0;
	public FileListFilter(Context context, int filterType) {
		m_oContext = context;
		m_nFilterType = filterType;
	}

	public boolean accept(File dir, String filename) {
		if ( filename.charAt(0) == '.' ) return false;
		// With the default empty path this resolves to "/" + filename, so the directory checks
		// look in the wrong place until setPath is called.
		String strFileNameFullPath = m_strPath + "/" + filename;
		File file = new File(strFileNameFullPath);
		boolean ret = false;
		int idx = filename.lastIndexOf(".");
		String ext = null;
		switch(m_nFilterType) {
		case FilterType.FOLDER:
			ret = file.isDirectory();
			break;
		case FilterType.ALL:
			if( !file.isDirectory() )
				ret = true;
			else
				ret=false;
			break;
		case FilterType.IMAGE :
			// ext stays null when there is no dot, or when the dot is last. For "a.", idx is 1 and
			// the length is 2 = idx + 1, so ext is null.
			if ( idx != -1 ) {
				if (filename.length() != idx + 1)
					ext = filename.substring(idx + 1);
			}
			ret = IconManager.getInstance(m_oContext).isImageExt(ext);
			break;
	    case FilterType.SUPPORT:
	    case FilterType.BROADCAST:
			if(idx != -1 ) {
				if (filename.length() != idx + 1)
					ext = filename.substring(idx + 1);
			}
			 
			// A null ext rejects the entry for SUPPORT and BROADCAST. IMAGE instead passes null
			// through to isImageExt. An unknown filter type falls through the switch and returns
			// false.
			if ( ext != null ) {
				if (m_nFilterType == FilterType.SUPPORT)
					ret = FileUtils.isSupported(ext);
				else
					ret = FileUtils.isSupportedBroadcast(ext);
			}
			break;
		}
		return ret;
	}
	
	public void setPath(String path) {
		m_strPath = path;
	}
}
