package com.privenex.polarisoffice5.common.dialog;

import android.content.res.Configuration;

import java.util.Observable;

/**
 * Hands a configuration change on to every registered observer (addObserver), e.g. open dialogs
 * that relayout on rotation. Each observer's update receives the new Configuration.
 */
public class ConfigurationChangeNotifier extends Observable {

	public void notifyObserver(Configuration newConfig) {
		setChanged();
		notifyObservers(newConfig);
	}
}
