package com.privenex.polarisoffice5.viewer;

import android.os.Bundle;
import android.view.Window;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;

/**
 * Read-only screen for the document types that have no editor of their own (the launcher sends
 * every extension it does not map elsewhere here). The engine draws the document; the frame
 * gives it zoom, scroll, find, print and send.
 */
public class ViewerActivity extends EvBaseViewerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The frame looks its views up in super.onCreate, so the layout comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void setEvListener() {
		if (mEvInterface != null) {
			mEvInterface.ISetListener(this, null, null, null, null, null);
		}
	}

	@Override
	public void OnLoadComplete(int bBookmarkExist) {
	}

	/**
	 * The viewer saves nothing of its own: the engine saves only to export the document as PDF,
	 * for sending it or for printing it.
	 */
	@Override
	public void OnSaveDoc(int bOk) {
		messageHandler.sendMessage(fillMsg(3, dialogId, 51, null, 0));
		if (mFileSharer.isExporting()) {
			mFileSharer.onResultPDFExport(bOk);
		} else if (mbIsCloudPrint && NativePdfExportPrintAdapter.isPrinting()) {
			mNativePdfExportPrintAdapter.makePdf();
		}
	}
}
