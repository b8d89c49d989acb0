/*
 * Two-button confirmation dialog for merging and deleting sheets, built the same way as
 * OneButtonDialog. The constructor sets default Yes/No labels and picks a variant that may change
 * the ids and that reads listeners from the show arguments.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.privenex.docmaster.R;

public class TwoButtonDialog extends BaseDialog {
	private TwoDialogable mTwoDialog;
	
	private interface TwoDialogable {
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}
	
	public TwoButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		super(a_context, a_type, a_Instance);
		
		mPositiveId	= R.string.cm_btn_yes;
		mNegativeId	= R.string.cm_btn_no;

		// Variants are built after the Yes/No ids, so their OK/Cancel ids replace them.
		switch (a_type) {
		case SHEET_MERGE:		mTwoDialog = new SheetMergeCellDialog();	break;
		case SHEET_DELETE:  	mTwoDialog = new SheetDeleteDialog();		break;
		default:																break;
		}
	}

	@Override
	protected void inflateDialog(Object...a_args) {
		// Listeners must be set before the base copies them into the builder.
		mTwoDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}
	
	@Override
	public void onLocaleChanged() {
		mTwoDialog.onLocaleChanged();
		super.onLocaleChanged();
	}
	
	private abstract class abstractDialog implements TwoDialogable {
		@Override
		public void inflateDialog(Object... a_args) {}
		@Override
		public void onLocaleChanged() {};
	}
	
	private class SheetMergeCellDialog extends abstractDialog {
		public SheetMergeCellDialog() {
			super();
			mMessageId	= R.string.dm_merge_cells_msg;
			mPositiveId	= R.string.cm_btn_ok;
			mNegativeId	= R.string.cm_btn_cancel;
		}
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Expects one argument, the click listener; no cancel or key listener is set.
			mClickListener	= (DialogInterface.OnClickListener)a_args[0];
		}
	}
	
	private class SheetDeleteDialog extends abstractDialog {
		public SheetDeleteDialog() {
			super();
			mMessageId	= R.string.dm_msg_confirm_delete;
			mPositiveId	= R.string.cm_btn_ok;
			mNegativeId	= R.string.cm_btn_cancel;
		}
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Argument order: click listener, key listener.
			mClickListener	= (DialogInterface.OnClickListener)a_args[0];
			mKeyListener	= (DialogInterface.OnKeyListener)a_args[1];
		}
	}
}
