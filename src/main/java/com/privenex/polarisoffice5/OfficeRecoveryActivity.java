/*
 * Offers to recover documents left in the temporary save folder. Each non-hidden regular file
 * there is a preference key whose value is the path of the original document. With no files, the
 * activity finishes with RESULT_CANCELED. With one file, a dialog offers delete, open (RESULT_OK)
 * or save a copy next to the original. With several files, it offers delete all or save all.
 * Delete and a successful save call clearAutoRecoveryInfo, which nulls the preferences and empties
 * the temporary folder. If a copy fails, copyFile finishes the activity and the recovery info
 * stays.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.manager.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class OfficeRecoveryActivity extends RootActivity {
	/**
	 * Preference store: its keys are temporary file paths and its values are the original document
	 * paths.
	 */
	private RuntimeConfig m_oConfig			= RuntimeConfig.getInstance();
	private AlertDialog	  m_oRecoveryPopup	= null;
	/**
	 * Absolute paths of the temporary files found in onCreate; clearAutoRecoveryInfo iterates this
	 * list.
	 */
	private ArrayList<String>	m_arSaveList	= null;
	/**
	 * Original paths, kept at the same index as m_arSaveList; an entry is null when no preference
	 * was stored for that file.
	 */
	private ArrayList<String> m_arOriinalList	= null;
	
	private int			  m_nLocaleCode		= 0;
	/**
	 * Kept so the single-file message can be formatted again after a locale change.
	 */
	private String		  m_strSourceName	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());
		
		String tempSaveFolder = CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH();//temp 파일 리스트를 가져 오기 위함.
		File parentFile = new File(tempSaveFolder);
		File[] fileList = parentFile.listFiles();
		m_arSaveList = new ArrayList<String>();
		if (fileList != null)
		{
			for (int i = 0; i < fileList.length; i++)
			{
				File file = fileList[i];
				// Directories and hidden files are skipped.
				if(!file.isDirectory() && !file.isHidden())
					m_arSaveList.add(file.getAbsolutePath());
			}
		}
		
		// An empty folder, or a listing that returned null, finishes the activity at once with no
		// dialog.
		if (m_arSaveList == null || (m_arSaveList != null && m_arSaveList.size() == 0))
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		else
		{
			
			m_arOriinalList = new ArrayList<String>();
			
			for (int i =0; i<m_arSaveList.size(); i++)
			{
				String originalPath = m_oConfig.getStringPreference(this, m_arSaveList.get(i), null);
				m_arOriinalList.add(originalPath);
			}
			if (m_arSaveList.size() == 1)
			{ 
								
				String originalPath = m_arOriinalList.get(0);
				// A single file with no recorded original path cancels, and its recovery info is
				// kept.
				if (originalPath == null)
				{
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				
				//복사 경로 추출
				int pathIndex = originalPath.lastIndexOf("/");
				String parentPath;
				
				// "/a.docx" has its last slash at 0, so the parent is "/";
				// "/sdcard/doc/report.docx" gives the parent "/sdcard/doc".
				if (pathIndex == 0)
					parentPath = "/";
				else
					parentPath = originalPath.substring(0, pathIndex);
				
				// 파일 명 추출
				String fileName = originalPath.substring(originalPath.lastIndexOf("/")+1);
				// "report.docx" gives "report" and ".docx"; "archive.tar.gz" splits at the last
				// dot into "archive.tar" and ".gz".
				int extIndex = fileName.lastIndexOf(".");
				// A file name without a dot is the whole name, with an empty ext.
				String realFileName = extIndex < 0 ? fileName : fileName.substring(0, extIndex);
				String ext = extIndex < 0 ? "" : fileName.substring(extIndex);
				// The source is found by the original's file name inside the temporary folder, not
				// by the listed entry itself.
				String sourcePath = CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() + "/" + fileName;
				String targetPath = decideFileName(parentPath, realFileName, ext, true);
				final File sourceFile = new File(sourcePath);
				final File targetFile = new File(targetPath);
				
				// If that source is missing, the recovery info is cleared before finishing.
				if (sourceFile.exists() == false)
				{
					clearAutoRecoveryInfo();
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				m_strSourceName = sourceFile.getName();
				String recoveryMsg = String.format(getString(R.string.cm_msg_auto_recovery), sourceFile.getName());
				
				AlertDialog.Builder builder = null;
				if( Build.VERSION.SDK_INT >= 14 )
				{
				    builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				}
				else
				{
				    builder = new AlertDialog.Builder(this);
				}
					    
				builder.setIcon(R.drawable.ico_share);
				builder.setTitle(R.string.cm_setting_auto_recovery);
				builder.setMessage(recoveryMsg);
				// Together with setCanceledOnTouchOutside(false) below, this means only the
				// buttons close the dialog.
				builder.setCancelable(false);
				
				builder.setNegativeButton(R.string.cm_btn_delete, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						clearAutoRecoveryInfo();
						
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				
				// Open keeps the temporary files and preferences and reports RESULT_OK to the
				// caller.
				builder.setNeutralButton(R.string.cm_btn_open, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						setResult(RESULT_OK);
						finish();
					}
				});
				
				builder.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// copyFile finishes the activity itself on failure, and the recovery info
						// is then kept.
						if (copyFile(sourceFile, targetFile) == false)
							return;
						
						clearAutoRecoveryInfo();
						
						// A completed save reports RESULT_CANCELED, just as delete does.
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				
				m_oRecoveryPopup = builder.create();
				m_oRecoveryPopup.setCanceledOnTouchOutside(false);
				m_oRecoveryPopup.show();
			}
			else
			{
				// The multiple-file dialog has only delete-all and save-all; there is no open
				// button.
				String recoveryMsg = getString(R.string.cm_msg_auto_recovery_multiple);

				AlertDialog.Builder builder = null;
				if( Build.VERSION.SDK_INT >= 14 )
				{
				    builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				}
				else
				{
				    builder = new AlertDialog.Builder(this);
				}
					    
				builder.setIcon(R.drawable.ico_share);
				builder.setTitle(R.string.cm_setting_auto_recovery);
				builder.setMessage(recoveryMsg);
				builder.setCancelable(false);
				
				builder.setNegativeButton(R.string.cm_btn_delete_all, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						clearAutoRecoveryInfo();
						setResult(RESULT_CANCELED);
						finish();
						
					}
				});
				builder.setPositiveButton(R.string.cm_btn_save_all, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// If any copy failed, the activity is already finishing and the recovery
						// info is kept.
						if (multipleCopyFile() == false)
							return;
						
						clearAutoRecoveryInfo();
						setResult(RESULT_CANCELED);
						finish();
					
					}
				});
				
				m_oRecoveryPopup = builder.create();
				m_oRecoveryPopup.setCanceledOnTouchOutside(false);
				m_oRecoveryPopup.show();
			}
			
			// The dummy view is set only after the dialog has been shown.
			setContentView(R.layout.cm_dummy_view);
			return;
		
		}
				
		
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		
		// A popup still showing is dismissed so it does not outlive the activity.
		if(m_oRecoveryPopup != null)
		{
			m_oRecoveryPopup.dismiss();
			m_oRecoveryPopup = null;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocaleCode != nlocale) {
			m_nLocaleCode = nlocale;
			
			// The open dialog is relabelled in place, choosing the single-file or multiple-file
			// texts the same way onCreate did.
			if (m_oRecoveryPopup != null && m_oRecoveryPopup.isShowing()) {
				if (m_arSaveList.size() == 1) {
					String recoveryMsg = String.format(getString(R.string.cm_msg_auto_recovery), m_strSourceName);
					m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
					m_oRecoveryPopup.setMessage(recoveryMsg);
					m_oRecoveryPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_save);
					m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.cm_btn_open);
					m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete);
				}
				else {
					String recoveryMsg = getString(R.string.cm_msg_auto_recovery_multiple);
					m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
					m_oRecoveryPopup.setMessage(recoveryMsg);
					m_oRecoveryPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_save_all);
					m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete_all);
				}
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/* 오토 리커버리에 등록된 정보 삭제 */
	private void clearAutoRecoveryInfo(){
		// Each temporary path's preference is set to null, dropping its link to the original
		// document.
		for (int i =0; i<m_arSaveList.size(); i++)
		{
			String filePath = m_arSaveList.get(i);
			m_oConfig.setStringPreference(this, filePath, null);
			
		}
		
		FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH(), false);
	}
	
	/**
	 * Returns false if any copy failed; null originals and missing sources are skipped and do not
	 * count as failures.
	 */
	private boolean multipleCopyFile() {
		boolean bCopied = true;
		for (int i =0; i<m_arOriinalList.size(); i++)
		{	
			
			String originalPath = m_arOriinalList.get(i);
			if (originalPath == null) continue;
			//복사 경로 추출
			int pathIndex = originalPath.lastIndexOf("/");
			String parentPath;
			
			if (pathIndex == 0)
				parentPath = "/";
			else
				parentPath = originalPath.substring(0, pathIndex);
			
			// 파일 명 추출
			String fileName = originalPath.substring(originalPath.lastIndexOf("/")+1);
			int extIndex = fileName.lastIndexOf(".");
			String realFileName = extIndex < 0 ? fileName : fileName.substring(0, extIndex);
			String ext = extIndex < 0 ? "" : fileName.substring(extIndex);
			String sourcePath = CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() + "/" + fileName;
			String targetPath = decideFileName(parentPath, realFileName, ext, true);
			final File sourceFile = new File(sourcePath);
			final File targetFile = new File(targetPath);
			
			// An entry whose source is missing is skipped, and the others are still copied.
			if (sourceFile.exists() == false)
			{
				continue;
			}
			// After a failed copy the activity is finishing, but the loop goes on to the next
			// entry, and the recovery info is then kept.
			if (copyFile(sourceFile, targetFile) == false)
				bCopied = false;
		}
		return bCopied;
	}
	
	private boolean copyFile(File sourceFile, File targetFile) {
		
		// source
		FileInputStream fIn = null;
		// target
		FileOutputStream fOut = null;
		// source
		FileChannel fcIn = null;
		// target
		FileChannel fcOut = null;
		long size;
		// 64K
		long CHANNEL_BUFFER_SIZE = 1024 * 64;
		// 5M
		long HUGE_FILE_SIZE = 1024 * 1024 * 5;
		long count = 0;
		
		// 여유 용량 확인
		long availableBlock = 0;
		long blockSize = 0;
				
		try {
			// Free space is measured on the target's parent folder; StatFs throws
			// IllegalArgumentException for a path it cannot stat.
			StatFs sf = new StatFs(targetFile.getParent());
			availableBlock = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
		} catch (IllegalArgumentException e) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		}
		
		try {
			try {
				
				fIn = new FileInputStream(sourceFile);
				
				fcIn = fIn.getChannel();
				size = fcIn.size();
				
				long requireSpace = 0;

				// 여유 용량 확인
				requireSpace = (size > HUGE_FILE_SIZE) ? size + 5 * 512 * 1024		// 2.5MB
													   : size + (size /2);			// 50%
				requireSpace = requireSpace / blockSize;
				if (availableBlock < requireSpace) {
					setResult(RESULT_CANCELED);
					finish();
					return false;
				}

				fOut = new FileOutputStream(targetFile);
				fcOut = fOut.getChannel();
				
				long position = 0;
				
				// transferTo returns the number of bytes moved, up to 64K per call, and the loop
				// runs until position reaches the source size.
				while (position < size) {
					position += fcIn.transferTo(position, CHANNEL_BUFFER_SIZE, fcOut);
					count++;
				}
				
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
				finish();
				return false;
			}
		} finally {
			
			// An IOException while closing finishes the activity and returns false, even when the
			// copy itself completed.
			try {
				if (fcIn != null)fcIn.close();
				if (fIn != null) fIn.close();
				if (fcOut != null)fcOut.close();
				if (fOut != null)fOut.close();
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
				finish();
				return false;
			}
		
		}
		// On API 11 and above, a media scanner broadcast is sent for the new copy.
		if(Build.VERSION.SDK_INT >= 11) {
			Context context = getApplicationContext();
			
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(targetFile));
		    context.sendBroadcast(scanIntent);
		}
		
		return true;
	}
	
	private String decideFileName(String filePath, String fileName, String ext, boolean isLocal)
	{
		String prefix = new String(getString(R.string.cm_default_auto_recovery_name));
		
		if(filePath.equals("/") == false){
			filePath += "/";
		}
		
		// With "/sdcard/doc/", "report" and ".docx", the result is
		// "/sdcard/doc/report[label].docx", where label comes from the string resource.
		String targetPath = filePath + fileName + "[" + prefix +"]" + ext;
		
		// add a counter until the name is free
		if(FileManager.isExist(targetPath, isLocal, this, -1, "") )
		{
			int count = 1;
			targetPath = filePath + fileName + "[" + prefix + "(" + String.format("%d", count++) + ")]" + ext;
			while( FileManager.isExist(targetPath, isLocal, this, -1, "") )
				targetPath = filePath + fileName + "[" + prefix + "(" + String.format("%d", count++) + ")]" + ext;
		}
		
		return targetPath;
	}
}
