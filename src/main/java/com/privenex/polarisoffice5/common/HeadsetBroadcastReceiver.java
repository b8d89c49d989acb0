/*
 * Watches headset plug broadcasts and sends empty message 0 to the handler on an unplug that
 * follows a plug seen by this receiver. setHandler must be called before that unplug arrives.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class HeadsetBroadcastReceiver extends BroadcastReceiver
{
	private Handler  mHandler = null;
	private boolean mbCheck = false;
	
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG))
		{
			if(intent.hasExtra("state"))
			{
				if(intent.getIntExtra("state", 0) == 0)
				{
					// mbCheck makes unplugs without a prior plug (state 1) do nothing, and each
					// plug is reported at most once.
					if(mbCheck)
					{
						mHandler.sendEmptyMessage(0);
						mbCheck = false;
					}
				}
				else if(intent.getIntExtra("state", 0) == 1)
				{
					mbCheck = true;
				}
			}
		}
	}
	
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
}
