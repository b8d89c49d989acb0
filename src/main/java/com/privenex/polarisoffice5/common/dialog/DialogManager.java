/*
 * Keeps one app-wide manager that creates, shows and tracks one dialog at a time. show() records
 * the type, builds the class bound to that type by reflection, and shows it with the caller's
 * arguments. The lifecycle and locale methods then forward to that dialog only while it exists.
 * When the dialog is dismissed it calls FinalizeDialogInstance, which clears the reference so
 * forwarding stops and isShowing returns false.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;

import java.lang.reflect.Constructor;

public class DialogManager implements DialogFinalzable {
	private static DialogManager sInstance = null;

	/**
	 * Created on the first call and reused after that.
	 */
	public static DialogManager instance() {
		if(sInstance == null) {
			sInstance = new DialogManager();
		}
		return sInstance;
	}

	private DialogType mType;
	private Dialogable mDialogInstance;
	
	/**
	 * Each type names the class to instantiate; that class's constructor then picks its message
	 * variant from the same type.
	 */
	public enum DialogType {
		SEARCH_RESULT(OneButtonDialog.class),
		REPLACE_RESULT(OneButtonDialog.class),
		PROTECT_READ_ONLY(OneButtonDialog.class),
		SHEET_MERGE(TwoButtonDialog.class),
		SHEET_DELETE(TwoButtonDialog.class),
		WRITE_PASSWORD_ONLY(OneButtonDialog.class),
		READ_PASSWORD_ONLY(OneButtonDialog.class),
		EDIT_PROTECT(OneButtonDialog.class),
		PRINT_NO_CONTENT(OneButtonDialog.class),
		CLOUD_ERROR(OneButtonDialog.class);
		
		private Class mClass;
		private DialogType(Class a_class) {
			mClass = a_class;
		}
		
		public Class getDialogClass() {
			return mClass;
		}
	}
	
	public interface Dialogable {
		public abstract void show(Object... a_args);
		public abstract void dismiss();
		public abstract void onPause();
		public abstract void onResume();
		public abstract void onLocaleChanged();
		public abstract boolean isShowing();
		public abstract void cancel();		
	}
	
	@Override
	public void FinalizeDialogInstance() {
		mDialogInstance = null;
	}
	
	public void onPause() {
		if(mDialogInstance != null) mDialogInstance.onPause();
	}

	public void onResume() {
		if(mDialogInstance != null) mDialogInstance.onResume();
	}

	public void onDismiss() {
		if(mDialogInstance != null) mDialogInstance.dismiss();
	}
	
	public void onCancel() {
		// isShowing already checks for null, so cancel only reaches a visible dialog.
		if(isShowing()) mDialogInstance.cancel();
	}

	public void onLocaleChanged() {
		if(mDialogInstance != null) mDialogInstance.onLocaleChanged();
	}
	
	public boolean isShowing() {
		return (mDialogInstance == null) ? false : mDialogInstance.isShowing();
	}
	
	/**
	 * True only when a dialog exists and it was shown for the given type; for example, with
	 * SHEET_DELETE showing, asking for SHEET_MERGE gives false.
	 */
	public boolean isValidType(DialogType a_type) {
		boolean isVaildInstance = mDialogInstance != null;
		boolean isSameType		= mType == a_type;
		return (isVaildInstance && isSameType);
	}
	
	public void show(Context a_context, DialogType a_type, Object... a_args) {
		mType = a_type;
		// The singleton is passed as the finalizer the dialog calls on dismissal.
		mDialogInstance = create(a_context, a_type, sInstance);
		mDialogInstance.show(a_args);
	}
	
	// Instantiates the dialog class bound to the type through its (Context, DialogType, DialogManager) constructor
	@SuppressWarnings("unchecked")
	private Dialogable create(Context a_context, DialogType a_type, DialogManager sInstance) {
		try{
			Class<Dialogable> dialogClass = a_type.getDialogClass();
			// Needs a declared constructor with exactly these three parameter types, as
			// OneButtonDialog and TwoButtonDialog have; any reflection failure is logged and
			// yields null.
			Constructor<Dialogable> con = dialogClass.getDeclaredConstructor(Context.class, DialogType.class, DialogManager.class);
			mDialogInstance = con.newInstance(a_context, a_type, sInstance);
		} catch (Exception e) {
			System.err.println(e.toString());
			mDialogInstance = null;
		}
		
		return mDialogInstance;
	}
}
