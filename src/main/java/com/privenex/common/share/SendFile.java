/*
 * Copies files into the app's cache directory and offers them to other apps through a share
 * chooser, using content URIs that FileShareProvider maps back to those copies. Both onStart
 * overloads copy each file, turn it into a URI and hand the result to request. request builds one
 * package-bound intent per matching activity, skips some packages and shows a chooser.
 */
package com.privenex.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileSelectedList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SendFile {
    
	/**
	 * Package names containing either string are left out of the chooser.
	 */
	private final String EVERNOTE = "evernote";
	private final String GOOGLE_DOCS = "com.google.android.apps.docs";
	
	private String mStrCacheFolderPath;
	private Activity mActivity;
    
    public SendFile( Activity a_acitivity ) {
    	mActivity = a_acitivity;   
    	// Ends with a separator so a file name can be appended directly.
    	mStrCacheFolderPath = mActivity.getCacheDir() + File.separator;
    }
    
    /**
     * 단일 파일
     * 지정한 파일(File 객체)을 공유, 캐시 폴더로 복사한다.
     * @param a_filePath 파일 경로
     * @param a_mimeType MIME 타입
     * @return 성공 유무
     */
    public boolean onStart( String a_filePath, String a_mimeType ) {
    	// Returns false only when copying fails; it still returns true when no app can take the
    	// intent.
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	File targetFile = new File( a_filePath );
    	File shareFile = null;
		try {
			shareFile = copyToShareFolder( mActivity, targetFile );
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        Uri uri = converToUri( shareFile );
        request( intent, uri, null, a_mimeType );
        return true;
    }

    /**
     * 멀티 파일 
     * FileSelectedList 내에 있는 FileData를 공유, 캐시 폴더로 복사
     */
    public void onStart( FileSelectedList a_selectedList, String a_mimeType ) {	
    	Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
    	try {
    		List<String> filePaths = new ArrayList<String>();
    		for( int i = 0; i < a_selectedList.size(); i++ ) {

    			String fileName = a_selectedList.get( i ).getAbsolutePath(mActivity);
    			filePaths.add(fileName);
    		}
	    	ArrayList<Uri> uris = new ArrayList<Uri>();
	    	for( String filepath : filePaths ) {
	    		File file = new File( filepath );
	    		File shareFile = null;
				try {
					shareFile = copyToShareFolder( mActivity, file );
				} catch (IOException e) {
					e.printStackTrace();
					// A file that fails to copy is skipped, and the rest are still shared.
					continue;
				}
	    		Uri uri = converToUri( shareFile );
	    		uris.add( uri );
	    	}
	    	try {
	    		request( intent, null, uris, a_mimeType );
	    	}
	    	catch( Exception e )
	    	{
	    		e.printStackTrace();
	    		Toast.makeText(  mActivity, mActivity.getString( R.string.fm_err_unknown ), Toast.LENGTH_SHORT).show();
	    	}
	    	
		} catch( ActivityNotFoundException e ) {
			e.printStackTrace();	
			Toast.makeText( mActivity, mActivity.getString( R.string.toastpopup_err_no_available_apps ), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * ShareIntent 요청
     * @param 인텐트
     */
    private void request( Intent a_intent, Uri a_uri, ArrayList<Uri> a_uris, String a_mimeType ) {
    	List<Intent> targetShareIntents = new ArrayList<Intent>();
        try {
        	a_intent.setType( a_mimeType );
        	// A non-null list selects the multiple-file extra. This generic intent is only used to
        	// find matching activities.
        	if( a_uris != null ) {
        		a_intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, a_uris );
        	} else {
        		a_intent.putExtra( Intent.EXTRA_STREAM, a_uri );          
        	}
        	
        	List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities( a_intent, PackageManager.MATCH_DEFAULT_ONLY );
			// With no matching activity, nothing is shown and no message appears.
			if( !list.isEmpty() ) {

			    for( ResolveInfo resolveInfo : list ) {
			        String packageName = resolveInfo.activityInfo.packageName;
			        if(packageName.contains( EVERNOTE ) || packageName.contains(GOOGLE_DOCS)) {
			            continue;
			        }
		        	
			    	Intent targetIntent;
			    	if( a_uris != null ) {
			    		targetIntent = new Intent( Intent.ACTION_SEND_MULTIPLE );
		    			targetIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, a_uris );
		    		} else {
		    			targetIntent = new Intent(Intent.ACTION_SEND);
		    			targetIntent.putExtra( Intent.EXTRA_STREAM, a_uri );
		    		}
			        targetIntent.setType( a_mimeType );
			        // Binding each intent to one package makes each chooser entry open that app
			        // directly.
			        targetIntent.setPackage( packageName );
			        targetShareIntents.add( targetIntent );
			    }
			    // this is the actual intent we will start
			    Intent chooserIntent = Intent.createChooser( targetShareIntents.remove(0), null );
			    // Set the intent to start the activity
			    chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray( new Parcelable[] {} ) );
			    
			    // show share popup dialog 
			    chooserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			    mActivity.startActivityForResult( chooserIntent, 62 );
			}
    		
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();	
			Toast.makeText( mActivity, mActivity.getString( R.string.toastpopup_err_no_available_apps ), Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * 파일을 복사한다.
     * @param 현재경로
     * @param 타겟 경로
     */
   private void copy( File a_currentPath, File a_targetPath ) throws IOException {
        InputStream in = new FileInputStream( a_currentPath );
        try {
            // Nested finally blocks close the output before the input, and close the input even if
            // opening the output fails.
            OutputStream out = new FileOutputStream( a_targetPath );
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // len bytes just read into the 1024-byte buffer.
                while( (len = in.read(buf)) > 0 ) {
                	 out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

   /**
    * 캐시 폴더로 파일 복사
    * @param 컨텍스트
    * @param 파일
    * @throws IOException
    * @return 복사된 파일(캐시폴더 내부 파일)
    */
    private File copyToShareFolder( Context a_context, File a_file ) throws IOException {
    	// The copy is named after the source file only, so /a/x.doc and /b/x.doc both become
    	// <cache>/x.doc and the later copy overwrites the earlier. FileOutputStream truncates any
    	// existing file.
    	File cacheFile = new File( mStrCacheFolderPath + a_file.getName() );
        copy( a_file, cacheFile );
        return cacheFile;
    }

    /**
     * 캐시 폴더 내부 파일을 Uri 객체로 변환
     * @param 변환할 File 객체
     * @ex : content://com.privenex.docmaster.FileShareProvider/file name
     * @return 변환된 Uri
     */
    private Uri converToUri( File a_file ) {
        // The file name is the URI's only path segment, which is what the provider's * pattern
        // accepts.
        return Uri.parse( "content://" + FileShareProvider.AUTHORITY + "/" + a_file.getName() );
    }

    public String getCacheFolderPath() {
    	return mStrCacheFolderPath;
    }
}
