/*
 * Single OK-button dialog whose message and listeners vary by DialogType. The constructor sets the
 * OK label and picks an inner variant object. The variant either sets fixed ids when it is
 * constructed or, at show time, reads the caller's arguments into the shared BaseDialog fields
 * before the base builds the dialog. On a locale change the variant first rebuilds its string
 * message, then the base pushes all texts to the live dialog.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privenex.docmaster.R;

public class OneButtonDialog extends BaseDialog {
	private OneDialogable mOneDialog;
	
	private interface OneDialogable {
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}
	
	public OneButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		super(a_context, a_type, a_Instance);
		
		// Set after super() because the base constructor resets every id to the unset value.
		mPositiveId = R.string.cm_btn_ok;
		
		// Variants are inner classes, so their constructors write straight into this dialog's
		// fields; each one runs after the OK id is set.
		switch (a_type) {
		case SEARCH_RESULT:				mOneDialog = new SearchResultDialog(); 		break;
		case REPLACE_RESULT:			mOneDialog = new ReplaceResultDialog();		break;
		case WRITE_PASSWORD_ONLY:		mOneDialog = new WritePasswordOnlyDialog();	break;
		case READ_PASSWORD_ONLY: 		mOneDialog = new ReadPasswordOnlyDialog();	break;
		case PROTECT_READ_ONLY:			mOneDialog = new ReadOnlyDialog();			break;
		case EDIT_PROTECT:				mOneDialog = new EditProtextDialog();		break;
		case PRINT_NO_CONTENT: 			mOneDialog	= new PrintNoContentDialog();	break;
		case CLOUD_ERROR:				mOneDialog	= new CloudErrorDialog();		break;
		default:																		break;
		}
	}
	
	@Override
	protected void inflateDialog(Object...a_args) {
		// The variant runs first so fields taken from the arguments are in place when the base
		// copies them into the builder.
		mOneDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}
	
	@Override
	public void onLocaleChanged() {
		// mStrMsg must be rebuilt in the new locale before the base writes it into the dialog.
		mOneDialog.onLocaleChanged();
		super.onLocaleChanged();
	}
	
	/**
	 * Default variant that reads no arguments; its subclasses only set ids in their constructors.
	 */
	private abstract class abstractDialog implements OneDialogable {
		@Override
		public void inflateDialog(Object... a_args) {}
		@Override
		public void onLocaleChanged() {};
	}
	
	private class ReadOnlyDialog extends abstractDialog {
		public ReadOnlyDialog() {
			super();
			mMessageId = R.string.string_indicate_write_doc_password;
		}
	}
	
	private class SearchResultDialog implements OneDialogable {
		private Bundle mBundle;
		private String mSearchContent;

		@Override
		public void inflateDialog(Object... a_args) {
			// Argument order: Bundle, key, click listener, cancel listener, key listener.
			mBundle				= (Bundle)a_args[0];
			mSearchContent		= (String)a_args[1];
			mClickListener		= (DialogInterface.OnClickListener)a_args[2];
			mCancelListener		= (DialogInterface.OnCancelListener)a_args[3];
			mKeyListener		= (DialogInterface.OnKeyListener)a_args[4];
			setMessge();
		}	

		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge() {
			// The bundle holds a string resource id under mSearchContent, and that id is resolved
			// in the current locale.
			mStrMsg = mContext.getResources().getString(mBundle.getInt(mSearchContent));
		}
	}

	private class ReplaceResultDialog implements OneDialogable {
		private int mTotalCnt;

		@Override
		public void inflateDialog(Object... a_args) {
			// Argument order: Integer replacement count, which must not be null, then click
			// listener, cancel listener, key listener.
			mTotalCnt 			= (Integer)a_args[0];
			mClickListener		= (DialogInterface.OnClickListener)a_args[1];
			mCancelListener		= (DialogInterface.OnCancelListener)a_args[2];
			mKeyListener		= (DialogInterface.OnKeyListener)a_args[3];	
			setMessge();
		}

		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge() {
			// A count of 100 or more shows the limit message; below that the count is formatted
			// in, so 42 fills the format string with 42.
			if(mTotalCnt >= 100)	mStrMsg = mContext.getString(R.string.dm_replaceall_limit);
			else 					mStrMsg = String.format(mContext.getString(R.string.dm_result_allreplace), mTotalCnt);
		}
	}
	
	private class WritePasswordOnlyDialog extends abstractDialog {
		public WritePasswordOnlyDialog() {
			super();
			mMessageId = R.string. dm_sheet_write_protect;
		}
	}
	
	private class ReadPasswordOnlyDialog extends abstractDialog {
		public ReadPasswordOnlyDialog() {
			super();
			mMessageId = R.string.fm_err_viewmode_password;
		}
	}
	
	private class EditProtextDialog extends abstractDialog {
		public EditProtextDialog() {
			super();
			mMessageId = R.string.dm_document_edit_protect;
		}
	}
	
	private class PrintNoContentDialog extends abstractDialog {
		public PrintNoContentDialog() {
			super();
			// The only variant here that sets a title when it is constructed.
			mTitleId	= R.string.dm_print;
			mMessageId	= R.string.dm_print_no_content;
		}
	}
	
	private class CloudErrorDialog implements OneDialogable {
		@Override
		public void inflateDialog(Object... a_args) {
			// Argument order: click listener, cancel listener; the title id is set here at show
			// time, not in a constructor.
			mClickListener		= (DialogInterface.OnClickListener)a_args[0];
			mCancelListener		= (DialogInterface.OnCancelListener)a_args[1];
			mStrMsg				= mContext.getResources().getString(R.string.cm_err_cloud_content);
			mTitleId			= R.string.cm_err_cloud_title;
		}

		@Override
		public void onLocaleChanged() {
			mStrMsg = mContext.getResources().getString(R.string.cm_err_cloud_content);
		}
		
	}
}
