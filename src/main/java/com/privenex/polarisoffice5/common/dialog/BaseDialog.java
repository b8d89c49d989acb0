/*
 * Wraps an Android AlertDialog whose title, message, buttons and listeners come from fields that
 * subclasses fill in. A subclass constructor sets resource ids, and show() has inflateDialog copy
 * every set field into the builder before building and showing the dialog. Later, onLocaleChanged
 * pushes the same ids back into the live dialog so its text follows the new locale. The value from
 * getDefaultValue marks an id as unset, so that part is left off. On dismissal the fields are
 * reset and the owning manager is told to drop its reference.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.privenex.common.define.CMModelDefine;

public abstract class BaseDialog implements DialogManager.Dialogable {
	protected AlertDialog mDialog;
	protected AlertDialog.Builder mBuilder;
	protected Context mContext;
	/**
	 * Owner that is notified on dismissal so it forgets this dialog.
	 */
	protected DialogFinalzable mFinalizableInstance;

	protected int		mTitleId;
	protected int		mMessageId;
	protected String	mStrMsg;

	protected int		mPositiveId;
	protected int		mNeutralId;
	protected int		mNegativeId;
	
	protected DialogInterface.OnClickListener	mClickListener;
	protected DialogInterface.OnKeyListener		mKeyListener;	
	protected DialogInterface.OnCancelListener  mCancelListener;
	
	protected View mDialogView;
	
	/**
	 * Clears this dialog's state, including mContext, then tells the manager to release the
	 * instance.
	 */
	DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			init();
			mFinalizableInstance.FinalizeDialogInstance();
		}
	};
	
	public BaseDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		// init runs first because it clears mContext; assigning the context after it keeps the
		// context set.
		init();
		mFinalizableInstance = a_Instance;
		mContext = a_context;
		// The builder is made once per object, and show() creates the dialog from whatever
		// inflateDialog put into it.
		mBuilder = new AlertDialog.Builder(mContext, CMModelDefine.I.DIALOG_THEME());
	}
	
	public void init() {
		mContext		= null;
		mTitleId		= getDefaultValue();
		mMessageId		= getDefaultValue();
		mStrMsg			= null;
		mPositiveId		= getDefaultValue();
		mNeutralId		= getDefaultValue();
		mNegativeId		= getDefaultValue();
		mClickListener	= null;
		mKeyListener	= null;
		mCancelListener = null;
	}

	@Override
	public void show(Object... a_args) {
		// Fields must be copied into the builder before create(), because the dialog only gets
		// what the builder holds at that moment.
		inflateDialog(a_args);
		mDialog		= mBuilder.create();
		mDialog.setOnDismissListener(mDialogDismissListener);
		// Touches outside the dialog do not close it; the buttons and the back key still can.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onPause() {}

	@Override
	public void onResume() {}
	
	@Override
	public void onLocaleChanged() {
		// Needs show() to have run, since it writes into mDialog and its buttons; the string
		// message is applied after the id message, so mStrMsg wins when both are set.
		if(mTitleId != getDefaultValue()) {
			mDialog.setTitle(mTitleId);
		}
		if(mMessageId != getDefaultValue()) {
			mDialog.setMessage(mContext.getString(mMessageId));
		}
		if(mStrMsg != null){
			mDialog.setMessage(mStrMsg);	
		}
		if(mPositiveId != getDefaultValue()) {
			mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(mPositiveId);
		}
		if(mNegativeId != getDefaultValue()) {
			mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(mNegativeId);
		}
		if(mNeutralId != getDefaultValue()) {
			mDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(mNeutralId);
		}
	}
	
	@Override
	public boolean isShowing() {
		return (mDialog != null) ? mDialog.isShowing() : false;
	}
	
	@Override
	public void cancel() {
		if(mDialog != null) {
			mDialog.cancel();
		}
	}

	protected void inflateDialog(Object... a_args) {
		if(mTitleId != getDefaultValue()) {
			mBuilder.setTitle(mTitleId);
		}
		if(mMessageId != getDefaultValue()) {
			mBuilder.setMessage(mContext.getString(mMessageId));
		}
		// Applied after the id message, so a string message replaces it in the builder.
		if(mStrMsg != null){
			mBuilder.setMessage(mStrMsg);
		}
		if(mPositiveId != getDefaultValue()) {
			// One listener serves every button and tells them apart by its which argument, for
			// example AlertDialog.BUTTON_POSITIVE.
			mBuilder.setPositiveButton(mPositiveId, mClickListener);
		}
		if(mNeutralId != getDefaultValue()) {
			mBuilder.setNeutralButton(mNeutralId, mClickListener);
		}
		if(mNegativeId != getDefaultValue() ) {
			mBuilder.setNegativeButton(mNegativeId, mClickListener);
		}

		if(mKeyListener != null) {
			mBuilder.setOnKeyListener(mKeyListener);
		}
		if(mCancelListener != null) {
			mBuilder.setOnCancelListener(mCancelListener);
		}
	}

	/**
	 * Returns -1, the value init() gives every id field and the value compared against to skip a
	 * part.
	 */
	protected int getDefaultValue() {
		return -1;
	}
}
