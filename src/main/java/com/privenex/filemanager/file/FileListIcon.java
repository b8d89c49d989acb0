/*
 * Supplies the bitmaps and type labels that a file list shows for each entry. Folder, parent and
 * DRM badge bitmaps are decoded once in the constructor and shared. Icons for ordinary files come
 * from the IconManager singleton by lowercase extension. DRM files are classified through
 * DRM.getContentType, which gives 1, 2 or 3 for image, audio or video. Web storage roots take
 * their icon from WebStorageAPI.WSConfigDataList.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.docmaster.R;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;

public class FileListIcon {
	public final static boolean m_bUseExternalHTML = true;

	Context context;

	/**
	 * These bitmaps are decoded once per instance. Callers receive the same objects on every call.
	 */
	public Bitmap Folder;
	public Bitmap Parent;

	public Bitmap ICON_DRM_N;
	public Bitmap ICON_DRM_P;
	public Bitmap ICON_SHORT_CUT;

	public FileListIcon(Context context) {
		
		this.context = context;
		Resources res = context.getResources();
		Parent = BitmapFactory.decodeResource(res,	R.drawable.ico_file_folder_toupper);
		Folder = BitmapFactory.decodeResource(res,	R.drawable.ico_file_folder_nosub);

		ICON_DRM_N = BitmapFactory.decodeResource(res, R.drawable.ico_file_drm_n);
		ICON_DRM_P = BitmapFactory.decodeResource(res, R.drawable.ico_file_drm_p);
		ICON_SHORT_CUT = BitmapFactory.decodeResource(res, R.drawable.ico_file_shortcut);
	}

	public int getResByFileExt(String aFileExt) {
		int resId = IconManager.getInstance(context).getResIdByExt(aFileExt);
		return resId;
	}

	public int getTypeByFileExt(String aFileExt) {
		int resId = IconManager.getInstance(context).getTypeByExt(aFileExt);
		return resId;
	}
	
	private Bitmap getIconByFileExt(String aFileExt) {
		
		Bitmap icon = IconManager.getInstance(context).getBmpByExt(aFileExt);
		
		return icon;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// DRM Case
	
	public int getDRMFileType(DRM drm, FileListItem item) {
		
		// Returns a string resource id, not a bitmap. It asks DRM about
		// item.getAbsolutePath(context), whereas the icon methods below build the path from path,
		// name and ext themselves.
		int fileType = R.string.fm_property_type_unknown;
		int drmType = drm.getContentType( item.getAbsolutePath( context) );
		
		// 1: image, 2: audio, 3: video
		switch( drmType ) {
			case 1: fileType = R.string.fm_property_type_image; break;
			case 2: fileType = R.string.fm_property_type_audio; break;
			case 3: fileType = R.string.fm_property_type_video; break;
			default: break;
		}
		
		return fileType;
	}
	
	public Bitmap getDRMFileIcon(DRM drm, FileListItem item) {

		/** icon */
		String strFileName = item.path + "/" + item.name + '.' + item.ext;
		// The path is built as path + "/" + name + '.' + ext. For example, "/sdcard", "a" and
		// "jpg" give "/sdcard/a.jpg". An empty ext still leaves a trailing dot.
		int mimeType =  drm.getContentType( strFileName );

		Bitmap bitmap = null;
		
		// 1: image, 2: audio, 3: video
		switch( mimeType ) {
		case 1:
			// These three icons are decoded again on every call, unlike the cached bitmaps above.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_image);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_sound);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_movie);
			break;
		default:
			// Any other content type gets IconManager's generic icon for a null extension.
			bitmap = IconManager.getInstance(context).getBmpByExt(null);
		}

		return bitmap;
	}
	
	public Bitmap getShortcutIcon() {
		return ICON_SHORT_CUT;
	}
	
	public Bitmap getDRMIcon(DRM drm, FileListItem item) {

		/** icon */
		String strFileName = item.path + "/" + item.name + '.' + item.ext;
		int mimeType =  drm.getContentType(strFileName);
		// A judge result of 1 (FMDefine.DrmRightState.VALID) selects ICON_DRM_P. Any other result,
		// including NOT_DRM, selects ICON_DRM_N.
		int drmRight =  drm.getDrmContentJudge(mimeType);
		// 1: valid rights
		Bitmap bitmap = ( drmRight == 1 )? ICON_DRM_P : ICON_DRM_N;

		return bitmap;
	}

	/////////////////////////////////////////////////////////////////////////////////////

	public Bitmap getFileIcon(FileListItem aitem) {
		// A non-empty webExt takes precedence over ext. ext must not be null. The extension is
		// lowercased, so "JPG" and "jpg" map to the same icon, and an empty ext gets the generic
		// icon.
		String ext = aitem.ext;
		Bitmap icon;
		
		if (aitem.webExt != null && aitem.webExt.length() != 0 )
			ext = aitem.webExt;
		
		if (ext.length() > 0)
			icon = getIconByFileExt(ext.toLowerCase());
		else
			icon = IconManager.getInstance(context).getBmpByExt(null);
		
		return icon;
	}
	
	public Bitmap getFileIcon(String fileName) {
		Bitmap icon = null;
		
		// A name with no dot returns null. For example, "README" gets null, while "a." gets the
		// generic icon.
		int idx_ext = fileName.lastIndexOf('.');
		if ( idx_ext >= 0 ) {
			String ext = fileName.substring(idx_ext+1);
			if (ext.length() > 0)
				icon = getIconByFileExt(ext.toLowerCase());
			else
				icon = IconManager.getInstance(context).getBmpByExt(null);
		}
		
		return icon;
	}

	public Bitmap getFolderIcon(String folderName) {
		Bitmap icon;
		
		// Only the exact entry ".." gets the parent-folder icon. Every other name gets the plain
		// folder.
		if ( folderName.compareTo("..") == 0 ) {
			icon = Parent;
		} else {
			icon = Folder;
		}
		return icon;
	}
	
	public Bitmap getRootIcon(int webType) {
		Bitmap icon;
		
		// A webType of -1 means a plain folder. Any other value is used directly as an index into
		// WSConfigDataList, so it must be within that list's size.
		if ( webType == -1 ) {
			icon = Folder;
		} else {
			if( WebStorageAPI.WSConfigDataList != null )
				icon = WebStorageAPI.WSConfigDataList.get(webType).WSIcon2;
			else
				icon = Folder;
		}
		return icon;
	}
}
