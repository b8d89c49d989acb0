/*
 * Passes a one-shot signal between threads: yourTurn sets a flag and wakes one waiter, and each
 * waitTurn clears it on return. Because the flag persists, a yourTurn made before the wait is not
 * lost.
 */
package com.privenex.common.register;

import com.privenex.common.util.CMLog;

public class SyncNetworkingStep
{
	public boolean bEndFromThread = false;
	private boolean isNotify = false;
	
	public synchronized void waitTurn()
	{
		try
		{
			while (!isNotify)
				wait();
			isNotify = false;
		}
		catch (InterruptedException e)
		{
			CMLog.i("< UpdateStep >", e.getMessage());
		}
	}
	
	public synchronized void waitTurn(long timemil)
	{
		try
		{
			if (!isNotify)
				wait(timemil);
		}
		catch (InterruptedException e)
		{
			
		}
		
		isNotify = false;
	}

	public synchronized void yourTurn(boolean isEndOfThread)
	{
		isNotify = true;
		bEndFromThread = isEndOfThread;
		notify();
	}
}
