/*
 * Derives a .pdf name from the source file and asks the engine to save the current document at
 * that path in the target folder. It keeps the path so FileSharer can share and then delete it.
 */
package com.privenex.common.share;

import com.privenex.office.evengine.EvInterface;

import java.io.File;

public class PDFExport {
	
	private String mStrFilePath;	 
	
	public void start( String a_strOpenFilePath, String a_strTargetFolderPath ) {
		int index = a_strOpenFilePath.lastIndexOf(File.separator);
		String strFileName = a_strOpenFilePath.substring(index + 1);

		// Only the last extension is replaced: report.v2.docx becomes report.v2.pdf, and a name
		// with no dot just gets .pdf appended.
		index = strFileName.lastIndexOf('.');
		if (index >= 0)
			strFileName = strFileName.substring(0, index);
		strFileName += ".pdf";
		
		String exportFilePath = a_strTargetFolderPath + File.separator + strFileName;
		EvInterface.getInterface().ISaveDocument( exportFilePath );
		setPDFExportedFilePath( exportFilePath );
	}
	
	public String getPDFExportedFilePath() {
		return mStrFilePath;
	}
	
	public void setPDFExportedFilePath(String a_strFilePath) {
		mStrFilePath = a_strFilePath;
	}
}
