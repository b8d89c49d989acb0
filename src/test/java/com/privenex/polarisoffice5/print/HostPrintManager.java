package com.privenex.polarisoffice5.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's print framework as far as the tests need it: it keeps the job it is handed. */
@Implements(PrintManager.class)
public class HostPrintManager {
	public static String sJobName;
	public static PrintDocumentAdapter sAdapter;

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
		sJobName = printJobName;
		sAdapter = documentAdapter;
		return null;
	}
}
