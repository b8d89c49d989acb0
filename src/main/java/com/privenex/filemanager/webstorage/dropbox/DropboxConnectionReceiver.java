/*
 * Answers a web storage query broadcast by sending back a broadcast that describes the Dropbox
 * service. The reply is addressed to the package and action that the request names in its extras,
 * and it always carries the service name and version. The icons it adds depend on the request
 * code: code 1016 gets two icons, and any other code gets three icons plus the service action name
 * and capability flags.
 */
package com.privenex.filemanager.webstorage.dropbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.os.IBinder;

import com.privenex.docmaster.R;

public class DropboxConnectionReceiver extends BroadcastReceiver
{
	/**
	 * Blocks until a debugger attaches, then defers to the base implementation.
	 */
	@Override
	public IBinder peekService(Context myContext, Intent service) 
	{
		Debug.waitForDebugger();
		return super.peekService(myContext, service);
	}
	
	/*
	 * WebStorage request
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A request without this extra reads as 0 and takes the default branch.
		int nRequest = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", 0);
		Intent intentSend = new Intent();
		Bitmap bm1, bm2, bm3, bm4, bm5;
		
		// default value
		String	serviceName  = "Dropbox";
		String	serviceVersion  = "1.2.3";
		
		intentSend.putExtra("com.privenex.filemanager.webstorage.WS_NAME", 		serviceName);
		// Package and action are copied from the request, so the reply is delivered within the
		// package and under the action that the requester supplied.
		intentSend.setPackage(		intent.getStringExtra("com.privenex.filemanager.webstorage.FM_PACKAGE"));
		intentSend.setAction(		intent.getStringExtra("com.privenex.filemanager.webstorage.FM_ACTION"));
		intentSend.putExtra("com.privenex.filemanager.webstorage.WS_VERSION", 	serviceVersion);
		
		switch(nRequest)
		{
		// Returns ICON4 and ICON5, both decoded from the same drawable, and none of the flags or
		// the WS_ACTION that the default branch sets.
		case 1016:
			bm4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.popover_ico_dropbox_normal);
			bm5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.popover_ico_dropbox_normal);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ICON4", bm4);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ICON5", bm5);
			break;
		default:
			// set service icon
			bm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_dropbox);
			
			// set login button icon image : normal, press
			bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_browser_dropbox_normal);
			bm3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_browser_dropbox_pressed);
			
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ICON1", bm1);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ICON2", bm2);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ICON3", bm3);

			// set service action name
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_ACTION", "com.privenex.filemanager.webstorage.dropbox.WSDropboxService");
			
			// folder size supported
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
			
			// overwrite supported
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_NO_OVERWRITE", false);

			// The two WS_NO_ flags above are false and these three are true. Each is a boolean
			// extra that the requester reads from the reply.
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_GET_PROGRESS", true);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_PUT_PROGRESS", true);
			intentSend.putExtra("com.privenex.filemanager.webstorage.WS_USE_OAUTH", true);
			break;
		}
		
		context.sendBroadcast(intentSend);
	}

}
