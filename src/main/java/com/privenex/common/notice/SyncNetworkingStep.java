/*
 * Signals between two threads: yourTurn sets a flag and wakes one waiter, and waitTurn blocks
 * until that flag is set, then clears it.
 */
package com.privenex.common.notice;

import com.privenex.common.util.CMLog;

public class SyncNetworkingStep {
		
	public boolean bEndFromThread = false;
	private boolean isNotify = false;
	public synchronized void waitTurn() {
		
		try {
			
			// Looping covers spurious wakeups, and a signal given before waiting is not lost.
			while(!isNotify){
				
				wait();
			}

			isNotify = false;
			
		} catch (InterruptedException e) {
			CMLog.i("< UpdateStep >", e.getMessage() );
			Thread.currentThread().interrupt();
		}
	}
	
	public synchronized void waitTurn(long timemil) {
		
		try {			
			if(!isNotify)
				wait(timemil);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		isNotify = false;
	}
	
	public synchronized void yourTurn(boolean isEndOfThread) {
		isNotify = true;
		bEndFromThread = isEndOfThread;
			
		notify();
		}
}
