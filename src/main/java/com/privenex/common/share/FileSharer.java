/*
 * Lets an activity share a document either directly or as a PDF export. onRequestPDFExport checks
 * storage and reflow mode, creates a target folder and starts the export through PDFExport.
 * onResultPDFExport is then given the engine's result code; it passes the PDF to SendFile and
 * deletes it. mIsPDFExporting is true between those two calls.
 */
package com.privenex.common.share;

import android.app.Activity;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;

public class FileSharer
{
    private Activity mActivity;
    private SendFile mSendFile;
    private PDFExport mPDFExport;
    private boolean mIsPDFExporting = false;
 
    /**
     * Empties the cache directory, where SendFile puts share copies and FileShareProvider reads
     * them, so URIs handed out earlier stop resolving.
     */
    public static void deleteShareFiles( Activity a_activity ) {
    	FileUtils.deleteAllFilesInDirectory(a_activity.getCacheDir() + File.separator);
    }
    
    
    private interface MIMEType {
    	String ALL = "*/*";
    	String RFC822 = "message/rfc822";
    }
    
    public FileSharer( Activity a_activity ) {
    	mActivity = a_activity;
    	mSendFile = new SendFile(a_activity);
    	mPDFExport = new PDFExport();
    }
  
    public void onRequestPDFExport( String a_filePath ) {
    	// The free-space check runs only for vendor code FV13; other vendors go straight on.
    	if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") ) {
			if( FileUtils.isSufficientStorage(mActivity, CMDefine.OfficeDefaultPath.getInstance(mActivity).SEND_EMAIL_PATH() ) == false ) {
				Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.dm_storage_not_enough), Toast.LENGTH_SHORT).show();
				return;
			}
    	}

    	if( mActivity instanceof WordEditorActivity == true ) {

    		WordEditorActivity wordEditor = (WordEditorActivity)mActivity;

    		if( wordEditor.getReflowText() == true ){
    			Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.toastpopup_cannot_pdf_export_for_reflow_text), Toast.LENGTH_SHORT).show();
    			return;
    		}
    	}
		
		// The subfolder name is the string form of the engine interface object.
		String targetFolderPath = CMDefine.OfficeDefaultPath.getInstance(mActivity).SEND_EMAIL_PATH() + File.separator + EvInterface.getInterface();
    	FileUtils.makeDirectories( targetFolderPath );
       	
    	mIsPDFExporting = true;
    	mPDFExport.start( a_filePath, targetFolderPath );
    }
    
    public void onResultPDFExport( int a_resultCode ) {
    	// Codes 1 and -19 both share the exported file, and 0 shows an error toast. Any other code
    	// shares nothing, but the reset and delete below run in every case.
    	switch( a_resultCode ) {
    	case 1:
    		onRequestShareFile( mPDFExport.getPDFExportedFilePath() );    		
    		break;
    	case -19: // Document have no page.
    		onRequestShareFile( mPDFExport.getPDFExportedFilePath() );
    		break;
    	case 0:
    		Toast.makeText( mActivity, R.string.fm_err_unknown, Toast.LENGTH_SHORT).show();
        	break;
    	}
    	
    	mIsPDFExporting = false;
    	// Deleting here works because onRequestShareFile has already copied the PDF into the cache
    	// folder, and the share URI points at that copy.
    	FileUtils.deleteDirectory( mPDFExport.getPDFExportedFilePath(), true );
    	mPDFExport.setPDFExportedFilePath( null );
    }
    
	public void onRequestShareFile( String a_filePath ) {
		mSendFile.onStart( a_filePath, MIMEType.RFC822 );
	}

	public void onRequestShareFile( FileSelectedList a_selectedList ) {
		mSendFile.onStart( a_selectedList, MIMEType.RFC822 );
	}
	
	public boolean isExporting() {
		return mIsPDFExporting;
	}
}
