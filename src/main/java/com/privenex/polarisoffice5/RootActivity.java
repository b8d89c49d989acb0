package com.privenex.polarisoffice5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Base activity that asks for external storage write permission on creation. It closes the task if
 * the user refuses.
 */
public class RootActivity extends Activity{
    
	/**
	 * Request codes used only by this class. RootFragmentActivity uses 1 for the same write
	 * request.
	 */
	public interface PermissionType {
		int WRITE_EXTERNAL_STORAGE = 0;
		int CALL_PHONE = 1;
		int GET_ACCOUNTS = 2;
	}
	
    /**
     * requestPermissions is reached only on API 23 and above, because checkGrantedPermission
     * returns true below that. The result arrives later, in onRequestPermissionsResult.
     */
    @Override
	protected void onCreate( Bundle a_savedInstanceState ) {
    	
		//Permission check.
		if(!checkGrantedPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			
			// Call Permission Request
			requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PermissionType.WRITE_EXTERNAL_STORAGE);
		}
		super.onCreate( a_savedInstanceState );
		
	}
	
    // get permission result function.
    @TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int a_requestCode, String[] a_permissions, int[] a_grantResults) 
	{
		switch (a_requestCode) {
			
			//Permission request return case : WRITE_EXTERNAL_STORAGE
			case PermissionType.WRITE_EXTERNAL_STORAGE :
				
				//grant error
				if( a_grantResults.length > 0 && a_grantResults[0] != PackageManager.PERMISSION_GRANTED ) {	
					
					// A rationale means the user denied but can still be asked: show the toast and
					// close the task. Otherwise the request dialog from DlgFactory is shown.
					if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						
				        //remove access warning text and exit app
		        		Toast.makeText(this, getString(R.string.permission_reauest_storage_redemand_toast), Toast.LENGTH_SHORT).show();
		        		// Closes this activity and the ones below it in the task that share its
		        		// affinity.
		        		finishAffinity();

					}else{
			            //Show access requese popup window.
						DlgFactory.getInstance().createRequestSavePermissionDlg(RootActivity.this).show();
					}
				} 
				break;
			default:
				break;
		}
	}
	
	//Multi Window mode check
	@Override
	public boolean isInMultiWindowMode(){
		
		//multi window mode is only supported from Android N
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			
			// The super method only exists from API 24, so older devices never call it.
			return false;
			
		} else{
			
			return super.isInMultiWindowMode();
		}
	}
    
	//Permission check by OS version. Always granted below Android M
	public boolean checkGrantedPermission(String a_strPermissionName){
		
		// Runtime permissions start at API 23. Below that, permissions are granted at install
		// time.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			
			if (checkSelfPermission(a_strPermissionName) == PackageManager.PERMISSION_GRANTED){

				return true;

			} else{

				return false;
			}
		} else{
				
			return true;
		}
	}

    /*
     * When request accessing write external storage from this screen.
     * user grant access or not come in here.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // After returning from request 4228, the permission is checked again. If it is still
        // missing, the toast is shown and the task closes.
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode) {
            case PODefine.Request.REQUEST_SAVE_PEMISSION_SETTING:
				if(!checkGrantedPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					
					//remove access warning text.
	        		Toast.makeText(this, getString(R.string.permission_reauest_storage_redemand_toast), Toast.LENGTH_SHORT).show();
	        		finishAffinity();
				}
				break;
        }
    }
}
