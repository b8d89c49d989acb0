package com.privenex.polarisoffice5.common;

/**
 * Implemented by views and panels that reload their strings when the system locale changes.
 */
public interface LocaleChangeListener {
	void onLocaleChanged();
}
